package com.selnotro.atwork.api.sdk;

/**
 * Addresses of server calls that are filled in with String.format.
 */
public class UrlConstant {

    private static final UrlConstant sInstance = new UrlConstant();

    public static UrlConstant getInstance() {
        return sInstance;
    }

    /** The link that recommends the app to friends: the domain id, then the access token. */
    public String getShareRouteUrl() {
        return AppServerConfig.getInstance().getApiUrl("domains/%s/share-route?access_token=%s");
    }
}
