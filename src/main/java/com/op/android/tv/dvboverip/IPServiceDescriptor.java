package com.op.android.tv.dvboverip;

import android.util.Log;

/**
 * Class representing the location of a service received via an IP connection
 */
public class IPServiceDescriptor implements Comparable {
    private static final boolean DEBUG = true;
    private static final String TAG = "IPServiceDescriptor";

    private int mOriginalNetworkId;
    private int mTransportStreamId;
    private int mServiceId;
    private String mServiceName;
    private String mServiceType;
    private String mIp;
    private int mPort;
    private String mEmmIp;
    private int mEmmPort;
    private int mChannelNumber;

    /**
     * The IDs are boxed, so passing null throws on unboxing.
     */
    IPServiceDescriptor(
            Integer originalNetworkId,
            Integer transportStreamId,
            Integer serviceId,
            String serviceName,
            String serviceType,
            String ip,
            int port,
            String emmIp,
            int emmPort,
            int channelNumber) {
        mOriginalNetworkId = originalNetworkId;
        mTransportStreamId = transportStreamId;
        mServiceId = serviceId;
        mServiceName = serviceName;
        mServiceType = serviceType;
        mIp = ip;
        mPort = port;
        mEmmIp = emmIp;
        mEmmPort = emmPort;
        mChannelNumber = channelNumber;
    }

    /**
     * Returns the original network ID of the service
     *
     * @return the original netowrk ID
     */
    public int getOriginalNetworkId() {
        return mOriginalNetworkId;
    }

    /**
     * Returns the transport stream id
     *
     * @return the transport stream ID
     */
    public int getTransportStreamId() {
        return mTransportStreamId;
    }

    /**
     * Returns the service id
     *
     * @return the service ID
     */
    public int getServiceId() {
        return mServiceId;
    }

    /**
     * Returns the locator
     *
     * @return the concatenated ONID + TSID + SID
     */
    private String getLocator() {
        StringBuilder builder = new StringBuilder();

        return builder.append(Integer.toHexString(getOriginalNetworkId()))
                .append(".")
                .append(Integer.toHexString(getTransportStreamId()))
                .append(".")
                .append(Integer.toHexString(getServiceId()))
                .toString();
    }

    /**
     * Returns the channel number
     *
     * @return the channel number
     */
    public int getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * Sets the channel number
     *
     * @param channelNumber the channel number to use
     */
    public void setChannelNumber(int channelNumber) {
        mChannelNumber = channelNumber;
    }

    /**
     * Returns the service name
     *
     * @return the service name
     */
    public String getServiceName() {
        // A null name reads as "", so null and "" compare as equal in hasModifiedFields.
        return mServiceName == null ? "" : mServiceName;
    }

    /**
     * Sets the service name
     *
     * @param serviceName the service name to use
     */
    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    /**
     * Returns the service type
     *
     * @return the service type
     */
    public String getServiceType() {
        return mServiceType == null ? "" : mServiceType;
    }

    /**
     * Sets the service type
     *
     * @param serviceType the service type to use
     */
    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Returns the IP address
     *
     * @return the IP address
     */
    public String getIP() {
        // A null IP reads as "None", so null and the literal "None" compare as equal and are
        // written to the database as "None".
        return mIp == null ? "None" : mIp;
    }

    /**
     * Sets the IP address
     *
     * @param ip the IP address to use
     */
    public void setIP(String ip) {
        mIp = ip;
    }

    /**
     * Returns the IP port
     *
     * @return the IP port
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Sets the IP port
     *
     * @param port the port to use
     */
    public void setPort(int port) {
        mPort = port;
    }

    /**
     * Returns the EMM IP address
     *
     * @return the EMM IP address
     */
    public String getEmmIP() {
        return mEmmIp == null ? "None" : mEmmIp;
    }

    /**
     * Sets the EMM IP address
     *
     * @param emmIp the EMM IP address to use
     */
    public void setEmmIP(String emmIp) {
        mEmmIp = emmIp;
    }

    /**
     * Returns the EMM port
     *
     * @return the EMM port
     */
    public int getEmmPort() {
        return mEmmPort;
    }

    /**
     * Sets the EMM port
     *
     * @param emmPort the EMM port to use
     */
    public void setEmmPort(int emmPort) {
        mEmmPort = emmPort;
    }

    /**
     * Returns a string representation of the class
     *
     * @return a String representation of the class
     */
    @Override
    public String toString() {
        return "Desc[name: " + getServiceName() +
                ", locator: " + getLocator() +
                ", lcn: " + getChannelNumber() +
                ", ip: " + getIP() + ":" + getPort() +
                ", emmip: " + getEmmIP() + ":" + getEmmPort() + "]";
    }

    /**
     * Compares this object with the specified object for order
     *
     * @param o the {@code IPServiceDescriptor} object to be compared
     *
     * @return 0 when the network, transport stream and service IDs match, otherwise -1 or 1
     * ordered by network ID, then transport stream ID, then service ID
     */
    public int compareTo(IPServiceDescriptor o) {
        int result;

        if (getOriginalNetworkId() != o.getOriginalNetworkId()) {
            result = getOriginalNetworkId() < o.getOriginalNetworkId() ? -1 : 1;
        } else if (getTransportStreamId() != o.getTransportStreamId()) {
            result = getTransportStreamId() < o.getTransportStreamId() ? -1 : 1;
        } else if (getServiceId() != o.getServiceId()) {
            result = getServiceId() < o.getServiceId() ? -1 : 1;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Compares this object with the specified object for order
     *
     * @param o the object to be compared
     *
     * @return the result of the comparison
     */
    @Override
    public int compareTo(Object o) throws ClassCastException {
        if (!(o instanceof IPServiceDescriptor)) {
            throw new ClassCastException("The " + o +
                    " object cannot be compared to " + this +
                    " because it is not an 'IPServiceDescriptor' instance");
        }

        return compareTo((IPServiceDescriptor)o);
    }

    /**
     * Returns true if at least one field has been modified compared to the specified
     * IPServiceDescriptor for which the comparison result is 0
     *
     * @param d the object to be compared. The call to compareTo must be equal to 0
     * for this method to work properly
     * @return true if at least one field has been modified compared to the specified
     * IPServiceDescriptor. False otherwise
     * @throws IllegalArgumentException if compareTo(d) does not return 0
     */
    public boolean hasModifiedFields(IPServiceDescriptor d) throws IllegalArgumentException {
        if (compareTo(d) != 0) {
            throw new IllegalArgumentException("This method can only be called with a parameter " +
                    "for which a callou to 'compareTo' returns 0");
        }

        boolean modified;

        // The string getters never return null, so equals() here cannot throw on a missing name,
        // type or address.
        if (getChannelNumber() == d.getChannelNumber()
                && getServiceName().equals(d.getServiceName())
                && getServiceType().equals(d.getServiceType())
                && getIP().equals(d.getIP())
                && getPort() == d.getPort()
                && getEmmIP().equals(d.getEmmIP())
                && getEmmPort() == d.getEmmPort()) {
            modified = false;
        } else {
            modified = true;
        }

        if (DEBUG) {
            Log.d(TAG, "hasModifiedFields -> " + toString());
        }

        // The checks below only log each differing field; the result is already fixed above.
        if (modified) {
            if (getChannelNumber() != d.getChannelNumber()) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified Channel Number: " + getChannelNumber() +
                            " != " + d.getChannelNumber());
                }
            }

            if (!getServiceName().equals(d.getServiceName())) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified Service Name: " + getServiceName() +
                            " != " + d.getServiceName());
                }
            }

            if (!getServiceType().equals(d.getServiceType())) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified Service Type: " + getServiceType() +
                            " != " + d.getServiceType());
                }
            }

            if (!getIP().equals(d.getIP())) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified IP: " + getIP() +
                            " != " + d.getIP());
                }
            }

            if (getPort() != d.getPort()) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified Port: " + getPort() +
                            " != " + d.getPort());
                }
            }

            if (!getEmmIP().equals(d.getEmmIP())) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified EMM IP: " + getEmmIP() +
                            " != " + d.getEmmIP());
                }
            }

            if (getEmmPort() != d.getEmmPort()) {
                if (DEBUG) {
                    Log.d(TAG, getLocator() + " -> Modified EMM Port: " + getEmmPort() +
                            " != " + d.getEmmPort());
                }
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, getLocator() + " -> No modified field");
            }
        }

        return modified;
    }
}
