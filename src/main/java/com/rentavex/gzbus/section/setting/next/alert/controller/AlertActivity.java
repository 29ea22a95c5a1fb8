/*
 * Screen that lists saved alerts and lets the user delete them with a long press. The Singleton
 * isbGov flag chooses whether the alerts come from DataBaseGovServer or from DataBaseServer, both
 * when loading and when deleting. After a confirmed delete, the record is removed from the
 * database and from the adapter's list, and the ListView is refreshed without reloading. When the
 * list is empty, ListEmptyTipView is shown instead.
 */
package com.rentavex.gzbus.section.setting.next.alert.controller;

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
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.section.setting.next.alert.adapter.AlertAdapter;

import java.util.List;

public class AlertActivity extends SuperActivity {
    AlertAdapter mAdapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_alert);
        toolbar.setTitle("下车提醒");

        ListView alertListView = (ListView) findViewById(R.id.alert_listview);
        mAdapter = new AlertAdapter(this);
        alertListView.setAdapter(mAdapter);
        alertListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelete(position);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        ListEmptyTipView emptyView = (ListEmptyTipView) findViewById(R.id.empty_view);
        emptyView.showHintMessage("你还没设置提醒","点详情页面的闹钟可设置提醒",R.drawable.no_alert);
        // The empty view is attached before loading, so a database with no alerts shows the hint
        // straight away.
        alertListView.setEmptyView(emptyView);

        loadingData();
    }

    protected void loadingData(){
        List list = null;
        if (Singleton.getInstance().isbGov()) {
            list = DataBaseGovServer.getAlertList();
        } else {
            list = DataBaseServer.getAlertList();
        }
        // setList replaces the adapter's data, and notifyDataSetChanged makes the ListView redraw
        // with it.
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    private void showDelete(int position){
        // The item is read when the long press happens, so the dialog deletes the record that was
        // pressed, even though the click runs later.
        final Object item = mAdapter.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("温馨提示");
        alert.setMessage("确定要删除提醒吗?");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //确定删除
                if (Singleton.getInstance().isbGov()) {
                    // The cast matches the record type only if the isbGov flag is the same as when
                    // loadingData ran.
                    DataBaseGovServer.deleteAlert(((DBAlertGovModel) item).getAlert_id());
                } else {
                    DataBaseServer.deleteAlert(((DBAlertModel) item).getAlert_id());
                }

                // The item is removed from the adapter's list as well, so the row disappears
                // without another database query.
                mAdapter.removeItem(item);
                mAdapter.notifyDataSetChanged();
            }
        });
        // A null listener means "取消" just closes the dialog and leaves the alert in place.
        alert.setNegativeButton("取消",null);
        alert.create().show();
    }
}
