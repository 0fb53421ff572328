package com.selnotro.atwork.infrastructure.config;

/**
 * The features this build of the app offers beyond the core.
 */
public class FeatureConfig {

    private static final FeatureConfig sInstance = new FeatureConfig();

    /** The wallet with its red envelopes. */
    public boolean walletEnabled = true;

    /** The mail client. */
    public boolean emailEnabled = false;

    public static FeatureConfig getInstance() {
        return sInstance;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }
}
