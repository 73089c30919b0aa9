/*
 * Wraps an arbitrary object in an IdentityToken so it can cross a Binder boundary as a Parcelable,
 * with parceling and hashCode passed through to IdentityToken. Events carry one as
 * intermediateAppData, and DynamicDataStreamCallback compares it with a fresh AnonymousRef built
 * from the appData it has stored.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class AnonymousRef extends IdentityToken implements Parcelable {
    public AnonymousRef(Object ref) {
        super(ref);
    }

    public AnonymousRef(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static final Creator<AnonymousRef> CREATOR =
            new Creator<AnonymousRef>() {

                public AnonymousRef createFromParcel(Parcel in) {
                    return new AnonymousRef(in);
                }

                public AnonymousRef[] newArray(int size) {
                    return new AnonymousRef[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
