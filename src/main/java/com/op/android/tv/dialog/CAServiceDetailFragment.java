/*
 * Shows the details of one CA service, which arrives as a parcelable under SERVICE_KEY in the
 * fragment arguments. onCreateView reads the service and fills in its title, hex handle and global
 * status. For any type other than PLAYBACK and RECORD, it also registers this fragment as a
 * library service listener and as the service's monitoring listener. Both callbacks only post a
 * Message to mUIHandler, so updateStatus and updateMonitoringInfo touch the views on the main
 * looper. onDismiss removes the listeners again.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMMonitoringListener;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaCloakedCAService;
import com.obteria.amw.ca.ObteriaCloakedCAServiceEvent;
import com.obteria.amw.ca.ObteriaCloakedCAServiceListener;
import com.obteria.amw.ca.ObteriaCloakedCAServiceStatus;
import com.obteria.amw.ca.ObteriaServiceType;
import com.op.android.tv.R;

public class CAServiceDetailFragment extends SafeDismissDialogFragment implements
        ObteriaCloakedCAServiceListener,ObteriaCloakedCAECMEMMMonitoringListener {

    private static final String TRACKER_LABEL = "CAService dialog";
    private static final String TAG = "CAServiceDetailFragment";
    public static final String DIALOG_TAG = "com.op.android.tv.dialog.CAServiceDetailFragment";
    private static final int CA_MONITORING_INFO = 1;
    private static final int CA_STATUS_UPDATE = 2;
    public static final String SERVICE_KEY = "SERVICE_KEY";
    /**
     * Holds every monitoring line received since the fragment was created and is never cleared, so
     * the monitoring view always shows the full history.
     */
    private final StringBuilder sb = new StringBuilder();
    /**
     * Stays null for PLAYBACK and RECORD services, because those never register; onDismiss relies
     * on this null to skip the removal.
     */
    private ObteriaCloakedCALibrary ccaLib;
    private TextView monitoringInfoTv;
    private TextView exmInfoTv;
    private TextView statusTv;
    private ObteriaCloakedCAService mService;
    /**
     * Bound to the main looper, so view updates run on the UI thread whatever thread delivers the
     * listener callbacks. The message what selects the handler method, and obj carries the event.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case CA_MONITORING_INFO:
                    ObteriaCloakedCAECMEMMMonitoringEvent evt = (ObteriaCloakedCAECMEMMMonitoringEvent)msg.obj;
                    updateMonitoringInfo(evt);
                    break;
                case CA_STATUS_UPDATE:
                    ObteriaCloakedCAServiceEvent sEvt = (ObteriaCloakedCAServiceEvent)msg.obj;
                    updateStatus(sEvt);
                    break;
                default:
                    Log.w(TAG,"Message type not handle:" + msg.what);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog is two and a half times the PIN dialog width, truncated to int; for
            // example, a 400 px dimension gives a 1000 px window.
            int width = (int) (getResources().getDimensionPixelSize(R.dimen.pin_dialog_width) * 2.5);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_status_detail, container, false);
        TextView titleTv = view.findViewById(R.id.title);
        TextView serviceHandleTv = view.findViewById(R.id.service_handle);
        statusTv = view.findViewById(R.id.service_status);
        exmInfoTv = view.findViewById(R.id.service_info);
        TextView monitoringTitleTv = view.findViewById(R.id.monitoring_title);
        monitoringInfoTv = view.findViewById(R.id.monitor_info);
        monitoringInfoTv.setMovementMethod(new ScrollingMovementMethod());

        // Precondition: the arguments must hold the service under SERVICE_KEY. The list dialog's
        // row click handler supplies it.
        mService = getArguments().getParcelable(SERVICE_KEY);
        Log.d(TAG, "Create detailed view for service=" + mService);

        // The handle is printed as eight zero-padded uppercase hex digits; for example, 255
        // becomes "0x000000FF".
        String sHandle = String.format("0x%08X", mService.getHandle());
        // A null status shows an empty status line instead of failing.
        String statusText = mService.getStatus() == null ? "" : mService.getStatus().getGlobalStatus();
        ObteriaServiceType type = mService.getType();

        titleTv.setText(CAServiceDialogFragment.getResourceByServiceType(type));
        serviceHandleTv.setText(sHandle);

        // Playback and record services get no monitoring or info panes and no listener
        // registration; only the title, handle and status are shown.
        if (ObteriaServiceType.PLAYBACK.equals(type) || ObteriaServiceType.RECORD.equals(type)) {
            monitoringInfoTv.setVisibility(View.GONE);
            monitoringTitleTv.setVisibility(View.GONE);
            exmInfoTv.setVisibility(View.GONE);
        } else {
            // Register for service updates
            ccaLib = CAManager.getInstance().getCASystem("OBTERIA_CA").getLibrary();
            ccaLib.addServiceListener(null, this);
            mService.addMonitoringListener(null, this);
            // EMM services keep the monitoring pane but hide the info box; other types get the
            // info text built from their current status.
            if (ObteriaServiceType.EMM.equals(type)) {
                exmInfoTv.setVisibility(View.GONE);
            } else {
                exmInfoTv.setText(CAServiceDialogFragment.buildEcmServiceInformation(mService.getStatus()));
            }
        }
        statusTv.setText(statusText);
        return view;
    }


    @Override
    public void onMonitoringEvent(ObteriaCloakedCAECMEMMMonitoringEvent evt) {
        Log.v(TAG, "onMonitoringEvent evt=" + evt);
        // The event is handed to the main looper rather than used here, so the TextView is only
        // changed on the UI thread.
        Message message = Message.obtain();
        message.what = CA_MONITORING_INFO;
        message.obj = evt;
        mUIHandler.sendMessage(message);
    }

    /**
     * Runs on the main looper through mUIHandler. The info text is rebuilt only for ECM services
     * with a status. A null status leaves the previously shown status text unchanged.
     */
    public void updateStatus(ObteriaCloakedCAServiceEvent evt) {
        ObteriaCloakedCAService cloakedCAService = evt.getCloakedCAService();
        ObteriaCloakedCAServiceStatus obteriaStatus = cloakedCAService.getStatus();

        if (ObteriaServiceType.ECM.equals(cloakedCAService.getType()) && obteriaStatus != null) {
            exmInfoTv.setText(CAServiceDialogFragment.buildEcmServiceInformation(obteriaStatus));
        }

        if (obteriaStatus != null) {
            String statusText = obteriaStatus.getGlobalStatus();
            statusTv.setText(statusText);
        } else {
            Log.w(TAG, "Null service status");
        }
    }

    /**
     * Each event appends one line, then the whole buffer is set again as the text. The colour and
     * typeface are reset on every call.
     */
    public void updateMonitoringInfo(ObteriaCloakedCAECMEMMMonitoringEvent evt) {
        String status = evt.getMonitoringInfo();
        sb.append(status).append("\n");
        monitoringInfoTv.setTextColor(getResources().getColor(android.R.color.black, null));
        monitoringInfoTv.setTypeface(Typeface.DEFAULT);
        monitoringInfoTv.setText(sb.toString());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unlike the library listener, this removal is not guarded, because mService is always
        // assigned in onCreateView.
        mService.removeMonitoringListener(this);
        // Playback and record services never register with the library
        if (ccaLib != null) {
            ccaLib.removeServiceListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    @Override
    public void onCloakedCAServiceEvent(ObteriaCloakedCAServiceEvent event) {
        ObteriaCloakedCAService cloakedCAService = event.getCloakedCAService();
        Log.v(TAG, "onCloakedCAServiceEvent event type=" + event.getType() + ", service=" + cloakedCAService);
        // The library reports events for every service, so both the handle and the type must match
        // this fragment's service before an update is posted.
        if (cloakedCAService.getHandle() == mService.getHandle() && cloakedCAService.getType().equals(mService.getType())) {
            Message message = Message.obtain();
            message.what = CA_STATUS_UPDATE;
            message.obj = event;
            mUIHandler.sendMessage(message);
        } else {
            Log.d(TAG, "Discard service event received for other service handle=" + cloakedCAService.getHandle() + ",and type=" + cloakedCAService.getType());
        }
    }
}
