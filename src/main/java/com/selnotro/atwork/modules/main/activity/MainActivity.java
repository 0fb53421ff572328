package com.selnotro.atwork.modules.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.contact.listeners.ContactFragment;
import com.selnotro.atwork.modules.search.activity.NewSearchActivity;
import com.selnotro.atwork.modules.search.model.SearchCategory;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.modules.app.fragment.AppFragment;
import com.selnotro.atwork.modules.chat.detail.ChatListFragment;
import com.selnotro.atwork.modules.aboutme.myaccount.AboutMeFragment;
import com.selnotro.atwork.modules.main.component.MainTabBar;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.support.BaseTabFragment;

/**
 * The main screen: the current tab above the tab bar. The tabs are those of the branding config
 * whose screens the app holds; the first one shows at the start.
 */
public class MainActivity extends AtworkBaseActivity {

    private static boolean sRefreshRequested;

    private MainTabBar mTabBar;

    private NetworkBroadcastReceiver mNetworkReceiver;

    /** The screen of the selected tab. */
    public Fragment selectedFragment;

    /**
     * @param backToExisting go back to the main screen already open, closing the screens above it
     */
    public static Intent getMainActivityIntent(Context context, boolean backToExisting) {
        Intent intent = new Intent(context, MainActivity.class);
        if (backToExisting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * Has the main screen built again the next time it shows, after the language or the text size
     * changed.
     */
    public static void requestRefresh() {
        sRefreshRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabBar = findViewById(R.id.main_tab_bar);
        mNetworkReceiver = NetworkBroadcastReceiver.register(this, this::onNetworkChanged);
        ImSocketService.checkConnection(this);
        BeeworksConfigHolder.BeeworksConfig config = BeeworksConfigHolder.getInstance().config;
        if (null == config || null == config.tabs) {
            return;
        }
        for (BeeworksConfigHolder.Tab tab : config.tabs) {
            if (null == createTabFragment(tab.id)) {
                continue;
            }
            TextView tabView = new TextView(this);
            tabView.setText(BeeworksConfigHolder.getInstance().getTab(this, tab.id).name);
            tabView.setTag(tab.id);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(ContextCompat.getColorStateList(this, R.color.main_tab_text));
            tabView.setOnClickListener(v -> selectTab(tab.id));
            mTabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (0 < mTabBar.getChildCount()) {
            String tabId = (String) mTabBar.getChildAt(0).getTag();
            for (int i = 0; null != savedInstanceState && i < mTabBar.getChildCount(); i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag((String) mTabBar.getChildAt(i).getTag());
                if (null != restored && !restored.isHidden()) {
                    tabId = restored.getTag();
                }
            }
            selectTab(tabId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sRefreshRequested) {
            sRefreshRequested = false;
            recreate();
        }
    }

    /**
     * The screen of a tab, or null when the app has none for it.
     */
    private static BaseTabFragment createTabFragment(String tabId) {
        switch (tabId) {
            case "chat": return new ChatListFragment();
            case "app": return new AppFragment();
            case "me": return new AboutMeFragment();
            case "contact": return new ContactFragment();
            default:
                return null;
        }
    }

    /**
     * Shows the tab's screen, made the first time it is selected, and hides the others; each tab
     * is told whether the user sees it.
     */
    public void selectTab(String tabId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment fragment = fm.findFragmentByTag(tabId);
        if (null == fragment) {
            BaseTabFragment tabFragment = createTabFragment(tabId);
            tabFragment.mId = tabId;
            if (null == tabFragment.getArguments()) {
                tabFragment.setArguments(new Bundle());
            }
            transaction.add(R.id.main_tab_content, tabFragment, tabId);
            fragment = tabFragment;
        } else {
            transaction.show(fragment);
        }
        transaction.commitNow();
        selectedFragment = fragment;
        for (Fragment tab : fm.getFragments()) {
            tab.setUserVisibleHint(tabId.equals(tab.getTag()));
        }
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            mTabBar.getChildAt(i).setSelected(tabId.equals(mTabBar.getChildAt(i).getTag()));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetworkReceiver);
        super.onDestroy();
    }

    /** Hands a network change to the tabs that show the network state. */
    private void onNetworkChanged(NetworkBroadcastReceiver.NetworkEvent event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NetworkBroadcastReceiver.NetworkListener) {
                ((NetworkBroadcastReceiver.NetworkListener) fragment).onNetworkChanged(event);
            }
        }
    }

    /** Opens the search through the categories. */
    public void openSearch(SearchCategory... categories) {
        startActivity(NewSearchActivity.createIntent(this, categories));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public MainTabBar getTabBar() {
        return mTabBar;
    }
}
