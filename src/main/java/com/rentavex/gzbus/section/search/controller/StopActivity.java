/*
 * Lists the bus lines that serve one stop. The global Singleton flag decides whether NWStopGov,
 * keyed by the "key" extra, or NWStop, keyed by the "name" extra, loads them. The same flag
 * decides at click time whether a row is read as StopLineItemGov and opens LineGovActivity, or
 * read as a line and opens LineActivity. The request is kept so that onDestroy can cancel it.
 */
package com.rentavex.gzbus.section.search.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.search.adapter.SearchAdapter;
import com.rentavex.gzbus.section.search.model.SearchModel;
import com.rentavex.gzbus.section.stop.model.StopModelGov;
import com.rentavex.gzbus.section.search.network.NWStop;
import com.rentavex.gzbus.section.search.network.NWStopGov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StopActivity extends SuperActivity {

    /**
     * Set by loadingData, which onCreate always calls, so it is non-null by onDestroy.
     */
    private NetWorkItemBase mRequest;
    private String mName;
    private SearchAdapter mAdapter;
    /**
     * This is the id used only by the gov request. mName is the toolbar title and the non-gov stop
     * name.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mKey = intent.getStringExtra("key");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mName);

        ListView listView = (ListView) findViewById(R.id.card_listview);
        // setKey is never called here, so the adapter's key stays null and titles are not
        // highlighted.
        mAdapter = new SearchAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This check matches the one in loadingData, so the casts below fit the item types
                // that were loaded as long as the flag has not changed since.
                if (Singleton.getInstance().isbGov()) {
                    StopLineItemGov item = (StopLineItemGov) mAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("lineid", item.getRi());
                    // The direction text is parsed to an int, and text that is not a number
                    // throws.
                    intent.putExtra("direction", Integer.parseInt(item.getD()));
                    intent.putExtra("linename", item.getRn());
                    intent.setClass(StopActivity.this, LineGovActivity.class);
                    startActivity(intent);
                } else {
                    SearchModel.LineListItem line = (SearchModel.LineListItem) mAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("lineid", line.getLineId());
                    // Falls back to the line's own id when no originlineId is present.
                    intent.putExtra("originid", line.getOriginlineId() != null ? line.getOriginlineId() : line.getLineId());
                    intent.putExtra("linename", line.getLineName());
                    intent.setClass(StopActivity.this, LineActivity.class);
                    startActivity(intent);
                }
            }
        });

        loadingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request kept from loadingData after the activity is destroyed.
        mRequest.cancel();
    }

    @Override
    protected void loadingData() {
        if (Singleton.getInstance().isbGov()) {
            mRequest = new NWStopGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object object, boolean bSuc) {
                    // Only one request is made, so no key check is needed. Results are just
                    // dropped once the activity is finishing, and on failure the list stays empty.
                    if (isFinishing()) {
                        return;
                    }
                    if (bSuc) {
                        // The gov model's list is handed to the adapter directly, with no reverse
                        // entries added.
                        flushListView(((StopModelGov) object).getL());
                    }
                }
            });

            mRequest.startRequestWithParams(new HashMap() {
                {
                    put("stationNameId", mKey);
                }
            });
        }
        else {
            mRequest = new NWStop();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object object, boolean bSuc) {
                    if (isFinishing()) {
                        return;
                    }
                    if (bSuc) {
                        List objList = new ArrayList();
                        SearchModel model = (SearchModel) object;
                        // Unlike the search screen, no opposite-direction entries are built here.
                        for (SearchModel.LineListItem itm : model.getLines()) {
                            objList.add(itm);
                        }
                        flushListView(objList);
                    }
                }
            });

            mRequest.startRequestWithParams(new HashMap() {
                {
                    put("stopName", mName);
                }
            });
        }
    }

    /**
     * Replaces the adapter's list and triggers a redraw.
     */
    private void flushListView(List objList) {
        mAdapter.setList(objList);
        mAdapter.notifyDataSetChanged();
    }
}
