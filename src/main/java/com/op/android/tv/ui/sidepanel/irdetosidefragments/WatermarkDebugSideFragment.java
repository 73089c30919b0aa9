/*
 * Provides a debug side panel for watermark rendering, backed by a private SharedPreferences file.
 * The stored override flag and alpha percent are read once, when the items are built. The switch
 * writes the flag and enables or disables the alpha item to match. The alpha item opens an edit
 * dialog, accepts only whole numbers from 0 to 100, saves the number, and updates its own
 * description. A third item broadcasts a render request for a bitmap at a fixed path, or shows a
 * toast if that file is missing.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.op.android.tv.dialog.PreferencesEditDialog;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;
import com.op.android.tv.ui.sidepanel.SwitchItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatermarkDebugSideFragment extends SideFragment {
    private static final String TAG = "WatermarkDebugSideFragment";
    private static final String TRACKER_LABEL = TAG;

    @Override
    protected List<Item> getItemList() {
        final SharedPreferences pref = getContext().getSharedPreferences(
                "WATERMARK_VIEW_PREFERENCES", Context.MODE_PRIVATE);
        // A single editor is shared by both listeners, and each write is followed at once by
        // commit().
        final SharedPreferences.Editor editor = pref.edit();
        final boolean currentOverrideAlpha = pref.getBoolean("WATERMARK_VIEW_OVERRIDE_ALPHA_PREF_KEY",
                false);
        // When no value has been stored yet, the alpha defaults to 100, so the description reads
        // "100%".
        final int currentGlobalAlpha = pref.getInt("WATERMARK_VIEW_OVERRIDE_ALPHA_VALUE_PREF_KEY",
                100);

        List<Item> items = new ArrayList<>();

        final ActionItem setGlobalAlpha = new ActionItem("Global alpha percent",  currentGlobalAlpha + "%") {
            @Override
            protected void onSelected() {
                new PreferencesEditDialog(getContext(), new PreferencesEditDialog.PreferencesDialogListener() {
                    @Override
                    public void ok(String newValue) {
                        // For example, "75" is saved and shown as "75%". "150" parses but falls
                        // outside the range, and "abc" fails to parse. Both of those reach the
                        // same catch block, so nothing is written and only the toast appears.
                        int newAlphaValue = 0;
                        try {
                            newAlphaValue = Integer.parseInt(newValue);
                            if (newAlphaValue < 0 || newAlphaValue > 100)
                                throw new NumberFormatException();
                            editor.putInt("WATERMARK_VIEW_OVERRIDE_ALPHA_VALUE_PREF_KEY", newAlphaValue);
                            editor.commit();
                            String desc = newAlphaValue + "%";
                            setDescription(desc);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Invalid value", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Cancelling leaves both the stored value and the description unchanged.
                    @Override
                    public void cancel() {
                    }
                }).show();
            }
        };
        SwitchItem overrideAlpha = new SwitchItem("Override global alpha:On", "Override global alpha:Off",
                "Override the global alpha percent value received from the watermark event " +
                        "with the provided value, between 0% (fully transparent) and 100% (fully opaque)") {
            @Override
            protected void onSelected() {
                Log.e("WatermarkDebugSideFragment","onSelected()");
                super.onSelected();
                // isChecked is read after super.onSelected(). The stored flag and the alpha item's
                // enabled state both follow that reading.
                boolean newValue = this.isChecked();
                editor.putBoolean("WATERMARK_VIEW_OVERRIDE_ALPHA_PREF_KEY", newValue);
                editor.commit();
                setGlobalAlpha.setEnabled(newValue);
            }
        };
        Item displayWatermark = new ActionItem("Display watermark view",
                "Display watermark view for 30s with a given bitmap. " +
                        "Place the bitmap at path /storage/emulated/0/Android/data/com.obteria.tvinput/cache/wm/test.bmp") {
            @Override
            protected void onSelected() {
                // The bitmap must already be at this fixed path. No file is created or copied
                // here.
                File file = new File("/storage/emulated/0/Android/data/com.obteria.tvinput/cache/wm/test.bmp");
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction("com.obteria.tvinput.WATERMARK_RENDER_BITMAP");
                    intent.putExtra("bitmapPath", file.getAbsolutePath());
                    // These extras are fixed values: 30 seconds and 100 percent. They are not
                    // taken from the stored alpha preferences.
                    intent.putExtra("displayDuration", 30); // in seconds
                    intent.putExtra("globalAlpha", 100); // 100% opaque
                    // This is an implicit broadcast identified only by its action, so any receiver
                    // registered for that action gets it.
                    getContext().sendBroadcast(intent);
                } else {
                    Toast.makeText(getContext(), "File " +
                            "/storage/emulated/0/Android/data/com.obteria.tvinput/cache/wm/test.bmp" + " not found ",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        overrideAlpha.setEnabled(true);
        // The switch is set from the stored flag before the next line reads it. Swapping these two
        // steps would enable the alpha item from the switch's default state instead of the saved
        // one.
        overrideAlpha.setChecked(currentOverrideAlpha);
        items.add(overrideAlpha);
        setGlobalAlpha.setEnabled(overrideAlpha.isChecked());
        items.add(setGlobalAlpha);
        items.add(displayWatermark);

        return items;
    }

    @Override
    protected String getTitle() {
        return "Watermark debug settings";
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }
}
