package com.selnotro.atwork.modules.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.modules.ad.model.AdConfig;

/**
 * Keeps the org's boot page and ad settings, as Gson in the app's shared preferences.
 */
public class AdManager {

    private static final String SP_AD = "ad_setting";

    private static final String KEY_AD_CONFIG = "KEY_AD_CONFIG";

    private static final AdManager sInstance = new AdManager();

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * The saved config, or null when none was saved.
     */
    public AdConfig getAdConfig(Context context) {
        String json = getPreferences(context).getString(KEY_AD_CONFIG, null);
        return null == json ? null : new Gson().fromJson(json, AdConfig.class);
    }

    public void saveAdConfig(Context context, AdConfig adConfig) {
        adConfig.updateModifyDate();
        getPreferences(context).edit().putString(KEY_AD_CONFIG, new Gson().toJson(adConfig)).apply();
    }

    /**
     * Blocking. Fetches the org's boot page and ad settings and keeps them for the next start; a
     * failed fetch keeps what was saved before.
     */
    public void requestAdConfig(Context context, String orgCode, String accessToken) {
        String url = AppServerConfig.getInstance().getApiUrl("orgs/" + orgCode + "/ad-settings?access_token=" + accessToken);
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
        if (response.isSuccess() && null != response.result && response.result.isJsonObject()) {
            saveAdConfig(context, response.getResult(AdConfig.class));
        }
    }

    /**
     * Whether the saved config holds a boot image or at least one ad.
     */
    public boolean hasAd(Context context) {
        AdConfig adConfig = getAdConfig(context);
        if (null == adConfig) {
            return false;
        }
        boolean hasBootImage = null != adConfig.bootSettings && !TextUtils.isEmpty(adConfig.bootSettings.path);
        boolean hasAds = null != adConfig.adSettings && null != adConfig.adSettings.ads && !adConfig.adSettings.ads.isEmpty();
        return hasBootImage || hasAds;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_AD, Context.MODE_PRIVATE);
    }
}
