/*
 * Stands in for the box's TV provider, which serves ObteriaTvContract: the channels, satellites
 * and transponders of the service plan, in SQLite.
 */
package com.obteria.tvinput;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class BoxTvProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null database name makes SQLiteOpenHelper keep the database in memory only, so in this
        // stub the tables begin empty for each provider instance.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, input_id, type,"
                        + " service_type, original_network_id INTEGER, transport_stream_id, service_id INTEGER, display_number,"
                        + " display_name, network_affiliation, description, browsable INTEGER DEFAULT 1,"
                        + " searchable INTEGER DEFAULT 1, internal_provider_id, transponder_id INTEGER, ip_address,"
                        + " ip_port, emm_ip_address, emm_ip_port)");
                db.execSQL("CREATE TABLE satellite (_id INTEGER PRIMARY KEY AUTOINCREMENT, imw_key, name,"
                        + " burst_22_khz, diseqc, lnb_power, lnb_type)");
                db.execSQL("CREATE TABLE transponder (_id INTEGER PRIMARY KEY AUTOINCREMENT, imw_key,"
                        + " satellite_id INTEGER, frequency INTEGER, symbol_rate, polarization INTEGER, fec_rate, modulation_system,"
                        + " modulation_type, roll_off)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table is the first path segment; a second one is a row id. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
                where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
                where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, while Android's ContentProvider contract has getType
        // give the MIME type of the data at the URI and keep null for URIs that have none.
        return null;
    }
}
