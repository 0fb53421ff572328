/*
 * Hosts a web page and acts as its Cordova host. onCreate reads the WebViewControlAction from the
 * intent, wires the title bar, refresh, menu and share views, registers seven plug-ins under
 * service names and loads the start url. The page calls exec through the "_cordovaNative"
 * interface. exec answers only while the current page has the start url's scheme, host and port;
 * it then runs the named plug-in's action, whose result comes back through sendPluginResult as a
 * notifyStatus call. The CordovaWebView methods that plug-ins call each pass their work to
 * runOnUiThread. Plug-ins can also wait here for activity results and hear about pause and finish.
 */
package com.selnotro.atwork.modules.app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.SharePopupWindow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.cordova.plugin.AppStorePlugin_New;
import com.selnotro.atwork.cordova.plugin.AssociatesPlugin;
import com.selnotro.atwork.cordova.plugin.AtworkLocationPlugin;
import com.selnotro.atwork.cordova.plugin.UserAuthPlugin_Old;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.cordova.plugin.WebViewPlugin;
import com.selnotro.atwork.cordova.plugin.WorkPlusImagesPlugin;
import com.selnotro.atwork.cordova.plugin.WorkPlusPublicCloudPlugin;
import com.selnotro.atwork.modules.app.component.WebTitleBarRightButtonView;
import com.selnotro.atwork.modules.app.model.AppInfo;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the url of a {@link WebViewControlAction} in a web view under a title bar with back and
 * close, pull-to-refresh, a menu (refresh, copy the link, open in the browser), sharing the page
 * to a chat, and the page's own title-bar menu. Pages call the JS plug-ins through
 * the bridge "_cordovaNative"; each result goes back to the page's callback.
 */
public class WebViewActivity extends WebViewBaseActivity implements CordovaInterface, CordovaWebView {

    /**
     * Intent extra key for the serialized action; onCreate casts it back and expects it to be
     * there.
     */
    public static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    private WebView mWebView;

    private SwipeRefreshLayout mRefreshLayout;

    private TextView mTitleView;

    private WebTitleBarRightButtonView mRightButtonView;

    private View mBackView;

    /**
     * Set by the page through setBackVisibility. While true, one back press reloads the start url
     * instead of going back.
     */
    private boolean mBackMainPage;

    private WebViewControlAction mWebViewControlAction;

    /**
     * Volatile because onPageStarted writes it on the UI thread, while exec reads it on the
     * WebView's JavaScript bridge thread.
     */
    private volatile String mPageUrl;

    /**
     * Maps service names to plug-ins. It is filled once in onCreate and afterwards only read, by
     * exec.
     */
    private final Map<String, CordovaPlugin> mPlugins = new HashMap<>();

    /**
     * At most one plug-in waits for activity results at a time; a newer one replaces the older.
     */
    private WebViewPlugin.PluginCallback mActivityResultCallback;

    /**
     * Run on every onPause; entries are never removed.
     */
    private final List<WebViewPlugin.WebViewCallback> mPauseCallbacks = new ArrayList<>();

    /**
     * Run each time finish is called, before the activity actually finishes.
     */
    private final List<WebViewPlugin.WebViewCallback> mFinishCallbacks = new ArrayList<>();

    public static Intent createIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The action travels serialized in the intent, so its contents must be Serializable.
        intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Also opened from the login screen, for signing up and resetting a password.
        checkLoginStatus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // If the extra is missing this is null, and the next read of its fields throws.
        mWebViewControlAction = (WebViewControlAction) getIntent().getSerializableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        mBackView = findViewById(R.id.title_bar_common_back);
        mBackView.setOnClickListener(BackClickListener.create(this));
        findViewById(R.id.title_bar_common_close).setOnClickListener(ImageClickListener.create(this));
        // The action can hide the whole title bar; the back, close and menu listeners are set
        // either way.
        findViewById(R.id.title_bar_common).setVisibility(mWebViewControlAction.mShowToolbar ? View.VISIBLE : View.GONE);
        mTitleView = findViewById(R.id.title_bar_common_title);
        View menuView = findViewById(R.id.title_bar_common_menu);
        menuView.setVisibility(mWebViewControlAction.mShowMenu ? View.VISIBLE : View.GONE);
        // Choices from this menu are handled in onMenuItemClick.
        menuView.setOnClickListener(v -> showMenu(v));
        View shareView = findViewById(R.id.title_bar_common_share);
        shareView.setVisibility(mWebViewControlAction.mNeedShare ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(ShareClickListener.create(this));
        mRightButtonView = findViewById(R.id.web_title_bar_right);
        // A choice from the page-supplied menu runs that item's script in the page; see
        // doRunJsonAction.
        mRightButtonView.setOnMenuItemListener(item -> runScript(item.action));
        mRefreshLayout = findViewById(R.id.web_refresh_layout);
        // The pull posts the reload instead of reloading inside the listener call.
        mRefreshLayout.setOnRefreshListener(() -> mRefreshLayout.post(WebViewReloadRunnable.create(this)));
        mWebView = findViewById(R.id.webview);
        // JavaScript must be enabled for the bridge and for the scripts sent by runScript,
        // doNotifyStatus and doSendJsonArray.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, exec here, to the page under the
        // name _cordovaNative.
        mWebView.addJavascriptInterface(this, "_cordovaNative");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records every navigation's url as it starts, so exec judges calls by the page
                // now loading and not by the start url.
                mPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                runOnUiThread(RefreshRunnable.create(WebViewActivity.this));
            }
        });
        // These names are the service strings pages pass to exec; any unregistered name gets an
        // error reply.
        addPlugin("WebView", new WebViewPlugin());
        addPlugin("AppStore", new AppStorePlugin_New());
        addPlugin("Location", new AtworkLocationPlugin());
        addPlugin("UserAuth", new UserAuthPlugin_Old());
        addPlugin("Associates", new AssociatesPlugin());
        addPlugin("Images", new WorkPlusImagesPlugin());
        addPlugin("PublicCloud", new WorkPlusPublicCloudPlugin());
        // Before any page has loaded, an empty title falls back to the WebView's title, which may
        // still be empty.
        loadTitle(mWebViewControlAction.mTitle);
        // Set before loading, so a bridge call that comes before onPageStarted is still checked
        // against a url.
        mPageUrl = mWebViewControlAction.mUrl;
        mWebView.loadUrl(mWebViewControlAction.mUrl);
    }

    private void addPlugin(String service, CordovaPlugin plugin) {
        // Each plug-in gets this activity as both its CordovaInterface and its CordovaWebView.
        plugin.initialize(this, this);
        mPlugins.put(service, plugin);
    }

    /**
     * Compares scheme, host and port with the start url, and a null url fails. getPort gives -1
     * when no port is written, so a page that names the default port explicitly fails against a
     * start url that names none.
     */
    private boolean isTrustedOrigin(String url) {
        if (null == url) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri start = Uri.parse(mWebViewControlAction.mUrl);
        return TextUtils.equals(page.getScheme(), start.getScheme())
                && TextUtils.equals(page.getHost(), start.getHost())
                && page.getPort() == start.getPort();
    }

    /**
     * The bridge the page calls: runs the action of the named plug-in; its result goes to the
     * page's callback. An unknown service or action answers with an error.
     */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        // Calls from a page with a different scheme, host or port are dropped with no reply, so
        // the page's callback never fires.
        if (!isTrustedOrigin(mPageUrl)) {
            return;
        }
        // The context returns results through this activity's sendPluginResult, tagged with the
        // page's callback id.
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = mPlugins.get(service);
        try {
            // Null or empty arguments become an empty array. An unknown service and execute
            // returning false are both answered as an unknown action.
            if (null == plugin || !plugin.execute(action, new JSONArray(TextUtils.isEmpty(arguments) ? "[]" : arguments), callbackContext)) {
                callbackContext.error("Unknown action " + service + "." + action);
            }
        } catch (JSONException e) {
            // Malformed argument JSON is answered with the parser's message as the error.
            callbackContext.error(e.getMessage());
        }
    }

    @Override
    public Activity getActivity() {
        // Plug-ins reach the Android activity through this.
        return this;
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        // Only the OK status counts as success; every other status is passed on as a failure.
        notifyStatus(PluginResult.Status.OK == result.getStatus(), callbackId, result.getMessage());
    }

    @Override
    public void loadUrl(String url) {
        // Plug-ins and bridge calls may arrive off the UI thread. runOnUiThread queues the work
        // then, and runs it at once when already on the UI thread.
        runOnUiThread(LoadUrlRunnable.create(this, url));
    }

    @Override
    public void notifyStatus(boolean success, String callbackID, String inputString) {
        runOnUiThread(SetFlagAndTextRunnable.create(this, success, callbackID, inputString));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        runOnUiThread(SetFlagRunnable.create(this, refreshing));
    }

    @Override
    public void runJsonAction(JSONArray jsonMessage) {
        runOnUiThread(ExecuteArrayRunnable.create(this, jsonMessage));
    }

    @Override
    public void setTitle(String title) {
        runOnUiThread(LoadTitleRunnable.create(this, title));
    }

    @Override
    public void setBackVisibility(boolean visible, boolean isBackMainPage) {
        runOnUiThread(SetTwoFlagsRunnable.create(this, visible, isBackMainPage));
    }

    @Override
    public void sendJsonArray(JSONArray jsonArray) {
        runOnUiThread(SendArrayRunnable.create(this, jsonArray));
    }

    @Override
    public void handlePlugin(Activity activity, WebViewPlugin.PluginCallback pluginCallback) {
        runOnUiThread(PluginDispatchRunnable.create(this, pluginCallback));
    }

    @Override
    public void handleActivityPlugin(Activity activity, WebViewPlugin.PluginCallback pluginCallback) {
        runOnUiThread(PluginCompleteRunnable.create(this, pluginCallback));
    }

    @Override
    public void runScript(String js) {
        // evaluateJavascript must run on the UI thread; the script's result is discarded.
        runOnUiThread(() -> mWebView.evaluateJavascript(js, null));
    }

    /** Shows the title, or the page's own when none is given. */
    void loadTitle(String title) {
        // A null or empty title falls back to the page's current title.
        mTitleView.setText(TextUtils.isEmpty(title) ? mWebView.getTitle() : title);
    }

    /** The page's menu: refresh, copy its link, open it in the browser; the screen dims while it shows. */
    private void showMenu(View anchor) {
        PopUpView popUp = new PopUpView(this);
        popUp.addPopItem(0, R.string.web_view_refresh, 0);
        popUp.addPopItem(0, R.string.web_view_copy_link, 1);
        popUp.addPopItem(0, R.string.web_view_open_in_browser, 2);
        popUp.setPopItemOnClickListener(PopUpItemListener.create(this, popUp));
        popUp.setOnDismissListener(PopupDismissListenerB.create(this));
        // Dims the window to 0.7; onMenuDismiss sets it back to 1.
        setWindowAlpha(0.7f);
        popUp.pop(anchor);
    }

    void onMenuItemClick(PopUpView popUp, String title, int position) {
        // The web view's current url, not the start url, so after navigating the copied or opened
        // link is the page now shown.
        String url = mWebView.getUrl();
        if (0 == position) {
            // The spinner is turned on by hand, since this reload does not come from a pull.
            mRefreshLayout.setRefreshing(true);
            reloadPage();
        } else if (1 == position) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(mTitleView.getText(), url));
            ToastUtils.showToast(this, getString(R.string.web_view_link_copied));
        } else if (2 == position) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** The page goes out as an article: the one it was opened with, else its title and link. */
    void onShareClick(View view) {
        // An article given with the action takes precedence over the page's own title and url.
        ChatArticle article = mWebViewControlAction.mArticleItem;
        if (null == article) {
            article = new ChatArticle();
            article.title = mTitleView.getText().toString();
            article.url = mWebView.getUrl();
            // Milliseconds since the epoch.
            article.createTime = System.currentTimeMillis();
        }
        // The share popup sits on the bottom edge.
        view.post(ChatRunnable.create(this, article, 0));
    }

    void shareToChat(ChatArticle article, int position) {
        // Organizations are requested first; the article and position travel with the callback.
        CallbackHolder.getInstance().selectOrganizations(this, ChatListCallback.create(this, article, position));
    }

    /** The share targets pop up from the bottom, "position" above it; the screen dims while they show. */
    void showSharePopup(ChatArticle article, int position, List organizations) {
        SharePopupWindow popup = new SharePopupWindow(this, null, organizations, article, BusinessCardMessage.ShareType.Link);
        popup.refreshView();
        popup.setOnDismissListener(PopupDismissListenerA.create(this));
        setWindowAlpha(0.7f);
        // position is the offset up from the bottom edge; a share started from the title bar
        // passes 0.
        popup.showAtLocation(mWebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, position);
    }

    void onMenuDismiss() {
        setWindowAlpha(1f);
    }

    void onSharePopupDismiss() {
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // The alpha dims the whole activity window, and setAttributes must be called for the
        // change to apply.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    void onCloseClick(View view) {
        // Close finishes at once, while back goes through onBackPressed and so steps back through
        // the page history first.
        finish();
    }

    void onBackClick(View view) {
        onBackPressed();
    }

    void reloadPage() {
        // Reloads the current page, not the start url.
        mWebView.reload();
    }

    /** The page has loaded: the pull-to-refresh ends, and a screen without a title takes the page's. */
    void onPageLoaded() {
        // Stops the spinner whether it was started by a pull, by the menu or by setRefreshing.
        mRefreshLayout.setRefreshing(false);
        // Only screens opened without a title follow the page's title.
        if (TextUtils.isEmpty(mWebViewControlAction.mTitle)) {
            loadTitle(null);
        }
    }

    void doLoadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /** Hands a plug-in's result to the page's callback (cordova.js: status 1 is OK, 9 an error). */
    void doNotifyStatus(boolean success, String callbackId, String message) {
        // The callback id is quoted as a JSON string, but the message is inserted as it is, so it
        // must already be a JavaScript value. For example, "{\"a\":1}" gives
        // cordova.callbackFromNative("id", true, 1, [{"a":1}], false). The final false tells
        // cordova.js not to keep the callback for more results.
        mWebView.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", " + success + ", "
                + (success ? 1 : 9) + ", [" + message + "], false);", null);
    }

    void doSetRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * The page's title-bar menu: items [{title, action}]; choosing one runs its "action" script in
     * the page. An empty array takes the menu away.
     */
    void doRunJsonAction(JSONArray items) {
        List<AppInfo> entries = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Entries that are not objects are skipped, and missing keys become empty strings.
            JSONObject item = items.optJSONObject(i);
            if (null != item) {
                entries.add(new AppInfo(item.optString("title"), item.optString("action")));
            }
        }
        // An array with no object entries gives an empty list and has the same effect as an empty
        // array.
        mRightButtonView.setItems(entries);
    }

    void doSetBackVisibility(boolean visible, boolean isBackMainPage) {
        mBackView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The flag stays set until a back press uses it.
        mBackMainPage = isBackMainPage;
    }

    /** Sends the array to the page as the detail of an "atwork" event. */
    void doSendJsonArray(JSONArray array) {
        // The array is inserted as its JSON text, which is also a JavaScript literal: [1,"a"]
        // gives detail: [1,"a"].
        mWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent('atwork', {detail: " + array + "}));", null);
    }

    /** The plug-in waits for the result of a screen it starts. */
    void doHandlePlugin(WebViewPlugin.PluginCallback pluginCallback) {
        // Replaces any plug-in still waiting; only the latest one receives results.
        mActivityResultCallback = pluginCallback;
    }

    /** The plug-in no longer waits. */
    void doCompletePlugin(WebViewPlugin.PluginCallback pluginCallback) {
        // Only the waiting plug-in can clear itself, so a late completion from an older plug-in
        // does not drop a newer wait.
        if (mActivityResultCallback == pluginCallback) {
            mActivityResultCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the waiting plug-in whatever its request code, until
        // doCompletePlugin clears it.
        if (null != mActivityResultCallback) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Tells the callback when the screen pauses, or (finish) when it closes. */
    public void addWebViewCallback(boolean finish, WebViewPlugin.WebViewCallback callback) {
        (finish ? mFinishCallbacks : mPauseCallbacks).add(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause; the listeners stay registered afterwards.
        for (WebViewPlugin.WebViewCallback callback : mPauseCallbacks) {
            callback.onWebViewEvent();
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish each time finish is called, including from the close button.
        for (WebViewPlugin.WebViewCallback callback : mFinishCallbacks) {
            callback.onWebViewEvent();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A page-set return to the main page reloads the start url once. The flag is cleared, so
        // the next back press uses the history.
        if (mBackMainPage) {
            mBackMainPage = false;
            mWebView.loadUrl(mWebViewControlAction.mUrl);
            return;
        }
        // Only when the history is empty does back fall through to the default handling and close
        // the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
