/*
 * Names message priorities as value and name pairs built on EnumIntNamedType, with NORMAL and
 * FORCED predefined and a public constructor for other pairs. The values 1 and 2 occupy separate
 * bits, which lets ObteriaMessageFilter combine them in one priority mask. Parcel writing and
 * reading both go to the base class.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import com.obteria.amw.toolkit.EnumIntNamedType;

/**
 * Obteria CA Message's priority
 */
public class ObteriaMessagePriority extends EnumIntNamedType
{
    public final static int PRIORITY_NORMAL = 1;
    public final static int PRIORITY_FORCED = 2;
    
    // Define known values
    public final static ObteriaMessagePriority NORMAL = new ObteriaMessagePriority("NORMAL", PRIORITY_NORMAL);
    public final static ObteriaMessagePriority FORCED = new ObteriaMessagePriority("FORCED", PRIORITY_FORCED);

    public ObteriaMessagePriority(String sName, int nValue)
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

    /**
     * Reads back exactly what super.writeToParcel wrote, since this class adds no instance fields
     * of its own.
     */
    private ObteriaMessagePriority(Parcel data)
    {
        super(data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ObteriaMessagePriority> CREATOR = new Parcelable.Creator<ObteriaMessagePriority>() {
        public ObteriaMessagePriority createFromParcel(Parcel in) {
            return new ObteriaMessagePriority(in);
        }

        public ObteriaMessagePriority[] newArray(int size)
        {
            return new ObteriaMessagePriority[size];
        }
    };
}
