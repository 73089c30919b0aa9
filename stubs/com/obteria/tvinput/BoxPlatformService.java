// Stands in for the box's platform service. It knows two system commands: ECHO copies the input
// into the output and returns the number of bytes copied; CRC32 writes the CRC-32 of the input into
// the first four output bytes (big-endian) and returns 4. Other commands, or an output too small
// for the CRC, return -1.
package com.obteria.tvinput;

import com.obteria.amw.platform.IPlatformService;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

public class BoxPlatformService extends IPlatformService.Stub {
    public static final int ECHO = 1;
    public static final int CRC32 = 2;

    @Override
    public int sysCommand(int commandcode, byte[] data_in, byte[] data_out) {
        if (commandcode == ECHO) {
            int n = Math.min(data_in.length, data_out.length);
            System.arraycopy(data_in, 0, data_out, 0, n);
            return n;
        }
        if (commandcode == CRC32 && data_out.length >= 4) {
            CRC32 crc = new CRC32();
            crc.update(data_in);
            ByteBuffer.wrap(data_out).putInt((int) crc.getValue());
            return 4;
        }
        return -1;
    }
}
