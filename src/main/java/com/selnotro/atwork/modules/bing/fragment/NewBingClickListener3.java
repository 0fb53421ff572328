/*
 * Shared click listener that captures no fragment. Each click is reported to MobileDispatcher,
 * then passed, with only the view, to the static NewBingFragment.handleClick3.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class NewBingClickListener3 implements View.OnClickListener {
    private static final NewBingClickListener3 instance = new NewBingClickListener3();

    private NewBingClickListener3() {
    }

    /**
     * Returns the same instance every time, so all views using it share one listener object.
     */
    public static View.OnClickListener get$Lambda() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/bing/fragment/NewBingFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        NewBingFragment.handleClick3(view);
    }
}
