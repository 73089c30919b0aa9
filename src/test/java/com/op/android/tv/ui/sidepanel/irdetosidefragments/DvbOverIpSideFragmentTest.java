/*
 * Robolectric tests of the DVB over IP panel. The download helper writes a properties text to a
 * temporary file, serves it on loopback through BoxHttpServer and enters the address in the
 * panel's HTTP configuration dialog. It then waits until the panel has saved the text as
 * service_plan.properties in the app's files directory. "Scan" turns the saved services into
 * TYPE_DVB_IP channels, which rows() reads back from the TV provider. "Database - Deletion"
 * empties them again. A scan with no downloaded file only shows a toast.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.obteria.tvinput.BoxHttpServer;
import com.op.android.tv.BoxRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DvbOverIpSideFragmentTest {
    /**
     * Three services share a global EMM port of 6000. Sport's port is given in hex (0x1389 =
     * 5001), and Sport has its own EMM port 6100 and channel number 12. Radio sets emm=no. News
     * and Radio have no channel number and are expected as 1 and 3, their service indices.
     */
    private static final String SERVICES = "service.count=3\nservice.emm.port=6000\n"
            + "service.1.locator=dvb://20fa.1.3e9\nservice.1.name=News\nservice.1.ip=239.1.1.1\nservice.1.port=5000\n"
            + "service.2.locator=dvb://20fa.1.3ea\nservice.2.name=Sport\nservice.2.ip=239.1.1.2\nservice.2.port=0x1389\n"
            + "service.2.emm.port=6100\nservice.2.channel_number=12\n"
            + "service.3.locator=dvb://20fa.1.3eb\nservice.3.name=Radio\nservice.3.ip=239.1.1.3\nservice.3.port=5002\nservice.3.emm=no\n";
    /**
     * Starts with a space because rows() joins the columns with single spaces and the input ID is
     * the last column.
     */
    private static final String INPUT = " com.obteria.tvinput/.TvInputMiddlewareService";

    @Rule
    public final BoxRule app = new BoxRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanAddsTheDownloadedServicesAndASecondScanRemovesTheOneThatLeft() throws Exception {
        app.openRootEntry("DVB over IP");
        download(SERVICES);
        app.clickRow("DVB over IP - Scan");
        assertEquals("DVB over IP - Scan performed", ShadowToast.getTextOfLatestToast());
        // Radio has no EMM port of its own and refuses the global one: 0, not Sport's 6100.
        assertEquals(List.of("News 1 5000 6000" + INPUT, "Sport 12 5001 6100" + INPUT, "Radio 3 5002 0" + INPUT), rows());

        // The second plan has service.count=2, so service 3 (Radio) is no longer read, and News is
        // renamed. The rows expected after the second scan show Radio gone and News updated.
        download(SERVICES.replace("count=3", "count=2").replace("=News", "=News HD"));
        app.clickRow("DVB over IP - Scan");
        assertEquals(List.of("News HD 1 5000 6000" + INPUT, "Sport 12 5001 6100" + INPUT), rows());

        // Deletion leaves no TYPE_DVB_IP row at all.
        app.clickRow("DVB over IP - Database - Deletion");
        assertEquals(List.of(), rows());
    }

    @Test
    public void scanWithoutPropertiesFileSaysTheFileIsNotFound() throws Exception {
        app.openRootEntry("DVB over IP");
        app.clickRow("DVB over IP - Scan");
        assertEquals("DVB over IP - Scan not performed because the file is not found", ShadowToast.getTextOfLatestToast());
    }

    /** Serves the properties on loopback and has the panel download them. */
    private void download(String properties) throws Exception {
        Path served = folder.newFile().toPath();
        Files.write(served, properties.getBytes());
        app.clickRow("DVB over IP - HTTP - Configuration");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(BoxHttpServer.serve(served));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The panel saves the downloaded plan under this name in the app's files directory.
        Path saved = app.activity.getFilesDir().toPath().resolve("service_plan.properties");
        // The download only completes over later settle rounds. Comparing the content as well as
        // checking that the file exists matters for the second download, because the first file is
        // still there. After 300 rounds the loop gives up without failing and leaves the mismatch
        // to the assertions.
        for (int i = 0; i < 300 && !(Files.exists(saved) && properties.equals(Files.readString(saved))); i++) {
            app.settle();
        }
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Ordering by _id lists the channels in the order they were inserted.
        try (Cursor cursor = app.activity.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI,
                new String[]{"display_name", "display_number", "ip_port", "emm_ip_port", "input_id"},
                "type=?", new String[]{"TYPE_DVB_IP"}, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " "
                        + cursor.getString(3) + " " + cursor.getString(4));
            }
        }
        return rows;
    }
}
