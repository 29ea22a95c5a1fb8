/*
 * Writes debug-level log lines under one fixed tag, but only when the app is built debuggable.
 */
package com.rentavex.gzbus.general.helper;

import android.util.Log;

import com.rentavex.gzbus.general.superActivity.MyApplication;

public class LogHelper {

    static final String tag = "gzbus_android";

    public static void log(String msg) {
        if(CommonHelper.isApkInDebug(MyApplication.getContext())){
            Log.d(tag, msg);
        }
    }
}
