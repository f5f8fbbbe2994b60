/*
 * Wraps one SQLite database at version 1 whose schema is built on demand. open() must run before
 * any other call; after that, createtable adds a table only when it is missing, and the other
 * methods pass straight to SQLiteDatabase.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlDataStore {

    private static final String DATABASE_NAME = "acewalls.db";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SqlDataStore(Context context) {
        // onCreate and onUpgrade do nothing, so no table exists until createtable runs.
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void createtable(String table, String createSql) {
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        // Matches by table name only, so if the table exists, createSql is skipped even when it
        // differs.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (!exists) {
            database.execSQL(createSql);
        }
    }

    public long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    /**
     * A null whereClause deletes every row; the return value is the number of rows removed.
     */
    public int delete(String table, String whereClause) {
        return database.delete(table, whereClause, null);
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor getData(String query) {
        return database.rawQuery(query, null);
    }
}
