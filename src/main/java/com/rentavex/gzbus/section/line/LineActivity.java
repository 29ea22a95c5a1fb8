/*
 * Shows one bus line's stations with the buses currently on them, and how far the chosen station
 * is, in stations and minutes, from the nearest bus at or before it. loadingData sends the line id
 * and target order through an NWLine request. On success, dealData maps the response into
 * LineModel rows, the info text and the bottom tips. On failure, once the current id differs from
 * the origin id, loadOriginLineId and then loadOtherLineId try the first other line listed for the
 * origin id. mLineModel holds the last response that was handled; the info and favourite menu
 * items and collection all read it, so both items wait until it is non-null.
 */
package com.rentavex.gzbus.Section.Line;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.general.helper.LogHelper;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LineActivity extends SuperActivity {
    private ListView mList;
    private LineAdapter mAdapter;
    private TextView mTipTextView;
    private TextView mIndexTextView;
    private TextView mTimeTextView;
    private NWLine mRequest;
    private NWLineModel.Jsonr.Data mLineModel;
    Timer mTimer;

    /**
     * The order of the station the user picked, sent as targetOrder with every request; it starts
     * at 0 and is set from a tapped row.
     */
    private Integer mTargetOrder = 0;
    /**
     * The line id used for requests and favourite checks; dealData overwrites it with the id in
     * each handled response.
     */
    private String mLineId;
    /**
     * Taken from the intent and never reassigned; only loadOriginLineId's request uses it.
     */
    private String mOriginLineId;
    /**
     * The text for the info dialog, built in dealData; it stays null until the first response is
     * handled.
     */
    private String mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);

        //数据
        Intent itent = getIntent();
        mLineId = itent.getStringExtra("lineid");
        mOriginLineId = itent.getStringExtra("originid");

        //顶部导航栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_line);
        toolbar.setTitle(itent.getStringExtra("linename"));

        //收藏
        ActionMenuItemView item = (ActionMenuItemView) toolbar.findViewById(R.id.menu_line_like);
        // The icon starts pressed only if the id from the intent is already saved; otherwise the
        // menu's own icon stays.
        DBCollectionModel model = DataBaseServer.hasCollection(mLineId);
        if (model != null) {
            item.setIcon(getResources().getDrawable(R.mipmap.like_press));
        }

        //设置
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_line_info:
                        if (mLineModel != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LineActivity.this);
                            builder.setTitle(mLineModel.getLine().getName());
                            builder.setMessage(mInfo);

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            builder.create().show();
                        } else {
                            CommonHelper.showMessage("正在努力加载中...");
                        }
                        break;
                    // Toggles the favourite for the current mLineId: it deletes the favourite if
                    // saved, otherwise calls collection, which reads mLineModel. The icon then
                    // follows the new state.
                    case R.id.menu_line_like:
                        if (mLineModel != null) {
                            DBCollectionModel model = DataBaseServer.hasCollection(mLineId);
                            if (model != null) {
                                DataBaseServer.deleteCollection(mLineId);
                                CommonHelper.showMessage("取消了收藏");

                                menuItem.setIcon(R.mipmap.like);
                            } else {
                                collection();
                                CommonHelper.showMessage("收藏成功");

                                menuItem.setIcon(R.mipmap.like_press);
                            }
                        } else {
                            CommonHelper.showMessage("正在努力加载中...");
                        }
                        break;
                }

                return true;
            }
        });

        //list
        mList = (ListView) findViewById(R.id.card_listview);
        mAdapter = new LineAdapter(this);
        mList.setAdapter(mAdapter);

        //单击
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LineModel model = mAdapter.getItem(position);
                // Tapping a station makes it the target and reloads; the target order in the reply
                // then drives the marked row and the bottom tips.
                mTargetOrder = model.getMap().getOrder();

                loadingData();
            }
        });

        //刷新
        ImageButton button = (ImageButton) findViewById(R.id.line_refresh);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingData();
            }
        });

        //layout
        mTipTextView = (TextView) findViewById(R.id.line_tip);
        mIndexTextView = (TextView) findViewById(R.id.line_index);
        mTimeTextView = (TextView) findViewById(R.id.line_time);

        //adView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.GONE);

        //数据
        loadingData();
    }

    /**
     * Saves the loaded line as a favourite. The current and next stations stay empty unless the
     * response has a target order above 0.
     */
    private void collection() {
        DBCollectionModel model = new DBCollectionModel();
        model.setLine_id(mLineModel.getLine().getLineId());
        model.setLine_name(mLineModel.getLine().getName());
        model.setStart_station(mLineModel.getLine().getStartSn());
        model.setEnd_station(mLineModel.getLine().getEndSn());

        String currentString = "";
        String nextString = "";

        // Target orders count from 1. With 5 stations and target 3, the current station is index 2
        // and the next is index 3; with target 5 there is no next station, so it stays empty.
        if (mLineModel.getTargetOrder() > 0) {
            NWLineMapItem currentModel = mLineModel.getStations().get(mLineModel.getTargetOrder() - 1);
            currentString = currentModel.getSn();

            if (mLineModel.getTargetOrder() < mLineModel.getStations().size()) {
                NWLineMapItem nextModel = mLineModel.getStations().get(mLineModel.getTargetOrder());
                nextString = nextModel.getSn();
            }
        }

        model.setCurrent_station(currentString);
        model.setNext_station(nextString);
        model.setFirst_time(mLineModel.getLine().getFirstTime());
        model.setLast_time(mLineModel.getLine().getLastTime());

        DataBaseServer.insertCollection(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate's call to loadingData has already created mRequest, so it is non-null here.
        mRequest.cancel();
    }

    @Override
    protected void loadingData() {
        //加载提示
        CommonHelper.showMessage("正在努力加载中...");

        //取消请求
        cancelRequest();

        //请求
        mRequest = new NWLine();
        // cancelRequest ran before mRequest was replaced above, so the previous request is stopped
        // rather than left running; this completion belongs only to the new request.
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean status) {
                if (status == true) {
                    LogHelper.log("请求结束");
                    mLineModel = (NWLineModel.Jsonr.Data) object;
                    dealData();
                } else {
                    LogHelper.log("请求失败");
                    // The fallback runs only when mLineId differs from mOriginLineId, which
                    // happens after dealData has stored a response id that is not the origin id.
                    if (!mLineId.equals(mOriginLineId)) {
                        loadOriginLineId();
                    }
                }
            }
        });
        // The map is filled when it is built, so the request uses mLineId and mTargetOrder as they
        // are at this call.
        mRequest.startRequestWithParams(new HashMap<String, String>() {
            {
                put("lineId", mLineId);
                put("targetOrder", mTargetOrder.toString());
            }
        }, true);
    }

    private void dealData() {
        LogHelper.log("处理数据");

        // Later refreshes and favourite checks use the id the server returned, which may differ
        // from the one in the intent.
        mLineId = mLineModel.getLine().getLineId();

        //添加数据
        List<LineModel> data = new ArrayList<>();
        for (NWLineMapItem station : mLineModel.getStations()) {
            LineModel model = new LineModel();
            model.setMap(station);
            data.add(model);
        }

        LogHelper.log("处理数据2");
        for (NWLineBusItem bus : mLineModel.getBuses()) {
            // Bus orders count from 1, so a bus at order 3 goes on row index 2, and each order
            // must lie within the station count. A row gets an onBus list only when a bus is on
            // it.
            LineModel item = data.get(bus.getOrder() - 1);
            ArrayList<NWLineBusItem> onBus = item.getOnBus();
            if (onBus == null) {
                item.setOnBus(new ArrayList<NWLineBusItem>());
            }
            item.getOnBus().add(bus);
        }

        LogHelper.log("处理数据3");
        mAdapter.setList(data);
        mAdapter.notifyDataSetChanged();
        LogHelper.log("刷新");

        //提示
        mInfo = "开往:" + mLineModel.getLine().getEndSn() + "\n" +
                "首班车:" + mLineModel.getLine().getFirstTime() + " | " +
                "末班车:" + mLineModel.getLine().getLastTime();

        // A target of 0 means no station is chosen: no row is marked and the info keeps three
        // lines. For target 4 on a 20-station line, row index 3 is marked, the list scrolls to it,
        // and the info ends with station 4 of 20.
        if (mLineModel.getTargetOrder() > 0) {
            LineModel item = data.get(mLineModel.getTargetOrder() - 1);
            item.setTarget(true);
            mList.smoothScrollToPosition(mLineModel.getTargetOrder() - 1);

            mInfo += "\n" +
                    "距你最近:" + item.getMap().getSn() + "(第" + mLineModel.getTargetOrder() + "站" + "/" + "共" + mLineModel.getStations().size() + "站" + ")";
        }

        //底部提示
        mTipTextView.setText("");
        // The tips are cleared first so that text from an earlier response does not remain in
        // branches that set only the tip.
        mIndexTextView.setText("");
        mTimeTextView.setText("");
        if (mLineModel.getLine().getState() == 0) {
            mTipTextView.setText("");

            //车辆信息
            Integer stationsAway = 0;

            //查找
            Integer min = Integer.MAX_VALUE;
            boolean bfind = false;
            // Walks the bus list from its end, skips any bus past the target, and stops at the
            // first bus at or before it. With a target of 0, every bus is skipped, because bus
            // orders start at 1.
            for (Integer i = mLineModel.getBuses().size() - 1; i >= 0; --i) {
                NWLineBusItem bus = mLineModel.getBuses().get(i);
                if (bus.getOrder() > mLineModel.getTargetOrder()) {
                    continue;
                }

                //找到了
                bfind = true;
                // The shortest travel time among that bus's entries becomes min.
                for (NWLineBusCartListItem cartlist : bus.getTravels()) {
                    if (min > cartlist.getTravelTime()) {
                        min = cartlist.getTravelTime();
                    }
                }

                // The gap in orders, e.g. a target of 7 and a bus at 4 give 3 stations.
                stationsAway = mLineModel.getTargetOrder() - bus.getOrder();
                break;
            }

            if (!bfind) {
                mTipTextView.setVisibility(View.VISIBLE);
                mTipTextView.setText("你的前方暂无车辆");
            } else {
                mTipTextView.setVisibility(View.INVISIBLE);

                SpannableStringBuilder indexBuilder = InputHelper.spannableString("距离下一辆车:" + stationsAway + "站",
                        R.color.COLOR_T_Main, 14,
                        String.valueOf(stationsAway), R.color.COLOR_T_Red, 20);
                mIndexTextView.setText(indexBuilder);

                mTimeTextView.setText("");

                // Integer division by 60, so 185 becomes 3 minutes and anything under 60 becomes
                // 0.
                Integer time = min / 60;

                String showString = "大概还有：" + time + "分钟";
                String boldString = String.valueOf(time);

                //即将到达
                if (stationsAway == 0 || min <= 0) {
                    // A bus already at the target station, or a time of zero or less, shows the
                    // arriving message in place of the minute count.
                    showString = "车辆即将到达";
                    boldString = "即将到达";
                }

                SpannableStringBuilder timeBuilder = InputHelper.spannableString(showString,
                        R.color.COLOR_T_Main, 14,
                        boldString, R.color.COLOR_T_Red, 20);
                mTimeTextView.setText(timeBuilder);
            }
        } else if (mLineModel.getLine().getState() == -1) {
            // Each negative state code maps to a fixed tip, and any other code gets the no-bus
            // tip; in these branches the index and time tips stay empty.
            mTipTextView.setText("你的前方暂无车辆");
        } else if (mLineModel.getLine().getState() == -2) {
            mTipTextView.setText("实时信号被干扰，正在努力排除干扰中");
        } else if (mLineModel.getLine().getState() == -3) {
            mTipTextView.setText("该线路已停止运营");
        } else if (mLineModel.getLine().getState() == -4) {
            mTipTextView.setText("该线路尚未发车");
        } else if (mLineModel.getLine().getState() == -5) {
            mTipTextView.setText("该线路暂未开通实时信息");
        } else {
            mTipTextView.setText("你的前方暂无车辆");
        }
    }

    /**
     * Fallback after a failed load: it requests mOriginLineId and, if the response lists other
     * lines, loads the first of them. Failures here end the chain, so it cannot loop.
     */
    private void loadOriginLineId() {
        //取消请求
        cancelRequest();

        //请求
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean status) {
                if (status == true) {
                    NWLineModel.Jsonr.Data originLineModel = (NWLineModel.Jsonr.Data) object;
                    // Only the origin reply's list of other lines is used, to pick the first
                    // entry; the origin data itself is not shown.
                    if (originLineModel.getOtherlines().size() > 0) {
                        loadOtherLineId(originLineModel.getOtherlines().get(0).getLineId());
                    }
                }
            }
        });
        // mRequest is not replaced here; the existing object gets the new completion and the
        // origin id.
        mRequest.startRequestWithParams(new HashMap<String, String>() {
            {
                put("lineId", mOriginLineId);
                put("targetOrder", mTargetOrder.toString());
            }
        },false);
    }

    /**
     * On success the reply is handled like a normal load, so dealData then sets mLineId to this
     * other line's id.
     */
    private void loadOtherLineId(final String lineId){
        //取消请求
        cancelRequest();

        //请求
        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object object, boolean status) {
                if (status == true) {
                    mLineModel = (NWLineModel.Jsonr.Data) object;
                    dealData();
                }
            }
        });
        mRequest.startRequestWithParams(new HashMap<String, String>() {
            {
                put("lineId", lineId);
                put("targetOrder", mTargetOrder.toString());
            }
        },false);
    }

    private void flushListView(List<LineModel> list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * mRequest is null only before the first load, so the check keeps that first call from
     * failing.
     */
    private void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
