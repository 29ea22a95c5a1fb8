/*
 * Shows the user's saved lines and lets the user open or delete one. The Singleton's isbGov flag
 * picks the data source, the model type the adapter receives and the line screen a tap opens, so
 * the flag must hold the same value when loading and when handling clicks. onCreateView builds the
 * list, the adapter and the empty-state view. onResume then calls loadingData, which needs mView
 * and mAdapter to be set already. A long press opens a confirm dialog whose positive button
 * deletes the line from storage and from the adapter, and reloads when nothing is left.
 */
package com.rentavex.gzbus.section.collection.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.general.customviews.ListEmptyTipView;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.section.collection.adapter.CollectionAdapter;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;

import java.util.List;

public class CollectionFragment extends Fragment {
    private CollectionAdapter mAdapter;
    private View mView;

    class ItemClickListener implements AdapterView.OnItemClickListener {
        private final FragmentActivity context;

        ItemClickListener(FragmentActivity context) {
            this.context = context;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = CollectionFragment.this.mAdapter.getItem(position);
            // The flag is read again at click time, and the cast below is valid only if it still
            // matches the flag used by the last loadingData.
            if (Singleton.getInstance().isbGov()) {
                DBCollectionGovModel model = (DBCollectionGovModel) object;
                Intent intent = new Intent();
                intent.putExtra("lineid", model.getLine_id());
                // Direction is stored as a string but sent as an int, and Integer.parseInt needs a
                // decimal value such as "1".
                intent.putExtra("direction", Integer.parseInt(model.getDirection()));
                intent.putExtra("linename", model.getLine_name());
                intent.putExtra("source", "收藏列表");
                intent.setClass(this.context, LineGovActivity.class);
                CollectionFragment.this.startActivity(intent);
                return;
            }
            DBCollectionModel lineModel = (DBCollectionModel) object;
            Intent lineIntent = new Intent();
            lineIntent.putExtra("lineid", lineModel.getLine_id());
            // The non-gov path sends the same line id under both lineid and originid.
            lineIntent.putExtra("originid", lineModel.getLine_id());
            lineIntent.putExtra("linename", lineModel.getLine_name());
            lineIntent.putExtra("source", "收藏列表");
            lineIntent.setClass(this.context, LineActivity.class);
            CollectionFragment.this.startActivity(lineIntent);
        }
    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        ItemLongClickListener() {
        }

        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            CollectionFragment.this.showDelete(position);
            // Returning true consumes the long press, so the item click listener does not also
            // open the line.
            return true;
        }
    }

    class SearchClickListener implements View.OnClickListener {
        private final FragmentActivity context;

        SearchClickListener(FragmentActivity context) {
            this.context = context;
        }

        public void onClick(View v) {
            CollectionFragment.this.startActivity(new Intent(this.context, QuickSearchActivity.class));
        }
    }

    class DeleteClickListener implements DialogInterface.OnClickListener {
        /**
         * Holds the item itself, captured when the dialog opened, so the deletion targets that
         * object even if positions have shifted since.
         */
        private final Object item;

        DeleteClickListener(Object item) {
            this.item = item;
        }

        public void onClick(DialogInterface dialog, int which) {
            if (Singleton.getInstance().isbGov()) {
                // The gov store deletes by the whole model, while the other store deletes by line
                // id. Both then drop the same object from the adapter's list, which is the list
                // loadingData fetched.
                DataBaseGovServer.deleteCollection((DBCollectionGovModel) item);
                CollectionFragment.this.mAdapter.removeItem(item);
            } else {
                DBCollectionModel model = (DBCollectionModel) item;
                DataBaseServer.deleteCollection(model.getLine_id());
                CollectionFragment.this.mAdapter.removeItem(model);
            }
            CollectionFragment.this.mAdapter.notifyDataSetChanged();
            // When the last item goes, loadingData queries storage again and, finding it empty,
            // swaps in the empty-state view.
            if (CollectionFragment.this.mAdapter.getCount() == 0) {
                CollectionFragment.this.loadingData();
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_collection, null);
        ListView mListView = (ListView) this.mView.findViewById(R.id.card_listview);
        // The adapter starts with no list and shows zero rows until loadingData supplies one on
        // resume.
        this.mAdapter = new CollectionAdapter(getActivity());
        mListView.setAdapter(this.mAdapter);
        final FragmentActivity context = getActivity();
        mListView.setOnItemClickListener(new ItemClickListener(context));
        mListView.setOnItemLongClickListener(new ItemLongClickListener());
        ListEmptyTipView tipView = (ListEmptyTipView) this.mView.findViewById(R.id.collection_tip);
        tipView.showHintMessage("无收藏的线路", "点击线路页面的'收藏'按钮进行收藏", R.drawable.ic_empty_content);
        // The empty-state button opens quick search so the user can find a line to save.
        tipView.setButton("去收藏", new SearchClickListener(context));
        return this.mView;
    }

    public void onResume() {
        super.onResume();
        // Reloading on every resume shows lines saved or removed on other screens since the
        // fragment was last visible.
        loadingData();
    }

    protected void loadingData() {
        List list = null;
        if (Singleton.getInstance().isbGov()) {
            list = DataBaseGovServer.getCollectionList();
        } else {
            list = DataBaseServer.getCollectionList();
        }

        ListEmptyTipView mEmptyView = (ListEmptyTipView) this.mView.findViewById(R.id.collection_tip);
        ListView mListView = (ListView) this.mView.findViewById(R.id.card_listview);
        // Both servers must return a non-null list. An empty result only swaps visibility and
        // leaves the adapter's previous list in place. INVISIBLE keeps each view's space in the
        // layout.
        if (list.size() > 0) {
            mEmptyView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
            flushListView(list);
            return;
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.INVISIBLE);
    }

    private void flushListView(List list) {
        this.mAdapter.setList(list);
        this.mAdapter.notifyDataSetChanged();
    }

    private void showDelete(int position) {
        // The item is read now, before the dialog shows, so the confirm handler does not depend on
        // a position.
        final Object object = this.mAdapter.getItem(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("确定要删除线路吗?");
        dialog.setPositiveButton("确定", new DeleteClickListener(object));
        // A null listener means the cancel button just dismisses the dialog.
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }
}
