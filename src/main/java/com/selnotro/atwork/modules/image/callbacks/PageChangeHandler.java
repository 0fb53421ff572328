/*
 * Binds one ImageViewerFragment, so each position passed to onPageInstantiated reaches the static
 * ImageViewerFragment.syncPageChange together with that fragment.
 */
package com.selnotro.atwork.modules.image.callbacks;

final class PageChangeHandler implements ImageViewerFragment.PageInstantiatedListener {

    private final ImageViewerFragment fragment;

    private PageChangeHandler(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    public static ImageViewerFragment.PageInstantiatedListener create(ImageViewerFragment fragment) {
        return new PageChangeHandler(fragment);
    }

    @Override
    public void onPageInstantiated(int position) {
        ImageViewerFragment.syncPageChange(fragment, position);
    }
}
