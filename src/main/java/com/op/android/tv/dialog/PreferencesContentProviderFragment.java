/*
 * Shows every row of the preferences content provider as a name/value list in a dialog fragment,
 * and lets the user edit a row by writing the change back through the ContentResolver.
 * onCreateView loads the rows with displayContentProvider, which turns each stored key into a
 * display name with getTranslatedKeyName and records the display-to-stored mapping in
 * mapPreferences. Clicking a row opens a spinner dialog when the contract lists allowed values for
 * that key, and a free-text dialog otherwise. While registered as a smart card listener, a data
 * event whose nationality differs from the stored MHP_COUNTRY_CODE overwrites that preference. The
 * static helpers rely on onCreate having set mContext and on onCreateView having filled
 * mapPreferences and arrayList.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASmartCardDataEvent;
import com.obteria.amw.ca.CASmartCardEvent;
import com.obteria.amw.ca.CASmartCardEventType;
import com.obteria.amw.ca.CASmartCardListener;
import com.obteria.amw.preferences.ObteriaPreferencesContract;
import com.op.android.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferencesContentProviderFragment extends SafeDismissDialogFragment implements CASmartCardListener {

    /**
     * General
     */
    private static final String TAG = PreferencesContentProviderFragment.class.getSimpleName();
    private static final boolean DEBUG = true;
    public static final String DIALOG_TAG = PreferencesContentProviderFragment.class.getName();
    public static final String ACTION_CATEGORY = PreferencesContentProviderFragment.class.getName();
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_FINISH = 2;
    private static final String TRACKER_LABEL = "Preferences ContentProvider dialog";

    private static final int PREFERENCES_LOADER_ID = 1;

    // Argument keys for the view size
    public static final String PREFERENCES_VIEW_HEIGHT_KEY = "0";
    /**
     * onStart reads the dialog window's width and height from the fragment arguments under these
     * keys, and an absent key yields 0 from Bundle.getInt.
     */
    public static final String PREFERENCES_VIEW_WIDTH_KEY = "1";

    private ViewGroup mContainer;
    private LayoutInflater mInflater;
    private View mView;

    private CursorAdapter adapter;

    private int mRetCode;
    /**
     * Receives done() from onDismiss and stays null when the no-argument constructor is used, in
     * which case nobody is notified.
     */
    private ResultListener mListener;

    /**
     * Static so that the static helpers called from the smart card callback can reach a context;
     * each onCreate overwrites it, so the latest instance's context is used.
     */
    private static Context mContext;
    /**
     * Maps each translated display name back to the stored keyName and is rebuilt by each query.
     * Two keys translating to the same text share one entry, and the later row wins.
     */
    private static HashMap<String, String> mapPreferences;
    /**
     * Counts onCreate calls across all instances; nothing in this class decrements it.
     */
    public static int numberOfInstances = 0;
    /**
     * These hold the most recently opened edit and spinner dialogs for the clicked row.
     */
    PreferencesEditDialog mEditTextDialog;
    PreferencesSpinnerDialog mSpinnerDialog;

    public interface ResultListener {
        void done();

        void updateMessageIcon();
    }

    ListView mListView;

    // Retrieving all columns
    private static String[] columns = new String[]{"*"};

    // Rows shown in the preferences list
    private static ArrayList<HashMap<String, String>> arrayList = null;

    /**
     * With this constructor mListener is left null.
     */
    public PreferencesContentProviderFragment() {
    }

    public PreferencesContentProviderFragment(ResultListener aListener) {
        super();
        mListener = aListener;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // Only logged; no other method here reads the count.
        numberOfInstances++;
        Log.d(TAG, "number of instances is  : " + numberOfInstances);
        // Must be set before displayContentProvider and the smart card callback use the static
        // helpers.
        mContext = getContext();

        // Listening to Smart Card events:
        int[] casIds = {1574};
        Log.i(TAG, "register to addCardListener for casId: " + casIds.toString());
        // Registers for card events as soon as the fragment is created, and onDismiss removes the
        // registration.
        CAManager.getInstance().addCardListener(casIds, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "Start Preferences ContentProvider Dialogbox");
        Dialog dialog = null;
        int width = this.getArguments().getInt(PREFERENCES_VIEW_WIDTH_KEY);
        int height = this.getArguments().getInt(PREFERENCES_VIEW_HEIGHT_KEY);

        // getDialog() returns null when the fragment is not shown as a dialog, and then no size is
        // applied.
        if ((dialog = getDialog()) != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is removed before done() is called, so no card event arrives for this
        // dialog after the caller is told it has finished.
        super.onDismiss(dialog);

        // Stop listening to Smart Card events
        CAManager.getInstance().removeCardListener(this);

        if (mListener != null) {
            mListener.done();
        }
    }

    /**
     * Queries the provider each time the view is created, so the list shows the stored values at
     * that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Setting the view
        View listPreferencesContentProviderView = inflater.inflate(R.layout.ut_preferences_contentprovider, container, false);

        listPreferencesContentProviderView.setBackgroundColor(Color.TRANSPARENT);

        mListView = (ListView) listPreferencesContentProviderView.findViewById(R.id.listView);

        // This is the same object as the static arrayList, because displayContentProvider returns
        // that field. Row edits made through either name therefore change the data bound to the
        // adapter.
        final ArrayList<HashMap<String, String>> arrayList = displayContentProvider();

        // Keys used in Hashmap
        String[] keys = {"keyName", "value"};

        // The map key "keyName" is bound to R.id.name and "value" to R.id.value, in that order.
        int[] ids = {R.id.name,
                R.id.value};

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), arrayList, R.layout.ut_preferences_list_row, keys, ids);
        mListView.setAdapter(adapter);

        // Perform item click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Read the clicked row
                final TextView textViewName = (TextView) v.findViewById(R.id.name);
                final TextView textViewValue = (TextView) v.findViewById(R.id.value);
                // prefName is the translated display name shown in the row, so mapPreferences is
                // needed to recover the stored key, and find gives the row's index, or -1.
                final String prefName = textViewName.getText().toString();
                final String PrefValue = textViewValue.getText().toString();
                String keyName = mapPreferences.get(prefName);
                int index = find(arrayList, prefName);
                Log.d(TAG, "Index: " + index + " for: " + prefName);

                // A non-empty list of allowed values selects the spinner dialog; null or empty
                // falls through to free text.
                List<String> listString = ObteriaPreferencesContract.getListValues(keyName);
                if (listString != null && !listString.isEmpty()) {
                    final String keyString = keyName;
                    // indexOf gives -1 when the current value is not among the choices, and that
                    // -1 is what the spinner dialog receives as its position.
                    int mPosition = listString.indexOf(PrefValue);
                    Log.d(TAG, "Position:" + listString.indexOf(PrefValue));

                    mSpinnerDialog = new PreferencesSpinnerDialog(getContext(), listString, mPosition,
                            new PreferencesSpinnerDialog.PreferencesDialogListener() {

                                @Override
                                public void ok(String value) {
                                    Log.d(TAG, "Ok: " + prefName + " old value= " + PrefValue + " new value= " + value);
                                    // An unchanged value causes no provider update; PrefValue is
                                    // the text the row showed when it was clicked.
                                    if (!PrefValue.equals(value)) {
                                        ContentResolver contentResolver = getContext().getContentResolver();
                                        ContentValues cv = new ContentValues();
                                        cv.put("keyName", keyString);
                                        cv.put("value", value);
                                        // The row is addressed by its stored key, not its display
                                        // name, and the visible TextView is then set directly
                                        // instead of reloading the list.
                                        contentResolver.update(ObteriaPreferencesContract.buildPreferenceUri(keyString), cv, null, null);
                                        textViewValue.setText(value);

                                        // Find index of table and update arrayList value for next update:
                                        if (index >= 0) {
                                            HashMap<String, String> temp = new HashMap<String, String>();
                                            temp.put("keyName", prefName);
                                            temp.put("value", value);
                                            arrayList.set(index, temp);
                                        }
                                    } else {
                                        Log.d(TAG, "Value is the same");
                                    }
                                }

                                @Override
                                public void cancel() {
                                    Log.d(TAG, "Cancel");
                                }
                            });

                    // Shows the spinner dialog
                    mSpinnerDialog.show();
                } else {
                    mEditTextDialog = new PreferencesEditDialog(getContext(), new PreferencesEditDialog.PreferencesDialogListener() {
                        @Override
                        public void ok(String value) {
                            Log.d(TAG, "Ok: " + prefName + " old value= " + PrefValue + " new value= " + value);

                            if (!PrefValue.equals(value)) {
                                // This looks up the same stored key as keyName in the enclosing
                                // click handler.
                                String keyName = mapPreferences.get(prefName);
                                ContentResolver contentResolver = getContext().getContentResolver();
                                ContentValues cv = new ContentValues();
                                cv.put("keyName", keyName);
                                cv.put("value", value);

                                contentResolver.update(ObteriaPreferencesContract.buildPreferenceUri(keyName), cv, null, null);
                                textViewValue.setText(value);
                                if (index >= 0) {
                                    HashMap<String, String> temp = new HashMap<String, String>();
                                    temp.put("keyName", prefName);
                                    temp.put("value", value);
                                    arrayList.set(index, temp);
                                }
                            } else
                                Log.w(TAG, "Value is the same");
                        }

                        @Override
                        public void cancel() {
                            Log.d(TAG, "Cancel");
                        }
                    });

                    // Shows the Dialog Edit
                    mEditTextDialog.show();
                }
            }
        });
        return listPreferencesContentProviderView;
    }

    /**
     * Queries all rows through the preference URI built from an empty key, and fills a fresh
     * static list plus a fresh mapPreferences, one entry per row. If the resolver or cursor is
     * null, the returned list is empty and mapPreferences keeps its earlier contents.
     */
    private ArrayList<HashMap<String, String>> displayContentProvider() {
        Log.d(TAG, "displayContentProvider");
        arrayList = new ArrayList<HashMap<String, String>>();

        // Get a ContentResolver to manage the elements in the Content Provider
        ContentResolver contentResolver = getContext().getContentResolver();

        // Making sure we got the object
        if (contentResolver != null) {
            // The columns array is {"*"}, which requests every column, so both "keyName" and
            // "value" can be read.
            Cursor cursor = contentResolver.query(ObteriaPreferencesContract.buildPreferenceUri(""), columns, null, null, null);
            if (cursor != null) {
                Log.d(TAG, "Db files count: " + cursor.getCount());
                mapPreferences = new HashMap<String, String>();
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> temp = new HashMap<String, String>();
                        String keyName = cursor.getString(cursor.getColumnIndex("keyName"));
                        keyName = getTranslatedKeyName(keyName);
                        temp.put("keyName", keyName);
                        temp.put("value", cursor.getString(cursor.getColumnIndex("value")));
                        arrayList.add(temp);

                        //keep dictionary for modification:
                        mapPreferences.put(keyName, cursor.getString(cursor.getColumnIndex("keyName")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns the stored value for a raw key only when exactly one row matches. Zero or several
     * matches, or a null cursor, give an empty string, which the caller then compares with the
     * card's nationality.
     */
    private static String getContentProviderValue(String keyName){
        String returnString = "";
        ContentResolver contentResolver = mContext.getContentResolver();
        // The selection puts the key inside single quotes in the SQL text, with no selection
        // arguments.
        Cursor cursor = contentResolver.query(ObteriaPreferencesContract.buildPreferenceUri(""), columns, "keyName='" + keyName +"'", null, null);
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            returnString = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return returnString;
    }

    /**
     * Takes a display name, not a stored key. It maps the name to the stored key through
     * mapPreferences, writes the value, and replaces the matching row in arrayList if find locates
     * it.
     */
    private static void setContentProviderValue(String prefName, String value){
        String keyName = mapPreferences.get(prefName);
        int index = find(arrayList, prefName);

        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("keyName", keyName);
        cv.put("value", value);
        Log.d(TAG, "Update : "+prefName + " with ContentValues: "+cv.toString()+ " index: "+index);
        contentResolver.update(ObteriaPreferencesContract.buildPreferenceUri(keyName), cv, null, null);

        // Find index of table and update arrayList value for next update:
        if (index >= 0) {
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("keyName", prefName);
            temp.put("value", value);
            arrayList.set(index, temp);
        }
    }

    /**
     * getIdentifier returns 0 when no string resource has this name, and getString(0) then throws
     * NotFoundException. The catch falls back to the raw key, so a key with no resource is
     * displayed unchanged.
     */
    private static String getTranslatedKeyName(String keyName){
        int resId = mContext.getResources().getIdentifier(keyName, "string", mContext.getPackageName());
        String returnString;
        try {
            returnString = mContext.getResources().getString(resId);
        } catch (Resources.NotFoundException e){
            Log.d(TAG, "No resource found for key:"+keyName);
            returnString = keyName;
        }
        Log.d(TAG, "Name: " + keyName + " => Translated Name: " + returnString);
        return returnString;
    }
    /**
     * Linear search on the display name; it returns the first matching index, or -1 when no row
     * matches.
     */
    private static int find(ArrayList<HashMap<String, String>> a, String target) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).get("keyName").equals(target))
                return i;
        }
        return -1;
    }


    //#### CASmartCard Listener #######

    @Override
    public void onCASmartCardEvent(CASmartCardEvent aEvent) {
        // Only SMARTCARD_DATA_EVENT is handled; other event types are only logged.
        Log.d(TAG, "onCASmartCardEvent: " + aEvent.toString());

        if (aEvent.getType().equals(CASmartCardEventType.SMARTCARD_DATA_EVENT)) {
            CASmartCardDataEvent dataEvent = (CASmartCardDataEvent) aEvent;
            String nationalityEMM = dataEvent.getSmartCard().getData().getNationality();
            String nationalityCP = getContentProviderValue("MHP_COUNTRY_CODE");
            Log.d(TAG, "onCASmartCardEvent: " + nationalityCP + " nationalityEMM: "+nationalityEMM);

            // An empty card nationality never overwrites the stored value. The key is translated
            // first because setContentProviderValue looks the name up in mapPreferences, which is
            // keyed by display names.
            if (!nationalityCP.equals(nationalityEMM) && !nationalityEMM.isEmpty()) {
                setContentProviderValue(getTranslatedKeyName("MHP_COUNTRY_CODE"), nationalityEMM);
            }
        }
    }

    @Override
    public String getTrackerLabel() {
        // Returns the fixed label for this dialog.
        return TRACKER_LABEL;
    }
}
