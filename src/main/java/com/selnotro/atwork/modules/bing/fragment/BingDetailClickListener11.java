/*
 * Forwards clicks to BingDetailFragment.handleClick11, using the fragment captured when get$Lambda
 * built the listener. Before that, it reports the click and its view to MobileDispatcher.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class BingDetailClickListener11 implements View.OnClickListener {
    private final BingDetailFragment arg$1;

    private BingDetailClickListener11(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    /**
     * Each call builds a new listener bound to the given fragment, and that listener keeps the
     * fragment reachable for as long as a view holds it.
     */
    public static View.OnClickListener get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingDetailClickListener11(bingDetailFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        // The report comes before the handler, so a click is recorded even if handleClick11
        // throws. The list carries the click arguments in parameter order.
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/bing/fragment/BingDetailFragment$$Lambda$11", "onClick", "onClick(Landroid/view/View;)V");
        BingDetailFragment.handleClick11(this.arg$1, view);
    }
}
