/*
 * Static helpers that check storage, location or notification access and request only what is
 * missing, reporting a single true/false to the caller. Storage and location requests go through
 * PermissionUtil.needPermissions. requestPermissions turns its deny callback into the boolean, and
 * a null denied list counts as success. For notifications, the code asks for POST_NOTIFICATIONS on
 * Android 13 and up. When that fails, or on older versions, it shows a dialog that points the user
 * to system settings; that dialog always reports false.
 */
package com.rentavex.gzbus.general.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

/**
 * 权限检查工具类，提供通用的权限检查和申请功能
 */
public class PermissionChecker {
    /**
     * true means the permissions were already held or the request finished with nothing denied.
     */
    public interface OnRequestResultListener {
        void onRequestResult(boolean success);
    }

    /**
     * 检查并申请存储权限
     */
    public static void checkStoragePermissionAndRequest(Context context, String rationale, OnRequestResultListener listener) {
        // Both are required; if either is missing, a request is made.
        boolean hasReadPermission = PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasWritePermission = PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasReadPermission && hasWritePermission) {
            // 已有存储权限
            if (listener != null) {
                listener.onRequestResult(true);
            }
            return;
        }

        // 没有权限，申请权限
        String[] permissions;
        // Example: read granted and write missing leads to a request for WRITE_EXTERNAL_STORAGE
        // only.
        if (!hasReadPermission && !hasWritePermission) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (!hasReadPermission) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        requestPermissions(context, permissions, listener);
    }

    /**
     * 检查并申请定位权限
     */
    public static void checkLocationPermissionAndRequest(Context context, String rationale, OnRequestResultListener listener) {
        boolean hasCoarsePermission = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasFinePermission = PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasCoarsePermission && hasFinePermission) {
            // 已有定位权限
            if (listener != null) {
                listener.onRequestResult(true);
            }
            return;
        }

        // 没有权限，申请权限
        String[] permissions;
        // Same choice as for storage: only the missing location permissions are requested.
        if (!hasCoarsePermission && !hasFinePermission) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        } else if (!hasCoarsePermission) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        requestPermissions(context, permissions, listener);
    }

    /**
     * 检查并申请通知权限
     * Android 13及以上版本需要动态申请通知权限
     */
    public static void checkNotificationPermissionAndRequest(Context context, OnRequestResultListener listener) {
        // 检查应用通知是否开启
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // This checks whether notifications are actually switched on for the app, not just whether
        // a permission was granted.
        boolean hasNotificationPermission = notificationManagerCompat.areNotificationsEnabled();
        
        if (hasNotificationPermission) {
            // 通知权限已开启
            if (listener != null) {
                listener.onRequestResult(true);
            }
            return;
        }

        // Android 13及以上版本需要申请POST_NOTIFICATIONS权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this request is wrapped, so that a denial leads to the settings dialog instead
            // of a plain false.
            String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            requestPermissions(context, permissions, new OnRequestResultListener() {
                @Override
                public void onRequestResult(boolean success) {
                    if (success) {
                        // 权限已授予
                        if (listener != null) {
                            listener.onRequestResult(true);
                        }
                    } else {
                        // 权限被拒绝，提示用户手动去设置中开启
                        showNotificationSettingDialog(context, listener);
                    }
                }
            });
        } else {
            // Android 13以下版本，需要用户手动去设置中开启通知
            showNotificationSettingDialog(context, listener);
        }
    }

    /**
     * 显示通知设置对话框，引导用户去手动开启通知
     */
    private static void showNotificationSettingDialog(Context context, OnRequestResultListener listener) {
        // AlertDialog.Builder here needs an Activity context with an AppCompat theme; an
        // application context cannot show it.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("下车提醒功能需要开启通知权限，请在设置中开启。")
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Android 8.0及以上版本
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        // EXTRA_APP_PACKAGE opens the notification page for this app rather than
                        // the general list.
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    } else {
                        // Android 8.0以下版本
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                    context.startActivity(intent);
                    // 注意：这里不能真正检测用户是否开启了权限，所以返回false
                    if (listener != null) {
                        listener.onRequestResult(false);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) {
                        // Cancel reports false, just like the settings button, so callers cannot
                        // tell the two buttons apart.
                        listener.onRequestResult(false);
                    }
                })
                .show();
    }

    /**
     * 申请权限的内部方法
     */
    private static void requestPermissions(Context context, String[] permissions, OnRequestResultListener listener) {
        // The result arrives later through PermissionUtil's listener, after the system request
        // finishes.
        PermissionUtil.needPermissions(context, permissions, new PermissionUtil.OnPermissionActionListener() {
            @Override
            public void onDenyPermissions(String[] permissions, Boolean[] rationales) {
                if (listener != null) {
                    // RequestPermissionActivity sends null when nothing was denied, so a null list
                    // means success and any non-null list means failure.
                    listener.onRequestResult(permissions == null);
                }
            }

            // Single grants are ignored; only the combined deny callback decides the result.
            @Override
            public void onAcceptPermissions(String permission) {
                // 不需要处理单个权限的接受情况
            }
        });
    }
}
