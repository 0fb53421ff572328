package com.selnotro.atwork.modules.chat.util;

import android.os.Handler;
import android.os.Looper;

import com.foreverht.db.service.repository.MessageDbService;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/** Urgent messages that the login user has not confirmed yet. */
public class EmergencyMessageHelper {

    /** The session's unconfirmed urgent messages among the stored ones; the answer comes on the main thread. */
    public static void queryUnconfirmedMessages(String sessionId, AsyncCallback<List<PostMessage>> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            List<PostMessage> unconfirmed = new ArrayList<>();
            for (PostMessage message : MessageDbService.getInstance().queryMessages(sessionId, -1L, Integer.MAX_VALUE)) {
                if (message.isEmergency() && !message.isEmergencyConfirmed()) {
                    unconfirmed.add(message);
                }
            }
            handler.post(() -> callback.onResult(unconfirmed));
        });
    }
}
