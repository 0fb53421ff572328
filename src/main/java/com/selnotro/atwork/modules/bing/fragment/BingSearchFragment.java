/*
 * Shows a full-screen search dialog whose results list is backed by mResults. A search key or
 * enter in the text field runs search, which sends the trimmed text and the login access token to
 * the server's bings/search endpoint asynchronously. The reply replaces mResults, redraws the list
 * and toggles the no-result label. Tapping a result opens the bing detail screen for that result's
 * mBingId.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.model.BingModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the login user's bings (text, sender, receivers) on the server; a tap on a result opens
 * its detail.
 */
public class BingSearchFragment extends DialogFragment {

    /**
     * The adapter is given this same list, so results are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private final List<BingModel> mResults = new ArrayList<>();
    private BingListAdapter mAdapter;
    private TextView mNoResultView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bing_search, container, false);
        EditText searchView = view.findViewById(R.id.et_bing_search);
        mNoResultView = view.findViewById(R.id.tv_bing_search_no_result);
        RecyclerView resultView = view.findViewById(R.id.rv_bing_search_result);
        resultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BingListAdapter(getActivity(), mResults);
        // The position indexes mResults directly, which stays in step because the adapter draws
        // that list.
        mAdapter.setOnItemClickListener((adapter, v, position) ->
                startActivity(BingDetailActivity.newIntent(getActivity(), mResults.get(position).mBingId)));
        resultView.setAdapter(mAdapter);
        view.findViewById(R.id.tv_bing_search_cancel).setOnClickListener(v -> dismiss());
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Both the keyboard's search action and a hardware enter key start a search. The event
            // is null for plain editor actions, hence the null check.
            if (EditorInfo.IME_ACTION_SEARCH == actionId || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                search(v.getText().toString().trim());
                // Returning true consumes the action; any other action falls through to default
                // handling.
                return true;
            }
            return false;
        });
        return view;
    }

    private void search(String key) {
        try {
            // The key is percent-encoded, so spaces, ampersands or non-ASCII text cannot break the
            // query string.
            String url = AppServerConfig.getInstance().getApiUrl("bings/search?key=" + URLEncoder.encode(key, "UTF-8")
                    + "&access_token=" + LoginUserInfo.getInstance().getLoginToken(getActivity()).accessToken);
            ApiResponse.getAsync(url, response -> {
                // The reply can arrive after the dialog has closed; touching its views then would
                // fail, so the reply is dropped.
                if (!isAdded()) {
                    return;
                }
                // Old results are cleared before the success check, so a failed request shows an
                // empty list and the no-result label.
                mResults.clear();
                if (response.isSuccess()) {
                    List<BingModel> found = response.getResult(new TypeToken<List<BingModel>>() { }.getType());
                    mResults.addAll(found);
                }
                mAdapter.notifyDataSetChanged();
                mNoResultView.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
            });
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
