/*
 * Builds each page of the "more" panel as a new GridLayout, from that page's action list, every
 * time the ViewPager asks for it. Because getItemPosition always answers POSITION_NONE, a
 * setBurnMode call rebuilds every page, and the enabled state is worked out again for each action.
 * Taps on enabled actions go through onActionClick, which maps the action type to one listener
 * method.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.model.ChatMoreAction;

import java.util.List;

/**
 * The pages of the chat's "more" panel, four actions a row; a tap hands the action to the
 * listener. In burn mode only photo and camera stay available.
 */
public class ChatMorePagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Outer list is the pages, inner list the actions in display order; the page count is the
     * outer size.
     */
    private final List<List<ChatMoreAction>> mPages;
    private ChatMoreView.OnMoreViewListener mListener;
    private boolean mBurnMode;

    public ChatMorePagerAdapter(Context context, List<List<ChatMoreAction>> pages) {
        mContext = context;
        mPages = pages;
    }

    public void setChatMoreViewListener(ChatMoreView.OnMoreViewListener listener) {
        mListener = listener;
    }

    public void setBurnMode(boolean burnMode) {
        mBurnMode = burnMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, which is how a burn-mode change reaches pages already built.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the grid view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout grid = new GridLayout(mContext);
        // Actions fill the grid row by row, e.g. 6 actions give a row of 4 and a row of 2.
        grid.setColumnCount(4);
        // 48 dp turned into pixels for this screen, used for both icon width and height.
        int size = DensityUtils.dip2px(mContext, 48);
        for (ChatMoreAction action : mPages.get(position)) {
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(action.mIcon);
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(mContext);
            title.setText(action.mTitle);
            item.addView(title);
            // Burn mode leaves only PHOTO and CAMERA enabled; outside burn mode every action is
            // enabled.
            boolean enabled = !mBurnMode || ChatMoreAction.ActionType.PHOTO == action.mType || ChatMoreAction.ActionType.CAMERA == action.mType;
            // A disabled view does not pass taps to its click listener, so the listener set below
            // fires only for enabled actions; the alpha only dims the look.
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : 0.4f);
            item.setOnClickListener(v -> onActionClick(action));
            // Weight 1 in both specs with width 0 makes the four columns share the page width
            // equally, and a short last row keeps the same column width.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.topMargin = DensityUtils.dip2px(mContext, 12);
            grid.addView(item, params);
        }
        // The grid must be added to the container before it is returned as the key that
        // destroyItem later removes.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void onActionClick(ChatMoreAction action) {
        // With no listener set, taps are ignored.
        if (null == mListener) {
            return;
        }
        switch (action.mType) {
            case PHOTO:
                mListener.onPhotoClick();
                break;
            case CAMERA:
                mListener.onCameraClick();
                break;
            case FILE:
                mListener.onFileClick();
                break;
            case MICRO_VIDEO:
                mListener.onMicroVideoClick();
                break;
            case CARD:
                mListener.onCardClick();
                break;
            case VOIP:
                mListener.onVoipClick();
                break;
            case Meeting:
                mListener.onMeetingClick();
                break;
            case DROPBOX:
                mListener.onDropboxClick();
                break;
            case BING:
                mListener.onBingClick();
                break;
            // Any type not listed above, including any new one, ends up here.
            default:
                mListener.onRedEnvelopeClick();
        }
    }
}
