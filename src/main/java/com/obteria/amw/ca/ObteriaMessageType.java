package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

/**
 * Obteria CA Message's type
 */
public class ObteriaMessageType extends EnumIntNamedType
{
    /**
     * Obteria CA Message's type value: MAIL
     */
    public final static int TYPE_MAIL = 1;

    /**
     * Obteria CA Message's type value: ANNOUNCEMENT
     */
    public final static int TYPE_ANNOUNCEMENT = 2;

    /**
     * Obteria CA Message's type value: ATTRIBUTED
     */
    public final static int TYPE_ATTRIBUTED = 4;

    // Define known values
    public final static ObteriaMessageType MAIL = new ObteriaMessageType("MAIL", TYPE_MAIL);
    /**
     * 1, 2 and 4 are single bits, so filter masks can combine them. For example, 1|4 = 5 accepts
     * mail and attributed messages.
     */
    public final static ObteriaMessageType ANNOUNCEMENT = new ObteriaMessageType("ANNOUNCEMENT", TYPE_ANNOUNCEMENT);
    public final static ObteriaMessageType ATTRIBUTED = new ObteriaMessageType("ATTRIBUTED", TYPE_ATTRIBUTED);

    public ObteriaMessageType(String sName, int nValue)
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

    private ObteriaMessageType(Parcel data)
    {
        super(data);
    }

    @Override
    public boolean equals(Object other)
    {
        // Equal when the values match, whatever the names. Null or an object of another
        // class is never equal.
        return (other instanceof ObteriaMessageType) && ((ObteriaMessageType)other).getValue() == this.getValue();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ObteriaMessageType> CREATOR = new Parcelable.Creator<ObteriaMessageType>() {
        public ObteriaMessageType createFromParcel(Parcel in) {
            return new ObteriaMessageType(in);
        }

        public ObteriaMessageType[] newArray(int size)
        {
            return new ObteriaMessageType[size];
        }
    };
}
