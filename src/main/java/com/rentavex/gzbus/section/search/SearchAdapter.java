/*
 * Binds a mixed list of line and stop results to one row layout for both search screens. An
 * activity supplies the list through setList and optionally a key through setKey, then calls
 * notifyDataSetChanged. getView reuses row views through a ViewHolder tag. It fills each row
 * according to whether the item is an NWLineListItem or a stop. Because rows are recycled, each
 * branch resets the direction label's visibility itself.
 */
package com.rentavex.gzbus.Section.Search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setList is called; getCount and getItem treat null as an empty list.
     */
    private List<Object> mList = null;
    /**
     * When null, titles are set as plain text without the extra key styling.
     */
    private String mKey;

    public SearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setList(List<Object> list) {
        mList = list;
    }

    public void addItem(DBCardModel model) {
        // The model is inserted at index getCount() - 1, just ahead of the current last element.
        // For example, with three items it lands at index 2. The list must already be set.
        mList.add(getCount() - 1, model);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The row is inflated without a parent, and the tag keeps the looked-up views for
            // later reuse.
            convertView = mInflater.inflate(R.layout.item_search, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_search_image);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_search_title);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.item_search_info);
            viewHolder.directionTextView = (TextView) convertView.findViewById(R.id.item_search_direction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object model = getItem(position);
        if (model != null) {
            if (model instanceof NWLineListItem) {
                // Made visible explicitly, because this view may be a recycled stop row where the
                // label was hidden.
                viewHolder.directionTextView.setVisibility(View.VISIBLE);
                NWLineListItem line = (NWLineListItem) model;
                if (mKey != null) {
                    SpannableStringBuilder name = InputHelper.spannableString(line.getLineName(), R.color.COLOR_T_Main, 20, mKey, R.color.COLOR_T_Red, 20);
                    viewHolder.titleTextView.setText(name);
                } else {
                    viewHolder.titleTextView.setText(line.getLineName());
                }
                // Builds "start 开往 end" ("heading to") and passes the end stop name as the part to
                // style in red.
                SpannableStringBuilder info = InputHelper.spannableString(line.getStartStopName() + " 开往 " + line.getEndStopName(), R.color.COLOR_T_Sub, 12, line.getEndStopName(), R.color.COLOR_T_Red, 12);
                viewHolder.infoTextView.setText(info);

                // Direction 0 shows "上行" (up) with sub-colored text on a bright background. Other
                // values show "下行" (down) with the colors swapped.
                if (line.getDirection() == 0) {
                    viewHolder.directionTextView.setText("上行");
                    viewHolder.directionTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
                    viewHolder.directionTextView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_BG_Bright));
                } else {
                    viewHolder.directionTextView.setText("下行");
                    viewHolder.directionTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_BG_Bright));
                    viewHolder.directionTextView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
                }
                // When the start and end stops are the same, the info text becomes "环线 " (loop
                // line) plus the direction label. This must run after the label text is set above,
                // since it reads that text back.
                if (line.getStartStopName().equals(line.getEndStopName())) {
                    SpannableStringBuilder loopInfo = InputHelper.spannableString("环线 " + viewHolder.directionTextView.getText(), R.color.COLOR_T_Red, 12, "环线 ", R.color.COLOR_T_Sub, 12);
                    viewHolder.infoTextView.setText(loopInfo);
                }

                viewHolder.mImageView.setImageResource(R.mipmap.bus);
            } else {
                // INVISIBLE hides the label but keeps its space, so stop rows line up with line
                // rows.
                viewHolder.directionTextView.setVisibility(View.INVISIBLE);
                // Any non-line item is cast to NWStopListItem.
                NWStopListItem stop = (NWStopListItem) model;
                if (mKey != null) {
                    SpannableStringBuilder name = InputHelper.spannableString(stop.getStopName(), R.color.COLOR_T_Main, 20, mKey, R.color.COLOR_T_Red, 20);
                    viewHolder.titleTextView.setText(name);
                } else {
                    viewHolder.titleTextView.setText(stop.getStopName());
                }
                // Reads as "has N bus lines", where N is the stop's line count.
                viewHolder.infoTextView.setText("有" + stop.getLineNum() + "条公交线路");
                viewHolder.mImageView.setImageResource(R.mipmap.stop);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView mImageView;
        TextView titleTextView;
        TextView infoTextView;
        TextView directionTextView;
    }
}
