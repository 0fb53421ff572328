/*
 * Tree row for an organization department. bind picks the top or normal layout state, sets the
 * expand arrow, the select icon and the optional member count, and indents by tree level. Tapping
 * the select icon sends the bound department to the SelectUserSearchListener, which must be set
 * through setDeptSelectedListener first.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.infrastructure.config.OrgCache;
import com.selnotro.atwork.infrastructure.model.TreeItem;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;
import com.selnotro.atwork.modules.group.listener.SelectUserSearchListener;

/**
 * Tree row for an organization node. bind casts the item to Department, and the row needs an
 * Organization for the OrgCache lookups.
 */
public class OrganizationTreeItemView extends RelativeLayout implements TreeItemView {

    private View rootView;
    private TextView nameView;
    private TextView numView;
    private ImageView statusView;
    private ImageView topMoreView;
    private ImageView selectIcon;

    private TextView levelView;

    private boolean selectMode = false;

    private Context mContext;

    /**
     * Its mOrgCode decides, through OrgCache, whether selection and counts appear, so it must be
     * non-null before bind.
     */
    private Organization organization;

    EmployeesTreeResponseJson.Department orgNode;

    /**
     * Read only when the select icon is tapped; if it was never set, that tap finds no listener.
     */
    SelectUserSearchListener deptSelectedListener;
    /**
     * Static and lazily computed, so every row of this class shares one 15 dp value.
     */
    private static int selectedModeWidth;


    public OrganizationTreeItemView(Context context, Organization org) {
        super(context);
        this.mContext = context;
        // Stored before initViews and any bind, because refreshSelectState and bind read
        // organization.mOrgCode.
        this.organization = org;
        initViews();
        initClickListeners();
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    private void initClickListeners() {
        // Sends orgNode, the department from the latest bind, not the one shown when the listener
        // was attached.
        selectIcon.setOnClickListener(v -> deptSelectedListener.onDeptSelected(orgNode));
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_organization_group, this);
        rootView = view.findViewById(R.id.rl_root);
        nameView = (TextView) view.findViewById(R.id.org_name);
        numView = (TextView) view.findViewById(R.id.org_num);
        statusView = (ImageView) view.findViewById(R.id.group_status);
        levelView = (TextView) view.findViewById(R.id.group_level);
        selectIcon = (ImageView) view.findViewById(R.id.group_select);
        topImageView = (ImageView) view.findViewById(R.id.group_top_image);
        topMoreView = (ImageView) view.findViewById(R.id.org_top_more);
    }

    /**
     * Public so callers can reach the top image directly; its visibility is reset by every bind.
     */
    public ImageView topImageView;

    /**
     * Top state swaps the count and expand arrow for the top image and its own arrow;
     * showNormalState does the reverse.
     */
    private void showTopState() {
        topImageView.setVisibility(VISIBLE);
        topMoreView.setVisibility(VISIBLE);
        numView.setVisibility(GONE);
        statusView.setVisibility(GONE);
    }

    private void showNormalState() {
        topImageView.setVisibility(GONE);
        topMoreView.setVisibility(GONE);
        numView.setVisibility(VISIBLE);
        statusView.setVisibility(VISIBLE);
    }

    private void refreshSelectState() {
        // The icon appears only in select mode and when the organization's member count is
        // non-zero; otherwise it stays hidden even in select mode.
        if (selectMode && OrgCache.getInstance().getMemberCount(organization.mOrgCode) != 0) {
            selectIcon.setVisibility(VISIBLE);
            if (orgNode.isSelected()) {
                selectIcon.setImageResource(R.mipmap.icon_selected);
            } else {
                selectIcon.setImageResource(R.mipmap.icon_seclect_no_circular);
            }
        } else {
            selectIcon.setVisibility(GONE);
        }
    }

    @Override
    public void bind(TreeItem item, boolean selectMode) {
        this.selectMode = selectMode;
        orgNode = (EmployeesTreeResponseJson.Department) item;
        // This runs first because showNormalState makes numView visible again, undoing any GONE
        // left over from a previous bind of this reused row.
        updateTopAndExpandState(item);
        refreshSelectState();
        nameView.setText(item.name);
        // This first setText has a visible effect only when the check below also passes, because
        // otherwise numView is hidden straight after.
        if (OrgCache.getInstance().isCountable(organization.mOrgCode)) {
            numView.setText(getResources().getString(R.string.person, item.num()));
        }
        // The count shows only when the department is counting and the organization is countable;
        // for example, countable with counting false hides it.
        if (((EmployeesTreeResponseJson.Department) item).counting && OrgCache.getInstance().isCountable(organization.mOrgCode)) {
            numView.setText(getResources().getString(R.string.person, item.num()));
        } else {
            numView.setVisibility(GONE);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Indent is level × density × 3 pixels, so level 1 at density 2 gives 6 px.
        layoutParams.setMargins(item.level * DensityUtils.density * 3, 0, 0, 0);

        levelView.setLayoutParams(layoutParams);
    }

    private void updateTopAndExpandState(TreeItem item) {
        // Only a top item at level 0 gets the top layout; a top item at a deeper level is drawn
        // normally.
        if (item.top && item.level == 0) {
            showTopState();
        } else {
            showNormalState();
        }

        // Both arrow views get the same image, so whichever one the top or normal state shows
        // matches the expand flag.
        if (item.expand == false) {
            statusView.setImageResource(R.mipmap.icon_down_11);
            topMoreView.setImageResource(R.mipmap.icon_down_11);
        } else {
            statusView.setImageResource(R.mipmap.icon_down_1);
            topMoreView.setImageResource(R.mipmap.icon_down_1);
        }
    }

    public int getSelectedModeWidth() {
        if (selectedModeWidth == 0) {
            selectedModeWidth = DensityUtils.dip2px(getContext(), 15.0F);
        }
        // Returns 0 outside select mode, so the row takes no extra width.
        return selectMode ? selectedModeWidth : 0;
    }

    public void setDeptSelectedListener(SelectUserSearchListener deptSelectedListener) {
        this.deptSelectedListener = deptSelectedListener;
    }
}
