package com.obteria.amw.pvr;

import com.obteria.amw.pvr.IPvrService;

// Calls from the PVR service of the TV input back to the client (PvrServiceCallbackImpl).
oneway interface IPvrServiceCallback {
    void setPvrService(IPvrService service);
    void onSetupResult(boolean success, String storagePath);
}
