package com.rentavex.gzbus.section.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.search.SearchTestCase;
import com.rentavex.gzbus.section.searchResult.adapter.SearchResultAdapter;
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StopActivityTest extends SearchTestCase {

    private static final String FORECAST = " (\\d+分·\\d+站|即将到站|尚未发车) ";

    @Test
    public void govListsTheLinesWithForecasts() {
        // As the quick search and the nearby tab open it.
        StopActivity activity = start(StopActivity.class,
                new Intent(app, StopActivity.class).putExtra("key", "2005").putExtra("name", "体育中心"));
        ListView list = activity.findViewById(R.id.card_listview);
        waitFor("forecasts", () -> rows(list).size() == 6 && rows(list).get(5).matches(".*" + FORECAST + ".*"));

        List<String> rows = rows(list);
        String[] lines = {"10路 开往 客村", "10路 开往 天河客运站", "B5路 开往 龙口西", "B5路 开往 东山口", "27路 开往 杨箕", "27路 开往 龙口西"};
        for (int i = 0; i < lines.length; i++) {
            assertTrue(rows.get(i), rows.get(i).matches(lines[i] + FORECAST + (i % 2 == 0 ? "上行" : "下行")));
        }
        // 10路 runs around the clock with a bus always on the way to this station.
        assertTrue(rows.get(0), !rows.get(0).contains("尚未发车") && !rows.get(1).contains("尚未发车"));

        click(list, 1);
        Intent line = started(activity, LineGovActivity.class);
        assertEquals("101", line.getStringExtra("lineid"));
        assertEquals(1, line.getIntExtra("direction", -1));
        assertEquals("10路", line.getStringExtra("linename"));
    }

    @Test
    public void thirdPartyListsTheLines() {
        useThirdPartySource();
        // As the search results open it: the name only.
        StopActivity activity = start(StopActivity.class, new Intent(app, StopActivity.class).putExtra("name", "天河城"));
        ListView list = activity.findViewById(R.id.card_listview);
        waitFor("lines", () -> rows(list).equals(List.of("10路 开往 客村 上行", "10路 开往 天河客运站 下行",
                "B5路 开往 龙口西 上行", "B5路 开往 东山口 下行")));

        click(list, 3);
        Intent line = started(activity, LineActivity.class);
        assertEquals("1021", line.getStringExtra("lineid"));
        assertEquals("1021", line.getStringExtra("originid"));
        assertEquals("B5路", line.getStringExtra("linename"));
    }

    /** The adapter words a forecast by stops away and minutes; two stops or fewer take the main colour. */
    @Test
    public void forecastWording() {
        int[][] forecasts = {{7, 3}, {4, 2}, {1, 0}, {-1, -1}, {5, -1}};
        List<Object> items = new ArrayList<>();
        for (int[] forecast : forecasts) {
            StopLineItemGov item = new StopLineItemGov();
            item.setRn("10路");
            item.setD("0");
            item.setDn("天河客运站-客村");
            item.setMin(forecast[0]);
            item.setStopCount(forecast[1]);
            item.setSetInfo(true);
            items.add(item);
        }
        SearchResultAdapter adapter = new SearchResultAdapter(app);
        adapter.setList(items);
        String[] words = {"7分·3站", "4分·2站", "即将到站", "尚未发车", "尚未发车"};
        int[] colours = {R.color.COLOR_T_Sub, R.color.colorMain, R.color.colorMain, R.color.COLOR_T_Sub, R.color.COLOR_T_Sub};
        for (int i = 0; i < words.length; i++) {
            TextView time = adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.item_search_time);
            assertEquals(words[i], time.getText().toString());
            assertEquals(app.getColor(colours[i]), time.getCurrentTextColor());
        }
    }

    /** A line or stop row drawn into a view that last showed a forecast shows no time. */
    @Test
    public void recycledLineAndStopRowsShowNoForecast() {
        StopLineItemGov gov = new StopLineItemGov();
        gov.setRn("10路");
        gov.setD("0");
        gov.setDn("天河客运站-客村");
        gov.setMin(4);
        gov.setStopCount(2);
        gov.setSetInfo(true);
        SearchResultModel.LineListItem line = new SearchResultModel.LineListItem();
        line.setLineName("B5路");
        line.setStartStopName("东山口");
        line.setEndStopName("龙口西");
        SearchResultModel.StopListItem stop = new SearchResultModel.StopListItem();
        stop.setStopName("天河城");
        SearchResultAdapter adapter = new SearchResultAdapter(app);
        adapter.setList(List.of(gov, line, gov, stop));
        FrameLayout parent = new FrameLayout(app);
        for (int i = 1; i < 4; i += 2) {
            View row = adapter.getView(i - 1, null, parent);
            TextView time = adapter.getView(i, row, parent).findViewById(R.id.item_search_time);
            assertEquals("", time.getText().toString());
        }
    }
}
