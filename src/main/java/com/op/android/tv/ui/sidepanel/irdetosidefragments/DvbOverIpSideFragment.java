/*
 * Offers a side panel of maintenance actions for IP-delivered channels, driven by a
 * service_plan.properties file kept in the app's files directory. One entry downloads that file
 * over HTTP in a background task and writes it to disk. The others scan the file into the channel
 * provider, compare it with the database, delete the file, list the stored channel rows, or delete
 * the IP channel rows. The files directory path is stored in a static field when the entries are
 * listed, and both the download task and the file-deletion entry build the file location from it.
 * Parsing, comparing and row updates are delegated to DvbOverIpUtils.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.R;
import com.op.android.tv.dvboverip.DvbOverIpUtils;
import com.op.android.tv.dvboverip.IPServiceDescriptor;
import com.op.android.tv.ui.sidepanel.ActionItem;
import com.op.android.tv.ui.sidepanel.Item;
import com.op.android.tv.ui.sidepanel.SideFragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class defines the Side Panel fragment that integrates the DVB over IP
 * stuff: parsing the configuration file, checking the content of the database, etc.
 */
public class DvbOverIpSideFragment extends SideFragment {
    private static final String TAG = "DvbOverIpSideFragment";
    private static final boolean DEBUG = true;
    private static final String TRACKER_LABEL = TAG;
    /**
     * Static so that the static download task can reach it; getItemList sets it with a trailing
     * separator, so appending the file name gives a full path.
     */
    private static String PROPERTIES_PATH;

    @Override
    protected List<Item> getItemList() {
        // Assigned before any entry exists, so every action, and any download started from one,
        // sees the path.
        PROPERTIES_PATH = getMainActivity().getFilesDir().getAbsolutePath() + "/";
        List<Item> items = new ArrayList<>();

        items.add(new ActionItem("DVB over IP - HTTP - Configuration", "None") {
            @Override
            protected void onSelected() {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("DVB over IP - HTTP configuration");
                alert.setMessage("Please enter the HTTP URL and port to which the DVB over IP properties file can be retrieved");
                // The field comes prefilled with a sample URL that the user can edit, and the
                // whole field text is used as the URL.
                final EditText input = new EditText(getActivity());
                input.setText("http://192.168.0.134:5501/service_plan.properties");
                alert.setView(input);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // The entry's description shows the entered URL right away, whether or not
                        // the download later succeeds.
                        setDescription(value);
                        // Each press starts a new task; the download runs off the main thread and
                        // the file is written in onPostExecute.
                        new RetrievePropertiesTask().execute(value);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();
            }
        });

        items.add(new ActionItem("DVB over IP - Scan", "Parsing of the DVB over IP properties file") {
            @Override
            protected void onSelected() {
                // Remove the channels from the database that have been deleted from the properties file
                List<IPServiceDescriptor> removedChannels = DvbOverIpUtils.retrieveDvbOverIpRemovalsInProperties(getMainActivity());
                // Channels dropped from the properties file are removed from the database before
                // the parse below adds or updates the remaining ones.
                DvbOverIpUtils.removeMissingDvbOverIpEntriesFromDatabase(getMainActivity().getContentResolver(), removedChannels);

                // parse the properties file (containing all the DVB over IP channels)
                List<IPServiceDescriptor> channels = DvbOverIpUtils.parseDvbOverIpProperties(getMainActivity().getApplicationContext());
                // A null list is reported as a missing file and nothing is inserted, while an
                // empty list still shows the success notice.
                if (channels != null) {
                    Toast.makeText(getActivity(), "DVB over IP - Scan performed", Toast.LENGTH_SHORT).show();
                    for (IPServiceDescriptor currentChannel: channels) {
                        // Channels are added or updated one at a time, and the value each call
                        // returns is only logged.
                        Log.d(TAG, "DVB over IP inserted channel: "
                                + DvbOverIpUtils.addOrUpdateDvbOverIpRow(getMainActivity(), currentChannel).toString());
                    }
                }
                else {
                    Toast.makeText(getActivity(), "DVB over IP - Scan not performed because the file is not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        items.add(new ActionItem("DVB over IP - Properties - Compare", "Compare contents of the properties file with the database") {
            @Override
            protected void onSelected() {
                // The comparison, and how its outcome is shown, is left entirely to
                // DvbOverIpUtils.
                DvbOverIpUtils.comparePropertiesWithDatabase(getMainActivity());
            }
        });

        items.add(new ActionItem("DVB over IP - Properties - Deletion", "Delete the properties file from the device") {
            @Override
            protected void onSelected() {
                // Same location the download writes to: the files directory plus
                // service_plan.properties.
                File dvbOverIpPropertiesFile = new File(PROPERTIES_PATH, "service_plan.properties");
                if (dvbOverIpPropertiesFile.exists()) {
                    // The text reports the result of delete(), so a file that exists but cannot be
                    // removed gives the failed message.
                    String textMessage = "Deletion " + (dvbOverIpPropertiesFile.delete() ? "successful: " : "failed: ") + PROPERTIES_PATH + "service_plan.properties";
                    Log.d(TAG, textMessage);
                    Toast.makeText(getActivity(), textMessage, Toast.LENGTH_SHORT).show();
                } else {
                    String textMessage = "No properties file to delete";
                    Log.d(TAG, textMessage);
                    Toast.makeText(getActivity(), textMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        items.add(new ActionItem("DVB over IP - Database - Display", "Display Obteria channels contents from the database") {
            @Override
            protected void onSelected() {
                // Try-with-resources closes the cursor once the dialog is built; a null cursor is
                // allowed there and is simply not closed.
                try (Cursor cursor = getMainActivity().getContentResolver().query(ObteriaTvContract.Channels.CONTENT_URI, DvbOverIpUtils.DVB_OVER_IP_PROJECTION, null, null, null)) {
                    // A null or empty cursor still produces a dialog, holding a single no-entry
                    // line.
                    StringBuilder stringBuilder = new StringBuilder();
                    // Traverse the cursor and build the message
                    if (cursor == null || cursor.getCount() == 0){
                        stringBuilder.append("No entry within the Obteria channels");
                        Log.d(TAG, "No entry within the Obteria channels");
                    } else {
                        Log.d(TAG, "Obteria channels - Beginning");
                        while (cursor.moveToNext()) {
                            // Columns are read by position, so this order must match
                            // DVB_OVER_IP_PROJECTION: 0 is the id, 1 the name, 2 to 4 the three
                            // ids, 5 the forwarding type, 6 the type, 7 and 8 the service address
                            // and port, and 9 and 10 the Emm address and port.
                            long id = cursor.getLong(0);
                            String channelName = cursor.getString(1);
                            // The three ids are shown in lowercase hex joined by dots, so 8916, 1
                            // and 255 give 22d4.1.ff.
                            String onid = Integer.toHexString(cursor.getInt(2));
                            String tsid = Integer.toHexString(cursor.getInt(3));
                            String sid = Integer.toHexString(cursor.getInt(4));
                            String onidTsidSid = onid + "." + tsid + "." + sid;
                            String type = "Type: " + cursor.getString(6);
                            String forwardingType = "ServiceType: " + cursor.getString(5);
                            String serviceDataUri = "IP: " + cursor.getString(7) + ":" + cursor.getInt(8);
                            String emmDataUri = "EmmIP: " + cursor.getString(9) + ":" + cursor.getInt(10);
                            String result = id + " - " + channelName + " - " + onidTsidSid + "\n       - " + type + "\n       - " + forwardingType + "\n       - " + serviceDataUri + "\n       - " + emmDataUri;
                            stringBuilder.append(result);
                            stringBuilder.append("\n");
                            Log.d(TAG, result);
                        }
                        Log.d(TAG, "Obteria channels - End");
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(getMainActivity()).setMessage(stringBuilder.toString()).create();
                    alertDialog.show();
                } catch (Exception e) {
                    // Any failure in the query or while building the message is only logged with
                    // its stack trace, and no dialog appears.
                    Log.e(TAG, "DVB over IP - Check -> Content provider query: " + Arrays.toString(e.getStackTrace()));
                }
            }
        });

        items.add(new ActionItem("DVB over IP - Database - Deletion", "Empty the Obteria channels DVB over IP-related information from the database") {
            @Override
            protected void onSelected() {
                // The notice is shown before the delete runs and does not report how many rows
                // were removed.
                Toast.makeText(getActivity(), "Deletion of Obteria channels DVB over IP-related contents", Toast.LENGTH_SHORT).show();
                // Only rows whose type is TYPE_DVB_IP are deleted; other Obteria channels stay.
                getMainActivity().getContentResolver().delete(ObteriaTvContract.Channels.CONTENT_URI, "type= 'TYPE_DVB_IP'", null);
            }
        });

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only shows a warning, and the entries stay usable even when every channel is
        // hidden.
        if (getChannelDataManager().areAllChannelsHidden()) {
            Toast.makeText(getActivity(), R.string.msg_all_channels_hidden, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getTitle() {
        return "DVB over IP settings";
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    /**
     * Asynchronous task to retrieve the service properties file over HTTP
     */
    private static class RetrievePropertiesTask extends AsyncTask<String, Void, String> {
        /**
         * As a static nested class, the task keeps no reference to the fragment. It returns the
         * body with each line ended by '\n', so CRLF input becomes LF. If an IOException occurs,
         * it returns an empty string, discarding whatever was read before it.
         */
        @Override
        protected String doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            StringBuilder propertyFileContent = new StringBuilder();

            try {
                // Only the first argument is used; a malformed URL throws an IOException subtype,
                // so it ends in an empty result.
                URL url = new URL(urls[0]);
                if (DEBUG) {
                    Log.d(TAG, "RetrievePropertiesTask.doInBackground() -> URL: " + url.toString());
                }
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                // Response bytes are decoded with the platform default charset.
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;

                while ((line = reader.readLine()) != null) {
                    propertyFileContent.append(line).append('\n');
                }
            } catch (IOException e) {
                Log.e(TAG, "RetrievePropertiesTask.doInBackground() -> IOException\n", e);
                propertyFileContent.setLength(0);
            } finally {
                // The connection is released on success and failure alike; it stays null if the
                // URL could not be built, so there is nothing to release then.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return propertyFileContent.toString();
        }

        /**
         * Runs on the main thread once doInBackground returns, and writes the downloaded body to
         * the properties file.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (DEBUG) {
                Log.d(TAG, "RetrievePropertiesTask.onPostExecute(): " + result);
            }

            // An empty result, from a failed download or an empty body, leaves any existing file
            // untouched; otherwise the file is created or fully overwritten.
            if (result != null && !"".equals(result)) {
                try {
                    File propetiesFile = new File(PROPERTIES_PATH + "service_plan.properties");
                    try (FileOutputStream outputStream = new FileOutputStream(propetiesFile)) {
                        // getBytes uses the platform default charset, the same one the body was
                        // decoded with.
                        outputStream.write(result.getBytes());
                    }
                    if (DEBUG) {
                        Log.d(TAG, "RetrievePropertiesTask.onPostExecute(): " + propetiesFile.getAbsolutePath() + " has been written");
                    }
                } catch (FileNotFoundException e) {
                    // Reached when the file cannot be opened for writing; this catch must come
                    // before the IOException one because FileNotFoundException is its subtype.
                    Log.e(TAG, "RetrievePropertiesTask.onPostExecute() -> FileNotFoundException\n", e);
                } catch (IOException e) {
                    Log.e(TAG, "RetrievePropertiesTask.onPostExecute() -> IOException\n", e);
                }
            } else {
                Log.d(TAG, "RetrievePropertiesTask.onPostExecute() -> The file has not been retrieved");
            }
        }
    }
}
