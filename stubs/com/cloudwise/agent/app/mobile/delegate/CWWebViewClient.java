package com.cloudwise.agent.app.mobile.delegate;

import android.webkit.WebViewClient;

/**
 * Stand-in for the Cloudwise APM agent's monitored WebViewClient: a plain WebViewClient, monitoring
 * does nothing.
 */
public class CWWebViewClient extends WebViewClient {
}
