/*
 * Shows one bus line's stations with live vehicle positions and an arrival estimate, and reloads
 * it silently every 30 seconds. onCreate reads the line id from the intent, wires the buttons and
 * the list, and starts the first load. Each load goes through loadingDataWithLoading. Its NWLine
 * completion stores the LineModel in mLineModel and calls dealDataWithLoading, which rebuilds the
 * rows, the favourite state, the subtitle and the bottom text. Direction switches and the
 * origin-line fallback reuse the same mRequest object with a new completion. Stop alerts use a
 * station map fetched once and cached in stationList, and a receiver for
 * "notification_alertdelete" clears alert marks on the rows.
 */
package com.rentavex.gzbus.section.line.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.alert.DBAlertModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.general.analytics.AnalyticsServer;
import com.rentavex.gzbus.general.customviews.LoadingView;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.permission.PermissionChecker;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.alert.controller.AlertActivity;
import com.rentavex.gzbus.section.line.adapter.LineAdapter;
import com.rentavex.gzbus.section.line.model.LineBusCartListItem;
import com.rentavex.gzbus.section.line.model.LineBusItem;
import com.rentavex.gzbus.section.line.model.LineMapItem;
import com.rentavex.gzbus.section.line.model.LineModel;
import com.rentavex.gzbus.section.line.model.LineOtherLineItem;
import com.rentavex.gzbus.section.line.model.LocalLineModel;
import com.rentavex.gzbus.section.line.model.StationMapModel;
import com.rentavex.gzbus.section.line.network.NWLine;
import com.rentavex.gzbus.section.line.network.NWStationMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineActivity extends SuperActivity {

    private ListView mList;
    private LineAdapter mAdapter;
    private TextView mTipTextView;
    private TextView mIndexTextView;

    /**
     * 1-based order of the station the user picked as target, sent with each line request as a
     * string. 0 means no target, and loadOtherLineId sets it back to 0 before loading another
     * line.
     */
    private Integer mTargetOrder = 0;
    /**
     * Starts from the "lineid" extra and is replaced by the id in each loaded LineModel, so
     * favourites and alert keys follow the direction actually shown.
     */
    private String mLineId;
    /**
     * From the "originid" extra. When a load of a different mLineId fails, loadOriginLineId
     * requests this line to reach its opposite direction.
     */
    private String mOriginLineId;
    private String mInfo;

    /**
     * Silent periodic refresh. dealDataWithLoading reschedules it after each successful load, a
     * failed load reschedules it too, and onDestroy nulls the handler so no new refresh gets posted.
     */
    private Handler mHandler = new Handler();
    /**
     * Passing false skips both the loading view and the scroll to the target row, so a periodic
     * refresh leaves the list where the user left it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loadingDataWithLoading(false);
        }
    };

    /**
     * Latest successfully loaded line; null until the first load completes, so the favourite and
     * direction buttons return early until then.
     */
    private LineModel mLineModel;
    /**
     * One request object is shared by the normal load, the origin fallback and the direction
     * switch. Each path cancels it and installs its own completion, so the completion set last is
     * the one attached.
     */
    private NWLine mRequest;

    //提醒
    private List<StationMapModel.StationsItem> stationList;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private DynamicReceiver mDynamicReceiver;

    /**
     * Entry source from the "source" extra, sent once with the "进入线路" event; it becomes "" when
     * the extra is absent.
     */
    private String mSource = "";
    private boolean mIsTracked = false;

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Moves the toolbar clear of the top inset and pads the bottom tool area by the bottom
        // inset.
        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
        InsetsUtil.applyPadding(findViewById(R.id.line_tool), InsetsUtil.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);

        //注册广播
        IntentFilter dynamic_filter=new IntentFilter();
        dynamic_filter.addAction("notification_alertdelete");
        mDynamicReceiver =new DynamicReceiver();
        // Registration comes before the lineid check, so even an activity that finishes at once
        // has a registered receiver for onDestroy to unregister. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        ContextCompat.registerReceiver(this, mDynamicReceiver, dynamic_filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = this.getIntent();

        mLineId = intent.getStringExtra("lineid");
        // Without a line id nothing can be requested, so the activity closes before any view
        // wiring.
        if (mLineId == null) {
            this.finish();
            return;
        }

        mOriginLineId = intent.getStringExtra("originid");

        mSource = intent.getStringExtra("source");
        if (mSource == null) {
            mSource = "";
        }

        //刷新(单个)
        ImageButton refreshBtn = (ImageButton) this.findViewById(R.id.line_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh shows the loading view and scrolls to the target, like the
                // first load.
                loadingData();
            }
        });

        //收藏 Btn
        final ImageButton likeBtn = (ImageButton) this.findViewById(R.id.line_like);
        // The initial favourite state comes from the intent's line id; dealDataWithLoading checks
        // it again after each load, because mLineId can change.
        DBCollectionModel dbCollectionModel = DataBaseServer.hasCollection(mLineId);
        if (dbCollectionModel != null) {
            likeBtn.setSelected(true);
        }
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // collection() reads line data from mLineModel, so nothing happens before the
                // first load.
                if (mLineModel == null) {
                    return;
                }
                // The toggle decides by the database row for the current mLineId, not by the
                // button's selected state.
                DBCollectionModel dbCollectionModel = DataBaseServer.hasCollection(mLineId);
                if (dbCollectionModel != null) {
                    DataBaseServer.deleteCollection(mLineId);
                    CommonHelper.showMessage("取消了收藏");
                    likeBtn.setSelected(false);
                } else {
                    collection();
                    CommonHelper.showMessage("收藏成功");
                    likeBtn.setSelected(true);
                }
            }
        });

        //换向 Btn
        ImageButton directionBtn = (ImageButton) this.findViewById(R.id.line_direction);
        directionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLineModel == null) {
                    return;
                }
                // Only the first otherlines entry is used as the opposite direction; an empty list
                // marks a one-way line.
                if (mLineModel.getOtherlines().size() == 0) {
                    CommonHelper.showMessage("单向线路，不能换向");
                    return;
                }
                String otherLineId = mLineModel.getOtherlines().get(0).getLineId();

                //统计
                Map<String, Object> params = new HashMap<>();
                // The event reports the direction being switched to: a current direction of 0
                // gives 1, and any other value gives 0. A target line id that doesn't parse as an
                // integer is sent as 0.
                params.put("name",mLineModel.getLine().getName() != null ? mLineModel.getLine().getName() : "");
                //换向自然就是另一个方向了
                params.put("direction",mLineModel.getLine().getDirection() == 0 ? 1 : 0);
                //otherlineid
                try {
                    params.put("line_id", Integer.parseInt(otherLineId));
                }catch (Exception e) {
                    params.put("line_id", 0);
                }

                AnalyticsServer.trackEventWithName("线路换向", params);

                // loadOtherLineId reuses mRequest. It exists here because mLineModel was set by a
                // completed request.
                loadOtherLineId(otherLineId);
            }
        });


        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_line);
        // The title comes from the "linename" extra and no load changes it; loads only set the
        // subtitle.
        toolbar.setTitle(intent.getStringExtra("linename"));

        mList = (ListView) this.findViewById(R.id.card_listview);

        final Context context = this;
        //站点adapter
        mAdapter = new LineAdapter(this);
        // For a station that already has an alert, the tap only offers a link to AlertActivity.
        // Otherwise, once notification permission is granted, the station map is fetched if it
        // isn't cached, and addNotification stores the alert.
        mAdapter.setOnAlertClickListener(new LineAdapter.onAlertClickListener() {
            @Override
            public void onAlertClick(final int position, boolean bAlert) {
                if (bAlert) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("下车提醒");
                    builder.setMessage("已存在提醒列表中");
                    builder.setPositiveButton("提醒管理", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(LineActivity.this, AlertActivity.class);
                            LineActivity.this.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("好的", null);
                    builder.create().show();

                } else {
                    PermissionChecker.checkNotificationPermissionAndRequest(LineActivity.this, new PermissionChecker.OnRequestResultListener(){

                        // 权限检查结束后执行
                        @Override
                        public void onRequestResult(boolean result) {
                            if (result) {
                                // stationList is null before the first alert and after a direction
                                // switch. addNotification indexes it and the adapter with the same
                                // position, so both must list the stations in the same order.
                                if (stationList == null) {
                                    //全线路站点
                                    final LoadingView loadingView = (LoadingView) findViewById(R.id.loading_view);
                                    loadingView.setStatue(0);
                                    NWStationMap request = new NWStationMap();
                                    request.setCompletion(new NetWorkItemBase.OnCompletion() {
                                        @Override
                                        public void completion(Object model, boolean success) {
                                            // The request can finish while the activity is
                                            // closing; the views and the dialog are then left
                                            // alone.
                                            if (isFinishing()) {
                                                LogHelper.log(this + "isfinish");
                                                return;
                                            }
                                            loadingView.setStatue(4);
                                            // On failure the loading view is still hidden, no
                                            // alert is added, and stationList stays null, so the
                                            // next tap fetches again.
                                            if (success) {
                                                stationList = (List<StationMapModel.StationsItem>)model;
                                                addNotification(position);
                                            }
                                        }
                                    });
                                    // An anonymous HashMap subclass with an instance initializer
                                    // builds the one-entry parameter map.
                                    request.startRequestWithParams(new HashMap<String, String>(){{
                                        put("lineId",mLineId);
                                    }});

                                } else {
                                    addNotification(position);
                                }
                            }
                        }
                    });
                }
            }
        });
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row makes its station the target and reloads. The reply's own
                // getTargetOrder then drives the highlight, the scroll and the arrival estimate.
                LocalLineModel model = (LocalLineModel)mAdapter.getItem(position);
                mTargetOrder = model.getMap().getOrder();
                loadingData();
            }
        });

        mTipTextView = (TextView)this.findViewById(R.id.line_tip);
        mIndexTextView = (TextView)this.findViewById(R.id.line_index);

        //进来之初，先刷新一次
        this.loadingData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void addNotification(int currentPosition) {
        // position is the tapped adapter row and indexes stationList directly.
        StationMapModel.StationsItem station = stationList.get(currentPosition);

        String direction = "上行";
        // Direction 1 is stored as "下行" and any other value as "上行".
        if (mLineModel.getLine().getDirection() == 1) {
            direction = "下行";
        }
        DataBaseServer.insertAlert(mLineModel.getLine().getLineId(), mLineModel.getLine().getName(), direction,
                station.getLat(), station.getLng(), station.getSn(), station.getsId());
        // The row is marked at once, so its alert shows without waiting for the next load.
        LocalLineModel model = (LocalLineModel)mAdapter.getItem(currentPosition);
        if (model != null) {
            model.setbAlert(true);
            mAdapter.notifyDataSetChanged();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下车提醒");
        builder.setMessage("添加成功");
        builder.setPositiveButton("提醒管理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(LineActivity.this, AlertActivity.class);
                LineActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton("我知道了", null);
        builder.create().show();
    }

    /**
     * Saves a favourite; the current and next stations stay empty without a target station.
     * Example with 10 stations: targetOrder 3 stores stations[2] as current and stations[3] as
     * next. targetOrder 10 stores stations[9] and an empty next.
     */
    private void collection() {
        DBCollectionModel collectionModel = new DBCollectionModel();
        collectionModel.setLine_id(mLineModel.getLine().getLineId());
        collectionModel.setLine_name(mLineModel.getLine().getName());
        collectionModel.setStart_station(mLineModel.getLine().getStartSn());
        collectionModel.setEnd_station(mLineModel.getLine().getEndSn());
        String currentStationSn = "";
        String nextStationSn = "";

        if (mLineModel.getTargetOrder() > 0) {
            currentStationSn = mLineModel.getStations().get(mLineModel.getTargetOrder()-1).getSn();
            if (mLineModel.getTargetOrder() < mLineModel.getStations().size()) {
                nextStationSn = mLineModel.getStations().get(mLineModel.getTargetOrder()).getSn();
            }
        }
        collectionModel.setCurrent_station(currentStationSn);
        collectionModel.setNext_station(nextStationSn);
        collectionModel.setFirst_time(mLineModel.getLine().getFirstTime());
        collectionModel.setLast_time(mLineModel.getLine().getLastTime());
        DataBaseServer.insertCollection(collectionModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
        unregisterReceiver(mDynamicReceiver);
        // cancelRequest and removeCallbacks stop both the load in flight and the pending refresh
        // before the handler is dropped.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
    }

    @Override
    protected void loadingData() {
        super.loadingData();
        // Loading view state 0 is shown here. Passing true makes the completion set state 4 and
        // lets dealDataWithLoading scroll to the target.
        LoadingView loadingView = (LoadingView) this.findViewById(R.id.loading_view);
        loadingView.setStatue(0);
        this.loadingDataWithLoading(true);
    }

    protected void loadingDataWithLoading(final boolean withLoading) {
        // Any load in flight, including a silent refresh, is cancelled before a fresh NWLine
        // replaces mRequest.
        cancelRequest();
        mRequest = new NWLine();

        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object model, boolean success) {
                // A reply that arrives while the activity is closing is ignored entirely.
                if (isFinishing()) {
                     return;
                }

                // Only loads that showed the loading view hide it; silent refreshes never touched
                // it.
                if (withLoading) {
                    LoadingView loadingView = (LoadingView) LineActivity.this.findViewById(R.id.loading_view);
                    loadingView.setStatue(4);
                }
                if (success) {
                    LogHelper.log("请求结束");

                    mLineModel = (LineModel)model;
                    LineActivity.this.dealDataWithLoading(withLoading);

                } else {
                    LogHelper.log("请求失败");
                    // A failed load keeps the 30-second refresh going.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 30 * 1000);
                    }

                    //如果当前的lineid不是origin的，而且请求失败，那么就加载origin的
                    if (!mLineId.equals(mOriginLineId)) {
                        //加载origin的line
                        loadOriginLineId();
                    }
                }
            }
        });
        // Sends the current mLineId and mTargetOrder; a target of 0 is sent as "0".
        mRequest.startRequestWithParams(new HashMap<String, String>(){{
            put("lineId",mLineId);
            put("targetOrder",mTargetOrder.toString());
        }},true);
    }

    /**
     * Rebuilds the whole screen from mLineModel after each successful load; withScroll only
     * decides whether the list scrolls to the target row.
     */
    private void dealDataWithLoading(boolean withScroll) {
        if (mHandler !=null) {
            mHandler.removeCallbacks(mRunnable);
            // Removing the callback first keeps exactly one refresh pending, 30 seconds after the
            // latest load, successful or not.
            mHandler.postDelayed(mRunnable, 30 * 1000); //半分钟刷新
        }

        // "进入线路" is tracked only once per activity instance, with the loaded line's direction.
        if (!mIsTracked) {
            mIsTracked = true;
            //统计
            Map<String, Object> params = new HashMap<>();
            params.put("source",mSource);
            params.put("name",mLineModel.getLine().getName() != null ? mLineModel.getLine().getName() : "");
            params.put("direction",mLineModel.getLine().getDirection());
            try {
                params.put("line_id", Integer.parseInt(mLineModel.getLine().getLineId()));
            }catch (Exception e) {
                params.put("line_id", 0);
            }
            AnalyticsServer.trackEventWithName("进入线路", params);
        }

        //标题
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setSubtitleTextAppearance(this, R.style.Theme_ToolBar_Base_SubTitle);
        // The subtitle shows the first and last departure times and the terminal, and is rewritten
        // on every load.
        toolbar.setSubtitle("首班车:"+mLineModel.getLine().getFirstTime()+" | 末班车:"+mLineModel.getLine().getLastTime()+"  开往:"+mLineModel.getLine().getEndSn());
        //更新线路id为当前获取到的线路id
        mLineId = mLineModel.getLine().getLineId();

        //收藏
        ImageButton likeBtn = (ImageButton) this.findViewById(R.id.line_like);
        // Re-read because mLineId may have just changed to the loaded line's id.
        DBCollectionModel dbCollectionModel = DataBaseServer.hasCollection(mLineId);
        if (dbCollectionModel != null) {
            likeBtn.setSelected(true);
        } else {
            likeBtn.setSelected(false);
        }

        //站点列表数据
        List<LocalLineModel> pushModelList = new ArrayList<>();
        // One row per station, in the server's order. The union id is the line id, a colon and the
        // station sId, for example line "12" with station "A3" gives "12:A3"; alerts and the
        // delete broadcast match rows by this key.
        for (LineMapItem item: mLineModel.getStations()) {
            LocalLineModel model = new LocalLineModel();
            model.setStationUnionId(mLineId + ":" + item.getsId());
            model.setMap(item);
            pushModelList.add(model);
        }
        //处理提醒通知
        List<DBAlertModel> alertList = DataBaseServer.getAlertList();
        // Every stored alert is compared with every row. Alerts for other lines never match,
        // because the line id is part of the key.
        for (DBAlertModel alertModel : alertList) {
            for (LocalLineModel model : pushModelList) {
                if (alertModel.getAlert_id().equals(model.getStationUnionId())) {
                    model.setbAlert(true);
                }
            }
        }

        //汽车
        for (LineBusItem bus : mLineModel.getBuses()) {
            // Bus order is 1-based, so a bus at order 3 goes on row index 2. Several buses at one
            // station share that row's onBus list.
            LocalLineModel model = pushModelList.get(bus.getOrder()-1);
            if (model.getOnBus() == null) {
                model.setOnBus(new ArrayList<LineBusItem>());
            }
            model.getOnBus().add(bus);
        }
        //全updata
        mAdapter.setList(pushModelList);
        mAdapter.notifyDataSetChanged();

        //底部内容
        mInfo = ("开往:"+mLineModel.getLine().getEndSn()+
                "\n首班车:"+mLineModel.getLine().getFirstTime()+" | 末班车:"+mLineModel.getLine().getLastTime());
        //当前目标
        if (mLineModel.getTargetOrder() > 0) {
            //当前目标
            LocalLineModel model = pushModelList.get(mLineModel.getTargetOrder() - 1);
            // The target order is 1-based like bus order, so order 4 marks row index 3.
            model.setTarget(true);
            //滚动到该站位置
            if (withScroll) {
                // Puts the target row at an offset of CommonHelper.dip2px(150) from the top of the
                // list.
                mList.smoothScrollToPositionFromTop(mLineModel.getTargetOrder() - 1, CommonHelper.dip2px(150));
            }
            //底部内容
            mInfo += "\n距你最近:" + model.getMap().getSn() + "(第" + mLineModel.getTargetOrder() + "站/共" + mLineModel.getStations().size() + "站)";
        }

        //显示底部内容
        mTipTextView.setText("");
        // The bottom area is reset on each load before one state branch fills it.
        mTipTextView.setVisibility(View.VISIBLE);
        mIndexTextView.setText("");

        // Only state 0 computes a nearest-bus estimate. Each other state sets a fixed tip, and any
        // state not listed gets the same text as -1.
        if (mLineModel.getLine().getState() == 0) {
            mTipTextView.setText("");
            boolean bFindIt = false;
            //倒序后，第一个
            int index = mLineModel.getBuses().size();
            Integer minTime = Integer.MAX_VALUE;
            Integer minStation = 0;
            while ((index--) > 0) {
                LineBusItem busItem = mLineModel.getBuses().get(index);
                //必须是目标之前。
                if (busItem.getOrder() > mLineModel.getTargetOrder()) {
                } else {
                    //计算最短时间
                    for (LineBusCartListItem cartListItem : busItem.getTravels()) {
                        // minTime is the smallest travel time among the chosen bus's travels only.
                        if (minTime > cartListItem.getTravelTime()) {
                            minTime = cartListItem.getTravelTime();
                        }
                    }
                    bFindIt = true;
                    //距离几站
                    minStation = mLineModel.getTargetOrder()-busItem.getOrder();
                    break;
                }
            }

            // No bus sits at or before the target, so the tip is shown instead of an estimate.
            if (!bFindIt) {
                mTipTextView.setVisibility(View.VISIBLE);
                mTipTextView.setText("你的前方暂无车辆");
            } else {
                // The tip is hidden because the index view now carries the estimate.
                mTipTextView.setVisibility(View.INVISIBLE);

                //“下一班车距你1站”
                SpannableStringBuilder indexString =InputHelper.spannableString("下一班车距您" + minStation + "站"
                        , R.color.COLOR_T_Main, 14
                        , minStation.toString(), R.color.COLOR_Red, 20);
                mIndexTextView.setText(indexString);

                //大概2分钟后到达
                Integer minute = minTime/60;
                String info = "大概"+minute+"分钟后到达";
                String minuteStr = minute.toString();
                // A bus already at the target (minStation 0) or a non-positive time shows the
                // arriving wording instead of minutes.
                if (minStation == 0 || minTime <= 0) {
                    info = "车辆即将到达";
                    minuteStr = "即将到达";
                }
                SpannableStringBuilder infoString = InputHelper.spannableString(info
                        , R.color.COLOR_T_Main, 14
                        , minuteStr, R.color.COLOR_Red, 20);
                // The arrival text is appended after a space to the stop-count text in the same
                // view.
                mIndexTextView.append(" ");
                mIndexTextView.append(infoString);

            }

        }
        //站点未发车
        else if (mLineModel.getLine().getState() == -4) {
            mTipTextView.setText("该线路尚未发车");
        }
        //无前方车辆
        else if (mLineModel.getLine().getState() == -1) {
            mTipTextView.setText("你的前方暂无车辆");
        }
        //实时信号被干扰了
        else if (mLineModel.getLine().getState() == -2) {
            mTipTextView.setText("实时信号被干扰，正在努力排除干扰中");
        }
        //线路已停止运营
        else if (mLineModel.getLine().getState() == -3) {
            mTipTextView.setText("该线路已停止运营");
        }
        //暂未开通实时信息
        else if (mLineModel.getLine().getState() == -5) {
            mTipTextView.setText("该线路暂未开通实时信息");
        }
        else {
            // Any state not listed above shows the same message as -1.
            mTipTextView.setText("你的前方暂无车辆");
        }
    }

    /**
     * Fallback after a failed load of a line other than the origin. It fetches the origin line
     * and, if that line lists an opposite direction, loads it through loadOtherLineId. This
     * completion never touches the loading view.
     */
    private void loadOriginLineId() {
        cancelRequest();
        // The existing mRequest object gets a new completion that replaces the one set in
        // loadingDataWithLoading.
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object model, boolean success) {
                if (success) {
                    LineModel originLineModel = (LineModel)model;
                    if (originLineModel.getOtherlines().size() > 0) {
                        loadOtherLineId(originLineModel.getOtherlines().get(0).getLineId());
                    }
                }
            }
        });
        mRequest.startRequestWithParams(new HashMap<String, String>(){{
            put("lineId",mOriginLineId);
            put("targetOrder",mTargetOrder.toString());
        }},false);
    }

    //加载另一个方向
    private void loadOtherLineId(String lineId) {
        //取消当前无效的请求
        cancelRequest();
        // The target is cleared, so the new line loads without a highlighted station.
        mTargetOrder = 0;
        final LoadingView loadingView = (LoadingView) this.findViewById(R.id.loading_view);
        loadingView.setStatue(0);
        // On failure the loading view is hidden and the current model stays on screen.
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object model, boolean success) {
                if (isFinishing()) {
                    return;
                }
                loadingView.setStatue(4);
                if (success) {
                    // The cached station map belongs to the previous line. Dropping it makes the
                    // next alert fetch the new line's stations.
                    if (stationList != null) {
                        stationList.clear();
                    }
                    stationList = null;
                    mLineModel = (LineModel)model;
                    // dealDataWithLoading also moves mLineId to the new line's id and restarts the
                    // refresh timer.
                    LineActivity.this.dealDataWithLoading(true);
                }
            }
        });
        mRequest.startRequestWithParams(new HashMap<String, String>(){{
            put("lineId",lineId);
            put("targetOrder",mTargetOrder.toString());
        }},false);
    }

    private void cancelRequest() {
        // mRequest is null on the very first load, before any NWLine exists.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Clears alert marks on rows whose union id equals the broadcast's "alert_id" extra.
     */
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Scans every row and refreshes the list once for each match.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                LocalLineModel model = (LocalLineModel)mAdapter.getItem(i);
                if (intent.getStringExtra("alert_id").equals(model.getStationUnionId())) {
                    model.setbAlert(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
