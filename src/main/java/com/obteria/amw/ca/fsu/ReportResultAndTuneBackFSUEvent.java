package com.obteria.amw.ca.fsu;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fired when the result of the FSU process is reported and the end user needs to tune back to its original Transport Stream (TS).
 */
public abstract class ReportResultAndTuneBackFSUEvent extends FSUEvent {

    /**
     * A nonnegative <code>int</code> constant of the successful FSU State.
     */
    public static final int SUCCESS = 0;

    /**
     * A nonnegative <code>int</code> constant of the not success FSU abort State.
     */
    public static final int ERROR_FSU_ABORTED = 427361028;

    /**
     * A nonnegative <code>int</code> constant of the Signal Announcement EMM Not Needed.
     */
    public static final int ERROR_FSU_SIGNAL_ANNOUNCEMENT_EMM_NOT_NEEDED = 139;

    /**
     * A nonnegative <code>int</code> constant of the ECM rejected; FSU stream Failed.
     */
    public static final int ERROR_FSU_ECM_REJECTED_FSU_STREAM_FAILED = 140;

    /**
     * A nonnegative <code>int</code> constant of the FSU stream Failed.
     */
    public static final int ERROR_FSU_STREAM_FAILED = 141;


    /**
     * A nonnegative <code>int</code> constant of the corresponding FSU stream PID is missing on the CAT.
     */
    public static final int ERROR_MISSING_FSU_STREAM_PID_IN_CAT = 142;

    /**
     * A nonnegative <code>int</code> constant of the no CAT was notified for FSU.
     */
    public static final int ERROR_NO_CAT_NOTIFIED_FOR_FSU = 143;

    /**
     * A nonnegative <code>int</code> constant of the not enough memory.
     */
    public static final int ERROR_NOT_ENOUGH_MEMORY = 144;

    /**
     * A source-only check. Lint warns about values outside this set, but any int can still arrive
     * at run time. toString handles such values in its default branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SUCCESS,
            ERROR_FSU_ABORTED,
            ERROR_FSU_SIGNAL_ANNOUNCEMENT_EMM_NOT_NEEDED,
            ERROR_FSU_ECM_REJECTED_FSU_STREAM_FAILED,
            ERROR_FSU_STREAM_FAILED,
            ERROR_MISSING_FSU_STREAM_PID_IN_CAT,
            ERROR_NO_CAT_NOTIFIED_FOR_FSU,
            ERROR_NOT_ENOUGH_MEMORY
    })
    public @interface ResultCodes {}

    /**
     * @return - FSU result code, valid at {@link #UC_FSU_REPORT_RESULT_AND_TUNE_BACK} action id
     */
    @ResultCodes
    public abstract int getResultCode();

    @NonNull
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        super.appendToString(sb);
        String code;
        switch (getResultCode()) {
            case SUCCESS:
                code = "SUCCESS";
                break;
            case ERROR_FSU_SIGNAL_ANNOUNCEMENT_EMM_NOT_NEEDED:
                code = "ERROR_FSU_SIGNAL_ANNOUNCEMENT_EMM_NOT_NEEDED";
                break;
            case ERROR_FSU_ECM_REJECTED_FSU_STREAM_FAILED:
                code = "ERROR_FSU_ECM_REJECTED_FSU_STREAM_FAILED";
                break;
            case ERROR_FSU_STREAM_FAILED:
                code = "ERROR_FSU_STREAM_FAILED";
                break;
            case ERROR_MISSING_FSU_STREAM_PID_IN_CAT:
                code = "ERROR_MISSING_FSU_STREAM_PID_IN_CAT";
                break;
            case ERROR_NO_CAT_NOTIFIED_FOR_FSU:
                code = "ERROR_NO_CAT_NOTIFIED_FOR_FSU";
                break;
            case ERROR_NOT_ENOUGH_MEMORY:
                code = "ERROR_NOT_ENOUGH_MEMORY";
                break;
            case ERROR_FSU_ABORTED:
                code = "ERROR_FSU_ABORTED";
                break;
            // A code outside the listed set is shown in hex. For example, 145 becomes
            // "ERROR[0x91]".
            default:
                code = "ERROR[0x" + Integer.toHexString(getResultCode()) + "]";
                break;
        }
        // The decimal code is always appended after the name. For example: "
        // ERROR_FSU_STREAM_FAILED[141]" or " ERROR[0x91][145]".
        sb.append(' ').append(code).append('[').append(getResultCode()).append(']');
        return sb.toString();
    }
}
