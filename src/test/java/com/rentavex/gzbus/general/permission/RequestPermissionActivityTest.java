/*
 * Recreates RequestPermissionActivity while its system request is open. The new instance must not
 * ask again, and the result it receives must reach the listener that was registered before it
 * existed.
 */
package com.rentavex.gzbus.general.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.rentavex.gzbus.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RequestPermissionActivityTest extends AppTestCase {

    @Test
    public void screenRecreatedWhileAskingAsksOnceAndAnswersTheListener() {
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        boolean[] allGranted = {false};
        PermissionUtil.needPermissions(app, asked, new PermissionUtil.OnPermissionActionListener() {
            @Override
            public void onDenyPermissions(String[] permissions, Boolean[] rationales) {
                // The test reads a null permissions array in onDenyPermissions as nothing denied,
                // that is, all granted.
                allGranted[0] = permissions == null;
            }

            @Override
            public void onAcceptPermissions(String permission) {
            }
        });
        ActivityController<RequestPermissionActivity> controller = Robolectric.buildActivity(
                RequestPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The first instance asks the platform as soon as it is set up.
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());

        controller.recreate();
        RequestPermissionActivity activity = controller.get();
        // After recreation no second request is made; the answer to the first arrives at the new
        // instance.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allGranted[0]);
        // Once it has answered, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }
}
