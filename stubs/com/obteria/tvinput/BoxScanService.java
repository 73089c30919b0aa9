// Stands in for the box's scan service; the box starts with an empty service plan (no
// satellites, transponders or channels) and offers no scan feature yet.
package com.obteria.tvinput;

import android.os.IBinder;

import com.obteria.amw.scanImpl.IScanService;
import com.obteria.amw.scanImpl.SatLNBParametersImpl;
import com.obteria.amw.scanImpl.SatelliteTransponderParametersImpl;
import com.obteria.amw.scanImpl.ServicePlanDiscoveryRequestImpl;
import com.obteria.amw.scanImpl.ServicePlanRequestResultImpl;

public class BoxScanService extends IScanService.Stub {
    private int nitPid = -1;
    private int userBouquetId = -1;
    /** The TV server TS id and locator id of the transponder the box tunes to in standby. */
    public int[] standbyTsLocator;

    @Override
    public void addServicePlan() {
    }

    @Override
    public ServicePlanRequestResultImpl createSatellite(String name, SatLNBParametersImpl lnbParams) {
        return null;
    }

    @Override
    public ServicePlanRequestResultImpl updateSatellite(long satelliteId, String name, SatLNBParametersImpl lnbParams) {
        return null;
    }

    @Override
    public ServicePlanRequestResultImpl deleteSatellite(long satelliteId) {
        return null;
    }

    @Override
    public ServicePlanRequestResultImpl createTransponder(long satelliteId, int frequency, int polarization, int bandwidth,
                                                          int fecRate, int modulation, int system, int rolloff) {
        return null;
    }

    @Override
    public ServicePlanRequestResultImpl updateTransponder(long transponderId, int frequency, int polarization, int bandwidth,
                                                          int fecRate, int modulation, int system, int rolloff) {
        return null;
    }

    @Override
    public ServicePlanRequestResultImpl deleteTransponder(long transponderId) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl deleteNetwork(int tunerId) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverNetworkServicePlan(long tunerId, boolean deleteFirst) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverTransponderServicePlan(long tunerId) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverBouquetTransponders(long tunerId) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverTransponderLocation(SatelliteTransponderParametersImpl transponderParams) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverNitLinkageDescriptor(SatelliteTransponderParametersImpl transponderParams,
                                                                        int desiredNetworkId) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl discoverNetworkServicePlanWithNitOther(long tunerId, int tableId, int actualNetworkId,
                                                                                 int timeTableIdExt, int originalNetworkId, int bouquetId,
                                                                                 int acceptableTimeInMillisPerLoop, int maxTimeInMillisAcceptable,
                                                                                 long maxTimeSpanInMillisAcceptableBetweenDiscoveries,
                                                                                 int numberOfConsecutivelyEmptyLoopsAcceptable) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl stopServicePlanDiscovery(int token) {
        return null;
    }

    @Override
    public ServicePlanDiscoveryRequestImpl resetServicePlan() {
        return null;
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
    }

    @Override
    public boolean setRegionalChannel(long cellIdFrequencyKey, int value) {
        return false;
    }

    @Override
    public IBinder requestScanFeature(int featureId) {
        return null;
    }

    @Override
    public void registerSetupActivity(String packageName, String activityCanonicalName) {
    }

    @Override
    public void setStandbyTsLocator(int tvServerTsId, int locatorId) {
        standbyTsLocator = new int[]{tvServerTsId, locatorId};
    }
}
