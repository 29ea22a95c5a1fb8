/*
 * Calls CommonHelper.showMessage from a worker thread: the call must return without waiting, and
 * its toast must appear once the main looper runs.
 */
package com.rentavex.gzbus.general.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentavex.gzbus.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommonHelperTest extends AppTestCase {

    @Test
    public void messageFromAWorkerThreadReturnsAndShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> CommonHelper.showMessage("刷新失败"));
        worker.start();
        // The timeout makes a blocking call fail the next assertion instead of hanging the run.
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("刷新失败", ShadowToast.getTextOfLatestToast());
    }
}
