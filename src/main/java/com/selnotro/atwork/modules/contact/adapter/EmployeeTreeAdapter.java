/*
 * Adapts tree items to two row kinds, employee rows and organization rows, so a recycled view
 * never crosses kinds. Organization rows are built with the current organization and the
 * department listener. They get the organization again on every bind, because setOrganization may
 * have changed it since. Every row is bound with one tick flag, computed from the checked,
 * single-pick and selected-mode states.
 */
package com.selnotro.atwork.modules.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.modules.contact.component.EmployeeTreeItemView;
import com.selnotro.atwork.modules.contact.component.OrganizationTreeItemView;
import com.selnotro.atwork.modules.contact.component.TreeItemView;
import com.selnotro.atwork.modules.group.listener.SelectUserSearchListener;

/**
 * The rows of an org tree: departments and employees. They show ticks in a picker, except in a
 * web page's single contact pick, and while the tree saves people to the phone.
 */
public class EmployeeTreeAdapter extends ArrayAdapter<TreeItem> {

    private final boolean mChecked;

    private Organization mOrganization;

    private final SelectUserSearchListener mDeptSelectedListener;

    private boolean mSinglePick;

    private boolean mSelectedMode;

    public EmployeeTreeAdapter(Context context, boolean checked, Organization organization, SelectUserSearchListener deptSelectedListener) {
        super(context, 0);
        mChecked = checked;
        mOrganization = organization;
        mDeptSelectedListener = deptSelectedListener;
    }

    public void setFlags(boolean fromCordova, boolean fromContact) {
        // This is a single pick only when both flags are true, and ticks are then hidden unless
        // selected mode is on.
        mSinglePick = fromCordova && fromContact;
    }

    /** Ticks shown while people are picked to be saved to the phone. */
    public void setSelectedMode(boolean selectedMode) {
        mSelectedMode = selectedMode;
        // Redraws at once, so visible rows gain or lose their ticks.
        notifyDataSetChanged();
    }

    public void setOrganization(Organization organization) {
        // There is no redraw here; rows take the new organization at their next bind.
        mOrganization = organization;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for employees and 1 for all other items, both below the 2 that getViewTypeCount
        // reports, as the list view requires.
        return TreeItem.ItemType.Employee == getItem(position).getType() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Tick flag example: checked true and single pick true with selected mode false gives
        // false, and turning selected mode on gives true whatever the other two are.
        TreeItem item = getItem(position);
        View view = convertView;
        if (null == view) {
            if (TreeItem.ItemType.Employee == item.getType()) {
                view = new EmployeeTreeItemView(getContext());
            } else {
                OrganizationTreeItemView orgView = new OrganizationTreeItemView(getContext(), mOrganization);
                orgView.setDeptSelectedListener(mDeptSelectedListener);
                view = orgView;
            }
        }
        // This also runs on reused rows, because a recycled organization row may have been built
        // with an older organization.
        if (view instanceof OrganizationTreeItemView) {
            ((OrganizationTreeItemView) view).setOrganization(mOrganization);
        }
        ((TreeItemView) view).bind(item, (mChecked && !mSinglePick) || mSelectedMode);
        return view;
    }
}
