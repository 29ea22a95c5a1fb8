/*
 * Fills search-result rows for three kinds of items in one list: lines, stops and StopLineItemGov
 * lines. getView picks the row content by each item's runtime type. The optional key is passed to
 * InputHelper so that it is styled in red in the titles of lines and stops. Callers swap the list
 * with setList and must then call notifyDataSetChanged.
 */
package com.rentavex.gzbus.section.search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.dataBase.card.DBCardModel;
import com.rentavex.gzbus.general.customviews.InfoTypeTextView;
import com.rentavex.gzbus.general.helper.InputHelper;
import com.rentavex.gzbus.section.nearby.model.StopLineItemGov;
import com.rentavex.gzbus.section.search.model.SearchModel;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * setList stores the caller's list itself rather than a copy. Any item that is not a line or a
     * stop is cast to StopLineItemGov, so no other types may be put in.
     */
    private List<Object> mList = null;
    /**
     * When this is null, titles are shown as plain text.
     */
    private String mKey;
    private LayoutInflater mInflater;

    private Context mContext;

    public SearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setList(List<Object> objList) {
        mList = objList;
    }

    public void addItem(DBCardModel cardModel) {
        // Inserts the card just before the current last entry. For example, with 3 items the card
        // goes to index 2. This needs a non-empty list already given to setList.
        mList.add(getCount()-1,cardModel);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        // Views are inflated only when no row is recycled. A recycled row brings its holder in its
        // tag, so each branch below sets the direction view's visibility again.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ImageView) view.findViewById(R.id.item_search_image);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.item_search_title);
            viewHolder.infoTextView = (TextView) view.findViewById(R.id.item_search_info);
            viewHolder.directionTextView = (InfoTypeTextView) view.findViewById(R.id.item_search_direction);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        SearchModel.LineListItem line = null;
        SearchModel.StopListItem stop = null;

        Object item = getItem(position);
        // When the item is null, a recycled row keeps its old content.
        if (item != null) {
            if (item instanceof SearchModel.LineListItem) {
                viewHolder.directionTextView.setVisibility(View.VISIBLE);
                line = (SearchModel.LineListItem) item;

                if (mKey != null) {
                    SpannableStringBuilder titleStr = InputHelper.spannableString(line.getLineName(),
                            R.color.COLOR_T_Main, 20,
                            mKey, R.color.COLOR_Red, 20);
                    viewHolder.titleTextView.setText(titleStr);
                } else {
                    viewHolder.titleTextView.setText(line.getLineName());
                }

                // Shows "开往 " and the end stop, with the stop name in the main colour and the
                // prefix in the sub colour, both at size 12.
                SpannableStringBuilder info = InputHelper.spannableString("开往 " + line.getEndStopName(),
                        R.color.COLOR_T_Sub, 12,
                        line.getEndStopName(), R.color.COLOR_T_Main, 12);
                viewHolder.infoTextView.setText(info);

                // Direction 0 shows the up label, and any other value shows the down label.
                if (line.getDirection() == 0) {
                    viewHolder.directionTextView.setInfoUpState("上行");
                }
                else {
                    viewHolder.directionTextView.setInfoDownState("下行");
                }

                // A line whose start and end stops are equal is treated as a loop. Its info text
                // set above is then replaced with one that has the 环线 prefix.
                if (line.getStartStopName().equals(line.getEndStopName())) {
                    SpannableStringBuilder loopInfo = InputHelper.spannableString("环线 开往 " + line.getEndStopName(),
                            R.color.COLOR_T_Sub, 12,
                            line.getEndStopName(), R.color.COLOR_T_Main, 12);
                    viewHolder.infoTextView.setText(loopInfo);
                }
                viewHolder.mImageView.setImageResource(R.drawable.bus);
            } else if(item instanceof SearchModel.StopListItem){
                viewHolder.directionTextView.setVisibility(View.INVISIBLE);
                stop = (SearchModel.StopListItem) item;

                if (mKey != null) {
                    SpannableStringBuilder titleStr = InputHelper.spannableString(stop.getStopName(),
                            R.color.COLOR_T_Main, 20,
                            mKey, R.color.COLOR_Red, 20);
                    viewHolder.titleTextView.setText(titleStr);
                } else {
                    viewHolder.titleTextView.setText(stop.getStopName());
                }

                // The stop's line count is put into a plain sentence, with no styling.
                viewHolder.infoTextView.setText("有" + stop.getLineNum() + "条公交线路");
                viewHolder.mImageView.setImageResource(R.drawable.stop);
            }
            else {
                viewHolder.directionTextView.setVisibility(View.VISIBLE);
                StopLineItemGov lineItem = (StopLineItemGov)item;

                // Unlike the other two branches, this title is never highlighted with the key.
                viewHolder.titleTextView.setText(lineItem.getRn());
                SpannableStringBuilder info = InputHelper.spannableString("开往 " + lineItem.endStopName(),
                        R.color.COLOR_T_Sub, 12,
                        lineItem.endStopName(), R.color.COLOR_T_Main, 12);
                viewHolder.infoTextView.setText(info);

                // getD is a string. "0" means up and any other number means down. Text that is not
                // a number throws NumberFormatException.
                if (Integer.parseInt(lineItem.getD()) == 0) {
                    viewHolder.directionTextView.setInfoUpState("上行");
                }
                else {
                    viewHolder.directionTextView.setInfoDownState("下行");
                }

                if (lineItem.startStopName().equals(lineItem.endStopName())) {
                    SpannableStringBuilder loopInfo = InputHelper.spannableString("环线 开往 " + lineItem.endStopName(),
                            R.color.COLOR_T_Sub, 12,
                            lineItem.endStopName(), R.color.COLOR_T_Main, 12);
                    viewHolder.infoTextView.setText(loopInfo);
                }
                viewHolder.mImageView.setImageResource(R.drawable.bus);
            }
        }

        return view;
    }

    private static class ViewHolder {
        ImageView mImageView;
        TextView titleTextView;
        TextView infoTextView;
        InfoTypeTextView directionTextView;
    }
}
