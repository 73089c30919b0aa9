package com.obteria.amw.toolkit;

import android.media.tv.TvTrackInfo;
import android.os.Bundle;

/**
 * Possible values for the extra field in {@link android.media.tv.TvTrackInfo}
 *
 */
public class TvTrackExtraInfo {

    /**
     * Keys looked up in the extra Bundle of a TvTrackInfo.
     */
    public static final String DVB_AUDIO_TYPE_KEY = "dvb_audio_type";
    public static final String DVB_AUDIO_DESCRIPTION_KEY = "dvb_audio_description";
    public static final String DVB_CAPTION_TYPE_KEY = "dvb_caption_type";
    public static final String PID_KEY = "pid";
    public static final String PCR_PID_KEY = "pcr_pid";

    /**
     * Returns the DVB audio type constant from an audio track
     *
     * @param track An audio track
     * @return The DVB audio type
     */
    static public final int getDvbAudioType(TvTrackInfo track) {
        // A null or non-audio track throws instead of returning a default.
        if ((null == track) || (track.getType() != TvTrackInfo.TYPE_AUDIO))
            throw new IllegalArgumentException("Expected an audio track but got " + track);
        final Bundle bundle = track.getExtra();
        if (bundle == null){
            return 0;
        }
        // Bundle.getInt yields 0 for a missing key, so a missing key and a missing bundle both
        // give 0.
        return bundle.getInt(DVB_AUDIO_TYPE_KEY);
    }

    /**
     * If the audio track is an audio description
     *
     * @param track An audio track
     * @return If the audio track is an audio description
     */
    static public final boolean isDvbAudioDescription(TvTrackInfo track) {
        if ((null == track) || (track.getType() != TvTrackInfo.TYPE_AUDIO))
            throw new IllegalArgumentException("Expected an audio track but got " + track);
        final Bundle bundle = track.getExtra();
        if (bundle == null){
            return false;
        }
        // getBoolean yields false when the key is missing.
        return bundle.getBoolean(DVB_AUDIO_DESCRIPTION_KEY);
    }

    /**
     * Returns the DVB caption type constant from an caption track
     *
     * @param track A caption track
     * @return The DVB caption type
     */
    static public final int getDvbCaptionType(TvTrackInfo track) {
        // Only subtitle tracks are accepted.
        if ((null == track) || (track.getType() != TvTrackInfo.TYPE_SUBTITLE))
            throw new IllegalArgumentException("Expected a subtitle track but got " + track);
        final Bundle bundle = track.getExtra();
        if (bundle == null){
            return 0;
        }
        // A missing key also yields 0.
        return bundle.getInt(DVB_CAPTION_TYPE_KEY);
    }

    /**
     * Returns the PID for this track
     *
     * @param track The track to get the PID from
     * @return -1 if the track has no extras, otherwise the stored PID
     */
    static public final int getPid(TvTrackInfo track) {
        // Any track type is accepted here, unlike the other getters.
        if (track == null)
            throw new IllegalArgumentException("Expected a non null track");
        final Bundle bundle = track.getExtra();
        if (bundle == null) {
            return -1;
        }
        // -1 only when there is no bundle. A bundle lacking the key yields 0.
        return bundle.getInt(PID_KEY);
    }

    /**
     * Returns the PCR_PID for this track
     *
     * @param track The track to get the PCR_PID for
     * @return -1 if the track has no extras, otherwise the stored PCR_PID
     */
    static public final int getPcrPid(TvTrackInfo track) {
        // Only video tracks carry a PCR PID here.
        if ((null == track) || (track.getType() != TvTrackInfo.TYPE_VIDEO))
            throw new IllegalArgumentException("Expected a video track but got " + track);
        final Bundle bundle = track.getExtra();
        if (bundle == null){
            return -1;
        }
        // A bundle lacking the key yields 0, not -1.
        return bundle.getInt(PCR_PID_KEY);
    }
}
