/*
 * Shows the result list for a search key, which comes from the "title" intent extra. onCreate sets
 * up the toolbar, the adapter and the click handling, then calls loadingData. loadingData sends an
 * NWSearch request and turns its reply into one mixed list of line and stop items for
 * SearchAdapter. The toolbar search can replace the key later. In that case the title, the adapter
 * key and mKey are all updated before the list is reloaded.
 */
package com.rentavex.gzbus.Section.Search;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Line.LineActivity;
import com.rentavex.gzbus.Section.QuickSearch.QuickSearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends SuperActivity {

    private SearchAdapter mAdapter;
    /**
     * Current search key. It is shared by the toolbar title, the adapter and the request
     * parameters, and it is replaced by each quick search.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mKey = getIntent().getStringExtra("title");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mKey);
        toolbar.inflateMenu(R.menu.menu_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home_menu_search:
                        QuickSearchFragment.getInstance().show(SearchActivity.this);
                        // The listener is set on the shared fragment instance each time the menu
                        // item is tapped, so the latest listener handles the query.
                        QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                            @Override
                            public void search(String query) {
                                toolbar.setTitle(query);
                                mAdapter.setKey(query);
                                mKey = query;
                                // mKey is assigned before loadingData, because the request
                                // parameters read mKey when the map is built.
                                loadingData();
                            }
                        });
                        break;
                }
                return true;
            }
        });

        ListView listView = (ListView) findViewById(R.id.card_listview);
        mAdapter = new SearchAdapter(this);
        mAdapter.setKey(mKey);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                // Line items open LineActivity, and any other item is treated as a stop.
                if (item instanceof NWLineListItem) {
                    Intent itent = new Intent();
                    NWLineListItem line = (NWLineListItem) item;
                    itent.putExtra("lineid", line.getLineId());
                    // Opposite-direction entries built in loadingData carry the source line's id
                    // as originlineId. Lines from the server without one fall back to their own
                    // id.
                    itent.putExtra("originid", line.getOriginlineId() != null ? line.getOriginlineId() : line.getLineId());
                    itent.putExtra("linename", line.getLineName());
                    itent.setClass(SearchActivity.this, LineActivity.class);
                    startActivity(itent);
                } else {
                    Intent itent = new Intent();
                    // The stop name is passed as "title", which StopActivity uses as both its
                    // title and its request key.
                    itent.putExtra("title", ((NWStopListItem) item).getStopName());
                    itent.setClass(SearchActivity.this, StopActivity.class);
                    startActivity(itent);
                }
            }
        });

        loadingData();
    }

    @Override
    protected void loadingData() {
        NWSearch request = new NWSearch();
        request.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean success) {
                if (success) {
                    // The items are ordered as each line followed by its opposite-direction entry,
                    // then all stops at the end. For example, lines A and B give A, A-reverse, B,
                    // B-reverse, followed by the stops.
                    List data = new ArrayList();
                    NWSearchModel.Jsonr.Data resutl = (NWSearchModel.Jsonr.Data) object;
                    for (NWLineListItem line : resutl.getLinelist()) {
                        data.add(line);
                        // build the opposite-direction entry of the same line
                        int reverseDirection = line.getDirection() == 0 ? 1 : 0;
                        String lineId = "0";
                        try {
                            // The last character of the id is replaced by the new direction digit.
                            // For example, "12340" with direction 0 becomes "12341". If this
                            // throws, for instance on an empty id, lineId stays "0".
                            lineId = line.getLineId().substring(0, line.getLineId().length() - 1) + reverseDirection;
                        } catch (Exception e) {
                        }
                        NWLineListItem reverseLine = new NWLineListItem();
                        reverseLine.setLineId(lineId);
                        reverseLine.setLineNo(line.getLineNo());
                        reverseLine.setOriginlineId(line.getLineId());
                        reverseLine.setStartStopName(line.getEndStopName());
                        reverseLine.setEndStopName(line.getStartStopName());
                        reverseLine.setLineName(line.getLineName());
                        reverseLine.setDirection(reverseDirection);
                        data.add(reverseLine);
                    }
                    if (resutl.getStoplist() != null) {
                        data.addAll(resutl.getStoplist());
                    }
                    // The list is only refreshed on success. After a failure, the previous results
                    // stay on screen.
                    flushListView(data);
                }
            }
        });
        // The anonymous HashMap subclass fills the parameters from mKey when it is created, that
        // is, when loadingData runs.
        request.startRequestWithParams(new HashMap() {
            {
                put("lsName", mKey);
            }
        });
    }

    private void flushListView(List<Object> list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }
}
