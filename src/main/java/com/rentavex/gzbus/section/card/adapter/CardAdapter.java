/*
 * Binds the saved bus cards to a ListView and always adds one more row at the end for adding a
 * card. getCount reports the number of cards plus one. getItemViewType marks any position at or
 * past the list size as that add row, so getView inflates one of two layouts. Card rows show the
 * number, balance, expiry time, ride count, remark, and a switch that is on when a positive limit
 * amount is set. Toggling the switch reports the row position to the registered
 * onLimitClickListener. When a limit is set, a badge compares it with the balance.
 */
package com.rentavex.gzbus.section.card.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.customviews.InfoTypeTextView;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.DrawableCreator;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.util.List;

/**
 * 公交卡信息适配器
 */

public class CardAdapter extends BaseAdapter {

    private List<DBCardModel> mList = null;
    private LayoutInflater mInflater;
    /**
     * Receives switch toggles from card rows. The switch callback calls it directly, so it must be
     * set before cards are shown.
     */
    private onLimitClickListener onLimitClickListener;


    public void setList(List<DBCardModel> list) {
        mList = list;
    }

    public CardAdapter.onLimitClickListener getOnLimitClickListener() {
        return onLimitClickListener;
    }

    public void setOnLimitClickListener(CardAdapter.onLimitClickListener onLimitClickListener) {
        this.onLimitClickListener = onLimitClickListener;
    }

    public CardAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * Linear scan that compares each card_id with equals. It reads mList directly, so a list must
     * already be set.
     */
    public boolean containCard(String cardID) {
        for (DBCardModel card : mList)
            if (card.getCard_id().equals(cardID))
                return true;

        return false;
    }


    @Override
    public int getViewTypeCount() {
        // Two layouts: type 0 for a card and type 1 for the trailing add row. The ListView
        // recycles each type separately, so a card view is never handed to the add row.
        return 2;
    }


    // The last row is the "add card" item
    @Override
    public int getItemViewType(int position) {
        // With 3 cards, positions 0 to 2 are type 0 and position 3 is the add row. With no list,
        // position 0 is the add row.
        if (mList == null || position >= mList.size())
            return 1;
        else
            return 0;
    }


    @Override
    public int getCount() {
        // One extra row for "add card", so a null or empty list still shows exactly one row.
        int count = mList != null ? mList.size() : 0;
        count = count + 1;

        return count;
    }


    @Override
    public DBCardModel getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                ViewHolder viewHolder;

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_card, parent, false);

                    viewHolder = new ViewHolder();
                    viewHolder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.card_item_show);
                    viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.card_item_number);
                    viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.card_item_money);
                    viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.card_item_info);
                    viewHolder.switchView = (SwitchCompat) convertView.findViewById(R.id.card_item_switch);
                    viewHolder.infoView = (InfoTypeTextView) convertView.findViewById(R.id.card_item_infotype);
                    viewHolder.remarkView = (TextView) convertView.findViewById(R.id.card_item_remark);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Each bind builds a new drawable with 12dp corners and a gradient from light
                // green to white, running from top-left to bottom-right.
                GradientDrawable drawable = new DrawableCreator.Shape()
                        .corner(CommonHelper.dip2px(12.0F))
                        .solid(DrawableCreator.Shape.Orientation.LT_RB,
                                MyApplication.getContext().getResources().getColor(R.color.COLOR_LIGHT_GREEN),
                                MyApplication.getContext().getResources().getColor(R.color.COLOR_WHITE))
                        .build();
                viewHolder.bgLayout.setBackground(drawable);

                final DBCardModel model = getItem(position);
                if (model != null) {
                    viewHolder.numberTextView.setText(model.getCard_id());
                    viewHolder.moneyTextView.setText(model.getBalance());
                    viewHolder.infoTextView.setText("截止时间:" + model.getTime() + "\n乘车次数:" + model.getCount());
                    viewHolder.remarkView.setText(model.getRemark());

                    // Detaching the listener before setChecked keeps this programmatic change from
                    // firing the callback left over from a recycled row.
                    viewHolder.switchView.setOnCheckedChangeListener(null);
                    if (model.getLimit_money().intValue() > 0) {
                        viewHolder.switchView.setChecked(true);
                    } else {
                        viewHolder.switchView.setChecked(false);
                    }
                    // The new listener captures this row's position and reports it with the
                    // switch's new state.
                    viewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onLimitClickListener.onLimitClick(position, isChecked);
                        }
                    });

                    // Hidden first, because a recycled view may still show the badge from another
                    // card.
                    viewHolder.infoView.setVisibility(View.GONE);
                    if (model.getLimit_money().intValue() > 0) {
                        viewHolder.infoView.setVisibility(View.VISIBLE);

                        // An empty balance counts as 0, so any positive limit then shows the
                        // shortage message. For example, limit 20 with balance "15.5" gives 20 >
                        // 15.5 and shows the error state with 20 in the message. Balance "25"
                        // gives the normal state.
                        double balance = 0;
                        if (!TextUtils.isEmpty(model.getBalance()))
                            balance = Double.valueOf(model.getBalance());
                        if (model.getLimit_money().intValue() > balance)
                            viewHolder.infoView.setErrorState("余额不足" + model.getLimit_money() + "元");
                        else
                            viewHolder.infoView.setNormalSate("余额充足");
                    }
                }

                break;
            case 1:
                // The add row has no per-item data, so its rounded 22dp background is set only on
                // first inflate, and recycled views keep it.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_card_add, parent, false);

                    GradientDrawable addDrawable = new DrawableCreator.Shape()
                            .corner(CommonHelper.dip2px(22.0F))
                            .solid(MyApplication.getContext().getResources().getColor(R.color.COLOR_B_Bright))
                            .build();
                    convertView.findViewById(R.id.card_item_add).setBackground(addDrawable);
                }

                break;
        }


        return convertView;
    }


    private static class ViewHolder {
        RelativeLayout bgLayout;
        TextView numberTextView;
        TextView moneyTextView;
        TextView infoTextView;
        SwitchCompat switchView;
        InfoTypeTextView infoView;
        TextView remarkView;
    }

    /**
     * Called with the card row's position and the switch's new checked state.
     */
    public interface onLimitClickListener {
        void onLimitClick(int position, boolean isChecked);
    }
}
