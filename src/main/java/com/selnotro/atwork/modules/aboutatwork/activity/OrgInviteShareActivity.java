/*
 * Shows the organization invite share screen and handles sharing it into chats. The base class
 * places an OrgInviteShareFragment in the fragment container. shareToChat asks the callback holder
 * to let the user pick organizations, and the returned list reaches showInvitePopup through
 * OrgInviteSelectListener. showInvitePopup opens a share popup at the bottom and shows a
 * half-transparent black overlay. The dismiss listener hides that overlay again, so the overlay is
 * visible only while a popup is open.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.SharePopupWindow;
import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;
import com.selnotro.atwork.modules.aboutatwork.callbacks.OrgInviteShareFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.List;

public class OrgInviteShareActivity extends SingleFragmentActivity{

    /**
     * Holds the instance made in createFragment so that showInvitePopup can hand that same
     * fragment to the popup.
     */
    OrgInviteShareFragment shareFragment;
    /** Popupwindow和Activity共有的父视图 */
    View mLayout;
    /** 用于弹出PopupWindow时让界面变暗的视图 */
    View mTransparentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate because initViews looks up R.id.fragmentContainer, and
        // findViewById can only find it once the base class has set up the content.
        initViews();
    }

    /**
     * 初始化控件。必须先获取到视图，这里将我们用于弹出PopupWindow的视图添加进去
     */
    private void initViews() {
        mLayout = findViewById(R.id.fragmentContainer);
        // 初始化一个黑色半透明视图
        mTransparentView = new View(this);
        mTransparentView.setBackgroundColor(Color.BLACK);
        mTransparentView.setAlpha(0.5f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Added as extra content on top of the existing layout and hidden right away, so it covers
        // the screen only while a popup is showing.
        addContentView(mTransparentView, params);
        mTransparentView.setVisibility(View.GONE);

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OrgInviteShareActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        shareFragment = new OrgInviteShareFragment();
        return shareFragment;
    }

    public void shareToChat(ChatArticle chatArticle) {
        CallbackHolder.getInstance().selectOrganizations(this, OrgInviteSelectListener.create(this, chatArticle));
    }

    void showInvitePopup(ChatArticle chatArticle, List organizations) {
        SharePopupWindow orgInvitePopup = new SharePopupWindow(this, shareFragment, organizations, chatArticle, BusinessCardMessage.ShareType.OrgInviteBody);
        orgInvitePopup.refreshView();
        // Anchored to the container at bottom centre with zero offsets; the overlay is made
        // visible right after, so it appears together with the popup.
        orgInvitePopup.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mTransparentView.setVisibility(View.VISIBLE);
        // Set after the popup is shown; whenever the popup closes, this listener hides the overlay
        // that was just made visible.
        orgInvitePopup.setOnDismissListener(OrgInviteDismissListener.create(this));
    }

    void hideTransparentView() {
        mTransparentView.setVisibility(View.GONE);
    }
}
