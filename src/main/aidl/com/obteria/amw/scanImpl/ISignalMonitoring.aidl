package com.obteria.amw.scanImpl;

import com.obteria.amw.scanImpl.SatelliteTransponderParametersImpl;

// Scan feature 4; each start returns the request id (-1 on failure) that its events carry.
interface ISignalMonitoring {
    int startSignalMonitoringOnTransponder(long transponderKey);
    int startSignalMonitoringOnTranspParams(in SatelliteTransponderParametersImpl transponderParams);
    int startSignalMonitoringOnDemux(int demuxId);
    void stopSignalMonitoring(int signalMonitoringRequest);
    int getSignalNotificationDelay();
    void setSignalNotificationDelay(int delay);
}
