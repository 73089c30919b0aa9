package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * CAProduct
 */
public class CAProduct implements Parcelable {
    private static final String TAG_API = "CAProductApi";
    /**
     * Protected so subclasses can fill these through the protected constructor and readFromParcel.
     */
    protected int id;
    protected CAProductType caProductType;


    /**
     * Reached only through CREATOR; it reads the id and then the type, mirroring writeToParcel.
     */
    @SuppressWarnings("unused")
    private CAProduct(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves id at 0 and the type null.
     */
    protected CAProduct() {
    }

    public CAProduct(int iId, CAProductType iCAProductType) {
        id = iId;
        caProductType = iCAProductType;
    }

    final public static Parcelable.Creator<CAProduct> CREATOR = new Creator<CAProduct>() {

        /**
         * Create a CAProduct from a parcel.
         *
         * @param in The parcel
         * @return The CAProduct
         */
        public CAProduct createFromParcel(final Parcel in) {
            // Any failure while reading is logged and returned as null instead of being thrown.
            try {
                return new CAProduct(in);
            } catch (Exception e) {
                Log.e(CAProduct.class.getSimpleName(), "Exception creating CAProduct from parcel", e);
                return null;
            }
        }

        /**
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        public CAProduct[] newArray(final int size) {
            return new CAProduct[size];
        }
    };

    public int getId() {
        // Every getter call logs the value at verbose level.
        Log.v(TAG_API, "getId():" + id);
        return id;
    }

    /**
     * Getter for CAProductType
     *
     * @return the type
     */
    public CAProductType getType() {
        Log.v(TAG_API, "getType():" + caProductType);
        return caProductType;
    }

    /**
     * Always return 0.
     *
     * @return 0.
     */
    public int describeContents() {
        return 0;
    }


    /**
     * Write the product to a parcel.
     *
     * @param dest  The parcel to write the product's values to.
     * @param flags Ignored.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeParcelable(caProductType, flags);
    }

    /**
     * CREATOR always builds a plain CAProduct, so an override here is not reached through it.
     */
    protected void readFromParcel(final Parcel in) {
        id = in.readInt();
        caProductType = in.readParcelable(CAProductType.class.getClassLoader());
    }
}
