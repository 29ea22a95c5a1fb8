package com.rentavex.gzbus.general.superActivity;

import android.app.Application;
import android.content.Context;

import com.rentavex.gzbus.dataBase.DataBaseServer;

/**
 * Holds the application context for the helpers, then chooses the data source by creating the
 * tables before any other database access.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DataBaseServer.createTables();
    }

    public static Context getContext() {
        return context;
    }
}
