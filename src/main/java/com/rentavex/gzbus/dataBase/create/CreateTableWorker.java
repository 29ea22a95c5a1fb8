/*
 * Creates or upgrades the app's SQLite schema in one callback and reports which set of tables the
 * database uses. Whether sqlite_master has a collection row decides the branch. If it does, the
 * collection, net_cache, search_history and alert tables are ensured; if not, the _gov variants
 * are created instead. The card and config tables are ensured on both paths, and card gains
 * balance and update_time columns when they are missing. Like the other workers, createTable only
 * stores the callback in onExecute, and the hasTables result is set only once execute runs.
 */
package com.rentavex.gzbus.dataBase.create;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;

import java.util.HashMap;

public class CreateTableWorker extends DatabaseWorker {
    public CreateTableWorker() {
    }

    //创建所有数据表
    public void createTable() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Stays false for a brand-new database, so a new install ends up with the _gov
                // tables; it becomes true only when a collection entry already exists.
                boolean hasTables = false;
                String querySql = "SELECT sql FROM sqlite_master WHERE tbl_name='collection'";
                Cursor cursor = db.rawQuery(querySql, new String[]{});
                // The query matches on tbl_name, so any sqlite_master row tied to collection,
                // whether the table itself or an index on it, sends control into this branch.
                if (cursor.moveToFirst()){
                    hasTables = true;
                    //收藏
                    String collectionsql = "CREATE TABLE IF NOT EXISTS collection ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "line_id\ttext NOT NULL, " +
                            "line_name text NOT NULL, " +
                            "start_station text DEFAULT '', " +
                            "end_station text DEFAULT '', " +
                            "current_station text DEFAULT '', " +
                            "next_station text DEFAULT '', " +
                            "type text DEFAULT 'LINE', " +
                            "save_tag\tINTEGER DEFAULT 0, " +
                            "time_first INTEGER DEFAULT 0, " +
                            "time_last INTEGER DEFAULT 0, " +
                            "wait_station text, " +
                            "bset INTEGER DEFAULT 0, " +
                            "istop INTEGER DEFAULT 0, " +
                            "city_id text DEFAULT '040', " +
                            "first_time text DEFAULT '', " +
                            "last_time text DEFAULT ''" +
                            ")";
                    // IF NOT EXISTS makes this a no-op for collection itself, since the branch was
                    // entered because it exists. The remaining statements create any of net_cache,
                    // search_history or alert that are still missing.
                    db.execSQL(collectionsql);

                    //缓存
                    String netCacheSQL = "CREATE TABLE IF NOT EXISTS net_cache(" +
                            "id INTEGER PRIMARY KEY, " +
                            "key TEXT, " +
                            "value TEXT, " +
                            "time INTEGER DEFAULT 0" +
                            ")";
                    db.execSQL(netCacheSQL);

                    //历史搜索记录
                    String historySQL = "CREATE TABLE IF NOT EXISTS search_history" +
                            "(" +
                            "id INTEGER PRIMARY KEY, " +
                            "key TEXT" +
                            ")";
                    db.execSQL(historySQL);

                    //提醒
                    String alertSQL = "CREATE TABLE IF NOT EXISTS alert ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "alert_id text NOT NULL, " +
                            "line_name text NOT NULL, " +
                            "direction text NOT NULL, " +
                            "line_id text DEFAULT '',"+
                            "type INTEGER DEFAULT 1,"+
                            "lat REAL DEFAULT 0,"+
                            "lng REAL DEFAULT 0,"+
                            "station_name text DEFAULT ''," +
                            "station_id INTEGER DEFAULT 0," +
                            "create_time text DEFAULT ''" +
                            ")";
                    db.execSQL(alertSQL);

                }else {
                    //收藏
                    String collectionsql = "CREATE TABLE IF NOT EXISTS collection_gov ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "line_id\ttext NOT NULL, " +
                            "line_name text NOT NULL, " +
                            "start_station text DEFAULT '', " +
                            "end_station text DEFAULT '', " +
                            "direction INTEGER DEFAULT 0, " +
                            "type INTEGER DEFAULT 0, " +
                            "first_time text DEFAULT '', " +
                            "last_time text DEFAULT '', " +
                            "sort_id INTEGER DEFAULT 0, " +
                            "update_time INTEGER DEFAULT 0 " +
                            ")";
                    // Reached whenever no collection entry is found, which includes every new
                    // database. These _gov tables have their own column layout, such as an integer
                    // direction and sort_id, so code that reads them must match it.
                    db.execSQL(collectionsql);


                    //历史搜索记录
                    String historySQL = "CREATE TABLE IF NOT EXISTS search_history_gov" +
                            "(" +
                            "id INTEGER PRIMARY KEY, " +
                            "key TEXT DEFAULT '', " +
                            "name TEXT DEFAULT '', " +
                            "type INTEGER DEFAULT 0" +
                            ")";
                    db.execSQL(historySQL);

                    //提醒
                    String alertSQL = "CREATE TABLE IF NOT EXISTS alert_gov ( " +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "alert_id text NOT NULL, " +
                            "line_name text NOT NULL," +
                            "start_station text DEFAULT ''," +
                            "end_station text DEFAULT ''," +
                            "direction text NOT NULL, " +
                            "line_id text DEFAULT ''," +
                            "type INTEGER DEFAULT 1," +
                            "lat REAL DEFAULT 0," +
                            "lng REAL DEFAULT 0," +
                            "station_name text DEFAULT ''," +
                            "station_id INTEGER DEFAULT 0," +
                            "create_time INTEGER DEFAULT 0" +
                            ")";
                    db.execSQL(alertSQL);

                }

                // The first cursor is used only for its moveToFirst result, so it can be closed
                // once the branch has run.
                cursor.close();

                // Ensured on both paths, before the schema check below, so that check always finds
                // a card row in sqlite_master.
                String cardsql = "CREATE TABLE IF NOT EXISTS card ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "card_id text NOT NULL, " +
                        "remark text DEFAULT '', " +
                        "limit_money INTEGER DEFAULT 0" +
                        ")";
                db.execSQL(cardsql);

                String cardTimeStmap = "SELECT sql FROM sqlite_master WHERE tbl_name='card'";
                Cursor cardSchemaCursor = db.rawQuery(cardTimeStmap, new String[]{});
                if (cardSchemaCursor.moveToFirst()){
                    String cardSchema = cardSchemaCursor.getString(0);
                    // This is a substring test on the stored CREATE statement. A card table made
                    // by the statement above lacks balance, so even a fresh database is altered at
                    // once; after that the altered schema text contains balance and the step is
                    // skipped. Both columns are added together, so the presence of balance also
                    // implies update_time.
                    if (!cardSchema.contains("balance")) {
                        String balanceSql = "ALTER TABLE card ADD COLUMN balance REAL DEFAULT 0";
                        db.execSQL(balanceSql);
                        String updateTimeSql = "ALTER TABLE card ADD COLUMN update_time INTEGER DEFAULT 0";
                        db.execSQL(updateTimeSql);
                    }
                }

                String configsql = "CREATE TABLE IF NOT EXISTS config ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "key text NOT NULL, " +
                        "value text DEFAULT ''" +
                        ")";
                db.execSQL(configsql);

                cardSchemaCursor.close();

                // The anonymous callback can capture only effectively final locals, and hasTables
                // is reassigned above, so this copy is needed.
                final boolean finalHasTables = hasTables;
                // The double-brace HashMap is a raw anonymous subclass that stores the Boolean
                // under the key hasTables.
                setResult(new HashMap() {{
                    put("hasTables", finalHasTables);
                }});
            }
        };
    }
}
