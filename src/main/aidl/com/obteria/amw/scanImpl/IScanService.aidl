package com.obteria.amw.scanImpl;

import com.obteria.amw.scanImpl.SatLNBParametersImpl;
import com.obteria.amw.scanImpl.SatelliteTransponderParametersImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;
import com.obteria.amw.scanImpl.ServicePlanRequestResultImpl;

// Calls from the client to the scan service of the TV input; results and events come back
// through IScanServiceCallback.
interface IScanService {
    void addServicePlan();
    ServicePlanRequestResultImpl createSatellite(String name, in SatLNBParametersImpl lnbParams);
    ServicePlanRequestResultImpl updateSatellite(long satelliteId, String name, in SatLNBParametersImpl lnbParams);
    ServicePlanRequestResultImpl deleteSatellite(long satelliteId);
    ServicePlanRequestResultImpl createTransponder(long satelliteId, int frequency, int polarization, int bandwidth, int fecRate, int modulation, int system, int rolloff);
    ServicePlanRequestResultImpl updateTransponder(long transponderId, int frequency, int polarization, int bandwidth, int fecRate, int modulation, int system, int rolloff);
    ServicePlanRequestResultImpl deleteTransponder(long transponderId);
    ServicePlanDiscoveryRequestImpl deleteNetwork(int tunerId);
    ServicePlanDiscoveryRequestImpl discoverNetworkServicePlan(long tunerId, boolean deleteFirst);
    ServicePlanDiscoveryRequestImpl discoverTransponderServicePlan(long tunerId);
    ServicePlanDiscoveryRequestImpl discoverBouquetTransponders(long tunerId);
    ServicePlanDiscoveryRequestImpl discoverTransponderLocation(in SatelliteTransponderParametersImpl transponderParams);
    ServicePlanDiscoveryRequestImpl discoverNitLinkageDescriptor(in SatelliteTransponderParametersImpl transponderParams, int desiredNetworkId);
    ServicePlanDiscoveryRequestImpl discoverNetworkServicePlanWithNitOther(long tunerId, int tableId, int actualNetworkId, int timeTableIdExt, int originalNetworkId, int bouquetId, int acceptableTimeInMillisPerLoop, int maxTimeInMillisAcceptable, long maxTimeSpanInMillisAcceptableBetweenDiscoveries, int numberOfConsecutivelyEmptyLoopsAcceptable);
    ServicePlanDiscoveryRequestImpl stopServicePlanDiscovery(int token);
    ServicePlanDiscoveryRequestImpl resetServicePlan();
    void setNITPid(int nitPid);
    int getNitPid();
    boolean setUserBouquetId(int userBouquetId);
    int getUserBouquetId();
    void setSTBRegionId(int mainSTBRegionId);
    boolean setRegionalChannel(long cellIdFrequencyKey, int value);
    // Binder of a feature interface: 1 SMATV, 2 SatCR, 3 tuner usage, 4 signal monitoring,
    // 5 terrestrial scan, 6 terrestrial signal monitoring, 7 cable scan.
    IBinder requestScanFeature(int featureId);
    void registerSetupActivity(String packageName, String activityCanonicalName);
    void setStandbyTsLocator(int tvServerTsId, int locatorId);
}
