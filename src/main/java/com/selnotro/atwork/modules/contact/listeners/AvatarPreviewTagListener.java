/*
 * Turns a tag on the avatar preview image into a back press on UserAvatarPreviewFragment, whose
 * bindViews installs this listener through create.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;

final class AvatarPreviewTagListener implements ItemEnlargeImageView.OnTagListener {

    private final UserAvatarPreviewFragment fragment;

    private AvatarPreviewTagListener(UserAvatarPreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemEnlargeImageView.OnTagListener create(UserAvatarPreviewFragment fragment) {
        return new AvatarPreviewTagListener(fragment);
    }

    @Override
    public boolean onTag() {
        // The fragment's onBackPressed finishes the hosting activity; onTag always returns true
        // afterwards.
        fragment.onBackPressed();
        return true;
    }
}
