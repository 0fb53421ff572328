package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;

/**
 * The badge of a light app's notice: how many things wait, or a dot when it gives no number.
 */
public class LightNoticeItemView extends AppCompatTextView {

    public LightNoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(LightNoticeJson notice) {
        setText(0 < notice.count ? String.valueOf(notice.count) : "\u2022");
        setContentDescription(notice.tip);
    }
}
