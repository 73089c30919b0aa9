package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Base class for an message event
 */
public class ObteriaMessageEvent implements Parcelable
{
    /**
     * Log tag used by the parcel creator below.
     */
    static final String TAG = "ObteriaMessageEvent";

    /**
     * The message carried with this event.
     */
    private ObteriaMessage message;

    /**
     * Creates an instance of ObteriaMessageEvent.
     * 
     * @param   message         The message we attached to this event
     */
    public ObteriaMessageEvent(ObteriaMessage message)
    {
        this.message = message;
    }

    /**
     * Gets the ObteriaMessage attached to this event.
     *
     * @return  Returns the ObteriaMessage attached to this event.
     */
    public ObteriaMessage getMessage()
    {
        return this.message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads the single nested message that writeToParcel writes. A null message comes back as
     * null.
     */
    private ObteriaMessageEvent(Parcel data)
    {
        this.message = data.readParcelable(ObteriaMessage.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.message, flags);
    }

    /**
     * createFromParcel always builds a plain ObteriaMessageEvent, never one of its subclasses.
     */
    public static final Creator<ObteriaMessageEvent> CREATOR = new Creator<ObteriaMessageEvent>() {
        public ObteriaMessageEvent createFromParcel(Parcel in) {
            // Read errors are logged and null is returned instead of the exception.
            try {
                return new ObteriaMessageEvent(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating ObteriaMessageEvent from parcel", e);
                return null;
            }
        }

        public ObteriaMessageEvent[] newArray(int size)
        {
            return new ObteriaMessageEvent[size];
        }
    };
}
