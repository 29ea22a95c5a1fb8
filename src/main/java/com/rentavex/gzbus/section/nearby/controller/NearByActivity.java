/*
 * Shows bus stops near the user in an expandable list, each stop a group and its lines the
 * children, and loads them over the network in one of two modes picked by
 * Singleton.getInstance().isbGov(). In gov mode one request fetches the stops, then a second
 * fetches the lines of the first stop; the other mode gets stops with their lines in one request.
 * Both paths end in flushListView, and pull-to-refresh runs the same loadingData again. Tapping a
 * stop opens StopActivity and tapping a line opens the line screen for the current mode. When
 * nothing can be listed, a tip layout replaces the list, and its button opens quick search.
 */
package com.rentavex.gzbus.section.nearby.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.general.customviews.LoadingView;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.DrawableCreator;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineActivity;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.nearby.adapter.NearByAdapter;
import com.rentavex.gzbus.section.nearby.model.NearByModel;
import com.rentavex.gzbus.section.nearby.model.NearByModelGov;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.nearby.network.NWNearby;
import com.rentavex.gzbus.section.nearby.network.NWNearbyGov;
import com.rentavex.gzbus.section.quicksearch.controller.QuickSearchFragment;
import com.rentavex.gzbus.section.search.controller.SearchResultActivity;
import com.rentavex.gzbus.section.search.controller.StopActivity;
import com.rentavex.gzbus.section.stop.model.StopModelGov;
import com.rentavex.gzbus.section.search.network.NWStopGov;

import java.util.ArrayList;
import java.util.HashMap;

public class NearByActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the latest stop-list request, replaced on each load, so onDestroy cancels only the
     * newest one.
     */
    private NetWorkItemBase mRequest;
    /**
     * Set only in gov mode, for the follow-up request that fetches one stop's lines.
     */
    private NetWorkItemBase mStopRequest;
    private ExpandableListView mListView;
    private NearByAdapter mAdapter;
    /**
     * Cached root view: onCreateView builds it once, and later calls return it as is, so listeners
     * and the first load are not set up again.
     */
    private View view;
    private SwipeRefreshLayout	mSwipeLayout; 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_nearby, container, false);
            mListView = (ExpandableListView)view.findViewById(R.id.nearby_listview); 
            mAdapter = new NearByAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            // Passing null removes the default expand arrow from group rows.
            mListView.setGroupIndicator(null);
            final FragmentActivity activity = this.getActivity();
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) 
                {  
                    Intent intent = new Intent();
            		// The child's type follows the mode: loadingData fills the adapter with
            		// StopLineItemGov children in gov mode and NearByLinesItem children otherwise,
            		// and the cast below relies on that.
            		Object child = mAdapter.getChild(groupPosition, childPosition);
                    if(Singleton.getInstance().isbGov()){
						StopLineItemGov item = (StopLineItemGov) child;
		                intent.putExtra("lineid", item.getRi());
		                // The direction comes as a string and is passed on as an int, so a
		                // non-numeric value throws NumberFormatException here.
		                intent.putExtra("direction", Integer.parseInt(item.getD()));
		        		intent.putExtra("linename", item.getRn());
		        		intent.setClass(activity, LineGovActivity.class);
                    }
                    else{
                    	NearByModel.NearByNearLinesItem.NearByLinesItem item = (NearByModel.NearByNearLinesItem.NearByLinesItem) child;
                    	intent.putExtra("lineid", item.getLine().getLineId());
                		intent.putExtra("originid", item.getLine().getLineId());
                		intent.putExtra("linename", item.getLine().getName());
                    	intent.setClass(activity, LineActivity.class);
                    }
            		startActivity(intent);
                    return false;  
                }  
            });
            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					Intent intent = new Intent();
            		Object group = mAdapter.getGroup(groupPosition);
                    if(Singleton.getInstance().isbGov()){
                    	NearByModelGov item = (NearByModelGov) group;
                		// Gov mode passes the stop id as a string under "key" along with the name;
                		// the other mode passes only the stop name.
                		intent.putExtra("key", String.valueOf(item.getI()));
                		intent.putExtra("name", item.getN());
                    }
                    else{
                    	NearByModel.NearByNearLinesItem item = (NearByModel.NearByNearLinesItem) group;
                    	intent.putExtra("name", item.getSn());
                    }
            		intent.setClass(activity, StopActivity.class);
            		startActivity(intent);
					// Returning true consumes the group click, so tapping a stop does not collapse
					// it and groups stay as flushListView expanded them.
					return true;
				} });

            mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);  
        	mSwipeLayout.setOnRefreshListener(this); 
        	// The refresh spinner cycles through these four colours.
        	mSwipeLayout.setColorSchemeResources(R.color.colorMain,  
                    R.color.COLOR_Red, R.color.COLOR_YELLOW, R.color.COLOR_GREEN); 
        	LoadingView loadingView = (LoadingView) view.findViewById(R.id.loading_view);
            // Only the first load gets the loading view; a pull refresh passes null and shows
            // progress with the swipe spinner alone.
            loadingData(loadingView);
            
            ImageView tipView = (ImageView) view.findViewById(R.id.home_tip_tip);
            RelativeLayout.LayoutParams tipViewParams = new RelativeLayout.LayoutParams
    				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            WindowManager wm = getActivity().getWindowManager();
            // The tip image is a square with sides 0.382 of the screen width: for a 1080 px wide
            // screen, 1080 * 0.382 = 412.56, which the cast truncates to 412 px.
            int px = (int) (wm.getDefaultDisplay().getWidth() * 0.382);
            int py = wm.getDefaultDisplay().getHeight();
            tipViewParams.width = px;
            tipViewParams.height = px;
            // Placed below the tip text with a 20 dp top margin and centred horizontally.
            tipViewParams.addRule(RelativeLayout.BELOW, R.id.home_tip_content);
            tipViewParams.setMargins(0, CommonHelper.dip2px(20), 0, 0);
            tipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tipView.setLayoutParams(tipViewParams);
            
            final FragmentActivity context = this.getActivity();
            
            Button collection = (Button) view.findViewById(R.id.home_tip_collection);
            
            if (collection != null) {
            	collection.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                    	// The quick-search fragment is a shared instance, so each tap shows it
                    	// again and replaces both callbacks set below.
                    	QuickSearchFragment.getInstance().show(context);
                    	QuickSearchFragment.getInstance().setOnQuickSearch(new QuickSearchFragment.OnQuickSearch() {
							
							@Override
							public void search(String keyword) {
				        		Intent intent = new Intent();
				        		intent.putExtra("title", keyword);
				        		intent.setClass(context, SearchResultActivity.class);
				            	startActivity(intent);
							}
						});
						
                    	QuickSearchFragment.getInstance().setOnQuickSearchGov(new QuickSearchFragment.OnQuickSearchGov() {
							
							@Override
							public void searchGov(DBHistoryGovModel historyGovModel) {
				        		// History type 1 opens the stop screen, and type 0 opens the gov
				        		// line screen with direction 0; any other type does nothing.
				        		if(historyGovModel.getType() == 1){
				        			Intent intent = new Intent();
				            		intent.putExtra("key", historyGovModel.getKey());
				            		intent.putExtra("name", historyGovModel.getName());
				            		intent.setClass(context, StopActivity.class);
				            		startActivity(intent);
				        		}
				        		else if(historyGovModel.getType() == 0){
				                    Intent intent = new Intent();
				                    intent.putExtra("lineid", historyGovModel.getKey());
				                    intent.putExtra("direction", 0);
				            		intent.putExtra("linename", historyGovModel.getName());
				            		intent.setClass(context, LineGovActivity.class);
				                    startActivity(intent);
				        		}
							}
						});
					}
				});
            }
            // Gives the tip button a red background with rounded corners of 20 dp radius.
            collection.setBackground(new DrawableCreator.Shape()
    		.corner(CommonHelper.dip2px(20))
    		.solid(getResources().getColor(R.color.COLOR_Red))
    		.build());
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // With null, no loading view status changes; the completion callback ends the spinner with
        // setRefreshing(false).
        loadingData(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests held in mRequest and mStopRequest so their callbacks do not run
        // against a destroyed fragment.
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mStopRequest != null) {
            mStopRequest.cancel();
        }
    }


    /**
     * Hides the tip, shows the list, and starts the request for the current mode. It sets the
     * loading view, when given, to status 0 before a request and to 4 when it completes.
     */
    protected void loadingData(final LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.setStatue(0);
        }
        
    	// The tip comes back only when a load fails or finds no stops while the adapter is still
    	// empty, so a failed refresh keeps the earlier list.
    	final RelativeLayout	rl = (RelativeLayout) view.findViewById(R.id.home_tip);
    	rl.setVisibility(View.INVISIBLE); 
    	mSwipeLayout.setVisibility(View.VISIBLE);
    
    	if(Singleton.getInstance().isbGov()){
    		mRequest = new NWNearbyGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object response, boolean success) {
                	// Stopped before the result is checked, so success and failure both end the
                	// refresh animation.
                	mSwipeLayout.setRefreshing(false); 
                    if (loadingView != null) {
                        loadingView.setStatue(4);
                    }
                    if (success) {
                    	// A raw list of NearByModelGov stops; only the element at index 0 is used
                    	// to build the second request.
                    	ArrayList data = (ArrayList) response;
                    	// In this mode only the first stop's lines are fetched, by a second
                    	// request. The list is shown only after that request succeeds; if it
                    	// fails, the previous contents stay, or the tip shows when nothing is
                    	// listed yet.
                    	if(data.size() > 0){
	                    	final NearByModelGov item = (NearByModelGov) data.get(0);
	                    	NWStopGov request = new NWStopGov();
	                    	// Kept in a field so onDestroy can also cancel this follow-up request.
	                    	mStopRequest = request;
	                        if (loadingView != null) {
	                            // Set back to status 0 while the second request runs; its callback
	                            // sets status 4.
	                            loadingView.setStatue(0);
	                        }
	                    	request.setCompletion(new NetWorkItemBase.OnCompletion() {
	    	                    @Override
	    						public void completion(Object response, boolean success) {
	    	                    	if (loadingView != null) {
	    	                            loadingView.setStatue(4);
	    	                        }
	    	                    	if (success) {
	    		                    	StopModelGov stopModel = (StopModelGov) response;
	    		                    	// Fills in the lines of data.get(0) in place, then passes
	    		                    	// the whole stop list, so every stop is listed but only
	    		                    	// the first gets lines from this request.
	    		                    	item.setL(stopModel.getL());
	    		                    	flushListView(data);
	    	                    	} else {
	    	                    		CommonHelper.showMessage("请下拉刷新，再次获取");
	    	                    		if (mAdapter.getGroupCount() == 0){
	    	                    			rl.setVisibility(View.VISIBLE);
	    	                    			mSwipeLayout.setVisibility(View.INVISIBLE);
	    	                    		}
	    	                    	} //end if
	    	                    } //end completion
	    	                });
	    	                // An anonymous HashMap subclass that sends the first stop's id as
	    	                // stationNameId.
	    	                HashMap<String, String> params = new HashMap<String, String>() {{  
	    	                    put("stationNameId", String.valueOf(item.getI()));
	    	                }};  
	    	                request.startRequestWithParams(params);
                    	}
                    	else{
	                        CommonHelper.showMessage("附近没有公交站");
	                    	// A message shows in any case, but the tip replaces the list only when
	                    	// nothing is listed yet.
	                    	if (mAdapter.getGroupCount() == 0){
	                    		rl.setVisibility(View.VISIBLE);
	                    		mSwipeLayout.setVisibility(View.INVISIBLE);
	                    	}
                    	}
                    } else {
                        CommonHelper.showMessage("请下拉刷新，再次获取");
                    	if (mAdapter.getGroupCount() == 0){
                    		rl.setVisibility(View.VISIBLE);
                    		mSwipeLayout.setVisibility(View.INVISIBLE);
                    	}
                    }
                }
            });
            // The gov stop-list request is started with an empty parameter map.
            mRequest.startRequestWithParams(new HashMap<String, String>());
    	}
    	else{
	    	mRequest = new NWNearby();
	        mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
	            @Override
	            public void completion(Object response, boolean success) {
	            	mSwipeLayout.setRefreshing(false); 
	                if (loadingView != null) {
	                    loadingView.setStatue(4);
	                }
	                if (success) {
	                    NearByModel data = (NearByModel) response;
	                    if(data.getNearLines().size() != 0){
		                    // Copies the near lines into a raw ArrayList, the type flushListView
		                    // takes.
		                    ArrayList list = new ArrayList();
		                    for (NearByModel.NearByNearLinesItem item : data.getNearLines()) {
		                    	list.add(item);
		                    }
		                    flushListView(list);
	                    }
	                    else{
	                        CommonHelper.showMessage("附近没有公交站");
	                    	if (mAdapter.getGroupCount() == 0){
	                    		rl.setVisibility(View.VISIBLE);
	                    		mSwipeLayout.setVisibility(View.INVISIBLE);
	                    	}
	                    }
	                } else {
	                    CommonHelper.showMessage("请下拉刷新，再次获取");
                    	if (mAdapter.getGroupCount() == 0){
                    		rl.setVisibility(View.VISIBLE);
                    		mSwipeLayout.setVisibility(View.INVISIBLE);
                    	}
	                }
	            }
	        });
	
	        ((NWNearby)mRequest).startRequestWithParams(new HashMap<String, String>(), true);   
    	}
    }

    /**
     * Swaps the adapter's list, tells the list view about it, and then expands groups 0 to size -
     * 1 so every stop shows its lines. Expanding comes after notifyDataSetChanged so the groups
     * exist; an empty list expands nothing.
     */
    private void flushListView(ArrayList list){
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        int nCount = list.size();
        for(int i=0; i<nCount; i++){
        	mListView.expandGroup(i);
        }
    }
}
