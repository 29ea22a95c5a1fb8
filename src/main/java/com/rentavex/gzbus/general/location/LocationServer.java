/*
 * Keeps one process-wide holder for the user's location: it starts a LocationBase worker and
 * answers callers either from the last good fix or by queuing them until the next result arrives.
 * getUserLocation queues a listener and asks the worker to reload. A broadcast with the action
 * "notification_alertinsert" also asks for a reload. mListener receives each result, stores it
 * here and in Singleton (Baidu coordinates plus a WGS-84 copy), then calls and clears every queued
 * listener.
 */
package com.rentavex.gzbus.general.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class LocationServer {


    /**
     * True only while the most recent result was OK. Denied access and errors set it false, so the
     * next non-reset request asks again instead of reusing the fallback point.
     */
    private boolean mLocSuccess = false;

    /**
     * Listeners waiting for the next result. Null entries can be queued but are skipped when
     * results are sent.
     */
    private List<LocationServerLitsener> waitingListeners = new ArrayList<>();

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload started by the broadcast reports to whatever listeners are queued at that
            // moment, possibly none.
            mLocationBase.reloadLocation();
        }
    }

    private LocationBase mLocationBase;
    private double mLat;
    private double mLng;
    private DynamicReceiver mDynamicReceiver;
    /**
     * Runs on every location result. Both coordinates start at 0.0, so an error type not handled
     * below reports 0.0, 0.0. Only a successful result leaves the coordinates cached for later
     * callers.
     */
    private LocationBase.LocationWorkerListener mListener = (worker,errorType)-> {
                mLocSuccess = false;
                mLng = 0.0;
                mLat = 0.0;
                switch (errorType) {
                    case LZZLocationErrorTypeOK:
                    {
                        mLocSuccess = true;
                        LogHelper.log("定位出的位置"+worker.currentLatitude+" "+worker.currentLongitude);
                        mLng = worker.currentLongitude;

                        mLat = worker.currentLatitude;

                        break;
                    }
                    // Denied access and a location error both fall back to the same fixed point.
                    case LZZLocationErrorTypeNotAccess:
                    {
                        //拒绝授权定位就选中心点
                        mLat = 23.1436766405;
                        mLng = 113.3312466457;
                        break;
                    }
                    case LZZLocationErrorTypeError:
                    {
                        mLat = 23.1436766405;
                        mLng = 113.3312466457;
                        break;
                    }
                }
                Singleton.getInstance().setLat(mLat);
                Singleton.getInstance().setLng(mLng);
                // Longitude goes first in both the arguments and the result: index 0 is longitude
                // and index 1 is latitude. The 0.0, 0.0 default is converted too.
                double[] wgs84 = CoordinateTransformUtil.bd09towgs84(mLng, mLat);
                Singleton.getInstance().setOriginLat(wgs84[1]);
                Singleton.getInstance().setOriginLng(wgs84[0]);
                for (LocationServerLitsener litsener : waitingListeners) {
                    if (litsener != null) {
                        litsener.callBack(mLat, mLng);
                    }
                }
                // Emptied after the loop, so each queued caller is answered once per request.
                waitingListeners.clear();
    };

    public interface LocationServerLitsener{
        void callBack(double lat,double lng);
    }

    /**
     * Built eagerly when the class loads, so the constructor's use of MyApplication.getContext()
     * runs at that point.
     */
    private static LocationServer ourInstance = new LocationServer();

    public static LocationServer getInstance() {
        return ourInstance;
    }

    private LocationServer() {
        mLocationBase = new LocationBase(mListener);

        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("notification_alertinsert");
        mDynamicReceiver = new DynamicReceiver();
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        ContextCompat.registerReceiver(MyApplication.getContext(), mDynamicReceiver, dynamic_filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * With reset, a new fix is always requested. Without it, while the last fix succeeded the
     * cached coordinates are returned immediately.
     */
    public void getUserLocation(LocationServerLitsener litsener,boolean reset){
        //手动定位
        if (reset){
            // Queued even when a request is already pending; one result then answers all queued
            // listeners together.
            waitingListeners.add(litsener);
            mLocationBase.reloadLocation();
            return;
        }

        // Example: after an OK fix at 23.1, 113.3, a call with reset false gets 23.1, 113.3 at
        // once. After a denial, it queues the listener and waits for a new result.
        if (mLocSuccess){
            if (litsener != null) {
                litsener.callBack(mLat,mLng);
            }
        }else {
            waitingListeners.add(litsener);
            mLocationBase.reloadLocation();
        }
    }

}
