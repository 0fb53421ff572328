/*
 * Turns a chat's messages into row views. `rowTypeOf` picks a RowType for each message by testing
 * its class and flags in a fixed order; the side is chosen by comparing the sender with the login
 * user id. `getItemViewType` passes the type's ordinal, so the list recycles a row only for a
 * message of the same type. `getView` makes a new row through `createRow` when none is recycled
 * and wires the listeners that row supports. On every bind it sets select mode from the sender
 * listener, then hands the message to the row through MessageCallback.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.component.MessageCallback;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.infrastructure.model.message.SystemMessage;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.modules.chat.component.chat.BasicChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBurnChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView;
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftMeetingNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.MultiImageArticleItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBurnChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBusinessCardShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItem;
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightMeetingNoticeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightMultipartChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightRedEnvelopeChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.SingleImageArticleItemView;
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView;
import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.model.SeparatorItem;
import com.selnotro.atwork.modules.chat.listener.ChatItemActionListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemModeListener;
import com.selnotro.atwork.modules.chat.listener.ChatSenderListener;

import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRollbackMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMeetingMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftESpaceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightESpaceChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.TemplateMessageView;
import com.selnotro.atwork.modules.chat.listener.ChatItemSelectListener;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.LeftGifChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftLinkShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightMicroVideoChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.RightVoipChatItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a chat: one row view per kind of message, on the right for the user's own messages
 * and on the left for the others'.
 */
public class ChatDetailArrayListAdapter extends BaseAdapter {

    /** The kinds of row; a message that no other kind takes shows as a text row. */
    enum RowType {
        /**
         * Ordinals serve as view types, and `getViewTypeCount` is the number of values, so a new
         * kind added here stays in range. `createRow` needs a case for it, or it gets the default
         * left text row.
         */
        LEFT_TEXT, RIGHT_TEXT, LEFT_IMAGE, RIGHT_IMAGE, LEFT_VOICE, RIGHT_VOICE, LEFT_FILE, RIGHT_FILE,
        LEFT_CARD, RIGHT_CARD, LEFT_RED_ENVELOPE, RIGHT_RED_ENVELOPE, RED_ENVELOPE_NOTICE, SYSTEM,
        /**
         * Article rows have no side; one view serves whoever sent them.
         */
        SINGLE_ARTICLE, MULTI_ARTICLE, LEFT_MULTIPART, RIGHT_MULTIPART,
        LEFT_MEETING_NOTICE, RIGHT_MEETING_NOTICE,
        /**
         * TEMPLATE and RED_ENVELOPE_ROLLBACK also have no side.
         */
        LEFT_BING_TEXT, RIGHT_BING_TEXT, LEFT_BING_VOICE, RIGHT_BING_VOICE, LEFT_ESPACE, RIGHT_ESPACE, TEMPLATE, RED_ENVELOPE_ROLLBACK,
        LEFT_BURN, RIGHT_BURN,
        /**
         * LEFT_GIF and LEFT_ORG_INVITE have no right twin. `rowTypeOf` sends one's own GIFs to
         * RIGHT_IMAGE and one's own org invites to RIGHT_LINK.
         */
        LEFT_GIF, LEFT_LINK, RIGHT_LINK, LEFT_ORG_INVITE, LEFT_MICRO_VIDEO, RIGHT_MICRO_VIDEO, LEFT_VOIP, RIGHT_VOIP
    }

    /**
     * Context for every row view and for looking up the login user id.
     */
    private final Activity activity;

    /**
     * Passed only to the article and template rows.
     */
    private final ChatSession session;

    /**
     * `itemClickListener` and `longClickListener` are handed to rows once, when they are created.
     */
    private final ChatItemClickListener itemClickListener;

    private final ChatItemLongClickListener longClickListener;

    private final ReSendListener reSendListener;

    /**
     * May be null; then no row ever shows select mode.
     */
    private final ChatSenderListener senderListener;

    /**
     * Held as given, not copied; `setChatMessages` swaps it and redraws.
     */
    private List<PostMessage> messages = new ArrayList<>();

    public ChatDetailArrayListAdapter(Activity activity, ChatSession session, ChatItemClickListener itemClickListener,
                                      ChatItemLongClickListener longClickListener, ReSendListener reSendListener,
                                      ChatSenderListener senderListener) {
        this.activity = activity;
        this.session = session;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        this.reSendListener = reSendListener;
        this.senderListener = senderListener;
    }

    public void setChatMessages(List<PostMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PostMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever messages are added or removed above a
        // row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is worked out again from the message on every call, so a changed flag such as
        // undo changes the row type on the next redraw.
        return rowTypeOf(getItem(position)).ordinal();
    }

    /**
     * The first test that matches wins, so the order matters. A burn image from the user is
     * RIGHT_BURN, because the burn test comes before the image test. A GIF from someone else is
     * LEFT_GIF, while the user's own GIF is RIGHT_IMAGE.
     */
    RowType rowTypeOf(PostMessage message) {
        // System, undo-event and separator items, and any message flagged undone, become centred
        // system rows before a side is worked out.
        if (message instanceof SystemMessage || message instanceof UndoEventMessage || message instanceof SeparatorItem || message.isUndo()) {
            return RowType.SYSTEM;
        }
        if (message instanceof RedEnvelopeGrabbedMessage) {
            return RowType.RED_ENVELOPE_NOTICE;
        }
        if (message instanceof ChatArticleMessage) {
            // More than one article gives the multi-article row; one article, or none, gives the
            // single-article row.
            return 1 < ((ChatArticleMessage) message).articles.size() ? RowType.MULTI_ARTICLE : RowType.SINGLE_ARTICLE;
        }
        // A null sender counts as someone else's, so its message goes on the left.
        boolean mine = null != message.from && message.from.equals(UserManager.getInstance().getLoginUserId(activity));
        // Burn is tested before any content type, so a message of any kind can take the burn row.
        if (message.isBurn()) {
            return mine ? RowType.RIGHT_BURN : RowType.LEFT_BURN;
        }
        if (message instanceof ImageChatMessage && ((ImageChatMessage) message).isGif && !mine) {
            return RowType.LEFT_GIF;
        }
        // `shareType` is null for anything that is not a BusinessCardMessage, so the two
        // comparisons below fail for those.
        BusinessCardMessage.ShareType shareType = message instanceof BusinessCardMessage ? ((BusinessCardMessage) message).shareType : null;
        if (BusinessCardMessage.ShareType.Link == shareType || BusinessCardMessage.ShareType.OrgInviteBody == shareType) {
            // From the user, both share types give RIGHT_LINK. From others, Link gives LEFT_LINK
            // and OrgInviteBody gives LEFT_ORG_INVITE. Other share types go on to the card rows
            // below.
            return mine ? RowType.RIGHT_LINK : BusinessCardMessage.ShareType.Link == shareType ? RowType.LEFT_LINK : RowType.LEFT_ORG_INVITE;
        }
        if (message instanceof MicroVideoChatMessage) {
            return mine ? RowType.RIGHT_MICRO_VIDEO : RowType.LEFT_MICRO_VIDEO;
        }
        // Messages that are ChatItemInfo take the VOIP rows.
        if (message instanceof ChatItemInfo) {
            return mine ? RowType.RIGHT_VOIP : RowType.LEFT_VOIP;
        }
        // Reached by non-GIF images, and by the user's own GIFs.
        if (message instanceof ImageChatMessage) {
            return mine ? RowType.RIGHT_IMAGE : RowType.LEFT_IMAGE;
        }
        if (message instanceof VoiceChatMessage) {
            return mine ? RowType.RIGHT_VOICE : RowType.LEFT_VOICE;
        }
        if (message instanceof FileChatMessage) {
            return mine ? RowType.RIGHT_FILE : RowType.LEFT_FILE;
        }
        if (message instanceof BusinessCardMessage) {
            return mine ? RowType.RIGHT_CARD : RowType.LEFT_CARD;
        }
        if (message instanceof MultiPartChatMessage) {
            return mine ? RowType.RIGHT_MULTIPART : RowType.LEFT_MULTIPART;
        }
        if (message instanceof MeetingNoticeMessage) {
            return mine ? RowType.RIGHT_MEETING_NOTICE : RowType.LEFT_MEETING_NOTICE;
        }
        if (message instanceof RedEnvelopeChatMessage) {
            return mine ? RowType.RIGHT_RED_ENVELOPE : RowType.LEFT_RED_ENVELOPE;
        }
        // BingTextMessage is tested before BingChatMessage, so a message that is both takes the
        // text row.
        if (message instanceof BingTextMessage) {
            return mine ? RowType.RIGHT_BING_TEXT : RowType.LEFT_BING_TEXT;
        }
        if (message instanceof BingChatMessage) {
            return mine ? RowType.RIGHT_BING_VOICE : RowType.LEFT_BING_VOICE;
        }
        if (message instanceof AudioMeetingMessage) {
            return mine ? RowType.RIGHT_ESPACE : RowType.LEFT_ESPACE;
        }
        // Template and rollback rows look the same for either sender.
        if (message instanceof TemplateMessage) {
            return RowType.TEMPLATE;
        }
        if (message instanceof RedEnvelopeRollbackMessage) {
            return RowType.RED_ENVELOPE_ROLLBACK;
        }
        // Any message no test took shows as a text row on its side.
        return mine ? RowType.RIGHT_TEXT : RowType.LEFT_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostMessage message = getItem(position);
        View row = convertView;
        // Listeners are wired only when a row is first made. A recycled row already holds them,
        // because this adapter made it with the same listeners.
        if (null == row) {
            row = createRow(RowType.values()[getItemViewType(position)]);
            // Each interface is tested separately, so a row that implements several gets every
            // matching listener.
            if (row instanceof BasicChatItemView) {
                ((BasicChatItemView) row).setChatItemClickListener(itemClickListener);
                ((BasicChatItemView) row).setChatItemLongClickListener(longClickListener);
            }
            if (row instanceof ChatItemActionListener) {
                ((ChatItemActionListener) row).setReSendListener(reSendListener);
            }
            if (row instanceof ChatItemSelectListener) {
                ((ChatItemSelectListener) row).setChatItemClickListener(itemClickListener);
                ((ChatItemSelectListener) row).setChatItemLongClickListener(longClickListener);
            }
        }
        // Select mode is set on every bind, because a recycled row may still show the state of its
        // last message.
        if (row instanceof ChatItemModeListener) {
            // The rows show their tick boxes while the chat is in its multi-select mode.
            if (null != senderListener && ChatDetailFragment.Mode.SELECT == senderListener.getMode()) {
                ((ChatItemModeListener) row).showSelectMode();
            } else {
                ((ChatItemModeListener) row).hideSelectMode();
            }
        }
        ((MessageCallback) row).onMessage(message);
        return row;
    }

    /**
     * Maps each RowType to its view. LEFT_TEXT, and any type with no case of its own, falls to the
     * default left text row.
     */
    private View createRow(RowType type) {
        switch (type) {
            case RIGHT_TEXT:
                return new RightTextChatItemView(activity);
            case LEFT_IMAGE:
                return new LeftImageChatItemView(activity);
            case RIGHT_IMAGE:
                return new RightImageChatItemView(activity);
            case LEFT_VOICE:
                return new LeftVoiceChatItemView(activity);
            case RIGHT_VOICE:
                return new RightVoiceChatItemView(activity);
            case LEFT_FILE:
                return new LeftFileChatDetailView(activity);
            case RIGHT_FILE:
                return new RightFileChatDetailItem(activity);
            case LEFT_CARD:
                return new LeftBusinessCardShareChatItemView(activity);
            case RIGHT_CARD:
                return new RightBusinessCardShareChatItemView(activity);
            case LEFT_RED_ENVELOPE:
                return new LeftRedEnvelopeChatItemView(activity);
            case RIGHT_RED_ENVELOPE:
                return new RightRedEnvelopeChatItemView(activity);
            case RED_ENVELOPE_NOTICE:
                return new RedEnvelopeNoticeChatItemView(activity);
            case SINGLE_ARTICLE:
                // Article rows take the session as well as the activity.
                return new SingleImageArticleItemView(activity, session);
            case MULTI_ARTICLE:
                return new MultiImageArticleItemView(activity, session);
            case LEFT_MULTIPART:
                return new LeftMultipartChatItemView(activity);
            case RIGHT_MULTIPART:
                return new RightMultipartChatItemView(activity);
            case LEFT_MEETING_NOTICE:
                return new LeftMeetingNoticeChatItemView(activity);
            case RIGHT_MEETING_NOTICE:
                return new RightMeetingNoticeChatItemView(activity);
            case LEFT_BING_TEXT:
                return new LeftBingTextChatItemView(activity);
            case RIGHT_BING_TEXT:
                return new RightBingTextChatItemView(activity);
            case LEFT_BING_VOICE:
                return new LeftBingVoiceChatItemView(activity);
            case RIGHT_BING_VOICE:
                return new RightBingVoiceChatItemView(activity);
            case LEFT_ESPACE:
                return new LeftESpaceChatItemView(activity);
            case RIGHT_ESPACE:
                return new RightESpaceChatItemView(activity);
            case TEMPLATE:
                // The template row also takes the session.
                return new TemplateMessageView(activity, session);
            case RED_ENVELOPE_ROLLBACK:
                return new RedEnvelopeRollbackNoticeView(activity);
            case LEFT_BURN:
                return new LeftBurnChatItemView(activity);
            case RIGHT_BURN:
                return new RightBurnChatItemView(activity);
            case SYSTEM:
                return new SystemChatItemView(activity);
            case LEFT_GIF:
                return new LeftGifChatItemView(activity);
            case LEFT_LINK:
                return new LeftLinkShareChatItemView(activity);
            case RIGHT_LINK:
                return new RightLinkShareChatItemView(activity);
            case LEFT_ORG_INVITE:
                return new LeftOrgInviteShareChatItemView(activity);
            case LEFT_MICRO_VIDEO:
                return new LeftMicroVideoChatItemView(activity);
            case RIGHT_MICRO_VIDEO:
                return new RightMicroVideoChatItemView(activity);
            case LEFT_VOIP:
                return new LeftVoipChatItemView(activity);
            case RIGHT_VOIP:
                return new RightVoipChatItemView(activity);
            default:
                return new LeftTextChatItemView(activity);
        }
    }
}
