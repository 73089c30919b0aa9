/*
 * A frame layout that stores the latest known view size in static fields, so code without a
 * reference to the view can size dialogs from it. It also overlays a message icon at the top end.
 * The size starts as the display size at construction and follows later nonzero size changes. The
 * icon's visibility changes only when updateMessageIconDisplay is called.
 */
package com.op.android.tv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASystem;
import com.obteria.amw.ca.ObteriaMessageFilter;
import com.op.android.tv.R;

/**
 * The TV view, with the icon that tells whether unread messages wait. Dialogs size themselves
 * from its size.
 */
public class TunableTvView extends FrameLayout {
    /**
     * Static, so the last instance constructed or resized sets the size for every reader.
     */
    private static int sViewWidth;
    private static int sViewHeight;
    private final ImageView mMessageIcon;

    public TunableTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sViewWidth = getResources().getDisplayMetrics().widthPixels;
        sViewHeight = getResources().getDisplayMetrics().heightPixels;
        mMessageIcon = new ImageView(context);
        mMessageIcon.setImageResource(android.R.drawable.sym_action_email);
        mMessageIcon.setContentDescription(context.getString(R.string.unread_messages));
        mMessageIcon.setVisibility(GONE);
        addView(mMessageIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would collapse dialogs sized from it, so the last nonzero size is
        // kept.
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
        // Queries the CA system on each call; any unread count above zero shows the icon.
        int unread = CAManager.getInstance().getCASystem(CASystem.OBTERIA)
                .getMessageCount(ObteriaMessageFilter.UNREAD_MESSAGES);
        mMessageIcon.setVisibility(unread > 0 ? VISIBLE : GONE);
    }
}
