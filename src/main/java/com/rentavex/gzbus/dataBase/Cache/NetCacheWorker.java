/*
 * Prepares read, write and purge operations on the net_cache table, where each row holds a key, a
 * value and an expiry time in epoch seconds. Each public method only stores an OnExecute callback
 * in the inherited onExecute field, and a later call replaces an earlier one, so configure one
 * operation at a time.
 */
package com.rentavex.gzbus.DataBase.Cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.HashMap;

public class NetCacheWorker extends DatabaseWorker {

    /**
     * 获取缓存
     *
     * @param key
     */
    public void getCache (final String key) {
        this.onExecute = new OnExecute() {
            @Override
            public void execute (SQLiteDatabase db) {

                // Only rows whose expiry is later than the current epoch second match; a row
                // stored with time 1000 is returned only while now, in seconds, is below 1000.
                Cursor cursor = db.rawQuery("select * from  net_cache where key = ? and time > ?", new String[]{key, String.valueOf(System.currentTimeMillis() / 1000)});
                if (cursor.moveToFirst()) {
                    final DBNetCacheModel cache = new DBNetCacheModel();
                    cache.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    cache.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    // A hit yields a map holding the model under "result", while a miss yields
                    // null, so callers must check for null.
                    setResult(new HashMap() {{
                        put("result", cache);
                    }});
                }else {
                    setResult(null);
                }

                cursor.close();
            }
        };
    }

    /**
     * 插入缓存
     *
     * @param key
     * @param value
     * @param time
     */
    public void insertCache (final String key, final String value, final Integer time) {

        this.onExecute = new OnExecute() {
            @Override
            public void execute (SQLiteDatabase db) {
                // Deleting first keeps one row per key, so inserting again replaces the old value
                // and expiry.
                db.execSQL("DELETE FROM net_cache WHERE key = ?", new String[]{key});
                // The time is stored as given, so callers must pass an absolute expiry in seconds
                // for getCache to match it.
                db.execSQL("INSERT INTO net_cache(key, value, time) VALUES(?, ?, ?)", new String[]{key, value, String.valueOf(time)});
            }
        };
    }

    /**
     * 清除所有已过期缓存
     *
     * @param time
     */
    public void clearCacheByTime (final Integer time) {

        this.onExecute = new OnExecute() {
            @Override
            public void execute (SQLiteDatabase db) {
                // A row whose time equals the argument is kept, because the comparison is strict.
                db.execSQL("DELETE FROM net_cache where time < ?", new String[]{String.valueOf(time)});
            }
        };
    }
}
