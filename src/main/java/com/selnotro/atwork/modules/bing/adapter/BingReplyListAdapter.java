/*
 * Binds a list of reply messages into rows of one layout and wires the taps and long presses on
 * those rows. The base adapter calls convert for each row, and convert hands the row to
 * bindMessage. bindMessage fills in the sender name, avatar, time and divider, then chooses a bind
 * method by message class, and each bind method calls showMessageType to pick which content view
 * is visible. onCreateViewHolder attaches the click listeners once per holder, and they look up
 * their message in the shared messages list at the moment of the tap. Voice playback state is kept
 * in VoiceChatMessage.playing and in the voice view's tag, so binding and the playback callbacks
 * stay in step.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.infrastructure.model.bing.BingConfirmMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMessage;
import com.selnotro.atwork.modules.bing.listener.BingMessageHandler;
import com.selnotro.atwork.modules.bing.listener.BingVoicePlayListener;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.file.util.FileIconResolver;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;
import com.selnotro.atwork.utils.AvatarLoader;
import com.selnotro.atwork.utils.ImageChatHelper;

import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.FileSizeFormatter;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * The base adapter creates and hands back holders that convert and onCreateViewHolder cast to
 * ReplyItemViewHolder without checking, so every row this adapter produces must be a
 * ReplyItemViewHolder or the casts throw ClassCastException.
 */
public class BingReplyListAdapter extends BaseQuickAdapter {


    /**
     * Selects which content view showMessageType makes visible; bindMessage uses MEDIA as the
     * fallback for any message that is not an image, text, confirm or voice reply, which covers
     * files and link cards.
     */
    private enum MessageType {
        IMAGE, GIF, TEXT, MEDIA, VOICE, BING_CONFIRM
    }


    /**
     * Looks up every child view once in the constructor, so each later bind only sets values and
     * visibility on the cached references.
     */
    public static class ReplyItemViewHolder extends BaseViewHolder {

        private RelativeLayout rootLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private FrameLayout contentLayout;
        private FrameLayout gifLayout;
        private TextView confirmView;
        private GifImageView gifView;
        private ImageView gifTagView;
        private ImageView imageView;
        private TextView textView;
        private RelativeLayout otherLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private RelativeLayout fileProgressLayout;
        private ProgressBar progressBar;
        private TextView progressText;
        TextView voiceView;
        private TextView infoView;
        private ChatSendStatusView sendStatusView;
        private View bottomLineView;

        /**
         * Copied from the adapter when the holder is created, then handed to the send status view
         * each time a message from the current user is bound.
         */
        private ReSendListener reSendListener;


        public ReplyItemViewHolder(View view) {
            super(view);

            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_item_root);
            avatarView = (ImageView) view.findViewById(R.id.chat_left_multipart_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);
            gifLayout = (FrameLayout) view.findViewById(R.id.fl_gif_message);
            confirmView = (TextView) view.findViewById(R.id.tv_confirm);
            voiceView = (TextView) view.findViewById(R.id.tv_bing_voice);
            gifView = (GifImageView) view.findViewById(R.id.iv_gif);
            gifTagView = (ImageView) view.findViewById(R.id.iv_tag_gif);
            imageView = (ImageView) view.findViewById(R.id.iv_image_message);
            textView = (TextView) view.findViewById(R.id.tv_text_message);
            otherLayout = (RelativeLayout) view.findViewById(R.id.rl_other_message);
            iconView = (ImageView) view.findViewById(R.id.tv_icon_flag);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            fileProgressLayout = (RelativeLayout) view.findViewById(R.id.rl_file_progress);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            sendStatusView = (ChatSendStatusView) view.findViewById(R.id.chat_send_status);
            bottomLineView = view.findViewById(R.id.v_bottom_line);
        }

        public void setReSendListener(ReSendListener reSendListener) {
            this.reSendListener = reSendListener;
        }


        /**
         * Holders are recycled, so each branch shows its own view and explicitly hides the other
         * content views. Without this, a row that last showed an image would keep that image
         * visible under new text. TEXT, VOICE and BING_CONFIRM also hide the progress row and info
         * view, and IMAGE and GIF leave those two views to bindImageProgress.
         */
        public void showMessageType(MessageType messageType, PostMessage postMessage) {

            // For the current user's own messages, the status view gets the message and the resend
            // listener so it can show the send state. Every other sender's message is marked as
            // sent.
            if (User.isCurrentUser(AtworkApplication.appContext, postMessage.from)) {
                sendStatusView.setVisibility(View.VISIBLE);
                sendStatusView.setChatPostMessage(postMessage);
                sendStatusView.setReSendListener(reSendListener);
            } else {
                sendStatusView.showSent();
            }
            if (MessageType.IMAGE == messageType) {

                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                gifLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);

                // The image is not fully laid out here: bindImageProgress makes the progress row
                // and info view visible and decides whether the bar itself shows.
                bindImageProgress((ImageChatMessage) postMessage);
            } else if (MessageType.TEXT == messageType) {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                gifLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);

            } else if (MessageType.GIF == messageType) {
                gifLayout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);

                bindImageProgress((ImageChatMessage) postMessage);

            } else if (MessageType.VOICE == messageType) {
                voiceView.setVisibility(View.VISIBLE);
                gifLayout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);

            } else if (MessageType.BING_CONFIRM == messageType) {
                confirmView.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.GONE);
                gifLayout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
                fileProgressLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
            } else if (MessageType.MEDIA == messageType) {
                otherLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                gifLayout.setVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);

                // Only file messages get a progress row. Link cards and other media hide it, along
                // with the info view.
                if (postMessage instanceof FileChatMessage) {
                    bindFileProgress((FileChatMessage) postMessage);
                } else {
                    fileProgressLayout.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * The bar and the percent text show only while the image is being uploaded and the chat is
         * still in the Sending state, or while it is downloading. For example, a progress of 42
         * sets the bar to 42 and the text to "42%". In every other state both are hidden, but the
         * layout and info view stay visible. fileStatus must be non-null because equals is called
         * on it.
         */
        public void bindImageProgress(ImageChatMessage imageChatMessage) {
            fileProgressLayout.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);

            if ((imageChatMessage.fileStatus.equals(FileTransferStatus.SENDING) && imageChatMessage.chatStatus.equals(ChatSendState.Sending)) || imageChatMessage.fileStatus.equals(FileTransferStatus.DOWNLOADING)) {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgress(imageChatMessage.progress);
                progressText.setText(imageChatMessage.progress + "%");
            } else {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }

        }

        /**
         * Uses the same rule as bindImageProgress, for file messages. The bar shows only while the
         * file is uploading in the Sending state or while it is downloading, and otherwise only
         * the bar and its text are hidden.
         */
        public void bindFileProgress(FileChatMessage fileChatMessage) {
            fileProgressLayout.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);

            if ((fileChatMessage.fileStatus.equals(FileTransferStatus.SENDING) && fileChatMessage.chatStatus.equals(ChatSendState.Sending)) || fileChatMessage.fileStatus.equals(FileTransferStatus.DOWNLOADING)) {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgress(fileChatMessage.progress);
                progressText.setText(fileChatMessage.progress + "%");
            } else {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Every item in the data list must be a PostMessage, because it is cast here without a check.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        PostMessage replyMessage = (PostMessage) item;
        ReplyItemViewHolder replyItemViewHolder = (ReplyItemViewHolder) helper;

        bindMessage(replyItemViewHolder, replyMessage);
    }


    /**
     * Used to open the profile activity, load drawables and start voice playback. A context that
     * cannot start activities outside a task would fail in showPersonalInfo.
     */
    Context mContext;

    ReplyActionListener replyActionListener;

    BingMessageHandler bingMessageHandler;

    /**
     * The same list passed to the base adapter. The click handlers index it with getRealPosition,
     * so it must stay the list the adapter is displaying.
     */
    public List<PostMessage> messages;

    /**
     * Passed to BingDataManager so that sender names are resolved for this session.
     */
    private String sessionId;

    private ReSendListener reSendListener;

    public BingReplyListAdapter(Context context, List<PostMessage> data, String sessionId, ReplyActionListener replyActionListener) {
        super(R.layout.item_bing_msg_list, data);
        this.mContext = context;
        this.sessionId = sessionId;
        this.messages = data;
        this.replyActionListener = replyActionListener;
    }

    /**
     * Only takes effect for holders created after this call, because onCreateViewHolder copies the
     * value into each new holder. Set it before the list first lays out.
     */
    public void setReSendListener(ReSendListener reSendListener) {
        this.reSendListener = reSendListener;
    }

    public void setBingMessageHandler(BingMessageHandler handler) {
        this.bingMessageHandler = handler;
    }


    /**
     * Listeners are attached once, at creation, not on every bind. They read the row position when
     * the event fires, so a recycled holder still acts on the message it currently shows. Holders
     * without a root layout get no listeners.
     */
    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ReplyItemViewHolder holder = (ReplyItemViewHolder) super.onCreateViewHolder(parent, viewType);

        if (null != holder.rootLayout) {

            holder.setReSendListener(reSendListener);

            bindLongClickListeners(holder);
            holder.avatarView.setOnClickListener(v -> showPersonalInfo(holder));
            holder.contentLayout.setOnClickListener(v -> handleContentClick(holder));
        }

        return holder;
    }

    /**
     * 查询发送者信息并打开个人资料页
     */
    private void showPersonalInfo(ReplyItemViewHolder holder) {
        // The position is read at tap time, not captured when the listener was set, so the lookup
        // follows rebinding.
        PostMessage replyMessage = messages.get(holder.getRealPosition());
        // The user lookup completes through the callback. On success it opens the profile page
        // with mContext, and on failure it passes the error code and message to ErrorHandler.
        UserManager.getInstance().queryUser(mContext, replyMessage.from, replyMessage.mFromDomain, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(@NonNull User user) {
                mContext.startActivity(PersonalInfoActivity.newIntent(mContext, user));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 点击内容: 图片预览, 打开文件, 或播放/停止语音
     */
    private void handleContentClick(ReplyItemViewHolder holder) {
        // Taps that KeyboardUtils.isFastClick(500) flags as too quick are dropped. Image and file
        // taps need setBingMessageHandler to have been called first.
        if (!KeyboardUtils.isFastClick(500)) {
            // Messages that are not images, files or voice clips ignore the tap.
            PostMessage replyMessage = messages.get(holder.getRealPosition());
            if (replyMessage instanceof ImageChatMessage) {
                bingMessageHandler.previewImage((ImageChatMessage) replyMessage);
            } else if (replyMessage instanceof FileChatMessage) {
                bingMessageHandler.openFile((FileChatMessage) replyMessage);
            } else if (replyMessage instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) replyMessage;
                // Stopping only clears the flag here. The icon goes back to play when bindVoice
                // reads the flag on a later bind, or when the playback listener's onFinish runs.
                if (voiceChatMessage.playing) {
                    VoiceRecorder.stopPlaying();
                    voiceChatMessage.playing = false;
                } else {
                    playVoice(holder, voiceChatMessage);
                }
            }
        }
    }

    /**
     * A null message skips all binding, so a recycled holder would keep showing its previous
     * contents.
     */
    protected void bindMessage(final ReplyItemViewHolder holder, PostMessage replyMessage) {

        if (null != replyMessage) {
            // Read once and used for the divider check below.
            int realPosition = holder.getRealPosition();

            BingDataManager.getInstance().setSenderName(holder.nameView, replyMessage, this.sessionId);
            AvatarLoader.setAvatar(holder.avatarView, replyMessage.from,replyMessage.mFromDomain,false,true);

            holder.timeView.setText(TimeViewUtil.getChatTime(AtworkApplication.appContext, replyMessage.deliveryTime));

            /**
             * 最后一条回复隐藏底部分隔线, 否则显示.
             */
            if (realPosition == getItemCount() - 1) {
                holder.bottomLineView.setVisibility(View.GONE);
            } else {
                holder.bottomLineView.setVisibility(View.VISIBLE);
            }



            // The instanceof checks run in this order, and the first match wins. Any class not
            // listed falls into the MEDIA branch.
            if (replyMessage instanceof ImageChatMessage) {

                bindImage((ImageChatMessage) replyMessage, holder);
            } else if (replyMessage instanceof TextChatMessage) {
                bindText((TextChatMessage) replyMessage, holder);
            } else if (replyMessage instanceof BingConfirmMessage) {
                bindBingConfirm((BingConfirmMessage) replyMessage, holder);
            } else if (replyMessage instanceof VoiceChatMessage) {
                bindVoice((VoiceChatMessage) replyMessage, holder);
            } else {

                // The icon, title and content are blanked first. A business card whose share type
                // is not Link, or any other unlisted message, therefore shows an empty card
                // instead of the last row's data.
                holder.showMessageType(MessageType.MEDIA, replyMessage);
                holder.iconView.setImageDrawable(null);
                holder.titleView.setText("");
                holder.contentView.setText("");

                if (replyMessage instanceof FileChatMessage) {
                    bindFile((FileChatMessage) replyMessage, holder);
                } else if (replyMessage instanceof BusinessCardMessage) {
                    BusinessCardMessage businessCardMessage = ((BusinessCardMessage) replyMessage);
                    // The share type string is compared without regard to case against the name of
                    // the Link constant.
                    if (BusinessCardMessage.ShareType.Link.toString().equalsIgnoreCase(businessCardMessage.getShareType())) {
                        bindLink(holder, businessCardMessage);
                    }
                }
            }
        }
    }


    /**
     * All four views report the same position, so a long press anywhere on the row gives the same
     * callback. Returning true consumes the long press, so no click fires afterwards.
     */
    private void bindLongClickListeners(ReplyItemViewHolder holder) {

        // 长按时通知回调当前回复的位置
        holder.contentView.setOnLongClickListener(v -> {
            replyActionListener.onReplyLongClick(holder.getRealPosition());
            return true;
        });
        holder.rootLayout.setOnLongClickListener(v -> {
            replyActionListener.onReplyLongClick(holder.getRealPosition());
            return true;
        });
        holder.contentLayout.setOnLongClickListener(v -> {
            replyActionListener.onReplyLongClick(holder.getRealPosition());
            return true;
        });
        holder.textView.setOnLongClickListener(v -> {
            replyActionListener.onReplyLongClick(holder.getRealPosition());
            return true;
        });
    }

    /**
     * Playback is refused with a toast while a VoIP meeting is active. It does nothing at all
     * while the clip's media is still downloading, and the playing flag stays false in both cases.
     */
    private void playVoice(final ReplyItemViewHolder holder, final VoiceChatMessage voiceChatMessage) {
        if (VoipMeetingUtil.isHandlingVoipMeeting()) {
            ToastUtils.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }
        if (UploadManager.isDownloading(voiceChatMessage.getMediaId())) {
            return;
        }

        // Set before playback starts, so a bind that happens during playback already shows the
        // stop icon.
        voiceChatMessage.playing = true;
        //语音播放消息
        VoiceRecorder.playMessage(mContext, voiceChatMessage, new BingVoicePlayListener() {
            @Override
            public void start() {
                // Icon changes are posted to the view's message queue. Each one compares the tag
                // by identity with this message, so a holder that has since been rebound to
                // another clip is left alone.
                holder.voiceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.voiceView.getTag() == voiceChatMessage) {
                            holder.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null);
                        }
                    }
                });

            }
            @Override
            public void onFinish(AudioMessage voicePlaybackResult) {

                holder.voiceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.voiceView.getTag() == voiceChatMessage) {
                            holder.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null);
                        }
                    }
                });

                // The stop broadcast is sent only when the finished result is a VoiceChatMessage.
                if (voicePlaybackResult instanceof VoiceChatMessage) {
                    BingDetailFragment.sendStopVoiceBroadcast((VoiceChatMessage) voicePlaybackResult);
                }
            }

        });


    }

    /**
     * 绑定文件消息的view
     *
     * @param fileChatMessage
     */
    private void bindFile(FileChatMessage fileChatMessage, ReplyItemViewHolder holder) {
        // The extension is the text after the last dot, so "report.pdf" gives "pdf". A name with
        // no dot gives the whole name, because lastIndexOf returns -1 and substring starts at 0.
        holder.iconView.setImageResource(FileIconResolver.getIconResId(fileChatMessage.name.substring(fileChatMessage.name.lastIndexOf('.') + 1)));
        holder.titleView.setText(fileChatMessage.name);
        // The raw size is passed to FileSizeFormatter for display.
        holder.contentView.setText(FileSizeFormatter.formatSize(fileChatMessage.size));
    }


    /**
     * 绑定link卡片消息的view
     */
    private void bindLink(ReplyItemViewHolder holder, final BusinessCardMessage businessCardMessage) {

        // A cover URL is used when one is set. Otherwise a media URL is built from coverMediaId,
        // and both loads get options built from the icon_copy_chat resource.
        if (!TextUtils.isEmpty(businessCardMessage.getLinkContent().mCoverUrl)) {
            ImageLoader.loadImage(businessCardMessage.getLinkContent().mCoverUrl, holder.iconView, ImageLoader.getOptions(R.mipmap.icon_copy_chat));
        } else {
            ImageLoader.loadImage(ImageLoader.getMediaUrl(businessCardMessage.getLinkContent().coverMediaId), holder.iconView, ImageLoader.getOptions(R.mipmap.icon_copy_chat));
        }

        // With a title, the card shows the title over the URL. Without one, the URL moves into the
        // title and the content line is cleared.
        if (!TextUtils.isEmpty(businessCardMessage.getLinkContent().title)) {
            holder.titleView.setText(businessCardMessage.getLinkContent().title);
            holder.contentView.setText(businessCardMessage.getLinkContent().url);
        } else {
            holder.titleView.setText(businessCardMessage.getLinkContent().url);
            holder.contentView.setText("");
        }
    }


    /**
     * 绑定文本消息的view
     */
    private void bindText(TextChatMessage textChatMessage, ReplyItemViewHolder holder) {

        holder.showMessageType(MessageType.TEXT, textChatMessage);

        // ChatSettings formats the text for this particular TextView, and the result is wrapped in
        // a SpannableString before it is set.
        SpannableString spannableString = new SpannableString(ChatSettings.getInstance().formatText(mContext, holder.textView, textChatMessage.text));
        holder.textView.setText(spannableString);
    }

    /**
     * 绑定图片消息的view
     */
    private void bindImage(ImageChatMessage imageChatMessage, ReplyItemViewHolder holder) {

        // GIF and still images share one message class, so the isGif flag alone chooses between
        // the GIF layout and the plain image view.
        if (imageChatMessage.isGif) {

            holder.showMessageType(MessageType.GIF, imageChatMessage);

            // The delivery id is stored as the GIF view's tag before showGif is called, which also
            // receives the GIF badge view.
            holder.gifView.setTag(imageChatMessage.deliveryId);
            ImageChatHelper.showGif(mContext, holder.gifView, holder.gifTagView, imageChatMessage);

        } else {

            holder.showMessageType(MessageType.IMAGE, imageChatMessage);
            ImageChatHelper.showImage(imageChatMessage, holder.imageView);
        }
    }

    /**
     * 绑定bing confirm消息的view
     */
    private void bindBingConfirm(BingConfirmMessage bingConfirmMessage, ReplyItemViewHolder holder) {

        // Confirm replies only switch to the confirm view. No message fields are bound onto it
        // here.
        holder.showMessageType(MessageType.BING_CONFIRM, bingConfirmMessage);
    }

    /**
     * The tag links the view to this exact message object so the playback callbacks can tell
     * whether the row still shows it. The duration is shown with a trailing quote mark, so 12
     * becomes 12". The icon is chosen from the playing flag, which keeps it correct after
     * scrolling.
     */
    private void bindVoice(VoiceChatMessage voiceChatMessage, ReplyItemViewHolder holder) {

        holder.showMessageType(MessageType.VOICE, voiceChatMessage);
        holder.voiceView.setTag(voiceChatMessage);
        holder.voiceView.setText(voiceChatMessage.duration + "\"");

        if (voiceChatMessage.playing) {
            holder.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null);
        } else {
            holder.voiceView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null);
        }
    }


    /**
     * Receives the position from getRealPosition for a long press on the row's root, content
     * layout, content text or message text.
     */
    public interface ReplyActionListener {
        void onReplyLongClick(int position);
    }


}
