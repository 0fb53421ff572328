/*
 * Fills a PopUpView with three filter rows and puts a tick on the row that matches the given
 * BingFilter.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.modules.bing.model.BingFilter;

/** The bing list's filter menu: All, Sent, Received (positions 0, 1, 2), the current one ticked. */
public class SendOrReceiveFilterPopup extends PopUpView {

    private final Context mContext;

    public SendOrReceiveFilterPopup(Context context) {
        super(context);
        mContext = context;
    }

    public void setFilterMode(BingFilter filter) {
        int[] titles = {R.string.all, R.string.from_sending, R.string.from_receiving};
        for (int i = 0; i < titles.length; i++) {
            String title = mContext.getString(titles[i]);
            // Row i stands for BingFilter.values()[i], so the enum's first three constants must
            // follow the titles' order. An enum with fewer than three constants makes this throw.
            addPopItem(0, BingFilter.values()[i] == filter ? "\u2713 " + title : title, i);
        }
    }
}
