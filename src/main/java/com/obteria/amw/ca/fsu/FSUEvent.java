package com.obteria.amw.ca.fsu;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An abstract FSU event class used for FSU event notification during the FSU process.
 *
 * <p>The following types of FSU events are supported:</p>
 * <ul>
 * <li>Inform the end-user to receive FSU data</li>
 * <li>Display the FSU status message</li>
 * <li>Report the result of the FSU flow and tune back to home Transport Stream (TS)</li>
 * </ul>
 */
public abstract class FSUEvent {

    /**
     * A nonnegative <code>int</code> constant of the "Inform User to Receive FSU Data" FSU process step action
     */
    public static final int UC_FSU_INFORM_USER_TO_RECEIVE_FSU_DATA = 0;

    /**
     * A nonnegative <code>int</code> constant of the Display Message and Tune
     * FSU process step action
     */
    public static final int UC_FSU_DISPLAY_MESSAGE_AND_TUNE = 1;

    /**
     * A nonnegative <code>int</code> constant of the "Report Result and Tune" FSU process step action
     */
    public static final int UC_FSU_REPORT_RESULT_AND_TUNE_BACK = 2;

    /**
     * A source-only marker that limits action types to the three constants above. Lint checks it,
     * but nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UC_FSU_INFORM_USER_TO_RECEIVE_FSU_DATA, UC_FSU_DISPLAY_MESSAGE_AND_TUNE, UC_FSU_REPORT_RESULT_AND_TUNE_BACK})
    public @interface FSUActionType {}

    /**
     * @return - the FSU session of this event
     */
    public abstract FSUSession getFSUSession();

    /**
     * @return - CA system ID
     */
    public abstract int getCaSystemID();

    /**
     * @return - FSU action enum to be performed
     */
    @FSUActionType
    public abstract int getFSUActionType();

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        // getFSUSession() is dereferenced here, so this method requires a non-null session.
        final StringBuffer sb = new StringBuffer("FSUEvent: session=");
        sb.append(getFSUSession().getSessionID());
        sb.append(" fsuActionTypeEnum=").append(getFSUActionType());
        sb.append(" caSystemID=").append(getCaSystemID());
        return sb.toString();
    }

    /**
     * Writes the same text as toString, so subclasses can append their own fields after it. For
     * example: "FSUEvent: session=7 fsuActionTypeEnum=1 caSystemID=5".
     */
    protected void appendToString(@NonNull StringBuffer sb) {
        sb.append("FSUEvent: session=").
                append(getFSUSession().getSessionID());
        sb.append(" fsuActionTypeEnum=").append(getFSUActionType());
        sb.append(" caSystemID=").append(getCaSystemID());
    }
}
