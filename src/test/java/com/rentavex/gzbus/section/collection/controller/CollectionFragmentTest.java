/*
 * Checks the favourites list, both as the main screen's tab and as the CollectionActivity fragment
 * hosted on its own, with the stub bus server started before each test. Each test saves a
 * favourite in the gov or the third-party table before it launches or attaches the screen. It then
 * checks the row texts, the intent a row tap starts, and, for gov favourites, that confirming the
 * long-press dialog empties the table and shows the empty tip. openFavourites and saveGovLine are
 * the shared setup steps.
 */
package com.rentavex.gzbus.section.collection.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.mainTab.controller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class CollectionFragmentTest extends AppTestCase {

    @Before
    public void server() {
        // Runs before each test, so the server is up before any test body launches a screen.
        stub.BusServer.start(8765);
    }

    private static ListView openFavourites(MainActivity activity) {
        // Launching the main screen already queues an intent (MainActivityTest shows a permission
        // request), so clearing here makes the later getNextStartedActivity return the intent
        // started by the tapped row.
        shadowOf(activity).clearNextStartedActivities();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_collection);
        // Idling the main looper runs the work queued by the tab switch, so the favourites list
        // view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.card_listview);
    }

    /** Saves 10路 (101) towards 天河客运站, direction 1, as a gov favourite. */
    private static void saveGovLine() {
        DBCollectionGovModel saved = new DBCollectionGovModel();
        saved.setSort_id("1");
        saved.setLine_id("101");
        saved.setLine_name("10路");
        saved.setStart_station("客村");
        saved.setEnd_station("天河客运站");
        // Direction "1" is what the first test expects to see as 下行, and the intent to carry as
        // the int 1.
        saved.setDirection("1");
        saved.setFirst_time("00:00");
        saved.setLast_time("23:59");
        DataBaseGovServer.insertCollection(saved);
    }

    @Test
    public void govFavouritesOpenTheLineAndAreDeletedAfterConfirmation() {
        saveGovLine();
        MainActivity activity = Screen.launch();
        ListView list = openFavourites(activity);
        // containsAll lets the list show other texts too; the last string joins first_time and
        // last_time as the row shows them.
        assertTrue(Screen.texts(list).containsAll(Arrays.asList("10路", "下行", "客村 至 天河客运站", "首班车:00:00 末班车:23:59")));

        // performItemClick goes straight to the list's item click listener, with no touch event.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineGovActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("lineid"));
        assertEquals(1, intent.getIntExtra("direction", -1));
        assertEquals("10路", intent.getStringExtra("linename"));
        assertEquals("收藏列表", intent.getStringExtra("source"));

        // A long press on the first row opens the delete confirmation, and the positive button
        // confirms it.
        list.getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes off the test thread, so this polls until the empty tip is visible
        // before it reads the table.
        waitFor("the tip", () -> activity.findViewById(R.id.collection_tip).getVisibility() == View.VISIBLE);
        assertTrue(DataBaseGovServer.getCollectionList().isEmpty());
        assertTrue(Screen.texts(activity.findViewById(R.id.collection_tip)).containsAll(Arrays.asList("无收藏的线路", "去收藏")));
    }

    @Test
    public void thirdPartyFavouritesOpenTheLine() {
        // Third-party favourites are stored through DataBaseServer, not DataBaseGovServer, and no
        // direction is set on them.
        useThirdPartySource();
        DBCollectionModel saved = new DBCollectionModel();
        saved.setLine_id("1010");
        saved.setLine_name("10路");
        saved.setStart_station("天河客运站");
        saved.setEnd_station("客村");
        saved.setFirst_time("00:00");
        saved.setLast_time("23:59");
        DataBaseServer.insertCollection(saved);
        MainActivity activity = Screen.launch();
        ListView list = openFavourites(activity);
        // With no direction field, the row still shows 上行; per LineActivityTest's note, the last
        // digit of "1010" is direction 0.
        assertTrue(Screen.texts(list).containsAll(Arrays.asList("10路", "上行", "天河客运站 至 客村")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1010", intent.getStringExtra("lineid"));
        // A favourite opens with originid equal to its own lineid.
        assertEquals("1010", intent.getStringExtra("originid"));
        assertEquals("10路", intent.getStringExtra("linename"));
    }

    @Test
    public void olderFavouritesScreenDeletesAGovLineAfterConfirmation() {
        saveGovLine();
        // Hosts CollectionActivity in a bare AppCompatActivity; commitNow attaches it at once, so
        // the list view exists on the next line.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CollectionActivity()).commitNow();
        ListView list = activity.findViewById(R.id.card_listview);

        // Calls the long-click listener directly with a null view, so the listener works from the
        // position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A plain idle is enough here; no polling is used before the table and the tip are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataBaseGovServer.getCollectionList().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_tip).getVisibility());
    }
}
