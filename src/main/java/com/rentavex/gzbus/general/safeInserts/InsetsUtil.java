/*
 * Keeps views clear of the system bars by adding the status/navigation bar insets to a view's
 * margin or padding on the sides picked by bit flags. Each method sets the view's single insets
 * listener through ViewCompat, so a later call on the same view replaces an earlier one. On its
 * first dispatch, each side's original value is saved in a view tag. Every later dispatch adds the
 * current inset to that saved base, so values do not pile up when insets are sent again.
 */
package com.rentavex.gzbus.general.safeInserts;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.rentavex.gzbus.R;

/**
 * @description: 窗口安全距离适配
 */
public class InsetsUtil {

    /**
     * 安全边距
     */
    public static final int TOP = 1;
    /**
     * The flags are single bits meant to be OR-ed: TOP | BOTTOM = 3 adjusts both the top and the
     * bottom.
     */
    public static final int BOTTOM = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    /**
     * 为 View 应用 WindowInsets 监听器。
     * 使用 OnApplyWindowInsetsListener 监听视图的窗口插入变化，并根据插入信息调整视图的外边距。
     * 这确保了视图在边到边布局中不会被系统栏覆盖，并能正确地响应布局变化。
     *
     * @param view 要应用插入的视图
     */
    public static void applyMargin(View view,int params){
        // A null view is ignored, and no listener is installed.
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) ->{
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Views whose layout params hold no margins are left alone; their insets still
                    // pass through.
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams =
                                (ViewGroup.MarginLayoutParams) layoutParams;
                        Insets mInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                        if ((params & TOP) != 0) {
                            // Example: topMargin 16 and a status bar inset of 24 give 40. A later
                            // dispatch with 24 again still gives 40, not 64, because the saved 16
                            // is reused.
                            if (view.getTag(R.id.tag_initial_margin_top) == null) {
                                view.setTag(R.id.tag_initial_margin_top, marginLayoutParams.topMargin);
                            }
                            marginLayoutParams.topMargin = (int) view.getTag(R.id.tag_initial_margin_top) + mInsets.top;
                        }
                        if ((params & BOTTOM) != 0) {
                            if (view.getTag(R.id.tag_initial_margin_bottom) == null) {
                                view.setTag(R.id.tag_initial_margin_bottom, marginLayoutParams.bottomMargin);
                            }
                            marginLayoutParams.bottomMargin = (int) view.getTag(R.id.tag_initial_margin_bottom) + mInsets.bottom;
                        }
                        if ((params & LEFT) != 0) {
                            if (view.getTag(R.id.tag_initial_margin_left) == null) {
                                view.setTag(R.id.tag_initial_margin_left, marginLayoutParams.leftMargin);
                            }
                            marginLayoutParams.leftMargin = (int) view.getTag(R.id.tag_initial_margin_left) + mInsets.left;
                        }
                        if ((params & RIGHT) != 0) {
                            if (view.getTag(R.id.tag_initial_margin_right) == null) {
                                view.setTag(R.id.tag_initial_margin_right, marginLayoutParams.rightMargin);
                            }
                            marginLayoutParams.rightMargin = (int) view.getTag(R.id.tag_initial_margin_right) + mInsets.right;
                        }
                        // Setting the params again makes the view lay out with the changed
                        // margins.
                        view.setLayoutParams(marginLayoutParams);
                    }
                    // Insets are returned without being consumed, so child views still receive
                    // them.
                    return windowInsets;
        });
    }

    /**
     * Same flag and tag scheme as applyMargin, but it changes padding, so it works with any layout
     * params.
     */
    public static void applyPadding(View view,int params) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // The current padding serves as the saved base the first time. For sides that were not
            // picked, it is written back unchanged.
            int top = v.getPaddingTop();
            int bottom = v.getPaddingBottom();
            int left = v.getPaddingLeft();
            int right = v.getPaddingRight();

            if ((params & TOP) != 0) {
                if(v.getTag(R.id.tag_initial_padding_top)==null){
                    v.setTag(R.id.tag_initial_padding_top,top);
                }
                // Example: original top padding 8 and an inset of 30 give 38 on every dispatch.
                top = (int)v.getTag(R.id.tag_initial_padding_top) + systemBars.top;
            }
            if ((params & BOTTOM) != 0) {
                if(v.getTag(R.id.tag_initial_padding_bottom)==null){
                    v.setTag(R.id.tag_initial_padding_bottom,bottom);
                }
                bottom = (int)v.getTag(R.id.tag_initial_padding_bottom) + systemBars.bottom;
            }
            if ((params & LEFT) != 0) {
                if(v.getTag(R.id.tag_initial_padding_left)==null){
                    v.setTag(R.id.tag_initial_padding_left,left);
                }
                left = (int)v.getTag(R.id.tag_initial_padding_left) + systemBars.left;
            }
            if ((params & RIGHT) != 0) {
                if(v.getTag(R.id.tag_initial_padding_right)==null){
                    v.setTag(R.id.tag_initial_padding_right,right);
                }
                right =(int)v.getTag(R.id.tag_initial_padding_right) + systemBars.right;
            }

            // All four sides are written, so sides that were not picked keep their current
            // padding.
            v.setPadding(
                    left,
                    top,
                    right,
                    bottom);



            return windowInsets;
        });
    }
}
