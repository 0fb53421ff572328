package com.selnotro.atwork.cordova.plugin;

import android.content.Intent;
import android.webkit.CookieManager;

import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.activity.WebViewBaseActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's hold on its web view screen. Actions: "init" [title, show back] sets the title bar;
 * "reload" [url] loads a page; "state" [refreshing] shows or ends the pull-to-refresh; "cookies"
 * [url, [cookie, ...]] sets cookies for the url; "action" [{title, action}] puts the page's button
 * in the title bar. The page hears "pause" and "finish" events when the screen pauses or closes.
 */
public class WebViewPlugin extends CordovaPlugin {

    /** A plug-in that waits for the result of a screen it starts. */
    public interface PluginCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** An event of the web view screen. */
    public interface WebViewCallback {
        void onWebViewEvent();
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        if (webView instanceof WebViewActivity) {
            ((WebViewActivity) webView).addWebViewCallback(false, WebViewPauseCallback.create(this));
            ((WebViewActivity) webView).addWebViewCallback(true, WebViewFinishCallback.create(this));
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Runnable task;
        switch (action) {
            case "init":
                task = WebViewInitTask.create(this, args);
                break;
            case "reload":
                args.getString(0);
                task = WebViewReloadTask.create(this, args);
                break;
            case "state":
                task = WebViewStateTask.create(this, args);
                break;
            case "cookies":
                args.getJSONArray(1);
                task = WebViewCookieTask.create(this, args);
                break;
            case "action":
                task = WebViewArrayTask.create(this, args);
                break;
            default:
                return false;
        }
        cordova.getActivity().runOnUiThread(task);
        callbackContext.success(new JSONObject().put("action", action));
        return true;
    }

    private WebViewBaseActivity activity() {
        return (WebViewBaseActivity) cordova.getActivity();
    }

    void handleInit(JSONArray args) {
        activity().setTitle(args.optString(0));
        activity().setBackVisibility(args.optBoolean(1, true), false);
    }

    void handleReload(JSONArray args) {
        activity().loadUrl(args.optString(0));
    }

    void handleState(JSONArray args) {
        activity().setRefreshing(args.optBoolean(0));
    }

    void handleCookies(JSONArray args) {
        String url = args.optString(0);
        JSONArray cookies = args.optJSONArray(1);
        for (int i = 0; i < cookies.length(); i++) {
            CookieManager.getInstance().setCookie(url, cookies.optString(i));
        }
    }

    void handleJsonArray(JSONArray args) {
        activity().runJsonAction(args);
    }

    void handleWebViewPause() {
        activity().runScript("document.dispatchEvent(new Event('pause'));");
    }

    void handleWebViewFinish() {
        activity().runScript("document.dispatchEvent(new Event('finish'));");
    }
}
