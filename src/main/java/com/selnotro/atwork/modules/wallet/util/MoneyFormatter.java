package com.selnotro.atwork.modules.wallet.util;

import android.support.v4.app.Fragment;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.ObjectRequestCallback;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.dialog.GrabRedEnvelopeDialogFragment;
import com.selnotro.atwork.modules.wallet.manager.WalletManager;
import com.selnotro.atwork.utils.ErrorHandler;

import java.math.BigDecimal;

/**
 * Shows the wallet's money, which is kept in cents, with its unit.
 */
public class MoneyFormatter {

    public static String getCurrencyUnit() {
        return AtworkApplication.getResourceString(R.string.wallet_currency_unit);
    }

    /** 1234 cents as "12.34". */
    public static String formatMoney(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static String getDefaultCongratulations() {
        return AtworkApplication.getResourceString(R.string.default_congratulations);
    }

    /**
     * Grabs the login user's share of a red envelope, then shows what came of it over the fragment.
     */
    public static void openRedEnvelope(Fragment fragment, RedEnvelopeChatMessage message) {
        WalletManager.grabRedEnvelope(message.mEnvelopeId, new ObjectRequestCallback<Long>() {
            @Override
            public void onSuccess(Long money) {
                if (fragment.isAdded()) {
                    message.mGrabbedMoney = money;
                    GrabRedEnvelopeDialogFragment dialog = new GrabRedEnvelopeDialogFragment();
                    dialog.setRedEnvelope(message);
                    dialog.show(fragment.getChildFragmentManager(), "grabRedEnvelope");
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Whether the sender's row links the detail: a one-to-one envelope is only the receiver's to
     * grab, so its sender learns what came of it there.
     */
    public static boolean shouldShowDetail(RedEnvelopeChatMessage message) {
        return !message.isToDiscussion();
    }
}
