/*
 * Stores the set of learned word keys in a one-column SQLite table, one row per key. Each method
 * opens the database for a single call and closes it when done, so the calls can come in any
 * order.
 */
package com.garsaren.italianoparaviajar.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The word keys that the user checked as learned.
 */
public class FeedReaderLearnContract extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "learn.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "learned";
    private static final String COLUMN_WORD = "word";

    public FeedReaderLearnContract(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key keeps each word key in at most one row.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_WORD + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns true when a row holds exactly this key.
     */
    public boolean getAlreadyExists(String key) {
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query(TABLE_NAME, null, COLUMN_WORD + " = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void insert(String key) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_WORD, key);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // With CONFLICT_IGNORE, inserting a key that is already stored does nothing instead of
            // failing.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void delete(String key) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Deleting a key that is not stored removes nothing.
            db.delete(TABLE_NAME, COLUMN_WORD + " = ?", new String[]{key});
        }
    }
}
