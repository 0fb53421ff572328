package com.selnotro.atwork.modules.group.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * One field of a discussion, its name or its intro, edited and sent to the server on save.
 */
public class DiscussionModifyFragment extends BaseFragment {

    public static final String DATA_DISCUSSION = "DATA_DISCUSSION";
    public static final String DATA_MODIFY_TYPE = "DATA_MODIFY_TYPE";

    public enum DiscussionModifyType {
        NAME_MODIFY, DETAIL_MODIFY
    }

    private Discussion mDiscussion;
    private DiscussionModifyType mType;
    private EditText mEditText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussion_modify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDiscussion = (Discussion) getArguments().getSerializable(DATA_DISCUSSION);
        mType = (DiscussionModifyType) getArguments().getSerializable(DATA_MODIFY_TYPE);
        boolean name = DiscussionModifyType.NAME_MODIFY.equals(mType);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(name ? R.string.discussion_modify_name : R.string.discussion_modify_intro);
        mEditText = view.findViewById(R.id.et_discussion_modify);
        mEditText.setText(name ? mDiscussion.mName : mDiscussion.mIntro);
        TextView save = view.findViewById(R.id.title_bar_common_right_text);
        save.setText(R.string.discussion_modify_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> save());
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
    }

    private void save() {
        String text = mEditText.getText().toString().trim();
        if (DiscussionModifyType.NAME_MODIFY.equals(mType)) {
            if (TextUtils.isEmpty(text)) {
                toast(R.string.discussion_name_empty);
                return;
            }
            mDiscussion.mName = text;
        } else {
            mDiscussion.mIntro = text;
        }
        DiscussionManager.getInstance().modifyDiscussion(mActivity, mDiscussion, new DiscussionApi.DiscussionCallback() {
            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, errorCode, errorMsg);
            }

            @Override
            public void success() {
                toast(R.string.modify_group_info_success);
                finish();
            }
        });
    }
}
