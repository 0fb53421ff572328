/*
 * Adapts FilePathUtils.FileSaveCallback to one CommonFileStatusView: when a save reports back, the
 * resulting string is forwarded unchanged to CommonFileStatusView.access$3500. It holds no state
 * beyond the view it was created for, and it is built only through create.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.selnotro.atwork.infrastructure.utils.file.FilePathUtils;

final class CommonFileStatusViewStringCallback1 implements FilePathUtils.FileSaveCallback {
    private final CommonFileStatusView statusView;

    private CommonFileStatusViewStringCallback1(CommonFileStatusView statusView) {
        this.statusView = statusView;
    }

    public static FilePathUtils.FileSaveCallback create(CommonFileStatusView statusView) {
        return new CommonFileStatusViewStringCallback1(statusView);
    }

    @Override // com.selnotro.atwork.infrastructure.utils.file.FilePathUtils.FileSaveCallback
    public void onFileSaved(String str) {
        CommonFileStatusView.access$3500(this.statusView, str);
    }
}
