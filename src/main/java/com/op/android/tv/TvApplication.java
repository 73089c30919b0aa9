package com.op.android.tv;

import android.app.Application;
import android.util.Log;

import com.obteria.amw.IMWManager;
import com.obteria.amw.IMWManagerListener;

/**
 * The application: starts the middleware and holds what the screens share.
 */
public class TvApplication extends Application {
    private static final String TAG = "TvApplication";

    // Kept here because the middleware client holds its listener weakly. A restart reports
    // onIMWStopped, then onIMWInitialized again, and each is handled the same way every time.
    private final IMWManagerListener mIMWManagerListener = new IMWManagerListener() {
        @Override
        public void onIMWInitialized(boolean isSuccess) {
            Log.i(TAG, "Middleware initialized: " + isSuccess);
        }

        @Override
        public void onIMWStopped() {
            Log.i(TAG, "Middleware stopped");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IMWManager.getInstance().initialize(this, mIMWManagerListener);
    }
}
