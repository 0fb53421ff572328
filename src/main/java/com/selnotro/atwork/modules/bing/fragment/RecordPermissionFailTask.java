/*
 * Runnable posted when the recorder reports silence; it closes the record dialog, cancels the
 * recording and shows an alert saying recording failed for lack of permission, with the app's name
 * filled into the message.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;

final class RecordPermissionFailTask implements Runnable {
    private final AudioRecordCallback host;

    private RecordPermissionFailTask(AudioRecordCallback host) {
        this.host = host;
    }

    static public Runnable create(AudioRecordCallback host) {
        return new RecordPermissionFailTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        String appName = host.callback.fragment.getString(R.string.app_name);
        if (host.callback.fragment.messageSender.isAdded()) {
            host.callback.fragment.messageSender.dismiss();
        }
        host.callback.fragment.audioPlayer.cancelRecording();
        // The alert hides its cancel button, so the user can only confirm it with the acknowledge
        // text.
        new AlertDialogBuilder(host.callback.fragment.getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(host.callback.fragment.getString(R.string.tip_record_fail_no_auth, appName))
                .hideCancelButton()
                .setConfirmText(R.string.i_known)
                .show();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
