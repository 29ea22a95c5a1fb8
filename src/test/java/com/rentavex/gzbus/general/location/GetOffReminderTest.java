/*
 * Drives the get-off reminder: it grants notification permission, starts far from the station,
 * stores a gov alert at a station, then feeds two GPS fixes. The first fix is about 0.0109 degrees
 * of latitude (roughly 1.2 km) north of the station and must post nothing. The second is roughly
 * 110 m away and must post exactly one notification titled "下车提醒" that names the station.
 */
package com.rentavex.gzbus.general.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class GetOffReminderTest extends AppTestCase {

    @Test
    public void aFixNearTheAlertStationPostsTheReminder() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        setLocation(23.2000, 113.4000);
        DataBaseGovServer.insertAlert("L1", "10路", "起点", "终点", "0", 23.1291, 113.2644, "体育中心", "S1");
        // Runs the work the insert posted to the main thread before any fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        fix(23.1400, 113.2644);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        fix(23.1300, 113.2650);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("下车提醒", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).contains("体育中心"));
    }

    /** A platform fix ten seconds after the last one (updates come at most every few seconds). */
    private void fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Both timestamps come from the current clocks, which idleFor has moved forward, so each
        // fix is newer than the one before it.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
