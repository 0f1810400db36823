/*
 * Opens or creates the SQLite file okgame_order.db holding a single table of order reports whose
 * four columns are all TEXT. The column-name constants are package-visible so other classes in
 * this package can build their queries from them, and each row carries the same four values as an
 * OrderReport.
 */
package com.EldaLio.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table, orderReport, of orders still to be reported.
 */
class OrderDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "okgame_order.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so the table
     * layout stays as onCreate made it.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_NAME = "orderReport";
    static final String COLUMN_USER_INFO = "userInfo";
    static final String COLUMN_ORDER_ID = "orderId";
    static final String COLUMN_PAY_INFO = "payInfo";
    static final String COLUMN_EXTRA_INFO = "extraInfo";

    OrderDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique column, so the same orderId can be stored in
        // several rows.
        db.execSQL("create table if not exists " + TABLE_NAME + " ("
                + COLUMN_USER_INFO + " TEXT, "
                + COLUMN_ORDER_ID + " TEXT, "
                + COLUMN_PAY_INFO + " TEXT, "
                + COLUMN_EXTRA_INFO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
