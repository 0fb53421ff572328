/*
 * Shows a settings screen where the user picks a language from a fixed list of four integer codes
 * and saves the choice. The view is inflated in onCreateView. onViewCreated then binds the title
 * bar views, sets their texts, wires the back and save clicks and builds the list, in that order
 * because each later step uses views found by bindViews. Saving stores the adapter's selection,
 * applies the application locale to the host activity, asks MainActivity to refresh and clears the
 * chat cache. After a 100 ms delay it restarts MainActivity. The saving flag is shared by the save
 * handler and onBackPressed; once a save has begun, it blocks a second save and any back
 * navigation.
 */
package com.selnotro.atwork.modules.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.KeyboardHelper;
import com.selnotro.atwork.infrastructure.utils.language.LocaleUtils;
import com.selnotro.atwork.modules.chat.voice.ChatHelper;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.adapter.LanguageAdapter;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingFragment extends BaseFragment {

    private ImageView backButton;
    private TextView titleText;
    private TextView saveText;
    private RecyclerView languageList;
    /**
     * Holds the current selection. setupList creates it, and the save handler reads the chosen
     * language from it through getSelectedLanguage.
     */
    LanguageAdapter adapter;
    private List<Integer> languageCodes;

    /**
     * Set to true on the first save tap and never cleared in this class, so later save taps and
     * back presses are ignored until the screen is replaced.
     */
    boolean saving = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setTexts();
        bindListeners();
        setupList();
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        saveText = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        languageList = (RecyclerView) view.findViewById(R.id.rw_language_setting);
    }

    private void setTexts() {
        titleText.setText(R.string.language_setting);
        saveText.setText(R.string.save);
        saveText.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                // Reports the click to MobileDispatcher with a class name, method name and
                // signature before the normal handling runs.
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/setting/fragment/LanguageSettingFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/setting/fragment/LanguageSettingFragment$$Lambda$2", "onClick",
                        "onClick(Landroid/view/View;)V");
                // Keeps a double tap from starting two saves and two MainActivity launches.
                if (!saving) {
                    saving = true;
                    KeyboardHelper.setLanguage(getActivity(), adapter.getSelectedLanguage());
                    // The locale is read only after setLanguage has been given the new choice. It
                    // is applied to the activity before the refresh request, the cache clear and
                    // the delayed restart that follow.
                    Locale locale = LocaleUtils.getLocale(AtworkApplication.baseContext);
                    LocaleUtils.setLocale(getActivity(), locale);
                    MainActivity.requestRefresh();
                    ChatHelper.clearCache();

                    // The restart is posted 100 ms later on a Handler tied to the current thread's
                    // looper. CLEAR_TOP removes the activities above an existing MainActivity so
                    // the user lands back on it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MobileDispatcher.CloudwiseThreadStart();
                            Intent intent = MainActivity.getMainActivityIntent(getActivity(), true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
                        }
                    }, 100);
                }
            }
        });
    }

    private void setupList() {
        languageCodes = new ArrayList<>();
        // The adapter receives these four codes in this order, which is the order the rows appear
        // in the vertical list.
        languageCodes.add(-1);
        languageCodes.add(0);
        languageCodes.add(1);
        languageCodes.add(2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new LanguageAdapter(getActivity(), languageCodes);
        languageList.setLayoutManager(layoutManager);
        languageList.setAdapter(adapter);
    }

    @Override
    protected boolean onBackPressed() {
        // While a save is pending, back does nothing, so the screen cannot close before the
        // delayed restart fires. False is returned in both cases.
        if(!saving) {
            finish();
        }
        return false;
    }
}
