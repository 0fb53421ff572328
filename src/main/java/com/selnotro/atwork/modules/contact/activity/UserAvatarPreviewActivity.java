/*
 * Shows a UserAvatarPreviewFragment for one avatar id. getAvatarPreviewIntent stores the id under
 * "BUNDLE_AVATAR_ID", onCreate keeps the intent's whole extras bundle, and createFragment passes
 * that bundle unchanged as the fragment's arguments. Opening uses a scale transition and going
 * back a fade-scale one.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.contact.listeners.UserAvatarPreviewFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * 用户头像预览页面
 */
public class UserAvatarPreviewActivity extends SingleFragmentActivity{

    private static final String TAG = UserAvatarPreviewActivity.class.getSimpleName();

    /**
     * 参数
     */
    private Bundle mBundle = null;
    /**
     * 碎片
     */
    private UserAvatarPreviewFragment fragment = null;

    /**
     * 封装跳转信息
     */
    public static Intent getAvatarPreviewIntent(Context from, String userAvatar) {
        Intent intent = new Intent(from, UserAvatarPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_AVATAR_ID", userAvatar);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);

        // This Bundle object itself becomes the fragment's arguments, so the fragment must read
        // the avatar id by the key set in getAvatarPreviewIntent. With no extras, getExtras
        // returns null and the fragment gets null arguments.
        mBundle = getIntent().getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        fragment = new UserAvatarPreviewFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_out);
    }

}
