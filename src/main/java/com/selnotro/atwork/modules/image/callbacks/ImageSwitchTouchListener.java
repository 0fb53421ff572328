/*
 * Touch listener bound to one ImageViewerFragment. Each onTouch packs the view and the event into
 * a list and passes them, with fixed identifying strings, to MobileDispatcher.monitorListener. It
 * then returns whatever ImageViewerFragment.singleTapGone returns, so that method alone decides
 * whether the event is consumed.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ImageSwitchTouchListener implements View.OnTouchListener {

    private final ImageViewerFragment fragment;

    private ImageSwitchTouchListener(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(ImageViewerFragment fragment) {
        return new ImageSwitchTouchListener(fragment);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(event);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/image/fragment/ImageSwitchFragment$$Lambda$8", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        return ImageViewerFragment.singleTapGone(fragment, v, event);
    }
}
