package com.rentavex.gzbus.general.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown while a request runs: setStatue(0) shows it, any other value hides it.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatue(int statue) {
        setVisibility(statue == 0 ? VISIBLE : GONE);
    }
}
