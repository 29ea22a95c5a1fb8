/*
 * Adapts a list of saved lines for a ListView, where each item is a DBCollectionModel or, failing
 * that, a DBCollectionGovModel. setList stores the caller's list reference and removeItem edits
 * that same list, so the caller must call notifyDataSetChanged after either one. getView builds a
 * row from item_home only when there is none to recycle and keeps its views in a ViewHolder on the
 * row's tag. On every bind it fills the title, the start-to-end text, the first and last departure
 * times and the direction badge.
 */
package com.rentavex.gzbus.section.collection.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.collection.DBCollectionGovModel;
import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.general.customviews.InfoTypeTextView;
import com.rentavex.gzbus.general.helper.InputHelper;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setList is called. getCount then reports zero, but getItem and removeItem
     * need a list to have been set.
     */
    private List mList = null;

    public CollectionAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public void setList(List list) {
        this.mList = list;
    }

    /**
     * List.remove(Object) drops only the first element equal to model, and leaves the list
     * unchanged if nothing matches.
     */
    public void removeItem(Object model) {
        this.mList.remove(model);
    }

    public int getCount() {
        return this.mList != null ? this.mList.size() : 0;
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    /**
     * Ids are positions, so after a removal every later item's id shifts down by one.
     */
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled row brings its ViewHolder back through getTag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            view = this.mInflater.inflate(R.layout.item_home, parent, false);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) view.findViewById(R.id.item_home_title);
            holder.mInfoTextView = (TextView) view.findViewById(R.id.item_home_info);
            holder.mTimeTextView = (TextView) view.findViewById(R.id.item_home_time);
            holder.mDirectionTextView = (InfoTypeTextView) view.findViewById(R.id.item_home_direction);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Object object = getItem(position);
        // Any item that is not a DBCollectionModel is cast to DBCollectionGovModel, so the list
        // must hold only these two types.
        if (object instanceof DBCollectionModel) {
            DBCollectionModel model = (DBCollectionModel) object;
            holder.mTitleTextView.setText(model.getLine_name());
            holder.mInfoTextView.setText(InputHelper.spannableString(model.getStart_station() + " 至 " + model.getEnd_station(), R.color.COLOR_T_Sub, 14, model.getEnd_station(), R.color.COLOR_T_Main, 14));
            holder.mTimeTextView.setText("首班车:" + model.getFirst_time() + " 末班车:" + model.getLast_time());
            // The up label is applied on every bind, and only direction 1 goes on to the down
            // label, so each reused row starts again from up.
            holder.mDirectionTextView.setInfoUpState("上行");
            // The last digit of the line id marks the direction
            try {
                // Example: line id "1021" ends in 1 and gets the down label, while "1020" keeps
                // up. A non-digit last character, an empty id or a null id throws and is caught
                // here, which leaves the up label in place.
                if (Integer.valueOf(model.getLine_id().substring(model.getLine_id().length() - 1, model.getLine_id().length())).intValue() == 1) {
                    holder.mDirectionTextView.setInfoDownState("下行");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DBCollectionGovModel gov = (DBCollectionGovModel) object;
            holder.mTitleTextView.setText(gov.getLine_name());
            holder.mInfoTextView.setText(InputHelper.spannableString(gov.getStart_station() + " 至 " + gov.getEnd_station(), R.color.COLOR_T_Sub, 14, gov.getEnd_station(), R.color.COLOR_T_Main, 14));
            holder.mTimeTextView.setText("首班车:" + gov.getFirst_time() + " 末班车:" + gov.getLast_time());
            holder.mDirectionTextView.setInfoUpState("上行");
            // Here the direction is a separate string parsed as a decimal integer, so "1" selects
            // the down label and "0" keeps the up one.
            if (Integer.valueOf(gov.getDirection()).intValue() == 1) {
                holder.mDirectionTextView.setInfoDownState("下行");
            }
        }
        return view;
    }

    private static class AdViewHolder {
        LinearLayout mLayout;

        private AdViewHolder() {
        }
    }

    private static class ViewHolder {
        InfoTypeTextView mDirectionTextView;
        TextView mInfoTextView;
        TextView mTimeTextView;
        TextView mTitleTextView;

        private ViewHolder() {
        }
    }
}
