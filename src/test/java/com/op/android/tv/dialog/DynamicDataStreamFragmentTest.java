/*
 * Opens the dynamic data streams dialog and drives it as its web page would: through the
 * list-subscription button and the JavaScript interface the WebView exposes. The HTML last loaded
 * into the WebView is checked after each step. The test ends by simulating the death of the box's
 * service and checks what the stream cache then holds.
 */
package com.op.android.tv.dialog;

import android.webkit.WebView;

import com.obteria.amw.impl.TvInputDeathListener;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;
import com.op.android.tv.data.dda.DynamicDataStreamAppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.zip.CRC32;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicDataStreamFragmentTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void showsTheStreamListTheSubscribedCachesAndADownloadAnswer() throws Exception {
        app.openRootEntry("Dynamic data streams");
        DynamicDataStreamFragment dialog = (DynamicDataStreamFragment) app.activity.getFragmentManager()
                .findFragmentByTag(DynamicDataStreamFragment.DIALOG_TAG);
        dialog.getView().findViewById(R.id.dda_dialog_listSubscriptionButton).performClick();
        app.settle();
        WebView page = dialog.getView().findViewById(R.id.dda_dialog_webView);
        // Subscribing to the list makes it AVAILABLE with two stream descriptions.
        assertTrue(html(page).contains("List state: AVAILABLE</div><div>Stream Descriptions: 2 element(s)"));

        DynamicDataStreamFragment.WebAppInterface buttons =
                (DynamicDataStreamFragment.WebAppInterface) shadowOf(page).getJavascriptInterface("android_tvapp_dda_JSI");
        buttons.toggleStreamSubscription("weather");
        buttons.toggleStreamSubscription("news");
        app.settle();
        app.settle();
        // "Sunny, 21 degrees" is 17 bytes, which matches the 17 in the row; the next cell is the
        // CRC of those bytes.
        assertTrue(html(page).contains("<td>weather</td><td>COMPLETE</td><td><table style='width:100%'><tr><td>3</td>"
                + "<td>Segmented? false<br><table style='width:100%'><tr><td>N/A</td><td>N/A</td><td>17</td><td>"
                + crc("Sunny, 21 degrees") + "</td>"));
        // The news stream's headlines segment is 20 bytes, the length of {"top":"Markets up"}.
        assertTrue(html(page).contains("<td>headlines</td><td>2</td><td>20</td><td>" + crc("{\"top\":\"Markets up\"}")
                + "</td></tr></table><table style='width:100%'><tr><td>sport</td>"));

        buttons.toggleStreamDownload("news");
        app.settle();
        app.settle();
        assertTrue(html(page).contains("<td>SUCCESS</td>"));

        // Unsubscribing the list closes the streams' shared memory and empties the page.
        dialog.getView().findViewById(R.id.dda_dialog_listSubscriptionButton).performClick();
        app.settle();
        assertTrue(html(page).contains("Nothing!"));
        dialog.getView().findViewById(R.id.dda_dialog_listSubscriptionButton).performClick();
        // The list and the weather stream are subscribed again so there is a live cache when the
        // service dies.
        buttons.toggleStreamSubscription("weather");
        app.settle();

        // The box's service dies: the stream's cache is its error event, no longer the last contents.
        ((TvInputDeathListener) app.box.dda.callback).onTvInputDied();
        app.settle();
        // After the death the weather cache holds an event without a state.
        assertNull(DynamicDataStreamAppContext.getInstance().getAvailableStreamCacheEvent("weather").getState());
    }

    /**
     * Reads back the HTML last passed to loadDataWithBaseURL.
     */
    private static String html(WebView page) {
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Formats the CRC in lowercase hex with a "0x" prefix and no zero padding, matching the page's
     * format.
     */
    private static String crc(String contents) {
        CRC32 crc = new CRC32();
        crc.update(contents.getBytes());
        return "0x" + Long.toHexString(crc.getValue());
    }
}
