/*
 * Shows the dropbox screen with two tabs, one backed by MyFileFragment and one by OrgFileFragment,
 * swapped through a FragmentSwitcher. The base class's onCreate inflates the layout, binds the
 * views and reads the intent extras first. This class then adds only the my-file fragment, wires
 * the two tab buttons and highlights tab 0. Each tab click creates its fragment on first use,
 * makes it currentFragment and swaps it in. Back presses leave a non-Normal mode first, then let
 * the my-file fragment consume them, and only then close.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.modules.dropbox.listeners.MyFileFragment;
import com.selnotro.atwork.modules.dropbox.listeners.OrgFileFragment;
import com.selnotro.atwork.support.FragmentSwitcher;

/**
 * Main activity , 包含我的文件夹 和 组织文件夹两个tab
 * 分别使用两个fragment实现
 */
public class DropboxActivity extends DropboxBaseActivity {

    /**
     * Packs the extras that DropboxBaseActivity.readIntentExtras reads back under the same keys.
     * The title is always the my-file string, and no selection limit is set, so the base keeps its
     * default of 9.
     */
    public static Intent createIntent(Context context, Dropbox.DropboxOwnerType sourceType, String sourceId, String domainId) {
        Intent intent = new Intent(context, DropboxActivity.class);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_SOURCE_ID", sourceId);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_TITLE", context.getString(R.string.my_file));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate must run first: it inflates the layout and binds the tab buttons, which
        // bindClickListeners and selectTab then use.
        super.onCreate(savedInstanceState);
        initPager();
        bindClickListeners();
        selectTab(0);
    }

    /**
     * 初始化fragments
     */
    protected void initPager() {
        fragmentSwitcher = new FragmentSwitcher(this, R.id.dropbox_layout);
        // Only the my-file fragment is added at start; the org fragment is created on the first
        // click of its tab.
        if(null == myFileFragment){
            myFileFragment = new MyFileFragment();
        }
        currentFragment = myFileFragment;
        fragmentSwitcher.addFragment(currentFragment, MyFileFragment.class.getSimpleName());
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        myFileBtn.setOnClickListener(v -> {
            selectTab(0);
            if (myFileFragment == null) {
                myFileFragment = new MyFileFragment();
            } else {
                // Going back to an existing my-file tab reloads it through refresh, while the org
                // fragment is reused as it is.
                myFileFragment.refresh();
            }
            currentFragment = myFileFragment;
            fragmentSwitcher.switchFragment(myFileFragment, MyFileFragment.class.getSimpleName());
            titleName.setText(getString(R.string.my_file));
            // The filter/search/upload group shows only on the my-file tab, and
            // setIconLayoutVisible still keeps it hidden in Select mode.
            setIconLayoutVisible(true);
        });
        orgFileBtn.setOnClickListener(v -> {
            selectTab(1);
            if (orgFileFragment == null) {
                orgFileFragment = new OrgFileFragment();
            }
            currentFragment = orgFileFragment;
            fragmentSwitcher.switchFragment(orgFileFragment, OrgFileFragment.class.getSimpleName());
            titleName.setText(getString(R.string.org_file));
            setIconLayoutVisible(false);
        });

    }

    /**
     * Only toggles the tab bar; updateModeViews sets it again on every mode change.
     */
    public void setOrgSwitchHidden(boolean hidden) {
        if (hidden) {
            orgSwitchLayout.setVisibility(View.GONE);

        } else {
            orgSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按下返回键的处理
     */
    @Override
    public void onBackPressed() {
        // On the my-file tab, any non-Normal mode is reset first, then the fragment may consume
        // the press by returning true from handleBackPressed, and only then does the activity
        // close. The org tab always closes at once.
        if (currentFragment instanceof MyFileFragment) {
            if (!Mode.Normal.equals(mode)) {
                setMode(Mode.Normal);
                return;
            }

            boolean dealByMyFileFragmentBackPressed = ((MyFileFragment)currentFragment).handleBackPressed();
            if (dealByMyFileFragmentBackPressed) {
                return;
            }

            closeActivity(true);

        } else {
            closeActivity(true);
        }
    }

}
