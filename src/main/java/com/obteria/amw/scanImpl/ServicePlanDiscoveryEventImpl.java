/*
 * Carries one service plan discovery event: an event type plus optional payloads such as a result,
 * added, updated, removed and found services, transport streams, a transponder, a lock status, two
 * ids, satellite transponder parameters and a reachability flag. Only the event type is set at
 * construction; every other field is filled through setters and otherwise stays null, 0 or false.
 * writeToParcel and readFromParcel handle the fields in one fixed order, and each nested object or
 * array is rebuilt by its own CREATOR on the reading side. Nothing here checks which fields are
 * meaningful for a given event type.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryResult;

import java.util.Arrays;

public class ServicePlanDiscoveryEventImpl implements ServicePlanDiscoveryEvent, Parcelable {

    /**
     * Exceptions while reading, including a failed cast of a nested object, are logged and turn
     * into a null event, so receivers must handle null.
     */
    public static final Creator<ServicePlanDiscoveryEventImpl> CREATOR = new Creator<ServicePlanDiscoveryEventImpl>() {
        @Override
        public ServicePlanDiscoveryEventImpl createFromParcel(Parcel in) {
            try {
                return new ServicePlanDiscoveryEventImpl(in);
            } catch (Exception e) {
                // TAG is declared further down, but it is a static final String constant, so it is
                // available inside this method.
                Log.e(TAG, "Exception creating ServicePlanDiscoveryEventImpl from parcel", e);
            }
            return null;
        }

        @Override
        public ServicePlanDiscoveryEventImpl[] newArray(int size) {
            return new ServicePlanDiscoveryEventImpl[size];
        }
    };

    private static final String TAG = "SPlanDiscoveryEvent";

    /**
     * Holds the type code given by the creator; the getters for other fields return whatever was
     * set, with no check against this type.
     */
    private int eventType;
    private ServicePlanDiscoveryResultImpl result;
    /**
     * Array fields may be null; writeTypedArray and createTypedArray keep null distinct from an
     * empty array across a parcel round trip.
     */
    private ServiceImpl addedServices[];
    private ServiceImpl updatedServices[];
    private ServiceImpl removedServices[];
    private TransportStreamImpl transportStream;
    private ServiceImpl[] foundServices;
    private TransponderImpl transponder;
    private int lockStatus;
    private TransportStreamImpl[] transportStreamsFound;
    private int onId;
    private int tsId;
    private SatelliteTransponderParametersImpl satelliteTransponderParameters;
    /**
     * Sent through the parcel as a single byte rather than as a boolean.
     */
    private boolean isHomeTpReachable;

    /**
     * Leaves every payload field at its default of null, 0 or false; the fields relevant to the
     * event are filled with setters afterwards.
     */
    public ServicePlanDiscoveryEventImpl(int eventType) {
        this.eventType = eventType;
    }

    ServicePlanDiscoveryEventImpl(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    /**
     * Reads fourteen values in the exact order writeToParcel writes them. Any change in order
     * shifts every later value, and a later cast can then throw ClassCastException, which CREATOR
     * turns into a null event.
     */
    public void readFromParcel(Parcel in) {
        eventType = in.readInt();
        // The class loader of the ServicePlanDiscoveryResult type is used to find the parceled
        // class; the value is then cast to ServicePlanDiscoveryResultImpl, so a value of any other
        // class fails the cast.
        result = (ServicePlanDiscoveryResultImpl) in.readParcelable(ServicePlanDiscoveryResult.class.getClassLoader());
        addedServices = in.createTypedArray(ServiceImpl.CREATOR);
        updatedServices = in.createTypedArray(ServiceImpl.CREATOR);
        removedServices = in.createTypedArray(ServiceImpl.CREATOR);
        transportStream = (TransportStreamImpl) in.readParcelable(TransportStreamImpl.class.getClassLoader());
        foundServices = in.createTypedArray(ServiceImpl.CREATOR);
        transponder = (TransponderImpl) in.readParcelable(TransponderImpl.class.getClassLoader());
        lockStatus = in.readInt();
        transportStreamsFound = in.createTypedArray(TransportStreamImpl.CREATOR);
        onId = in.readInt();
        tsId = in.readInt();
        satelliteTransponderParameters = (SatelliteTransponderParametersImpl) in.readParcelable(SatelliteTransponderParametersImpl.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isHomeTpReachable = in.readByte() != 0;
    }

    /**
     * Single nested objects are written with their class name so readParcelable can find their
     * CREATOR. Typed arrays carry only a length and element data, which is why readFromParcel
     * names the CREATOR for each array explicitly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeParcelable(result, flags);
        dest.writeTypedArray(addedServices, flags);
        dest.writeTypedArray(updatedServices, flags);
        dest.writeTypedArray(removedServices, flags);
        dest.writeParcelable(transportStream, flags);
        dest.writeTypedArray(foundServices, flags);
        dest.writeParcelable(transponder, flags);
        dest.writeInt(lockStatus);
        dest.writeTypedArray(transportStreamsFound, flags);
        dest.writeInt(onId);
        dest.writeInt(tsId);
        dest.writeParcelable(satelliteTransponderParameters, flags);
        dest.writeByte((byte) (isHomeTpReachable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters hand back the stored references directly, so callers share the same arrays and
     * objects as the event.
     */
    public ServicePlanDiscoveryResultImpl getResult() {
        return result;
    }

    public ServiceImpl[] getAddedServices() {
        return addedServices;
    }

    public ServiceImpl[] getUpdatedServices() {
        return updatedServices;
    }

    public ServiceImpl[] getRemovedServices() {
        return removedServices;
    }

    public TransportStreamImpl getTransportStream() {
        return transportStream;
    }

    public TransponderImpl getTransponder() {
        return transponder;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public TransportStreamImpl[] getTransportStreamsFound() {
        return transportStreamsFound;
    }

    public ServiceImpl[] getFoundServices() {
        return foundServices;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setResult(ServicePlanDiscoveryResultImpl result) {
        this.result = result;
    }

    public void setAddedServices(ServiceImpl[] addedServices) {
        this.addedServices = addedServices;
    }

    public void setUpdatedServices(ServiceImpl[] updatedServices) {
        this.updatedServices = updatedServices;
    }

    public void setRemovedServices(ServiceImpl[] removedServices) {
        this.removedServices = removedServices;
    }

    public void setTransportStream(TransportStreamImpl transportStream) {
        this.transportStream = transportStream;
    }

    public void setFoundServices(ServiceImpl[] foundServices) {
        this.foundServices = foundServices;
    }

    public void setTransponder(TransponderImpl transponder) {
        this.transponder = transponder;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setTransportStreamsFound(TransportStreamImpl[] foundTs) {
        this.transportStreamsFound = foundTs;
    }

    public int getOnId() {
        return onId;
    }

    public void setOnId(int onId) {
        this.onId = onId;
    }

    public int getTsId() {
        return tsId;
    }

    public void setTsId(int tsId) {
        this.tsId = tsId;
    }

    public SatelliteTransponderParametersImpl getSatelliteTransponderParameters() {
        return satelliteTransponderParameters;
    }

    /**
     * Arrays.toString prints each element through its own toString and prints null for an unset
     * array.
     */
    @Override
    public String toString() {
        return "ServicePlanDiscoveryEventImpl{" +
                "eventType=" + eventType +
                ", result=" + result +
                ", addedServices=" + Arrays.toString(addedServices) +
                ", updatedServices=" + Arrays.toString(updatedServices) +
                ", removedServices=" + Arrays.toString(removedServices) +
                ", transportStream=" + transportStream +
                ", foundServices=" + Arrays.toString(foundServices) +
                ", transponder=" + transponder +
                ", lockStatus=" + lockStatus +
                ", transportStreamsFound=" + Arrays.toString(transportStreamsFound) +
                ", onId=" + onId +
                ", tsId=" + tsId +
                ", satelliteTransponderParameters=" + satelliteTransponderParameters +
                ", isHomeTpReachable=" + isHomeTpReachable +
                '}';
    }

    public void setSatelliteTransponderParameters(SatelliteTransponderParametersImpl satelliteTransponderParameters) {
        this.satelliteTransponderParameters = satelliteTransponderParameters;
    }

    public boolean isHomeTpReachable() {
        return isHomeTpReachable;
    }

    /**
     * Sets the flag that writeToParcel stores as one byte and readFromParcel turns back into a
     * boolean.
     */
    public void setHomeTpReachable(boolean homeTpReachable) {
        this.isHomeTpReachable = homeTpReachable;
    }
}
