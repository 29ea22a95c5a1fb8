/*
 * Shows the bus lines serving one stop, using one of two back ends chosen by a flag read from
 * Singleton. When the flag is set, the stop is fetched by the key extra and its lines are shown. A
 * second request then fetches per-line arrival info, merges it into the same items in place, and
 * refreshes the list. When the flag is clear, lines are fetched by the stop name extra and shown
 * as received. Tapping a line opens the matching line screen, and the click handler casts items to
 * the type that back end produced, so it relies on the flag being unchanged since loading.
 */
package com.rentavex.gzbus.section.stop.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.nearby.model.StopTimeModelGov;
import com.rentavex.gzbus.section.nearby.network.NWStopTimeGov;
import com.rentavex.gzbus.section.searchResult.adapter.SearchResultAdapter;
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;
import com.rentavex.gzbus.section.stop.model.StopModelGov;
import com.rentavex.gzbus.section.stop.network.NWStop;
import com.rentavex.gzbus.section.stop.network.NWStopGov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 站点详情
 */
public class StopActivity extends SuperActivity {

    /**
     * Both come from the launching intent. The name is used as the toolbar title and as the query
     * for the non-flag back end; the key is the station id for the flag back end.
     */
    private String mName;
    private String mKey;
    /**
     * Holds only the main stop request, which onDestroy cancels; the arrival-time request is not
     * kept here.
     */
    private NetWorkItemBase mRequest;

    private SearchResultAdapter mAdapter;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyMargin(findViewById(R.id.card_listview), InsetsUtil.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mKey = intent.getStringExtra("key");

        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.inflateMenu(R.menu.menu_station);
        toolBar.setTitle(mName);

        ListView resultListView = findViewById(R.id.card_listview);
        mAdapter = new SearchResultAdapter(this);
        resultListView.setAdapter(mAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                boolean bGov = Singleton.getInstance().isbGov();
                if (bGov) {
                    StopLineItemGov item = (StopLineItemGov) mAdapter.getItem(position);
                    intent.putExtra("lineid", item.getRi());
                    // Direction arrives as a string and is parsed to an int; a non-numeric value
                    // throws NumberFormatException here.
                    intent.putExtra("direction", Integer.parseInt(item.getD()));
                    intent.putExtra("linename", item.getRn());
                    intent.putExtra("source", "站点详情");

                    intent.setClass(StopActivity.this, LineGovActivity.class);
                } else {
                    SearchResultModel.LineListItem item = (SearchResultModel.LineListItem) mAdapter.getItem(position);
                    intent.putExtra("lineid", item.getLineId());
                    // Falls back to the line id when there is no origin line id, so this extra is
                    // always set.
                    intent.putExtra("originid", item.getOriginlineId() != null ? item.getOriginlineId() : item.getLineId());
                    intent.putExtra("linename", item.getLineName());
                    intent.putExtra("source", "站点详情");
                    intent.setClass(StopActivity.this, LineActivity.class);
                }
                startActivity(intent);
            }
        });

        // Runs last so the adapter exists before either completion calls flushListView.
        loadingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequest.cancel();
    }

    @Override
    protected void loadingData() {
        boolean bGov = Singleton.getInstance().isbGov();
        if (bGov) {
            mRequest = new NWStopGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object obj, boolean success) {
                    // isFinishing stops the list from updating once the activity is closing. A
                    // failed request is ignored and leaves the list as it was.
                    if (!StopActivity.this.isFinishing() && success) {
                        StopModelGov model = (StopModelGov) obj;

                        List<StopLineItemGov> list = model.getL();

                        flushListView(list);
                        fetchTimeInfo(list, mKey);
                    }
                }
            });

            mRequest.startRequestWithParams(new HashMap(){{
                put("stationNameId", mKey);
            }});
        } else {
            mRequest = new NWStop();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object obj, boolean success) {
                    if (!StopActivity.this.isFinishing() && success) {
                        SearchResultModel model = (SearchResultModel) obj;

                        // Copies the lines into a raw list so both back ends can feed the same
                        // flushListView method.
                        List list = new ArrayList();

                        for (SearchResultModel.LineListItem item : model.getLines()) {
                            list.add(item);
                        }

                        flushListView(list);
                    }
                }
            });
            mRequest.startRequestWithParams(new HashMap() {{
                put("stopName", mName);
            }});
        }
    }

    private void flushListView(List list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns without a request when the stop has no lines. For each returned time entry, it scans
     * the items for the first one whose rsi equals the entry's id as a string: for example, id 42
     * matches rsi "42". It then copies the minutes and stop count onto that item and marks it as
     * having info. These are the same item objects passed to flushListView, so
     * notifyDataSetChanged is enough to redraw them.
     */
    private void fetchTimeInfo(final List data, final String stationNameId) {
        if (data == null || data.isEmpty()) {
            return;
        }

        NWStopTimeGov request = new NWStopTimeGov();
        request.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object obj, boolean success) {
                if (success && obj != null && !StopActivity.this.isFinishing()) {
                    List<StopTimeModelGov> list = (List<StopTimeModelGov>) obj;

                    for (StopTimeModelGov model : list) {
                        Iterator iterator = data.iterator();
                        while (iterator.hasNext()) {
                            Object listItem = iterator.next();
                            // The list is untyped, so entries that are not StopLineItemGov are
                            // skipped.
                            if (!(listItem instanceof StopLineItemGov)) {
                                continue;
                            }
                            StopLineItemGov item = (StopLineItemGov) listItem;
                            if (item.getRsi().equals(String.valueOf(model.getI()))) {
                                item.setMin(model.getTime());
                                item.setStopCount(model.getC());
                                item.setSetInfo(true);
                                // Stops at the first match, so each time entry updates at most one
                                // item.
                                break;
                            }
                        }
                    }

                    if (StopActivity.this.mAdapter != null) {
                        StopActivity.this.mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        request.startRequestWithParams(new HashMap() {{
            put("stationNameId", stationNameId);
        }});
    }
}
