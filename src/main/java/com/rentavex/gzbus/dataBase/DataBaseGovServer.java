/*
 * Static facade over the gov-source tables for search history, favourites and alerts, plus a few
 * values kept in the shared config table. Each call builds a fresh worker, calls one method on it
 * to set up the query, then hands it to addToEngine, whose returned map carries any answer under
 * the key "result". List getters reverse the rows before returning them, and alert changes are
 * followed by an in-app broadcast. The open counter and install id read and write config through
 * DataBaseServer, whose getConfig yields an empty string for a missing key.
 */
package com.rentavex.gzbus.dataBase;

import android.content.Intent;

import com.rentavex.gzbus.dataBase.alert.AlertGovWorker;
import com.rentavex.gzbus.dataBase.alert.DBAlertGovModel;
import com.rentavex.gzbus.dataBase.base.DatabaseEngine;
import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.dataBase.collection.CollectionGovWorker;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.dataBase.history.HistoryGovWorker;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 政府数据源的数据库操作
 */
public class DataBaseGovServer {

    /**
     * 添加搜索历史
     */
    public static void insertHistory(String history_id, String history_name, Integer type) {
        // A new worker per call; the setup call below has to happen before addToEngine, since the
        // engine is handed the worker exactly as it stands.
        HistoryGovWorker historyWorker = new HistoryGovWorker();
        historyWorker.insertHistory(history_id, history_name, type);
        addToEngine(historyWorker);
    }

    /**
     * 删除搜索历史
     */
    public static void deleteHistory(String key) {
        HistoryGovWorker historyWorker = new HistoryGovWorker();
        historyWorker.deleteHistory(key);
        addToEngine(historyWorker);
    }

    /**
     * 获取搜索历史
     */
    public static List<DBHistoryGovModel> getHistoryList() {
        HistoryGovWorker historyWorker = new HistoryGovWorker();
        historyWorker.getHistoryList();
        Map resultMap = addToEngine(historyWorker);
        List<DBHistoryGovModel> ret = (List<DBHistoryGovModel>) resultMap.get("result");
        // Reverses in place, so rows the worker read as A, B, C come back as C, B, A.
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 添加收藏
     *
     * @param collectionModel 收藏对象
     */
    public static void insertCollection(DBCollectionGovModel collectionModel) {
        CollectionGovWorker collectionWorker = new CollectionGovWorker();
        collectionWorker.insertCollection(collectionModel);
        addToEngine(collectionWorker);
    }

    /**
     * 删除收藏
     *
     * @param collectionModel 收藏对象
     */
    public static void deleteCollection(DBCollectionGovModel collectionModel) {
        CollectionGovWorker collectionWorker = new CollectionGovWorker();
        collectionWorker.deleteCollection(collectionModel);
        addToEngine(collectionWorker);
    }

    /**
     * 获取收藏
     */
    public static List<DBCollectionGovModel> getCollectionList() {
        CollectionGovWorker collectionWorker = new CollectionGovWorker();
        collectionWorker.getCollectionList();
        Map resultMap = addToEngine(collectionWorker);
        List<DBCollectionGovModel> ret = (List<DBCollectionGovModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 是否收藏
     */
    public static DBCollectionGovModel hasCollection(String collection_id, Integer direction) {
        CollectionGovWorker collectionWorker = new CollectionGovWorker();
        // direction must not be null: it is unboxed here to be passed on as a string.
        collectionWorker.hasCollection(collection_id, Integer.toString(direction));
        Map resultMap = addToEngine(collectionWorker);
        return (DBCollectionGovModel) resultMap.get("result");
    }

    /**
     * 获取收藏最大排序id
     */
    public static Integer getMaxSortId() {
        CollectionGovWorker collectionWorker = new CollectionGovWorker();
        collectionWorker.getMaxSortId();
        Map resultMap = addToEngine(collectionWorker);
        return (Integer) resultMap.get("result");
    }


    /**
     * 插入警告
     *
     * @param lineid      线路id
     * @param stationid   站点id
     * @param direction   方向
     * @param x           纬度(lat)
     * @param y           经度(lng)
     * @param stationname 站点名
     */
    public static void insertAlert(String lineid, String lineName, String startStation, String endStation, String direction, double x, double y, String stationname, String stationid) {
        // The worker keys the row by stationid alone and skips the insert if that id already
        // exists, yet the broadcast below is sent either way.
        AlertGovWorker alertWorker = new AlertGovWorker();
        alertWorker.insertAlert(lineid, lineName, startStation, endStation, direction, x, y, stationname, stationid);
        addToEngine(alertWorker);

        //发送广播
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app; only receivers registered for this
        // exact action string get it.
        intent.setAction("notification_alertinsert");
        intent.setPackage(MyApplication.getContext().getPackageName());
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 删除警告
     * @param alertid 警告id
     */
    public static void deleteAlert(String alertid) {
        AlertGovWorker alertWorker = new AlertGovWorker();
        alertWorker.deleteAlert(alertid);
        addToEngine(alertWorker);

        //发送广播
        Intent intent = new Intent();
        intent.setAction("notification_alertdelete");
        // Receivers get the removed id under "alert_id"; for gov alerts this is the station id
        // that insertAlert stored as alert_id.
        intent.putExtra("alert_id", alertid);
        intent.setPackage(MyApplication.getContext().getPackageName());
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 获取警告通知
     */
    public static List<DBAlertGovModel> getAlertList() {
        AlertGovWorker alertWorker = new AlertGovWorker();
        alertWorker.getAlertList();
        Map resultMap = addToEngine(alertWorker);
        List<DBAlertGovModel> ret = (List<DBAlertGovModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 判断警告通知是否存在
     * @param alertid 警告id
     */
    public static DBAlertGovModel hasAlert(String alertid) {
        AlertGovWorker alertWorker = new AlertGovWorker();
        alertWorker.hasAlert(alertid);
        Map resultMap = addToEngine(alertWorker);
        // Null when no alert_gov row has this id, because AlertGovWorker.hasAlert then stores null
        // under "result".
        return (DBAlertGovModel) resultMap.get("result");
    }

    /**
     * 增加打开次数
     */
    public static void recordOpenTimes() {
        // getConfig returns "" for a missing key, so the length check tells the first recorded
        // launch from later ones.
        String opentimes = DataBaseServer.getConfig("opentimes");
        if (opentimes.length() > 0) {
            // E.g. a stored "4" parses to 4 and is written back as "5"; a non-numeric value would
            // make parseInt throw NumberFormatException.
            Integer value = Integer.parseInt(opentimes);
            value += 1;
            DataBaseServer.insertConfig("opentimes", String.valueOf(value));
        } else {
            // First recorded launch stores "1".
            DataBaseServer.insertConfig("opentimes", String.valueOf(1));
        }
    }

    /**
     * 获取打开次数
     */
    public static Integer getOpenTimes() {
        String opentimes = DataBaseServer.getConfig("opentimes");
        if (opentimes.length() > 0) {
            // Same parse as recordOpenTimes; an absent key reads as 0.
            return Integer.parseInt(opentimes);
        } else {
            return 0;
        }
    }

    /**
     * Creates a random UUID on the first call and persists it under "uuid", so later calls return
     * the same string as long as that config row stays.
     */
    public static String getUUID() {
        String uuid = DataBaseServer.getConfig("uuid");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            DataBaseServer.insertConfig("uuid", uuid);
        }
        return uuid;
    }

    /**
     * 增加worker到引擎
     */
    private static Map addToEngine(DatabaseWorker databaseWorker) {
        // The shared DatabaseEngine instance is handed the worker and returns the map that callers
        // read "result" from; write-only callers ignore it.
        DatabaseEngine engine = DatabaseEngine.getInstance();
        return engine.addDbWorker(databaseWorker);
    }

}
