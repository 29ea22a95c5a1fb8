package com.rentavex.gzbus.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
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

/**
 * The older-version screens open when started directly with their callers' extras; the search
 * menu shows the quick search over the screens that host it.
 */
public class OlderScreensTest extends AppTestCase {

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
        toolbar(activity).getMenu().performIdentifierAction(R.id.home_menu_search, 0);
        waitFor("quick search", () -> activity.findViewById(R.id.quicksearch_searchview) != null);
    }

    @Test
    public void olderScreensOpen() {
        useThirdPartySource();
        HomeActivity home = open(HomeActivity.class);
        assertEquals("我的线路", toolbar(home).getTitle());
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
        assertEquals(View.VISIBLE, open(AlertActivity.class).findViewById(R.id.empty_view).getVisibility());
    }
}
