/*
 * Checks that EcpManager's status listener first receives the status the box reported earlier,
 * then each new report, and nothing once it is unset.
 */
package com.obteria.amw.ecp;

import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EcpManagerTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void listenerGetsTheBoxStatusOnSetAndOnEachChangeUntilUnset() throws Exception {
        List<String> statuses = new ArrayList<>();
        // This status is reported before any listener exists, yet is delivered when one is set.
        // 0x2a prints as 42 in Arrays.toString.
        app.box.ecp.report((byte) 1, (byte) 0x2a);
        EcpManager.getInstance().setStatusListener(status -> statuses.add(Arrays.toString(status)));
        app.settle();
        app.box.ecp.report((byte) 2);
        EcpManager.getInstance().unsetStatusListener();
        // Sent after unset, so it does not appear in the expected list.
        app.box.ecp.report((byte) 3);
        app.settle();
        assertEquals(List.of("[1, 42]", "[2]"), statuses);
    }
}
