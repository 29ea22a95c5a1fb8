/*
 * Runs a search screen with two back ends, chosen by Singleton.isbGov(). Each text change cancels
 * the running request and clears the list, then either shows saved history (empty text) or starts
 * a suggestion request whose result replaces the list. In gov mode the rows are lines or stops,
 * and a tap records history and opens the line or stop page. Otherwise the rows are text
 * suggestions; a tap or the keyboard search key records the query and either returns it to the
 * caller or opens the result page. Long-pressing a row while the text is empty deletes that
 * history entry after confirmation.
 */
package com.rentavex.gzbus.section.search.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseGovServer;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.dataBase.history.DBHistoryModel;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.singleton.Singleton;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.line.controller.LineGovActivity;
import com.rentavex.gzbus.section.search.adapter.QuickAdapter;
import com.rentavex.gzbus.section.search.model.NWSugItem;
import com.rentavex.gzbus.section.search.model.QuickQueryModelGov;
import com.rentavex.gzbus.section.search.network.NWQuickSearch;
import com.rentavex.gzbus.section.search.network.NWQuickSearchGov;
import com.rentavex.gzbus.section.searchResult.controller.SearchResultActivity;
import com.rentavex.gzbus.section.stop.controller.StopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
结果写回模式和结果页模式,通过intent中boolean类型的 returnResult 设置

 */

public class QuickSearchActivity extends SuperActivity {

    /**
     * Public names for intent extras; of these four, only RESULT_QUERY is put into an intent here,
     * by jumpSearchResult.
     */
    public static final String RESULT_NAME = "name";
    public static final String RESULT_KEY = "key";
    public static final String RESULT_TYPE = "type";
    public static final String RESULT_QUERY = "query";

    private ListView mList;
    private EditText mEditText;
    private QuickAdapter mAdapter;
    /**
     * Holds only the latest request. Every new search calls reset first, which cancels the old
     * request before this field is replaced, and onDestroy cancels it as well.
     */
    private NetWorkItemBase mRequest;
    /**
     * Read from the returnResult extra in onCreate, false by default. When true, jumpSearchResult
     * hands the query back instead of opening SearchResultActivity.
     */
    private boolean mShouldReturnResult = false;

    private void cancelAllRequest() {
        // mRequest stays null until the first network search, because history-only runs never
        // create a request.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Runs at the start of every search, so the old rows are gone and the old request is cancelled
     * before any new rows are shown.
     */
    private void reset() {
        cancelAllRequest();
        mAdapter.setList(null);
        mAdapter.notifyDataSetChanged();
    }

    private void beginQuickSearch() {
        reset();

        // If the field is not bound yet, the search stops here and the list stays empty after
        // reset.
        if (mEditText == null)
            return;

        final String query = mEditText.getText().toString();

        // Empty text shows the stored history instead of calling the network. Gov models are shown
        // as they are, marked local so the adapter draws the history icon; non-gov history keys
        // are wrapped in NWSugItem rows.
        if (query.length() == 0) {
            if (Singleton.getInstance().isbGov()) {
                List<DBHistoryGovModel> list = DataBaseGovServer.getHistoryList();
                List showList = new ArrayList();
                for (DBHistoryGovModel model : list) {
                    model.setbLocal(true);
                    showList.add(model);
                }
                flushListView(showList);
                return;
            } else {
                List<DBHistoryModel> list = DataBaseServer.getHistoryList();

                List showList = new ArrayList();
                for (DBHistoryModel model : list) {
                    NWSugItem item = new NWSugItem();
                    item.setSug(model.getKey());
                    item.setBLocal(true);
                    showList.add(item);
                }
                flushListView(showList);
                return;
            }
        }

        // Gov mode sends the text as "name" to NWQuickSearchGov; the other mode sends it as
        // "lsName" to NWQuickSearch.
        if (Singleton.getInstance().isbGov()) {
            mRequest = new NWQuickSearchGov();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {

                @Override
                public void completion(Object res, boolean succ) {
                    // On failure nothing is flushed, so the list stays empty from reset.
                    if (succ) {
                        // Routes and stations are both turned into DBHistoryGovModel so one
                        // adapter and one click handler can serve them. Routes come first with
                        // type 0 and their key taken as it is; stations follow with type 1 and
                        // their id turned into text. For example, 2 routes and 3 stations give 5
                        // rows, the routes at positions 0 and 1.
                        List<DBHistoryGovModel> list = new ArrayList<>();
                        QuickQueryModelGov model = (QuickQueryModelGov)res;
                        List<QuickQueryModelGov.QuickQueryRouteItem> routeItems = model.getRoute();
                        for (QuickQueryModelGov.QuickQueryRouteItem item : routeItems) {
                            DBHistoryGovModel govModel = new DBHistoryGovModel();
                            govModel.setKey(item.getI());
                            govModel.setName(item.getN());
                            govModel.setType(0);
                            list.add(govModel);
                        }

                        List<QuickQueryModelGov.QuickQueryStationItem> stationItems = model.getStation();
                        for (QuickQueryModelGov.QuickQueryStationItem item : stationItems) {
                            DBHistoryGovModel stationModel = new DBHistoryGovModel();
                            stationModel.setKey(String.valueOf(item.getI()));
                            stationModel.setName(item.getN());
                            stationModel.setType(1);
                            list.add(stationModel);
                        }
                        flushListView(list);
                    }
                }
            });

            HashMap params = new HashMap();
            params.put("name", query);
            mRequest.startRequestWithParams(params);
        } else {
            mRequest = new NWQuickSearch();
            mRequest.setCompletion(new NetWorkItemBase.OnCompletion() {

                @Override
                public void completion(Object res, boolean succ) {
                    if (succ) {
                        // Each network suggestion is marked not local so the adapter shows the
                        // remote icon rather than the history one.
                        List<NWSugItem> list = (List<NWSugItem>) res;
                        for (NWSugItem item : list) {
                            item.setBLocal(false);
                        }

                        flushListView(list);
                    }
                }
            });
            HashMap params = new HashMap();
            params.put("lsName", query);
            mRequest.startRequestWithParams(params);
        }
    }

    /**
     * A null or empty query does nothing. Otherwise the text is saved to the non-gov history
     * before either branch, so it appears again when the box is empty.
     */
    private void jumpSearchResult(final String query) {
        if (query == null || query.length() == 0)
            return;

        DataBaseServer.insertHistory(query);

        // In return mode the query goes back under RESULT_QUERY with RESULT_OK and this screen
        // closes. Otherwise the result page opens with the query as "title" and this screen stays
        // below it.
        if (mShouldReturnResult) {
            Intent intentInfo = new Intent();
            intentInfo.putExtra(RESULT_QUERY, query);
            setResult(RESULT_OK, intentInfo);
            this.finish();
        } else {
            Intent intentInfo = new Intent(QuickSearchActivity.this, SearchResultActivity.class);
            intentInfo.putExtra("title", query);
            startActivity(intentInfo);
        }
    }

    /**
     * The adapter keeps this list object itself, and the notify call is what makes the ListView
     * redraw.
     */
    private void flushListView(final List list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicksearch);

        Intent intent = getIntent();
        mShouldReturnResult = intent.getBooleanExtra("returnResult", false);

        mList = (ListView)findViewById(R.id.listView);
        mAdapter = new QuickAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast follows the current mode, because gov mode only ever lists
                // DBHistoryGovModel rows and the other mode only NWSugItem rows.
                if (Singleton.getInstance().isbGov()) {
                    DBHistoryGovModel model = (DBHistoryGovModel) mAdapter.getItem(position);

                    // History is saved before navigating, so the tapped line or stop shows in the
                    // empty-text list later.
                    DataBaseGovServer.insertHistory(model.getKey(), model.getName(), model.getType());

                    // Type 1 opens the stop page with key and name; type 0 opens the line page in
                    // direction 0 with the key as lineid. Any other type is only recorded.
                    if (model.getType() == 1) {  // stop activity
                        Intent intent = new Intent(QuickSearchActivity.this, StopActivity.class);
                        intent.putExtra("key", model.getKey());
                        intent.putExtra("name",model.getName());
                        startActivity(intent);
                    } else if (model.getType() == 0) {  // line activity
                        Intent intent = new Intent(QuickSearchActivity.this, LineGovActivity.class);
                        intent.putExtra("lineid", model.getKey());
                        intent.putExtra("direction", 0);
                        intent.putExtra("linename", model.getName());
                        startActivity(intent);
                    }
                } else {// gz only handle sug
                    NWSugItem item = (NWSugItem) mAdapter.getItem(position);
                    // setText fires the text watcher, which starts a new suggestion search, and
                    // the cursor is then moved to the end of the text before the jump.
                    mEditText.setText(item.getSug());
                    mEditText.setSelection(item.getSug().length());

                    jumpSearchResult(item.getSug());
                }
            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // History rows are listed only while the text is empty, so with text present the
                // long press is left unconsumed and nothing is deleted.
                if (mEditText.getText().length() > 0) {
                    return false;
                } else {
                    if (Singleton.getInstance().isbGov()) {
                        final DBHistoryGovModel item = (DBHistoryGovModel) mAdapter.getItem(position);
                        new AlertDialog.Builder(QuickSearchActivity.this).setTitle("温馨提示")
                                .setMessage("确定要删除历史记录吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // The entry is deleted by its key, then the whole history
                                        // is reloaded and marked local, the same way
                                        // beginQuickSearch builds it for empty text.
                                        DataBaseGovServer.deleteHistory(item.getKey());
                                        List<DBHistoryGovModel> list = DataBaseGovServer.getHistoryList();

                                        List showList = new ArrayList();
                                        for (DBHistoryGovModel model : list) {
                                            model.setbLocal(true);
                                            showList.add(model);
                                        }

                                        flushListView(showList);
                                    }
                                }).setNegativeButton("取消", null).show();
                    } else {
                        final NWSugItem item = (NWSugItem) mAdapter.getItem(position);
                        new AlertDialog.Builder(QuickSearchActivity.this).setTitle("温馨提示")
                                .setMessage("确定要删除历史记录吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Non-gov history is deleted by the suggestion text, which
                                        // is the key the row was built from.
                                        DataBaseServer.deleteHistory(item.getSug());
                                        List<DBHistoryModel> list = DataBaseServer.getHistoryList();

                                        List showList = new ArrayList();
                                        for (DBHistoryModel model : list) {
                                            NWSugItem sugItem = new NWSugItem();
                                            sugItem.setSug(model.getKey());
                                            sugItem.setBLocal(true);
                                            showList.add(sugItem);
                                        }

                                        flushListView(showList);
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    // The long press is consumed as soon as the dialog is shown, whether or not
                    // the user confirms.
                    return true;
                }
            }
        });

        mEditText = (EditText) findViewById(R.id.quick_search_edittext);

        final View clearBtn = findViewById(R.id.quick_search_clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides this button and brings back the
                // history list.
                mEditText.setText("");
            }
        });

        // edittext changed listener
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button is shown only while there is text to clear.
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }

                // Every change, including setText from code, restarts the search and cancels the
                // one before it.
                beginQuickSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // action search button
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is consumed in both modes, but only non-gov mode jumps; gov mode
                // needs a row to be tapped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!Singleton.getInstance().isbGov()) {
                        jumpSearchResult(mEditText.getText().toString());
                    }
                    return true;
                }

                return false;
            }
        });

        this.findViewById(R.id.quick_search_back_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QuickSearchActivity.this.finish();
                    }
                });

        this.mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Once the user starts dragging the list, the keyboard is hidden and the field
                // loses focus so more rows can be seen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    // 隐藏虚拟键盘
                    InputMethodManager manager = ContextCompat.getSystemService(absListView.getContext(), InputMethodManager.class);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
                        mEditText.clearFocus();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // Insets are applied as a top margin on the search bar and a bottom margin on the list.
        InsetsUtil.applyMargin(findViewById(R.id.search_bar_container), InsetsUtil.TOP);
        InsetsUtil.applyMargin(findViewById(R.id.listView), InsetsUtil.BOTTOM);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (this.mEditText != null) {
            // Focus is requested now and again after 500 ms, when the keyboard is asked for with
            // SHOW_IMPLICIT. The delayed run checks the field and the service for null, since the
            // screen may have changed by then.
            this.mEditText.requestFocus();

            this.mEditText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mEditText == null)
                        return;
                    mEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null)
                        return;
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }

        // A search runs only when the list is empty. On the first start this shows history for the
        // empty field; coming back to a screen that still has rows keeps them as they are.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            beginQuickSearch();
        }

    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before the activity is torn down so no search stays active
        // after the screen is gone.
        cancelAllRequest();
        super.onDestroy();
    }

}
