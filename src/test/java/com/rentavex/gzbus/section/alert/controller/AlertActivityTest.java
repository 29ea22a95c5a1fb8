/*
 * Stores one gov alert, opens the alert list and reads the row's texts. It then long-presses the
 * row, confirms the dialog, and checks that the database is empty and the empty-state tip is
 * shown.
 */
package com.rentavex.gzbus.section.alert.controller;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class AlertActivityTest extends AppTestCase {

    @Test
    public void listsTheAlertsAndDeletesOneOnLongPress() {
        DataBaseGovServer.insertAlert("101", "10路", "天河客运站", "客村", "0", 23.1420, 113.3200, "体育中心", "101005");
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.alert_listview);
        // The list is filled asynchronously, so the row count is polled.
        waitFor("the alerts", () -> list.getChildCount() == 1);
        // Texts in layout order: the screen title, the station, then the line name followed by its
        // direction, where direction "0" reads as 上行.
        assertEquals(Arrays.asList("下车提醒", "体育中心", "10路上行"), Screen.texts(activity.getWindow().getDecorView()));

        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View tip = activity.findViewById(R.id.empty_view);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertTrue(DataBaseGovServer.getAlertList().isEmpty());
        assertEquals(Arrays.asList("你还没设置提醒", "点详情页面的闹钟可设置提醒"), Screen.texts(tip));
    }
}
