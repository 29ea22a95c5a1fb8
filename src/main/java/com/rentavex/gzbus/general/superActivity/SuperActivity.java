package com.rentavex.gzbus.general.superActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: onViewCreated runs right after the content view is set, loadingData is
 * where a screen loads its data.
 */
public class SuperActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewCreated();
    }

    protected void onViewCreated() {
    }

    protected void loadingData() {
    }
}
