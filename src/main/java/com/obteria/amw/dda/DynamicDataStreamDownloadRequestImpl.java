/*
 * Identity token for one download request. It wraps a reference through IdentityToken and passes
 * parceling and hashCode to it. DynamicDataStreamCallback uses it as the key of its request map,
 * so finding a returned request depends on IdentityToken's equals and hashCode.
 */
package com.obteria.amw.dda;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDataStreamDownloadRequestImpl extends IdentityToken implements IDynamicDataStreamDownloadRequest,Parcelable {

    public DynamicDataStreamDownloadRequestImpl(Object ref) {
        super(ref);
    }

    public DynamicDataStreamDownloadRequestImpl(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Only passes through to IdentityToken, so hashing stays consistent with the inherited equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static final Creator<DynamicDataStreamDownloadRequestImpl> CREATOR =
            new Creator<DynamicDataStreamDownloadRequestImpl>() {

                public DynamicDataStreamDownloadRequestImpl createFromParcel(Parcel in) {
                    return new DynamicDataStreamDownloadRequestImpl(in);
                }

                public DynamicDataStreamDownloadRequestImpl[] newArray(int size) {
                    return new DynamicDataStreamDownloadRequestImpl[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads exactly what writeToParcel wrote, since both go to IdentityToken.
        super.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
