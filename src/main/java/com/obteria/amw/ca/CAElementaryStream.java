package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * A class meant to contain stream information for a given PID An CA
 * ElementaryStream is a compilation of an MPEG video, MPEG audio, or other
 * MPEG stream containing elementary data. For example, there may be a stream of
 * video data, another for stereo audio and another containing a dolby 5.1
 * channel encoded data.
 */
@SuppressWarnings("JavadocReference")
public class CAElementaryStream implements Parcelable {

    static final String TAG = "CAElementaryStream";
    /**
     * No valid PID types.
     */
    public static final int   PID_TYPE_NONE = -1;

    /**
     * PID type for MPEG audio format-1
     */
    public static final int   PID_TYPE_AUDIO_MPEG1 = 0;
    
    /**
     * PID type for MPEG audio format-2
     */
    public static final int   PID_TYPE_AUDIO_MPEG2 = 1;
    
    /**
     * PID type for AC3 audio format
     */
    public static final int   PID_TYPE_AUDIO_AC3 = 2;

    /**
     * PID type for AAC audio format
     */
    public static final int   PID_TYPE_AUDIO_AAC = 10;

    /**
     * PID type for HE-AAC audio format
     */
    public static final int   PID_TYPE_AUDIO_HE_AAC = 11;

    /**
     * PID type for EAC3 audio format
     */
    public static final int   PID_TYPE_AUDIO_EAC3 = 14;

    /**
     * PID type for MPEG-2 video format
     */
    public static final int   PID_TYPE_VIDEO_MPEG2 = 3;
    
    /**
     * PID type for H264 video format
     */
    public static final int   PID_TYPE_VIDEO_H264 = 9;
    
    /**
     * PID type for HEVC video format
     */
    public static final int   PID_TYPE_VIDEO_HEVC = 13;
    
    /**
     * PID type for DVB subtitle
     */
    public static final int PID_TYPE_DVBSUB = 4; 
    
    /**
     * Live teletext PID stream 
     */
    public static final int   PID_TYPE_TELETXT = 5;
    
    /**
     * PID type for MPEG section filter
     */
    public static final int   PID_TYPE_SECTIONS = 6;
    
    /**
     * PID type for PMT
     */
    public static final int	PID_TYPE_PMT = 7;
    
    /**
     * PID type for PAT
     */
    public static final int PID_TYPE_PAT = 8;
    
	/**
     * PID type for ECM
     */
    public static final int PID_TYPE_ECM = 12;

    /**
     * Unknown type
     */
    public static final int UNKNOWN_TYPE = -1;
    
    /**
     * Video type
     */
    public static final int VIDEO_TYPE = 0;
    
    /**
     * Audio type
     */
    public static final int AUDIO_TYPE = 1;
    
    /**
     * Subtitle type
     */
    public static final int SUBTXT_TYPE = 2;
    
    /**
     * Subtitle DVB type
     */
    public static final int SUBDVB_TYPE = 3;

    private int      esPid;                    // PID
    private int      esType = UNKNOWN_TYPE;  // neither the constructor nor the parcel carries the type
    /**
     * Holds the array passed in without copying. The constructor and getEcmPids share it with the
     * caller, so changes on either side show through.
     */
    private int[]	 ecmPids = {0};            // array of all ECM PIDs that can unscramble this ES 

    private CAElementaryStream (Parcel p){
        readFromParcel(p);
    }

    /**
     * Creates an CAElementaryStream.
     * @param pid pid of the elementary stream
     * @param ecmPids ecm pids for this elementary stream
     */
    public CAElementaryStream(int pid, int[] ecmPids) {
        // ecmPids may be null. writeIntArray sends null as length -1, and createIntArray reads
        // that back as null.
        this.esPid = pid;
        this.ecmPids = ecmPids;;
    }

    /**
     * Gets es pid.
     * 
     * @return pid of the es
     */
    public int getPid() {
        return esPid;
    }

    /**
     * Gets ecm pids.
     * 
     * @return ecm pids of the es
     */
    public int[] getEcmPids() {
        return ecmPids;
    }

    /**
     * Returns the type of the elementary stream
     * @return One of
     *         @ref UNKNOWN_TYPE
     *         @ref VIDEO_TYPE
     *         @ref AUDIO_TYPE
     *         @ref SUBTXT_TYPE
     *         @ref SUBDVB_TYPE
     */
    public final int getType() {
        return esType;
    }

    /**
     * Returns a type of stream for a given pid type.
     *
     * @param pidType - one of CAElementaryStream.EnumPidType
     * @return One of CAElementaryStream.EnumStreamType
     */
    @EnumStreamType
    public static int convertPidTypeIntoStreamType(@EnumPidType int pidType) {
        // Maps a PID type onto a stream kind. For example, PID_TYPE_VIDEO_HEVC (13) gives
        // VIDEO_TYPE (0). PMT, PAT, ECM, sections and PID_TYPE_NONE all give UNKNOWN_TYPE (-1).
        switch (pidType) {
            case CAElementaryStream.PID_TYPE_AUDIO_MPEG1:
            case CAElementaryStream.PID_TYPE_AUDIO_MPEG2:
            case CAElementaryStream.PID_TYPE_AUDIO_AC3:
            // Audio codes are not contiguous (0, 1, 2, 10, 11, 14), so a range check cannot
            // replace this list.
            case CAElementaryStream.PID_TYPE_AUDIO_HE_AAC:
            case CAElementaryStream.PID_TYPE_AUDIO_AAC:
            case CAElementaryStream.PID_TYPE_AUDIO_EAC3:
                return CAElementaryStream.AUDIO_TYPE;
            case CAElementaryStream.PID_TYPE_VIDEO_MPEG2:
            case CAElementaryStream.PID_TYPE_VIDEO_H264:
            case CAElementaryStream.PID_TYPE_VIDEO_HEVC:
                return CAElementaryStream.VIDEO_TYPE;
            case CAElementaryStream.PID_TYPE_DVBSUB:
                return CAElementaryStream.SUBDVB_TYPE;
            case CAElementaryStream.PID_TYPE_TELETXT:
                return CAElementaryStream.SUBTXT_TYPE;
            default:
                return CAElementaryStream.UNKNOWN_TYPE;
        }
    }

    /**
     * Parcel creator. Never instantiate a CAElementaryStream here, but use the 
     * parcel constructor instead.
     */
    public static final Creator<CAElementaryStream> CREATOR = new Creator<CAElementaryStream>() {
        public CAElementaryStream createFromParcel(Parcel p) {

            try {
                // Any exception while reading is logged and null is returned instead. Arrays built
                // from a Parcel may therefore hold null elements.
                CAElementaryStream es = new CAElementaryStream(p);
                return es;
            } catch (Exception e) {
                Log.e(TAG, "Exception creating CAElementaryStream from parcel", e);
            }
            return null;
        }

        public CAElementaryStream[] newArray(int size) {
            return new CAElementaryStream[size];
        }
    };

    /** {@inheritDoc} */
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /** {@inheritDoc} */
    public void writeToParcel(Parcel p, int flags) {
        // The order must match readFromParcel: the pid first, then the ECM array with its length
        // prefix.
        p.writeInt(esPid);
        p.writeIntArray(ecmPids);
    }

    private void readFromParcel(Parcel p) {
        esPid = p.readInt();
        // Reads the length prefix that writeIntArray wrote; a length of -1 comes back as null.
        ecmPids = p.createIntArray();
    }

    @Override
    public String toString() {
        return "CAElementaryStream [esPid=" + esPid + ", esType=" + esType +
                ", ecmPids=" + Arrays.toString(ecmPids) +
                "]";
    }

    /**
     * One of UNKNOWN_TYPE, VIDEO_TYPE, AUDIO_TYPE, SUBTXT_TYPE, SUBDVB_TYPE
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumStreamType{}

    /**
     * One of the PID_TYPE_ constants
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnumPidType{}
}
