package com.obteria.amw.ca.fsu;

import androidx.annotation.NonNull;

/**
 * Fired when the end user is informed to receive data from the FSU transponder.
 */
public abstract class InformUserToReceiveDataFSUEvent extends FSUEvent {

    /**
     * @return - true if a forced update when this value is true, i.e. the update is mandatory,
     * otherwise it's an optional update
     */
    public abstract boolean isForcedUpdate();

    /**
     * @return - the duration to wait before tuning to the FSU transponder
     */
    public abstract int getDurationBeforeTuningToFsuTransponder();

    /**
     * @return - the duration to stay on the FSU transponder
     */
    public abstract int getDurationStayOnFsuTransponder();

    /**
     * @return - the repetition rate
     */
    public abstract int getRepetitionRate();

    /**
     * Appends the four inform-user fields after the base prefix. The durations are printed as
     * plain ints with no unit, for example " forced-update=true
     * duration-before-tuning-to-fsu-tp=30".
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        super.appendToString(sb);
        sb.append(" forced-update=").append(isForcedUpdate());
        sb.append(" duration-before-tuning-to-fsu-tp=")
                .append(getDurationBeforeTuningToFsuTransponder());
        sb.append(" duration-stay-on-fsu-tp=").append(getDurationStayOnFsuTransponder());
        sb.append(" repetitionRate=").append(getRepetitionRate());
        return sb.toString();
    }
}
