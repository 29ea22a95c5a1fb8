/*
 * Shows the user's saved bus lines in a fragment, reading them from one of two local stores chosen
 * by Singleton's isbGov flag. onCreateView builds the list, its tap and long-press handlers and an
 * empty-state panel. onResume calls loadingData each time the fragment returns, which switches
 * between the list and the panel and fills the shared adapter. A tap opens the line screen for the
 * current mode, a long press offers to delete the row from both store and adapter, and the
 * empty-state button opens quick search, whose callbacks start the result, stop or line screens.
 */
package com.rentavex.gzbus.section.collection.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.DrawableCreator;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.section.collection.adapter.CollectionAdapter;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.quicksearch.controller.QuickSearchFragment;
import com.rentavex.gzbus.section.search.controller.SearchResultActivity;
import com.rentavex.gzbus.section.search.controller.StopActivity;

import java.util.List;

public class CollectionActivity extends Fragment {
    public CollectionActivity(){

    }

    /**
     * Set in onCreateView and read by loadingData, so loadingData only works after onCreateView
     * has run.
     */
    private View view;
    /**
     * Shared by the click handlers, loadingData and showDelete; it starts empty and gets its rows
     * from loadingData in onResume.
     */
    private CollectionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_collection, null);
        ListView listView = (ListView)view.findViewById(R.id.card_listview);
        adapter = new CollectionAdapter(getActivity());
        listView.setAdapter(adapter);

        // Captured as a final local so the anonymous listeners below can start activities with it.
        final FragmentActivity context = this.getActivity();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Object obj = adapter.getItem(position);
                // In gov mode the row is cast to DBCollectionGovModel, and its direction, stored
                // as a string, is parsed to an int, so a non-numeric direction throws
                // NumberFormatException.
                if(Singleton.getInstance().isbGov()){
                    DBCollectionGovModel model = (DBCollectionGovModel)obj;
                    Intent intent = new Intent();
                    intent.putExtra("lineid",model.getLine_id());
                    intent.putExtra("direction",Integer.parseInt(model.getDirection()));
                    intent.putExtra("linename",model.getLine_name());
                    intent.setClass(context, LineGovActivity.class);

                    startActivity(intent);
                }
                // Rows of DBCollectionModel open LineActivity; "originid" gets the same line id as
                // "lineid".
                if(obj instanceof DBCollectionModel){
                    DBCollectionModel model = (DBCollectionModel)obj;
                    Intent intent = new Intent();
                    intent.putExtra("lineid",model.getLine_id());
                    intent.putExtra("originid",model.getLine_id());
                    intent.putExtra("linename",model.getLine_name());
                    intent.setClass(context, LineActivity.class);

                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire for it.
                CollectionActivity.this.showDelete(position);
                return true;
            }
        });

        ImageView ivTip = (ImageView)view.findViewById(R.id.tip_tip);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        WindowManager wm = getActivity().getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // The tip image is a square sized to 0.382 of the screen width: a 1080 px wide screen
        // gives (int) 412.56 = 412 px for both sides. It sits below tip_content, 20 dp down,
        // centred horizontally.
        lp.width = (int) (width * 0.382);
        lp.height = lp.width;
        lp.addRule(RelativeLayout.BELOW,R.id.tip_content);
        lp.setMargins(0, CommonHelper.dip2px(20),0,0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivTip.setLayoutParams(lp);


        Button searchButton = (Button)view.findViewById(R.id.tip_collection);
        if(searchButton != null){
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both callbacks are installed again on the shared QuickSearchFragment
                    // instance on every click, replacing whatever an earlier screen set.
                    QuickSearchFragment.getInstance().show(context);
                    QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
                        @Override
                        public void search(String name) {
                            Intent intent = new Intent();
                            intent.putExtra("title",name);
                            intent.setClass(context, SearchResultActivity.class);
                            startActivity(intent);
                        }
                    });
                    QuickSearchFragment.getInstance().setOnQuickSearchGov(new QuickSearchFragment.OnQuickSearchGov() {
                        @Override
                        public void searchGov(DBHistoryGovModel model) {
                            // Type 1 opens the stop screen with key and name, type 0 opens the gov
                            // line screen in direction 0, and any other type does nothing.
                            if(model.getType() == 1){
                                Intent intent = new Intent();
                                intent.putExtra("key",model.getKey());
                                intent.putExtra("name",model.getName());

                                intent.setClass(context, StopActivity.class);
                                startActivity(intent);
                            }else if(model.getType() == 0){
                                Intent intent = new Intent();
                                intent.putExtra("lineid",model.getKey());
                                intent.putExtra("direction",0);
                                intent.putExtra("linename",model.getName());
                                intent.setClass(context, LineGovActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }

        // Gives the button a solid red background with 20 dp rounded corners.
        searchButton.setBackground(new DrawableCreator.Shape().corner(CommonHelper.dip2px(20)).solid(getResources().getColor(R.color.COLOR_Red)).build());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes favourites added or removed on other screens appear when
        // the user comes back.
        this.loadingData();
    }

    /**
     * The store is picked by isbGov; list.size() below relies on the chosen store returning a
     * non-null list.
     */
    protected void loadingData(){
        List list = null;
        if(Singleton.getInstance().isbGov()){
            list = DataBaseGovServer.getCollectionList();
        }else {
            list = DataBaseServer.getCollectionList();
        }

        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.collection_tip);
        ListView listView = (ListView)view.findViewById(R.id.card_listview);
        // A non-empty list hides the panel and refreshes the adapter. When the list is empty, the
        // adapter is left unchanged and only hidden. INVISIBLE keeps the hidden view's layout
        // space.
        if(list.size() > 0){
            rl.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            this.flushListView(list);
        }else {
            rl.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the adapter's rows and then notifies, so the ListView redraws with the new data.
     */
    private void flushListView(List list){
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void showDelete(int position){
        final Object obj = adapter.getItem(position);

        // The confirmation dialog opens for DBCollectionModel and DBCollectionGovModel rows. A long
        // press on any other item type does nothing.
        if(obj instanceof DBCollectionModel || obj instanceof DBCollectionGovModel){
            AlertDialog.Builder build = new AlertDialog.Builder(this.getActivity());
            build.setTitle("温馨提示");
            build.setMessage("确定要删除线路吗?");
            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The two stores delete differently: the gov store takes the whole model, the
                    // other takes only the line id. Either way the same object is then removed
                    // from the adapter.
                    if(Singleton.getInstance().isbGov()){
                        DBCollectionGovModel model = (DBCollectionGovModel)obj;

                        DataBaseGovServer.deleteCollection(model);
                        adapter.removeItem(model);
                    }else {
                        DBCollectionModel model = (DBCollectionModel)obj;

                        DataBaseServer.deleteCollection(model.getLine_id());
                        adapter.removeItem(model);
                    }

                    adapter.notifyDataSetChanged();

                    // When the last row is gone, loadingData re-queries the store, finds it empty
                    // and shows the empty-state panel.
                    if(adapter.getCount() == 0){
                        CollectionActivity.this.loadingData();
                    }
                }
            });
            // A null listener means the cancel button only dismisses the dialog.
            build.setNegativeButton("取消",null);
            build.create().show();
        }
    }
}
