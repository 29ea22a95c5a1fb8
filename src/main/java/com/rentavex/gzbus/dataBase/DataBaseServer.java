/*
 * Static facade over the local tables for table creation, config, stored cards, search history,
 * favourites and alerts. Every method follows one pattern: build a new worker, call the one method
 * that sets its query up, pass it to addToEngine, and read the returned map's "result" entry when
 * an answer is needed. createTables also settles which data source is in use, storing it in config
 * and mirroring it into Singleton's bGov flag. List getters reverse rows before returning them,
 * and alert writes are followed by an in-app broadcast.
 */
package com.rentavex.gzbus.dataBase;

import android.content.Intent;

import com.rentavex.gzbus.dataBase.alert.AlertWorker;
import com.rentavex.gzbus.dataBase.alert.DBAlertModel;
import com.rentavex.gzbus.dataBase.base.DatabaseEngine;
import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.dataBase.card.CardWorker;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.dataBase.collection.CollectionWorker;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.dataBase.config.ConfigWorker;
import com.rentavex.gzbus.dataBase.create.CreateTableWorker;
import com.rentavex.gzbus.dataBase.history.DBHistoryModel;
import com.rentavex.gzbus.dataBase.history.HistoryWorker;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成数据表
 */
public class DataBaseServer {

    /**
     * 创建数据表
     */
    public static void createTables() {
        // Runs first so the tables exist before the config lookup below reads from them.
        CreateTableWorker creatTableWorker = new CreateTableWorker();
        creatTableWorker.createTable();
        Map resultMap = addToEngine(creatTableWorker);
        // The worker reports hasTables in its map; unboxing throws NullPointerException if that
        // entry is missing.
        boolean hasTables = (Boolean)resultMap.get("hasTables");

        //gov数据库
        String strSource = getConfig("source");
        // A stored source wins: any value other than "gov", such as "third", turns the gov flag
        // off.
        if (strSource.length() > 0) {
            if (strSource.equals("gov")) {
                Singleton.getInstance().setbGov(true);
            } else {
                Singleton.getInstance().setbGov(false);
            }
        } else {
            // No stored source yet: the choice follows hasTables, false giving "gov" and true
            // giving "third", and it is written to config so later launches take the branch above.
            if (!hasTables) {
                insertConfig("source", "gov");
                Singleton.getInstance().setbGov(true);
            } else {
                insertConfig("source", "third");
                Singleton.getInstance().setbGov(false);
            }
         }
    }


    /**
     * 插入配置表
     */
    public static void insertConfig(String key, String value) {
        // Whether a repeated key replaces or adds a row is up to ConfigWorker; getConfig returns
        // the first match it meets.
        ConfigWorker configWorker = new ConfigWorker();
        configWorker.insertConfig(key, value);
        addToEngine(configWorker);
    }

    /**
     * 获取配置
     */
    public static String getConfig(String key) {
        ConfigWorker configWorker = new ConfigWorker();
        // Loads every config row and filters in Java rather than querying by key.
        configWorker.get();
        Map resultMap = addToEngine(configWorker);
        List<HashMap<String, String>>  ret = (List<HashMap<String, String>>) resultMap.get("result");
        // Linear scan; e.g. with only the row {key "source", value "gov"}, getConfig("source")
        // gives "gov" and getConfig("uuid") falls through to "".
        for(HashMap<String, String> item: ret) {
            if (item.get("key").equals(key)) {
                return item.get("value");
            }
        }
        // An empty string, not null, signals a missing key; createTables, recordOpenTimes,
        // getOpenTimes and getUUID test length() for it.
        return "";
    }

    /**
     * 插入卡片
     */
    public static void insertCard(DBCardModel cardModel) {
        CardWorker cardWorker = new CardWorker();
        cardWorker.insertCard(cardModel);
        addToEngine(cardWorker);
    }

    /**
     * 删除卡片
     */
    public static void deleteCard(String card) {
        CardWorker cardWorker = new CardWorker();
        cardWorker.deleteCard(card);
        addToEngine(cardWorker);
    }

    /**
     * 获取所有卡片
     */
    public static List<DBCardModel> getCardList() {
        CardWorker cardWorker = new CardWorker();
        cardWorker.getCardList();
        Map resultMap = addToEngine(cardWorker);
        List<DBCardModel> ret = (List<DBCardModel>) resultMap.get("result");
        // Reversed in place, so the list comes back in the opposite of the worker's row order.
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 更新余额
     * @param card 卡号
     * @param balance 余额
     */
    public static void updateCardBalance(String card, double balance) {
        CardWorker cardWorker = new CardWorker();
        cardWorker.updateCardBalance(card, balance);
        addToEngine(cardWorker);
    }

    /**
     * 更新额度
     * @param card 卡号
     * @param limit 最小额度
     */
    public static void updateCardLimit(String card, int limit) {
        CardWorker cardWorker = new CardWorker();
        cardWorker.updateCardLimit(card, limit);
        addToEngine(cardWorker);
        // Unlike updateCardBalance, a limit change is followed by CommonHelper.refreshCard, once
        // the worker has been handed to the engine.
        CommonHelper.refreshCard();
    }

    /**
     * 获取提醒卡片列表
     */
    public static List<DBCardModel> getAlertCardList() {
        CardWorker cardWorker = new CardWorker();
        cardWorker.getAlertCardList();
        Map resultMap = addToEngine(cardWorker);
        List<DBCardModel> ret = (List<DBCardModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 获取缓存中的提醒卡片列表
     */
    public static List<DBCardModel> getAlertCardListInCache() {
        CardWorker cardWorker = new CardWorker();
        // Same reversal as getAlertCardList; only the worker call differs.
        cardWorker.getAlertCardListInCache();
        Map resultMap = addToEngine(cardWorker);
        List<DBCardModel> ret = (List<DBCardModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 添加搜索历史
     */
    public static void insertHistory(String history_name) {
        HistoryWorker historyWorker = new HistoryWorker();
        historyWorker.insertHistory(history_name);
        addToEngine(historyWorker);
    }

    /**
     * 删除搜索历史
     */
    public static void deleteHistory(String key) {
        HistoryWorker historyWorker = new HistoryWorker();
        historyWorker.deleteHistory(key);
        addToEngine(historyWorker);
    }

    /**
     * 获取搜索历史
     */
    public static List<DBHistoryModel> getHistoryList() {
        HistoryWorker historyWorker = new HistoryWorker();
        historyWorker.getHistoryList();
        Map resultMap = addToEngine(historyWorker);
        List<DBHistoryModel> ret = (List<DBHistoryModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 添加收藏
     *
     * @param collectionModel 收藏对象
     */
    public static void insertCollection(DBCollectionModel collectionModel) {
        CollectionWorker collectionWorker = new CollectionWorker();
        collectionWorker.insertCollection(collectionModel);
        addToEngine(collectionWorker);
    }

    /**
     * 删除收藏
     *
     * @param collection_id 收藏ID
     */
    public static void deleteCollection(String collection_id) {
        CollectionWorker collectionWorker = new CollectionWorker();
        // Deletes by id alone, whereas the gov variant passes a whole model.
        collectionWorker.deleteCollection(collection_id);
        addToEngine(collectionWorker);
    }

    /**
     * 获取收藏
     */
    public static List<DBCollectionModel> getCollectionList() {
        CollectionWorker collectionWorker = new CollectionWorker();
        collectionWorker.getCollectionList();
        Map resultMap = addToEngine(collectionWorker);
        List<DBCollectionModel> ret = (List<DBCollectionModel>) resultMap.get("result");
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 是否收藏
     */
    public static DBCollectionModel hasCollection(String collection_id) {
        CollectionWorker collectionWorker = new CollectionWorker();
        collectionWorker.hasCollection(collection_id);
        Map resultMap = addToEngine(collectionWorker);
        // Cast of the worker's "result" entry; the caller gets whatever object the worker stored
        // there.
        return (DBCollectionModel) resultMap.get("result");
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
    public static void insertAlert(String lineid, String lineName, String direction, double x, double y, String stationname, String stationid) {
        AlertWorker alertWorker = new AlertWorker();
        // AlertWorker builds the row id as lineid + ":" + stationid, e.g. "12:345", and skips the
        // insert if that id exists; the broadcast below goes out either way.
        alertWorker.insertAlert(lineid, lineName, direction, x, y, stationname, stationid);
        addToEngine(alertWorker);

        //发送广播
        Intent intent = new Intent();
        // Delivery is limited to this app's package; receivers match on the action string.
        intent.setAction("notification_alertinsert");
        intent.setPackage(MyApplication.getContext().getPackageName());
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 删除警告
     * @param alertid 警告id
     */
    public static void deleteAlert(String alertid) {
        AlertWorker alertWorker = new AlertWorker();
        alertWorker.deleteAlert(alertid);
        // alertid must be the composite line:station id, since AlertWorker deletes by exact
        // alert_id.
        addToEngine(alertWorker);

        //发送广播
        Intent intent = new Intent();
        intent.setAction("notification_alertdelete");
        // Receivers learn which alert went away from the "alert_id" extra.
        intent.putExtra("alert_id", alertid);
        intent.setPackage(MyApplication.getContext().getPackageName());
        MyApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 获取警告通知
     */
    public static List<DBAlertModel> getAlertList() {
        AlertWorker alertWorker = new AlertWorker();
        alertWorker.getAlertList();
        Map resultMap = addToEngine(alertWorker);
        List<DBAlertModel> ret = (List<DBAlertModel>) resultMap.get("result");
        // Reverses the order in which the worker read rows from the alert table, whose query has
        // no ORDER BY.
        Collections.reverse(ret);
        return ret;
    }

    /**
     * 判断警告通知是否存在
     * @param alertid 警告id
     */
    public static DBAlertModel hasAlert(String alertid) {
        AlertWorker alertWorker = new AlertWorker();
        alertWorker.hasAlert(alertid);
        Map resultMap = addToEngine(alertWorker);
        // Null when no alert row has this id, since AlertWorker.hasAlert stores null in that case.
        return (DBAlertModel) resultMap.get("result");
    }

    /**
     * 增加worker到引擎
     */
    private static Map addToEngine(DatabaseWorker databaseWorker) {
        // The engine's returned map is the only channel for results; write-only callers ignore it.
        DatabaseEngine engine = DatabaseEngine.getInstance();
        return engine.addDbWorker(databaseWorker);
    }

}
