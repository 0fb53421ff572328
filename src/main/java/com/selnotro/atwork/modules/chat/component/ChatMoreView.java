/*
 * Builds the chat's extra-actions panel: a ViewPager of action grids with a row of page-indicator
 * dots below it. A populate method assembles an ordered action list, chosen by session type and
 * app settings, then paginate splits it into pages of eight inside the shared pages list the
 * adapter was built on, and refreshDots rebuilds the dots from the adapter's page count. The page
 * listener keeps currentPage and the dark dot in step as the user swipes. hideFileTransfer has to
 * be called before populating, because its filter runs only inside paginate.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.FeatureManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.chat.adapter.ChatMorePagerAdapter;
import com.selnotro.atwork.modules.chat.model.ChatMoreAction;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMoreView extends LinearLayout {

    private ViewPager viewPager;
    private ChatMorePagerAdapter pagerAdapter;
    /**
     * When true, paginate drops FILE actions; nothing here sets it back to false, so it holds for
     * every later populate call.
     */
    private boolean fileTransferHidden;
    private LinearLayout dotContainer;

    /**
     * Index of the page last selected by swiping; refreshDots uses it to choose the dark dot, and
     * populating does not reset it.
     */
    private int currentPage;

    private ArrayList<ImageView> dotViews = new ArrayList<>();
    /**
     * Handed to the adapter in initPager and refilled in place by paginate, which then calls
     * notifyDataSetChanged.
     */
    private List<List<ChatMoreAction>> pages = new ArrayList<>();

    /**
     * One callback per panel action; this view does not call them itself, it only passes the
     * listener on to the pager adapter through setChatMoreViewListener.
     */
    public interface OnMoreViewListener {

        void onPhotoClick();

        void onCameraClick();

        void onFileClick();

        void onMicroVideoClick();

        void onCardClick();

        void onVoipClick();

        void onMeetingClick();

        void onDropboxClick();

        void onBingClick();

        void onRedEnvelopeClick();
    }


    /**
     * The order matters: the layout must be inflated before findViews can locate the pager and dot
     * container, and initPager needs both before the page listener is attached.
     */
    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        findViews();
        initPager();
        addPageListener();
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.chat_detail_more_pager, this);
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_more);
        dotContainer = (LinearLayout) findViewById(R.id.gallery_point);
    }

    private void initPager() {
        pagerAdapter = new ChatMorePagerAdapter(getContext(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Builds dots for the adapter's current count; the panel has no actions until
        // populateItems or populateBasicItems runs.
        refreshDots();
    }

    /**
     * Photo, camera, file and micro video always come first, followed in a fixed order by card,
     * VoIP, meeting, Dropbox, Bing and red envelope, each added only when its check passes. For
     * example, a Service session with Dropbox enabled fails every session check and gets four
     * fixed actions plus Dropbox, five in all, on one page.
     */
    public void populateItems(SessionType sessionType) {

        List<ChatMoreAction> technologyItems = new ArrayList<>();

        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.PHOTO)
                .setIcon(R.mipmap.icon_photo)
                .setTitle(AtworkApplication.getResourceString(R.string.label_image_chat_pop)));
        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.CAMERA)
                .setIcon(R.mipmap.icon_crema)
                .setTitle(AtworkApplication.getResourceString(R.string.label_camera_chat_pop)));
        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.FILE)
                .setIcon(R.mipmap.icon_file)
                .setTitle(AtworkApplication.getResourceString(R.string.label_file_chat_pop)));
        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.MICRO_VIDEO)
                .setIcon(R.mipmap.icon_micro_video)
                .setTitle(AtworkApplication.getResourceString(R.string.label_micro_video_chat_pop)));
        if (canShowCard(sessionType)) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.CARD)
                    .setIcon(R.mipmap.icon_card)
                    .setTitle(AtworkApplication.getResourceString(R.string.label_personal_card_chat_pop)));
        }
        if (canShowVoip(sessionType)) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.VOIP)
                    .setIcon(R.mipmap.icon_conf)
                    .setTitle(AtworkApplication.getResourceString(R.string.label_voip_meeting_chat_pop)));
        }
        if (canShowMeeting(sessionType)) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.Meeting)
                    .setIcon(R.mipmap.icon_start_meeting)
                    .setTitle(AtworkApplication.getResourceString(R.string.start_meeting)));
        }

        if (AppConfig.dropboxEnabled) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.DROPBOX)
                    .setIcon(R.mipmap.icon_more_dropbox)
                    .setTitle(AtworkApplication.getResourceString(R.string.dropbox)));
        }

        if (canShowBing(sessionType)) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.BING)
                    .setIcon(R.mipmap.icon_more_bing)
                    .setTitle(AtworkApplication.getResourceString(R.string.message_bing)));
        }

        if (canShowRedEnvelope(sessionType)) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.RED_ENVELOPE)
                    .setIcon(R.mipmap.icon_more_red_envelope)
                    .setTitle(AtworkApplication.getResourceString(R.string.give_red_envelope)));
        }

        // Paginating must come first, because refreshDots reads the page count from the adapter
        // after the new pages are in place.
        paginate(technologyItems);
        refreshDots();
    }

    /**
     * Reduced panel of photo, camera, file and, when enabled, Dropbox, with no session-type
     * checks; at most four actions, so it fits on one page and that page's single dot is set GONE.
     */
    public void populateBasicItems() {

        List<ChatMoreAction> technologyItems = new ArrayList<>();

        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.PHOTO)
                .setIcon(R.mipmap.icon_photo)
                .setTitle(AtworkApplication.getResourceString(R.string.label_image_chat_pop)));
        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.CAMERA)
                .setIcon(R.mipmap.icon_crema)
                .setTitle(AtworkApplication.getResourceString(R.string.label_camera_chat_pop)));
        technologyItems.add(ChatMoreAction
                .newAction()
                .setType(ChatMoreAction.ActionType.FILE)
                .setIcon(R.mipmap.icon_file)
                .setTitle(AtworkApplication.getResourceString(R.string.label_file_chat_pop)));

        if (AppConfig.dropboxEnabled) {
            technologyItems.add(ChatMoreAction
                    .newAction()
                    .setType(ChatMoreAction.ActionType.DROPBOX)
                    .setIcon(R.mipmap.icon_more_dropbox)
                    .setTitle(AtworkApplication.getResourceString(R.string.dropbox)));
        }

        paginate(technologyItems);
        refreshDots();
    }

    /**
     * The session part of every can-show check is the same: Service and LightApp sessions never
     * get these actions. Bing also needs AppConfig.bingEnabled.
     */
    private boolean canShowBing(SessionType sessionType) {

        return AppConfig.bingEnabled
                && !SessionType.Service.equals(sessionType) && !SessionType.LightApp.equals(sessionType);
    }

    private boolean canShowCard(SessionType sessionType) {
        return !SessionType.Service.equals(sessionType) && !SessionType.LightApp.equals(sessionType);
    }

    private boolean canShowMeeting(SessionType sessionType) {
        return AppConfig.isMeetingEnabled() && !SessionType.Service.equals(sessionType) && !SessionType.LightApp.equals(sessionType);
    }

    /**
     * VoIP availability is asked of VoipMeetingUtil using this view's context.
     */
    private boolean canShowVoip(SessionType sessionType) {
        return VoipMeetingUtil.isVoipEnabled(getContext()) && !SessionType.Service.equals(sessionType) && !SessionType.LightApp.equals(sessionType);
    }

    /**
     * The wallet switch and the session-type rule must both pass before FeatureManager is
     * consulted; otherwise the result is false without calling it.
     */
    private boolean canShowRedEnvelope(SessionType sessionType) {
        return (AppConfig.walletEnabled && !SessionType.Service.equals(sessionType) && !SessionType.LightApp.equals(sessionType)) ? FeatureManager.getInstance().isRedEnvelopeAvailable() : false;
    }

    /** Leaves the file action out of the panel, for chats that may not send files. */
    public void hideFileTransfer() {
        fileTransferHidden = true;
    }

    /**
     * Splits the action list into pages of eight: a new page is opened whenever i % 8 is 0, and
     * item i goes to page i / 8. For 10 items, items 0 to 7 fill page 0 and items 8 and 9 fill
     * page 1. An empty list leaves no pages at all.
     */
    private void paginate(List<ChatMoreAction> technologyItems) {
        if (fileTransferHidden) {
            // Removes every FILE action from the passed list itself, before the split, so later
            // items move up to fill the gap.
            technologyItems.removeIf(action -> ChatMoreAction.ActionType.FILE.equals(action.mType));
        }
        pages.clear();
        for (int i = 0; i < technologyItems.size(); i++) {
            // start a new page every 8 items
            if (i % 8 == 0) {
                ArrayList<ChatMoreAction> technologies = new ArrayList<>();
                pages.add(technologies);
            }
            pages.get(i / 8).add(technologyItems.get(i));
        }

        // Without this the adapter keeps showing the previous pages.
        pagerAdapter.notifyDataSetChanged();
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the final page selection is tracked; scroll offsets and scroll-state
                // changes are ignored.
                setSelectedDot(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Rebuilds the indicator from scratch: one dot per adapter page, dark for currentPage and
     * light otherwise. Each dot is 15 by 15 raw pixels, while its left margin is 8 dp converted to
     * pixels. With a single page the dot is still added but set GONE, so no indicator shows.
     */
    private void refreshDots() {
        dotContainer.removeAllViews();
        dotViews.clear();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            ImageView view = new ImageView(getContext());
            params.leftMargin = DensityUtils.dip2px(getContext(), 8);
            if (pagerAdapter.getCount() == 1)
                view.setVisibility(GONE);
            dotViews.add(view);
            // If currentPage is beyond the new page count after repopulating, every dot stays
            // light until the next swipe.
            if (i == currentPage)
                view.setImageResource(R.mipmap.dot_drak_gray);
            else
                view.setImageResource(R.mipmap.dot_light_gray);
            dotContainer.addView(view, params);
        }
    }

    /**
     * Repaints all dots so that only the one at selectedPosition is dark; a position outside the
     * list leaves every dot light.
     */
    private void setSelectedDot(int selectedPosition) {
        for (int i = 0; i < dotViews.size(); i++) {
            ImageView view = dotViews.get(i);
            if (i == selectedPosition)
                dotViews.get(selectedPosition).setImageResource(R.mipmap.dot_drak_gray);
            else
                view.setImageResource(R.mipmap.dot_light_gray);
        }
    }

    /**
     * Both setters forward to the adapter created in the constructor, so they can be called before
     * any populate call.
     */
    public void setChatMoreViewListener(OnMoreViewListener moreViewListener) {
        pagerAdapter.setChatMoreViewListener(moreViewListener);
    }

    public void setBurnMode(boolean isBurnMode) {
        pagerAdapter.setBurnMode(isBurnMode);
    }
}
