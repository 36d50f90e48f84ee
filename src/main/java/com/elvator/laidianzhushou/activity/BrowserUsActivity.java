/*
 * Shows a web page inside the app: the title view gets the "name" extra and the WebView loads the
 * "URL" extra.
 */
package com.elvator.laidianzhushou.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.base.BaseActivity;

/**
 * In-app browser: shows the page of the "URL" extra under the title of the "name" extra.
 */
public class BrowserUsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentId() {
        return R.layout.activity_browser_us;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed from the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void bindListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Relies on initView having assigned webView before this runs; a missing "URL" extra gives
        // loadUrl a null.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
