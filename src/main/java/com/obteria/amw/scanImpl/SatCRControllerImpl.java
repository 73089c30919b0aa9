/*
 * Client-side wrapper around the SatCR controller obtained from the scan service, held as one
 * shared instance. initialize() creates that instance, and init() must then be called to fetch the
 * remote interface. Until init() succeeds, every other method only logs and returns a fallback
 * value. Each operation passes its arguments unchanged to the remote controller. A RemoteException
 * becomes a log line plus the same fallback.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.SatCRController;

/**
 * SatCRController implementation class
 *
 * @hide
 */

public class SatCRControllerImpl extends SatCRController {

    /**
     * Stays null when the scan service is missing or the feature request throws, which sends every
     * other method down its fallback path; calling init() again retries the request.
     */
    private ISatCRController mSatCRController = null;
    private static final String TAG = "SatCRControllerImpl";
    private static final boolean DEBUG = true;

    /**
     * Creates the shared instance only once; a second call logs and keeps the existing one, so a
     * controller that was already fetched is not lost.
     */
    public static void initialize(){
        if (sInstance == null) sInstance = new SatCRControllerImpl();
        else Log.d(TAG, "SatCRControllerImpl already initialized.");
    }

    /**
     * Does nothing, not even logging, when ScanManager has no scan service. A controller that was
     * already fetched is kept rather than requested again.
     */
    public void init() {

        if(ScanManager.getScanService() != null) {

            if (mSatCRController == null) {
                try {
                    // feature id 2 selects the SatCR controller
                    mSatCRController = ISatCRController.Stub.asInterface(ScanManager.getScanService().requestScanFeature(2));
                } catch (RemoteException e) {
                    Log.e(TAG,"Remote Exception while init ISatCRController " + e);
                }

            } else {
                Log.i(TAG, "SatCRController is already initialized");
            }
        }
    }

    /**
     * Returns nothing, so a save that fails remotely or runs before init() shows up only in the
     * log.
     */
    public void save(){
        if(mSatCRController != null)
        {
            try {
                mSatCRController.save();
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while save ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
     }
    /**
     * Returns false both when SatCR is disabled and when its state could not be read at all.
     */
    public boolean isSatCREnabled()
    {
        boolean result = false;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.isSatCREnabled();
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while isSatCREnabled ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }
    /**
     * Returns null before init() or after a remote failure, so callers must check for null before
     * indexing the array.
     */
    public  int[] getSatCRUserBandFrequencies(){
        int[] result = null;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.getSatCRUserBandFrequencies();
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while getSatCRUserBandFrequencies ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }
    /**
     * lnbType is passed straight through, and the same null fallback as in
     * getSatCRUserBandFrequencies applies.
     */
    public int[] getSupportedSatCRModes(int lnbType){
        int[] result = null;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.getSupportedSatCRModes(lnbType);
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while getSupportedSatCRModes ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }
    /**
     * Falls back to 4, not to 0 or -1, when the mode cannot be read; callers cannot tell that
     * fallback apart from a real mode 4.
     */
    public int getSatCRMode(){
        int result = 4;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.getSatCRMode();
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while setTunerUserBandIndex ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }

    /**
     * Sends the enable flag, the user-band frequencies and the mode in one remote call. A false
     * result means either that the remote side refused or that the call never happened.
     */
    public boolean configure(boolean enableSatCR, int[] userBandFrequencies, int nSatCRMode){
        boolean result = false;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.configure(enableSatCR, userBandFrequencies, nSatCRMode);
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while configure ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }

    /**
     * -1 is the fallback when no index could be read, either before init() or after a remote
     * failure.
     */
    public int getTunerUserBandIndex(int lnbIndex){
        int result = -1;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.getTunerUserBandIndex(lnbIndex);
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while getTunerUserBandIndex ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }

    /**
     * Returns false on the fallback paths as well as when the remote side refuses the change.
     */
    public boolean setTunerUserBandIndex(int lnbType, int userBandIndex){
        boolean result = false;

        if(mSatCRController != null)
        {
            try {
                result = mSatCRController.setTunerUserBandIndex(lnbType, userBandIndex);
            } catch (RemoteException e) {
                Log.e(TAG,"Remote Exception while setTunerUserBandIndex ISatCRController " + e);
            }
        }
        else{
            Log.e(TAG, "SatCRController have not been initialized ");
        }
        return result;
    }
}
