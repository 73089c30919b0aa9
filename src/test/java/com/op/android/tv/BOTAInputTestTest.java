/*
 * Runs the "BOTA test" menu entry and checks the channel database it leaves behind through the
 * app's content provider. A pre-inserted channel shows that the run starts by clearing the
 * existing service plan. The test then polls until the run's final rename and delete steps are
 * visible. It compares the resulting satellites, transponders and channels as strings read by the
 * rows helper.
 */
package com.op.android.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obteria.amw.tvprovider.ObteriaTvContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BOTAInputTestTest {
    @Rule
    public final BoxRule app = new BoxRule();

    @Test
    public void resetsTheServicePlanThenInsertsRenamesAndDeletesItsChannels() throws Exception {
        // This "Before" row must not appear in the final channel list, which proves that the run
        // reset the plan first.
        ContentValues before = new ContentValues();
        before.put("display_name", "Before");
        app.activity.getContentResolver().insert(ObteriaTvContract.Channels.CONTENT_URI, before);

        app.openRootEntry("BOTA test");
        // The BOTA test pauses 5 s between its steps.
        for (int i = 0; i < 300 && (rows(ObteriaTvContract.Channels.CONTENT_URI, "display_name").contains("BOTA-CCTV9")
                || !rows(ObteriaTvContract.Channels.CONTENT_URI, "display_name").contains("RussiaTodayUpdated")); i++) {
            app.settle();
            Thread.sleep(100);
        }

        assertEquals(List.of("BOTA SATELLITE"), rows(ObteriaTvContract.Satellites.CONTENT_URI, "name"));
        assertEquals(List.of("11670"), rows(ObteriaTvContract.Transponders.CONTENT_URI, "frequency"));
        // Rows are ordered by _id, so insertion order is checked as well; 6904 keeps its service
        // id and carries the renamed display name.
        assertEquals(List.of("6902 BOTA-BeinSports1", "6904 RussiaTodayUpdated", "6905 BOTA-France24 FR",
                "6906 BOTA-France24 EN", "6908 BOTA-BeinSports2", "6910 BOTA-France24 AR", "6913 BOTA-CCTVF",
                "6914 BOTA-CCTV NEWS", "6915 BOTA-TV5 Monde Europe"),
                rows(ObteriaTvContract.Channels.CONTENT_URI, "service_id", "display_name"));
        // All nine channels point at the single transponder's _id.
        assertEquals(Collections.nCopies(9, rows(ObteriaTvContract.Transponders.CONTENT_URI, "_id").get(0)),
                rows(ObteriaTvContract.Channels.CONTENT_URI, "transponder_id"));
    }

    /**
     * Returns one string per row, ordered by _id, with the requested columns joined by single
     * spaces; for example, service_id 6902 and display_name BOTA-BeinSports1 give "6902
     * BOTA-BeinSports1".
     */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app.activity.getContentResolver().query(uri, columns, null, null, "_id")) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < columns.length; i++) {
                    row.append(' ').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
