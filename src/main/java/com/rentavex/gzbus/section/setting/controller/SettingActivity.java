/*
 * Fragment that shows the settings screen as a ListView of three SettingModel rows: an alert
 * entry, a switch row and a version row. Each row's behaviour lives in the row itself, as click or
 * state listeners set in initSetting. The list's click handler only forwards to those listeners.
 * The switch row reads and writes the boolean "showcollection" in the private SharedPreferences
 * file "preferences", so other code reading that key sees the user's choice.
 */
package com.rentavex.gzbus.section.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.section.setting.adapter.SettingAdapter;
import com.rentavex.gzbus.section.setting.model.SettingModel;
import com.rentavex.gzbus.section.setting.next.alert.controller.AlertActivity;

import java.util.ArrayList;

public class SettingActivity extends Fragment {

    private SettingAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        ListView listview = (ListView) view.findViewById(R.id.setting_listview);
        // The adapter is kept in a field because the click listener looks rows up through it by
        // position.
        mAdapter = new SettingAdapter(getActivity());
        mAdapter.setList(initSetting());
        listview.setAdapter(mAdapter);
        final Context context = getActivity();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no click listener, such as the switch row, ignore taps here; the
                // switch is driven through its state listener instead.
                SettingModel settingModel = mAdapter.getItem(position);
                if(settingModel.getOnItemClicklistener() != null){
                    settingModel.getOnItemClicklistener().onItemClick(settingModel);
                }
            }
        });
        return view;
    }

    private ArrayList<SettingModel> initSetting(){
        // Captured as final so the anonymous listeners below can open the alert screen and reach
        // SharedPreferences when they run later.
        final Context context = getActivity();
        ArrayList<SettingModel> list = new ArrayList<SettingModel>();

        // Row order in the list is the order shown on screen: alert, switch, then version.
        SettingModel alert = new SettingModel();
        alert.setImage(R.drawable.set_alert);
        alert.setType(SettingModel.CellType.CellTypeNone);
        alert.setTitle("下车提醒");
        alert.setOnItemClicklistener(new SettingModel.onItemClicklistener() {
            @Override
            public void onItemClick(SettingModel model) {
                Intent i = new Intent();
                i.setClass(context, AlertActivity.class);
                // Opens AlertActivity, which lists and deletes saved alerts.
                startActivity(i);
            }
        });
        list.add(alert);

        SettingModel settingModel = new SettingModel();
        settingModel.setTitle("启动后优先显示我的收藏");
        settingModel.setImage(R.drawable.set_home);
        settingModel.setType(SettingModel.CellType.CellTypeSwitch);
        settingModel.setOnSettingStateListener(new SettingModel.onSettingStateListener() {
            @Override
            public boolean onSettingState(SettingModel model) {
                // A missing key reads as false, so the switch starts off until the user turns it
                // on.
                SharedPreferences pref = context.getSharedPreferences("preferences",Context.MODE_PRIVATE);
                return pref.getBoolean("showcollection",false);
            }

            @Override
            public void onSettingChangeClick(SettingModel model,boolean state) {
                SharedPreferences pref = context.getSharedPreferences("preferences",Context.MODE_PRIVATE);
                // Stores the new switch state; apply writes to disk in the background, and later
                // reads of the same preferences already see the value.
                if (state){
                    pref.edit().putBoolean("showcollection",true).apply();
                }else{
                    pref.edit().putBoolean("showcollection",false).apply();
                }
            }
        });
        list.add(settingModel);

        SettingModel version = new SettingModel();
        version.setTitle("版本号");
        // The click listener is empty, so tapping the version row does nothing.
        version.setOnItemClicklistener(new SettingModel.onItemClicklistener() {
            @Override
            public void onItemClick(SettingModel model) {
            }
        });
        version.setImage(R.drawable.set_version);
        // The subtitle shows the version string from CommonHelper.getVersion.
        version.setSubTitle(CommonHelper.getVersion());
        version.setType(SettingModel.CellType.CellTypeSubTitle);
        list.add(version);
        return list;
    }
}
