package com.obteria.amw.ca.fsu;

import androidx.annotation.NonNull;

/**
 * Fired when the FSU message is to be displayed and the FSU transponder is to be tuned to.
 */
public abstract class DisplayMessageAndTuneFSUEvent extends FSUEvent {

    /**
     * @return - network id of the transponder to tune to
     */
    public abstract int getNetworkID();

    /**
     * @return - transport id of the transponder to tune to
     */
    public abstract int getTransportID();

    /**
     * @return - service id of the transponder to tune to
     */
    public abstract int getServiceID();

    /**
     * Adds the three tuning ids after the base prefix, for example " network-id=1 transport-id=2
     * service-id=3".
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        super.appendToString(sb);
        sb.append(" network-id=").append(getNetworkID());
        sb.append(" transport-id=").append(getTransportID());
        sb.append(" service-id=").append(getServiceID());
        return sb.toString();
    }
}
