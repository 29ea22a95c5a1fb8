package com.rentavex.gzbus.general.location;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import androidx.core.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.rentavex.gzbus.general.permission.PermissionUtil;
import com.rentavex.gzbus.general.superActivity.MyApplication;

/**
 * Asks the platform's LocationManager for one fix per reloadLocation() and calls the listener
 * exactly once for it, on the main thread. The fix is stored in BD-09.
 */
public class LocationBase {

    private static final long TIMEOUT = 15000;

    public enum LZZLocationErrorType {
        LZZLocationErrorTypeOK,
        LZZLocationErrorTypeNotAccess,
        LZZLocationErrorTypeError
    }

    public interface LocationWorkerListener {
        void onLocationResult(LocationBase worker, LZZLocationErrorType errorType);
    }

    double currentLatitude;
    double currentLongitude;

    private LocationWorkerListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LocationBase(LocationWorkerListener listener) {
        mListener = listener;
    }

    public void reloadLocation() {
        Context context = MyApplication.getContext();
        if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mHandler.post(() -> mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeNotAccess));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        final CancellationSignal signal = new CancellationSignal();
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
                double[] bd09 = CoordinateTransformUtil.wgs84tobd09(location.getLongitude(), location.getLatitude());
                currentLongitude = bd09[0];
                currentLatitude = bd09[1];
                mListener.onLocationResult(this, LZZLocationErrorType.LZZLocationErrorTypeOK);
            }
        });
    }
}
