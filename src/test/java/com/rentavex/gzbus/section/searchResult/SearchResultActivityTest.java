package com.rentavex.gzbus.section.searchResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.search.SearchTestCase;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.searchResult.controller.SearchResultActivity;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import org.junit.Test;

import java.util.List;

public class SearchResultActivityTest extends SearchTestCase {

    @Test
    public void listsEachLineBothWaysThenTheStopsAndSearchesAnew() {
        useThirdPartySource();
        SearchResultActivity activity = start(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("title", "10路"));
        ListView list = activity.findViewById(R.id.card_listview);
        waitFor("lines", () -> rows(list).equals(List.of("10路 开往 客村 上行", "10路 开往 天河客运站 下行")));

        click(list, 1);
        Intent line = started(activity, LineActivity.class);
        assertEquals("1011", line.getStringExtra("lineid"));
        assertEquals("1010", line.getStringExtra("originid"));
        assertEquals("10路", line.getStringExtra("linename"));
        assertEquals("搜索结果", line.getStringExtra("source"));

        // The search menu asks the quick search for a new keyword and reloads with it.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.home_menu_search, 0);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        QuickSearchActivity quick = start(QuickSearchActivity.class, ask);
        EditText box = quick.findViewById(R.id.quick_search_edittext);
        box.setText("天河");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, shadowOf(quick).getResultIntent());

        assertEquals("天河", toolbar.getTitle().toString());
        waitFor("stops", () -> rows(list).equals(List.of("天河客运站 有1条公交线路", "天河北 有2条公交线路", "天河城 有2条公交线路")));
        click(list, 2);
        assertEquals("天河城", started(activity, StopActivity.class).getStringExtra("name"));
    }
}
