/*
 * Holds one signal monitoring event (tuner id, tuner owner usage, request id, event type, tune
 * status and satellite or terrestrial signal information) and carries it between processes as a
 * Parcelable. An instance is built either from those values, as SignalMonitoringManagerImpl does
 * when it reports stopped monitoring, or rebuilt from a Parcel through CREATOR, which calls the
 * private readFromParcel. The typed wrapper events in this package forward their getters to such
 * an instance. writeToParcel and readFromParcel share one fixed field order, and both must keep
 * it.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SignalInformation;
import com.obteria.amw.scan.SignalMonitoringEvent;

/**
 * Internal SignalMonitoringEvent implementation
 */
public class SignalMonitoringEventImpl implements SignalMonitoringEvent, Parcelable {

    private static final String TAG = "SignalMonitoringEventImpl";
    /**
     * Receives the tunerId constructor argument and is what getTunerId returns.
     */
    private int _demuxId;
    private int _tunerOwnerUsage;
    /**
     * Either signal information field may be null; dispatchSignalLost in
     * SignalMonitoringManagerImpl passes null for both.
     */
    private SatelliteSignalInformationImpl satelliteSignalInformation;
    private TerrestrialSignalInformationImpl terrestrialSignalInformation;
    private int _requestId;
    private int _eventType;
    private int _tuneStatus;

    /**
     * Creates a {@link SignalMonitoringEvent} implementation for the given parameters,
     * either the {@link SignalInformation} or one of the {@link SignalMonitoringTuningEvent}
     *
     * @param tunerId identifier for the tuner that generated this event
     *
     * @param tunerOwnerUsage encapsulates what the tuner was used for when it generated the event
     *
     * @param satelliteSignalInformation
     *
     * @param terrestrialSignalInformation
     *
     * @param signalMonitoringRequest identifier for the monitoring request; used in case the receiver had
     *                                multiple monitoring requests working at the same time
     *
     * @param eventType
     *
     * @param tuneStatus
     */
    public SignalMonitoringEventImpl(int tunerId,
                                     int tunerOwnerUsage,
                                     SatelliteSignalInformationImpl satelliteSignalInformation,
                                     TerrestrialSignalInformationImpl terrestrialSignalInformation,
                                     int signalMonitoringRequest,
                                     int eventType, int tuneStatus) {
        this._demuxId = tunerId;
        this._tunerOwnerUsage = tunerOwnerUsage;
        this.satelliteSignalInformation = satelliteSignalInformation;
        this.terrestrialSignalInformation = terrestrialSignalInformation;
        this._requestId = signalMonitoringRequest;
        this._eventType = eventType;
        this._tuneStatus = tuneStatus;
    }

    /**
     * Creates a SignalMonitoringEventImpl from a parcelable
     *
     * @param in the parcelable
     */
    SignalMonitoringEventImpl(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int getTunerId() {
        return _demuxId;
    }

    @Override
    public int getTunerOwnerUsage() {
        return _tunerOwnerUsage;
    }

    @Override
    public SignalInformation getSignalInformation() {
        // Satellite information wins when both are set; otherwise the terrestrial one is returned,
        // which is null when neither was given.
        return satelliteSignalInformation == null ? terrestrialSignalInformation : satelliteSignalInformation;
    }

    @Override
    public int getSignalMonitoringRequest() {
        return _requestId;
    }

    @Override
    public int getEventType() {
        return _eventType;
    }

    public int getTuneStatus() {
        return _tuneStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel exactly, with the satellite parcelable third
        // and the terrestrial one last. A Parcel is read in sequence, so a change on one side
        // alone shifts every value after it.
        dest.writeInt(_demuxId);
        dest.writeInt(_tunerOwnerUsage);
        dest.writeParcelable(satelliteSignalInformation, flags);
        dest.writeInt(_requestId);
        dest.writeInt(_eventType);
        dest.writeInt(_tuneStatus);
        dest.writeParcelable(terrestrialSignalInformation, flags);
    }

    private void readFromParcel(Parcel src) {
        _demuxId = src.readInt();
        _tunerOwnerUsage = src.readInt();
        // Each nested parcelable is read with its own class's loader so it can be instantiated,
        // and a null written by writeParcelable reads back as null.
        satelliteSignalInformation = src.readParcelable(SatelliteSignalInformationImpl.class.getClassLoader());
        _requestId = src.readInt();
        _eventType = src.readInt();
        _tuneStatus = src.readInt();
        terrestrialSignalInformation = src.readParcelable(TerrestrialSignalInformationImpl.class.getClassLoader());
    }

    public int describeContents(){
        return 0;
    }

    @Override
    public String toString() {
        // Tuner owner usage and tune status are left out of the text, and each signal information
        // block appears only when it is non-null.
        StringBuffer sb = new StringBuffer(getClass().getName());
        if (satelliteSignalInformation != null) {
            sb.append("[satelliteSignalInformation = ").append(satelliteSignalInformation).append(']');
        }

        if (terrestrialSignalInformation != null) {
            sb.append("[terrestrialSignalInformation = ").append(terrestrialSignalInformation).append(']');
        }


        sb.append("; [request = ").append(_requestId).append(']');
        sb.append("; [event type = ").append(_eventType).append(']');
        sb.append("; [tunerId = ").append(_demuxId).append(']');

        return sb.toString();
    }

    public static final Parcelable.Creator<SignalMonitoringEventImpl> CREATOR
            = new Parcelable.Creator<SignalMonitoringEventImpl>() {
        public SignalMonitoringEventImpl createFromParcel(Parcel in) {
            // If reading the parcel throws, the error is logged and null is returned instead of an
            // event, so callers of createFromParcel must handle null.
            SignalMonitoringEventImpl e = null;
            try {
                e = new SignalMonitoringEventImpl(in);
            } catch (Exception ex) {
                Log.e(TAG, "Exception creating SignalMonitoringEventImpl from parcel", ex);
            }

            return e;
        }

        public SignalMonitoringEventImpl[] newArray(int size) {
            return new SignalMonitoringEventImpl[size];
        }
    };
}
