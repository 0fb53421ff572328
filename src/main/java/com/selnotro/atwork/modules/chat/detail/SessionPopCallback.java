/*
 * Handles the choice made in the QR code screen's popup by matching the chosen text against the
 * save_img and cancel strings. A save writes the fragment's qrBitmap as an image file and shows a
 * toast with the outcome. A cancel dismisses the popup.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.utils.ToastUtils;

final class SessionPopCallback implements ChatComponent.ChatStringListener {
    private final DiscussionQrcodeFragment owner;
    private final ChatComponent popup;

    private SessionPopCallback(DiscussionQrcodeFragment owner, ChatComponent popup) {
        this.owner = owner;
        this.popup = popup;
    }

    public static ChatComponent.ChatStringListener create(DiscussionQrcodeFragment owner, ChatComponent popup) {
        return new SessionPopCallback(owner, popup);
    }

    @Override
    public void onCallbackResult(String str) {
        // Empty or null text does nothing, and so does text that matches neither string.
        if (!TextUtils.isEmpty(str)) {
            if (str.equals(this.owner.getString(R.string.save_img))) {
                // A null return from saveImage counts as failure and any other value as success.
                // The popup is not dismissed after a save.
                if (null != ImageFileUtil.saveImage(this.owner.getActivity(), BitmapUtils.bitmapToBytes(this.owner.qrBitmap, false), null, false)) {
                    ToastUtils.showToast(R.string.save_success);
                } else {
                    ToastUtils.showToast(R.string.save_wrong);
                }
            } else if (str.equals(this.owner.getString(R.string.cancel))) {
                this.popup.dismiss();
            }
        }
    }
}
