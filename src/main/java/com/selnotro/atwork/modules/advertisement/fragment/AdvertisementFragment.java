/*
 * Shows the start ad and then hands control on. onCreateView reads the saved config through
 * AdManager and picks an item with getAdItem. With no item the ad finishes at once; a movie item
 * plays in AdvertiseMoviePlayerView; any other item shows as an image with a 3-second count-down.
 * Timed work is posted to FinishHandler, which holds the fragment weakly and turns messages into
 * countDown or finishAd calls. finishAd clears pending handler work, tells the hosting
 * NoFilterSingleFragmentActivity, calls LoginHelper.start and finishes. The host must be that
 * activity, because getAdActivity casts to it.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.ad.manager.AdManager;
import com.selnotro.atwork.modules.ad.model.AdConfig;
import com.selnotro.atwork.modules.ad.model.AdItem;
import com.selnotro.atwork.modules.advertisement.component.AdvertiseMoviePlayerView;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.login.util.LoginHelper;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the first ad of the saved config, an image for a few seconds or a movie to its end, in a
 * {@link NoFilterSingleFragmentActivity}, and tells it how the ad goes. Tapping the ad opens its
 * link; skipping is offered when the activity allows it.
 */
public class AdvertisementFragment extends BaseFragment {

    /**
     * How long an image ad stays, in seconds. It is also the start value of mSecondsLeft and the
     * finish delay: 3 * 1000 = 3000 ms.
     */
    private static final int AD_SECONDS = 3;

    /**
     * FinishHandler counts down only on this value; every other message ends the ad.
     */
    private static final int MSG_COUNT_DOWN = 1;

    private static final int MSG_FINISH = 2;

    /**
     * Protected so a subclass can read the chosen item. It is null when the config yields no ad.
     */
    protected AdItem mAdItem;

    private TextView mTvCountDown;

    private AdvertiseMoviePlayerView mMoviePlayerView;

    /**
     * Bound to the main looper, so messages from the timer runnables can touch views.
     */
    private FinishHandler mHandler;

    /**
     * The number shown on screen; it falls from AD_SECONDS to 0, one step per tick.
     */
    private int mSecondsLeft = AD_SECONDS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertisement, container, false);
        mTvCountDown = view.findViewById(R.id.tv_advertisement_count_down);
        mMoviePlayerView = view.findViewById(R.id.v_advertisement_movie);
        View skipView = view.findViewById(R.id.tv_advertisement_skip);
        // Skip is shown only when the host allows it, but its listener is set either way.
        skipView.setVisibility(getAdActivity().isAdSkippable() ? View.VISIBLE : View.GONE);
        skipView.setOnClickListener(AdvertisementSkipClickListener.create(this));
        // Must exist before the branches below, because the no-ad branch sends to it at once.
        mHandler = new FinishHandler(this);

        AdConfig adConfig = AdManager.getInstance().getAdConfig(mActivity);
        // getAdItem is overridable, so a subclass may fall back to another item.
        mAdItem = null == adConfig ? null : getAdItem(adConfig);
        if (null == mAdItem) {
            // Queued rather than called directly, so finishAd runs only after onCreateView has
            // returned.
            mHandler.sendEmptyMessage(MSG_FINISH);
        } else if (isMovie(mAdItem.path)) {
            // Movies get no count-down and no finish timer.
            mTvCountDown.setVisibility(View.GONE);
            mMoviePlayerView.setVisibility(View.VISIBLE);
            mMoviePlayerView.setOnClickListener(AdvertisementClickListener2.create(this));
            // Playback is posted instead of started here; see PlayerTask.
            new PlayerTask(mMoviePlayerView, mAdItem.path).start();
        } else {
            ImageView ivAd = view.findViewById(R.id.iv_advertisement);
            ivAd.setVisibility(View.VISIBLE);
            ivAd.setOnClickListener(createImageClickListener());
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared loader is set up only if nothing has done so yet, with a default config
            // from the application context.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity.getApplicationContext()));
            }
            imageLoader.displayImage(mAdItem.path.startsWith("http") ? mAdItem.path : "file://" + mAdItem.path, ivAd);
            // Shows 3 before the first tick.
            mTvCountDown.setText(getString(R.string.advertisement_count_down, mSecondsLeft));
            // Two independent timers: a tick after 1 s, which countDown re-posts, and a finish
            // after 3 s. The ticks show 2 at 1 s and 1 at 2 s; the third tick and the finish both
            // fall near 3 s.
            mHandler.postDelayed(AdvertisementCountDownRunnable.create(mHandler), 1000);
            mHandler.postDelayed(AdvertisementFinishRunnable.create(mHandler), AD_SECONDS * 1000);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host each time the ad screen comes to the front.
        getAdActivity().onResumeAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick or finish so none reaches a destroyed fragment. stopPlayback is
        // also called for image ads, where the player was never started.
        mHandler.removeCallbacksAndMessages(null);
        mMoviePlayerView.stopPlayback();
    }

    /**
     * The first ad by sort order, or null when there is none.
     */
    protected AdItem getAdItem(AdConfig adConfig) {
        // Missing settings, a missing list and an empty list all give null.
        if (null == adConfig.adSettings || null == adConfig.adSettings.ads || adConfig.adSettings.ads.isEmpty()) {
            return null;
        }
        // Sorts a copy, so the config's own list keeps its order; the ordering comes from AdItem's
        // compareTo.
        ArrayList<AdItem> ads = new ArrayList<>(adConfig.adSettings.ads);
        Collections.sort(ads);
        return ads.get(0);
    }

    /**
     * Hook for the image's tap listener; it is called once, when an image ad is set up.
     */
    protected View.OnClickListener createImageClickListener() {
        return AdvertisementClickListener1.create(this);
    }

    /**
     * Opens the ad's link, if it has one, and ends the ad.
     */
    public void onAdClick(View view) {
        // Without a link a tap does nothing, and the timers keep running.
        if (TextUtils.isEmpty(mAdItem.linkUrl)) {
            return;
        }
        // The ad is ended first, LoginHelper.start included, and the link's page is started after
        // that.
        finishAd();
        startActivity(WebViewActivity.createIntent(mActivity, WebViewControlAction.newAction().setUrl(mAdItem.linkUrl)));
    }

    /**
     * Ends the ad at once, whatever state the timer or movie is in.
     */
    void onSkipClick(View view) {
        finishAd();
    }

    /**
     * Static so the runnables in this package can send with only the handler in hand.
     */
    static void sendCountDown(Handler handler) {
        handler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    static void sendFinish(Handler handler) {
        handler.sendEmptyMessage(MSG_FINISH);
    }

    private void countDown() {
        // With AD_SECONDS 3 the text goes 2, 1, then 0, and at 0 no further tick is posted.
        mSecondsLeft--;
        mTvCountDown.setText(getString(R.string.advertisement_count_down, mSecondsLeft));
        if (0 < mSecondsLeft) {
            mHandler.postDelayed(AdvertisementCountDownRunnable.create(mHandler), 1000);
        }
    }

    private void finishAd() {
        // Clearing first keeps a pending finish or tick from running after this call.
        mHandler.removeCallbacksAndMessages(null);
        getAdActivity().onAdFinished();
        LoginHelper.start(mActivity);
        finish();
    }

    private NoFilterSingleFragmentActivity getAdActivity() {
        // Any host other than NoFilterSingleFragmentActivity throws ClassCastException here.
        return (NoFilterSingleFragmentActivity) mActivity;
    }

    private static boolean isMovie(String path) {
        // The match ignores case, so "AD.MP4" counts as a movie. Any other extension, or none, is
        // shown as an image.
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".mp4") || lowerPath.endsWith(".3gp") || lowerPath.endsWith(".webm");
    }

    /**
     * Starts the movie once its view is attached, so that the view's surface exists.
     */
    static class PlayerTask {

        private final AdvertiseMoviePlayerView mPlayerView;

        private final String mPath;

        PlayerTask(AdvertiseMoviePlayerView playerView, String path) {
            mPlayerView = playerView;
            mPath = path;
        }

        void start() {
            // The posted runnable calls back into play; until then the task holds the view and the
            // path.
            mPlayerView.post(PlayerRunnable.create(this));
        }

        void play() {
            mPlayerView.play(mPath, AdvertisementPlayerCallback.getInstance());
        }
    }

    /**
     * Turns count-down and finish messages into calls on the ad on screen. The latest one made is
     * the one that a finished movie is reported to.
     */
    static class FinishHandler extends Handler {

        /**
         * Static, so it outlives its fragment. Each new handler replaces it, and nothing here
         * clears it.
         */
        private static FinishHandler sCurrent;

        /**
         * Weak so that queued messages do not keep a destroyed fragment alive; a collected
         * fragment turns handleMessage into a no-op.
         */
        private final WeakReference<AdvertisementFragment> mFragment;

        FinishHandler(AdvertisementFragment fragment) {
            // Uses the main looper whatever thread creates it, so handleMessage may touch views.
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
            sCurrent = this;
        }

        static void finishMovie() {
            // Before any handler has been made, nothing is sent.
            if (null != sCurrent) {
                sendFinish(sCurrent);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            AdvertisementFragment fragment = mFragment.get();
            if (null == fragment) {
                return;
            }
            // Anything other than a count-down, MSG_FINISH included, ends the ad.
            if (MSG_COUNT_DOWN == msg.what) {
                fragment.countDown();
            } else {
                fragment.finishAd();
            }
        }
    }
}
