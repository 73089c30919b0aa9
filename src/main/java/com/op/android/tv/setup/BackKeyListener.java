package com.op.android.tv.setup;

//Key Listener used by fragments in Setup
public interface BackKeyListener {
    /**
     * Called by SystemSetupActivity when Back is released while this fragment is shown.
     */
    void onBackPressed();
}
