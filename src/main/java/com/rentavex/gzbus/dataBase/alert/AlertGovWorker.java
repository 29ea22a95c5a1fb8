/*
 * Builds SQL jobs against the alert_gov table for alerts. Each public method runs no SQL itself;
 * it stores a callback in the inherited onExecute field, replacing any earlier one, so only the
 * last method called on a worker takes effect. Whatever later runs the worker calls execute with a
 * writable database, and the two queries publish their answer through setResult under the key
 * "result", which DataBaseGovServer reads. alert_id is set to the station id, so this insert never
 * adds a second row for a station already present.
 */
package com.rentavex.gzbus.dataBase.alert;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.general.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 政府插入警告
 */
public class AlertGovWorker extends DatabaseWorker {
    /**
     * 插入警告
     * @param lineid 线路id
     * @param stationid 站点
     * @param direction 线路方向
     * @param stationname 站点名称
     * @param x 站点纬度(lat)
     * @param y 站点经度(lng)
     */
    public void insertAlert(final String lineid, final String lineName, final String startStation, final String endStation, final String direction, final double x, final double y, final String stationname, final String stationid) {
        // Parameters are final so the anonymous callback can capture them; the work happens only
        // when execute is later called.
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase writableDatabase) {
                String selectSql = "SELECT * FROM alert_gov WHERE alert_id = ?";
                Cursor cursor = writableDatabase.rawQuery(selectSql, new String[]{stationid});
                // Insert only when no row has this id: a second alert for the same station, even
                // on another line, is ignored and the first row kept.
                if (!cursor.moveToFirst()) {
                    String sql = "INSERT INTO alert_gov(alert_id, line_name, start_station, end_station, direction, line_id, lat, lng, station_name, station_id, create_time) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?)";
                    // Eleven values for eleven columns in the same order; stationid fills both
                    // alert_id and station_id, coordinates go in as text via Double.toString (23.1
                    // becomes "23.1"), and create_time comes from CommonHelper.getTime. type is
                    // not set, so its value comes from the table definition.
                    String[] bindArgs = new String[]{stationid, lineName, startStation, endStation, direction, lineid, Double.toString(x), Double.toString(y), stationname, stationid, CommonHelper.getTime()};
                    writableDatabase.execSQL(sql, bindArgs);
                }
                // Closed on both paths, after the insert decision.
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
                String sql = "DELETE FROM alert_gov WHERE alert_id = ?";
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
                // Only rows with type 1 are listed; rows written by insertAlert appear here only
                // if the table default or another writer makes type 1.
                String sql = "SELECT * FROM alert_gov where type = 1";
                Cursor cursor = writableDatabase.rawQuery(sql, new String[]{});
                final List<DBAlertGovModel> list = new ArrayList<>();
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is published.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    DBAlertGovModel alertModel = new DBAlertGovModel();
                    // Columns are looked up by name, so their order in the table does not matter.
                    alertModel.setAlert_id(cursor.getString(cursor.getColumnIndex("alert_id")));
                    alertModel.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    alertModel.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    alertModel.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    alertModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    alertModel.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    alertModel.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    alertModel.setStation_name(cursor.getString(cursor.getColumnIndex("station_name")));
                    alertModel.setStation_id(cursor.getString(cursor.getColumnIndex("station_id")));
                    alertModel.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    alertModel.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));

                    list.add(alertModel);
                    cursor.moveToNext();
                }
                cursor.close();
                // Double-brace HashMap subclass holding the list under "result"; list is final so
                // the initializer can reach it.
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
                String sql = "SELECT * FROM alert_gov WHERE alert_id = ?";
                Cursor cursor = writableDatabase.rawQuery(sql, new String[]{alertid});
                DBAlertGovModel alertModel = null;
                // Only the first matching row is read; insertAlert's existence check keeps its own
                // writes from duplicating an id.
                if (cursor.moveToFirst()) {
                    alertModel = new DBAlertGovModel();
                    alertModel.setAlert_id(cursor.getString(cursor.getColumnIndex("alert_id")));
                    alertModel.setLine_name(cursor.getString(cursor.getColumnIndex("line_name")));
                    alertModel.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    alertModel.setLine_id(cursor.getString(cursor.getColumnIndex("line_id")));
                    alertModel.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    alertModel.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                    alertModel.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                    alertModel.setStation_name(cursor.getString(cursor.getColumnIndex("station_name")));
                    alertModel.setStation_id(cursor.getString(cursor.getColumnIndex("station_id")));
                    alertModel.setStart_station(cursor.getString(cursor.getColumnIndex("start_station")));
                    alertModel.setEnd_station(cursor.getString(cursor.getColumnIndex("end_station")));
                }
                cursor.close();
                // alertModel is reassigned above, so it is not effectively final; this copy lets
                // the anonymous map initializer capture it, and it stays null when no row matched.
                final DBAlertGovModel finalAlertModel = alertModel;
                setResult(new HashMap() {{
                    put("result", finalAlertModel);
                }});
            }
        };
    }
}
