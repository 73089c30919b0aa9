/*
 * Stands in for the box's preferences provider, which serves ObteriaPreferencesContract: one row per
 * preference (key name and value as text) in SQLite, first filled from box-preferences.properties.
 * The path's second segment, when there is one, names the row's key.
 */
package com.obteria.tvinput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class BoxPreferencesProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE preference (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyName TEXT UNIQUE, value TEXT)");
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        BoxPreferencesProvider.class.getResourceAsStream("box-preferences.properties"), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        String[] row = line.split("=", 2);
                        if (!line.startsWith("#") && row.length == 2) {
                            ContentValues values = new ContentValues();
                            values.put("keyName", row[0]);
                            values.put("value", row[1]);
                            db.insert("preference", null, values);
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() < 2 ? selection : DatabaseUtils.concatenateWhere(selection, "keyName=?");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 2 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query("preference", projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update("preference", values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and always returns null, whereas ContentProvider.insert is to return the URI
        // of the row it inserted; the table holds only the rows read from
        // box-preferences.properties.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes no row and always returns 0, whereas ContentProvider.delete returns the number
        // of rows it deleted.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
