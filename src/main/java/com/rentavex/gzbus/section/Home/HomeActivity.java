/*
 * Shows the user's saved bus lines, read from the local collection store, and sends taps on to
 * other screens. onCreate wires up the toolbar menu, the list, the tip panel and the ad view, then
 * calls loadingData to fill the list. onResume calls loadingData again, so changes made on other
 * screens show up on return. A tap opens the line screen for that favourite and a long press asks
 * to delete it. The toolbar search item and the tip panel both open the quick search, whose
 * keyword starts the search screen. loadingData, flushListView and showDelete all reach the rows
 * through the one HomeAdapter held in mAdapter.
 */
package com.rentavex.gzbus.Section.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.Section.Card.CardActivity;
import com.rentavex.gzbus.Section.Line.LineActivity;
import com.rentavex.gzbus.Section.QuickSearch.QuickSearchFragment;
import com.rentavex.gzbus.Section.Search.SearchActivity;

import java.util.List;

public class HomeActivity extends SuperActivity {
    private HomeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //屏幕大小
        DisplayMetrics metrics = new DisplayMetrics();
        // The width and height are only logged; nothing else in this class uses them.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels; // 屏幕宽度（像素）
        int screenHeight = metrics.heightPixels; // 屏幕高度（像素）
        LogHelper.log("手机屏幕分辨率为：" + screenWidth + "x" + screenHeight);

        //顶部导航栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("我的线路");
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // The quick-search fragment comes from getInstance, so its callback is
                    // replaced each time this item is used; the keyword reaches SearchActivity
                    // under the "title" extra.
                    case R.id.home_menu_search:
                        //搜索
                        QuickSearchFragment.getInstance().show(HomeActivity.this);
                        QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                            @Override
                            public void search(String keyword) {
                                Intent itent = new Intent();
                                itent.putExtra("title", keyword);
                                itent.setClass(HomeActivity.this, SearchActivity.class);
                                startActivity(itent);
                            }
                        });
                        break;
                    case R.id.home_menu_card:
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, CardActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }

                // Returning true marks every menu click as handled, including ids the switch
                // ignores.
                return true;
            }
        });

        //list
        ListView mList = (ListView) findViewById(R.id.card_listview);
        mAdapter = new HomeAdapter(this);
        mList.setAdapter(mAdapter);

        //单击
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list most recently handed to the adapter by
                // flushListView.
                DBCollectionModel model = mAdapter.getItem(position);

                Intent intent = new Intent();
                // LineActivity reads "lineid", "originid" and "linename".
                intent.putExtra("lineid", model.getLine_id());
                // Both extras carry the same line id, so LineActivity starts with its current and
                // origin ids equal, and its fallback request can run only after a loaded response
                // has changed the current id.
                intent.putExtra("originid", model.getLine_id());
                intent.putExtra("linename", model.getLine_name());
                intent.setClass(HomeActivity.this, LineActivity.class);
                startActivity(intent);
            }
        });

        //长按
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelete(position);

                // Returning true consumes the long press, so the item click listener does not also
                // open the line screen.
                return true;
            }
        });

        //广告
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad is requested, but the view is set to GONE straight away, so it takes no space in
        // the layout.
        mAdView.setVisibility(View.GONE);

        //顶部提示
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.home_tip);
        if (rl != null) {
            // Tapping the tip panel opens the same quick search as the toolbar search item, with
            // the same keyword handling.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //搜索
                    QuickSearchFragment.getInstance().show(HomeActivity.this);
                    QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                        @Override
                        public void search(String keyword) {
                            Intent itent = new Intent();
                            itent.putExtra("title", keyword);
                            itent.setClass(HomeActivity.this, SearchActivity.class);
                            startActivity(itent);
                        }
                    });
                }
            });
        }

        //数据
        loadingData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so a first start reads the collection twice;
        // later calls pick up favourites added or removed on the line screen.
        loadingData();
    }

    @Override
    protected void loadingData() {
        //读取收藏列表
        final List<DBCollectionModel> list = DataBaseServer.getCollectionList();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.home_tip);
        ListView listView = (ListView) findViewById(R.id.card_listview);

        // With no favourites the tip panel is shown instead of the list; the adapter is not
        // cleared, so it keeps its last list while the list is hidden.
        if (list.size() > 0) {
            rl.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            flushListView(list);
        } else {
            rl.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setList swaps the adapter's list reference, and notifyDataSetChanged makes the ListView
     * rebind its rows from it.
     */
    private void flushListView(List<DBCollectionModel> list){
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The position is captured when the dialog opens and read from the adapter only on confirm;
     * the favourite is deleted by its line id, and loadingData then rebuilds the list from the
     * store. The cancel button has no listener, so it only closes the dialog.
     */
    private void showDelete(final int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除线路吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DBCollectionModel model = mAdapter.getItem(itemPosition);
                DataBaseServer.deleteCollection(model.getLine_id());

                loadingData();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
