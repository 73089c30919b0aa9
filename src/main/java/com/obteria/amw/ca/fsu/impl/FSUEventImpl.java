package com.obteria.amw.ca.fsu.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obteria.amw.ca.fsu.FSUEvent;
import com.obteria.amw.ca.fsu.FSUSession;
import com.obteria.amw.ca.fsu.ReportResultAndTuneBackFSUEvent.ResultCodes;

/**
 * The implementation class of the abstract FSUEvent class for FSU event notification during the FSU process.
 * It provides the parameters of the received FSU action. For example the FSU service id, transport id, network id, etc.
 */
public class FSUEventImpl extends FSUEvent implements Parcelable {
    private static final String TAG = "FSUEventImpl";

    /**
     * One flat class carries the fields of all three action types. Only the fields of the action
     * type the event was built for are set. The others keep their defaults of 0 or false.
     */
    private FSUSessionImpl  fsuSession;
    private int             caSystemID;
    private int             fsuActionType;

    private int     serviceID;
    private int     transportID;
    private int     networkID;

    private boolean forcedUpdate;
    private int     durationBeforeTuningToFsuTransponder;
    private int     durationStayOnFsuTransponder;
    private int     repetitionRate;

    /**
     * Public and writable, unlike the other fields. It is meaningful only for the report-result
     * action.
     */
    public int      result_code;

    /**
     * Creates the FSUEventImpl object of the FSU_DISPLAY_MESSAGE_AND_TUNE notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param serviceID
     *            The serviceID parameter.
     * @param transportID
     *            The transportID parameter.
     * @param networkID
     *            The networkID parameter.
     */
    public static FSUEventImpl makeDisplayMessageAndTuneFSUEvent(
            FSUSessionImpl fsuSession,
            int caSystemID,
            @FSUActionType int fsuActionType,
            int serviceID,
            int transportID,
            int networkID)
    {
        // Only forwards to the matching constructor. The action type is not derived from the
        // factory used, so the caller passes UC_FSU_DISPLAY_MESSAGE_AND_TUNE.
        FSUEventImpl event = new FSUEventImpl(fsuSession, caSystemID, fsuActionType,
                serviceID, transportID, networkID);
        return event;
    }

    /**
     * Creates the FSUEventImpl object of the FSU_INFORM_USER_TO_RECEIVE_FSU_DATA notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param forcedUpdate
     *            The forcedUpdate parameter.
     * @param durationBeforeTuningToFsuTransponder
     *            The durationBeforeTuningToFsuTransponder parameter.
     * @param durationStayOnFsuTransponder
     *            The durationStayOnFsuTransponder parameter.
     * @param repetitionRate
     *            The repetitionRate parameter.
     */
    public static FSUEventImpl makeInformUserToReceiveDataFSUEvent(
            FSUSessionImpl fsuSession,
            int caSystemID,
            @FSUActionType int fsuActionType,
            boolean forcedUpdate,
            int durationBeforeTuningToFsuTransponder,
            int durationStayOnFsuTransponder,
            int repetitionRate)
    {
        // The action type is taken as given. The caller passes
        // UC_FSU_INFORM_USER_TO_RECEIVE_FSU_DATA.
        FSUEventImpl event = new FSUEventImpl(fsuSession, caSystemID, fsuActionType, forcedUpdate,
                    durationBeforeTuningToFsuTransponder, durationStayOnFsuTransponder, repetitionRate);
        return event;
    }

    /**
     * Creates the FSUEventImpl object of the FSU_REPORT_RESULT_AND_TUNE_BACK notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param result_code
     *            The result_code parameter.
     */
    public static FSUEventImpl makeReportResultAndTuneBackFSUEvent(
            FSUSessionImpl fsuSession,
            int caSystemID,
            @FSUActionType int fsuActionType,
            int result_code)
    {
        // The action type is taken as given. The caller passes UC_FSU_REPORT_RESULT_AND_TUNE_BACK.
        FSUEventImpl event = new FSUEventImpl(fsuSession, caSystemID, fsuActionType, result_code);
        return event;
    }

    /**
     * Package-private and used by CREATOR.
     */
    FSUEventImpl(@NonNull Parcel in) {
        readFromParcel(in);
    }

    /**
     * Creates the FSUEventImpl object of the FSU_DISPLAY_MESSAGE_AND_TUNE notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param serviceID
     *            The serviceID parameter.
     * @param transportID
     *            The transportID parameter.
     * @param networkID
     *            The networkID parameter.
     */
    public FSUEventImpl(FSUSessionImpl fsuSession,
                        int caSystemID,
                        @FSUActionType int fsuActionType,
                        int serviceID,
                        int transportID,
                        int networkID) {
        // The inform-user fields and result_code stay at 0 or false.
        this.fsuSession     = fsuSession;
        this.caSystemID     = caSystemID;
        this.fsuActionType  = fsuActionType;

        this.serviceID      = serviceID;
        this.transportID    = transportID;
        this.networkID      = networkID;
    }

    /**
     * Creates the FSUEventImpl object of the FSU_INFORM_USER_TO_RECEIVE_FSU_DATA notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param forcedUpdate
     *            The forcedUpdate parameter.
     * @param durationBeforeTuningToFsuTransponder
     *            The durationBeforeTuningToFsuTransponder parameter.
     * @param durationStayOnFsuTransponder
     *            The durationStayOnFsuTransponder parameter.
     * @param repetitionRate
     *            The repetitionRate parameter.
     */
    public FSUEventImpl(FSUSessionImpl fsuSession,
                        int caSystemID,
                        @FSUActionType int fsuActionType,
                        boolean forcedUpdate,
                        int durationBeforeTuningToFsuTransponder,
                        int durationStayOnFsuTransponder,
                        int repetitionRate) {
        // The tuning ids and result_code stay at 0.
        this.fsuSession     = fsuSession;
        this.caSystemID     = caSystemID;
        this.fsuActionType  = fsuActionType;

        this.forcedUpdate                       = forcedUpdate;
        this.durationBeforeTuningToFsuTransponder   = durationBeforeTuningToFsuTransponder;
        this.durationStayOnFsuTransponder           = durationStayOnFsuTransponder;
        this.repetitionRate                         = repetitionRate;
    }

    /**
     * Creates the FSUEventImpl object of the FSU_REPORT_RESULT_AND_TUNE_BACK notification.
     * @param fsuSession
     *            The FSUSessionImpl object.
     * @param caSystemID
     *            The caSystemID parameter.
     * @param fsuActionType
     *            The fsuActionType parameter.
     * @param result_code
     *            The result_code parameter.
     */
    public FSUEventImpl(FSUSessionImpl fsuSession,
                        int caSystemID,
                        @FSUActionType int fsuActionType,
                        int result_code) {
        // The tuning ids and inform-user fields stay at 0 or false.
        this.fsuSession         = fsuSession;
        this.caSystemID         = caSystemID;
        this.fsuActionType      = fsuActionType;

        this.result_code        = result_code;
    }

    @Override
    public FSUSession getFSUSession() {
        return fsuSession;
    }

    @Override
    public int getCaSystemID() {
        return caSystemID;
    }

    @Override
    public int getFSUActionType() {
        return fsuActionType;
    }

    /**
     * @return Service id
     */
    public int getServiceID() {
        return serviceID;
    }

    /**
     * @return Transport id
     */
    public int getTransportID() {
        return transportID;
    }

    /**
     * @return Network id
     */
    public int getNetworkID() {
        return networkID;
    }

    /**
     * @return - true for forced update, false otherwise.
     */
    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    /**
     * @return - Duration before tuning to FSU transponder
     */
    public int getDurationBeforeTuningToFsuTransponder() {
        return durationBeforeTuningToFsuTransponder;
    }

    /**
     * @return - Duration of the  stay on FSU transponder
     */
    public int getDurationStayOnFsuTransponder() {
        return durationStayOnFsuTransponder;
    }

    /**
     * @return - Repetition rate of the FSU data
     */
    public int getRepetitionRate() {
        return repetitionRate;
    }

    /**
     * @return - FSU result code, valid at {@link #UC_FSU_REPORT_RESULT_AND_TUNE_BACK} action id
     */
    @ResultCodes
    public int getResultCode() {
        // Returns 0, which is SUCCESS, for events not built as report-result events, because
        // result_code is never set for them.
        return result_code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written whatever the action type, so the layout is fixed. The order is:
        // session, two common ints, three tuning ids, the forcedUpdate byte, three inform-user
        // ints, and the result code. readFromParcel must read in this same order. A null session
        // is written as null.
        dest.writeParcelable(fsuSession, flags);
        dest.writeInt(caSystemID);
        dest.writeInt(fsuActionType);

        dest.writeInt(serviceID);
        dest.writeInt(transportID);
        dest.writeInt(networkID);

        // Stored as one byte, 1 for true and 0 for false. The reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (forcedUpdate ? 1 : 0));
        dest.writeInt(durationBeforeTuningToFsuTransponder);
        dest.writeInt(durationStayOnFsuTransponder);
        dest.writeInt(repetitionRate);

        dest.writeInt(result_code);
    }

    /**
     * Reads parcel to the content. These orders need to match in readFromParcel and writeToParcel.
     * @param in - parcel object
     */
    private void readFromParcel(@NonNull Parcel in) {
        // The class loader of FSUSessionImpl is passed so that the nested Parcelable can be
        // resolved.
        fsuSession      = in.readParcelable(FSUSessionImpl.class.getClassLoader());
        caSystemID      = in.readInt();
        fsuActionType   = in.readInt();

        serviceID       = in.readInt();
        transportID     = in.readInt();
        networkID       = in.readInt();

        forcedUpdate                        = in.readByte() != 0;
        durationBeforeTuningToFsuTransponder= in.readInt();
        durationStayOnFsuTransponder        = in.readInt();
        repetitionRate                      = in.readInt();

        result_code     = in.readInt();
    }

    /**
     * @return 0 as we return no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FSUEventImpl> CREATOR = new Creator<FSUEventImpl>() {
        @Override
        public FSUEventImpl createFromParcel(Parcel in) {
            // Any exception while reading is logged, and null is returned instead of being thrown.
            FSUEventImpl fsuEventObject = null;
            try {
                fsuEventObject = new FSUEventImpl(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception  FSUEventImpl  parcel", e);
            }
            return fsuEventObject;
        }

        @Override
        public FSUEventImpl[] newArray(int size) {
            return new FSUEventImpl[size];
        }
    };
}
