package com.selnotro.atwork.modules.common.lightapp;

import java.util.List;

/**
 * A light app whose notices are fetched: its notice URL and the scopes (tabs) that show them.
 */
public class LightAppTask {

    private final String mUrl;
    private final List<String> mScopeIds;
    private final String mAppId;

    LightAppTask(String url, List<String> scopeIds, String appId) {
        mUrl = url;
        mScopeIds = scopeIds;
        mAppId = appId;
    }

    public List<String> getScopeIds() {
        return mScopeIds;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getUrl() {
        return mUrl;
    }
}
