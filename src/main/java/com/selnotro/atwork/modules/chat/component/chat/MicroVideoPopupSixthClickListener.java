/*
 * Stateless click listener: each click reports the view to MobileDispatcher.monitorListener and
 * then calls the static PopupMicroVideoRecordingDialog.onRecordAreaClick with only the clicked
 * view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MicroVideoPopupSixthClickListener implements View.OnClickListener {
    /**
     * Holds no fields, so this single instance can be reused by every caller; create never builds
     * a new one.
     */
    private static final MicroVideoPopupSixthClickListener instance = new MicroVideoPopupSixthClickListener();

    private MicroVideoPopupSixthClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$6", "onClick", "onClick(Landroid/view/View;)V");
        PopupMicroVideoRecordingDialog.onRecordAreaClick(view);
    }
}
