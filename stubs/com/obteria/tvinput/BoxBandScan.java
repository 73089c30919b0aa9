// Stands in for the box's terrestrial and cable tuners: the terrestrial scan by band, channel or
// network (scan feature 5), the terrestrial signal monitoring (feature 6) and the cable scan
// (feature 7). The aerial receives a multiplex on every sixth 8 MHz UHF channel from 474 to 858 MHz
// (its network 0x2000 + MHz / 100; DVB-T2 on 474 MHz and every
// other one after it, DVB-T on the rest, all 8 MHz wide); the cable network carries one on each
// frequency from 110 to 862 MHz that is 6 modulo 8 (64-QAM below 470 MHz, 256-QAM above), whose
// NIT names the next two. A multiplex carries 3 to 6 services derived from its frequency (and symbol rate); they
// are written to the box's TV provider as channels. Each terrestrial frequency scanned takes
// STEP_MS of the main looper's clock, each cable multiplex tuned BoxScanService.TUNE_MS.
package com.obteria.tvinput;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.Transponder;
import com.obteria.amw.scanImpl.ICableScan;
import com.obteria.amw.scanImpl.ITerrestrialScan;
import com.obteria.amw.scanImpl.ITerrestrialSignalMonitoring;
import com.obteria.amw.scanImpl.ServiceImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryResultImpl;
import com.obteria.amw.scanImpl.SignalMonitoringEventImpl;
import com.obteria.amw.scanImpl.TerrestrialSignalInformationImpl;
import com.obteria.amw.scanImpl.TerrestrialTransponderParametersImpl;
import com.obteria.amw.scanImpl.TransponderImpl;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxBandScan {
    static final long STEP_MS = BoxScanService.TUNE_MS / 5;

    final Terrestrial terrestrial = new Terrestrial();
    final TerrestrialMonitoring terrestrialMonitoring = new TerrestrialMonitoring();
    final Cable cable = new Cable();
    private final BoxScanService mService;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, ServicePlanDiscoveryRequestImpl> mOngoing = new HashMap<>();
    /** The terrestrial transponder the tuner was last tuned to. */
    private TerrestrialTransponderParametersImpl mTuned;

    BoxBandScan(BoxScanService service) {
        mService = service;
    }

    /**
     * Band scan over start..end (MHz) by step, up to the tuner's 862 MHz; the client passes the
     * app's values (TerrestrialScanFragment).
     */
    final class Terrestrial extends ITerrestrialScan.Stub {
        @Override
        public ServicePlanDiscoveryRequestImpl discoverServicePlanByBand(int start, int end, int step, int bandwidth,
                                                                         int modulationSystem, int transmission,
                                                                         int operatorNetworkId) {
            return scan(ServicePlanDiscoveryRequest.TERRESTRIAL_BAND_DISCOVERY, start, end, step, bandwidth,
                    modulationSystem, transmission, operatorNetworkId);
        }

        /** The one frequency given (kHz, as the API names the values), with its parameters. */
        @Override
        public ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int frequency, int bandwidth, int modulationSystem,
                                                                            int transmissionMode, int guardInterval) {
            return scan(ServicePlanDiscoveryRequest.TERRESTRIAL_BAND_DISCOVERY, frequency / 1000, frequency / 1000, 1,
                    bandwidth, modulationSystem, transmissionMode, 0);
        }

        /** The multiplexes of the network with that id (the API's order), found on the UHF channels. */
        @Override
        public ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int networkId, int bandwidth, int modulationSystem,
                                                                            int transmissionMode, int guardInterval,
                                                                            int constellation, int hierarchy) {
            return scan(ServicePlanDiscoveryRequest.TERRESTRIAL_NETWORK_DISCOVERY, 474, 858, 8, bandwidth, modulationSystem,
                    transmissionMode, networkId);
        }

        /** Tunes start..end (MHz) by step; the channels of the multiplexes of the network (0: any) are written. */
        private ServicePlanDiscoveryRequestImpl scan(int type, int start, int end, int step, int bandwidth,
                                                     int modulationSystem, int transmission, int operatorNetworkId) {
            ServicePlanDiscoveryRequestImpl request = request(type);
            List<ServiceImpl> added = new ArrayList<>();
            boolean[] locked = {false};
            int steps = 0;
            for (long f = start; step > 0 && f <= Math.min(end, 862); f += step) {
                int frequency = (int) f;
                at(request, STEP_MS * ++steps, () -> {
                    TerrestrialTransponderParametersImpl params = new TerrestrialTransponderParametersImpl(frequency * 1000,
                            transmission, bandwidth, modulationSystem, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0);
                    boolean locks = locks(params);
                    TransponderImpl transponder = new TransponderImpl(frequency, Transponder.TERRESTRIAL, params);
                    ServicePlanDiscoveryEventImpl locking = new ServicePlanDiscoveryEventImpl(1);
                    locking.setTransponder(transponder);
                    send(request, locking);
                    ServicePlanDiscoveryEventImpl lockStatus = new ServicePlanDiscoveryEventImpl(2);
                    lockStatus.setTransponder(transponder);
                    lockStatus.setLockStatus(locks ? 1 : 0);
                    send(request, lockStatus);
                    if (locks) {
                        mTuned = params;
                        locked[0] = true;
                        if (operatorNetworkId == 0 || operatorNetworkId == networkId(frequency, false)) {
                            found(request, modulationSystem == 1 ? "TYPE_DVB_T2" : "TYPE_DVB_T", frequency, 0, added);
                        }
                    }
                });
            }
            at(request, STEP_MS * steps + 1, () -> end(request, step <= 0 || start > end ? 11 : locked[0] ? 4 : 7, added));
            return request;
        }
    }

    /** The client passes the app's order (CableScanFragment), frequency in MHz, symbol rate in kBd. */
    final class Cable extends ICableScan.Stub {
        @Override
        public ServicePlanDiscoveryRequestImpl discoverServicePlanByChannel(int frequency, int symbolRate, int fecInner,
                                                                            int fecOuter, int modulation) {
            return scan(ServicePlanDiscoveryRequest.CABLE_CHANNEL_DISCOVERY, frequency, symbolRate, modulation);
        }

        /** With SDT other, the services of the NIT's other multiplexes are read on the first one. */
        @Override
        public ServicePlanDiscoveryRequestImpl discoverServicePlanByNetwork(int frequency, int symbolRate, int fecInner,
                                                                            int fecOuter, int modulation, boolean sdtOther) {
            return scan(sdtOther ? ServicePlanDiscoveryRequest.CABLE_NETWORK_DISCOVERY_WITH_SDT_OTHERS
                    : ServicePlanDiscoveryRequest.CABLE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS, frequency, symbolRate, modulation);
        }

        private ServicePlanDiscoveryRequestImpl scan(int type, int frequency, int symbolRate, int modulation) {
            ServicePlanDiscoveryRequestImpl request = request(type);
            boolean locks = frequency >= 110 && frequency <= 862 && frequency % 8 == 6 && symbolRate >= 1000
                    && symbolRate <= 7200 && (modulation == 0 || modulation == (frequency < 470 ? 0x40 : 0x100));
            List<ServiceImpl> added = new ArrayList<>();
            int tuned = 1;
            for (int i = 0; locks && i < (type == ServicePlanDiscoveryRequest.CABLE_CHANNEL_DISCOVERY ? 1 : 3)
                    && frequency + 8 * i <= 862; i++) {
                int multiplex = frequency + 8 * i;
                tuned += type == ServicePlanDiscoveryRequest.CABLE_NETWORK_DISCOVERY_WITHOUT_SDT_OTHERS && i > 0 ? 1 : 0;
                at(request, BoxScanService.TUNE_MS * tuned, () -> found(request, "TYPE_DVB_C", multiplex, symbolRate, added));
            }
            at(request, BoxScanService.TUNE_MS * tuned + 1, () -> end(request, locks ? 4 : 7, added));
            return request;
        }
    }

    /**
     * Reports the levels every notification delay until stopped: on the transponder given, or, for
     * the general listeners (request -1), on the one the tuner is tuned to.
     */
    final class TerrestrialMonitoring extends ITerrestrialSignalMonitoring.Stub {
        private final Map<Integer, Runnable> mRequests = new HashMap<>();
        private TerrestrialSignalInformationImpl mLatest;
        private int mDelay = 1000;
        private int mNextId;

        @Override
        public TerrestrialSignalInformationImpl getTerrestrialSignalInformation() {
            return mLatest;
        }

        @Override
        public void startSignalMonitoring() {
            start(-1, null);
        }

        @Override
        public synchronized void stopSignalMonitoring() {
            mHandler.removeCallbacks(mRequests.remove(-1));
        }

        @Override
        public synchronized int startSignalMonitoringOnTranspParams(TerrestrialTransponderParametersImpl params) {
            mTuned = params;
            return start(mNextId++, params);
        }

        @Override
        public synchronized void stopSignalMonitoringRequest(int id) {
            Runnable report = mRequests.remove(id);
            if (report != null) {
                mHandler.removeCallbacks(report);
                mHandler.post(() -> event(new SignalMonitoringEventImpl(0, -1, null, null, id, 3, 0)));
            }
        }

        @Override
        public int getSignalNotificationDelay() {
            return mDelay;
        }

        @Override
        public void setSignalNotificationDelay(int delay) {
            mDelay = delay;
        }

        private synchronized int start(int id, TerrestrialTransponderParametersImpl params) {
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    mLatest = signal(params != null ? params : mTuned);
                    event(new SignalMonitoringEventImpl(0, -1, null, mLatest, id, 2, 0));
                    mHandler.postDelayed(this, mDelay);
                }
            };
            mRequests.put(id, report);
            mHandler.post(report);
            return id;
        }

        private void event(SignalMonitoringEventImpl event) {
            try {
                mService.callback.onTerrestrialSignalInformationEvent(event);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Ends an ongoing scan INTERRUPTED and returns the stop request; null for a token not of these scans. */
    ServicePlanDiscoveryRequestImpl stop(int token) {
        ServicePlanDiscoveryRequestImpl stopped;
        synchronized (mOngoing) {
            stopped = mOngoing.remove(token);
        }
        if (stopped == null) {
            return null;
        }
        mHandler.removeCallbacksAndMessages(stopped);
        ServicePlanDiscoveryRequestImpl request = new ServicePlanDiscoveryRequestImpl(0, null, 7, stopped, 0, 0);
        request.setToken(mService.nextToken());
        mHandler.post(() -> {
            send(stopped, result(stopped, 2, 5, null));
            try {
                mService.callback.onServicePlanDiscoveryEvent(result(request, 1, 4, null), 2);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
        return request;
    }

    /** A multiplex of the aerial: 8 MHz wide, DVB-T2 or DVB-T as its frequency says. */
    private static boolean locks(TerrestrialTransponderParametersImpl p) {
        int frequency = p.getFrequency() / 1000;
        return frequency >= 474 && frequency <= 858 && (frequency - 474) % 48 == 0
                && p.getModulationSystem() == ((frequency - 474) % 96 == 0 ? 1 : 0)
                && (p.getBandwidth() == 0 || p.getBandwidth() == 255);
    }

    /** 90% strength at the bottom of the band, 50% at its top; nothing when not tuned or not locked. */
    private static TerrestrialSignalInformationImpl signal(TerrestrialTransponderParametersImpl p) {
        if (p == null) {
            return new TerrestrialSignalInformationImpl(0, 0, 0, 0xFF, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
                    0, 100, 0, 100);
        }
        boolean locks = locks(p);
        int strength = locks ? 90 - 40 * (p.getFrequency() / 1000 - 474) / 384 : 0;
        int quality = locks ? strength - (p.getModulationSystem() == 1 ? 5 : 10) : 0;
        return new TerrestrialSignalInformationImpl(locks ? 1 : 0, quality, strength, p.getModulationSystem(),
                p.getFrequency(), 0xFF, locks ? (p.getModulationSystem() == 1 ? 5 : 1) : p.getTransmissionMode(),
                locks ? 0 : p.getBandwidth(), 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, quality, 100, strength, 100);
    }

    private static int networkId(int frequency, boolean cable) {
        return (cable ? 0x3000 : 0x2000) + frequency / 100;
    }

    /** Writes the multiplex's services as channels (the last one a radio service) and reports them. */
    private void found(ServicePlanDiscoveryRequestImpl request, String type, int frequency, int symbolRate,
                       List<ServiceImpl> added) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        int count = 3 + (frequency / 10 + symbolRate) % 4;
        List<ServiceImpl> services = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String name = type.substring(5).replace('_', '-') + " " + frequency + " MHz " + i;
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("service_type", i < count ? "SERVICE_TYPE_AUDIO_VIDEO" : "SERVICE_TYPE_AUDIO");
            String[] args = {type, String.valueOf(frequency * 10 + i)};
            long key;
            boolean isNew;
            try (Cursor c = resolver.query(Channels.CONTENT_URI, new String[]{"_id"},
                    "type=? AND service_id=CAST(? AS INTEGER)", args, null)) {
                key = c.moveToFirst() ? c.getLong(0) : -1;
                isNew = key < 0;
                if (!isNew) {
                    resolver.update(ContentUris.withAppendedId(Channels.CONTENT_URI, key), values, null, null);
                }
            }
            if (isNew) {
                values.put("input_id", "com.obteria.tvinput/.TvInputMiddlewareService");
                values.put("type", type);
                values.put("original_network_id", networkId(frequency, type.equals("TYPE_DVB_C")));
                values.put("transport_stream_id", frequency);
                values.put("service_id", frequency * 10 + i);
                try (Cursor c = resolver.query(Channels.CONTENT_URI, null, null, null, null)) {
                    values.put("display_number", String.valueOf(c.getCount() + 1));
                }
                key = ContentUris.parseId(resolver.insert(Channels.CONTENT_URI, values));
            }
            ServiceImpl service = new ServiceImpl(key, name, i < count ? 1 : 2, frequency);
            services.add(service);
            if (isNew) {
                added.add(service);
            }
        }
        ServicePlanDiscoveryEventImpl event = new ServicePlanDiscoveryEventImpl(5);
        event.setFoundServices(services.toArray(new ServiceImpl[0]));
        send(request, event);
    }

    private ServicePlanDiscoveryRequestImpl request(int type) {
        ServicePlanDiscoveryRequestImpl request = new ServicePlanDiscoveryRequestImpl(0, null, type, null, 0, 0);
        request.setToken(mService.nextToken());
        synchronized (mOngoing) {
            mOngoing.put(request.getToken(), request);
        }
        return request;
    }

    private void at(ServicePlanDiscoveryRequestImpl request, long delay, Runnable event) {
        mHandler.postDelayed(event, request, delay);
    }

    /** The result: success (cause 4), or failure for no carrier (7) or wrong parameters (11). */
    private void end(ServicePlanDiscoveryRequestImpl request, int cause, List<ServiceImpl> added) {
        synchronized (mOngoing) {
            mOngoing.remove(request.getToken());
        }
        send(request, result(request, cause == 4 ? 1 : 2, cause, added.toArray(new ServiceImpl[0])));
    }

    private static ServicePlanDiscoveryEventImpl result(ServicePlanDiscoveryRequestImpl request, int code, int cause,
                                                        ServiceImpl[] added) {
        ServicePlanDiscoveryResultImpl result = new ServicePlanDiscoveryResultImpl(code, cause);
        result.setToken(request.getToken());
        ServicePlanDiscoveryEventImpl event = new ServicePlanDiscoveryEventImpl(6);
        event.setResult(result);
        event.setAddedServices(added);
        return event;
    }

    private void send(ServicePlanDiscoveryRequestImpl request, ServicePlanDiscoveryEventImpl event) {
        try {
            if (request.getType() == ServicePlanDiscoveryRequest.TERRESTRIAL_BAND_DISCOVERY
                    || request.getType() == ServicePlanDiscoveryRequest.TERRESTRIAL_NETWORK_DISCOVERY) {
                mService.callback.onTerrestrialServicePlanDiscoveryEvent(event);
            } else {
                mService.callback.onCableServicePlanDiscoveryEvent(event);
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
