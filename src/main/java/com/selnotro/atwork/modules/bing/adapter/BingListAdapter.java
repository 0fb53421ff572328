/*
 * Binds bing models to item_bing_list rows through BaseQuickAdapter. setBingList sorts an incoming
 * list and makes it the data. convert fills a row from one model and picks the confirm text by
 * whether the current user sent the bing. A pair of flags tracks load-more, and it shows as
 * loading only after it has been enabled.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingContentType;
import com.selnotro.atwork.modules.bing.model.BingModel;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The bing list's rows, newest first: sender, text (or the voice's length), time, star and how
 * far the bing is confirmed.
 */
public class BingListAdapter extends BaseQuickAdapter<BingModel> {

    private final Context mContext;
    private boolean mEnableLoadMore;
    private boolean mLoading;

    public BingListAdapter(Context context, List<BingModel> list) {
        super(R.layout.item_bing_list, list);
        mContext = context;
    }

    /**
     * Orders later delivery times first. With a left time of 100 and a right time of 200,
     * Long.compare(200, 100) returns 1, so the bing at 200 comes first.
     */
    static int compareBings(BingModel left, BingModel right) {
        return Long.compare(right.deliveryTime, left.deliveryTime);
    }

    public void setBingList(List<BingModel> list) {
        Collections.sort(list, BingListComparator.getInstance());
        // When the caller passes the adapter's own list, the sort has already reordered it in
        // place. Clearing it first would empty both, so the copy is skipped.
        if (list != mData) {
            mData.clear();
            mData.addAll(list);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreShow() {
        mLoading = mEnableLoadMore;
    }

    public void loadMoreHide() {
        mLoading = false;
    }

    @Override
    protected void convert(View itemView, BingModel bing) {
        ((TextView) itemView.findViewById(R.id.tv_bing_from)).setText(bing.fromName);
        ((TextView) itemView.findViewById(R.id.tv_bing_time)).setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(bing.deliveryTime)));
        ((TextView) itemView.findViewById(R.id.tv_bing_content)).setText(BingContentType.VOICE == bing.contentType
                ? mContext.getString(R.string.bing_voice, bing.voiceDuration) : bing.mContent);
        TextView confirmView = itemView.findViewById(R.id.tv_bing_confirm);
        // The sender sees either the all-confirmed text or the count from getConfirmCount. A
        // receiver sees a blank once they have confirmed, and the not-confirmed text until then.
        if (bing.isSentBy(mContext)) {
            confirmView.setText(bing.isAllConfirmed() ? mContext.getString(R.string.bing_all_confirm)
                    : mContext.getString(R.string.bing_not_confirm_sum, bing.getConfirmCount()));
        } else {
            confirmView.setText(BingModel.BingConfirmState.CONFIRMED == bing.getConfirmState(mContext) ? "" : mContext.getString(R.string.bing_not_confirmed));
        }
        ((ImageView) itemView.findViewById(R.id.iv_bing_star)).setVisibility(bing.favorite ? View.VISIBLE : View.GONE);
    }
}
