/*
 * List-result callback that forwards each received list, unchanged, to WebViewActivity.access$5700
 * along with the activity given to create.
 */
package com.selnotro.atwork.modules.app.activity;

import com.selnotro.atwork.manager.CallbackHolder;

import java.util.List;

final class ListCallback implements CallbackHolder.ListCallbackType {

    private final WebViewActivity activity;

    @Override
    public void onListResult(List list) {
        // Nothing here filters empty or null lists; they reach access$5700 as received.
        WebViewActivity.access$5700(activity, list);
    }

    private ListCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public static CallbackHolder.ListCallbackType create(WebViewActivity activity) {
        return new ListCallback(activity);
    }
}
