// Stands in for the set-top box's TV input middleware service (package com.obteria.tvinput,
// bound with action com.android.CAManager): it answers the client's support questions and hands
// each requested area its service object. Like the TV input, it answers the watermark debug
// broadcast with the watermark event of the bitmap named, keeps a test bitmap where the debug
// panel looks for it (when that path can be written on this machine), and gives the tracks of the
// channel it plays. It stays up when the box's TV input restarts: the area services' binders die,
// and the restarted TV input hands each area service back to the callback that asked for it.
package com.obteria.tvinput;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvTrackInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.IBootManagerService;
import com.obteria.amw.IIMWManagerService;
import com.obteria.amw.IIMWManagerServiceCallback;
import com.obteria.amw.ca.ICAManagerServiceCallback;
import com.obteria.amw.dda.IDynamicDataStreamCallback;
import com.obteria.amw.dvbci.ICIManagerCallback;
import com.obteria.amw.ecp.IEcpServiceCallback;
import com.obteria.amw.platform.IPlatformServiceCallback;
import com.obteria.amw.pvr.IPvrServiceCallback;
import com.obteria.amw.scanImpl.IScanServiceCallback;
import com.obteria.amw.subtitles.impl.ISubtitlesServiceCallback;
import com.obteria.amw.teletext.ITeletextCallback;
import com.obteria.amw.toolkit.DVBAudioType;
import com.obteria.amw.toolkit.DVBCaptionType;
import com.obteria.amw.toolkit.TvTrackExtraInfo;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class TvInputMiddlewareService extends IIMWManagerService.Stub {
    /** How long the TV input takes to come back after a restart. */
    static final long RESTART_MS = 500;
    static final File TEST_BITMAP = new File("/storage/emulated/0/Android/data/com.obteria.tvinput/cache/wm/test.bmp");
    public final BoxCAService ca = new BoxCAService();
    public final BoxMessageManager messageManager = new BoxMessageManager(ca);
    public final BoxScanService scan = new BoxScanService();
    public final BoxDynamicDataStreamService dda = new BoxDynamicDataStreamService();
    public final BoxSubtitlesService subtitles = new BoxSubtitlesService();
    public final BoxEcpService ecp = new BoxEcpService();
    public final BoxPlatformService platform = new BoxPlatformService();
    public final BoxTeletextService teletext = new BoxTeletextService();
    public final BoxPvrService pvr = new BoxPvrService();
    public final BoxCIService ci = new BoxCIService();
    private IIMWManagerServiceCallback callback;
    /** The callback that asked for each area service, by service name. */
    private final Map<String, IBinder> requested = new LinkedHashMap<>();

    /**
     * Registers a new box service for the client's bind intent of the application under
     * Robolectric and returns it.
     */
    public static TvInputMiddlewareService register(Application app) {
        TvInputMiddlewareService service = new TvInputMiddlewareService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.CAManager").setPackage("com.obteria.tvinput"),
                new ComponentName("com.obteria.tvinput", TvInputMiddlewareService.class.getName()), service);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("bitmapPath"));
                try {
                    if (bitmap != null) {
                        service.ca.sendWatermark(bitmap, intent.getIntExtra("displayDuration", 0),
                                intent.getIntExtra("globalAlpha", 100));
                    }
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter("com.obteria.tvinput.WATERMARK_RENDER_BITMAP"), Context.RECEIVER_EXPORTED);
        File folder = TEST_BITMAP.getParentFile();
        if (!TEST_BITMAP.exists() && (folder.isDirectory() || folder.mkdirs())) {
            // A white frame around a dark 160x90 picture.
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int[] white = new int[160 * 90];
            Arrays.fill(white, 0xffffff);
            image.setRGB(0, 0, 160, 90, white, 0, 160);
            image.setRGB(8, 8, 144, 74, new int[144 * 74], 0, 144);
            try {
                ImageIO.write(image, "bmp", TEST_BITMAP);
            } catch (IOException e) {
                // Not writable here: the panel reports the bitmap missing.
            }
        }
        return service;
    }

    @Override
    public void registerIMWManagerCallback(IIMWManagerServiceCallback cb) {
        callback = cb;
    }

    @Override
    public void requestServiceSupported(String serviceName) throws RemoteException {
        callback.onServiceSupported(serviceName, "PVR".equals(serviceName) || "CI".equals(serviceName));
    }

    /**
     * Restarts the box's TV input while this binding service stays up: the binders of its area
     * services die, each death recipient linked to them is told, and once the TV input is back the
     * area services the client does not ask for again are handed back to the callbacks that asked
     * for them. The box's state stays.
     */
    public void restartTvInput() {
        Map<String, IBinder> before = new LinkedHashMap<>(requested);
        requested.clear();
        ca.die();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (Map.Entry<String, IBinder> request : before.entrySet()) {
                if (!requested.containsKey(request.getKey())) {
                    try {
                        requestService(request.getKey(), request.getValue());
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }, RESTART_MS);
    }

    @Override
    public void requestService(String serviceName, IBinder serviceBinder) throws RemoteException {
        requested.put(serviceName, serviceBinder);
        switch (serviceName) {
            case "CA":
                ICAManagerServiceCallback caCallback = ICAManagerServiceCallback.Stub.asInterface(serviceBinder);
                ca.connect(caCallback);
                caCallback.onCAManager(ca.caManager);
                caCallback.setMessageManagerCallback(messageManager);
                caCallback.setCAManagerService(ca);
                break;
            case "SCAN":
                scan.callback = IScanServiceCallback.Stub.asInterface(serviceBinder);
                scan.callback.setScanService(scan);
                break;
            case "DDA":
                dda.callback = IDynamicDataStreamCallback.Stub.asInterface(serviceBinder);
                dda.callback.setDynamicDataStreamService(dda);
                break;
            case "SUBTITLES":
                subtitles.callback = ISubtitlesServiceCallback.Stub.asInterface(serviceBinder);
                subtitles.callback.setSubtitlesService(subtitles);
                break;
            case "ECP":
                ecp.callback = IEcpServiceCallback.Stub.asInterface(serviceBinder);
                ecp.callback.setEcpService(ecp);
                break;
            case "PLATFORM":
                IPlatformServiceCallback.Stub.asInterface(serviceBinder).setPlatformService(platform);
                break;
            case "TELETEXT":
                teletext.connect(ITeletextCallback.Stub.asInterface(serviceBinder));
                break;
            case "PVR":
                pvr.callback = IPvrServiceCallback.Stub.asInterface(serviceBinder);
                pvr.callback.setPvrService(pvr);
                break;
            case "CI":
                ci.callback = ICIManagerCallback.Stub.asInterface(serviceBinder);
                break;
            default:
                throw new IllegalArgumentException("Unknown service " + serviceName);
        }
    }

    @Override
    public void registerService(String serviceName, IBinder serviceBinder) {
    }

    @Override
    public void registerBootManagerService(IBootManagerService bootManagerService) {
    }

    /**
     * The tracks of the channel (its row in the TV provider) as the TV input plays it, PIDs from its
     * service ID: a TV service's video (carrying the PCR), the audio (HE-AAC on DVB-T2, MPEG-1 on the
     * other systems) and, on a TV service, an AC-3 audio description and teletext (page 888) and DVB
     * subtitles.
     */
    public List<TvTrackInfo> tracks(long channelId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(Channels.CONTENT_URI, channelId), null, null, null, null)) {
            c.moveToFirst();
            int pid = 0x100 + c.getInt(c.getColumnIndexOrThrow("service_id")) % 0x100 * 0x10;
            boolean tv = "SERVICE_TYPE_AUDIO_VIDEO".equals(c.getString(c.getColumnIndexOrThrow("service_type")));
            List<TvTrackInfo> tracks = new ArrayList<>();
            if (tv) {
                tracks.add(track(TvTrackInfo.TYPE_VIDEO, "video", pid, TvTrackExtraInfo.PCR_PID_KEY, pid, false));
            }
            tracks.add(track(TvTrackInfo.TYPE_AUDIO, "audio", pid + 1, TvTrackExtraInfo.DVB_AUDIO_TYPE_KEY,
                    "TYPE_DVB_T2".equals(c.getString(c.getColumnIndexOrThrow("type"))) ? DVBAudioType.AUDIO_HE_AAC_ID
                            : DVBAudioType.AUDIO_MPEG1_ID, false));
            if (tv) {
                tracks.add(track(TvTrackInfo.TYPE_AUDIO, "audio-description", pid + 2, TvTrackExtraInfo.DVB_AUDIO_TYPE_KEY,
                        DVBAudioType.AUDIO_AC3_ID, true));
                tracks.add(track(TvTrackInfo.TYPE_SUBTITLE, "ttx-888", pid + 3, TvTrackExtraInfo.DVB_CAPTION_TYPE_KEY,
                        DVBCaptionType.CAPION_TTX_ID, false));
                tracks.add(track(TvTrackInfo.TYPE_SUBTITLE, "dvb-1", pid + 4, TvTrackExtraInfo.DVB_CAPTION_TYPE_KEY,
                        DVBCaptionType.CAPION_DVB_ID, false));
            }
            return tracks;
        }
    }

    private static TvTrackInfo track(int type, String id, int pid, String key, int value, boolean audioDescription) {
        Bundle extra = new Bundle();
        extra.putInt(TvTrackExtraInfo.PID_KEY, pid);
        extra.putInt(key, value);
        if (audioDescription) {
            extra.putBoolean(TvTrackExtraInfo.DVB_AUDIO_DESCRIPTION_KEY, true);
        }
        return new TvTrackInfo.Builder(type, id).setExtra(extra).build();
    }
}
