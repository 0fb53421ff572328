/*
 * Keeps one process-wide contact list in sorted order, plus a map from user id to User and a
 * static map from index letter to the first list position with that sort letter. addUser,
 * addUsers, removeUser and clear change the list while holding the instance lock, then rebuild
 * both maps from the list. fetchUsers sends the cached user ids to MemberSyncManager for a fresh
 * query with the caller's listener.
 */
package com.selnotro.atwork.modules.contact.cache;

import android.content.Context;
import android.util.Log;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ContactCache {
    /**
     * Letters are checked in this order. It must agree with the order Collections.sort leaves the
     * users in, because each letter's search starts where the previous letter was found.
     */
    private static final String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "Z1"
    };

    private static final Map<String, Integer> letterIndexMap = new HashMap<>();

    private static ContactCache sInstance = new ContactCache();

    public Map<String, User> userMap = new HashMap<>();

    public Vector<User> userList = new Vector<>();

    private ContactCache() {

    }

    public static ContactCache getInstance() {
        return sInstance;
    }

    public boolean containsKey(String userId) {
        return this.userMap.containsKey(userId);
    }

    public Vector<User> getUserList() {
        return userList;
    }

    public void addUsers(List<User> userList) {
        synchronized (this) {
            for (User user : userList) {
                // Duplicates are found through User.equals via contains, which scans the whole
                // list, so each add costs a linear search.
                if (!this.userList.contains(user)) {
                    this.userList.add(user);
                }
            }
            rebuildIndex();
        }
    }

    public void addUser(User user) {
        synchronized (this) {
            if (!userList.contains(user)) {
                userList.add(user);
                rebuildIndex();
            }
        }
    }

    public void removeUser(User user) {
        synchronized (this) {
            if (userList.contains(user)) {
                userList.remove(user);
                rebuildIndex();
            }
        }
    }

    private void rebuildIndex() {
        userMap.clear();
        //重新排序
        Collections.sort(userList);
        //重建userMap
        for (User user : userList) {
            userMap.put(user.mUserId, user);
        }
        //重建letter index
        buildLetterIndex();
    }


    public void buildLetterIndex() {
        letterIndexMap.clear();
        int index = 0;
        for (String indexLetter : indexLetters) {
            // The search resumes from the previous hit because the list is sorted. Example: sort
            // letters [A, A, C] give A→0. B finds nothing, so index stays 0. C is then found at 2.
            // Letters with no matching user get no entry.
            for (int i = index; i < userList.size(); i++) {
                if (indexLetter.equals(userList.get(i).mSortLetter)) {
                    letterIndexMap.put(indexLetter, i);
                    index = i;
                    break;
                }
            }
        }
        Log.d("AAA", "AAA");
    }


    public void clear() {
        synchronized (this) {
            userList.clear();
            rebuildIndex();
        }
    }

    public void fetchUsers(Context context, UserApi.UserCallback listener) {
        // With an empty cache the method returns early and the listener is never called.
        if (userList.isEmpty()) {
            return;
        }
        List<String> userIds = new ArrayList<>();
        for (User user : userList) {
            userIds.add(user.mUserId);
        }
        MemberSyncManager.getInstance().queryUsers(context, userIds, listener);
    }
}
