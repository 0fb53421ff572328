package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.utils.ToastUtils;

/**
 * Runs on the UI thread when the recorder reports a timeout; closes the dialog and shows a toast.
 */
final class RecordTimeoutTask implements Runnable {

    private final AudioRecordCallback host;

    private RecordTimeoutTask(AudioRecordCallback host) {
        this.host = host;
    }

    static public Runnable create(AudioRecordCallback host) {
        return new RecordTimeoutTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // Once the fragment is detached its dialog is gone too, and dismiss() and getResources()
        // would throw, so nothing is done then.
        if (host.callback.fragment.isAdded()) {
            host.callback.fragment.messageSender.dismiss();
            ToastUtils.showToast(host.callback.fragment.getResources().getString(R.string.recored_timeout));
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
