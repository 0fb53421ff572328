/*
 * Displays one scan result. After the layout is inflated, onViewCreated looks up the title bar and
 * text views, attaches the back-button listener and reads the scanned text from the arguments. It
 * then fills in a fixed title, a tip naming the app, and the scanned text formatted through
 * ChatSettings.formatText. The back button calls onBackPressed, which finishes the hosting
 * activity.
 */
package com.selnotro.atwork.modules.qrcode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.chat.voice.ChatSettings;
import com.selnotro.atwork.support.BaseFragment;

public class ScanResultFragment extends BaseFragment {

    private static final String TAG = ScanResultFragment.class.getSimpleName();

    private TextView titleText;
    private ImageView backButton;
    private TextView tipText;
    private TextView resultText;

   private String resultContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_scan_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before setupListeners, which uses backButton, and before the texts
        // below are set.
        bindViews(view);
        setupListeners();

        readArguments();

        titleText.setText(R.string.qrcode_result);

        tipText.setText(getString(R.string.qrcode_result_tip, getString(R.string.app_name)));
        resultText.setText(ChatSettings.getInstance().formatText(mActivity, resultText, resultContent));
    }

    private void bindViews(final View view) {
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        tipText = (TextView) view.findViewById(R.id.tv_result_tip);
        resultText = (TextView) view.findViewById(R.id.tv_result);
    }

    private void setupListeners() {
        backButton.setOnClickListener(ResultBackClickListener.create(this));
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        // Bundle.getString with a default returns "" both when the key is absent and when
        // ScanResultActivity stored null under it.
        resultContent = arguments.getString("data_result_content", "");
    }

    @Override
    protected boolean onBackPressed() {
        mActivity.finish();
        return false;
    }
}
