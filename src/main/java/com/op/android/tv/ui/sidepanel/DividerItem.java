/*
 * A side-panel list row that acts as a separator with an optional caption. With no title the
 * caption is hidden and the row may shrink to zero height; otherwise it shows the title and keeps
 * the standard option row height.
 */
package com.op.android.tv.ui.sidepanel;

import android.view.View;
import android.widget.TextView;

import com.op.android.tv.R;

public class DividerItem extends Item {
    private TextView mTitleView;
    private String mTitle;

    public DividerItem() {
    }

    public DividerItem(String title) {
        mTitle = title;
    }

    @Override
    protected void onBind(View view) {
        super.onBind(view);
        mTitleView = view.findViewById(R.id.title);
        // A null title, as left by the no-argument constructor, hides the caption; any non-null
        // title, even an empty one, takes the else branch.
        if (mTitle == null) {
            mTitleView.setVisibility(View.GONE);
            view.setMinimumHeight(0);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitle);
            view.setMinimumHeight(view.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.option_item_height));
        }
    }

    @Override
    protected void onUnbind() {
        mTitleView = null;
    }

    @Override
    protected int getResourceId() {
        return R.layout.option_item_divider;
    }

    @Override
    protected void onSelected() {
    }
}
