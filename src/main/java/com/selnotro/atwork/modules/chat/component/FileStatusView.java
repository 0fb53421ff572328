/*
 * Shows one file chat message inside a vertical LinearLayout and drives its upload, download,
 * open, forward, cancel and online-preview actions. setChatMessage binds the message, asks
 * UploadManager whether a transfer already runs under its key, and registers an UploadCallback or
 * DownloadCallback when the status calls for one. User actions change chatMessage.fileStatus and
 * chatStatus and start or cancel transfers through UploadManager. They then call refreshView to
 * redraw and refreshStatus to persist the message and notify the chat lists. The transfer
 * callbacks write progress and final states back into the same chatMessage, and almost every
 * method reads that field, so setChatMessage must run before any click or refresh.
 */
package com.selnotro.atwork.modules.chat.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.foreverht.db.service.repository.FileEntryRepository;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.api.sdk.file.model.FileMediaType;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.component.viewPager.ViewPagerFixed;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.file.FileEntryParser;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ParentChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.modules.bing.helper.BingRefreshHelper;
import com.selnotro.atwork.modules.chat.dao.BingMessageStore;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.manager.ChatSendMessageManager;
import com.selnotro.atwork.modules.chat.voice.ChatTopHelper;
import com.selnotro.atwork.modules.chat.util.ParentMessageHelper;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.dropbox.adapter.DropboxPreviewAdapter;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.utils.FileOpenUtil;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件消息的状态展示UI
 */
public class FileStatusView extends LinearLayout {

    /**
     * Button and label texts are cached in static fields when the class loads, so every instance
     * shares them; onResume re-reads the same resource ids so that texts set afterwards use
     * whatever the resources return at that time.
     */
    private static String reDownloadText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_download_file);
    private static String openWithOthersText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_open_with_others);
    private static String reSendText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_send_file);
    private static String reSendCancelText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_send_cancel_file);
    private static String fileTitleText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_file_title);
    private static String downloadingStatusText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_status_downloading);
    private static String sendingStatusText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_status_sending);

    private ImageView mIconView;

    private TextView fileNameView;

    private View downloadProgressView;

    private TextView downloadLabelView;

    private ProgressBar downloadProgressBar;

    private TextView downloadTextView;

    private Button reSendButton;

    private Button openWithOthersButton;

    private ImageView cancelView;

    ImageView moreButton;

    private View fileDetailGroup;

    private View buttonGroup;

    private View previewGroup;

    private TextView previewHintView;

    private TextView previewOnlineView;

    private View watermarkView;

    private TextView overdueTimeView;

    private TextView overdueTimeHintView;

    private ViewPagerFixed previewPager;

    /**
     * Message being shown. The transfer callbacks write progress, paths and statuses into it, and
     * persistMessage saves it. It stays null until setChatMessage runs.
     */
    FileChatMessage chatMessage;

    /**
     * True when UploadManager reported a transfer under this message's key at bind time. While it
     * is true the progress bar shows and a DownloadCallback is registered. The callbacks clear it,
     * and on success the temporary download file replaces the target path.
     */
    boolean inTransfer;

    private String discussionId;

    /**
     * When non-null, the message is a child of this parent: its transfer key becomes
     * "parent_child" and persistence goes through ParentMessageHelper instead of the message
     * stores.
     */
    private ParentChatMessage parentMessage;

    Activity mActivity;

    /**
     * Page image paths last handed to the preview pager; each preview call replaces them.
     */
    private List<String> previewPaths;

    private DropboxPreviewAdapter previewAdapter;

    /**
     * Created in initViews and shown for the duration of an online-preview request; both preview
     * callbacks dismiss it.
     */
    BlockingLoadingDialog loadingDialog;

    /**
     * Orientation, inflation and listener wiring happen here; the view shows nothing useful until
     * setChatMessage supplies a message.
     */
    public FileStatusView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        mActivity = activity;
        initViews();
        setClickListeners();
    }

    /**
     * Re-reads all seven cached texts. Because they are static, the new values apply to every
     * FileStatusView, but labels that are already set keep their old text until code sets them
     * again.
     */
    public void onResume() {
        reDownloadText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_download_file);
        openWithOthersText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_open_with_others);
        reSendText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_send_file);
        reSendCancelText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_re_send_cancel_file);
        fileTitleText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_file_title);
        downloadingStatusText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_status_downloading);
        sendingStatusText = AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_status_sending);
    }

    /**
     * UploadManager matches this listener by getMsgId, so it receives events for this message's
     * key, including the parent-prefixed key of a child message.
     */
    public class UploadCallback implements UploadManager.UploadListener {

        @Override
        public String getMsgId() {
            return getKeyDeliveryId();
        }

        @Override
        public UploadManager.UploadType getUploadType() {
            return UploadManager.UploadType.STATUS_VIEW_FILE;
        }

        @Override
        public void onUploadSuccess(String mediaId) {
            // The media id and SENDED are set on chatMessage before saveFileMessage and
            // refreshStatus, so the file entry and the persisted message both carry the new media
            // id.
            chatMessage.mediaId = mediaId;
            chatMessage.fileStatus = FileTransferStatus.SENDED;
            refreshView();

            saveFileMessage(chatMessage, false);
            refreshStatus();
        }

        @Override
        public void onUploadFailed(int code, String errorMsg, boolean inUiThread) {
            // Code -99 is handled as a cancellation: no toast, status SEND_CANCEL, and the upload
            // stays registered. Any other code shows an error toast, marks SEND_FAIL and removes
            // the upload. In both cases a message whose chat state is already Sended keeps its
            // statuses.
            if(code != -99) {
                ToastUtils.showToast(getResources().getString(R.string.upload_file_error));
                if(!ChatSendState.Sended.equals(chatMessage.chatStatus)) {
                    chatMessage.fileStatus = FileTransferStatus.SEND_FAIL;
                }

                UploadManager.removeUpload(getMsgId());
            } else {
                if(!ChatSendState.Sended.equals(chatMessage.chatStatus)) {
                    chatMessage.fileStatus = FileTransferStatus.SEND_CANCEL;
                }
            }
            if(!ChatSendState.Sended.equals(chatMessage.chatStatus)) {
                chatMessage.chatStatus = ChatSendState.Not_Send;
            }

            // When the callback arrives off the UI thread only the in-memory message changes; no
            // redraw, no removal from the sending list and no persistence happen here.
            if (inUiThread) {
                refreshView();

                ChatSendMessageManager.getInstance().removeSendingMessage(getKeyDeliveryId());
                refreshStatus();
            }
        }

        @Override
        public void onProgress(double percent) {
            // The cast drops the fraction, e.g. 42.9 percent becomes 42, the int the progress bar
            // takes.
            chatMessage.progress = (int)percent;
            refreshView();
        }
    }

    /**
     * Records the local file in the file-entry repository with sender, receiver and media id. The
     * entry is built from filePath alone, and when the builder returns null nothing is written. A
     * false isDownload leaves the flag as the builder produced it.
     */
    private void saveFileMessage(FileChatMessage chatMessage, boolean isDownload) {
        FileEntryParser.Builder fileParser = new FileEntryParser.Builder(chatMessage.filePath);
        FileEntry fileEntry = fileParser.build(fileParser);

        if (null != fileEntry) {
            fileEntry.from = chatMessage.from;
            fileEntry.to = chatMessage.to;
            fileEntry.mediaId = chatMessage.mediaId;
            if (isDownload) {
                fileEntry.isDownload = 1;
            }
            FileEntryRepository.getInstance().insertOrUpdate(fileEntry);
        }
    }

    public class DownloadCallback implements UploadManager.DownloadListener {

        @Override
        public String getMsgId() {
            return getKeyDeliveryId();
        }

        @Override
        public void onSuccess() {
            // For a transfer that was already running at bind time, the finished data sits at
            // tmpDownloadPath. The old target is deleted first so that renameTo can move the
            // temporary file onto that path.
            if (inTransfer) {
                inTransfer = false;
                File target = new File(chatMessage.filePath);
                File tmpFile = new File(chatMessage.tmpDownloadPath);

                target.delete();
                tmpFile.renameTo(target);
            }
            // Only a download started from this view (status DOWNLOADING) is promoted: the path is
            // rebuilt from the reduced name, the status becomes DOWNLOADED, the chat state becomes
            // Sended, and the message is saved.
            if (FileTransferStatus.DOWNLOADING.equals(chatMessage.fileStatus)) {
                chatMessage.filePath = FileDirUtil.getInstance().getFileDir(mActivity) + localFileName(chatMessage.name);
                chatMessage.fileStatus = FileTransferStatus.DOWNLOADED;
                chatMessage.chatStatus = ChatSendState.Sended;
                persistMessage();
            }

            // Unregisters before the refresh so this listener gets no further events for the key;
            // saveFileMessage then records the entry as downloaded.
            UploadManager.removeDownloadListener(this);

            saveFileMessage(chatMessage, true);
            refreshView();
            refreshStatus();
        }

        @Override
        public void onError(int code, String errorMsg, boolean inUiThread) {

            // As on upload, -99 is treated as a cancel: no toast here, and below it maps to
            // NOT_DOWNLOAD instead of DOWNLOAD_FAIL.
            if (code != -99) {
                ToastUtils.showToast(getResources().getString(R.string.download_file_fail));
            }
            // A transfer found at bind time only clears the flag; the message statuses are left as
            // they were.
            if (inTransfer) {
                inTransfer = false;
            } else {
                // startDownload sets the chat state to Sending, so this state marks a download
                // that this view began. It is reset to Not_Send together with a cancel or failure
                // status.
                if (ChatSendState.Sending.equals(chatMessage.chatStatus)) {
                    if (code == -99) {
                        chatMessage.fileStatus = FileTransferStatus.NOT_DOWNLOAD;
                    } else {
                        chatMessage.fileStatus = FileTransferStatus.DOWNLOAD_FAIL;
                    }
                    chatMessage.chatStatus = ChatSendState.Not_Send;
                }

                // Persists only while the status is still DOWNLOADING, that is, when the branch
                // above did not apply because the chat state was not Sending.
                if (FileTransferStatus.DOWNLOADING.equals(chatMessage.fileStatus)) {
                    persistMessage();
                }
            }
            UploadManager.removeDownloadListener(this);
            // Off the UI thread the listener is still removed, but the view is not redrawn.
            if (inUiThread) {
                refreshView();
            }
        }

        @Override
        public void onProgress(double percent) {
            // Download progress also triggers a chat-list refresh on every tick, not only a redraw
            // of this view.
            chatMessage.progress = (int)percent;
            refreshChatList();
            refreshView();
        }
    }


    /**
     * Registers the key as a STATUS_VIEW_FILE upload and attaches a new UploadCallback, only while
     * the status is SENDING. It is called on bind and again at the end of startSending.
     */
    private void uploadIfSending() {
        if(FileTransferStatus.SENDING.equals(chatMessage.fileStatus)) {
            UploadManager.registerUpload(getKeyDeliveryId(), UploadManager.UploadType.STATUS_VIEW_FILE);
            UploadManager.addMediaListener(new UploadCallback());
        }
    }

    /**
     * Does the same for downloads, either when this view marked the message DOWNLOADING or when a
     * transfer was found running at bind time. Each call adds a new DownloadCallback instance.
     */
    private void downloadIfNeeded() {
        if(FileTransferStatus.DOWNLOADING.equals(chatMessage.fileStatus) || inTransfer) {
            UploadManager.registerDownload(getKeyDeliveryId());
            UploadManager.addDownloadListener(new DownloadCallback());
        }
    }

    /**
     * Each handler reads chatMessage only when clicked, so a message must be bound before the user
     * can press anything.
     */
    private void setClickListeners() {
        moreButton.setOnClickListener(v -> showMorePopup());
        reSendButton.setOnClickListener(v -> onReSendClick());
        openWithOthersButton.setOnClickListener(v -> onOpenWithOthersClick());
        cancelView.setOnClickListener(v -> showCancelTransferDialog());
        previewOnlineView.setOnClickListener(v -> previewOnline());
    }

    /**
     * Item 0, forwarding, is always present. Item 1, saving to the network drive, is added only
     * when the feature flag is on and the permission check in addSaveToDropboxItem passes.
     */
    private void showMorePopup() {
        PopUpView popUpView = new PopUpView(getContext());
        popUpView.addPopItem(R.mipmap.icon_share, R.string.forwarding_item, 0);
        if (AtworkConfig.ENABLE_DROPBOX) {
            addSaveToDropboxItem(popUpView);
        }
        popUpView.setPopItemOnClickListener((title, position) -> onPopItemClick(popUpView, title, position));
        popUpView.pop(moreButton);
    }

    private void onPopItemClick(PopUpView popUpView, String title, int position) {
        // Forwarding is matched by title text and the save item by position. The message is
        // wrapped in a one-element list for UserSelectActivity in item-by-item forward mode. Save
        // results come back to the activity under request code 273, and the popup is dismissed
        // after either choice.
        if (title.equals(getResources().getString(R.string.forwarding_item))) {
            List<FileChatMessage> messages = new ArrayList<>();
            messages.add(chatMessage);
            Intent intent = UserSelectActivity.getIntent(getContext(), UserSelectActivity.SendMode.FORWARDS_ITEM_BY_ITEM, true);
            intent.putExtra("DATA_SEND_MESSAGES", (Serializable) messages);
            getContext().startActivity(intent);
        }
        // position 1 为 "保存到网盘" 选项
        if (position == 1) {
            Dropbox dropbox = Dropbox.convertFromMessage(mActivity, chatMessage);
            Intent intent = SaveToDropboxActivity.newIntent(mActivity, dropbox, true);
            mActivity.startActivityForResult(intent, 273);
        }
        popUpView.dismiss();
    }

    /**
     * One button serves both directions, chosen by status. An unsent state restarts the upload and
     * broadcasts "add_sending_listener" with the message. A not-yet-downloaded state, including
     * SENDED, starts a download. Any other status, such as SENDING, DOWNLOADING or DOWNLOADED,
     * does nothing.
     */
    private void onReSendClick() {
        FileTransferStatus fileStatus = chatMessage.fileStatus;
        if (FileTransferStatus.SEND_CANCEL.equals(fileStatus)
                || FileTransferStatus.SEND_FAIL.equals(fileStatus)
                || FileTransferStatus.NOT_SENT.equals(fileStatus)) {
            startSending();
            refreshView();
            Intent intent = new Intent("add_sending_listener");
            intent.putExtra("bundle_file_message", chatMessage);
            LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(intent);
        } else if (FileTransferStatus.DOWNLOAD_CANCEL.equals(fileStatus)
                || FileTransferStatus.DOWNLOAD_FAIL.equals(fileStatus)
                || FileTransferStatus.NOT_DOWNLOAD.equals(fileStatus)
                || FileTransferStatus.SENDED.equals(fileStatus)) {
            startDownload();
            refreshView();
        }
    }

    private void onOpenWithOthersClick() {
        // Does nothing when no local path is set. The .apk check is case-insensitive, so "App.APK"
        // goes to installation. Audio and video are refused with a toast while a VoIP meeting is
        // being handled, and every other file is opened.
        if (!StringUtils.isEmpty(chatMessage.filePath)) {
            if (chatMessage.filePath.toLowerCase().endsWith(".apk")) {
                installApk();
            } else if (VoipMeetingUtil.isHandlingVoipMeeting()
                    && (FileEntry.FileType.File_Audio == chatMessage.fileType
                    || FileEntry.FileType.File_Video == chatMessage.fileType)) {
                ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            } else {
                openFile();
            }
        }
    }

    private void showCancelTransferDialog() {
        new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.cancel_file_transfer)
                .setConfirmListener(dialog -> cancelTransfer())
                .show();
    }

    /**
     * A sender's upload that was not found running at bind time keeps SENDED if the chat state
     * already says Sended; otherwise it becomes SEND_CANCEL with Not_Send. A receiver, or a
     * message with no send type, only resets DOWNLOADING to NOT_DOWNLOAD. In every case
     * UploadManager is then asked to cancel the key, and the view is redrawn.
     */
    private void cancelTransfer() {
        UploadManager uploadManager = new UploadManager(AtworkApplication.baseContext);
        if (!ChatSendType.RECEIVER.equals(chatMessage.chatSendType) && chatMessage.chatSendType != null) {
            if (ChatSendType.SENDER.equals(chatMessage.chatSendType) && !inTransfer) {
                if (ChatSendState.Sended.equals(chatMessage.chatStatus)) {
                    chatMessage.fileStatus = FileTransferStatus.SENDED;
                } else {
                    chatMessage.fileStatus = FileTransferStatus.SEND_CANCEL;
                    chatMessage.chatStatus = ChatSendState.Not_Send;
                }
                refreshStatus();
            }
        } else if (!inTransfer && FileTransferStatus.DOWNLOADING.equals(chatMessage.fileStatus)) {
            chatMessage.fileStatus = FileTransferStatus.NOT_DOWNLOAD;
            refreshStatus();
        }
        uploadManager.cancelTransfer(getKeyDeliveryId());
        refreshView();
    }

    /**
     * Requests rendered page images for the media id and file type, and the blocking dialog stays
     * up until either callback. An empty result list dismisses the dialog without showing
     * anything.
     */
    private void previewOnline() {
        loadingDialog.show();
        DropboxApi.getInstance().previewOnline(mActivity, chatMessage.mediaId, chatMessage.fileType.name(),
                new DropboxAsyncNetService.OnFilePreviewListener() {
                    @Override
                    public void onSuccess(List<String> previewImages) {
                        loadingDialog.dismiss();
                        if (!ListUtils.isEmpty(previewImages)) {
                            showPreviewFiles(previewImages);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        // Code 202401 selects the conversion-failure message; every other error
                        // code gets the network-error message.
                        if (errorCode == 202401) {
                            ToastUtils.showToast(R.string.file_transform_fail);
                        } else {
                            ToastUtils.showToast(R.string.dropbox_network_error);
                        }
                    }
                });
    }

    /**
     * A discussion that the local database does not know is treated as allowing the save; a known
     * one decides through canSaveToDropbox.
     */
    final void addSaveToDropboxItem(PopUpView popUpView) {
        Discussion discussion = DiscussionDbService.getInstance().queryDiscussion(discussionId);
        if(null != discussion) {
            postSaveToDropboxItem(popUpView, discussion.canSaveToDropbox());
        } else {
            postSaveToDropboxItem(popUpView, true);
        }
    }

    private void postSaveToDropboxItem(PopUpView popUpView, final boolean permission) {
        // The app-wide isDropboxForAllEnabled setting overrides a denied permission.
        if(permission || AppConfig.getInstance().isDropboxForAllEnabled()) {
            popUpView.addPopItem(R.mipmap.icon_save_dropbox, R.string.save_to_dropbox, 1);
        }
    }

    /**
     * Rotation is unlocked, and the watermark, if enabled, is drawn with the discussion id before
     * the pager replaces the file details. Each call builds a fresh adapter, so earlier pages are
     * discarded.
     */
    private void showPreviewFiles(List<String> filePaths) {
        if(AtworkConfig.ENABLE_PREVIEW_ROTATE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        if (AppConfig.getInstance().isWatermarkEnabled()) {
            WatermarkUtil.applyWatermark(mActivity, watermarkView, discussionId);
        }

        previewPager.setVisibility(VISIBLE);
        fileDetailGroup.setVisibility(GONE);
        previewPaths = filePaths;
        previewAdapter = null;
        previewAdapter = new DropboxPreviewAdapter(mActivity, previewPaths);
        previewPager.setAdapter(previewAdapter);
    }

    /**
     * Hands the local path to FileDownloader.prepareApk and opens whatever path its callback
     * delivers.
     */
    final void openFile() {
        FileDownloader.getInstance().prepareApk(chatMessage.filePath, false,
                path -> FileOpenUtil.openFile(getContext(), path));
    }

    /**
     * Runs the same prepareApk step as openFile and starts installation once its callback fires.
     */
    final void installApk() {
        FileDownloader.getInstance().prepareApk(chatMessage.filePath, false,
                path -> FileOpenUtil.installApk(getContext(), chatMessage.filePath));
    }

    /**
     * Persists before notifying the lists, so a list that reloads on the notification reads the
     * updated row.
     */
    final void refreshStatus() {
        persistMessage();
        refreshChatList();
    }

    private void refreshChatList() {
        // The null check lets this run before a message is bound. Messages for which isBingMessage
        // is true refresh their own list; all others refresh the chat top list.
        if (null != chatMessage && chatMessage.isBingMessage()) {
            BingRefreshHelper.refreshBingList();
        } else {
            ChatTopHelper.notifyRefresh();
        }
    }

    /**
     * Child messages are written back through their parent; standalone ones go to the store that
     * matches isBingMessage.
     */
    private void persistMessage() {
        if (null == parentMessage) {
            if (chatMessage.isBingMessage()) {
                BingMessageStore.getInstance().updateMessage(AtworkApplication.baseContext, chatMessage);
            } else {
                ChatDaoService.getInstance().updateMessage(AtworkApplication.baseContext, chatMessage);
            }

        } else {
            ParentMessageHelper.updateChildMessage(AtworkApplication.baseContext, parentMessage, chatMessage);
        }
    }

    /**
     * Progress resets to 0 so the bar starts empty. The upload starts with a no-op result
     * callback. Outcomes arrive through the UploadCallback that uploadIfSending adds after the
     * status is set to SENDING and the message is persisted.
     */
    final void startSending() {
        chatMessage.progress = 0;

        UploadManager uploadManager = new UploadManager(AtworkApplication.baseContext);
        uploadManager.uploadFile(getContext(), UploadManager.TYPE_FILE, getKeyDeliveryId(), chatMessage.filePath, true, uploadResult -> { });

        chatMessage.fileStatus = FileTransferStatus.SENDING;
        chatMessage.chatStatus = ChatSendState.Sending;
        refreshStatus();
        uploadIfSending();
    }

    final void startDownload() {
        // A message without a media id cannot be fetched, so it is rejected with a toast before
        // any state changes.
        if (rejectIfNoMediaId()) {
            return;
        }

        chatMessage.progress = 0;
        chatMessage.fileStatus = FileTransferStatus.DOWNLOADING;
        // In transfer until the download ends: its end marks it Sended again, or failed.
        chatMessage.chatStatus = ChatSendState.Sending;
        // The view is redrawn and the message saved as DOWNLOADING before the network call. The
        // listener is registered first so that progress from downloadFile finds it.
        refreshView();
        refreshStatus();
        downloadIfNeeded();


        UploadManager uploadManager = new UploadManager(AtworkApplication.baseContext);
        // The destination is the app file directory plus only the last path component of the
        // message name, so directory parts or ".." in the name are dropped.
        chatMessage.filePath = FileDirUtil.getInstance().getFileDir(mActivity) + localFileName(chatMessage.name);
        uploadManager.downloadFile(chatMessage.mediaId, getKeyDeliveryId(), chatMessage.filePath, FileMediaType.FILE);

    }

    /**
     * Reduces a name to its last path component and treats backslashes as separators too. For
     * "docs\\..\\report.pdf" the replace gives "docs/../report.pdf", and getName returns
     * "report.pdf". A name whose last component is "." or "..", or an empty name, yields "_". A
     * null name returns null.
     */
    private static String localFileName(String name) {
        if (null == name) {
            return null;
        }
        String fileName = new File(name.replace('\\', '/')).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return "_";
        }
        return fileName;
    }

    /**
     * Only null counts as missing, so an empty media id passes.
     */
    private boolean rejectIfNoMediaId() {
        if (chatMessage.mediaId == null) {
            ToastUtils.showToast(getResources().getString(R.string.not_allowed_download));
            return true;
        }
        return false;
    }

    /**
     * The layout is inflated with this view as root, so its children attach directly here. The
     * title text comes from the static cache as it was at construction time.
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fragment_file_transfer, this);

        mIconView = (ImageView) view.findViewById(R.id.file_transfer_file_icon);
        fileNameView = (TextView) view.findViewById(R.id.file_transfer_file_name);
        reSendButton = (Button) view.findViewById(R.id.file_transfer_re_send);
        openWithOthersButton = (Button) view.findViewById(R.id.file_transfer_open_with_others);
        downloadLabelView = (TextView) view.findViewById(R.id.tv_label_downloading);
        downloadTextView = (TextView) view.findViewById(R.id.file_transfer_download_text);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.file_transfer_download_progress);
        downloadProgressView = view.findViewById(R.id.file_transfer_download_progress_view);
        cancelView = (ImageView) view.findViewById(R.id.file_transfer_cancel);

        ((TextView) view.findViewById(R.id.title_bar_chat_detail_name)).setText(fileTitleText);
        moreButton = (ImageView) view.findViewById(R.id.title_bar_main_more_btn);
        moreButton.setImageResource(R.mipmap.icon_more_dark);

        fileDetailGroup = view.findViewById(R.id.file_detail_group);
        buttonGroup = view.findViewById(R.id.button_group);
        previewOnlineView = (TextView) view.findViewById(R.id.preview_online);
        previewGroup = view.findViewById(R.id.file_prieview_group);
        previewHintView = (TextView) view.findViewById(R.id.is_support_preview_online);
        previewPager = (ViewPagerFixed) view.findViewById(R.id.preview_file_pager);

        loadingDialog = new BlockingLoadingDialog(mActivity);

        watermarkView = view.findViewById(R.id.watermark_view);
        overdueTimeView = (TextView) view.findViewById(R.id.overdue_time);
        overdueTimeHintView = (TextView) view.findViewById(R.id.overdue_time_hint);
    }

    /**
     * Expiry support needs a positive expiredTime and the global switch, and an expiredTime of -1
     * never counts as overdue. The expiry date shows only when support is on and the file is not
     * on disk. Example: with enterprise-secure mode off, support on, the message overdue and the
     * file deleted locally, the buttons, more button and preview are hidden and the overdue hint
     * shows. If the file is still on disk, the buttons stay visible, but the more button still
     * hides.
     */
    private void updateExpireViews() {
        boolean supportExpiredFileMessage = chatMessage.expiredTime > 0 &&  AppConfig.getInstance().isFileExpireEnabled();

        boolean isOverdue = TimeUtil.isExpired(TimeUtil.getCurrentTimeInMillis(), chatMessage.expiredTime) && chatMessage.expiredTime != -1;
        boolean fileExisted = !TextUtils.isEmpty(chatMessage.filePath) && new File(chatMessage.filePath).exists();
        boolean isEnterpriseSecure = AppConfig.getInstance().isEnterpriseSecure();

        overdueTimeView.setVisibility(supportExpiredFileMessage && !fileExisted ? View.VISIBLE : View.GONE);
        overdueTimeView.setText(AtworkApplication.getResourceString(R.string.file_expires, TimeUtil.formatMillis(chatMessage.expiredTime, TimeUtil.getTimeFormat(AtworkApplication.baseContext))));
        previewHintView.setText(Dropbox.FileType.File.equals(Dropbox.FileType.fromFileName(chatMessage.name)) ?
                AtworkApplication.getResourceString(R.string.preview_tip) :
                AtworkApplication.getResourceString(R.string.not_support_preview_online));
        previewOnlineView.setVisibility(Dropbox.FileType.File.equals(Dropbox.FileType.fromFileName(chatMessage.name)) ? View.VISIBLE : View.GONE);
        previewGroup.setVisibility(isOverdue ? View.GONE : View.VISIBLE);
        overdueTimeHintView.setVisibility(supportExpiredFileMessage && isOverdue ? View.VISIBLE : View.GONE);

        // && binds tighter than ||, so enterprise-secure mode alone hides the buttons, whatever
        // the expiry state.
        buttonGroup.setVisibility(isEnterpriseSecure || supportExpiredFileMessage && !fileExisted && isOverdue ? View.GONE : View.VISIBLE);
        moreButton.setVisibility(isEnterpriseSecure || supportExpiredFileMessage && isOverdue ? View.GONE : View.VISIBLE);
    }

    final void refreshView() {
        // updateButtons runs first and replaces a null fileStatus with NOT_DOWNLOAD. In that call
        // it changes no visibility, so the NOT_DOWNLOAD layout appears on the next refresh.
        updateButtons();

        updateExpireViews();

        mIconView.setImageResource(FileIconResolver.getFileIcon(chatMessage));
        fileNameView.setText(StringUtils.truncate(chatMessage.name, 40, 10, 18, 15));
        updateProgress();
    }

    void updateProgress() {
        if(FileTransferStatus.SENDING.equals(chatMessage.fileStatus) || FileTransferStatus.DOWNLOADING.equals(chatMessage.fileStatus) || inTransfer) {
            downloadProgressBar.setVisibility(VISIBLE);
            downloadProgressBar.setProgress(chatMessage.progress);
            // Bytes done come from the percentage: size 2,000,000 at progress 35 gives 2,000,000 ×
            // 35 / 100 = 700,000, shown against the full size.
            updateProgressText(chatMessage.size * chatMessage.progress / 100);
        } else {
            downloadProgressBar.setVisibility(GONE);
        }
    }

    /**
     * The parameter holds the transferred byte count, not the total. The text reads
     * "(done/total)", with both values formatted by FileSizeFormatter, and any status other than
     * SENDING gets the downloading label.
     */
    private void updateProgressText(long totalSize) {
        StringBuffer buf = new StringBuffer();
        if (FileTransferStatus.SENDING.equals(chatMessage.fileStatus)) {
            downloadLabelView.setText(sendingStatusText);
        } else {
            downloadLabelView.setText(downloadingStatusText);
        }
        buf.append("(");
        buf.append(FileSizeFormatter.formatFileSize(totalSize));
        buf.append("/");
        buf.append(FileSizeFormatter.formatFileSize(chatMessage.size));
        buf.append(")");
        downloadTextView.setText(buf.toString());
    }

    /**
     * Chooses which of the progress row, the download or resend button and the open button are
     * visible, based on fileStatus. A running transfer wins over every status. SENDED or
     * DOWNLOADED with no file on disk falls back to the download button showing the file size.
     * DOWNLOAD_CANCEL shows the re-download text, and SEND_CANCEL the resend-cancel text.
     */
    private void updateButtons() {
        if (chatMessage.fileStatus == null) {
            chatMessage.fileStatus = FileTransferStatus.NOT_DOWNLOAD;
        } else if (chatMessage.fileStatus.equals(FileTransferStatus.DOWNLOADING) || inTransfer) {
            downloadProgressView.setVisibility(VISIBLE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(GONE);
        } else if(chatMessage.fileStatus.equals(FileTransferStatus.NOT_DOWNLOAD) || chatMessage.fileStatus.equals(FileTransferStatus.DOWNLOAD_FAIL) || (chatMessage.fileStatus.equals(FileTransferStatus.SENDED) && !isFileDownloaded())) {
            downloadProgressView.setVisibility(GONE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(VISIBLE);
            reSendButton.setText(String.format(AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatFileSize(chatMessage.size)));
        } else {
            if(FileTransferStatus.DOWNLOAD_CANCEL.equals(chatMessage.fileStatus)) {
                downloadProgressView.setVisibility(GONE);
                openWithOthersButton.setVisibility(GONE);
                reSendButton.setVisibility(VISIBLE);
                reSendButton.setText(reDownloadText);
            }
            if (chatMessage.fileStatus.equals(FileTransferStatus.DOWNLOADED)) {
                if (!isFileDownloaded()) {
                    downloadProgressView.setVisibility(GONE);
                    openWithOthersButton.setVisibility(GONE);
                    reSendButton.setVisibility(VISIBLE);
                    reSendButton.setText(String.format(AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatFileSize(chatMessage.size)));
                } else {
                    downloadProgressView.setVisibility(GONE);
                    showOpenWithOthersButton();
                    reSendButton.setVisibility(GONE);
                    openWithOthersButton.setText(openWithOthersText);
                }
            } else {
                if (FileTransferStatus.SEND_CANCEL.equals(chatMessage.fileStatus)) {
                    downloadProgressView.setVisibility(GONE);
                    openWithOthersButton.setVisibility(GONE);
                    reSendButton.setVisibility(VISIBLE);
                    reSendButton.setText(reSendCancelText);
                }
                if (chatMessage.fileStatus.equals(FileTransferStatus.NOT_SENT) || chatMessage.fileStatus.equals(FileTransferStatus.SEND_FAIL)) {
                    downloadProgressView.setVisibility(GONE);
                    openWithOthersButton.setVisibility(GONE);
                    reSendButton.setVisibility(VISIBLE);
                    reSendButton.setText(reSendText);
                } else if (chatMessage.fileStatus.equals(FileTransferStatus.SENDING)) {
                    downloadProgressView.setVisibility(VISIBLE);
                    openWithOthersButton.setVisibility(GONE);
                    reSendButton.setVisibility(GONE);
                } else if (chatMessage.fileStatus.equals(FileTransferStatus.SENDED)) {
                    if (!isFileDownloaded()) {
                        downloadProgressView.setVisibility(GONE);
                        openWithOthersButton.setVisibility(GONE);
                        reSendButton.setVisibility(VISIBLE);
                        reSendButton.setText(String.format(AtworkApplication.baseContext.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatFileSize(chatMessage.size)));
                    } else {
                        downloadProgressView.setVisibility(GONE);
                        showOpenWithOthersButton();
                        reSendButton.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * The flag only controls whether the button is made visible here.
     */
    private void showOpenWithOthersButton() {
        //按配置决定是否展示 “用其他应用打开”按钮
        if (!AtworkConfig.HIDE_OPEN_WITH_OTHERS) {

            openWithOthersButton.setVisibility(VISIBLE);
        }
    }

    /**
     * An empty or null path counts as not downloaded; otherwise the file's presence on disk
     * decides, whatever the stored status says.
     */
    private boolean isFileDownloaded() {
        if(TextUtils.isEmpty(chatMessage.filePath)) {
            return false;
        }
        return new File(chatMessage.filePath).exists();
    }

    /**
     * Fields are assigned before getKeyDeliveryId is called, because the key depends on both
     * messages. The transfer check, listener registration and redraw then reflect any transfer
     * already running under that key.
     */
    public void setChatMessage(String discussionId, FileChatMessage chatMessage, ParentChatMessage parentMessage) {
        this.discussionId = discussionId;
        this.chatMessage = chatMessage;
        this.parentMessage = parentMessage;

        inTransfer = UploadManager.isInTransfer(getKeyDeliveryId());

        uploadIfSending();
        downloadIfNeeded();

        refreshView();

        updateExpireViews();
    }

    final String getKeyDeliveryId() {
        // A child message uses "parentDeliveryId_childDeliveryId", so "p1" and "c9" give "p1_c9";
        // a standalone message uses its own delivery id. Every UploadManager registration, cancel
        // and listener in this view uses this key.
        return null != parentMessage ? parentMessage.deliveryId + "_" + chatMessage.deliveryId : chatMessage.deliveryId;
    }

}
