/*
 * Shows a table of CA services with one row each, and lets the user open a detail dialog for a
 * row. onCreateView registers with both the cloaked CA library and CAManager. It then builds one
 * row per non-null library service and posts an initial refresh. Every later service event also
 * posts a plain Message. The handler then refills all existing rows: enabled cloaked services
 * first, then playback and record CAServices, and any rows left over are blanked. onDismiss tells
 * the ResultListener and unregisters both listeners.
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
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obteria.amw.ca.CAElementaryStream;
import com.obteria.amw.ca.CAElementaryStreamStatus;
import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CAService;
import com.obteria.amw.ca.CAServiceEvent;
import com.obteria.amw.ca.CAServiceListener;
import com.obteria.amw.ca.CAServiceStatus;
import com.obteria.amw.ca.ObteriaCloakedCAECMServiceStatus;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaCloakedCAService;
import com.obteria.amw.ca.ObteriaCloakedCAServiceEvent;
import com.obteria.amw.ca.ObteriaCloakedCAServiceListener;
import com.obteria.amw.ca.ObteriaCloakedCAServiceStatus;
import com.obteria.amw.ca.ObteriaECMStatus;
import com.obteria.amw.ca.ObteriaServiceType;
import com.op.android.tv.R;

import java.util.ArrayList;
import java.util.List;

public class CAServiceDialogFragment extends SafeDismissDialogFragment implements
        ObteriaCloakedCAServiceListener, CAServiceListener {
    public static final String DIALOG_TAG = "com.op.android.tv.dialog.CAServiceDialogFragment";
    private static final String TRACKER_LABEL = "CAService dialog";
    private static final String TAG = "CAServiceDialogFragment";
    /**
     * Assigned in onCreateView before the rows are built; createTableRows, the handler and
     * onDismiss all use it.
     */
    private ObteriaCloakedCALibrary ccaLib;
    private ResultListener mListener;
    /**
     * The number of rows is fixed when the view is created; refreshes only rewrite their text and
     * never add or remove rows.
     */
    private final ArrayList<RowViewHolder> mUIRows = new ArrayList<>();
    /**
     * Every message, whatever its what value, triggers a full redraw of all rows from fresh
     * service lists.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "Refresh screen");
            if (!mUIRows.isEmpty()) {
                ObteriaCloakedCAService[] services = ccaLib.getServices();
                List<ObteriaCloakedCAService> cloakedServices = new ArrayList<>();
                // Null and disabled services are skipped. For example, if three services are
                // returned and one is disabled, two rows get cloaked services and the third takes
                // the first PVR service or is blanked.
                for (ObteriaCloakedCAService service : services) {
                    if (service != null && service.isEnabled()) {
                        cloakedServices.add(service);
                    }
                }
                //Gather all CAServices info
                CAService[] caServices = CAManager.getInstance().getServices();
                List<CAService> caServiceList = new ArrayList<>();
                for (CAService caService : caServices) {
                    int mode = caService.getMode();
                    // Keep only playback and record services, the two modes named in
                    // getResourceByMode.
                    if (mode == CAService.CAServiceMode.PLAYBACK || mode == CAService.CAServiceMode.RECORD) {
                        caServiceList.add(caService);
                    }
                }

                //Fill the rows with the cloaked services first, then the PVR services
                for (RowViewHolder vh : mUIRows) {
                    // Taking entries from the front keeps the order in which the library and
                    // CAManager returned them.
                    if (!cloakedServices.isEmpty()) {
                        ObteriaCloakedCAService ecmService = cloakedServices.remove(0);
                        vh.service = ecmService;
                        vh.handleTextView.setText(String.format("0x%08X", ecmService.getHandle()));
                        ObteriaServiceType type = ecmService.getType();
                        vh.typeTextView.setText(getResourceByServiceType(type));
                        ObteriaCloakedCAServiceStatus status = ecmService.getStatus();
                        vh.statusTextView.setText(status != null ? status.getGlobalStatus() : "");
                    } else {
                        if (!caServiceList.isEmpty()) {
                            // A null service makes the row's click handler do nothing, so PVR rows
                            // open no detail dialog.
                            vh.service = null;
                            CAService usCaService = caServiceList.remove(0);
                            vh.handleTextView.setText(String.format("0x%08X", usCaService.getPvrHandle()));
                            vh.typeTextView.setText(getResourceByMode(usCaService.getMode()));
                            CAServiceStatus status = usCaService.getServiceStatus();
                            // A PVR row shows the CA system status of its record/playback status,
                            // or empty text when there is no status.
                            vh.statusTextView.setText(status != null ? status.getRecPlayStatus().getCASystemStatus() : "");
                        } else {
                            emptyRow(vh);
                        }
                    }
                }
            } else {
                Log.d(TAG, "UI Rows list empty");
            }
        }
    };

    /**
     * The listener is called once from onDismiss, if it has been set.
     */
    public void setResultListener(ResultListener _listener) {
        mListener = _listener;
    }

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
            int width = (int) (getResources().getDimensionPixelSize(R.dimen.pin_dialog_width) * 2.5);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.caservice_dialog, container, false);
        TableLayout ecmsTl = view.findViewById(R.id.service_table);

        // Register for service updates
        ccaLib = CAManager.getInstance().getCASystem("OBTERIA_CA").getLibrary();
        ccaLib.addServiceListener(null, this);
        CAManager.getInstance().addServiceListener(null, this);

        // Must run after ccaLib is assigned, since it reads ccaLib.getServices() to decide how
        // many rows to create.
        createTableRows(ecmsTl, container, inflater);
        //Launch a UI refresh
        mUIHandler.sendMessage(Message.obtain());

        return view;
    }

    /**
     * Creates one row per non-null entry. A null array creates no rows, and the handler then only
     * logs that the list is empty.
     */
    private void createTableRows(TableLayout servicesTableLayout, ViewGroup container, LayoutInflater inflater) {
        Log.v(TAG, "populateServiceList");
        ObteriaCloakedCAService[] ccaServices = ccaLib.getServices();
        if (ccaServices != null) {
            Log.i(TAG, "Number of services  : " + ccaServices.length);
            for (ObteriaCloakedCAService ccaService : ccaServices) {
                if (ccaService != null) {
                    buildUIRows(container, servicesTableLayout, inflater);
                } else {
                    Log.i(TAG, "Obteria CCA Service is null");
                }
            }
        }
    }

    private void buildUIRows(ViewGroup container, TableLayout table, LayoutInflater inflater) {
        // Inflated without attaching, so that the row can be wrapped in a holder before it is
        // added to the table.
        View rowView = inflater.inflate(R.layout.service_status_row, container, false);
        RowViewHolder viewHolder = new RowViewHolder(rowView);
        mUIRows.add(viewHolder);
        table.addView(rowView);
    }

    /**
     * Only the text is cleared; the holder's service field keeps whatever it held before.
     */
    private void emptyRow(RowViewHolder viewHolder ){
        viewHolder.handleTextView.setText("");
        viewHolder.typeTextView.setText("");
        viewHolder.statusTextView.setText("");
    }

    /**
     * The result listener is notified before both service listeners are removed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.done();
        }
        ccaLib.removeServiceListener(this);
        CAManager.getInstance().removeServiceListener(this);
    }

    /**
     * Callers must pass a non-null status, and its ECM sub-status is dereferenced too. Each
     * elementary stream produces one line with its PID and, for each ECM, the ECM PID, CA system
     * status and CA system ID. For example, ES PID 256 starts with "ES:0x0100,ECM:". The SPE block
     * always ends the text.
     */
    static String buildEcmServiceInformation(ObteriaCloakedCAServiceStatus obteriaStatus) {
        ObteriaCloakedCAECMServiceStatus ecmServiceStatus = obteriaStatus.getObteriaCloakedCAECMServiceStatus();
        StringBuilder sb = new StringBuilder();

        CAElementaryStreamStatus[] caElementaryStreamStatuses = ecmServiceStatus.getElementaryStreamStatuses();
        if (caElementaryStreamStatuses != null) {
            for (CAElementaryStreamStatus caElementaryStreamStatuse : caElementaryStreamStatuses) {
                CAElementaryStream elementaryStream = caElementaryStreamStatuse.getElementaryStream();
                sb.append("ES:").append(String.format("0x%04X", elementaryStream.getPid()));
                ObteriaECMStatus[] obteriaECMStatuses = caElementaryStreamStatuse.getECMStatuses();
                sb.append(",ECM:");
                // An elementary stream without ECM statuses would fail here, because the array is
                // iterated without a null check.
                for (ObteriaECMStatus obteriaECMStatus : obteriaECMStatuses) {
                    sb.append(String.format("0x%04X", obteriaECMStatus.getEcmPid()));
                    sb.append(",").append(obteriaECMStatus.getECMStatus().getCASystemStatus());
                    sb.append(",").append(String.format("0x%04X", obteriaECMStatus.getCAInstance().getCASystemID()));
                    sb.append(" ");
                }
                sb.append("\n");
            }
        }

        boolean isSpeInfo = ecmServiceStatus.isSpeInfo();
        int spePid = ecmServiceStatus.getSpeProductId();
        int remainingTime = ecmServiceStatus.getSpeRemainingTime();


        Log.d(TAG, "updateStatus speInfo available:" + isSpeInfo);
        Log.d(TAG, "updateStatus speProductId:" + spePid);
        Log.d(TAG, "updateStatus speRemainingTime:" + remainingTime);
        //Build the SPE info string
        sb.append("Secure Pre-Enablement Remaining Time Status:");
        if (isSpeInfo) {
            // For example, 30 remaining days and product 5 give "Remaining Time:30 days" and
            // "Product ID:5" on separate lines. When no SPE info is present, "Not available"
            // follows the colon directly.
            sb.append("\nRemaining Time:").append(remainingTime).append(" days").append("\nProduct ID:");
            sb.append(spePid);
        } else {
            sb.append("Not available");
        }
        return sb.toString();
    }

    @Override
    public void onCloakedCAServiceEvent(ObteriaCloakedCAServiceEvent event) {
        Log.v(TAG, "onCloakedCAServiceEvent event=" + event);
        mUIHandler.sendMessage(Message.obtain());
    }

    @Override
    public void onCAServiceEvent(CAServiceEvent event) {
        Log.v(TAG, "onCAServiceEvent event=" + event);
        // Only PVR services are shown here, schedule a screen refresh
        CAService caService = event.getCaService();
        int mode = caService.getMode();
        if (mode == CAService.CAServiceMode.PLAYBACK || mode == CAService.CAServiceMode.RECORD) {
            mUIHandler.sendMessage(Message.obtain());
        }

    }

    public interface ResultListener {
        void done();

    }

    /**
     * Any type other than ECM, EMM, PLAYBACK and RECORD maps to the unknown-service string.
     */
    protected static int getResourceByServiceType(ObteriaServiceType type) {
        if (ObteriaServiceType.ECM.equals(type)) {
            return R.string.cca_service_selection_screen_ecm_service;
        } else if (ObteriaServiceType.EMM.equals(type)) {
            return R.string.cca_service_selection_screen_emm_service;
        } else if (ObteriaServiceType.PLAYBACK.equals(type)) {
            return R.string.cca_service_selection_screen_playback_service;
        } else if (ObteriaServiceType.RECORD.equals(type)) {
            return R.string.cca_service_selection_screen_record_service;
        }
        return R.string.cca_service_selection_screen_unknown_service;
    }

    /**
     * Maps CAService mode ints to the same labels used for the playback and record service types;
     * any other mode gives the unknown label.
     */
    protected static int getResourceByMode(int mode) {
        switch (mode) {
            case CAService.CAServiceMode.PLAYBACK:
                return R.string.cca_service_selection_screen_playback_service;
            case CAService.CAServiceMode.RECORD:
                return R.string.cca_service_selection_screen_record_service;
            default:
                return R.string.cca_service_selection_screen_unknown_service;
        }
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    /**
     * Binds the three text cells of one table row. The service field holds the cloaked service the
     * row currently shows, or null for a PVR row.
     */
    private class RowViewHolder {

        private final TextView handleTextView;
        private final TextView typeTextView;
        private final TextView statusTextView;
        private ObteriaCloakedCAService service;

        RowViewHolder(View view) {
            handleTextView = view.findViewById(R.id.tr_handle);
            typeTextView = view.findViewById(R.id.tr_type);
            statusTextView = view.findViewById(R.id.tr_status);
            // A detail dialog opens only when the row shows a type label and is backed by a
            // cloaked service.
            view.setOnClickListener(v -> {
                if (!"".equals(getType()) && service != null) {
                    CAServiceDetailFragment fragment = new CAServiceDetailFragment();
                    Bundle bundle = new Bundle();
                    // The literal key equals CAServiceDetailFragment.SERVICE_KEY, which the detail
                    // fragment reads in onCreateView.
                    bundle.putParcelable("SERVICE_KEY", service);
                    fragment.setArguments(bundle);
                    fragment.show(getFragmentManager(), "detailFragment");
                }
            });
            // A focused row gets the highlight background with black text; losing focus restores
            // the screen background and white text.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.setBackgroundColor(getResources().getColor(R.color.ca_status_item_selected_highlight, null));
                    handleTextView.setTextColor(getResources().getColor(android.R.color.black, null));
                    typeTextView.setTextColor(getResources().getColor(android.R.color.black, null));
                    statusTextView.setTextColor(getResources().getColor(android.R.color.black, null));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.cas_screens_background, null));
                    handleTextView.setTextColor(getResources().getColor(android.R.color.white, null));
                    typeTextView.setTextColor(getResources().getColor(android.R.color.white, null));
                    statusTextView.setTextColor(getResources().getColor(android.R.color.white, null));
                }
            });
        }

        public String getHandle() {
            return handleTextView.getText().toString();
        }

        /**
         * Returns the displayed label rather than the service type, so a row blanked by emptyRow
         * returns an empty string.
         */
        public String getType() {
            return typeTextView.getText().toString();
        }

        public String getStatus() {
            return statusTextView.getText().toString();
        }
    }
}
