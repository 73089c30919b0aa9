/*
 * Edits preferences through the Preferences dialog's rows and reads the stored values back through
 * the preferences content provider. It also checks that card data from the box overwrites the
 * country code. A second test checks that the dialog is shown again after the activity is
 * recreated.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obteria.amw.preferences.ObteriaPreferencesContract;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferencesContentProviderFragmentTest {
    @Rule
    public final BoxRule app = new BoxRule();

    /**
     * Queries the URI built for this key and returns the "value" column of the first row.
     */
    private String stored(String key) {
        try (Cursor cursor = app.activity.getContentResolver().query(ObteriaPreferencesContract.buildPreferenceUri(key),
                null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("value"));
        }
    }

    /**
     * Clicks the row at this position, passing the position as the id too, and returns the dialog
     * that the click opens.
     */
    private Dialog clickRow(ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getChildAt(position), position, position);
        app.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void preferencesEditedThroughEachDialogAndTheCardNationalityAreStored() throws Exception {
        app.openRootEntry("Preferences");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);

        Dialog edit = clickRow(list, 0);
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("ITA");
        edit.findViewById(R.id.bt_dialog_OK).performClick();
        assertEquals("ITA", stored("MHP_COUNTRY_CODE"));

        Dialog spinner = clickRow(list, 1);
        ((Spinner) spinner.findViewById(R.id.dialog_spinner)).setSelection(2);
        spinner.findViewById(R.id.bt_dialog_OK).performClick();
        assertEquals("deu", stored("MHP_LANGUAGE_CODE"));

        // The card's nationality replaces the value typed above, so the store ends up holding
        // "DEU".
        app.box.ca.cardData("nationality DEU");
        assertEquals("DEU", stored("MHP_COUNTRY_CODE"));
    }

    @Test
    public void openPreferencesAreShownAgainWhenTheScreenIsRecreated() throws Exception {
        app.openRootEntry("Preferences");
        app.activity.recreate();
        app.settle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The recreated dialog's list again shows both preference rows.
        assertEquals(2, list.getAdapter().getCount());
    }
}
