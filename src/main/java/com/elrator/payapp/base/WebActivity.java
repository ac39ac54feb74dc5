package com.elrator.payapp.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrator.payapp.R;

/**
 * Shows the page of extra "url". With extra "back" 2 (as the agreement links pass it) going back
 * closes the screen at once; otherwise it first steps back through the page history.
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;
    private int back;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        back = getIntent().getIntExtra("back", 0);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    public void onBack(View view) {
        if (back != 2 && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBack(null);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
