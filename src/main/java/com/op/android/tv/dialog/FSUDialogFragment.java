/*
 * Shows a conditional-access field software update notice for one FSUEvent and picks its text,
 * buttons and progress indicator by the event's action type. onCreateView inflates the layout and,
 * when an event is present, setupFSUUI looks up the widgets and hands off to one setup method per
 * type. onStart then sizes the window to 60% of the TV view and fetches the CA library that the
 * cancel button uses. Auto-dismiss goes through a main-looper Handler: setup posts a
 * DISMISS_DIALOG message after a delay, and clicks and onDismiss remove it so a pending message
 * cannot call dismiss on a dialog that has already closed.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.fsu.FSUEvent;
import com.obteria.amw.ca.fsu.InformUserToReceiveDataFSUEvent;
import com.obteria.amw.ca.fsu.ReportResultAndTuneBackFSUEvent;
import com.op.android.tv.R;
import com.op.android.tv.ui.TunableTvView;

/**
 * DialogFragment for FSU(Field Software Update) mechanism issue by CA.
 *
 */
public class FSUDialogFragment extends SafeDismissDialogFragment {

    private static final String TAG = "FSUDialogFragment";
    private static final String TRACKER_LABEL = "FSUDialogFragment";
    public static final String FSU_DIALOG_WEIGHT_KEY = "0";
    public static final String FSU_DIALOG_HEIGHT_KEY = "1";

    /**
     * Gates only the verbose logs; the click handlers log whether or not it is set.
     */
    private final boolean DEBUG = true;
    /**
     * Message code used when scheduling, removing and handling the auto-dismiss.
     */
    private final int DISMISS_DIALOG = 0;
    /**
     * Null only through the no-argument constructor; every UI path checks it before reading the
     * event type.
     */
    private final FSUEvent mFSUEvent;

    /* dialog to occupy 60% of the TV view size */
    private final double whRatio = 0.6;

    /**
     * Assigned in each onStart and read only by the cancel click listener, which cannot fire
     * before the dialog has started.
     */
    private ObteriaCloakedCALibrary ccaLib;
    /* Dismiss dialog after 5 secs if no user input. */
    private final int DEFAULT_DISMISS_DELAY = 5000;

    private TextView mFSUMessageTv;
    private Button mOkButton;
    private Button mCancelButton;
    private ProgressBar mProgressBar;

    /**
     * The framework recreates the dialog through this. The event isn't kept, so the dialog closes;
     * the next event of the session opens a new one.
     */
    public FSUDialogFragment() {
        this(null);
    }

    public FSUDialogFragment(FSUEvent event) {
        mFSUEvent = event;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is still inflated afterwards, but with no event onCreateView skips all setup.
        if (mFSUEvent == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        // show and hide animation
        params.windowAnimations = R.style.pin_dialog_animation;
        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched again on every start by the fixed CA system id.
        ccaLib = CAManager.getInstance().getCASystem("OBTERIA_CA").getLibrary();
        int width;
        int height;
        // For example, a 1920x1080 TV view gives a 1152x648 window; the int cast drops any
        // fraction.
        width = (int)(TunableTvView.getViewWidth()*whRatio);
        height = (int)(TunableTvView.getViewHeight()*whRatio);

        Dialog d = getDialog();

        // getDialog returns null when the fragment is not shown as a dialog, so no size is set
        // then.
        if (d!=null) {
            Window dialogWindow = d.getWindow();
            dialogWindow.setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fsu_message_view, container, false);
        if (mFSUEvent != null) {
            setupFSUUI(rootView);
        }
        return rootView;
    }

    /* Method that setups the UI. Depending of FSUEvent UI will be diferent. */
    private void setupFSUUI(View rootView) {
        /* Assign GUI references. */
        initUIWidgets(rootView);
        // An inform-user type must be an InformUserToReceiveDataFSUEvent and a tune-back type a
        // ReportResultAndTuneBackFSUEvent, or the cast throws. Any other value leaves the inflated
        // layout as is and schedules no auto-dismiss.
        int type = getFSUEventType();
        switch (type) {
            case FSUEvent.UC_FSU_INFORM_USER_TO_RECEIVE_FSU_DATA:
                setupUIForInformUserToReceiveFSUData((InformUserToReceiveDataFSUEvent) mFSUEvent);
                break;
            case FSUEvent.UC_FSU_DISPLAY_MESSAGE_AND_TUNE:
                setupUIWhileTuneToFSUTransponder();
                break;
            case FSUEvent.UC_FSU_REPORT_RESULT_AND_TUNE_BACK:
                setupUIForFSUResult((ReportResultAndTuneBackFSUEvent) mFSUEvent);
                break;
        }
    }

    /**
     * Method to that scheduleDialogDismiss in given delay time.
     * @param delay given delay in millis.
     */
    private void scheduleDialogDismiss(long delay) {
        // Each call queues its own message, and dismissDialog and onDismiss clear them all at once
        // with removeMessages.
        mUIHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, delay);
    }

    /* Method convert seconds to time and string format. */
    private String timeFromSeconds(int time) {
        // 3725 seconds gives h=1, m=2, s=5, formatted as "01:02:05"; each field is zero-padded to
        // two digits, and hours of 100 or more keep all their digits.
        int h = time / 3600;
        int m = time % 3600 / 60;
        int s = time % 60;
        String ht, mt, st;
        ht = h<10 ? "0"+String.valueOf(h):String.valueOf(h);
        mt = m<10? "0"+String.valueOf(m):String.valueOf(m);
        st = s<10?"0"+String.valueOf(s):String.valueOf(s);
        return ht + ":" +mt +":"+st;
    }

    private void setupUIForInformUserToReceiveFSUData(final InformUserToReceiveDataFSUEvent informUserToReceiveDataFSUEvent) {
        int durationBeforeTuning = informUserToReceiveDataFSUEvent.getDurationBeforeTuningToFsuTransponder();
        int durationInMins = informUserToReceiveDataFSUEvent.getDurationStayOnFsuTransponder();
        int repetionRate = informUserToReceiveDataFSUEvent.getRepetitionRate();
        final boolean forced = informUserToReceiveDataFSUEvent.isForcedUpdate();
        // The duration is in seconds, so 30 becomes 30000 ms and the notice closes when tuning is
        // due.
        scheduleDialogDismiss(durationBeforeTuning * 1000);
        if (DEBUG) Log.d(TAG, "Is update forced : " + forced);
        // The cancel button is shown and wired only for updates that are not forced; otherwise it
        // keeps the layout's own visibility and has no listener.
        if (!forced) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Cancel clicked. cancelling FSU session.");
                    // Cancels the session carried by the event before the dialog closes.
                    ccaLib.cancelFSU(informUserToReceiveDataFSUEvent.getFSUSession());
                    // close
                    dismissDialog();
                }
            });
            mCancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundColor(getResources().getColor(R.color.cas_item_focused));
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.cas_screens_background));
                    }
                }
            });
        }
        // The format arguments are seconds before tuning, minutes on the update transponder and
        // the repetition rate as hh:mm:ss.
        mFSUMessageTv.setText(getResources().getString(R.string.fsu_update_message_content,
                durationBeforeTuning,
                durationInMins,
                timeFromSeconds(repetionRate)));
        if (DEBUG) Log.d(TAG, "UI for InformUserToReceiveDataFSUEvent : " + mFSUMessageTv.getText());
        setupOkButtonClick();
    }

    /**
     * Posts no dismiss message, sets no OK listener and makes the dialog non-cancelable, so
     * nothing in this class closes it while tuning.
     */
    private void setupUIWhileTuneToFSUTransponder() {
        mFSUMessageTv.setText(getResources().getString(R.string.fsu_wait_message));
        setCancelable(false);
        mOkButton.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void setupUIForFSUResult(ReportResultAndTuneBackFSUEvent reportEvent) {
        int resultCode = reportEvent.getResultCode();
        // Zero means success; any other code is shown as eight hex digits, e.g. 255 as
        // "0x000000FF" and -1 as "0xFFFFFFFF".
        if (resultCode == 0) {
            mFSUMessageTv.setText(getResources().getString(R.string.fsu_successful));
        } else {
            mFSUMessageTv.setText(getResources().getString(R.string.fsu_failed,
                    String.format("0x%08X", resultCode)));
        }
        setupOkButtonClick();
        // The result stays on screen for 5 seconds unless OK is pressed first.
        scheduleDialogDismiss(DEFAULT_DISMISS_DELAY);
    }

    private void setupOkButtonClick() {
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Ok button clicked ");
                // close
                dismissDialog();
            }
        });
        mOkButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundColor(getResources().getColor(R.color.cas_item_focused));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.cas_screens_background));
                }
            }
        });
    }

    /**
     * findViewById returns null for an id the layout lacks, so the fsu_message_view layout must
     * hold all four widgets.
     */
    private void initUIWidgets(View rootView) {
        mFSUMessageTv = (TextView) rootView.findViewById(R.id.fsu_text_message);
        mOkButton = (Button) rootView.findViewById(R.id.fsu_ok_button);
        mCancelButton = (Button) rootView.findViewById(R.id.fsu_cancel_button);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.fsu_progress_bar);
    }

    private int getFSUEventType() {
        return mFSUEvent.getFSUActionType();
    }

    private void dismissDialog() {
        // The pending message is removed first, so the timer cannot call dismiss again after this
        // close.
        mUIHandler.removeMessages(DISMISS_DIALOG);
        dismiss();
    }

    /**
     * UI handler, which handles messages send to timer Ui
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only DISMISS_DIALOG is acted on; because the handler runs on the main looper,
            // dismiss always runs on the UI thread.
            switch (msg.what) {
                case DISMISS_DIALOG: {
                    if (DEBUG) Log.d(TAG, "DISMISS_DIALOG");
                    dismiss();
                    break;
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This also clears the timer when the dialog closes by the back key or by the handler
        // itself.
        mUIHandler.removeMessages(DISMISS_DIALOG);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTrackerLabel() {
        // Label reported through getTrackerLabel.
        return TRACKER_LABEL;
    }
}
