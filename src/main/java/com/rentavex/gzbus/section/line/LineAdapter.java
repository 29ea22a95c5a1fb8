/*
 * Binds a list of LineModel rows to item_line views for a ListView, one row per map item. The list
 * comes from setList and is shown as held; a null list counts as zero rows. getView reuses
 * inflated rows through a ViewHolder kept in the view tag, so each field it sets is set or reset
 * on every bind. Each row shows a name built from its map item, the first bus's id, a colour for
 * the target row and up to five icons placed by the buses' state values.
 */
package com.rentavex.gzbus.Section.Line;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavex.gzbus.R;

import java.util.ArrayList;
import java.util.List;

public class LineAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, and null until setList is called; the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<LineModel> mList = null;

    public LineAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<LineModel> list) {
        mList = list;
    }

    public int getCount() {
        int count = 0;
        if (mList != null) {
            count = mList.size();
        }
        return count;
    }

    /**
     * Returns null when no list has been set; getView then leaves the recycled row as it was.
     */
    public LineModel getItem(int i) {
        LineModel ret = null;
        if (mList != null) {
            ret = mList.get(i);
        }
        return ret;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_line, null);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) view.findViewById(R.id.item_line_name);
            holder.mNumberTextView = (TextView) view.findViewById(R.id.item_line_number);
            holder.mDotImageView = (ImageView) view.findViewById(R.id.item_line_dot);
            holder.mLineView = view.findViewById(R.id.item_line_line);

            holder.mImage1 = (ImageView) view.findViewById(R.id.item_line_image1);
            holder.mImage2 = (ImageView) view.findViewById(R.id.item_line_image2);
            holder.mImage3 = (ImageView) view.findViewById(R.id.item_line_image3);
            holder.mImage4 = (ImageView) view.findViewById(R.id.item_line_image4);
            holder.mImage5 = (ImageView) view.findViewById(R.id.item_line_image5);
            // The five slots are kept in order in imageList so they can all be cleared in one
            // loop.
            holder.imageList.add(holder.mImage1);
            holder.imageList.add(holder.mImage2);
            holder.imageList.add(holder.mImage3);
            holder.imageList.add(holder.mImage4);
            holder.imageList.add(holder.mImage5);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LineModel model = getItem(i);
        if (model != null) {

            // The number text is empty with no buses; with one or more buses it shows the first
            // bus's id after a fixed label.
            if (model.getOnBus() == null || model.getOnBus().size() == 0) {
                holder.mNumberTextView.setText("");
            }
            else if (model.getOnBus().size() == 1) {
                NWLineBusItem item = model.getOnBus().get(0);
                holder.mNumberTextView.setText("车辆代号:" + item.getBusId());
            } else {
                NWLineBusItem item = model.getOnBus().get(0);
                holder.mNumberTextView.setText("车辆代号:" + item.getBusId());
            }
            // For example, order 3 and sn "X" give the name "3.X".
            holder.mNameTextView.setText(model.getMap().getOrder() + "." + model.getMap().getSn());
            // A recycled row may still carry icons from another item, and the slot filling below
            // treats a slot as free only when getDrawable() is null, so every slot is cleared
            // first.
            for (ImageView imageView : holder.imageList) {
                imageView.setImageResource(0);
            }
            // On the target row slot 3 holds the man icon, so buses with state 1 on that row start
            // at slot 4.
            if (model.isTarget()) {
                holder.mNameTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Red));
                holder.mImage3.setImageResource(R.mipmap.man);
                holder.mDotImageView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_T_Red));
            } else {
                holder.mNameTextView.setTextColor(mContext.getResources().getColor(R.color.COLOR_T_Main));
                holder.mDotImageView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_B_Dark));
            }
            // A bus with state 1 takes the first free slot of 3, 4 and 5; any other state takes
            // the first free slot of 1 and 2. For example, a target row with three state-1 buses
            // puts them in slots 4 and 5, and the third gets no icon.
            if (model.getOnBus() != null && model.getOnBus().size() != 0) {
                for (NWLineBusItem item : model.getOnBus()) {
                    if (item.getState() == 1) {
                        if (holder.mImage3.getDrawable() == null) {
                            holder.mImage3.setImageResource(R.mipmap.bus);
                        }
                        else if (holder.mImage4.getDrawable() == null) {
                            holder.mImage4.setImageResource(R.mipmap.bus);
                        }
                        else if (holder.mImage5.getDrawable() == null) {
                            holder.mImage5.setImageResource(R.mipmap.bus);
                        }
                    } else {
                        if (holder.mImage1.getDrawable() == null) {
                            holder.mImage1.setImageResource(R.mipmap.bus);
                        }
                        else if (holder.mImage2.getDrawable() == null) {
                            holder.mImage2.setImageResource(R.mipmap.bus);
                        }
                    }
                }
            }


        }


        return view;
    }

    private static class ViewHolder {
        ImageView mImage1;
        ImageView mImage2;
        ImageView mImage3;
        ImageView mImage4;
        ImageView mImage5;
        List<ImageView> imageList = new ArrayList<>();
        TextView mNameTextView;
        TextView mNumberTextView;
        ImageView mDotImageView;

        View mLineView;
    }
}
