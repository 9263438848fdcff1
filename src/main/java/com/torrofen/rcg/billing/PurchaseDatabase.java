/*
 * Keeps purchased product ids in a one-table SQLite file, purchase.db at version 1, through an
 * SQLiteOpenHelper that creates the table on first open; insertPurchasedItem writes and
 * queryAllPurchasedItems reads.
 */
package com.torrofen.rcg.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchased items, one row per product id (column "_id").
 */
public class PurchaseDatabase {

    private static final String TABLE = "purchased";
    private final SQLiteOpenHelper mHelper;

    public PurchaseDatabase(Context context) {
        mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Making _id the primary key allows one row per product id.
                db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Cursor queryAllPurchasedItems() {
        // Returns all columns and all rows with no ordering; the caller owns the Cursor and must
        // close it.
        return mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
    }

    void insertPurchasedItem(String productId) {
        ContentValues values = new ContentValues();
        values.put("_id", productId);
        // CONFLICT_IGNORE turns a repeated product id into a no-op rather than an error, so
        // restoring the same purchase twice leaves one row.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void close() {
        mHelper.close();
    }
}
