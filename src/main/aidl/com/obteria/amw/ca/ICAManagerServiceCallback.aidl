package com.obteria.amw.ca;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAServiceEvent;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.ICAManagerService;
import com.obteria.amw.ca.IFCPEvent;
import com.obteria.amw.ca.IMessageManagerCallback;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringEvent;
import com.obteria.amw.ca.ObteriaCloakedCAServiceEvent;
import com.obteria.amw.ca.ObteriaEMMEvent;
import com.obteria.amw.ca.ObteriaFingerprintEvent;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.PMT;
import com.obteria.amw.ca.WatermarkRenderBitmapEvent;
import com.obteria.amw.ca.fsu.impl.FSUEventImpl;

// Calls from the CA manager service of the TV input back to the client (CAManagerCallBack).
oneway interface ICAManagerServiceCallback {
    void onCAManager(in CAManager cAManager);
    void onFingerprintReceived(in ObteriaFingerprintEvent event);
    void onFingerprintDisplayChanged(boolean visible);
    void onIFCPEvent(in IFCPEvent event);
    void onFSUEvent(in FSUEventImpl fsuEvent);
    void onCAServiceEvent(in CAServiceEvent event);
    void onEcmEmmCountEvent(in ObteriaCloakedCAECMEMMCountEvent event);
    void onMessageEvent(in ObteriaMessageEvent event, boolean isDeleteEvent);
    void onMonitoringEvent(in ObteriaCloakedCAECMEMMMonitoringEvent event);
    void onCASmartCardEvent(in CASmartCardEvent event);
    void setMessageManagerCallback(IMessageManagerCallback callback);
    void setCAManagerService(ICAManagerService service);
    void onCAEMMEvent(in ObteriaEMMEvent event);
    void onServiceCreated(in CAService service, in PMT pmt, in int[] caDescriptor, int status, int casysId);
    void onServiceUpdated(in CAService service, in PMT pmt, in int[] caDescriptor, int status, int casysId);
    void onServiceClosed(in CAService service, int casysId);
    void onWatermarkRenderBitmapEvent(in WatermarkRenderBitmapEvent bitmapEvent);
    void onObteriaCloakedCAServiceEvent(in ObteriaCloakedCAServiceEvent event);
}
