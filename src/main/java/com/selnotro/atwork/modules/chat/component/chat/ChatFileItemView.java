/*
 * Renders one file attachment inside a chat bubble: an icon, the name, a formatted size, a status
 * line and a 0–100 progress bar with a percent label. bind fills all of them from a
 * FileChatMessage. The status text is derived from the file transfer state, the chat send state,
 * an optional expiry check against the local file, and whether the logged-in user sent the file.
 * updateProgress is public so progress can be refreshed on its own while a transfer runs. Status
 * is computed before progress because getFileStatusText can rewrite the message's fileStatus,
 * which updateProgress then reads.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.utils.FileSizeFormatter;

import java.io.File;

public class ChatFileItemView extends RelativeLayout {

    private Context mContext;


    public ImageView fileImage;

    private TextView fileNameView = null;

    private TextView fileSizeView = null;

    private TextView fileStatusView = null;


    private TextView progressNumView = null;


    private ProgressBar progressBar = null;

    public ChatFileItemView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public ChatFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_file_transfer, this);
        this.fileImage =  view.findViewById(R.id.chat_file_img);
        this.fileNameView = (TextView) view.findViewById(R.id.chat_file_filename);
        this.fileSizeView = (TextView) view.findViewById(R.id.chat_file_size);
        this.fileStatusView = (TextView) view.findViewById(R.id.chat_file_status);

        this.progressNumView = view.findViewById(R.id.chat_file_progress_num);

        this.progressBar = view.findViewById(R.id.chat_file_progress);
        // Progress values are treated as percentages, so 100 means complete; the bar stays hidden
        // until updateProgress sees an active transfer.
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(View.GONE);
    }

    public void bind(FileChatMessage fileChatMessage) {
        fileNameView.setText(fileChatMessage.name);
        fileSizeView.setText(FileSizeFormatter.formatFileSize(fileChatMessage.size));
        setFileIcon(fileChatMessage);
        // Must run before updateProgress: it may change fileStatus to SEND_FAIL, which keeps the
        // progress bar hidden.
        fileStatusView.setText(getFileStatusText(fileChatMessage));
        updateProgress(fileChatMessage);
    }

    private void setFileIcon(FileChatMessage fileChatMessage) {
        this.fileImage.setImageResource(FileIconResolver.getFileIcon(fileChatMessage));
    }


    /**
     * Returns an empty string when the status matches none of the branches below.
     */
    private String getFileStatusText(FileChatMessage message) {

        String tempStatus = "";
        boolean exceedValidTime = false;

        // Expiry is checked only when the message carries a positive expiry time and the app
        // config enables file expiry.
        if (message.expiredTime > 0 && AppConfig.getInstance().isFileExpireEnabled()) {
            exceedValidTime = TimeUtil.isExpired(TimeUtil.getCurrentTimeInMillis(), message.expiredTime);

            //如果文件存在, 则显示文件文字状态为文件实际状态
            boolean fileExisted = !TextUtils.isEmpty(message.filePath) && new File(message.filePath).exists();
            // Returns early with the overdue text only when the file is both expired and absent
            // locally; otherwise it falls through to the transfer status.
            if (exceedValidTime && !fileExisted) {
                //如果是超期
                tempStatus = getResources().getString(R.string.overdued);
                return tempStatus;
            }

        }


        FileTransferStatus status = message.fileStatus;

        // A file still marked SENDING whose chat message was never sent is treated as failed, and
        // the message itself is set to SEND_FAIL so later reads agree.
        if(ChatSendState.Not_Send.equals(message.chatStatus) && FileTransferStatus.SENDING.equals(message.fileStatus)){
            message.fileStatus = FileTransferStatus.SEND_FAIL;
            tempStatus = getResources().getString(R.string.file_transfer_status_send_fail);
        }else if (FileTransferStatus.NOT_SENT.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_send_fail);

        } else if (FileTransferStatus.SENDING.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_sending);
        } else if (FileTransferStatus.SENDED.equals(status)) {
            // A finished upload shows as sent only once the chat message is Sended; while the
            // message is still Sending it reads as sending, and any other state reads as failed.
            if (ChatSendState.Sended.equals(message.chatStatus)) {
                tempStatus = getResources().getString(R.string.file_transfer_status_sended);
            } else if (ChatSendState.Sending.equals(message.chatStatus)) {
                tempStatus = getResources().getString(R.string.file_transfer_status_sending);
            } else {
                tempStatus = getResources().getString(R.string.file_transfer_status_send_fail);
            }
        } else if (FileTransferStatus.SEND_FAIL.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_send_fail);
        } else if (FileTransferStatus.SEND_CANCEL.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_send_cancel);
        } else if (FileTransferStatus.NOT_DOWNLOAD.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_not_download);

        } else if (FileTransferStatus.DOWNLOADING.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_downloading);
        } else if (FileTransferStatus.DOWNLOAD_FAIL.equals(status)) {
            String fromUserDomainId = message.from;

            // The user's own files show as sent even after a failed download; the sender id is
            // compared case-insensitively with the logged-in user id, and files from others show
            // as not downloaded.
            if (!TextUtils.isEmpty(fromUserDomainId) && fromUserDomainId.equalsIgnoreCase(UserManager.getInstance().getLoginUserId(AtworkApplication.appContext))) {
                tempStatus = getResources().getString(R.string.file_transfer_status_sended);
            } else {
                tempStatus = getResources().getString(R.string.file_transfer_status_not_download);
            }
        } else if (FileTransferStatus.DOWNLOAD_CANCEL.equals(status)) {
            tempStatus = getResources().getString(R.string.file_transfer_status_download_cancel);
        } else if (FileTransferStatus.DOWNLOADED.equals(status)) {

            String fromUserDomainId = message.from;

            // The same sender check applies: a DOWNLOADED file whose from equals the login id
            // reads as sent, not downloaded.
            if (!TextUtils.isEmpty(fromUserDomainId) && fromUserDomainId.equalsIgnoreCase(UserManager.getInstance().getLoginUserId(AtworkApplication.appContext))) {
                tempStatus = getResources().getString(R.string.file_transfer_status_sended);
            } else {
                tempStatus = getResources().getString(R.string.file_transfer_status_downloaded);
            }
        }

        return tempStatus;
    }

    /**
     * 更新文本进度条
     *
     * @param fileChatMessage
     */
    public void updateProgress(FileChatMessage fileChatMessage) {
        // The bar is shown only for an upload that is in progress on both levels (file SENDING and
        // chat Sending), or for any download; for example, progress 42 sets the bar to 42 of 100
        // and the label to 42%.
        if ((fileChatMessage.fileStatus.equals(FileTransferStatus.SENDING) && fileChatMessage.chatStatus.equals(ChatSendState.Sending)) ||
                fileChatMessage.fileStatus.equals(FileTransferStatus.DOWNLOADING)) {
            progressBar.setVisibility(View.VISIBLE);
            progressNumView.setVisibility(View.VISIBLE);

            progressBar.setProgress(fileChatMessage.progress);
            progressNumView.setText(fileChatMessage.progress + "%");
        } else {
            progressBar.setVisibility(View.GONE);
            progressNumView.setVisibility(View.GONE);
        }
    }
}
