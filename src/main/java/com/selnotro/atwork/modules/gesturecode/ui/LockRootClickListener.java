/*
 * Hides the soft keyboard through GestureCodeLockFragment.onRootClick whenever the fragment's root
 * layout is tapped.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LockRootClickListener implements View.OnClickListener {
    private final GestureCodeLockFragment fragment;

    private LockRootClickListener(GestureCodeLockFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeLockFragment fragment) {
        return new LockRootClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed descriptor strings, before
        // delegating.
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeLockFragment$$Lambda$4",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onRootClick();
    }
}
