/*
 * Base for one database task: a subclass setup method stores an OnExecute,
 * DatabaseEngine.addDbWorker calls onRun to run it inside a transaction, and onResult hands back
 * whatever the task passed to setResult, or null.
 */
package com.rentavex.gzbus.dataBase.base;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public abstract class DatabaseWorker {
    protected Map result;
    protected void setResult(Map result) {
        this.result = result;
    }
    protected OnExecute onExecute;
    public interface OnExecute {
        void execute(SQLiteDatabase db);
    }

    protected void onStart(SQLiteDatabase db){

    }
    protected void onRun(final SQLiteDatabase db) {
        if (onExecute == null)
            throw new RuntimeException("执行的sql不能为null");
        onExecute.execute(db);

    }
    protected Map onResult() {
        return result;
    }
    protected void onFault(SQLiteDatabase db) {}
    protected void onFinished(SQLiteDatabase db) {}

}
