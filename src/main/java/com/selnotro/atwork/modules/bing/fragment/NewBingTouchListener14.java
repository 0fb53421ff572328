/*
 * Touch listener bound to one NewBingFragment. It reports the view and MotionEvent to
 * MobileDispatcher, then returns whatever NewBingFragment.handleTouch14 returns for them.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class NewBingTouchListener14 implements View.OnTouchListener {
    private final NewBingFragment arg$1;

    private NewBingTouchListener14(NewBingFragment newBingFragment) {
        this.arg$1 = newBingFragment;
    }

    public static View.OnTouchListener get$Lambda(NewBingFragment newBingFragment) {
        return new NewBingTouchListener14(newBingFragment);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        // Arguments go in call order, view then event, matching the method descriptor passed
        // alongside them.
        arrayList.add(motionEvent);
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/bing/fragment/NewBingFragment$$Lambda$14", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Android treats this boolean as the touch result: true consumes the event, and false lets
        // it pass on to other handling for the view.
        return NewBingFragment.handleTouch14(this.arg$1, view, motionEvent);
    }
}
