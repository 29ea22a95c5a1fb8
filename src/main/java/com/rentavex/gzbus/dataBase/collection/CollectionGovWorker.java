/*
 * Builds the work for the collection_gov table, whose rows are matched by the pair of line_id and
 * direction, so one line can be stored once per direction. As in the other workers, each public
 * method only replaces the stored OnExecute, and the effect happens when the worker is passed to
 * DatabaseEngine.addDbWorker. Reads publish their value under "result": a list of
 * DBCollectionGovModel, a single model or null, or the largest sort_id.
 */
package com.rentavex.gzbus.dataBase.collection;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.general.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionGovWorker extends DatabaseWorker {

    //插入，已存在就不插入
    public void insertCollection(final DBCollectionGovModel model) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Both line_id and direction must match for a row to count as present; if one
                // exists, nothing is written.
                Cursor cursor = db.rawQuery("SELECT * FROM collection_gov WHERE line_id = ? and direction = ?", new String[]{model.getLine_id(), model.getDirection()});
                if(!cursor.moveToFirst()) {
                    String sql = "INSERT INTO collection_gov(sort_id, line_id, line_name, start_station, end_station, first_time, last_time, direction, update_time) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    // Null first and last times are stored as "", while the other fields are bound
                    // as given; update_time is set from CommonHelper.getTime().
                    Object[] bindArgs = new Object[]{
                            model.getSort_id(),
                            model.getLine_id(),
                            model.getLine_name(),
                            model.getStart_station(),
                            model.getEnd_station(),
                            model.getFirst_time() != null ? model.getFirst_time() : "",
                            model.getLast_time() != null ? model.getLast_time() : "",
                            model.getDirection(),
                            CommonHelper.getTime()
                    };
                    db.execSQL(sql, bindArgs);
                }
                cursor.close();
            }
        };
    }

    /**
     * Sets the largest stored sort_id as an Integer under "result"; it stays null only if the
     * cursor has no row.
     */
    public void getMaxSortId() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // An aggregate query yields one row even when the table is empty, so the
                // moveToFirst branch runs whenever the query succeeds.
                String sql = "SELECT max(sort_id) FROM collection_gov";

                Cursor cursor = db.rawQuery(sql, new String[0]);
                Integer maxSortId = null;
                if (cursor.moveToFirst()) {
                    maxSortId = cursor.getInt(0);
                }
                cursor.close();
                // Copied to a final local so the anonymous map's initializer can read it.
                final Integer finalMaxSortId = maxSortId;

                setResult(new HashMap() {
                    {
                        put("result", finalMaxSortId);
                    }
                });
            }
        };
    }

    public void deleteCollection(final DBCollectionGovModel model) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Removes every row for this line and direction; the model's other fields are
                // ignored.
                String sql = "DELETE FROM collection_gov WHERE line_id = ? and direction = ?";
                Object[] bindArgs = new Object[]{model.getLine_id(), model.getDirection()};
                db.execSQL(sql, bindArgs);
            }
        };
    }

    public void getCollectionList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "SELECT * FROM collection_gov";
                Cursor cursor = db.rawQuery(sql, new String[0]);
                final List<DBCollectionGovModel> list = new ArrayList<>();

                // An empty table skips the loop and stores an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBCollectionGovModel model = new DBCollectionGovModel();

                    // sort_id is read back as text even though getMaxSortId reads the same column
                    // as an int.
                    model.setSort_id(cursor.getString(cursor.getColumnIndex("sort_id")));
                    model.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    model.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    model.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    model.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));
                    model.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    model.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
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

    public void hasCollection(final String lineId, final String direction) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "SELECT * FROM collection_gov WHERE line_id = ? and direction = ?";

                Cursor cursor = db.rawQuery(sql, new String[]{lineId, direction});
                DBCollectionGovModel model = null;
                // Only the first matching row is read; with no match the model stays null.
                if (cursor.moveToFirst()) {
                    model = new DBCollectionGovModel();

                    model.setSort_id(cursor.getString(cursor.getColumnIndex("sort_id")));
                    model.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    model.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    model.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    model.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));
                    model.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    model.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                    model.setFirst_time(cursor.getString(cursor.getColumnIndex("first_time")));
                    model.setLast_time(cursor.getString(cursor.getColumnIndex("last_time")));
                }
                cursor.close();
                final DBCollectionGovModel fModel = model;
                // The map always has the "result" key, holding null when no row matched, so
                // callers must check the value, not the key.
                setResult(new HashMap() {
                    {
                        put("result", fModel);
                    }
                });
            }
        };
    }
}
