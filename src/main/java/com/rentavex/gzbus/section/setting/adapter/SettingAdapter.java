/*
 * Supplies rows for the settings list from a list of SettingModel. It inflates one shared row
 * layout and shows or hides parts of it according to each model's cell type. Section rows show
 * only a header label. Other rows show an icon and a title, plus, depending on type, a forward
 * arrow, a subtitle, or a subtitle with a switch. The switch's state is read from and written back
 * through the model's state listener. setList does not notify the list view, so replacing the list
 * after the adapter is attached needs a notifyDataSetChanged call.
 */
package com.rentavex.gzbus.section.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.section.setting.model.SettingModel;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Null until setList is called; getCount and getItem treat null as an empty list.
     */
    private List<SettingModel> mList = null;

    public void setList(List<SettingModel> list) {
        mList = list;
    }

    public SettingAdapter(Context context) {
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
    public SettingModel getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder kept in its tag, so the findViewById lookups run
     * only when a row is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_setting, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.sectionTitle = (TextView)convertView.findViewById(R.id.setting_section_title);
            viewHolder.itemContent = convertView.findViewById(R.id.setting_item_content);
            viewHolder.imageContainer = convertView.findViewById(R.id.setting_image_container);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.setting_image);

            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.setting_item_title);

            viewHolder.subTitleTextView = (TextView)convertView.findViewById(R.id.setting_item_subtitle);

            viewHolder.switchView = (SwitchCompat)convertView.findViewById(R.id.setting_item_switch);
            viewHolder.arrowView = (ImageView)convertView.findViewById(R.id.setting_arrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SettingModel model = getItem(position);
        if(model != null)
        {
            // Every optional part is hidden first because a recycled row still has the visibility
            // set for the row it showed before. Each type below then turns on only what it needs.
            viewHolder.sectionTitle.setVisibility(View.GONE);
            viewHolder.itemContent.setVisibility(View.GONE);
            viewHolder.subTitleTextView.setVisibility(View.GONE);
            viewHolder.switchView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.GONE);
            if (model.getType() == SettingModel.CellType.CellTypeSection){
                viewHolder.sectionTitle.setVisibility(View.VISIBLE);
                viewHolder.sectionTitle.setText(model.getTitle());
                // Section rows return here, leaving the hidden content's icon, title and tint as
                // they were.
                return convertView;
            }
            viewHolder.itemContent.setVisibility(View.VISIBLE);

            viewHolder.imageView.setImageResource(model.getImage());
            viewHolder.titleTextView.setText(model.getTitle());

            int color = model.getIconBackgroundColor();
            // The color field stays 0 when no color was set, as for section rows, so those rows
            // skip tinting and keep the layout's own colors.
            if (color != 0) {
                Drawable drawable = viewHolder.imageContainer.getBackground();
                if (drawable != null) {
                    // mutate gives this view its own drawable state, so the tint does not spread
                    // to other views that share the same resource drawable.
                    drawable = drawable.mutate();
                    drawable.setTint(color);
                }

                float[] hsl = new float[3];
                ColorUtils.colorToHSL(color, hsl);
                // Darkens the icon relative to its background by lowering HSL lightness by 0.4,
                // clamped at zero. For example, a lightness of 0.9 becomes 0.5, and 0.3 becomes 0.
                hsl[2] = Math.max(0.0f, hsl[2] - 0.4f); // 减小亮度
                int darkerColor = ColorUtils.HSLToColor(hsl);

                drawable = viewHolder.imageView.getDrawable();
                if (drawable != null) {
                    drawable = drawable.mutate();
                    drawable.setTint(darkerColor);
                }
            }

            // CellTypeNoSelect matches no case, so such rows show just the icon and title, with no
            // arrow, subtitle or switch.
            switch (model.getType()) {
                case CellTypeNone:
                    viewHolder.arrowView.setVisibility(View.VISIBLE);
                    break;
                case CellTypeSwitch:
                    viewHolder.subTitleTextView.setVisibility(View.VISIBLE);
                    viewHolder.subTitleTextView.setText(model.getSubTitle());
                    viewHolder.switchView.setVisibility(View.VISIBLE);
                    // The checked state is fetched from the listener each time the row is bound,
                    // and each toggle is forwarded to the same listener with the new value.
                    if (model.getOnSettingStateListener() != null) {
                        viewHolder.switchView.setChecked(model.getOnSettingStateListener().onSettingState(model));
                        viewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                model.getOnSettingStateListener().onSettingChangeClick(model, isChecked);
                            }
                        });
                    }

                    break;
                case CellTypeSubTitle:
                    viewHolder.subTitleTextView.setVisibility(View.VISIBLE);
                    viewHolder.subTitleTextView.setText(model.getSubTitle());

            }
        }
        return convertView;
    }

    /**
     * Holds a row's subviews so getView can skip findViewById when a row is reused.
     */
    private static class ViewHolder {
        TextView sectionTitle;
        TextView titleTextView;
        TextView subTitleTextView;
        ImageView imageView;
        ImageView arrowView;
        SwitchCompat switchView;
        View itemContent;
        View imageContainer;
    }
}
