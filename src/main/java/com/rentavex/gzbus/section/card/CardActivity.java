/*
 * Shows the user's saved cards in a list and fetches each card's balance from a server.
 * loadingData reads the cards from DataBaseServer and starts one NWCard query per card. It then
 * appends a blank placeholder row, which acts as the add entry, and hands the list to CardAdapter.
 * Each successful completion writes the balance, ride count and time into its DBCardModel and
 * refreshes the list. Adding a card saves it only after a query for that number succeeds, and
 * deleting removes it from the database; both then call loadingData again, which cancels the
 * queries still pending from the previous load.
 */
package com.rentavex.gzbus.Section.Card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.superActivity.MyApplication;
import com.rentavex.gzbus.general.superActivity.SuperActivity;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.section.card.model.CardModel;
import com.rentavex.gzbus.section.card.network.NWCard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardActivity extends SuperActivity {

    /**
     * Shares its list with the activity: loadingData passes the same list to setList, so models
     * updated in place show up when notifyDataSetChanged runs.
     */
    private CardAdapter mAdapter;
    /**
     * Balance queries started by the latest load that have not completed yet; each completion
     * removes its own request, so cancel() only reaches pending ones.
     */
    private List<NWCard> requestList;
    /**
     * Holds only the most recent add query, so that one can be cancelled in onDestroy.
     */
    private NWCard addRequest;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancel();
        // The query for a card being added is cancelled only here, so a reload does not stop it.
        if (addRequest != null) {
            addRequest.cancel();
        }
    }

    /**
     * Cancels every balance query of the listed cards still pending. It runs before each reload and
     * on destroy, so queries started for an earlier list are stopped.
     */
    private void cancel() {
        if (requestList != null && requestList.size() > 0) {
            for (NWCard obj : requestList) {
                obj.cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("羊城通");
        toolbar.inflateMenu(R.menu.menu_card);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the description item has an action, but true is returned for every item, so
                // the click is always treated as handled.
                switch (item.getItemId()) {
                    case R.id.card_menu_des:
                        showDes();
                        break;
                }
                return true;
            }
        });

        ListView mList = (ListView) findViewById(R.id.card_listview);

        mAdapter = new CardAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the placeholder appended by loadingData, so a click there opens
                // the add dialog; clicks on card rows do nothing.
                if (position == mAdapter.getCount() - 1) {
                    showAddCard();
                }
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses on the placeholder row are ignored, so showDelete only receives
                // positions of real cards; returning true consumes the press.
                if (position != mAdapter.getCount() - 1) {
                    showDelete(position);
                }
                return true;
            }
        });

        loadingData();
    }

    @Override
    protected void loadingData() {
        // Pending queries must be cancelled before requestList is replaced, because after that the
        // old requests are no longer reachable.
        cancel();
        requestList = new ArrayList<>();
        List<DBCardModel> list = new ArrayList<>();
        // The cards are copied into a fresh list, so appending the placeholder below does not add
        // to the list DataBaseServer returned.
        list.addAll(DataBaseServer.getCardList());
        for (DBCardModel obj : list) {
            // These final copies let each completion update its own card's row and remove its own
            // request from the list.
            final DBCardModel tempObj = obj;
            final NWCard request = new NWCard();
            request.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object object, boolean success) {
                    if (success) {
                        CardModel result = (CardModel) object;
                        // The US symbols force a dot as the decimal separator whatever the device
                        // locale; for example, a balance of 12.5 is formatted as "12.50".
                        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                        tempObj.setBalance(decimalFormat.format(Float.valueOf(result.getBalance())));
                        tempObj.setCount(Integer.valueOf(result.getPubcount()));
                        if (result.getBaltime().length() != 0) {
                            tempObj.setTime(result.getBaltime());
                        } else {
                            tempObj.setTime("");
                        }
                        // tempObj is the same object held in the adapter's list, so a refresh is
                        // enough to show the new values; no list rebuild is needed.
                        mAdapter.notifyDataSetChanged();
                    }
                    requestList.remove(request);
                    if (requestList.size() == 0) {
                    }
                }
            });
            // The double-brace HashMap carries only the card number; NWCard copies it into its own
            // map and adds the openid.
            request.startRequestWithParams(new HashMap() {
                {
                    put("cardno", tempObj.getCard_id());
                }
            });
            requestList.add(request);
        }

        // trailing placeholder row used as the "add card" entry
        list.add(new DBCardModel());
        // Rows are shown at once with the values stored for each card, and the balances fill in as
        // each query completes.
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    private List<DBCardModel> getData() {
        List<DBCardModel> list = new ArrayList<DBCardModel>();

        list.addAll(DataBaseServer.getCardList());

        DBCardModel model = new DBCardModel();
        list.add(model);

        return list;
    }

    /**
     * Informational dialog whose single button only dismisses it.
     */
    private void showDes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("因数据上传有时延，查询数据结果为近期余额，信息仅供参考。若需了解卡片实时余额，请持卡至羊城通公司授权的好易自助机、羊城通自动充值机、羊城通人工充值网点或羊城通客服中心查询");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void showAddCard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        builder.setTitle("添加羊城通");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String cardId = editText.getText().toString();
                // Empty input is dropped without a message, and the dialog still closes because
                // the positive button dismisses it.
                if (cardId.length() == 0) return;

                // The duplicate check runs only against the rows currently in the adapter, that
                // is, the cards from the last load.
                if (mAdapter.containCard(cardId)) {
                    CommonHelper.showMessage("该羊城通已经存在");
                } else {
                    final NWCard request = new NWCard();
                    addRequest = request;
                    request.setCompletion(new NetWorkItemBase.OnCompletion() {
                        @Override
                        public void completion(Object object, boolean success) {
                            // A card number is saved only once a balance query for it succeeds.
                            // The reload that follows queries every card again, including the new
                            // one.
                            if (success) {
                                DBCardModel model = new DBCardModel();
                                model.setCard_id(cardId);
                                DataBaseServer.insertCard(model);
                                CommonHelper.showMessage("添加羊城通成功");
                                loadingData();
                            } else {
                                CommonHelper.showMessage("添加失败，请检查羊城通是否正确");
                            }
                        }
                    });
                    request.startRequestWithParams(new HashMap() {
                        {
                            put("cardno", cardId);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog ad = builder.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                MyApplication.getContext();
                // The keyboard is requested in onShow, once the dialog and its EditText are on
                // screen, so typing can start without tapping the field first.
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
        ad.show();
    }

    private void showDelete(final int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除这张羊城通吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position indexes the adapter's list directly; the long-click guard has
                // already ruled out the placeholder.
                DBCardModel model = mAdapter.getItem(itemPosition);
                DataBaseServer.deleteCard(model.getCard_id());
                // Reloading rebuilds the list from the database and cancels any balance queries
                // still running for the old rows.
                loadingData();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

}
