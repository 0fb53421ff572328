/*
 * Header row for an organization group in an expandable dropbox list, showing the organization
 * name and an expand-state icon. Only the single-argument constructor inflates
 * item_dropbox_org_group and caches the child views that setOrganization writes to.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;

public class DropboxOrgGroupItemView extends RelativeLayout {

    private View rootView;

    private ImageView expandIcon;

    private TextView orgNameText;

    private TextView orgSpaceText;

    private Context mContext;

    public DropboxOrgGroupItemView(Context context) {
        super(context);
        mContext = context;
        initViews(context);

        // rootView is only set by initViews, so the background has to be applied after it.
        ViewUtils.setItemBackground(rootView);
    }

    public DropboxOrgGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropboxOrgGroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_dropbox_org_group, this);
        rootView = view.findViewById(R.id.rl_root);
        orgNameText = (TextView) view.findViewById(R.id.org_name);
        orgSpaceText = (TextView) view.findViewById(R.id.org_space);
        expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
    }

    public void setOrganization(Organization organization, boolean expand) {
        // The name goes through StringUtils.truncate before it is shown. The org_space text view
        // is cached but not written here.
        orgNameText.setText(StringUtils.truncate(organization.mName, 40, 12, 9, 9));
        // expand set to true selects the icon resource named unexpanded, and false selects the one
        // named expanded.
        if (expand) {
            expandIcon.setImageResource(R.mipmap.icon_dropbox_org_group_unexpanded);
        } else {
            expandIcon.setImageResource(R.mipmap.icon_dropbox_org_group_expanded);
        }
    }
}
