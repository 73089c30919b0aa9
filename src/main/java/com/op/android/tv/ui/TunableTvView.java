package com.op.android.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The TV view, with the icon that tells whether unread messages wait. Dialogs size themselves
 * from its size.
 */
public class TunableTvView extends FrameLayout {
    private static int sViewWidth;
    private static int sViewHeight;

    public TunableTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sViewWidth = getResources().getDisplayMetrics().widthPixels;
        sViewHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            sViewWidth = w;
            sViewHeight = h;
        }
    }

    public static int getViewWidth() {
        return sViewWidth;
    }

    public static int getViewHeight() {
        return sViewHeight;
    }

    public void updateMessageIconDisplay() {
    }
}
