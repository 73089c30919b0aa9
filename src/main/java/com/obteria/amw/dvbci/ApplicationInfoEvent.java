/*
 * Parcelable value holding an application-information event: a type code, two manufacturer
 * integers and an entry-menu string. It travels through ICIManagerCallback, whose proxy writes it
 * with writeToParcel and whose stub rebuilds it through CREATOR, so both sides depend on the same
 * field order.
 */
package com.obteria.amw.dvbci;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationInfoEvent implements Parcelable {

    /** Info from application information menu. */
    /** EN50221 Application type */
    public int type;
    /** Application Manufacturer */
    public int appInfoManufacturerApp;
    /** Report manufacturer code */
    public int appInfoManufacturerCode;
    /** application entry menu */
    public String appInfoEntryMenu;

    /**
     * Event type of application event.
     * @see #ApplicationInfoEvent(int, int, int, String)
     */
    public static final int TYPE_MENUNAME = 0;

    /**
     * The manufacturerCode argument is stored in appInfoManufacturerCode; no value is checked, and
     * a null entry name is accepted since Parcel.writeString handles null.
     */
    public ApplicationInfoEvent(int type, int appInfoManufacturerApp, int manufacturerCode, String AppEntryName) {
        this.type = type;
        this.appInfoManufacturerApp = appInfoManufacturerApp;
        this.appInfoManufacturerCode = manufacturerCode;
        this.appInfoEntryMenu = AppEntryName;
    }

    /**
     * Reads three ints then the string, exactly the order writeToParcel writes them; changing one
     * side without the other shifts every following field.
     */
    protected ApplicationInfoEvent(Parcel in) {
        type = in.readInt();
        appInfoManufacturerApp = in.readInt();
        appInfoManufacturerCode = in.readInt();
        appInfoEntryMenu = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(appInfoManufacturerApp);
        dest.writeInt(appInfoManufacturerCode);
        dest.writeString(appInfoEntryMenu);
    }

    public String toString(){
        return super.toString() +
                ", type=Application" +
                ", App Type:" + type +
                ", app manufacturer:" + appInfoManufacturerApp +
                ", manufaturer code:" + appInfoManufacturerCode +
                ", app entry menu string:" + appInfoEntryMenu;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    /**
     * ICIManagerCallback.Stub uses this to rebuild the event after it has read the nonzero
     * presence flag.
     */
    public static final Creator<ApplicationInfoEvent> CREATOR = new Creator<ApplicationInfoEvent>() {
        @Override
        public ApplicationInfoEvent createFromParcel(Parcel in) {
            return new ApplicationInfoEvent(in);
        }

        @Override
        public ApplicationInfoEvent[] newArray(int size) {
            return new ApplicationInfoEvent[size];
        }
    };
}
