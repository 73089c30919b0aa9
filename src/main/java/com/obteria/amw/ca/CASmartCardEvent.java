/*
 * Carries a card notification made of an event type, a slot, a card, a product list and a
 * nationality-changed flag, parcelable as one unit. The specialised event classes take an existing
 * event and copy its field references through the protected constructor, so both events share the
 * same slot, card and list objects. Parceling writes the slot, card, product list and type, then
 * the flag as one byte, and readFromParcel must consume them in exactly that order.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class CASmartCardEvent implements Parcelable {
    static final String TAG = "CASmartCardEvent";
    public static final Creator<CASmartCardEvent> CREATOR = new Creator<CASmartCardEvent>() {
        public CASmartCardEvent createFromParcel(Parcel parcel) {
            try {
                return new CASmartCardEvent(parcel);
            } catch (Exception e) {
                Log.e(CASmartCardEvent.TAG, "Exception creating CASmartCardEvent from parcel", e);
                return null;
            }
        }

        public CASmartCardEvent[] newArray(int i) {
            return new CASmartCardEvent[i];
        }
    };
    protected boolean hasNationalityChanged;
    protected CASmartCardProductList productList;
    protected CASmartCardSlot slot;
    protected CASmartCard smartcard;
    protected CASmartCardEventType type;

    /**
     * Takes the same five values as the protected constructor below, but with the type first;
     * their distinct parameter types let overload resolution pick between the two.
     */
    public CASmartCardEvent(CASmartCardEventType type, CASmartCardSlot slot, CASmartCard smartcard, CASmartCardProductList productList, boolean hasNationalityChanged) {
        this.type = type;
        this.slot = slot;
        this.smartcard = smartcard;
        this.productList = productList;
        this.hasNationalityChanged = hasNationalityChanged;
    }

    protected CASmartCardEvent(CASmartCardProductList productList, CASmartCardSlot slot, CASmartCard smartcard, CASmartCardEventType type, boolean hasNationalityChanged) {
        this.productList = productList;
        this.slot = slot;
        this.smartcard = smartcard;
        this.type = type;
        this.hasNationalityChanged = hasNationalityChanged;
    }

    /**
     * Leaves every reference field null and the flag false.
     */
    protected CASmartCardEvent() {
    }

    public final CASmartCardSlot getSlot() {
        return this.slot;
    }

    public final CASmartCard getSmartCard() {
        return this.smartcard;
    }

    public CASmartCardEventType getType() {
        return this.type;
    }

    public CASmartCardProductList getProductList() {
        return this.productList;
    }

    public void setProductList(CASmartCardProductList productList) {
        this.productList = productList;
    }

    private CASmartCardEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * The slot parcels its own card, so the card is written twice; after reading, the slot's card
     * and this event's card are separate objects even if they were one object before.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.slot, i);
        parcel.writeParcelable(this.smartcard, i);
        parcel.writeParcelable(this.productList, i);
        parcel.writeParcelable(this.type, i);
        // The flag is stored as byte 1 or 0; readFromParcel treats any non-zero byte as true.
        parcel.writeByte(this.hasNationalityChanged ? (byte) 1 : 0);
    }

    private void readFromParcel(Parcel parcel) {
        this.slot = (CASmartCardSlot) parcel.readParcelable(CASmartCardSlot.class.getClassLoader());
        this.smartcard = (CASmartCard) parcel.readParcelable(CASmartCard.class.getClassLoader());
        this.productList = (CASmartCardProductList) parcel.readParcelable(CASmartCardProductList.class.getClassLoader());
        this.type = (CASmartCardEventType) parcel.readParcelable(CASmartCardEventType.class.getClassLoader());
        this.hasNationalityChanged = parcel.readByte() != 0;
    }

    public String toString() {
        return "CASmartCardEvent{slot=" + this.slot + ", smartcard=" + this.smartcard + ", productList=" + this.productList + ", type=" + this.type + ", hasNationalityChanged=" + this.hasNationalityChanged + "}";
    }
}
