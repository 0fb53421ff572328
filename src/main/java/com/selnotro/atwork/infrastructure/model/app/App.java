package com.selnotro.atwork.infrastructure.model.app;

import com.selnotro.atwork.infrastructure.model.app.enums.AppDeleteMode;
import com.selnotro.atwork.infrastructure.model.app.enums.AppType;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

import java.io.Serializable;
import java.util.List;

/**
 * An app of an org, as the apps tab lists it. Its kind decides how it opens: the subclass of its
 * {@link AppType}.
 */
public class App implements Serializable, ShowListItem {

    public String mAppId;

    public String mOrgId;

    public String mDomainId;

    public String mTitle;

    /** The name a chat or a list shows; the title unless the server gives another. */
    public String mAppName;

    public String mIcon;

    public String groupName;

    public int groupOrder;

    /** The order inside its group. */
    public int mSort;

    public AppType appType;

    public List<AppBundles> bundles;

    /** Set when the app also has a shortcut on the main tab. */
    public Object shortcut;

    public AppDeleteMode mDeleteMode = AppDeleteMode.Allow;

    public boolean mHidden;

    private boolean mSelect;

    @Override
    public String getId() {
        return mAppId;
    }

    @Override
    public String getTitle() {
        return null == mAppName ? mTitle : mAppName;
    }

    @Override
    public String getTitlePinyin() {
        return getTitle();
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAvatar() {
        return mIcon;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    public boolean shouldShow() {
        return !mHidden;
    }

    /**
     * An app of the given kind; the apps of an unknown kind are light apps.
     */
    public static App newApp(AppType type) {
        App app;
        if (null == type) {
            type = AppType.LightApp;
        }
        switch (type) {
            case NativeApp:
                app = new NativeApp();
                break;
            case ServiceApp:
                app = new ServiceApp();
                break;
            case SystemApp:
                app = new SystemApp();
                break;
            case LocalApp:
                app = new LocalApp();
                break;
            default:
                app = new LightApp();
        }
        app.appType = type;
        return app;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof App)) {
            return false;
        }
        App other = (App) o;
        return eq(mAppId, other.mAppId) && eq(mOrgId, other.mOrgId) && eq(mTitle, other.mTitle) && eq(mIcon, other.mIcon);
    }

    @Override
    public int hashCode() {
        return null == mAppId ? 0 : mAppId.hashCode();
    }

    private static boolean eq(String a, String b) {
        return null == a ? null == b : a.equals(b);
    }
}
