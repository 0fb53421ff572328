/*
 * Turns a long click on a View into a call on ImagePagerItemListener. create captures the
 * listener, a Bitmap and a save flag. Each onLongClick first reports the view to the Cloudwise
 * agent, then forwards the captured values plus the view to
 * ImagePagerItemListener.lambda$registerLongClickListener$0.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class LongClickListener implements View.OnLongClickListener {
    private final ImagePagerItemListener listener;

    private final Bitmap bitmap;
    private final boolean shouldSave;

    private LongClickListener(ImagePagerItemListener listener, Bitmap bitmap, boolean shouldSave) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.shouldSave = shouldSave;
    }

    public static View.OnLongClickListener create(ImagePagerItemListener listener, Bitmap bitmap, boolean shouldSave) {
        return new LongClickListener(listener, bitmap, shouldSave);
    }

    @Override
    public boolean onLongClick(View v) {
        // Report the click to the Cloudwise monitoring agent
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The strings name the class, method and JVM signature under which the agent records this
        // click, and the list holds the clicked view as its only argument.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/image/fragment/ImagePreviewFragment$ImagePagerAdapter$1$$Lambda$1",
                "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // This boolean becomes the long-click result, and true tells Android the event was
        // consumed.
        return ImagePagerItemListener.lambda$registerLongClickListener$0(listener, bitmap, shouldSave, v);
    }
}
