/*
 * Toggles GestureCodeLockFragment between gesture mode 0 and password mode 1 when the switch text
 * is tapped.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LockSwitchClickListener implements View.OnClickListener {
    private final GestureCodeLockFragment fragment;

    private LockSwitchClickListener(GestureCodeLockFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeLockFragment fragment) {
        return new LockSwitchClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeLockFragment$$Lambda$2",
                "onClick", "onClick(Landroid/view/View;)V");
        // mMode is changed first because updateMode only redraws the views. Any value other than 0
        // or 1 stays as it is, and updateMode then just clears the tip.
        if (fragment.mMode == 0) {
            fragment.mMode = 1;
        } else if (1 == fragment.mMode) {
            fragment.mMode = 0;
        }
        fragment.updateMode(fragment.mMode);
    }
}
