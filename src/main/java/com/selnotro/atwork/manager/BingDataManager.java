/*
 * Holds the login user's bings in one id-keyed map, and every access to that map locks it. The map
 * is filled through keep by queryBingList, queryBing, addBing and sendBing, and keep also gives
 * each bing its own message record. List queries refetch everything from the server and then
 * filter and sort the kept map, so a failed fetch still answers from what was kept before.
 * Confirmations, stars and replies go to the server under url, which appends the login token to
 * each path. Replies and recalls report back to the open detail screen through local broadcasts
 * rather than callbacks.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoReplyMessage;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.utils.AsyncUtil;
import com.selnotro.atwork.utils.ErrorHandler;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.bing.request.BingSendRequest;
import com.selnotro.atwork.api.sdk.upload.UploadManager;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.modules.bing.model.BingFilter;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.modules.bing.model.BingTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The login user's bings: fetched from the server and kept here by id, newest first, for the
 * list, the detail and the receivers screens; sends, confirms and stars them.
 */
public class BingDataManager {

    /**
     * One Gson instance serialises send requests and replies for every call.
     */
    private static final Gson GSON = new Gson();
    private static final BingDataManager INSTANCE = new BingDataManager();

    /**
     * Guarded by synchronizing on the map itself; keep relies on its callers holding that lock.
     */
    private final Map<String, BingModel> mBings = new LinkedHashMap<>();
    /**
     * Set only after a successful list fetch and never reset here.
     */
    private boolean mDataLoaded;

    public interface OnFavoriteListener {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    public static BingDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the login token as a query parameter, joined with & when the path already has a query:
     * "bings" becomes "bings?access_token=T", and "bings?x=1" becomes "bings?x=1&access_token=T".
     */
    static String url(Context context, String path) {
        return AppServerConfig.getInstance().getApiUrl(path + (path.contains("?") ? "&" : "?") + "access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
    }

    /** Keeps the bing with its own message, which its voice and files are kept under. */
    private void keep(BingModel bing) {
        // A new message record is built on each call, so keeping a bing again drops the record it
        // had.
        bing.originalMessage = new BingPostMessage();
        bing.originalMessage.mBingId = bing.mBingId;
        bing.originalMessage.mOriginalMessageId = bing.mBingId;
        // kept in the bing's own session
        bing.originalMessage.deliveryId = bing.mBingId;
        bing.originalMessage.from = bing.fromUserId;
        bing.originalMessage.to = bing.sessionId;
        bing.originalMessage.deliveryTime = bing.deliveryTime;
        // Putting an id that is already in the LinkedHashMap replaces the value but keeps its
        // first position.
        mBings.put(bing.mBingId, bing);
    }

    /** Keeps a bing of an older page of the list (BingService). */
    public void addBing(BingModel bing) {
        synchronized (mBings) {
            keep(bing);
        }
    }

    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    /** Fetches the bings again and hands on those of the tab and filter, newest first. */
    public void queryBingList(Context context, BingTab tab, BingFilter filter, AsyncCallback callback) {
        // Each call refetches the whole list; the tab and the filter are applied only afterwards,
        // locally.
        ApiResponse.getAsync(url(context, "bings"), response -> {
            if (response.isSuccess()) {
                List<BingModel> bings = response.getResult(new TypeToken<List<BingModel>>() { }.getType());
                synchronized (mBings) {
                    // Snapshot of the previous bings, so read marks set locally by markRead
                    // survive the refresh; bings the server no longer returns are dropped.
                    Map<String, BingModel> old = new LinkedHashMap<>(mBings);
                    mBings.clear();
                    for (BingModel bing : bings) {
                        BingModel known = old.get(bing.mBingId);
                        if (null != known) {
                            bing.readStatus = known.readStatus;
                        }
                        keep(bing);
                    }
                }
                mDataLoaded = true;
            }
            // Runs on failure too, answering from whatever was kept before, which is nothing
            // before the first success.
            callback.onResult(select(context, tab, filter));
        });
    }

    private List<BingModel> select(Context context, BingTab tab, BingFilter filter) {
        List<BingModel> list = new ArrayList<>();
        synchronized (mBings) {
            for (BingModel bing : mBings.values()) {
                boolean mine = bing.isSentBy(context);
                // NEW drops confirmed bings and STAR drops unstarred ones; the SEND filter keeps
                // only the login user's own bings, RECEIVE keeps only others', and any other
                // filter keeps both.
                if (BingTab.NEW == tab && BingModel.BingConfirmState.CONFIRMED == bing.getConfirmState(context)) {
                    continue;
                }
                if (BingTab.STAR == tab && !bing.favorite) {
                    continue;
                }
                if ((BingFilter.SEND == filter && !mine) || (BingFilter.RECEIVE == filter && mine)) {
                    continue;
                }
                list.add(bing);
            }
        }
        // Newest first by deliveryTime: times 5, 9, 7 come out as 9, 7, 5; equal times keep map
        // order because the sort is stable.
        Collections.sort(list, (a, b) -> Long.compare(b.deliveryTime, a.deliveryTime));
        return list;
    }

    /** The bing kept here, or null. */
    public BingModel queryBing(Context context, String bingId) {
        synchronized (mBings) {
            // A null id answers null without touching the map.
            return null == bingId ? null : mBings.get(bingId);
        }
    }

    /** The bing kept here, else fetched from the server (null when there is none). */
    public void queryBing(Context context, String bingId, AsyncCallback callback) {
        // A kept bing answers synchronously on the caller's thread; only a missing one costs a
        // request.
        BingModel bing = queryBing(context, bingId);
        if (null != bing) {
            callback.onResult(bing);
            return;
        }
        ApiResponse.getAsync(url(context, "bings/" + bingId), response -> {
            // A failed request and an empty result both end as null for the callback.
            BingModel fetched = response.isSuccess() ? response.getResult(BingModel.class) : null;
            if (null != fetched) {
                synchronized (mBings) {
                    // one kept meanwhile (maybe since confirmed) is newer than this answer
                    BingModel known = mBings.get(bingId);
                    if (null != known) {
                        fetched = known;
                    } else {
                        // Only a bing not kept meanwhile is added, so the callback and the map
                        // hold the same object.
                        keep(fetched);
                    }
                }
            }
            callback.onResult(fetched);
        });
    }

    /** How many received bings the login user has not confirmed yet. */
    public void queryBingCount(AsyncCallback<Integer> callback) {
        Context context = AtworkApplication.baseContext;
        // Counts what the NEW tab would show with no filter, so each count is a full list refetch
        // that also replaces the kept bings.
        queryBingList(context, BingTab.NEW, BingFilter.ALL, result -> callback.onResult(((List) result).size()));
    }

    /** A voice bing carries only the recorded file's path: the file is uploaded first, and its media id goes out. */
    public void sendBing(Context context, BingSendRequest request, RequestCallback callback) {
        // The upload runs only when there is a voice path and no media id yet; once the id is set,
        // the recursive call below goes straight to the post.
        if (null != request.mContent && null != request.mContent.mVoicePath && null == request.mContent.mMediaId) {
            new UploadManager(context).uploadFile(context, UploadManager.VOICE_UPLOAD, UUID.randomUUID().toString(), request.mContent.mVoicePath, false, mediaId -> {
                if (null == mediaId) {
                    // An upload that returns no id fails the send with -1 and the voice path as
                    // the message.
                    callback.onFailure(-1, request.mContent.mVoicePath);
                    return;
                }
                request.mContent.mMediaId = mediaId;
                sendBing(context, request, callback);
            });
            return;
        }
        // The request is sent as its Gson JSON; on success the server's copy of the bing is kept,
        // so queryBing finds it at once.
        ApiResponse.postAsync(url(context, "bings"), GSON.toJson(request), response -> {
            if (response.isSuccess()) {
                BingModel bing = response.getResult(BingModel.class);
                synchronized (mBings) {
                    keep(bing);
                }
                callback.onSuccess();
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /**
     * Picks the attachment items by type, in the items' order.
     */
    public List<BingAttachment> getAttachmentList(List<BingItem> items) {
        List<BingAttachment> list = new ArrayList<>();
        for (BingItem item : items) {
            if (item instanceof BingAttachment) {
                list.add((BingAttachment) item);
            }
        }
        return list;
    }

    /**
     * Same pick as getAttachmentList, for hyperlink items.
     */
    public List<BingHyperlink> getHyperlinkList(List<BingItem> items) {
        List<BingHyperlink> list = new ArrayList<>();
        for (BingItem item : items) {
            if (item instanceof BingHyperlink) {
                list.add((BingHyperlink) item);
            }
        }
        return list;
    }

    /** Tells the server the login user confirmed the bing. */
    public void confirmBing(BingModel bing, RequestCallback callback) {
        // Posts an empty JSON object; on success only the member list is copied from the server's
        // answer into the given bing, which is the kept object when it came from this manager.
        ApiResponse.postAsync(url(AtworkApplication.baseContext, "bings/" + bing.mBingId + "/confirm"), "{}", response -> {
            if (response.isSuccess()) {
                BingModel confirmed = response.getResult(BingModel.class);
                bing.mMemberList = confirmed.mMemberList;
                callback.onSuccess();
                // The detail screen is told to refresh after the caller's callback has run.
                BingDetailFragment.sendRefreshBroadcast();
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    public void setFavorite(String bingId, String domainId, boolean favorite, OnFavoriteListener listener) {
        // The body is built by hand, e.g. {"favorite":true} or {"favorite":false}.
        ApiResponse.postAsync(url(AtworkApplication.baseContext, "bings/" + bingId + "/star"), "{\"favorite\":" + favorite + "}", response -> {
            if (response.isSuccess()) {
                listener.onSuccess();
            } else {
                listener.onFailure(response.status, response.message);
            }
        });
    }

    public void markRead(String bingId) {
        // Local only: no request is made, and an id that is not kept is ignored.
        BingModel bing = queryBing(AtworkApplication.baseContext, bingId);
        if (null != bing) {
            bing.readStatus = ReadStatus.AbsolutelyRead;
        }
    }

    /** The bing's replies from the server (as the relay's messages), oldest first. */
    public void queryReplies(Context context, String bingId, AsyncCallback<List<PostMessage>> callback) {
        ApiResponse.getAsync(url(context, "bings/" + bingId + "/replies"), response -> {
            List<PostMessage> replies = new ArrayList<>();
            if (response.isSuccess()) {
                String me = LoginUserInfo.getInstance().getLoginUserId(context);
                // Reads the result as a JSON array of message objects, each parsed by the socket
                // service's message parser.
                for (JsonElement json : response.result.getAsJsonArray()) {
                    PostMessage reply = ImSocketService.parseMessage(json.getAsJsonObject());
                    // Chat messages are marked as sender or receiver by comparing their from with
                    // the login user id.
                    if (reply instanceof ChatPostMessage) {
                        ((ChatPostMessage) reply).chatSendType = me.equals(reply.from) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
                    }
                    replies.add(reply);
                }
            }
            callback.onResult(replies);
        });
    }

    /**
     * Sends a reply (or a recall of one) to its bing; the open detail screen hears how it went:
     * a reply redraws as sent or failed, a recall takes the reply out.
     */
    public void sendMessage(PostMessage message) {
        Context context = AtworkApplication.baseContext;
        // Set before the request; the answer replaces it with Sended or Not_Send, except for
        // recalls, which stay Sending.
        message.chatStatus = ChatSendState.Sending;
        ApiResponse.postAsync(url(context, "bings/" + message.to + "/replies"), GSON.toJson(message), response -> {
            // A recall broadcasts the removed reply's id on success or hands the error to
            // ErrorHandler, and in both cases ends with the undo-done broadcast.
            if (message instanceof UndoReplyMessage) {
                if (response.isSuccess()) {
                    BingDetailFragment.sendUndoBroadcast(new ArrayList<>(Collections.singletonList(((UndoReplyMessage) message).mUndoId)));
                } else {
                    ErrorHandler.handleError(response.status, response.message);
                }
                BingDetailFragment.sendUndoSuccessBroadcast();
                return;
            }
            if (response.isSuccess()) {
                // The server's time in the answer replaces the local deliveryTime.
                message.deliveryTime = response.result.getAsJsonObject().get("time").getAsLong();
                message.chatStatus = ChatSendState.Sended;
                broadcast("ACTION_REFRESH_BING_REPLY_LIGHTLY");
            } else {
                message.chatStatus = ChatSendState.Not_Send;
                broadcast("ACTION_SEND_REPLY_FAILED");
            }
        });
    }

    private static void broadcast(String action) {
        // Local broadcasts reach only receivers registered in this app process.
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(new Intent(action));
    }

    /** The bing counts as read: its unread mark goes. */
    public void clearUnread(String bingId) {
        markRead(bingId);
    }

    /** Keeps the replies with the bing while the app runs. */
    public void updateReplies(Context context, BingModel bing, List<PostMessage> replies) {
        // A copy, so later changes to the caller's list do not reach the bing.
        bing.mReplies = new ArrayList<>(replies);
    }

    /** Whether the login user has confirmed the bing (its sender always has; unknown bings have not). */
    public void queryBingConfirmed(String bingId, AsyncCallback<Boolean> callback) {
        Context context = AtworkApplication.baseContext;
        // Goes through the fetching queryBing, so an unknown id costs a request and, if the server
        // has that bing, keeps it.
        queryBing(context, bingId, bing -> callback.onResult(null != bing
                && BingModel.BingConfirmState.CONFIRMED == ((BingModel) bing).getConfirmState(context)));
    }

    /** Shows the sender's name in the request's view, in its format. */
    public void loadTitle(ChatAvatarRequest request) {
        AsyncUtil.showName(request);
    }

    /** Shows who sent a reply. */
    public void setSenderName(TextView textView, PostMessage message, String sessionId) {
        // The request carries the sender's id and domain, and the bing id passed in as sessionId.
        AsyncUtil.showName(ChatAvatarRequest.newRequest().setTextView(textView).setUserId(message.from)
                .setDomainId(message.mFromDomain).setBingId(sessionId));
    }
}
