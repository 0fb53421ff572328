package com.selnotro.theme.manager;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The view trees drawn in the theme's colours, held weakly so that they go with their screens.
 */
public class ViewRecycler {

    private static final ViewRecycler sInstance = new ViewRecycler();

    private final List<WeakReference<ViewGroup>> mViews = new ArrayList<>();

    public static ViewRecycler getInstance() {
        return sInstance;
    }

    public synchronized void register(ViewGroup viewGroup) {
        for (int i = mViews.size() - 1; i >= 0; i--) {
            if (null == mViews.get(i).get()) {
                mViews.remove(i);
            }
        }
        mViews.add(new WeakReference<>(viewGroup));
    }
}
