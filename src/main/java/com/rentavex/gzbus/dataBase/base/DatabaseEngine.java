/*
 * Keeps one SQLite helper for gzbus.sqlite and runs each DatabaseWorker in its own transaction.
 * addDbWorker holds the engine's lock and opens a writable database. It calls onStart and onRun,
 * then onFault or onFinished, ends the transaction and returns the worker's result map. onCreate
 * and onUpgrade are empty.
 */
package com.rentavex.gzbus.dataBase.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.Map;

//数据库
public class DatabaseEngine extends SQLiteOpenHelper{
    private static String DB_NAME = "gzbus.sqlite";
    private static int DB_VERSION = 1;

    private volatile static DatabaseEngine instance;

    public static DatabaseEngine getInstance() {
        if(instance == null) {
            synchronized (DatabaseEngine.class){
                // Checked again under the lock so that two threads that both saw null build only
                // one helper.
                if(instance == null) {
                    instance = new DatabaseEngine(DB_NAME, null, DB_VERSION);
                }
            }

        }
        return instance;
    }
    public DatabaseEngine(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(MyApplication.getContext(), name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    /**
     * CRUD操作的事务管理（从Database中取出SQLiteDatabase对象，开启事务，关闭事务）
     */
    public Map addDbWorker(DatabaseWorker worker) {
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();
            if (db.isOpen()) {
                db.beginTransaction();
                try {
                    worker.onStart(db);
                    worker.onRun(db);
                    // Skipped when onRun throws, so endTransaction then rolls back the worker's
                    // writes.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    worker.onFault(db);
                    db.endTransaction();
                    return worker.onResult();
                } catch (Throwable e) {
                    worker.onFinished(db);
                    db.endTransaction();
                    return worker.onResult();
                }
                worker.onFinished(db);
                db.endTransaction();
                return worker.onResult();
            }
            // The worker never runs when the database is not open.
            return null;
        }
    }

}
