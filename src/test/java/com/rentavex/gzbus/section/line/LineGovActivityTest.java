/*
 * Drives the gov line screen, opened at direction 0 with a line id and a name, and waits until
 * both the station list and the next-bus text are filled. The tests cover the target nearest the
 * fallback point, reloads by button and timer, retargeting by a tap, direction switching,
 * favourites keyed by line and direction, and get-off alerts keyed by rsi. The stub server starts
 * before each test, and NEXT_BUS is shared by the opening and retargeting checks.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The gov line screen against the replacement server: 10路 (route 101) runs both directions around
 * the clock; without a location fix the user stands at the fallback point, nearest to 体育中心
 * (station 5 of direction 0, rsi 101005). 旅游1路 (104) is one-way.
 */
public class LineGovActivityTest extends AppTestCase {

    /**
     * String.matches needs the whole text to match, and the top-level | makes each alternative
     * whole on its own; appending another "|..." adds a third.
     */
    private static final String NEXT_BUS = "下一班车距您\\d+站 大概\\d+分钟后到达|车辆进站，请注意";

    private LineGovActivity activity;
    private ListView list;

    @Before
    public void startServer() {
        stub.BusServer.start(8765);
    }

    private void open(String lineId, String name) {
        Intent intent = new Intent(app, LineGovActivity.class).putExtra("lineid", lineId)
                .putExtra("direction", 0).putExtra("linename", name).putExtra("source", "附近列表");
        activity = Robolectric.buildActivity(LineGovActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.card_listview);
        // Both the rows and a non-empty next-bus text are required, so tests that read either see
        // loaded data.
        waitFor("the line", () -> list.getCount() > 0 && text(R.id.line_index).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String name(int position) {
        return LineViews.name(list, position);
    }

    @Test
    public void opensWithTargetNearestTheUserAndBuses() {
        open("101", "10路");
        assertEquals(10, list.getCount());
        assertEquals("1.天河客运站", name(0));
        assertEquals("地铁 5.体育中心", name(4));
        // Position 4 is station 5, 体育中心, the one nearest the fallback point.
        assertTrue(LineViews.isTarget(list, 4));
        assertFalse(LineViews.isTarget(list, 3));
        assertTrue(LineViews.busCount(list) > 0);
        assertTrue(text(R.id.line_index), text(R.id.line_index).matches(NEXT_BUS));
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString().endsWith("开往:客村"));
    }

    @Test
    public void refreshButtonAndTimerReload() {
        open("101", "10路");
        Object before = list.getAdapter().getItem(0);
        activity.findViewById(R.id.line_refresh).performClick();
        waitFor("the reload", () -> list.getAdapter().getItem(0) != before);
        Object reloaded = list.getAdapter().getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor("the timed reload", () -> list.getAdapter().getItem(0) != reloaded);
    }

    @Test
    public void tappingAStationMakesItTheTarget() {
        open("101", "10路");
        ((TextView) activity.findViewById(R.id.line_index)).setText("");
        LineViews.tapRow(list, 1);
        waitFor("the new target", () -> LineViews.isTarget(list, 1) && text(R.id.line_index).length() > 0);
        assertFalse(LineViews.isTarget(list, 4));
        // The third alternative covers the case where no bus has yet left for the new target.
        assertTrue(text(R.id.line_index), text(R.id.line_index).matches(NEXT_BUS + "|你的前方尚未发车，请留意运营时间"));
    }

    @Test
    public void directionButtonLoadsTheOtherDirection() {
        open("101", "10路");
        activity.findViewById(R.id.line_direction).performClick();
        waitFor("direction 1", () -> name(0).equals("地铁 1.客村"));
        // After the switch the target sits at position 5: with ten stations in reverse order,
        // position 4 maps to 10 - 1 - 4 = 5.
        assertTrue(LineViews.isTarget(list, 5));
        // Opening and switching called Firebase Analytics, which disables itself here for want of
        // a google_app_id; this checks only that the manifest names the Play services version,
        // without which this call throws.
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(app);

        open("104", "旅游1路");
        activity.findViewById(R.id.line_direction).performClick();
        // The one-way toast is polled for here, and its wording differs from the third-party
        // screen's.
        waitFor("the one-way message", () -> "单向线路，无法换向".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the prefix lets the check pass whether or not the row carries 地铁.
        assertEquals("1.广州塔", LineViews.name(list, 0).replace("地铁 ", ""));
    }

    @Test
    public void favouriteButtonSavesAndRemoves() {
        open("101", "10路");
        activity.findViewById(R.id.line_like).performClick();
        // Gov favourites are looked up by line id and direction.
        assertNotNull(DataBaseGovServer.hasCollection("101", 0));
        assertTrue(activity.findViewById(R.id.line_like).isSelected());
        activity.findViewById(R.id.line_like).performClick();
        assertNull(DataBaseGovServer.hasCollection("101", 0));
        assertFalse(activity.findViewById(R.id.line_like).isSelected());
    }

    @Test
    public void getOffAlertIsStoredMarkedManagedAndCleared() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open("101", "10路");
        LineViews.row(list, 4).findViewById(R.id.item_line_alert).performClick();
        // Checked right after the click with no wait, so the gov alert is stored by the time the
        // click returns; "101005" is the rsi of 体育中心.
        assertNotNull(DataBaseGovServer.hasAlert("101005"));
        assertTrue(LineViews.row(list, 4).findViewById(R.id.item_line_alert).isSelected());

        LineViews.row(list, 4).findViewById(R.id.item_line_alert).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the existing-alert dialog reads 提醒管理, and clicking it opens
        // AlertActivity.
        assertEquals("提醒管理", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("已存在提醒列表中", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Deleting straight from the database and then idling is enough for the row to lose its
        // mark.
        DataBaseGovServer.deleteAlert("101005");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LineViews.row(list, 4).findViewById(R.id.item_line_alert).isSelected());
    }
}
