/*
 * Feeds a pager with one ImageView per page address in the list, loading each image through
 * ImageLoader only when the pager asks for that position. Each page view is also the key object
 * the pager tracks, which is why isViewFromObject compares by identity and destroyItem removes
 * that same view from the container.
 */
package com.selnotro.atwork.modules.dropbox.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnotro.atwork.utils.ImageLoader;

import java.util.List;

/**
 * The pages of a document converted for the online preview, one image each.
 */
public class DropboxPreviewAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final List<String> mPages;

    public DropboxPreviewAdapter(Activity activity, List<String> pages) {
        mActivity = activity;
        mPages = pages;
    }

    @Override
    public int getCount() {
        // The page count follows the list, so the list must not change size without the pager
        // being told.
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(mActivity);
        ImageLoader.displayImage(mPages.get(position), page, ImageLoader.getOptions(-1));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
