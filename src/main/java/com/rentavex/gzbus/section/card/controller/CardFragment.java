package com.rentavex.gzbus.section.card.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.DataBaseServer;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.network.NetWorkItemBase;
import com.rentavex.gzbus.section.card.adapter.CardAdapter;
import com.rentavex.gzbus.section.card.model.CardModel;
import com.rentavex.gzbus.section.card.network.NWCard;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists saved cards with their queried balances. The adapter adds its own "add card" row after the
 * cards, so positions are checked against getCount() - 1.
 */
public class CardFragment extends Fragment {

    private CardAdapter mAdapter;
    private List<NWCard> requestList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);

        ListView mList = (ListView) view.findViewById(R.id.card_listview);

        mAdapter = new CardAdapter(getActivity());
        // The adapter calls this listener without a null check, so it is set before any row shows.
        mAdapter.setOnLimitClickListener(new CardAdapter.onLimitClickListener() {
            @Override
            public void onLimitClick(int position, boolean isChecked) {
                DBCardModel model = mAdapter.getItem(position);
                if (isChecked) {
                    showLimit(model);
                } else {
                    DataBaseServer.updateCardLimit(model.getCard_id(), 0);
                    model.setLimit_money(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add row opens the add dialog. Tapping a card does nothing.
                if (position == mAdapter.getCount() - 1) {
                    showAddCard();
                }
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add row has no stored card behind it.
                if (position != mAdapter.getCount() - 1) {
                    showDelete(position);
                }
                return true;
            }
        });

        loadingData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    /**
     * Cancels every balance query still pending, before each reload and on destroy.
     */
    private void cancel() {
        if (requestList != null && requestList.size() > 0) {
            for (NWCard obj : requestList) {
                obj.cancel();
            }
        }
    }

    /**
     * Shows the stored cards, then queries each balance. The database keeps no time or ride count,
     * so those come from the reply only; the balance is stored too, which keeps the badge count
     * right.
     */
    private void loadingData() {
        cancel();
        requestList = new ArrayList<>();
        List<DBCardModel> list = DataBaseServer.getCardList();
        for (DBCardModel obj : list) {
            final DBCardModel tempObj = obj;
            final NWCard request = new NWCard();
            request.setCompletion(new NetWorkItemBase.OnCompletion() {
                @Override
                public void completion(Object object, boolean success) {
                    if (success) {
                        CardModel result = (CardModel) object;
                        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                        tempObj.setBalance(decimalFormat.format(Float.valueOf(result.getBalance())));
                        tempObj.setCount(Integer.valueOf(result.getPubcount()));
                        tempObj.setTime(result.getBaltime());
                        DataBaseServer.updateCardBalance(tempObj.getCard_id(), Double.valueOf(tempObj.getBalance()));
                        mAdapter.notifyDataSetChanged();
                    }
                    requestList.remove(request);
                    if (requestList.size() == 0) {
                        CommonHelper.refreshCard();
                    }
                }
            });
            request.startRequestWithCard(tempObj.getCard_id());
            requestList.add(request);
        }

        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A dialog with one edit field; the keyboard is requested once it shows, because only then is
     * the field attached to a window.
     */
    private AlertDialog createEditDialog(String title, final EditText editText, View view,
                                         DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(title);
        builder.setPositiveButton("好的", okListener);
        builder.setNegativeButton("取消", null);
        AlertDialog ad = builder.create();
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
        return ad;
    }

    /**
     * Asks for a card number and stores it only after a balance query for it succeeds. Empty input
     * is ignored, and a number already listed is refused with a message.
     */
    private void showAddCard() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        createEditDialog("添加羊城通", editText, view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String cardId = editText.getText().toString();
                if (cardId.length() == 0) return;

                if (mAdapter.containCard(cardId)) {
                    CommonHelper.showMessage("该羊城通已经存在");
                } else {
                    NWCard request = new NWCard();
                    request.setCompletion(new NetWorkItemBase.OnCompletion() {
                        @Override
                        public void completion(Object object, boolean success) {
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
                    request.startRequestWithCard(cardId);
                }
            }
        }).show();
    }

    /**
     * Asks for the balance under which the card counts as low and stores it. Whatever the answer,
     * the rows are redrawn when the dialog closes, so without a stored limit the switch goes back
     * to off.
     */
    private void showLimit(final DBCardModel model) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        AlertDialog ad = createEditDialog("余额低于多少元时提醒", editText, view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString();
                int limit = text.length() == 0 ? 0 : Integer.parseInt(text);
                if (limit > 0) {
                    DataBaseServer.updateCardLimit(model.getCard_id(), limit);
                    model.setLimit_money(limit);
                }
            }
        });
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAdapter.notifyDataSetChanged();
            }
        });
        ad.show();
    }

    /**
     * Deletes by card id after confirmation, then reloads. The badge is counted again, as the card
     * may have had a limit.
     */
    private void showDelete(final int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除这张羊城通吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DBCardModel model = mAdapter.getItem(itemPosition);
                DataBaseServer.deleteCard(model.getCard_id());
                loadingData();
                CommonHelper.refreshCard();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
