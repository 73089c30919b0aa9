package com.obteria.amw.pvr;

// Calls from the client to the PVR service of the TV input; the result comes back through
// IPvrServiceCallback.onSetupResult.
oneway interface IPvrService {
    void setupStorageDevice(String rootPath, long recordingMaxHddUsage, long timeShiftMaxHddUsage);
}
