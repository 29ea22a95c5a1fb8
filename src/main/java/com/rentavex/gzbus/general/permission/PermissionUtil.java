/*
 * needPermissions parks the listener in a static map and starts RequestPermissionActivity with the
 * permissions; getListener hands the listener back once.
 */
package com.rentavex.gzbus.general.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions: the listener waits under Arrays.hashCode of the permissions until
 * RequestPermissionActivity reports the result.
 */
public class PermissionUtil {

    private static Map<Integer, OnPermissionActionListener> listenerMap = new HashMap<>();

    public interface OnPermissionActionListener {
        void onDenyPermissions(String[] permissions, Boolean[] rationales);

        void onAcceptPermissions(String permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void needPermissions(Context context, String[] permissions, OnPermissionActionListener listener) {
        // The key depends on the permissions and their order, so a second request for the same
        // array before the first returns replaces the first listener.
        listenerMap.put(Arrays.hashCode(permissions), listener);
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static OnPermissionActionListener getListener(int hashCode) {
        // Removing on lookup means a second call with the same key returns null.
        return listenerMap.remove(hashCode);
    }
}
