/*
 * Long-press listener that reports the pressed view to MobileDispatcher.monitorListener and
 * returns the result of RightRedEnvelopeChatItemView.handleLongClick.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RightRedEnvelopeLongClickListener implements View.OnLongClickListener {


    private final RightRedEnvelopeChatItemView redEnvelopeView;

    private RightRedEnvelopeLongClickListener(RightRedEnvelopeChatItemView redEnvelopeView) {
        this.redEnvelopeView = redEnvelopeView;
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static View.OnLongClickListener create(RightRedEnvelopeChatItemView redEnvelopeView) {
        return new RightRedEnvelopeLongClickListener(redEnvelopeView);
    }

    @Override
    public boolean onLongClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // Runs before handleLongClick, so it has already run whatever that method returns.
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/chat/component/chat/RightRedEnvelopeChatItemView$$Lambda$2","onLongClick","onLongClick(Landroid/view/View;)Z");
        // True consumes the long press, and Android then performs no click on release.
        return redEnvelopeView.handleLongClick();
    }
}
