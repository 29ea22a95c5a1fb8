package com.rentavex.gzbus.dataBase;

import static org.junit.Assert.*;

import com.rentavex.gzbus.general.singleton.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void freshInstallIsGov() {
        assertTrue(Singleton.getInstance().isbGov());
        assertEquals("gov", DataBaseServer.getConfig("source"));
    }
}
