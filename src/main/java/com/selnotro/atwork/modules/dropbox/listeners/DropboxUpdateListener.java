/*
 * Relays Dropbox update notifications from the API listener interface to the owning fragment,
 * passing the media id and the updated Dropbox on unchanged.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.manager.DropboxApi;

final class DropboxUpdateListener implements DropboxApi.UpdateListener {
    private final SortedByTypeFragment owner;

    private DropboxUpdateListener(SortedByTypeFragment fragment) {
        owner = fragment;
    }

    public static DropboxApi.UpdateListener create(SortedByTypeFragment fragment) {
        return new DropboxUpdateListener(fragment);
    }

    @Override
    public void onUpdate(String mediaId, Dropbox dropbox) {
        // There is no filtering here, so every update received reaches the fragment.
        owner.handleDropboxUpdate(mediaId, dropbox);
    }
}
