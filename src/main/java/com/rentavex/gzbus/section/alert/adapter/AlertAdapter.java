/*
 * Feeds a list of alight reminders to a ListView, where each entry is one of two alert model
 * types. The owner supplies the list through setList and can drop entries through removeItem.
 * Neither method notifies the view, so the caller must call notifyDataSetChanged afterwards.
 * getView reuses recycled rows through a tag-stored holder. It shows the station name as the title
 * and the line name plus direction as the subtitle.
 */
package com.rentavex.gzbus.section.alert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.alert.DBAlertGovModel;
import com.rentavex.gzbus.dataBase.alert.DBAlertModel;

import java.util.List;

/**
 * 下车提醒适配器
 */

public class AlertAdapter extends BaseAdapter {

    /**
     * Raw list so it can carry either model type. It stays null until setList is called, and the
     * count is zero until then.
     */
    private List mList = null;
    private LayoutInflater mInflater;

    public void setList(List data) {
        mList = data;
    }

    public AlertAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * Removes by object equality and does not refresh the list view.
     */
    public void removeItem(Object model) {
        mList.remove(model);
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_alert, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.alert_item_number);
            viewHolder.subTitleTextView = (TextView) convertView.findViewById(R.id.alert_item_station);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any item that is not a DBAlertModel is cast to DBAlertGovModel.
        Object object = getItem(position);
        if (object instanceof DBAlertModel) {
            viewHolder.titleTextView.setText(((DBAlertModel) object).getStation_name());
            viewHolder.subTitleTextView.setText(((DBAlertModel) object).getLine_name() + ((DBAlertModel) object).getDirection());
        } else {
            viewHolder.titleTextView.setText(((DBAlertGovModel) object).getStation_name());

            // Here the direction is a numeric string. "0" keeps the first label, and any other
            // integer, such as "1", switches to the second.
            String direction = "上行";
            if (Integer.parseInt(((DBAlertGovModel) object).getDirection()) != 0)
                direction = "下行";
            viewHolder.subTitleTextView.setText(((DBAlertGovModel) object).getLine_name() + direction);
        }

        return convertView;
    }


    /**
     * Keeps both text views on the row through setTag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView titleTextView;
        TextView subTitleTextView;
    }

}
