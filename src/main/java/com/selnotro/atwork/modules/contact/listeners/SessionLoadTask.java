/*
 * Loads chat sessions off the main thread for ContactFragment's send-messages picker and turns
 * them into clickable header rows. The background step reads in-memory sessions, falls back to the
 * repository when there are none, filters them with the fragment's filterSessions and sorts them.
 * The main-thread step replaces the fragment's session lists and rebuilds its headers.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.os.AsyncTask;

import com.foreverht.db.service.repository.ChatSessionRepository;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.component.SessionItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SessionLoadTask extends AsyncTask<Void, Void, List<ChatSession>> {

    /**
     * Held strongly for the task's whole life, and written to directly in onSessionsLoaded.
     */
    final ContactFragment fragment;

    SessionLoadTask(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ChatSession> doInBackground(Void... params) {
        return loadSessionEntries(params);
    }

    protected List<ChatSession> loadSessionEntries(Void... params) {
        List<ChatSession> sessionEntries = new ArrayList<>();
        sessionEntries.addAll(ChatSessionManager.getInstance().getSessions());
        // The stored repository sessions are read only when the in-memory list is empty.
        if (sessionEntries.size() == 0) {
            sessionEntries = ChatSessionRepository.getInstance().queryAllSessions();
        }
        sessionEntries = fragment.filterSessions(sessionEntries);
        // Sorting uses ChatSession's own ordering, which getVisibleSessions relies on when it
        // shows only the first entries.
        Collections.sort(sessionEntries);
        return sessionEntries;
    }

    @Override
    protected void onPostExecute(List<ChatSession> sessionEntries) {
        onSessionsLoaded(sessionEntries);
    }

    protected void onSessionsLoaded(List<ChatSession> sessionEntries) {
        // Both lists are cleared and refilled together, so views and entries stay in step.
        fragment.sessionEntries.clear();
        fragment.sessionViews.clear();
        fragment.sessionEntries.addAll(sessionEntries);
        for (ChatSession sessionEntry : sessionEntries) {
            SessionItemView sessionView = new SessionItemView(fragment.mActivity);
            sessionView.bindSession(sessionEntry);
            sessionView.applySelectStyle();
            fragment.sessionViews.add(sessionView);
            sessionView.setOnClickListener(v -> {
                if (fragment.getActivity() instanceof UserSelectActivity) {
                    ((UserSelectActivity) fragment.getActivity()).selectSession(sessionEntry);
                }
            });
        }

        // Rebuilds with the current orgHeads, which may still be null if no organization list has
        // arrived.
        fragment.refreshHeaders(fragment.orgHeads);
    }
}
