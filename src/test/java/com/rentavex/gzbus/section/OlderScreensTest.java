/*
 * Opens the older-version screens directly, with the extras their callers pass, and checks their
 * toolbar titles and empty-state views. It also opens the quick search from the toolbar menu on
 * the screens that host it. The last case destroys a screen while its search is open and checks
 * that the next screen gets its own search view.
 */
package com.rentavex.gzbus.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Home.HomeActivity;
import com.rentavex.gzbus.Section.Search.SearchActivity;
import com.rentavex.gzbus.section.search.controller.SearchResultActivity;
import com.rentavex.gzbus.section.setting.next.alert.controller.AlertActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The older-version screens open when started directly with their callers' extras; the search
 * menu shows the quick search over the screens that host it.
 */
public class OlderScreensTest extends AppTestCase {

    /**
     * Extras are given as key, value pairs; an odd count throws at the last key.
     */
    private <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    private static void search(Activity activity) {
        // The search view is added after the menu action runs, so its presence is polled rather
        // than checked at once.
        toolbar(activity).getMenu().performIdentifierAction(R.id.home_menu_search, 0);
        waitFor("quick search", () -> activity.findViewById(R.id.quicksearch_searchview) != null);
    }

    @Test
    public void olderScreensOpen() {
        useThirdPartySource();
        HomeActivity home = open(HomeActivity.class);
        assertEquals("我的线路", toolbar(home).getTitle());
        // Home shows its tip, since no lines have been saved.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_tip).getVisibility());
        search(home);
        assertEquals("12路", toolbar(open(SearchActivity.class, "title", "12路")).getTitle());
        assertEquals("火车站", toolbar(open(com.rentavex.gzbus.Section.Search.StopActivity.class, "title", "火车站")).getTitle());
    }

    @Test
    public void intermediateScreensOpen() {
        useThirdPartySource();
        SearchResultActivity result = open(SearchResultActivity.class, "title", "12路");
        assertEquals("12路", toolbar(result).getTitle());
        search(result);
        assertEquals("火车站", toolbar(open(com.rentavex.gzbus.section.search.controller.StopActivity.class, "name", "火车站")).getTitle());
        // The alert screen starts with no alerts, so its empty view is shown.
        assertEquals(View.VISIBLE, open(AlertActivity.class).findViewById(R.id.empty_view).getVisibility());
    }

    /** The search view of a screen destroyed with the search open is not shown on the next one. */
    @Test
    public void searchOfADestroyedScreenIsNotReused() {
        useThirdPartySource();
        ActivityController<SearchResultActivity> first = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("title", "12路")).setup();
        toolbar(first.get()).getMenu().performIdentifierAction(R.id.home_menu_search, 0);
        // Idling the main looper is enough here, because only the view reference is needed before
        // the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        View shown = first.get().findViewById(R.id.quicksearch_searchview);
        first.pause().stop().destroy();

        ActivityController<SearchResultActivity> next = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("title", "10路")).setup();
        search(next.get());
        // The second screen must build or attach its own search view, not the one held by the
        // destroyed screen.
        assertNotSame(shown, next.get().findViewById(R.id.quicksearch_searchview));
        // Destroyed as well, so later cases start with a search that no screen holds.
        next.pause().stop().destroy();
    }
}
