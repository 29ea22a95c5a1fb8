/*
 * Runs the system permission dialog for the string array in the "permissions" extra. It looks up
 * the PermissionUtil listener keyed by Arrays.hashCode of the returned permission array, reports
 * each granted permission one by one, and then reports any denied permissions together with
 * whether the app may ask again. It then finishes without a transition animation.
 */
package com.rentavex.gzbus.general.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.superActivity.SuperActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestPermissionActivity extends SuperActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_permission);
        Intent intent = getIntent();
        // A missing or empty permissions extra finishes at once, and no listener is called. A
        // screen recreated while the request shows gets that request's result, so it asks nothing.
        if (intent != null && intent.hasExtra("permissions")) {
            String[] permissions = intent.getStringArrayExtra("permissions");
            if (permissions != null && permissions.length > 0) {
                if (savedInstanceState == null) {
                    requestPermissions(permissions, 0);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The lookup only matches when the returned array has the same permissions in the same
        // order as the one the listener was registered under.
        PermissionUtil.OnPermissionActionListener listener = PermissionUtil.getListener(Arrays.hashCode(permissions));
        Map<String, Boolean> denyPermissions = new LinkedHashMap<>();
        // An empty result means the request was interrupted; then no listener is called and the
        // screen just closes.
        if (permissions.length != 0) {
            //选择权限时的权限组合方式相同时，hashcode相同。如此判断应同样的回调。
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 拒绝权限，权限列表去重，false表示永久拒绝了权限
                    if (!denyPermissions.containsKey(permission)) {
                        // Example: a first denial usually gives true here; a later denial with
                        // "don't ask again" gives false.
                        if (shouldShowRequestPermissionRationale(permission)) {
                            denyPermissions.put(permission, true);
                        } else {
                            denyPermissions.put(permission, false);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onAcceptPermissions(permission);
                    }
                }
            }
            if (listener != null) {
                if (!denyPermissions.isEmpty()) {
                    listener.onDenyPermissions(denyPermissions.keySet().toArray(new String[0]), //返回被拒的权限列表
                            denyPermissions.values().toArray(new Boolean[0])); //对应失败的权限列表，是否再次请求
                } else {
                    // Everything granted: null, null, which PermissionChecker reads as success.
                    listener.onDenyPermissions(null, null);
                }
            }
        }
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations on every finish, so the screen closes with no visible transition.
        overridePendingTransition(0,0);
    }
}
