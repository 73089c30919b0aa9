package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

/**
 * Obteria CA Message's status
 */
public class ObteriaMessageStatus extends EnumIntNamedType
{
    /**
     * Obteria CA Message's status: NEW
     */
    public final static int STATUS_NEW = 1;

    /**
     * Obteria CA Message's status: READ
     */
    public final static int STATUS_READ = 2;

    // Define known values
    public final static ObteriaMessageStatus NEW = new ObteriaMessageStatus("NEW", STATUS_NEW);
    /**
     * 1 and 2 are separate bits, so a filter mask of 3 accepts both statuses.
     */
    public final static ObteriaMessageStatus READ = new ObteriaMessageStatus("READ", STATUS_READ);

    public ObteriaMessageStatus(String sName, int nValue)
    {
        super(sName, nValue);
    }
    
    @Override
    public final int getValue()
    {
        return this.nValue;
    }

    @Override
    public final String getName()
    {
        return this.sName;
    }

    private ObteriaMessageStatus(Parcel data)
    {
        super(data);
    }

    @Override
    public boolean equals(Object other)
    {
        // Equal when the values match, whatever the names. Null or any object that is not
        // an ObteriaMessageStatus is never equal.
        return other instanceof ObteriaMessageStatus && ((ObteriaMessageStatus)other).getValue() == this.getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ObteriaMessageStatus> CREATOR = new Parcelable.Creator<ObteriaMessageStatus>() {
        public ObteriaMessageStatus createFromParcel(Parcel in) {
            // Returns a new object each time. The value-based equals lets it still compare equal
            // to NEW or READ.
            return new ObteriaMessageStatus(in);
        }

        public ObteriaMessageStatus[] newArray(int size)
        {
            return new ObteriaMessageStatus[size];
        }
    };
}
