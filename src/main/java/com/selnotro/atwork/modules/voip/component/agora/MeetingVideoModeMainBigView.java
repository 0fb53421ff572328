package com.selnotro.atwork.modules.voip.component.agora;

import android.content.Context;
import android.util.AttributeSet;

/** The video of the member shown large, behind the tiles and the controls. */
public class MeetingVideoModeMainBigView extends MeetingVideoModeItemView {

    public MeetingVideoModeMainBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
