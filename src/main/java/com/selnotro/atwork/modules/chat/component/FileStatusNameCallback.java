/*
 * Adapts FilePathUtils.FileSaveCallback to FileStatusView.onNameChanged, passing the reported path
 * through unchanged.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.utils.file.FilePathUtils;

final class FileStatusNameCallback implements FilePathUtils.FileSaveCallback {
    private final FileStatusView statusView;

    private FileStatusNameCallback(FileStatusView statusView) {
        this.statusView = statusView;
    }

    public static FilePathUtils.FileSaveCallback create(FileStatusView statusView) {
        return new FileStatusNameCallback(statusView);
    }

    @Override
    public void onNameChanged(String sourcePath) {
        // This uses the same interface as the save adapter but routes to onNameChanged rather than
        // onNameSaved, so the adapter chosen decides the view's reaction.
        this.statusView.onNameChanged(sourcePath);
    }
}
