/*
 * Runs a timed sequence against the service plan and the TV provider's channel table. It resets
 * the service plan, creates a satellite and a transponder, inserts ten channels, renames one, then
 * deletes another. Constructing the object starts the run: the background task only issues the
 * reset, and the remaining steps run from the reset listener once a DISCOVERY_REQUEST_RESULT event
 * arrives. Fixed 5-second sleeps separate the steps, blocking the listener's thread for at least
 * 10 seconds. updateDb and deleteFromDb find their rows by service ids that insertBOTAChannels
 * writes.
 */
package com.op.android.tv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obteria.amw.scan.SatLNBParameters;
import com.obteria.amw.scan.SatelliteServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscovery;
import com.obteria.amw.scan.ServicePlanDiscoveryEvent;
import com.obteria.amw.scan.ServicePlanDiscoveryListener;
import com.obteria.amw.scan.ServicePlanRequestResult;
import com.obteria.amw.tvprovider.ObteriaTvContract;

public class BOTAInputTest {

    private final String TAG = "BOTAInputTest";

    /**
     * Supplies the content resolver used for every provider query, insert, update and delete.
     */
    private Context mContext;

    /**
     * Starts the run at once; each new instance launches another task.
     */
    public BOTAInputTest(Context context) {
        mContext = context;
        new DbOperationsTask().execute();
    }

    private class DbOperationsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.i(TAG, "Starting BOTA tests");

            // Reset DB
            ServicePlanDiscovery.getInstance().resetServicePlan(new ServicePlanDiscoveryListener() {
                @Override
                public void onServicePlanDiscoveryEvent(ServicePlanDiscoveryEvent event) {
                    Log.i(TAG, "ResetServicePlan event :" + event.getEventType());
                    // Events of any other type are only logged, so the sequence runs only after a
                    // request result arrives.
                    if(event.getEventType() == ServicePlanDiscoveryEvent.DISCOVERY_REQUEST_RESULT) {
                        Log.i(TAG, "Reset service plan request succeeded");
                        fillDb();

                        // Wait for a few seconds
                        try {
                            // Blocks the thread that delivers the event for 5 seconds; an
                            // interrupt is logged and the next step still runs.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "caught exception", e);
                        }
                        updateDb();

                        // Wait for a few seconds
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "caught exception", e);
                        }
                        deleteFromDb();
                    }
                }
            });
            return null;
        }
    }

    private long createBOTASatellite() {
        Log.i(TAG, "Creating BOTA satellite");
        // The success and ALREADY_EXISTS paths both read the key from the result, so repeated runs
        // reuse an existing satellite. Any other failure leaves -1, which makes fillDb skip the
        // remaining steps.
        SatLNBParameters lnbParams = SatelliteServicePlanDiscovery.getInstance().createLNBParameters(0, 1, 1, 1);

        ServicePlanRequestResult resp = SatelliteServicePlanDiscovery.getInstance().createSatellite("BOTA SATELLITE", lnbParams);
        long satId = -1;
        if (resp.getResultCode() == ServicePlanRequestResult.SUCCESS) {
            satId = resp.getServicePlanItemKey();
            Log.i(TAG, "BOTA satellite successfuly created, key=0x" + Long.toHexString(satId));
        } else {
            if (resp.getFailureCause() == ServicePlanRequestResult.ALREADY_EXISTS) {
                satId = resp.getServicePlanItemKey();
                Log.i(TAG, "BOTA satellite already exists, key=0x" + Long.toHexString(satId));
            } else {
                Log.i(TAG, "Failed to create BOTA satellite, failure cause= " + ServicePlanRequestResult.getFailureCauseAsString(resp.getFailureCause()));
            }
        }
        return satId;
    }

    private long createBOTATransponder(long satId) {
        Log.i(TAG, "Creating BOTA transponder");
        // The result is read as for the satellite: the key on success or ALREADY_EXISTS, otherwise
        // -1.
        ServicePlanRequestResult resp = SatelliteServicePlanDiscovery.getInstance().createTransponder(satId, 11670, 32700, 1, 0, 1, 2, 2);
        long transponderId = -1;
        if (resp.getResultCode() == ServicePlanRequestResult.SUCCESS) {
            transponderId = resp.getServicePlanItemKey();
            Log.i(TAG, "BOTA transponder successfuly created, key=0x" + Long.toHexString(transponderId));
        } else {
            if (resp.getFailureCause() == ServicePlanRequestResult.ALREADY_EXISTS) {
                transponderId = resp.getServicePlanItemKey();
                Log.i(TAG, "BOTA transponder already exists, key=0x" + Long.toHexString(transponderId));
            } else {
                Log.i(TAG, "Failed to create BOTA transponder, failure cause= " + ServicePlanRequestResult.getFailureCauseAsString(resp.getFailureCause()));
            }
        }
        return transponderId;
    }

    private void fillDb() {
        long satId = createBOTASatellite();
        long transponderId = -1;
        // The transponder key is passed on even when it is -1, and insertBOTAChannels stores
        // whatever id its lookup yields. The swallowed InterruptedException only cuts the wait
        // short.
        if (satId != -1) {
            transponderId = createBOTATransponder(satId);
            // Wait for a few seconds
            try {
                Thread.sleep(5000);
            }catch (InterruptedException e) {}
            insertBOTAChannels(transponderId);
        }
    }

    private void updateDb() {
        long channelId = -1;
        // Matches service id 6904, the second channel insertBOTAChannels writes, and renames only
        // the first matching row through its per-channel URI; a missing row is only logged.
        try (Cursor cursor = mContext.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI, new String[]{"_id"}, "service_id=6904", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                channelId = cursor.getLong(0);
                Log.d(TAG, "updateDb: RussiaToday channelId= " + channelId);
                ContentValues values = new ContentValues();
                values.put("display_name", "RussiaTodayUpdated");
                int count = mContext.getContentResolver().update(ObteriaTvContract.buildChannelUri(channelId), values, null, null);
                Log.d(TAG, "BOTA channels updated: " + count);
            } else {
                Log.e(TAG, "updateDb: channel with service id=6904 not found in Obteria TV Provider database.");
            }
        }
    }

    private void deleteFromDb() {
        long channelId = -1;
        // Deletes only the first row with service id 6912, the seventh inserted channel; a missing
        // row is only logged.
        try (Cursor cursor = mContext.getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI, new String[]{"_id"}, "service_id=6912", null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                channelId = cursor.getLong(0);
                Log.d(TAG, "deleteFromDb: CCTV9 channelId= " + channelId);
                int count = mContext.getContentResolver().delete(ObteriaTvContract.buildChannelUri(channelId), null, null);
                Log.d(TAG, "BOTA channels deleted: " + count);
            } else {
                Log.e(TAG, "deleteFromDb: channel with service id=6912 not found in Obteria TV Provider database.");
            }
        }
    }

    private void insertBOTAChannels(long parentTransponderId) {
        Log.i(TAG, "Insert BOTA channels");
        // Translates the service plan key into the provider's transponder row _id by matching
        // imw_key, so channels reference that row. With no match, the channels get -1 as
        // transponder_id.
        try (Cursor cursor = mContext.getContentResolver().query(ObteriaTvContract.Transponders.CONTENT_URI, new String[]{"_id"}, "imw_key=" + parentTransponderId, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                parentTransponderId = cursor.getLong(0);
            } else {
                parentTransponderId = -1;
            }
        }

        Log.i(TAG, "insertBOTAChannels: parent transponder id= " + parentTransponderId);

        // Parallel arrays: index i pairs a service id with a name, and the loop bound of 10 equals
        // their length.
        final int[] servicesIds = new int[]{6902, 6904, 6905, 6906, 6908, 6910, 6912, 6913, 6914, 6915};
        final String[] channelsNames = new String[]{"BeinSports1", "RussiaToday", "France24 FR", "France24 EN",
                "BeinSports2", "France24 AR", "CCTV9", "CCTVF", "CCTV NEWS", "TV5 Monde Europe"};

        for (int i = 0; i < 10; i++) {
            ContentValues channelValues = new ContentValues();
            Log.i(TAG, "insertBOTAChannels: insert channel " + channelsNames[i]);
            channelValues.put("type", "TYPE_ATSC_T");
            channelValues.put("service_type", "Analog television channels");
            channelValues.put("original_network_id", 1);
            channelValues.put("transport_stream_id", 1022);
            channelValues.put("service_id", servicesIds[i]);
            // For i = 0 this gives display_number BOTA6902 and a display name of BOTA- plus the
            // first name.
            channelValues.put("display_number", "BOTA" + servicesIds[i]);
            channelValues.put("display_name", "BOTA-" + channelsNames[i]);
            channelValues.put("network_affiliation", "BOTA-" + channelsNames[i]);
            channelValues.put("description", "BOTA description");
            channelValues.put("browsable", 1);
            channelValues.put("searchable", 1);
            channelValues.put("transponder_id", parentTransponderId);
            channelValues.put("internal_provider_id", "Bota Application");
            // A null Uri is only logged, and the loop goes on with the next channel.
            Uri returnUri = mContext.getContentResolver().insert(ObteriaTvContract.Channels.CONTENT_URI, channelValues);
            if (returnUri != null) {
                Log.d(TAG, "BOTA channel inserted in " + returnUri.toString());
            } else {
                Log.d(TAG, "Failed to insert in db");
            }
        }
    }
}
