/*
 * Client entry point for editing the satellite service plan. It builds LNB and transponder
 * parameter objects locally. Satellite and transponder create, update and delete calls go to the
 * scan service obtained from ScanManager. Every service call returns null when the service is
 * missing or the remote call throws, so null means no result was obtained. The three discovery
 * methods hand their arguments to the shared ServicePlanDiscoveryImpl instance instead of calling
 * the service here, and init() installs this class's own shared instance in INST.
 */
package com.obteria.amw.scanImpl;

import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.impl.ScanManager;
import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.SatelliteTransponderParameters;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanDiscoveryRequest;
import com.obteria.amw.scan.ServicePlanRequestResult;

/**
 * SatelliteServicePlanDiscovery implementation class
 *
 * @hide
 */
public class SatelliteServicePlanDiscoveryImpl extends SatelliteServicePlanDiscovery {

    public static final String TAG = "SServicePlanDiscovery";

    /**
     * Package-private; init() creates the shared instance through it.
     */
    SatelliteServicePlanDiscoveryImpl() {
    }

    /**
     * Replaces INST on every call, unlike SatCRControllerImpl.initialize, which keeps an existing
     * instance.
     */
    public static void init(){
        INST = new SatelliteServicePlanDiscoveryImpl();
    }

    /**
     * Only builds a local object; nothing reaches the scan service until the object is passed to
     * createSatellite or updateSatellite.
     */
    public SatLNBParameters createLNBParameters(int LNBType, int LNBPower, int startLowFrequency, int endLowFrequency, int lowLoFrequency,
                                                int startHighFrequency, int endHighFrequency, int highLoFrequency, int _22khz, int DiseqCPort){

        return new SatLNBParametersImpl(LNBType, LNBPower,startLowFrequency, endLowFrequency, lowLoFrequency,
                startHighFrequency, endHighFrequency, highLoFrequency, _22khz, DiseqCPort);
    }

    /**
     * Fills every band edge and LO frequency with the universal defaults, for example a low band
     * from 10700000 to 11700000 with LO 9750000. A C_BAND type still reports C-band low-band
     * values through the getters.
     */
    public SatLNBParameters createLNBParameters(int LNBType, int LNBPower, int _22khz, int DiseqCPort) {
        return createLNBParameters(LNBType, LNBPower, SatLNBParametersImpl.UNIVERSAL_LOW_BAND_START, SatLNBParametersImpl.UNIVERSAL_LOW_BAND_END,
                SatLNBParametersImpl.UNIVERSAL_LOW_LO_FREQ, SatLNBParametersImpl.UNIVERSAL_HIGH_BAND_START,
                SatLNBParametersImpl.UNIVERSAL_HIGH_BAND_END, SatLNBParametersImpl.UNIVERSAL_HIGH_LO_FREQ, _22khz, DiseqCPort);
    }


    /**
     * lnbParams must be a SatLNBParametersImpl, as produced by createLNBParameters; any other
     * subclass fails the cast with a ClassCastException, which is not caught here. The call
     * duration is logged only when the service answers.
     */
    public ServicePlanRequestResult createSatellite(String name, SatLNBParameters lnbParams) {
        Log.d(TAG, "createSatellite called");

        long start = System.currentTimeMillis();
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().createSatellite(name,
                        ((SatLNBParametersImpl)lnbParams));
                long end = System.currentTimeMillis();
                Log.d(TAG, "createSatellite call duration " + (end - start) + " ms ");
                return result;
            } else {
                Log.e(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in createSatellite" + e);
        }

        return null;
    }

    /**
     * Same cast requirement and null fallback as createSatellite, but the call is not timed.
     */
    public ServicePlanRequestResult updateSatellite(long satelliteId, String name, SatLNBParameters lnbParams) {
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().updateSatellite(satelliteId,name,
                        ((SatLNBParametersImpl)lnbParams));
                return result;
            } else {
                Log.e(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in updateSatellite" + e);
        }
        return null;
    }

    /**
     * satelliteId is forwarded unchecked; a null result means no answer was obtained from the
     * service.
     */
    public ServicePlanRequestResult deleteSatellite(long satelliteId) {
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().deleteSatellite(satelliteId);
                return result;
            } else {
                Log.e(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in deleteSatellite" + e);
        }
        return null;
    }

    /**
     * Builds a local parameter object only, handing lnbParams to it as given; nothing is sent to
     * the scan service.
     */
    public SatelliteTransponderParameters createTransponderParameters(
            int fTunerFrequency, int port, int fTunerSymbolrate, int fecRate,
            int modulation, int system, int nRollOff,
            SatLNBParameters lnbParams) {
        return new SatelliteTransponderParametersImpl(
                fTunerFrequency, port, fTunerSymbolrate, fecRate,
                modulation, system, nRollOff, lnbParams);
    }

    /**
     * The values are forwarded in the order the service method takes them. Every value after the
     * id is a plain int, so swapping two arguments would still compile but describe a different
     * transponder.
     */
    public ServicePlanRequestResult createTransponder(long satelliteId,
                                                      int frequency,
                                                      int polarization,
                                                      int bandwidth,
                                                      int fecRate,
                                                      int modulation,
                                                      int system,
                                                      int rolloff) {
        long start = System.currentTimeMillis();
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().createTransponder(satelliteId,
                        frequency, polarization, bandwidth, fecRate, modulation, system, rolloff);
                long end = System.currentTimeMillis();
                Log.d(TAG, "createTransponder call duration " + (end - start) + " ms ");
                return result;

            } else{
                Log.d(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.d(TAG, "RemoteException in createTransponder" + e);
        }
        return null;
    }

    /**
     * Works like createTransponder, but is keyed by transponderId and is not timed.
     */
    public ServicePlanRequestResult updateTransponder(long transponderId,
                                                      int frequency,
                                                      int polarization,
                                                      int bandwidth,
                                                      int fecRate,
                                                      int modulation,
                                                      int system,
                                                      int rolloff) {
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().updateTransponder(transponderId,
                        frequency, polarization, bandwidth, fecRate, modulation, system, rolloff);
                return result;
            } else{
                Log.e(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in updateTransponder" + e);
        }
        return null;
    }

    /**
     * Returns null when the service is absent or the remote call throws.
     */
    public ServicePlanRequestResult deleteTransponder(long transponderId) {
        try {
            if(ScanManager.getScanService()!=null) {
                ServicePlanRequestResult result = ScanManager.getScanService().deleteTransponder(transponderId);
                return result;
            } else {
                Log.e(TAG, "IScanService reference is null");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in deleteTransponder" + e);
        }
        return null;
    }

    /**
     * Relies on ServicePlanDiscovery.getInstance() returning a ServicePlanDiscoveryImpl; if it
     * returns another type, the cast throws a ClassCastException.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverTransponderLocation(SatelliteTransponderParameters tsParams, ServicePlanDiscoveryListener listener){
        return ((ServicePlanDiscoveryImpl) ServicePlanDiscovery.getInstance()).discoverTransponderLocation(tsParams, listener);
    }

    /**
     * maxNITTimeout and the listener are passed unchanged to the shared discovery instance, under
     * the same cast requirement.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverNitLinkageDescriptor(SatelliteTransponderParameters satTransponderParams, int maxNITTimeout , ServicePlanDiscoveryListener listener){
        return ((ServicePlanDiscoveryImpl) ServicePlanDiscovery.getInstance()).discoverNitLinkageDescriptor(satTransponderParams, maxNITTimeout, listener);
    }

    /**
     * Takes the transponder as separate fields rather than a parameter object and forwards them,
     * together with both network ids and the timeout, in the same order.
     */
    @Override
    public ServicePlanDiscoveryRequest discoverNetworkServicePlanWithNitOther(long originalNetworkId, int frequency, int polarization, int bandwidth, int fecRate, int modulation, int system, int rolloff,
                                                                              long nitOthernetworkId, int timeout, ServicePlanDiscoveryListener listener){
        return ((ServicePlanDiscoveryImpl) ServicePlanDiscovery.getInstance()).discoverNetworkServicePlanWithNitOther(
                originalNetworkId, frequency, polarization, bandwidth, fecRate, modulation, system, rolloff,
                nitOthernetworkId, timeout, listener);
    }
}
