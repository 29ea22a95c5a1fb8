/*
 * A compound view that shows a label on a coloured background, inflated from info_type_textview
 * into this RelativeLayout. The constructor applies the XML attributes once as a flat colour, gray
 * background and white text by default. The four state setters later restyle it with a title, a
 * rounded background from a colour resource and white text.
 */
package com.rentavex.gzbus.general.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.DrawableCreator;

public class InfoTypeTextView extends RelativeLayout {

    private View backView;
    private TextView titleView;

    public InfoTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.info_type_textview, this, true);
        backView = (View) findViewById(R.id.info_type_backgroud);
        titleView = (TextView) findViewById(R.id.info_type_title);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoTypeTextView);
        if (a != null) {
            int backgroudColor = a.getColor(R.styleable.InfoTypeTextView_info_type_background_color, Color.GRAY);
            backView.setBackgroundColor(backgroudColor);

            String title = a.getString(R.styleable.InfoTypeTextView_info_type_title);
            // An empty or absent title attribute keeps whatever text the layout itself sets.
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }

            int textColor = a.getColor(R.styleable.InfoTypeTextView_info_type_title_color, Color.WHITE);
            titleView.setTextColor(textColor);
            // recycle returns the TypedArray for reuse, so it must come after the last read from
            // it.
            a.recycle();
        }
    }

    public void setInfoUpState(String title) {
        setTitle(title);
        setBackgroudcolor(R.color.COLOR_YELLOW);
        setTitleColor(R.color.COLOR_WHITE);
    }

    public void setInfoDownState(String title) {
        setTitle(title);
        setBackgroudcolor(R.color.COLOR_T_Main);
        setTitleColor(R.color.COLOR_WHITE);
    }

    public void setErrorState(String title) {
        setTitle(title);
        setBackgroudcolor(R.color.COLOR_Red);
        setTitleColor(R.color.COLOR_WHITE);
    }

    public void setNormalSate(String title) {
        setTitle(title);
        setBackgroudcolor(R.color.COLOR_GREEN);
        setTitleColor(R.color.COLOR_WHITE);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a colour resource id, not a colour value: getResources().getColor resolves the id, so
     * passing a raw ARGB int here would fail the lookup.
     */
    private void setTitleColor(int colorResId) {
        int color = getResources().getColor(colorResId);
        titleView.setTextColor(color);
    }

    /**
     * Replaces the flat colour set in the constructor with a GradientDrawable that has 4dp rounded
     * corners, so once any state setter runs the background stays rounded.
     */
    private void setBackgroudcolor(int colorResId) {

        GradientDrawable drawable = new DrawableCreator.Shape()
                .corner(CommonHelper.dip2px(4))
                .solid(getResources().getColor(colorResId)).build();

        backView.setBackground(drawable);
    }

}
