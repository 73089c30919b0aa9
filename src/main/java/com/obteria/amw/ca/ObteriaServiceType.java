package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Objects;

/**
 * Enumeration to define an type of the service for ObteriaCAS
 */

public class ObteriaServiceType implements Parcelable {

    static final String TAG = "ObteriaServiceType";

    /**
     * Enumeration type for the service type: emm
     */
    public final static ObteriaServiceType EMM = new ObteriaServiceType("EMM");

    /**
     * Enumeration type for the service type: ecm
     */
    public final static ObteriaServiceType ECM = new ObteriaServiceType("ECM");

    /**
     * Enumeration type for the service type: record
     */
    public final static ObteriaServiceType RECORD = new ObteriaServiceType("RECORD");

    /**
     * Enumeration type for the service type: playback
     */
    public final static ObteriaServiceType PLAYBACK = new ObteriaServiceType("PLAYBACK");

    /**
     * The name is the only state. equals, hashCode and the parcel format all depend on it alone.
     */
    private final String sName;

    /**
     * Accepts any name, including ones getByName does not map to a constant.
     */
    public ObteriaServiceType( String sName) {
        this.sName = sName;
    }

    @Override
    public String toString() {
        return this.sName;
    }
    
    /**
     * Get the name of this service type
     * 
     * @return the name of this service type
     */
    public final String getName()
    {
            return this.sName;            
    }

    /**
     * Returns the service type corresponding to the string name.
     *
     * @param sName     The name of the service type.
     *
     * @return Returns the service type corresponding to the string name.
     */
    public static ObteriaServiceType getByName(String sName)
    {
            // Exact, case-sensitive match against the four constant names. A null or unknown name
            // yields null.
            ObteriaServiceType svcType;

            if (ObteriaServiceType.ECM.getName().equals(sName))
            {
                svcType = ObteriaServiceType.ECM;
            }
            else if (ObteriaServiceType.EMM.getName().equals(sName))
            {
                svcType = ObteriaServiceType.EMM;
            }
            else if (ObteriaServiceType.RECORD.getName().equals(sName))
            {
                    svcType = ObteriaServiceType.RECORD;
            }
            else if (ObteriaServiceType.PLAYBACK.getName().equals(sName))
            {
                    svcType = ObteriaServiceType.PLAYBACK;
            }
            else
            {
                    svcType = null;
            }

            return svcType;
    }

    /**
     * A null name written by writeToParcel reads back as null.
     */
    private ObteriaServiceType(Parcel data)
    {
        this.sName = data.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by name, so a copy read from a parcel equals the matching constant. The
        // getClass check keeps a subclass instance from equaling a base one.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObteriaServiceType that = (ObteriaServiceType) o;
        return Objects.equals(sName, that.sName);
    }

    @Override
    public int hashCode() {
        // Built from the same name as equals, so equal objects hash alike.
        return Objects.hash(sName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.sName);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<ObteriaServiceType> CREATOR = new Creator<ObteriaServiceType>() {
        public ObteriaServiceType createFromParcel(Parcel in) {
            // Read errors are logged and null is returned instead of the exception.
            try {
                return new ObteriaServiceType(in); 
            } catch (Exception e) {
                Log.e(TAG, "Exception creating ObteriaServiceType from parcel", e);
                return null;
            }
        }

        public ObteriaServiceType[] newArray(int size)
        {
            return new ObteriaServiceType[size];
        }
    };
}
