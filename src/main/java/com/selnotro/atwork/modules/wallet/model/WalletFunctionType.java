package com.selnotro.atwork.modules.wallet.model;

/**
 * The entries of the wallet screen's list.
 */
public enum WalletFunctionType {
    MY_ENVELOPE, TOP_BONUS_POINT_CHAMPION_LIST, BONUS_POINT_DETAIL, INCOME_EXPENSES_DETAIL, PAY_PASSWORD_MANAGER
}
