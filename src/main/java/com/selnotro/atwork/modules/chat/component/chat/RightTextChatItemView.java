/*
 * Renders a text message sent by the current user as a right-aligned chat bubble, with an optional
 * translation below the original text. bindMessage fills the bubble in one of two ways. A text
 * message is formatted through ChatMessageFormatter and ChatSettings. An unknown message is shown
 * as a fixed placeholder. For text messages, bindTranslation then picks one of three translation
 * states and sets the alignment of both text views. Taps and long presses on the bubble, the text
 * and the translation all go through the same two handlers. These handlers also record in the
 * ChatSettings singleton whether the last gesture was a long press.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.chat.voice.TranslateFormatter;
import com.selnotro.atwork.utils.DrawableUtils;

import java.util.UUID;

public class RightTextChatItemView extends RightBasicUserChatItemView {


    private TextView translateView;
    private TextView contentView;
    private ImageView selectView;
    private View dividerView;
    private TextView translateSourceView;
    private ChatSendStatusView sendStatusView;
    private MessageSourceView messageSourceView;
    private ImageView avatarView;
    private LinearLayout contentLayout;

    private PostMessage message;
    private String uniqueId;


    public RightTextChatItemView(Context context) {
        super(context);
        initViews();
        initListeners();
        // A random id for this view instance. It is passed along with every text click and stays
        // the same when a new message is bound.
        uniqueId = UUID.randomUUID().toString();
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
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
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Listeners go on the layout and on both text views, so a tap or press anywhere in the
        // bubble reaches the same handler instead of stopping at a clickable child TextView.
        setClickListeners();
        setLongClickListeners();
    }

    private void setLongClickListeners() {
    contentLayout.setOnLongClickListener(v -> handleLongClick());
    contentView.setOnLongClickListener(v -> handleLongClick());
    translateView.setOnLongClickListener(v -> handleLongClick());
    }

    private void setClickListeners() {
        contentLayout.setOnClickListener(v -> handleClick());
        contentView.setOnClickListener(v -> handleClick());
        translateView.setOnClickListener(v -> handleClick());
    }

    final boolean handleLongClick() {
        boolean isHandled = false;

        // Set before the select-mode check, so the flag is true even when the long press is not
        // reported; handleClick clears it again.
        ChatSettings.getInstance().setLongClicked(true);

        if (!selectMode) {
            longClickListener.onTextLongClick(message);
            isHandled = true;
        }

        return isHandled;
    }

    final void handleClick() {
        ChatSettings.getInstance().setLongClicked(false);

        if (selectMode) {

            message.select = !message.select;
            select(message.select);

        } else if (message instanceof TextChatMessage){
            if (null != itemClickListener) itemClickListener.onTextClick((TextChatMessage)message, uniqueId);
        }
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.chat_right_text_message, this);
        avatarView = (ImageView) view.findViewById(R.id.chat_right_text_avatar);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        contentView = (TextView) view.findViewById(R.id.chat_right_text_content);
        translateView = (TextView) view.findViewById(R.id.chat_right_text_translate);
        dividerView = view.findViewById(R.id.v_line);
        translateSourceView = (TextView) view.findViewById(R.id.tv_translate_source);
        sendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_right_text_send_status);
        selectView = (ImageView) view.findViewById(R.id.right_text_select);

        // The initial text color comes from the theme; resetStyle later switches it to
        // common_text_color.
        contentView.setTextColor(ThemeColors.getPrimaryTextColor());
        messageSourceView = (MessageSourceView) view.findViewById(R.id.message_srouce_from);

    }


    @Override
    public void bindMessage(PostMessage chatPostMessage) {
        super.bindMessage(chatPostMessage);
        this.message = chatPostMessage;
        String contentStr = "";
        // A message that is neither text nor unknown falls through both branches and leaves the
        // previous contents of the views in place.
        if (chatPostMessage instanceof TextChatMessage) {
            TextChatMessage chatMessage = (TextChatMessage) chatPostMessage;
            contentStr = ChatMessageFormatter.getShowText(chatMessage);

            contentView.setText(ChatSettings.getInstance().formatText(getContext(), contentView, contentStr));

            bindTranslation(chatMessage);

        } else if (chatPostMessage instanceof UnknownChatMessage) {
            contentStr = AtworkApplication.getResourceString(R.string.unknown_message);
            contentView.setText(contentStr);
            // The placeholder never shows a translation, and both text views are centered.
            setTranslationVisible(false);
            alignView(false, contentView);
            alignView(false, translateView);
        }
    }


    @Override
    protected void refreshBackground() {
        super.refreshBackground();

        // Re-applied after the base class refresh, so this bubble drawable is the last one set on
        // the content layout.
        DrawableUtils.applyBubbleBackground(contentLayout);
    }

    @Override
    protected void resetStyle() {
        super.resetStyle();

        DrawableUtils.applyBubbleBackground(contentLayout);
        contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
    }

    /**
     * Chooses one of three states. While translating, only the source label is shown, holding a
     * progress text. A non-empty result shows the divider, the translation and the source.
     * Anything else hides all three. Alignment is applied at the end in every case.
     */
    private void bindTranslation(TextChatMessage message) {
        boolean showTwoLines = false;

        // 是否支持翻译
        if (message.isTranslateShowing()) {
            // 翻译中
            if (message.isTranslating()) {
                showTranslating();
                translateSourceView.setText(R.string.text_translating);
            }
            // 翻译结果不为空
            else if (!StringUtils.isEmpty(message.getTranslatedText())) {
                setTranslationVisible(true);
                translateView.setText(message.getTranslatedText());
                translateSourceView.setText(TranslateFormatter.getTranslateSource(message));
                // Left alignment is used only when the two lengths differ. For example, a
                // 5-character original with a 2-character translation is left-aligned, while
                // lengths 4 and 4 keep both views centered.
                showTwoLines = message.getTranslatedText().length() != ChatMessageFormatter.getShowText(message).length();
            }
            // 翻译结果为空
            else {
                setTranslationVisible(false);
            }
        } else {
            setTranslationVisible(false);
        }

        alignView(showTwoLines, contentView);
        alignView(showTwoLines, translateView);
    }

    private void showTranslating() {
        // Unlike setTranslationVisible, this keeps the source label visible so it can show the
        // translating text while the divider and translation are hidden.
        ViewUtils.setVisible(dividerView, false);
        ViewUtils.setVisible(translateView, false);
        ViewUtils.setVisible(translateSourceView, true);
    }

    private void alignView(boolean showTwoLines, View view) {
        // The cast assumes the parent is a LinearLayout. The existing params are changed and set
        // back, so the view is laid out again with the new gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (showTwoLines) {
            layoutParams.gravity = Gravity.LEFT;
        } else {
            layoutParams.gravity = Gravity.CENTER;
        }
        view.setLayoutParams(layoutParams);
    }

    private void setTranslationVisible(boolean visible) {
        // The divider, translation and source label are always shown or hidden together.
        ViewUtils.setVisible(dividerView, visible);
        ViewUtils.setVisible(translateView, visible);
        ViewUtils.setVisible(translateSourceView, visible);
    }


}
