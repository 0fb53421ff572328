package com.selnotro.atwork.modules.dropbox.listeners;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.foreverht.db.service.repository.OrganizationDbService;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.dropbox.activity.OrgDropboxActivity;
import com.selnotro.atwork.modules.dropbox.component.DropboxOrgGroupItemView;
import com.selnotro.atwork.support.BaseFragment;

import java.util.List;

/**
 * The user's orgs, each opening to its public space; a tap opens the space's files.
 */
public class OrgFileFragment extends BaseFragment {

    private List<Organization> mOrgs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_file, container, false);
        ExpandableListView list = view.findViewById(R.id.org_list);
        mOrgs = OrganizationDbService.getInstance().queryOrganizations();
        list.setAdapter(new OrgAdapter());
        for (int i = 0; i < mOrgs.size(); i++) {
            list.expandGroup(i);
        }
        list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Organization org = mOrgs.get(groupPosition);
            startActivity(OrgDropboxActivity.newIntent(mActivity, Dropbox.DropboxOwnerType.Organization, org.mOrgCode, org.mDomainId,
                    getString(R.string.org_public_area), org.mName));
            return true;
        });
        return view;
    }

    private class OrgAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mOrgs.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Organization getGroup(int groupPosition) {
            return mOrgs.get(groupPosition);
        }

        @Override
        public Organization getChild(int groupPosition, int childPosition) {
            return mOrgs.get(groupPosition);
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
            View view = null == convertView ? LayoutInflater.from(mActivity).inflate(R.layout.item_dropbox_org_space, parent, false) : convertView;
            ((TextView) view.findViewById(R.id.file_name)).setText(R.string.org_public_area);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
