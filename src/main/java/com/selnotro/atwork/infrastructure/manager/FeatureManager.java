package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.config.AppConfig;

/** Which of the app's features the login user can use now. */
public class FeatureManager {

    private static final FeatureManager sInstance = new FeatureManager();

    public static FeatureManager getInstance() {
        return sInstance;
    }

    /** Red envelopes need the wallet. */
    public boolean isRedEnvelopeAvailable() {
        return AppConfig.walletEnabled;
    }
}
