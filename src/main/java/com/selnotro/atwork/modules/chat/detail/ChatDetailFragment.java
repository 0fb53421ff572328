/*
 * Runs the chat screen for one session: it lists the session's messages, sends new text, media,
 * card and file messages, and keeps the list in step with local broadcasts about received,
 * roaming, undone and deleted messages. Each message lives in one of two Vectors: cachedMessages
 * for messages loaded, received or sent here, and remoteMessages for the second list that the
 * loaders return beside them. rebuildDisplayList merges and sorts both into displayItems, adding
 * time tips, the unread divider and the account tip, and refreshByEvent or refreshAndLocate hands
 * that list to the adapter. Older pages come from MessageCache, then the local database, then the
 * server's roaming query as the user pulls down, 20 at a time. onViewCreated must run findViews
 * before initData and setListeners, because both read the views it looks up.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.foreverht.cache.BitmapCache;
import com.foreverht.cache.MessageCache;
import com.foreverht.cache.UserCache;
import com.foreverht.cache.WatermarkCache;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.foreverht.db.service.repository.FileDbService;
import com.foreverht.db.service.repository.MessageDbService;
import com.foreverht.db.service.repository.WatermarkDbService;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.api.sdk.file.model.FileMediaType;
import com.selnotro.atwork.api.sdk.message.RequestSender;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.component.ConfirmDialogFragment;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.db.record.ChatRecordService;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemMessage;
import com.selnotro.atwork.infrastructure.model.chat.ChatTipMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;
import com.selnotro.atwork.infrastructure.model.voip.VoipStatus;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadReceipt;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AttachmentChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatusInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.KeyboardInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AsyncTaskThreadPool;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.support.AtworkConstants;
import com.selnotro.atwork.infrastructure.support.NetErrorCode;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtils;
import com.selnotro.atwork.infrastructure.utils.NetworkUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.UserHandleUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.infrastructure.utils.explosion.ExplosionUtils;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.layout.KeyboardRelativeLayout;
import com.selnotro.atwork.listener.ReSendListener;
import com.selnotro.atwork.manager.AADispatchHelper;
import com.selnotro.atwork.manager.AppManager;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.manager.DropboxManager;
import com.selnotro.atwork.manager.OnlineManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.activity.BurnMessageDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatInfoActivity;
import com.selnotro.atwork.modules.chat.activity.MsgContentDetailActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatDetailArrayListAdapter;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.component.InterceptListView;
import com.selnotro.atwork.modules.chat.component.PopLinkTranslatingView;
import com.selnotro.atwork.modules.chat.component.ServiceMenuView;
import com.selnotro.atwork.modules.chat.component.chat.PopupMicroVideoRecordingDialog;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.dao.ChatMessageQuery;
import com.selnotro.atwork.modules.chat.listener.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatItemLongClickListener;
import com.selnotro.atwork.modules.chat.listener.ChatSenderListener;
import com.selnotro.atwork.modules.chat.manager.ChatSendMessageManager;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.SeparatorItem;
import com.selnotro.atwork.modules.chat.service.ChatSessionHelper;
import com.selnotro.atwork.modules.chat.service.ChatSessionNotifier;
import com.selnotro.atwork.modules.chat.service.upload.AudioUploadTask;
import com.selnotro.atwork.modules.chat.service.upload.FileUploadTask;
import com.selnotro.atwork.modules.chat.service.upload.ImageUploadTask;
import com.selnotro.atwork.modules.chat.service.upload.MicroVideoUploadTask;
import com.selnotro.atwork.modules.chat.service.upload.VoiceUploadTask;
import com.selnotro.atwork.modules.chat.util.AudioHelper;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.selnotro.atwork.modules.chat.voice.ChatHelper;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.modules.chat.voice.ChatRefreshHelper;
import com.selnotro.atwork.modules.chat.util.EmergencyMessageHelper;
import com.selnotro.atwork.modules.chat.voice.LinkMatchUtil;
import com.selnotro.atwork.modules.chat.util.MessageChecker;
import com.selnotro.atwork.modules.chat.util.RoamingMessageHelper;
import com.selnotro.atwork.modules.chat.voice.TranslateFormatter;
import com.selnotro.atwork.modules.chat.voice.BurnModeUtil;
import com.selnotro.atwork.modules.chat.voice.VoiceRecorder;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.group.activity.DiscussionReadUnreadActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.fragment.DiscussionReadUnreadFragment;
import com.selnotro.atwork.modules.image.activity.ImagePreviewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.atwork.utils.ToastUtils;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.utils.GifHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.MicroVideoHelper;
import com.selnotro.atwork.utils.OrgSelfHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.selnotro.atwork.utils.TransferTipHelper;
import com.selnotro.atwork.utils.UnreadHelper;
import com.selnotro.atwork.utils.watermark.WatermarkUtil;
import com.selnotro.theme.manager.SkinHelper;
import com.selnotro.theme.manager.SkinManager;
import com.selnotro.translate.TranslateManager;
import com.selnotro.watermark.core.WatermarkRenderer;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 聊天详情页面
 */
public class ChatDetailFragment extends ChatUpdater implements ReSendListener,
        PopupMicroVideoRecordingDialog.VideoRecordCallback, ChatSenderListener {

    private static final String TAG = ChatDetailFragment.class.getSimpleName();

    /**
     * Extra key under which the CHAT_MESSAGE_RECEIVED and CHAT_MESSAGE_RECEIVED_SELF_UPDATE
     * broadcasts carry one message; the roaming broadcast reuses the same key for a whole list.
     */
    public static String EXTRA_NEW_MESSAGE = "DATA_NEW_MESSAGE";

    public static String EXTRA_UNDO_MESSAGE = "DATA_UNDO_MESSAGE";

    /**
     * Static, so one snapshot is shared by every instance. showBurnMessage fills it with a picture
     * of the root view just before it opens the burn detail screen, and recycleExplosionBitmap
     * frees it in onDestroy.
     */
    private static Bitmap explosionBitmap = null;

    private ImageView backView;

    /**
     * The app's pool runs session updates, read marking and the image and video tasks.
     */
    private ExecutorService threadPool = ThreadPool.getExecutor();
    private final String imageMimeType = "image/*";

    /**
     * Guards the work that reads or replaces cachedMessages, remoteMessages and displayItems
     * together. Java monitors are reentrant, so rebuildDisplayList can take this lock again while
     * a caller such as mergeMessages or handleIncomingMessages already holds it.
     */
    private final Object messageLock = new Object();
    /**
     * Serializes refreshByEvent and refreshAndLocate, the two places that hand displayItems to the
     * adapter and then move the list position.
     */
    private final Object adapterLock = new Object();
    /**
     * These three values come from the last onScroll call; onScrollStateChanged uses
     * totalItemCount to hide the received-message tip once the last row is visible.
     */
    int firstVisibleIndex = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;

    /**
     * The logged-in user. It is set again in initData and onStart and on every "NotifyMsg"
     * broadcast, and it is used as the sender of outgoing messages and for the remote-history
     * domain.
     */
    User currentUser;
    /**
     * Peer of a one-to-one session. Once it is set, queryContactUser hands it back without a
     * lookup; the USER_CHANGED receiver replaces it when that user's data changes.
     */
    User contactUser;

    /**
     * Stays null until loadDiscussionInfo's query returns, so every reader here checks it for null
     * first.
     */
    Discussion discussion;

    /**
     * Looked up in initData from the "Identifier" argument; onStart tries again if that lookup
     * returned null.
     */
    ChatSession session;

    InterceptListView messageListView;

    ChatDetailArrayListAdapter messageAdapter;

    private ImageView moreButton;
    FrameLayout functionArea;
    ChatMoreView moreView;

    ChatDetailInputView inputView;
    private App serviceApp;
    List<ServiceApp.ServiceMenu> serviceMenus;
    private View selectModeView;
    private View inputArea;
    private View serviceMenuModeView;
    ServiceMenuView serviceMenuView;
    private ImageView forwardButton;
    private ImageView deleteButton;

    private View emojiconArea;

    private EmojiconsFragment emojiconFragment = new EmojiconsFragment();

    /**
     * Only loadServiceInfo in this class assigns it, from the app's org. It is stamped onto
     * outgoing image, video, file and dropbox messages.
     */
    String mOrgId;

    VoipMeetingGroup meetingGroup;

    VoiceRecorder voiceRecorder;

    PopupMicroVideoRecordingDialog popupDialog;

    ProgressDialogHelper loadingDialog;

    PopLinkTranslatingView linkTranslatingView;

    View pullDownRefreshView;

    /**
     * Comes from the "to_fixed_message_id" argument. When it is set, initData loads the messages
     * around it and scrolls to it instead of loading the newest page.
     */
    String fixedMessageId;

    /**
     * This class only reads it: it is the fallback path when the camera result or the preview
     * result brings no path of its own.
     */
    String cameraImagePath;

    /**
     * Unread count of the session when the screen opened. It is compared with loadedCount to tell
     * whether unread messages lie beyond the pages loaded so far.
     */
    int unreadTotalCount;

    /**
     * Grows by 20 for each page load, whatever the page's real size, and by the exact count
     * fetched in scrollToFirstUnread. Example: 45 unread after the first page gives 45 > 20, so
     * hasMoreUnread is true.
     */
    int loadedCount;

    /**
     * Y of the ACTION_DOWN recorded by the intercept listener while the list is at its top; the
     * touch listener compares the ACTION_UP Y with it to detect a pull-down.
     */
    float touchStartY;

    /**
     * 软键盘是否已弹出
     */
    boolean keyboardShown = false;

    final RecordDialogs recordDialogs = new RecordDialogs();

    /**
     * A Vector, so each single call is synchronized; compound steps still need messageLock. This
     * list feeds MessageCache, selection, deletion and the image switcher.
     */
    Vector<PostMessage> cachedMessages = new Vector<>();
    /**
     * Filled with the second list that the loaders and BurnModeHelper.correctMessages return. It
     * is merged into the display but never written to MessageCache, and the message-selection and
     * deletion paths do not read it.
     */
    Vector<PostMessage> remoteMessages = new Vector<>();
    /**
     * The exact list the adapter shows. Besides messages it holds synthetic rows: type 0
     * ChatTipMessage time tips, the type 2 account tip at index 0 and SeparatorItem unread
     * dividers. rebuildDisplayList replaces this object, so callers must pass the new list to the
     * adapter again.
     */
    List<PostMessage> displayItems = new ArrayList<>();

    /**
     * 未确认的紧急消息
     */
    List<PostMessage> unconfirmedEmergencyMessages = new ArrayList<>();
    /**
     * Pull-down paging flags: local pages are tried until hasMoreLocal turns false, then remote
     * pages until hasMoreRemote turns false. A page with fewer than 20 messages clears the
     * matching flag.
     */
    boolean hasMoreLocal = true;
    private boolean hasMoreRemote = true;

    TextView newMessageTip;
    TextView receiveMessageTip;

    /**
     * COMMON or SELECT; toggleSelectMode flips it, and getMode exposes it to the adapter.
     */
    private Mode chatMode = Mode.COMMON;

    public enum Mode {
        COMMON, SELECT,
    }


    /**
     * 保存未读消息，以便发送已读回执
     */
    private List<String> unreadMessageIds = new ArrayList<>();

    /**
     * Result of findFirstUnreadMessage. The unread tip scrolls to it, and the scroll listener
     * hides the tip once the user reaches it.
     */
    private PostMessage firstUnreadMessage;

    /**
     * The message that the unread divider is placed before. updateUnreadAnchor only picks it while
     * it is null, so the divider stays in place for the life of the fragment, and
     * rebuildDisplayList inserts it again on each rebuild.
     */
    private PostMessage separatorMessage;

    private View titleBarView;

    private TextView mTitleView;

    private TextView contactStatusTip;

    private View voipMeetingTip;

    /**
     * Users picked through the @ picker; the ACTION_CLEAR_AT_DATA broadcast empties it.
     */
    List<UserHandleInfo> atUsers = new ArrayList<>();


    private View topLine;

    private View bottomLine;


    private View rootView;

    private KeyboardRelativeLayout keyboardLayout;

    /**
     * First visible position at the last scroll-state change. The value 0 is the gate for
     * recording and detecting a pull-down refresh.
     */
    int firstVisibleItem = 0;

    TranslateAnimation showAnimation;

    private TranslateAnimation hideAnimation;

    /**
     * Set once the first page has loaded. canClearSession requires it, so an empty session cannot
     * be removed before its history was even read.
     */
    boolean historyLoaded = false;

    /**
     * Set by buildAtNames when the selection covers every discussion member but one.
     */
    boolean atAllSelected = false;

    /**
     * While false, each list touch hides the input panels; the keyboard-hidden state resets it to
     * false.
     */
    boolean keyboardHandled = false;

    /**
     * Read and reset in onStart, so it scrolls to the bottom only once.
     */
    boolean needsScrollToBottom = false;

    /**
     * Last soft-keyboard height in pixels. It is -1 until initData reads the saved value, and
     * getPanelHeight uses it as the lower bound for panel height.
     */
    int keyboardHeight = -1;

    /**
     * Stops saveDraft from running twice when onStop, onDestroy and handleBack all call it;
     * onStart resets it.
     */
    private boolean draftSaved = false;

    /**
     * Half-transparent black overlay that onCreateView adds to the activity's content view, hidden
     * at first.
     */
    View maskView;

    private View maskLayerView;

    private View inputAreaPlaceholder;

    /**
     * Set by ACTION_DO_NOT_CHECK_SESSION for this session; it makes saveDraft return at once, so
     * neither the draft nor the session is touched.
     */
    private boolean skipSessionCheck = false;


    /**
     * From the SESSION_LEGAL_CHECK argument, default true; false keeps canClearSession from ever
     * removing the session.
     */
    private boolean sessionLegalCheck = true;

    /**
     * Each action here acts only when its identifier or user matches this session, except
     * ACTION_CLEAR_AT_DATA, which clears the mentions whatever the sender.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("USER_CHANGED".equals(action)) {
                User user = (User) intent.getParcelableExtra("DATA_USER");
                // Only the peer user of this chat counts; the title, the session name and
                // contactUser are all refreshed from the broadcast user.
                if (user != null && session.identifier.equals(user.mUserId)) {
                    setTitle(user.getShowName());
                    session.name = user.getShowName();
                    contactUser = user;
                }
            } else if ("SESSION_CHANGED".equals(action)) {
                ChatSession changedSession = (ChatSession) intent.getSerializableExtra("DATA_SESSION");
                // Only the top flag is copied from the broadcast session; the other fields of this
                // session stay as they are.
                if (session.identifier.equals(changedSession.identifier)) {
                    session.top = changedSession.top;
                }
            } else if ("ACTION_FINISH".equals(action)) {
                String identifier = intent.getStringExtra("Identifier");
                if (session != null && session.identifier.equals(identifier)) {
                    finish(false);
                }
            } else if ("ACTION_DO_NOT_CHECK_SESSION".equals(action)) {
                String identifier = intent.getStringExtra("Identifier");
                if (session != null && session.identifier.equals(identifier)) {
                    skipSessionCheck = true;
                }
            } else if ("ACTION_CLEAR_AT_DATA".equals(action)) {
                atUsers.clear();
            } else if ("ACTION_EMERGENCY_MESSAGE_CONFIRMED".equals(action)) {
                String msgId = intent.getStringExtra("DATA_MSG_ID");
                removeEmergencyMessage(msgId);
            }
        }
    };

    /**
     * Shows an invalid-session tip and hides the input panels when this session is reported
     * invalid; identifiers are compared ignoring case.
     */
    private BroadcastReceiver sessionInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String invalidId = intent.getStringExtra("SESSION_INVALID_ID");
                int invalidType = intent.getIntExtra("SESSION_INVALID_TYPE", -1);
                if (!TextUtils.isEmpty(invalidId) && invalidId.equalsIgnoreCase(session.identifier)) {
                    // Type 2 also deletes the session and clears its chat records before the tip
                    // shows; every other type only shows the tip.
                    if (2 == invalidType) {
                        ChatSessionManager.getInstance().deleteSession(invalidId, false);
                        ChatRecordService.getInstance().clearRecords(invalidId);
                    }
                    showInvalidTip(SessionInvalidHelper.getInvalidTip(invalidType));
                    hideInputPanels();
                }
            }
        }
    };

    /**
     * Delivers new messages for this session into the list, and re-sorts a message whose own copy
     * was updated.
     */
    private BroadcastReceiver chatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("CHAT_MESSAGE_RECEIVED".equals(intent.getAction())) {
                PostMessage message = (PostMessage) intent.getSerializableExtra(EXTRA_NEW_MESSAGE);
                if (ChatMessageHelper.getChatUser(message).mUserId.equalsIgnoreCase(session.identifier)) {
                    // The tip template is formatted with empty arguments and matched with
                    // contains, so any group-rename tip matches whatever names it holds; the title
                    // is then set from session.name.
                    if (message instanceof ChatTipMessage
                            && ((ChatTipMessage) message).content.contains(getStrings(R.string.modify_group_name, "", ""))) {
                        setTitle(session.name);
                        if (null != discussion) {
                            discussion.mName = session.name;
                        }
                    }
                    appendNewMessage(message);
                }
            } else if ("CHAT_MESSAGE_RECEIVED_SELF_UPDATE".equals(intent.getAction())) {
                PostMessage message = (PostMessage) intent.getSerializableExtra(EXTRA_NEW_MESSAGE);
                // The lookup relies on PostMessage equality. The updated copy replaces the cached
                // one and is moved to the end of the Vector; the rebuild sorts by time, so that
                // position does not affect the display.
                int index = cachedMessages.indexOf(message);
                if (-1 != index) {
                    cachedMessages.remove(index);
                    cachedMessages.add(message);
                    rebuildDisplayList();
                    messageAdapter.setChatMessages(displayItems);
                    notifyAdapterChanged();
                    updateSessionName();
                    // Jumps to the last row so the updated message is in view.
                    messageListView.setSelection(messageAdapter.getCount() - 1);
                }
            }
        }
    };

    /**
     * Type 3 in handleIncomingMessages marks roaming messages, type 0 batch messages.
     */
    private BroadcastReceiver roamingMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ROMAING_MESSAGE_RECEIVED".equals(intent.getAction())) {
                List messages = (List) intent.getSerializableExtra(EXTRA_NEW_MESSAGE);
                handleIncomingMessages(3, messages);
            } else if ("BATCH_MESSAGES_RECEIVED".equals(intent.getAction())) {
                List messages = (List) intent.getSerializableExtra("INTENT_BATCH_MESSAGES");
                handleIncomingMessages(0, messages);
            }
        }
    };

    private BroadcastReceiver nextVoiceReceiver = new VoicePlayNextReceiver(this);

    /**
     * REMOVE_MESSAGE_SUCCESSFULLY drops messages by id from memory only, while DELETE_MESSAGES
     * deletes them from the database first through deleteMessages.
     */
    private BroadcastReceiver messageListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("REFRESH_MESSAGE_LIST".equals(intent.getAction())) {
                notifyAdapterChanged();
            } else if ("UNDO_MESSAGE_SEND_SUCCESSFULLY".equals(intent.getAction())) {
                notifyAdapterChanged();
                // Dismisses the dialog that undoMessage showed while the undo event was being
                // sent.
                loadingDialog.dismiss();
            } else if ("REMOVE_MESSAGE_SUCCESSFULLY".equals(intent.getAction())) {
                ArrayList<String> msgIds = intent.getStringArrayListExtra("DATA_MSG_ID_LIST");
                removeMessagesById(msgIds);
                rebuildDisplayList();
                messageAdapter.setChatMessages(displayItems);
                notifyAdapterChanged();
                updateSessionName();
            } else if ("DELETE_MESSAGES".equals(intent.getAction())) {
                List messages = (List) intent.getSerializableExtra("INTENT_BATCH_MESSAGES");
                deleteMessages(messages);
            }
        }
    };

    /**
     * Attaches an upload listener again for a file message; resumeFileUpload does nothing unless
     * the file is still SENDING and has no listener.
     */
    private BroadcastReceiver sendingListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileChatMessage fileChatMessage = (FileChatMessage) intent.getSerializableExtra("bundle_file_message");
            resumeFileUpload(fileChatMessage);
        }
    };

    private BroadcastReceiver userRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentUser = AtworkApplication.getUserInfo();
        }
    };

    /**
     * Long-press handler for message rows. User sessions go through popUserMessageDialog, which
     * first queries the read receipt; discussion sessions get discussion items; for other session
     * types most of these kinds open no dialog. The keyboard is hidden first in every case.
     */
    private ChatItemLongClickListener messageOperationListener = new ChatItemLongClickListener() {
        @Override
        public void onFileLongClick(FileChatMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onTextLongClick(PostMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onImageLongClick(ImageChatMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onVoiceLongClick(VoiceChatMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onShareLongClick(BusinessCardMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onMicroVideoLongClick(MicroVideoChatMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        @Override
        public void onVoipLongClick(ChatItemInfo message) {
            hideKeyboard();
            showVoipItemsDialog(message);
        }

        // This kind opens the user dialog whatever the session type.
        @Override
        public void onMessageLongClick(PostMessage message) {
            hideKeyboard();
            popUserMessageDialog(message);
        }

        @Override
        public void onAttachmentLongClick(AttachmentChatMessage message) {
            hideKeyboard();
            if (SessionType.User.equals(session.type)) {
                popUserMessageDialog(message);
            } else if (SessionType.Discussion.equals(session.type)) {
                popDiscussionMessageDialog(message);
            }
        }

        // Bing, chat-item and red-envelope rows get only the common items, whatever the session
        // type.
        @Override
        public void onBingLongClick(BingPostMessage message) {
            hideKeyboard();
            String[] items = ChatHelper.getCommonItems();
            showItemsDialog(message, items);
        }

        @Override
        public void onChatItemLongClick(ChatItemMessage message) {
            hideKeyboard();
            String[] items = ChatHelper.getCommonItems();
            showItemsDialog(message, items);
        }

        @Override
        public void onRedEnvelopeLongClick(RedEnvelopeChatMessage message) {
            hideKeyboard();
            String[] items = ChatHelper.getCommonItems();
            showItemsDialog(message, items);
        }
    };

    /**
     * Taps on rows are handled by ChatItemActionListener, which is given this fragment.
     */
    private ChatItemClickListener mediaListener = new ChatItemActionListener(this);

    public ChatDetailFragment() {

    }

    /**
     * setRetainInstance keeps this object, and so its message lists and flags, across
     * configuration changes; the view is still created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * The mask is added to the activity's content view, not to the fragment's layout, so it covers
     * the whole window; it stays hidden until shown elsewhere.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_detail, container, false);
        keyboardLayout = (KeyboardRelativeLayout) view;
        maskView = new View(mActivity);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(maskView, params);
        maskView.setVisibility(View.GONE);
        return view;

    }

    /**
     * Order matters: findViews must come first because initData and setListeners read the fields
     * it sets, and receivers are registered last, once the adapter and lists exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findViews();
        initData();
        setListeners(view);
        registerReceivers();
    }


    /**
     * Refreshes the user and title, and marks the session visible before clearing its unread count
     * and saving it through updateWatermarkState.
     */
    @Override
    public void onStart() {
        super.onStart();

        currentUser = AtworkApplication.getUserInfo();

        AADispatchHelper.getInstance().clear();

        // Retry for the case where initData found no session.
        if (session == null) {
            String chatWith = getArguments().getString("Identifier");
            session = ChatSessionManager.getInstance().getSession(chatWith, null);
        }

        if (session != null) {
            updateTitleStatus();
            updateAccountTip();

            session.visible = true;
            updateWatermarkState();
        }

        setUserVisibleHint(true);

        if (needsScrollToBottom) {
            // Waits 500 ms so the list has its rows before it jumps to the last one.
            inputView.postDelayed(() -> messageListView.setSelection(messageAdapter.getCount() - 1), 500L);
        }

        needsScrollToBottom = false;
        draftSaved = false;
    }

    /**
     * Reloads discussion, app or contact info on every resume, so changes made on the info screens
     * show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSessionInfo();
    }

    /**
     * Closes the video recording dialog, writes the session state to the database, clears the
     * unread count and refreshes the badge, then stops voice playback and the keyboard.
     */
    @Override
    public void onPause() {
        if (null != popupDialog && popupDialog.isVisible()) {
            popupDialog.dismiss();
        }

        saveDraftState(true);
        super.onPause();

        if (session != null) {
            session.visible = false;
            session.clearUnread();
            UnreadHelper.refreshUnreadCount(AtworkApplication.baseContext);
        }

        VoiceRecorder.stopPlaying();
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
    }

    /**
     * saveDraft writes the draft or clears an empty session; the unread ids collected in initData
     * are then handed to ChatSessionHelper.handleUnreadMessages.
     */
    @Override
    public void onStop() {
        super.onStop();
        VoiceRecorder.stopPlaying();

        saveDraft();

        ChatSessionHelper.handleUnreadMessages(AtworkApplication.baseContext, session, unreadMessageIds);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * saveDraft runs before the receivers go, and clearReceivers only nulls the fields after they
     * have been unregistered; the shared image list and the static burn snapshot are freed last.
     */
    @Override
    public void onDestroy() {
        saveDraft();
        unregisterReceivers();
        super.onDestroy();

        VoiceRecorder.stopPlaying();

        clearReceivers();
        clearImageList();

        recycleExplosionBitmap();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Reports a burn message as read to the server before it is shown. Images first fetch their
     * original file; MSG_NOT_FOUND deletes the message locally and tells the user whether it had
     * expired.
     */
    final void confirmRead(final PostMessage message) {
        loadingDialog.show(false);

        RequestSender.readBurnMessage(getActivity(), message.deliveryId, new RequestCallback() {

            @Override
            public void onSuccess() {

                if (message instanceof ImageChatMessage) {
                    downloadOriginalImage(message);

                } else {
                    loadingDialog.dismiss();
                    showBurnMessage(message);
                }

            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                loadingDialog.dismiss();
                if (NetErrorCode.MSG_NOT_FOUND == responseCode) {
                    deleteMessages(ListUtils.toSingletonList(message));
                    if (message.isBurnExpired()) {
                        toast(R.string.receiver_burn_msg_expired_tip);

                    } else {
                        toast(R.string.read_message_failed);
                    }
                } else {
                    toast(R.string.read_message_failed);
                    ErrorHandler.handleError(responseCode);
                }
            }
        });
    }

    /**
     * UploadManager also carries downloads. The listener is registered under the message's
     * deliveryId through getMsgId before downloadFile starts, so the result of that transfer
     * reaches it.
     */
    private void downloadOriginalImage(final PostMessage message) {
        UploadManager grandUploadManager = new UploadManager(AtworkApplication.baseContext);
        UploadManager.addMediaListener(new UploadManager.UploadListener() {
            @Override
            public String getMsgId() {
                return message.deliveryId;
            }


            @Override
            public void onUploadSuccess() {
                loadingDialog.dismiss();

                ImageChatMessage burnImageChatMessage = (ImageChatMessage) message;
                if (burnImageChatMessage.isGif) {
                    showBurnMessage(message);

                } else {
                    // A non-GIF image is decoded from the saved original and cached under
                    // "<deliveryId>-original" before the burn screen opens; if decoding fails the
                    // message is not shown.
                    Bitmap originalImage = BitmapUtil.getBitmapFromPath(ImageShowHelper.getOriginalImagePath(mActivity, getMsgId()));

                    if (originalImage != null) {
                        BitmapCache.getInstance().setBitmapCache(getMsgId() + "-original", originalImage);

                        showBurnMessage(message);

                    } else {
                        toast(R.string.read_message_failed);
                    }
                }
            }

            @Override
            public void onUploadFailed(int errorCode, String errorText, boolean shouldGrantToken) {
                loadingDialog.dismiss();
                toast(R.string.read_message_failed);

            }

            @Override
            public void onProgress(double progress) {

            }
        });
        grandUploadManager.downloadFile(((ImageChatMessage) message).mediaId, message.deliveryId, ImageShowHelper.getOriginalImagePath(mActivity, message.deliveryId), FileMediaType.ORIGINAL);
    }

    /**
     * The root view is captured while it still shows the chat, before the burn detail activity
     * starts.
     */
    final void showBurnMessage(PostMessage message) {
        explosionBitmap = ExplosionUtils.createBitmapFromView(rootView);
        startActivity(BurnMessageDetailActivity.getIntent(getActivity(), message, session.identifier));
    }

    private void popDiscussionMessageDialog(PostMessage msg) {
        showItemsDialog(msg, ChatHelper.getDiscussionItems(getActivity(), discussion, msg));

    }

    /**
     * The read receipt is queried first so the item list and the READ_TIME action can use it;
     * isAdded stops a late callback from opening a dialog on a detached fragment.
     */
    private void popUserMessageDialog(PostMessage msg) {
        ChatMessageQuery.getInstance().queryReceipt(session.identifier, msg.deliveryId, readReceipt -> {
            if (isAdded()) {
                showReadReceiptItemsDialog(msg, ChatHelper.getUserItems(getActivity(), msg, readReceipt), readReceipt);
            }
        });
    }

    private void showVoipItemsDialog(ChatItemInfo message) {
        showItemsDialog(message, ChatHelper.getCommonItems());
    }

    /**
     * Items travel in the bundle under "DATA_ITEMS_LIST". An empty pick is ignored, and no read
     * receipt is passed, so READ_TIME does nothing from this dialog.
     */
    private void showItemsDialog(PostMessage msg, String[] items) {
        ChatComponent chatComponent = new ChatComponent();
        Bundle bundle = new Bundle();
        ArrayList<String> mItems = new ArrayList<>();
        mItems.addAll(Arrays.asList(items));
        bundle.putStringArrayList("DATA_ITEMS_LIST", mItems);
        chatComponent.setArguments(bundle);
        chatComponent.setDialogOnClickListener(item -> {
            if (!TextUtils.isEmpty(item)) {
                onItemSelected(item, msg, null);
            }
        });
        chatComponent.show(getFragmentManager(), "TEXT_POP_DIALOG");
    }

    /**
     * Offers item-by-item or merged forwarding. After a pick, only messages that
     * ChatHelper.canTransfer accepts for that mode are kept, and checkTransfer compares that count
     * with the full selection.
     */
    final void showTransferDialog(List<PostMessage> messages) {
        List<PostMessage> transferList = new ArrayList<>();
        List<String> itemList = new ArrayList<>();
        itemList.add(getStrings(R.string.item_by_item_transfer));
        itemList.add(getStrings(R.string.multipart_transfer));

        ChatComponent chatComponent = new ChatComponent();
        Bundle bundle = new Bundle();
        ArrayList<String> mItems = new ArrayList<>();
        mItems.addAll(itemList);
        bundle.putStringArrayList("DATA_ITEMS_LIST", mItems);
        chatComponent.setArguments(bundle);
        chatComponent.setDialogOnClickListener(item -> {
            if (!TextUtils.isEmpty(item)) {
                boolean isItemByItem = getStrings(R.string.item_by_item_transfer).equals(item);
                for (PostMessage message : messages) {
                    if (ChatHelper.canTransfer(message, isItemByItem)) {
                        transferList.add(message);
                    }
                }
                checkTransfer(item, transferList, messages);
            }
        });
        chatComponent.show(getFragmentManager(), "TEXT_POP_DIALOG");
    }

    /**
     * Equal sizes mean every selected message can go, so it forwards at once; otherwise the user
     * is warned first.
     */
    private void checkTransfer(String action, List<PostMessage> messageList, List<PostMessage> msgSource) {
        if (messageList.size() == msgSource.size()) {
            transferMessages(action, messageList);
        } else {
            showTransferLimitDialog(action, messageList);
        }
    }

    /**
     * Confirming with nothing left to forward just leaves select mode; otherwise only the
     * forwardable subset is sent.
     */
    private void showTransferLimitDialog(String action, List<PostMessage> messageList) {
        boolean isItemByItem = getStrings(R.string.item_by_item_transfer).equals(action);

        new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(TransferTipHelper.getUnsupportedTip(getActivity(), isItemByItem))
                .setOnConfirmListener(dialog -> {
                    if (messageList.size() == 0) {
                        toggleSelectMode();
                    } else {
                        transferMessages(action, messageList);
                    }
                })
                                .show();
    }


    /**
     * Dispatches a menu action string from ChatHelper to its handler. Actions that match nothing,
     * and READ_TIME without a receipt, do nothing.
     */
    private void onItemSelected(String action, PostMessage postMessage, @Nullable ReadReceipt readReceipt) {
        if (ChatHelper.EARPHONE_MODE.equals(action)) {
            CommonShareInfo.getInstance().setSpeakerMode(getActivity(), false);

            ToastUtils.showToast(R.string.switch_earphone_mode);
        } else if (ChatHelper.SPEAKER_MODE.equals(action)) {
            CommonShareInfo.getInstance().setSpeakerMode(getActivity(), true);

            ToastUtils.showToast(R.string.switch_speaker_mode);
        } else if (ChatHelper.VOICE_DETAIL.equals(action)) {
            // The detail screen opens first; the message is then marked played and saved, and the
            // row is redrawn 500 ms later if the fragment is still added.
            VoiceChatMessage voiceMsg = (VoiceChatMessage) postMessage;
            startActivity(MsgContentDetailActivity.getIntent(getActivity(), voiceMsg));

            voiceMsg.play = true;
            ChatDaoService.getInstance().updateVoicePlayed(voiceMsg);
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    notifyAdapterChanged();
                }
            }, 500L);
        } else if (ChatHelper.COPY.equals(action)) {
            ClipboardManager cmb = (ClipboardManager) AtworkApplication.baseContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Casts to TextChatMessage, so COPY must only be offered for text messages.
            cmb.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", ChatMessageFormatter.getContent((TextChatMessage) postMessage)));

        } else if (ChatHelper.MORE.equals(action)) {
            toggleSelectMode();

        } else if (ChatHelper.DELETE.equals(action)) {

            List<PostMessage> messageToDelete = new ArrayList<>();
            messageToDelete.add(postMessage);

            deleteMessages(messageToDelete);
        } else if (ChatHelper.FORWARD.equals(action)) {
            transferMessages(null, ListUtils.toSingletonList(postMessage));
        } else if (ChatHelper.TRANSLATE.equals(action)) {
            TextChatMessage text = ((TextChatMessage) postMessage);
            // A cached translation is shown again without a new request. Otherwise the row is
            // marked translating; an empty result clears that flag and shows a toast, and a
            // non-empty one is stored as the translation.
            if (StringUtils.isEmpty(text.getTranslatedText())) {
                TranslateFormatter.setTranslating(text, true);
                TranslateManager.getInstance().translate(getActivity(), ChatMessageFormatter.getTranslateContent(text),
                        result -> {
                            if (!StringUtils.isEmpty(result)) {
                                LogUtils.e("translate result - > " + result);
                                TranslateFormatter.setTranslation(text, result);
                            } else {
                                toast(R.string.Translate_common);
                                TranslateFormatter.setTranslating(text, false);
                            }
                        });

            } else {
                TranslateFormatter.showTranslation(text, true);
            }

        } else if (ChatHelper.SHOW_ORIGINAL.equals(action)) {
            TextChatMessage text = (TextChatMessage) postMessage;
            TranslateFormatter.showTranslation(text, false);
        } else if (ChatHelper.SAVE_TO_DROPBOX.equals(action)) {
            Dropbox dropbox = Dropbox.convertFromMessage(mActivity, postMessage);
            Intent saveIntent = SaveToDropboxActivity.newIntent(mActivity, dropbox, true);
            startActivityForResult(saveIntent, 273);
        } else if (ChatHelper.UNDO.equals(action)) {
            // The first undo ever shows an explanation; the undo runs when that dialog is
            // dismissed, so it still happens after the user reads it.
            if (CommonShareInfo.getInstance().isFirstUndo(mActivity)) {
                CommonShareInfo.getInstance().setFirstUndo(mActivity, false);

                AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, AlertDialogBuilder.DialogStyle.SIMPLE)
                        .setContent(R.string.first_use_undo_message).disableCancel();
                builder.setOnDismissListener(dialog -> undoMessage(postMessage));
                builder.show();

            } else {
                undoMessage(postMessage);
            }
        } else if (ChatHelper.READ_UNREAD.equals(action)) {
            // The org id is passed only for internal discussions; every other case passes an empty
            // string.
            String orgId = discussion != null && discussion.isInternalDiscussion() ? discussion.mOrgId : "";
            Intent intent = DiscussionReadUnreadActivity.getIntent(AtworkApplication.baseContext, postMessage.deliveryId, DiscussionReadUnreadFragment.ReadMode.Unread, orgId);
            startActivity(intent);
        } else if (ChatHelper.READ_TIME.equals(action) && null != readReceipt) {
            String timeText = TimeUtil.getStringForMillis(readReceipt.timestamp, TimeUtil.getTimeFormat(AtworkApplication.baseContext));
            ToastUtils.showToast(R.string.toast_read_info, timeText);

        }
    }

    /**
     * 撤回消息
     *
     * @param postMessage
     */
    final void undoMessage(PostMessage postMessage) {
        // Needs the network and a message no older than AtworkConstants.UNDO_TIME_LIMIT; either
        // failure only shows a toast. Past those checks it sends an UndoEventMessage, and for a
        // discussion file also deletes the dropbox copy. The loading dialog is dismissed by the
        // UNDO_MESSAGE_SEND_SUCCESSFULLY broadcast.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }

        long now = TimeUtil.getCurrentTimeInMillis();

        if (now - postMessage.deliveryTime > AtworkConstants.UNDO_TIME_LIMIT) {
            ToastUtils.showToast(R.string.undo_message_expire_time);

            return;
        }

        sendEventMessage(postMessage);

        if (SessionType.Discussion.equals(session.type) && postMessage instanceof FileChatMessage) {
            // The dropbox file id is read from the stored row, not from the in-memory message.
            FileChatMessage fileChatMessage2 = (FileChatMessage) MessageDbService.getInstance().queryMessage(mActivity, session.identifier, postMessage.deliveryId);
            if (null != fileChatMessage2) {
                if (!TextUtils.isEmpty(fileChatMessage2.dropboxFileId)) {
                    List<String> idList = new ArrayList<>();
                    idList.add(fileChatMessage2.dropboxFileId);

                    DropboxManager.getInstance().deleteDropboxFiles(mActivity, idList, "", session.mDomainId, Dropbox.SourceType.Discussion, session.identifier, new DropboxAsyncNetService.DropboxListener() {
                        @Override
                        public void onDropboxOpsSuccess(List<Dropbox> dropboxes) {

                            FileDbService.getInstance().removeDropboxFile(fileChatMessage2.dropboxFileId);

                        }

                        @Override
                        public void onDropboxOpsFail(int errorCode) {

                        }
                    });
                }
            }
        }


        loadingDialog.show();

    }

    /**
     * Like showItemsDialog, but it forwards the receipt so READ_TIME can show the read time, and
     * it uses the child fragment manager only while an activity is attached.
     */
    private void showReadReceiptItemsDialog(PostMessage msg, String[] items, @Nullable ReadReceipt readReceipt) {
        ChatComponent chatComponent = new ChatComponent();
        Bundle bundle = new Bundle();
        ArrayList<String> mItems = new ArrayList<>();
        mItems.addAll(Arrays.asList(items));
        bundle.putStringArrayList("DATA_ITEMS_LIST", mItems);
        chatComponent.setArguments(bundle);
        chatComponent.setDialogOnClickListener(item -> onItemSelected(item, msg, readReceipt));
        if (getActivity() != null) {
            chatComponent.show(getChildFragmentManager(), "TEXT_POP_DIALOG");
        }
    }


    /**
     * A null action comes from the single-message FORWARD menu and is treated as item-by-item; an
     * unknown action builds no intent and nothing starts. The messages travel as a Serializable
     * extra, so the list must be serializable.
     */
    final void transferMessages(String action, List<PostMessage> sendMessages) {
        Intent intent = null;

        if (action == null || getStrings(R.string.item_by_item_transfer).equals(action)) {
            intent = UserSelectActivity.getIntent(AtworkApplication.baseContext, UserSelectActivity.SendMode.FORWARDS_ITEM_BY_ITEM, true);

        } else if (getStrings(R.string.multipart_transfer).equals(action)) {
            intent = UserSelectActivity.getIntent(AtworkApplication.baseContext, UserSelectActivity.SendMode.FORWARDS_MULTIPART, true);

        }


        if (intent != null) {
            intent.putExtra("DATA_SEND_MESSAGES", (Serializable) sendMessages);
            startActivity(intent);
        }
    }

    /**
     * Mirrors registerReceivers one to one on the same LocalBroadcastManager instance.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(chatMessageReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(roamingMessageReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(messageListReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(nextVoiceReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(sessionInvalidReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(userRefreshReceiver);
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).unregisterReceiver(sendingListenerReceiver);
    }

    /**
     * Registers eight receivers on the application-context LocalBroadcastManager; onDestroy
     * removes each of them.
     */
    private void registerReceivers() {
        IntentFilter chatMessageFilter = new IntentFilter();
        chatMessageFilter.addAction("CHAT_MESSAGE_RECEIVED");
        chatMessageFilter.addAction("CHAT_MESSAGE_RECEIVED_SELF_UPDATE");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(chatMessageReceiver, chatMessageFilter);

        IntentFilter roamingFilter = new IntentFilter();
        roamingFilter.addAction("ROMAING_MESSAGE_RECEIVED");
        roamingFilter.addAction("BATCH_MESSAGES_RECEIVED");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(roamingMessageReceiver, roamingFilter);

        IntentFilter messageListFilter = new IntentFilter();
        messageListFilter.addAction("REFRESH_MESSAGE_LIST");
        messageListFilter.addAction("UNDO_MESSAGE_SEND_SUCCESSFULLY");
        messageListFilter.addAction("REMOVE_MESSAGE_SUCCESSFULLY");
        messageListFilter.addAction("DELETE_MESSAGES");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(messageListReceiver, messageListFilter);

        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(nextVoiceReceiver, new IntentFilter("plaing_next_voice"));

        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(sessionInvalidReceiver, new IntentFilter("SESSION_INVALID"));

        final IntentFilter filter = new IntentFilter();
        filter.addAction("USER_CHANGED");
        filter.addAction("SESSION_CHANGED");
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_DO_NOT_CHECK_SESSION");
        filter.addAction("ACTION_CLEAR_AT_DATA");
        filter.addAction("ACTION_EMERGENCY_MESSAGE_CONFIRMED");
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(sessionReceiver, filter);

        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(userRefreshReceiver, new IntentFilter("NotifyMsg"));

        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).registerReceiver(sendingListenerReceiver, new IntentFilter("add_sending_listener"));
    }

    /**
     * Needs the views from findViews. Without a session it sends the user to the main screen and
     * finishes the activity; otherwise it builds the adapter and restores the draft, then loads
     * the first page and the session info.
     */
    private void initData() {
        keyboardHeight = getDefaultKeyboardHeight();
        loadingDialog = new ProgressDialogHelper(mActivity);

        fixedMessageId = getArguments().getString("to_fixed_message_id");

        sessionLegalCheck = getArguments().getBoolean("SESSION_LEGAL_CHECK", true);

        String chatWith = getArguments().getString("Identifier");
        currentUser = AtworkApplication.getUserInfo();
        session = ChatSessionManager.getInstance().getSession(chatWith, null);
        if (session != null) {
            // The fragment is passed twice, as the resend listener and as the sender listener.
            messageAdapter = new ChatDetailArrayListAdapter(getActivity(), session, mediaListener, messageOperationListener, this, this);
            messageListView.setAdapter(messageAdapter);

            if (SessionType.Service.equals(session.type) || SessionType.LightApp.equals(session.type)) {
                moreButton.setImageResource(R.mipmap.icon_me_set);

            } else if (SessionType.Discussion.equals(session.type)) {
                moreButton.setImageResource(R.mipmap.icon_friend);

            }
            else{
                moreButton.setImageResource(R.mipmap.chat_single);
            }

            // A saved draft is put back with the cursor at its end, and the keyboard opens 500 ms
            // later.
            if (!StringUtils.isEmpty(session.draft)) {
                inputView.getEmojiIconEditText().setText(session.draft);
                inputView.getEmojiIconEditText().setSelection(inputView.getEmojiIconEditText().getText().length());
                inputView.postDelayed(() -> showKeyboard(), 500L);
            }

            // Unread count and ids are captured before any loading marks messages read.
            unreadTotalCount = session.getUnreadNum();
            unreadMessageIds.addAll(session.unreadMessageIdSet);

            if (StringUtils.isEmpty(fixedMessageId)) {
                loadLatestMessages();
            } else {
                loadMessagesAround();
            }

            setTitle(session.name);

            saveDraftState(true);

            moreView.populateItems(session.type);

            updateUserBackground();

            loadSessionInfo();

        } else {
            startActivity(MainActivity.getMainActivityIntent(getActivity(), false));
            getActivity().finish();
        }

        // The whole condition holds only for Notice sessions, which get no input bar and no info
        // button.
        if (session != null && (!SessionType.Service.equals(session.type) && !SessionType.LightApp.equals(session.type)) && SessionType.Notice.equals(session.type)) {
            inputView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }


        inputView.setFragment(this);

        if (null != session && SessionType.User.equals(session.type)) {
            ChatSessionHelper.checkUserOnline(getActivity());
        }

    }

    /**
     * 加载session所涉及的信息
     *
     */
    private void loadSessionInfo() {
        // Picks the loader by session type; Notice and any other type load nothing here. It runs
        // from initData and on every onResume.
        if (SessionType.Discussion.equals(session.type)) {
            loadDiscussionInfo();

        } else if (SessionType.Service.equals(session.type) || SessionType.LightApp.equals(session.type)) {
            loadServiceInfo();

        } else if (SessionType.User.equals(session.type)) {
            loadUserInfo();
        }

    }

    /**
     * 加载单人消息session 的具体信息
     */
    private void loadUserInfo() {
        // The burn button is shown only in one-to-one chats, and file transfer is hidden when
        // AppConfig says so.
        inputView.showBurnButton();
        if (AppConfig.getInstance().isChatFileTransferHidden()) {
            moreView.hideFileTransfer();
        }

        queryContactUser(getActivity(), session.identifier, session.mDomainId, new ChatUserInfoCallback(this));

    }

    /**
     * 加载讨论组信息
     *
     */
    private void loadDiscussionInfo() {
        // The callback parameter shadows the discussion field, which is why the field is set
        // through ChatDetailFragment.this. A name that differs from the session's updates the
        // session, the title and the stored session.
        final DiscussionAsyncNetService.DiscussionCallback2 getDiscussionCallback = new DiscussionAsyncNetService.DiscussionCallback2() {
            @Override
            public void onSuccess(@NonNull Discussion discussion) {
                // 如果本地db里的讨论组名跟对应的session的名字不一样,需要修改
                if (!discussion.mName.equals(session.name)) {
                    session.name = discussion.mName;
                    setTitle(discussion.mName);
                    updateMessageInDbState();
                }

                ChatDetailFragment.this.discussion = discussion;
                ChatDetailFragment.this.updateUserBackground();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode);
            }
        };
        DiscussionManager.getInstance().queryDiscussion(getActivity(), session.identifier, getDiscussionCallback);
    }

    /**
     * 加载应用号信息
     *
     */
    private void loadServiceInfo() {
        // Two independent queries whose results can arrive in either order: the app info sets
        // mOrgId and the menu's app, and the menus decide between input mode and menu mode.
        AppManager.getInstance().queryApp(mActivity, session.identifier, session.orgId, new AppManager.AppInfoCallback() {
            @Override
            public void onSuccess(@NonNull App app) {
                serviceApp = app;
                mOrgId = app.mOrgId;
                session.orgId = mOrgId;
                serviceMenuView.setApp(serviceApp);
                serviceMenuView.setUser(currentUser);
            }

            @Override
            public void networkFail(int errorCode, String errorMessage) {
                ErrorHandler.handleError(errorCode, errorMessage);
            }
        });
        AppManager.getInstance().queryServiceMenus(getActivity(), session.identifier, menus -> {
            if (menus.size() == 0) {
                showInputMode();
            } else {
                serviceMenus = menus;
                inputView.showKeyboardService();
                serviceMenuView.setServiceMenus(menus);
                serviceMenuView.setSession(session);
                // The menu bar is shown only when there is no draft, so a restored draft stays in
                // view in the input bar.
                if (StringUtils.isEmpty(session.draft)) {
                    showServiceMenuMode();
                }
            }
        });

    }


    /**
     * Wraps one received message as a type 1 batch.
     */
    private void appendNewMessage(PostMessage msg) {
        List<PostMessage> mPostMessages = new ArrayList<>();
        mPostMessages.add(msg);
        handleIncomingMessages(1, mPostMessages);
    }

    /**
     * @param fromType 0：批量消息 1：新消息 3：漫游消息
     * @param remoteMessages
     */
    private void handleIncomingMessages(int fromType, List<PostMessage> remoteMessages) {
        // The parameter remoteMessages shadows the field of the same name, so the field is never
        // touched here. New messages for this session join cachedMessages; for types 0 and 1 each
        // is also inserted into displayItems at once. Type 3 instead rebuilds the whole list after
        // the loop and marks the whole broadcast list read. A duplicate red envelope only takes
        // the new delivery time and triggers a rebuild.
        synchronized (messageLock) {
            boolean shouldRefresh = false;

            List<PostMessage> msgList = new ArrayList<>();
            for (PostMessage msg : remoteMessages) {
                //只处理属于当前会话的消息
                if (ChatMessageHelper.getChatUser(msg).mUserId.equalsIgnoreCase(session.identifier)) {
                    if (!cachedMessages.contains(msg)) {
                        cachedMessages.add(msg);
                        if (3 != fromType) {
                            msgList.add(msg);
                            insertMessageSorted(msg);
                            shouldRefresh = true;
                        }
                        // Emergency messages also feed the unconfirmed list, whatever the type.
                        if (msg.isEmergency()) {
                            unconfirmedEmergencyMessages.add(msg);
                            updateEmergencyTip();
                        }
                    } else {
                        int position = cachedMessages.indexOf(msg);
                        PostMessage cachedMsg = cachedMessages.get(position);
                        if (cachedMsg instanceof RedEnvelopeChatMessage) {
                            cachedMsg.deliveryTime = msg.deliveryTime;
                            msgList.add(msg);
                            rebuildDisplayList();
                            shouldRefresh = true;
                        }
                    }
                }
            }

            if (3 == fromType) {
                msgList.addAll(remoteMessages);
                rebuildDisplayList();
                shouldRefresh = true;
            }

            if (shouldRefresh) {
                markMessagesRead(msgList);

                refreshByEvent(fromType);
            }

        }
    }


    /**
     * Synchronized on the fragment itself, not on messageLock.
     */
    final synchronized void markAllRead() {

        markMessagesRead(cachedMessages);
    }

    /**
     * The marking runs on the shared pool so the UI thread does not wait for it.
     */
    final void markMessagesRead(List<PostMessage> messages) {
        threadPool.submit(() -> ChatSessionHelper.markRead(mActivity, session, messages));

    }

    /**
     * Fills the static list that ImageSwitchInChatActivity reads: images, micro videos, and files
     * that are images or videos, leaving out burn and undone messages. It is sorted by
     * PostMessage's natural order.
     */
    final void buildImageSwitchList() {
        ImageSwitchInChatActivity.imageMessages.clear();
        for (PostMessage p : cachedMessages) {
            if (!p.isBurn() && !p.isUndo()
                    && ((p instanceof ImageChatMessage) || (p instanceof MicroVideoChatMessage) || (p instanceof FileChatMessage))) {
                if (p instanceof FileChatMessage) {
                    FileChatMessage fileChatMessage = (FileChatMessage) p;
                    if (!fileChatMessage.isImage() && !fileChatMessage.isVideo()) {
                        continue;
                    }
                }
                ImageSwitchInChatActivity.imageMessages.add(p);
            }
        }
        Collections.sort(ImageSwitchInChatActivity.imageMessages);

    }

    /**
     * Clears the unread count, refreshes the badge and writes the session only if it was already
     * saved to the database.
     */
    private void updateWatermarkState() {
        session.clearUnread();

        UnreadHelper.refreshUnreadCount(mActivity);

        if (session.savedToDb) {
            updateMessageInDbState();
        }
    }

    /**
     * For one-to-one chats the user is looked up synchronously; an unknown user returns without
     * touching the title. A deactivated user shows the status tip; an activated user who is
     * offline, with online status enabled, gets the offline suffix. Every other case shows the
     * plain name.
     */
    private void updateTitleStatus() {
        boolean status = false;

        if (SessionType.User.equals(session.type)) {
            User user = UserManager.getInstance().queryUserInSync(getActivity(), session.identifier, session.mDomainId);

            if (null == user) {
                return;
            }

            if (!"ACTIVATED".equals(user.mStatus)) {
                contactStatusTip.setVisibility(View.VISIBLE);
            } else {
                contactStatusTip.setVisibility(View.GONE);

                if (AppConfig.getInstance().isOnlineStatusEnabled() && !OnlineManager.getInstance().isOnline(session.identifier)) {

                    setTitle(session.name + getString(R.string.tip_not_online));
                    status = true;
                }
            }

        }

        if (!status) {

            setTitle(session.name);
        }

    }


    /**
     * The account tip is a type 2 ChatTipMessage with deliveryTime -1, added only to displayItems
     * at index 0 and never to cachedMessages. Each rebuild drops it, so rebuildDisplayList calls
     * this again at its end, and hasAccountTip prevents a second copy.
     */
    private void updateAccountTip() {
        if (SessionType.User.equals(session.type)) {

            User user = UserManager.getInstance().queryUserInSync(getActivity(), session.identifier, session.mDomainId);
            if (null == user) {
                return;
            }

            boolean activated = "ACTIVATED".equals(user.mStatus);

            if (activated) {
                removeAccountTip();

            } else {
                if (!hasAccountTip()) {
                    ChatTipMessage msg = new ChatTipMessage(getString(R.string.chat_detail_tip_account_is_not_initialized, session.name), 2);
                    msg.deliveryTime = -1L;
                    displayItems.add(0, msg);
                }
            }


        }
    }

    private void removeAccountTip() {
        if (hasAccountTip()) {
            PostMessage accountChatMessage = displayItems.get(0);
            displayItems.remove(accountChatMessage);
            notifyAdapterChanged();
        }
    }

    /**
     * Checks index 0 only, where updateAccountTip puts the tip.
     */
    private boolean hasAccountTip() {
        if (ListUtils.isEmpty(displayItems)) {
            return false;

        }

        PostMessage accountChatMessage = displayItems.get(0);
        if (accountChatMessage instanceof ChatTipMessage && 2 == ((ChatTipMessage) accountChatMessage).type) {
            return true;
        }

        return false;
    }

    /**
     * The three steps read visible positions from messageListView, so they run 500 ms later, once
     * the list has laid out the rows just loaded.
     */
    final void scheduleRefresh() {
        new Handler().postDelayed(() -> {
            updateLastMessage(true);
            markAllRead();
            loadEmergencyMessages();
        }, 500L);
    }

    /**
     * Runs only when the session's last show type is Emergency. The query's results are appended,
     * and the tip is refreshed even when there are none.
     */
    final void loadEmergencyMessages() {
        if (ChatSession.ShowType.Emergency == session.lastMessageShowType) {
            EmergencyMessageHelper.queryUnconfirmedMessages(session.identifier, messages -> {
                if (!ListUtils.isEmpty(messages)) {
                    unconfirmedEmergencyMessages.addAll(messages);
                }
                updateEmergencyTip();
            });
        }
    }

    /**
     * Shares newMessageTip with the unread tip; the text is the count followed by a resource
     * suffix, e.g. 3 unconfirmed messages show as "3" plus that suffix.
     */
    final void updateEmergencyTip() {
        if (!ListUtils.isEmpty(unconfirmedEmergencyMessages)) {
            newMessageTip.setVisibility(View.VISIBLE);
            newMessageTip.setText(unconfirmedEmergencyMessages.size() + getResources().getString(R.string.emergency_message_unconfirmed_tip));
        } else {
            newMessageTip.setVisibility(View.GONE);
        }
    }

    /**
     * unreadTotalCount表达的是绝对数量
     *
     * @return
     */
    private boolean hasMoreUnread() {
        // unreadTotalCount is an absolute count, so the test is simply whether loadedCount has
        // caught up with it.
        return unreadTotalCount > loadedCount;
    }

    /**
     * Callers check contains first; this adds to the cache and patches displayItems under one lock
     * hold.
     */
    private void insertMessageSortedLocal(PostMessage message) {
        synchronized (messageLock) {
            cachedMessages.add(message);
            insertMessageSorted(message);
        }
    }

    /**
     * Used after an older page is prepended: it selects the row just above the message that was
     * first before the load, so the user keeps their place.
     */
    public void refreshAndLocate(PostMessage message) {
        synchronized (adapterLock) {
            messageAdapter.setChatMessages(displayItems);


            notifyAdapterChanged();

            int index = displayItems.indexOf(message);
            messageListView.setSelection(index - 1);
        }
    }


    /**
     * Event 2 is neither batch nor new, so refreshByEvent always jumps to the last row, hides the
     * received tip and skips the contact-name check.
     */
    public void refreshChatList() {
        refreshByEvent(2);
    }


    /**
     * 刷新列表，与notifyAdapterChanged进行区分
     */
    public void refreshByEvent(int whichEvent) {
        // Events are 0 for batch, 1 for a new message and 2 for local changes; roaming uses 3.
        // When the received tip is due, the list is not moved to the bottom; for batches it is
        // nudged up by 1 px before the redraw and back down 100 ms later.
        synchronized (adapterLock) {
            messageAdapter.setChatMessages(displayItems);

            if (shouldShowReceiveTip(whichEvent)) {
                if (whichEvent == 0) {
                    messageListView.scrollListBy(-1);
                }

                notifyAdapterChanged();
                receiveMessageTip.setVisibility(View.VISIBLE);
                if (whichEvent == 0) {
                    messageListView.postDelayed(() -> messageListView.scrollListBy(1), 100L);
                }
            } else {

                notifyAdapterChanged();
                messageListView.setSelection(messageAdapter.getCount() - 1);

                receiveMessageTip.setVisibility(View.GONE);
            }

            checkContactName(whichEvent);
        }

    }

    /**
     * For a new message the tip shows only if the last countable message is from someone else and
     * the last child's bottom lies below the list's height, so the user is not at the bottom. For
     * a batch the sender test alone decides. Any other event, or an empty list, gives false.
     */
    private boolean shouldShowReceiveTip(int whichEvent) {
        if (!ListUtils.isEmpty(displayItems)) {

            PostMessage lastItem = findLastReadableMessage();
            String myUserId = LoginUserInfo.getInstance().getLoginUserId(mActivity);

            if (1 == whichEvent) {
                // 当前浏览位置不为消息列表末尾,并且消息不是自己发(显示收到消息提示)
                if (!myUserId.equals(lastItem.from) && messageListView.getChildAt(messageListView.getChildCount() - 1) != null
                        && messageListView.getHeight() < messageListView.getChildAt(messageListView.getChildCount() - 1).getBottom()) {
                    return true;
                }
                return false;
            }

            if (whichEvent == 0) {
                return !myUserId.equals(lastItem.from);
            }
        }


        return false;
    }

    /**
     * Runs only for events 0 and 1 in one-to-one chats. If the last row came from the peer, the
     * title is taken from the cached user's current name, and the status and account tips are
     * removed.
     */
    private void checkContactName(int whichEvent) {
        boolean flag = false;
        if (whichEvent == 0) {
            flag = true;

        } else if (whichEvent == 1) {
            flag = true;
        }


        if (flag && SessionType.User.equals(session.type) && !ListUtils.isEmpty(displayItems)) {
            PostMessage lastItem = displayItems.get(displayItems.size() - 1);
            String myUserId = LoginUserInfo.getInstance().getLoginUserId(mActivity);
            if (!myUserId.equals(lastItem.from)) {
                User u = UserCache.getInstance().getUserCache(lastItem.from);
                if (u != null && !session.name.equals(u.getShowName())) {
                    session.name = u.getShowName();
                    setTitle(session.name);
                    updateMessageInDbState();
                }
                contactStatusTip.setVisibility(View.GONE);

                removeAccountTip();

            }
        }
    }

    /**
     * Null-safe because the adapter exists only when initData found a session.
     */
    public void notifyAdapterChanged() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            LogUtils.e("mChatDetailArrayListAdapter.notifyDataSetChanged");
        }
    }

    /**
     * The callback swaps in new Vector objects before merging, so the old contents do not mix with
     * the loaded page. After the redraw it selects the fixed message's row, which refreshChatList
     * had just scrolled away from.
     */
    private void loadMessagesAround() {
        cachedMessages.clear();
        remoteMessages.clear();

        ChatDaoService.getInstance().queryMessagesAround(mActivity, session.identifier, fixedMessageId, (messages, correctedMessages) -> {
            cachedMessages = new Vector<>();
            remoteMessages = new Vector<>();
            mergeMessages(messages, correctedMessages);
            refreshChatList();
            addWaitingMessages();
            for (int i = 0; i < displayItems.size(); i++) {
                if (fixedMessageId.equals(displayItems.get(i).deliveryId)) {
                    messageListView.setSelection(i);
                    break;
                }
            }
            scheduleRefresh();
        });
    }

    /**
     * Tries the 20 newest messages from MessageCache first, and queries the database for 20 from
     * time -1 only if both lists are still empty. Either path adds the waiting messages, schedules
     * the unread refresh and counts 20 loaded.
     */
    private void loadLatestMessages() {
        synchronized (messageLock) {
            cachedMessages.clear();
            remoteMessages.clear();

            List<PostMessage> localMessages = MessageCache.getInstance().getMessages(session.identifier, 20);

            if (localMessages != null) {
                // The cached messages go to cachedMessages and their corrected copies to
                // remoteMessages before the first rebuild.
                List<PostMessage> correctedMessages = BurnModeHelper.correctMessages(localMessages, true);
                cachedMessages.addAll(localMessages);
                remoteMessages.addAll(correctedMessages);
                rebuildDisplayList();

            }

            if (isMessagesEmpty()) {
                ChatDaoService.getInstance().queryMessages(mActivity, session.identifier, -1L, 20, (messages, correctedMessages) -> {
                    cachedMessages = new Vector<>();
                    remoteMessages = new Vector<>();
                    mergeMessages(messages, correctedMessages);
                    addWaitingMessages();
                    scheduleRefresh();
                    historyLoaded = true;
                    loadedCount += 20;
                    refreshChatList();
                });
            } else {
                historyLoaded = true;
                loadedCount += 20;
                refreshChatList();
                addWaitingMessages();
                scheduleRefresh();
            }
        }
    }

    private boolean isMessagesEmpty() {
        return ListUtils.isEmpty(cachedMessages) && ListUtils.isEmpty(remoteMessages);
    }

    /**
     * Messages handed in under "WAITING_FOR_SEND_MESSAGES" are resent through reSendMessage, which
     * stamps them with the current time, so they sort after the loaded history.
     */
    final void addWaitingMessages() {
        List waitingMessages = (List) getArguments().getSerializable("WAITING_FOR_SEND_MESSAGES");
        if (waitingMessages != null) {
            sendMessages(waitingMessages);
        }
    }

    private void sendMessages(List<PostMessage> postMessages) {
        for (PostMessage message : postMessages) {
            reSendMessage(message);
        }
    }


    /**
     * Persists a remote page; on failure the toast is posted to the UI thread.
     */
    private void saveHistoryMessages(List<PostMessage> localMessages) {
        ChatDaoService.getInstance().batchInsertMessages(localMessages, new ChatDaoService.BatchCallback() {
            @Override
            public void onFailed() {

                toastInUiThread(R.string.batch_save_history_messages_fail);
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * Scans from the end, skipping nulls and rows that MessageChecker does not count; returns null
     * when there are none.
     */
    private PostMessage findLastReadableMessage() {
        PostMessage result = null;
        for (int i = displayItems.size() - 1; i >= 0; i--) {
            if (null == displayItems.get(i)) {
                continue;
            }

            PostMessage tmp = displayItems.get(i);

            if (!MessageChecker.isCountable(tmp)) {
                continue;
            }

            result = tmp;
            break;
        }

        return result;
    }


    /**
     * Walks down from the given index to find the newest read countable message, and returns the
     * row after it. Unread rows set a flag and are skipped. A read failed VoIP row, other than at
     * index 0, is remembered and the walk goes on, and a read row found after it keeps the VoIP
     * index. Example: [read A, unread B, unread C] from index 2 skips C and B, stops at A (index
     * 0) and returns B. With no read row the index stays -1 and row 0 is returned; an out-of-range
     * lookup yields null.
     */
    private PostMessage findFirstUnreadMessage(int foundUnreadIndexStart) {
        int foundIndex = -1;
        boolean foundReadableUnread = false;

        for (int i = foundUnreadIndexStart; ; i--) {
            if (i < 0) {
                foundIndex = -1;
                break;
            }

            PostMessage tmp = displayItems.get(i);

            if (foundReadableUnread ||
                    (null != tmp && MessageChecker.isCountable(tmp))) {

                if (!ReadStatus.LocalRead.equals(tmp.read)
                        && !ReadStatus.AbsolutelyRead.equals(tmp.read)) {

                    if (tmp.isUndo()) {
                        foundIndex = -1;

                    } else if (tmp instanceof ChatTipMessage && 0 == ((ChatTipMessage) tmp).type && !foundReadableUnread) {
                        foundIndex = -1;

                    } else {
                        foundReadableUnread = true;
                        foundIndex = -1;
                    }

                    continue;
                }

                //失败的voip消息需要特殊处理
                if (tmp instanceof ChatItemInfo && VoipStatus.FAILED == ((ChatItemInfo) tmp).mStatus && 0 != i) {
                    if (-1 == foundIndex) {
                        foundIndex = i;
                    }

                    continue;
                }

                if (-1 != foundIndex) {
                    break;
                }

                foundIndex = i;
                break;
            }

        }

        PostMessage result = null;
        if (foundIndex != displayItems.size()) {
            try {
                result = displayItems.get(foundIndex + 1);
            } catch (Exception ex) {}
        }

        return result;
    }

    /**
     * While unread messages remain unloaded there is no anchor. Otherwise the anchor is the first
     * unread message if it is in cachedMessages, or else the row after its position.
     */
    private PostMessage getUnreadAnchor() {
        int separatorIndex = displayItems.indexOf(firstUnreadMessage);

        PostMessage result = null;
        if (hasMoreUnread()) {

        } else {
            if (cachedMessages.contains(firstUnreadMessage)) {
                result = firstUnreadMessage;

            } else {
                result = displayItems.get(separatorIndex + 1);

            }
        }

        return result;
    }

    /**
     * Adds a SeparatorItem before the anchor unless the anchor is the first row or a time tip
     * already sits before it. Example: [tip, m1, m2] with anchor m2 at index 2 puts the divider at
     * index 2, between m1 and m2.
     */
    private void insertUnreadDivider() {
        int index = displayItems.indexOf(separatorMessage);

        if (-1 != index && 0 != index) {

            PostMessage frontMsg = displayItems.get(index - 1);
            if (!(frontMsg instanceof ChatTipMessage && 0 == ((ChatTipMessage) frontMsg).type)) {
                displayItems.add(index, new SeparatorItem());
                notifyAdapterChanged();

            }
        }

    }


    /**
     * Works only while the unread range reaches into the loaded messages. Example: 30 unread with
     * 40 loaded gives 30 > 20, so the anchor is updated; 10 unread with 40 loaded does nothing.
     */
    final void checkUnreadAnchor(int addition) {

        if (unreadTotalCount > 0 && unreadTotalCount > getTotalMessageCount() - 20) {
            updateUnreadAnchor(addition);
        }
    }

    /**
     * The first unread message is found again on every call, but the divider is placed only once:
     * only while separatorMessage is null and the unread count exceeds the visible row span.
     * Example: rows 20 to 27 visible give a span of 7, so 12 unread place the divider.
     */
    private void updateUnreadAnchor(int addition) {
        firstUnreadMessage = findFirstUnreadMessage(addition);
        if (separatorMessage == null) {
            final int lastItemIndex = messageListView.getLastVisiblePosition() - messageListView.getFirstVisiblePosition();
            boolean hasMoreThanScreen = unreadTotalCount > lastItemIndex;
            if (hasMoreThanScreen) {
                separatorMessage = getUnreadAnchor();
                insertUnreadDivider();
            }
        }
    }


    /**
     * Searches from the last row. The unread tip is skipped in emergency sessions, where
     * newMessageTip shows the emergency count instead.
     */
    final void updateLastMessage(boolean isLastMessage) {
        if (!ListUtils.isEmpty(displayItems)) {
            synchronized (messageLock) {
                updateUnreadAnchor(displayItems.size() - 1);

                if (firstUnreadMessage != null) {
                    final int firstPosition = displayItems.indexOf(firstUnreadMessage);
                    firstVisibleItem = messageListView.getFirstVisiblePosition();
                    int lastItemIndex = messageListView.getLastVisiblePosition() - firstVisibleItem;

                    if (ChatSession.ShowType.Emergency != session.lastMessageShowType) {
                        showUnreadTip(isLastMessage, firstPosition, lastItemIndex);
                    }
                }
            }
        }
    }

    /**
     * 新消息提示
     */
    private void showUnreadTip(boolean isLastMessage, int firstUnreadPosition, int lastItemIndex) {
        // Shown only if there are unread messages, the first unread row lies above the first
        // visible one, and the unread count exceeds the visible span. Example: 12 unread, first
        // unread at 5, first visible at 15 and 8 rows visible shows "12" plus the suffix. When the
        // test holds but isLastMessage is false, the tip is left as it is.
        if (isAdded()) {
            LogUtils.e("chatdetialFragment", "mUnreadTotalCount : " + unreadTotalCount
                    + " firstUnreadPosition : " + firstUnreadPosition + "  mFirstItem : " + firstVisibleItem);


            if (!(unreadTotalCount > 0 && firstVisibleItem > firstUnreadPosition && unreadTotalCount > lastItemIndex)) {
                newMessageTip.setVisibility(View.GONE);
            } else if (isLastMessage) {
                newMessageTip.setVisibility(View.VISIBLE);
                newMessageTip.setText(unreadTotalCount + getResources().getString(R.string.unread_tip));
            }
        }
    }

    /**
     * Scrolls with an 80 px top offset over 1000 ms, aiming one row above the target when its
     * position is above 1. If unread messages remain unloaded, the indicator and dialog appear
     * after 1100 ms, once the scroll is done, and at 1500 ms exactly the missing count is fetched
     * from before the first local message. Example: 45 unread and 20 loaded fetch 25.
     */
    final void scrollToFirstUnread() {
        synchronized (messageLock) {
            final int position = displayItems.indexOf(firstUnreadMessage);
            LogUtils.e("click unread view position: " + position);

            messageListView.post(() -> {
                if (position > 1) {
                    messageListView.smoothScrollToPositionFromTop(position - 1, 80, 1000);
                } else {
                    messageListView.smoothScrollToPositionFromTop(position, 80, 1000);
                }
                newMessageTip.setVisibility(View.GONE);
            });

            if (hasMoreUnread()) {
                messageListView.postDelayed(() -> {
                    showRefreshIndicator();
                    loadingDialog.show();
                }, 1100L);
                messageListView.postDelayed(() -> {
                    PostMessage firstLocal = findFirstLocalMessage();
                    int count = unreadTotalCount - loadedCount;
                    if (count > 0) {
                        ChatDaoService.getInstance().queryHistoryMessages(mActivity, session.identifier, firstLocal.deliveryTime, count, false, (messages, newMessages) -> {
                            if (isAdded()) {
                                loadedCount += count;
                                loadingDialog.dismiss();
                                hideRefreshIndicator();
                                appendLocalHistory(messages, newMessages);
                                markMessagesRead(messages);
                            }
                        });
                    }
                }, 1500L);
            }
        }
    }

    /**
     * 更新本地加载消息列表
     *
     */
    final void appendLocalHistory(List<PostMessage> messages, List<PostMessage> newMessages) {
        // Dedupes the pages into both lists and rebuilds. The new rows sit at the top, so the
        // unread search starts at their count minus one; the list then scrolls smoothly to the
        // top.
        final int currentSize = displayItems.size();
        for (PostMessage message : messages) {
            if (!cachedMessages.contains(message)) {
                cachedMessages.add(message);
            }
        }
        if (!ListUtils.isEmpty(newMessages)) {
            for (PostMessage message : newMessages) {
                if (!remoteMessages.contains(message)) {
                    remoteMessages.add(message);
                }
            }
        }

        rebuildDisplayList();
        messageAdapter.setChatMessages(displayItems);

        final int diff = displayItems.size() - currentSize - 1;
        updateUnreadAnchor(diff);

        notifyAdapterChanged();
        messageListView.smoothScrollToPositionFromTop(0, 80, 1000);
    }

    /**
     * 合并消息并缓存messages
     *
     * @param messages
     */
    final void mergeMessages(List<PostMessage> messages, @Nullable List<PostMessage> correctedMessages) {
        // Adds only messages not already present, rebuilds, and writes cachedMessages, but not
        // remoteMessages, to MessageCache.
        synchronized (messageLock) {
            for (PostMessage message : messages) {
                if (!cachedMessages.contains(message)) {
                    cachedMessages.add(message);
                }
            }
            if (!ListUtils.isEmpty(correctedMessages)) {
                for (PostMessage message : correctedMessages) {
                    if (!remoteMessages.contains(message)) {
                        remoteMessages.add(message);
                    }
                }
            }

            rebuildDisplayList();
            MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
        }
    }



    final void setTitle(String titleString) {

        // The raw name is passed through AtworkUtil.getSessionTitle before it is shown.
        String title = AtworkUtil.getSessionTitle(session, titleString);

        mTitleView.setText(title);
    }

    private void setListeners(View view) {
        // Jumping to displayItems.size() moves the list to its end.
        receiveMessageTip.setOnClickListener(clicked -> {
            messageListView.setSelection(displayItems.size());
            receiveMessageTip.setVisibility(View.GONE);
        });

        // Pairs with the touch listener below: the start Y is recorded only while the list's first
        // visible row is 0.
        messageListView.setOnInterceptListener(motionEvent -> {
            // 在第一条的时候记录初始位置
            if (firstVisibleItem == 0 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = motionEvent.getY();
            }
        });
        // Every touch hides the input panels unless keyboardHandled is set. A release at the top,
        // with the first visible position at most 5, starts onPullDownRefresh when the finger
        // moved more than 60 px down and the time test also passes. Returning false leaves normal
        // list scrolling intact.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            long touchDownTime;
            long touchUpTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                List<Object> monitorArgs = new ArrayList<>();
                monitorArgs.add(view);
                monitorArgs.add(motionEvent);
                // Reports the view and event to a monitoring hook; it does not change how the
                // touch is handled.
                MobileDispatcher.monitorListener(monitorArgs, "com/selnotro/atwork/modules/chat/fragment/ChatDetailFragment$19", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
                if (!keyboardHandled) {
                    hideInputPanels();
                }
                if (firstVisibleItem == 0 && motionEvent.getAction() == MotionEvent.ACTION_UP && messageListView.getFirstVisiblePosition() <= 5) {
                    touchUpTime = System.currentTimeMillis();
                    if (motionEvent.getY() - touchStartY > 60.0F && touchUpTime - touchDownTime > 200L) {
                        onPullDownRefresh();
                    }
                    Log.d("TIME::", "" + (touchUpTime - touchDownTime));
                }
                return false;
            }
        });

        newMessageTip.setOnClickListener(clicked -> scrollToFirstUnread());

        forwardButton.setOnClickListener(clicked -> {
            // Selection is read from cachedMessages only; an empty selection just shows a toast.
            List<PostMessage> selected = getSelectedMessages();
            if (selected.size() == 0) {
                ToastUtils.showToast(getResources().getString(R.string.not_select_any_chat_item));
            } else {
                showTransferDialog(selected);
            }
        });
        deleteButton.setOnClickListener(clicked -> {
            List<PostMessage> selected = getSelectedMessages();
            if (selected.size() == 0) {
                ToastUtils.showToast(getResources().getString(R.string.not_select_any_chat_item));
            } else {
                ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                // The deletion and the exit from select mode run only after the user confirms.
                confirmDialog.setContent(getResources().getString(R.string.confirm_delete_messages)).setOnConfirmListener(() -> {
                    confirmDialog.dismiss();
                    deleteMessages(selected);
                    toggleSelectMode();
                });
                confirmDialog.show(getChildFragmentManager(), "SELECT_DIALOG");
            }
        });

        // Wires the emoji grid to the input's edit text for backspace and for inserting the picked
        // emoji.
        emojiconFragment.a((EmojiconsFragment.OnEmojiconBackspaceClickedListener) clicked -> EmojiconsFragment.backspace(inputView.getEmojiIconEditText()));

        emojiconFragment.a((EmojiconsFragment.OnEmojiconClickedListener) emojicon -> EmojiconsFragment.input(inputView.getEmojiIconEditText(), emojicon));
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the received tip once the last row is visible, and hides the unread tip
                // once the user has scrolled to or above the first unread row with nothing left to
                // load. The position is saved for the pull-down gate.
                int index = view.getFirstVisiblePosition();
                if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    receiveMessageTip.setVisibility(View.GONE);
                }

                if (newMessageTip.isShown() && !hasMoreUnread()
                        && index <= displayItems.indexOf(firstUnreadMessage)) {

                    newMessageTip.setVisibility(View.GONE);
                }

                if (messageListView.isSmoothScrolling()) {
                    messageListView.onScrollStateChanged(scrollState, index);
                }
                firstVisibleItem = index;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalItem) {
                firstVisibleIndex = firstVisible;
                visibleItemCount = visibleCount;
                totalItemCount = totalItem;
            }
        });

        moreButton.setOnClickListener(clicked -> {
            hideKeyboard();
            startActivityWithTransition(ChatInfoActivity.getIntent(session), true);
        });
        serviceMenuView.setToInputModelListener(() -> showInputMode());

        inputView.setToServiceModeListener(() -> {
            showServiceMenuMode();
            hideKeyboard();
        });

        // Sends the previewed link as a Link share to this session, then clears the input and the
        // preview.
        linkTranslatingView.setOnShareLinkClickListener(article -> {
            sendPostMessage(buildShareMessage(article, session.identifier, session.mDomainId, BusinessCardMessage.ShareType.Link));
            linkTranslatingView.hide();
            inputView.clearText();
        });

        inputView.setLinkMatchListener(new LinkMatchUtil.LinkMatchListener() {
            @Override
            public void onNoMatch() {
                linkTranslatingView.hide();
            }

            @Override
            public void onMatching() {

                linkTranslatingView.showTranslating();
            }

            @Override
            public void onMatchSuccess(ChatArticle chatArticle) {
                linkTranslatingView.showArticle(chatArticle);
            }

            @Override
            public void onMatchFailed() {
                linkTranslatingView.showTranslateFailed();
            }
        });

        inputView.setChatDetailInputListener(new ChatInputHandler(this));

        // State -3 is handled as the keyboard opening: the panel layout is set up once per
        // opening. State -2 is handled as closing and resets both flags.
        keyboardLayout.setOnKeyboardChangeListener(state -> {
            if (state == -3) {
                if (!keyboardShown) {
                    showKeyboardPanel();
                    keyboardShown = true;
                }
            } else if (state == -2) {
                keyboardShown = false;
                keyboardHandled = false;
            }
        });

        // The measured height is saved for later screens and kept here as the panel size.
        keyboardLayout.setOnKeyBoardHeightListener(height -> {
            KeyboardInfo.setKeyboardHeight(getActivity(), height);
            keyboardHeight = height;
        });

        backView.setOnClickListener(clicked -> handleBack());

        // 更多界面点击事件
        moreView.setChatMoreViewListener(new ChatMoreHandler(this));

        voipMeetingTip.setOnClickListener(clicked -> {
            if (meetingGroup == null) {
            }
        });

    }


    /**
     * Swaps colors and icons between burn mode and normal mode. Leaving burn mode restores the
     * status bar first; both paths then redo the background and refresh the status bar.
     */
    final void refreshBurnMode(boolean inBurnMode) {

        FragmentActivity activity = getActivity();

        if (inBurnMode) {
            topLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.burn_mode_line));
            bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.burn_mode_line));
            functionArea.setBackgroundColor(ContextCompat.getColor(activity, R.color.burn_mode_chat_input_bg));

            mTitleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_gray_bg));
            titleBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.burn_mode_chat_input_bg));
            moreButton.setImageResource(R.mipmap.icon_burn_friend);
            backView.setImageResource(R.mipmap.icon_burn_back);
            forwardButton.setImageResource(R.mipmap.icon_burn_multi_select_transfer);
            deleteButton.setImageResource(R.mipmap.icon_burn_multi_select_delete);
            selectModeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.burn_mode_chat_input_bg));

        } else {
            topLine.setBackgroundColor(Color.parseColor("#D8D8D8"));
            bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.common_line_color));
            functionArea.setBackgroundColor(Color.WHITE);

            mTitleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_item_black));
            titleBarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            moreButton.setImageResource(R.mipmap.icon_friend);
            backView.setImageResource(R.mipmap.icon_back);
            forwardButton.setImageResource(R.mipmap.icon_send_hover);
            deleteButton.setImageResource(R.mipmap.icon_del_hover);
            selectModeView.setBackgroundColor(Color.WHITE);

            restoreActivityStatusBar(activity);
        }

        updateUserBackgroundColor();
        refreshActivityStatusBar(activity);

    }

    /**
     * Only a ChatDetailActivity host has these status-bar methods; any other host is left alone.
     */
    private void restoreActivityStatusBar(FragmentActivity activity) {
        if (activity instanceof ChatDetailActivity) {
            ((ChatDetailActivity) activity).restoreStatusBar();
        }

    }

    private void refreshActivityStatusBar(FragmentActivity activity) {
        if (activity instanceof ChatDetailActivity) {
            ((ChatDetailActivity) activity).changeStatusBar();
        }
    }

    // 发起视频通话
    public void startVoipMeeting() {
        // The contact is added first and the logged-in user second, once the async login-user
        // lookup succeeds.
        final ArrayList<ShowListItem> selectedUsers = new ArrayList<>();
        selectedUsers.add(contactUser);

        AtworkApplication.getLoginUser(new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(@NonNull User user) {
                selectedUsers.add(user);

                Intent intent = VoipSelectModeActivity.getIntent(getActivity(), selectedUsers);
                startActivity(intent);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandler.handleError(errorCode);
            }
        });
    }

    /**
     * Returns the loaded app, discussion or contact for Service, Discussion and User sessions, and
     * null for every other type or before the async load returns. Callers fall back to the
     * session's own name and avatar when it is null.
     */
    @Nullable
    public ShowListItem getSessionItem() {
        ShowListItem result = null;

        if (SessionType.Service.equals(session.type)) {
            result = serviceApp;
        } else if (SessionType.Discussion.equals(session.type)) {
            result = discussion;
        } else if (SessionType.User.equals(session.type)) {
            result = contactUser;
        }

        return result;
    }

    /**
     * The database delete comes first; only on success are the messages removed from memory, the
     * cache and the session summary. A failure leaves the list as it was.
     */
    final void deleteMessages(final List<PostMessage> messages) {
        ChatDaoService.getInstance().batchDeleteMessages(messages, new ChatDaoService.BatchCallback() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess() {
                cachedMessages.removeAll(messages);
                rebuildDisplayList();
                messageAdapter.setChatMessages(displayItems);
                notifyAdapterChanged();
                MessageCache.getInstance().setMessages(session.identifier, cachedMessages);

                updateSessionName();
            }
        });
    }

    /**
     * In select mode back only leaves select mode. Otherwise it saves the draft, opens the main
     * screen unless the "return_back" argument is set, and finishes.
     */
    public void handleBack() {
        hideKeyboard();
        if (Mode.SELECT.equals(chatMode)) {
            toggleSelectMode();

        } else {
            saveDraft();
            if (!getArguments().getBoolean("return_back", false)) {
                startActivity(MainActivity.getMainActivityIntent(getActivity(), true));
            }

            finish();
        }
    }

    private void saveDraft() {
        // Skipped when it already ran, when the session check is off, or when there is no session.
        if (draftSaved || skipSessionCheck || session == null) {
            return;
        }

        draftSaved = true;
        String draft = inputView.getEmojiIconEditText().getText().toString();

        boolean sessionCleared;
        session.clearUnread();
        // A non-empty draft is kept. An empty one may remove the whole session when it holds
        // nothing but system tips; if the session stays, its draft is reset to "".
        if (!StringUtils.isEmpty(draft)) {
            session.draft = draft;
            sessionCleared = false;
        } else {

            sessionCleared = clearSessionIfEmpty(true);
            if (!sessionCleared) {
                session.draft = "";
            }
        }

        // Only fixes the show type in memory here; the database is not written.
        saveDraftState(false);
        // 会话已被清除时不再更新会话，避免清空后的会话又被草稿覆盖
        if (!sessionCleared) {
            updateSessionName();
        }

        //刷新欢迎语界面
        ChatRefreshHelper.refresh();
    }

    /**
     * The last cached message, not a remote one, becomes the session's summary; with none the
     * session's message is emptied. The update runs on the pool.
     */
    private void updateSessionName() {
        PostMessage last = findLastLocalMessage();

        threadPool.submit(() -> {
            if (last != null) {
                ChatSessionManager.getInstance().updateSessionByMessage(session, last, false, false, true);
            } else {
                ChatSessionManager.getInstance().emptySessionMessage(session);
            }
        });

    }

    /**
     * Returns the first row that is a real message from either list, skipping time tips, the
     * divider and the account tip. Its time is the cursor for the next older page, and it also
     * anchors the scroll after a page loads.
     */
    final PostMessage findFirstLocalMessage() {

        if (!ListUtils.isEmpty(displayItems)) {
            for (int i = 0; i < displayItems.size(); i++) {
                PostMessage message = displayItems.get(i);
                if (cachedMessages.contains(message) || remoteMessages.contains(message)) {
                    return message;
                }

            }
        }
        return null;
    }

    /**
     * Unlike findFirstLocalMessage, only cachedMessages count here.
     */
    @Nullable
    private PostMessage findLastLocalMessage() {
        if (!ListUtils.isEmpty(displayItems)) {
            for (int i = displayItems.size() - 1; i >= 0; i--) {
                PostMessage message = displayItems.get(i);
                if (cachedMessages.contains(message)) {
                    return message;
                }
            }
        }

        return null;
    }

    private int getTotalMessageCount() {
        return cachedMessages.size() + remoteMessages.size();
    }

    /**
     * 保存聊天记录状态
     *
     * @param saveToDb
     */
    private void saveDraftState(boolean saveToDb) {
        // At and RedEnvelope show types fall back to Text; saveToDb also writes the session to the
        // database.
        if (ChatSession.ShowType.At.equals(session.lastMessageShowType)) {
            session.lastMessageShowType = ChatSession.ShowType.Text;

        } else if (ChatSession.ShowType.RedEnvelope.equals(session.lastMessageShowType)) {
            session.lastMessageShowType = ChatSession.ShowType.Text;
        }

        if (saveToDb) {
            updateMessageInDbState();
        }


    }

    /**
     * Removes the session only when canClearSession allows it, and reports that it was removed.
     */
    private boolean clearSessionIfEmpty(boolean clear) {
        boolean sessionCleared = false;
        if (canClearSession()) {
            if (clear) {

                ChatSessionManager.getInstance().removeSession(session.identifier, false, false);
            }
            sessionCleared = true;
        }

        return sessionCleared;
    }

    /**
     * Every condition must hold: the legal check is on, history has loaded, both lists hold only
     * system messages, and the session's top flag is not 1.
     */
    private boolean canClearSession() {
        return sessionLegalCheck && historyLoaded
                && containsOnlySystemMessages(cachedMessages)
                && containsOnlySystemMessages(displayItems)
                && session != null && 1 != session.top;
    }

    public boolean containsOnlySystemMessages(List<PostMessage> postMessages) {
        boolean isSysMsg;

        // For the discussion's owner, only an empty list counts as system-only; for other users a
        // non-tip message makes the result false.
        if (null != discussion && null != discussion.mOwner && currentUser.mUserId.equals(discussion.mOwner.mUserId)) {
            isSysMsg = ListUtils.isEmpty(postMessages);

        } else {
            if (!ListUtils.isEmpty(postMessages)) {
                for (PostMessage postMessage : postMessages) {
                    if (postMessage instanceof ChatTipMessage) {
                        ChatTipMessage chatTipMessage = (ChatTipMessage) postMessage;

                        if (!isFriendAcceptTip(chatTipMessage) && !isInviteTip(chatTipMessage) && !isSystemTip(chatTipMessage) && !isBurnModeTip(chatTipMessage)) {
                            continue;
                        }
                        return false;
                    }
                    return false;
                }
            }
            isSysMsg = true;
        }

        return isSysMsg;
    }

    /**
     * 邀请进群
     *
     * @param chatTipMessage .
     * @return .
     */
    private boolean isInviteTip(ChatTipMessage chatTipMessage) {
        // Matches tips that start with the invite template for "you" with an empty name and end
        // with the invite key suffix.
        return chatTipMessage.content.startsWith(getString(R.string.invite_group_member, getString(R.string.you), ""))
                && chatTipMessage.content.endsWith(getString(R.string.key_tip_invite_group_member));
    }

    private boolean isSystemTip(ChatTipMessage chatTipMessage) {
        // Identified by a fixed system sender id.
        return "workplus_system".equals(chatTipMessage.from);
    }

    private boolean isFriendAcceptTip(ChatTipMessage chatTipMessage) {
        return chatTipMessage.content.contains(getString(R.string.me_accept_friend_tip_tail)) || (chatTipMessage.content.equals(getString(R.string.other_accept_friend_tip)));
    }

    private boolean isBurnModeTip(ChatTipMessage chatTipMessage) {
        // Type 5 marks a burn-mode tip.
        return 5 == chatTipMessage.type;
    }


    /**
     * Does nothing if the more view is already shown. The emoji area slides away first, then the
     * window, panel height and keyboard are set up and the list jumps to the last row.
     */
    final void showMorePanel() {
        if (!moreView.isShown()) {
            switchFunctionView(moreView, emojiconArea);

            prepareInputPanel();
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    final void showEmojiconPanel() {
        // The height is set before the check, so it follows the latest keyboard height even when
        // the panel is already open.
        emojiconArea.getLayoutParams().height = getPanelHeight();

        if (!emojiconArea.isShown()) {
            prepareInputPanel();
            switchFunctionView(emojiconArea, moreView);
            messageListView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    /**
     * 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN and is set only while the more view is hidden. The
     * panels close and the face button returns.
     */
    final void showKeyboardPanel() {
        messageListView.setSelection(messageAdapter.getCount() - 1);

        moreView.getLayoutParams().height = getPanelHeight();

        if (!moreView.isShown()) {
            getActivity().getWindow().setSoftInputMode(3);
        }

        hideMorePanels();
        inputView.showFaceButton();
    }

    private void onPullDownRefresh() {
        // The cursor is the first local message's time, or the current time with local paging
        // turned off when there is none. Local pages come first, then remote, then a toast when
        // both are exhausted.
        synchronized (messageLock) {
            long messageTime = TimeUtil.getCurrentTimeInMillis();
            PostMessage message = findFirstLocalMessage();
            if (message != null) {
                messageTime = message.deliveryTime;
            } else {
                hasMoreLocal = false;
            }

            Log.d("RESULT", hasMoreLocal + ":" + hasMoreRemote);

            if (hasMoreLocal) {
                showRefreshIndicator();
                Log.d("RESULT", "加载本地更多数据");
                loadLocalMessages(messageTime);
            } else if (hasMoreRemote) {
                showRefreshIndicator();
                Log.d("RESULT", "加载远程更多");
                loadRemoteMessages(messageTime);
            } else {
                ToastUtils.showToast(getResources().getString(R.string.no_more_messages));
                hideRefreshIndicator();
            }
        }
    }


    final void loadRemoteMessages(long time) {
        // Only User, Discussion and Service sessions page remotely. Each needs its loaded entity
        // for the domain; a missing entity or empty domain just hides the indicator.
        if (!SessionType.User.equals(session.type) && !SessionType.Discussion.equals(session.type) && !SessionType.Service.equals(session.type)) {
            hideRefreshIndicator();
        } else {

            String domainId;
            MessageSource type;
            if (SessionType.User.equals(session.type)) {
                if (null == currentUser) {
                    hideRefreshIndicator();
                    return;
                }

                domainId = currentUser.mDomainId;
                type = MessageSource.User;
            } else if (SessionType.Discussion.equals(session.type)) {
                if (null == discussion) {
                    hideRefreshIndicator();
                    return;
                }

                domainId = discussion.mDomainId;
                type = MessageSource.Discussion;
            } else if (SessionType.Service.equals(session.type)) {
                if (null == serviceApp) {
                    hideRefreshIndicator();
                    return;
                }

                domainId = serviceApp.mDomainId;
                type = MessageSource.App;
            } else {
                domainId = null;
                type = null;
            }

            if (!StringUtils.isEmpty(domainId)) {
                String chatId = session.identifier;
                // Asks for up to 20 roaming messages before the given time.
                RequestSender.queryRoamingMessages(mActivity, domainId, type, chatId, -1L, time, AtworkConstants.ROAMING_QUERY_PARAM, null, "last_in", 20, new RequestSender.RoamingMessageCallback() {
                    @Override
                    public void networkFail(int errCode, String errMessage) {
                        hideRefreshIndicator();

                    }

                    @Override
                    public void onMessagesLoaded(List<PostMessage> msgList, int totalCount) {

                        RoamingMessageHelper.process(msgList);

                        final List<PostMessage> correctedMessages = BurnModeHelper.correctMessages(msgList, false);

                        for (PostMessage postMessage : msgList) {

                            ChatMessageHelper.handleMessage(mActivity, postMessage, false);
                        }

                        hideRefreshIndicator();

                        LogUtils.d("RESULT", "远程数据加载成功:" + totalCount);

                        // A total of 0 ends remote paging with a toast, and a total under 20 marks
                        // the last page.
                        if (totalCount == 0) {
                            hasMoreRemote = false;
                            toastInUiThread(R.string.no_more_messages);
                        } else {
                            if (totalCount < 20) {
                                hasMoreRemote = false;
                            }

                            // With nothing cached, the session summary takes the last message of
                            // this page.
                            if (ListUtils.isEmpty(cachedMessages) && !ListUtils.isEmpty(msgList)) {
                                PostMessage message = msgList.get(msgList.size() - 1);
                                updateSessionWithMessage(message);
                            }

                            loadedCount = loadedCount + 20;
                            final int currentSize = displayItems.size();

                            // The anchor is taken before the merge so refreshAndLocate keeps the
                            // user's place above the new rows.
                            final PostMessage anchor = findFirstLocalMessage();
                            mergeMessages(msgList, correctedMessages);
                            saveHistoryMessages(msgList);

                            checkUnreadAnchor(displayItems.size() - currentSize - 1);
                            if (anchor != null) {
                                refreshAndLocate(anchor);
                            } else {
                                refreshChatList();
                            }
                            markMessagesRead(msgList);
                        }
                    }
                });
            }
        }
    }

    private void loadLocalMessages(long time) {

        // An empty local page falls through to the remote query for the same time; a short page
        // marks local history exhausted.
        ChatDaoService.getInstance().queryMessages(mActivity, session.identifier, time, 20, (messages, correctedMessages) -> {
            if (ListUtils.isEmpty(messages) && ListUtils.isEmpty(correctedMessages)) {
                loadRemoteMessages(time);
            } else {
                if (messages.size() < 20) {
                    hasMoreLocal = false;
                }
                hideRefreshIndicator();
                loadedCount += 20;
                int currentSize = displayItems.size();
                PostMessage anchor = findFirstLocalMessage();
                mergeMessages(messages, correctedMessages);
                checkUnreadAnchor(displayItems.size() - currentSize - 1);
                if (anchor != null) {
                    refreshAndLocate(anchor);
                } else {
                    refreshChatList();
                }
                markMessagesRead(messages);
            }
        });

    }

    final void showRefreshIndicator() {
        pullDownRefreshView.setVisibility(View.VISIBLE);
    }

    final void hideRefreshIndicator() {
        // Hides the indicator 400 ms later.
        new Handler().postDelayed(() -> pullDownRefreshView.setVisibility(View.GONE), 400L);
    }

    /**
     * Resets the face button, then closes the keyboard and every panel.
     */
    final void hideInputPanels() {
        inputView.showFaceButton();
        hideKeyboard();
        hideMorePanels();
    }

    /**
     * The link preview closes together with the keyboard.
     */
    final void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), inputView.getEmojiIconEditText());
        if (linkTranslatingView.isShowing()) {
            linkTranslatingView.hide();
        }
    }

    private void prepareInputPanel() {
        // 48 is SOFT_INPUT_ADJUST_NOTHING, so the window does not resize while the keyboard gives
        // way to the panel area, which takes the panel height.
        getActivity().getWindow().setSoftInputMode(48);
        setPanelHeight(getPanelHeight());
        functionArea.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    final void showKeyboard() {
        // When a panel is open, the area shrinks to the keyboard height so the swap does not jump.
        // 300 ms later, 16 (SOFT_INPUT_ADJUST_RESIZE) is restored and the area hidden, if the
        // fragment is still added.
        if (functionArea.isShown()) {
            moreView.setVisibility(View.GONE);
            emojiconArea.setVisibility(View.GONE);
            setPanelHeight(keyboardHeight);
            functionArea.requestLayout();
        }
        KeyboardUtils.showKeyboard(getActivity(), inputView.getEmojiIconEditText());
        new Handler().postDelayed(() -> {
            if (isAdded()) {
                getActivity().getWindow().setSoftInputMode(16);
                functionArea.setVisibility(View.GONE);
            }
        }, 300L);
    }

    private int getPanelHeight() {
        // The larger of 230 dp and the last keyboard height. Example: at density 3, 230 dp is 690
        // px, so an 800 px keyboard gives 800 and a 600 px one gives 690.
        int panelHeight = DensityUtils.dip2px(getActivity(), 230.0F);
        return panelHeight <= keyboardHeight ? keyboardHeight : panelHeight;
    }

    /**
     * The function area and the more view share one height.
     */
    private void setPanelHeight(int height) {
        functionArea.getLayoutParams().height = height;
        moreView.getLayoutParams().height = height;
    }

    private int getDefaultKeyboardHeight() {
        return KeyboardInfo.getKeyboardHeight(getActivity());
    }

    private void hideMorePanels() {
        functionArea.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        emojiconArea.setVisibility(View.GONE);
    }

    /**
     * The emoji fragment is added to its container each time the view is created. The new-message
     * tip's background is tinted with the skin color "c14".
     */
    private void findViews() {
        rootView = getView().findViewById(R.id.v_root);
        topLine = getView().findViewById(R.id.v_top_line_chat_input);
        inputView = (ChatDetailInputView) getView().findViewById(R.id.chat_detail_input_include);
        bottomLine = getView().findViewById(R.id.v_bottom_line_chat_input);
        messageListView = (InterceptListView) getView().findViewById(R.id.chat_detail_list_view);
        inputView = (ChatDetailInputView) getView().findViewById(R.id.chat_detail_input_include);
        serviceMenuView = (ServiceMenuView) getView().findViewById(R.id.chat_detail_input_service_menu);
        moreButton = (ImageView) getView().findViewById(R.id.title_bar_main_more_btn);
        functionArea = (FrameLayout) getView().findViewById(R.id.fl_function_area);
        moreView = (ChatMoreView) getView().findViewById(R.id.chat_detail_chat_more_view);
        emojiconArea = getView().findViewById(R.id.chat_detail_chat_emojicon);
        emojiconArea.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().add(R.id.chat_detail_chat_emojicon, emojiconFragment).commit();
        backView = (ImageView) getView().findViewById(R.id.title_bar_chat_detail_back);
        pullDownRefreshView = getView().findViewById(R.id.chat_detail_pull_down_refresh);
        selectModeView = getView().findViewById(R.id.chat_detail_select_mode);
        inputArea = getView().findViewById(R.id.chat_detail_input_area);
        serviceMenuModeView = getView().findViewById(R.id.chat_detail_input_service_menu_mode);
        forwardButton = (ImageView) getView().findViewById(R.id.chat_detail_forward_chat);
        deleteButton = (ImageView) getView().findViewById(R.id.chat_detail_delete_chat);
        newMessageTip = (TextView) getView().findViewById(R.id.new_message_tip);
        receiveMessageTip = (TextView) getView().findViewById(R.id.rece_message_tip);
        titleBarView = getView().findViewById(R.id.chat_detail_include_title_bar);
        mTitleView = (TextView) getView().findViewById(R.id.title_bar_chat_detail_name);
        contactStatusTip = (TextView) getView().findViewById(R.id.tv_contact_status_tip);
        voipMeetingTip = getView().findViewById(R.id.voip_meeting_tip);
        maskLayerView = getView().findViewById(R.id.v_mask_layer);
        linkTranslatingView = (PopLinkTranslatingView) getView().findViewById(R.id.view_pop_translating);
        SkinManager.getInstance().tint(newMessageTip.getBackground(), SkinHelper.getColor("c14"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Voice events are handed straight to ChatHelper.
     */
    @Override
    public void onVoiceEvent() {
        ChatHelper.handleVoiceEvent();
    }

    /**
     * Clears the static list only when an adapter was built, that is, when a session was found.
     */
    private void clearImageList() {
        if (messageAdapter != null) {
            ImageSwitchInChatActivity.imageMessages.clear();
        }
    }

    /**
     * Nulls four receiver fields after onDestroy has unregistered them; the other receivers stay
     * referenced.
     */
    private void clearReceivers() {
        chatMessageReceiver = null;
        roamingMessageReceiver = null;
        messageListReceiver = null;
        sendingListenerReceiver = null;
    }

    /**
     * Toggles playback: a playing row stops, and any other is queued, marked played and saved. The
     * row is redrawn in both cases.
     */
    public void playVoice(VoiceChatMessage voiceMessage) {
        if (voiceMessage.playing) {
            VoiceRecorder.stopPlaying();

            voiceMessage.playing = false;
        } else {

            VoiceRecorder.playQueued(mActivity, voiceMessage, true, null);

            voiceMessage.play = true;
            voiceMessage.playing = true;
            ChatDaoService.getInstance().updateVoicePlayed(voiceMessage);
        }
        notifyAdapterChanged();
    }

    /** Stops the voice playing and shows its row stopped. */
    void stopPlayback(Context context) {
        VoiceRecorder.stopPlaying();
        notifyAdapterChanged();
    }

    /**
     * ChatSessionHelper sends the message and calls back with it so the list can show it as
     * sending.
     */
    final void sendPostMessage(PostMessage message) {
        ChatSessionHelper.sendMessage(AtworkApplication.baseContext, message, session, sending -> onMessageSending((PostMessage) sending));
    }

    /**
     * A new message is inserted; the session, cache and database are updated; and the list jumps
     * to the last row 300 ms later, after it has redrawn.
     */
    final void onMessageSending(PostMessage message) {
        if (!cachedMessages.contains(message)) {
            insertMessageSortedLocal(message);
        }
        updateSessionWithMessage(message);
        MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
        refreshChatList();
        ChatSessionNotifier.notifySession(session, message);
        updateMessageInDb(message);
        new Handler().postDelayed(() -> messageListView.setSelection(displayItems.size() - 1), 300L);
    }

    /**
     * Sends an undo event for the given delivery id, addressed to this session; the list is
     * redrawn when it starts sending.
     */
    private void sendEventMessage(PostMessage postMessage) {
        UndoEventMessage undoEventMessage = UndoEventMessage.newUndoEventMessage(currentUser, getSessionItem(), session.identifier,
                postMessage.deliveryId, session.type.getFromType(), session.type.getToType(), session.mDomainId, MessageType.Event);
        ChatSessionHelper.sendMessage(AtworkApplication.baseContext, undoEventMessage, session, sending -> notifyAdapterChanged());
    }

    final void notifySessionUpdate(Message message) {
        ChatSessionNotifier.notifySession(session, message);
    }

    /**
     * Adds the message to the list before uploading.
     */
    private void uploadAndSend(String type, String filePath, PostMessage postMessage, boolean isFile) {
        prepareUpload(type, filePath, postMessage, true, isFile);
    }

    /**
     * Marks the message not sent, and its file as NOT_SENT, then saves and redraws.
     */
    private void markSendFailed(PostMessage postMessage) {
        ToastUtils.showToast(getResources().getString(R.string.file_not_exists));
        postMessage.chatStatus = ChatSendState.Not_Send;
        if (postMessage instanceof FileStatusInfo) {
            ((FileStatusInfo) postMessage).setFileStatus(FileTransferStatus.NOT_SENT);
        }
        updateMessageInDb(postMessage);
        refreshChatList();
    }

    /**
     * The upload starts in the send callback, with the message object the helper hands back.
     */
    private void prepareUpload(String type, String filePath, PostMessage postMessage, boolean addToList, boolean isFile) {
        ChatSessionHelper.sendMessage(AtworkApplication.baseContext, postMessage, session,
                sending -> startUpload(type, filePath, (PostMessage) sending, addToList, isFile));
    }

    /**
     * A blank or missing file fails the send. Otherwise the message is registered as sending and,
     * when addToList is set, added to the list. Full images use uploadFullImage and everything
     * else uploadFile; a per-type listener is then attached if the status is SENDING.
     */
    private void startUpload(String type, String filePath, PostMessage postMessage, boolean addToList, boolean isFile) {
        if (TextUtils.isEmpty(filePath)) {
            markSendFailed(postMessage);
        } else if (!(new File(filePath)).exists()) {
            markSendFailed(postMessage);
        } else {
            ChatSendMessageManager.getInstance().addSendingMessage(postMessage);

            if (addToList) {
                if (!cachedMessages.contains(postMessage)) {
                    insertMessageSortedLocal(postMessage);
                }

                updateSessionWithMessage(postMessage);

                MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
                refreshChatList();
            }

            UploadManager grandUploadManager = new UploadManager(AtworkApplication.baseContext);

            if (UploadManager.TYPE_IMAGE_FULL.equals(type)) {
                grandUploadManager.uploadFullImage(getActivity(), postMessage.deliveryId, filePath);
            } else {
                grandUploadManager.uploadFile(getActivity(), type, postMessage.deliveryId, filePath, isFile,
                        result -> {
                        });
            }

            if (postMessage instanceof ImageChatMessage) {
                resumeImageUpload((ImageChatMessage) postMessage);
            } else if (postMessage instanceof FileChatMessage) {
                resumeFileUpload((FileChatMessage) postMessage);
            } else if (postMessage instanceof MicroVideoChatMessage) {
                resumeVideoUpload((MicroVideoChatMessage) postMessage);
            } else if (postMessage instanceof VoiceChatMessage) {
                resumeVoiceUpload((VoiceChatMessage) postMessage);
            } else if (postMessage instanceof AttachmentChatMessage) {
                resumeAttachmentUpload((AttachmentChatMessage) postMessage);
            }
        }
    }

    /**
     * Runs on the pool; sending a message also clears the session's draft.
     */
    private void updateSessionWithMessage(PostMessage update) {
        threadPool.submit(() -> {
            ChatSessionHelper.updateSession(session, update);
            session.draft = "";
        });

    }

    private void updateMessageInDbState() {
        ChatDaoService.getInstance().updateSessionDb(session);
    }

    private void updateMessageInDb(PostMessage message) {
        ChatDaoService.getInstance().updateMessage(AtworkApplication.baseContext, message);
    }

    /**
     * Request codes: 1 camera, 7 preview, 2 images, 3 files, 4 @ picker, 5 cards, 6 meeting, 8
     * dropbox. Most handlers treat resultCode 0, RESULT_CANCELED, as cancelled; the dropbox one
     * needs -1, RESULT_OK.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            onCameraResult(resultCode, data);

        } else if (requestCode == 7) {

            onImagePreviewResult(resultCode, data);
        } else if (requestCode == 2) {

            onSelectImagesResult(resultCode, data);

        } else if (requestCode == 3) {

            onSelectFilesResult(resultCode, data);

        } else if (requestCode == 4) {

            onAtResult(resultCode, data);

        } else if (requestCode == 5) {
            onSendCardResult(resultCode, data);

        } else if (requestCode == 6) {
            onVoipMeetingResult(resultCode, data);
        } else if (requestCode == 8) {
            onDropboxSelectResult(resultCode, data);
        }

    }

    private void onAtResult(final int resultCode, Intent data) {
        if (resultCode != 0 && data != null) {
            List<ShowListItem> userInfoList = UserSelectActivity.SelectResultHolder.getSelectedList();
            List<UserHandleInfo> atInfoList = UserHandleUtil.toHandleInfos(userInfoList);
            if (!ListUtils.isEmpty(atInfoList)) {
                atUsers.addAll(atInfoList);
            }
            List<String> atItemsList;
            if (userInfoList.size() > 1) {
                inputView.replacingMention = true;
            }
            atItemsList = buildAtNames(atInfoList);
            inputView.mentionShown = true;
            int index = inputView.getEmojiIconEditText().getSelectionStart();
            for (String name : atItemsList) {
                index += name.length();

                Bitmap bitmap = AtworkUtil.createAtBitmap(mActivity, name);
                SpannableString spannableString = createSpan(bitmap, name);
                inputView.insertEmoji(spannableString);
            }
            inputView.resetMention();
            inputView.getEmojiIconEditText().setSelection(index - 1);
        }

    }

    /**
     * The text stays in the span so it still reads as the name; a null bitmap leaves plain text.
     */
    SpannableString createSpan(Bitmap bitmap, String string) {
        SpannableString spannableString = new SpannableString(string);
        if (bitmap != null) {
            ImageSpan imageSpan = new ImageSpan(mActivity, bitmap);
            spannableString.setSpan(imageSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private List<String> buildAtNames(List<UserHandleInfo> atInfoList) {
        List<String> atInfoStrList = new ArrayList<>(atInfoList.size());
        StringBuilder sb = new StringBuilder();
        Discussion discussion = DiscussionDbService.getInstance().queryDiscussion(session.identifier);
        if (discussion != null && ((discussion.mMemberList.size() - 1) == atInfoList.size())) {
            sb.append("@" + AtworkApplication.getResourceString(R.string.at_all_group)).append(" ");
            atAllSelected = true;
            atInfoStrList.add(sb.toString());
        } else {
            for (int i = 0; i < atInfoList.size(); i++) {
                sb.append("@").append(atInfoList.get(i).mShowName).append(" ");
                atInfoStrList.add(i, sb.toString());
                sb.setLength(0);
            }
        }
        return atInfoStrList;
    }

    /**
     * Works only for an existing file. On the pool it decodes the path unless it is a full video,
     * builds a mini thumbnail, and stops when there is none. The message appears through
     * publishProgress before the file copy. A full video is copied to the message's own path; the
     * upload starts on the UI thread.
     */
    @Override
    public void onVideoRecorded(boolean isFull, String videoPath) {
        if (!TextUtils.isEmpty(videoPath) && FileUtil.isExist(videoPath)) {
            new AsyncTask<Void, MicroVideoChatMessage, MicroVideoChatMessage>() {

                @Override
                protected MicroVideoChatMessage doInBackground(Void... params) {
                    MobileDispatcher.CloudwiseThreadStart();
                    String path;
                    if (isFull) {
                        path = videoPath;

                    } else {
                        path = EncryptCacheDisk.getInstance().getDecryptFilePath(videoPath, false);
                    }

                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    if (videoThumb == null) {
                        MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                        return null;
                    }

                    byte[] imgBytes = BitmapUtil.compressImageForQuality(videoThumb, AtworkConstants.HALF_IMG_SIZE);
                    ShowListItem o = getSessionItem();
                    MicroVideoChatMessage videoChatMessage = MicroVideoChatMessage.newMicroVideoMessage(imgBytes, currentUser, session.identifier,
                            MessageSource.User, session.type.getToType(), session.mDomainId,
                            MessageType.Video, mOrgId, o);

                    publishProgress(videoChatMessage);

                    if (isFull) {
                        File videoFile = MicroVideoHelper.getVideoFile(mActivity, videoChatMessage.deliveryId);
                        FileStreamHelper.copyFile(path,
                                MicroVideoHelper.getVideoPath(mActivity, videoChatMessage.deliveryId));
                        videoChatMessage.filePath = videoFile.getAbsolutePath();
                    } else {
                        videoChatMessage.filePath = new File(path).getAbsolutePath();
                    }

                    ImageShowHelper.saveThumbnailImage(mActivity, videoChatMessage.deliveryId, imgBytes);

                    if (videoThumb != null) {
                        videoThumb.recycle();
                    }

                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return videoChatMessage;
                }

                @Override
                protected void onProgressUpdate(MicroVideoChatMessage... values) {
                    onVideoProgress(values);

                }

                protected void onVideoProgress(MicroVideoChatMessage... values) {
                    if (!cachedMessages.contains(values[0])) {
                        insertMessageSortedLocal(values[0]);
                    }
                    updateSessionWithMessage(values[0]);
                    MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
                    refreshChatList();
                }

                @Override
                protected void onPostExecute(MicroVideoChatMessage videoChatMessage) {
                    super.onPostExecute(videoChatMessage);
                    onVideoPostExecute(videoChatMessage);
                }

                protected void onVideoPostExecute(MicroVideoChatMessage videoChatMessage) {
                    if (videoChatMessage != null) {
                        uploadAndSend(UploadManager.TYPE_FILE, MicroVideoHelper.getVideoFilePath(mActivity, videoChatMessage), videoChatMessage, false);
                        hideInputPanels();
                    }

                }
            }.executeOnExecutor(threadPool);
        }
    }

    /**
     * A single captured image goes to the preview screen, which answers with request code 7.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode != 0 && isAdded()) {
            List<ImageInfo> imageSelectList = new ArrayList<>();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imagePath = cameraImagePath;
            imageSelectList.add(imageInfo);
            Intent intent = ImagePreviewActivity.newIntent(getActivity(), ImagePreviewActivity.PreviewMode.CAMERA);
            intent.putExtra("image_select_list", (Serializable) imageSelectList);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * The preview path wins, with the camera path as fallback. In the background a half-size
     * thumbnail makes the message appear at once; the original is then recompressed and saved, the
     * source file and its MediaStore row are deleted, and the compressed bytes go to the gallery.
     */
    private void onImagePreviewResult(int resultCode, Intent data) {
        if (resultCode != 0) {
            String imagePath = data.getStringExtra("data_img_path");
            if (StringUtils.isEmpty(imagePath)) {
                imagePath = cameraImagePath;
            }

            if (!FileUtil.isInvalid(imagePath)) {
                final String finalImagePath = imagePath;

                //压缩
                new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {

                    @Override
                    protected ImageChatMessage doInBackground(Void... params) {
                        MobileDispatcher.CloudwiseThreadStart();

                        String thumbPath = EncryptCacheDisk.getInstance().getDecryptFilePath(finalImagePath, false);

                        Bitmap halfBitmap = ImageShowHelper.getBitmap(thumbPath, true);
                        byte[] imgHalfByte = BitmapUtil.compressImageForQuality(halfBitmap, AtworkConstants.HALF_IMG_SIZE);

                        ImageChatMessage imageChatMessage = buildImageMessage(imgHalfByte, false);

                        imageChatMessage.info.height = halfBitmap.getHeight();
                        imageChatMessage.info.width = halfBitmap.getWidth();

                        publishProgress(imageChatMessage);

                        Bitmap originalBitmap = ImageShowHelper.getBitmap(thumbPath, false);
                        byte[] imgOrigin = ImageShowHelper.compressImage(BitmapUtil.bitmap2Bytes(originalBitmap));

                        ImageChatHelper.initImageInfo(imageChatMessage, ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, imgOrigin));

                        ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, imgHalfByte);

                        cleanUp(halfBitmap, originalBitmap, imgOrigin);

                        MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                        return imageChatMessage;
                    }

                    @Override
                    protected void onProgressUpdate(ImageChatMessage... values) {
                        onImageProgress(values);

                    }

                    protected void onImageProgress(ImageChatMessage... values) {
                        super.onProgressUpdate(values);
                        if (!cachedMessages.contains(values[0])) {
                            insertMessageSortedLocal(values[0]);
                        }
                        updateSessionWithMessage(values[0]);
                        MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
                        refreshChatList();
                    }

                    @Override
                    protected void onPostExecute(ImageChatMessage imageChatMessage) {
                        onImagePostExecute(imageChatMessage);
                    }

                    protected void onImagePostExecute(ImageChatMessage imageChatMessage) {
                        uploadAndSend(UploadManager.TYPE_IMAGE_THUMB, ImageShowHelper.getImageStoragePath(mActivity, imageChatMessage.deliveryId), imageChatMessage, false);
                    }

                    private void cleanUp(Bitmap halfBitmap, Bitmap fullBitmap, byte[] imgByte) {
                        new File(finalImagePath).delete();

                        fullBitmap.recycle();
                        halfBitmap.recycle();

                        mActivity.getContentResolver()
                                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{finalImagePath});

                        ImageShowHelper.saveImageToGallery(getActivity(), imgByte, null, false);
                    }

                }.execute();
            }

        }
    }

    /**
     * In burn mode the message carries the burn time and the image-read countdown; otherwise both
     * are -1.
     */
    private ImageChatMessage buildImageMessage(byte[] imgHalfByte, boolean isGif) {
        ShowListItem o = getSessionItem();
        long burnTime = -1L;
        int countDown = -1;
        if (BurnModeUtil.isBurnMode()) {
            burnTime = AppConfig.getInstance().getBurnTime();
            countDown = AppConfig.getInstance().getCountDown(AppConfig.BurnType.ImageRead);
        }

        return ImageChatMessage.newImageMessage(AtworkApplication.baseContext, imgHalfByte, currentUser, session.identifier, session.type.getToType(),
                session.mDomainId, isGif, MessageType.Image, mOrgId, o,
                BurnModeUtil.isBurnMode(), countDown, burnTime, null);
    }

    /**
     * Sends every picked file; a cancelled result sends nothing.
     */
    private void onSelectFilesResult(int resultCode, Intent data) {
        if (resultCode != 0) {
            List<FileEntry> fileList = (ArrayList<FileEntry>) data.getSerializableExtra("GET_FILE_LIST_FLAG");
            sendFiles(fileList);

        }
    }

    /**
     * Needs RESULT_OK and data. Each item is resent to this session, and the static dropbox
     * selection is then cleared.
     */
    private void onDropboxSelectResult(int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            List<PostMessage> dropboxItems = (ArrayList<PostMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND");
            if (!ListUtils.isEmpty(dropboxItems)) {

                for (PostMessage postMessage : dropboxItems) {
                    sendDropboxMessage(postMessage);
                }

                DropboxBaseActivity.selectedFiles.clear();
            }
        }
    }

    /**
     * Readdresses the message to this session, filling display name and avatar from the session
     * entity or the session. reSendMessage then sends files that already have a media id without
     * uploading them.
     */
    private void sendDropboxMessage(PostMessage postMessage) {
        postMessage.to = session.identifier;
        postMessage.mToType = session.type.getToType();
        postMessage.mToDomain = session.mDomainId;

        if (null != getSessionItem()) {
            postMessage.mDisplayAvatar = getSessionItem().getAvatar();
            postMessage.mDisplayName = getSessionItem().getTitle();
        } else {
            postMessage.mDisplayAvatar = session.avatar;
            postMessage.mDisplayName = session.name;
        }
        postMessage.mOrgId = mOrgId;

        reSendMessage(postMessage);
    }

    /**
     * The panels are hidden even on cancel. Each valid image gets its own task on the pool: GIFs
     * keep their bytes, others are compressed when the device needs it and the file exists, and
     * the rest are used as they are. Full mode uploads the original path as TYPE_IMAGE_FULL,
     * otherwise the stored copy as TYPE_IMAGE_THUMB.
     */
    @SuppressLint("StaticFieldLeak")
    private void onSelectImagesResult(int resultCode, Intent data) {
        hideInputPanels();
        if (resultCode == 0) {
            return;
        }
        if (null != data) {

            List<ImageInfo> imagePathList = (List<ImageInfo>) data.getSerializableExtra("GET_IMAGE_LIST_FLAG");
            final boolean selectFullMode = data.getBooleanExtra("DATA_SELECT_FULL_MODE", false);
            if (!imagePathList.isEmpty()) {
                for (final ImageInfo imageInfo : imagePathList) {
                    if (imageInfo == null || FileUtil.isInvalid(imageInfo.imagePath)) {
                        continue;
                    }

                    new AsyncTask<Void, ImageChatMessage, ImageChatMessage>() {

                        @Override
                        protected ImageChatMessage doInBackground(Void... params) {
                            MobileDispatcher.CloudwiseThreadStart();
                            String thumbPath = imageInfo.imagePath;

                            String imgPath = EncryptCacheDisk.getInstance().getDecryptFilePath(thumbPath, false);
                            ImageChatMessage imageChatMessage;
                            if (GifHelper.isGif(imgPath)) {

                                imageChatMessage = buildGifMessage(imgPath);
                            } else if (DeviceUtil.needCompress() && FileUtil.isExist(imgPath)) {
                                imageChatMessage = buildCompressedImage(imgPath, selectFullMode);
                            } else {
                                imageChatMessage = buildFullImage(imgPath, selectFullMode);
                            }
                            MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                            return imageChatMessage;

                        }

                        // Uses the original bytes and a thumbnail from the same file, and saves
                        // both under the message's delivery id.
                        @NonNull
                        private ImageChatMessage buildFullImage(String imgPath, boolean selectFullMode) {
                            byte[] imgOriginByte = ImageShowHelper.getImageBytes(imgPath);
                            byte[] imgThumbnailByte = ImageShowHelper.getThumbnailBytes(imgPath);

                            ImageChatMessage imageChatMessage = buildImageMessage(imgThumbnailByte, false);
                            publishProgress(imageChatMessage);

                            ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, imgThumbnailByte);

                            String originalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, imgOriginByte);

                            if (selectFullMode) {
                                ImageChatHelper.initImageInfo(imageChatMessage, imgPath);
                                imageChatMessage.fullImgPath = imgPath;
                                imageChatMessage.fullMode = true;

                            } else {
                                ImageChatHelper.initImageInfo(imageChatMessage, originalImgPath);

                            }

                            return imageChatMessage;
                        }

                        // Decodes a half-size bitmap for the thumbnail and a full bitmap that is
                        // recompressed before being saved as the original.
                        @NonNull
                        private ImageChatMessage buildCompressedImage(String imgPath, boolean selectFullMode) {
                            Bitmap mediumBitmap = ImageShowHelper.getBitmap(imgPath, true);
                            byte[] imgMediumByte = BitmapUtil.compressImageForQuality(mediumBitmap, AtworkConstants.HALF_IMG_SIZE);

                            ImageChatMessage imageChatMessage = buildImageMessage(imgMediumByte, false);
                            publishProgress(imageChatMessage);

                            Bitmap fullBitmap = ImageShowHelper.getBitmap(imgPath, false);
                            byte[] imgOriginByte = ImageShowHelper.compressImage(BitmapUtil.bitmap2Bytes(fullBitmap));

                            String originalImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId, imgOriginByte);

                            ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, imgMediumByte);

                            if (selectFullMode) {
                                ImageChatHelper.initImageInfo(imageChatMessage, imgPath);
                                imageChatMessage.fullImgPath = imgPath;
                                imageChatMessage.fullMode = true;

                            } else {
                                ImageChatHelper.initImageInfo(imageChatMessage, originalImgPath);

                            }

                            fullBitmap.recycle();
                            mediumBitmap.recycle();

                            return imageChatMessage;

                        }


                        // The thumbnail comes from the first frame. An IOException leaves it null
                        // and the message is still built; the original bytes are saved unchanged.
                        @NonNull
                        private ImageChatMessage buildGifMessage(String imgPath) {
                            byte[] imgThumbnailByte = null;
                            try {
                                // 使用第一帧作为缩略图
                                GifDrawable gifDrawable = new GifDrawable(imgPath);
                                Bitmap gifBitmap = gifDrawable.seekToFrameAndGet(0);
                                imgThumbnailByte = BitmapUtil.compressImageForQuality(gifBitmap, AtworkConstants.HALF_IMG_SIZE);

                                gifDrawable.recycle();
                                gifBitmap.recycle();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ImageChatMessage imageChatMessage = buildImageMessage(imgThumbnailByte, true);
                            publishProgress(imageChatMessage);

                            byte[] imgOriginByte = FileUtil.readFileBytes(imgPath);
                            String originImgPath = ImageShowHelper.saveOriginalImage(mActivity, imageChatMessage.deliveryId,
                                    imgOriginByte);

                            ImageShowHelper.saveThumbnailImage(mActivity, imageChatMessage.deliveryId, imgThumbnailByte);
                            ImageChatHelper.initImageInfo(imageChatMessage, originImgPath);

                            return imageChatMessage;
                        }


                        @Override
                        protected void onProgressUpdate(ImageChatMessage... values) {
                            onImageProgress(values);
                        }

                        // Runs on the UI thread; the message appears in the list before its files
                        // are written.
                        protected void onImageProgress(ImageChatMessage... values) {
                            super.onProgressUpdate(values);
                            if (!cachedMessages.contains(values[0])) {
                                insertMessageSortedLocal(values[0]);
                            }
                            updateSessionWithMessage(values[0]);
                            MessageCache.getInstance().setMessages(session.identifier, cachedMessages);
                            refreshChatList();
                        }

                        @Override
                        protected void onPostExecute(ImageChatMessage imageChatMessage) {
                            onImagePostExecute(imageChatMessage);

                        }

                        protected void onImagePostExecute(ImageChatMessage imageChatMessage) {
                            if (null != imageChatMessage) {
                                String imgType;
                                String filePath;
                                if (imageChatMessage.isFullMode()) {
                                    imgType = UploadManager.TYPE_IMAGE_FULL;
                                    filePath = imageChatMessage.fullImgPath;

                                } else {
                                    imgType = UploadManager.TYPE_IMAGE_THUMB;
                                    filePath = ImageShowHelper.getImageStoragePath(mActivity, imageChatMessage.deliveryId);
                                }

                                // addToList is false because the progress step already inserted
                                // the message.
                                prepareUpload(imgType, filePath, imageChatMessage, false, true);
                            }

                        }
                    }.executeOnExecutor(threadPool);
                }
            }
        }

    }

    /**
     * The selection is copied, then the shared holder is cleared so the next picker starts empty;
     * the cards are sent only after the user confirms.
     */
    private void onSendCardResult(final int resultCode, Intent data) {
        if (resultCode != 0) {
            final List<ShowListItem> userInfoList = new ArrayList<ShowListItem>();
            userInfoList.addAll(UserSelectActivity.SelectResultHolder.getSelectedList());
            UserSelectActivity.SelectResultHolder.getSelectedList().clear();
            if (!ListUtils.isEmpty(userInfoList)) {

                new AlertDialogBuilder(getActivity(), AlertDialogBuilder.DialogStyle.SIMPLE)
                        .setContent(R.string.send_card).setOnConfirmListener(dialog -> sendBusinessCards(userInfoList))
                        .show();

            }
        }
    }

    /**
     * Looks up the user's own entry in the discussion's org, puts it first among the selected
     * members, and starts a discussion meeting.
     */
    private void onVoipMeetingResult(int resultCode, Intent data) {
        if (resultCode != 0 && data != null) {
            OrgSelfHelper.getSelfInOrg(discussion.mOrgId, showListItem -> {
                List<ShowListItem> members = UserSelectActivity.SelectResultHolder.getSelectedList();
                if (!ListUtils.isEmpty(members)) {
                    // 自己排在第一位
                    members.add(0, showListItem);
                    MeetingInfo meetingInfo = new MeetingInfo();
                    meetingInfo.mType = MeetingInfo.MeetingType.DISCUSSION;
                    meetingInfo.mId = session.identifier;

                    String orgId = discussion != null && discussion.isInternalDiscussion() ? discussion.mOrgId : "";
                    startActivity(VoipSelectModeActivity.getMeetingIntent(mActivity, meetingInfo, (ArrayList) members, orgId));
                }
            });

            AtworkApplication.getLoginUser(new UserApi.UserInfoCallback() {
                @Override
                public void onSuccess(@NonNull User user) {

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandler.handleError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * The sender is currentUser and the message goes to this session. For a business card, chatId
     * is the picked user, whose record is attached to the article; the user lookup is synchronous.
     */
    private PostMessage buildShareMessage(ChatArticle article, String chatId, String domainId, BusinessCardMessage.ShareType shareType) {
        User user = UserManager.getInstance().queryUserInSync(getActivity(), chatId, domainId);
        ShowListItem from = currentUser;
        PostMessage chatCardMessage = BusinessCardMessage.newShareMessage(article, from.getId(),
                from.getDomainId(), from.getTitle(), from.getAvatar(),
                MessageSource.User, MessageType.Share, shareType);
        chatCardMessage.to = session.identifier;
        chatCardMessage.mToDomain = session.mDomainId;
        chatCardMessage.mToType = session.type.getToType();

        if (user != null && shareType.equals(BusinessCardMessage.ShareType.BusinessCard)) {
            article.setBusinessCard(user);
        }

        ShowListItem sessionShowListItem = getSessionItem();
        if (null != sessionShowListItem) {
            chatCardMessage.mDisplayAvatar = sessionShowListItem.getAvatar();
            chatCardMessage.mDisplayName = sessionShowListItem.getTitle();
        }
        if (!TextUtils.isEmpty(session.orgId)) {
            chatCardMessage.mOrgId = session.orgId;
            chatCardMessage.mOrgId = session.orgId;
        }
        return chatCardMessage;
    }

    /**
     * Each card is built on AsyncTaskThreadPool because buildShareMessage looks up the user
     * synchronously; sending happens back on the UI thread.
     */
    final void sendBusinessCards(List<ShowListItem> showListItems) {
        for (ShowListItem showListItem : showListItems) {

            new AsyncTask<Void, Void, PostMessage>() {

                @Override
                protected PostMessage doInBackground(Void... params) {
                    MobileDispatcher.CloudwiseThreadStart();
                    ChatArticle article = new ChatArticle();
                    PostMessage cardMessage = buildShareMessage(article, showListItem.getId(), showListItem.getDomainId(), BusinessCardMessage.ShareType.BusinessCard);

                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return cardMessage;
                }

                @Override
                protected void onPostExecute(PostMessage postMessage) {
                    sendCardMessage(postMessage);
                }

                protected void sendCardMessage(PostMessage postMessage) {
                    if (null != postMessage) {
                        sendPostMessage(postMessage);
                    }
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
        }
    }

    /**
     * An expiry date is set when file expiry is on, otherwise -1. A file that already has a media
     * id is sent like a dropbox item without uploading; others are uploaded as files.
     */
    private void sendFiles(List<FileEntry> fileEntryList) {

        for (final FileEntry fileEntry : fileEntryList) {
            new AsyncTask<Void, Void, FileChatMessage>() {

                @Override
                protected FileChatMessage doInBackground(Void... params) {
                    MobileDispatcher.CloudwiseThreadStart();
                    long expireDate = AppConfig.getInstance().isFileExpireEnabled()
                            ? TimeUtil.getExpiredTime(AppConfig.getInstance().getFileExpireDays()) : -1L;

                    FileChatMessage fileChatMessage = FileChatMessage.newFileMessage(fileEntry, currentUser, session.identifier, MessageSource.User,
                            session.type.getToType(), session.mDomainId, MessageType.File, mOrgId, getSessionItem(), expireDate, null);
                    MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                    return fileChatMessage;
                }

                @Override
                protected void onPostExecute(FileChatMessage fileChatMessage) {
                    onFileReady(fileChatMessage);
                }

                protected void onFileReady(FileChatMessage fileChatMessage) {
                    if (null != fileChatMessage) {
                        if (!TextUtils.isEmpty(fileChatMessage.mediaId)) {
                            sendDropboxMessage(fileChatMessage);
                        } else {
                            uploadAndSend(UploadManager.TYPE_FILE, fileEntry.filePath, fileChatMessage, true);
                        }
                    }

                }
            }.execute();
        }
    }

    /**
     * Switches only once a non-empty menu list has loaded.
     */
    final void showServiceMenuMode() {
        if (serviceMenus != null && serviceMenus.size() != 0) {
            selectModeView.setVisibility(View.GONE);
            inputArea.setVisibility(View.GONE);
            serviceMenuModeView.setVisibility(View.VISIBLE);
        }
    }

    final void showInputMode() {
        selectModeView.setVisibility(View.GONE);
        inputArea.setVisibility(View.VISIBLE);
        serviceMenuModeView.setVisibility(View.GONE);
    }

    /**
     * Clears the select flag on every cached message before showing the selection bar.
     */
    private void enterSelectMode() {
        Iterator<PostMessage> iterator = cachedMessages.iterator();
        while (iterator.hasNext()) {
            iterator.next().select = false;
        }
        selectModeView.setVisibility(View.VISIBLE);
        inputArea.setVisibility(View.GONE);
        serviceMenuModeView.setVisibility(View.GONE);
    }

    /**
     * 切换多选模式
     *
     */
    final void toggleSelectMode() {
        // The refresh makes the adapter read the new mode through getMode.
        if (chatMode.equals(Mode.COMMON)) {
            chatMode = Mode.SELECT;
            enterSelectMode();
        } else if (chatMode.equals(Mode.SELECT)) {
            chatMode = Mode.COMMON;
            showInputMode();
        }

        refreshChatList();
    }

    @Override
    public Mode getMode() {

        return chatMode;
    }

    /**
     * Only cachedMessages are searched, so only those can be selected.
     */
    final List<PostMessage> getSelectedMessages() {
        List<PostMessage> selected = new ArrayList<>();
        for (PostMessage message : cachedMessages) {
            if (message.select) {
                selected.add(message);
            }
        }
        return selected;
    }

    /**
     * Merges both lists, sorts them by delivery time and adds a time tip before any message more
     * than 60 s after the previous one. lastTime starts at 0, so the first message gets a tip. The
     * divider goes before separatorMessage, matched by identity, unless it is first. Example:
     * 10:00:00, 10:00:30 and 10:02:00 give tip, m1, m2, tip, m3.
     */
    private List<PostMessage> rebuildDisplayList() {
        synchronized (messageLock) {
            List<PostMessage> allMessages = new ArrayList<>();
            allMessages.addAll(cachedMessages);
            allMessages.addAll(remoteMessages);
            Collections.sort(allMessages, (message1, message2) -> TimeUtil.compareTo(message1.deliveryTime, message2.deliveryTime));
            displayItems = new ArrayList<>();
            long lastTime = 0L;
            for (PostMessage message : allMessages) {
                long deliveryTime = message.deliveryTime;
                if (separatorMessage != null && message == separatorMessage && allMessages.indexOf(message) != 0) {
                    displayItems.add(new SeparatorItem());
                }
                // 间隔超过一分钟插入时间提示
                if (deliveryTime - lastTime > 60000L) {
                    ChatTipMessage timeTip = new ChatTipMessage(TimeViewUtil.getChatTime(AtworkApplication.baseContext, deliveryTime), 0);
                    displayItems.add(timeTip);
                }
                displayItems.add(message);
                lastTime = deliveryTime;
            }
            allMessages.clear();
            updateAccountTip();
            return displayItems;
        }
    }

    /**
     * Scans from the end for the last row strictly older than the message and inserts after it, so
     * the message lands before rows with an equal or later time. A time tip is added when needed.
     * With no older row it goes to the head; an empty list is rebuilt in full.
     */
    private void insertMessageSorted(PostMessage message) {
        if (!ListUtils.isEmpty(displayItems)) {
            List<PostMessage> toInsert = new ArrayList<>();
            boolean inserted = false;
            for (int i = displayItems.size() - 1; i >= 0; i--) {
                PostMessage item = displayItems.get(i);
                if (message.deliveryTime <= item.deliveryTime) {
                    continue;
                }
                if (needsTimeTip(message, item)) {
                    toInsert.add(new ChatTipMessage(TimeViewUtil.getChatTime(AtworkApplication.baseContext, message.deliveryTime), 0));
                }
                toInsert.add(message);
                displayItems.addAll(i + 1, toInsert);
                inserted = true;
                break;
            }
            if (!inserted) {
                insertAtHead(message, toInsert);
            }
            return;
        }
        rebuildDisplayList();
    }

    /**
     * If the old first message is within 60 s of the new one, its leading tip is dropped. A fresh
     * tip and the message then go to the top.
     */
    private void insertAtHead(PostMessage message, List<PostMessage> toInsert) {
        if (displayItems != null && 1 < displayItems.size()) {
            PostMessage first = displayItems.get(0);
            if (first instanceof ChatTipMessage
                    && ((ChatTipMessage) first).type == 0
                    && displayItems.get(1).deliveryTime - message.deliveryTime <= 60000L) {
                displayItems.remove(first);
            }
        }
        toInsert.add(new ChatTipMessage(TimeViewUtil.getChatTime(AtworkApplication.baseContext, message.deliveryTime), 0));
        toInsert.add(message);
        displayItems.addAll(0, toInsert);
    }

    /**
     * Read as (A || B || C) ? gap > 60 s : false. Only the account tip (deliveryTime -1, type 2)
     * gives false; otherwise a gap above 60000 ms needs a tip. Example: 61 s after a message gives
     * true.
     */
    private boolean needsTimeTip(PostMessage message, PostMessage previous) {
        return -1L != previous.deliveryTime || !(previous instanceof ChatTipMessage)
                || 2 != ((ChatTipMessage) previous).type
                ? message.deliveryTime - previous.deliveryTime > 60000L : false;
    }

    /**
     * Only a SENDING image without a listener gets one, so reopening the chat mid-upload does not
     * add a second.
     */
    private void resumeImageUpload(ImageChatMessage message) {
        // 上传过程中，重新打开不会导致中断
        if (FileTransferStatus.SENDING.equals(message.fileStatus)
                && UploadManager.getMediaListener(message.deliveryId, UploadManager.UploadType.CHAT_IMAGE) == null) {
            UploadManager.addMediaListener(new ImageUploadTask(session, message));
        }
    }

    public void resumeFileUpload(FileChatMessage message) {
        if (FileTransferStatus.SENDING.equals(message.fileStatus)
                && UploadManager.getMediaListener(message.deliveryId, UploadManager.UploadType.CHAT_FILE) == null) {
            UploadManager.addMediaListener(new FileUploadTask(session, message));
        }
    }

    public void resumeVideoUpload(MicroVideoChatMessage message) {
        if (FileTransferStatus.SENDING.equals(message.fileStatus)
                && UploadManager.getMediaListener(message.deliveryId, UploadManager.UploadType.MICRO_VIDEO) == null) {
            UploadManager.addMediaListener(new MicroVideoUploadTask(session, message));
        }
    }

    public void resumeVoiceUpload(VoiceChatMessage message) {
        if (FileTransferStatus.SENDING.equals(message.fileStatus)
                && UploadManager.getMediaListener(message.deliveryId, UploadManager.UploadType.VOICE) == null) {
            UploadManager.addMediaListener(new VoiceUploadTask(session, message));
        }
    }

    public void resumeAttachmentUpload(AttachmentChatMessage message) {
        if (FileTransferStatus.SENDING.equals(message.fileStatus)
                && UploadManager.getMediaListener(message.deliveryId, UploadManager.UploadType.VOICE) == null) {
            UploadManager.addMediaListener(new AudioUploadTask(session, message));
        }
    }

    /**
     * Readdresses the message and stamps the current time, so it sorts last; it is marked sending
     * with the user's own name and avatar, then sent by type.
     */
    @Override
    public void reSendMessage(PostMessage message) {
        message.to = session.identifier;
        message.mToType = session.type.getToType();
        message.mFromType = MessageSource.User;
        message.mFromDomain = currentUser.mDomainId;
        message.mToDomain = session.mDomainId;
        message.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        message.chatStatus = ChatSendState.Sending;

        message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(AtworkApplication.baseContext);
        message.mMyName = LoginUserInfo.getInstance().getLoginUserName(AtworkApplication.baseContext);

        sendByType(message);
    }

    /**
     * Text, card, article and multipart messages are sent directly, and voice messages always
     * upload. Images, files and videos upload only without a media id, attachments only without a
     * file id; otherwise they are marked SENDED and sent. Other types only redraw.
     */
    private void sendByType(PostMessage message) {
        if (message instanceof TextChatMessage || message instanceof BusinessCardMessage || message instanceof ChatArticleMessage
                || message instanceof MultiPartChatMessage) {
            sendPostMessage(message);
        } else if (message instanceof VoiceChatMessage) {

            VoiceChatMessage voiceMessage = (VoiceChatMessage) message;
            voiceMessage.fileStatus = FileTransferStatus.SENDING;
            uploadAndSend(UploadManager.TYPE_FILE, VoiceChatMessage.getAudioPath(mActivity, voiceMessage.deliveryId), voiceMessage, false);

        } else if (message instanceof ImageChatMessage) {

            ImageChatMessage imageMessage = (ImageChatMessage) message;

            if (StringUtils.isEmpty(imageMessage.mediaId)) {
                imageMessage.fileStatus = FileTransferStatus.SENDING;
                imageMessage.progress = 0;

                String type = imageMessage.isFullMode() ? UploadManager.TYPE_IMAGE_FULL : UploadManager.TYPE_IMAGE_THUMB;
                uploadAndSend(type, ImageShowHelper.getImagePath(mActivity, imageMessage), imageMessage, false);

            } else {
                imageMessage.fileStatus = FileTransferStatus.SENDED;

                sendPostMessage(imageMessage);
            }


        } else if (message instanceof FileChatMessage) {

            FileChatMessage fileMessage = (FileChatMessage) message;
            if (StringUtils.isEmpty(fileMessage.mediaId)) {
                fileMessage.fileStatus = FileTransferStatus.SENDING;
                fileMessage.progress = 0;

                uploadAndSend(UploadManager.TYPE_FILE, fileMessage.filePath, fileMessage, false);

            } else {
                fileMessage.fileStatus = FileTransferStatus.SENDED;

                sendPostMessage(fileMessage);
            }

        } else if (message instanceof MicroVideoChatMessage) {

            MicroVideoChatMessage videoMessage = (MicroVideoChatMessage) message;

            if (StringUtils.isEmpty(videoMessage.mediaId)) {
                videoMessage.fileStatus = FileTransferStatus.SENDING;
                videoMessage.progress = 0;

                uploadAndSend(UploadManager.TYPE_FILE, MicroVideoHelper.getVideoFilePath(mActivity, videoMessage), videoMessage, false);

            } else {
                videoMessage.fileStatus = FileTransferStatus.SENDED;

                sendPostMessage(videoMessage);
            }

        } else if (message instanceof AttachmentChatMessage) {

            AttachmentChatMessage attachmentMessage = (AttachmentChatMessage) message;

            if (StringUtils.isEmpty(attachmentMessage.mFileId)) {
                attachmentMessage.fileStatus = FileTransferStatus.SENDING;

                uploadAndSend(UploadManager.TYPE_FILE,
                        AudioHelper.getAudioPath(mActivity, attachmentMessage.deliveryId), attachmentMessage, false);

            } else {
                attachmentMessage.fileStatus = FileTransferStatus.SENDED;

                sendPostMessage(attachmentMessage);
            }

        } else {

            notifyAdapterChanged();
        }
    }

    @Override
    protected boolean onBackPressed() {
        handleBack();

        return false;
    }

    /**
     * If the other view is hidden the new one shows at once; otherwise the other slides down over
     * 100 ms and the new one shows when that ends.
     */
    public void switchFunctionView(final View currentView, final View anotherView) {
        //切换功能布局

        if (View.GONE == anotherView.getVisibility()) {
            showFunctionView(currentView);
        } else {
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            hideAnimation.setDuration(100L);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    anotherView.setVisibility(View.GONE);

                    showFunctionView(currentView);
                }
            });
            anotherView.startAnimation(hideAnimation);
        }

    }

    /**
     * After 100 ms the area and view become visible and the view slides up over 100 ms.
     */
    public void showFunctionView(final View view) {

        view.postDelayed(() -> {
            functionArea.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            showAnimation.setDuration(100L);
            view.setAnimation(showAnimation);
        }, 100L);
    }

    /**
     * A known contact answers synchronously; otherwise UserManager is queried.
     */
    public void queryContactUser(Context context, String userId, String domain, UserApi.UserInfoCallback callback) {
        if (null == contactUser) {
            UserManager.getInstance().queryUser(context, userId, domain, callback);
        } else {
            callback.onSuccess(contactUser);
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        maskLayerView.setVisibility(View.GONE);
    }

    @Override
    public void onShown() {
        super.onShown();
        maskLayerView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新背景图
     */
    final void updateUserBackground() {
        // One-to-one chats use the plain color or the user watermark. Other sessions redraw the
        // discussion background and then query its watermark setting, which only runs once a
        // discussion is loaded.
        if (!isAdded()) {
            return;
        }

        if (SessionType.User.equals(session.type)) {
            updateUserBackgroundColor();

        } else {
            if (SessionType.Discussion.equals(session.type)) {
                updateDiscussionBackground();
            }

            loadDiscussionWatermark();
        }


    }

    private void updateUserBackgroundColor() {

        applyChatBackground(getUserBackgroundColor(), getWatermarkColor());
    }

    /**
     * Only the "show" mode draws the watermark; any other mode gives a flat color.
     */
    private void applyChatBackground(int backgroundColor, int watermarkColor) {
        String watermarkShowMode = AppConfig.getInstance().getUserWatermarkMode();

        if ("show".equalsIgnoreCase(watermarkShowMode)) {
            WatermarkRenderer.setWatermark(mActivity, messageListView, backgroundColor, watermarkColor);

        } else {
            messageListView.setBackgroundColor(backgroundColor);

        }
    }

    private int getUserBackgroundColor() {
        if (BurnModeUtil.isBurnMode()) {
            return ContextCompat.getColor(getActivity(), R.color.burn_mode_chat_bg);
        }

        return ContextCompat.getColor(getActivity(), R.color.chat_detail_bg);
    }

    /**
     * In burn mode the watermark is the watermark color at alpha 76 of 255, about 30 percent;
     * otherwise white.
     */
    private int getWatermarkColor() {
        if (BurnModeUtil.isBurnMode()) {
            return ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.watermark_text_color), 76);
        }

        return Color.WHITE;
    }

    final void updateDiscussionBackground() {
        // Modes: "none" gives a flat color; "customer" follows the cached per-discussion setting;
        // anything else shows only when it is "show". A shown watermark is the default one without
        // an org id, or else the org's.
        if (!isAdded() || null == discussion) {
            return;
        }

        String watermarkShowMode = AppConfig.getInstance().getDiscussionWatermarkMode();

        if ("none".equalsIgnoreCase(watermarkShowMode)) {
            //不显示
            messageListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.chat_detail_bg));

        } else {
            boolean watermarkShow;

            if ("customer".equalsIgnoreCase(watermarkShowMode)) {
                //自定义
                watermarkShow = WatermarkCache.getInstance().hasWatermark(new Watermark(discussion.mDiscussionId, Watermark.Type.DISCUSSION));

            } else {
                watermarkShow = "show".equalsIgnoreCase(watermarkShowMode);
            }

            if (!watermarkShow) {
                messageListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.chat_detail_bg));
            } else {
                if (TextUtils.isEmpty(discussion.mOrgId)) {
                    WatermarkRenderer.setDefaultWatermark(mActivity, messageListView);
                } else {
                    WatermarkUtil.setOrgWatermark(mActivity, messageListView, discussion.mOrgId);
                }

            }

        }

    }

    /**
     * Stores the server's watermark flag in the cache, inserts or deletes the stored row to match,
     * then redraws the background.
     */
    private void loadDiscussionWatermark() {
        if (null != discussion) {
            DiscussionManager.getInstance().queryDiscussionSettings(mActivity, discussion.mDiscussionId, result -> {
                //更新水印状态
                if (null != result) {
                    DiscussionSettingsRequest settingsRequest = (DiscussionSettingsRequest) result;
                    Watermark watermark = new Watermark();
                    watermark.mSourceId = discussion.mDiscussionId;
                    watermark.mType = Watermark.Type.DISCUSSION;

                    WatermarkDbService watermarkDbService = WatermarkDbService.getInstance();
                    WatermarkCache.getInstance().setWatermark(watermark, settingsRequest.mWatermarkEnable);
                    if (settingsRequest.mWatermarkEnable) {
                        watermarkDbService.insertWatermark(watermark);
                    } else {
                        long deleted = watermarkDbService.deleteWatermark(watermark);
                    }

                    updateDiscussionBackground();
                }
            });
        }
    }

    /**
     * Matches are gathered first and removed afterwards, so the Vector is not changed while it is
     * being iterated.
     */
    private void removeMessagesById(List<String> idList) {
        List<PostMessage> messages = new ArrayList<>();
        for (PostMessage postMessage : cachedMessages) {
            if (idList.contains(postMessage.deliveryId)) {
                messages.add(postMessage);
            }
        }
        cachedMessages.removeAll(messages);
    }

    /**
     * Static and public, so it can be called without an instance; it recycles the snapshot and
     * drops the reference.
     */
    public static void recycleExplosionBitmap() {
        if (explosionBitmap != null) {
            explosionBitmap.recycle();
            explosionBitmap = null;
        }
    }

    /**
     * Removes the first unconfirmed message with this id and refreshes the tip; an unknown id
     * changes nothing.
     */
    private void removeEmergencyMessage(String msgId) {
        PostMessage emergencyMessage = null;

        for (PostMessage message : unconfirmedEmergencyMessages) {
            if (message.deliveryId.equals(msgId)) {
                emergencyMessage = message;
                break;
            }
        }

        if (emergencyMessage != null) {
            unconfirmedEmergencyMessages.remove(emergencyMessage);
            updateEmergencyTip();
        }
    }

    /**
     * Stops playback only when the undone message is the one now playing.
     */
    @Override
    public void onEventReceived(UndoEventMessage undoEventMessage) {
        if (null != undoEventMessage && null != VoiceRecorder.currentMessage
                && undoEventMessage.isMsgUndo(VoiceRecorder.currentMessage.getMsgId())) {
            VoiceRecorder.stopPlaying();
        }
    }

}
