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
                        QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                            @Override
                            public void search(String query) {
                                toolbar.setTitle(query);
                                mAdapter.setKey(query);
                                mKey = query;
                                loadingData();
                            }
                        });
                        break;
                }
                return true;
            }
        });

        ListView mList = (ListView) findViewById(R.id.card_listview);
        mAdapter = new SearchAdapter(this);
        mAdapter.setKey(mKey);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mAdapter.getItem(position);
                if (item instanceof NWLineListItem) {
                    Intent itent = new Intent();
                    NWLineListItem tmp = (NWLineListItem) item;
                    itent.putExtra("lineid", tmp.getLineId());
                    itent.putExtra("originid", tmp.getOriginlineId() != null ? tmp.getOriginlineId() : tmp.getLineId());
                    itent.putExtra("linename", tmp.getLineName());
                    itent.setClass(SearchActivity.this, LineActivity.class);
                    startActivity(itent);
                } else {
                    Intent itent = new Intent();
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
                    List data = new ArrayList();
                    NWSearchModel.Jsonr.Data resutl = (NWSearchModel.Jsonr.Data) object;
                    for (NWLineListItem obj : resutl.getLinelist()) {
                        data.add(obj);
                        // build the opposite-direction entry of the same line
                        int i = obj.getDirection() == 0 ? 1 : 0;
                        String lineId = "0";
                        try {
                            lineId = obj.getLineId().substring(0, obj.getLineId().length() - 1) + i;
                        } catch (Exception e) {
                        }
                        NWLineListItem tmp = new NWLineListItem();
                        tmp.setLineId(lineId);
                        tmp.setLineNo(obj.getLineNo());
                        tmp.setOriginlineId(obj.getLineId());
                        tmp.setStartStopName(obj.getEndStopName());
                        tmp.setEndStopName(obj.getStartStopName());
                        tmp.setLineName(obj.getLineName());
                        tmp.setDirection(i);
                        data.add(tmp);
                    }
                    if (resutl.getStoplist() != null) {
                        data.addAll(resutl.getStoplist());
                    }
                    flushListView(data);
                }
            }
        });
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
