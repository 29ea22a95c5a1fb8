/*
 * Shows a search screen over an activity's fragment container. While the query is empty the list
 * shows saved search history; otherwise each keystroke requests server suggestions for the typed
 * text. show() adds the fragment with a back stack entry, and hide() pops it and cancels pending
 * suggestion requests. Submitting the query or tapping a row saves the text to history, passes it
 * once to the OnQuickSearch listener and closes the screen; the listener is cleared after use, so
 * it must be set again before each search.
 */
package com.rentavex.gzbus.Section.QuickSearch;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.history.DBHistoryModel;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shared instance is reused on every show until a screen it was shown on is destroyed (see
 * show()). The inflated view and its listeners survive between shows because onCreateView only
 * inflates when mView is null.
 */
public class QuickSearchFragment extends Fragment {

    /**
     * Replaced by a fresh instance in the onDestroy observer registered in show().
     */
    private static QuickSearchFragment ourInstance = new QuickSearchFragment();

    public static QuickSearchFragment getInstance() {
        return ourInstance;
    }

    private QuickAdapter mAdapter;
    private ListView mList;
    private View mView;
    private SearchView mSearchView;

    /**
     * The last activity passed to show(); hide() pops this activity's back stack.
     */
    private AppCompatActivity mCurrentActivity;

    private OnQuickSearch mOnQuickSearch;

    /**
     * Suggestion requests still in flight: created in onCreate, added to in beginQuickSearch and
     * emptied one entry at a time by each request's completion callback.
     */
    private List<NetWorkItemBase> requestList;

    public void setOnQuickSearch(OnQuickSearch onQuickSearch) {
        mOnQuickSearch = onQuickSearch;
    }

    /**
     * Calls cancel on each pending request but leaves it in requestList; an entry leaves the list
     * only when its completion callback runs.
     */
    private void cancelAllRequest() {
        if (requestList != null && requestList.size() > 0) {
            for (NetWorkItemBase item : requestList) {
                item.cancel();
            }
        }
    }

    /**
     * Drops earlier requests and empties the list so stale rows vanish before new results arrive;
     * it uses mAdapter, so onCreateView must have run first.
     */
    private void reset() {

        cancelAllRequest();

        mAdapter.setList(null);
        mAdapter.notifyDataSetChanged();
    }


    public void show(AppCompatActivity activity) {

        // The observer is added only when the activity changes, so repeated shows on one screen
        // don't stack observers.
        if (mCurrentActivity != activity) {
            // A new shared instance takes over once this screen is destroyed, so the screen and
            // the view, adapter and listener made for it are neither kept nor reused elsewhere.
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Only the instance that is still shared is replaced; if it was already
                    // swapped, this observer leaves the new one alone.
                    if (ourInstance == QuickSearchFragment.this) {
                        ourInstance = new QuickSearchFragment();
                    }
                }
            });
        }
        mCurrentActivity = activity;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added with a back stack entry so that hide() can undo it with popBackStack().
        transaction.add(R.id.fragment_container, this, "quick");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Cancels pending requests, clears the search view's focus and pops the top back stack entry
     * of the current activity; before any show() only the cancel happens.
     */
    public void hide() {

        cancelAllRequest();

        if (mCurrentActivity != null) {

            if (mSearchView != null) {
                mSearchView.clearFocus();
            }

            mCurrentActivity.getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Runs on every text change and from onStart. An empty query shows the history from
     * DataBaseServer as local items; any other text sends one NWQuickSearch with the text under
     * lsName. reset() first cancels older requests and clears the list, so a failed request leaves
     * the list empty.
     */
    private void beginQuickSearch() {
        reset();

        if (mSearchView != null) {

            if (mSearchView.getQuery().length() == 0) {
                List<DBHistoryModel> history = DataBaseServer.getHistoryList();
                List<NWSugItem> results = new ArrayList<>();
                for (DBHistoryModel historyItem : history) {
                    NWSugItem item = new NWSugItem();
                    item.setSug(historyItem.getKey());
                    item.setBLocal(true);
                    results.add(item);
                }
                flushListView(results);
            } else {

                final NWQuickSearch request = new NWQuickSearch();

                request.setCompletion(new NetWorkItemBase.OnCompletion() {
                    @Override
                    public void completion(Object object, boolean success) {
                        // On success the reply list is marked as server results before it is
                        // shown; on failure nothing is shown.
                        if (success) {
                            List<NWSugItem> list = (List<NWSugItem>) object;
                            for (NWSugItem item : list) {
                                item.setBLocal(false);
                            }
                            flushListView((List<NWSugItem>) object);
                        }
                        // The request is removed after success and failure alike.
                        requestList.remove(request);
                    }
                });

                // The query text is read once, when this map is built.
                request.startRequestWithParams(new HashMap() {
                    {
                        put("lsName", mSearchView.getQuery().toString());
                    }
                });
                requestList.add(request);
            }
        }
    }

    /**
     * An empty query does nothing. Otherwise the text is stored in history, handed to the listener
     * if one is set, and the screen closes.
     */
    private void beginSearch() {

        if (mSearchView != null && mSearchView.getQuery().length() != 0) {

            DataBaseServer.insertHistory(mSearchView.getQuery().toString());

            if (mOnQuickSearch != null) {
                mOnQuickSearch.search(mSearchView.getQuery().toString());
            }

            // Cleared so that one registration serves a single search; later searches reach no
            // listener until setOnQuickSearch is called again.
            mOnQuickSearch = null;
            hide();
        }
    }

    private void flushListView(List<NWSugItem> list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Created here, before onCreateView wires the listeners that add to it.
        requestList = new ArrayList<>();

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_quicksearch, container, false);
            mList = (ListView) mView.findViewById(R.id.listView);
            mAdapter = new QuickAdapter(getActivity());
            mList.setAdapter(mAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    NWSugItem item = mAdapter.getItem(position);
                    // false sets the text without a submit callback; beginSearch is called
                    // directly to save and hand off the text.
                    mSearchView.setQuery(item.getSug(), false);
                    beginSearch();
                }
            });

            mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Deletes only while the query is empty, that is, while the list shows history
                    // rows, then rebuilds the history list. Returning true consumes the press;
                    // with a query present it returns false and the press is not consumed.
                    boolean ret = false;
                    if (mSearchView.getQuery().length() <= 0) {
                        NWSugItem item = mAdapter.getItem(position);
                        DataBaseServer.deleteHistory(item.getSug());


                        List<DBHistoryModel> history = DataBaseServer.getHistoryList();
                        List<NWSugItem> results = new ArrayList<>();
                        for (DBHistoryModel historyItem : history) {
                            NWSugItem sug = new NWSugItem();
                            sug.setSug(historyItem.getKey());
                            sug.setBLocal(true);
                            results.add(sug);
                        }
                        flushListView(results);

                        ret = true;
                    }

                    return ret;
                }
            });

            mSearchView = (SearchView) mView.findViewById(R.id.quicksearch_searchview);


            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning true overrides SearchView's own close handling; closing dismisses
                    // the whole screen instead.
                    hide();
                    return true;
                }
            });

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    beginSearch();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Clearing the text also lands here, which brings the history list back.
                    beginQuickSearch();
                    return true;
                }
            });

            AppCompatImageButton btn = (AppCompatImageButton) mView.findViewById(R.id.quick_nav_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.quick_back_view);
            // The null check lets a layout without quick_back_view still work.
            if (rl != null) {
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hide();
                    }
                });
            }


        }

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start expands the search view and asks for focus so typing can begin at once.
        if (mSearchView != null) {
            mSearchView.setIconified(false);
            mSearchView.requestFocus();

        }

        // Loads only when the list is empty, so a reused instance that still has rows keeps them;
        // with an empty query this shows the history.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            beginQuickSearch();
        }
    }




    /**
     * Receives the non-empty query text once per search, before the screen hides.
     */
    public interface OnQuickSearch {
        public void search(String key);
    }

    /**
     * Shows each suggestion's text with a history icon for local items and a search icon for
     * server items; a null list counts as zero rows.
     */
    private class QuickAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<NWSugItem> mList = null;

        public void setList(List<NWSugItem> list) {
            mList = list;
        }

        public QuickAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            int count = 0;
            if (mList != null) {
                count = mList.size();
            }
            return count;
        }

        public NWSugItem getItem(int position) {
            NWSugItem ret = null;
            if (mList != null) {
                ret = mList.get(position);
            }
            return ret;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are reused through the ViewHolder kept in the view tag; the icon and text are
            // set on every bind, so nothing from a previous item shows.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_quicksearch, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.item_quick_image);
                holder.textView = (TextView) view.findViewById(R.id.item_quick_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            NWSugItem model = getItem(position);
            if (model != null) {

                if (model.isBLocal()) {
                    holder.imageView.setImageResource(R.mipmap.history);
                } else {
                    holder.imageView.setImageResource(R.mipmap.search);
                }
                holder.textView.setText(model.getSug());
            }
            return view;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
