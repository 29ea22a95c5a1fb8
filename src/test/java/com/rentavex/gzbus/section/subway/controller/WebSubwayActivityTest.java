package com.rentavex.gzbus.section.subway.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.section.mainTab.controller.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebSubwayActivityTest extends AppTestCase {

    @Test
    public void theMenuItemOpensTheSubwayMapPage() {
        stub.BusServer.start(8765);
        MainActivity main = Screen.launch();
        shadowOf(main).clearNextStartedActivities();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.home_menu_subway, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebSubwayActivity activity = Robolectric.buildActivity(WebSubwayActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.subway_webview);
        assertEquals(activity.getString(R.string.subway_url), shadowOf(page).getLastLoadedUrl());
        assertEquals("地铁线路图", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
