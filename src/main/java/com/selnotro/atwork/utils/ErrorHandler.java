package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;

/**
 * Tells the user why a request failed: the server's message, or that the network failed.
 */
public class ErrorHandler {

    /** The server's answer to an access token it no longer takes. */
    private static final int BAD_TOKEN = 10003;

    /** The area the request came from. */
    public enum ErrorType {
        Login, App, WalletSetInfo, WalletPay, Dropbox, Group, Qrcode
    }

    /** The dropbox's refusals: a read-only space that a non-owner changes, a name its folder holds. */
    private static final int DROPBOX_NO_RIGHT = 204003;
    private static final int DROPBOX_NAME_TAKEN = 204005;

    /** A dropbox refusal that comes without the server's message says why by its code. */
    public static void handleError(ErrorType type, int errorCode, String errorMsg) {
        if (ErrorType.Dropbox == type && TextUtils.isEmpty(errorMsg)) {
            if (DROPBOX_NO_RIGHT == errorCode) {
                errorMsg = AtworkApplication.getResourceString(R.string.dropbox_only_edit_by_admin);
            } else if (DROPBOX_NAME_TAKEN == errorCode) {
                errorMsg = AtworkApplication.getResourceString(R.string.dropbox_name_taken);
            }
        }
        handleError(errorCode, errorMsg);
    }

    public static void handleError(int errorCode) {
        handleError(errorCode, null);
    }

    /** Whether the server answered with a reason of its own, rather than the network failing. */
    public static boolean isKnownError(int errorCode) {
        return 0 < errorCode;
    }

    /**
     * Handles the failures every request can meet, such as a login that is no longer valid;
     * whether it took this one.
     */
    public static boolean handleBaseError(int errorCode, String errorMsg) {
        if (BAD_TOKEN == errorCode) {
            handleError(errorCode, errorMsg);
            return true;
        }
        return false;
    }

    public static void handleError(int errorCode, String errorMsg) {
        String text = TextUtils.isEmpty(errorMsg) ? AtworkApplication.getResourceString(R.string.network_error) : errorMsg;
        Toast.makeText(AtworkApplication.appContext, text, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user that a request failed with this code. */
    public static void toastError(int errorCode) {
        handleError(errorCode, null);
    }

}
