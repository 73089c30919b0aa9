/*
 * Parcelable value for a module insertion or removal: infoInOut holds MODULE_IN or MODULE_OUT and
 * slotIndex names the slot. ICIManagerCallback.onModuleEvent marshals it across binder.
 */
package com.obteria.amw.dvbci;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleEvent implements Parcelable {

    /** Info from module management. */
    public int infoInOut;
    /** Slot index 0 = Slot1 */
    public int slotIndex;

    // Module Event Type
    /** Module inserted. */
    public static final int MODULE_IN = 0;
    /** Module removed. */
    public static final int MODULE_OUT = 1;

    /**
     * No range check is made: values other than MODULE_IN and MODULE_OUT, or negative slots, are
     * stored as given.
     */
    public ModuleEvent(int module_in_out, int slot) {
        infoInOut = module_in_out;
        slotIndex = slot;
    }

    /**
     * Reads infoInOut before slotIndex, the order writeToParcel uses; swapping either side would
     * swap the two values.
     */
    protected ModuleEvent(Parcel in) {
        infoInOut = in.readInt();
        slotIndex = in.readInt();
    }

    public String toString(){
        return super.toString() +
                ", type=Module" +
                ", InfoInOut:" + infoInOut +
                ", Slot:" + slotIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(infoInOut);
        dest.writeInt(slotIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModuleEvent> CREATOR = new Creator<ModuleEvent>() {
        @Override
        public ModuleEvent createFromParcel(Parcel in) {
            return new ModuleEvent(in);
        }

        @Override
        public ModuleEvent[] newArray(int size) {
            return new ModuleEvent[size];
        }
    };
}
