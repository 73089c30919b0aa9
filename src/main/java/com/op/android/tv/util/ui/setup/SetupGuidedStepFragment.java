package com.op.android.tv.util.ui.setup;

import androidx.leanback.app.GuidedStepFragment;

import com.op.android.tv.R;

/**
 * A leanback guided step shown inside a setup screen, in the guided step theme whatever the
 * activity's theme.
 */
public class SetupGuidedStepFragment extends GuidedStepFragment {
    @Override
    public int onProvideTheme() {
        return R.style.Theme_Leanback_GuidedStep;
    }
}
