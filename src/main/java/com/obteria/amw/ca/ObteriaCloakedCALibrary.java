/*
 * Describes one CA library (secure type, build info, version, operator infos and a string
 * capabilities map) and carries that description across processes as a Parcelable. Listener add
 * and remove calls are passed straight to static CAManagerCallBack methods, so registrations are
 * not kept on this object. Remote commands go through the proxy from
 * CAManagerCallBack.getService(), which is checked for null first; a RemoteException is logged and
 * not rethrown. writeToParcel and readFromParcel must keep the same field order, and the
 * capabilities map crosses as a Bundle converted by Utils.
 */
package com.obteria.amw.ca;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.obteria.amw.ca.fsu.FSUListener;
import com.obteria.amw.ca.fsu.FSUSession;
import com.obteria.amw.impl.CAManagerCallBack;
import com.obteria.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * An <code>ObteriaCloakedCALibrary</code> contains API commands and listeners that may be executed on one or more Cloaked CA
 * systems of the device.
 */
public class ObteriaCloakedCALibrary implements Parcelable {

    static final String TAG = "ObteriaCloakedCALibrary";

    /**
     * Public API calls are traced at verbose level under this separate tag, while internal
     * diagnostics and errors use TAG, so the two streams can be filtered apart.
     */
    static final String TAG_API = "ObteriaCloakedCALibraryApi";

    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCALibrary} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCALibrary> CREATOR = new Creator<ObteriaCloakedCALibrary>() {
        // Any exception thrown while unmarshalling is logged and turned into a null result instead
        // of being thrown, so code that reads these objects must cope with a null entry.
        public ObteriaCloakedCALibrary createFromParcel(Parcel source) {
            try {
                return new ObteriaCloakedCALibrary(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        public ObteriaCloakedCALibrary[] newArray(int size) {
            return new ObteriaCloakedCALibrary[size];
        }
    };

    /**
     * The public constructor replaces this empty map with the caller's map reference, so it can be
     * null and later changes by the caller show through getCapabilities.
     */
    private Map<String, String> capabilities = new HashMap<String, String>();

    private ObteriaCloakedCAType secureType;
    private String buildInfo;
    private String version;

    private ObteriaCloakedCAOperatorInfo[] operatorInfo;
    /**
     * Holds the Bundle form of the capabilities map, and is rebuilt on every write and every read.
     */
    private Bundle mapBufferForParcel;

    private ObteriaCloakedCALibrary(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Operator infos are not set here and stay null until setOperatorInfos is called or a parcel
     * supplies them.
     */
    public ObteriaCloakedCALibrary(ObteriaCloakedCAType secureType, String buildInfo, String version, Map<String, String> diagnostics) {
        this.secureType = secureType;
        this.buildInfo = buildInfo;
        this.version = version;
        this.capabilities = diagnostics;
    }

    public String getName() {
        Log.v(TAG_API, "getName()");
        return "Obteria Cloaked CA";
    }

    /**
     * The listener is handed to a static registry in CAManagerCallBack, so it stays registered
     * independently of this library instance until removeServiceListener is called.
     */
    public void addServiceListener(short[] caSystemIDs, ObteriaCloakedCAServiceListener listener) {
        Log.v(TAG_API, "addServiceListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        CAManagerCallBack.addObteriaCloakedCAServiceListener(caSystemIDs, listener);
    }

    public void removeServiceListener(ObteriaCloakedCAServiceListener listener) {
        Log.v(TAG_API, "removeServiceListener(listener=" + listener + ")");
        CAManagerCallBack.removeObteriaCloakedCAServiceListener(listener);
    }

    public void addECMEMMCountListener(int[] caSystemIDs, ObteriaCloakedCAECMEMMCountListener listener) {
        Log.v(TAG_API, "addECMEMMCountListener(caSystemIDs=" + caSystemIDs + ", listener=" + listener + ")");
        CAManagerCallBack.addECMEMMCountListener(listener);
    }

    public void addECMEMMCountListener(ObteriaCloakedCAECMEMMCountListener listener) {
        Log.v(TAG_API, "addECMEMMCountListener(listener=" + listener + ")");
        CAManagerCallBack.addECMEMMCountListener(listener);
    }

    public void removeECMEMMCountListener(ObteriaCloakedCAECMEMMCountListener listener) {
        Log.v(TAG_API, "removeECMEMMCountListener(listener=" + listener + ")");
        CAManagerCallBack.removeECMEMMCountListener(listener);
    }

    public void addIFCPListener(IFCPListener listener) {
        Log.v(TAG_API, "addIFCPListener(listener=" + listener + ")");
        CAManagerCallBack.addIFCPListener(listener);
    }

    public void removeIFCPListener(IFCPListener listener) {
        Log.v(TAG_API, "removeIFCPListener(listener=" + listener + ")");
        CAManagerCallBack.removeIFCPListener(listener);
    }

    public void setFSUCASystemId(int operatorCaSystemId) {
        Log.v(TAG_API, "setFSUCASystemId(operatorCaSystemId=" + operatorCaSystemId + ")");
        Log.d(TAG, "Setting FSU CA System ID : " + operatorCaSystemId);
        // The proxy is fetched twice, once for the null check and once for the call. When it is
        // missing, the request is only logged, so the caller cannot tell whether the ID reached
        // the service.
        if (CAManagerCallBack.getService() != null) {
            try {
                CAManagerCallBack.getService().setFSUCASystemId(operatorCaSystemId);
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception while setFSUCASystemId " + e);
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");
        }
    }

    public void addFSUListener(FSUListener listener) {
        Log.v(TAG_API, "addFSUListener(listener=" + listener + ")");
        CAManagerCallBack.addFSUListener(listener);
    }

    public void removeFSUListener(FSUListener listener) {
        Log.v(TAG_API, "removeFSUListener(listener=" + listener + ")");
        CAManagerCallBack.removeFSUListener(listener);
    }

    public void cancelFSU(FSUSession fsuSession) {
        Log.v(TAG_API, "cancelFSU(fsuSession=" + fsuSession + ")");
        // A null session fails fast here before any remote call. Only the session ID crosses to
        // the service, not the session object.
        if (fsuSession == null) {
            throw new NullPointerException("Can't cancel a null FSU Session.");
        }
        Log.d(TAG, "Cancelling FSU Session : " + fsuSession.toString());
        if (CAManagerCallBack.getService() != null) {
            try {
                CAManagerCallBack.getService().cancelFSU(fsuSession.getSessionID());
            } catch (RemoteException e) {
                Log.d(TAG, "Remote exception while cancelFSU " + e);
            }
        } else {
            Log.e(TAG, " CA Manager Service proxy not found.");
        }
    }

    public Map<String, String> getCapabilities() {
        Log.v(TAG_API, "getCapabilities()");
        return capabilities;
    }

    public ObteriaCloakedCAOperatorInfo[] getOperatorInfos() {
        Log.v(TAG_API, "getOperatorInfos()");
        // Returns the stored array itself, so changes to its elements affect this object; it is
        // null until set or when the parcel carried none.
        return operatorInfo;
    }

    public void setOperatorInfos(ObteriaCloakedCAOperatorInfo[] operatorInfo) {
        Log.v(TAG_API, "setOperatorInfos(operatorInfo=" + operatorInfo + ")");
        this.operatorInfo = operatorInfo;
    }

    public ObteriaCloakedCAType getSecureType() {
        Log.v(TAG_API, "getSecureType()");
        return secureType;
    }

    public ObteriaCloakedCAService[] getServices() {
        Log.v(TAG_API, "getServices()");
        // An empty array is returned instead of null when the proxy is missing or the remote call
        // fails. Callers therefore cannot tell "no services" apart from "service unreachable".
        if (CAManagerCallBack.getService() == null) {
            Log.e(TAG, " CA Manager Service proxy not found.");
            return new ObteriaCloakedCAService[0];
        }
        try {
            return CAManagerCallBack.getService().getObteriaCloakedCAServices();
        } catch (RemoteException e) {
            Log.e(TAG, "Exception while calling getServices", e);
            return new ObteriaCloakedCAService[0];
        }
    }

    /**
     * Returns more detailed build version information about the CAS library.
     * @return String build information.
     */
    public String getBuildInformation() {
        Log.v(TAG_API, "getBuildInformation()");
        return buildInfo;
    }

    /**
     * Returns the CAS version information.
     * @return String version.
     */
    public String getVersion() {
        Log.v(TAG_API, "getVersion()");
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly: type, build info, version, operator
        // array, capabilities bundle. Reordering one side would misread every later field.
        dest.writeParcelable(secureType, flags);
        dest.writeString(buildInfo);
        dest.writeString(version);
        // A null operator array is written as a null typed array, and createTypedArray on the
        // reading side gives back null for it.
        dest.writeTypedArray(operatorInfo, flags);
        // The map is converted to a Bundle because a Parcel has no direct Map<String, String>
        // writer here; the result is also kept in mapBufferForParcel.
        mapBufferForParcel = Utils.mapToBundle(capabilities);
        dest.writeBundle(mapBufferForParcel);
    }

    private void readFromParcel(Parcel source) {
        // The class loader of ObteriaCloakedCAType is passed so the framework can find that class
        // when unmarshalling.
        secureType = source.readParcelable(ObteriaCloakedCAType.class.getClassLoader());
        buildInfo = source.readString();
        version = source.readString();
        // Each element is rebuilt through its own CREATOR, which yields null for an element whose
        // unmarshalling fails.
        operatorInfo = source.createTypedArray(ObteriaCloakedCAOperatorInfo.CREATOR);
        mapBufferForParcel = source.readBundle();
        Log.e(TAG, "mapBufferForParcel " + mapBufferForParcel.toString());
        // Replaces the field's initial empty map with the map rebuilt from the received Bundle, so
        // reading fully overwrites what the constructor set.
        capabilities = Utils.bundleToMap(mapBufferForParcel);
    }
}
