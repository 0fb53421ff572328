/*
 * Builds the about page: a title bar with back, a line with the app name and version, and a list
 * whose rows open feedback, recommend-to-friends and org invite pages. Tapping the version line
 * starts the upgrade check. Row labels come from a string array, while the click handler picks the
 * target by position alone.
 */
package com.selnotro.atwork.modules.aboutatwork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.ApkUtil;
import com.selnotro.atwork.modules.aboutatwork.activity.AppUpgradeActivity;
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity;
import com.selnotro.atwork.modules.aboutatwork.activity.IntroFriendsActivity;
import com.selnotro.atwork.modules.aboutatwork.activity.OrgInviteShareActivity;
import com.selnotro.atwork.modules.common.adapter.SimpleListAdapter;
import com.selnotro.atwork.support.BaseFragment;

/**
 * The app's name and version, then the rows that open the feedback, the recommend-to-friends and
 * the org invite pages.
 */
public class AboutAtworkFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_about_atwork, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.about_app);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        ((TextView) view.findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, getString(R.string.app_name), ApkUtil.getVersionName(mActivity)));
        // The version checks for a newer release.
        view.findViewById(R.id.tv_about_version).setOnClickListener(v -> AppUpgradeActivity.checkUpgrade(mActivity));
        ListView list = view.findViewById(R.id.lv_about_atwork);
        // Rows come from about_atwork_array, and its order must match the positions tested below.
        list.setAdapter(new SimpleListAdapter(mActivity, getResources().getStringArray(R.array.about_atwork_array), null));
        list.setOnItemClickListener((parent, row, position, id) -> {
            // Position 0 opens feedback and 1 opens recommend-to-friends. Every other position, 2
            // or beyond, opens the org invite page, so an extra array entry would open it too.
            if (0 == position) {
                startActivity(FeedbackActivity.createIntent(mActivity));
            } else if (1 == position) {
                startActivity(IntroFriendsActivity.createIntent(mActivity));
            } else {
                startActivity(OrgInviteShareActivity.createIntent(mActivity));
            }
        });
        return view;
    }
}
