/*
 * Backs the card ListView with a list of DBCardModel whose last element is drawn as an add row
 * rather than as a card. The activity supplies the list through setList and calls
 * notifyDataSetChanged itself, and the adapter keeps that same list reference. getView inflates
 * each row once and caches its views in a ViewHolder stored as the view's tag.
 */
package com.rentavex.gzbus.Section.Card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.R;

import java.util.List;

public class CardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<DBCardModel> mList = null;

    public void setList(List<DBCardModel> list) {
        mList = list;
    }

    public CardAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public void addItem(DBCardModel model) {
        // Inserts before the last element so the placeholder stays last; this needs setList to
        // have been called with a non-empty list.
        mList.add(getCount() - 1, model);
    }

    /**
     * Linear scan that calls equals on each element's card id, stopping at the first match.
     */
    public boolean containCard(String card_id) {
        boolean hasFound = false;
        for (DBCardModel obj : mList) {
            if (obj.getCard_id().equals(card_id)) {
                hasFound = true;
                break;
            }
        }
        return hasFound;
    }

    @Override
    public int getCount() {
        // Returns 0 until setList is called, so an unset list shows an empty ListView.
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    @Override
    public DBCardModel getItem(int position) {
        DBCardModel item = null;
        if (mList != null) {
            item = mList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are added or deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled convertView already carries its ViewHolder in its tag, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_card, null);

            viewHolder = new ViewHolder();

            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.card_item_show);
            viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.card_item_number);
            viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.card_item_money);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.card_item_info);
            viewHolder.addTextView = (TextView) convertView.findViewById(R.id.card_item_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DBCardModel model = getItem(position);
        if (model != null) {
            // The last position is the add row; for example, with three cards plus the placeholder
            // the size is 4, and position 3 shows the add text.
            boolean isAdd = (position == (mList.size() - 1)) ? true : false;
            viewHolder.rl.setVisibility(isAdd ? View.GONE : View.VISIBLE);
            viewHolder.addTextView.setVisibility(isAdd ? View.VISIBLE : View.GONE);

            // Text is set on every row, including the add row, where the card layout is hidden, so
            // recycled views never keep stale values.
            viewHolder.numberTextView.setText(model.getCard_id());
            viewHolder.moneyTextView.setText(model.getBalance());
            viewHolder.infoTextView.setText("截止时间:" + model.getTime() + " / 乘车次数:" + model.getCount());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView numberTextView;
        TextView moneyTextView;
        TextView infoTextView;
        TextView addTextView;
        RelativeLayout rl;
    }

}
