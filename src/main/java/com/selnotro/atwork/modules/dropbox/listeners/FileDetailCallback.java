/*
 * Passes each dialog event straight to FileDetailFragment's static access$4000 together with the
 * DialogAction that triggered it; unlike the click listeners in this package, it reports nothing
 * to a monitor first.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;

final class FileDetailCallback implements DialogAction.ComponentEventListener {
    private final FileDetailFragment fileDetail;

    private FileDetailCallback(FileDetailFragment fileDetail) {
        this.fileDetail = fileDetail;
    }

    public static DialogAction.ComponentEventListener create(FileDetailFragment fileDetail) {
        return new FileDetailCallback(fileDetail);
    }

    @Override
    public void onEvent(DialogAction action) {
        FileDetailFragment.access$4000(fileDetail, action);
    }
}
