package com.selnotro.atwork.modules.chat.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Whether each chat's messages give a notice, and the screens to tell when that changes: their
 * handlers get 4 when notices are turned off and 5 when turned on.
 */
public class ChatReceiverManager {

    private static final ChatReceiverManager sInstance = new ChatReceiverManager();

    private final Map<String, List<Handler>> mHandlers = new HashMap<>();

    private final Set<String> mClosed = new HashSet<>();

    public static ChatReceiverManager getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(String identifier, Handler handler) {
        List<Handler> handlers = mHandlers.get(identifier);
        if (null == handlers) {
            handlers = new ArrayList<>();
            mHandlers.put(identifier, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(String identifier, Handler handler) {
        List<Handler> handlers = mHandlers.get(identifier);
        if (null != handlers) {
            handlers.remove(handler);
            if (handlers.isEmpty()) {
                mHandlers.remove(identifier);
            }
        }
    }

    public void onNoticeOpened(String identifier, Handler from) {
        changed(identifier, false, from);
    }

    public void onNoticeClosed(String identifier, Handler from) {
        changed(identifier, true, from);
    }

    /** Tells the screen that handed in the state, and the chat's other screens when it changed. */
    private synchronized void changed(String identifier, boolean closed, Handler from) {
        boolean change = closed ? mClosed.add(identifier) : mClosed.remove(identifier);
        from.sendEmptyMessage(closed ? 4 : 5);
        List<Handler> handlers = mHandlers.get(identifier);
        if (change && null != handlers) {
            for (Handler handler : handlers) {
                if (handler != from) {
                    handler.sendEmptyMessage(closed ? 4 : 5);
                }
            }
        }
    }
}
