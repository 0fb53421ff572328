/*
 * Forwards the title-bar back tap on GestureCodeInputFragment to its onBackPressed, so the button
 * behaves like the back key.
 */
package com.selnotro.atwork.modules.gesturecode.ui;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class InputBackClickListener implements View.OnClickListener {
    private final GestureCodeInputFragment fragment;

    private InputBackClickListener(GestureCodeInputFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GestureCodeInputFragment fragment) {
        return new InputBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // Reports the tap to MobileDispatcher, with the view and fixed class, method and signature
        // strings, before delegating.
        MobileDispatcher.monitorListener(args, "com/selnotro/atwork/modules/gesturecode/fragment/GestureCodeInputFragment$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onBackPressed();
    }
}
