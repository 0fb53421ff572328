/*
 * Completes the discussion branch of ScanActionHandler.handleScanResult once
 * DiscussionCache.queryDiscussion answers. It carries the QR info, the scanning activity and the
 * scan callback captured at creation. When the current user has no such discussion, the
 * add-discussion screen is opened with the QR info; otherwise DiscussionManager enters the
 * existing discussion. Both outcomes report onSuccess to the scan callback.
 */
package com.selnotro.atwork.modules.qrcode.scan;

import android.app.Activity;

import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

final class DiscussionCheckCallback implements DiscussionCache.DiscussionCallback {

    private final ScanActionHandler scanActionHandler;

    private final WorkplusQrCodeInfo info;

    private final Activity activity;

    private final ScanActionHandler.ScanCallback callback;

    private DiscussionCheckCallback(final ScanActionHandler scanActionHandler,
                                    final WorkplusQrCodeInfo info,
                                    final Activity activity,
                                    final ScanActionHandler.ScanCallback callback) {
        this.scanActionHandler = scanActionHandler;
        this.info = info;
        this.activity = activity;
        this.callback = callback;
    }

    public static DiscussionCache.DiscussionCallback create(final ScanActionHandler scanActionHandler,
                                                            final WorkplusQrCodeInfo info,
                                                            final Activity activity,
                                                            final ScanActionHandler.ScanCallback callback) {
        return new DiscussionCheckCallback(scanActionHandler, info, activity, callback);
    }

    @Override
    public void onResult(final Discussion discussion) {
        if (null == discussion) {
            // 没有讨论组，跳转到扫码后的讨论组页面，用于添加该讨论组
            scanActionHandler.openDiscussion(info, activity);
            callback.onSuccess();
        } else {
            // A discussion found for the current user is opened directly instead of through the
            // join screen.
            DiscussionManager.getInstance().enterDiscussion(activity, discussion);
            callback.onSuccess();
        }
    }
}
