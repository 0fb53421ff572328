package com.selnotro.atwork.db.record;

import com.foreverht.cache.MessageCache;
import com.foreverht.db.service.repository.MessageDbService;

/** The stored records of chats. */
public class ChatRecordService {

    private static final ChatRecordService sInstance = new ChatRecordService();

    public static ChatRecordService getInstance() {
        return sInstance;
    }

    /** Deletes a chat's messages from the device. */
    public void clearRecords(String sessionId) {
        MessageCache.getInstance().removeMessages(sessionId);
        MessageDbService.getInstance().deleteMessages(sessionId);
    }
}
