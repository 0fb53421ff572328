/*
 * Runnable that the voice view runs when playback finishes; it switches the view's leading icon
 * back to the play image.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.support.v4.content.ContextCompat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;

final class ShowPlayIconTask implements Runnable {
    private final VoicePlayCallback callback;

    private ShowPlayIconTask(VoicePlayCallback host) {
        this.callback = host;
    }

    static public Runnable create(VoicePlayCallback host) {
        return new ShowPlayIconTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // Playback can end after the fragment is detached, when getActivity would be null for
        // getDrawable, so the icon is set only while the fragment is added.
        if (callback.fragment.isAdded()) {
            callback.fragment.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(callback.fragment.getActivity(), R.mipmap.icon_bing_voice_play), null, null, null);
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
