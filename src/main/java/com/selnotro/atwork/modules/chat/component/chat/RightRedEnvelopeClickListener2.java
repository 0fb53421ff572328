/*
 * Hands each click to MobileDispatcher.monitorListener and then starts the activity that
 * RedEnvelopeDetailActivity.newIntent builds from the row's context and current message.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for RightRedEnvelopeChatItemView that logs the click, then opens the detail
 * screen of the row's red envelope.
 */
final class RightRedEnvelopeClickListener2 implements View.OnClickListener {
    private final RightRedEnvelopeChatItemView redEnvelopeView;

    private RightRedEnvelopeClickListener2(RightRedEnvelopeChatItemView redEnvelopeView) {
        this.redEnvelopeView = redEnvelopeView;
    }

    /**
     * The private constructor makes this factory the only source, and each listener is tied to one
     * row view.
     */
    public static View.OnClickListener create(RightRedEnvelopeChatItemView redEnvelopeView) {
        return new RightRedEnvelopeClickListener2(redEnvelopeView);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightRedEnvelopeChatItemView$$Lambda$3","onClick","onClick(Landroid/view/View;)V");
        // message is read when the click happens, not when the listener is made, so a row rebound
        // to another message opens that message. The row's own context both builds the Intent and
        // starts it.
        redEnvelopeView.getContext().startActivity(RedEnvelopeDetailActivity.newIntent(redEnvelopeView.getContext(), redEnvelopeView.message));
    }
}
