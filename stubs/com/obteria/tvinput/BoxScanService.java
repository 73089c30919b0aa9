// Stands in for the box's scan service and its satellite tuner. The service plan (satellites,
// transponders and the channels of the services found) is kept in the box's TV provider, the key
// of each item being its row id; a satellite needs a name. A transponder locks when the LNB is
// powered and its frequency and symbol rate lie in the LNB's band; a locked transponder carries
// 3 to 6 services derived from its frequency and symbol rate, and its NIT names two more
// transponders 40 and 80 MHz above it. Tuning one transponder takes TUNE_MS of the main looper's
// clock; signal levels fall with the frequency across the band. Transponder location, NIT linkage
// and the MBC scan tune through the box's dish (BoxDish): what locks is what the dish sees. It keeps
// the setup activity the app registers and the NIT PID, user bouquet, STB region and regional
// channels it is given, tells the service plan listeners when a NIT's linkage descriptors change,
// and offers the SMATV, SatCR and tuner usage features (BoxSMATVController, BoxSatCR, BoxTunerUsage).
package com.obteria.tvinput;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.obteria.amw.scan.NITLinkageDescriptorInformation;
import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scanImpl.IScanService;
import com.obteria.amw.scanImpl.IScanServiceCallback;
import com.obteria.amw.scanImpl.ISignalMonitoring;
import com.obteria.amw.scanImpl.SatLNBParametersImpl;
import com.obteria.amw.scanImpl.SatelliteSignalInformationImpl;
import com.obteria.amw.scanImpl.SatelliteTransponderParametersImpl;
import com.obteria.amw.scanImpl.ServiceImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryEventImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryResultImpl;
import com.obteria.amw.scanImpl.ServicePlanEventImpl;
import com.obteria.amw.scanImpl.ServicePlanRequestResultImpl;
import com.obteria.amw.scanImpl.SignalMonitoringEventImpl;
import com.obteria.amw.scanImpl.TransponderImpl;
import com.obteria.amw.scanImpl.TransportStreamImpl;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;
import com.obteria.amw.tvprovider.ObteriaTvContract.Satellites;
import com.obteria.amw.tvprovider.ObteriaTvContract.Transponders;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class BoxScanService extends IScanService.Stub {
    public static final long TUNE_MS = 500;
    // Event kinds of IScanServiceCallback.onServicePlanDiscoveryEvent.
    private static final int RESET = 1, STOP = 2, DELETE = 3, DISCOVERY = 4;

    public IScanServiceCallback callback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, ServicePlanDiscoveryRequestImpl> mOngoing = new HashMap<>();
    private final SignalMonitoring mSignalMonitoring = new SignalMonitoring();
    private final BoxDish mDish = new BoxDish();
    private final BoxBandScan mBandScan = new BoxBandScan(this);
    private int mNextToken = 1;
    private boolean mServicePlanAdded;
    private int nitPid = -1;
    private int userBouquetId = -1;
    /** The STB region id (0 until set) and the regional channels marked, by cell id and frequency key. */
    public int stbRegionId;
    public final Map<Long, Integer> regionalChannels = new HashMap<>();
    /** The TV server TS id and locator id of the transponder the box tunes to in standby. */
    public int[] standbyTsLocator;
    /** The setup activity the app registered: its package and class name. */
    public String setupActivity;
    public final BoxSMATVController smatv = new BoxSMATVController(this);
    public final BoxSatCR satCR = new BoxSatCR();
    public final BoxTunerUsage tunerUsage = new BoxTunerUsage(this);

    /** A transponder of the service plan with its satellite's name and LNB. */
    static final class Tp {
        long key;
        String satellite;
        SatelliteTransponderParametersImpl params;
    }

    @Override
    public void addServicePlan() {
        mServicePlanAdded = true;
    }

    @Override
    public ServicePlanRequestResultImpl createSatellite(String name, SatLNBParametersImpl lnb) {
        if (name.trim().isEmpty()) {
            return result(2, 3, -1);
        }
        long key = keyOf(Satellites.CONTENT_URI, "name=?", name);
        return key >= 0 ? result(2, 6, key) : result(1, 3, insert(Satellites.CONTENT_URI, satellite(name, lnb)));
    }

    @Override
    public ServicePlanRequestResultImpl updateSatellite(long satelliteKey, String name, SatLNBParametersImpl lnb) {
        return update(Satellites.CONTENT_URI, satelliteKey, satellite(name, lnb));
    }

    @Override
    public ServicePlanRequestResultImpl deleteSatellite(long satelliteKey) {
        if (keyOf(Transponders.CONTENT_URI, "satellite_id=?", String.valueOf(satelliteKey)) >= 0) {
            return result(2, 5, satelliteKey);
        }
        return delete(Satellites.CONTENT_URI, satelliteKey);
    }

    /** The client passes the transponder values in the app's order (see ScanFragment). */
    @Override
    public ServicePlanRequestResultImpl createTransponder(long satelliteKey, int frequency, int symbolRate, int polarization,
                                                          int rollOff, int modulationSystem, int modulationType, int fecRate) {
        if (keyOf(Satellites.CONTENT_URI, "_id=?", String.valueOf(satelliteKey)) < 0) {
            return result(2, 4, -1);
        }
        long key = keyOf(Transponders.CONTENT_URI, "satellite_id=? AND frequency=? AND polarization=?",
                String.valueOf(satelliteKey), String.valueOf(frequency), String.valueOf(polarization));
        return key >= 0 ? result(2, 6, key) : result(1, 3, insert(Transponders.CONTENT_URI, transponder(satelliteKey,
                frequency, symbolRate, polarization, rollOff, modulationSystem, modulationType, fecRate)));
    }

    @Override
    public ServicePlanRequestResultImpl updateTransponder(long transponderKey, int frequency, int symbolRate, int polarization,
                                                          int rollOff, int modulationSystem, int modulationType, int fecRate) {
        ContentValues values = transponder(0, frequency, symbolRate, polarization, rollOff, modulationSystem, modulationType, fecRate);
        values.remove("satellite_id");
        return update(Transponders.CONTENT_URI, transponderKey, values);
    }

    @Override
    public ServicePlanRequestResultImpl deleteTransponder(long transponderKey) {
        resolver().delete(Channels.CONTENT_URI, "transponder_id=?", new String[]{String.valueOf(transponderKey)});
        return delete(Transponders.CONTENT_URI, transponderKey);
    }

    /** Removes the services of the network with this original network id. */
    @Override
    public ServicePlanDiscoveryRequestImpl deleteNetwork(int networkId) {
        ServicePlanDiscoveryRequestImpl request = request(0, 10);
        mHandler.post(() -> {
            int removed = resolver().delete(Channels.CONTENT_URI, "original_network_id=?",
                    new String[]{String.valueOf(networkId)});
            discoveryEvent(request, removed > 0 ? 1 : 2, removed > 0 ? 4 : 13, null, DELETE);
        });
        return request;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverNetworkServicePlan(long transponderKey, boolean withSdtOthers) {
        return discover(transponderKey, withSdtOthers ? 3 : 2);
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverTransponderServicePlan(long transponderKey) {
        return discover(transponderKey, 4);
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverBouquetTransponders(long transponderKey) {
        return discover(transponderKey, 13);
    }

    /** Request type 18: the ids of the transport stream found where the dish is pointed, or no carrier. */
    @Override
    public ServicePlanDiscoveryRequestImpl discoverTransponderLocation(SatelliteTransponderParametersImpl transponderParams) {
        BoxDish.Tp found = mDish.tune(transponderParams);
        return afterTuning(18, request -> {
            if (found != null) {
                ServicePlanDiscoveryEventImpl located = new ServicePlanDiscoveryEventImpl(8);
                located.setOnId(found.onId);
                located.setTsId(found.tsId);
                discoveryEvent(located, DISCOVERY);
            }
            discoveryEvent(request, found != null ? 1 : 2, found != null ? 4 : 7, null, DISCOVERY);
        });
    }

    /**
     * Request type 19: the home transponder named by the NIT linkage descriptor of that type on the
     * transponder tuned, reachable when the dish sees its satellite (else HOME_TP_UNREACHABLE);
     * HOME_TP_NOT_FOUND without such a descriptor, NO_CARRIER when nothing locks.
     */
    @Override
    public ServicePlanDiscoveryRequestImpl discoverNitLinkageDescriptor(SatelliteTransponderParametersImpl transponderParams,
                                                                        int linkageType) {
        BoxDish.Tp tuned = mDish.tune(transponderParams);
        BoxDish.Tp home = tuned != null && tuned.linkageType == linkageType ? mDish.get(tuned.linked) : null;
        int cause = tuned == null ? 7 : home == null ? 19 : mDish.port(home.satellite) == 0 ? 18 : 4;
        return afterTuning(19, request -> {
            if (home != null) {
                ServicePlanDiscoveryEventImpl linkage = new ServicePlanDiscoveryEventImpl(9);
                linkage.setSatelliteTransponderParameters(mDish.params(home, transponderParams));
                linkage.setHomeTpReachable(cause == 4);
                discoveryEvent(linkage, DISCOVERY);
            }
            discoveryEvent(request, cause == 4 ? 1 : 2, cause, null, DISCOVERY);
        });
    }

    /**
     * Request type 17 (MBC scan; values in the app's order): the home transponder is added to the
     * home satellite; if it locks, it and the other transponders of its network (NIT actual) and,
     * with a NIT-other satellite, those of the network with that onid (NIT other) are added and
     * tuned, each on its satellite's port.
     */
    @Override
    public ServicePlanDiscoveryRequestImpl discoverNetworkServicePlanWithNitOther(long satelliteKey, int frequency, int symbolRate,
                                                                                 int polarization, int rollOff, int modulationSystem,
                                                                                 int modulationType, int fecRate, long nitOtherSatelliteKey,
                                                                                 int nitOtherOnId) {
        ServicePlanDiscoveryRequestImpl request = request(satelliteKey, 17);
        synchronized (mOngoing) {
            mOngoing.put(request.getToken(), request);
        }
        List<Long> transpondersAdded = new ArrayList<>();
        List<ServiceImpl> servicesAdded = new ArrayList<>();
        List<Tp> tuned = new ArrayList<>();
        ServicePlanRequestResultImpl created = createTransponder(satelliteKey, frequency, symbolRate, polarization, rollOff,
                modulationSystem, modulationType, fecRate);
        Tp home = transponder("_id=?", String.valueOf(created.getServicePlanItemKey()));
        BoxDish.Tp found = home == null ? null : mDish.tune(home.params);
        if (created.getResultCode() == 1) {
            transpondersAdded.add(home.key);
        }
        if (found != null) {
            tuned.add(home);
            List<BoxDish.Tp> network = mDish.network(found.onId);
            if (nitOtherSatelliteKey >= 0) {
                network.addAll(mDish.network(nitOtherOnId));
            }
            for (BoxDish.Tp tp : network) {
                ServicePlanRequestResultImpl result = createTransponder(tp.onId == found.onId ? satelliteKey : nitOtherSatelliteKey,
                        tp.frequency, tp.symbolRate, tp.polarization, rollOff, modulationSystem, modulationType, fecRate);
                if (result.getResultCode() == 1) {
                    transpondersAdded.add(result.getServicePlanItemKey());
                }
                Tp other = transponder("_id=?", String.valueOf(result.getServicePlanItemKey()));
                if (other != null && other.key != home.key && mDish.tune(other.params) != null) {
                    tuned.add(other);
                }
            }
        }
        for (int i = 0; i < tuned.size(); i++) {
            Tp tp = tuned.get(i);
            at(request, TUNE_MS * i, () -> tune(tp, false, home, request, transpondersAdded, servicesAdded));
        }
        at(request, TUNE_MS * Math.max(1, tuned.size()), () -> endDiscovery(request, transpondersAdded, servicesAdded,
                found != null ? 1 : 2, found != null ? 4 : 7));
        return request;
    }

    /** The end of a discovery: the service plan events for what it added, then its result. */
    private void endDiscovery(ServicePlanDiscoveryRequestImpl request, List<Long> transpondersAdded,
                              List<ServiceImpl> servicesAdded, int result, int cause) {
        synchronized (mOngoing) {
            mOngoing.remove(request.getToken());
        }
        if (mServicePlanAdded && !transpondersAdded.isEmpty()) {
            servicePlanEvent(7, transpondersAdded, request);
        }
        List<Long> keys = new ArrayList<>();
        servicesAdded.forEach(service -> keys.add(service.getKey()));
        if (mServicePlanAdded && !keys.isEmpty()) {
            servicePlanEvent(13, keys, request);
        }
        discoveryEvent(request, result, cause, servicesAdded.toArray(new ServiceImpl[0]), DISCOVERY);
    }

    /** A request whose events come once the tuner has tried (TUNE_MS), unless it is stopped first. */
    private ServicePlanDiscoveryRequestImpl afterTuning(int type, Consumer<ServicePlanDiscoveryRequestImpl> events) {
        ServicePlanDiscoveryRequestImpl request = request(0, type);
        synchronized (mOngoing) {
            mOngoing.put(request.getToken(), request);
        }
        at(request, TUNE_MS, () -> {
            synchronized (mOngoing) {
                mOngoing.remove(request.getToken());
            }
            events.accept(request);
        });
        return request;
    }

    /** The stopped discovery ends INTERRUPTED, then the stop request gets its own result. */
    @Override
    public ServicePlanDiscoveryRequestImpl stopServicePlanDiscovery(int token) {
        ServicePlanDiscoveryRequestImpl bandScanStop = mBandScan.stop(token);
        if (bandScanStop != null) {
            return bandScanStop;
        }
        ServicePlanDiscoveryRequestImpl stopped;
        synchronized (mOngoing) {
            stopped = mOngoing.remove(token);
        }
        ServicePlanDiscoveryRequestImpl request = new ServicePlanDiscoveryRequestImpl(0, null, 7, stopped, 0, 0);
        request.setToken(nextToken());
        if (stopped != null) {
            mHandler.removeCallbacksAndMessages(stopped);
        }
        mHandler.post(() -> {
            if (stopped != null) {
                discoveryEvent(stopped, 2, 5, null, DISCOVERY);
            }
            discoveryEvent(request, stopped != null ? 1 : 2, stopped != null ? 4 : 12, null, STOP);
        });
        return request;
    }

    /** Empties the service plan: satellites, transponders and every channel of the provider. */
    @Override
    public ServicePlanDiscoveryRequestImpl resetServicePlan() {
        ServicePlanDiscoveryRequestImpl request = request(0, 8);
        mHandler.post(() -> {
            resolver().delete(Channels.CONTENT_URI, null, null);
            resolver().delete(Transponders.CONTENT_URI, null, null);
            resolver().delete(Satellites.CONTENT_URI, null, null);
            discoveryEvent(request, 1, 4, null, RESET);
        });
        return request;
    }

    @Override
    public void setNITPid(int nitPid) {
        this.nitPid = nitPid;
    }

    @Override
    public int getNitPid() {
        return nitPid;
    }

    @Override
    public boolean setUserBouquetId(int userBouquetId) {
        this.userBouquetId = userBouquetId;
        return true;
    }

    @Override
    public int getUserBouquetId() {
        return userBouquetId;
    }

    @Override
    public void setSTBRegionId(int mainSTBRegionId) {
        stbRegionId = mainSTBRegionId;
    }

    /** Kept only in the one bouquet monitoring mode, that is once a user bouquet is set. */
    @Override
    public boolean setRegionalChannel(long cellIdFrequencyKey, int value) {
        if (userBouquetId == -1) {
            return false;
        }
        regionalChannels.put(cellIdFrequencyKey, value);
        return true;
    }

    @Override
    public IBinder requestScanFeature(int featureId) {
        switch (featureId) {
            case 1:
                return smatv;
            case 2:
                return satCR;
            case 3:
                return tunerUsage;
            case 4:
                return mSignalMonitoring;
            case 5:
                return mBandScan.terrestrial;
            case 6:
                return mBandScan.terrestrialMonitoring;
            case 7:
                return mBandScan.cable;
            default:
                return null;
        }
    }

    @Override
    public void registerSetupActivity(String packageName, String activityCanonicalName) {
        setupActivity = packageName + "/" + activityCanonicalName;
    }

    /**
     * Device event: the NIT on the transponder changes its linkage descriptors of that type, which now
     * point at the transponders it names (40 and 80 MHz above it); told to the service plan listeners.
     */
    public void nitLinkageUpdated(long transponderKey, int linkageType) throws RemoteException {
        SatelliteTransponderParametersImpl p = transponder("_id=?", String.valueOf(transponderKey)).params;
        List<NITLinkageDescriptorInformation> linked = new ArrayList<>();
        for (int offset = 40; offset <= 80; offset += 40) {
            SatelliteTransponderParametersImpl params = new SatelliteTransponderParametersImpl(p.getFrequency() + offset,
                    p.getSymbolRate(), p.getPolarization(), p.getFecRate(), p.getModulationSystem(), p.getModulationType(),
                    p.getRollOff(), p.getLNBParameters());
            linked.add(new NITLinkageDescriptorInformation() {
                @Override
                public int getOriginalNetworkId() {
                    return p.getFrequency() / 100;
                }

                @Override
                public int getTransportStreamId() {
                    return params.getFrequency();
                }

                @Override
                public SatelliteTransponderParameters getTunerTransmissionParameters() {
                    return params;
                }
            });
        }
        if (mServicePlanAdded) {
            callback.onServicePlanEvent(new ServicePlanEventImpl(linkageType, linked, new long[]{transponderKey}, null));
        }
    }

    @Override
    public void setStandbyTsLocator(int tvServerTsId, int locatorId) {
        standbyTsLocator = new int[]{tvServerTsId, locatorId};
    }

    /**
     * Request types 4 (the transponder), 3 (its network, services of the other transponders read
     * from its SDT other), 2 (its network, each transponder tuned) and 13 (the TV services of its
     * bouquet, across its network).
     */
    private ServicePlanDiscoveryRequestImpl discover(long transponderKey, int type) {
        ServicePlanDiscoveryRequestImpl request = request(transponderKey, type);
        synchronized (mOngoing) {
            mOngoing.put(request.getToken(), request);
        }
        Tp home = transponder("_id=?", String.valueOf(transponderKey));
        List<Long> transpondersAdded = new ArrayList<>();
        List<ServiceImpl> servicesAdded = new ArrayList<>();
        boolean homeLocks = home != null && locks(home.params);
        int tuned = 0;
        if (home != null) {
            at(request, 0, () -> tune(home, type == 3 || type == 13, home, request, transpondersAdded, servicesAdded));
            tuned = 1;
        }
        if (homeLocks && type == 2) {
            for (int i = 1; i <= 2; i++) {
                int offset = 40 * i;
                at(request, TUNE_MS * i, () -> tune(neighbour(home, offset, transpondersAdded), false, home, request,
                        transpondersAdded, servicesAdded));
                tuned++;
            }
        }
        at(request, TUNE_MS * tuned + 1, () -> endDiscovery(request, transpondersAdded, servicesAdded,
                homeLocks ? 1 : 2, homeLocks ? 4 : home == null ? 11 : 7));
        return request;
    }

    /**
     * Locks on the transponder and reports its services; with the network's other transport
     * streams read from its SDT other or its bouquet, those transponders are added too.
     */
    private void tune(Tp tp, boolean network, Tp home, ServicePlanDiscoveryRequestImpl request,
                      List<Long> transpondersAdded, List<ServiceImpl> servicesAdded) {
        TransponderImpl transponder = new TransponderImpl(tp.key, 1, tp.params);
        ServicePlanDiscoveryEventImpl locking = new ServicePlanDiscoveryEventImpl(1);
        locking.setTransponder(transponder);
        discoveryEvent(locking, DISCOVERY);
        ServicePlanDiscoveryEventImpl lockStatus = new ServicePlanDiscoveryEventImpl(2);
        lockStatus.setTransponder(transponder);
        lockStatus.setLockStatus(locks(tp.params) ? 1 : 0);
        discoveryEvent(lockStatus, DISCOVERY);
        if (!locks(tp.params)) {
            return;
        }
        List<Tp> streams = new ArrayList<>();
        streams.add(tp);
        if (network) {
            streams.add(neighbour(home, 40, transpondersAdded));
            streams.add(neighbour(home, 80, transpondersAdded));
        }
        List<TransportStreamImpl> found = new ArrayList<>();
        streams.forEach(stream -> found.add(new TransportStreamImpl(stream.key, new TransponderImpl(stream.key, 1, stream.params))));
        ServicePlanDiscoveryEventImpl transportStreams = new ServicePlanDiscoveryEventImpl(3);
        transportStreams.setTransportStreamsFound(found.toArray(new TransportStreamImpl[0]));
        discoveryEvent(transportStreams, DISCOVERY);
        for (Tp stream : streams) {
            ServicePlanDiscoveryEventImpl services = new ServicePlanDiscoveryEventImpl(5);
            services.setFoundServices(services(stream, home, request.getType() == 13, servicesAdded));
            discoveryEvent(services, DISCOVERY);
        }
    }

    /** The transponder of the home transponder's NIT offset MHz above it, added to the plan if new. */
    private Tp neighbour(Tp home, int offset, List<Long> transpondersAdded) {
        SatelliteTransponderParametersImpl p = home.params;
        ServicePlanRequestResultImpl result = createTransponder(satelliteOf(home.key), p.getFrequency() + offset, p.getSymbolRate(),
                p.getPolarization(), p.getRollOff(), p.getModulationSystem(), p.getModulationType(), p.getFecRate());
        if (result.getResultCode() == 1) {
            transpondersAdded.add(result.getServicePlanItemKey());
        }
        return transponder("_id=?", String.valueOf(result.getServicePlanItemKey()));
    }

    /** Writes the transport stream's services as channels; a bouquet holds only its TV services. */
    private ServiceImpl[] services(Tp tp, Tp home, boolean bouquet, List<ServiceImpl> servicesAdded) {
        SatelliteTransponderParametersImpl p = tp.params;
        int count = 3 + (p.getFrequency() + p.getSymbolRate()) % 4;
        int networkId = home.params.getFrequency() / 100;
        List<ServiceImpl> services = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            int type = i == count ? 2 : 1;
            if (bouquet && type != 1) {
                continue;
            }
            int serviceId = p.getFrequency() % 1000 * 10 + i;
            String name = tp.satellite + " " + p.getFrequency() + "?HV?LR".charAt(Math.max(0, p.getPolarization()) % 6) + " " + i;
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("service_type", type == 1 ? "SERVICE_TYPE_AUDIO_VIDEO" : "SERVICE_TYPE_AUDIO");
            String[] args = {String.valueOf(tp.key), String.valueOf(serviceId)};
            long key = keyOf(Channels.CONTENT_URI, "transponder_id=? AND service_id=?", args);
            boolean isNew = key < 0;
            if (!isNew) {
                resolver().update(Channels.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(key)});
            } else {
                values.put("input_id", "com.obteria.tvinput/.TvInputMiddlewareService");
                values.put("type", "TYPE_DVB_S");
                values.put("original_network_id", networkId);
                values.put("transport_stream_id", p.getFrequency());
                values.put("service_id", serviceId);
                values.put("transponder_id", tp.key);
                try (Cursor c = resolver().query(Channels.CONTENT_URI, null, null, null, null)) {
                    values.put("display_number", String.valueOf(c.getCount() + 1));
                }
                key = ContentUris.parseId(resolver().insert(Channels.CONTENT_URI, values));
            }
            ServiceImpl service = new ServiceImpl(key, name, type, tp.key);
            services.add(service);
            if (isNew) {
                servicesAdded.add(service);
            }
        }
        return services.toArray(new ServiceImpl[0]);
    }

    static boolean locks(SatelliteTransponderParametersImpl p) {
        SatLNBParametersImpl lnb = p.getLNBParameters();
        long frequency = p.getFrequency() * 1000L;
        return lnb.getPower() == SatLNBParameters.ON && p.getSymbolRate() >= 1000 && p.getSymbolRate() <= 45000
                && frequency >= bandStart(lnb) && frequency <= bandEnd(lnb);
    }

    private static int bandStart(SatLNBParametersImpl lnb) {
        return lnb.getType() == SatLNBParameters.C_BAND ? SatLNBParameters.CBAND_LOW_BAND_START : SatLNBParameters.UNIVERSAL_LOW_BAND_START;
    }

    private static int bandEnd(SatLNBParametersImpl lnb) {
        return lnb.getType() == SatLNBParameters.C_BAND ? SatLNBParameters.CBAND_LOW_BAND_END : SatLNBParameters.UNIVERSAL_HIGH_BAND_END;
    }

    /** What the tuner measures on the transponder: 90% strength at the bottom of the band, 50% at its top. */
    private static SatelliteSignalInformationImpl signal(SatelliteTransponderParametersImpl p) {
        SatLNBParametersImpl lnb = p.getLNBParameters();
        int frequency = p.getFrequency() * 1000;
        int strength = 0;
        int quality = 0;
        if (locks(p)) {
            strength = 90 - (int) (40L * (frequency - bandStart(lnb)) / (bandEnd(lnb) - bandStart(lnb)));
            quality = strength - p.getSymbolRate() / 5000 - (p.getModulationSystem() == 1 ? 5 : 10);
        }
        int lo = lnb.getType() == SatLNBParameters.C_BAND ? SatLNBParameters.CBAND_LOW_LO_FREQ
                : frequency < SatLNBParameters.UNIVERSAL_SWITCH_FREQUENCY ? SatLNBParameters.UNIVERSAL_LOW_LO_FREQ
                : SatLNBParameters.UNIVERSAL_HIGH_LO_FREQ;
        return new SatelliteSignalInformationImpl(locks(p) ? 1 : 0, quality, strength, p.getFrequency(), p.getPolarization(),
                p.getSymbolRate(), p.getFecRate(), p.getModulationSystem(), p.getModulationType(), p.getRollOff(),
                lnb.getDiseqC22KHZ(), lo, bandStart(lnb), bandEnd(lnb), Math.abs(frequency - lo), lnb.getDiseqC(),
                quality, 100, strength, 100);
    }

    /**
     * Monitoring reports the signal every notification delay until stopped: on the transponder
     * given, on a transponder of the plan, or, for a tuner usage, on the plan's newest transponder.
     */
    private final class SignalMonitoring extends ISignalMonitoring.Stub {
        private final Map<Integer, Runnable> mRequests = new HashMap<>();
        private int mDelay = 1000;
        private int mNextId;

        @Override
        public int startSignalMonitoringOnTransponder(long transponderKey) {
            Tp tp = transponder("_id=?", String.valueOf(transponderKey));
            return tp == null ? -1 : start(-1, () -> tp);
        }

        @Override
        public int startSignalMonitoringOnTranspParams(SatelliteTransponderParametersImpl params) {
            Tp tp = new Tp();
            tp.params = params;
            return start(-1, () -> tp);
        }

        @Override
        public int startSignalMonitoringOnDemux(int usage) {
            return start(usage, () -> transponder(null));
        }

        private synchronized int start(int usage, Supplier<Tp> tuned) {
            int id = mNextId++;
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    Tp tp = tuned.get();
                    signalEvent(new SignalMonitoringEventImpl(0, usage, tp == null ? null : signal(tp.params), null, id, 2, 0));
                    mHandler.postDelayed(this, mDelay);
                }
            };
            mRequests.put(id, report);
            mHandler.post(report);
            return id;
        }

        @Override
        public synchronized void stopSignalMonitoring(int id) {
            Runnable report = mRequests.remove(id);
            if (report != null) {
                mHandler.removeCallbacks(report);
                mHandler.post(() -> signalEvent(new SignalMonitoringEventImpl(0, -1, null, null, id, 3, 0)));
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
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ServicePlanRequestResultImpl result(int code, int cause, long key) {
        return new ServicePlanRequestResultImpl(code, cause, key);
    }

    synchronized int nextToken() {
        return mNextToken++;
    }

    private ServicePlanDiscoveryRequestImpl request(long transponderKey, int type) {
        ServicePlanDiscoveryRequestImpl request = new ServicePlanDiscoveryRequestImpl(transponderKey, null, type, null, 0, 0);
        request.setToken(nextToken());
        return request;
    }

    private void at(ServicePlanDiscoveryRequestImpl request, long delay, Runnable event) {
        mHandler.postDelayed(event, request, delay);
    }

    private static long keyOf(Uri table, String selection, String... args) {
        try (Cursor c = resolver().query(table, new String[]{"_id"}, selection, args, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Inserts the row and makes its id its service plan key. */
    private static long insert(Uri table, ContentValues values) {
        long key = ContentUris.parseId(resolver().insert(table, values));
        ContentValues imwKey = new ContentValues();
        imwKey.put("imw_key", key);
        resolver().update(ContentUris.withAppendedId(table, key), imwKey, null, null);
        return key;
    }

    private static ServicePlanRequestResultImpl update(Uri table, long key, ContentValues values) {
        return resolver().update(ContentUris.withAppendedId(table, key), values, null, null) > 0
                ? result(1, 3, key) : result(2, 4, key);
    }

    private static ServicePlanRequestResultImpl delete(Uri table, long key) {
        return resolver().delete(ContentUris.withAppendedId(table, key), null, null) > 0
                ? result(1, 3, key) : result(2, 4, key);
    }

    private static ContentValues satellite(String name, SatLNBParametersImpl lnb) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("burst_22_khz", lnb.getDiseqC22KHZ());
        values.put("diseqc", lnb.getDiseqC());
        values.put("lnb_power", lnb.getPower());
        values.put("lnb_type", lnb.getType());
        return values;
    }

    private static ContentValues transponder(long satelliteKey, int frequency, int symbolRate, int polarization,
                                             int rollOff, int modulationSystem, int modulationType, int fecRate) {
        ContentValues values = new ContentValues();
        values.put("satellite_id", satelliteKey);
        values.put("frequency", frequency);
        values.put("symbol_rate", symbolRate);
        values.put("polarization", polarization);
        values.put("roll_off", rollOff);
        values.put("modulation_system", modulationSystem);
        values.put("modulation_type", modulationType);
        values.put("fec_rate", fecRate);
        return values;
    }

    private static long satelliteOf(long transponderKey) {
        try (Cursor c = resolver().query(Transponders.CONTENT_URI, new String[]{"satellite_id"}, "_id=?",
                new String[]{String.valueOf(transponderKey)}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** The first transponder matching the selection, newest first, with its satellite's LNB. */
    static Tp transponder(String selection, String... args) {
        try (Cursor t = resolver().query(Transponders.CONTENT_URI, null, selection, args, "_id DESC")) {
            if (!t.moveToFirst()) {
                return null;
            }
            try (Cursor s = resolver().query(Satellites.CONTENT_URI, null, "_id=?",
                    new String[]{t.getString(t.getColumnIndexOrThrow("satellite_id"))}, null)) {
                if (!s.moveToFirst()) {
                    return null;
                }
                SatLNBParametersImpl lnb = new SatLNBParametersImpl(get(s, "lnb_type"), get(s, "lnb_power"),
                        SatLNBParameters.UNIVERSAL_LOW_BAND_START, SatLNBParameters.UNIVERSAL_LOW_BAND_END,
                        SatLNBParameters.UNIVERSAL_LOW_LO_FREQ, SatLNBParameters.UNIVERSAL_HIGH_BAND_START,
                        SatLNBParameters.UNIVERSAL_HIGH_BAND_END, SatLNBParameters.UNIVERSAL_HIGH_LO_FREQ,
                        get(s, "burst_22_khz"), get(s, "diseqc"));
                Tp tp = new Tp();
                tp.key = t.getLong(t.getColumnIndexOrThrow("_id"));
                tp.satellite = s.getString(s.getColumnIndexOrThrow("name"));
                tp.params = new SatelliteTransponderParametersImpl(get(t, "frequency"), get(t, "symbol_rate"),
                        get(t, "polarization"), get(t, "fec_rate"), get(t, "modulation_system"), get(t, "modulation_type"),
                        get(t, "roll_off"), lnb);
                return tp;
            }
        }
    }

    private static int get(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private void discoveryEvent(ServicePlanDiscoveryRequestImpl request, int code, int cause, ServiceImpl[] added, int kind) {
        ServicePlanDiscoveryResultImpl result = new ServicePlanDiscoveryResultImpl(code, cause);
        result.setToken(request.getToken());
        ServicePlanDiscoveryEventImpl event = new ServicePlanDiscoveryEventImpl(6);
        event.setResult(result);
        event.setAddedServices(added);
        discoveryEvent(event, kind);
    }

    private void discoveryEvent(ServicePlanDiscoveryEventImpl event, int kind) {
        try {
            callback.onServicePlanDiscoveryEvent(event, kind);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void servicePlanEvent(int type, List<Long> keys, ServicePlanDiscoveryRequestImpl request) {
        try {
            callback.onServicePlanEvent(new ServicePlanEventImpl(type, keys.stream().mapToLong(Long::longValue).toArray(), request));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void signalEvent(SignalMonitoringEventImpl event) {
        try {
            callback.onSignalInformationEvent(event);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
