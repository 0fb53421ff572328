/*
 * Keeps the bing voice view's icon in step with playback. start posts a task that shows the stop
 * icon, and onFinish posts one that restores the play icon, both through the view's own message
 * queue.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.support.v4.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.modules.bing.listener.BingVoicePlayListener;

class VoicePlayCallback implements BingVoicePlayListener {

        final BingDetailFragment fragment;

        VoicePlayCallback(BingDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void start() {
            fragment.voiceView.post(ShowStopIconTask.create(this));
        }

        // run by ShowStopIconTask once playback starts
        static void showStopIcon(VoicePlayCallback callback) {
            // The drawable needs the activity, so the icon is left unchanged once the fragment is
            // detached.
            if (callback.fragment.isAdded()) {
                callback.fragment.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(callback.fragment.getActivity(), R.mipmap.icon_bing_voice_stop), null, null, null);
            }
        }

        @Override
        public void onFinish(AudioMessage result) {
            fragment.voiceView.post(ShowPlayIconTask.create(this));
        }
    }
