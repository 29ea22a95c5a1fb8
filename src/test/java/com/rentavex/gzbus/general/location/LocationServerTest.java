package com.rentavex.gzbus.general.location;

import static org.junit.Assert.*;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.general.singleton.Singleton;

import org.junit.Test;

/**
 * Checks LocationServer.getUserLocation. Without location permission the callback receives a fixed
 * fallback point. With a platform fix, the singleton keeps the raw fix as its origin while the
 * callback receives a different coordinate.
 */
public class LocationServerTest extends AppTestCase {

    @Test
    public void withoutPermissionFallsBackToCentre() {
        double[] got = new double[2];
        LocationServer.getInstance().getUserLocation((lat, lng) -> { got[0] = lat; got[1] = lng; }, false);
        // The callback is asynchronous, and 0 in got[0] marks that it has not run yet.
        waitFor("location", () -> got[0] != 0);
        assertEquals(23.1436766405, got[0], 1e-9);
        assertEquals(113.3312466457, got[1], 1e-9);
    }

    @Test
    public void withPermissionUsesThePlatformFix() {
        setLocation(23.1291, 113.2644);
        double[] got = new double[2];
        LocationServer.getInstance().getUserLocation((lat, lng) -> { got[0] = lat; got[1] = lng; }, false);
        waitFor("location", () -> got[0] != 0);
        assertEquals(23.1291, Singleton.getInstance().getOriginLat(), 1e-5);
        assertEquals(113.2644, Singleton.getInstance().getOriginLng(), 1e-5);
        assertNotEquals(23.1291, got[0], 1e-4);
    }
}
