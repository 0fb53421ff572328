/*
 * Click listener bound to one NewBingFragment. It first reports the click and its view to
 * MobileDispatcher, then hands the view to NewBingFragment.handleClick9 with that fragment.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class NewBingClickListener9 implements View.OnClickListener {
    private final NewBingFragment arg$1;

    private NewBingClickListener9(NewBingFragment newBingFragment) {
        this.arg$1 = newBingFragment;
    }

    public static View.OnClickListener get$Lambda(NewBingFragment newBingFragment) {
        return new NewBingClickListener9(newBingFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/bing/fragment/NewBingFragment$$Lambda$9", "onClick", "onClick(Landroid/view/View;)V");
        // Because reporting comes first, a click is recorded even when handleClick9 throws.
        NewBingFragment.handleClick9(this.arg$1, view);
    }
}
