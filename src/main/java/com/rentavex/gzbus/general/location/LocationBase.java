/*
 * reloadLocation checks permission and picks the GPS provider if it is enabled, otherwise the
 * network one. It then races a one-shot getCurrentLocation against a 15 s timeout; the first to
 * finish reports, and the other is ignored. Each call also starts or stops continuous alert
 * updates, depending on whether the active source has alerts, and checkAlerts stops them itself
 * once the list is empty. mNearAlerts remembers which stations were in range on the previous fix,
 * so a reminder is posted on entering range rather than on every fix.
 */
package com.rentavex.gzbus.general.location;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import androidx.core.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.location.LocationRequestCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.alert.DBAlertGovModel;
import com.rentavex.gzbus.dataBase.alert.DBAlertModel;
import com.rentavex.gzbus.general.permission.PermissionUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the platform's LocationManager for one fix per reloadLocation() and calls the listener
 * exactly once for it, on the main thread. The fix is stored in BD-09.
 * While get-off alerts are stored it also keeps receiving location updates, and posts the
 * get-off reminder when a fix comes near an alert's station.
 */
public class LocationBase {

    /**
     * After 15000 ms without a fix, the request is cancelled and the listener gets
     * LZZLocationErrorTypeError.
     */
    private static final long TIMEOUT = 15000;
    /** A fix within this many metres of an alert's station counts as arriving there. */
    private static final float ALERT_DISTANCE = 300;
    private static final long ALERT_INTERVAL = 5000;
    /**
     * This channel id is used both to create the channel and to build each reminder, so the two
     * must stay equal.
     */
    private static final String ALERT_CHANNEL = "alert";

    public enum LZZLocationErrorType {
        LZZLocationErrorTypeOK,
        LZZLocationErrorTypeNotAccess,
        LZZLocationErrorTypeError
    }

    public interface LocationWorkerListener {
        void onLocationResult(LocationBase worker, LZZLocationErrorType errorType);
    }

    /**
     * Set in BD-09 only on a successful fix. A failed or timed-out reload leaves the previous
     * values, and before the first success they are 0.
     */
    double currentLatitude;
    double currentLongitude;

    private LocationWorkerListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mWatching = false;
    /** Alerts whose station the last fix was near: each arrival is posted once. */
    private Set<String> mNearAlerts = new HashSet<>();
    /**
     * One listener instance is kept so that removeUpdates unregisters exactly what
     * requestLocationUpdates registered.
     */
    private LocationListenerCompat mAlertListener = this::checkAlerts;

    public LocationBase(LocationWorkerListener listener) {
        mListener = listener;
    }

    public void reloadLocation() {
        Context context = MyApplication.getContext();
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Posted rather than called directly, so this result also arrives asynchronously on
            // the main thread, like the other outcomes.
            mHandler.post(() -> mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeNotAccess));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Runs on every reload, before the fix arrives, so the alert updates use the same provider
        // chosen here.
        watchAlerts(manager, provider);
        final CancellationSignal signal = new CancellationSignal();
        // Flag shared by the timeout and the fix callback. Both run on the main thread, so
        // whichever runs first sets it and the other returns without reporting.
        final boolean[] done = {false};
        final Runnable timeout = () -> {
            if (!done[0]) {
                done[0] = true;
                signal.cancel();
                mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeError);
            }
        };
        mHandler.postDelayed(timeout, TIMEOUT);
        LocationManagerCompat.getCurrentLocation(manager, provider, signal, ContextCompat.getMainExecutor(context), location -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            mHandler.removeCallbacks(timeout);
            if (location == null) {
                mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeError);
            } else {
                // Index 0 is longitude and index 1 is latitude, following the converter's order.
                double[] bd09 = CoordinateTransformUtil.wgs84tobd09(location.getLongitude(), location.getLatitude());
                currentLongitude = bd09[0];
                currentLatitude = bd09[1];
                mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeOK);
            }
        });
    }

    /**
     * Keeps location updates running while alerts of the active source are stored.
     */
    private void watchAlerts(LocationManager manager, String provider) {
        boolean hasAlerts = Singleton.getInstance().isbGov() ? !DataBaseGovServer.getAlertList().isEmpty() : !DataBaseServer.getAlertList().isEmpty();
        if (!hasAlerts) {
            // stopAlerts does nothing unless updates are running, so it can be called on every
            // reload without alerts.
            stopAlerts(manager);
        } else if (!mWatching) {
            // mWatching keeps a later reload from registering the same listener again while
            // updates run.
            mWatching = true;
            LocationManagerCompat.requestLocationUpdates(manager, provider, new LocationRequestCompat.Builder(ALERT_INTERVAL).build(), mAlertListener, Looper.getMainLooper());
        }
    }

    private void stopAlerts(LocationManager manager) {
        if (mWatching) {
            mWatching = false;
            mNearAlerts.clear();
            LocationManagerCompat.removeUpdates(manager, mAlertListener);
        }
    }

    /**
     * The fix is WGS-84, like the gov alerts; third-party alerts hold BD-09, so the fix is
     * converted for them.
     */
    private void checkAlerts(Location location) {
        // Rebuilt on every fix, so an alert that drops out of range leaves the set and is posted
        // again on coming back. For example, fixes at 250 m, 200 m, 400 m and 280 m post only at
        // 250 m and at 280 m.
        Set<String> near = new HashSet<>();
        int count;
        if (Singleton.getInstance().isbGov()) {
            List<DBAlertGovModel> alerts = DataBaseGovServer.getAlertList();
            for (DBAlertGovModel alert : alerts) {
                checkAlert(near, alert.getAlert_id(), alert.getStation_name(), alert.getLat(), alert.getLng(), location.getLatitude(), location.getLongitude());
            }
            count = alerts.size();
        } else {
            // Converted once per fix. checkAlert takes latitude before longitude, so bd09[1] comes
            // first.
            double[] bd09 = CoordinateTransformUtil.wgs84tobd09(location.getLongitude(), location.getLatitude());
            List<DBAlertModel> alerts = DataBaseServer.getAlertList();
            for (DBAlertModel alert : alerts) {
                checkAlert(near, alert.getAlert_id(), alert.getStation_name(), alert.getLat(), alert.getLng(), bd09[1], bd09[0]);
            }
            count = alerts.size();
        }
        mNearAlerts = near;
        // With no alerts left, updates stop from inside the listener, which also clears
        // mNearAlerts.
        if (count == 0) {
            stopAlerts((LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE));
        }
    }

    private void checkAlert(Set<String> near, String alertId, String stationName, double stationLat, double stationLng, double lat, double lng) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in metres to distance[0].
        Location.distanceBetween(lat, lng, stationLat, stationLng, distance);
        if (distance[0] <= ALERT_DISTANCE) {
            near.add(alertId);
            // Only an alert that was not near on the previous fix is posted; it joins near either
            // way.
            if (!mNearAlerts.contains(alertId)) {
                postAlert(alertId, stationName);
            }
        }
    }

    private void postAlert(String alertId, String stationName) {
        Context context = MyApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification needs an existing channel, so the channel is
            // created before every post.
            manager.createNotificationChannel(new NotificationChannel(ALERT_CHANNEL, "下车提醒", NotificationManager.IMPORTANCE_HIGH));
        }
        // The id comes from alertId.hashCode(), so a new reminder for the same alert replaces the
        // earlier one.
        manager.notify(alertId.hashCode(), new NotificationCompat.Builder(context, ALERT_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_bus)
                .setContentTitle("下车提醒")
                .setContentText("即将到达" + stationName + "，请准备下车")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build());
    }
}
