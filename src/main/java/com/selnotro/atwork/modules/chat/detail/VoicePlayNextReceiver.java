/*
 * Chains voice messages. When a plaing_next_voice broadcast arrives with the message that just
 * finished, the item right after it in displayItems is played if it is a voice message that is
 * unplayed, needs playing and is not already playing; otherwise playback stops.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.util.VoiceMessageUtil;

class VoicePlayNextReceiver extends BroadcastReceiver {

    final ChatDetailFragment fragment;

    VoicePlayNextReceiver(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("plaing_next_voice".equals(intent.getAction())) {
            VoiceChatMessage voiceChatMessage = (VoiceChatMessage) intent.getSerializableExtra("stop_playing_voice_content");
            int index = fragment.displayItems.indexOf(voiceChatMessage);
            boolean isStopPlay = true;
            // A finished message that is no longer in displayItems stops playback at once.
            if (index == -1) {
                fragment.stopPlayback(context);
            } else {
                // Only the immediate next item is checked. A message at index 3 of 5 items looks
                // at index 4, but a message at index 4 of 5 has no successor, so playback stops.
                if (fragment.displayItems.size() > index + 1) {
                    PostMessage chatMessage = fragment.displayItems.get(index + 1);
                    if (chatMessage instanceof VoiceChatMessage) {
                        final VoiceChatMessage vMessage = (VoiceChatMessage) chatMessage;
                        if (!vMessage.isPlayed() && VoiceMessageUtil.isNeedPlay(vMessage)
                                && !vMessage.play) {
                            isStopPlay = false;
                            // The next message plays 200 ms later on this thread's Handler, and
                            // isStopPlay stays false so the stop below is skipped.
                            new Handler().postDelayed(() -> fragment.playVoice(vMessage), 200);
                        }
                    }
                }
                if (isStopPlay) {
                    fragment.stopPlayback(context);
                }
            }
        }
    }

}
