package com.garsaren.italianoparaviajar.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stars, 0 to 3, that each practice earned, by practice key. A key starts with the resource
 * entry name of its category's title string, so that a category's stars are found by name.
 */
public class FeedReaderStarsContract extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stars.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "stars";
    private static final String COLUMN_KEY = "practice";
    private static final String COLUMN_RATE = "rate";

    /**
     * Starts with menu_alpha_, so it counts toward the alpha category in getAllStarsByCategory.
     */
    public static final String ALPHA_LISTENING = "menu_alpha_listening";

    // The most stars a category can earn: 3 for each of its practices.
    public static final int totalStarsAlpha = 3;
    public static final int totalStars = 3;

    private Context context;

    public FeedReaderStarsContract(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_RATE + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns 0 for a key with no saved stars.
     */
    public int getRate(String key) {
        return sum(COLUMN_KEY + " = ?", key);
    }

    /**
     * The total over every practice, which StarsController turns into open menu slots.
     */
    public int getAllStars() {
        return sum(null);
    }

    /**
     * For R.string.menu_alpha the pattern is menu_alpha_*, which matches menu_alpha_listening.
     */
    public int getAllStarsByCategory(int titleId) {
        // Resource entry names hold only letters, digits and '_', none of which GLOB treats as
        // special.
        return sum(COLUMN_KEY + " GLOB ?", context.getResources().getResourceEntryName(titleId) + "_*");
    }

    /**
     * Saves the stars of a finished practice, keeping the best result.
     */
    public void insertRate(String key, int rate) {
        // Only a better result is written, so saved stars never go down. An equal or lower rate is
        // dropped.
        if (rate > getRate(key)) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_RATE, rate);
            try (SQLiteDatabase db = getWritableDatabase()) {
                // REPLACE overwrites the key's previous row.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    private int sum(String where, String... args) {
        // When where is null, args is empty and every row is summed.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query(TABLE_NAME, new String[]{"SUM(" + COLUMN_RATE + ")"}, where, args, null, null, null)) {
            // SUM over no rows is NULL, which getInt reads as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
