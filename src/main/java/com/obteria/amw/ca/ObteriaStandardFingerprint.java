package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable object to identify standard Obteria Fingerprint
 */
public final class ObteriaStandardFingerprint extends ObteriaFingerprint
{
    /**
     * Creates an instance of ObteriaStandardFingerprint.
     *
     * @param  sIdentifier           UTF-8 string identifier
     * @param  nDuration             Time to display, in seconds.  0 means not set
     * @param  nDisplayPosition      Arbitrary position defined at the time of the call
     * @param  markerDisplayed       Indicate whether to display the tiny marker on the screen
     * @param  type                  The type of the fingerprint
     */
    public ObteriaStandardFingerprint(String sIdentifier, int nDuration, int nDisplayPosition, boolean markerDisplayed, ObteriaFingerprintType type)
    {
        // All state is held by ObteriaFingerprint. This class adds no fields of its own.
        super(sIdentifier, nDuration, nDisplayPosition, markerDisplayed, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading is left to the superclass, which has to read exactly what super.writeToParcel
     * writes.
     */
    private ObteriaStandardFingerprint(Parcel parcel)
    {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    /**
     * createFromParcel always returns an ObteriaStandardFingerprint, never the base type.
     */
    public static final Parcelable.Creator<ObteriaStandardFingerprint> CREATOR = new Parcelable.Creator<ObteriaStandardFingerprint>() {
        public ObteriaStandardFingerprint createFromParcel(Parcel in) {
            return new ObteriaStandardFingerprint(in);
        }
        public ObteriaStandardFingerprint[] newArray(int size)
        {
            return new ObteriaStandardFingerprint[size];
        }
    };
}
