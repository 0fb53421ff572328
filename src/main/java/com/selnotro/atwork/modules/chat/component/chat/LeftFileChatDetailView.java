/*
 * Displays an incoming file-transfer message as a left-side chat row on top of
 * LeftBasicUserChatItemView, and hands that base class its views through the overridden getters.
 * bindMessage stores the message, gives it a default file status when it has none, and passes it
 * to ChatFileItemView to draw. Taps on the file line either toggle selection in select mode or
 * open the file through the item click listener. A long press outside select mode goes to the
 * long-click listener.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;

public class LeftFileChatDetailView extends LeftBasicUserChatItemView {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView selectView;
    private ChatFileItemView fileLineView;
    private MessageSourceView messageSourceView;

    FileChatMessage message;

    public LeftFileChatDetailView(Context context) {
        super(context);
        // initViews must come first, because initListeners attaches handlers to the fileLineView
        // that initViews looks up.
        initViews();
        initListeners();
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return messageSourceView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    /**
     * This layout has no confirm-emergency view, so the getter returns null.
     */
    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // In select mode a tap flips the message's select flag and redraws the checkbox; otherwise
        // it asks the listener to open the file.
        fileLineView.setOnClickListener(v -> {
            if (selectMode) {
                message.select = !message.select;
                select(message.select);
            } else {
                itemClickListener.onFileMessageClick(message);
            }
        });
        fileLineView.setOnLongClickListener(v -> {
            // Returning false in select mode leaves the long press unconsumed.
            if (!selectMode) {
                longClickListener.onFileLongClick(message);
                return true;
            }
            return false;
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_left_file_transfer_message, this);
        avatarView = view.findViewById(R.id.chat_left_file_avatar);
        fileLineView = view.findViewById(R.id.chat_left_file_line);
        selectView = view.findViewById(R.id.left_file_select);
        nameView = view.findViewById(R.id.chat_left_file_username);
        messageSourceView = view.findViewById(R.id.message_srouce_from);
    }

    @Override
    public void bindMessage(PostMessage msg) {
        super.bindMessage(msg);
        message = (FileChatMessage) msg;
        // A message with no status is marked NOT_DOWNLOAD on the message object itself, so
        // fileLineView.bind and later binds see a status.
        if (message.fileStatus == null) {
            message.fileStatus = FileTransferStatus.NOT_DOWNLOAD;
        }

        fileLineView.bind(message);
    }
}
