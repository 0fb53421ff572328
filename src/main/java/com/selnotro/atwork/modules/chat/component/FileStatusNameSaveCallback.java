/*
 * Adapts FilePathUtils.FileSaveCallback so that its single callback lands on
 * FileStatusView.onNameSaved instead of onNameChanged.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.utils.file.FilePathUtils;

final class FileStatusNameSaveCallback implements FilePathUtils.FileSaveCallback {
    private final FileStatusView statusView;

    private FileStatusNameSaveCallback(FileStatusView statusView) {
        this.statusView = statusView;
    }

    public static FilePathUtils.FileSaveCallback create(FileStatusView statusView) {
        return new FileStatusNameSaveCallback(statusView);
    }

    @Override
    public void onNameChanged(String filePath) {
        // The interface method is named onNameChanged, yet the path it delivers goes to
        // onNameSaved unchanged.
        this.statusView.onNameSaved(filePath);
    }
}
