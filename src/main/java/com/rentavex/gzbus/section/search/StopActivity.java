/*
 * Lists the bus lines that pass a stop, using the stop name from the "title" extra as both the
 * toolbar title and the request key. loadingData sends an NWStop request and puts the lines from
 * the reply into a SearchAdapter. Tapping a row opens LineActivity for that line. The pending
 * request is cancelled in onDestroy.
 */
package com.rentavex.gzbus.Section.Search;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Line.LineActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StopActivity extends SuperActivity {

    private SearchAdapter mAdapter;
    private String mKey;
    /**
     * Kept so onDestroy can cancel it. It is assigned in loadingData, which onCreate calls.
     */
    private NWStop mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mKey = getIntent().getStringExtra("title");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mKey);
        ListView listView = (ListView) findViewById(R.id.card_listview);
        mAdapter = new SearchAdapter(this);
        // No key is set on the adapter, so titles appear without key styling.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds only line items, so every row is cast to NWLineListItem.
                NWLineListItem line = (NWLineListItem) mAdapter.getItem(position);
                Intent itent = new Intent();
                itent.putExtra("lineid", line.getLineId());
                // No opposite-direction entries are built on this screen, so originid falls back
                // to the line's own id unless the server supplied one.
                itent.putExtra("originid", line.getOriginlineId() != null ? line.getOriginlineId() : line.getLineId());
                itent.putExtra("linename", line.getLineName());
                itent.setClass(StopActivity.this, LineActivity.class);
                startActivity(itent);
            }
        });

        loadingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the current request so its completion does not update a destroyed activity's
        // list.
        mRequest.cancel();
    }

    @Override
    protected void loadingData() {
        mRequest = new NWStop();
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean success) {
                if (success) {
                    List data = new ArrayList();
                    NWSearchModel.Jsonr.Data resutl = (NWSearchModel.Jsonr.Data) object;
                    // Reads the lines list of the reply, not the linelist that SearchActivity
                    // uses. Stops are not shown here.
                    for (NWLineListItem line : resutl.getLines()) {
                        data.add(line);
                    }
                    // The list is only replaced on success. After a failure it stays empty or
                    // keeps its previous contents.
                    flushListView(data);
                }
            }
        });
        mRequest.startRequestWithParams(new HashMap() {
            {
                put("stopName", mKey);
            }
        });
    }

    private void flushListView(List<Object> list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }
}
