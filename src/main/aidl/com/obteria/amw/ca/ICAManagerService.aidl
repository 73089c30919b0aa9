package com.obteria.amw.ca;

import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAStatus;
import com.obteria.amw.ca.ObteriaCloakedCAService;

// Calls from the client to the CA manager service of the TV input.
interface ICAManagerService {
    int registerCASystem(int caSystemID, String caSystemName);
    void unregisterCASystem(int caSystemHandle);
    void onServiceStatus(int handle, int requestID, in CAStatus status);
    CAService[] getCAServices();
    void allowFTAServices();
    void disallowFTAServices(String errorCodePrefix, int flags);
    void setFSUCASystemId(int operatorCaSystemId);
    void cancelFSU(int fsuSessionId);
    ObteriaCloakedCAService[] getObteriaCloakedCAServices();
    void addMonitoringListener(String serviceTypeName, int serviceId, in int[] events);
    void removeMonitoringListener(String serviceTypeName, int serviceId);
    void handleFingerprintDisplay(boolean enable);
    void addECMEMMCountListener();
    void removeECMEMMCountListener();
    void addObteriaCloakedCAServiceListener(in int[] events);
    void removeObteriaCloakedCAServiceListener();
}
