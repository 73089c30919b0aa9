package com.obteria.amw.scanImpl;

import com.obteria.amw.scanImpl.TerrestrialSignalInformationImpl;
import com.obteria.amw.scanImpl.TerrestrialTransponderParametersImpl;

// Scan feature 6; events come back through IScanServiceCallback.onTerrestrialSignalInformationEvent.
interface ITerrestrialSignalMonitoring {
    TerrestrialSignalInformationImpl getTerrestrialSignalInformation();
    void startSignalMonitoring();
    void stopSignalMonitoring();
    int startSignalMonitoringOnTranspParams(in TerrestrialTransponderParametersImpl transponderParams);
    void stopSignalMonitoringRequest(int signalMonitoringHandle);
    int getSignalNotificationDelay();
    void setSignalNotificationDelay(int delay);
}
