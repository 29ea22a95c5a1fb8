/*
 * Turns the list of saved lines into the home screen's rows, each showing the line name, start and
 * end stations, first and last bus times and a direction badge. The activity hands in a list
 * through setList and then asks for a redraw; until then the adapter reports zero rows and getItem
 * returns null. getView reuses recycled rows through a ViewHolder kept in each view's tag.
 */
package com.rentavex.gzbus.Section.Home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavex.gzbus.dataBase.collection.DBCollectionModel;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.R;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setList is first called; getCount and getItem both treat null as an empty list.
     */
    private List<DBCollectionModel> mList = null;

    public HomeAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<DBCollectionModel> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mList != null){
            count = mList.size();
        }
        return count;
    }

    @Override
    public DBCollectionModel getItem(int position) {
        DBCollectionModel item = null;
        if (mList != null){
            item = mList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only fresh rows are inflated and searched for their text views; recycled rows get the
        // same views back from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.item_home_title);
            viewHolder.mInfoTextView = (TextView)convertView.findViewById(R.id.item_home_info);
            viewHolder.mTimeTextView = (TextView)convertView.findViewById(R.id.item_home_time);
            viewHolder.mDirectionTextView = (TextView)convertView.findViewById(R.id.item_home_direction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        DBCollectionModel model = getItem(position);
        if (model != null) {
            viewHolder.mTitleTextView.setText(model.getLine_name());
            // The whole "start 至 end" text is passed with the sub colour and the end-station name
            // with the main colour, both at size 12.
            SpannableStringBuilder builder = InputHelper.spannableString(
                    model.getStart_station() + " 至 " + model.getEnd_station(),
                    R.color.COLOR_T_Sub, 12,
                    model.getEnd_station(), R.color.COLOR_T_Main, 12);
            viewHolder.mInfoTextView.setText(builder);
            viewHolder.mTimeTextView.setText("首班车:" + model.getFirst_time() + " 末班车:" + model.getLast_time());
            // The badge is reset to "上行" with its default colours on every bind, because a
            // recycled row may still show the swapped "下行" style.
            viewHolder.mDirectionTextView.setText("上行");
            viewHolder.mDirectionTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
            viewHolder.mDirectionTextView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_BG_Bright));
            try {
                // Only the last character of the line id picks the direction. An id ending in 1
                // gets "下行", while one ending in 0 or any other digit keeps "上行". A non-digit last
                // character makes valueOf throw and an empty id makes substring throw; both are
                // caught and leave the default badge.
                String sub = model.getLine_id().substring(model.getLine_id().length()-1, model.getLine_id().length());
                int num = Integer.valueOf(sub);
                if (num == 1) {
                    viewHolder.mDirectionTextView.setText("下行");
                    viewHolder.mDirectionTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_BG_Bright));
                    viewHolder.mDirectionTextView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    private static class ViewHolder{
        TextView mTitleTextView;
        TextView mInfoTextView;
        TextView mTimeTextView;
        TextView mDirectionTextView;
    }
}
