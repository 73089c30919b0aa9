/*
 * Entry point for registering CI listeners: the add and remove calls forward to static methods of
 * CIManagerCallback and use no state of the instance they are called on. It also implements
 * Parcelable with two integer fields named like those of ModuleEvent. getInstance creates a new
 * object on every call rather than sharing one.
 */
package com.obteria.amw.dvbci;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.impl.CIManagerCallback;

public final class CIManager implements Parcelable {

    public static final String OBTERIA = "OBTERIA_CI";
    private static final String TAG = "CIManagerEM";

    private int infoInOut;
    private int slotIndex;

    protected CIManager() {
    }

    protected CIManager(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads infoInOut and then slotIndex as two ints, the same order ModuleEvent uses for its
     * fields.
     */
    public void readFromParcel(Parcel in) {
        infoInOut = in.readInt();
        slotIndex = in.readInt();
    }

    public static CIManager getInstance() {
        return new CIManager();
    }

    public String toString(){
        return super.toString() +
                ", type=Module" +
                ", InfoInOut:" + infoInOut +
                ", Slot:" + slotIndex;
    }

    public static final Creator<CIManager> CREATOR = new Creator<CIManager>() {
        @Override
        public CIManager createFromParcel(Parcel in) {
            return new CIManager(in);
        }

        @Override
        public CIManager[] newArray(int size) {
            return new CIManager[size];
        }
    };


    public void addAppInfoListener(AppInfoListener listener) {
        // The one-argument overloads pass false for isDeffered; the two-argument overloads let the
        // caller choose.
        CIManagerCallback.addAppInfoListener(listener, false);
    }

    public void addAppInfoListener(AppInfoListener listener,boolean isDeffered) {
        CIManagerCallback.addAppInfoListener(listener, isDeffered);
    }

    public void addModuleListener(ModuleListener listener) {
        CIManagerCallback.addModuleListener(listener, false);
    }

    public void addModuleListener(ModuleListener listener,boolean isDeffered) {
        CIManagerCallback.addModuleListener(listener, isDeffered);
    }

    public void removeAppInfoListener(AppInfoListener listener){
        // Removal is forwarded the same way and takes no deferred flag.
        CIManagerCallback.removeAppInfoListener(listener);
    }
    public void removeModuleListener(ModuleListener listener){
        CIManagerCallback.removeModuleListener(listener);
    }
}
