/*
 * Identifies one stream-list subscription by wrapping a token in IdentityToken. Parcelling and
 * hashCode are delegated unchanged to the parent, so this class adds only its own type and a
 * CREATOR.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamListSession extends IdentityToken
    implements IDynamicDataStreamListSession, Parcelable {
    public DynamicDataStreamListSession(Object token) {
        super(token);
    }

    /**
     * Uses IdentityToken's no-argument constructor, then restores the token from the Parcel
     * through the parent's readFromParcel.
     */
    public DynamicDataStreamListSession(Parcel in) {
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

    public static final Parcelable.Creator<DynamicDataStreamListSession> CREATOR =
        new Parcelable.Creator<DynamicDataStreamListSession>() {

            @Override
            public DynamicDataStreamListSession createFromParcel(Parcel in) {
                return new DynamicDataStreamListSession(in);
            }

            @Override
            public DynamicDataStreamListSession[] newArray(int size) {
                return new DynamicDataStreamListSession[size];
            }

        };
}
