/*
 * Loads the page given by the "url" extra in a WebView with JavaScript enabled.
 */
package com.ixrolor.android.ixrolor.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrolor.android.ixrolor.R;
import com.ixrolor.android.ixrolor.base.BaseActivity;

/**
 * 网页：显示 url 参数的页面
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView web_view = (WebView) findViewById(R.id.web_view);
        // JavaScript is off by default in WebView and is switched on here.
        web_view.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
