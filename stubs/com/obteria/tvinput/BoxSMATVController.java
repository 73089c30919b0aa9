// Stands in for the box's SMATV controller (scan feature 1). Binding a transponder of the SMATV
// installation to a network tunes the transponder (BoxScanService.TUNE_MS of the main looper's clock);
// when it locks and carries services, its channels join that network (their original network id). The
// completion tells the SMATV result; an aborted binding changes nothing. Unknown keys are refused (-1).
package com.obteria.tvinput;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.obteria.amw.scan.SMATVRequest;
import com.obteria.amw.scanImpl.ISMATVController;
import com.obteria.amw.scanImpl.SMATVRequestImpl;
import com.obteria.amw.tvprovider.ObteriaTvContract.Channels;

import java.util.HashMap;
import java.util.Map;

public class BoxSMATVController extends ISMATVController.Stub {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BoxScanService mScan;
    private final Map<Integer, Runnable> mPending = new HashMap<>();
    private int mNextToken = 1;

    BoxSMATVController(BoxScanService scan) {
        mScan = scan;
    }

    @Override
    public synchronized int bindSMATVTransponderToNetwork(long transponderKey, long networkKey) {
        BoxScanService.Tp tp = BoxScanService.transponder("_id=?", String.valueOf(transponderKey));
        if (tp == null || networkKey < 0 || networkKey > 0xffff) {
            return -1;
        }
        int token = mNextToken++;
        Runnable completion = () -> {
            synchronized (this) {
                mPending.remove(token);
            }
            ContentValues values = new ContentValues();
            values.put("original_network_id", networkKey);
            complete(token, !BoxScanService.locks(tp.params) ? SMATVRequest.SMATV_RESULT_TUNE_FAILURE
                    : BoxScanService.resolver().update(Channels.CONTENT_URI, values, "transponder_id=CAST(? AS INTEGER)",
                    new String[]{String.valueOf(transponderKey)}) == 0 ? SMATVRequest.SMATV_RESULT_SDT_ACTUAL_NOT_FOUND
                    : SMATVRequest.SMATV_RESULT_SUCCESS);
        };
        mPending.put(token, completion);
        mHandler.postDelayed(completion, BoxScanService.TUNE_MS);
        return token;
    }

    @Override
    public synchronized boolean abort(int token) {
        Runnable completion = mPending.remove(token);
        mHandler.removeCallbacks(completion);
        return completion != null;
    }

    /** The request's completed flag is set only by its parcel form. */
    private void complete(int token, int result) {
        Parcel parcel = Parcel.obtain();
        parcel.writeByte((byte) 1);
        parcel.writeInt(result);
        parcel.writeInt(token);
        parcel.setDataPosition(0);
        SMATVRequestImpl request = SMATVRequestImpl.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            mScan.callback.onSMATVCompletion(request);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
