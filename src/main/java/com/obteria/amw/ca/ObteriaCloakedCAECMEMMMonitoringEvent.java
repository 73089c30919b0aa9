/*
 * Event that pairs a CA service with a CA system id and a monitoring text, and is passed between
 * processes as a Parcelable. writeToParcel and readFromParcel move the service, the id and the
 * text in that order. The service is rebuilt through ObteriaCloakedCAService's class loader.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ObteriaCloakedCAECMEMMMonitoringEvent implements Parcelable {
    /**
     * A decoding failure is logged and yields null instead of an exception.
     */
    public static final Parcelable.Creator<ObteriaCloakedCAECMEMMMonitoringEvent> CREATOR = new Parcelable.Creator<ObteriaCloakedCAECMEMMMonitoringEvent>() {
        @Override
        public ObteriaCloakedCAECMEMMMonitoringEvent createFromParcel(Parcel parcel) {
            try {
                return new ObteriaCloakedCAECMEMMMonitoringEvent(parcel);
            } catch (Exception e) {
                Log.e("ObteriaCloakedCAECMEMMMonitoringEvent", "Exception creating ObteriaCloakedCAECMEMMMonitoringEvent from parcel", e);
                return null;
            }
        }

        @Override
        public ObteriaCloakedCAECMEMMMonitoringEvent[] newArray(int i) {
            return new ObteriaCloakedCAECMEMMMonitoringEvent[i];
        }
    };
    static final String TAG = "ObteriaCloakedCAECMEMMMonitoringEvent";
    private int casystemid;
    private ObteriaCloakedCAService obteriaCloakedCAService;
    private String monitoringInfo;

    public ObteriaCloakedCAECMEMMMonitoringEvent(ObteriaCloakedCAService obteriaCloakedCAService, int casystemid, String monitoringInfo) {
        // Keeps the service reference as given.
        this.obteriaCloakedCAService = obteriaCloakedCAService;
        this.casystemid = casystemid;
        this.monitoringInfo = monitoringInfo;
    }

    private ObteriaCloakedCAECMEMMMonitoringEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    public ObteriaCloakedCAService getService() {
        return this.obteriaCloakedCAService;
    }

    public int getCASystemId() {
        return this.casystemid;
    }

    public String getMonitoringInfo() {
        return this.monitoringInfo;
    }

    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable stores the class name along with the object so the reader can rebuild
        // it; a null service is written as null and reads back as null.
        parcel.writeParcelable(this.obteriaCloakedCAService, i);
        parcel.writeInt(this.casystemid);
        parcel.writeString(this.monitoringInfo);
    }

    /**
     * The service is shown through its own toString, and the id is printed in decimal.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ObteriaCloakedCAECMEMMMonitoringEvent{");
        sb.append("obteriaCloakedCAService=");
        sb.append(this.obteriaCloakedCAService);
        sb.append(", casystemid=");
        sb.append(this.casystemid);
        sb.append(", monitoringInfo='");
        sb.append(this.monitoringInfo);
        sb.append("'");
        sb.append("}");
        return sb.toString();
    }

    private void readFromParcel(Parcel parcel) {
        // The class loader is passed so that the service class named in the parcel can be found
        // when unparcelling.
        this.obteriaCloakedCAService = (ObteriaCloakedCAService) parcel.readParcelable(ObteriaCloakedCAService.class.getClassLoader());
        this.casystemid = parcel.readInt();
        this.monitoringInfo = parcel.readString();
    }
}
