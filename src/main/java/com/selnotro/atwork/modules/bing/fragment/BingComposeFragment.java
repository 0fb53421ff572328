/*
 * Composes and sends a bing: the user picks text or voice input, chooses receivers, and adds
 * attachments and hyperlinks before the send button builds a BingSendRequest and hands it to
 * BingDataManager. Attachments and hyperlinks share the one postItems list that backs the media
 * adapter. Picked local files are added at once and uploaded. Upload progress, success and failure
 * arrive through static listeners that update the attachment object and send a local broadcast,
 * which the receiver registered in onCreate turns into a list refresh. Member, camera, image, file
 * and dropbox screens return through onActivityResult by request code, and the record, send and
 * play listener classes in this package reach back into the fragment's package-private fields.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.bing.request.BingSendParams;
import com.selnotro.atwork.api.sdk.bing.request.BingSendRequest;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.cordova.plugin.model.ChooseFilesRequest;
import com.selnotro.atwork.cordova.plugin.model.ChooseImagesRequest;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.BingSourceType;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.permissions.PermissionCallback;
import com.selnotro.atwork.infrastructure.permissions.PermissionManager;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.ParticipantHelper;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.model.WebViewControlAction;
import com.selnotro.atwork.modules.bing.adapter.BingNewMediaAttachAdapter;
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView;
import com.selnotro.atwork.modules.bing.component.LinkTranslatePopDialog;
import com.selnotro.atwork.modules.bing.listener.BingMediaActionListener;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImagePreviewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BingComposeFragment extends BaseFragment {

    /**
     * Argument key under which showAttachMenu hands the menu labels to ChatComponent.
     */
    private static final String DATA_ITEMS_LIST = "DATA_ITEMS_LIST";

    /**
     * Request types, chosen in sendMessage by textInputMode.
     */
    private static final String BING_POST_TYPE_VOICE = "BING_VOICE";
    private static final String BING_POST_TYPE_TEXT = "BING_TEXT";

    /**
     * Request codes routed in onActivityResult. OPEN_CAMERA is the capture itself; its OK result
     * opens the preview screen, whose OK result comes back as CAMERA_RESULT.
     */
    private static final int REQUEST_CODE_INVITE_MEMBER = 1;
    private static final int REQUEST_CODE_OPEN_CAMERA = 2;
    private static final int REQUEST_CODE_CAMERA_RESULT = 3;
    private static final int REQUEST_CODE_IMAGE_SELECT_RESULT = 4;
    private static final int REQUEST_CODE_FILE_SELECT_RESULT = 5;
    private static final int REQUEST_CODE_GET_DROPBOX_FILE_LIST_FROM_SELECT = 6;

    /**
     * Also passed to UserSelectActivity as the caller tag.
     */
    static final String TAG = BingComposeFragment.class.getSimpleName();

    /**
     * MIME type set on the image picker intent.
     */
    private final String imageMimeType = "image/*";

    NestedScrollView scrollView;
    private ImageView backButton;
    private TextView titleView;
    private TextView sendButton;
    private TextView textModeTab;
    private TextView audioModeTab;
    private EditText inputEditText;
    BingNewVoiceRecordView voiceRecordView;
    private RelativeLayout receiverLayout;
    private TextView receiverLabel;
    private ImageView linkButton;
    private ImageView attachButton;
    private RecyclerView mediaRecyclerView;
    /**
     * Recorder for the current voice input. It is created anew in startVoiceInput, stays null
     * until the first recording, and is also used by BingComposeRecordListener.
     */
    VoiceRecorder voicePlayer;

    /**
     * Read from the arguments. When its type is DISCUSSION, receivers are picked from that
     * discussion and the bing is sent with the discussion as its source.
     */
    BingSourceInfo sourceInfo;
    /**
     * Decides which input is shown and what canSend and sendMessage read; true until the audio tab
     * is tapped.
     */
    boolean textInputMode = true;
    /**
     * Duration and path of the finished recording, set by BingComposeRecordListener. An empty path
     * means there is nothing to send in voice mode.
     */
    int voiceDuration;
    String voicePath;
    /**
     * Receivers: filled from the arguments without the current user, then replaced as a whole each
     * time the member picker returns.
     */
    List<ShowListItem> selectedMembers = new ArrayList<>();

    private BingNewMediaAttachAdapter mediaAdapter;
    /**
     * Attachments and hyperlinks in display order, shared with the adapter, which is redrawn after
     * each change.
     */
    private List<BingItem> postItems = new ArrayList<>();

    /**
     * Path returned by AppLauncher.takePhoto, used when the camera result carries no path of its
     * own.
     */
    private String cameraImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver stays registered from onCreate to onDestroy, so upload broadcasts sent
        // while a picker or viewer is on top still refresh the list.
        registerRefreshReceiver();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_bing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because every later step reads the view fields; initData reads
        // the arguments that initTitleBar then shows in the receiver label.
        bindViews(view);
        setClickListeners();
        initData();
        initTitleBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback whenever the screen is no longer visible.
        VoiceRecorder.stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        // The recording is cancelled on the app's thread pool, off the main thread.
        // This happens only if one is still in progress and a recorder exists.
        final VoiceRecorder recorder = voicePlayer;
        if (voiceRecordView != null && BingNewVoiceRecordView.Status.RECORDING == voiceRecordView.getStatus() && recorder != null) {
            ThreadPool.getExecutor().execute(recorder::cancelRecording);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_INVITE_MEMBER == requestCode) {
            handleUserSelect();
        } else if (REQUEST_CODE_OPEN_CAMERA == requestCode) {
            // The camera has written its photo to cameraImagePath; the photo now goes to the
            // preview screen before it is added.
            launchCamera();
        } else if (REQUEST_CODE_CAMERA_RESULT == requestCode) {
            handleCameraResult(data);
        } else if (REQUEST_CODE_IMAGE_SELECT_RESULT == requestCode) {
            handleImageResult(data);
        } else if (REQUEST_CODE_FILE_SELECT_RESULT == requestCode) {
            handleFileResult(data);
        } else if (requestCode == REQUEST_CODE_GET_DROPBOX_FILE_LIST_FROM_SELECT) {
            handleDropboxResult(data);
        }
    }

    /**
     * Dropbox files are already on the server, so each one becomes an attachment that is marked
     * sent and carries its media id, with no upload. The selection that DropboxBaseActivity holds
     * statically is cleared afterwards, so it is not carried into the next pick.
     */
    private void handleDropboxResult(Intent data) {
        if (data != null) {
            ArrayList<FileChatMessage> fileChatMessages = (ArrayList<FileChatMessage>)
                    data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");

            if (!ListUtils.isEmpty(fileChatMessages)) {
                for (FileChatMessage message : fileChatMessages) {
                    FileChatMessage chatMessage = message;
                    BingAttachment attachment = new BingAttachment();
                    attachment.mFileStatus = FileTransferStatus.SENDED;
                    attachment.mProgress = 0;
                    attachment.mName = chatMessage.name;
                    attachment.mSize = chatMessage.size;
                    // The file type is worked out from the name alone.
                    attachment.mFileType = FileEntry.getFileType(attachment.mName).toString();
                    attachment.mMediaId = chatMessage.mediaId;
                    postItems.add(attachment);
                    refreshMediaList();
                }

                DropboxBaseActivity.selectedFiles.clear();
            }
        }
    }

    /**
     * An entry that already has a media id is added as sent without uploading. Any other entry is
     * a local file that addLocalAttachment adds and uploads.
     */
    private void handleFileResult(Intent data) {
        ArrayList<FileEntry> fileList = (ArrayList<FileEntry>) data.getSerializableExtra("GET_FILE_LIST_FLAG");

        for (FileEntry fileEntry : fileList) {
            if (!StringUtils.isEmpty(fileEntry.getMediaId())) {

                BingAttachment attachment = BingAttachment.fromPath(fileEntry.filePath);
                attachment.mMediaId = fileEntry.getMediaId();
                attachment.mFileStatus = FileTransferStatus.SENDED;
                postItems.add(attachment);
                refreshMediaList();
            } else {
                addLocalAttachment(fileEntry.filePath);
            }
        }
    }

    /**
     * Skips null entries and paths that no longer exist. Each kept image is compressed first, and
     * the compressed path is the one that is uploaded.
     */
    private void handleImageResult(Intent data) {
        List<ImageInfo> imageList = (List<ImageInfo>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");

        if (!ListUtils.isEmpty(imageList)) {
            for (ImageInfo imageInfo: imageList) {
                if (imageInfo == null ||  !FileUtil.isExist(imageInfo.imagePath)) {
                    continue;
                }

                String path = imageInfo.imagePath;
                addLocalAttachment(ImageFileUtil.getCompressedImagePath(getActivity(), path));
            }
        }
    }

    /**
     * The preview screen may return the path it used. When it returns none, the path recorded when
     * the camera opened is used instead, and nothing is added if that file is missing.
     */
    private void handleCameraResult(Intent data) {
        String path = data.getStringExtra("data_img_path");

        if (StringUtils.isEmpty(path)) {
            path = cameraImagePath;
        }

        if (!FileUtil.isExist(path)) {
            return;
        }

        addLocalAttachment(path);
    }

    /**
     * Wraps the captured photo in a one-item list for the preview screen in camera mode.
     */
    private void launchCamera() {
        List<ImageInfo> list = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.imagePath = cameraImagePath;
        list.add(imageInfo);

        Intent intent = ImagePreviewActivity.newIntent(getActivity(), ImagePreviewActivity.PreviewMode.CAMERA);
        intent.putExtra("image_select_list", (Serializable) list);
        startActivityForResult(intent, REQUEST_CODE_CAMERA_RESULT);
    }

    private void handleUserSelect() {
        // The local list shadows the field; the picker leaves its result in the static
        // SelectResultHolder.
        List<ShowListItem> selectedMembers = UserSelectActivity.SelectResultHolder.getSelectedList();
        this.selectedMembers.clear();
        this.selectedMembers.addAll(selectedMembers);
        refreshReceiverLabel();

        // The holder's list is cleared after copying, so a later pick does not start with these
        // members.
        UserSelectActivity.SelectResultHolder.getSelectedList().clear();
    }

    /**
     * Adds a local file as a new attachment and shows it at once, then starts its upload, which
     * reports back through the listener bound in uploadAttachment.
     */
    private void addLocalAttachment(String path) {
        BingAttachment attachment = BingAttachment.fromPath(path);
        postItems.add(attachment);
        refreshMediaList();
        uploadAttachment(attachment);
    }

    /**
     * Each upload gets a fresh random message id, stored on the attachment and used to match
     * upload events to it. A retry from the adapter calls this again and so gets a new id.
     */
    final void uploadAttachment(final BingAttachment attachment) {
        UploadManager uploadManager = new UploadManager(AtworkApplication.baseContext);

        String msgId = UUID.randomUUID().toString();
        attachment.mMsgId = msgId;
        uploadManager.uploadFile(getActivity(), UploadManager.TYPE_FILE, msgId, attachment.mPath, true, NewBingApiCallback.getInstance());
        bindUploadCallback(attachment, msgId);
    }

    /**
     * Registers a static listener for this message id unless one is already registered. Its
     * callbacks change the attachment object directly and broadcast a refresh instead of touching
     * the fragment, and both success and failure remove the listener first.
     */
    private static void bindUploadCallback(final BingAttachment attachment, final String msgId) {
        UploadManager.UploadListener uploadCallback = UploadManager.getMediaListener(msgId, UploadManager.UploadType.COMMON_FILE);
        if (null == uploadCallback) {
            UploadManager.addMediaListener(new UploadManager.UploadListener() {
                @Override
                public String getMsgId() {
                    return msgId;
                }

                @Override
                public UploadManager.UploadType getUploadType() {
                    return UploadManager.UploadType.COMMON_FILE;
                }

                @Override
                public void onUploadSuccess(String mediaId) {
                    UploadManager.removeUploadListener(this);
                    attachment.mMediaId = mediaId;
                    attachment.mFileStatus = FileTransferStatus.SENDED;
                    broadcastRefresh();
                }

                @Override
                public void onUploadFailed(int errorCode, String errorMsg, boolean fromServer) {
                    UploadManager.removeUploadListener(this);
                    // Any error code other than -99 shows a toast and cancels the upload; in every
                    // case the attachment ends up marked failed.
                    if (errorCode != -99) {
                        ToastUtils.showToast(R.string.upload_file_error);
                        UploadManager.cancelUpload(getMsgId());
                    }

                    attachment.mFileStatus = FileTransferStatus.SEND_FAIL;
                    broadcastRefresh();
                }

                @Override
                public void onProgress(double progress) {
                    // Progress is cut to an int, so 42.9 becomes 42. The broadcast redraws the
                    // list, and FileStatusDialogFragment is told to refresh its progress as well.
                    attachment.mProgress = (int) progress;
                    broadcastRefresh();
                    FileStatusDialogFragment.refreshProgress();
                }
            });
        }
    }

    /**
     * Redraws every row; called after each change to postItems.
     */
    private void refreshMediaList() {
        mediaAdapter.notifyDataSetChanged();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_DATA");
        intentFilter.addAction("ACTION_REFRESH_LIGHTLY");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(refreshReceiver);
    }

    /**
     * ACTION_REFRESH_DATA appends the broadcast hyperlinks to postItems. ACTION_REFRESH_LIGHTLY
     * only redraws, because upload callbacks have already changed the attachment objects in place.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_REFRESH_DATA".equals(action)) {
                ArrayList<BingHyperlink> hyperlinks = intent.getParcelableArrayListExtra("DATA_BING_HYPERLINKS");
                postItems.addAll(hyperlinks);
                refreshMediaList();
            } else if ("ACTION_REFRESH_LIGHTLY".equals(action)) {
                refreshMediaList();
            }
        }
    };

    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nsw_wrap);
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleView = view.findViewById(R.id.title_bar_common_title);
        sendButton = view.findViewById(R.id.title_bar_common_right_text);
        textModeTab = view.findViewById(R.id.tv_text_input_mode);
        audioModeTab = view.findViewById(R.id.tv_audio_input_mode);
        inputEditText = view.findViewById(R.id.et_input);
        voiceRecordView = view.findViewById(R.id.v_audio_record);
        receiverLabel = view.findViewById(R.id.tv_receiver_label);
        receiverLayout = view.findViewById(R.id.rl_receiver);
        linkButton = view.findViewById(R.id.iv_link);
        attachButton = view.findViewById(R.id.iv_attachment);
        mediaRecyclerView = view.findViewById(R.id.rv_media);
    }

    @SuppressLint("StaticFieldLeak")
    private void setClickListeners() {
        // a no-op listener keeps the record view clickable
        voiceRecordView.setOnClickListener(v -> {
        });
        // Any touch on the scrolling area hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        scrollView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        sendButton.setOnClickListener(v -> {
            // Send is refused while any attachment is still uploading. Otherwise it needs content
            // (see canSend) and at least one receiver, and a toast is shown when receivers are
            // missing. With no content the tap does nothing.
            if (hasSendingAttachment()) {
                toast(R.string.bing_attach_uploading_warning);
            } else if (canSend()) {
                if (ListUtils.isEmpty(selectedMembers)) {
                    toast("\u6210\u5458\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    sendMessage();
                }
            }
        });
        backButton.setOnClickListener(v -> onBackPressed());
        textModeTab.setOnClickListener(v -> {
            textInputMode = true;
            updateInputModeView();
            showKeyboard();
        });
        audioModeTab.setOnClickListener(v -> {
            textInputMode = false;
            updateInputModeView();
            hideKeyboard();
            // Also scrolls the page back to the top.
            scrollView.scrollTo(0, 0);
        });
        // Inside a discussion, receivers are chosen from that discussion's members; otherwise from
        // the general user picker. The current selection is passed in as the starting point, and
        // both pickers return through REQUEST_CODE_INVITE_MEMBER.
        receiverLayout.setOnClickListener(v -> {
            if (null != sourceInfo && BingSourceType.DISCUSSION == sourceInfo.mSourceType) {
                startActivityForResult(DiscussionMemberSelectActivity.newIntent(getActivity(), selectedMembers, true, sourceInfo.mId, 3), REQUEST_CODE_INVITE_MEMBER);
            } else {
                startActivityForResult(UserSelectActivity.newIntent(mActivity, selectedMembers, TAG), REQUEST_CODE_INVITE_MEMBER);
            }
        });
        linkButton.setOnClickListener(v -> {
            // Five hyperlinks at most: once five are present, the link dialog is not opened.
            if (5 <= countHyperlinks()) {
                ToastUtils.showToast(R.string.bing_link_max_tip);
            } else {
                new LinkTranslatePopDialog().show(getChildFragmentManager(), "LinkTranslatePop");
            }
        });
        attachButton.setOnClickListener(v -> {
            // Five attachments at most; the pickers opened from the menu are also told how many
            // slots remain.
            if (5 <= countAttachments()) {
                ToastUtils.showToast(R.string.bing_attachment_max_tip);
            } else {
                showAttachMenu();
            }
        });
        // The main button acts on the record view's status: STILL asks for the microphone
        // permission and starts recording, RECORDING finishes it, DONE plays the file, and PLAYING
        // stops playback. Taps that KeyboardUtils.isFastClick(1000) reports are ignored, and
        // nothing starts while a VoIP meeting is being handled.
        voiceRecordView.setMainClickListener(v -> {
            if (!KeyboardUtils.isFastClick(1000)) {
                if (VoipMeetingUtil.isHandlingVoipMeeting()) {
                    ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                } else if (BingNewVoiceRecordView.Status.STILL == voiceRecordView.getStatus()) {
                    PermissionManager.getInstance().request(this, new String[] { Manifest.permission.RECORD_AUDIO }, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startVoiceInput();
                        }

                        @Override
                        public void onDenied(String permission) {
                            KeyboardUtils.showPermissionDeniedDialog(BingComposeFragment.this.getContext(), permission);
                        }
                    });
                } else if (BingNewVoiceRecordView.Status.RECORDING == voiceRecordView.getStatus()) {
                    voicePlayer.finishRecording();
                } else if (BingNewVoiceRecordView.Status.DONE == voiceRecordView.getStatus()) {
                    voiceRecordView.play();
                    VoiceRecorder.playFile(getActivity(), voicePath, new BingComposeVoicePlayListener(this));
                } else if (BingNewVoiceRecordView.Status.PLAYING == voiceRecordView.getStatus()) {
                    voiceRecordView.stopPlay();
                    VoiceRecorder.stopPlaying();
                }
            }
        });
        // Clears the path and duration first, so canSend turns false, and resets the view and
        // playback. The file is then deleted in the background through the captured old path,
        // since voicePath is already empty.
        voiceRecordView.setDeleteClickListener(v -> {
            String path = voicePath;
            voicePath = "";
            voiceDuration = 0;
            voiceRecordView.reset();
            VoiceRecorder.stopPlaying();
            updateSendButton();
            // delete the recorded file off the main thread
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MobileDispatcher.CloudwiseThreadStart();
                    FileUtil.delete(path);
                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return null;
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
        });
        // The send button's color follows the text as it is typed.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnTouchListener((v, event) -> {
            // let the input scroll itself until the finger is lifted
            scrollView.requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the touch to the edit text itself.
            return false;
        });
    }

    /**
     * A new recorder is made for each recording, so voicePlayer refers to the latest one. Its
     * results arrive through BingComposeRecordListener.
     */
    private void startVoiceInput() {
        voicePlayer = new VoiceRecorder();
        voicePlayer.setListener(new BingComposeRecordListener(this));
        voicePlayer.startRecording();
        voiceRecordView.startRecording();
    }

    /**
     * Builds the request from the logged-in user, the receivers, and the attachments and
     * hyperlinks split out of postItems. The content is either the typed text or the voice path
     * and duration, as textInputMode chooses. A bing started from a discussion carries that
     * discussion as its source; any other bing has source type USER.
     */
    final void sendMessage() {

        BingSendParams newBingSendParams = BingSendParams.newInstance()
            .setName(UserManager.getInstance().getLoginUserName(getActivity()))
            .setAvatar(UserManager.getInstance().getLoginUserAvatar(getActivity()));

        BingSendRequest newBingSendRequest = BingSendRequest.newInstance()
            .setCreatorId(UserManager.getInstance().getLoginUserId(getActivity()))
            .setDomainId(AtworkConfig.DOMAIN_ID)
            .setCreatorType("USER")
            .setParticipants(ParticipantHelper.toParticipants(selectedMembers))
            .setAttachments(BingDataManager.getInstance().getAttachmentList(postItems))
            .setHyperlinks(BingDataManager.getInstance().getHyperlinkList(postItems))
            .setTextMode(textInputMode);

        if (textInputMode) {
            newBingSendParams.setText(inputEditText.getText().toString());
            newBingSendRequest.setType(BING_POST_TYPE_TEXT);
        } else {
            newBingSendParams.setDuration(voiceDuration);
            newBingSendParams.setVoice(voicePath);
            newBingSendRequest.setType(BING_POST_TYPE_VOICE);
        }

        newBingSendRequest.setContent(newBingSendParams);

        if (null != sourceInfo && BingSourceType.DISCUSSION == sourceInfo.mSourceType) {
            newBingSendRequest.setSourceType("DISCUSSION")
                .setSourceId(sourceInfo.mId)
                .setSourceDomainId(sourceInfo.mDomainId);
        } else {
            newBingSendRequest.setSourceType("USER");
        }

        hideKeyboard();
        // The dialog is dismissed by BingComposeSendCallback when the request finishes.
        final BlockingLoadingDialog loadingDialog = new BlockingLoadingDialog(getActivity());
        loadingDialog.show();
        BingDataManager.getInstance().sendBing(getActivity(), newBingSendRequest, new BingComposeSendCallback(this, loadingDialog));
    }

    /**
     * Fills the title bar, then applies the first input mode and the receiver label from the data
     * that initData has read.
     */
    private void initTitleBar() {
        titleView.setText(R.string.new_bing);
        sendButton.setText(R.string.button_send);
        updateSendButton();
        sendButton.setVisibility(View.VISIBLE);
        updateInputModeView();
        refreshReceiverLabel();
    }

    private void refreshReceiverLabel() {
        receiverLabel.setText(buildReceiverTitle());
    }


    /**
     * Reads the source and the preselected members from the arguments, then removes the current
     * user from the members.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            sourceInfo = arguments.getParcelable("DATA_BING_SOURCE_INFO");
            ArrayList members = arguments.getParcelableArrayList("DATA_BING_SELECT_MEMBERS");

            if (!ListUtils.isEmpty(members)) {
                selectedMembers.addAll(members);
            }

            removeCurrentUser();
        }

        // The list refuses vertical scrolling, so the outer NestedScrollView scrolls the whole
        // page.
        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The adapter holds postItems itself, so list changes show after refreshMediaList.
        mediaAdapter = new BingNewMediaAttachAdapter(getActivity(), postItems);
        mediaAdapter.setListener(new BingMediaActionListener() {
            @Override
            public void onHyperlinkClick(BingHyperlink hyperlink) {
                ChatArticle article = new ChatArticle();
                article.url = hyperlink.mUrl;
                article.mCoverUrl = hyperlink.mCoverUrl;
                article.title = hyperlink.mTitle;
                article.summary = hyperlink.mSummary;

                WebViewControlAction action = WebViewControlAction.newAction().setUrl(hyperlink.mUrl)
                        .setTitle(hyperlink.mTitle).setArticleItem(article);
                Intent intent = WebViewActivity.createIntent(BingComposeFragment.this.getActivity(), action);
                BingComposeFragment.this.getActivity().startActivity(intent);
            }

            @Override
            public void openAttachment(BingAttachment attachment) {
                // an image opens in the viewer, any other file on its file screen, at hand or not
                if (attachment.isImage()) {
                    previewAttachment(attachment);
                } else {
                    // The file screen gets the source id, or null when there is no source.
                    showFileDialog(null == sourceInfo ? null : sourceInfo.mId, attachment);
                }
            }

            @Override
            public void downloadAttachment(BingAttachment attachment) {
                // A download goes the same way as open.
                openAttachment(attachment);
            }
        });
        // A retry from a row marks the attachment as sending and uploads it again.
        mediaAdapter.setUploadListener(attachment -> {
            attachment.mFileStatus = FileTransferStatus.SENDING;
            uploadAttachment(attachment);
        });
        mediaRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Only the first entry that is the current user is removed.
     */
    private void removeCurrentUser() {
        ShowListItem self = null;
        for (ShowListItem member: selectedMembers) {
            if (User.isCurrentUser(AtworkApplication.baseContext, member.getId())) {
                self = member;
                break;
            }
        }

        if (null != self) {
            selectedMembers.remove(self);
        }
    }

    /**
     * Highlights the active tab, shows its input and hides the other, then recolors send, because
     * canSend depends on the mode.
     */
    final void updateInputModeView() {
        if (textInputMode) {
            textModeTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_text_input_selected), null, null);
            textModeTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue_bg));
            audioModeTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_audio_input_unselected), null, null);
            audioModeTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color_999));
            inputEditText.setVisibility(View.VISIBLE);
            voiceRecordView.setVisibility(View.GONE);

        } else {
            audioModeTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_audio_input_selected), null, null);
            audioModeTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_blue_bg));
            textModeTab.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getActivity(), R.mipmap.bing_text_input_unselected), null, null);
            textModeTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color_999));
            voiceRecordView.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
        }

        updateSendButton();
    }

    final void showKeyboard() {
        inputEditText.requestFocus();

        KeyboardUtils.showKeyboard(getActivity(), inputEditText);

    }

    final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
    }

    /**
     * Empty with no receivers and the single name for one receiver. With more, the result is the
     * first name plus the suffix formatted with the total count, so three members give the first
     * name followed by the suffix filled with 3.
     */
    private String buildReceiverTitle() {
        if (ListUtils.isEmpty(selectedMembers)) {
            return "";
        } else if (1 == selectedMembers.size()) {
            return selectedMembers.get(0).getParticipantTitle();
        } else {
            String title = selectedMembers.get(0).getParticipantTitle();
            String suffix = String.format(getString(R.string.bing_select_contact_suffix), selectedMembers.size());
            return title + suffix;
        }
    }

    /**
     * Hides the keyboard and finishes the screen.
     */
    @Override
    protected boolean onBackPressed() {
        hideKeyboard();
        finish();
        return false;
    }

    /**
     * Camera, images and files are always offered and dropbox only when enabled. The chosen label
     * is matched against the same strings to pick the action.
     */
    final void showAttachMenu() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.label_camera_chat_pop));
        items.add(getString(R.string.label_image_chat_pop));
        items.add(getString(R.string.label_file_chat_pop));

        if (AppConfig.dropboxEnabled) {
            items.add(getString(R.string.dropbox));
        }

        ChatComponent chatComponent = new ChatComponent();
        Bundle bundle = new Bundle();
        ArrayList<String> itemList = new ArrayList<>();
        itemList.addAll(items);
        bundle.putStringArrayList(DATA_ITEMS_LIST, itemList);
        chatComponent.setArguments(bundle);
        chatComponent.setDialogOnClickListener(item -> {
            if (getString(R.string.label_camera_chat_pop).equals(item)) {
                openCamera();
            } else if (getString(R.string.label_image_chat_pop).equals(item)) {
                openImagePicker();
            } else if (getString(R.string.label_file_chat_pop).equals(item)) {
                openFilePicker();
            } else if (getString(R.string.dropbox).equals(item)) {
                openDropbox();
            }
        });
        // The menu is shown only while the fragment is attached to an activity.
        if (null != getActivity()) {
            chatComponent.show(getChildFragmentManager(), "TEXT_POP_DIALOG");
        }
    }

    /**
     * Refused during a VoIP meeting. Once camera permission is granted and the device has a
     * camera, the photo path is kept in cameraImagePath for the result handling.
     */
    final void openCamera() {
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        PermissionManager.getInstance().request(this, new String[] { Manifest.permission.CAMERA }, new PermissionCallback() {
            @Override
            public void onGranted() {
                PackageManager packageManager = AtworkApplication.baseContext.getPackageManager();

                if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    ToastUtils.showToast(BingComposeFragment.this.getResources().getString(R.string.CAN_NOT_FOUND_CAMERA));
                    return;
                }

                cameraImagePath = AppLauncher.takePhoto(BingComposeFragment.this, REQUEST_CODE_OPEN_CAMERA);
                BingComposeFragment.this.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onDenied(String permission) {
                KeyboardUtils.showPermissionDeniedDialog(BingComposeFragment.this.getContext(), Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * The picker is capped at the free attachment slots, and multi-select is on only when more
     * than one slot is left: three attachments leave 2 slots, so multi-select is on, while four
     * leave 1, so it is off.
     */
    final void openImagePicker() {
        Intent intent = ImageSelectActivity.newIntent(AtworkApplication.baseContext);
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false);
        intent.setType(imageMimeType);

        ChooseFilesRequest.FileLimit fileLimit = new  ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = remainingAttachmentSlots();

        ChooseImagesRequest imagesRequest = new ChooseImagesRequest();
        imagesRequest.mFileLimit = fileLimit;
        imagesRequest.mMultiSelect = 1 < imagesRequest.mFileLimit.mMaxSelectCount;

        intent.putExtra("data_choose_image_request", imagesRequest);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_SELECT_RESULT);
    }

    /**
     * Opens the logged-in user's dropbox in send mode, capped at the free attachment slots.
     */
    final void openDropbox() {
        Dropbox dropbox = new Dropbox();
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = UserManager.getInstance().getLoginUserId(mActivity);
        dropbox.ownerType = Dropbox.DropboxOwnerType.User;
        Intent intent = SaveToDropboxActivity.newIntent(mActivity, dropbox, DropboxBaseActivity.Mode.Send, false);
        intent.putExtra("KEY_INTENT_SELECT_MAX", remainingAttachmentSlots());
        startActivityForResult(intent, REQUEST_CODE_GET_DROPBOX_FILE_LIST_FROM_SELECT);
    }

    /**
     * Capped at the free slots like the image picker, with multi-select only above one slot.
     */
    final void openFilePicker() {
        ChooseFilesRequest.FileLimit fileLimit = new ChooseFilesRequest.FileLimit();
        fileLimit.mMaxSelectCount = remainingAttachmentSlots();

        ChooseFilesRequest filesRequest = new ChooseFilesRequest();
        filesRequest.mFileLimit = fileLimit;
        filesRequest.mMultiSelect = 1 < filesRequest.mFileLimit.mMaxSelectCount;

        Intent intent = FileSelectActivity.createIntent(AtworkApplication.baseContext, FileSelectActivity.SelectMode.SEND, false);
        intent.putExtra("data_choose_files_request", filesRequest);
        startActivityForResult(intent, REQUEST_CODE_FILE_SELECT_RESULT);
    }

    /**
     * Broadcasts one hyperlink; a registered compose fragment appends it to postItems.
     */
    public static void postHyperlink(BingHyperlink hyperlink) {
        List<BingHyperlink> hyperlinkList = ListUtils.toSingletonList(hyperlink);
        broadcastHyperlinks(hyperlinkList);
    }

    /**
     * The cast requires an ArrayList; the list arrives in the fragment through
     * ACTION_REFRESH_DATA.
     */
    public static void broadcastHyperlinks(List<BingHyperlink> hyperlinks) {
        Intent intent = new Intent("ACTION_REFRESH_DATA");
        intent.putParcelableArrayListExtra("DATA_BING_HYPERLINKS", (ArrayList<? extends Parcelable>) hyperlinks);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    /**
     * Asks a registered fragment to redraw after attachment objects change in place.
     */
    public static void broadcastRefresh() {
        Intent intent = new Intent("ACTION_REFRESH_LIGHTLY");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
    }

    public int countHyperlinks() {
        int count = 0;
        for (BingItem postItem: postItems) {
            if (postItem instanceof BingHyperlink) {
                count++;
            }
        }
        return count;
    }

    public int countAttachments() {
        int count = 0;
        for (BingItem postItem: postItems) {
            if (postItem instanceof BingAttachment) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns only image attachments, in list order; collectPreviewImages builds the viewer list
     * from these.
     */
    public List<BingAttachment> getAttachments() {
        List<BingAttachment> attachments = new ArrayList<>();
        for (BingItem postItem: postItems) {
            if (postItem instanceof BingAttachment) {
                BingAttachment attachment = (BingAttachment) postItem;
                if (attachment.isImage()) {
                    attachments.add(attachment);
                }
            }
        }

        return attachments;
    }

    /**
     * True while any attachment is still uploading; the send button checks this before anything
     * else.
     */
    public boolean hasSendingAttachment() {
        for (BingItem postItem: postItems) {
            if (postItem instanceof BingAttachment) {
                BingAttachment attachment = (BingAttachment) postItem;
                if (FileTransferStatus.SENDING == attachment.mFileStatus) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Text mode needs non-empty text; voice mode needs a recorded path, which delete sets back to
     * empty.
     */
    public boolean canSend() {
        if (textInputMode) {
            return !StringUtils.isEmpty(inputEditText.getText().toString()) ;
        }
        return !StringUtils.isEmpty(voicePath);
    }

    public void updateSendButton() {
        if (canSend()) {
            sendButton.setTextColor(getResources().getColor(R.color.common_item_black));
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
        }
    }

    /**
     * Rebuilds the shared image list, then finds the clicked image's index by delivery id and
     * passes it to the viewer as image_count. If no id matches, the index ends equal to the list
     * size.
     */
    private void previewAttachment(BingAttachment attachment) {
        collectPreviewImages();

        int position = 0;
        for (PostMessage message : ImageSwitchInChatActivity.imageMessages) {
            if (message.deliveryId.equals(attachment.getDeliveryId())) {
                break;
            }
            position++;
        }

        Intent intent = new Intent();
        intent.putExtra("image_count", position);

        intent.setClass(AtworkApplication.baseContext, ImageSwitchInChatActivity.class);
        launchActivity(intent, false);
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
    }

    /**
     * Fills the static imageMessages list that the viewer reads, with one entry per image
     * attachment. It is cleared first, so earlier entries do not remain.
     */
    private void collectPreviewImages() {
        ImageSwitchInChatActivity.imageMessages.clear();

        List<BingAttachment> attachments = getAttachments();
        for (BingAttachment attachment: attachments) {
            if (attachment.isImage()) {
                ImageChatMessage chatMessage =  new ImageChatMessage();
                chatMessage.mBodyType = MessageType.Image;
                chatMessage.deliveryId = attachment.getDeliveryId();
                chatMessage.mediaId = attachment.mMediaId;
                chatMessage.isGif = attachment.isGif();
                ImageSwitchInChatActivity.imageMessages.add(chatMessage);
            }
        }
    }

    /**
     * The update listener does nothing. Playback is stopped and the keyboard hidden as the dialog
     * opens.
     */
    private void showFileDialog(String bingId, FileStatusInfo fileStatusInfo) {
        FileStatusDialogFragment fileDialog = new FileStatusDialogFragment();
        fileDialog.setFileInfo(bingId, fileStatusInfo);
        fileDialog.setUpdateFileDataListener(info -> {
        });
        fileDialog.show(getChildFragmentManager(), "FILE_DIALOG");
        VoiceRecorder.stopPlaying();
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText);
    }

    /**
     * Free slots out of five: two attachments leave 3.
     */
    private int remainingAttachmentSlots() {
        return 5 - countAttachments();
    }
}
