/*
 * Keeps one row per order id in table pay_order of a local SQLite file, through one process-wide
 * helper from StZRP. insert writes an order and replaces any row with the same id. vS reads back
 * the rows for an id, which the primary key caps at one.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of this device, kept in a local database so that a purchase flow finds the data of its
 * order.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    private static final String FILENAME = "pay_order.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "pay_order";
    private static PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        // Uses the application context, so the long-lived singleton holds no activity.
        super(context.getApplicationContext(), FILENAME, null, DATABASE_VERSION);
    }

    /** getInstance */
    public static synchronized PaySqliteHelper StZRP(Context context) {
        if (instance == null) {
            instance = new PaySqliteHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderId is the primary key, so a second insert of order "A" with CONFLICT_REPLACE leaves
        // only the latest productId and orderSign for "A".
        db.execSQL("CREATE TABLE " + TABLE + " (orderId TEXT PRIMARY KEY, productId TEXT, orderSign TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(PayData payData) {
        ContentValues values = new ContentValues();
        values.put("orderId", payData.orderId);
        values.put("productId", payData.productId);
        values.put("orderSign", payData.orderSign);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored rows of one order (none, or one). */
    public List<PayData> vS(String orderId) {
        List<PayData> list = new ArrayList<>();
        // try-with-resources closes the cursor; an unknown id gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"orderId", "productId", "orderSign"},
                "orderId=?", new String[]{orderId}, null, null, null)) {
            while (cursor.moveToNext()) {
                // The indexes follow the projection order: 0 orderId, 1 productId, 2 orderSign.
                list.add(new PayData(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return list;
    }
}
