package com.rentavex.gzbus.section.nearby.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentavex.gzbus.AppTestCase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Screen;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.mainTab.controller.MainActivity;
import com.rentavex.gzbus.section.nearby.model.NearByModel;
import com.rentavex.gzbus.section.nearby.model.NearByModelGov;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class NearByFragmentTest extends AppTestCase {

    @Before
    public void server() {
        stub.BusServer.start(8765);
    }

    @Test
    public void govListsTheStopsNearbyAndTheNextBusesOfTheNearest() throws Exception {
        setLocation(23.1386, 113.3171); // at 天河城, about 480 m from 体育中心
        MainActivity activity = Screen.launch();
        ExpandableListView list = activity.findViewById(R.id.nearby_listview);
        waitFor("forecasts", () -> Screen.texts(list).stream().anyMatch(t -> t.matches("\\d+分·\\d+站|即将到站|尚未发车")));
        List<String> texts = Screen.texts(list);
        assertEquals("天河城", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10路", "开往:客村", "开往:天河客运站", "B5路", "上行", "下行")));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("体育中心", ((NearByModelGov) adapter.getGroup(1)).getN());
        Object stop = adapter.getGroup(0);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.id_swipe_ly);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the refreshed list", () -> !swipe.isRefreshing() && adapter.getGroup(0) != stop);

        StopLineItemGov line = (StopLineItemGov) adapter.getChild(0, 0);
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineGovActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(line.getRi(), intent.getStringExtra("lineid"));
        assertEquals(Integer.parseInt(line.getD()), intent.getIntExtra("direction", -1));
        assertEquals(line.getRn(), intent.getStringExtra("linename"));
        assertEquals("附近列表", intent.getStringExtra("source"));

        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2006", intent.getStringExtra("key"));
        assertEquals("天河城", intent.getStringExtra("name"));
    }

    @Test
    public void nothingNearShowsTheTipWhoseButtonOpensSearch() {
        setLocation(23.5, 113.8);
        MainActivity activity = Screen.launch();
        View tip = activity.findViewById(R.id.home_tip);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("附近没有公交站", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_swipe_ly).getVisibility());
        assertTrue(Screen.texts(tip).containsAll(Arrays.asList("附近没有公交站", "去搜索线路/站点", "去搜索")));

        tip.findViewById(R.id.empty_tip_button).performClick();
        assertEquals(QuickSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartyListsTheStopsNearbyWithTheirLines() {
        useThirdPartySource();
        setLocation(23.1386, 113.3171);
        MainActivity activity = Screen.launch();
        ExpandableListView list = activity.findViewById(R.id.nearby_listview);
        waitFor("the stops", () -> Screen.texts(list).contains("10路"));
        List<String> texts = Screen.texts(list);
        assertEquals("天河城", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10路", "开往:客村", "开往:天河客运站", "B5路", "上行", "下行")));
        assertEquals("体育中心", ((NearByModel.NearByNearLinesItem) list.getExpandableListAdapter().getGroup(1)).getSn());

        NearByModel.NearByLine line = ((NearByModel.NearByNearLinesItem.NearByLinesItem) list.getExpandableListAdapter().getChild(0, 0)).getLine();
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(line.getLineId(), intent.getStringExtra("lineid"));
        assertEquals(line.getLineId(), intent.getStringExtra("originid"));
        assertEquals(line.getName(), intent.getStringExtra("linename"));
    }
}
