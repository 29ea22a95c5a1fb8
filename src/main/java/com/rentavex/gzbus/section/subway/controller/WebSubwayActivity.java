package com.rentavex.gzbus.section.subway.controller;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.safeInserts.InsetsUtil;
import com.rentavex.gzbus.general.superActivity.SuperActivity;

/**
 * Shows the subway map page (its address is the subway_url setting) in a WebView under a toolbar.
 */
public class WebSubwayActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_subway);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("地铁线路图");

        WebView webView = (WebView) findViewById(R.id.subway_webview);
        // Links of the page open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.subway_url));
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        InsetsUtil.applyMargin(findViewById(R.id.toolbar), InsetsUtil.TOP);
    }
}
