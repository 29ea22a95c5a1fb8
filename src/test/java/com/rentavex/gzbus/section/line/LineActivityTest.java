/*
 * Drives the third-party line screen through intents built by open, which waits until the station
 * list has rows before a test reads it. The tests cover the initial target and buses, falling back
 * from an unknown id to the origin's other direction, reloads by button and by the 30-second
 * timer, retargeting by a tap, direction switching, favourites and get-off alerts. The third-party
 * source and the stub server are set up before every test. Rows are read through LineViews as
 * rendered, with no access to the screen's fields.
 */
package com.rentavex.gzbus.section.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.line.controller.LineActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The third-party line screen against the replacement server: lineId is the route id plus the
 * direction digit, "1010" = 10路 direction 0; from the fallback point the server's target is
 * 体育中心 (order 5, sId 2005). "1040" (旅游1路) is one-way.
 */
public class LineActivityTest extends AppTestCase {

    private LineActivity activity;
    private ListView list;

    @Before
    public void thirdPartySourceAndServer() {
        // Both steps run before each test's open call builds the activity.
        useThirdPartySource();
        stub.BusServer.start(8765);
    }

    private void open(String lineId, String originId) {
        Intent intent = new Intent(app, LineActivity.class).putExtra("lineid", lineId)
                .putExtra("originid", originId).putExtra("linename", "10路").putExtra("source", "附近列表");
        activity = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.card_listview);
        // Loading is asynchronous, so this polls until the adapter holds at least one row.
        waitFor("the line", () -> list.getCount() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTheServersTargetBusesAndTravelTimes() {
        open("1010", "1010");
        // Ten stations in direction 0; 体育中心 has order 5 and sits at position 4 because positions
        // count from 0.
        assertEquals(10, list.getCount());
        assertEquals("地铁 5.体育中心", LineViews.name(list, 4));
        assertTrue(LineViews.isTarget(list, 4));
        assertFalse(LineViews.isTarget(list, 0));
        assertTrue(LineViews.busCount(list) > 0);
        // The text is passed as the failure message, and the pattern accepts either a countdown or
        // the arriving message.
        assertTrue(text(R.id.line_index), text(R.id.line_index).matches("下一班车距您\\d+站 (大概\\d+分钟后到达|车辆即将到达)"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line_tip).getVisibility());
        // For direction 0 the subtitle names the terminus 客村.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString().endsWith("开往:客村"));
    }

    @Test
    public void unknownIdFallsBackToTheOriginsOtherDirection() {
        // "1012" is unknown, so the screen loads the other direction of origin "1010": the first
        // station becomes 客村 and the subtitle names 天河客运站.
        open("1012", "1010");
        assertEquals("地铁 1.客村", LineViews.name(list, 0));
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString().endsWith("开往:天河客运站"));
    }

    @Test
    public void refreshButtonAndTimerReload() {
        open("1010", "1010");
        // The reload is detected by identity: after a reload the adapter's first item must be a
        // new object, even if its content is the same.
        Object before = list.getAdapter().getItem(0);
        activity.findViewById(R.id.line_refresh).performClick();
        waitFor("the reload", () -> list.getAdapter().getItem(0) != before);
        Object reloaded = list.getAdapter().getItem(0);
        // Advancing the main looper clock by 30 seconds fires the refresh timer, and a fresh item
        // is then awaited again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the timed reload", () -> list.getAdapter().getItem(0) != reloaded);
    }

    @Test
    public void tappingAStationMakesItTheTarget() {
        open("1010", "1010");
        ((TextView) activity.findViewById(R.id.line_index)).setText("");
        // tapRow sends real touch events, so the list's own click handling runs.
        LineViews.tapRow(list, 1);
        waitFor("the new target", () -> LineViews.isTarget(list, 1));
        assertFalse(LineViews.isTarget(list, 4));
        // Position 1 is near the start of the line, so either a bus is ahead or the tip reports
        // none.
        assertTrue(text(R.id.line_index).matches("下一班车距您\\d+站 (大概\\d+分钟后到达|车辆即将到达)")
                || text(R.id.line_tip).equals("你的前方暂无车辆"));
    }

    @Test
    public void directionButtonLoadsTheOtherDirection() {
        open("1010", "1010");
        activity.findViewById(R.id.line_direction).performClick();
        waitFor("direction 1", () -> LineViews.name(list, 0).equals("地铁 1.客村"));

        // open replaces the activity and list fields; "1040" is one-way, so the direction button
        // only shows a toast, checked without waiting.
        open("1040", "1040");
        activity.findViewById(R.id.line_direction).performClick();
        assertEquals("单向线路，不能换向", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteButtonSavesAndRemoves() {
        open("1010", "1010");
        activity.findViewById(R.id.line_like).performClick();
        // The saved favourite records the current target station, 体育中心.
        assertEquals("体育中心", DataBaseServer.hasCollection("1010").getCurrent_station());
        assertTrue(activity.findViewById(R.id.line_like).isSelected());
        activity.findViewById(R.id.line_like).performClick();
        assertNull(DataBaseServer.hasCollection("1010"));
        assertFalse(activity.findViewById(R.id.line_like).isSelected());
    }

    @Test
    public void getOffAlertIsStoredMarkedManagedAndCleared() {
        // The permission is granted before the screen opens, ahead of the alert tap.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open("1010", "1010");
        LineViews.row(list, 4).findViewById(R.id.item_line_alert).performClick();
        // The alert key joins the line id and the station's sId with a colon: "1010" and 2005 give
        // "1010:2005".
        waitFor("the alert", () -> DataBaseServer.hasAlert("1010:2005") != null);
        // The row is built anew from the adapter, so its selected state reflects current data.
        assertTrue(LineViews.row(list, 4).findViewById(R.id.item_line_alert).isSelected());

        // A second tap on a stored alert opens a dialog instead of adding another alert.
        LineViews.row(list, 4).findViewById(R.id.item_line_alert).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已存在提醒列表中", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Deleting straight from the database and then idling is enough for the row to lose its
        // mark.
        DataBaseServer.deleteAlert("1010:2005");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LineViews.row(list, 4).findViewById(R.id.item_line_alert).isSelected());
    }
}
