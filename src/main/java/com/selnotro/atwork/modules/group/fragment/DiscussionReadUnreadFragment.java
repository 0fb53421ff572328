package com.selnotro.atwork.modules.group.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a discussion who have read one of its messages and those who have not, one list
 * at a time; the two tabs switch between them.
 */
public class DiscussionReadUnreadFragment extends BaseFragment {

    public static final String DATA_DELIVERY_ID = "DATA_DELIVERY_ID";
    public static final String DATA_READ_MODE = "DATA_READ_MODE";
    public static final String DATA_ORG_ID = "DATA_ORG_ID";

    public enum ReadMode {
        Read, Unread
    }

    private final List<String> mRead = new ArrayList<>();
    private final List<String> mUnread = new ArrayList<>();
    private ReadMode mMode;
    private TextView mUnreadTab;
    private TextView mReadTab;
    private ListView mList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discussion_read_unread, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.read_unread_title);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        mUnreadTab = view.findViewById(R.id.tv_unread_tab);
        mReadTab = view.findViewById(R.id.tv_read_tab);
        mList = view.findViewById(R.id.lv_read_unread);
        mMode = (ReadMode) getArguments().getSerializable(DATA_READ_MODE);
        mUnreadTab.setOnClickListener(v -> show(ReadMode.Unread));
        mReadTab.setOnClickListener(v -> show(ReadMode.Read));
        show(mMode);
        String deliveryId = getArguments().getString(DATA_DELIVERY_ID);
        ApiResponse.getAsync(OrganizationApi.url(mActivity, "messages/" + deliveryId + "/readers"), response -> {
            if (!response.isSuccess()) {
                ErrorHandler.handleError(ErrorHandler.ErrorType.Group, response.status, response.message);
                return;
            }
            for (JsonElement user : response.result.getAsJsonObject().getAsJsonArray("read")) {
                mRead.add(user.getAsJsonObject().get("name").getAsString());
            }
            for (JsonElement user : response.result.getAsJsonObject().getAsJsonArray("unread")) {
                mUnread.add(user.getAsJsonObject().get("name").getAsString());
            }
            if (isAdded()) {
                show(mMode);
            }
        });
    }

    private void show(ReadMode mode) {
        mMode = mode;
        mUnreadTab.setText(getString(R.string.read_unread_unread, mUnread.size()));
        mReadTab.setText(getString(R.string.read_unread_read, mRead.size()));
        mList.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, ReadMode.Read == mode ? mRead : mUnread));
    }
}
