/*
 * Shows the stations of one bus line in one direction and keeps them refreshed. A detail request
 * by routeId and direction builds one list row per station. The station to track is the one the
 * user tapped, or else the one nearest the stored origin position. A second request for that
 * station fills in per-station bus markers and the arrival text. Each successful load schedules a
 * silent reload 30 seconds later. The detail, direction-switch and wait-time requests share
 * mRequest, and each cancels the previous one, so only the newest runs. Favourites and drop-off
 * alerts are read and written through DataBaseGovServer, and a local broadcast clears alert marks
 * when an alert is deleted.
 */
package com.rentavex.gzbus.section.line.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.alert.DBAlertGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.general.analytics.AnalyticsServer;
import com.rentavex.gzbus.general.customviews.LoadingView;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.permission.PermissionChecker;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.line.adapter.LineAdapter;
import com.rentavex.gzbus.section.line.modelGov.LineDetailModel;
import com.rentavex.gzbus.section.line.modelGov.LineModelGov;
import com.rentavex.gzbus.section.line.modelGov.LineTimeModel;
import com.rentavex.gzbus.section.line.network.NWLineDetail;
import com.rentavex.gzbus.section.line.network.NWLineTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineGovActivity extends SuperActivity {

    /**
     * Latest detail response, null until the first successful load; the like and direction buttons
     * do nothing while it is null because both read its stations and name.
     */
    private LineDetailModel mLineModel;
    private LineAdapter mAdapter;
    private ListView mList;

    /**
     * Taken from the "lineid" extra; without it the activity finishes before any view or request
     * is set up.
     */
    private String mLineId;
    private String mInfo;
    /**
     * Starts from the intent (default 0) and is overwritten with the direction returned by each
     * detail response, so later refreshes and switches use the direction actually shown.
     */
    private Integer mDirection;
    /**
     * -1 means no station was tapped, so the nearest station is computed; a tap stores the row
     * index and a direction switch resets it to -1.
     */
    private Integer mTargetOrder = -1;;

    private Handler mHandler = new Handler();
    /**
     * Reloads without showing the loading view and without scrolling; it is posted 30000 ms after
     * each successful load and after each failed one.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loadingDataWithLoading(false);
        }
    };

    private TextView mTipTextView;
    private TextView mIndexTextView;
    /**
     * Shared by all three request kinds; every method that starts a request cancels the one held
     * here first.
     */
    private NetWorkItemBase mRequest;
    private DynamicReceiver mDynamicReceiver;
    /**
     * Sent with the one-time "进入线路" analytics event; an absent extra becomes an empty string.
     */
    private String mSource = "";
    /**
     * 是否已上报进入线路统计
     */
    private boolean mIsTracked = false;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Pushes the toolbar below the top system inset and pads the bottom tool bar above the
        // bottom inset.
        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyPadding(findViewById(R.id.line_tool),InsetsUtil.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
        //注册动态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_alertdelete");
        mDynamicReceiver = new DynamicReceiver();
        // Registered before the lineid check, so onDestroy can always unregister it, even when
        // onCreate finishes early; not exported, so broadcasts from other apps do not reach it.
        ContextCompat.registerReceiver(this,mDynamicReceiver, filter,ContextCompat.RECEIVER_NOT_EXPORTED);

        //获取路线信息
        Intent intent = getIntent();
        mLineId = intent.getStringExtra("lineid");
        if (mLineId == null) {
            finish();
            return;
        }
        // Direction 0 is used when the extra is missing.
        mDirection = intent.getIntExtra("direction", 0);
        mSource = intent.getStringExtra("source");
        if (mSource == null) {
            mSource = "";
        }
        //刷新
        ImageButton refreshImageButton = findViewById(R.id.line_refresh);
        refreshImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingData();
            }
        });
        //收藏
        ImageButton collectionImageButton = findViewById(R.id.line_like);
        // The initial like state uses the intent direction; dealDataWithLoading recomputes it from
        // the response direction.
        if(DataBaseGovServer.hasCollection(mLineId,mDirection) != null){
            collectionImageButton.setSelected(true);
        }
        collectionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLineModel != null) {
                    // The database is checked again on each click, so the toggle follows the
                    // stored state rather than the button's selected flag.
                    DBCollectionGovModel model = DataBaseGovServer.hasCollection(mLineId,mDirection);
                    if(model != null){
                        DataBaseGovServer.deleteCollection(model);
                        CommonHelper.showMessage("取消了收藏");
                        collectionImageButton.setSelected(false);
                    } else {
                        LineGovActivity.this.collection();
                        CommonHelper.showMessage("收藏成功");
                        collectionImageButton.setSelected(true);
                    }

                }
            }
        });
        //换向
        ImageButton directionImageButton = findViewById(R.id.line_direction);
        directionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLineModel == null) {
                    return;
                }
                Map<String,Object> params = new HashMap<>();
                params.put("name",mLineModel.getRn()!=null?mLineModel.getRn():"");
                // Records the direction being switched to, e.g. 0 gives 1; a non-numeric line id
                // is logged as 0.
                params.put("direction",mDirection == 0 ?1:0);
                try {
                    params.put("line_id",Integer.parseInt(mLineId));
                }catch (Exception e){
                    params.put("line_id",0);
                }
                AnalyticsServer.trackEventWithName("线路换向",params);
                // The request and its response handling are left to loadOtherLineId; mDirection is
                // only changed once a non-empty response arrives.
                loadOtherLineId();
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_line);
        toolbar.setTitle(intent.getStringExtra("linename"));
        mList = findViewById(R.id.card_listview);
        mAdapter = new LineAdapter(this);
        Context context = this;
        mAdapter.setOnAlertGovClickListener(new LineAdapter.onAlertGovClickListener() {
            @Override
            public void onAlertGovClick(int position, boolean bAlert,LineModelGov model) {
                // A station that already has an alert gets a dialog linking to alert management,
                // and no second alert is inserted.
                if(bAlert == true){
                    //此站点已存在提醒表中
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("下车提醒");
                    builder.setMessage("已存在提醒列表中");
                    builder.setPositiveButton("提醒管理", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setClass(LineGovActivity.this,AlertActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("好的",null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }
                // The alert is added only after notification permission is granted; a refusal
                // leaves the row unchanged.
                PermissionChecker.checkNotificationPermissionAndRequest(LineGovActivity.this, new PermissionChecker.OnRequestResultListener() {
                    @Override
                    public void onRequestResult(boolean success) {
                        if(success){
                            LineGovActivity.this.addNotification(position);
                        }
                    }
                });
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LineModelGov model = (LineModelGov)mAdapter.getItem(position);
                // Stores the tapped row index; the reload then targets this station instead of the
                // nearest one and scrolls to it.
                mTargetOrder = model.getIndex();
                loadingData();
            }
        });
        mTipTextView = findViewById(R.id.line_tip);
        mIndexTextView = findViewById(R.id.line_index);
        loadingData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Uses position as an index into both the station list and the adapter, which holds because
     * dealDataWithLoading builds exactly one row per station in the same order. It stores the line
     * name, the first and last station names as the two ends, the direction as a string, and the
     * tapped station's parsed coordinates, name and id.
     */
    private void addNotification(int position) {
        LineDetailModel.LineDetailRbListItem item = mLineModel.getRs().get(position);
        // Double.parseDouble throws on a missing or non-numeric lat/lon string.
        DataBaseGovServer.insertAlert(mLineId, mLineModel.getRn() , mLineModel.getRs().get(0).getRsn(), mLineModel.getRs().get(mLineModel.getRs().size()-1).getRsn() , String.valueOf(mDirection),Double.parseDouble(item.getLat()),Double.parseDouble(item.getLon()),item.getRsn(),item.getRsi());
        LineModelGov model = (LineModelGov) mAdapter.getItem(position);
        if (model != null){
            model.setbAlert(true);
            mAdapter.notifyDataSetChanged();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下车提醒");
        builder.setMessage("添加成功");
        builder.setPositiveButton("提醒管理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setClass(LineGovActivity.this,AlertActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("我知道了",null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void collection() {
        DBCollectionGovModel model = new DBCollectionGovModel();
        // A new favourite goes after all existing ones, e.g. a maximum sort id of 4 gives "5".
        int maxSortId = (DataBaseGovServer.getMaxSortId()).intValue();
        model.setSort_id(String.valueOf(maxSortId + 1));
        model.setLine_id(mLineId);
        model.setLine_name(mLineModel.getRn());
        model.setStart_station(mLineModel.getRs().get(0).getRsn());
        // The last station in the list is taken as the end station, matching the "开往" subtitle.
        model.setEnd_station(mLineModel.getRs().get(mLineModel.getRs().size()-1).getRsn());
        model.setFirst_time(mLineModel.getFt());
        model.setLast_time(mLineModel.getLt());
        model.setDirection(String.valueOf(mDirection));
        DataBaseGovServer.insertCollection(model);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler last means a request completion that arrives after destruction sees
        // mHandler as null and schedules no further reload.
        cancelRequest();
        unregisterReceiver(mDynamicReceiver);
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
    }

    @Override
    protected void loadingData() {
        super.loadingData();
        LoadingView loadingView = findViewById(R.id.loading_view);
        loadingView.setStatue(0);
        loadingDataWithLoading(true);
    }

    /**
     * withLoading is true for user-triggered loads and false for the 30-second timer. The same
     * flag is passed on as movePosition, so a timed refresh neither shows the loading view nor
     * scrolls the list.
     */
    protected void loadingDataWithLoading(final boolean withLoading) {
        cancelRequest();
        mRequest = new NWLineDetail();
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object data, boolean success) {
                // Responses that arrive while the activity is finishing are dropped, so no views
                // are touched.
                if (!isFinishing()) {
                    if (withLoading){
                        LoadingView loadingView = findViewById(R.id.loading_view);
                        loadingView.setStatue(4);
                    }
                    if (success && data != null) {
                        LogHelper.log("请求结束");
                        mLineModel = (LineDetailModel)data;
                        dealDataWithLoading(withLoading);
                        RelativeLayout tipView =  findViewById(R.id.line_topview);
                        tipView.setBackgroundColor(Color.WHITE);
                    } else {
                        LogHelper.log("请求失败");
                        // A failed load keeps the 30-second refresh going.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 30000);
                        }
                    }
                }
            }
        });
        // Both values are sent as strings, e.g. direction 1 becomes "1".
        Map<String,String> params = new HashMap<String, String>() {
            {
                put("routeId",mLineId);
                put("direction",String.valueOf(mDirection));
            }
        };
        ((NWLineDetail)mRequest).startRequestWithParams(params,true);
    }

    /**
     * Requests arrival data for the target station. On success each row i takes its onBus value
     * from bus entry i, and each row after the first also takes bOnBus from entry i-1. For
     * example, row 3 reads bus[3].bl and bus[2].bbl. The bus list must therefore have at least as
     * many entries as there are stations, or List.get throws.
     */
    private void getWaitTime(final String stationId) {
        cancelRequest();
        mRequest = new NWLineTime();
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object data, boolean success) {
                if (success) {
                    LineTimeModel timeModel = (LineTimeModel)data;
                    for (int i = 0; i < mLineModel.getRs().size(); i++) {
                        LineModelGov model = (LineModelGov)mAdapter.getItem(i);
                        model.setOnBus(timeModel.getBus().get(i).getBl());
                        if(i!=0){
                            model.setbOnBus(timeModel.getBus().get(i-1).getBbl());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    setUpInfo(timeModel);
                } else {
                    // A failed wait-time request changes only the arrival text; the station rows
                    // keep their previous markers.
                    mIndexTextView.setText("该线路暂无实时信息");
                }
            }
        });
        Map<String,Object> params = new HashMap<String, Object>() {
            {
                put("direction",mDirection);
                put("routeId",mLineId);
                put("routeStationId",stationId);
            }
        };
        mRequest.startRequestWithParams(params);
    }

    /**
     * Only the first entry of the time list is read. A count of -1 means no bus has departed yet.
     * A count of 0, or a time of 0 or less, means a bus is arriving. Otherwise the text gives the
     * number of stops and the minutes, e.g. count 3 and time 7 give "下一班车距您3站 大概7分钟后到达".
     */
    private void setUpInfo(LineTimeModel model) {
        mTipTextView.setText("");
        mTipTextView.setVisibility(View.VISIBLE);
        mIndexTextView.setText("");
        if (model.getTime().size() > 0) {
            LineTimeModel.LineTimeListItem indexItem = model.getTime().get(0);
            if (indexItem.getCount() == -1) {
                mIndexTextView.setText("你的前方尚未发车，请留意运营时间");
                return;
            }
            if (indexItem.getCount() == 0 || indexItem.getTime() <= 0) {
                mIndexTextView.setText("车辆进站，请注意");
                return;
            }
            // The count is passed as the substring to style in COLOR_Red at size 20; the rest uses
            // COLOR_T_Main at size 14.
            SpannableStringBuilder indexString = InputHelper.spannableString(
                    "下一班车距您" + indexItem.getCount() + "站",
                    R.color.COLOR_T_Main, 14,
                    String.valueOf(indexItem.getCount()),R.color.COLOR_Red, 20);
            mIndexTextView.setText(indexString);
            if (indexItem.getCount() != 0 && indexItem.getTime() > 0) {
                indexString = InputHelper.spannableString("大概"+indexItem.getTime()+"分钟后到达",
                        R.color.COLOR_T_Main, 14,
                        String.valueOf(indexItem.getTime()),R.color.COLOR_Red, 20);
            } else {
                indexString = InputHelper.spannableString("，大概30秒后到达",
                        R.color.COLOR_T_Main, 14,
                        "30",R.color.COLOR_Red, 20);
            }
            // The minutes part is appended after a space, so it follows the stop count on the same
            // text view.
            mIndexTextView.append(" ");
            mIndexTextView.append(indexString);
        } else {
            // An empty time list is treated the same as a count of -1.
            mIndexTextView.setText("你的前方尚未发车，请留意运营时间");
        }
    }

    private void dealDataWithLoading(boolean movePosition) {
        // Rescheduling on every success keeps the silent refresh running every 30 seconds while
        // the activity exists.
        if (mHandler != null){
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 30000);
        }
        // The entry event is sent only once per activity instance, however many refreshes or
        // direction switches follow.
        if (!mIsTracked){
            mIsTracked = true;
            Map<String,Object> params = new HashMap<>();
            params.put("source",mSource);
            params.put("name",mLineModel.getRn()!=null?mLineModel.getRn():"");
            params.put("direction",mLineModel.getDirection());
            try {
                params.put("line_id",Integer.parseInt(mLineId));
            }catch (Exception e){
                params.put("line_id",0);
            }
            AnalyticsServer.trackEventWithName("进入线路",params);
        }
        ImageButton collectionImageButton = findViewById(R.id.line_like);
        // Uses the response direction, so after a switch the like button reflects the favourite
        // state of the new direction.
        if(DataBaseGovServer.hasCollection(mLineId,mLineModel.getDirection()) != null){
            collectionImageButton.setSelected(true);
        }else {
            collectionImageButton.setSelected(false);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitleTextAppearance(this,R.style.Theme_ToolBar_Base_SubTitle);
        toolbar.setSubtitle("首班车:"+mLineModel.getFt()+" | 末班车:"+mLineModel.getLt()+"  开往:" + mLineModel.getRs().get(mLineModel.getRs().size()-1).getRsn());
        // Later requests read this value, and a switch asks for |mDirection-1|.
        mDirection = mLineModel.getDirection();

        List<LineModelGov> lineModelGovs = new ArrayList<>();
        for (int i = 0; i < mLineModel.getRs().size(); i++) {
            LineDetailModel.LineDetailRbListItem rbListItem = mLineModel.getRs().get(i);
            LineModelGov model = new LineModelGov();
            model.setIndex(i);
            model.setMap(rbListItem);
            model.setStationId(rbListItem.getRsi());
            // A row is marked as alerted when any stored alert_id equals its station id; the alert
            // list is re-read from the database for every station.
            List<DBAlertGovModel> alertList = DataBaseGovServer.getAlertList();
            for (DBAlertGovModel alertModel:alertList) {
                if (alertModel.getAlert_id().equals(rbListItem.getRsi())){
                    model.setbAlert(true);
                }
            }
            lineModelGovs.add(model);
        }
        mAdapter.setList(lineModelGovs);
        mAdapter.notifyDataSetChanged();
        // With no tapped station, picks the station nearest the origin stored in Singleton.
        // Because the test uses strict <, ties keep the earlier station, e.g. distances 500, 120,
        // 120 give position 1.
        Float distance = Float.MAX_VALUE;
        Integer position = -1;
        if (mTargetOrder != -1){
            position = mTargetOrder;
        } else {
            //计算位置
            for (int i = 0; i < mLineModel.getRs().size(); i++) {
                LineDetailModel.LineDetailRbListItem rbListItem = mLineModel.getRs().get(i);
                Location first = new Location("first");
                first.setLatitude(Singleton.getInstance().getOriginLat());
                first.setLongitude(Singleton.getInstance().getOriginLng());
                Location second = new Location("second");
                double lat = Double.parseDouble(rbListItem.getLat());
                double lng = Double.parseDouble(rbListItem.getLon());
                second.setLatitude(lat);
                second.setLongitude(lng);
                float d = first.distanceTo(second);
                if (d < distance){
                    distance = d;
                    position = i;
                }
            }
        }

        // Position stays -1 when the station list is empty, and then neither the wait-time request
        // nor scrolling happens.
        if (position != -1) {
            LineModelGov model = (LineModelGov) mAdapter.getItem(position);
            // The target row is marked and its wait time is fetched. When moving, the list scrolls
            // so the row sits 150 dp below the top.
            model.setTarget(true);
            getWaitTime(model.getStationId());
            if (movePosition){
                mList.smoothScrollToPositionFromTop(position, CommonHelper.dip2px(150));
            }
        }
    }

    /**
     * Loads the opposite direction, |mDirection-1|, so 0 gives 1 and 1 gives 0. It clears the
     * tapped target so the nearest station is recomputed. An empty or null station list shows that
     * the line is one-way and keeps the current data. A failure only hides the loading view.
     */
    private void loadOtherLineId() {
        cancelRequest();
        mTargetOrder = -1;
        LoadingView loadingView = findViewById(R.id.loading_view);
        loadingView.setStatue(0);
        mRequest = new NWLineDetail();
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object data, boolean success) {
                if (!isFinishing()) {
                    loadingView.setStatue(4);
                    if (success) {
                        LineDetailModel model = (LineDetailModel)data;
                        if (model.getRs() != null
                                && model.getRs().size() != 0) {
                            mLineModel = model;
                            dealDataWithLoading(true);
                        } else {
                            CommonHelper.showMessage("单向线路，无法换向");
                        }
                    }
                }
            }
        });
        Map<String,String> params = new HashMap<String, String>() {
            {
                put("routeId",mLineId);
                put("direction",String.valueOf(Math.abs(mDirection-1)));
            }
        };
        ((NWLineDetail)mRequest).startRequestWithParams(params,false);
    }

    private void cancelRequest(){
         // The cancelled request is not cleared, so calling this again just cancels it again.
         if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Handles "notification_alertdelete": every row whose station id equals the broadcast's
     * alert_id extra loses its alert mark, and the list is redrawn.
     */
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                LineModelGov model = (LineModelGov) mAdapter.getItem(i);
                if (intent.getStringExtra("alert_id").equals(model.getStationId())){
                    model.setbAlert(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
