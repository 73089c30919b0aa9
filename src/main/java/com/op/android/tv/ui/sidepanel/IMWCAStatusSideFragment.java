/*
 * Side-panel screen that shows conditional access status as a fixed list of titled rows, each
 * keyed by an integer id and holding a text description. onCreate builds every row with a
 * placeholder and registers for card events. When the first slot holds the CA library's card data,
 * it also registers for ECM/EMM count and IFCP events and fills most rows from the card and
 * library. Listener callbacks build a payload and post it to a main-looper handler, which updates
 * rows by id; onDestroyView unregisters the listeners.
 */
package com.op.android.tv.ui.sidepanel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASmartCardData;
import com.obteria.amw.ca.CASmartCardDataEvent;
import com.obteria.amw.ca.CASmartCardDataType;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.CASmartCardEventType;
import com.obteria.amw.ca.CASmartCardListener;
import com.obteria.amw.ca.CASmartCardSlot;
import com.obteria.amw.ca.IFCPEvent;
import com.obteria.amw.ca.IFCPListener;
import com.obteria.amw.ca.ObteriaCloakedCACardData;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountEvent;
import com.obteria.amw.ca.ObteriaCloakedCAECMEMMCountListener;
import com.obteria.amw.ca.ObteriaCloakedCALibrary;
import com.obteria.amw.ca.ObteriaCloakedCAOperatorInfo;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.util.obteria.StringBufferUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMWCAStatusSideFragment extends SideFragment implements
        ObteriaCloakedCAECMEMMCountListener, CASmartCardListener, IFCPListener {
    /**
     * Strings used to represent missing data.
     */
    private static final String EMPTY_STRING = "Undefined";
    public static final String TAG = "IMWCAStatusSideFragment";

    /**
     * A read-only status row: selecting it does nothing. Its id lets getCAStatusItem find it
     * wherever it sits in the list.
     */
    private class CAStatusItem extends ActionItem {

        private final int id;

        public CAStatusItem(int id, String title, String description) {
            super(title, description);
            this.id = id;
        }

        @Override
        protected void onSelected() {
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Used to determine whether the handler message contains smart card data.
     */
    private static final int CCA_DATA_EVENT = 1;
    /**
     * Message what value for an IFCP update; the message obj is the IFCPEvent itself.
     */
    private static final int IFCP_EVENT = 2;

    /**
     * Used to determine whether the handler message contains EMM/ECM count
     * update.
     */
    private static final int ECM_EMM_COUNT_EVENT = 0;

    /**
     * Row ids. They need not match list order: CDSN_ID is 16, but its row is added right after
     * CSSN, because getCAStatusItem looks rows up by id, not by index.
     */
    private static final int VERSION_ID = 0;
    private static final int BUILD_ID = 1;
    private static final int CLIENT_ID = 2;
    private static final int CA_SYSTEM_ID = 3;
    private static final int SECTION_COUNT_ID = 4;
    private static final int NATIONALITY_ID = 5;
    private static final int SECURE_CORE_ID = 6;
    private static final int DOWNLOAD_STATUS_ID = 7;
    private static final int SECURE_TYPE_ID = 8;
    private static final int CSSN_ID = 9;
    private static final int SN_ID = 10;
    private static final int LOCK_ID = 11;
    private static final int TMS_DATA_ID = 12;
    private static final int CAPABILITIES_ID = 13;
    private static final int IFCP_IMAGE_STATUS = 14;
    private static final int IFCP_DOWNLOAD_PROGRESS_INFO = 15;
    private static final int CDSN_ID = 16;

    /**
     * The {@link TunableTvView} this UI element was created for.
     */
    private final TunableTvView mTvView;

    /**
     * The list of CA items to be displayed by this UI element.
     */
    private final List<Item> mItems = new ArrayList<>();

    /**
     * A {@link android.os.Handler} used to receive data from the CCA library
     * and update the UI when such updates take place.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so rows are only changed on the UI thread even though the
        // listener callbacks post from wherever the library calls them.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message kind carries a different obj: the formatted count text, the card data,
            // or the IFCP event, and each branch casts accordingly.
            switch (msg.what) {
                case ECM_EMM_COUNT_EVENT:
                    String ecmEmmCountText = (String) msg.obj;
                    updateEMMECMStatus(ecmEmmCountText);
                    break;
                case CCA_DATA_EVENT:
                    ObteriaCloakedCACardData ccaCardData = (ObteriaCloakedCACardData) msg.obj;
                    // A null card-data payload is skipped, so the rows keep their previous text.
                    if (ccaCardData != null) {
                        updateNationality(ccaCardData.getNationality());
                        updateTMSData(ccaCardData.getTMSData());
                        updateDownloadStatus(ccaCardData.getSecureCoreDownloadProgressInfo());
                    }
                    break;
                case IFCP_EVENT:
                    IFCPEvent ifcpEventData = (IFCPEvent) msg.obj;
                    updateIFCPUIStatus(ifcpEventData.getImageStatus(),
                            ifcpEventData.getPackagesDownloadProgressInfo());
                    break;

            }

        }
    };

    /**
     * Set in onCreate and used again in onDestroyView to remove the two library listeners.
     */
    ObteriaCloakedCALibrary ccaLib;

    public IMWCAStatusSideFragment() {
        this(null);
    }

    public IMWCAStatusSideFragment(TunableTvView parent) {
        mTvView = parent;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        // Rows are created in display order with the placeholder text. Rows that are not filled
        // below keep it until an event updates them; some, such as Section Count, change only
        // through events.
        mItems.add(new CAStatusItem(VERSION_ID, "Obteria Cloaked CA Agent version", EMPTY_STRING));
        mItems.add(new CAStatusItem(BUILD_ID, "Build", EMPTY_STRING));
        mItems.add(new CAStatusItem(CLIENT_ID, "Client ID", EMPTY_STRING));
        mItems.add(new CAStatusItem(CA_SYSTEM_ID, "CA System ID", EMPTY_STRING));
        mItems.add(new CAStatusItem(SECTION_COUNT_ID, "Section Count", EMPTY_STRING));
        mItems.add(new CAStatusItem(NATIONALITY_ID, "Nationality", EMPTY_STRING));
        mItems.add(new CAStatusItem(SECURE_CORE_ID, "Secure Core", EMPTY_STRING));
        mItems.add(new CAStatusItem(DOWNLOAD_STATUS_ID, "Download Status", EMPTY_STRING));
        mItems.add(new CAStatusItem(SECURE_TYPE_ID, "Secure Type", EMPTY_STRING));
        mItems.add(new CAStatusItem(CSSN_ID, "CSSN", EMPTY_STRING));
        mItems.add(new CAStatusItem(CDSN_ID, "CDSN", EMPTY_STRING));
        mItems.add(new CAStatusItem(SN_ID, "SN", EMPTY_STRING));
        mItems.add(new CAStatusItem(LOCK_ID, "Lock ID", EMPTY_STRING));
        mItems.add(new CAStatusItem(TMS_DATA_ID, "TMS Data", EMPTY_STRING));
        mItems.add(new CAStatusItem(CAPABILITIES_ID, "Capabilities", EMPTY_STRING));
        mItems.add(new CAStatusItem(IFCP_IMAGE_STATUS, "IFCP Image Status", EMPTY_STRING));
        mItems.add(new CAStatusItem(IFCP_DOWNLOAD_PROGRESS_INFO,
                "IFCP Download Progress Information", EMPTY_STRING));

        // The card listener is always registered. The ECM/EMM and IFCP listeners are registered
        // only when the first slot holds Obteria card data. onDestroyView removes all three.
        CAManager.getInstance().addCardListener(null, this);
        CASmartCardSlot[] smartCardSlots = CAManager.getInstance().getSlots();
        Log.i(TAG, " Number of available slots " + smartCardSlots.length);
        // The library is fetched by CA system name before the card type is checked, so it is set
        // for onDestroyView whatever card is present.
        ccaLib = CAManager.getInstance().getCASystem("OBTERIA_CA").getLibrary();
        // Only the first slot decides whether the Obteria-specific rows are filled.
        CASmartCardData cardData = CAManager.getInstance().getSlots()[0].getSmartCard().getData();
        if (cardData.getType().equals(CASmartCardDataType.OBTERIA_CA)) {
            ObteriaCloakedCACardData ccaCardData = (ObteriaCloakedCACardData) cardData;

            // Register to listen for EMM/ECM count and IFCP updates
            ccaLib.addECMEMMCountListener(this);
            ccaLib.addIFCPListener(this);

            // Update the CSSN and CDSN UI status
            int newCSSN = ccaCardData.getCSSN();
            // CSSN is shown as lowercase hex with a 0x prefix: 255 becomes 0xff, and a negative
            // value such as -1 becomes 0xffffffff.
            getCAStatusItem(CSSN_ID).setDescription("0x" + Integer.toHexString(newCSSN));
            String newCDSN = ccaCardData.getCDSN();
            getCAStatusItem(CDSN_ID).setDescription(newCDSN);

            String newBuild = ccaLib.getBuildInformation();
            getCAStatusItem(BUILD_ID).setDescription(newBuild);

            String newVersion = ccaLib.getVersion();
            getCAStatusItem(VERSION_ID).setDescription(newVersion);
            String newSecureType = ccaLib.getSecureType().getName();
            getCAStatusItem(SECURE_TYPE_ID).setDescription(newSecureType);
            ObteriaCloakedCAOperatorInfo[] operatorInfos = ccaLib.getOperatorInfos();
            // Each operator's CA system id becomes one hex line, so ids 1 and 2 give "0x1\n0x2\n"
            // with a trailing newline. With no operators the row gets an empty string instead of
            // the placeholder.
            String caSystemIds = "";
            for (ObteriaCloakedCAOperatorInfo opInfo : operatorInfos) {
                caSystemIds += "0x" + Integer.toHexString(opInfo.getCASystemId()) + "\n";
            }
            getCAStatusItem(CA_SYSTEM_ID).setDescription(caSystemIds);

            String clientId = "";
            String sn = "";
            String nationality = "";
            String tmsData = "";

            // Values from all slots are joined, one line per slot. Every slot is cast to Obteria
            // card data, and client id lines end in " \n".
            for (CASmartCardSlot slot : smartCardSlots) {
                ObteriaCloakedCACardData ccaCardData2 = (ObteriaCloakedCACardData) slot
                        .getSmartCard().getData();

                clientId += ccaCardData2.getClientId() + " \n";
                sn += ccaCardData2.getSN() + "\n";
                nationality += ccaCardData2.getNationality() + "\n";

                // TMS bytes are appended in chunks of at most 16 with an empty separator. For
                // example, 40 bytes go as 16, 16 and 8 from offsets 0, 16 and 32; zero-length data
                // appends nothing, leaving the slot's line blank.
                byte[] tmsDataBytes = ccaCardData2.getTMSData();
                StringBuffer tmsBuffer = new StringBuffer();
                for (int c1 = 0; c1 < tmsDataBytes.length; c1 += 16) {
                    int ml = tmsDataBytes.length - c1;
                    if (ml > 16) {
                        ml = 16;
                    }
                    StringBufferUtil.append(tmsBuffer, tmsDataBytes, c1, ml, "");
                }
                tmsData += tmsBuffer.toString() + "\n";

            }
            // Each of these rows ends with a newline per slot, so one slot still leaves a trailing
            // line break.
            getCAStatusItem(CLIENT_ID).setDescription(clientId);
            getCAStatusItem(SN_ID).setDescription(sn);
            getCAStatusItem(NATIONALITY_ID).setDescription(nationality);
            getCAStatusItem(TMS_DATA_ID).setDescription(tmsData);

            // Update the Lock ID UI status
            int lockId = ccaCardData.getLockId();
            getCAStatusItem(LOCK_ID).setDescription(String.valueOf(lockId));
            String newSecureCoreStatus = ccaCardData.getSecureCoreStatus();
            getCAStatusItem(SECURE_CORE_ID).setDescription(newSecureCoreStatus);
            String newDownloadProgressInfo = ccaCardData.getSecureCoreDownloadProgressInfo();
            getCAStatusItem(DOWNLOAD_STATUS_ID).setDescription(newDownloadProgressInfo);

            // The raw Map's keys and values are rendered through string concatenation, one "key:
            // value" pair per line with no trailing newline. For example, two entries give "a:
            // 1\nb: 2", and an empty map gives an empty string; index only numbers the log lines.
            Map capabilities = ccaLib.getCapabilities();
            Iterator iterator = capabilities.keySet().iterator();
            Log.i(TAG, capabilities.size() + " capabilities found");
            StringBuffer sb = new StringBuffer();
            for (int index = 0; iterator.hasNext(); index++) {
                Object key = iterator.next();
                sb.append(key + ": " + capabilities.get(key));
                if (iterator.hasNext()) {
                    sb.append("\n");
                }
                Log.i(TAG, "capabilities[" + index + "] key=" + key + ", value= "
                        + capabilities.get(key));
            }
            getCAStatusItem(CAPABILITIES_ID).setDescription(sb.toString());

        }

    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView, close fragment");
        // Removing the listeners stops the library from posting new updates to the handler once
        // the view is gone.
        ccaLib.removeECMEMMCountListener(this);
        ccaLib.removeIFCPListener(this);
        CAManager.getInstance().removeCardListener(this);
        super.onDestroyView();
    }

    /**
     * Linear search by id that returns null and logs an error when no row matches. Every element
     * of mItems is cast to CAStatusItem, so only such rows may be added. Callers here call
     * setDescription on the result directly, so every id they pass must have a row.
     */
    private CAStatusItem getCAStatusItem(int itemId) {
        CAStatusItem retVal;
        for (int c1 = 0; c1 < mItems.size(); c1++) {
            retVal = (CAStatusItem) mItems.get(c1);
            if (retVal.getId() == itemId) {
                return retVal;
            }
        }

        Log.e(TAG, "CA status item with id= " + itemId + " not found");
        return null;
    }

    @Override
    public void onEcmEmmCountEvent(ObteriaCloakedCAECMEMMCountEvent event) {
        // Builds one line per operator and hands the text to the handler instead of touching rows
        // here; an empty operator array yields an empty string.
        ObteriaCloakedCAECMEMMCountEvent.OperatorInfo[] operatorInfo = event.getOperatorInfo();
        String text = "";
        for (ObteriaCloakedCAECMEMMCountEvent.OperatorInfo info : operatorInfo) {
            int emmCount = info.getEmmCount();
            int ecmCount = info.getEcmCount();
            // %01X gives uppercase hex with at least one digit. For example, system id 26 with 3
            // EMMs and 5 ECMs gives "[0x1A] EMM Count : 3,ECM Count : 5", with no space after the
            // comma.
            text += "[" + String.format("0x%01X", info.getCaSystemID()) + "]" + " EMM Count : "
                    + String.valueOf(emmCount) + "," + "ECM Count : " + String.valueOf(ecmCount)
                    + "\n";
        }

        // The message is queued on mUIHandler and handled later on the main looper as an ECM/EMM
        // count update.
        Message.obtain(mUIHandler, ECM_EMM_COUNT_EVENT, text).sendToTarget();
    }

    /**
     * Invoked by the CAM library if the status of a Smart Card occurs. We're
     * interested in receiving the Nationality and the TMS data.
     */
    @Override
    public void onCASmartCardEvent(CASmartCardEvent event) {
        Log.d(TAG, "New CASmartCardEvent");
        CASmartCardEventType type = event.getType();
        // Only data events are forwarded to the handler; other event types are logged and dropped.
        if (type.equals(CASmartCardEventType.SMARTCARD_DATA_EVENT)) {
            Log.d(TAG, "SMARTCARD_DATA_EVENT");
            CASmartCardDataEvent cardDataEvent = (CASmartCardDataEvent) event;
            // Data events are expected to carry Obteria card data; any other type fails this cast.
            ObteriaCloakedCACardData cardData = (ObteriaCloakedCACardData) cardDataEvent.getData();
            Log.d(TAG,
                    "hasNationalityChanged :" + cardDataEvent.hasNationalityChanged()
                            + "| Nationality : " + cardData.getNationality());
            // The handler refreshes only nationality, TMS data and download status from this card
            // data; the other rows keep their onCreate values.
            Message.obtain(mUIHandler, CCA_DATA_EVENT, cardData).sendToTarget();
        }
    }

    /**
     * Invoked by the CCA library with IFCP image status and download progress
     * updates.
     */
    @Override
    public void onIFCPEvent(IFCPEvent iFCPEvent) {
        Log.d(TAG, "New IFCP Event " + " image status :" + iFCPEvent.imageStatus
                + " | DownloadProgressInfo :" + iFCPEvent.packagesDownloadProgressInfo);
        Message.obtain(mUIHandler, IFCP_EVENT, iFCPEvent).sendToTarget();
    }

    /**
     * Updates the "ECM EMM Count" item in the SidePanel UI.
     *
     * @param newStatus The new ECM EMM Count status.
     */
    private void updateEMMECMStatus(String newStatus) {
        Log.i(TAG, "updateEMMECMStatus " + newStatus);
        // The whole multi-line counts text replaces the Section Count row at once.
        getCAStatusItem(SECTION_COUNT_ID).setDescription(newStatus);
    }

    /**
     * Updates the "Nationality" item in the SidePanel UI.
     *
     * @param newNationality The new {@link String} that represents the
     *        device's nationality.
     */
    private void updateNationality(String newNationality) {
        Log.i(TAG, "updateNationality " + newNationality);
        // The single value from one card replaces the one-line-per-slot text that onCreate may
        // have shown.
        getCAStatusItem(NATIONALITY_ID).setDescription(newNationality);
    }

    /**
     * Updates the "TMS Data" item in the SidePanel UI.
     *
     * @param newTMSData The raw TMS data bytes.
     */
    private void updateTMSData(byte[] newTMSData) {
        // Like nationality, this replaces the per-slot lines from onCreate with one card's text,
        // and the text has no trailing newline.
        String result = tmsDataToString(newTMSData);

        Log.i(TAG, "updateTMSData " + result);
        getCAStatusItem(TMS_DATA_ID).setDescription(result);
    }

    /**
     * Uses the same 16-byte chunking as onCreate but adds no newline. For example, 20 bytes append
     * 16 from offset 0, then 4 from offset 16; an empty array gives an empty string.
     */
    private String tmsDataToString(byte[] newTMSData) {
        StringBuffer tmsBuffer = new StringBuffer();
        for (int c1 = 0; c1 < newTMSData.length; c1 += 16) {
            int ml = newTMSData.length - c1;
            if (ml > 16) {
                ml = 16;
            }
            StringBufferUtil.append(tmsBuffer, newTMSData, c1, ml, "");
        }
        String result = tmsBuffer.toString();
        return result;
    }

    /**
     * Updates the "Download Status" item in the SidePanel UI.
     *
     * @param newStatus The new download status.
     */
    private void updateDownloadStatus(String newStatus) {
        Log.i(TAG, "updateDownloadStatus : " + newStatus);
        getCAStatusItem(DOWNLOAD_STATUS_ID).setDescription(newStatus);
    }

    /**
     * Updates the IFCP related UI information.
     *
     * @param newImageStatus - The new image status information.
     * @param newPackagesDownloadProgressInfo - The new packages download
     *        progress information.
     */
    private void updateIFCPUIStatus(String newImageStatus, String newPackagesDownloadProgressInfo) {
        // Both IFCP rows are replaced together from the same event.
        getCAStatusItem(IFCP_IMAGE_STATUS).setDescription(newImageStatus);
        getCAStatusItem(IFCP_DOWNLOAD_PROGRESS_INFO).setDescription(
                newPackagesDownloadProgressInfo);
    }

    /**
     * Returns the list filled in onCreate, so the rows exist only after onCreate has run.
     */
    @Override
    protected List<Item> getItemList() {
        return mItems;
    }

    @Override
    protected String getTitle() {
        return "Obteria Middleware CA Status";
    }

    @Override
    public String getTrackerLabel() {
        return "IMWCAStatusSideFragment";
    }

}
