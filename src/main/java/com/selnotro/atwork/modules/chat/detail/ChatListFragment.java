/*
 * Keeps the sessions tab in step with ChatSessionManager. onCreateView builds the list and
 * registers one receiver for two actions, and each broadcast posts a reload to the main thread;
 * onResume reloads too. loadSessions copies the manager's sessions, sorts them on ThreadPool's
 * executor and posts the sorted list back to the main thread through DiscussionLoadRunnable.
 * showSessions then refills the adapter and refreshes the tab. A tap opens the chat, and a long
 * press opens a ChatComponent menu whose choice comes back with its session to
 * onSessionMenuSelected.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.utils.UnreadHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksConfigHolder;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.support.BaseTabFragment;
import com.selnotro.atwork.tab.manager.TabManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sessions tab: the login user's chats, pinned ones first, then the latest; each with its
 * last message and the count of unread messages. A long press offers pin or unpin and delete.
 */
public class ChatListFragment extends BaseTabFragment {

    /**
     * Bound to the main looper so that the receiver and the background sort can both post UI work
     * here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so that removeCallbacks can find and drop a reload that is still pending.
     */
    private final Runnable mRefreshRunnable = DiscussionRefreshRunnable.create(this);

    private ListView mListView;
    private TextView mEmptyView;
    private ArrayAdapter<ChatSession> mAdapter;

    private final BroadcastReceiver mSessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Many changes in a row make one reload.
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.post(mRefreshRunnable);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        ((TextView) view.findViewById(R.id.tv_chat_list_title)).setText(BeeworksConfigHolder.getInstance().getTab(getActivity(), mId).name);
        mListView = view.findViewById(R.id.lv_chat_list);
        mEmptyView = view.findViewById(R.id.tv_chat_list_empty);
        // The anonymous adapter captures the inflater from onCreateView and binds each row itself
        // through bindSession.
        mAdapter = new ArrayAdapter<ChatSession>(getActivity(), R.layout.item_chat_session) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are rebound rather than inflated again.
                View item = null == convertView ? inflater.inflate(R.layout.item_chat_session, parent, false) : convertView;
                bindSession(item, getItem(position));
                return item;
            }
        };
        mListView.setAdapter(mAdapter);
        // The empty text shows whenever the adapter holds no sessions.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(DiscussionItemClickListener.create(this));
        mListView.setOnItemLongClickListener(DiscussionItemLongClickListener.create(this));
        // The same receiver is registered for both actions, and a single unregisterReceiver call
        // in onDestroyView removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSessionReceiver, new IntentFilter("SESSION_CHANGED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSessionReceiver, new IntentFilter(UnreadHelper.ACTION_REFRESH_UNREAD));
        loadSessions();
        return view;
    }

    /** Opens the tapped session's chat. */
    void onSessionItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, which holds the sorted list from the last
        // showSessions.
        ChatSessionManager.getInstance().openSession(getActivity(), mAdapter.getItem(position));
    }

    /** Back from a chat, the list shows what the chat changed. */
    @Override
    public void onResume() {
        super.onResume();
        loadSessions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending reload so that none runs after the view is gone.
        mHandler.removeCallbacks(mRefreshRunnable);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSessionReceiver);
    }

    /**
     * Uses the identifier when the name is empty. The badge is hidden at 0 and capped, so 99 shows
     * "99" and 120 shows "99+". Rows with any top value other than 0 get the pinned background.
     */
    private static void bindSession(View item, ChatSession session) {
        ((TextView) item.findViewById(R.id.tv_session_name)).setText(TextUtils.isEmpty(session.name) ? session.identifier : session.name);
        ((TextView) item.findViewById(R.id.tv_session_last_message)).setText(session.lastMessageText);
        TextView unread = item.findViewById(R.id.tv_session_unread);
        int count = session.getUnreadNum();
        unread.setVisibility(0 < count ? View.VISIBLE : View.GONE);
        unread.setText(99 < count ? "99+" : String.valueOf(count));
        item.setBackgroundResource(0 == session.top ? android.R.color.transparent : R.color.chat_list_top_bg);
    }

    /** Sorts a copy of the sessions off the main thread, then shows it. */
    void loadSessions() {
        // Sorts a copy, so the background thread never reorders the manager's own list.
        List<ChatSession> sessions = new ArrayList<>(ChatSessionManager.getInstance().getSessions());
        ThreadPool.getExecutor().execute(() -> {
            // Sessions with a nonzero top come first, and within each group the latest
            // lastTimestamp comes first. For example a(top 0, time 500), b(top 1, time 100) and
            // c(top 0, time 900) sort to b, c, a.
            Collections.sort(sessions, (a, b) -> {
                if ((0 == a.top) != (0 == b.top)) {
                    return 0 == a.top ? 1 : -1;
                }
                return Long.compare(b.lastTimestamp, a.lastTimestamp);
            });
            mHandler.post(DiscussionLoadRunnable.create(this, sessions));
        });
    }

    void showSessions(List<ChatSession> sessions) {
        // The load is posted from a background thread, so by the time it runs the view may not
        // exist or the fragment may be detached.
        if (null == mAdapter || null == getActivity()) {
            return;
        }
        mAdapter.clear();
        mAdapter.addAll(sessions);
        // Refreshes this fragment's own tab entry, looked up by mId.
        TabManager.getInstance().refreshTab(getActivity(), BeeworksConfigHolder.getInstance().getTab(getActivity(), mId));
    }

    boolean onSessionItemLongClick(AdapterView adapterView, View view, int position, long id) {
        ChatSession session = (ChatSession) adapterView.getItemAtPosition(position);
        ArrayList<String> items = new ArrayList<>();
        // A top of 2 gets no pin entry. A top of 0 offers pinning, and any other value offers
        // unpinning.
        if (2 != session.top) {
            items.add(getString(0 == session.top ? R.string.chat_list_set_top : R.string.chat_list_cancel_top));
        }
        items.add(getString(R.string.chat_list_delete));
        ChatComponent chatComponent = new ChatComponent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DATA_ITEMS_LIST", items);
        chatComponent.setArguments(bundle);
        // The callback carries the session, so the chosen label can be applied to that session.
        chatComponent.setDialogOnClickListener(DiscussionStringCallback.create(this, session));
        chatComponent.show(getChildFragmentManager(), "SESSION_POP");
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    /**
     * Matches the chosen label against the same strings that onSessionItemLongClick put in the
     * menu; any other string does nothing.
     */
    void onSessionMenuSelected(ChatSession session, String item) {
        if (getString(R.string.chat_list_set_top).equals(item)) {
            ChatSessionManager.getInstance().setTop(session, 1);
        } else if (getString(R.string.chat_list_cancel_top).equals(item)) {
            ChatSessionManager.getInstance().setTop(session, 0);
        } else if (getString(R.string.chat_list_delete).equals(item)) {
            ChatSessionManager.getInstance().deleteSession(session.identifier, true);
        }
    }
}
