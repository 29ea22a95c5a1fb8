/*
 * A single eagerly created instance holds state read and written across screens. Only alertCount
 * is observable; the other fields are plain fields with no synchronisation.
 */
package com.rentavex.gzbus.general.singleton;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide state: the data source, the last location (BD-09 and the WGS-84 origin) and the
 * number of cards below their limit.
 */
public class Singleton {

    private static Singleton ourInstance = new Singleton();

    public static Singleton getInstance() {
        return ourInstance;
    }

    private boolean bGov;
    private double lat;
    private double lng;
    private double originLat;
    private double originLng;
    /**
     * Starts with no value, so getValue() is null until setAlertCount is first called.
     */
    private MutableLiveData<Integer> alertCount = new MutableLiveData<>();

    public boolean isbGov() {
        return bGov;
    }

    public void setbGov(boolean bGov) {
        this.bGov = bGov;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getOriginLat() {
        return originLat;
    }

    public void setOriginLat(double originLat) {
        this.originLat = originLat;
    }

    public double getOriginLng() {
        return originLng;
    }

    public void setOriginLng(double originLng) {
        this.originLng = originLng;
    }

    public LiveData<Integer> getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int count) {
        // setValue is allowed only on the main thread. From other threads, postValue delivers
        // later on the main thread, and several posts before delivery keep only the last value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            alertCount.setValue(count);
        } else {
            alertCount.postValue(count);
        }
    }
}
