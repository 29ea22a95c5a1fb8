package com.rentavex.gzbus.section.setting.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.mainTab.controller.MainActivity;

import org.junit.Before;
import org.junit.Test;

public class SettingFragmentTest extends AppTestCase {

    @Before
    public void server() {
        stub.BusServer.start(8765);
    }

    @Test
    public void rowsOpenAlertsKeepTheStartTabAndShowTheVersion() throws Exception {
        MainActivity activity = Screen.launch();
        shadowOf(activity).clearNextStartedActivities();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_setting);
        ListView list = activity.findViewById(R.id.setting_listview);
        waitFor("the rows", () -> list.getChildCount() == 5);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("[设置, 功能, 下车提醒, 启动后优先显示我的收藏, 关于, 版本号, " + version + "]",
                Screen.texts(activity.findViewById(R.id.realcontent)).toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(AlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        list.getChildAt(2).findViewById(R.id.setting_item_switch).performClick();
        assertTrue(app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("showcollection", false));
        MainActivity next = Screen.launch();
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("fragment_1").isVisible());
        assertEquals(R.id.nav_collection, ((BottomNavigationView) next.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }
}
