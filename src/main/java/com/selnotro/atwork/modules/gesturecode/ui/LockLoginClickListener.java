/*
 * Starts password verification on GestureCodeLockFragment when the login button is tapped. The
 * fragment shows that button only while the password field has text.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LockLoginClickListener implements View.OnClickListener {
    private final GestureCodeLockFragment fragment;

    private LockLoginClickListener(GestureCodeLockFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeLockFragment fragment) {
        return new LockLoginClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed descriptor strings, before
        // delegating.
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeLockFragment$$Lambda$3",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.verifyPassword();
    }
}
