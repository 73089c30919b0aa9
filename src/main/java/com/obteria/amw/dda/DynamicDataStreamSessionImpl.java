/*
 * Identifies one stream subscription by wrapping a token in IdentityToken. Parcelling and hashCode
 * are delegated unchanged to the parent, so this class adds only its own type and a CREATOR.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamSessionImpl extends IdentityToken implements IDynamicDataStreamSession, Parcelable {
    public DynamicDataStreamSessionImpl(Object token) {
        super(token);
    }

    /**
     * Uses IdentityToken's no-argument constructor, then restores the token from the Parcel
     * through the parent's readFromParcel.
     */
    public DynamicDataStreamSessionImpl(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int hashCode() {
        // Adds no behaviour, so the hash always equals IdentityToken's.
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    public static final Parcelable.Creator<DynamicDataStreamSessionImpl> CREATOR =
        new Parcelable.Creator<DynamicDataStreamSessionImpl>() {

            @Override
            public DynamicDataStreamSessionImpl createFromParcel(Parcel in) {
                return new DynamicDataStreamSessionImpl(in);
            }

            @Override
            public DynamicDataStreamSessionImpl[] newArray(int size) {
                return new DynamicDataStreamSessionImpl[size];
            }

        };
}
