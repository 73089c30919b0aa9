package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.impl.CAManagerCallBack;

import java.util.Objects;

/**
 * Represents a service on the device, defined by the service ID. A {@link ObteriaCloakedCALibrary} may have zero or more services.
 * An instance of {@link ObteriaCloakedCAService} may be obtained by calling the {@link ObteriaCloakedCALibrary#getServices} method.
 * It is possible to check the CAS status of the service by calling {@link #getStatus()}. In order to start and stop monitoring of
 * the service, it is possible to call the {@link #addMonitoringListener} and {@link #removeMonitoringListener} methods respectively,
 * indicating the {@link ObteriaCloakedCAECMEMMMonitoringListener} to be used to deliver the ECM/EMM events.
 */

public final class ObteriaCloakedCAService extends CAService {

    static final String TAG = "ObteriaCloakedCAService";
    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCAService} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCAService> CREATOR = new Creator<ObteriaCloakedCAService>() {
        @Override
        public ObteriaCloakedCAService createFromParcel(Parcel source) {
            try {
                return new ObteriaCloakedCAService(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        @Override
        public ObteriaCloakedCAService[] newArray(int size) {
            return new ObteriaCloakedCAService[size];
        }
    };
    // The service ID
    private final int id;
    // The service type
    private final ObteriaServiceType type;
    //The Service handle
    private final int handle;
    // Indicates if the service is enabled
    private final boolean isEnabled;
    // The current status of the service
    private final ObteriaCloakedCAServiceStatus iccaservicestatus;

    /**
     * The base CAService is built from the given service; the remaining fields are final and fixed
     * at construction.
     */
    public ObteriaCloakedCAService(int id, int handle, ObteriaServiceType type, boolean isEnabled, ObteriaCloakedCAServiceStatus iccaservicestatus, CAService service) {
        super(service);
        this.id = id;
        this.type = type;
        this.handle = handle;
        this.iccaservicestatus = iccaservicestatus;
        this.isEnabled = isEnabled;
    }

    private ObteriaCloakedCAService(Parcel parcel) {
        // The base class reads first, matching writeToParcel; after that come status, type, id,
        // handle and the enabled flag, in that order.
        super(parcel);
        iccaservicestatus = parcel.readParcelable(ObteriaCloakedCAServiceStatus.class.getClassLoader());
        type = parcel.readParcelable(ObteriaServiceType.class.getClassLoader());
        id = parcel.readInt();
        handle = parcel.readInt();
        // Only exactly 1 reads as enabled; writeToParcel writes 1 or 0.
        isEnabled = parcel.readInt() == 1;
    }

    /**
     * Gets the last known status for the service with this service ID.
     *
     * @return the {@link ObteriaCloakedCAServiceStatus}.
     */
    public ObteriaCloakedCAServiceStatus getStatus() {
        return iccaservicestatus;
    }

    /**
     * Starts the ECM/EMM monitoring of this service, if the service is enabled.
     *
     * @param cas_system_ids CA system IDs to monitor
     * @param listener listener receiving the ECM/EMM events
     */
    public void addMonitoringListener(int[] cas_system_ids,ObteriaCloakedCAECMEMMMonitoringListener listener) {
        // isEnabled is captured at construction, so a disabled instance never registers a
        // listener, even if the service is enabled later; get a fresh instance first.
        if(isEnabled) {
            CAManagerCallBack.addMonitoringListener(this,cas_system_ids, listener);
        }else {
            Log.d(TAG, "Don't start monitoring on disabled service");
        }
    }

    /**
     * Removes a specific ECM or EMM callback.
     * Stops the monitoring of this service.
     * @param listener listener to remove
     */
    public void removeMonitoringListener(ObteriaCloakedCAECMEMMMonitoringListener listener) {
        // Removal goes ahead whether or not the service is enabled.
        CAManagerCallBack.removeMonitoringListener(this, listener);
    }

    /**
     * Returns the service type.
     */
    public ObteriaServiceType getType() {
        return type;
    }

    /**
     * Returns the service handle.
     */
    public int getHandle() {
        return handle;
    }

    /**
     * Returns the service ID.
     */
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObteriaCloakedCAService that = (ObteriaCloakedCAService) o;
        // Equality uses only id and type; two instances with a different handle, status or enabled
        // flag still compare equal.
        return id == that.id &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals() compares, keeping equal objects in the same hash
        // bucket.
        return Objects.hash(id, type);
    }

    @Override
    public String toString() {
        return "ObteriaCloakedCAService{" +
                "id=" + id +
                ", type=" + type +
                ", isEnabled=" + isEnabled +
                ", handle=" + handle +
                '}';
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(iccaservicestatus, flags);
        dest.writeParcelable(type, flags);
        dest.writeInt(id);
        dest.writeInt(handle);
        dest.writeInt(isEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
