/*
 * Builds SQL jobs for the alert table, the counterpart of AlertGovWorker without start and end
 * stations. Each public method only stores a callback in the inherited onExecute field, replacing
 * any earlier one; the callback runs later with a writable database, and the two queries pass
 * their answer to setResult under "result" for DataBaseServer to read. Rows are keyed by a
 * composite line and station id, so one station can hold alerts for several lines.
 */
package com.rentavex.gzbus.dataBase.alert;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.general.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertWorker extends DatabaseWorker {
    /**
     * 插入警告
     * @param lineid 线路id
     * @param stationid 站点
     * @param direction 线路方向
     * @param stationname 站点名称
     * @param x 站点纬度(lat)
     * @param y 站点经度(lng)
     */
    public void insertAlert(final String lineid, final String lineName, final String direction, final double x, final double y, final String stationname, final String stationid) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase writableDatabase) {
                String selectSql = "SELECT * FROM alert WHERE alert_id = ?";
                // The id is built the same way here and in the insert below, e.g. lineid "12" and
                // stationid "345" give "12:345"; deleteAlert and hasAlert need that composite form
                // to match.
                Cursor cursor = writableDatabase.rawQuery(selectSql, new String[]{lineid + ":" + stationid });
                // An existing id means the insert is skipped, so re-adding the same line and
                // station keeps the first row and its create_time.
                if (!cursor.moveToFirst()) {
                    String sql = "INSERT INTO alert(alert_id, line_name, direction, line_id, lat, lng, station_name, station_id, create_time) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    // Nine values for nine columns in order; lat and lng are stored as text from
                    // Double.toString, and type is left to the table definition.
                    String[] bindArgs = new String[]{lineid + ":" + stationid, lineName, direction, lineid, Double.toString(x), Double.toString(y), stationname, stationid, CommonHelper.getTime()};
                    writableDatabase.execSQL(sql, bindArgs);
                }
                cursor.close();
            }
        };
    }

    /**
     * 删除警告
     * @param alertid 警告id
     */
    public void deleteAlert(final String alertid) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase writableDatabase) {
                // Deletes by exact alert_id, so a plain station id matches nothing written by
                // insertAlert.
                String sql = "DELETE FROM alert WHERE alert_id = ?";
                String[] bindArgs = new String[]{alertid};
                writableDatabase.execSQL(sql, bindArgs);
            }
        };
    }

    /**
     * 获取警告通知
     */
    public void getAlertList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase writableDatabase) {
                // No type filter here, unlike the gov table's type = 1, so every stored alert is
                // listed.
                String sql = "SELECT * FROM alert";
                Cursor cursor = writableDatabase.rawQuery(sql, new String[]{});
                final List<DBAlertModel> list = new ArrayList<>();
                // An empty table leaves isAfterLast true after the failed moveToFirst, giving an
                // empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    DBAlertModel alertModel = new DBAlertModel();
                    alertModel.setAlert_id(cursor.getString(cursor.getColumnIndex("alert_id")));
                    alertModel.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    alertModel.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    alertModel.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    // type is read even though insertAlert never writes it.
                    alertModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    alertModel.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    alertModel.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    alertModel.setStation_name(cursor.getString(cursor.getColumnIndex("station_name")));
                    alertModel.setStation_id(cursor.getString(cursor.getColumnIndex("station_id")));

                    list.add(alertModel);
                    cursor.moveToNext();
                }
                cursor.close();
                // The list is published through an anonymous HashMap subclass under "result".
                setResult(new HashMap() {{
                    put("result", list);
                }});
            }
        };
    }

    /**
     * 判断警告是否存在
     * @param alertid 警告id
     */
    public void hasAlert(final String alertid) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase writableDatabase) {
                String sql = "SELECT * FROM alert WHERE alert_id = ?";
                Cursor cursor = writableDatabase.rawQuery(sql, new String[]{alertid});
                DBAlertModel alertModel = null;
                // Only the first matching row is read.
                if (cursor.moveToFirst()) {
                    alertModel = new DBAlertModel();
                    alertModel.setAlert_id(cursor.getString(cursor.getColumnIndex("alert_id")));
                    alertModel.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    alertModel.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    alertModel.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    alertModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    alertModel.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    alertModel.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    alertModel.setStation_name(cursor.getString(cursor.getColumnIndex("station_name")));
                    alertModel.setStation_id(cursor.getString(cursor.getColumnIndex("station_id")));
                }
                cursor.close();
                // Copy into a final local because alertModel is reassigned and the anonymous
                // initializer can only capture effectively final variables; it stays null when no
                // row matched.
                final DBAlertModel finalAlertModel = alertModel;
                setResult(new HashMap() {{
                    put("result", finalAlertModel);
                }});
            }
        };
    }
}
