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

    /** The page showing the QR code that invites people to an org: the org code, then the app's name. */
    public String getOrgQrcodeUrl() {
        return AppServerConfig.getInstance().getApiUrl("orgs/%s/invite-qrcode.html?app_name=%s");
    }
}
