/*
 * Shows live CI module details in a side panel with two read-only entries, one for module
 * insertion or removal and one for the module's application info. onCreate builds both entries
 * with a not-available text and registers the panel with the CI manager for module and
 * application-info events, and onDestroyView removes both listeners. Each event callback formats a
 * text and posts it to a handler on the main looper. The handler finds the entry by its id and
 * replaces its description, so entries change only on the main thread, whatever thread the
 * callback runs on.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obteria.amw.dvbci.AppInfoListener;
import com.obteria.amw.dvbci.ApplicationInfoEvent;
import com.obteria.amw.dvbci.CIManager;
import com.obteria.amw.dvbci.ModuleEvent;
import com.obteria.amw.dvbci.ModuleListener;
import com.op.android.tv.R;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;

import java.util.ArrayList;
import java.util.List;

public class CISideFragment extends SideFragment implements AppInfoListener, ModuleListener {
    public static final String TAG = "CISideFragment";

    //module event display id
    private static final int MODULE_EVENT = 0;
    // AppInfo event display id
    private static final int APPINFO_EVENT = 1;

    /**
     * These are entry ids, while MODULE_EVENT and APPINFO_EVENT are handler message codes; they
     * share the values 0 and 1 but are matched in separate places.
     */
    private static final int MODULE_DETAIL = 0;
    private static final int APPINFO_DETAIL = 1;

    private static final boolean DEBUG = true;

    /**
     * Built once in onCreate and returned as is by getItemList, so the handler edits the same item
     * objects that the panel lists.
     */
    private final List<Item> mItems = new ArrayList<>();
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than the two event codes are ignored.
            switch(msg.what) {
                case MODULE_EVENT:
                    Log.i(TAG, "updateModuleEventDetails" + msg.obj);
                    getCIStatusItem(MODULE_DETAIL).setDescription((String) msg.obj);
                    break;
                case APPINFO_EVENT:
                    Log.i(TAG, "updateAppInfoDetails" + msg.obj);
                    getCIStatusItem(APPINFO_DETAIL).setDescription((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected String getTitle() {
        return getString(R.string.setting_cam_details);
    }

    @Override
    protected List<Item> getItemList() {
        return mItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate, CI fragment");
        // Entries are added in id order, but lookups go by id, so their position in the list does
        // not matter.
        mItems.add(new CIStatusItem(MODULE_DETAIL, getString(R.string.setting_module_event_details),
                        getString(R.string.ci_not_available)));
        mItems.add(new CIStatusItem(APPINFO_DETAIL, getString(R.string.setting_app_info_event_details),
                        getString(R.string.ci_not_available)));
        // Register listeners
        CIManager.getInstance().addAppInfoListener(this, true);
        CIManager.getInstance().addModuleListener(this, true);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView, close fragment");
        CIManager.getInstance().removeModuleListener(this);
        CIManager.getInstance().removeAppInfoListener(this);
        super.onDestroyView();
    }

    /**
     * Linear search by id; each element is cast to CIStatusItem, which holds because onCreate adds
     * only that type. It logs an error and returns null when no item has the id.
     */
    private CIStatusItem getCIStatusItem(int id) {
        final int count = mItems.size();
        for (int i = 0; i < count; i++) {
            CIStatusItem item = (CIStatusItem)mItems.get(i);
            if (item.getId() == id) {
                return item;
            }
        }
        Log.e(TAG, "CI status item with id= " + id + " not found");
        return null;
    }

    @Override
    public void onModuleEvent(ModuleEvent moduleEvent) {
        if (DEBUG) {
            Log.i(TAG, "onModuleEvent");
        }
        String str;
        // An infoInOut of 0 is reported as an insertion with its slot index, so slot 1 gives the
        // inserted text followed by 1 and a newline; any other value counts as a removal.
        if (moduleEvent.infoInOut == 0) {
            str = getString(R.string.ci_module_inserted_slot_index) + moduleEvent.slotIndex + "\n";
        } else {
            str = getString(R.string.ci_module_removed);
            // On removal the application-info entry is first reset to not available, and because
            // both messages go to the same handler, that reset is applied before the module text.
            Message.obtain(mUIHandler, APPINFO_EVENT, getString(R.string.ci_not_available)).sendToTarget();
        }
        Message.obtain(mUIHandler, MODULE_EVENT, str).sendToTarget();
    }

    @Override
    public void onAppInfoEvent(ApplicationInfoEvent appInfoEvent) {
        if (DEBUG) {
            Log.i(TAG, "onAppInfoEvent");
        }
        String str = getString(R.string.ci_type);
        // Types 1 and 2 each append their own label, and every other type value appends the
        // reserved label.
        switch (appInfoEvent.type) {
            case 1:
                str += getString(R.string.ci_conditional_access);
                break;
            case 2:
                str += getString(R.string.ci_electronic_programme_guide);
                break;
            default:
                str += getString(R.string.ci_reserved);
                break;
        }

        str += getString(R.string.ci_app_manufacturer)
                + appInfoEvent.appInfoManufacturerApp
                + getString(R.string.ci_manufacturer_code)
                + appInfoEvent.appInfoManufacturerCode
                + getString(R.string.ci_cam_name)
                + appInfoEvent.appInfoEntryMenu + "\n";

        // Only posts the text; the handler applies it to the application-info entry on the main
        // thread.
        Message.obtain(mUIHandler, APPINFO_EVENT, str).sendToTarget();
    }

    @Override
    public String getTrackerLabel() {
        return TAG;
    }

    /**
     * A read-only entry carrying an int id so the handler can find it; selecting it does nothing.
     */
    private class CIStatusItem extends ActionItem {
        private final int id;

        public CIStatusItem(int id, String title, String description) {
            super(title, description);
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @Override
        protected void onSelected() {
            return;
        }
    }
}
