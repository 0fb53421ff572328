/*
 * Shows a list of chat posts in a full-screen pager, one page each: still images, image files,
 * GIFs and micro videos, with pinch and double-tap zoom, panning, a long-press menu (forward, QR
 * recognition, save to gallery) and on-demand download of full images. initViewPager reads the
 * post list, start position, session and bing id from the arguments, and PageAdapter builds one
 * view per page and records it in its views array by position. Page selection, download callbacks
 * and touch handling all find the page's view through that array, so a page that is not
 * instantiated gets a null lookup. The downloadProgress map, keyed by deliveryId, marks full-image
 * downloads that report progress; it drives the progress overlay and lets onDestroy cancel them.
 * The isScaling and isPageScrolling flags decide which of the two gesture detectors and the pager
 * receive each touch.
 */
package com.selnotro.atwork.modules.image.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.foreverht.cache.BitmapCache;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.foreverht.db.service.repository.MediaRecordRepository;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.file.model.FileMediaType;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.EventPostMessage;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.ByteArrayUtils;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.file.FilePathResolver;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.chat.component.MoviePlayerView;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.chat.voice.ChatTopHelper;
import android.support.v4.view.PagerAdapter;
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.component.MovieViewHolder;
import com.selnotro.atwork.modules.image.component.GestureDetector;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.modules.image.component.ScaleGestureDetector;
import com.selnotro.atwork.modules.qrcode.activity.ScanResultActivity;
import com.selnotro.atwork.modules.qrcode.scan.ScanActionHandler;
import com.selnotro.atwork.qrcode.core.decode.QrCodeDecoder;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.GifHelper;
import com.selnotro.atwork.utils.MicroVideoHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;
import com.selnotro.watermark.core.WatermarkRenderer;
import com.google.zxing.Result;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

public class ImageViewerFragment extends BaseFragment {

    private static final String TAG = ImageViewerFragment.class.getSimpleName();

    /**
     * Fixed at true, so only the SDK check in setupOnTouchListeners decides whether the detectors
     * are created.
     */
    private final boolean interactive = true;
    /**
     * Set in onScaleBegin and cleared one second after onScaleEnd; while it is set, the gesture
     * detector gets no events, the pager is not fed touches and a long press opens no menu.
     */
    boolean isScaling = false;
    private boolean isLoaded = false;
    /**
     * Set by any scroll or drag callback from the pager and cleared when it settles or goes idle;
     * while set, neither detector receives touch events.
     */
    boolean isPageScrolling = false;
    /**
     * Read from the "image_count" argument, it holds the position to open on, not a count.
     */
    private int initialIndex = 0;

    ItemLargeDetailViewPager viewPager;
    PageAdapter pageAdapter;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    /**
     * Pager position i shows imageMessages.get(i); the adapter count and every position lookup
     * depend on this list.
     */
    List<PostMessage> imageMessages;

    private ChatSession session;
    /**
     * Reused by every showMenu call, which clears it first, and handed to the menu dialog inside
     * its arguments bundle.
     */
    private ArrayList<String> menuItems = new ArrayList<>();
    /**
     * Overwritten on each loadVideoThumbnail call, so it only holds the thumbnail of the most
     * recently built video page.
     */
    private Bitmap mBitmap;
    /**
     * Shared by the save task and the GIF, video and full-image downloads; each caller shows it
     * and dismisses it in its own completion callbacks.
     */
    BlockingLoadingDialog loadingDialog;

    /**
     * Holds the last whole percent of each running progress download, keyed by deliveryId; an
     * entry exists only from the first onProgress until success or error, and its presence
     * switches the overlay into cancel mode.
     */
    ConcurrentHashMap<String, Integer> downloadProgress = new ConcurrentHashMap<>();
    /**
     * Denominator of the "n/total" counter, taken from the list size when the arguments are read.
     */
    private int totalCount;
    /**
     * When true, double tap and scroll return false without changing the image.
     */
    private boolean mPaused;
    private TextView counterText;
    private RelativeLayout fullDownloadLayout;
    private TextView fullDownloadText;
    private TextView fullProgressText;
    private ImageView cancelFullDownloadView;
    private View watermarkView;
    private int watermarkColor;

    /**
     * Created in onActivityCreated with the activity context; decodeQrCode uses it off the main
     * thread.
     */
    private QrCodeDecoder qrDecoder;

    /**
     * Non-empty when the images belong to a bing; it decides whether a saved image updates the
     * bing attachment and whether a full-image download is written to the chat database.
     */
    private String mBingId;

    public ImageViewerFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_switcher, container, false);
        viewPager = (ItemLargeDetailViewPager) view.findViewById(R.id.image_switcher_view_paper);
        watermarkView = view.findViewById(R.id.watermark_bg);
        // setAlphaComponent replaces the alpha with 20 out of 255, about 8 percent opacity.
        watermarkColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.watermark_text_color), 20);
        counterText = (TextView) view.findViewById(R.id.counter);
        fullDownloadLayout = (RelativeLayout) view.findViewById(R.id.rl_full_download);
        fullDownloadText = (TextView) view.findViewById(R.id.tv_full_download);
        fullProgressText = (TextView) view.findViewById(R.id.tv_full_progress);
        cancelFullDownloadView = (ImageView) view.findViewById(R.id.iv_cancel_full_download);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // initViewPager needs the views found in onCreateView, and bindFullDownloadClick must run
        // before the overlay can be tapped.
        initViews();
        initViewPager();
        bindFullDownloadClick();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Decoding only happens after a long press, which needs the views and touch listener that
        // onViewCreated already installed.
        qrDecoder = new QrCodeDecoder(getActivity());
    }


    @Override
    public void onStart(){
        super.onStart();
        // session is read from the arguments in onViewCreated, which runs before onStart, so the
        // watermark can use it every time the fragment becomes visible.
        refreshWatermark();
    }

    @Override
    public void onStop() {
        super.onStop();

        int currentItem = getCurrentItem();
        // Only a video page has a player to release; image pages are left as they are.
        if(!ListUtils.isEmpty(imageMessages) && imageMessages.get(currentItem) instanceof MicroVideoChatMessage) {
            release(currentItem);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress downloads still tracked in downloadProgress when the fragment goes
        // away.
        cancelAllDownloads();
    }

    private void cancelAllDownloads() {
        // Only downloads started by downloadFullImageWithProgress have entries in
        // downloadProgress; GIF, video and plain full-image downloads are not cancelled here.
        UploadManager uploadManager = new UploadManager(AtworkApplication.AA);
        for(String deliveryId : downloadProgress.keySet()){
            uploadManager.cancelTransfer(deliveryId);
        }
    }

    private void bindFullDownloadClick() {
        fullDownloadLayout.setOnClickListener(v -> onFullDownloadClick());
    }

    private void onFullDownloadClick() {
        // The click is acted on only when isFastClick(300) returns false.
        if (!KeyboardUtils.isFastClick(300)) {
            // The overlay is only made visible for ImageChatMessage pages, which the cast depends
            // on.
            ImageChatMessage imageMessage = (ImageChatMessage) imageMessages.get(getCurrentItem());
            // a second click while the download runs cancels it
            if (downloadProgress.containsKey(imageMessage.deliveryId)) {
                new UploadManager(getActivity()).cancelTransfer(imageMessage.deliveryId);
            } else {
                downloadFullImageWithProgress(getCurrentItem(), imageMessage);
            }
        }
    }

    @Override
    public void onEventReceived(EventPostMessage downloadEvent) {
        // Only events aimed at the message on the current page are handed to handleEvent; the size
        // check guards the index.
        int currentItem = getCurrentItem();
        if (null != downloadEvent) {
            if (currentItem < imageMessages.size()) {
                if (downloadEvent.isTarget(imageMessages.get(currentItem).deliveryId)) {
                    handleEvent(getActivity(), downloadEvent);
                }
            }
        }
    }

    /**
     * User and service chats get the default watermark and discussions an organisation-based one;
     * any other session type, or a null session, leaves the watermark view as the layout set it.
     */
    private void refreshWatermark() {
        if (null != session) {
            if (SessionType.User.equals(session.type) || SessionType.Service.equals(session.type)) {
                if (AppConfig.getInstance().isWatermarkEnabled()) {
                    watermarkView.setVisibility(View.VISIBLE);
                    WatermarkRenderer.setDefaultWatermark(mActivity, watermarkView);
                }

            } else if (SessionType.Discussion.equals(session.type)) {
                refreshDiscussionWatermark();
            }
        }
    }

    /**
     * Looks the discussion up locally by the session identifier and falls back to the default
     * watermark when the record is missing or has no organisation id.
     */
    private void refreshDiscussionWatermark() {
        if (AppConfig.getInstance().isWatermarkEnabled()) {
            watermarkView.setVisibility(View.VISIBLE);
            Discussion discussion = DiscussionDbService.getInstance().queryDiscussion(session.identifier);
            if (null == discussion) {
                WatermarkRenderer.setDefaultWatermark(mActivity, watermarkView);
                return;
            }
            if (TextUtils.isEmpty(discussion.mOrgId)) {
                WatermarkRenderer.setDefaultWatermark(mActivity, watermarkView);
            } else {
                WatermarkUtil.setOrgWatermark(mActivity, watermarkView, discussion.mOrgId);
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes the hosting activity rather than popping the fragment.
        getActivity().finish();
        return false;
    }


    private void initViews() {
    }


    /**
     * Long-press entry point: only images and image files get a menu, videos get none.
     */
    private void recognizeCurrentImage() {

        PostMessage message = imageMessages.get(getCurrentItem());
        if(message instanceof ImageChatMessage || message instanceof FileChatMessage) {
            decodeQrAndShowMenu(message);

        }
    }

    /**
     * QR decoding runs on the AsyncTask thread pool; the menu is shown only if the fragment is
     * still attached when decoding ends, and a null result just leaves out the recognition item.
     */
    private void decodeQrAndShowMenu(final PostMessage message) {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                Result result = decodeQrCode(message);
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                if (ImageViewerFragment.this.isAdded()) {
                    showMenu(result, message);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Takes the cached original bitmap under deliveryId + "-original", else the original image
     * file, and in both cases passes the bytes through compressImageBytes before decoding. Returns
     * null when neither source yields a bitmap, for example when the file read gives zero bytes,
     * or when no code is found.
     */
    @Nullable
    private Result decodeQrCode(PostMessage message) {
         Result result = null;
        Bitmap originalBitmap = BitmapCache.getInstance().getBitmapCache(message.deliveryId + "-original");
        if(originalBitmap == null) {
            byte[] fileBytes = ImageFileUtil.readOriginalImageBytes(mActivity, message.deliveryId);
            if(fileBytes.length != 0) {
                originalBitmap = BitmapUtils.bytesToBitmap(ImageFileUtil.compressImageBytes(fileBytes));
            }

        } else {
            // The cached bitmap is re-encoded and compressed into a new bitmap, so the decoder
            // never receives the cache's own object.
            originalBitmap = BitmapUtils.bytesToBitmap(ImageFileUtil.compressImageBytes(BitmapUtils.bitmapToBytes(originalBitmap, false)));
        }

        if (null != originalBitmap) {
            result = qrDecoder.decode(originalBitmap);
        }
        return result;
    }

    /**
     * Items go in the order forward, QR recognition, save; their labels are the same string
     * resources menuCallbackSelected compares against. With no items, no dialog is shown.
     */
    private void showMenu(Result result, PostMessage message) {
        menuItems.clear();
        if (!AppConfig.getInstance().isForwardDisabled()) {
            menuItems.add(getResources().getString(R.string.forwarding_item));
        }
        if (null != result) {
            menuItems.add(getResources().getString(R.string.qrcode_recognition));
        }
        if (!AtworkConfig.HIDE_SAVE_IMAGE) {
            menuItems.add(getResources().getString(R.string.save_image_to_mobile));
        }

        if(!ListUtils.isEmpty(menuItems)) {
            ChatComponent chatComponent = new ChatComponent();
            final Bundle data = new Bundle();
            data.putStringArrayList("DATA_ITEMS_LIST", menuItems);
            chatComponent.setArguments(data);
            // The click listener is attached before show so the first selection already reaches
            // it.
            setMenuCallback(result, message, chatComponent);

            chatComponent.show(getChildFragmentManager(), "VIEW_IMAGE_DIALOG");
        }
    }

    private void setMenuCallback(final Result result, final PostMessage message, ChatComponent chatComponent) {
        chatComponent.setDialogOnClickListener(item -> menuCallbackSelected(this, message, result, item));
    }

    /**
     * Dispatches on the selected label text against the string resources used to build the menu; a
     * detached fragment ignores the click because it cannot resolve resources.
     */
    static void menuCallbackSelected(ImageViewerFragment fragment, PostMessage message, Result result, String item) {
        if(fragment.isAdded()) {
            if (fragment.getResources().getString(R.string.forwarding_item).equals(item)) {
                fragment.forwardImage(message);

            } else if (fragment.getResources().getString(R.string.save_image_to_mobile).equals(item)) {
                fragment.saveImageToMobile(message);
            } else if (fragment.getResources().getString(R.string.qrcode_recognition).equals(item)) {
                fragment.handleQrResult(result);
            }
        }
    }

    /**
     * Wraps the single post in a list and opens the user picker in item-by-item forward mode;
     * ArrayList is Serializable, so the list can travel as the intent extra.
     */
    final void forwardImage(PostMessage message) {
        List<PostMessage> messages = new ArrayList<>();


        messages.add(message);

        Intent intent = UserSelectActivity.getIntent(getActivity(), UserSelectActivity.SendMode.FORWARDS_ITEM_BY_ITEM, true);
        intent.putExtra("DATA_SEND_MESSAGES", (Serializable) messages);

        startActivity(intent);
    }


    /**
     * A null result does nothing. Otherwise a loading dialog is shown for one second before the
     * scan result is opened; new Handler() binds to the calling thread's Looper.
     */
    private void handleQrResult(Result result) {
        if (null != result) {
            final String scanResult = result.getText();
            BlockingLoadingDialog loading = new BlockingLoadingDialog(mActivity);
            loading.showWithMessage(mActivity.getResources().getString(R.string.loading));
            new Handler().postDelayed(() -> dismissAndOpenScan(this, loading, scanResult), 1000);
        }
    }

    /**
     * Static so the delayed lambda only carries the fragment, dialog and text it needs.
     */
    static void dismissAndOpenScan(ImageViewerFragment fragment, BlockingLoadingDialog loading, String scanResult) {
        loading.dismiss();
        fragment.openScanResult(scanResult);
    }

    /**
     * The background step resolves the file path and GIF flag and copies the file into the
     * gallery; the main-thread steps show the dialog, show a toast and update related state.
     */
    @SuppressLint("StaticFieldLeak")
    final void saveImageToMobile(final PostMessage postMessage) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // isGif stays null when the post type gives no flag and is then detected from the
                // file content.
                Boolean isGif = null;
                String mediaId = "";
                String filePath = "";

                if (postMessage instanceof ImageChatMessage) {

                    ImageChatMessage imageMessage = (ImageChatMessage) postMessage;
                    isGif = imageMessage.isGif;
                    mediaId = imageMessage.mediaId;
                    if(imageMessage.hasFullImage()) {
                        filePath = imageMessage.fullImgPath;
                    }

                } else if (postMessage instanceof FileChatMessage) {
                    FileChatMessage fileMessage = (FileChatMessage) postMessage;
                    mediaId = fileMessage.mediaId;
                    isGif = fileMessage.isGif();
                    filePath = fileMessage.filePath;
                }

                // Fallback chain: the full image path or file path first, then the image cached
                // under mediaId, then the one under deliveryId, even if that last one is missing.
                // A missing final path makes the save fail.
                if (StringUtils.isEmpty(filePath)) {
                    filePath = ImageFileUtil.getImagePath(getActivity(), mediaId);
                    if (!FileUtil.isExist(filePath)) {
                        filePath = ImageFileUtil.getImagePath(getActivity(), postMessage.deliveryId);
                    }
                }

                if (isGif == null) {
                    //某些情况需要自己判断
                    isGif = GifHelper.isGif(filePath);
                }

                String path = "";
                boolean success = false;

                // Success needs both an existing source file and a non-empty gallery path; only a
                // successful gallery path is recorded in MediaRecordRepository.
                if (FileUtil.isExist(filePath)) {
                    path = ImageFileUtil.saveImageToGallery(getActivity(), null, filePath, isGif);
                    if (!StringUtils.isEmpty(path)) {
                        MediaRecordRepository.getInstance().insertPath(path);
                    }

                    success = !StringUtils.isEmpty(path);
                } else {
                    success = false;
                }
                return success;
            }

            @Override
            protected void onPreExecute() {
                // The dialog is shown on the main thread, before the save runs off it.
                loadingDialog.show();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                loadingDialog.dismiss();
                if (result) {
                    // The toast shows the image directory from the APP_DIR_NAME segment onward;
                    // with directory "/sdcard/X/u1/img" and APP_DIR_NAME "X", it shows "X/u1/img".
                    int i = FileDirUtil.getInstance().getImageDir(UserManager.getInstance().getLoginUserId(mActivity)).indexOf(AtworkConfig.APP_DIR_NAME);
                    ToastUtils.showToast(R.string.save_image_to_mobile_success, FileDirUtil.getInstance().getImageDir(UserManager.getInstance().getLoginUserId(mActivity)).substring(i));

                    // A bing image marks its bing attachment downloaded, and a file post marks the
                    // chat message downloaded; a plain chat image needs nothing more.
                    if (!StringUtils.isEmpty(mBingId) && postMessage instanceof ImageChatMessage) {
                        updateBingAttachment((ImageChatMessage) postMessage);

                    } else if (postMessage instanceof FileChatMessage) {
                        FileChatMessage fileMessage = (FileChatMessage) postMessage;
                        markFileDownloaded(fileMessage);
                    }

                } else {
                    ToastUtils.showToast(R.string.save_image_to_mobile_fail);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the status on the message object, persists it, then calls ChatTopHelper.notifyRefresh.
     */
    private void markFileDownloaded(FileChatMessage fileMessage) {
        fileMessage.fileStatus = FileTransferStatus.DOWNLOADED;
        ChatDaoService.getInstance().updateMessage(AtworkApplication.AA, fileMessage);
        ChatTopHelper.notifyRefresh();
    }

    /**
     * The bing is queried asynchronously by mBingId, and the status change happens in the
     * callback.
     */
    private void updateBingAttachment(ImageChatMessage imageMessage) {
        BingDataManager.getInstance().queryBing(getActivity(), mBingId, bingModel -> updateBingAttachmentCallback(imageMessage, (BingModel) bingModel));
    }

    static void updateBingAttachmentCallback(ImageChatMessage imageMessage, BingModel bingModel) {
        // Only the first attachment whose media id matches is marked; the refresh broadcast is
        // sent even when none matches.
        for (BingAttachment att : bingModel.mAttachList) {
            if (att.mMediaId.equals(imageMessage.mediaId)) {
                att.setFileStatus(FileTransferStatus.DOWNLOADED);
                break;
            }
        }
        BingDetailFragment.sendAttachRefreshBroadcast();
    }

    /**
     * ScanActionHandler handles results it recognises; for an unknown one, a URL opens in
     * WebViewActivity and any other text opens in ScanResultActivity. The remaining callbacks are
     * left empty.
     */
    final void openScanResult(final String scanResult) {
        ScanActionHandler.getInstance().handleScanResult(mActivity, scanResult, new ScanActionHandler.ScanCallback() {
            @Override
            public void onUnknownResult() {

                Intent intent;
                if (ChatSettings.getInstance().isUrl(scanResult)) {
                    WebViewControlAction action = WebViewControlAction.newAction().setUrl(scanResult);
                    intent = WebViewActivity.createIntent(mActivity, action);
                    startActivity(intent);
                } else {
                    intent = ScanResultActivity.newIntent(mActivity, scanResult);
                    startActivity(intent);
                }

            }

            @Override
            public void onProcessing() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void initViewPager() {
        // Created here because the save task and all downloads show this dialog.
        loadingDialog = new BlockingLoadingDialog(getActivity());

        if (getArguments() != null) {
            // Unchecked cast of the serialized "image_data" list; without arguments imageMessages
            // stays null and totalCount stays 0.
            imageMessages = (List) getArguments().getSerializable("image_data");
            totalCount = imageMessages.size();
            initialIndex = getArguments().getInt("image_count");

            Serializable session = getArguments().getSerializable("session");
            if(session != null) {
                this.session = (ChatSession) session;
            }

            mBingId = getArguments().getString("DATA_BING_ID");
        }

        // For a video that is the current item when first built, the adapter calls this once,
        // giving that starting page the path resolution that onPageSelected gives pages reached by
        // swiping.
        pageAdapter = new PageAdapter(position -> loadVideoThumbnailAt(this, position));
        viewPager.setAdapter(pageAdapter);
        // Asks the pager to keep one neighbouring page on each side built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ItemLargeDetailViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Any scroll progress counts as scrolling; only a state change clears the flag.
                isPageScrolling = true;
            }

            @Override
            public void onPageSelected(int position, int preposition) {

                PostMessage message = imageMessages.get(position);
                // A running progress download for this post restores the cancel overlay with its
                // last percent, for example 42 shows "42%"; otherwise the counter and download
                // button are recomputed.
                if (downloadProgress.containsKey(message.deliveryId)) {
                    showDownloadProgress();
                    int percent = downloadProgress.get(message.deliveryId);
                    fullProgressText.setText(percent + "%");
                } else {
                    updateFullDownloadState(position, message);
                }

                // Only a video page's root is a RelativeLayout, so only it has a player to
                // release; a position already destroyed gives null and fails the instanceof.
                if (pageAdapter.views.get(preposition) instanceof RelativeLayout) {
                    release(preposition);
                }

                // Refreshes the newly selected page: a GIF is shown or downloaded, an image with a
                // full version shows it, and any other image downloads its original if it has no
                // local file.
                if (message instanceof ImageChatMessage) {
                    ImageChatMessage imageMessage = (ImageChatMessage) message;

                    if (imageMessage.isGif) {
                        showGifOrDownload(position, imageMessage);

                    } else if (imageMessage.hasFullImage()) {
                        displayFullImageAt(imageMessage.fullImgPath, position);
                    } else {
                        downloadThumbnailIfMissing(position, imageMessage);
                    }

                } else if (message instanceof MicroVideoChatMessage) {
                    // A video with no view yet is skipped; when the adapter builds it, it is
                    // handled through pageListener.
                    View view = pageAdapter.views.get(position);

                    if (null != view) {
                        resolveVideoPath((MicroVideoChatMessage) message, view);
                    }
                } else if (message instanceof FileChatMessage) {
                    FileChatMessage fileMessage = (FileChatMessage) message;
                    if (fileMessage.isGif()) {
                        showGifOrDownload(position, fileMessage);

                    } else {
                        downloadThumbnailIfMissing(position, fileMessage);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

                // Dragging sets the flag, while settling and idle both clear it, so the flag is
                // already false while the page is still animating into place.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    isPageScrolling = true;
                } else if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    isPageScrolling = false;
                } else {
                    isPageScrolling = false;

                }

            }
        });

        // Attached to the pager itself, so every touch on any page goes through handleTouch.
        setupOnTouchListeners(viewPager);

        // The counter and download button for the starting page are set directly; initialIndex
        // must be below the list size or the get throws.
        viewPager.setCurrentItem(initialIndex);
        updateFullDownloadState(initialIndex, imageMessages.get(initialIndex));
    }

    static void loadVideoThumbnailAt(ImageViewerFragment fragment, int i) {
        // Only video posts are handled: the local file is resolved, then downloaded if missing or
        // played after a delay.
        PostMessage message = fragment.imageMessages.get(i);
        if (message instanceof MicroVideoChatMessage) {
            View view = fragment.pageAdapter.views.get(i);
            if (null != view) {
                fragment.resolveVideoPath((MicroVideoChatMessage) message, view);
            }
        }
    }

    /**
     * Sets the counter, e.g. position 2 of 10 shows "3/10". The download button appears only for
     * an image that allows a full download, has a local thumbnail and no full image yet; its label
     * carries the formatted size. Every other case hides it.
     */
    private void updateFullDownloadState(int position, PostMessage message) {
        counterText.setText((position + 1) + "/" + totalCount);
        if (message instanceof ImageChatMessage) {
            ImageChatMessage imageMessage = (ImageChatMessage) message;
            if (imageMessage.canDownloadFullImage()) {
                String thumbPath = ImageFileUtil.getImagePath(mActivity, imageMessage.deliveryId);
                //缩略图路径存在且不存在原图路径，才显示下载原图
                if (FileUtil.isExist(thumbPath) && !imageMessage.hasFullImage()) {
                    String size = FileSizeFormatter.formatSize(imageMessage.info.size);
                    fullDownloadText.setText(getString(R.string.download_full_img, size));
                    fullDownloadText.setVisibility(View.VISIBLE);
                    fullProgressText.setVisibility(View.GONE);
                    cancelFullDownloadView.setVisibility(View.GONE);
                    fullDownloadLayout.setVisibility(View.VISIBLE);
                } else {
                    fullDownloadLayout.setVisibility(View.GONE);
                }
            } else {
                fullDownloadLayout.setVisibility(View.GONE);
            }
        } else {
            fullDownloadLayout.setVisibility(View.GONE);
        }
    }

    private void showDownloadProgress() {
        // Starts at "0%"; onPageSelected and onProgress overwrite it with the real percent.
        fullProgressText.setText("0%");
        fullDownloadLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not change size
        // while the progress shows.
        fullDownloadText.setVisibility(View.INVISIBLE);
        fullProgressText.setVisibility(View.VISIBLE);
        cancelFullDownloadView.setVisibility(View.VISIBLE);
    }

    /**
     * Called for the current page in onStop and for the previous page on selection; it relies on
     * instantiateItem having set a MovieViewHolder as the video root's tag.
     */
    private void release(int position_pre) {
        View view_pre = pageAdapter.views.get(position_pre);

        Object tag = view_pre.getTag();

        if (tag != null && tag instanceof MovieViewHolder) {
            MovieViewHolder holder = (MovieViewHolder) tag;
            if (null != holder) {
                holder.moviePlayerView.release();
            }
        }
    }

    private void setupOnTouchListeners(View rootView) {

        // The scale detector is only created on API level 7 and above, and handleTouch applies the
        // same check before feeding it.
        if (Build.VERSION.SDK_INT >= 7 && interactive) {
            scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        }

        if (interactive) {
            gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        }

        // Android skips the view's own onTouchEvent when a touch listener returns true, and
        // handleTouch always does, so the pager only moves through the explicit
        // viewPager.onTouchEvent calls.
        rootView.setOnTouchListener((v, event) -> handleTouch(event));

    }

    private boolean handleTouch(MotionEvent event) {
        // The scale detector is still fed while scaling, so a pinch can continue, but neither
        // detector sees touches while a page scroll is in progress.
        if (!isScaling && !isPageScrolling) {
            gestureDetector.onTouchEvent(event);
        }
        if (Build.VERSION.SDK_INT >= 7 && !isPageScrolling) {
            try {
                // An IllegalArgumentException from the scale detector is printed and the touch
                // goes on.
                scaleDetector.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // the pager only gets the touch while the image does not overflow both edges
        if (getCurrentView() instanceof ItemEnlargeImageView) {
            ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentView();
            // With no bitmap yet, the touch is consumed without moving the pager.
            if (imageView == null || imageView.bitmapDisplayed.getBitmap() == null) {
                return true;
            }
            if (!isScaling) {
                // Maps the bitmap bounds through the image matrix into view coordinates. The pager
                // is fed unless the image overflows both sides by more than 0.1 px: in a 1080 px
                // view, left -200 and right 1500 means panning only, while left -420 and right
                // 1080 lets the pager swipe.
                Matrix matrix = imageView.getImageViewMatrix();
                RectF rect = new RectF(0.0F, 0.0F, imageView.bitmapDisplayed.getBitmap().getWidth(), imageView.bitmapDisplayed.getBitmap().getHeight());
                matrix.mapRect(rect);
                if (!(rect.right > imageView.getWidth() + 0.1) || !(rect.left < -0.1)) {
                    try {
                        // An ArrayIndexOutOfBoundsException from the pager is swallowed.
                        viewPager.onTouchEvent(event);
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
            }
        }

        if (getCurrentView() instanceof RelativeLayout) {
            View currentView = getCurrentView();
            if (currentView != null && !isScaling) {
                // The rectangle is the view's own size, so its right edge always equals the width
                // and the test always passes: video pages always forward touches to the pager when
                // not scaling.
                RectF rect = new RectF(0.0F, 0.0F, currentView.getWidth(), currentView.getHeight());
                if (!(rect.right > currentView.getWidth() + 0.1) || !(rect.left < -0.1)) {
                    try {
                        viewPager.onTouchEvent(event);
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
            }
        }
        return true;
    }

    /**
     * onScale records the target scale and focus on each step; onScaleEnd clamps the scale to the
     * range minZoom to maxZoom with a bounce, centres the image and clears isScaling a second
     * later.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        float currentScale;
        float focusX;
        float focusY;

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            if (ImageViewerFragment.this.getCurrentView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) ImageViewerFragment.this.getCurrentView();

                if (null == imageView) {
                    return;
                }

                // With maxZoom 4 and currentScale 5, it bounces from 5/4 = 1.25 back to 1 and then
                // applies scale 4. With minZoom 1 and currentScale 0.6, it bounces from 0.6 up to
                // 1.
                if (currentScale > imageView.maxZoom) {
                    imageView.bounceScale(currentScale / imageView.maxZoom, 1f, focusX, focusY);
                    currentScale = imageView.maxZoom;
                    imageView.applyScale(currentScale, focusX, focusY);

                } else if (currentScale < imageView.minZoom) {
                    imageView.bounceScale(currentScale, imageView.minZoom, focusX, focusY);
                    currentScale = imageView.minZoom;
                    imageView.applyScale(currentScale, focusX, focusY);
                } else {
                    imageView.zoomTo(currentScale, focusX, focusY);
                }
                imageView.center(true, true);

                // Until the delay ends, the gesture detector and the pager receive no touches, so
                // lifting fingers after a pinch does not swipe the page or fire a tap.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScaling = false;
                    }
                }, 1000);
            } else {
                // A non-image page still clears the flag after the same delay.
                viewPager.postDelayed(() -> isScaling = false, 1000);
            }
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            return true;
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {

            if (ImageViewerFragment.this.getCurrentView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) ImageViewerFragment.this.getCurrentView();
                if (null == imageView) {
                    return true;
                }

                // The new scale is the current scale times this step's factor, e.g. 2.0 × 1.1 =
                // 2.2; the image only zooms while the detector reports the gesture in progress.
                currentScale = imageView.getScale() * detector.getScaleFactor();
                this.focusX = focusX;
                this.focusY = focusY;
                if (detector.isInProgress()) {
                    imageView.zoomTo(currentScale, focusX, focusY);
                }
            }

            return true;
        }

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onUp(MotionEvent e) {
            return super.onUp(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("AAABBB", isScaling + ":" + isPageScrolling);
            // Disabled forwarding blocks the whole menu here, including QR recognition and saving.
            if (!isScaling && !AppConfig.getInstance().isForwardDisabled()) {
                recognizeCurrentImage();
            }
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPaused) {
                return false;
            }

            if (ImageViewerFragment.this.getCurrentView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) ImageViewerFragment.this.getCurrentView();
                if (null == imageView) {
                    return true;
                }

                // An image fitted below its native size toggles between 1× and 3× at a threshold
                // of 2×. Otherwise it toggles around the midpoint of minZoom and maxZoom: with 1
                // and 4 the midpoint is 2.5, so scale 3 zooms out to 1 and scale 1 animates to 4
                // at the tap point.
                if (imageView.baseScale < 1.f) {
                    if (imageView.getScale() > 2.F) {
                        imageView.zoomToScale(1f);
                    } else {
                        imageView.zoomToAnimated(3f, e.getX(), e.getY());
                    }
                } else {
                    if (imageView.getScale() > (imageView.minZoom + imageView.maxZoom) / 2) {
                        imageView.zoomToScale(imageView.minZoom);
                    } else {
                        imageView.zoomToAnimated(imageView.maxZoom, e.getX(), e.getY());
                    }
                }
            }
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // During a pinch, scroll events are consumed without panning.
            if (isScaling) {
                return true;
            }
            if (mPaused) {
                return false;
            }


            if (ImageViewerFragment.this.getCurrentView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) ImageViewerFragment.this.getCurrentView();
                if (null == imageView) {
                    return true;
                }
                // The scroll distances are negated before panning, and center(true, true) runs
                // after every pan.
                imageView.panBy(-distanceX, -distanceY);
                imageView.center(true, true);
            }

            if (ImageViewerFragment.this.getCurrentView() instanceof RelativeLayout) {

            }

            return true;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap closes the hosting activity.
            getActivity().finish();
            return true;
        }

    }


    /**
     * Uses the View-based PagerAdapter callbacks: image and file posts get an
     * ItemEnlargeImageView, videos get an inflated player layout, and each view is stored in views
     * while built and removed on destroy. saveState returns null, so no pager state is restored.
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * Position to page root; the fragment's callbacks read pages from here and get null for
         * positions that are not built.
         */
        public SparseArray<View> views = new SparseArray<>();
        /**
         * Makes pageListener fire at most once, for the first video page built while it is the
         * current item.
         */
        public boolean pageNotified = false;
        public int count = 0;

        public PageInstantiatedListener pageListener;

        public PageAdapter(PageInstantiatedListener pageListener) {
            this.pageListener = pageListener;
        }

        @Override
        public int getCount() {
            // Read live from imageMessages, so the count always matches the list.
            return imageMessages.size();
        }

        @Override
        public void startUpdate(View container) {

        }


        @Override
        public Object instantiateItem(View view, int position) {
            View resultView = null;
            PostMessage message = imageMessages.get(position);

            // Any other post type builds no view, and the method returns null.
            if ((message instanceof ImageChatMessage) || (message instanceof FileChatMessage)) {
                ItemEnlargeImageView imageView = new ItemEnlargeImageView(ImageViewerFragment.this.getActivity());

                if (message instanceof ImageChatMessage) {
                    ImageChatMessage imageMessage = (ImageChatMessage) message;

                    // A GIF loads its placeholder and animation; a still image shows its full
                    // version if present, otherwise its original or thumbnail.
                    if (imageMessage.isGif) {
                        loadLocalImage(imageMessage, (ImageView) imageView, position);

                    } else {
                        if (imageMessage.hasFullImage()) {
                            displayFullImage(imageMessage.fullImgPath, imageView);

                        } else {
                            loadEnlargeImage(imageMessage, imageView, position);
                        }
                    }
                }

                if (message instanceof FileChatMessage) {
                    FileChatMessage fileMessage = (FileChatMessage) message;
                    if (fileMessage.isGif()) {
                        loadLocalImage(fileMessage, (ImageView) imageView, position);

                    } else {
                        loadEnlargeImage(fileMessage, imageView, position);
                    }

                }

                // MATRIX scale type lets zooming and panning drive the image through its matrix.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setFocusableInTouchMode(true);
                ((ViewGroup) view).addView(imageView);
                views.put(position, imageView);
                resultView = imageView;

            } else if (message instanceof MicroVideoChatMessage) {

                // The pager's current item at build time, compared below to decide whether this
                // page is the visible one.
                final int currentItem = getCurrentItem();
                final MicroVideoChatMessage movieMessage = (MicroVideoChatMessage) message;


                LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                resultView = inflater.inflate(R.layout.movie_play_view, null);
                MovieViewHolder holder = new MovieViewHolder();
                holder.moviePlayerView = (MoviePlayerView) resultView.findViewById(R.id.moviePlayView);
                holder.thumbnailView = (ImageView) resultView.findViewById(R.id.video_thumbnail);
                // The holder must be the tag before loadVideoThumbnail, which reads it back from
                // the tag.
                resultView.setTag(holder);


                loadVideoThumbnail(movieMessage, resultView);

                ((ViewGroup) view).addView(resultView);
                views.put(position, resultView);

                if (!pageNotified) {
                    if (currentItem == position) {
                        pageNotified = true;
                        pageListener.onPageInstantiated(position);
                    }
                }

            }

            return resultView;
        }


        @Override
        public void finishUpdate(View container) {
        }


        @Override
        public void destroyItem(View container, int position, Object object) {

            // Image pages are only removed; video pages first release any MoviePlayerView among
            // the root's direct children.
            if (object instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) object;
                ((ViewGroup) container).removeView(imageView);
            }

            if (object instanceof RelativeLayout) {
                RelativeLayout resultView = (RelativeLayout) object;
                releaseMoviePlayers(resultView);
                ((ViewGroup) container).removeView(resultView);
            }

            // Dropping the entry makes later lookups for this position return null.
            views.remove(position);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Both branches compare the same object by identity.
            if (object instanceof ItemEnlargeImageView) {
                return view == ((ItemEnlargeImageView) object);
            } else {
                return view == object;
            }
        }


        @Override
        public Parcelable saveState() {
            return null;
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private void releaseMoviePlayers(RelativeLayout resultView) {
            for (int i = 0; i < resultView.getChildCount(); i++) {
                View item = resultView.getChildAt(i);
                if (null != item && item instanceof MoviePlayerView) {
                    ((MoviePlayerView) item).release();
                }
            }
        }


    }

    /**
     * The cached or thumbnail bitmap is shown first as a placeholder, then replaced by the
     * animation when the GIF bytes are local. A missing GIF is downloaded here only for page 0
     * when it is current; other pages get it through showGifOrDownload on selection.
     */
    private void loadLocalImage(PostMessage imageMessage, ImageView imageView, int position) {
        byte[] bitmapBytes = ImageShowHelper.getGifBytes(mActivity, imageMessage);

        String oOrigin = ImageFileUtil.getMediaId(imageMessage);

        byte[] thumbnails = ImageFileUtil.getThumbnailBytes(imageMessage);
        Bitmap bitmap2 = BitmapCache.getInstance().loadBitmap(mActivity, imageMessage.deliveryId, oOrigin, true, thumbnails);
        if (null != bitmap2) {
            imageView.setImageBitmap(bitmap2);
        }
        if (!ByteArrayUtils.isEmpty(bitmapBytes)) {
            showGif(imageView, bitmapBytes);
        } else {
            if (position == 0 && getCurrentItem() == position) {
                downloadGifOriginal(position, imageMessage);
            }
        }
    }

    /**
     * A local GIF takes priority. Otherwise an existing original file is displayed; without one,
     * an image's embedded thumbnail bytes are shown and the original is downloaded under the same
     * page-0 rule as loadLocalImage.
     */
    private void loadEnlargeImage(PostMessage fileMessage, ItemEnlargeImageView imageView, int position) {

        if (!loadGifImage(fileMessage, imageView, position)) {

            String path = ImageFileUtil.getOriginalImagePath(mActivity, fileMessage);

            if(FileUtil.isExist(path)) {
                displayFullImage(path, imageView);
            } else {
                byte[] imageData= null;
                if(fileMessage instanceof ImageChatMessage) {
                    imageData = ((ImageChatMessage)fileMessage).thumbnails;

                }

                if(imageData != null) {
                    Bitmap result = BitmapUtils.bytesToBitmap(imageData);
                    imageView.setImageBitmap(result);

                }

                if (position == 0 && getCurrentItem() == position) {
                    downloadFullImage(position, fileMessage);
                }
            }

        }
    }

    /**
     * Returns true only when a GIF path exists and its content is a GIF, in which case
     * loadLocalImage has already handled the view.
     */
    private boolean loadGifImage(PostMessage fileMessage, ImageView imageView, int position) {
        boolean isLoadGif = false;
        String srcGifPath = ImageFileUtil.getGifPath(mActivity, fileMessage);
        if (!TextUtils.isEmpty(srcGifPath) && GifHelper.isGif(srcGifPath)) {
            loadLocalImage(fileMessage, imageView, position);
            isLoadGif = true;
        }
        return isLoadGif;
    }

    /**
     * Thumbnail sources, in order: the message's embedded bytes, the bitmap cache under deliveryId
     * + "-thumbnail", then the thumbnail file; if all fail, the thumbnail view is left unchanged.
     */
    private void loadVideoThumbnail(final MicroVideoChatMessage movieMessage, final View view) {
        if (view == null) {
            return;
        }

        mBitmap = null;

        if(movieMessage.thumbnails != null) {
            mBitmap = BitmapUtils.bytesToBitmap(movieMessage.thumbnails);

        }

        if(mBitmap == null) {

            mBitmap = BitmapCache.getInstance().getBitmapCache(movieMessage.deliveryId + "-thumbnail");
        }
        if(mBitmap == null) {
            byte[] fileBytes = ImageFileUtil.readThumbnailBytes(mActivity, movieMessage.deliveryId);
            if(fileBytes.length != 0) {
                mBitmap = BitmapUtils.bytesToBitmap(fileBytes);
            }
        }

        if(mBitmap != null) {
            MovieViewHolder holder = (MovieViewHolder) view.getTag();
            holder.thumbnailView.setImageBitmap(mBitmap);

            resizeVideoViews(holder, mBitmap);
        }
    }

    /**
     * Both views take the screen width and keep the bitmap's aspect ratio: a 640×480 bitmap on a
     * 1080 px wide screen gives scale 0.75 and height 810.
     */
    private void resizeVideoViews(MovieViewHolder holder, Bitmap bitmap) {
        if (bitmap != null) {
            //获取视频缩略图的Params
            ViewGroup.LayoutParams params = holder.thumbnailView.getLayoutParams();
            //按比例适配视频缩略图尺寸
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            float scale = (1.0f * bitmap.getHeight()) / bitmap.getWidth();
            params.height = (int) (params.width * scale);
            //设置视频缩略图的尺寸
            holder.thumbnailView.setLayoutParams(params);

            //按比例适配moviePlayView尺寸
            ViewGroup.LayoutParams moviePlayViewParams = holder.moviePlayerView.getLayoutParams();
            moviePlayViewParams.width = params.width;
            moviePlayViewParams.height = params.height;
            //设置
            holder.moviePlayerView.setLayoutParams(moviePlayViewParams);
        }
    }

    /**
     * After one second, hides the thumbnail, shows the player and plays filePath. The Handler
     * binds to the calling thread's Looper, so the view changes run on that thread. shutdown does
     * not cancel the task already scheduled, so it still fires once.
     */
    void scheduleViewUpdate(String filePath, final View view) {
        Handler h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                MovieViewHolder holder = (MovieViewHolder) view.getTag();
                holder.thumbnailView.setVisibility(View.GONE);

                holder.moviePlayerView.setVisibility(View.VISIBLE);

                holder.moviePlayerView.play(filePath, () -> {
                });

                return false;
            }
        });

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(() -> h.obtainMessage(0).sendToTarget(), 1, TimeUnit.SECONDS);
        executor.shutdown();

    }

    /**
     * The first frame is set as a bitmap before the drawable replaces it; tag true marks the view
     * as already animating, which showGifOrDownload checks. A decoding IOException is only
     * printed.
     */
    private void showGif(final ImageView imageView, byte[] finalBytes) {
        try {
            GifDrawable gifDrawable = new GifDrawable(finalBytes);
            Bitmap bitmap = gifDrawable.getCurrentFrame();
            imageView.setImageBitmap(bitmap);
            imageView.setImageDrawable(gifDrawable);
            imageView.setTag(true);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls downloadFullImage only when no file exists at the original image path.
     */
    private void downloadThumbnailIfMissing(int position, PostMessage message) {

        String thumbPath = ImageFileUtil.getOriginalImagePath(mActivity, message);

        if (!FileUtil.isExist(thumbPath)) {
            downloadFullImage(position, message);
        }

    }

    /**
     * Without local GIF bytes the original is downloaded; with them, the animation is built unless
     * the page is missing or already tagged as showing one.
     */
    private void showGifOrDownload(int position, PostMessage message) {
        byte[] bitmapBytes = ImageShowHelper.getGifBytes(mActivity, message);
        if (ByteArrayUtils.isEmpty(bitmapBytes)) {
            downloadGifOriginal(position, message);
        } else {
            ItemEnlargeImageView imageView = (ItemEnlargeImageView) pageAdapter.views.get(position);

            if (null != imageView) {
                if (imageView.getTag() == null || true != (Boolean) imageView.getTag()) {
                    showGif(imageView, bitmapBytes);
                }
            }
        }
    }

    /**
     * The stored video path is passed through FilePathResolver.getRealPath before the existence
     * check.
     */
    private void resolveVideoPath(final MicroVideoChatMessage movieMessage, final View view) {
        final String path = MicroVideoHelper.getVideoPath(mActivity, movieMessage.deliveryId);
        downloadVideoOrShow(this, movieMessage, view, FilePathResolver.getInstance().getRealPath(path, false));
    }

    /**
     * A missing file starts a download; an existing one is played after the one-second delay.
     */
    static void downloadVideoOrShow(ImageViewerFragment fragment, MicroVideoChatMessage movieMessage, View view, String path) {
        if (!FileUtil.isExist(path)) {
            fragment.downloadVideo(movieMessage, view);

        } else {
            fragment.scheduleViewUpdate(path, view);

        }
    }

    /**
     * MovieDownloadCallback matches this transfer by deliveryId, dismisses the dialog and
     * schedules playback once the file is saved at the video path.
     */
    private void downloadVideo(final MicroVideoChatMessage movieMessage, final View view) {
        loadingDialog.show();
        UploadManager uploadManager = new UploadManager(AtworkApplication.AA);
        UploadManager.addDownloadListener(new MovieDownloadCallback(this, movieMessage, view));
        uploadManager.downloadFile(movieMessage.mediaId, movieMessage.deliveryId, MicroVideoHelper.getVideoPath(mActivity, movieMessage.deliveryId),  FileMediaType.FILE);

    }

    /**
     * Downloads the original into the GIF path; on success the file is read back and animated in
     * the page's view. An empty read gives a toast, and a page view that is missing or not an
     * image ends in the caught exception.
     */
    private void downloadGifOriginal(final int position, final PostMessage postMessage) {
        final String msgId = postMessage.deliveryId;
        String mediaId = ImageFileUtil.getMediaId(postMessage);
        final String gifPath = ImageFileUtil.getGifPath(mActivity, postMessage);
        loadingDialog.show();
        UploadManager uploadManager = new UploadManager(AtworkApplication.AA);
        UploadManager.addDownloadListener(new UploadManager.DownloadListener() {
            @Override
            public String getMsgId() {
                return msgId;
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                final byte[] bytesData = FileUtil.readFileBytes(gifPath);
                if (ByteArrayUtils.isEmpty(bytesData)) {
                    if (ImageViewerFragment.this.isAdded()) {
                        ToastUtils.showToast(getString(R.string.to_bitmpa_fail));
                    }
                } else {
                    try {
                        ItemEnlargeImageView imageView = (ItemEnlargeImageView) pageAdapter.views.get(position);
                        showGif(imageView, bytesData);
                        ChatTopHelper.notifyRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int statusCode, String responseBody, boolean isReUploadFail) {
                loadingDialog.dismiss();
                if (ImageViewerFragment.this.isAdded()) {
                    ToastUtils.showToast(getString(R.string.download_org_image_fail));
                }

            }

        });
        uploadManager.downloadFile(mediaId, msgId, gifPath, FileMediaType.ORIGINAL);
    }

    /**
     * Saves the original into the original image path. On success a GIF result is animated by
     * showLocalFullImage; otherwise the image is displayed statically, and the counter and
     * download button are refreshed if the page is still current.
     */
    private void downloadFullImage(final int position, final PostMessage postMessage) {

        final String msgId = postMessage.deliveryId;
        final String fullPath = ImageFileUtil.getOriginalImagePath(mActivity, postMessage);
        String mediaId = ImageFileUtil.getMediaId(postMessage);
        loadingDialog.show();
        UploadManager uploadManager = new UploadManager(AtworkApplication.AA);
        UploadManager.addDownloadListener(new UploadManager.DownloadListener() {
            @Override
            public String getMsgId() {
                return msgId;
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();

                if(!ImageViewerFragment.this.showLocalFullImage(fullPath, position)) {
                    try {
                        ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) pageAdapter.views.get(position);
                        displayFullImage(fullPath, itemEnlargeImageView);
                        ChatTopHelper.notifyRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (position == getCurrentItem()) {
                        updateFullDownloadState(position, imageMessages.get(position));
                    }
                }

            }


            @Override
            public void onError(int statusCode, String responseBody, boolean isReUploadFail) {
                loadingDialog.dismiss();
                toast(R.string.download_org_image_fail);
            }
        });

        uploadManager.downloadFile(mediaId, msgId, fullPath, FileMediaType.ORIGINAL);
    }

    /**
     * Returns true when the downloaded file is a GIF, so downloadFullImage skips the static
     * display path.
     */
    private boolean showLocalFullImage(String fullPath, int position) {
        boolean isLoadGif = false;
        if (!TextUtils.isEmpty(fullPath) && GifHelper.isGif(fullPath)) {
            byte[] bytesData = FileUtil.readFileBytes(fullPath);
            try {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) pageAdapter.views.get(position);
                showGif(imageView, bytesData);
                ChatTopHelper.notifyRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isLoadGif = true;
        }
        return isLoadGif;
    }

    /**
     * Uses fullMediaId and saves to the full image path, showing the progress overlay at once; the
     * map entry appears with the first onProgress.
     */
    private void downloadFullImageWithProgress(final int position, final ImageChatMessage imageMessage) {
        final String msgId = imageMessage.deliveryId;
        String mediaId = imageMessage.fullMediaId;
        showDownloadProgress();
        UploadManager uploadManager = new UploadManager(AtworkApplication.AA);
        final String fullPath = ImageFileUtil.getFullImagePath(mActivity, msgId);
        UploadManager.addDownloadListener(new UploadManager.DownloadListener() {
            @Override
            public String getMsgId() {
                return msgId;
            }

            @Override
            public void onProgress(double progress) {
                // The cast truncates, so 99.7 shows as "99%"; the text only changes while the user
                // is still on this page.
                int percent = (int) progress;
                downloadProgress.put(msgId, percent);
                if (getCurrentItem() == position) {
                    fullProgressText.setText(percent + "%");
                }
            }

            @Override
            public void onSuccess() {
                downloadProgress.remove(msgId);
                displayFullImageAt(fullPath, position);
                // The path is recorded on the message object after display, so a page rebuilt
                // later can find the full image through the message.
                imageMessage.fullImgPath = fullPath;

                if (getCurrentItem() == position) {
                    updateFullDownloadState(position, imageMessage);
                }
                // a bing's replies are kept with the bing in memory, so only a chat's message is stored
                if (StringUtils.isEmpty(mBingId)) {
                    ChatDaoService.getInstance().updateMessage(AtworkApplication.AA, imageMessage);
                }

            }

            @Override
            public void onError(int statusCode, String responseBody, boolean isReUploadFail) {
                downloadProgress.remove(msgId);
                if (getCurrentItem() == position) {
                    updateFullDownloadState(position, imageMessage);
                }
                // -99 marks a cancelled download, which needs no toast
                if (-99 != statusCode) {
                    if (ImageViewerFragment.this.isAdded()) {
                        ToastUtils.showToast(getString(R.string.download_org_image_fail));
                    }
                }
            }
        });
        uploadManager.downloadFile(mediaId, msgId, fullPath, FileMediaType.FILE);
    }

    private void displayFullImageAt(String fullPath, int position) {
        // Null when the page is not built at the moment; then nothing is displayed now.
        ItemEnlargeImageView imageView = (ItemEnlargeImageView) pageAdapter.views.get(position);
        if (null != imageView) {
            displayFullImage(fullPath, imageView);
        }
    }

    /**
     * Caches in memory and on disk, honours EXIF orientation and decodes as RGB_565 at 2 bytes per
     * pixel. Files larger than LARGE_IMAGE_THRESHOLD bytes use NONE_SAFE, which in Universal Image
     * Loader only downsamples to fit the maximum texture size; smaller files, or a missing file
     * with length 0, use NONE.
     */
    private void displayFullImage(String fullPath, ItemEnlargeImageView imageView) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        File file = new File(fullPath);
        if (AtworkConfig.LARGE_IMAGE_THRESHOLD < file.length()) {
            builder.imageScaleType(ImageScaleType.NONE_SAFE);
        } else {
            builder.imageScaleType(ImageScaleType.NONE);
        }

        DisplayImageOptions options = builder.build();
        ImageCacheHelper.displayImage("file://" + fullPath, imageView, options, null);
    }

    final int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Null when the current position has no built page in the adapter's map.
     */
    final View getCurrentView() {

        return pageAdapter.views.get(getCurrentItem());
    }

    /**
     * Implemented by the lambda in initViewPager and called by PageAdapter the first time it
     * builds a video page that is the current item.
     */
    public interface PageInstantiatedListener {
        void onPageInstantiated(int position);
    }

}
