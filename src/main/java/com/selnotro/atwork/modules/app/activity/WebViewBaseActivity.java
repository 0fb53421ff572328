/*
 * Declares, without implementing, what a web-view screen built on AtworkBaseActivity must supply.
 * That covers loading URLs, reporting a status under a callback ID, refresh state, running JSON
 * actions and scripts, title and back-button state, and taking plugin callbacks along with an
 * Activity.
 */
package com.selnotro.atwork.modules.app.activity;

import android.app.Activity;

import com.selnotro.atwork.cordova.plugin.WebViewPlugin;
import com.selnotro.atwork.support.AtworkBaseActivity;

import org.json.JSONArray;

public abstract class WebViewBaseActivity extends AtworkBaseActivity {

    public abstract void loadUrl(String url);

    public abstract void notifyStatus(boolean success, String callbackID, String inputString);

    public abstract void setRefreshing(boolean refreshing);

    public abstract void runJsonAction(JSONArray jsonMessage);

    public abstract void setTitle(String title);

    public abstract void setBackVisibility(boolean visible, boolean isBackMainPage);

    public abstract void sendJsonArray(JSONArray jsonArray);

    /**
     * handlePlugin and handleActivityPlugin have the same signature, so the compiler cannot catch
     * a call to the wrong one; only the name tells them apart.
     */
    public abstract void handlePlugin(Activity activity, WebViewPlugin.PluginCallback pluginCallback);

    public abstract void handleActivityPlugin(Activity activity, WebViewPlugin.PluginCallback pluginCallback);

    public abstract void runScript(String js);


}
