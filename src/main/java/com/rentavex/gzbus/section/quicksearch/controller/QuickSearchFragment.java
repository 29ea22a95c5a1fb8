/*
 * Shows a search overlay that lists suggestions for the typed query and reports the chosen one to
 * the hosting screen. show() adds the shared instance to R.id.fragment_container on the back
 * stack, and hide() pops it; the view built once in onCreateView is kept and reused. Every query
 * change runs beginQuickSearch: an empty query lists stored history, otherwise a network request
 * fills the list. Singleton's isbGov flag picks between two paths throughout, each with its own
 * history store, request type, row class and listener. Callers set a listener before show();
 * picking a row, or submitting outside isbGov mode, notifies it and hides the fragment.
 */
package com.rentavex.gzbus.section.quicksearch.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.dataBase.history.DBHistoryModel;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.quicksearch.adapter.QuickAdapter;
import com.rentavex.gzbus.section.quicksearch.model.NWSugItem;
import com.rentavex.gzbus.section.quicksearch.model.QuickQueryModelGov;
import com.rentavex.gzbus.section.quicksearch.network.NWQuickSearch;
import com.rentavex.gzbus.section.quicksearch.network.NWQuickSearchGov;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickSearchFragment extends Fragment {
    /**
     * One shared instance serves every screen until a screen it was shown on is destroyed (see
     * show()), and the view is kept in mView, so the list and query survive between show() and
     * hide().
     */
    private static QuickSearchFragment ourInstance = new QuickSearchFragment();

    /**
     * Returns whichever instance is current; once a screen it was shown on is destroyed this
     * becomes a fresh fragment with no view or listeners, so callers should fetch it again rather
     * than hold on to it.
     */
    public static QuickSearchFragment getInstance() {
        return ourInstance;
    }

    /**
     * Latest suggestion request, replaced on each query change; cancelAllRequest only reaches this
     * one.
     */
    private NetWorkItemBase mRequest;
    /**
     * Built on the first onCreateView and returned by every later call, so mList, mAdapter and
     * mSearchView stay bound to it across show/hide cycles.
     */
    private View mView;
    private ListView mList;
    private SearchView mSearchView;
    /**
     * Holds NWSugItem rows or DBHistoryGovModel rows depending on isbGov mode; click handlers cast
     * by the current mode, so the list must have been filled in that same mode.
     */
    private QuickAdapter mAdapter;
    /**
     * Screen last passed to show(); hide() pops this screen's back stack and does nothing before
     * the first show().
     */
    private FragmentActivity mCurrentActivity;
    /**
     * Set to null after it fires in beginSearch and after a gov row click, so it must be set again
     * before each show() to be notified again.
     */
    private OnQuickSearch mOnQuickSearch;
    private OnQuickSearchGov mOnQuickSearchGov;

    public interface OnQuickSearch {
        void search(String keyword);
    }

    /**
     * Unlike mOnQuickSearch, this listener is not cleared after it fires.
     */
    public interface OnQuickSearchGov {
        void searchGov(DBHistoryGovModel dbHistoryGovModel);
    }

    public void setOnQuickSearch(OnQuickSearch onQuickSearch) {
        mOnQuickSearch = onQuickSearch;
    }

    public void setOnQuickSearchGov(OnQuickSearchGov onQuickSearchGov) {
        mOnQuickSearchGov = onQuickSearchGov;
    }

    /**
     * mRequest starts null, so nothing is cancelled before the first non-empty query.
     */
    private void cancelAllRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Needs onCreateView to have run first, since mAdapter is created there.
     */
    private void reset() {
        cancelAllRequest();
        mAdapter.setList(null);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Records the screen and adds this fragment under the tag "quick" only if it is not already
     * added, so repeated calls while it is showing add nothing.
     */
    public void show(FragmentActivity currentActivity) {
        if (mCurrentActivity != currentActivity) {
            // A new shared instance takes over once this screen is destroyed, so the screen and
            // the view, adapter and listeners made for it are neither kept nor reused elsewhere.
            currentActivity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Replaces the shared instance only while it is still this one, so a newer
                    // instance made after another screen was destroyed is kept.
                    if (ourInstance == QuickSearchFragment.this) {
                        ourInstance = new QuickSearchFragment();
                    }
                }
            });
        }
        mCurrentActivity = currentActivity;
        // Runs queued transactions first so isAdded() reflects any pending add or pop from earlier
        // show()/hide() calls; without this, a quick second show() could try to add the fragment
        // again.
        mCurrentActivity.getSupportFragmentManager().executePendingTransactions();
        if (!this.isAdded()) {
            FragmentTransaction ft = mCurrentActivity.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, this, "quick");
            // Putting the add on the back stack lets hide() and the back key remove it by popping.
            ft.addToBackStack(null);
            // Unlike commit(), this does not throw when the screen's state is already saved; the
            // add can then be lost if that state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Pops the screen's top back stack entry, which is this fragment's add while it is showing;
     * the search field gives up focus before the view is removed.
     */
    public void hide() {
        cancelAllRequest();
        if (mCurrentActivity != null) {
            if (null != mSearchView) {
                mSearchView.clearFocus();
            }
            mCurrentActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called on every query change and from onStart when the list is empty; reset() first cancels
     * the previous request and empties the list, so old rows never stay under a new query.
     */
    private void beginQuickSearch() {
        reset();
        if (null == mSearchView) {
            return;
        }
        if (0 == mSearchView.getQuery().length()) {
            // Empty query: lists stored history marked local, from the gov or the plain store by
            // mode, and sends no request.
            if (Singleton.getInstance().isbGov()) {
                List<DBHistoryGovModel> arrHistoryGov = DataBaseGovServer.getHistoryList();
                List<DBHistoryGovModel> arrAppendGov = new ArrayList<>();
                for (DBHistoryGovModel dbHistoryModel : arrHistoryGov) {
                    dbHistoryModel.setbLocal(true);
                    arrAppendGov.add(dbHistoryModel);
                }
                flushListView(arrAppendGov);
            } else {
                List<DBHistoryModel> arrHistory = DataBaseServer.getHistoryList();
                List<NWSugItem> arrAppend = new ArrayList<>();
                for (DBHistoryModel dbHistoryModel : arrHistory) {
                    // Plain history rows are wrapped as NWSugItem so the adapter gets one row
                    // class, with the stored key as the sug text.
                    NWSugItem nwSugItem = new NWSugItem();
                    nwSugItem.setSug(dbHistoryModel.getKey());
                    nwSugItem.setBLocal(true);
                    arrAppend.add(nwSugItem);
                }
                flushListView(arrAppend);
            }
            return;
        }
        // Non-empty query: sends a request and fills the list from its completion; on failure the
        // list stays empty after reset().
        if (Singleton.getInstance().isbGov()) {
            mRequest = new NWQuickSearchGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object o, boolean bSuccess) {
                    if (bSuccess) {
                        List<DBHistoryGovModel> arrAppend = new ArrayList<>();
                        QuickQueryModelGov model = (QuickQueryModelGov) o;
                        // Routes come first with type 0, then stations with type 1, each keyed by
                        // the item's getI value (turned into text for stations) and named by getN;
                        // for example, 2 routes and 3 stations give 5 rows, the first two of type
                        // 0.
                        for (QuickQueryModelGov.QuickQueryRouteItem item : model.getRoute()) {
                            DBHistoryGovModel dbHistoryGovModel = new DBHistoryGovModel();
                            dbHistoryGovModel.setKey(item.getI());
                            dbHistoryGovModel.setName(item.getN());
                            dbHistoryGovModel.setType(0);
                            arrAppend.add(dbHistoryGovModel);
                        }
                        for (QuickQueryModelGov.QuickQueryStationItem item : model.getStation()) {
                            DBHistoryGovModel dbHistoryGovModel = new DBHistoryGovModel();
                            dbHistoryGovModel.setKey(String.valueOf(item.getI()));
                            dbHistoryGovModel.setName(item.getN());
                            dbHistoryGovModel.setType(1);
                            arrAppend.add(dbHistoryGovModel);
                        }
                        flushListView(arrAppend);
                    }
                }
            });

            // The query is read when the map is built, so the request carries the text as of this
            // change; the gov request sends it as name, the other as lsName.
            mRequest.startRequestWithParams(new HashMap<String, String>() {
                {
                    put("name", mSearchView.getQuery().toString());
                }
            });
        } else {
            mRequest = new NWQuickSearch();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object o, boolean bSuccess) {
                    if (bSuccess) {
                        List<NWSugItem> arrResult = (List<NWSugItem>) o;
                        for (NWSugItem item : arrResult) {
                            // Network rows are marked non-local, while history rows are marked
                            // local.
                            item.setBLocal(false);
                        }
                        flushListView(arrResult);
                    }
                }
            });
            mRequest.startRequestWithParams(new HashMap<String, String>() {
                {
                    put("lsName", mSearchView.getQuery().toString());
                }
            });
        }
    }

    /**
     * Ignores an empty query; otherwise stores it in the plain history store, passes it to
     * mOnQuickSearch, clears that listener so it fires once, and hides.
     */
    private void beginSearch() {
        if (null == mSearchView)
            return;
        if (0 == mSearchView.getQuery().length()) {
            return;
        }
        DataBaseServer.insertHistory(mSearchView.getQuery().toString());
        if (null != mOnQuickSearch) {
            mOnQuickSearch.search(mSearchView.getQuery().toString());
        }
        mOnQuickSearch = null;
        hide();
    }

    /**
     * Takes a raw List because the two modes fill it with different row classes.
     */
    private void flushListView(List list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public QuickSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

	/**
	 * Builds the view and its listeners only on the first call; after hide() and show() the same
	 * mView comes back, keeping the last query and rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_quicksearch, container, false);
            mList = (ListView) mView.findViewById(R.id.listView);
            mAdapter = new QuickAdapter(this.getActivity());
            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // In isbGov mode a click records the route or station in gov history, reports
                    // it and hides; otherwise it puts the suggestion text in the field and runs
                    // the same path as a submit.
                    if (Singleton.getInstance().isbGov()) {
                        DBHistoryGovModel dbHistoryGovModel = (DBHistoryGovModel) mAdapter.getItem(position);
                        DataBaseGovServer.insertHistory(dbHistoryGovModel.getKey(), dbHistoryGovModel.getName(), dbHistoryGovModel.getType());
                        if (null != mOnQuickSearchGov) {
                            mOnQuickSearchGov.searchGov(dbHistoryGovModel);
                        }
                        mOnQuickSearch = null;
                        hide();
                    } else {
                        NWSugItem sug = (NWSugItem) mAdapter.getItem(position);
                        mSearchView.setQuery(sug.getSug(), false);
                        beginSearch();
                    }
                }
            });
            mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Deletes only while the query is empty, when the list shows history: the
                    // row's key or sug text is removed from its store and the list is reloaded.
                    // With a query typed it returns false, leaving the press unconsumed.
                    if (mSearchView.getQuery().length() <= 0) {
                        if (Singleton.getInstance().isbGov()) {
                            DBHistoryGovModel dbHistoryGovModel = (DBHistoryGovModel) mAdapter.getItem(position);
                            DataBaseGovServer.deleteHistory(dbHistoryGovModel.getKey());

                            List<DBHistoryGovModel> arrHistoryGov = DataBaseGovServer.getHistoryList();
                            List<DBHistoryGovModel> arrAppendGov = new ArrayList<>();
                            for (DBHistoryGovModel dbHistoryModel : arrHistoryGov) {
                                dbHistoryModel.setbLocal(true);
                                arrAppendGov.add(dbHistoryModel);
                            }
                            flushListView(arrAppendGov);
                        } else {
                            NWSugItem item = (NWSugItem) mAdapter.getItem(position);
                            DataBaseServer.deleteHistory(item.getSug());
                            List<DBHistoryModel> arrHistory = DataBaseServer.getHistoryList();
                            List<NWSugItem> arrAppend = new ArrayList<>();
                            for (DBHistoryModel dbHistoryModel : arrHistory) {
                                NWSugItem nwSugItem = new NWSugItem();
                                nwSugItem.setSug(dbHistoryModel.getKey());
                                nwSugItem.setBLocal(true);
                                arrAppend.add(nwSugItem);
                            }
                            flushListView(arrAppend);
                        }
                        return true;
                    }
                    return false;
                }
            });
            mSearchView = (SearchView) mView.findViewById(R.id.quicksearch_searchview);
            // Closing hides the fragment; returning true keeps SearchView from clearing and
            // collapsing itself.
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    hide();
                    return true;
                }
            });
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // In isbGov mode submitting does nothing here and returning false leaves the
                    // submit to SearchView, so rows must be picked from the list.
                    if (Singleton.getInstance().isbGov()) {
                        return false;
                    } else {
                        beginSearch();
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every edit, including clearing the field, restarts the suggestion lookup.
                    beginQuickSearch();
                    return true;
                }
            });
            mSearchView.setQueryHint("搜索公交线路/车站");
            ImageButton button = (ImageButton) mView.findViewById(R.id.quick_nav_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            RelativeLayout backView = (RelativeLayout) mView.findViewById(R.id.quick_back_view);
            if (null != backView) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });
                // Looks up the system status bar height; when found, it becomes the back view's
                // top padding so the content sits below the status bar, with the other paddings
                // kept.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                if (0 < resourceId) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                if (0 < statusBarHeight) {
                    backView.setPadding(backView.getPaddingLeft(), statusBarHeight, backView.getPaddingRight(), backView.getPaddingBottom());
                }
            }
        }

        return mView;
	}

    /**
     * Runs on each show: expands the search view and focuses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != mSearchView) {
            mSearchView.setIconified(false);
            mSearchView.requestFocus();
            // Waits 500 ms (1000 / 2) before focusing the text field and asking for the soft
            // keyboard; isAdded() covers hide() having removed the fragment during that wait.
            mSearchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mSearchView && isAdded()) {
                        final View edittext = mSearchView.findViewById(R.id.search_src_text);
                        if (null != edittext) {
                            edittext.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (null != imm) {
                                imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                }
            }, 1000 / 2);
        }
        // Fills the list only when it is empty, as on first show, where the empty query lists
        // history; rows kept from an earlier show are left as they are.
        if (null != mAdapter && 0 == mAdapter.getCount()) {
            beginQuickSearch();
        }
    }
}
