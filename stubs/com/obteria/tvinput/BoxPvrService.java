// Stands in for the box's PVR service; the box starts with no storage device set up.
package com.obteria.tvinput;

import com.obteria.amw.pvr.IPvrService;

public class BoxPvrService extends IPvrService.Stub {
    @Override
    public void setupStorageDevice(String rootPath, long recordingMaxHddUsage, long timeShiftMaxHddUsage) {
    }
}
