/*
 * Shows the user's discussions in a list and reacts to taps according to a select mode read from
 * the fragment arguments. onViewCreated reads the mode, attaches the adapter and wires the
 * listeners. onStart then starts a DiscussionLoader, whose result reaches showDiscussions through
 * onLoadFinished. In NO_SELECT mode a tap opens the discussion's chat, and in SEND_MESSAGES mode
 * it hands the discussion to the hosting UserSelectActivity.
 */
package com.selnotro.atwork.modules.group.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.group.adapter.DiscussionAdapter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.loader.DiscussionLoader;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscussionListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Discussion>> {

    private static final String TAG = DiscussionListFragment.class.getSimpleName();

    private ImageView backButton;
    private ListView listView;

    private TextView noGroupsText;
    private View noGroupsLayout;

    private DiscussionAdapter discussionAdapter;
    private View friendsTitle;

    /**
     * Stays NO_SELECT when the fragment has no arguments, so by default a tap opens the chat.
     */
    private UserSelectActivity.SelectMode selectMode= UserSelectActivity.SelectMode.NO_SELECT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);

        noGroupsLayout = view.findViewById(R.id.layout_no_groups);
        noGroupsText = (TextView) noGroupsLayout.findViewById(R.id.tv_no_groups);
        listView = (ListView) view.findViewById(R.id.lw_items);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        TextView titleText = (TextView) view.findViewById(R.id.title_bar_common_title);

        titleText.setText(getResources().getString(R.string.group_title));
        friendsTitle = view.findViewById(R.id.friends_title);
        listView.setDivider(null);
        noGroupsText.setText(R.string.no_discussion);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // If the bundle lacks this key the mode becomes null. Every mode check below then
            // fails, so no item click listener is attached and the friends title stays visible.
            selectMode = (UserSelectActivity.SelectMode) getArguments().getSerializable("DATA_SELECTED_MODE");
        }

        if (UserSelectActivity.SelectMode.SEND_MESSAGES.equals(selectMode)) {
            listView.setAdapter(null);
        }

        discussionAdapter = new DiscussionAdapter(getActivity());
        listView.setAdapter(discussionAdapter);

        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();

        // initLoader with id 0 reuses a loader that already exists, and forceLoad makes it query
        // again. The list is therefore reloaded each time the fragment starts, for example after
        // returning from a chat.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        // The mode is read in onViewCreated, which runs before onStart, so this check sees the
        // value from the arguments.
        if (UserSelectActivity.SelectMode.SEND_MESSAGES.equals(selectMode)) {
            friendsTitle.setVisibility(View.GONE);
        }
    }

    /**
     * At most one item click listener is installed, chosen by the mode, while the back button
     * always finishes the fragment.
     */
    private void setListeners() {
        backButton.setOnClickListener(view -> {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(view);
            // Reports the click and its view to MobileDispatcher before acting on it; each handler
            // below follows the same pattern with its own arguments.
            MobileDispatcher.monitorListener(monitorArgs,
                    "com/selnotro/atwork/modules/group/fragment/DiscussionListFragment$$Lambda$1", "onClick",
                    "onClick(Landroid/view/View;)V");
            finish();
        });

        if (UserSelectActivity.SelectMode.NO_SELECT.equals(selectMode)) {
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                List<Object> monitorArgs = new ArrayList<>();
                monitorArgs.add(adapterView);
                monitorArgs.add(view);
                monitorArgs.add(Integer.valueOf(position));
                monitorArgs.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(monitorArgs,
                        "com/selnotro/atwork/modules/group/fragment/DiscussionListFragment$$Lambda$2", "onItemClick",
                        "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

                // The adapter holds Discussion objects, so the item at the tapped position can be
                // cast directly.
                Discussion discussion = (Discussion) adapterView.getItemAtPosition(position);

                ChatSessionBuilder builderForDiscussion = ChatSessionBuilder.create(SessionType.Discussion, discussion)
                        .setOrgId(discussion.mOrgId);

                // The session is entered with the discussion's org id before ChatDetailActivity is
                // started for the same discussion id.
                ChatSessionManager.getInstance().enterSession(builderForDiscussion);
                Intent intent = ChatDetailActivity.createIntent(getActivity(), discussion.mDiscussionId);
                intent.putExtra("return_back", true);
                startActivity(intent);

            });
        }

        if(UserSelectActivity.SelectMode.SEND_MESSAGES.equals(selectMode)){
            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                List<Object> monitorArgs = new ArrayList<>();
                monitorArgs.add(adapterView);
                monitorArgs.add(view);
                monitorArgs.add(Integer.valueOf(position));
                monitorArgs.add(Long.valueOf(id));
                MobileDispatcher.monitorListener(monitorArgs,
                        "com/selnotro/atwork/modules/group/fragment/DiscussionListFragment$$Lambda$3", "onItemClick",
                        "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

                // The discussion is handed over only when the host is a UserSelectActivity; under
                // any other host the tap does nothing.
                if (getActivity() instanceof UserSelectActivity) {

                    Discussion discussion = (Discussion) adapterView.getItemAtPosition(position);
                    ((UserSelectActivity) getActivity()).selectDiscussion(discussion);
                }
            });
        }
    }

    @Override
    public Loader<List<Discussion>> onCreateLoader(int id, Bundle args) {
        return new DiscussionLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Discussion>> loader, List<Discussion> data) {
        showDiscussions(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<Discussion>> loader) {

    }

    /**
     * Replaces the adapter contents with the loaded items, then shows either the list or the
     * no-discussion layout, never both. The loader argument is not used.
     */
    public void showDiscussions(Loader<List<Discussion>> loader, List<Discussion> items) {
        discussionAdapter.clear();
        discussionAdapter.addAll(items);
        discussionAdapter.notifyDataSetChanged();

        if (ListUtils.isEmpty(items)) {
            noGroupsLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noGroupsLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }


}
