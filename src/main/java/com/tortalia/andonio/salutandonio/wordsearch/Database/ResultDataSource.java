/*
 * Keeps word-search results in an SQLite table with one row per level and category, through an
 * SQLiteOpenHelper that creates the table the first time the database opens. open must be called
 * before any read or write, since database stays null until then, and close shuts the helper's
 * connection. GetResult reads a row into a Result, while InserisciResult and UpdateResult both
 * write all five columns from the same values builder, so a caller looks the row up first and
 * inserts when it is missing or updates when it exists.
 */
package com.tortalia.andonio.salutandonio.wordsearch.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The kept results, one row per level and category.
 */
public class ResultDataSource {
    private static final String TABLE = "results";
    private static final String WHERE = "livello = ? AND categoria = ?";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public ResultDataSource(Context context) {
        // onUpgrade runs only when this version number is raised above the one stored on the
        // device.
        helper = new SQLiteOpenHelper(context, "results.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key on (livello, categoria) lets each pair hold a single row; a
                // second insert for the same pair fails, and SQLiteDatabase.insert reports that by
                // returning -1 rather than throwing.
                db.execSQL("CREATE TABLE " + TABLE + " (livello TEXT NOT NULL, categoria TEXT NOT NULL,"
                        + " points INTEGER, star INTEGER, time INTEGER, PRIMARY KEY (livello, categoria))");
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

    /**
     * The result kept for this level and category, or null when there is none.
     */
    public Result GetResult(String livello, String categoria) {
        // The level and category are bound as selection arguments, so their text needs no quoting;
        // the columns come back in the order points, star, time, which the indices 0 to 2 below
        // rely on.
        Cursor cursor = database.query(TABLE, new String[]{"points", "star", "time"}, WHERE,
                new String[]{livello, categoria}, null, null, null);
        try {
            if (!cursor.moveToFirst())
                return null;
            Result r = new Result(livello, categoria);
            r.setPoints(cursor.getInt(0));
            r.setStar(cursor.getInt(1));
            r.setTime(cursor.getLong(2));
            return r;
        } finally {
            // Closing in finally frees the cursor on both the empty and the found path.
            cursor.close();
        }
    }

    public void InserisciResult(Result r) {
        database.insert(TABLE, null, values(r));
    }

    public void UpdateResult(Result r) {
        // When no row matches, update changes zero rows and raises no error.
        database.update(TABLE, values(r), WHERE, new String[]{r.livello, r.categoria});
    }

    private static ContentValues values(Result r) {
        ContentValues values = new ContentValues();
        values.put("livello", r.livello);
        values.put("categoria", r.categoria);
        values.put("points", r.getPoints());
        values.put("star", r.getStar());
        values.put("time", r.time);
        return values;
    }
}
