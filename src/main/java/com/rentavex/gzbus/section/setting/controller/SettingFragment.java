/*
 * Shows the settings screen. It inflates the layout, moves the title below the top system inset,
 * and fills a ListView through SettingAdapter with a fixed list built by initSetting. Row taps go
 * to the tapped model's item click listener, so each row's behaviour is defined on its model
 * rather than in the list. The switch row reads and writes a boolean in private shared
 * preferences.
 */
package com.rentavex.gzbus.section.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.setting.adapter.SettingAdapter;
import com.rentavex.gzbus.section.setting.model.SettingModel;

import java.util.ArrayList;

public class SettingFragment extends Fragment {

    private SettingAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        ListView listView = (ListView) view.findViewById(R.id.setting_listview);

        InsetsUtil.applyMargin(view.findViewById(R.id.setting_title), InsetsUtil.TOP);

        mAdapter = new SettingAdapter(getActivity());
        mAdapter.setList(initSetting());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Section rows and the switch row have no item listener, so tapping them
                        // does nothing here. The switch reacts only through its own change
                        // listener in the adapter.
                        SettingModel model = mAdapter.getItem(position);
                        if (model != null) {
                            if (model.getOnItemClicklistener() != null) {
                                model.getOnItemClicklistener().onItemClick(model);
                            }
                        }


                    }
                }
        );

        return view;
    }

    /**
     * Builds the rows in display order: a section header, a row that opens AlertActivity, a switch
     * row, a second section header, and a version row showing CommonHelper.getVersion as its
     * subtitle. One variable is reassigned for each new row, so each model must be fully
     * configured before it is added.
     */
    private ArrayList<SettingModel> initSetting() {
        // The activity is captured once here and later used by the listeners to start
        // AlertActivity and open preferences, so initSetting must run while the fragment is
        // attached.
        final Context context = getActivity();
        ArrayList<SettingModel> settingList = new ArrayList<SettingModel>();
        SettingModel model = new SettingModel();
        model.setTitle("功能");
        model.setType(SettingModel.CellType.CellTypeSection);
        settingList.add(model);

        model = new SettingModel();
        model.setTitle("下车提醒");
        model.setImage(R.drawable.ic_set_alert);
        model.setIconBackgroundColor(Color.parseColor("#E3F2FD"));
        model.setType(SettingModel.CellType.CellTypeNone);
        model.setOnItemClicklistener(
                new SettingModel.onItemClicklistener() {
                    @Override
                    public void onItemClick(SettingModel model) {
                        Intent intent = new Intent();
                        intent.setClass(context, AlertActivity.class);
                        startActivity(intent);
                    }
                }
        );
        settingList.add(model);


        model = new SettingModel();
        model.setTitle("启动后优先显示我的收藏");
        model.setImage(R.drawable.ic_set_home);
        model.setIconBackgroundColor(Color.parseColor("#FFF3E0"));
        model.setType(SettingModel.CellType.CellTypeSwitch);
        model.setOnSettingStateListener(
                new SettingModel.onSettingStateListener() {
                    @Override
                    public boolean onSettingState(SettingModel model) {
                        // Reads the stored flag every time the switch row is bound, and returns
                        // false when nothing has been saved yet.
                        SharedPreferences sharedPrefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                        return sharedPrefs.getBoolean("showcollection",false);
                    }

                    @Override
                    public void onSettingChangeClick(SettingModel model, boolean isChecked) {
                        SharedPreferences sharedPrefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPrefs.edit();
                        // apply updates the in-memory preferences at once and writes to disk
                        // asynchronously, so toggling does not block on storage.
                        edit.putBoolean("showcollection", isChecked).apply();
                    }
                }
        );
        settingList.add(model);

        model = new SettingModel();
        model.setTitle("关于");
        model.setType(SettingModel.CellType.CellTypeSection);
        settingList.add(model);

        model = new SettingModel();
        model.setTitle("版本号");
        model.setSubTitle(CommonHelper.getVersion());
        model.setImage(R.drawable.ic_set_version);
        model.setIconBackgroundColor(Color.parseColor("#F3E5F5"));
        model.setType(SettingModel.CellType.CellTypeSubTitle);
        // The version row's listener is empty, so a tap reaches it but has no effect.
        model.setOnItemClicklistener(
                new SettingModel.onItemClicklistener() {
                    @Override
                    public void onItemClick(SettingModel model) {
                    }
                }
        );
        settingList.add(model);

        return settingList;

    }
}
