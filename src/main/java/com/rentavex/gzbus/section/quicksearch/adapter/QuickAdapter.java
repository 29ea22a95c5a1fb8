/*
 * Backs the quick-search list, drawing one row per item with an icon and a text. Items can be
 * NWSugItem suggestions or DBHistoryGovModel history entries, mixed in one list. Local items get
 * the history icon and the rest get history_search.
 */
package com.rentavex.gzbus.section.quicksearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.section.quicksearch.model.NWSugItem;

import java.util.List;

public class QuickAdapter extends BaseAdapter {

    /**
     * Null until setList is called, and then getCount is 0 and getItem returns null. setList only
     * stores the reference, so the view updates after the caller calls notifyDataSetChanged.
     */
    private List mList = null;
    private LayoutInflater mInflater;

    public void setList(List list) {
        mList = list;
    }

    public QuickAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id.
        return position;
    }

    /**
     * Caches the two child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_quicksearch, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_quick_image);
            holder.textView = (TextView) convertView.findViewById(R.id.item_quick_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj instanceof NWSugItem) {
            NWSugItem item = (NWSugItem) obj;
            if(item.isBLocal()){
                holder.imageView.setImageResource(R.drawable.history);
            }
            else{
                holder.imageView.setImageResource(R.drawable.history_search);
            }
            holder.textView.setText(item.getSug());
        }else {
            DBHistoryGovModel item = (DBHistoryGovModel) obj;
            if(item.isbLocal()){
                holder.imageView.setImageResource(R.drawable.history);
            }
            else{
                holder.imageView.setImageResource(R.drawable.history_search);
            }
            holder.textView.setText(item.getName());
        }
        return convertView;
    }
}
