/*
 * Shows line and stop results for a search key taken from the "title" extra. It reloads whenever
 * the toolbar's quick-search dialog supplies a new key. loadingData sends the key with NWSearch.
 * Each line comes back followed by a built entry for its opposite direction, and the stops are
 * appended after all lines. Tapping a row opens LineActivity for lines or StopActivity for
 * anything else.
 */
package com.rentavex.gzbus.section.search.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.quicksearch.controller.QuickSearchFragment;
import com.rentavex.gzbus.section.search.adapter.SearchAdapter;
import com.rentavex.gzbus.section.search.model.SearchModel;
import com.rentavex.gzbus.section.search.network.NWSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends SuperActivity {

    /**
     * This is the current search key. Completions compare their own key against it to discard
     * stale results.
     */
    private String mKey;
    private SearchAdapter mAdapter;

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
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.home_menu_search) {
                    // The dialog is shown first and its listener registered afterwards, each time
                    // the menu item is tapped.
                    QuickSearchFragment.getInstance().show(SearchResultActivity.this);
                    QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                        @Override
                        public void search(String key) {
                            toolbar.setTitle(key);
                            mAdapter.setKey(key);
                            // mKey has to change before loadingData. The new request then captures
                            // it, and any older request still in flight fails the key check.
                            mKey = key;
                            loadingData();
                        }
                    });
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                if (item instanceof SearchModel.LineListItem) {
                    Intent intent = new Intent();
                    SearchModel.LineListItem line = (SearchModel.LineListItem) item;
                    intent.putExtra("lineid", line.getLineId());
                    // Lines from the server may have no originlineId, so they fall back to their
                    // own id. Built reverse entries carry the id of the line they came from.
                    intent.putExtra("originid", line.getOriginlineId() != null ? line.getOriginlineId() : line.getLineId());
                    intent.putExtra("linename", line.getLineName());
                    intent.setClass(SearchResultActivity.this, LineActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // Any item that is not a line is cast as a stop.
                    SearchModel.StopListItem stop = (SearchModel.StopListItem) item;
                    intent.putExtra("name", stop.getStopName());
                    intent.setClass(SearchResultActivity.this, StopActivity.class);
                    startActivity(intent);
                }
            }
        });

        loadingData();
    }

    @Override
    protected void loadingData() {
        // Captured so that the completion can tell which search it is answering.
        final String key = mKey;
        NWSearch request = new NWSearch();
        request.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean bSuc) {
                // Results that arrive after the activity starts finishing, or for a key that a
                // newer search has replaced, are dropped. On failure the current list is left as
                // it is.
                if (isFinishing() || !TextUtils.equals(key, mKey)) {
                    return;
                }
                if (bSuc) {
                    List objList = new ArrayList();
                    SearchModel model = (SearchModel) object;
                    // Each line is followed at once by its reverse entry, so directions stay
                    // paired in the list.
                    for (SearchModel.LineListItem itm : model.getLinelist()) {
                        objList.add(itm);
                        // non-loop lines also get an entry for the opposite direction
                        if (!itm.getStartStopName().equals(itm.getEndStopName())) {
                            // Direction 0 maps to 1, and any other value maps to 0.
                            int reverseDirection = itm.getDirection() == 0 ? 1 : 0;
                            String lineid = "0";
                            try {
                                // The last character of the line id is swapped for the reverse
                                // direction, so "12340" with direction 0 becomes "12341". An empty
                                // or null id throws here and is caught, which leaves the id as
                                // "0".
                                lineid = itm.getLineId().substring(0, itm.getLineId().length() - 1) + reverseDirection;
                            } catch (Exception e) {

                            }
                            SearchModel.LineListItem reverseLine = new SearchModel.LineListItem();
                            reverseLine.setLineId(lineid);
                            reverseLine.setLineNo(itm.getLineNo());
                            reverseLine.setOriginlineId(itm.getLineId());
                            // Start and end stops are swapped, so the adapter shows the reversed
                            // destination.
                            reverseLine.setStartStopName(itm.getEndStopName());
                            reverseLine.setEndStopName(itm.getStartStopName());
                            reverseLine.setLineName(itm.getLineName());
                            reverseLine.setDirection(reverseDirection);
                            objList.add(reverseLine);
                        }
                    }
                    // The stop list may be missing, and then only lines are shown.
                    if(model.getStoplist()!=null) {
                        objList.addAll(model.getStoplist());
                    }

                    flushListView(objList);
                }

            }
        });

        request.startRequestWithParams(new HashMap() {
            {
                // Built from mKey, which at this point still equals the captured key.
                put("lsName", mKey);
            }
        });
    }

    /**
     * Swaps in the new list and redraws. The adapter keeps this list itself.
     */
    private void flushListView(List<Object> objList) {
        mAdapter.setList(objList);
        mAdapter.notifyDataSetChanged();
    }
}
