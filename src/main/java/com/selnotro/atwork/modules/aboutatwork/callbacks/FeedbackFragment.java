/*
 * Lets the user type feedback of up to 1000 characters and submit it, together with the app
 * version, through FeedbackService, with this fragment as the result listener. onCreateView looks
 * up the views, installs the text watcher and click handlers, then sets the title bar text. The
 * watcher keeps the send button enabled only for non-empty text and shows a running count. Send
 * checks the length again, shows a LoadingDialog and starts the request. onSuccess and onFail
 * dismiss that dialog, so they rely on send having created it first.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.feedback.FeedbackService;
import com.selnotro.atwork.component.LoadingDialog;
import com.selnotro.atwork.infrastructure.utils.ApkUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment implements FeedbackService.OnFeedbackListener {

    private static final String TAG = FeedbackFragment.class.getSimpleName();

    private ImageView backButton;
    private TextView titleText;
    private TextView sendButton;
    EmojiconEditText editText;
    private TextView numberText;

    /**
     * Created anew on each send that passes the length check, and dismissed by onSuccess or
     * onFail.
     */
    LoadingDialog progressDialog;

    /**
     * Captured in onAttach and used as the context for the loading dialog, the service call and
     * the version lookup.
     */
    Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        initViews(view);
        setListeners();
        initTitleBar();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setListeners() {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled state and color are switched together, so the title bar text looks
                // inactive whenever the field is empty.
                if (StringUtils.isEmpty(s.toString())) {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.common_item_black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length from StringUtils.getLength against the limit; for example, a
                // length of 12 gives "12/1000".
                String text = StringUtils.getLength(s.toString()) + "/1000";
                numberText.setText(text);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/FeedbackFragment$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/FeedbackFragment$$Lambda$2", "onClick",
                        "onClick(Landroid/view/View;)V");

                String content = editText.getText().toString();

                // The button is enabled for any non-empty text, so the upper bound is checked only
                // here. A length of 1001 leaves the button enabled but ends at this toast with
                // nothing sent.
                if (StringUtils.getLength(content) == 0 || StringUtils.getLength(content) > 1000) {
                    ToastUtils.showToast(R.string.feedback_num_limit);
                    return;
                }

                progressDialog = new LoadingDialog(mActivity);
                progressDialog.show();

                // The version name from ApkUtil is sent along with the content, and the outcome
                // comes back through onSuccess or onFail below.
                FeedbackService.submitFeedback(mActivity, content, ApkUtil.getVersionName(mActivity), FeedbackFragment.this);
            }
        });
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        sendButton = (TextView) view.findViewById(R.id.title_bar_common_right_text);
        // Starts disabled and gray because the field begins empty and onTextChanged has not run
        // yet.
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.title_bar_rightest_text_gray));

        editText = (EmojiconEditText) view.findViewById(R.id.feedback_edit);
        numberText = (TextView) view.findViewById(R.id.feedback_number_tv);
    }

    private void initTitleBar() {
        titleText.setText(getString(R.string.feedback));
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getString(R.string.send_ok));
    }

    @Override
    public void onSuccess() {
        progressDialog.dismiss();
        ToastUtils.showToast(R.string.feedback_success);
        // Closes the screen once the feedback is accepted; on failure only a toast is shown and
        // the screen stays open.
        finish();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        progressDialog.dismiss();
        ToastUtils.showToast(R.string.feedback_fail);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}
