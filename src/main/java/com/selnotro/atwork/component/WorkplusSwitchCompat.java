package com.selnotro.atwork.component;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * A switch whose click can be handed to a listener instead of toggling it; the listener then
 * decides whether and when the switch changes.
 */
public class WorkplusSwitchCompat extends SwitchCompat {

    public interface SwitchToggleListener {
        void onClick();
    }

    private SwitchToggleListener mToggleListener;

    public WorkplusSwitchCompat(Context context) {
        super(context);
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickNotPerformToggle(SwitchToggleListener listener) {
        mToggleListener = listener;
    }

    @Override
    public boolean performClick() {
        if (null == mToggleListener) {
            return super.performClick();
        }
        mToggleListener.onClick();
        return true;
    }
}
