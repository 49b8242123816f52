/*
 * Loads a web page whose title and URL come as extras in the launching Intent. The extras are read
 * in getLayoutId, and initViews then wires the title bar, loads the URL and sets the WebView
 * clients. Back first moves back in the page history. When MainActivityNEW.isInitialized is false,
 * Back also starts SplashActivity before the activity closes.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talsafen.speed.R;

/**
 * 按传入的标题和地址加载网页
 */
public class WebLoadActivity extends BaseActivity {
    private TextView titleText;
    private TextView rightTitleText;

    private String pageTitle = "";
    private String pageUrl = "";

    boolean showSplashOnBack = true;

    @Override
    protected int getLayoutId() {
        // The title and URL come from the Intent extras. A missing extra returns null and replaces
        // the empty-string defaults.
        pageTitle = getIntent().getStringExtra("key_web_load_title");
        pageUrl = getIntent().getStringExtra("key_web_load_url");
        return R.layout.activity_app_recommend;
    }

    @Override
    public String showRightTitleName() {
        return getResources().getString(R.string.close);
    }

    @Override
    public String showTitleName() {
        return pageTitle;
    }

    private void initTitleBar() {
        // The title bar is only wired when the base class reports it as shown.
        if (isShowTitleView()) {
            titleText = (TextView) findViewById(R.id.activity_title_text);
            rightTitleText = (TextView) findViewById(R.id.title_right_text);
            // A null title, from a missing extra, leaves the title text and its click listener
            // unset.
            if (showTitleName() != null) {
                titleText.setText(showTitleName());
                titleText.setOnClickListener(new TitleClickListener(this));
            }
            if (showRightTitleName() != null) {
                rightTitleText.setText(showRightTitleName());
                rightTitleText.setOnClickListener(new RightClickListener(this));
            }
        }
    }

    WebView webView;

    @Override
    protected void initViews() {

        initTitleBar();
        webView = (WebView) findViewById(R.id.webView);
        Log.v("WebLoad", "start load url");
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new LoadWebViewClient(this));
        webView.setWebChromeClient(new LoadWebChromeClient(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Back steps back in the page, or leaves it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页有历史记录时先在网页内后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // This is reached only when the page has no history. If the main screen was never
        // initialized, SplashActivity is started in a new task before super handles Back, so the
        // app still has a screen after this one closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivityNEW.isInitialized) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
