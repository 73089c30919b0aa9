package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

/**
 * Container for an Obteria CA message.
 */
public final class ObteriaMessage implements Parcelable
{
    /**
     * The contents of the message
     */
    private String contents;

    /**
     * The type of the message (mail, announcement, ...)
     */
    private ObteriaMessageType type;

    /**
     * The priority of the message (normal, forced, ...)
     */
    private ObteriaMessagePriority priority;

    /**
     * The current status of the message (new, read, deleted, ...)
     */
    private ObteriaMessageStatus status;

    /**
     * The time at which the message was received (default may be set to NULL when receiving announcements)
     */
    private Date receptionTime;

    /**
     * The ID of the CA system the message belongs to
     */
    private int caSystemID;

    /**
     * Coverage percentage when reception of the message is interrupted by changing channel. This
     * value can only be set upon creation. the default value is zero (0) (not available)
     */
    private int coverage;

    /**
     * Duration of the message in milliseconds. This value can only be set upon creation.The
     * default value is zero.
     */
    private int duration;

    /**
     * Indicates if the message text should be displayed in a blinking way. This value can only be
     * set upon creation. A user interface could highlight the display of this announcement.
     */
    private boolean blinking;

    /**
     * Indicates if the announcement contains a banner. This value can only be set upon creation.
     */
    private boolean hasBanner;
    
    /**
     * Creates an instance of ObteriaMessage.
     *
     * @param   contents        The contents of the message
     * @param   type            The type of the message
     * @param   priority        The priority of the message
     * @param   status          The current status of the message
     * @param   receptionTime   The reception time of the message
     */
    public ObteriaMessage(String contents, ObteriaMessageType type, ObteriaMessagePriority priority, ObteriaMessageStatus status, Date receptionTime, int caSystemID)
    {
        // coverage and duration stay 0 and blinking and hasBanner stay false, which are the
        // documented defaults.
        this.contents = contents;
        this.type = type;
        this.priority = priority;
        this.status = status;
        this.receptionTime = receptionTime;
        this.caSystemID = caSystemID;
    }

    /**
     * Creates an instance of ObteriaMessage.
     *
     * @param contents
     * @param type
     * @param priority
     * @param status
     * @param receptionTime
     * @param coverage
     * @param duration
     * @param blinking
     * @param hasBanner
     */
    public ObteriaMessage(String contents, ObteriaMessageType type, ObteriaMessagePriority priority, ObteriaMessageStatus status, Date receptionTime, int caSystemID, int coverage, int duration, boolean blinking, boolean hasBanner) {
        this.contents = contents;
        this.type = type;
        this.priority = priority;
        this.status = status;
        this.receptionTime = receptionTime;
        this.caSystemID = caSystemID;
        this.coverage = coverage;
        this.duration = duration;
        this.blinking = blinking;
        this.hasBanner = hasBanner;
    }

    /**
     * Returns the contents of the message.
     *
     * @return  Returns the contents of the message.
     */
    public String getContents()
    {
        return contents;
    }

    /**
     * Returns the type of the message
     *
     * @return  Returns the type of the message
     */
    public ObteriaMessageType getType()
    {
        return type;
    }

    /**
     * Returns the current priority of the message.
     * 
     * @return  Returns the current priority of the message.
     */
    public ObteriaMessagePriority getPriority()
    {
        return priority;
    }

    /**
     * Returns the current status of the message.
     *
     * @return  Returns the current status of the message.
     */
    public ObteriaMessageStatus getStatus()
    {
        return status;
    }

    /**
     * Returns the reception time of the message.
     *
     * @return  Returns the reception time of the message.
     */
    public Date getReceptionTime()
    {
        return receptionTime;
    }

    /**
     * Set the priority of the message.
     *
     * @param priority  The priority of the message
     */
    public void setPriority(ObteriaMessagePriority priority)
    {
        // Priority and status are the only fields that can change after creation.
        this.priority = priority;
    }

    /**
     * Set the status of the message.
     *
     * @param status  The status of the message
     */
    public void setStatus(ObteriaMessageStatus status)
    {
        this.status = status;
    }

    /**
     * caSystemID has no setter. It is set only by a constructor or from a parcel.
     */
    public int getCASystemID()
    {
        return this.caSystemID;
    }

    /**
     * Gets the coverage percentage when reception of the message is interrupted by changing the channel.
     * This value can only be set upon creation. The default value is 0 (not available). This is only applied to announcements.
     *
     * @return  The coverage percentage
     */
    public int getCoveragePercentage()
    {
        return this.coverage;
    }

    /**
     * Gets the duration of the message in milliseconds. This value can only be set upon creation.
     * The default value is 0. This only applies to announcements.
     *
     * @return  The duration in milliseconds
     */
    public int getDurationMs()
    {
        return this.duration;
    }

    /**
     * Indicates if the message text should be displayed in a blinking way.
     * This value can only be set upon creation. A user interface could highlight the display of this announcement.
     * This only applies to announcements.
     *
     * @return  True is the message is blinking, false otherwise.
     */
    public boolean isBlinking()
    {
        return this.blinking;
    }

    /**
     * Indicates if the announcement contains a banner. This value can only be set upon creation.
     *
     * @return  True if the announcement has a banner, false otherwise.
     */
    public boolean hasBanner()
    {
        return this.hasBanner;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: contents, type, time, caSystemID,
     * priority, status, coverage, duration, then the two flag bytes.
     */
    protected ObteriaMessage(Parcel in) {
        contents = in.readString();
        type = in.readParcelable(ObteriaMessageType.class.getClassLoader());
        long time = in.readLong();
        // -1 is the null marker from writeToParcel, so a reception time of exactly -1 ms is
        // restored as null.
        receptionTime = time != -1 ? new Date(time) : null;
        caSystemID = in.readInt();
        priority = in.readParcelable(ObteriaMessagePriority.class.getClassLoader());
        status = in.readParcelable(ObteriaMessageStatus.class.getClassLoader());
        coverage = in.readInt();
        duration = in.readInt();
        // Any nonzero byte counts as true. The writer only emits 0 or 1.
        blinking = in.readByte() != 0;
        hasBanner = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contents);
        // Type, priority and status go in as nested parcelables, so each one comes back through
        // its own CREATOR as a new object, not as the shared constant.
        dest.writeParcelable(type, flags);
        dest.writeLong(receptionTime != null ? receptionTime.getTime() : -1);
        dest.writeInt(caSystemID);
        dest.writeParcelable(priority, flags);
        dest.writeParcelable(status, flags);
        dest.writeInt(coverage);
        dest.writeInt(duration);
        dest.writeByte((byte) (blinking ? 1 : 0));
        dest.writeByte((byte) (hasBanner ? 1 : 0));
    }

    public static final Creator<ObteriaMessage> CREATOR = new Creator<ObteriaMessage>() {
        @Override
        public ObteriaMessage createFromParcel(Parcel in) {
            return new ObteriaMessage(in);
        }

        @Override
        public ObteriaMessage[] newArray(int size) {
            return new ObteriaMessage[size];
        }
    };

    /**
     * Two messages are equal when their reception times are equal, including both being null. No
     * other field is compared; null or an object of another class is never equal.
     */
    @Override
    public boolean equals(Object other)
    {
        return (other instanceof ObteriaMessage) && Objects.equals(this.getReceptionTime(), ((ObteriaMessage)other).getReceptionTime());
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(this.getReceptionTime());
    }
}
