// Stands in for the box's CA manager service: its CA manager has one smart card slot with no card
// inserted, an empty mailbox, and the CA library and loader status of a box that never downloaded.
package com.obteria.tvinput;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CASmartCardSlot;
import com.obteria.amw.ca.CAStatus;
import com.obteria.amw.ca.ICAManagerService;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaCloakedCAOperatorInfo;
import com.obteria.amw.ca.ObteriaCloakedCAService;
import com.obteria.amw.ca.ObteriaCloakedCAType;
import com.obteria.amw.ca.ObteriaLoaderStatus;
import com.obteria.amw.ca.ObteriaMessage;

import java.util.HashMap;

public class BoxCAService extends ICAManagerService.Stub {
    final CAManager caManager = CAManager.getServerInstance();
    private int nextHandle = 1;

    BoxCAService() {
        caManager.setSlots(new CASmartCardSlot[]{new CASmartCardSlot(null, 0)});
        ObteriaCloakedCALibrary library = new ObteriaCloakedCALibrary(ObteriaCloakedCAType.SECURE_CHIPSET, "", "", new HashMap<>());
        library.setOperatorInfos(new ObteriaCloakedCAOperatorInfo[0]);
        caManager.caSystem.setLibrary(library);
        caManager.caSystem.setLoaderStatus(new ObteriaLoaderStatus(0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0,
                null, null, null, null, 0, null, null, null, null));
        caManager.caSystem.setMessages(new ObteriaMessage[0]);
    }

    @Override
    public synchronized int registerCASystem(int caSystemID, String caSystemName) {
        return nextHandle++;
    }

    @Override
    public void unregisterCASystem(int caSystemHandle) {
    }

    @Override
    public void onServiceStatus(int handle, int requestID, CAStatus status) {
    }

    @Override
    public CAService[] getCAServices() {
        return new CAService[0];
    }

    @Override
    public void allowFTAServices() {
    }

    @Override
    public void disallowFTAServices(String errorCodePrefix, int flags) {
    }

    @Override
    public void setFSUCASystemId(int operatorCaSystemId) {
    }

    @Override
    public void cancelFSU(int fsuSessionId) {
    }

    @Override
    public ObteriaCloakedCAService[] getObteriaCloakedCAServices() {
        return new ObteriaCloakedCAService[0];
    }

    @Override
    public void addMonitoringListener(String serviceTypeName, int serviceId, int[] events) {
    }

    @Override
    public void removeMonitoringListener(String serviceTypeName, int serviceId) {
    }

    @Override
    public void handleFingerprintDisplay(boolean enable) {
    }

    @Override
    public void addECMEMMCountListener() {
    }

    @Override
    public void removeECMEMMCountListener() {
    }

    @Override
    public void addObteriaCloakedCAServiceListener(int[] events) {
    }

    @Override
    public void removeObteriaCloakedCAServiceListener() {
    }
}
