/*
 * Loads one bing by the id in its arguments and lists its members' names, split by each member's
 * mConfirmed flag. Both tabs switch through show. show recounts the whole member list each time,
 * relabels both tabs with their counts, marks the chosen tab selected and refills the single
 * ArrayAdapter. The starting tab comes from the DATA_MODE argument.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.manager.BingDataManager;
import com.selnotro.atwork.modules.bing.model.BingModel;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** A bing's receivers who confirmed it (Read) or not yet (Unread), a tab each. */
public class BingReadUnreadFragment extends BaseFragment {

    public enum Mode {
        Read, Unread
    }

    public static final String DATA_BING_ID = "DATA_BING_ID";
    public static final String DATA_MODE = "DATA_MODE";

    private BingModel mBing;
    private TextView mReadTab;
    private TextView mUnreadTab;
    private ArrayAdapter<String> mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bing_read_unread, container, false);
        // The bing is queried once per view creation; tab switches reuse this object rather than
        // querying again.
        mBing = BingDataManager.getInstance().queryBing(getActivity(), getArguments().getString(DATA_BING_ID));
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.bing_confirm_list);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        mReadTab = view.findViewById(R.id.tv_bing_read);
        mUnreadTab = view.findViewById(R.id.tv_bing_unread);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) view.findViewById(R.id.lv_bing_read_unread)).setAdapter(mAdapter);
        mReadTab.setOnClickListener(v -> show(Mode.Read));
        mUnreadTab.setOnClickListener(v -> show(Mode.Unread));
        // DATA_MODE must hold a Mode. With none, the mode is null, neither tab is selected, and
        // the list shows the unconfirmed names.
        show((Mode) getArguments().getSerializable(DATA_MODE));
        return view;
    }

    private void show(Mode mode) {
        List<String> names = new ArrayList<>();
        int confirmed = 0;
        for (BingMember member : mBing.mMemberList) {
            confirmed += member.mConfirmed ? 1 : 0;
            // A member is listed when its flag equals whether Read is shown. With 5 members of
            // whom 2 confirmed, Read lists 2 names, and the tabs read 2 and 5 - 2 = 3.
            if (member.mConfirmed == (Mode.Read == mode)) {
                names.add(member.mName);
            }
        }
        mReadTab.setText(getString(R.string.bing_confirmed_tab, confirmed));
        mUnreadTab.setText(getString(R.string.bing_not_confirmed_tab, mBing.mMemberList.size() - confirmed));
        mReadTab.setSelected(Mode.Read == mode);
        mUnreadTab.setSelected(Mode.Unread == mode);
        // The adapter's own list is cleared and refilled, and clear and addAll notify the ListView
        // themselves.
        mAdapter.clear();
        mAdapter.addAll(names);
    }
}
