/*
 * A WebViewCallback whose onWebViewEvent calls WebViewPlugin.handleWebViewPause; apart from the
 * plugin reference it keeps no state.
 */
package com.selnotro.atwork.cordova.plugin;

final class WebViewPauseCallback
    implements WebViewPlugin.WebViewCallback {

    private final WebViewPlugin plugin;

    private WebViewPauseCallback (
            WebViewPlugin   plugin
    ) {
        this.plugin = plugin;
    }

    public static WebViewPlugin.WebViewCallback create (
            WebViewPlugin   plugin
    ) {
        return new WebViewPauseCallback(plugin);
    }

    @Override
    public void onWebViewEvent () {
        // Runs on each event, with no guard against repeated calls.
        plugin.handleWebViewPause();
    }

}
