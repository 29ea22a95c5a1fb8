/*
 * Shows nearby bus stops in an expandable list whose groups open StopActivity and whose children
 * open a line screen. onCreateView builds and caches the view once, wires the click handlers and
 * starts the first load; pull-to-refresh calls loadingData again. The Singleton isbGov flag picks
 * one of two request chains. The non-gov chain lists NearByModel's near lines directly. The gov
 * chain fetches nearby stops, then the lines of the first stop, then arrival times for those
 * lines, changing that stop object in place and redrawing the adapter. mRequest and mStopRequest
 * hold the latest requests so onDestroy can cancel them.
 */
package com.rentavex.gzbus.section.nearby.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.customviews.ListEmptyTipView;
import com.rentavex.gzbus.general.customviews.LoadingView;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.nearby.adapter.NearByAdapter;
import com.rentavex.gzbus.section.nearby.model.NearByModel;
import com.rentavex.gzbus.section.nearby.model.NearByModelGov;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.nearby.model.StopTimeModelGov;
import com.rentavex.gzbus.section.nearby.network.NWNearby;
import com.rentavex.gzbus.section.nearby.network.NWNearbyGov;
import com.rentavex.gzbus.section.nearby.network.NWStopTimeGov;
import com.rentavex.gzbus.section.search.controller.QuickSearchActivity;
import com.rentavex.gzbus.section.stop.controller.StopActivity;
import com.rentavex.gzbus.section.stop.model.StopModelGov;
import com.rentavex.gzbus.section.stop.network.NWStopGov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cached root view: it is inflated once, and later onCreateView calls return it unchanged, so
     * listeners are not added twice and no reload happens.
     */
    private View view;
    private SwipeRefreshLayout mSwipeLayout;
    private ExpandableListView mListView;
    private NearByAdapter mAdapter;
    /**
     * Latest nearby-stops request, replaced on every load.
     */
    private NetWorkItemBase mRequest;
    /**
     * Latest follow-up request (NWStopGov or NWStopTimeGov), overwritten by each new one, so only
     * the most recent can be cancelled.
     */
    private NetWorkItemBase mStopRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs only on the first call; after that, new data arrives only through onRefresh.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_nearby, container, false);
            mListView = view.findViewById(R.id.nearby_listview);
            mAdapter = new NearByAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            // A null indicator hides the default expand arrow next to each group.
            mListView.setGroupIndicator(null);
            final FragmentActivity context = getActivity();

            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    Intent intent = new Intent();
                    // The child's type depends on isbGov, which must match the kind of list the
                    // adapter was last filled with, or the cast below throws ClassCastException.
                    Object childItem = mAdapter.getChild(groupPosition, childPosition);
                    if (Singleton.getInstance().isbGov()) {
                        StopLineItemGov bModel = (StopLineItemGov) childItem;
                        intent.putExtra("lineid", bModel.getRi());
                        // The direction is stored as a string, and Integer.parseInt throws
                        // NumberFormatException when it is not numeric.
                        intent.putExtra("direction", Integer.parseInt(bModel.getD()));
                        intent.putExtra("linename", bModel.getRn());
                        intent.setClass(context, LineGovActivity.class);
                    } else {
                        NearByModel.NearByNearLinesItem.NearByLinesItem bModel = (NearByModel.NearByNearLinesItem.NearByLinesItem) childItem;
                        intent.putExtra("lineid", bModel.getLine().getLineId());
                        // "originid" is given the same lineId value as "lineid".
                        intent.putExtra("originid", bModel.getLine().getLineId());
                        intent.putExtra("linename", bModel.getLine().getName());
                        intent.setClass(context, LineActivity.class);
                    }
                    intent.putExtra("source", "附近列表");
                    startActivity(intent);
                    // Returning false leaves the click unconsumed.
                    return false;
                }
            });

            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableView, View view, int groupPosition, long id) {
                    Intent intent = new Intent();
                    Object groupItem = mAdapter.getGroup(groupPosition);
                    if (Singleton.getInstance().isbGov()) {
                        NearByModelGov model = (NearByModelGov) groupItem;
                        // Gov stops pass their id as a string under "key" as well as the name;
                        // non-gov stops pass only the name.
                        intent.putExtra("key", String.valueOf(model.getI()));
                        intent.putExtra("name", model.getN());
                    } else {
                        NearByModel.NearByNearLinesItem model = (NearByModel.NearByNearLinesItem) groupItem;
                        intent.putExtra("name", model.getSn());
                    }
                    intent.setClass(context, StopActivity.class);
                    startActivity(intent);
                    // Returning true consumes the tap, so the group does not collapse;
                    // flushListView keeps every group expanded.
                    return true;
                }
            });

            mSwipeLayout = view.findViewById(R.id.id_swipe_ly);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(R.color.colorMain, R.color.COLOR_Red, R.color.COLOR_YELLOW, R.color.COLOR_GREEN);
            LoadingView loadingView = view.findViewById(R.id.loading_view);
            // The first load passes the loading view; refreshes pass null and rely on the swipe
            // spinner.
            loadingData(loadingView);

            ListEmptyTipView mTipView = view.findViewById(R.id.home_tip);
            // The tip stays hidden until a load fails or finds no stops while the adapter is
            // empty.
            mTipView.showHintMessage("附近没有公交站", "去搜索线路/站点", R.drawable.ic_empty_content);
            mTipView.setButton("去搜索", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuickSearchActivity.class);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // loadingData reads view and mSwipeLayout, so a refresh before the view exists is ignored.
        if (view != null) {
            loadingData(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The nearby request in mRequest and the latest follow-up stop request in mStopRequest are
        // cancelled here.
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mStopRequest != null) {
            mStopRequest.cancel();
        }
    }

    /**
     * Loads nearby data for the current mode; loadingView is null on pull-to-refresh, so every
     * loading-view call is guarded.
     */
    protected void loadingData(final LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.setStatue(0);
        }
        final ListEmptyTipView mTipView = view.findViewById(R.id.home_tip);
        // Each load first shows the list and hides the tip. The failure branches undo this only
        // when the adapter has no groups, so a failed refresh keeps the old list visible.
        mTipView.setVisibility(View.INVISIBLE);
        mSwipeLayout.setVisibility(View.VISIBLE);

        if (Singleton.getInstance().isbGov()) {
            mRequest = new NWNearbyGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object response, boolean success) {
                    // The spinner is stopped on both success and failure.
                    mSwipeLayout.setRefreshing(false);
                    if (loadingView != null) {
                        loadingView.setStatue(4);
                    }
                    if (success) {
                        final ArrayList<NearByModelGov> data = (ArrayList<NearByModelGov>) response;
                        if (data.size() > 0) {
                            // Only the stop at index 0 gets its line list fetched; other groups
                            // keep whatever lines the nearby response gave them.
                            final NearByModelGov item = data.get(0);
                            NWStopGov stopRequest = new NWStopGov();
                            // Stored so onDestroy can cancel it while it is in flight.
                            mStopRequest = stopRequest;
                            if (loadingView != null) {
                                // The loading view goes back to state 0 while the second request
                                // runs and to 4 when it returns.
                                loadingView.setStatue(0);
                            }
                            stopRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                                @Override
                                public void completion(Object response, boolean success) {
                                    if (loadingView != null) {
                                        loadingView.setStatue(4);
                                    }
                                    if (success) {
                                        StopModelGov stopModelGov = (StopModelGov) response;
                                        // item is the same object held in data, so its new lines
                                        // show as the children of group 0 once the list is
                                        // flushed.
                                        item.setL(stopModelGov.getL());
                                        // The list is replaced only after the stop request
                                        // succeeds. If that request fails, the previous list stays
                                        // on screen, or the tip shows when nothing is listed yet.
                                        flushListView(data);
                                        // Times are fetched after the list is shown and filled
                                        // into the same line objects later.
                                        fetchTimeInfo(item);
                                    } else {
                                        CommonHelper.showMessage("请下拉刷新，再次获取");
                                        if (mAdapter.getGroupCount() == 0) {
                                            mTipView.setVisibility(View.VISIBLE);
                                            mSwipeLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            });
                            // Double-brace HashMap: an anonymous subclass whose initializer puts
                            // the stop id under "stationNameId".
                            stopRequest.startRequestWithParams(new HashMap<String, Object>() {
                                {
                                    put("stationNameId", String.valueOf(item.getI()));
                                }
                            });
                        } else {
                            CommonHelper.showMessage("附近没有公交站");
                            if (mAdapter.getGroupCount() == 0) {
                                mTipView.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        CommonHelper.showMessage("请下拉刷新，再次获取");
                        if (mAdapter.getGroupCount() == 0) {
                            mTipView.setVisibility(View.VISIBLE);
                            mSwipeLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            mRequest.startRequestWithParams(new HashMap<String, Object>());
        } else {
            mRequest = new NWNearby();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object response, boolean success) {
                    mSwipeLayout.setRefreshing(false);
                    if (loadingView != null) {
                        loadingView.setStatue(4);
                    }
                    if (success) {
                        NearByModel model = (NearByModel) response;
                        ArrayList<NearByModel.NearByNearLinesItem> list = new ArrayList<>();

                        // getNearLines() is used without a null check; its items are copied into a
                        // new ArrayList because flushListView takes an ArrayList.
                        if (model.getNearLines().size() != 0) {
                            for (NearByModel.NearByNearLinesItem line : model.getNearLines()) {
                                list.add(line);
                            }
                            flushListView(list);
                        } else {
                            CommonHelper.showMessage("附近没有公交站");
                            if (mAdapter.getGroupCount() == 0) {
                                mTipView.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        CommonHelper.showMessage("请下拉刷新，再次获取");
                        if (mAdapter.getGroupCount() == 0) {
                            mTipView.setVisibility(View.VISIBLE);
                            mSwipeLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            ((NWNearby) mRequest).startRequestWithParams(new HashMap<String, Object>(), true);
        }
    }

    /**
     * Replaces the adapter's data and expands every group. Expansion comes after
     * notifyDataSetChanged so the list already has the new groups; with 3 stops, groups 0, 1 and 2
     * are expanded.
     */
    private void flushListView(ArrayList list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        int groupCount = list.size();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }
    }

    private void fetchTimeInfo(final NearByModelGov item) {
        // With no lines there is nothing to time, so no request is made and mStopRequest keeps its
        // old value.
        if (item.getL() == null || item.getL().isEmpty()) {
            return;
        }
        NWStopTimeGov stopRequest = new NWStopTimeGov();
        // Replaces the NWStopGov reference, whose completion is the caller of this method.
        mStopRequest = stopRequest;
        stopRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
            @Override
            public void completion(Object response, boolean success) {
                // On failure nothing changes: the lines keep isSetInfo false and no times.
                if (success && response != null) {
                    List<StopTimeModelGov> data = (List<StopTimeModelGov>) response;
                    for (StopTimeModelGov model : data) {
                        for (StopLineItemGov lineItem : item.getL()) {
                            // Each time entry is matched by turning its numeric id into a string
                            // and comparing it with a line's rsi. For example, id 1024 matches rsi
                            // "1024". The break lets one entry update at most the first matching
                            // line.
                            if (lineItem.getRsi().equals(String.valueOf(model.getI()))) {
                                lineItem.setMin(model.getTime());
                                lineItem.setStopCount(model.getC());
                                lineItem.setSetInfo(true);
                                break;
                            }
                        }
                    }
                    // The adapter holds data, which contains item, so this redraw shows the new
                    // times without calling setList.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        stopRequest.startRequestWithParams(new HashMap<String, Object>() {
            {
                put("stationNameId", String.valueOf(item.getI()));
            }
        });
    }
}
