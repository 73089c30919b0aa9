/*
 * Wraps one TerrestrialSignalInformationImpl as a signal-monitoring event that can cross processes
 * as a Parcelable. When the event is parcelled, the wrapped object is written as a nested
 * parcelable. When it is read back, that nested object is rebuilt through its own CREATOR.
 */
package com.obteria.amw.scanImpl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.TerrestrialSignalInformation;
import com.obteria.amw.scan.TerrestrialSignalMonitoringEvent;

public class TerrestrialSignalMonitoringEventImpl extends TerrestrialSignalMonitoringEvent implements Parcelable {
    private static final String TAG = "TerrestrialSignalMonitoringEventImpl";
    /**
     * The only state of the event. It is set by the constructor or by readFromParcel, and
     * getSignalInformation returns this same reference.
     */
    private TerrestrialSignalInformationImpl mTerrestrialSignalInformationImpl;

    public TerrestrialSignalMonitoringEventImpl(TerrestrialSignalInformationImpl mTerrestrialSignalInformationImpl) {
        this.mTerrestrialSignalInformationImpl = mTerrestrialSignalInformationImpl;
    }

    public TerrestrialSignalMonitoringEventImpl(Parcel source) {
        // The field is read from the parcel. If the parcel carried no nested object, it stays
        // null.
        readFromParcel(source);
    }

    public static final Creator<TerrestrialSignalMonitoringEventImpl> CREATOR = new Creator<TerrestrialSignalMonitoringEventImpl>() {
        @Override
        public TerrestrialSignalMonitoringEventImpl createFromParcel(Parcel source) {
            try {
                return new TerrestrialSignalMonitoringEventImpl(source);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating TerrestrialSignalMonitoringEventImpl from parcel", e);
                return null;
            }
        }

        @Override
        public TerrestrialSignalMonitoringEventImpl[] newArray(int size) {
            return new TerrestrialSignalMonitoringEventImpl[size];
        }
    };

    @Override
    public TerrestrialSignalInformation getSignalInformation() {
        return mTerrestrialSignalInformationImpl;
    }

    void readFromParcel(Parcel source) {
        // Passing the class loader of TerrestrialSignalInformationImpl lets the nested object's
        // class be found during unparcelling. If that object's CREATOR returns null, the field
        // ends up null.
        mTerrestrialSignalInformationImpl = source.readParcelable(TerrestrialSignalInformationImpl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested object. A null field is written as a null entry,
        // and reading it back restores null.
        dest.writeParcelable(mTerrestrialSignalInformationImpl, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the event adds no file descriptors of its own.
        return 0;
    }

    @Override
    public String toString() {
        return "TerrestrialSignalMonitoringEventImpl{" +
                "mTerrestrialSignalInformationImpl=" + mTerrestrialSignalInformationImpl +
                '}';
    }
}
