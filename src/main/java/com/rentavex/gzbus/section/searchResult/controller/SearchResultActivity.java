/*
 * Shows the results of a keyword search as one list of lines and stops, and opens the matching
 * detail screen when a row is tapped. onCreate reads the keyword from the "title" extra, sets up
 * the toolbar, adapter and click handling, and then calls loadingData. loadingData sends the
 * keyword as lsName through NWSearchResult and feeds the reply to the adapter. The toolbar search
 * item opens QuickSearchActivity for a result, and a returned "query" replaces the keyword in the
 * toolbar, adapter and mKey before reloading. Every line that is not a loop gets a built
 * reverse-direction entry placed right after it.
 */
package com.rentavex.gzbus.section.searchResult.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.searchResult.adapter.SearchResultAdapter;
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;
import com.rentavex.gzbus.section.searchResult.network.NWSearchResult;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends SuperActivity {

    private String mKey;
    private SearchResultAdapter mAdapter;
    private ActivityResultLauncher<Intent> mQuickSearchLauncher;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Keeps the toolbar clear of the top system inset and the list clear of the bottom one.
        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyMargin(findViewById(R.id.card_listview), InsetsUtil.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Registered in onCreate because the activity result API rejects registration once the
        // activity has started.
        mQuickSearchLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                if (data.hasExtra("query")) {
                    String query = data.getStringExtra("query");
                    Toolbar toolbar = findViewById(R.id.toolbar);
                    toolbar.setTitle(query);
                    // Both the adapter key and mKey are updated before loadingData, which reads
                    // mKey for the request.
                    mAdapter.setKey(query);
                    mKey = query;
                    loadingData();
                }
            }
        });

        Intent intent = getIntent();
        mKey = intent.getStringExtra("title");
        // Without a keyword there is nothing to search, so the screen closes at once.
        if(mKey == null)
        {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(mKey);

        toolbar.inflateMenu(R.menu.menu_search);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.home_menu_search)
                {
                    Intent intent = new Intent(SearchResultActivity.this, QuickSearchActivity.class);
                    // The returnResult extra travels with the launch, and the reply is handled by
                    // mQuickSearchLauncher above.
                    intent.putExtra("returnResult", true);
                    mQuickSearchLauncher.launch(intent);
                }
                // Every menu click is reported as handled, including ids other than the search
                // item.
                return true;
            }
        });


        ListView listView = findViewById(R.id.card_listview);
        mAdapter = new SearchResultAdapter(this);
        mAdapter.setKey(mKey);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object model = SearchResultActivity.this.mAdapter.getItem(position);

                // Line rows open LineActivity; every other row is treated as a stop.
                if(model instanceof  SearchResultModel.LineListItem)
                {
                    Intent intent = new Intent();
                    SearchResultModel.LineListItem lineModel = (SearchResultModel.LineListItem)model;
                    intent.putExtra("lineid", lineModel.getLineId());
                    // For a built reverse entry, originid is the id of the line it came from; for
                    // a line from the server, it falls back to the line's own id.
                    intent.putExtra("originid", lineModel.getOriginlineId() != null ? lineModel.getOriginlineId() : lineModel.getLineId());

                    intent.putExtra("linename", lineModel.getLineName());
                    intent.putExtra("source","搜索结果");
                    intent.setClass(SearchResultActivity.this, LineActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // Any row that is not a line is cast to StopListItem and opened by its stop
                    // name.
                    SearchResultModel.StopListItem stopModel = (SearchResultModel.StopListItem)model;
                    Intent intent = new Intent();
                    intent.putExtra("name", stopModel.getStopName());
                    intent.setClass(SearchResultActivity.this, StopActivity.class);
                    startActivity(intent);
                }

            }
        });

        loadingData();
    }


    @Override
    protected void loadingData(){

        NWSearchResult nwSearchResult = new NWSearchResult();
        nwSearchResult.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object data, boolean bSuccess) {
                // Replies that arrive after the activity has begun finishing are dropped, so no
                // views are touched.
                if(SearchResultActivity.this.isFinishing())
                {
                    return;
                }
                // On failure the current list is left as it is.
                if(bSuccess)
                {
                    List<Object> retList = new ArrayList<Object>();
                    SearchResultModel model  = (SearchResultModel)data;
                    if(model.getLinelist() != null)
                    {
                        for(SearchResultModel.LineListItem item : model.getLinelist())
                        {
                            retList.add(item);
                            // Loop lines, whose start and end stop match, have no reverse
                            // direction and get no extra entry.
                            if(item.getStartStopName().equals(item.getEndStopName())){
                                continue;
                            }

                            //非环线时补充反方向的线路
                            Integer direction = item.getDirection() == 0 ? 1 : 0;
                            // The direction is flipped from 0 to 1, and from any other value to 0;
                            // "0" remains the id if rebuilding it below throws.
                            String lineId = "0";
                            try {
                                // Replaces the last character of the id with the flipped
                                // direction, so "1230" becomes "1231". A null or empty id throws,
                                // the exception is swallowed and "0" is kept.
                                lineId = item.getLineId().substring(0, item.getLineId().length()-1) + direction;
                            } catch (Exception e) {
                            }

                            // The reverse entry swaps the start and end stops and keeps the source
                            // line's id in originlineId.
                            SearchResultModel.LineListItem reverseItem = new SearchResultModel.LineListItem();
                            reverseItem.setLineId(lineId);
                            reverseItem.setLineNo(item.getLineNo());
                            reverseItem.setOriginlineId(item.getLineId());
                            reverseItem.setStartStopName(item.getEndStopName());
                            reverseItem.setEndStopName(item.getStartStopName());
                            reverseItem.setLineName(item.getLineName());
                            reverseItem.setDirection(direction);
                            retList.add(reverseItem);
                        }
                    }

                    if(model.getStoplist() != null)
                    {
                        // Stops are appended after all lines, so lines always appear first in the
                        // list.
                        retList.addAll(model.getStoplist());
                    }
                    flushListView(retList);
                }
            }
        });

        // An anonymous HashMap subclass whose instance initializer puts the keyword under lsName.
        Map params = new HashMap(){
            {
                put("lsName",mKey);
            }
        };

        nwSearchResult.startRequestWithParams(params);
    }

    private void flushListView(List<Object> list) {

        // Replaces the adapter's list rather than merging into it, so each load shows only its own
        // results.
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }
}
