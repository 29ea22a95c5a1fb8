/*
 * A placeholder view for an empty list. It inflates empty_list_layout into this LinearLayout and
 * sizes the image as a square relative to the screen width. Callers then fill in the title,
 * subtitle, image and an optional action button.
 */
package com.rentavex.gzbus.general.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.helper.CommonHelper;
import com.rentavex.gzbus.general.helper.DrawableCreator;

public class ListEmptyTipView extends LinearLayout {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView imageView;
    private Button buttonView;


    public ListEmptyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.empty_list_layout, this, true);
        titleView = (TextView) findViewById(R.id.empty_tip_title);
        subTitleView = (TextView) findViewById(R.id.empty_tip_subtitle);
        imageView = (ImageView) findViewById(R.id.empty_tip_image);
        buttonView = (Button) findViewById(R.id.empty_tip_button);
        context.obtainStyledAttributes(attrs, R.styleable.InfoTypeTextView).recycle();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getWidth gives the display width in pixels, which sets both the image size and its left
        // margin.
        int width = wm.getDefaultDisplay().getWidth();
        // The image is a square 0.382 of the screen width with a left margin of half the remaining
        // 0.618, which centres it. At 1080 px wide the side is 412 and the margin is 333.
        layoutParams.width = (int) (width * 0.382);
        layoutParams.height = layoutParams.width;
        layoutParams.setMargins((int)(width * 0.618 / 2), CommonHelper.dip2px(60), 0, 0);
        imageView.setLayoutParams(layoutParams);


    }

    //设置提示文案
    public void showHintMessage(String title, String subTitle, int resId) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        imageView.setImageResource(resId);
    }

    public void setButton(String title, View.OnClickListener listener) {
        // If either argument is null the button is hidden, so setButton(null, null) removes a
        // button shown earlier.
        if (title == null || listener == null) {
            buttonView.setVisibility(GONE);
        } else {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(title);
            buttonView.setOnClickListener(listener);
            // The background is rebuilt on every visible call as a 20dp rounded shape in
            // colorMain.
            GradientDrawable drawable = new DrawableCreator.Shape()
                    .corner(CommonHelper.dip2px(20))
                    .solid(getResources().getColor(R.color.colorMain)).build();
            buttonView.setBackground(drawable);
        }

    }

}
