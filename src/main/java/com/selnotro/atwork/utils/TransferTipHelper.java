package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.R;

/** The tips of forwarding messages. */
public class TransferTipHelper {

    /** Tells that some of the picked messages can't be forwarded and are left out. */
    public static String getUnsupportedTip(Context context, boolean itemByItem) {
        return context.getString(itemByItem ? R.string.transfer_unsupported_item_by_item : R.string.transfer_unsupported_multipart);
    }
}
