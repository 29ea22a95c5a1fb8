/*
 * Manages the single-column search_history table. Each public method stores one callback in the
 * inherited onExecute field to insert a key, delete a key or read all keys, and a later call on
 * the same instance replaces the earlier one. The read path wraps each key in a DBHistoryModel and
 * passes the list back under result through setResult.
 */
package com.rentavex.gzbus.dataBase.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//搜索历史记录
public class HistoryWorker extends DatabaseWorker {
    public HistoryWorker() {

    }

    //插入
    public void insertHistory(String key) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                //判断之前插入过则删除之前的记录，再重新插入一次
                String deleteSQL = "DELETE FROM search_history WHERE key = ?";
                // Removing any earlier row with this key before inserting avoids duplicates and
                // gives the key a fresh id.
                db.execSQL(deleteSQL, new String[]{key});
                String sql = "INSERT INTO search_history(key) VALUES(?)";
                db.execSQL(sql, new String[]{key});
            }
        };
    }
    //删除
    public void deleteHistory(String key) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "DELETE FROM search_history where key = ?";
                db.execSQL(sql, new String[]{key});
            }
        };
    }

    //查找
    public void getHistoryList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {

                String sql = "SELECT key FROM search_history";
                final Cursor cursor = db.rawQuery(sql, new String[]{});
                final List<DBHistoryModel> result = new ArrayList<DBHistoryModel>();

                // An empty table leaves moveToFirst past the end, so the loop is skipped and an
                // empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBHistoryModel model = new DBHistoryModel();
                    model.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    result.add(model);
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
