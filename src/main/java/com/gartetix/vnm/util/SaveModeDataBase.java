/*
 * Keeps string settings in one SQLite table keyed by name, so each name has at most one value and
 * writing it again replaces it. THEMES "2" and TEMP_REMINDER_LEVEL "1" are seeded when the
 * database is first created.
 */
package com.gartetix.vnm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the app's static values, name to value.
 */
public class SaveModeDataBase extends SQLiteOpenHelper {
    public SaveModeDataBase(Context context) {
        // Version 1; since onUpgrade does nothing, raising this number would keep the old table
        // and rows as they are.
        super(context, "save_mode.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database does not exist yet, so these defaults are written
        // once and never overwrite later picks.
        db.execSQL("CREATE TABLE static_value (name TEXT PRIMARY KEY, value TEXT)");
        put(db, "THEMES", "2");
        put(db, "TEMP_REMINDER_LEVEL", "1");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored value, or "N/A" where there is none. */
    public String getStaticValue(String name) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT value FROM static_value WHERE name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "N/A";
        } finally {
            cursor.close();
        }
    }

    public void setStaticValue(String name, String value) {
        put(getWritableDatabase(), name, value);
    }

    private static void put(SQLiteDatabase db, String name, String value) {
        // INSERT OR REPLACE relies on the name primary key: a second write of the same name
        // deletes the old row and inserts the new one.
        db.execSQL("INSERT OR REPLACE INTO static_value VALUES (?, ?)", new Object[]{name, value});
    }
}
