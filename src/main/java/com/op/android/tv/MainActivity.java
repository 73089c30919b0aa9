package com.op.android.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.ui.WatermarkView;
import com.op.android.tv.ui.sidepanel.RootSideFragment;
import com.op.android.tv.ui.sidepanel.SideFragmentManager;

/**
 * The main screen: the TV view, the watermark over it and the side panel that MENU opens.
 */
public class MainActivity extends Activity {
    private TvOverlayManager mOverlayManager;
    private TunableTvView mTvView;
    private WatermarkView mWatermarkView;
    private final RootSideFragment mRootSideFragment = new RootSideFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTvView = findViewById(R.id.tv_view);
        mWatermarkView = findViewById(R.id.watermark_view);
        mOverlayManager = new TvOverlayManager(this);
    }

    public TvOverlayManager getOverlayManager() {
        return mOverlayManager;
    }

    public TunableTvView getTvView() {
        return mTvView;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            SideFragmentManager sideFragmentManager = mOverlayManager.getSideFragmentManager();
            if (sideFragmentManager.isActive()) {
                sideFragmentManager.hideAll();
            } else {
                sideFragmentManager.show(mRootSideFragment);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        SideFragmentManager sideFragmentManager = mOverlayManager.getSideFragmentManager();
        if (sideFragmentManager.isActive()) {
            sideFragmentManager.popSideFragment();
        } else {
            super.onBackPressed();
        }
    }
}
