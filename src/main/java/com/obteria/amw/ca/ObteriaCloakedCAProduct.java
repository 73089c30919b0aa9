package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

/**
 *
 * <code>ObteriaCloakedCAProduct</code> describes the category, start date, duration, and entitlement status of a product as used in the Cloaked CA system.
 */
public class ObteriaCloakedCAProduct extends CAProduct {

    static final String TAG = "ObteriaCloakedCAProduct";

    /**
     * Parcelable creator implementation that allows creating of {@link ObteriaCloakedCAProduct} objects from a {@link Parcel}.
     */
    public static final Creator<ObteriaCloakedCAProduct> CREATOR = new Creator<ObteriaCloakedCAProduct>() {
        public ObteriaCloakedCAProduct createFromParcel(Parcel source) {
            try {
                return new ObteriaCloakedCAProduct(source);
            } catch (final Exception e) {
                Log.e(TAG, "Exception creating " + TAG + " from parcel", e);
            }
            return null;
        }

        public ObteriaCloakedCAProduct[] newArray(int size) {
            return new ObteriaCloakedCAProduct[size];
        }
    };

    private Date startDate;
    private int duration;
    private boolean isEntitled;
    private int caSystemId;
    private int productType;
    private int source;

    /**
     * Creates a <code>ObteriaCloakedCAProduct</code> object.
     *
     * @param type                    specifies the product category.
     * @param productId               specifies the product ID of the product for which the category applies.
     * @param productStartDate        contains the date and time at which this entry starts.
     * @param durationInDays          indicates the number of days (from the start of the ProductStartDate) for which this entry is valid.
     * @param bIsEntitled             indicates whether the DVR-PVR is entitled to record this product.
     * @param productCaSystemId       specifies the CA System ID to be used by the DVR-PVR for this product.
     * @param productType             specifies the product type.
     * @param productSource           specifies the originator of the product.
     */
    public ObteriaCloakedCAProduct(CAProductType type,
                                  int productId,
                                  Date productStartDate,
                                  int durationInDays,
                                  boolean bIsEntitled,
                                  int productCaSystemId,
                                  int productType,
                                  int productSource) {
        // The product ID and category are stored by CAProduct, which also writes and reads them
        // ahead of the fields below.
        super(productId,type);
        this.startDate = productStartDate;
        this.duration = durationInDays;
        this.isEntitled = bIsEntitled;
        this.caSystemId = productCaSystemId;
        this.productType = productType;
        this.source = productSource;
    }

    /**
     * Gets the Product ID of the product for which the category applies.
     *
     * @return Product ID
     */
    @Override
    public int getId() {
        // Returns the id field inherited from CAProduct, set through super(productId, type).
        return this.id;
    }

    /**
     * Gets product's start date.
     *
     * @return startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Gets the duration of this entry as an integer in days from the start of the ProductStartDate field.
     *
     * @return duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Gets whether the DVR-PVR is entitled to record this product as a Boolean (bIsEntitled).
     *
     * @return isEntitled    whether the DVR-PVR is entitled to record this product. True if the DVR-PVR is entitled to record this product, otherwise false.
     */
    public boolean isEntitled() {
        return isEntitled;
    }

    /**
     * Gets the CA System ID to be used by the DVR-PVR for this product as an integer.
     *
     * @return caSystemId    CA System ID to be used by the DVR-PVR for this product.
     */
    public int getCASystemId() {
        return caSystemId;
    }

    /**
     * Gets the product type as an integer.
     *
     * @return productType    product type.
     */
    public int getProductType() {
        return productType;
    }

    /**
     * Gets the originator of the product as an integer.
     *
     * @return source        originator of the product.
     */
    public int getSource() {
        return source;
    }

    /**
     * Relies on readFromParcel, which calls super.readFromParcel first so the base fields are read
     * before this class's fields.
     */
    private ObteriaCloakedCAProduct(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class fields go first; readFromParcel must read in the same order: duration,
        // entitled flag, CA system ID, product type, source, start date.
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        // Parcel has no boolean write here, so the flag travels as one byte: 1 for true, 0 for
        // false.
        dest.writeByte((byte) (isEntitled ? 1 : 0));
        dest.writeInt(caSystemId);
        dest.writeInt(productType);
        dest.writeInt(source);
        // readFromParcel always reads a long, so one is always written
        if (startDate != null) {
            dest.writeLong(startDate.getTime());
        } else {
            // A null start date is written as 0 ms, so it is read back as new Date(0), the epoch
            // date, not as null.
            dest.writeLong(0);
        }
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        duration = source.readInt();
        // Any nonzero byte counts as entitled.
        isEntitled = source.readByte() != 0;
        caSystemId = source.readInt();
        productType = source.readInt();
        // this.source names the field, because the parameter source shadows it here.
        this.source = source.readInt();
        startDate = new Date(source.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
