package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A conversation in the session list: who it is with, its last message and the ids of the
 * messages not read yet.
 */
public class ChatSession implements Serializable, Comparable<ChatSession> {

    /** What tapping the session opens. */
    public enum EntryType {
        To_Chat_Detail, To_URL
    }

    public EntryType entryType = EntryType.To_Chat_Detail;

    /** The address a To_URL session opens. */
    public String entryValue;

    /** How the last message shows in the list. */
    public enum ShowType {
        Text, At, Emergency, RedEnvelope
    }

    public String identifier;

    public SessionType type;

    public String name;

    public String avatar;

    public String mDomainId;

    public String orgId;

    public String draft;

    /** 0 normal, 1 pinned to the top by the user, 2 pinned by the app (not changeable). */
    public int top;

    /** Whether its chat screen shows now. */
    public transient boolean visible;

    public String lastMessageText;

    public long lastTimestamp;

    public ShowType lastMessageShowType = ShowType.Text;

    public Set<String> unreadMessageIdSet = new LinkedHashSet<>();

    public transient boolean savedToDb;

    public int getUnreadNum() {
        return unreadMessageIdSet.size();
    }

    public void clearUnread() {
        unreadMessageIdSet.clear();
    }

    /** Pinned sessions first, then the latest message first. */
    @Override
    public int compareTo(ChatSession other) {
        if ((0 == top) != (0 == other.top)) {
            return 0 == top ? 1 : -1;
        }
        return Long.compare(other.lastTimestamp, lastTimestamp);
    }
}
