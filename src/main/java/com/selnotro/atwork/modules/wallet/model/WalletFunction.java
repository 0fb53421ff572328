package com.selnotro.atwork.modules.wallet.model;

/**
 * An entry of the wallet screen's list: its kind, title and icon.
 */
public class WalletFunction {

    public WalletFunctionType type;
    public int title;
    public int icon;

    public static WalletFunction newInstance() {
        return new WalletFunction();
    }

    public WalletFunction setType(WalletFunctionType type) {
        this.type = type;
        return this;
    }

    public WalletFunction setTitle(int title) {
        this.title = title;
        return this;
    }

    public WalletFunction setIcon(int icon) {
        this.icon = icon;
        return this;
    }
}
