/*
 * Shows one chat file attachment as a full view: its icon, name, transfer progress and the actions
 * that fit its transfer status. The host sets a FileStatusInfo and a BingFileListener, and every
 * display path goes through refreshView, which reads that shared status object to pick which
 * buttons, progress and preview controls are visible. Button clicks start a download through
 * UploadManager, cancel a transfer, open or install the local file, or fetch an online preview and
 * swap the file details for a paged preview. Status changes made here are pushed back through the
 * listener and an attachment refresh broadcast.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.component.viewPager.ViewPagerFixed;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.modules.bing.listener.BingFileListener;
import com.selnotro.atwork.modules.bing.listener.impl.FileTransferTask;
import com.selnotro.atwork.modules.dropbox.adapter.DropboxPreviewAdapter;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.api.sdk.file.model.FileMediaType;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.manager.DropboxApi;
import com.selnotro.atwork.utils.AppLauncher;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CommonFileStatusView extends LinearLayout {

    /**
     * These labels are read once, when the class loads, from the application's resources, so every
     * instance shares them; onResume reloads most of them.
     */
    private static String reDownloadText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_re_download_file);
    private static String openWithOthersText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_open_with_others);
    private static String reSendText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_re_send_file);
    private static String reSendCancelText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_re_send_cancel_file);
    private static String fileTitle = AtworkApplication.instance.getResources().getString(R.string.file_transfer_file_title);
    private static String downloadingText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_status_downloading);
    private static String sendingText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_status_sending);

    private ImageView mIconView;
    private TextView fileNameView;
    private Button reSendButton;
    private Button openWithOthersButton;
    private TextView downloadText;
    private TextView downloadingLabel;
    private ProgressBar progressBar;
    private View downloadProgressView;
    private ImageView cancelIcon;
    private ImageView moreButton;
    private View buttonGroup;

    private TextView previewOnlineButton;
    private TextView previewSupportText;
    private View fileDetailGroup;
    private View previewGroup;

    private ViewPagerFixed previewPager;
    private DropboxPreviewAdapter dropboxAdapter;
    private View watermarkView;
    private String watermarkName;
    private List<String> dropboxPaths;

    /**
     * Created in initViews and shown around the online preview request; each callback dismisses
     * it.
     */
    BlockingLoadingDialog loadingDialog;
    /**
     * The single status object that every refresh and click handler reads and mutates; it is null
     * until setFileStatusInfo runs.
     */
    FileStatusInfo statusInfo;
    Activity mActivity;
    private BingFileListener updateListener;

    private TextView overdueTime;
    private TextView overdueTimeHint;


    /**
     * The activity is stored before initViews because the loading dialog is built from it there,
     * and listeners are bound last because they need the inflated views.
     */
    public CommonFileStatusView(Activity context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        mActivity = context;
        initViews();
        bindListeners();
    }

    /**
     * Reloads the shared static labels from current resources so text picked after a configuration
     * change, such as a new locale, shows on the next refresh.
     */
    public void onResume() {
        openWithOthersText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_open_with_others);
        reSendText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_re_send_file);
        reSendCancelText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_re_send_cancel_file);
        fileTitle = AtworkApplication.instance.getResources().getString(R.string.file_transfer_file_title);
        downloadingText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_status_downloading);
        sendingText = AtworkApplication.instance.getResources().getString(R.string.file_transfer_status_sending);
    }

    private void bindListeners() {


        // Only the download-type statuses and SENDED lead to startDownload; any other status that
        // is not a send state does nothing on click.
        reSendButton.setOnClickListener(v -> {
            FileTransferStatus status = statusInfo.getFileStatus();
            // send states only refresh the view, download states restart the download
            if (!FileTransferStatus.SEND_CANCEL.equals(status)
                    && !FileTransferStatus.SEND_FAIL.equals(status)
                    && !FileTransferStatus.NOT_SENT.equals(status)) {
                if (FileTransferStatus.DOWNLOAD_CANCEL.equals(status)
                        || FileTransferStatus.DOWNLOAD_FAIL.equals(status)
                        || FileTransferStatus.NOT_DOWNLOAD.equals(status)
                        || FileTransferStatus.SENDED.equals(status)) {
                    startDownload();
                    refreshView();
                }
            } else {
                refreshView();
            }
        });

        openWithOthersButton.setOnClickListener(v -> {
            // Nothing happens when no local path is recorded. The extension check lowercases the
            // path first, so ".APK" is also treated as an installable package.
            if (!StringUtils.isEmpty(statusInfo.getPath())) {
                if (statusInfo.getPath().toLowerCase().endsWith(".apk")) {
                    openApk();
                } else if (VoipMeetingUtil.isHandlingVoipMeeting()
                        && (FileData.FileType.File_Audio == statusInfo.getFileType()
                        || FileData.FileType.File_Video == statusInfo.getFileType())) {
                    ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
                } else {
                    openFile();
                }
            }
        });

        previewOnlineButton.setOnClickListener(view -> {
            // The dialog is shown before the asynchronous request and each callback dismisses it,
            // so it never stays up after a reply.
            loadingDialog.show();
            DropboxApi.getInstance().previewOnline(mActivity, statusInfo.getMediaId(), statusInfo.getFileType().getString(), new DropboxAsyncNetService.OnFilePreviewListener() {
                @Override
                public void onSuccess(List<String> paths) {
                    loadingDialog.dismiss();
                    // An empty or null path list leaves the current file details on screen.
                    if (!ListUtils.isEmpty(paths)) {
                        showDropboxPreview(paths);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    loadingDialog.dismiss();
                    // Only error code 202401 gets the file-transform failure message; every other
                    // code is reported as a network error.
                    if (errorCode == 202401) {
                        ToastUtils.showToast(R.string.file_transform_fail);
                    } else {
                        ToastUtils.showToast(R.string.dropbox_network_error);
                    }
                }
            });
        });

        cancelIcon.setOnClickListener(view -> new AtworkAlertDialog(getContext(), AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.cancel_file_transfer)
                .setConfirmListener(dialog -> {
                    UploadManager uploadManager = new UploadManager(AtworkApplication.instance);
                    // A running download is reset to NOT_DOWNLOAD and reported to the listener
                    // before the cancel, so the following refreshView shows the download button
                    // again instead of the progress row.
                    if (FileTransferStatus.DOWNLOADING.equals(statusInfo.getFileStatus())) {
                        statusInfo.setFileStatus(FileTransferStatus.NOT_DOWNLOAD);
                        notifyFileUpdated();
                    }
                    uploadManager.cancelTransfer(statusInfo.getTransferId());
                    refreshView();
                })
                .show());

    }

    /**
     * Asks FileDownloader to prepare the local file, then hands the prepared path and the file's
     * type to AppLauncher to open it in another app.
     */
    final void openFile() {
        FileDownloader.getInstance().prepareApk(statusInfo.getPath(), false,
                filePath -> AppLauncher.openFile(getContext(), filePath, statusInfo.getFileType().getFileType()));
    }

    /**
     * 查看apk
     */
    final void openApk() {
        // Same preparation step as openFile, but the result goes to the package installer.
        FileDownloader.getInstance().prepareApk(statusInfo.getPath(), false,
                filePath -> AppLauncher.installApk(getContext(), statusInfo.getPath()));
    }

    /**
     * 展示大视图预览
     */
    private void showDropboxPreview(List<String> dropboxPaths) {
        // Rotation is unlocked for the preview only when the config flag allows it.
        if (AtworkConfig.ENABLE_PREVIEW_ROTATE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        if (AppConfig.getInstance().isWatermarkEnabled()) {
            WatermarkUtil.applyWatermark(mActivity, watermarkView, watermarkName);
        }

        // The pager replaces the file details; a fresh adapter is built on each call so a new path
        // list fully replaces any earlier preview.
        previewPager.setVisibility(View.VISIBLE);
        fileDetailGroup.setVisibility(View.GONE);
        this.dropboxPaths = dropboxPaths;

        dropboxAdapter = null;
        dropboxAdapter = new DropboxPreviewAdapter(mActivity, this.dropboxPaths);
        previewPager.setAdapter(dropboxAdapter);

    }

    /**
     * Runs only when a media id exists (checkMediaIdEmpty shows its own toast otherwise) and a
     * download path inside the file directory can be built.
     */
    final void startDownload() {
        if (!checkMediaIdEmpty()) {
            String downloadPath = getDownloadPath();
            if (downloadPath == null) {
                ToastUtils.showToast(getResources().getString(R.string.not_allowed_download));
                return;
            }
            // Progress and status are reset and drawn before the transfer starts, so the progress
            // row shows from zero even if the first callback is late.
            statusInfo.setProgress(0);
            statusInfo.setFileStatus(FileTransferStatus.DOWNLOADING);
            refreshView();
            BingDetailFragment.sendAttachRefreshBroadcast();

            // Drops any listener registered for this transfer id before adding a new task, so the
            // status object gets updates from a single task.
            UploadManager.removeListener(statusInfo.getTransferId());
            FileTransferTask fileTransferTask = new FileTransferTask(statusInfo, updateListener);
            UploadManager.addDownloadListener(fileTransferTask);

            UploadManager uploadManager = new UploadManager(AtworkApplication.instance);
            // The path is stored before the transfer so that isFileDownloaded later checks the
            // same file the download writes.
            statusInfo.setPath(downloadPath);

            uploadManager.downloadFile(statusInfo.getMediaId(), statusInfo.getTransferId(), statusInfo.getPath(), FileMediaType.FILE);
        }
    }

    /**
     * Builds the target path from the file directory plus only the last name component of the file
     * name, then compares canonical paths to keep the result inside that directory. For example a
     * name "docs/report.pdf" becomes "report.pdf", while a name ".." resolves to the directory's
     * parent and returns null. A failure while resolving paths also returns null, which
     * startDownload treats as not allowed.
     */
    private String getDownloadPath() {
        String fileDir = FileDirUtil.getInstance().getFileDir(mActivity);
        String path = fileDir + new File(String.valueOf(statusInfo.getName())).getName();
        try {
            String basePath = new File(fileDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling folder whose name starts with the base
            // directory's name from passing the check.
            if (!targetPath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    /**
     * Reports the changed status to the listener and broadcasts an attachment refresh; the
     * listener must be set before any path that reaches this.
     */
    final void notifyFileUpdated() {
        updateListener.updateFileData(statusInfo);
        BingDetailFragment.sendAttachRefreshBroadcast();
    }

    private void initViews() {
        // The layout is inflated with this view as root, so the returned view is this layout
        // itself and every lookup below searches its children.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fragment_file_transfer, this);

        mIconView = view.findViewById(R.id.file_transfer_file_icon);
        fileNameView = view.findViewById(R.id.file_transfer_file_name);
        reSendButton = view.findViewById(R.id.file_transfer_re_send);
        openWithOthersButton = view.findViewById(R.id.file_transfer_open_with_others);
        downloadingLabel = view.findViewById(R.id.tv_label_downloading);
        downloadText = view.findViewById(R.id.file_transfer_download_text);
        progressBar = view.findViewById(R.id.file_transfer_download_progress);
        downloadProgressView = view.findViewById(R.id.file_transfer_download_progress_view);
        cancelIcon = view.findViewById(R.id.file_transfer_cancel);
        TextView title = view.findViewById(R.id.title_bar_chat_detail_name);
        title.setText(fileTitle);
        moreButton = view.findViewById(R.id.title_bar_main_more_btn);
        // The more button is given an icon but is kept hidden.
        moreButton.setImageResource(R.mipmap.icon_more_dark);
        moreButton.setVisibility(View.GONE);
        fileDetailGroup = view.findViewById(R.id.file_detail_group);
        buttonGroup = view.findViewById(R.id.button_group);
        previewOnlineButton = view.findViewById(R.id.preview_online);
        previewGroup = view.findViewById(R.id.file_prieview_group);
        previewSupportText = view.findViewById(R.id.is_support_preview_online);
        previewPager = view.findViewById(R.id.preview_file_pager);
        loadingDialog = new BlockingLoadingDialog(mActivity);
        watermarkView = view.findViewById(R.id.watermark_view);

        overdueTime = view.findViewById(R.id.overdue_time);
        overdueTimeHint = view.findViewById(R.id.overdue_time_hint);
    }

    /**
     * The user id is kept as the watermark text for the online preview; this call must happen
     * before any click or refresh because all of them read statusInfo.
     */
    public void setFileStatusInfo(String userId, final FileStatusInfo statusInfo) {
        this.watermarkName = userId;
        this.statusInfo = statusInfo;

        refreshView();
    }

    /**
     * Buttons are refreshed first because refreshButtons replaces a null status with NOT_DOWNLOAD,
     * which the later steps then read.
     */
    public void refreshView() {
        refreshButtons();
        refreshPreviewState();
        mIconView.setImageResource(FileIconResolver.getFileTypeIcon(statusInfo.getFileType()));
        fileNameView.setText(StringUtils.truncate(statusInfo.getName(), 40, 10, 18, 15));
        refreshProgress();

    }

    private void refreshPreviewState() {
        // Online preview is offered only when the file type converts to the Dropbox File type;
        // other types get the not-supported text and no preview button. The preview group itself
        // is always shown.
        previewSupportText.setText(Dropbox.FileType.File.equals(Dropbox.FileType.covertFromFileType(statusInfo.getFileType())) ? AtworkApplication.getResourceString(R.string.preview_tip) : AtworkApplication.getResourceString(R.string.not_support_preview_online));
        previewOnlineButton.setVisibility(Dropbox.FileType.File.equals(Dropbox.FileType.covertFromFileType(statusInfo.getFileType())) ? View.VISIBLE : View.GONE);
        previewGroup.setVisibility(View.VISIBLE);

    }


    /**
     * Progress is drawn only while sending or downloading. The transferred size is derived from
     * the percentage, multiplying before dividing so the fraction is kept: 2,000,000 bytes at 25
     * percent gives 500,000.
     */
    private void refreshProgress() {
        if (FileTransferStatus.SENDING.equals(statusInfo.getFileStatus()) || FileTransferStatus.DOWNLOADING.equals(statusInfo.getFileStatus())) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(statusInfo.getProgress());
            long currentSize = statusInfo.getSize() * statusInfo.getProgress() / 100L;
            updateProgressText(currentSize);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The label says sending only for SENDING and downloading otherwise; the text takes the form
     * "(current/total)" using the formatted sizes.
     */
    private void updateProgressText(long size) {
        StringBuffer sb = new StringBuffer();
        if (FileTransferStatus.SENDING.equals(statusInfo.getFileStatus())) {
            downloadingLabel.setText(sendingText);
        } else {
            downloadingLabel.setText(downloadingText);
        }
        sb.append("(" + FileSizeFormatter.formatSize(size) + "/" + FileSizeFormatter.formatSize(statusInfo.getSize()) + ")");
        downloadText.setText(sb.toString());
    }

    /**
     * Three separate if chains run in turn, but their statuses do not overlap, so at most one
     * branch sets the views for a given status. A status matched by no branch leaves the views as
     * they were.
     */
    private void refreshButtons() {
        // A null status is replaced with NOT_DOWNLOAD here so the equals calls in the later chains
        // always have a value to work on.
        if (statusInfo.getFileStatus() == null) {
            statusInfo.setFileStatus(FileTransferStatus.NOT_DOWNLOAD);
        } else if (statusInfo.getFileStatus().equals(FileTransferStatus.DOWNLOADING)) {
            downloadProgressView.setVisibility(VISIBLE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(GONE);
        } else if (statusInfo.getFileStatus().equals(FileTransferStatus.NOT_DOWNLOAD) || statusInfo.getFileStatus().equals(FileTransferStatus.DOWNLOAD_FAIL)) {
            downloadProgressView.setVisibility(GONE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(VISIBLE);
            reSendButton.setText(String.format(AtworkApplication.instance.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatSize(statusInfo.getSize())));
        } else if (FileTransferStatus.DOWNLOAD_CANCEL.equals(statusInfo.getFileStatus())) {
            downloadProgressView.setVisibility(GONE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(VISIBLE);
            reSendButton.setText(reDownloadText);
        }
        // A DOWNLOADED status alone is not enough to show the open button: if the local file has
        // been removed, the view falls back to the download button with the file size.
        if (statusInfo.getFileStatus().equals(FileTransferStatus.DOWNLOADED)) {
            if (!isFileDownloaded()) {
                downloadProgressView.setVisibility(GONE);
                openWithOthersButton.setVisibility(GONE);
                reSendButton.setVisibility(VISIBLE);
                reSendButton.setText(String.format(AtworkApplication.instance.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatSize(statusInfo.getSize())));
            } else {
                downloadProgressView.setVisibility(GONE);
                reSendButton.setVisibility(GONE);
                showOpenWithOthers();
                openWithOthersButton.setText(openWithOthersText);
            }
        } else if (FileTransferStatus.SEND_CANCEL.equals(statusInfo.getFileStatus())) {
            downloadProgressView.setVisibility(GONE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(VISIBLE);
            reSendButton.setText(reSendCancelText);
        }
        // Failed or unsent uploads show the resend label; the click handler only refreshes the
        // view for these states.
        if (statusInfo.getFileStatus().equals(FileTransferStatus.NOT_SENT) || statusInfo.getFileStatus().equals(FileTransferStatus.SEND_FAIL)) {
            downloadProgressView.setVisibility(GONE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(VISIBLE);
            reSendButton.setText(reSendText);
        } else if (statusInfo.getFileStatus().equals(FileTransferStatus.SENDING)) {
            downloadProgressView.setVisibility(VISIBLE);
            openWithOthersButton.setVisibility(GONE);
            reSendButton.setVisibility(GONE);
            // The cancel icon is hidden only for sending; no other branch makes it visible again.
            cancelIcon.setVisibility(GONE);
        } else if (statusInfo.getFileStatus().equals(FileTransferStatus.SENDED)) {
            // A sent file whose local copy is missing is offered for download, which the click
            // handler routes to startDownload.
            if (!isFileDownloaded()) {
                downloadProgressView.setVisibility(GONE);
                openWithOthersButton.setVisibility(GONE);
                reSendButton.setVisibility(VISIBLE);
                reSendButton.setText(String.format(AtworkApplication.instance.getResources().getString(R.string.file_transfer_download_file), FileSizeFormatter.formatSize(statusInfo.getSize())));
            } else {
                downloadProgressView.setVisibility(GONE);
                showOpenWithOthers();
                reSendButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The open-with-others button stays hidden when the config flag says to hide it, even for a
     * downloaded file.
     */
    private void showOpenWithOthers() {
        if (!AtworkConfig.HIDE_OPEN_WITH_OTHERS) {
            openWithOthersButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * An empty path counts as not downloaded without touching the file system; otherwise the
     * answer is whether the file exists now.
     */
    private boolean isFileDownloaded() {
        return TextUtils.isEmpty(statusInfo.getPath()) ? false : new File(statusInfo.getPath()).exists();
    }

    /**
     * Returns true and shows the not-allowed toast when there is no media id, so startDownload can
     * stop without its own message.
     */
    private boolean checkMediaIdEmpty() {
        boolean isEmpty;
        if (StringUtils.isEmpty(statusInfo.getMediaId())) {
            isEmpty = true;
            ToastUtils.showToast(getResources().getString(R.string.not_allowed_download));
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Must be set before a download starts or a running download is cancelled, since both hand
     * this listener to other code or call it.
     */
    public void setUpdateFileDataListener(BingFileListener updateListener) {
        this.updateListener = updateListener;
    }


}
