/*
 * Shows one bing in detail and lets the user reply to it. onViewCreated loads the bing named in
 * the fragment arguments, fills a header (sender, text or voice body, favorite star, confirm
 * count, receivers, links and attachments), loads the replies, confirms and marks the bing read,
 * and clears the temp file cache. Replies picked here (camera photos, gallery images, files,
 * dropbox items) end in sendReply or uploadReply, which add them to the shared replyMessages list,
 * cache them and send or upload them. Local broadcasts, registered in onCreate and removed in
 * onDestroy, feed new, undone and failed replies and UI refreshes back in; the static send methods
 * build those broadcasts. The input area switches between soft keyboard, emoji panel and more
 * panel, sizing panels from the saved keyboard height.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.foreverht.cache.BingReplyCache;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.model.message.SystemMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingContentType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoReplyMessage;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.settings.FileSettings;
import com.selnotro.atwork.infrastructure.shared.KeyboardShareInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.BitmapUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.RomUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.infrastructure.utils.file.FilePathResolver;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.TempFileCache;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivity;
import com.selnotro.atwork.modules.bing.activity.ContactCommonListActivity;
import com.selnotro.atwork.modules.bing.adapter.BingDetailMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter;
import com.selnotro.atwork.modules.bing.listener.BingMediaActionListener;
import com.selnotro.atwork.modules.bing.listener.BingMessageHandler;
import com.selnotro.atwork.modules.bing.listener.upload.FileUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.ImageUploadListener;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceUploadListener;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.modules.bing.model.ContactCommonListMode;
import com.selnotro.atwork.modules.bing.helper.BingRefreshHelper;
import com.selnotro.atwork.modules.bing.util.BingViewHelper;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatInputType;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.detail.ChatFileStatusFragment;
import com.selnotro.atwork.modules.chat.detail.RecordDialogs;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImagePreviewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.MemberSelectSender;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.GifHelper;
import com.selnotro.atwork.utils.KeyboardUtils;

import com.selnotro.atwork.utils.TimeViewUtil;
import com.selnotro.atwork.utils.ToastUtils;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * mActivity, finish(), launchActivity() and getStrings() used throughout come from BaseFragment;
 * several fields are package-private so that helpers such as VoiceInputCallback and
 * VoicePlayCallback, built with this fragment, can reach them.
 */
public class BingDetailFragment extends BaseFragment {

    private ImageView avatarView;
    private TextView titleLabelView;
    private TextView timeView;
    private TextView fromLabelView;
    private TextView fromNameView;
    private TextView unreadView;
    /**
     * The bing's own voice bubble, shown only for voice content; clicks toggle playback through
     * playAudio and the audioPlaying flag.
     */
    TextView voiceView;
    private TextView textView;
    private ImageView favorView;
    private RelativeLayout receiverLayout;
    private TextView receiverLabelView;
    /**
     * Lives in the header view, not the fragment layout; it lists links then attachments and is
     * given a layout manager that never scrolls (see initAdapters).
     */
    private RecyclerView mediaRecycler;
    private RecyclerView replyRecycler;
    private TextView noReplyView;

    //input
    ChatDetailInputView inputView;
    /**
     * Holder below the input bar for moreView and emojiconView; its height comes from
     * getFunctionAreaHeight when a panel opens, or keyboardHeight when the keyboard takes over.
     */
    FrameLayout functionArea;
    private ChatMoreView moreView;
    private View emojiconView;
    private KeyboardRelativeLayout rootLayout;
    private View maskView;

    private ImageView backButton;
    private TextView titleView;

    /**
     * Backs mediaRecycler; ACTION_REFRESH_BING_ATTACH_LIGHTLY only calls notifyDataSetChanged on
     * it, so its list is built once in initAdapters.
     */
    private BingDetailMediaAttachAdapter attachAdapter;
    /**
     * Built over replyMessages itself, so any change to that list must be followed by
     * notifyDataSetChanged, which refreshReplyView does.
     */
    private BingReplyListAdapter replyAdapter;
    private TextView responseCountView;
    private LinearLayout responseLayout;

    /**
     * Set in initData from the DATA_BING_ROOM_ID argument; nearly every method reads it, so
     * nothing that uses it may run before initData has succeeded.
     */
    BingModel bing;
    /**
     * Filled with the path AppLauncher.takePhoto returns before the camera opens, and read back by
     * onPhotoTaken and, as a fallback, onPhotoPreviewed.
     */
    private String cameraImagePath;
    private final String imageMimeType = "image/*";
    /**
     * Added into the emoji container in initView; the two a(...) listeners in registerListener
     * route its backspace and emoji picks into the input's edit text.
     */
    private EmojiconsFragment emojiconFragment = new EmojiconsFragment();
    final RecordDialogs messageSender = new RecordDialogs();
    /**
     * -1 means not yet known; initData replaces it with the saved height and the keyboard height
     * listener keeps it current. getFunctionAreaHeight ignores it whenever it is below 230dp.
     */
    int keyboardHeight = -1;
    TranslateAnimation featureAreaInAnimation;
    private TranslateAnimation featureAreaOutAnimation;
    /**
     * Set on the first keyboard-shown event and cleared on hide, so onKeyboardShown runs once per
     * appearance of the keyboard even if the shown state is reported several times.
     */
    boolean voipHandled = false;
    /**
     * Inflated without a parent in initHeaderView and added as the reply adapter's header, so the
     * bing content scrolls together with the replies.
     */
    private View mHeaderView;
    VoiceRecorder audioPlayer;
    BlockingLoadingDialog loadingDialog;
    /**
     * True for 2000 ms after the reply callback fires on another user's reply, and cleared early
     * when the keyboard hides.
     */
    boolean replyHoldingDelay = false;
    /**
     * Users mentioned through onMentionSelected or insertMention; entries are only appended in
     * this class.
     */
    List<UserHandleInfo> selectedUsers = new ArrayList<>();
    /**
     * Shared with replyAdapter and read by prepareReplyImages; entries are added by addReply and
     * ACTION_NEW_REPLY and removed only by ACTION_UNDO_REPLY.
     */
    List<PostMessage> replyMessages = new ArrayList<>();
    /**
     * Only onStart reads it: when true the keyboard is raised 500 ms after start, and every start
     * resets it to false.
     */
    boolean pendingStartRefresh = false;
    /**
     * True from playAudio until the user stops playback by clicking the voice bubble again.
     */
    boolean audioPlaying = false;
    /**
     * Set when buildMentionTexts turns a selection of every member into a single at-all mention.
     */
    boolean atAllMembers = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the receivers to the fragment
        // instance rather than to its view.
        registerBroadcast();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bing_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first: registerListener attaches to its views and initData calls
        // inputView.setFragment.
        initView(view);
        registerListener();

        // initData returns false after finishing the screen when the bing cannot be found, and
        // then none of the bing-dependent setup below runs.
        if (initData()) {
            initUI();

            // Asynchronous; replies fill in through its callback after the header is already
            // shown.
            queryReplies();

            checkConfirmState();

            BingViewHelper.setupMaskLayer(getActivity(), maskView);

            markBingRead();

            // Clears the shared temp file cache each time this view is created.
            TempFileCache.getInstance().clear();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // The 500 ms delay posts to the input view, so the keyboard request runs once the
        // restarted view can take focus.
        if (pendingStartRefresh) inputView.postDelayed(this::showSoftInput, 500);
        pendingStartRefresh = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback, then stores read state and replies and asks the bing list for
        // a light refresh, so leaving the screen leaves the list current.
        VoiceRecorder.stopPlaying();
        updateReadStatus();
        BingRefreshHelper.refreshBingListLightly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        // shutdown stops new image tasks from being accepted but lets those already submitted run
        // to the end.
        executor.shutdown();
    }

    private void markBingRead() {
        // Marks by bing id through BingDataManager; the unread count and session notice are
        // cleared separately in updateReadStatus.
        BingDataManager.getInstance().markRead(bing.mBingId);
    }

    private void checkConfirmState() {
        // Only NOT_CONFIRMED triggers a confirm request; a failure is passed to ErrorHandler and
        // the bing is left as it is.
        BingModel.BingConfirmState state = bing.getConfirmState(getActivity());
        if (BingModel.BingConfirmState.NOT_CONFIRMED == state) {
            BingDataManager.getInstance().confirmBing(bing, new RequestCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int errorCode, String error) {
                    ErrorHandler.handleError(errorCode);
                }
            });
        } else if (BingModel.BingConfirmState.CONFIRMED == state) {
            if (ReadStatus.AbsolutelyRead != bing.readStatus) {

            }
        }

        // Runs in every branch and reads the bing's state at this moment, so the label shows the
        // confirm count as loaded.
        refreshConfirmStatus();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            onPhotoTaken(resultCode, data);
        } else if (requestCode == 5) {
            onPhotoPreviewed(resultCode, data);
        } else if (requestCode == 2) {
            onImageSelected(resultCode, data);
        } else if (requestCode == 3) {
            onFileSelected(resultCode, data);
        } else if (requestCode == 4) {
            onMentionSelected(resultCode, data);
        } else if (requestCode == 6) {
            onDropboxSelected(resultCode, data);
        }
    }

    private void onDropboxSelected(int resultCode, Intent data) {
        // Each chosen dropbox message is readdressed to this bing (target id, Bing source type,
        // domain and org) before it is sent as a reply.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<PostMessage> messages = (List<PostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
            if (!ListUtils.isEmpty(messages)) {
                for (PostMessage m : messages) {
                    m.to = bing.mBingId;
                    m.mToType = MessageSource.Bing;
                    m.mToDomain = bing.domainId;
                    m.mOrgId = bing.mOrgCode;
                    sendReply(m);
                }
                // The picker's static selection is cleared after sending, so the next dropbox pick
                // starts empty.
                DropboxBaseActivity.selectedFiles.clear();
            }
        }
    }

    private void onFileSelected(int resultCode, Intent data) {
        // Any result except RESULT_CANCELED is treated as a file list under GET_FILE_LIST_FLAG.
        if (resultCode != Activity.RESULT_CANCELED) {
            sendFiles((ArrayList<FileEntry>) data.getSerializableExtra("GET_FILE_LIST_FLAG"));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onImageSelected(int resultCode, Intent data) {
        // Runs before the result check, so the keyboard and panels close even when the picker was
        // cancelled.
        resetInputArea();

        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }

        List<ImageInfo> imageInfoList = (List<ImageInfo>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        // Full mode, chosen in the picker, makes an image upload from its source file instead of a
        // saved copy.
        final boolean fullMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);
        if (imageInfoList.isEmpty()) {
            return;
        }

        // Null entries and invalid paths are skipped; each remaining image gets its own task on
        // the 15-thread executor, so several images are processed at once and the reply list is
        // re-sorted by delivery time on each addReply.
        for (final ImageInfo imageInfo : imageInfoList) {
            if (imageInfo == null) continue;

            if (FileUtil.isInvalid(imageInfo.imagePath)) continue;

            new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {


                @Override
                protected ImageChatMessage doInBackground(Void... params) {
                    // The MobileDispatcher start and end calls bracket the background work; the
                    // image is built between them.
                    MobileDispatcher.CloudwiseThreadStart();
                    String imagePath = imageInfo.imagePath;
                    String fullImgPath = FilePathResolver.getInstance().getRealPath(imagePath, false);

                    ImageChatMessage imageChatMessage = null;
                    // GIFs always take the GIF path whatever their size or mode. Other images are
                    // compressed only if the ROM supports it and the file counts as large: a large
                    // JPEG goes to buildCompressedImage where compression is supported, and to
                    // buildPlainImage where it is not.
                    if (GifHelper.isGif(fullImgPath)) {
                        imageChatMessage = buildGifImage(fullImgPath);
                    } else if (RomUtils.isCompressSupported() && FileUtil.isLargeFile(fullImgPath)) {
                        imageChatMessage = buildCompressedImage(fullImgPath, fullMode);
                    } else {
                        imageChatMessage = buildPlainImage(fullImgPath, fullMode);
                    }
                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return imageChatMessage;
                }

                @NonNull
                private ImageChatMessage buildPlainImage(String fullImgPath, boolean fullMode) {
                    byte[] originalImageData = ImageFileUtil.getThumbnailBytes(fullImgPath);

                    byte[] imageData = ImageFileUtil.getImageBytes(fullImgPath);

                    ImageChatMessage imageChatMessage = createImageMessage(originalImageData, false);

                    // Shows the reply in the list at once; onProgressUpdate runs on the main
                    // thread while the full image is still being written.
                    publishProgress(imageChatMessage);
                    ImageFileUtil.saveThumbnail(mActivity, imageChatMessage.deliveryId, originalImageData);
                    String url = ImageFileUtil.saveImage(mActivity, imageChatMessage.deliveryId, imageData);

                    // In full mode the image info and fullImgPath come from the source file and
                    // fullMode is set; otherwise the info comes from the copy saved under the
                    // deliveryId.
                    if (fullMode) {
                        ImageChatHelper.initImageInfo(imageChatMessage, fullImgPath);

                        imageChatMessage.fullImgPath = fullImgPath;
                        imageChatMessage.fullMode = true;
                    } else {
                        ImageChatHelper.initImageInfo(imageChatMessage, url);
                    }

                    return imageChatMessage;
                }

                @NonNull
                private ImageChatMessage buildCompressedImage(String fullImgPath, boolean fullMode) {
                    Bitmap thumbnailBitmap = ImageFileUtil.decodeBitmap(fullImgPath, true);
                    byte[] thumbnailData = BitmapUtils.compressToBytes(thumbnailBitmap, AtworkConfig.IMAGE_QUALITY);

                    ImageChatMessage imageChatMessage = createImageMessage(thumbnailData, false);

                    this.publishProgress(imageChatMessage);

                    Bitmap imageBitmap = ImageFileUtil.decodeBitmap(fullImgPath, false);
                    byte[] imageData = ImageFileUtil.compressImageBytes(BitmapUtils.bitmapToBytes(imageBitmap, false));
                    String url = ImageFileUtil.saveImage(mActivity, imageChatMessage.deliveryId, imageData);
                    ImageFileUtil.saveThumbnail(mActivity, imageChatMessage.deliveryId, thumbnailData);

                    if (fullMode) {
                        ImageChatHelper.initImageInfo(imageChatMessage, fullImgPath);

                        imageChatMessage.fullImgPath = fullImgPath;
                        imageChatMessage.fullMode = true;
                    } else {
                        ImageChatHelper.initImageInfo(imageChatMessage, url);
                    }

                    // Both bitmaps are recycled only after their bytes are saved, since nothing
                    // reads them after that.
                    imageBitmap.recycle();
                    thumbnailBitmap.recycle();

                    return imageChatMessage;
                }

                @NonNull
                private ImageChatMessage buildGifImage(String fullImgPath) {
                    byte[] thumbnailData = null;
                    GifDrawable gifDrawable;
                    try {
                        gifDrawable = new GifDrawable(fullImgPath);
                        Bitmap thumbnailBitmap = gifDrawable.seekToFrameAndGet(0);
                        thumbnailData = BitmapUtils.compressToBytes(thumbnailBitmap, AtworkConfig.IMAGE_QUALITY);
                        gifDrawable.recycle();
                        thumbnailBitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ImageChatMessage imageChatMessage = createImageMessage(thumbnailData, true);

                    this.publishProgress(imageChatMessage);
                    byte[] imageData = FileUtil.readFileBytes(fullImgPath);
                    String url = ImageFileUtil.saveImage(mActivity, imageChatMessage.deliveryId, imageData);
                    ImageFileUtil.saveThumbnail(mActivity, imageChatMessage.deliveryId, thumbnailData);

                    ImageChatHelper.initImageInfo(imageChatMessage, url);

                    return imageChatMessage;
                }

                @Override
                protected void onProgressUpdate(ImageChatMessage... values) {
                    super.onProgressUpdate(values);

                    // Calls addReply on the UI thread with the message built from the thumbnail; a
                    // later addReply from uploadReply sees it already in the list and does not add
                    // it twice.
                    addReply(values[0]);
                }

                @Override
                protected void onPostExecute(ImageChatMessage imageChatMessage) {
                    // An original image uploads as ORIGINAL_TYPE from fullImgPath; any other
                    // uploads as COMPRESSED_TYPE from the copy saved under the deliveryId.
                    if (imageChatMessage != null) {
                        String type, imageUrl;
                        if (imageChatMessage.isOriginalImage()) {
                            type = UploadManager.ORIGINAL_TYPE;
                            imageUrl = imageChatMessage.fullImgPath;
                        } else {
                            type = UploadManager.COMPRESSED_TYPE;
                            imageUrl = ImageFileUtil.getImagePath(mActivity, imageChatMessage.deliveryId);
                        }
                        uploadReply(type, imageUrl, imageChatMessage, true);
                    }
                }
            }.executeOnExecutor(executor);
        }
    }

    private void onPhotoTaken(int resultCode, Intent data) {
        // isAdded guards against a result arriving after the fragment left its activity.
        if (resultCode != Activity.RESULT_CANCELED && isAdded()) {
            List<ImageInfo> imageInfoList = new ArrayList<>();
            // The camera's single photo is wrapped as a one-item image list so the preview screen
            // can show it in CAMERA mode; its result comes back as request code 5.
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imagePath = cameraImagePath;
            imageInfoList.add(imageInfo);
            Intent i = ImagePreviewActivity.newIntent(getActivity(), ImagePreviewActivity.PreviewMode.CAMERA);
            i.putExtra("image_select_list", (Serializable) imageInfoList);
            startActivityForResult(i, 5);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onPhotoPreviewed(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The preview may return an edited path; when it returns none the original camera path is
        // used.
        String imagePath = data.getStringExtra("data_img_path");

        if (StringUtils.isEmpty(imagePath)) {
            imagePath = cameraImagePath;
        }

        if (FileUtil.isInvalid(imagePath)) return;

        final String photoPath = imagePath;
        // Runs on AsyncTask's default executor, not the fragment's pool; the camera path produces
        // one image at a time.
        new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {
            @Override
            protected ImageChatMessage doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                String fullImgPath = FilePathResolver.getInstance().getRealPath(photoPath, false);
                Bitmap thumbnailBitmap = ImageFileUtil.decodeBitmap(fullImgPath, true);

                byte[] thumbnailData = BitmapUtils.compressToBytes(thumbnailBitmap, AtworkConfig.IMAGE_QUALITY);
                ImageChatMessage imageChatMessage = createImageMessage(thumbnailData, false);
                // Width and height come from the thumbnail bitmap and are set before the message
                // is first shown in the list.
                imageChatMessage.info.height = thumbnailBitmap.getHeight();
                imageChatMessage.info.width = thumbnailBitmap.getWidth();
                this.publishProgress(imageChatMessage);

                Bitmap imageBitmap = ImageFileUtil.decodeBitmap(fullImgPath, false);
                byte[] imageData = ImageFileUtil.compressImageBytes(BitmapUtils.bitmapToBytes(imageBitmap, false));
                String url = ImageFileUtil.saveImage(mActivity, imageChatMessage.deliveryId, imageData);
                ImageChatHelper.initImageInfo(imageChatMessage, url);
                ImageFileUtil.saveThumbnail(mActivity, imageChatMessage.deliveryId, thumbnailData);

                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return imageChatMessage;
            }

            @Override
            protected void onProgressUpdate(ImageChatMessage... values) {
                super.onProgressUpdate(values);

                addReply(values[0]);
            }

            @Override
            protected void onPostExecute(ImageChatMessage imageChatMessage) {
                // Camera photos always upload as COMPRESSED_TYPE from the saved copy, with full
                // mode off.
                uploadReply(UploadManager.COMPRESSED_TYPE, ImageFileUtil.getImagePath(mActivity, imageChatMessage.deliveryId), imageChatMessage, false);
            }
        }.execute();


    }

    private void onMentionSelected(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            // The chosen users are read from UserSelectActivity's static result holder, not from
            // the returned intent.
            List<ShowListItem> showListItemList = UserSelectActivity.SelectResultHolder.getSelectedList();

            List<UserHandleInfo> itemList = UserHandleUtil.toHandleInfos(showListItemList);
            if (!ListUtils.isEmpty(itemList)) {
                selectedUsers.addAll(itemList);
            }

            // More than one chosen user sets replacingMention on the input view.
            if (showListItemList.size() > 1) {
                inputView.replacingMention = true;
            }

            List<String> mentionNameList = buildMentionTexts(itemList);

            inputView.mentionShown = true;
            // Each mention is inserted as an image span at the running offset. Example: cursor at
            // 5 and one mention "@X " (3 chars) gives end 8, so start ends at 8.
            int start = inputView.getEmojiIconEditText().getSelectionStart();
            int end;
            for (String mentionName : mentionNameList) {
                end = start + mentionName.length();

                Bitmap bitmap = KeyboardUtils.getTextBitmap(mActivity, mentionName);
                SpannableString spannableString = createMentionSpan(bitmap, mentionName);
                inputView.insertEmoji(spannableString);

                start = end;
            }

            inputView.resetMention();
            // Places the cursor one character before the computed end; with the example above the
            // selection becomes 7.
            inputView.getEmojiIconEditText().setSelection(start - 1);
        }
    }

    /**
     * The span covers the whole mention text; when the bitmap is null the mention is inserted as
     * plain text.
     */
    private SpannableString createMentionSpan(Bitmap bitmap, String mention) {
        SpannableString spannableString = new SpannableString(mention);
        if (bitmap != null) {
            spannableString.setSpan(new ImageSpan(mActivity, bitmap), 0, mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * When the selection has as many users as the bing has members, a single at-all mention
     * replaces the names and atAllMembers is set. Example: 5 members with 5 chosen gives one
     * "@<all label> " entry; 2 of 5 gives two "@<name> " entries.
     */
    private List<String> buildMentionTexts(List<UserHandleInfo> userHandleUIInfoList) {
        List<String> mentionNameList = new ArrayList<>(userHandleUIInfoList.size());

        StringBuilder stringBuilder = new StringBuilder();
        // Only the counts are compared, not which users were chosen.
        if (bing.mMemberList.size() == userHandleUIInfoList.size()) {
            stringBuilder.append("@").append(AtworkApplication.getResourceString(R.string.at_all_group)).append(" ");
            atAllMembers = true;
            mentionNameList.add(stringBuilder.toString());
        } else {
            for (int i = 0; i < userHandleUIInfoList.size(); i++) {
                stringBuilder.append("@").append(userHandleUIInfoList.get(i).mShowName).append(" ");

                mentionNameList.add(i, stringBuilder.toString());
                // Clearing the builder after each name keeps every entry to a single mention.
                stringBuilder.setLength(0);
            }
        }
        return mentionNameList;
    }

    private void initView(View view) {
        initHeaderView();

        rootLayout = (KeyboardRelativeLayout) view.findViewById(R.id.root_view);
        maskView = view.findViewById(R.id.v_mask_layer);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleView = (TextView) view.findViewById(R.id.title_bar_common_title);
        replyRecycler = (RecyclerView) view.findViewById(R.id.rv_reply);
        noReplyView = (TextView) view.findViewById(R.id.tv_no_reply_yet);
        inputView = (ChatDetailInputView) view.findViewById(R.id.chat_detail_input_include);
        functionArea = (FrameLayout) view.findViewById(R.id.fl_function_area);
        moreView = (ChatMoreView) view.findViewById(R.id.chat_detail_chat_more_view);
        emojiconView = view.findViewById(R.id.chat_detail_chat_emojicon);
        emojiconView.setVisibility(View.GONE);
        // The emoji container is hidden before the emoji fragment is committed into it; it only
        // appears through showEmojiconView.
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconFragment).commit();

        // Shown while a reply is being undone and dismissed by the UNDO_REPLY_SEND_SUCCESSFULLY
        // broadcast.
        loadingDialog = new BlockingLoadingDialog(getActivity());
    }

    private void initHeaderView() {
        // Inflated with a null root because it is not part of the fragment layout; replyAdapter
        // adds it as a header in initAdapters.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.component_header_bing_detail, null);
        avatarView = (ImageView) mHeaderView.findViewById(R.id.iv_avatar);
        titleLabelView = (TextView) mHeaderView.findViewById(R.id.tv_bing_title_label);
        timeView = (TextView) mHeaderView.findViewById(R.id.tv_time);
        fromLabelView = (TextView) mHeaderView.findViewById(R.id.tv_from_label);
        fromNameView = (TextView) mHeaderView.findViewById(R.id.tv_from_name);
        unreadView = (TextView) mHeaderView.findViewById(R.id.tv_unread);
        textView = (TextView) mHeaderView.findViewById(R.id.tv_bing_text);
        voiceView = (TextView) mHeaderView.findViewById(R.id.tv_bing_voice);
        favorView = (ImageView) mHeaderView.findViewById(R.id.iv_star);
        receiverLayout = (RelativeLayout) mHeaderView.findViewById(R.id.rl_receiver);
        receiverLabelView = (TextView) mHeaderView.findViewById(R.id.tv_receiver_label);
        responseLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_bing_response);
        responseCountView = (TextView) mHeaderView.findViewById(R.id.tv_bing_response_count);
        mediaRecycler = (RecyclerView) mHeaderView.findViewById(R.id.rv_media);

    }

    private void initUI() {
        titleView.setText(R.string.detail);

        // The more panel gets only its basic items; among its callbacks only camera, photo, file
        // and dropbox act.
        moreView.populateBasicItems();
        refreshBingContent();
        initAdapters();
    }

    /**
     * Seven reply actions share one receiver; voice stop has its own. Both use the application
     * context, matching unregisterBroadcast.
     */
    private void registerBroadcast() {
        IntentFilter replyFilter = new IntentFilter();
        replyFilter.addAction("ACTION_REFRESH_BING_REPLY_LIGHTLY");
        replyFilter.addAction("ACTION_REFRESH_BING_ATTACH_LIGHTLY");
        replyFilter.addAction("ACTION_SEND_REPLY_FAILED");
        replyFilter.addAction("ACTION_REFRESH_UI");
        replyFilter.addAction("ACTION_NEW_REPLY");
        replyFilter.addAction("ACTION_UNDO_REPLY");
        replyFilter.addAction("UNDO_REPLY_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(replyReceiver, replyFilter);

        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction("ACTION_STOP_VOICE_REPLY");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(voiceStopReceiver, stopFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext)
                .unregisterReceiver(replyReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext)
                .unregisterReceiver(voiceStopReceiver);
    }

    private void registerListener() {
        // Opens the sender's profile after the user is fetched; the isAdded check skips it if the
        // fragment was detached while waiting.
        avatarView.setOnClickListener(v -> UserManager.getInstance().queryUser(getActivity(), bing.fromUserId, bing.fromDomainId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(@NonNull User user) {
                if (isAdded()) {
                    FragmentActivity activity = getActivity();
                    activity.startActivity(PersonalInfoActivity.newIntent(activity, user));
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                ErrorHandler.handleError(errorCode, error);
            }
        }));
        voiceView.setOnClickListener(v -> {
            // Clicks within 500 ms of the last are dropped, so a double tap cannot start and stop
            // playback at once.
            if (!KeyboardUtils.isFastClick(500)) {
                if (audioPlaying) {
                    audioPlaying = false;
                    VoiceRecorder.stopPlaying();
                } else {
                    playAudio();
                }
            }
        });
        unreadView.setOnClickListener(v -> {
            // Opens the read/unread list on the Read tab once everyone has confirmed, otherwise on
            // the Unread tab.
            BingReadUnreadFragment.Mode mode = bing.isAllConfirmed() ? BingReadUnreadFragment.Mode.Read : BingReadUnreadFragment.Mode.Unread;
            startActivity(BingReadUnreadActivity.newIntent(getActivity(), bing.mBingId, mode));
        });

        emojiconFragment.a((View view) -> EmojiconsFragment.backspace(inputView.getEmojiIconEditText()));
        emojiconFragment.a((Emojicon emojicon) -> EmojiconsFragment.input(inputView.getEmojiIconEditText(), emojicon));
        backButton.setOnClickListener(v -> onBackPressed());
        // Sends the negated favorite state; the local flag flips only after the server succeeds,
        // so a failure leaves the star unchanged.
        favorView.setOnClickListener(v -> BingDataManager.getInstance().setFavorite(bing.mBingId, bing.domainId, !bing.favorite, new BingDataManager.OnFavoriteListener() {
            @Override
            public void onSuccess() {
                bing.favorite = !bing.favorite;
                refreshFavorView();
                BingRefreshHelper.refreshBingList();
            }

            @Override
            public void onFailure(int errorCode, String error) {
                ErrorHandler.handleError(errorCode, error);
            }
        }));

        // -3: keyboard shown, -2: keyboard hidden
        rootLayout.setOnKeyboardChangeListener(state -> {
            // The keyboard-shown branch collapses any open panel through onKeyboardShown, once per
            // appearance because of voipHandled.
            if (state == -3) {
                if (!voipHandled) {
                    onKeyboardShown();
                    voipHandled = true;
                }
            } else if (state == -2) {
                voipHandled = false;
                replyHoldingDelay = false;
            }
        });
        // Each reported height is stored for later screens and kept in keyboardHeight for sizing
        // panels.
        rootLayout.setOnKeyBoardHeightListener(height -> {
            KeyboardShareInfo.setKeyboardHeight(getActivity(), height);
            keyboardHeight = height;
        });

        // Voice and text input events go to VoiceInputCallback, which is given this fragment.
        inputView.setChatDetailInputListener(new VoiceInputCallback(this));
        // Both the receiver row and its label open the same receiver list.
        receiverLayout.setOnClickListener(v -> showReceivers());
        receiverLabelView.setOnClickListener(v -> showReceivers());

        moreView.setChatMoreViewListener(new ChatMoreView.OnMoreViewListener() {
            @Override
            public void onCameraClick() {
                // The camera is refused while a VoIP meeting is being handled, only a toast is
                // shown.
                if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                    ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                } else {


                    // The camera opens only after the permission is granted and the device reports
                    // a camera; a denial shows the permission-denied dialog.
                    PermissionManager.getInstance().request(BingDetailFragment.this, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (!AtworkApplication.baseContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                                ToastUtils.showToast(getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                            } else {
                                // takePhoto returns the path the photo will be written to; the
                                // result returns as request code 1.
                                cameraImagePath = AppLauncher.takePhoto(BingDetailFragment.this, 1);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                            KeyboardUtils.showPermissionDeniedDialog(getContext(), Manifest.permission.CAMERA);
                        }
                    });

                }
            }

            @Override
            public void onPhotoClick() {
                Intent intent = ImageSelectActivity.newIntent(AtworkApplication.baseContext);
                intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", true);
                intent.setType(imageMimeType);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onFileClick() {
                // Opens the file picker in SEND mode; the chosen files return as request code 3.
                Intent i = FileSelectActivity.createIntent(AtworkApplication.baseContext, FileSelectActivity.SelectMode.SEND, false);
                startActivityForResult(i, 3);
            }

            @Override
            public void onMicroVideoClick() {

            }

            @Override
            public void onMeetingClick() {

            }

            @Override
            public void onVoipClick() {

            }

            @Override
            public void onCardClick() {

            }

            @Override
            public void onDropboxClick() {

                // Opens the logged-in user's own dropbox in the configured domain in Send mode;
                // its messages return as request code 6.
                Dropbox dropbox = new com.selnotro.atwork.infrastructure.model.Dropbox();
                dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
                dropbox.mSourceId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
                dropbox.ownerType = Dropbox.DropboxOwnerType.User;

                Intent intent = SaveToDropboxActivity.newIntent(mActivity, dropbox, DropboxBaseActivity.Mode.Send, false);
                startActivityForResult(intent, 6);
            }

            @Override
            public void onBingClick() {

            }

            @Override
            public void onRedEnvelopeClick() {

            }


        });
    }

    /**
     * Lists the bing's receivers in SHOW mode, identified by bing id and org code.
     */
    final void showReceivers() {
        startActivity(ContactCommonListActivity.newIntent(getActivity(),
                ContactCommonListMode.SHOW, MessageSource.Bing, bing.mBingId, bing.mOrgCode));
    }

    final void playAudio() {
        // Playback is refused with a toast while a VoIP meeting is being handled.
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        // Wraps the bing's media id and its original message id as an AudioMessage so the shared
        // voice player can play the bing body.
        AudioMessage voicePlaybackResult = new AudioMessage() {
            @Override
            public String getMediaId() {
                return bing.mediaId;
            }

            @Override
            public String getMsgId() {
                return bing.originalMessage.mOriginalMessageId;
            }
        };

        // While that media is still uploading, playback does not start and audioPlaying stays
        // false.
        if (UploadManager.isMediaUploading(voicePlaybackResult.getMediaId()))
            return;
        audioPlaying = true;
        VoiceRecorder.playMessage(getActivity(), voicePlaybackResult, new VoicePlayCallback(this));
    }

    private boolean initData() {
        // The saved keyboard height is loaded before anything else, so panels opened early get a
        // real size instead of the 230dp fallback.
        keyboardHeight = getSavedKeyboardHeight();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String bingId = bundle.getString("DATA_BING_ROOM_ID");
            BingDataManager bingHelper = BingDataManager.getInstance();
            bing = bingHelper.queryBing(getActivity(), bingId);

            // An unknown bing id shows a toast, finishes the screen and returns false so
            // onViewCreated stops.
            if (bing == null) {
                ToastUtils.showToast("该必应消息不存在");
                finish();
                return false;
            }
        }

        // Gives the input view this fragment; reached only when the bing was found or no arguments
        // were passed.
        inputView.setFragment(this);
        return true;
    }

    private void initAdapters() {
        List<BingItem> attachList = new ArrayList<>();

        // Links are listed before attachments in the media list.
        attachList.addAll(bing.mLinkList);
        attachList.addAll(bing.mAttachList);

        attachAdapter = new BingDetailMediaAttachAdapter(getActivity(), attachList, bing.getSourceList(getActivity()));
        attachAdapter.setListener(new BingMediaActionListener() {
            @Override
            public void onHyperlinkClick(BingHyperlink bingHyperlink) {
                ChatArticle article = new ChatArticle();
                article.url = bingHyperlink.mUrl;
                article.mCoverUrl = bingHyperlink.mCoverUrl;
                article.title = bingHyperlink.mTitle;
                article.summary = bingHyperlink.mSummary;

                WebViewControlAction webViewControlAction = WebViewControlAction.newAction()
                        .setUrl(bingHyperlink.mUrl)
                        .setTitle(bingHyperlink.mTitle)
                        .setArticleItem(article);
                Intent intent = WebViewActivity.createIntent(getActivity(), webViewControlAction);
                getActivity().startActivity(intent);
            }

            @Override
            public void openAttachment(BingAttachment attachment) {
                // an image opens in the viewer, any other file on its file screen, fetched or not
                if (attachment.isImage()) {
                    // Qualified with BingDetailFragment.this because the listener declares its own
                    // openAttachment, which an unqualified call would recurse into.
                    BingDetailFragment.this.openAttachment(attachment);
                } else {
                    showFileInfoDialog(bing.sessionId, attachment);
                }
            }

            @Override
            public void downloadAttachment(BingAttachment attachment) {
                // Unqualified, so this calls the listener's own openAttachment: downloading takes
                // the same route as opening.
                openAttachment(attachment);
            }
        });

        // Vertical scrolling is switched off so the media list, which sits in the reply list's
        // header, lays out all its rows and only the outer reply list scrolls.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mediaRecycler.setLayoutManager(layoutManager);
        mediaRecycler.setAdapter(attachAdapter);

        // A tap on the user's own reply offers deletion only if it is not a system message and has
        // been sent; a tap on anyone else's reply opens the member picker for that sender and
        // inserts the chosen member as a mention.
        replyAdapter = new BingReplyListAdapter(getActivity(), replyMessages, bing.sessionId, position -> {
            PostMessage message = replyMessages.get(position);
            if (User.isCurrentUser(AtworkApplication.baseContext, message.from)) {
                if (!(message instanceof SystemMessage) && ChatSendState.Sended == message.chatStatus) {
                    showDeleteReplyDialog(message);
                }
            } else {
                replyHoldingDelay = true;
                // The Handler posts on the main thread's looper, so the flag is cleared 2000 ms
                // later on the UI thread.
                new Handler().postDelayed(() -> replyHoldingDelay = false, 2000);
                MemberSelectSender.send(getActivity(), bing.mOrgCode, message.mFromDomain, message.from, item -> {
                    if (item != null) {
                        insertMention(item);
                    }
                });
            }
        });
        replyAdapter.addHeaderView(mHeaderView);
        // Before resending, the message gets the current time, Sending state and the login user's
        // avatar and name, so it shows as a fresh send.
        replyAdapter.setReSendListener(message -> {
            message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
            message.chatStatus = ChatSendState.Sending;
            message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(AtworkApplication.baseContext);
            message.mMyName = LoginUserInfo.getInstance().getLoginUserName(AtworkApplication.baseContext);
            resendReply(message);
        });
        replyAdapter.setBingMessageHandler(new BingMessageHandler() {
            @Override
            public void previewImage(ImageChatMessage imageChatMessage) {
                previewChatImage(imageChatMessage);
            }

            @Override
            public void openFile(FileChatMessage fileChatMessage) {
                // GIF and video files open in the image viewer; other files open the file status
                // dialog.
                if (fileChatMessage.isGif() || fileChatMessage.isVideo()) {
                    previewChatImage(fileChatMessage);
                } else {
                    openFileDialog(fileChatMessage);
                }

            }
        });

        LinearLayoutManager replyLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        replyRecycler.setLayoutManager(replyLayoutManager);
        replyRecycler.setAdapter(replyAdapter);
    }

    final void showDeleteReplyDialog(PostMessage postMessage) {
        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(R.string.delete_my_reply)
                .setConfirmText(R.string.delete)
                .setConfirmListener(dialog -> {
                    // The loading dialog stays up until the undo send succeeds and
                    // UNDO_REPLY_SEND_SUCCESSFULLY dismisses it.
                    loadingDialog.show();
                    // The undo is addressed by bing id, domain and the reply's deliveryId; removal
                    // from the list happens when ACTION_UNDO_REPLY arrives.
                    UndoReplyMessage undoReplyMessage = UndoReplyMessage.newInstance(AtworkApplication.baseContext,
                            bing.mBingId, bing.domainId, postMessage.deliveryId);
                    BingDataManager.getInstance().sendMessage(undoReplyMessage);
                })
                .show();
    }

    private void queryReplies() {
        // The callback appends to the list, sorts it, stores read state and refreshes the bing
        // list, so any reply added before the query returns is kept.
        BingDataManager.getInstance().queryReplies(getActivity(), bing.mBingId, replies -> {
            replyMessages.addAll(replies);
            refreshReplyView(true);
            updateReadStatus();
            BingRefreshHelper.refreshBingList();
        });
    }

    final void updateReadStatus() {
        // Guarded because onStop can reach it even when initData left bing unset.
        if (bing != null) {
            BingDataManager.getInstance().clearUnread(bing.mBingId);
            ChatSessionManager.getInstance().removeSessionNotice(bing.mBingId);

            // Writes the whole current reply list for this bing through BingDataManager.
            BingDataManager.getInstance().updateReplies(AtworkApplication.baseContext, bing, replyMessages);
        }

    }

    private void sortReplies() {
        // The arguments go second-then-first, which reverses whatever order TimeUtil.compareTo
        // gives; prepareReplyImages sorts with the same comparator.
        Collections.sort(replyMessages, (message1, message2) -> TimeUtil.compareTo(message2.deliveryTime, message1.deliveryTime));
    }

    private void refreshBingContent() {
        if (bing != null) {

            refreshSenderInfo();

            // Text bings show the text view and voice bings the voice bubble; any other content
            // type leaves both as the layout set them.
            if (BingContentType.TEXT == bing.contentType) {
                textView.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.GONE);
                textView.setText(bing.mContent);
            } else if (BingContentType.VOICE == bing.contentType) {
                textView.setVisibility(View.GONE);
                voiceView.setVisibility(View.VISIBLE);
                // Shows the duration followed by a double quote, e.g. a duration of 12 gives 12".
                voiceView.setText(bing.voiceDuration + "\"");
            }

            if (BingSourceType.DISCUSSION == bing.sourceType) {
                // For discussion bings the group name is fetched asynchronously and the from label
                // and name are shown only when it arrives.
                DiscussionManager.getInstance().queryDiscussion(getActivity(), bing.sessionId, new DiscussionApi.DiscussionCallback2() {
                    @Override
                    public void onSuccess(@NonNull Discussion discussion) {
                        fromLabelView.setVisibility(View.VISIBLE);
                        fromNameView.setVisibility(View.VISIBLE);
                        fromNameView.setText(discussion.mName);
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        ErrorHandler.handleError(errorCode);
                    }
                });
            }

            timeView.setText(TimeViewUtil.getChatTime(getActivity(), bing.timestamp));

            refreshFavorView();

            refreshReceiverInfo();

        }
    }

    private void refreshSenderInfo() {
        // The avatar and title label are loaded from the sender's user and domain ids; the title
        // uses the bing_msg_receive_title format.
        AvatarLoader.setAvatar(avatarView, bing.fromUserId, bing.fromDomainId, true, true);

        ChatAvatarRequest chatAvatarRequest = ChatAvatarRequest.newRequest()
                .setTextView(titleLabelView)
                .setUserId(bing.fromUserId)
                .setDomainId(bing.fromDomainId)
                .setBingId(bing.sessionId)
                .setFormat(getActivity().getString(R.string.bing_msg_receive_title));
        BingDataManager.getInstance().loadTitle(chatAvatarRequest);
    }

    private void refreshConfirmStatus() {
        // Shows the all-confirmed text, or the not-confirmed text formatted with
        // getConfirmCount().
        if (bing.isAllConfirmed()) {
            unreadView.setText(R.string.bing_all_confirm);
        } else {
            unreadView.setText(getStrings(R.string.bing_not_confirm_sum, bing.getConfirmCount()));
        }
    }

    private void refreshFavorView() {
        if (bing.favorite) {
            favorView.setImageResource(R.mipmap.icon_bing_favor);
        } else {
            favorView.setImageResource(R.mipmap.icon_bing_un_favor);
        }
    }


    /**
     * Public so other code can refresh the receiver line; ACTION_REFRESH_UI also calls it.
     */
    public void refreshReceiverInfo() {
        final List<BingMember> receiverList = bing.mMemberList;
        // No receivers clears the label and skips the name lookup.
        if (ListUtils.isEmpty(receiverList)) {
            receiverLabelView.setText("");
            return;
        }

        // The label is built from the first receiver's name.
        ChatAvatarRequest chatAvatarRequest = ChatAvatarRequest.newRequest()
                .setTextView(receiverLabelView)
                .setUserId(receiverList.get(0).getId())
                .setDomainId(receiverList.get(0).getDomainId())
                .setBingId(bing.sessionId);
        // With several receivers the format appends the count suffix, e.g. 3 receivers gives the
        // first name followed by the suffix formatted with 3; a single receiver uses the default
        // format.
        if (1 != receiverList.size()) {
            chatAvatarRequest.setFormat("%s" + AtworkApplication.getResourceString(R.string.bing_select_contact_suffix, receiverList.size()));
        }
        AsyncUtil.showName(chatAvatarRequest);
    }

    private void showFileInfoDialog(String sessionId, FileStatusInfo fileEntity) {
        final FileStatusDialogFragment fileStatusDialog = new FileStatusDialogFragment();
        fileStatusDialog.setFileInfo(sessionId, fileEntity);
        // When the file data changes the original bing message is refreshed in the chat session.
        fileStatusDialog.setUpdateFileDataListener(fileInfo -> ChatSessionManager.getInstance().refreshMessage(AtworkApplication.baseContext, bing.originalMessage));
        fileStatusDialog.show(getChildFragmentManager(), "FILE_DIALOG");

        // Voice playback stops and the keyboard hides whenever the file dialog opens;
        // openFileDialog does the same.
        VoiceRecorder.stopPlaying();
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void openFileDialog(FileChatMessage fileChatMessage) {
        ChatFileStatusFragment fileDialog = new ChatFileStatusFragment();

        // Opens the reply file dialog for the bing's session with no third argument.
        fileDialog.setData(bing.sessionId, fileChatMessage, null);

        fileDialog.show(getChildFragmentManager(), "FILE_DIALOG");

        VoiceRecorder.stopPlaying();
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void previewChatImage(PostMessage message) {
        // The viewer's static image list is rebuilt from the replies first, and the index is that
        // message's position in it.
        prepareReplyImages();
        int index = ImageSwitchInChatActivity.imageMessages.indexOf(message);
        Intent intent = new Intent();
        intent.putExtra("image_count", index);
        intent.setClass(AtworkApplication.baseContext, ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingViewHelper.toSession(bing));
        launchActivity(intent, false);
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void openAttachment(BingAttachment attachment) {
        // The viewer's static list is rebuilt from image attachments, then the tapped one is found
        // by deliveryId.
        prepareAttachImages();
        Iterator<PostMessage> iterator = ImageSwitchInChatActivity.imageMessages.iterator();
        int index = 0;
        // The index counts the items passed before a match. Example: for [a, b, c] and target b, a
        // fails (index 1) and b matches, so index stays 1; with no match index ends at 3.
        while (iterator.hasNext() && !iterator.next().deliveryId.equals(attachment.getDeliveryId())) {
            index++;
        }
        Intent intent = new Intent();
        intent.putExtra("image_count", index);
        intent.setClass(AtworkApplication.baseContext, ImageSwitchInChatActivity.class);
        intent.putExtra("session", BingViewHelper.toSession(bing));
        // The extra bing id is set only for attachments, not for reply images.
        intent.putExtra("DATA_BING_ID", bing.mBingId);
        launchActivity(intent, false);
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    private void prepareAttachImages() {
        ImageSwitchInChatActivity.imageMessages.clear();
        // Only image attachments become light image messages carrying deliveryId, mediaId and the
        // GIF flag, enough for the viewer to load them.
        for (BingAttachment attachment : bing.mAttachList) {
            if (attachment.isImage()) {
                ImageChatMessage imageChatMessage = new ImageChatMessage();
                imageChatMessage.mBodyType = MessageType.Image;
                imageChatMessage.deliveryId = attachment.getDeliveryId();
                imageChatMessage.mediaId = attachment.mMediaId;
                imageChatMessage.isGif = attachment.isGif();
                ImageSwitchInChatActivity.imageMessages.add(imageChatMessage);
            }
        }
    }

    private void prepareReplyImages() {
        ImageSwitchInChatActivity.imageMessages.clear();
        for (PostMessage message : replyMessages) {
            // Images always go in; files go in only when they are GIF or video, others are
            // skipped.
            if (!(message instanceof ImageChatMessage) && !(message instanceof FileChatMessage)) {
                continue;
            }
            if (message instanceof FileChatMessage) {
                FileChatMessage fileChatMessage = (FileChatMessage) message;
                if (!fileChatMessage.isGif() && !fileChatMessage.isVideo()) {
                    continue;
                }
                ImageSwitchInChatActivity.imageMessages.add(message);
                continue;
            }
            ImageSwitchInChatActivity.imageMessages.add(message);
        }
        Collections.sort(ImageSwitchInChatActivity.imageMessages, (message1, message2) -> TimeUtil.compareTo(message2.deliveryTime, message1.deliveryTime));
    }

    final void insertMention(@NonNull ShowListItem item) {
        // A mention needs text input, so voice mode is switched to text first.
        if (inputView.getChatInputType() == ChatInputType.Voice) {
            inputView.switchToText(true);
        }
        // insertAtCursor is on only while the mention is inserted and reset right after.
        inputView.insertAtCursor = true;
        int selectionStart = inputView.getEmojiIconEditText().getSelectionStart();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("@").append(item.getTitle()).append(" ");
        // Example: cursor at 4 and title X gives "@X " (3 chars), so the cursor ends at 7, just
        // past the mention.
        int selectionEnd = selectionStart + stringBuilder.length();
        SpannableString spannableString = createMentionSpan(KeyboardUtils.getTextBitmap(mActivity, stringBuilder.toString()), stringBuilder.toString());
        inputView.insertEmoji(spannableString);
        // The picked member is recorded so the reply can carry the mention.
        selectedUsers.add(UserHandleUtil.toAtUser(item));
        showSoftInput();
        inputView.insertAtCursor = false;
        inputView.getEmojiIconEditText().setSelection(selectionEnd);
    }

    @Override
    protected boolean onBackPressed() {
        hideKeyboard();
        finish();
        // Hides the keyboard and finishes; returns false.
        return false;
    }

    final void showMoreView() {
        // Nothing happens if the more panel is already shown; otherwise it replaces the emoji
        // panel and the function area opens.
        if (!moreView.isShown()) {
            switchFunctionView(moreView, emojiconView);
            openFunctionArea();
        }
    }

    public void switchFunctionView(View showView, View hideView) {
        // If the view being hidden is already gone the new one shows at once; otherwise the old
        // one slides down first and the new one shows when that animation ends.
        if (View.GONE == hideView.getVisibility()) {
            showFunctionView(showView);
        } else {
            // Moves from 0 to 1.0 of the view's own height along Y, sliding it down out of sight
            // over 100 ms.
            featureAreaOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
            featureAreaOutAnimation.setDuration(100);
            featureAreaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView.setVisibility(View.GONE);
                    showFunctionView(showView);
                }
            });
            hideView.startAnimation(featureAreaOutAnimation);
        }
    }

    public void showFunctionView(View view) {
        // Waits 100 ms, then shows the area and the view and slides the view up from one own
        // height below into place over 100 ms.
        view.postDelayed(() -> {
            functionArea.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            featureAreaInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            featureAreaInAnimation.setDuration(100);
            view.setAnimation(featureAreaInAnimation);
        }, 100);
    }

    private void openFunctionArea() {
        // ADJUST_NOTHING stops the window from resizing as the keyboard goes away, so the panel
        // takes the keyboard's place instead of the layout jumping.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setFunctionAreaHeight(getFunctionAreaHeight());
        functionArea.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    final void showEmojiconView() {
        // The emoji panel is resized on every call, even when already shown, while its show logic
        // runs only if it is not shown.
        emojiconView.getLayoutParams().height = getFunctionAreaHeight();
        if (!emojiconView.isShown()) {
            openFunctionArea();
            switchFunctionView(emojiconView, moreView);
        }
    }

    final void onKeyboardShown() {
        moreView.getLayoutParams().height = getFunctionAreaHeight();
        if (!moreView.isShown()) {
            // The soft input mode changes only when the more panel is not showing; the panels are
            // hidden in both cases.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        hideFunctionViews();
        inputView.showFaceButton();
    }

    // function area is at least 230dp high, or as high as the keyboard
    private int getFunctionAreaHeight() {
        // Example: at density 2, 230dp is 460 px; a keyboard of 600 gives 600, while the unknown
        // -1 or a 400 keyboard gives 460.
        int minHeight = DensityUtils.dip2px(getActivity(), 230.0F);
        return minHeight <= keyboardHeight ? keyboardHeight : minHeight;
    }

    private void setFunctionAreaHeight(int height) {
        // Sizes the area and the more panel together; the emoji panel's height is set in
        // showEmojiconView.
        functionArea.getLayoutParams().height = height;
        moreView.getLayoutParams().height = height;
    }

    private int getSavedKeyboardHeight() {
        // Reads the height stored by the keyboard height listener; used only in initData.
        return KeyboardShareInfo.getKeyboardHeight(getActivity());
    }

    private void hideFunctionViews() {
        functionArea.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        emojiconView.setVisibility(View.GONE);
    }

    final void showSoftInput() {
        // If a panel is open, both panels are hidden but the area keeps the keyboard's height, so
        // the space stays reserved while the keyboard comes up.
        if (functionArea.isShown()) {
            moreView.setVisibility(View.GONE);
            emojiconView.setVisibility(View.GONE);
            setFunctionAreaHeight(keyboardHeight);
            functionArea.requestLayout();
        }
        KeyboardUtils.showKeyboard(getActivity(), inputView.getEmojiIconEditText());
        // After 300 ms, if still attached, the window goes back to ADJUST_RESIZE and the empty
        // area is removed, handing its space to the keyboard.
        new Handler().postDelayed(() -> {
            if (isAdded()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                functionArea.setVisibility(View.GONE);
            }
        }, 300);
    }

    final void resetInputArea() {
        // Used after every send or upload so input returns to the closed state with the emoji
        // button shown.
        inputView.showFaceButton();
        hideKeyboard();
        hideFunctionViews();
    }

    private void markFileNotExist(PostMessage message) {
        // The message is marked Not_Send, and its file status NOT_SENT only if it carries one.
        ToastUtils.showToast(getResources().getString(R.string.file_not_exists));
        message.chatStatus = ChatSendState.Not_Send;
        if (message instanceof FileStatusInfo) {
            ((FileStatusInfo) message).setFileStatus(FileTransferStatus.NOT_SENT);
        }
    }

    final void sendReply(PostMessage message) {
        // Shown and cached before sending, so the reply appears even if the send later fails; the
        // failure then arrives as ACTION_SEND_REPLY_FAILED.
        addReply(message);
        BingReplyCache.getInstance().addReply(bing.mBingId, message);
        onReplyAdded();
        BingDataManager.getInstance().sendMessage(message);
        hideKeyboard();
        resetInputArea();
    }

    private void addReply(PostMessage message) {
        // The contains check keeps a message that is already listed, such as an image first shown
        // from onProgressUpdate, from being added twice.
        if (!replyMessages.contains(message)) {
            replyMessages.add(message);
        }
        refreshReplyView(true);
    }

    void uploadReply(String type, String path, PostMessage message, boolean fullMode) {
        // An empty path or a missing file marks the message not sent and does nothing else.
        if (TextUtils.isEmpty(path)) {
            markFileNotExist(message);
        } else if (!new File(path).exists()) {
            markFileNotExist(message);
        } else {
            // Shown, cached in BingReplyCache and stored as a chat message before the upload
            // starts, so progress listeners find it.
            addReply(message);
            onReplyAdded();
            BingReplyCache.getInstance().addReply(bing.mBingId, message);
            ChatSessionManager.getInstance().saveMessage(AtworkApplication.baseContext, message);
            UploadManager uploadManager = new UploadManager(AtworkApplication.baseContext);
            // Original images use the original-image upload; anything else uploads as a file of
            // the given type with fullMode and an empty result callback.
            if (UploadManager.ORIGINAL_TYPE.equals(type)) {
                uploadManager.uploadOriginalImage(getActivity(), message.deliveryId, path);
            } else {
                uploadManager.uploadFile(getActivity(), type, message.deliveryId, path, fullMode, result -> {
                });
            }
            // Each message type gets its own upload listener, registered only while sending and
            // only when none exists yet for that deliveryId.
            if (message instanceof VoiceChatMessage) {
                registerVoiceUploadListener((VoiceChatMessage) message);
            } else if (message instanceof ImageChatMessage) {
                registerImageUploadListener((ImageChatMessage) message);
            } else if (message instanceof FileChatMessage) {
                registerFileUploadListener((FileChatMessage) message);
            }
            hideKeyboard();
            resetInputArea();
        }
    }

    private void onReplyAdded() {
    }

    final void refreshReplyView(boolean needSort) {
        // With no replies the empty hint shows, the count row hides and the list's ABOVE rule is
        // set to -1; otherwise the list is anchored above the input area.
        if (ListUtils.isEmpty(replyMessages)) {
            replyAdapter.notifyDataSetChanged();
            noReplyView.setVisibility(View.VISIBLE);
            replyRecycler.setVisibility(View.VISIBLE);
            responseLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyRecycler.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, -1);
            replyRecycler.setLayoutParams(layoutParams);
        } else {
            // needSort is false only for undo, where removing items keeps the remaining order.
            if (needSort) {
                sortReplies();
            }
            replyAdapter.notifyDataSetChanged();
            replyRecycler.setVisibility(View.VISIBLE);
            noReplyView.setVisibility(View.GONE);
            responseLayout.setVisibility(View.VISIBLE);
            // The count is the full reply list size, system messages included.
            responseCountView.setText("" + replyMessages.size());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyRecycler.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_detail_input_area);
            replyRecycler.setLayoutParams(layoutParams);
        }
    }

    final void resendReply(PostMessage message) {
        // Text is sent again as is; voice re-uploads from the audio stored under its deliveryId.
        if (message instanceof TextChatMessage) {
            sendReply(message);
        } else if (message instanceof VoiceChatMessage) {
            VoiceChatMessage voiceChatMessage = (VoiceChatMessage) message;
            voiceChatMessage.fileStatus = FileTransferStatus.SENDING;
            uploadReply(UploadManager.FILE_TYPE, VoiceChatMessage.getAudioPath(mActivity, voiceChatMessage.deliveryId), voiceChatMessage, false);
        } else if (message instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage) message;
            // An image or file with no mediaId is uploaded again from progress 0; one that already
            // has a mediaId skips the upload and only resends the message.
            if (StringUtils.isEmpty(imageChatMessage.mediaId)) {
                imageChatMessage.fileStatus = FileTransferStatus.SENDING;
                imageChatMessage.progress = 0;
                uploadReply(imageChatMessage.isOriginalImage() ? UploadManager.ORIGINAL_TYPE : UploadManager.COMPRESSED_TYPE,
                        ImageFileUtil.getMessageImagePath(mActivity, imageChatMessage), imageChatMessage, false);
            } else {
                imageChatMessage.fileStatus = FileTransferStatus.SENDED;
                sendReply(imageChatMessage);
            }
        } else if (message instanceof FileChatMessage) {
            FileChatMessage fileChatMessage = (FileChatMessage) message;
            if (StringUtils.isEmpty(fileChatMessage.mediaId)) {
                fileChatMessage.fileStatus = FileTransferStatus.SENDING;
                fileChatMessage.progress = 0;
                uploadReply(UploadManager.FILE_TYPE, fileChatMessage.filePath, fileChatMessage, false);
            } else {
                fileChatMessage.fileStatus = FileTransferStatus.SENDED;
                sendReply(fileChatMessage);
            }
        } else {
            // Other types are not resent; the list is only redrawn.
            replyAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void sendFiles(List<FileEntry> fileDataList) {
        // Each file gets its own task on AsyncTask's default executor; a null file list is not
        // handled here.
        for (FileEntry fileData : fileDataList) {
            new AsyncTask<Void, Void, FileChatMessage>() {
                @Override
                protected FileChatMessage doInBackground(Void... params) {
                    MobileDispatcher.CloudwiseThreadStart();
                    // With expiry enabled the expiry time comes from the configured number of
                    // days; otherwise -1 is passed.
                    long expiredTime = FileSettings.getInstance().isFileExpiryEnabled()
                            ? TimeUtil.getExpiredTime(FileSettings.getInstance().getFileExpiryDays()) : -1L;
                    User user = AtworkApplication.getLoginUser();
                    FileChatMessage fileChatMessage = FileChatMessage.newSendFileMessage(fileData, user, bing.mBingId,
                            MessageSource.User, MessageSource.Bing, bing.domainId, MessageType.File, null, null,
                            expiredTime, bing.fromUserId);
                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return fileChatMessage;
                }

                @Override
                protected void onPostExecute(FileChatMessage fileChatMessage) {
                    if (fileChatMessage != null) {
                        // Uploads from the source file path with fullMode true.
                        uploadReply(UploadManager.FILE_TYPE, fileData.filePath, fileChatMessage, true);
                    }
                }
            }.execute();
        }
    }

    private ImageChatMessage createImageMessage(byte[] thumbnailData, boolean isGif) {
        // Every image reply is built from the login user, addressed to this bing and its domain,
        // with the bing's sender id as the last argument.
        User user = AtworkApplication.getLoginUser();
        return ImageChatMessage.newSendImageMessage(AtworkApplication.baseContext, thumbnailData, user,
                bing.mBingId, MessageSource.Bing, bing.domainId, isGif,
                MessageType.Image, null, null, false, -1L, -1L, bing.fromUserId);
    }

    public void registerVoiceUploadListener(VoiceChatMessage voiceChatMessage) {
        // The listener is added only while the voice is sending and none exists for its
        // deliveryId, so resends do not stack listeners.
        if (FileTransferStatus.SENDING.equals(voiceChatMessage.fileStatus)
                && UploadManager.getMediaListener(voiceChatMessage.deliveryId, UploadManager.UploadType.VOICE) == null) {
            UploadManager.addMediaListener(new VoiceUploadListener(voiceChatMessage));
        }
    }

    public void registerFileUploadListener(FileChatMessage fileChatMessage) {
        if (FileTransferStatus.SENDING.equals(fileChatMessage.fileStatus)
                && UploadManager.getMediaListener(fileChatMessage.deliveryId, UploadManager.UploadType.CHAT_FILE) == null) {
            UploadManager.addMediaListener(new FileUploadListener(fileChatMessage));
        }
    }

    private void registerImageUploadListener(ImageChatMessage imageChatMessage) {
        if (FileTransferStatus.SENDING.equals(imageChatMessage.fileStatus)
                && UploadManager.getMediaListener(imageChatMessage.deliveryId, UploadManager.UploadType.CHAT_IMAGE) == null) {
            UploadManager.addMediaListener(new ImageUploadListener(imageChatMessage));
        }
    }

    public static void sendStopVoiceBroadcast(VoiceChatMessage voiceChatMessage) {
        // Handled by voiceStopReceiver, which clears the message's playing flag and redraws the
        // replies.
        Intent intent = new Intent("ACTION_STOP_VOICE_REPLY");
        intent.putExtra("DATA_MESSAGES", voiceChatMessage);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    /**
     * Makes any open detail screen refresh confirm status, sender and receivers.
     */
    public static void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext)
                .sendBroadcast(new Intent("ACTION_REFRESH_UI"));
    }

    /**
     * Only redraws the attachment list with its current data.
     */
    public static void sendAttachRefreshBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext)
                .sendBroadcast(new Intent("ACTION_REFRESH_BING_ATTACH_LIGHTLY"));
    }

    public static void sendUndoBroadcast(List<String> deliveryIdList) {
        Intent intent = new Intent("ACTION_UNDO_REPLY");
        // The list must be an ArrayList; the cast fails for any other List.
        ArrayList<String> temp = (ArrayList<String>) deliveryIdList;
        intent.putStringArrayListExtra("DATA_MSG_ID_LIST", temp);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    public static void sendUndoSuccessBroadcast() {
        // Dismisses the loading dialog shown by showDeleteReplyDialog.
        Intent intent = new Intent("UNDO_REPLY_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    public static void sendNewReplyBroadcast(List<PostMessage> messages) {
        Intent intent = new Intent("ACTION_NEW_REPLY");
        // The list must be serializable; the receiver keeps only messages addressed to the open
        // bing.
        intent.putExtra("DATA_MESSAGES", (Serializable) messages);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    /**
     * Field initializers run when the fragment is constructed, so the pool exists before any image
     * pick; up to 15 image tasks run at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(15);

    private BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The light refresh and send-failed actions only redraw the list; the message objects
            // are already updated.
            if ("ACTION_REFRESH_BING_REPLY_LIGHTLY".equals(action)) {
                replyAdapter.notifyDataSetChanged();
            } else if ("ACTION_SEND_REPLY_FAILED".equals(action)) {
                replyAdapter.notifyDataSetChanged();
            } else if ("ACTION_REFRESH_UI".equals(action)) {
                refreshConfirmStatus();
                refreshSenderInfo();
                refreshReceiverInfo();
            } else if ("ACTION_NEW_REPLY".equals(action)) {
                List<PostMessage> newMessageList = (List<PostMessage>) intent.getSerializableExtra("DATA_MESSAGES");
                for (PostMessage message : newMessageList) {
                    // Only messages addressed to this bing that are not yet in the list are added,
                    // so a duplicate broadcast adds nothing.
                    if (message.to.equals(bing.mBingId) && !replyMessages.contains(message)) {
                        replyMessages.add(message);
                    }
                }
                refreshReplyView(true);
                // The full incoming list is passed to updateReplies, not only the messages just
                // added.
                BingDataManager.getInstance().updateReplies(AtworkApplication.baseContext, bing, newMessageList);
            } else if ("ACTION_UNDO_REPLY".equals(action)) {
                List<String> deliveryIdList = intent.getStringArrayListExtra("DATA_MSG_ID_LIST");
                if (!ListUtils.isEmpty(deliveryIdList)) {
                    // Matches are collected first and removed in one removeAll, since removing
                    // inside the for-each loop would throw.
                    List<PostMessage> canceledList = new ArrayList<>();
                    for (PostMessage m : replyMessages) {
                        if (deliveryIdList.contains(m.deliveryId)) {
                            canceledList.add(m);
                        }
                    }

                    replyMessages.removeAll(canceledList);
                    refreshReplyView(false);
                }
            } else if ("UNDO_REPLY_SEND_SUCCESSFULLY".equals(action)) {
                loadingDialog.dismiss();
            } else if ("ACTION_REFRESH_BING_ATTACH_LIGHTLY".equals(action)) {
                attachAdapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver voiceStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_STOP_VOICE_REPLY".equals(action)) {
                VoiceChatMessage voiceChatMessage =
                        (VoiceChatMessage) intent.getSerializableExtra("DATA_MESSAGES");
                // Clears the playing flag on the message taken from the extra and redraws the
                // replies.
                voiceChatMessage.playing = false;
                replyAdapter.notifyDataSetChanged();
            }
        }
    };

}
