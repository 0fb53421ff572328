/*
 * Turns an item click in a bottom pop-up dialog into a call to PathSelectFragment's static
 * onPathSelected. The owning fragment and the dialog are passed along so that handler can act on
 * both, and the event string is forwarded unchanged.
 */
package com.selnotro.atwork.modules.aboutme.myaccount;

import com.selnotro.atwork.component.BottomPopDialog;

final class PathSelectCallback implements BottomPopDialog.OnPopItemListener {

    private final PathSelectFragment owner;
    private final BottomPopDialog dialog;

    private PathSelectCallback(PathSelectFragment owner, BottomPopDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static BottomPopDialog.OnPopItemListener of(PathSelectFragment owner, BottomPopDialog dialog) {
        return new PathSelectCallback(owner, dialog);
    }

    @Override
    public void onItemClick(String event) {
        PathSelectFragment.onPathSelected(owner, dialog, event);
    }
}
