/*
 * Robolectric tests that drive the web-view screen hosting light apps. A test opens a page from
 * the apps tab. It then calls the activity's exec bridge the way the page would, passing a
 * service, an action, a callback id and JSON arguments. Each test checks either the change on
 * screen or the script evaluated back into the WebView. Plug-in answers are read as the last
 * evaluated cordova.callbackFromNative(...) script, so each check must read it before the next
 * exec replaces it. Screens that a plug-in starts, such as pickers, are opened from the recorded
 * intent, and their results are handed back through receiveResult, which fires the page's
 * callback.
 */
package com.selnotro.atwork.modules.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.support.v4.widget.SwipeRefreshLayout;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppsTestBase {

    @Test
    public void tappingALightAppOpensItsPageInTheWebView() throws Exception {
        openAppsTab();
        cell("Expense Reports").performClick();
        // The tap only records the started intent; Start.open then builds the screen from it so
        // its views can be read.
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Start.open(intent);
        assertEquals("Expense Reports", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        // Robolectric's shadow keeps the URL of the last loadUrl, so this shows that the tapped
        // cell's address was loaded as it stands.
        assertEquals("https://apps.harborpoint.example/expenses", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Opens the light app "Expense Reports" from the apps tab. */
    private WebViewActivity openLightApp() throws Exception {
        // The first seeded user's credentials; the cloud-files test uses the overload below to log
        // in as someone else.
        return openLightApp("alice", "Harbor#2024");
    }

    private WebViewActivity openLightApp(String username, String password) throws Exception {
        openAppsTab(username, password);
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
        // The object registered on the WebView as "_cordovaNative" is the activity itself, so
        // calling exec on it and calling exec on web go to the same code.
        WebViewActivity bridge = (WebViewActivity) shadowOf(webView).getJavascriptInterface("_cordovaNative");

        // init takes a title and a flag; with ["Claims", false] the title becomes "Claims", the
        // back button turns GONE, and cb1 gets success true, status 1 and {"action":"init"}.
        bridge.exec("WebView", "init", "cb1", "[\"Claims\", false]");
        assertEquals("Claims", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.title_bar_common_back).getVisibility());
        // The callback carries the id, the success flag, the status, the payload array and a final
        // false that ends the callback.
        assertEquals("cordova.callbackFromNative(\"cb1\", true, 1, [{\"action\":\"init\"}], false);", shadowOf(webView).getLastEvaluatedJavascript());

        // One to three entries are buttons of their own.
        bridge.exec("WebView", "action", "cb2", "[{\"title\": \"New\", \"action\": \"newClaim()\"}]");
        ViewGroup bar = web.findViewById(R.id.web_title_bar_right);
        // The right bar holds one group, and each of the one to three action buttons is a child of
        // that group.
        TextView button = (TextView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        assertEquals("New", button.getText().toString());
        button.performClick();
        // A button's action string is evaluated as raw script, not wrapped in a callback.
        assertEquals("newClaim()", shadowOf(webView).getLastEvaluatedJavascript());
        String three = "[{\"title\": \"New\", \"action\": \"newClaim()\"}, {\"title\": \"Drafts\", \"action\": \"drafts()\"}, "
                + "{\"title\": \"Sent\", \"action\": \"sent()\"}";
        bridge.exec("WebView", "action", "cb3", three + "]");
        ViewGroup buttons = (ViewGroup) bar.getChildAt(0);
        assertEquals(3, buttons.getChildCount());
        // With three entries every one fits as its own button, so the single "more" button stays
        // hidden.
        assertEquals(View.GONE, web.findViewById(R.id.web_title_bar_right_button).getVisibility());
        buttons.getChildAt(2).performClick();
        assertEquals("sent()", shadowOf(webView).getLastEvaluatedJavascript());

        // More go under "more", whose menu lists them.
        bridge.exec("WebView", "action", "cb4", three + ", {\"title\": \"Archive\", \"action\": \"archive()\"}]");
        TextView more = web.findViewById(R.id.web_title_bar_right_button);
        // A fourth entry swaps the buttons for the "more" button, labelled with the web_view_more
        // string.
        assertEquals(app.getString(R.string.web_view_more), more.getText().toString());
        assertEquals(1, bar.getChildCount());
        more.performClick();
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The fourth row of the popup is the fourth entry, so the menu lists the entries in the
        // order the page gave them.
        assertEquals("Archive", ((TextView) menu.getChildAt(3)).getText().toString());
        menu.getChildAt(3).performClick();
        assertEquals("archive()", shadowOf(webView).getLastEvaluatedJavascript());

        bridge.exec("WebView", "zoom", "cb5", "[]");
        // An action the plug-in lacks gets success false, status 9, and a message naming the
        // service and action.
        assertEquals("cordova.callbackFromNative(\"cb5\", false, 9, [\"Unknown action WebView.zoom\"], false);", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageOfAnotherSiteReachedByALinkCannotCallThePlugins() throws Exception {
        WebViewActivity web = openLightApp();
        WebView webView = web.findViewById(R.id.webview);
        // Reporting a page start on another host makes the activity ignore later plug-in calls.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://news.example/story", null);
        web.exec("WebView", "init", "cb1", "[\"Claims\", false]");
        assertEquals("Expense Reports", ((TextView) web.findViewById(R.id.title_bar_common_title)).getText().toString());
        // Null means nothing at all was evaluated since the page opened: neither a callback nor an
        // error answer.
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageReloadsRefreshesSetsCookiesAndHearsPauseAndFinish() throws Exception {
        WebViewActivity web = openLightApp();
        WebView webView = web.findViewById(R.id.webview);
        // reload loads the given URL and answers with {"action":"reload"}.
        assertTrue(call(web, "WebView", "reload", "r1", "[\"https://apps.harborpoint.example/expenses/2024\"]").contains("true, 1, [{\"action\":\"reload\"}]"));
        assertEquals("https://apps.harborpoint.example/expenses/2024", shadowOf(webView).getLastLoadedUrl());

        // state true shows the pull-to-refresh spinner and false hides it.
        call(web, "WebView", "state", "r2", "[true]");
        assertTrue(((SwipeRefreshLayout) web.findViewById(R.id.web_refresh_layout)).isRefreshing());
        call(web, "WebView", "state", "r3", "[false]");
        assertTrue(!((SwipeRefreshLayout) web.findViewById(R.id.web_refresh_layout)).isRefreshing());

        // cookies takes a URL, then a list of name=value strings; each one is set for that URL,
        // and getCookie returns them joined, so each is checked with contains.
        call(web, "WebView", "cookies", "r4", "[\"https://apps.harborpoint.example/\", [\"sid=42\", \"lang=en\"]]");
        String cookies = CookieManager.getInstance().getCookie("https://apps.harborpoint.example/");
        assertTrue(cookies, cookies.contains("sid=42") && cookies.contains("lang=en"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        // Pausing the activity dispatches a DOM 'pause' event to the page, and finish() then
        // dispatches 'finish', which must be read after the pause script is replaced.
        assertEquals("document.dispatchEvent(new Event('pause'));", shadowOf(webView).getLastEvaluatedJavascript());
        web.finish();
        assertEquals("document.dispatchEvent(new Event('finish'));", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void theAppStoreRemovesAndDescribesAppsThroughItsPlugin() throws Exception {
        openAppsTab();
        main.findViewById(R.id.titlebar_main_more_btn).performClick();
        Intent intent = nextStarted();
        // The store's address travels inside the WebViewControlAction extra; its mUrl is fetched
        // directly to check that the store page offers to remove app a303.
        String url = ((WebViewControlAction) intent.getSerializableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION)).mUrl;
        assertTrue(HttpClientHelper.getInstance().getHttp(url).result.contains("Fleet Tracker <button onclick=\"install('a303', false)\">Remove"));
        WebViewActivity store = (WebViewActivity) Start.open(intent);
        WebView webView = store.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // install with install false removes app a303.
        store.exec("AppStore", "install", "c1", "[{\"app_id\": \"a303\", \"install\": false}]");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cordova.callbackFromNative(\"c1\", true"));
        // The callback arrives before the apps tab is refreshed, so the test waits separately
        // until the removed app's cell is gone.
        waitFor(() -> null == cell("Fleet Tracker"));

        store.exec("AppStore", "appInfo", "c2", "[{\"app_id\": \"a302\"}]");
        waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("cordova.callbackFromNative(\"c2\", true"));
        // appInfo answers with the app's fields as JSON; for the unknown id a999 it answers with
        // status 9.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"name\":\"Leave Requests\""));
        assertTrue(call(store, "AppStore", "appInfo", "c3", "[{\"app_id\": \"a999\"}]").startsWith("cordova.callbackFromNative(\"c3\", false, 9"));
    }

    /** Calls the plug-in as the page does and waits for the page's callback; returns its script. */
    private String call(WebViewActivity web, String service, String action, String callbackId, String args) throws Exception {
        WebView webView = web.findViewById(R.id.webview);
        web.exec(service, action, callbackId, args);
        // The lambda returns null until the last script is this id's callback, so waitFor keeps
        // waiting. The closing quote in the prefix keeps "t1" from matching a later "t10".
        return waitFor(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return null != js && js.startsWith("cordova.callbackFromNative(\"" + callbackId + "\"") ? js : null;
        });
    }

    private static String ticketOf(String js) {
        // The greedy leading .* makes this pick the last "ticket" value of word characters; with
        // no match, replaceAll leaves the whole script unchanged. Example: ...{"ticket":"ab12"}...
        // gives ab12.
        return js.replaceAll(".*\"ticket\":\"(\\w+)\".*", "$1");
    }

    @Test
    public void aLightAppGetsTheUsersTicketAndANewOneOnRefresh() throws Exception {
        WebViewActivity web = openLightApp();
        String first = call(web, "UserAuth", "ticket", "t1", "[]");
        assertTrue(first, first.contains("\"user_id\":\"u1001\""));
        // A second ticket call returns the same ticket, while refresh returns a different one of
        // 32 characters.
        assertEquals(ticketOf(first), ticketOf(call(web, "UserAuth", "ticket", "t2", "[]")));
        String renewed = ticketOf(call(web, "UserAuth", "refresh", "t3", "[]"));
        assertTrue(!renewed.equals(ticketOf(first)) && 32 == renewed.length());
    }

    @Test
    public void aLightAppReadsTheLocationOnlyWithPermission() throws Exception {
        WebViewActivity web = openLightApp();
        // Without ACCESS_FINE_LOCATION the plug-in fails with status 9 instead of reading a fix.
        assertTrue(call(web, "Location", "location", "l1", "[]").contains("false, 9, [\"No permission to read the location\"]"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.8);
        location.setLongitude(-122.4);
        location.setTime(1717600000000L);
        // The simulated GPS fix becomes the last known location that the next call reports.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        String js = call(web, "Location", "location", "l2", "[]");
        assertTrue(js, js.contains("\"latitude\":37.8,\"longitude\":-122.4"));
    }

    @Test
    public void aLightAppHasTheUserPickPeople() throws Exception {
        WebViewActivity web = openLightApp();
        // With no arguments select is a multi-pick in UserSelectActivity, so the answer waits for
        // its OK button.
        web.exec("Associates", "select", "p1", "[]");
        Intent pick = nextStarted();
        assertEquals(UserSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Start.open(pick);
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        // A starred contact is ticked in the contacts, then a colleague in the org's tree.
        int chloe = waitFor(() -> -1 == position(contacts, "Chloe Bennett") ? null : position(contacts, "Chloe Bennett"));
        contacts.performItemClick(contacts.getAdapter().getView(chloe, null, contacts), chloe, 0);
        contacts.getAdapter().getView(waitFor(() -> -1 == position(contacts, "Harbor Point Logistics") ? null
                : position(contacts, "Harbor Point Logistics")), null, contacts).performClick();
        // Tapping the org head switches to the tree list, whose rows only appear once the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tree = picker.findViewById(R.id.contact_tree_view);
        for (String name : new String[]{"Harbor Point Logistics", "Operations", "Daniel Reyes"}) {
            int row = waitFor(() -> -1 == position(tree, name) ? null : position(tree, name));
            // The org row and the department row open the next level, and the last row ticks the
            // person.
            tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        }
        TextView ok = picker.findViewById(R.id.user_select_ok);
        // The OK label counts the ticked people, one from the contacts and one from the tree.
        assertEquals("OK(2)", ok.getText().toString());
        ok.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String js = shadowOf((WebView) web.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        // The payload is an array holding one array of {id,name} objects, one for each ticked
        // person in the order they were picked.
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"p1\", true, 1, [[{\"id\":\"u1003\",\"name\":\"Chloe Bennett\"")
                && js.contains("{\"id\":\"u1004\",\"name\":\"Daniel Reyes\""));

        web.exec("Associates", "select", "p2", "[]");
        // A cancelled picker gives status 9 with "Nobody was chosen".
        shadowOf(web).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("cordova.callbackFromNative(\"p2\", false, 9, [\"Nobody was chosen\"], false);",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastEvaluatedJavascript());
    }

    @Test
    public void aLightAppHasTheUserPickOneContactInTheContactsOrTheOrgTree() throws Exception {
        WebViewActivity web = openLightApp();
        WebView webView = web.findViewById(R.id.webview);
        // The first contact tapped is the answer, in the contacts ...
        web.exec("Associates", "select", "p2", "[{\"single\": true}]");
        Intent pick = nextStarted();
        Activity picker = Start.open(pick);
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        int chloe = waitFor(() -> -1 == position(contacts, "Chloe Bennett") ? null : position(contacts, "Chloe Bennett"));
        contacts.performItemClick(contacts.getAdapter().getView(chloe, null, contacts), chloe, 0);
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"p2\", true, 1, [[{\"id\":\"u1003\",\"name\":\"Chloe Bennett\"")
                && 1 == js.split("\"id\"").length - 1);
        // ... and in an org's tree.
        web.exec("Associates", "select", "p3", "[{\"single\": true}]");
        pick = nextStarted();
        Activity treePicker = Start.open(pick);
        ListView heads = treePicker.findViewById(R.id.contact_list_view);
        heads.getAdapter().getView(waitFor(() -> -1 == position(heads, "Harbor Point Logistics") ? null
                : position(heads, "Harbor Point Logistics")), null, heads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tree = treePicker.findViewById(R.id.contact_tree_view);
        for (String name : new String[]{"Harbor Point Logistics", "Operations", "Daniel Reyes"}) {
            int row = waitFor(() -> -1 == position(tree, name) ? null : position(tree, name));
            tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        }
        assertTrue(treePicker.isFinishing());
        shadowOf(web).receiveResult(pick, shadowOf(treePicker).getResultCode(), shadowOf(treePicker).getResultIntent());
        js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"p3\", true, 1, [[{\"id\":\"u1004\",\"name\":\"Daniel Reyes\"")
                && 1 == js.split("\"id\"").length - 1);
    }

    /** The position of the contact, tree item or head showing the name, or -1. */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // An item is either a User, shown by its display name, or a TreeItem, shown by its
            // name; anything else has no shown name.
            String shown = item instanceof User ? ((User) item).getShowName() : item instanceof TreeItem ? ((TreeItem) item).name : null;
            // Heads have a null adapter item, so their row is rendered to read its title; this is
            // why an org head is found here.
            TextView head = null == item ? list.getAdapter().getView(i, null, list).findViewById(R.id.contact_head_title) : null;
            if (name.equals(shown) || (null != head && name.contentEquals(head.getText()))) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the light app's menu and chooses the row with this title. */
    private void chooseInMenu(WebViewActivity web, int title) {
        web.findViewById(R.id.title_bar_common_menu).performClick();
        // The window is dimmed to 0.7 alpha while the popup shows; the 0.01 tolerance absorbs
        // float rounding.
        assertEquals(0.7f, web.getWindow().getAttributes().alpha, 0.01f);
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Rows are matched by their text against the string resource, so the order of the menu
            // does not matter.
            if (app.getString(title).contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        // Back at full alpha means choosing a row closed the popup.
        assertEquals(1f, web.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void theMenuCopiesTheLinkAndOpensThePageInTheBrowser() throws Exception {
        WebViewActivity web = openLightApp();
        chooseInMenu(web, R.string.web_view_copy_link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the current page address, as loaded, on the clipboard.
        assertEquals("https://apps.harborpoint.example/expenses", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        chooseInMenu(web, R.string.web_view_open_in_browser);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Open in browser starts ACTION_VIEW with that address as the data.
        assertEquals("https://apps.harborpoint.example/expenses", browser.getDataString());
    }

    @Test
    public void aLightAppHasTheUserChooseImagesAndSavesOne() throws Exception {
        WebViewActivity web = openLightApp();
        web.exec("Images", "select", "g1", "[]");
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker is an ACTION_GET_CONTENT intent, and the chosen item's content URI is passed
        // back as its data.
        shadowOf(web).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        // JSON escapes each slash as \/, so the URI appears escaped inside the callback payload.
        assertEquals("cordova.callbackFromNative(\"g1\", true, 1, [[\"content:\\/\\/media\\/images\\/7\"]], false);",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastEvaluatedJavascript());

        String js = call(web, "Images", "save", "g2", "[\"" + server.url() + "v1/captcha?username=alice\"]");
        // Takes the text between [" and "] and turns \/ back into /, giving the local path of the
        // saved picture.
        String path = js.replaceAll(".*\\[\"(.*)\"\\].*", "$1").replace("\\/", "/");
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"g2\", true") && new File(path).length() > 0);
        // a picture the server lacks is not saved
        String missing = call(web, "Images", "save", "g3", "[\"" + server.url() + "v1/medias/gone\"]");
        // When the media is missing on the server, the callback reports failure instead of giving
        // a path.
        assertTrue(missing, missing.startsWith("cordova.callbackFromNative(\"g3\", false"));
    }

    @Test
    public void refreshingReloadsThePageUntilItHasLoaded() throws Exception {
        WebViewActivity web = openLightApp();
        WebView webView = web.findViewById(R.id.webview);
        SwipeRefreshLayout refresh = web.findViewById(R.id.web_refresh_layout);
        chooseInMenu(web, R.string.web_view_refresh);
        // The refresh row calls WebView.reload exactly once and starts the spinner.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(refresh.isRefreshing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://apps.harborpoint.example/expenses");
        // The spinner stops when the client reports that the page has finished.
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void thePageIsSentAsAnArticleToTheChatTheUserPicks() throws Exception {
        WebViewActivity web = openLightApp();
        web.findViewById(R.id.title_bar_common_share).performClick();
        // The share popup is shown from a posted task, so the looper must run before it can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = waitFor(() -> shadowOf(app).getLatestPopupWindow());
        assertEquals(0.7f, web.getWindow().getAttributes().alpha, 0.01f);
        GridView targets = popup.getContentView().findViewById(R.id.web_item_grid_view);
        // The first grid cell is the share-to-chat target.
        TextView toChat = (TextView) targets.getAdapter().getView(0, null, targets);
        assertEquals(app.getString(R.string.share_to_chat), toChat.getText().toString());
        toChat.performClick();
        assertEquals(1f, web.getWindow().getAttributes().alpha, 0.01f);
        Activity picker = Start.open(nextStarted());
        ListView contacts = picker.findViewById(R.id.contact_list_view);
        contacts.getAdapter().getView(waitFor(() -> -1 == position(contacts, "Harbor Point Logistics") ? null
                : position(contacts, "Harbor Point Logistics")), null, contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tree = picker.findViewById(R.id.contact_tree_view);
        for (String name : new String[]{"Harbor Point Logistics", "Operations", "Brian Walsh"}) {
            int row = waitFor(() -> -1 == position(tree, name) ? null : position(tree, name));
            tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        }
        // Tapping a person in the tree starts ChatDetailActivity directly, without an OK step.
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        Start.open(chat);
        // The relay holds the article for Brian.
        JsonObject sent = waitFor(() -> server.lastMessage());
        // The relayed message goes to u1002 as a Share body whose article holds the page title and
        // URL.
        assertEquals("u1002", sent.get("to").getAsString());
        assertEquals("Share", sent.get("body_type").getAsString());
        JsonObject article = sent.getAsJsonObject("article");
        assertEquals("Expense Reports", article.get("title").getAsString());
        assertEquals("https://apps.harborpoint.example/expenses", article.get("url").getAsString());
    }

    @Test
    public void aLightAppHasTheUserPickFilesOfHisCloud() throws Exception {
        // The cloud files belong to the second seeded user, so the test logs in as that user.
        WebViewActivity web = openLightApp("brian", "Dock42!go");
        web.exec("PublicCloud", "select", "f1", "[]");
        Intent pick = nextStarted();
        SaveToDropboxActivity files = (SaveToDropboxActivity) Start.open(pick);
        ListView list = files.findViewById(R.id.file_list);
        for (String name : new String[]{"Q3 plan.docx", "Dock photo.jpg"}) {
            int row = waitFor(() -> -1 == fileRow(list, name) ? null : fileRow(list, name));
            // A null view is enough here because the list's click listener uses only the position.
            list.performItemClick(null, row, row);
        }
        files.sendBtn.performClick();
        // Finishing happens after the selection is sent, so the test waits for it before reading
        // the result.
        waitFor(files::isFinishing);
        shadowOf(web).receiveResult(pick, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        String js = shadowOf((WebView) web.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        // Each chosen file comes back as an object with file_id, name and size, in the order the
        // files were ticked.
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"f1\", true, 1, [[{\"file_id\":\"f9102\",\"name\":\"Q3 plan.docx\",\"size\":20480")
                && js.contains("{\"file_id\":\"f9103\",\"name\":\"Dock photo.jpg\""));

        web.exec("PublicCloud", "select", "f2", "[]");
        shadowOf(web).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // A cancelled file pick gives status 9 with "No file was chosen".
        assertEquals("cordova.callbackFromNative(\"f2\", false, 9, [\"No file was chosen\"], false);",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastEvaluatedJavascript());
    }

    /** The row of the dropbox list showing the file name, or -1. */
    private static int fileRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered fresh and its file_name text compared, so rows off screen are
            // found too; -1 means there is no such file yet.
            if (name.contentEquals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_name)).getText())) {
                return i;
            }
        }
        return -1;
    }
}
