/*
 * Ties a card to a slot index and parcels the pair, writing the card before the index and reading
 * them back in the same order.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public final class CASmartCardSlot implements Parcelable {
    static final String TAG = "CASmartCardSlot";
    static final String TAG_API = "CASmartCardSlotApi";
    /**
     * Read errors are logged and produce null rather than a slot.
     */
    public static final Creator<CASmartCardSlot> CREATOR = new Creator<CASmartCardSlot>() {
        public CASmartCardSlot createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardSlot(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardSlot.TAG, "Exception creating CASmartCardSlot from parcel", e);
                return null;
            }
        }

        public CASmartCardSlot[] newArray(int i) {
            return new CASmartCardSlot[i];
        }
    };
    private CASmartCard cASmartCard;
    /**
     * Stored as given with no range check; negative values parcel and read back unchanged.
     */
    private int index;

    public CASmartCardSlot(CASmartCard cASmartCard, int index) {
        this.cASmartCard = cASmartCard;
        this.index = index;
    }

    public final CASmartCard getSmartCard() {
        Log.v(TAG_API, "getSmartCard()");
        return this.cASmartCard;
    }

    public final int getIndex() {
        Log.v(TAG_API, "getIndex()");
        return this.index;
    }

    private CASmartCardSlot(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The card goes first along with its class name, so a null card is allowed and reads back
        // as null before the index is read.
        parcel.writeParcelable(this.cASmartCard, i);
        parcel.writeInt(this.index);
    }

    private void readFromParcel(Parcel parcel) {
        this.cASmartCard = (CASmartCard) parcel.readParcelable(CASmartCard.class.getClassLoader());
        this.index = parcel.readInt();
    }
}
