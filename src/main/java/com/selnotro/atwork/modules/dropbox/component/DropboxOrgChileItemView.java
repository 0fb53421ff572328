/*
 * Renders one row in an organization's dropbox list, either the organization's public area
 * (discussion id "PUBLIC_ID", compared ignoring case) or a single discussion. The constructor
 * inflates the layout and caches its child views. setDiscussion then picks the avatar, shows the
 * read/write setting button and the read-only tips, points the button at DropboxRWSettingActivity
 * with the right id and owner type, and finally sets the divider lines. For the public area the
 * button appears for an organization admin, for a discussion it appears for the discussion owner,
 * and in both cases only when isOnlyAdminEdit is false.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.modules.dropbox.activity.DropboxRWSettingActivity;
import com.selnotro.atwork.infrastructure.utils.ViewUtils;

public class DropboxOrgChileItemView extends RelativeLayout {
    private View rootView;

    private ImageView avatarImage;

    private TextView fileNameText;

    private TextView fileSizeText;

    private TextView setWrButton;

    Context mContext;

    private TextView readOnlyTipText;

    private TextView onlyEditByAdminText;

    private View lastLine;

    private View notLastLine;


    public DropboxOrgChileItemView(Context context) {
        super(context);
        mContext = context;
        initViews(context);

        // The background is applied after initViews because rootView stays null until the layout
        // has been inflated.
        ViewUtils.setItemBackground(rootView);

    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the attached children.
        View view = inflater.inflate(R.layout.item_dropbox_org_child, this);
        rootView = view.findViewById(R.id.rl_root);
        avatarImage = (ImageView) view.findViewById(R.id.org_space_avatar);
        fileNameText = (TextView) view.findViewById(R.id.file_name);
        fileSizeText = (TextView) view.findViewById(R.id.file_size);
        setWrButton = (TextView) view.findViewById(R.id.set_wr_btn);

        readOnlyTipText = (TextView) view.findViewById(R.id.read_only_tip);
        onlyEditByAdminText = (TextView) view.findViewById(R.id.only_edit_by_admin_text);


        lastLine = view.findViewById(R.id.last_line);
        notLastLine = view.findViewById(R.id.not_last_line);
    }


    /**
     * isOnlyAdminEdit set to true hides the setting button whatever the user's role. showLine set
     * to true shows last_line and hides not_last_line.
     */
    public void setDiscussion(Discussion discussion, boolean isOnlyAdminEdit, boolean showLine) {

        if ("PUBLIC_ID".equalsIgnoreCase(discussion.mDiscussionId))
            avatarImage.setImageResource(R.mipmap.icon_public_area);
        else
            avatarImage.setImageResource(R.mipmap.icon_dropbox_discussion);

        fileNameText.setText(discussion.mName);

        // The organization is looked up once here, but its domain id is read only inside the click
        // listeners, when the button is tapped.
        Organization org = CallbackHolder.getInstance().getOrganization(mContext, discussion.mOrgId);

        // 组织公共区域
        if ("PUBLIC_ID".equalsIgnoreCase(discussion.mDiscussionId)) {

            boolean isAdmin = CallbackHolder.getInstance().isOrgAdmin(AtworkApplication.appContext, discussion.mOrgId);
            // In the public area the read-only config is keyed by organization id, while the
            // discussion branch keys it by discussion id.
            ReadOnlyConfig readOnlyConfig = DropboxReadOnlyManager.getInstance().getReadOnlyConfig(mContext, discussion.mOrgId);

            //可变更文件夹读写属性
            setWRSettingView(isAdmin && !isOnlyAdminEdit);

            setWRTipView(readOnlyConfig.mReadOnly);

            // The listener captures readOnlyConfig as it was fetched at bind time, so the setting
            // screen receives that read-only flag. Binding the row again replaces the listener.
            setWrButton.setOnClickListener(v -> {
                Intent intent = DropboxRWSettingActivity.newIntent(mContext, discussion.mOrgId, org.mDomainId,
                        Dropbox.DropboxOwnerType.Organization, readOnlyConfig.mReadOnly);
                mContext.startActivity(intent);
            });

        } else {
            // A discussion's read-only state is looked up by its own discussion id.
            ReadOnlyConfig readOnlyConfig = DropboxReadOnlyManager.getInstance().getReadOnlyConfig(mContext, discussion.mDiscussionId);

            //可变更文件夹读写属性
            setWRSettingView(discussion.isOwner(AtworkApplication.appContext) && !isOnlyAdminEdit);

            setWRTipView(readOnlyConfig.mReadOnly);

            setWrButton.setOnClickListener(v -> {
                Intent intent = DropboxRWSettingActivity.newIntent(mContext, discussion.mDiscussionId, org.mDomainId,
                        Dropbox.DropboxOwnerType.Discussion, readOnlyConfig.mReadOnly);
                mContext.startActivity(intent);
            });

        }

        setLine(showLine);
    }

    /**
     * 可变更文件夹读写属性
     *
     * @param flag 是否可变更
     */
    public void setWRSettingView(boolean flag) {
        if (flag)
            setWrButton.setVisibility(View.VISIBLE);
        else
            setWrButton.setVisibility(View.GONE);

    }

    /**
     * 故区域文件夹读取提示
     *
     * @param flag 是否故为不可写
     */
    public void setWRTipView(boolean flag) {

        // A true flag shows both read_only_tip and only_edit_by_admin_text and a false flag hides
        // both, so the two views always share visibility.
        if (flag) {
            readOnlyTipText.setVisibility(View.VISIBLE);
        } else
            readOnlyTipText.setVisibility(View.GONE);
        onlyEditByAdminText.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void setLine(boolean showLine) {
        // Exactly one of the two divider lines is visible at any time.
        lastLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
        notLastLine.setVisibility(showLine ? View.GONE : View.VISIBLE);
    }
}
