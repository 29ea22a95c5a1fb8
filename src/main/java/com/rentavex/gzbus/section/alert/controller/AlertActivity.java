/*
 * Lists the saved alight reminders and lets the user delete one with a long press. onCreate builds
 * the toolbar, list, adapter and empty-state view, then calls loadingData. loadingData picks the
 * data source from the Singleton flag and hands the list to the adapter. A delete is confirmed in
 * a dialog, removed from the database that the same flag selects, and then dropped from the
 * adapter's list, so the screen updates without reloading. The flag decides both the list that is
 * loaded and the cast used on delete, so it must not change between the two.
 */
package com.rentavex.gzbus.section.alert.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.alert.DBAlertGovModel;
import com.rentavex.gzbus.dataBase.alert.DBAlertModel;
import com.rentavex.gzbus.general.customviews.ListEmptyTipView;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.section.alert.adapter.AlertAdapter;

import java.util.List;

public class AlertActivity extends SuperActivity {

    AlertAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_alert);
        toolbar.setTitle("下车提醒");

        ListView listView = (ListView) findViewById(R.id.alert_listview);
        mAdapter = new AlertAdapter(this);
        listView.setAdapter(mAdapter);
        // Returning true consumes the long press, so no ordinary item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelete(position);

                return true;
            }
        });

        ListEmptyTipView emptyView = (ListEmptyTipView) findViewById(R.id.empty_view);
        emptyView.showHintMessage("你还没设置提醒", "点详情页面的闹钟可设置提醒", R.drawable.ic_empty_content);
        // The list shows this view whenever the adapter count is zero, for example when nothing is
        // saved or after the last row is deleted.
        listView.setEmptyView(emptyView);

        loadingData();
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyMargin(findViewById(R.id.alert_listview), InsetsUtil.BOTTOM);
    }


    /**
     * The flag picks the database and therefore the model type the adapter receives.
     */
    @Override
    protected void loadingData() {
        List list;
        if (Singleton.getInstance().isbGov())
            list = DataBaseGovServer.getAlertList();
        else
            list = DataBaseServer.getAlertList();

        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showDelete(final int position) {
        // The item is captured now, so the dialog acts on the row that was pressed even if
        // positions change before the user confirms.
        final Object item = mAdapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除提醒吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The cast matches the type that loadingData loaded under the same flag.
                if (Singleton.getInstance().isbGov())
                    DataBaseGovServer.deleteAlert(((DBAlertGovModel) item).getAlert_id());
                else
                    DataBaseServer.deleteAlert(((DBAlertModel) item).getAlert_id());
                // Deleting only the record would leave the row visible. Removing it from the
                // adapter's list and notifying refreshes the screen without a new query.
                mAdapter.removeItem(item);
                mAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
