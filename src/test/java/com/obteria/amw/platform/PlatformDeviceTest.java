/*
 * Tests PlatformDevice's sysCommand and StandbyTsManager's locator against the simulated box.
 */
package com.obteria.amw.platform;

import com.obteria.tvinput.BoxPlatformService;
import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class PlatformDeviceTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void sysCommandFillsTheOutputWithTheBoxAnswer() {
        byte[] out = new byte[4];
        // The CRC32 command writes 4 bytes into out and returns that count. The test recomputes
        // the checksum with java.util.zip.CRC32 and compares it as a big-endian int, ByteBuffer's
        // default order.
        assertEquals(4, PlatformDevice.getInstance().sysCommand(BoxPlatformService.CRC32, "obteria".getBytes(), out));
        CRC32 crc = new CRC32();
        crc.update("obteria".getBytes());
        assertEquals((int) crc.getValue(), ByteBuffer.wrap(out).getInt());
        // ECHO with a null input is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> PlatformDevice.getInstance().sysCommand(BoxPlatformService.ECHO, null, out));
    }

    @Test
    public void standbyTsLocatorReachesTheBox() {
        StandbyTsManager.getInstance().setStandbyTsLocator(12, 3);
        // Both locator values reach the box in the order they were passed.
        assertArrayEquals(new int[]{12, 3}, app.box.scan.standbyTsLocator);
    }
}
