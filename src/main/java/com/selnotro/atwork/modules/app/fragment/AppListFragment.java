/*
 * Shows the service apps held in the app cache. It keeps only the cached apps that are ServiceApp
 * instances, lists them in a vertical RecyclerView through AppListAdapter, and shows the no-app
 * text when none remain. The list is taken once, when the view is created.
 */
package com.selnotro.atwork.modules.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.modules.app.adapter.AppListAdapter;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The service accounts of the user's org; a tap opens its chat.
 */
public class AppListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.my_service_app);
        // The back arrow defers to the host activity's back handling, so it behaves the same as
        // the system back key.
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> getActivity().onBackPressed());
        List<App> serviceApps = new ArrayList<>();
        for (App app : AppDataCache.getInstance().getApps()) {
            if (app instanceof ServiceApp) {
                serviceApps.add(app);
            }
        }
        RecyclerView listView = view.findViewById(R.id.rv_app_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(new AppListAdapter(getActivity(), serviceApps));
        // The empty text is decided from the same filtered list the adapter shows. For example, a
        // cache holding only non-service apps shows the text over an empty list.
        view.findViewById(R.id.tv_no_app).setVisibility(serviceApps.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
