/*
 * Renders the stops of one bus line as list rows, where each item is a LocalLineModel or, failing
 * that, a LineModelGov. Each row shows the stop's order and name, with a metro icon before it when
 * getMetros or getSwi is non-empty. The target stop gets red text, a red dot and a man icon. Bus
 * icons go into five fixed slots: slots 1 and 2 hold one group of buses and slots 3 to 5 hold
 * another. The alert button forwards to one of two caller-set listener interfaces, passing the
 * position and the current alert flag. ViewHolder caches the row's views and the five slot images
 * in order, so they can be cleared in one pass.
 */
package com.rentavex.gzbus.section.line.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.superActivity.MyApplication;
import com.rentavex.gzbus.section.line.model.LineBusItem;
import com.rentavex.gzbus.section.line.model.LocalLineModel;
import com.rentavex.gzbus.section.line.modelGov.LineModelGov;

import java.util.ArrayList;
import java.util.List;

public class LineAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List mList = null;
    /**
     * Listener for LocalLineModel rows; it must be set before such a row's alert button can be
     * pressed.
     */
    private onAlertClickListener onAlertClickListener;
    /**
     * The same rule applies to LineModelGov rows, which also receive the model itself.
     */
    private onAlertGovClickListener onAlertGovClickListener;

    public interface onAlertClickListener {
        /**
         * alert is the model's isbAlert value at the moment of the click, not a toggled value.
         */
        void onAlertClick(int position, boolean alert);
    }

    public interface onAlertGovClickListener {
        void onAlertGovClick(int position, boolean alert, LineModelGov model);
    }

    public onAlertClickListener getOnAlertClickListener() {
        return this.onAlertClickListener;
    }

    public onAlertGovClickListener getOnAlertGovClickListener() {
        return this.onAlertGovClickListener;
    }

    public LineAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public void setOnAlertClickListener(onAlertClickListener onAlertClickListener) {
        this.onAlertClickListener = onAlertClickListener;
    }

    public void setOnAlertGovClickListener(onAlertGovClickListener onAlertGovClickListener) {
        this.onAlertGovClickListener = onAlertGovClickListener;
    }

    public void setList(List list) {
        this.mList = list;
    }

    public int getCount() {
        return this.mList != null ? this.mList.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null when no list is set, but getCount is then zero, so no row asks for an item.
        return this.mList != null ? this.mList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = this.mInflater.inflate(R.layout.item_line, parent, false);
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
            holder.alertView = (ImageButton) view.findViewById(R.id.item_line_alert);
            // imageList holds the slots in order 1 to 5. It is filled only when the holder is
            // created, so reuse never adds duplicates.
            holder.imageList.add(holder.mImage1);
            holder.imageList.add(holder.mImage2);
            holder.imageList.add(holder.mImage3);
            holder.imageList.add(holder.mImage4);
            holder.imageList.add(holder.mImage5);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Object object = getItem(position);
        if (object instanceof LocalLineModel) {
            final LocalLineModel model = (LocalLineModel) object;
            // A new listener is attached on every bind, so a recycled button reports this row's
            // position and model, not those of the item it last showed.
            holder.alertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LineAdapter.this.getOnAlertClickListener().onAlertClick(position, model.isbAlert());
                }
            });
            // The selected state follows isbAlert again on each bind.
            holder.alertView.setSelected(model.isbAlert());
            holder.mNumberTextView.setText("");
            if (model.getMap().getMetros().size() > 0) {
                Drawable drawable = MyApplication.getContext().getResources().getDrawable(R.drawable.ic_line_metro);
                // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are
                // set to a 16 by 16 square from CommonHelper.dip2px before the span is built.
                drawable.setBounds(0, 0, CommonHelper.dip2px(16.0f), CommonHelper.dip2px(16.0f));
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString("地铁 " + model.getMap().getOrder() + "." + model.getMap().getSn());
                // The icon replaces the first two characters, "地铁"; the space stays as a gap.
                // Example: order 3, sn "X" gives the icon followed by " 3.X".
                spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mNameTextView.setText(spannableString);
            } else {
                holder.mNameTextView.setText(model.getMap().getOrder() + "." + model.getMap().getSn());
            }
            // Every slot is cleared first, because a slot counts as free only when getDrawable()
            // is null. Without this, a recycled row would keep its previous icons and fewer slots
            // would be free.
            for (ImageView imageView : holder.imageList) {
                imageView.setImageResource(0);
            }
            if (model.isTarget()) {
                holder.mNameTextView.setTextColor(this.mContext.getResources().getColor(R.color.COLOR_Red));
                // The man icon takes slot 3, so on the target stop the buses that go to slots 3 to
                // 5 start at slot 4.
                holder.mImage3.setImageResource(R.drawable.ic_man);
                // mutate() gives this row its own background drawable, so the tint does not spread
                // to other rows that share the same resource.
                DrawableCompat.setTint(holder.mDotImageView.getBackground().mutate(), this.mContext.getResources().getColor(R.color.COLOR_Red));
            } else {
                holder.mNameTextView.setTextColor(this.mContext.getResources().getColor(R.color.COLOR_T_Main));
                DrawableCompat.setTint(holder.mDotImageView.getBackground().mutate(), this.mContext.getResources().getColor(R.color.COLOR_B_Dark));
            }
            if (!(model.getOnBus() == null || model.getOnBus().size() == 0)) {
                for (LineBusItem busItem : model.getOnBus()) {
                    // Buses with state 1 fill slots 3, 4 and 5 in order, and all others fill slots
                    // 1 and 2. A bus beyond its group's free slots gets no icon. Example: a target
                    // stop with three state-1 buses shows the man in slot 3 and buses in slots 4
                    // and 5, and the third bus is not drawn.
                    if (busItem.getState().intValue() == 1) {
                        if (holder.mImage3.getDrawable() == null) {
                            holder.mImage3.setImageResource(R.drawable.ic_detail_bus);
                        } else if (holder.mImage4.getDrawable() == null) {
                            holder.mImage4.setImageResource(R.drawable.ic_detail_bus);
                        } else if (holder.mImage5.getDrawable() == null) {
                            holder.mImage5.setImageResource(R.drawable.ic_detail_bus);
                        }
                    } else if (holder.mImage1.getDrawable() == null) {
                        holder.mImage1.setImageResource(R.drawable.ic_detail_bus);
                    } else if (holder.mImage2.getDrawable() == null) {
                        holder.mImage2.setImageResource(R.drawable.ic_detail_bus);
                    }
                }
            }
        } else {
            // Items that are not LocalLineModel are cast to LineModelGov, so the list must hold
            // only these two types.
            final LineModelGov govModel = (LineModelGov) object;
            holder.alertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LineAdapter.this.getOnAlertGovClickListener().onAlertGovClick(position, govModel.isbAlert(), govModel);
                }
            });
            holder.alertView.setSelected(govModel.isbAlert());
            holder.mNumberTextView.setText("");
            // getSwi plays the part getMetros plays above: when it is non-empty, the same icon
            // span is built.
            if (govModel.getMap().getSwi().size() > 0) {
                Drawable drawable = MyApplication.getContext().getResources().getDrawable(R.drawable.ic_line_metro);
                drawable.setBounds(0, 0, CommonHelper.dip2px(16.0f), CommonHelper.dip2px(16.0f));
                ImageSpan imageSpan = new ImageSpan(drawable);
                // getIndex is shown plus one, so index 0 with rsn "A" reads "1.A" after the icon.
                SpannableString spannableString = new SpannableString("地铁 " + (govModel.getIndex().intValue() + 1) + "." + govModel.getMap().getRsn());
                spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mNameTextView.setText(spannableString);
            } else {
                holder.mNameTextView.setText((govModel.getIndex().intValue() + 1) + "." + govModel.getMap().getRsn());
            }
            for (ImageView imageView : holder.imageList) {
                imageView.setImageResource(0);
            }
            if (govModel.isTarget()) {
                holder.mNameTextView.setTextColor(this.mContext.getResources().getColor(R.color.COLOR_Red));
                holder.mImage3.setImageResource(R.drawable.ic_man);
                DrawableCompat.setTint(holder.mDotImageView.getBackground().mutate(), this.mContext.getResources().getColor(R.color.COLOR_Red));
            } else {
                holder.mNameTextView.setTextColor(this.mContext.getResources().getColor(R.color.COLOR_T_Main));
                DrawableCompat.setTint(holder.mDotImageView.getBackground().mutate(), this.mContext.getResources().getColor(R.color.COLOR_B_Dark));
            }
            // The gov model gives two separate lists, and only their sizes matter. getOnBus fills
            // slots 3 to 5 and getbOnBus fills slots 1 and 2, each up to its free slots. On the
            // target stop the man icon again occupies slot 3.
            if (govModel.getOnBus() != null) {
                for (int i = 0; i < govModel.getOnBus().size(); i++) {
                    if (holder.mImage3.getDrawable() == null) {
                        holder.mImage3.setImageResource(R.drawable.ic_detail_bus);
                    } else if (holder.mImage4.getDrawable() == null) {
                        holder.mImage4.setImageResource(R.drawable.ic_detail_bus);
                    } else if (holder.mImage5.getDrawable() == null) {
                        holder.mImage5.setImageResource(R.drawable.ic_detail_bus);
                    }
                }
            }
            if (govModel.getbOnBus() != null) {
                for (int j = 0; j < govModel.getbOnBus().size(); j++) {
                    if (holder.mImage1.getDrawable() == null) {
                        holder.mImage1.setImageResource(R.drawable.ic_detail_bus);
                    } else if (holder.mImage2.getDrawable() == null) {
                        holder.mImage2.setImageResource(R.drawable.ic_detail_bus);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Holds the row's views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        ImageButton alertView;
        ImageView mDotImageView;
        ImageView mImage1;
        ImageView mImage2;
        ImageView mImage3;
        ImageView mImage4;
        ImageView mImage5;
        View mLineView;
        TextView mNameTextView;
        TextView mNumberTextView;
        /**
         * The five slot images in slot order, used to clear them all on each bind.
         */
        List<ImageView> imageList;

        private ViewHolder() {
            this.imageList = new ArrayList<>();
        }
    }
}
