/*
 * Sends custom events to Firebase Analytics. Caller params are copied into a Bundle entry by
 * entry, then location and a gov label from the Singleton are appended before the event is logged
 * under the given name, or under an empty name when it is null.
 */
package com.rentavex.gzbus.general.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.Map;

public class AnalyticsServer {
    /**
     * 自定义事件埋点接口
     *
     * @param eventName 事件名称
     * @param params    事件键值对
     */
    public static void trackEventWithName(String eventName, Map<String, Object> params) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getContext());
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                putObjectToBundle(bundle, entry.getKey(), entry.getValue());
            }
        }

        // These are written after the caller's params, so a param named lng, lat or gov is
        // overwritten here.
        bundle.putDouble("lng", Singleton.getInstance().getOriginLng());
        bundle.putDouble("lat", Singleton.getInstance().getOriginLat());
        bundle.putString("gov", Singleton.getInstance().isbGov() ? "政府" : "非政府");
        mFirebaseAnalytics.logEvent(eventName != null ? eventName : "", bundle);
    }

    private static void putObjectToBundle(Bundle bundle, String key, Object value) {
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value != null) {
            bundle.putString(key, value.toString());
        }
    }
}
