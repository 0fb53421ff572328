/*
 * A WebViewCallback that calls WebViewPlugin.handleWebViewFinish each time onWebViewEvent fires;
 * it carries no data of its own.
 */
package com.selnotro.atwork.cordova.plugin;

final class WebViewFinishCallback
    implements WebViewPlugin.WebViewCallback {

    private final WebViewPlugin plugin;

    private WebViewFinishCallback (
        WebViewPlugin   plugin
    ) {
        this.plugin = plugin;
    }

    public static WebViewPlugin.WebViewCallback create (
        WebViewPlugin   plugin
    ) {
        return new WebViewFinishCallback(plugin);
    }

    @Override
    public void onWebViewEvent () {
        // The event has no arguments, so nothing else can be passed on.
        plugin.handleWebViewFinish();
    }

}
