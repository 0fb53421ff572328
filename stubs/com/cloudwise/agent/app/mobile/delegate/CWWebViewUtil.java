package com.cloudwise.agent.app.mobile.delegate;

import android.webkit.WebView;

/**
 * Stand-in for the Cloudwise APM agent's web view helper. The agent injects its own JS bridge
 * into the page; monitoring does nothing here, so nothing is added.
 */
public final class CWWebViewUtil {

    private CWWebViewUtil() {
    }

    public static void addJavascriptInterface(WebView webView, String className) {
    }
}
