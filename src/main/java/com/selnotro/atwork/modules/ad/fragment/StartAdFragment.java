package com.selnotro.atwork.modules.ad.fragment;

import android.view.View;

import com.selnotro.atwork.modules.ad.model.AdConfig;
import com.selnotro.atwork.modules.ad.model.AdItem;
import com.selnotro.atwork.modules.advertisement.fragment.AdvertisementFragment;

/**
 * The start ad: the first ad of the saved config, else the org's boot image.
 */
public class StartAdFragment extends AdvertisementFragment {

    @Override
    protected AdItem getAdItem(AdConfig adConfig) {
        AdItem adItem = super.getAdItem(adConfig);
        return null != adItem ? adItem : adConfig.bootSettings;
    }

    @Override
    protected View.OnClickListener createImageClickListener() {
        return mAdItem instanceof AdConfig.BootSettings ? StartAdClickListener.create(this) : super.createImageClickListener();
    }
}
