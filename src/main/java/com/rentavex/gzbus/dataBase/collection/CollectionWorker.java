/*
 * Builds the work for the collection table, where a row is matched by line_id alone; unlike
 * collection_gov, no direction, sort_id or update_time is written here. Each public method
 * replaces the stored OnExecute, which runs when the worker is passed to
 * DatabaseEngine.addDbWorker. Reads publish a list of DBCollectionModel, or a single model or
 * null, under "result".
 */
package com.rentavex.gzbus.dataBase.collection;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionWorker extends DatabaseWorker {

    //插入，已存在就不插入
    public void insertCollection(final DBCollectionModel model) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Any existing row with this line_id blocks the insert, so a second insert for the
                // same line keeps the first row's stations and times.
                Cursor cursor = db.rawQuery("SELECT * FROM collection WHERE line_id = ?", new String[]{model.getLine_id()});
                if(!cursor.moveToFirst()) {
                    String sql = "INSERT INTO collection(line_id, line_name, start_station, end_station, current_station, next_station, first_time, last_time) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
                    // Null current and next stations become "", while first and last times are
                    // bound as given, unlike CollectionGovWorker, which blanks null times.
                    Object[] bindArgs = new Object[]{
                            model.getLine_id(),
                            model.getLine_name(),
                            model.getStart_station(),
                            model.getEnd_station(),
                            model.getCurrent_station() != null ? model.getCurrent_station() : "",
                            model.getNext_station() != null ? model.getNext_station() : "",
                            model.getFirst_time(),
                            model.getLast_time()
                    };
                    db.execSQL(sql, bindArgs);
                }
                cursor.close();
            }
        };
    }

    public void deleteCollection(final String lineId) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Removes every row with this line_id.
                String sql = "DELETE FROM collection WHERE line_id = ?";
                Object[] bindArgs = new Object[]{lineId};
                db.execSQL(sql, bindArgs);
            }
        };
    }

    public void getCollectionList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
                String sql = "SELECT * FROM collection";
                Cursor cursor = db.rawQuery(sql, new String[0]);
                final List<DBCollectionModel> list = new ArrayList<>();

                // On an empty table the loop is skipped and an empty list is stored.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBCollectionModel model = new DBCollectionModel();

                    model.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    model.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    model.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    model.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));
                    model.setCurrent_station(cursor.getString(cursor.getColumnIndex("current_station")));
                    model.setNext_station(cursor.getString(cursor.getColumnIndex("next_station")));
                    model.setFirst_time(cursor.getString(cursor.getColumnIndex("first_time")));
                    model.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));

                    list.add(model);

                    cursor.moveToNext();
                }
                cursor.close();

                setResult(new HashMap() {
                    {
                        put("result", list);
                    }
                });
            }
        };
    }

    /**
     * The result is the row itself rather than a boolean, so callers test the "result" value for
     * null.
     */
    public void hasCollection(final String lineId) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "SELECT * FROM collection WHERE line_id = ?";

                Cursor cursor = db.rawQuery(sql, new String[]{lineId});
                DBCollectionModel model = null;
                // Only the first row is read; when no row matches, the model stays null and the
                // result entry holds null.
                if (cursor.moveToFirst()) {
                    model = new DBCollectionModel();

                    model.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    model.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    model.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    model.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));
                    model.setCurrent_station(cursor.getString(cursor.getColumnIndex("current_station")));
                    model.setNext_station(cursor.getString(cursor.getColumnIndex("next_station")));
                    model.setFirst_time(cursor.getString(cursor.getColumnIndex("first_time")));
                    model.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
                }
                cursor.close();
                // Final copy so the map initializer can capture it.
                final DBCollectionModel fModel = model;
                setResult(new HashMap() {
                    {
                        put("result", fModel);
                    }
                });
            }
        };
    }
}
