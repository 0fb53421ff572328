/*
 * Forwards the title-bar back tap on GestureCodeLockFragment to onBackPressed. In password mode
 * that returns to gesture mode; otherwise it finishes only a closable screen.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LockBackClickListener implements View.OnClickListener {
    private final GestureCodeLockFragment fragment;

    private LockBackClickListener(GestureCodeLockFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeLockFragment fragment) {
        return new LockBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed descriptor strings, before
        // delegating.
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeLockFragment$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onBackPressed();
    }
}
