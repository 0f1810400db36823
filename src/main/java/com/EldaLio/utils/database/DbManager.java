/*
 * Stores order report records in a local SQLite table named orderReport, then reads them back or
 * deletes them. getInstance lazily builds one shared DbManager on the application context. Its
 * constructor opens a writable database through OrderDbHelper once, and every later call reuses
 * that handle. insert writes one row per OrderReport inside a transaction, and queryAllOrders maps
 * every row back to an OrderReport. deleteAllOrders walks the table and removes rows one order id
 * at a time through deleteOrderById. Each method catches and prints its own exceptions instead of
 * passing them to the caller.
 */
package com.EldaLio.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.common.LApplication;
import com.EldaLio.core.GameSdkManager;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
    public static final String TAG = "DBManager";
    private final OrderDbHelper dbHelper;
    private final SQLiteDatabase database;
    private static DbManager instance;

    /**
     * A null context falls back to the app context, then to the current activity. If all of these
     * are null and no instance exists yet, the null dereference is caught and null is returned, so
     * callers must check the result.
     */
    public static DbManager getInstance(Context context) {
        DbManager dbManager = null;
        try{
            if (context == null) {
                if (LApplication.getAppContext() != null) {
                    context = LApplication.getAppContext();
                } else {
                    context = GameSdkManager.getInstance().currentActivity;
                }
            }
            if (instance == null) {
                synchronized (DbManager.class) {
                    if (instance == null) {
                        // Passing the application context rather than the given one keeps this
                        // long-lived instance from being tied to an activity.
                        instance = new DbManager(context.getApplicationContext());
                    }
                }
            }
            dbManager = instance;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return dbManager;

    }

    public DbManager(Context context) {
        dbHelper = new OrderDbHelper(context);
        // The database is opened once here, and every method below shares this handle.
        database = dbHelper.getWritableDatabase();
    }

    /** 添加数据 */
    public void insert(OrderReport orderInfo) {
        try {
            // setTransactionSuccessful is reached only if nothing before it threw. endTransaction
            // in finally then commits or rolls back, and it always closes the transaction.
            database.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put(OrderDbHelper.COLUMN_USER_INFO, orderInfo.getUserInfo());
                cv.put(OrderDbHelper.COLUMN_ORDER_ID, orderInfo.getOrderId());
                cv.put(OrderDbHelper.COLUMN_PAY_INFO, orderInfo.getPayInfo());
                cv.put(OrderDbHelper.COLUMN_EXTRA_INFO, orderInfo.getExtraInfo());
                database.insert("orderReport", "", cv);
                database.setTransactionSuccessful();
                Log.i(TAG, "insert orderInfo success !!!");
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查询数据 */
    public List<OrderReport> queryAllOrders() {
        List<OrderReport> infos = null;
        try {
            // The list exists before the query runs, so a failing query returns an empty or partly
            // filled list rather than null.
            infos = new ArrayList<>();
            try {
                String sql = "select * from " + "orderReport";
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    OrderReport orderInfo = new OrderReport();
                    // Columns are looked up by name, so the column order of select * does not
                    // matter.
                    orderInfo.setUserInfo(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_USER_INFO)));
                    orderInfo.setOrderId(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
                    orderInfo.setPayInfo(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_PAY_INFO)));
                    orderInfo.setExtraInfo(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_EXTRA_INFO)));
                    infos.add(orderInfo);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }


    /** 根据订单号删除数据 */
    public void deleteOrderById(String orderId) {
        try {
            // A null or empty order id is skipped without touching the table. The id is bound as a
            // parameter rather than concatenated into the SQL.
            if (!TextUtils.isEmpty(orderId)) {
                database.execSQL("delete from orderReport where " + OrderDbHelper.COLUMN_ORDER_ID + "= ? ", new String[] { orderId });
                Log.i(TAG, "deleteOrderInfoByOrderId orderId=" + orderId + " ,success !!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllOrders(){
        try {
            String sql = "select * from " + "orderReport";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Each row's order id goes through deleteOrderById, so rows whose order id is null
                // or empty stay in the table.
                deleteOrderById(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
