package com.rentavex.gzbus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.base.DatabaseEngine;
import com.rentavex.gzbus.general.location.LocationServer;
import com.rentavex.gzbus.general.singleton.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests. Each test gets a fresh process state: the app's singletons outlive
 * a test in Robolectric's class loader, so they are made anew around each test as a new process
 * would make them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constructor<LocationServer> constructor = LocationServer.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(LocationServer.class, "ourInstance", constructor.newInstance());
    }

    @After
    public void endProcess() throws Exception {
        DatabaseEngine.getInstance().close();
        setStatic(DatabaseEngine.class, "instance", null);
        Constructor<Singleton> constructor = Singleton.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(Singleton.class, "ourInstance", constructor.newInstance());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Grants the location permissions and gives the device a GPS fix (WGS-84). */
    protected void setLocation(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Turns this install into one of an older version, which has a collection table, so that the
     * app keeps the third-party source.
     */
    protected void useThirdPartySource() {
        SQLiteDatabase db = DatabaseEngine.getInstance().getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS collection (id INTEGER PRIMARY KEY AUTOINCREMENT, line_id text NOT NULL, line_name text NOT NULL, start_station text DEFAULT '', end_station text DEFAULT '', current_station text DEFAULT '', next_station text DEFAULT '', first_time text DEFAULT '', last_time text DEFAULT '')");
        db.execSQL("DELETE FROM config WHERE key = ?", new Object[]{"source"});
        DataBaseServer.createTables();
    }
}
