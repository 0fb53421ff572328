package com.selnotro.atwork.modules.voip.component.agora;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember;

/**
 * A member's video tile: the member's name over the picture, which the engine stand-in doesn't
 * draw; the tile is blue while the member's video is on, grey while it is off.
 */
public class MeetingVideoModeItemView extends FrameLayout {

    private final TextView mNameView;

    private VoipMeetingMember mMember;

    public MeetingVideoModeItemView(Context context) {
        this(context, null);
    }

    public MeetingVideoModeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNameView = new TextView(context);
        mNameView.setTextColor(Color.WHITE);
        addView(mNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        if (null == attrs) {
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            setLayoutParams(new LayoutParams(size, size * 4 / 3));
        }
    }

    public VoipMeetingMember getMember() {
        return mMember;
    }

    public void setMember(VoipMeetingMember member) {
        mMember = member;
    }

    public void refresh() {
        mNameView.setText(null == mMember ? "" : mMember.mShowName);
        setBackgroundColor(null != mMember && mMember.isVideoShown ? Color.parseColor("#1565C0") : Color.parseColor("#455A64"));
    }
}
