/*
 * Checks the main screen's start and its navigation. It opens on the nearby tab (fragment_0) and
 * asks for the fine location permission through RequestPermissionActivity. The toolbar menu items
 * open the search and subway screens. The bottom bar shows and hides the tab fragments and toggles
 * the toolbar wrapper, which stays visible for favourites and is gone for settings.
 */
package com.rentavex.gzbus.section.mainTab.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.general.permission.RequestPermissionActivity;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.subway.controller.WebSubwayActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppTestCase {

    @Before
    public void server() {
        // Started before each test, ahead of the launch in the test body.
        stub.BusServer.start(8765);
    }

    @Test
    public void opensOnNearbyAsksForLocationAndSwitchesTabs() {
        MainActivity activity = Screen.launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        FragmentManager fragments = activity.getSupportFragmentManager();
        View toolbarWrap = activity.findViewById(R.id.toolbarwrap);
        assertEquals("广州公交", toolbar.getTitle());
        assertTrue(fragments.findFragmentByTag("fragment_0").isVisible());
        // Switching tabs hides fragments rather than removing them, so both tags can still be
        // found.
        assertTrue(fragments.findFragmentByTag("fragment_1").isHidden());

        // The permission request is the first intent started on launch; reading it here means the
        // menu checks below each see their own intent.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("permissions")).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        toolbar.getMenu().performIdentifierAction(R.id.home_menu_search, 0);
        assertEquals(QuickSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.home_menu_subway, 0);
        assertEquals(WebSubwayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        BottomNavigationView bottomBar = activity.findViewById(R.id.bottom_navigation);
        bottomBar.setSelectedItemId(R.id.nav_collection);
        // No looper idle is used, so the tab switch has taken effect by the time setSelectedItemId
        // returns.
        assertTrue(fragments.findFragmentByTag("fragment_1").isVisible());
        assertTrue(fragments.findFragmentByTag("fragment_0").isHidden());
        assertEquals(View.VISIBLE, toolbarWrap.getVisibility());
        bottomBar.setSelectedItemId(R.id.nav_setting);
        assertTrue(fragments.findFragmentByTag("fragment_3").isVisible());
        // The settings tab, tagged fragment_3, hides the toolbar wrapper as GONE, while the
        // favourites tab kept it VISIBLE.
        assertEquals(View.GONE, toolbarWrap.getVisibility());
    }
}
