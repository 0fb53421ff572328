package com.selnotro.atwork.tab.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.manager.LightNoticeManager;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * The main screen's tabs and their images.
 */
public class TabManager {

    private static final TabManager sInstance = new TabManager();

    public static TabManager getInstance() {
        return sInstance;
    }

    /**
     * Shows the image at url; defaultResId (0 for none) stands in while it loads or when it fails.
     */
    public void loadImage(ImageView imageView, String url, int defaultResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
        ImageCacheHelper.displayImage(url, imageView, options, null);
    }

    /**
     * Shows the tab's current name on the main screen's tab bar, with the count of the light-app
     * notices of its scope; the chat tab adds the unread messages of its sessions.
     */
    public void refreshTab(Activity activity, BeeworksConfigHolder.Tab tab) {
        if (null == tab || !(activity instanceof MainActivity)) {
            return;
        }
        View tabView = ((MainActivity) activity).getTabBar().findViewWithTag(tab.id);
        if (tabView instanceof TextView) {
            int count = LightNoticeManager.getInstance().getNoticeCount(tab.id);
            if ("chat".equals(tab.id)) {
                for (ChatSession session : ChatSessionManager.getInstance().getSessions()) {
                    count += session.getUnreadNum();
                }
            }
            ((TextView) tabView).setText(0 < count ? activity.getString(R.string.main_tab_badge, tab.name, count) : tab.name);
        }
    }
}
