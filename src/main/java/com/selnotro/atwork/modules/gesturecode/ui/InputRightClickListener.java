/*
 * Sends taps on the title-bar right text of GestureCodeInputFragment to onSkipClick, which acts
 * only while the code lock is ENABLED.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class InputRightClickListener implements View.OnClickListener {
    private final GestureCodeInputFragment fragment;

    private InputRightClickListener(GestureCodeInputFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeInputFragment fragment) {
        return new InputRightClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed descriptor strings, before
        // delegating.
        MobileDispatcher.monitorListener(args,
                "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeInputFragment$$Lambda$2",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onSkipClick();
    }
}
