/*
 * Each time the screen resumes, it loads the org spaces list from the server's "dropbox/spaces"
 * endpoint and pairs it with the orgs stored locally. The result is shown as an expandable list,
 * with orgs as groups and their spaces as children. Each JSON entry's org_code keys its spaces in
 * mSpaces, and a group looks up its children by the org's mOrgCode, so an org with no matching
 * entry shows none. Each space is parsed twice from the same JSON: once as a Discussion for the
 * row, and once as a ReadOnlyConfig stored in DropboxReadOnlyManager. Tapping a child opens
 * OrgDropboxActivity for that space.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.foreverht.db.service.repository.OrganizationDbService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.dropbox.component.DropboxOrgChileItemView;
import com.selnotro.atwork.modules.dropbox.component.DropboxOrgGroupItemView;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orgs, each with its spaces: the public area and the discussions the user is in. A
 * tap opens the space's files; the owner sets a space read-only from its row.
 */
public class OrgFileFragment extends BaseFragment {

    /**
     * A space whose id equals this marker is the org's public area, not a discussion. It is opened
     * and configured under the org code instead.
     */
    private static final String PUBLIC_ID = "PUBLIC_ID";

    private List<Organization> mOrgs = new ArrayList<>();
    /**
     * Maps org code to that org's spaces, in the order the server sent them.
     */
    private final Map<String, List<Discussion>> mSpaces = new HashMap<>();
    private OrgAdapter mAdapter;
    private ExpandableListView mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_file, container, false);
        mList = view.findViewById(R.id.org_list);
        mAdapter = new OrgAdapter();
        mList.setAdapter(mAdapter);
        // For the public area the files are opened as the Organization's with the org code as
        // source id; otherwise as the Discussion's with its own id. KEY_INTENT_MANAGER carries
        // whether the user owns the space.
        mList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Organization org = mOrgs.get(groupPosition);
            Discussion space = mAdapter.getChild(groupPosition, childPosition);
            boolean publicArea = PUBLIC_ID.equals(space.mDiscussionId);
            startActivity(OrgDropboxActivity.newIntent(mActivity, publicArea ? Dropbox.DropboxOwnerType.Organization : Dropbox.DropboxOwnerType.Discussion,
                    publicArea ? org.mOrgCode : space.mDiscussionId, org.mDomainId, space.mName, org.mName)
                    .putExtra("KEY_INTENT_MANAGER", space.isOwner(mActivity)));
            // Returning true marks the tap as handled.
            return true;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in spaces or settings changed on other screens.
        loadSpaces();
    }

    /** The spaces and their read-only settings, which the rows read from DropboxReadOnlyManager. */
    private void loadSpaces() {
        ApiResponse.getAsync(OrganizationApi.url(mActivity, "dropbox/spaces"), response -> {
            // Failed or late replies are dropped. The isAdded check matters because getString
            // below needs the fragment attached.
            if (!response.isSuccess() || !isAdded()) {
                return;
            }
            Gson gson = new Gson();
            // The groups are the locally stored orgs, replaced on each load, not the orgs listed
            // in the reply.
            mOrgs = OrganizationDbService.getInstance().queryOrganizations();
            mSpaces.clear();
            for (JsonElement element : response.result.getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                String orgCode = entry.get("org_code").getAsString();
                List<Discussion> spaces = new ArrayList<>();
                for (JsonElement s : entry.getAsJsonArray("spaces")) {
                    Discussion space = gson.fromJson(s, Discussion.class);
                    // Each space records its org's code as mOrgId.
                    space.mOrgId = orgCode;
                    boolean publicArea = PUBLIC_ID.equals(space.mDiscussionId);
                    if (publicArea) {
                        space.mName = getString(R.string.org_public_area);
                    }
                    // The setting is keyed by the org code for the public area and by the
                    // discussion id otherwise, the same id the child tap opens the space with.
                    DropboxReadOnlyManager.getInstance().putReadOnlyConfig(publicArea ? orgCode : space.mDiscussionId, gson.fromJson(s, ReadOnlyConfig.class));
                    spaces.add(space);
                }
                mSpaces.put(orgCode, spaces);
            }
            mAdapter.notifyDataSetChanged();
            // Every group is expanded after each load, so all spaces are visible without a tap.
            for (int i = 0; i < mOrgs.size(); i++) {
                mList.expandGroup(i);
            }
        });
    }

    private class OrgAdapter extends BaseExpandableListAdapter {

        private List<Discussion> spaces(int groupPosition) {
            List<Discussion> spaces = mSpaces.get(mOrgs.get(groupPosition).mOrgCode);
            // An org missing from the reply gets an empty list, so its child count is 0 rather
            // than failing.
            return null == spaces ? new ArrayList<>() : spaces;
        }

        @Override
        public int getGroupCount() {
            return mOrgs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return spaces(groupPosition).size();
        }

        @Override
        public Organization getGroup(int groupPosition) {
            return mOrgs.get(groupPosition);
        }

        @Override
        public Discussion getChild(int groupPosition, int childPosition) {
            return spaces(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are only positions, which can point to different rows after a reload, so they
            // are not declared stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DropboxOrgGroupItemView item = null == convertView ? new DropboxOrgGroupItemView(mActivity) : (DropboxOrgGroupItemView) convertView;
            item.setOrganization(getGroup(groupPosition), isExpanded);
            return item;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DropboxOrgChileItemView item = null == convertView ? new DropboxOrgChileItemView(mActivity) : (DropboxOrgChileItemView) convertView;
            item.setDiscussion(getChild(groupPosition, childPosition), false, isLastChild);
            return item;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
