package com.selnotro.atwork.modules.bing.util;

import android.app.Activity;
import android.view.View;

/**
 * The mask layer over a bing screen: it dims the screen while a popup of that screen is open.
 */
public class BingViewHelper {

    public static void setupMaskLayer(Activity activity, View maskLayer) {
        maskLayer.setVisibility(View.GONE);
        maskLayer.setOnClickListener(v -> maskLayer.setVisibility(View.GONE));
    }

    /** The bing as the chat session the image viewer names with its pictures. */
    public static java.io.Serializable toSession(com.selnotro.atwork.modules.bing.model.BingModel bing) {
        com.selnotro.atwork.infrastructure.model.ChatSession session = new com.selnotro.atwork.infrastructure.model.ChatSession();
        session.identifier = bing.sessionId;
        session.mDomainId = bing.domainId;
        session.orgId = bing.mOrgCode;
        session.name = bing.fromName;
        return session;
    }
}
