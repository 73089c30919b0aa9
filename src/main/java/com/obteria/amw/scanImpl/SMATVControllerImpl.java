package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.SMATVController;
import com.obteria.amw.scan.SMATVListener;
import com.obteria.amw.scan.SMATVRequest;

/**
 * SMATV controller: forwards binds to the SMATV scan feature and keeps each request's listener
 * and user data under its token until ScanManager dispatches the completion.
 */
public class SMATVControllerImpl extends SMATVController {
    private static final String TAG = "SMATVControllerImpl";

    private ISMATVController mController;
    private final SparseArray<SMATVListener> mSMATVListeners = new SparseArray<>();
    private final SparseArray<Object> mUserDatas = new SparseArray<>();

    private SMATVControllerImpl() {
    }

    public static void init() {
        sInstance = new SMATVControllerImpl();
    }

    /**
     * Binds the proxy lazily on first use; null while the scan service is missing.
     */
    public ISMATVController getController() {
        if (mController == null && ScanManager.getScanService() != null) {
            try {
                mController = ISMATVController.Stub.asInterface(ScanManager.getScanService().requestScanFeature(ScanManager.SMATV));
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception while getting ISMATVController " + e);
            }
        }
        return mController;
    }

    public SparseArray<SMATVListener> getSMATVListeners() {
        return mSMATVListeners;
    }

    public SparseArray<Object> getUserDatas() {
        return mUserDatas;
    }

    public void removeListener(int token) {
        mSMATVListeners.remove(token);
        mUserDatas.remove(token);
    }

    /**
     * Returns null when the controller is missing or the remote call fails. A negative token is
     * the service's refusal of the keys.
     */
    @Override
    public SMATVRequest bindSMATVTransponderToNetwork(long transponderKey, long networkKey, SMATVListener listener, Object userData) {
        ISMATVController controller = getController();
        if (controller == null) {
            return null;
        }
        try {
            int token = controller.bindSMATVTransponderToNetwork(transponderKey, networkKey);
            if (token < 0) {
                throw new IllegalArgumentException("Invalid SMATV transponder " + transponderKey + " or network " + networkKey);
            }
            mSMATVListeners.put(token, listener);
            mUserDatas.put(token, userData);
            return new SMATVRequestImpl(userData, token);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException while bindSMATVTransponderToNetwork " + e);
        }
        return null;
    }
}
