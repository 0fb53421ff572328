package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * Shows the url of a {@link WebViewControlAction} in a web view under a title bar with back.
 */
public class WebViewActivity extends AtworkBaseActivity {

    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    private WebView mWebView;

    private WebViewControlAction mWebViewControlAction;

    public static Intent createIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Also opened from the login screen, for signing up and resetting a password.
        checkLoginStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebViewControlAction = (WebViewControlAction) getIntent().getSerializableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.title_bar_common).setVisibility(mWebViewControlAction.mShowToolbar ? View.VISIBLE : View.GONE);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(mWebViewControlAction.mTitle);
        mWebView.loadUrl(mWebViewControlAction.mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
