/*
 * Renders a mixed list of search results for a ListView, where bus lines, stops and government
 * line items share one row layout but get their own text, icon and direction badge. The list and
 * the highlight key come from outside through setList and setKey. getView picks a branch by
 * runtime type and treats any object that is neither a LineListItem nor a StopListItem as a
 * StopLineItemGov. Rows are recycled through a ViewHolder kept in the view's tag, so each branch
 * resets the views it uses, such as the time text and the badge visibility.
 */
package com.rentavex.gzbus.section.searchResult.adapter;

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
import com.rentavex.gzbus.section.searchResult.model.SearchResultModel;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private LayoutInflater  mInflater;
    private Context         mContext;
    private String          mKey;
    /**
     * Null until setList is called; getCount and getItem then behave as for an empty list.
     */
    private List<Object> mList = null;

    public SearchResultAdapter(Context _context){
        this.mContext = _context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setKey(String _key) {
        this.mKey = _key;
    }

    public void setList(List<Object> _list) {
        this.mList = _list;
    }

    public void addItem(DBCardModel allCardsItem){
        // Inserts before the current last element: with three items the card lands at index 2 and
        // the former last item moves to index 3. setList must be called first, and on an empty
        // list the index is -1, which List.add rejects with an exception.
        mList.add(getCount()-1,allCardsItem);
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_result,
                    parent, false);

            holder = new ViewHolder();
            holder.mImageView = convertView.findViewById(R.id.item_search_image);
            holder.titleTextView = convertView.findViewById(R.id.item_search_title);
            holder.infoTextView = convertView.findViewById(R.id.item_search_info);
            holder.timeTextView = convertView.findViewById(R.id.item_search_time);
            holder.directionTextView = convertView.findViewById(R.id.item_search_direction);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Object model = this.getItem(position);

        if(model != null){

            if (model instanceof SearchResultModel.LineListItem) {

                // Visibility is set in every branch because a recycled row may come from a stop
                // row that hid the badge.
                holder.directionTextView.setVisibility(View.VISIBLE);

                SearchResultModel.LineListItem lineItem = (SearchResultModel.LineListItem)model;
                // With a key, InputHelper colours the matching part of the line name red at size
                // 20; without one the plain name is shown.
                if(mKey != null)
                {
                    SpannableStringBuilder text = InputHelper.spannableString(lineItem.getLineName(),R.color.COLOR_T_Main,20,mKey,R.color.COLOR_Red,20);
                    holder.titleTextView.setText(text);
                }
                else
                {
                    holder.titleTextView.setText(lineItem.getLineName());
                }


                // Shows "开往" plus the end stop, with the stop name in the main colour and the
                // prefix in the secondary colour, both at size 12.
                SpannableStringBuilder text = InputHelper.spannableString("开往 "+lineItem.getEndStopName(),R.color.COLOR_T_Sub,12,lineItem.getEndStopName(),R.color.COLOR_T_Main,12);
                holder.infoTextView.setText(text);

                // Direction 0 shows the up badge; any other value shows the down badge.
                if (lineItem.getDirection() == 0) {
                    holder.directionTextView.setInfoUpState("上行");

                } else {
                    holder.directionTextView.setInfoDownState("下行");
                }

                // When the start and end stop match, this overrides the info text set above with a
                // loop prefix.
                if(lineItem.getStartStopName().equals(lineItem.getEndStopName())) //判断是否为环线
                {
                    text = InputHelper.spannableString("环线 开往 "+lineItem.getEndStopName(),R.color.COLOR_T_Sub,12,lineItem.getEndStopName(),R.color.COLOR_T_Main,12);
                    holder.infoTextView.setText(text);
                }

                holder.mImageView.setImageResource(R.drawable.ic_line_bus);
                // Clears any arrival text left behind by a government row that used this view
                // before.
                holder.timeTextView.setText("");

            } else if(model instanceof SearchResultModel.StopListItem) {

                // INVISIBLE keeps the badge's space, so stop titles line up with line titles.
                holder.directionTextView.setVisibility(View.INVISIBLE);
                SearchResultModel.StopListItem stopItem = (SearchResultModel.StopListItem)model;
                if(mKey != null)
                {
                    SpannableStringBuilder text = InputHelper.spannableString(stopItem.getStopName(),R.color.COLOR_T_Main,20,mKey,R.color.COLOR_Red,20);
                    holder.titleTextView.setText(text);
                }
                else
                {
                    holder.titleTextView.setText(stopItem.getStopName());
                }

                // Shows how many lines serve the stop; for example, a line count of 5 gives
                // "有5条公交线路".
                holder.infoTextView.setText("有"+stopItem.getLineNum()+"条公交线路");

                holder.mImageView.setImageResource(R.drawable.ic_search_stop);
                holder.timeTextView.setText("");
            }
            else
            {
                //政府接口
                holder.directionTextView.setVisibility(View.VISIBLE);
                // Any other type is cast here, so an object of some third class would throw
                // ClassCastException.
                final StopLineItemGov stopLineItemGov = (StopLineItemGov)model;
                // These rows get no key highlighting; getRn() is shown as is.
                holder.titleTextView.setText(stopLineItemGov.getRn());

                SpannableStringBuilder text = InputHelper.spannableString("开往 "+stopLineItemGov.endStopName(),R.color.COLOR_T_Sub,12,stopLineItemGov.endStopName(),R.color.COLOR_T_Main,12);
                holder.infoTextView.setText(text);

                // getD() is a string, and parseInt throws NumberFormatException if it is not a
                // number.
                final Integer direction = Integer.parseInt(stopLineItemGov.getD());
                if (direction == 0) {
                    holder.directionTextView.setInfoUpState("上行");

                } else {
                    holder.directionTextView.setInfoDownState("下行");
                }

                if(stopLineItemGov.startStopName().equals(stopLineItemGov.endStopName())) //判断是否为环线
                {
                    text = InputHelper.spannableString("环线 开往 "+stopLineItemGov.endStopName(),R.color.COLOR_T_Sub,12,stopLineItemGov.endStopName(),R.color.COLOR_T_Main,12);
                    holder.infoTextView.setText(text);
                }

                holder.mImageView.setImageResource(R.drawable.ic_line_bus);

                if(stopLineItemGov.isSetInfo()) //是否返回了正确的时间和距离信息
                {
                    final Integer min = stopLineItemGov.getMin();
                    Integer stopCount = stopLineItemGov.getStopCount();
                    // A null or negative minute or stop count is shown as not yet departed, in the
                    // secondary colour.
                    if(min == null || min <0 || stopCount == null || stopCount < 0 )
                    {
                        holder.timeTextView.setText("尚未发车");
                        holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
                    }
                    else
                    {
                        // Zero stops left means the bus is arriving now, shown in the main colour.
                        if(stopCount == 0)
                        {
                            holder.timeTextView.setText("即将到站");
                            holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.colorMain));
                        }
                        else
                        {
                            // For example, min 5 and stopCount 3 shows "5分·3站" in the secondary
                            // colour, while a stopCount of 1 or 2 switches to the main colour.
                            holder.timeTextView.setText(min+"分"+"·"+stopCount+"站");
                            if(stopCount <= 2 )//站数不超过2站变主题色
                            {
                                holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.colorMain));
                            }
                            else
                            {
                                holder.timeTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Sub));
                            }

                        }
                    }
                }
                else
                {
                    // Without arrival info the time text is cleared so nothing from a previous row
                    // remains.
                    holder.timeTextView.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so binding a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {

        ImageView mImageView;
        TextView titleTextView;
        TextView infoTextView;
        TextView timeTextView;
        InfoTypeTextView directionTextView;
    }
}
