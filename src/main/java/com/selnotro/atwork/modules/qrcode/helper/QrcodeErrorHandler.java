package com.selnotro.atwork.modules.qrcode.helper;

import android.app.Activity;

import com.selnotro.atwork.modules.qrcode.scan.ScanActionHandler;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * Tells the user why a scanned code could not be used, then lets the scan go on.
 */
public class QrcodeErrorHandler {

    public static void handleError(Activity activity, int errorCode, String errorMsg, ScanActionHandler.ScanCallback callback) {
        ErrorHandler.handleError(errorCode, errorMsg);
        callback.onFinish();
    }
}
