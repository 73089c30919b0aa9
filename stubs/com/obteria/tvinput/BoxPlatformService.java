// Stands in for the box's platform service; it knows no system command yet.
package com.obteria.tvinput;

import com.obteria.amw.platform.IPlatformService;

public class BoxPlatformService extends IPlatformService.Stub {
    @Override
    public int sysCommand(int commandcode, byte[] data_in, byte[] data_out) {
        return -1;
    }
}
