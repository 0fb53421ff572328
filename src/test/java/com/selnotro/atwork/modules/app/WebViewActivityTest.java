package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppsTestBase {

    @Test
    public void tappingALightAppOpensItsPageInTheWebView() throws Exception {
        openAppsTab();
        cell("Expense Reports").performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Start.open(intent);
        assertEquals("Expense Reports", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals("https://apps.harborpoint.example/expenses", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Opens the light app "Expense Reports" from the apps tab. */
    private WebViewActivity openLightApp() throws Exception {
        openAppsTab();
        cell("Expense Reports").performClick();
        return (WebViewActivity) Start.open(nextStarted());
    }

    @Test
    public void backClosesTheLightApp() throws Exception {
        WebViewActivity web = openLightApp();
        web.findViewById(R.id.title_bar_common_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePagesPluginCallsChangeTheScreenAndAnswerItsCallbacks() throws Exception {
        WebViewActivity web = openLightApp();
        WebView webView = web.findViewById(R.id.webview);
        WebViewActivity bridge = (WebViewActivity) shadowOf(webView).getJavascriptInterface("_cordovaNative");

        bridge.exec("WebView", "init", "cb1", "[\"Claims\", false]");
        assertEquals("Claims", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.title_bar_common_back).getVisibility());
        assertEquals("cordova.callbackFromNative(\"cb1\", true, 1, [{\"action\":\"init\"}], false);", shadowOf(webView).getLastEvaluatedJavascript());

        bridge.exec("WebView", "action", "cb2", "[{\"title\": \"New\", \"action\": \"newClaim()\"}]");
        TextView button = web.findViewById(R.id.title_bar_common_right_text);
        assertEquals("New", button.getText().toString());
        button.performClick();
        assertEquals("newClaim()", shadowOf(webView).getLastEvaluatedJavascript());

        bridge.exec("WebView", "zoom", "cb3", "[]");
        assertEquals("cordova.callbackFromNative(\"cb3\", false, 9, [\"Unknown action WebView.zoom\"], false);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theAppStoreRemovesAndDescribesAppsThroughItsPlugin() throws Exception {
        openAppsTab();
        main.findViewById(R.id.titlebar_main_more_btn).performClick();
        Intent intent = nextStarted();
        String url = ((WebViewControlAction) intent.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
        assertTrue(HttpClientHelper.getInstance().getHttp(url).result.contains("Fleet Tracker <button onclick=\"install('a303', false)\">Remove"));
        WebViewActivity store = (WebViewActivity) Start.open(intent);
        WebView webView = store.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        store.exec("AppStore", "install", "c1", "[{\"app_id\": \"a303\", \"install\": false}]");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cordova.callbackFromNative(\"c1\", true"));
        waitFor(() -> null == cell("Fleet Tracker"));

        store.exec("AppStore", "appInfo", "c2", "[{\"app_id\": \"a302\"}]");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cordova.callbackFromNative(\"c2\", true"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"name\":\"Leave Requests\""));
    }
}
