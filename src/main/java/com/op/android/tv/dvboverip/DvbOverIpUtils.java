/*
 * Keeps DVB-over-IP channel rows in a TV channels content provider in line with a service plan
 * properties file kept in the app's files directory. The file is parsed into IPServiceDescriptor
 * objects. Each one is written to the provider by addOrUpdateDvbOverIpRow, or deleted by
 * removeMissingDvbOverIpEntriesFromDatabase, matched on original network, transport stream and
 * service IDs. The addition, removal and modification helpers each read the file and query the
 * provider again, then pair entries with compareTo on those three IDs.
 * comparePropertiesWithDatabase puts the results together into a report dialog.
 */
package com.op.android.tv.dvboverip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.net.Uri;
import android.util.Log;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.util.obteria.IntegerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Helpers to sync DVB over IP services between the properties file and the Obteria channels database
 */
public class DvbOverIpUtils {
    private static final String TAG = "DvbOverIpUtils";
    private static final boolean DEBUG = true;

    /**
     * retrieveDvbOverIpDatabaseContents reads these columns by position (0 to 10), so reordering
     * or inserting entries means updating those cursor indices too.
     */
    public static final String[] DVB_OVER_IP_PROJECTION = new String[] {
            "display_number",
            "display_name",
            "original_network_id",
            "transport_stream_id",
            "service_id",
            "service_type",

            "type",
            "ip_address",
            "ip_port",
            "emm_ip_address",
            "emm_ip_port"
    };

    /**
     * Resolved against context.getFilesDir() by parseDvbOverIpProperties, not against assets or
     * external storage.
     */
    public static final String PROPERTIES_FILE_NAME = "service_plan.properties";

    /**
     * Matched with startsWith, so any input ID carrying this prefix qualifies.
     */
    private static final String OBTERIA_TV_INPUT_ID_START = "com.obteria.tvinput";

    /**
     * Prevents the instantiation of the utility class
     */
    private DvbOverIpUtils() {
    }

    /**
     * Parses properties file
     *
     * @param context the activity requesting a DVB over IP sync
     *
     * @return List containing the parsed DVB over IP properties
     */
    public static List<IPServiceDescriptor> parseDvbOverIpProperties(Context context) {
        // The file name is joined to the absolute files-directory path with a literal "/".
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + PROPERTIES_FILE_NAME;
        File propertiesFile = new File(filePath);

        Properties properties = new Properties();

        // try-with-resources closes the stream on every path, including when load or parsing
        // throws.
        try (FileInputStream inputStream = new FileInputStream(propertiesFile)) {
            properties.load(inputStream);

            // A NumberFormatException from locator parsing is not caught here and reaches the
            // caller; only a missing file or a read failure yields null.
            return retrieveDvbOverIpProperties(properties);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "parseDvbOverIpProperties -> FileNotFoundException:\n" + e);
        } catch (IOException e) {
            Log.e(TAG, "parseDvbOverIpProperties -> IOException:\n" + e);
        }

        // Null, not an empty list, signals that the file could not be read; the comparison helpers
        // treat null and empty alike.
        return null;
    }

    private static List<IPServiceDescriptor> retrieveDvbOverIpProperties(Properties properties) throws NumberFormatException {
        // An absent service.count defaults to "0", which gives an empty list without reading any
        // service keys.
        int serviceCount = IntegerUtil.parseInt(properties.getProperty("service.count", "0"));
        List<IPServiceDescriptor> services = new ArrayList<IPServiceDescriptor>(serviceCount);

        // Keys are numbered from 1 to service.count inclusive, e.g. service.1.locator to
        // service.3.locator for a count of 3.
        for (int i = 1; i <= serviceCount; ++i) {
            String servicePrefix = "service." + i + ".";
            int serviceEmmIpPort = 0;

            String locator = properties.getProperty(servicePrefix + "locator");
            if (locator == null) {
                // A numbered entry without a locator is skipped, so the list can be shorter than
                // service.count.
                continue;
            }

            String ip = properties.getProperty(servicePrefix + "ip");
            int port = IntegerUtil.parseInt(properties.getProperty(servicePrefix + "port"));
            String name = properties.getProperty(servicePrefix + "name");
            String type = properties.getProperty(servicePrefix + "type");

            String channelNumberProperty = properties.getProperty(servicePrefix + "channel_number");
            // Without a channel_number key the entry's index becomes its channel number, e.g.
            // service.4 gets 4.
            int channelNumber = (channelNumberProperty != null)
                    ? IntegerUtil.parseInt(channelNumberProperty)
                    : i;

            String serviceEmmIp = properties.getProperty(servicePrefix + "emm.ip");

            String serviceEmmPort = properties.getProperty(servicePrefix + "emm.port");
            if (serviceEmmPort != null) {
                // A per-service EMM port set here is kept even if no per-service EMM IP exists;
                // the fallback below then does not run.
                serviceEmmIpPort = IntegerUtil.parseInt(serviceEmmPort);
            }

            String emm = properties.getProperty(servicePrefix + "emm");
            // The global service.emm.ip and service.emm.port fill in only when the service's emm
            // flag is absent or exactly "yes" and neither per-service EMM key is set. Any other
            // flag value, such as "no", leaves the EMM IP null and the port 0.
            if ((emm == null || emm.equals("yes")) &&
                    ((serviceEmmIp == null) && (serviceEmmPort == null))) {
                serviceEmmIp = properties.getProperty("service.emm.ip");
                String allServicesEmmIpPort = properties.getProperty("service.emm.port");
                // If only the global IP is given, the EMM port stays 0.
                if (allServicesEmmIpPort != null) {
                    serviceEmmIpPort = IntegerUtil.parseInt(allServicesEmmIpPort);
                }
            }

            int originalNetworkId = Integer.parseInt(locator.split("//")[1].split(Pattern.quote("."))[0], 16);
            int transportStreamId = Integer.parseInt(locator.split("//")[1].split(Pattern.quote("."))[1], 16);
            int serviceId = Integer.parseInt(locator.split("//")[1].split(Pattern.quote("."))[2], 16);

            IPServiceDescriptor service = new IPServiceDescriptor(
                    originalNetworkId,
                    transportStreamId,
                    serviceId,
                    name,
                    type,
                    ip,
                    port,
                    serviceEmmIp,
                    serviceEmmIpPort,
                    channelNumber);

            services.add(service);

            if (DEBUG) {
                Log.d(TAG, "retrieveDvbOverIpProperties -> Adding: " + service.toString());
            }
        }

        return services;
    }

    /**
     * Writes one service as a channel row and returns the row's URI. It looks up an existing row
     * by the three IDs and updates the first match through its channel URI, or inserts a new row
     * when none matches or the query returns no cursor.
     */
    public static Uri addOrUpdateDvbOverIpRow(Activity activity, IPServiceDescriptor service) {
        Uri rowUri = null;
        ContentValues values = new ContentValues();
        ContentResolver resolver = activity.getContentResolver();

        if (DEBUG) {
            Log.d(TAG, "addOrUpdateDvbOverIpRow -> " + service.toString());
        }

        // The getters turn a null name or type into "" and a null IP or EMM IP into "None". Those
        // placeholders are what get stored, so a later hasModifiedFields comparison against a
        // freshly parsed descriptor sees them as equal.
        values.put("display_name", service.getServiceName());

        // This is null when no Obteria TV input is installed.
        values.put("input_id", DvbOverIpUtils.getObteriaInputId(activity));
        // The retrieve helpers select rows by this type value, so rows written without it would
        // not be seen by the comparisons.
        values.put("type", "TYPE_DVB_IP");
        values.put("service_type", service.getServiceType());

        values.put("service_type", service.getServiceType());
        // Stored as an int and read back with cursor.getInt(0) as the descriptor's channel number.
        values.put("display_number", service.getChannelNumber());
        values.put("ip_address", service.getIP());
        values.put("ip_port", service.getPort());
        values.put("emm_ip_address", service.getEmmIP());
        values.put("emm_ip_port", service.getEmmPort());

        int originalNetworkId = service.getOriginalNetworkId();
        int transportStreamId = service.getTransportStreamId();
        int serviceId = service.getServiceId();

        values.put("original_network_id", originalNetworkId);
        values.put("transport_stream_id", transportStreamId);
        values.put("service_id", serviceId);
        // Both flags are set to 1 on insert and on update, so an update also restores them on an
        // existing row.
        values.put("browsable", 1);
        values.put("searchable", 1);

        // The IDs are plain ints concatenated into the selection, e.g. "original_network_id=26 AND
        // transport_stream_id=2 AND service_id=63", with no selection arguments.
        String selection = "original_network_id" + "=" + originalNetworkId +
                " AND " + "transport_stream_id" + "=" + transportStreamId +
                " AND " + "service_id" + "=" + serviceId;

        final String [] projection = new String[] {
                "_id"
        };

        try (Cursor cursor = resolver.query(
                ObteriaTvContract.Channels.CONTENT_URI,
                projection,
                selection,
                null,
                null)) {
            // Only the first matching row is used; any other rows with the same IDs are left
            // unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                long channelId = cursor.getLong(0);

                if (DEBUG) {
                    Log.d(TAG, "addOrUpdateDvbOverIpRow -> Updated channel channelId= " + channelId);
                }

                Uri uri = ObteriaTvContract.buildChannelUri(channelId);
                // The update writes the full value set, including input_id, which replaces the
                // stored input ID with null when no matching TV input is found.
                resolver.update(uri, values, null, null);

                if (DEBUG) {
                    Log.d(TAG, "addOrUpdateDvbOverIpRow -> Channels updated: " + uri);
                }

                rowUri = uri;
            } else {
                Uri uri = resolver.insert(ObteriaTvContract.Channels.CONTENT_URI, values);

                if (DEBUG) {
                    Log.d(TAG, "addOrUpdateDvbOverIpRow -> Channels created: " + uri);
                }

                rowUri = uri;
            }
        }

        return rowUri;
    }

    /**
     * Deletes, for each given descriptor, the first channel row whose three IDs match; other
     * fields of the descriptor are ignored.
     */
    public static void removeMissingDvbOverIpEntriesFromDatabase(
            ContentResolver resolver,
            List<IPServiceDescriptor> missing) {

        if (DEBUG) {
            Log.d(TAG, "removeMissingDvbOverIpEntriesFromDatabase -> " + missing);
        }

        // A null or empty list is a no-op, apart from the debug log above.
        if (missing == null || missing.isEmpty()) {
            return;
        }

        for (IPServiceDescriptor service : missing) {
            String selection = "original_network_id" + "=" + service.getOriginalNetworkId() +
                    " AND " + "transport_stream_id" + "=" + service.getTransportStreamId() +
                    " AND " + "service_id" + "=" +  service.getServiceId();

            final String [] projection = new String[] {
                    "_id"
            };

            // One query per descriptor; descriptors with no matching row are only logged.
            try (Cursor cursor = resolver.query(
                    ObteriaTvContract.Channels.CONTENT_URI,
                    projection,
                    selection,
                    null,
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    Uri uri = ObteriaTvContract.buildChannelUri(cursor.getLong(0));

                    if (DEBUG) {
                        Log.d(TAG, "removeMissingDvbOverIpEntriesFromDatabase -> Removed entry: " + uri);
                    }

                    resolver.delete(uri, null, null);
                } else if (DEBUG) {
                    Log.d(TAG, "removeMissingDvbOverIpEntriesFromDatabase -> Entry not removed: " +
                            service.toString());
                }
            }
        }
    }

    /**
     * Builds a text report of database rows, parsed file entries and the computed additions,
     * removals and modifications, then shows it in a dialog. Each helper call below re-reads the
     * file and re-queries the provider, so one report performs four queries and four file reads.
     */
    public static void comparePropertiesWithDatabase(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "comparePropertiesWithDatabase");
        }

        StringBuilder sb = new StringBuilder();

        sb.append("===  Information present within the database  ===\n");

        List<IPServiceDescriptor> databases = DvbOverIpUtils.retrieveDvbOverIpDatabaseContents(
                activity.getContentResolver());

        List<IPServiceDescriptor> properties = DvbOverIpUtils.parseDvbOverIpProperties(
                activity.getApplicationContext());

        if (databases != null) {
            for (IPServiceDescriptor d : databases) {
                sb.append(d.toString()).append("\n");
            }
        }

        sb.append("\n=== Information present within the properties ===\n");

        if (properties != null) {
            for (IPServiceDescriptor p : properties) {
                sb.append(p.toString()).append("\n");
            }
        }

        // The three difference helpers always return a list, possibly empty, so isEmpty needs no
        // null check, unlike the two raw lists above.
        List<IPServiceDescriptor> added = retrieveDvbOverIpAdditionsInProperties(activity);

        sb.append("\n=== Newly added information within the properties ===\n");

        if (!added.isEmpty()) {
            for (IPServiceDescriptor a : added) {
                sb.append(a.toString()).append("\n");
            }
        }

        List<IPServiceDescriptor> removed = retrieveDvbOverIpRemovalsInProperties(activity);

        sb.append("\n=== Newly removed information within the properties ===\n");

        if (!removed.isEmpty()) {
            for (IPServiceDescriptor re : removed) {
                sb.append(re.toString()).append("\n");
            }
        }

        List<IPServiceDescriptor> modified = retrieveDvbOverIpModificationsInProperties(activity);

        sb.append("\n=== Modified information within the properties ===\n");

        if (!modified.isEmpty()) {
            for (IPServiceDescriptor m : modified) {
                sb.append(m.toString()).append("\n");
            }
        }

        if (DEBUG) {
            Log.d(TAG, "comparePropertiesWithDatabase:\n" + sb);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(sb.toString())
                .create();

        // Example: on a 1920x1080 display the dialog is 1920 wide and (int)(1080 * 0.95) = 1026
        // high.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.95);

        dialog.show();

        // The size is applied to the dialog's window once show() has run.
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Reads every channel row of type TYPE_DVB_IP into descriptors. Cursor indices follow
     * DVB_OVER_IP_PROJECTION: 2–4 are the IDs, 1 the name, 5 the service type, 7–10 the IP, port,
     * EMM IP and EMM port, and 0 the display number used as channel number. Index 6 (type) is not
     * read. Any exception is logged and the rows gathered so far are returned, so the result is
     * never null but may be partial.
     */
    private static List<IPServiceDescriptor> retrieveDvbOverIpDatabaseContents(
            ContentResolver resolver) {
        if (DEBUG) {
            Log.d(TAG, "retrieveDvbOverIpDatabaseContents");
        }

        List<IPServiceDescriptor> services = new ArrayList<IPServiceDescriptor>();

        // Quoted literal comparison against the value addOrUpdateDvbOverIpRow writes into the type
        // column.
        final String selection = "type" + "= '" + "TYPE_DVB_IP" + "'";

        try (Cursor cursor = resolver.query(
                ObteriaTvContract.Channels.CONTENT_URI,
                DVB_OVER_IP_PROJECTION,
                selection,
                null,
                null)) {
            if (cursor != null && cursor.getCount() != 0) {
                StringBuilder sb = new StringBuilder();

                // A fresh cursor starts before the first row, so moveToNext visits every row
                // starting with the first.
                while (cursor.moveToNext()) {
                    IPServiceDescriptor d = new IPServiceDescriptor(
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getInt(4),
                            cursor.getString(1),
                            cursor.getString(5),
                            cursor.getString(7),
                            cursor.getInt(8),
                            cursor.getString(9),
                            cursor.getInt(10),
                            cursor.getInt(0));

                    sb.append(d.toString()).append("\n");

                    services.add(d);
                }

                if (DEBUG) {
                    Log.d(TAG, "retrieveDvbOverIpDatabaseContents -> Database contains:\n" + sb.toString());
                }
            } else {
                if (DEBUG) {
                    Log.d(TAG, "No DVB over IP entry within the Obteria channels database");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "retrieveDvbOverIpDatabaseContents -> Content provider query: " +
                    Arrays.toString(e.getStackTrace()));
        }

        return services;
    }

    /**
     * Returns a list of new DVB over IP services within the properties file by comparing
     * the existing database entries.
     * @param activity the current activity instance
     * @return a list of newly added DVB over IP services within the properties file
     */
    public static List<IPServiceDescriptor> retrieveDvbOverIpAdditionsInProperties(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "retrieveDvbOverIpAdditionsInProperties");
        }

        // Starts from every parsed entry and drops each one whose three IDs match any database
        // row. For example, file {A, B} against database {B, C} returns {A}.
        List<IPServiceDescriptor> additions = new ArrayList<IPServiceDescriptor>();

        List<IPServiceDescriptor> database = retrieveDvbOverIpDatabaseContents(
                activity.getContentResolver());

        List<IPServiceDescriptor> properties = parseDvbOverIpProperties(
                activity.getApplicationContext());

        // An unreadable or empty file yields no additions, even if the database is also empty.
        if (properties == null || properties.isEmpty()) {
            return additions;
        } else {
            additions.addAll(properties);
        }

        // With no database rows, every parsed entry counts as an addition.
        if (database == null || database.isEmpty()) {
            return additions;
        } else {
            for (IPServiceDescriptor p : properties) {
                for (IPServiceDescriptor d : database) {
                    if (p.compareTo(d) == 0) {
                        // remove(p) is given the same instance taken from properties, which addAll
                        // copied into additions.
                        additions.remove(p);
                    }
                }
            }
        }

        return additions;
    }

    /**
     * Returns a list of DVB over IP services present in the database but no longer
     * within the properties file.
     * @param activity the current activity instance
     * @return a list of DVB over IP services removed from the properties file
     */
    public static List<IPServiceDescriptor> retrieveDvbOverIpRemovalsInProperties(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "retrieveDvbOverIpRemovalsInProperties");
        }

        // Mirror of the additions logic: starts from every database row and drops those matching a
        // file entry. For file {A, B} and database {B, C} it returns {C}.
        List<IPServiceDescriptor> removals = new ArrayList<IPServiceDescriptor>();

        List<IPServiceDescriptor> database = retrieveDvbOverIpDatabaseContents(
                activity.getContentResolver());

        List<IPServiceDescriptor> properties = parseDvbOverIpProperties(
                activity.getApplicationContext());

        if (database == null || database.isEmpty()) {
            return removals;
        } else {
            removals.addAll(database);
        }

        // An unreadable or empty file makes every database row a removal.
        if (properties == null || properties.isEmpty()) {
            return removals;
        } else {
            for (IPServiceDescriptor d : database) {
                for (IPServiceDescriptor p : properties) {
                    if (d.compareTo(p) == 0) {
                        removals.remove(d);
                    }
                }
            }
        }

        return removals;
    }

    /**
     * Returns a list of database DVB over IP services whose fields differ from the
     * matching entries within the properties file.
     * @param activity the current activity instance
     * @return a list of modified DVB over IP services (database values)
     */
    public static List<IPServiceDescriptor> retrieveDvbOverIpModificationsInProperties(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "retrieveDvbOverIpModificationsInProperties");
        }

        // Collects database-side descriptors, not the file's, whose IDs match a file entry but
        // whose other fields differ. hasModifiedFields is called only after compareTo returned 0,
        // which it requires, since otherwise it throws IllegalArgumentException.
        List<IPServiceDescriptor> modifications = new ArrayList<IPServiceDescriptor>();

        List<IPServiceDescriptor> database = retrieveDvbOverIpDatabaseContents(
                activity.getContentResolver());

        List<IPServiceDescriptor> properties = parseDvbOverIpProperties(
                activity.getApplicationContext());

        // Modifications need both sides to be non-empty; otherwise nothing can be paired.
        if (database == null || database.isEmpty()
                || properties == null || properties.isEmpty()) {
            return modifications;
        } else {
            for (IPServiceDescriptor d : database) {
                for (IPServiceDescriptor p : properties) {
                    if (d.compareTo(p) == 0 && d.hasModifiedFields(p)) {
                        // The database entry is added once for each matching file entry whose
                        // fields differ.
                        modifications.add(d);
                    }
                }
            }
        }

        return modifications;
    }

    /**
     * Returns the ID of the first installed TV input whose ID begins with the expected prefix, in
     * the order getTvInputList reports them, or null when none matches.
     */
    public static String getObteriaInputId(Activity activity) {
        if (DEBUG) {
            Log.d(TAG, "getObteriaInputId");
        }

        TvInputManager manager = (TvInputManager)activity.getSystemService(Context.TV_INPUT_SERVICE);

        List<TvInputInfo> inputs = manager.getTvInputList();

        for (TvInputInfo info : inputs) {
            if (info.getId().startsWith(OBTERIA_TV_INPUT_ID_START)) {
                if (DEBUG) {
                    Log.d(TAG, "getObteriaInputId -> " + info.getId());
                }

                return info.getId();
            }
        }

        return null;
    }
}
