/*
 * Tests the older line screen, whose replies come in a wrapper the stub server does not send. open
 * selects the third-party source, starts the server and launches the screen with extras. field and
 * sentLineId read the private pending request and its params by reflection, so a test can wait for
 * a request to go out and then call dealComplete itself with a failure or a hand-made reply.
 */
package com.rentavex.gzbus.section.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Line.LineActivity;
import com.rentavex.gzbus.Section.Line.NWLine;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.network.NetWorkItemBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The older line screen reads replies wrapped in {"jsonr":{"data":...}}, which the replacement
 * server does not send (the screen drops its replies), so these tests hand the pending request
 * its reply themselves.
 */
public class OlderLineActivityTest extends AppTestCase {

    private LineActivity open(String lineId, String originId) {
        // Setup happens inside open rather than in a @Before method, and every test goes through
        // open.
        useThirdPartySource();
        stub.BusServer.start(8765);
        Intent intent = new Intent(app, LineActivity.class)
                .putExtra("lineid", lineId).putExtra("originid", originId).putExtra("linename", "1路");
        return Robolectric.buildActivity(LineActivity.class, intent).setup().get();
    }

    /**
     * Reads a field declared on the given class itself, not an inherited one; any reflection
     * failure becomes an AssertionError, so the test fails.
     */
    private static Object field(Class<?> type, Object object, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static NWLine request(LineActivity activity) {
        return (NWLine) field(LineActivity.class, activity, "mRequest");
    }

    /** The "lineId" the pending request sent, once it has been sent. */
    private static Object sentLineId(LineActivity activity) {
        // params is read through NetWorkItemBase, where it is declared, and stays null until the
        // request has been sent.
        Map params = (Map) field(NetWorkItemBase.class, request(activity), "params");
        return params == null ? null : params.get("lineId");
    }

    @Test
    public void opensWhenStartedDirectly() {
        LineActivity activity = open("1", "1");
        // The intent has no "source" extra, and the screen must still stay open.
        assertFalse(activity.isFinishing());
        assertEquals("1路", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void failedLoadAsksForTheOriginLine() {
        LineActivity activity = open("1012", "1010");
        waitFor("the first request", () -> "1012".equals(sentLineId(activity)));
        // A null body with false reports a failed load; the screen then sends a new request for
        // the origin id "1010".
        request(activity).dealComplete(null, false);
        waitFor("the origin line request", () -> "1010".equals(sentLineId(activity)));
    }

    @Test
    public void favouriteWithoutATargetStationIsSaved() {
        LineActivity activity = open("1010", "1010");
        // targetOrder 0 gives a reply with no target station, yet the like action from the toolbar
        // menu still stores the favourite.
        request(activity).dealComplete("{\"jsonr\":{\"data\":{\"line\":{\"lineId\":\"1010\",\"name\":\"10路\",\"state\":0},"
                + "\"stations\":[{\"sn\":\"天河客运站\",\"order\":1}],\"buses\":[],\"otherlines\":[],\"targetOrder\":0}}}", true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_line_like, 0);
        assertNotNull(DataBaseServer.hasCollection("1010"));
    }
}
