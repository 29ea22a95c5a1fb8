/*
 * Builds styled text in which the whole string gets one color and size, and the first occurrence
 * of a substring gets another.
 */
package com.rentavex.gzbus.general.helper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.rentavex.gzbus.general.superActivity.MyApplication;

public class InputHelper {
    /**
     * Colors are resource ids resolved through the application context, and sizes are in dp
     * because the size spans pass true.
     */
    public static SpannableStringBuilder spannableString(String bigStr, int bigStrFontColor, int bigStrFontSize, String changeStr, int changeStrColor, int changeStrSize) {
        SpannableStringBuilder messages = new SpannableStringBuilder(bigStr);
        ForegroundColorSpan textFontColor = new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(bigStrFontColor));
        ForegroundColorSpan changeFontColor = new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(changeStrColor));
        //设置字体颜色
        messages.setSpan(textFontColor, 0, bigStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体大小
        messages.setSpan(new AbsoluteSizeSpan(bigStrFontSize, true), 0, bigStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first match is restyled. For "Balance 5.00" and "5.00", indexStart is 8 and the
        // span covers 8 to 12; if changeStr is absent, only the base styling remains.
        int indexStart = bigStr.indexOf(changeStr);
        if(indexStart != -1){
            //字体颜色
            messages.setSpan(changeFontColor, indexStart, indexStart + changeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //字体大小
            messages.setSpan(new AbsoluteSizeSpan(changeStrSize, true), indexStart, indexStart + changeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return messages;
    }
}
