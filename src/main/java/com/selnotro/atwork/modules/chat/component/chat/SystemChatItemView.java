/*
 * Chat row that shows one line of text for a bound message: system messages show their content,
 * undone messages show text built by UndoMessageUtil, and article messages hide the row. The row
 * remembers the last system message so getMsgId can report its deliveryId.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.message.SystemMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.modules.chat.voice.UndoMessageUtil;

public class SystemChatItemView extends RelativeLayout implements MessageCallback {
    private SystemMessage systemMessage;
    private TextView mMessageView;
    public SystemChatItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View systemMsgLayout = inflater.inflate(R.layout.chat_system_message, this);
        // Inflating with this as the root attaches the layout directly to the view, so the lookup
        // finds the TextView inside it.
        mMessageView = (TextView)systemMsgLayout.findViewById(R.id.chat_system_message);

    }

    /**
     * Called once per bind; branches run in order, so a ChatArticleMessage is checked before the
     * SystemMessage test.
     */
    @Override
    public void onMessage(final PostMessage message) {

        // Visibility is reset first so a view hidden by an earlier article message shows again
        // when it gets another message.
        setVisibility(View.VISIBLE);
        if (message instanceof ChatArticleMessage) {

            // Article messages hide the whole row. Every other message type shows it.
            setVisibility(View.GONE);

        } else if(message instanceof SystemMessage) {
            systemMessage = (SystemMessage) message;
            mMessageView.setText(systemMessage.content);

        } else {
            // A message that is neither an article nor a system message changes the text only when
            // it has been undone.
            if (message.isUndo()) {
                setUndoContent(message);
            }
        }

    }

    private void setUndoContent(PostMessage message) {
        String content = UndoMessageUtil.getUndoContent(getContext(), message);

        mMessageView.setText(content);
    }

    /**
     * Returns null until a SystemMessage has been bound, then the deliveryId of the most recent
     * one.
     */
    public String getMsgId() {

        return systemMessage != null ? systemMessage.deliveryId : null;
    }
}
