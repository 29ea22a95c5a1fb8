/*
 * Shows quick-search rows from a list that may hold either NWSugItem suggestions or
 * DBHistoryGovModel entries. Each row reuses its view through a ViewHolder kept in the view's tag,
 * then sets the item's text and an icon. The icon depends on whether the item is local and, for
 * government entries, on their type. setList only swaps the list reference, so the caller must
 * call notifyDataSetChanged for the new rows to show.
 */
package com.rentavex.gzbus.section.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.history.DBHistoryGovModel;
import com.rentavex.gzbus.section.search.model.NWSugItem;

import java.util.List;

public class QuickAdapter extends BaseAdapter {

    /**
     * A null list stands for empty: getCount gives 0 and getItem gives null, so a cleared adapter
     * draws no rows.
     */
    private List mList = null;

    public void setList(List list) {
        this.mList = list;
    }

    private LayoutInflater mInflater = null;
    public QuickAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A new row view is inflated and its two child views are looked up only once; recycled
        // views get them back from the tag.
        if(view == null) {
            view = mInflater.inflate(R.layout.item_quicksearch,viewGroup,false);
            holder = new ViewHolder();
            holder.imageView = (ImageView)view.findViewById(R.id.item_quick_image);
            holder.textView = (TextView)view.findViewById(R.id.item_quick_text);
            view.setTag(holder);
        } else {
            holder =  (ViewHolder)view.getTag();
        }

        Object object = getItem(position);
        if (object instanceof NWSugItem) {
            NWSugItem sug = (NWSugItem)object;
            if (sug.isBLocal()) {
                holder.imageView.setImageResource(R.drawable.ic_search_history_local);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_history_search_remote);
            }
            holder.textView.setText(sug.getSug());
        } else {
            // Anything that is not an NWSugItem is cast to DBHistoryGovModel, so the list must
            // hold only these two kinds or this cast throws.
            DBHistoryGovModel data = (DBHistoryGovModel)object;
            if (data.isbLocal()) {
                holder.imageView.setImageResource(R.drawable.ic_search_history_local);

            }else {
                // Remote government entries pick their icon by type: 0 gives the bus line icon and
                // 1 the stop icon; for any other type no image is set on this row.
                if (data.getType() == 0) {// line
                    holder.imageView.setImageResource(R.drawable.ic_line_bus);
                }  else if (data.getType() == 1) { // stop
                    holder.imageView.setImageResource(R.drawable.ic_search_stop);
                }
            }

            holder.textView.setText(data.getName());
        }


        return view;
    }

    private class ViewHolder{
        ImageView imageView ;
        TextView textView;
    }
}
