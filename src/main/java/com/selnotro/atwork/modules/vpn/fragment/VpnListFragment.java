/*
 * Shows the VPN routes from VpnManager in a vertical list, or an empty-state text when there are
 * none. The title bar button switches between select and edit wording. onCreateView finds the
 * views, builds the adapter and list, then wires the back and Edit/Cancel buttons. That order
 * matters because setupList creates the adapter the Edit handler uses. Row taps, selection and
 * opening a route's edit screen are handled inside VpnListAdapter.
 */
package com.selnotro.atwork.modules.vpn.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.vpn.adapter.VpnListAdapter;
import com.selnotro.atwork.modules.vpn.util.VpnManager;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class VpnListFragment extends BaseFragment {

    TextView rightText;
    TextView titleText;
    private ImageView backIcon;
    private RecyclerView recyclerView;
    private TextView emptyText;

    /**
     * Created in setupList and used by the Edit/Cancel click handler, which relies on setupList
     * having run first.
     */
    VpnListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vpn_list, container, false);

        initViews(view);

        setupList();

        bindListeners();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        rightText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        backIcon = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_vpn_list);
        emptyText = (TextView) view.findViewById(R.id.tv_no_vpn_list);
    }


    private void setupList() {
        titleText.setText(R.string.title_select_vpn);
        rightText.setText(R.string.edit);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Read once each time the view is created. The adapter holds this same list, and the
        // empty-state choice below is made from it only here.
        List<VpnSettings> vpnSettingses = VpnManager.getVpnSettingsList();
        adapter = new VpnListAdapter(getActivity(), vpnSettingses);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter is attached whether or not the list is empty. Only visibility decides
        // whether the list or the empty text is shown.
        if (ListUtils.isEmpty(vpnSettingses)) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/vpn/fragment/VpnListFragment$$Lambda$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/vpn/fragment/VpnListFragment$$Lambda$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                // The title texts follow the adapter's flag after the toggle. The first press sets
                // the flag to true and shows Cancel with the edit title. A second press sets it
                // back to false and restores Edit and the select title.
                adapter.toggleEditMode();
                if (adapter.isEditMode()) {
                    rightText.setText(R.string.cancel);
                    titleText.setText(R.string.title_edit_vpn);
                } else {
                    rightText.setText(R.string.edit);
                    titleText.setText(R.string.title_select_vpn);
                }
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Closes the screen and returns false.
        finish();
        return false;
    }
}
