package com.op.android.tv;

import android.app.Application;
import android.util.Log;

import com.obteria.amw.IMWManager;
import com.obteria.amw.IMWManagerListener;
import com.op.android.tv.data.ChannelDataManager;
import com.op.android.tv.dvr.DvrStorageStatusManager;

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
            if (!isSuccess) {
                return;
            }
            mDvrStorageStatusManager.initialize();
            if (mOnIMWInitialized != null) {
                mOnIMWInitialized.run();
            }
        }

        @Override
        public void onIMWStopped() {
            Log.i(TAG, "Middleware stopped");
            mDvrStorageStatusManager.reset();
        }
    };

    private ChannelDataManager mChannelDataManager;
    private DvrStorageStatusManager mDvrStorageStatusManager;
    private Runnable mOnIMWInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        mChannelDataManager = new ChannelDataManager(this);
        mDvrStorageStatusManager = new DvrStorageStatusManager(this);
        IMWManager.getInstance().initialize(this, mIMWManagerListener);
    }

    public ChannelDataManager getChannelDataManager() {
        return mChannelDataManager;
    }

    public DvrStorageStatusManager getDvrStorageStatusManager() {
        return mDvrStorageStatusManager;
    }

    /** Runs the action each time the middleware reports it is initialised; null for none. */
    public void setOnIMWInitialized(Runnable action) {
        mOnIMWInitialized = action;
    }
}
