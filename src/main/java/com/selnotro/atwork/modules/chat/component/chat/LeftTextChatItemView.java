/*
 * Displays a text message from another user, with an optional translation under the original text
 * and an emergency-confirm button. bindMessage formats the text through ChatSettings and, for a
 * TextChatMessage, sets the translation views and the content gravity. updateEmergencyView widens
 * the content bubble for emergencies. Clicks and long clicks on the bubble, the text and the
 * translation all go to the same two handlers, which record the gesture kind in ChatSettings and
 * then either toggle selection or notify the listeners. confirmEmergency sends a confirmation
 * request behind a blocking dialog and marks the message confirmed on success.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.theme.manager.ThemeColors;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.message.RequestSender;
import com.selnotro.atwork.api.sdk.emergency.request.RequestBuilder;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.modules.chat.voice.ChatMessageSender;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.chat.voice.TranslateFormatter;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.UUID;

/**
 * Chat item for a text message from another user. An UnknownChatMessage is also shown here, as the
 * "unknown message" placeholder text.
 */
public class LeftTextChatItemView extends LeftBasicUserChatItemView {
    private TextView nameView;
    private ImageView avatarView;
    private ImageView selectView;
    private LinearLayout contentLayout;
    private TextView contentView;
    private TextView translateView;
    private TextView translateSourceView;
    private View dividerView;
    private PostMessage message;
    /**
     * Random id created once per view in the constructor and passed with each text click, so
     * onTextClick receives the same value for every click on this view instance.
     */
    private String uuid;

    private TextView confirmEmergencyView;

    private MessageSourceView messageSourceView;

    public LeftTextChatItemView(final Context context) {
        super(context);
        initViews();
        initListeners();
        uuid = UUID.randomUUID().toString();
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

    @Override
    protected TextView getConfirmEmergencyView() {
        return confirmEmergencyView;
    }

    @Override
    protected PostMessage getMessage() {
        return message;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        initClickListeners();
        initLongClickListeners();

        // The confirm button always calls confirmEmergency, which does nothing once the message is
        // already confirmed.
        confirmEmergencyView.setOnClickListener(v -> confirmEmergency());

    }


    /**
     * Builds the request from the message's delivery id, sender, org id and emergency plan id,
     * with service type SERVE_NO. The blocking dialog stays up until one of the callbacks
     * dismisses it. On failure the error goes to ErrorHandler and the message stays unconfirmed,
     * so a later click sends the request again.
     */
    final void confirmEmergency() {
        if (!message.isEmergencyConfirmed()) {
            RequestBuilder builder = RequestBuilder.newBuilder()
                    .setDeliveryId(message.deliveryId)
                    .setFrom(message.from)
                    .setOrgId((message).mOrgId)
                    .setServiceType(RequestBuilder.ServiceType.SERVE_NO)
                    .setPlanId(message.mEmergencyInfo.mPlanId);

            BlockingLoadingDialog loadingDialog2 = new BlockingLoadingDialog(getContext());
            loadingDialog2.show();

            RequestSender.confirmEmergency(getContext(), builder, new RequestCallback() {
                @Override
                public void onSuccess() {
                    loadingDialog2.dismiss();

                    // Marks the message confirmed through ChatMessageSender, which takes a
                    // TextChatMessage, so this path expects the bound message to be a text
                    // message.
                    ChatMessageSender.markEmergencyConfirmed((TextChatMessage) message);
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    loadingDialog2.dismiss();
                    ErrorHandler.handleError(errCode, errMsg);
                }
            });
        }
    }

    /**
     * The bubble, the text and the translation share one long-click handler, so a press on any of
     * them behaves the same.
     */
    private void initLongClickListeners() {
        contentLayout.setOnLongClickListener(v -> onContentLongClick());
        contentView.setOnLongClickListener(v -> onContentLongClick());
        translateView.setOnLongClickListener(v -> onContentLongClick());
    }

    /**
     * The same three views share one click handler as well.
     */
    private void initClickListeners() {
        contentLayout.setOnClickListener(v -> onContentClick());
        contentView.setOnClickListener(v -> onContentClick());
        translateView.setOnClickListener(v -> onContentClick());
    }

    final boolean onContentLongClick() {
        // Records that the latest content gesture was a long click; onContentClick sets the same
        // flag to false.
        ChatSettings.getInstance().setLongClicked(true);
        //不处于选择列表时
        if (!selectMode) {
            // The long click is consumed here; returning false in select mode leaves the event
            // unconsumed.
            longClickListener.onTextLongClick(message);
            return true;
        } else {
            return false;
        }
    }

    final void onContentClick() {
        ChatSettings.getInstance().setLongClicked(false);
        //选择模式
        if (selectMode) {
            // The selection flag lives on the message itself, and select() mirrors it on the
            // select icon.
            message.select = !(message.select);
            select(message.select);
        } else {

            // Outside select mode, only TextChatMessage clicks reach the listener. A
            // UnknownChatMessage click is ignored.
            if (message instanceof TextChatMessage && null != itemClickListener) {
                itemClickListener.onTextClick((TextChatMessage) message, uuid);
            }
        }
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.chat_left_text_message, this);
        // 头像
        avatarView = (ImageView) view.findViewById(R.id.chat_left_text_avatar);
        // 用户名
        nameView = (TextView) view.findViewById(R.id.chat_left_text_username);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_chat_left_content);
        // 聊天内容
        contentView = (TextView) view.findViewById(R.id.chat_left_text_content);
        translateView = (TextView) view.findViewById(R.id.chat_left_text_translate);
        dividerView = view.findViewById(R.id.v_line);

        translateSourceView = (TextView) view.findViewById(R.id.tv_translate_source);

        selectView = (ImageView) view.findViewById(R.id.left_text_select);
        selectView.setVisibility(View.GONE);

        // Linkify is asked to detect web URLs, e-mail addresses and phone numbers in the content
        // view.
        Linkify.addLinks(contentView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        // The content text takes the theme's primary text color.
        contentView.setTextColor(ThemeColors.getPrimaryTextColor());

        messageSourceView = (MessageSourceView) view.findViewById(R.id.message_srouce_from);

        confirmEmergencyView = (TextView) view.findViewById(R.id.tv_confirm_emergency);
    }

    @Override
    protected void updateEmergencyView(PostMessage textChatMessage) {
        // After the base emergency handling, the bubble matches the parent width for emergency
        // messages and wraps its content otherwise.
        super.updateEmergencyView(textChatMessage);

        if (textChatMessage.isEmergency()) {
            contentLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        } else {
            contentLayout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void bindMessage(final PostMessage chatMessage) {
        super.bindMessage(chatMessage);
        this.message = chatMessage;

        // Text messages update translation and gravity from the message; other messages hide the translation.
        if (chatMessage instanceof TextChatMessage) {
            TextChatMessage textMessage = (TextChatMessage) message;
            // getShowText gives the text to display, and ChatSettings.formatText turns it into
            // what contentView shows.
            String content = ChatMessageFormatter.getShowText(textMessage);

            contentView.setText(ChatSettings.getInstance().formatText(getContext(), contentView, content));
            updateTranslate(textMessage);
            updateGravity(textMessage);
        } else if (chatMessage instanceof UnknownChatMessage) {
            // Unknown messages show a fixed string resource with the translation hidden, and they
            // are centered unless the message is an emergency, which matches the rule
            // updateGravity applies to text messages.
            String content = AtworkApplication.getResourceString(R.string.unknown_message, new Object[0]);
            contentView.setText(ChatSettings.getInstance().formatText(getContext(), contentView, content));
            setTranslateVisible(false);
            contentLayout.setGravity(chatMessage.isEmergency() ? Gravity.LEFT : Gravity.CENTER);
        }


    }

    @Override
    protected void setNormalStyle() {
        super.setNormalStyle();

        contentLayout.setBackgroundResource(R.mipmap.bg_chat_left);
    }

    /**
     * With translation on there are three cases. While still translating, only the source line is
     * shown, carrying the translating label. A non-empty result shows the divider, the translation
     * and its source. An empty result hides all three. With translation off, all three are hidden
     * too.
     */
    private void updateTranslate(TextChatMessage textChatMessage) {
        if (textChatMessage.isTranslateShowing()) {
            if (textChatMessage.isTranslating()) {
                showTranslating();
                translateSourceView.setText(R.string.text_translating);
            } else if (!StringUtils.isEmpty(textChatMessage.getTranslatedText())) {
                setTranslateVisible(true);
                translateView.setText(textChatMessage.getTranslatedText());
                translateSourceView.setText(TranslateFormatter.getTranslateSource(textChatMessage));
                if (textChatMessage.getTranslatedText().length() != ChatMessageFormatter.getShowText(textChatMessage).length()) {
                }
            } else {
                setTranslateVisible(false);
            }
        } else {
            setTranslateVisible(false);
        }
    }

    /**
     * The text is left-aligned when the message is an emergency, or when a finished, non-empty
     * translation differs in length from the shown text; otherwise it is centered. Example: shown
     * text "hello" (5 characters) with a 2-character translation gives LEFT, while a 5-character
     * translation keeps CENTER.
     */
    private void updateGravity(TextChatMessage textChatMessage) {
        boolean longerThanWidth = false;
        if (textChatMessage.isEmergency()) {
            longerThanWidth = true;
        } else {
            if (textChatMessage.isTranslateShowing() && !textChatMessage.isTranslating() && !StringUtils.isEmpty(textChatMessage.getTranslatedText()) &&
                    textChatMessage.getTranslatedText().length() != ChatMessageFormatter.getShowText(textChatMessage).length()) {
                longerThanWidth = true;
            }
        }
        if (longerThanWidth) {
            contentLayout.setGravity(Gravity.LEFT);
        } else {
            contentLayout.setGravity(Gravity.CENTER);
        }
    }

    private void showTranslating() {
        // Unlike setTranslateVisible, this shows only the source line and hides the divider and
        // the translation.
        ViewUtils.setVisible(dividerView, false);
        ViewUtils.setVisible(translateView, false);
        ViewUtils.setVisible(translateSourceView, true);
    }

    private void setTranslateVisible(boolean visible) {
        ViewUtils.setVisible(dividerView, visible);
        ViewUtils.setVisible(translateView, visible);
        ViewUtils.setVisible(translateSourceView, visible);
    }
}
