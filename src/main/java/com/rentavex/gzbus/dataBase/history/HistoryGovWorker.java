/*
 * Keeps search_history_gov records, each a key with a name and an integer type. Insert,
 * delete-by-key and load-all callbacks are stored in the inherited onExecute field, and only the
 * latest method called on an instance takes effect. Only getHistoryList passes data back, as a
 * list of DBHistoryGovModel under result.
 */
package com.rentavex.gzbus.dataBase.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//搜索历史记录
public class HistoryGovWorker extends DatabaseWorker {
    public HistoryGovWorker() {

    }

    //插入
    public void insertHistory(String key, String name, Integer type) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                //判断之前插入过则删除之前的记录，再重新插入一次
                String deleteSQL = "DELETE FROM search_history_gov WHERE key = ?";
                // Deleting every row with the same key first keeps one entry per key and gives the
                // re-added row a new, normally higher id, so a repeated search is not duplicated.
                db.execSQL(deleteSQL, new String[]{key});
                String sql = "INSERT INTO search_history_gov(key, name, type) VALUES(?, ?, ?)";
                // type must be non-null because Integer.toString unboxes it. The text is bound
                // into an INTEGER column, where SQLite's affinity stores it as a number.
                db.execSQL(sql, new String[]{key, name, Integer.toString(type)});
            }
        };
    }

    //删除
    public void deleteHistory(String key) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "DELETE FROM search_history_gov where key = ?";
                db.execSQL(sql, new String[]{key});
            }
        };
    }

    //查找
    public void getHistoryList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {

                // There is no ORDER BY, so the list comes back in whatever order SQLite scans the
                // table.
                String sql = "SELECT * FROM search_history_gov";
                final Cursor cursor = db.rawQuery(sql, new String[]{});
                final List<DBHistoryGovModel> result = new ArrayList<DBHistoryGovModel>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBHistoryGovModel model = new DBHistoryGovModel();
                    model.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setType(cursor.getInt(cursor.getColumnIndex("type")));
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
