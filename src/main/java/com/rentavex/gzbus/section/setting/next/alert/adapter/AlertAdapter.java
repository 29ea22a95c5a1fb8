/*
 * List adapter for saved alert records. The list is untyped and may hold either DBAlertModel or
 * DBAlertGovModel items, and getView picks the text to show by checking which one it gets. setList
 * and removeItem change only the backing list. The caller must call notifyDataSetChanged
 * afterwards so the ListView redraws.
 */
package com.rentavex.gzbus.section.setting.next.alert.adapter;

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

public class AlertAdapter extends BaseAdapter {
    private List mList = null;
    private LayoutInflater mInflater;

    public void setList(List list){
        // Keeps a reference to the caller's list rather than a copy, so removeItem changes that
        // same list.
        this.mList = list;
    }

    public AlertAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    public void removeItem(Object item){
        // Removes the first element equal to item. The list must already have been set, or this
        // throws NullPointerException.
        this.mList.remove(item);
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows, and the ListView then shows its empty
        // view.
        int count = 0;
        if(mList != null){
            count = mList.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;

        if(mList != null){
            obj = mList.get(position);
        }

        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag, which avoids calling
        // findViewById again.
        if( convertView == null){
            convertView = mInflater.inflate(R.layout.item_alert,parent,false);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.alert_item_number);
            holder.subTitleTextView = (TextView) convertView.findViewById(R.id.alert_item_station);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if(item instanceof DBAlertModel) {
            holder.titleTextView.setText(((DBAlertModel) item).getStation_name());
            // Line name and direction are joined with no separator.
            holder.subTitleTextView.setText(((DBAlertModel) item).getLine_name() + ((DBAlertModel) item).getDirection());
        }else{
            holder.titleTextView.setText(((DBAlertGovModel) item).getStation_name());
            String direction = "";
            // The direction string must be numeric, or parseInt throws. For example, "0" gives 上行,
            // and "1" or any other number gives 下行.
            if (Integer.parseInt(((DBAlertGovModel) item).getDirection()) == 0) {
                direction = "上行";
            } else {
                direction = "下行";
            }
            holder.subTitleTextView.setText(((DBAlertGovModel) item).getLine_name() + direction);
        }
        return convertView;
    }

    private static class ViewHolder{
        TextView titleTextView;
        TextView subTitleTextView;
    }
}
