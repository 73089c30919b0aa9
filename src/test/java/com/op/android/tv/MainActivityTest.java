package com.op.android.tv;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuOpensRootPanelAndGroupByChoiceIsChecked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        assertEquals("Menu", title(activity));

        row(activity, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Group by", title(activity));
        row(activity, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Menu", title(activity));

        row(activity, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((Checkable) ((ViewGroup) row(activity, 1)).getChildAt(0)).isChecked());

        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.side_panel).getVisibility());
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.side_panel_title)).getText().toString();
    }

    private static View row(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.side_panel_list)).getChildAt(index);
    }
}
