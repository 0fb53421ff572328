/*
 * Forwards the title-bar back tap on GestureCodeManagerFragment to its onBackPressed, which
 * finishes the activity with the reverse slide animation.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ManagerBackClickListener implements View.OnClickListener {
    private final GestureCodeManagerFragment fragment;

    private ManagerBackClickListener(GestureCodeManagerFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeManagerFragment fragment) {
        return new ManagerBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed descriptor strings, before
        // delegating.
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeManagerFragment$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onBackPressed();
    }
}
