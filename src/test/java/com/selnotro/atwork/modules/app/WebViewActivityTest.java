package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

    /** Calls the plug-in as the page does and waits for the page's callback; returns its script. */
    private String call(WebViewActivity web, String service, String action, String callbackId, String args) throws Exception {
        WebView webView = web.findViewById(R.id.webview);
        web.exec(service, action, callbackId, args);
        return waitFor(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return null != js && js.startsWith("cordova.callbackFromNative(\"" + callbackId + "\"") ? js : null;
        });
    }

    private static String ticketOf(String js) {
        return js.replaceAll(".*\"ticket\":\"(\\w+)\".*", "$1");
    }

    @Test
    public void aLightAppGetsTheUsersTicketAndANewOneOnRefresh() throws Exception {
        WebViewActivity web = openLightApp();
        String first = call(web, "UserAuth", "ticket", "t1", "[]");
        assertTrue(first, first.contains("\"user_id\":\"u1001\""));
        assertEquals(ticketOf(first), ticketOf(call(web, "UserAuth", "ticket", "t2", "[]")));
        String renewed = ticketOf(call(web, "UserAuth", "refresh", "t3", "[]"));
        assertTrue(!renewed.equals(ticketOf(first)) && 32 == renewed.length());
    }

    @Test
    public void aLightAppReadsTheLocationOnlyWithPermission() throws Exception {
        WebViewActivity web = openLightApp();
        assertTrue(call(web, "Location", "location", "l1", "[]").contains("false, 9, [\"No permission to read the location\"]"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.8);
        location.setLongitude(-122.4);
        location.setTime(1717600000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        String js = call(web, "Location", "location", "l2", "[]");
        assertTrue(js, js.contains("\"latitude\":37.8,\"longitude\":-122.4"));
    }
}
