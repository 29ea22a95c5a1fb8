/*
 * Stores and reads key/value settings in the config table. Each public method only assigns an
 * OnExecute callback to the inherited onExecute field. No SQL runs until that callback's execute
 * is called with a database, and setResult passes any output back through the base worker. Calling
 * a second method on the same instance replaces the first callback.
 */
package com.rentavex.gzbus.dataBase.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigWorker extends DatabaseWorker {
    public ConfigWorker() {
    }

    //插入
    public void insertConfig(String key, String value) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String selectSQL = "SELECT * FROM config WHERE key = ?";
                Cursor cursor = db.rawQuery(selectSQL, new String[]{key});
                // The config table has no unique constraint on key, so this check-then-write keeps
                // one row per key for writes made here. No match inserts a new row, and a match
                // updates value in place.
                if (!cursor.moveToFirst()) {
                    String sql = "INSERT INTO config(key, value) VALUES(?, ?)";
                    db.execSQL(sql, new String[]{key, value});
                } else {
                    String updateSql = "update config set value = ? where key = ?";
                    db.execSQL(updateSql, new String[]{value, key});
                }
                cursor.close();
            }
        };
    }

    //查找
    public void get() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {

                String sql = "SELECT * FROM config";
                final Cursor cursor = db.rawQuery(sql, new String[]{});
                final List<Map<String, String>> result = new ArrayList<>();
                // On an empty table moveToFirst leaves the cursor after the last row, so the loop
                // is skipped and the result is an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("key", cursor.getString(cursor.getColumnIndex("key")));
                    map.put("value", cursor.getString(cursor.getColumnIndex("value")));
                    result.add(map);
                    cursor.moveToNext();
                }
                cursor.close();

                setResult(new HashMap() {{
                    put("result", result);
                }});
            }
        };
    }


}
