/*
 * Builds the push notification settings screen with three switches, a master notice switch and
 * dependent voice and vibrate switches, each persisted through DropboxStore. onCreateView binds
 * the views, installs the listeners and then loads the stored values, so the listeners exist
 * before values are applied. updateVisibility ties the two dependent switches to the master: when
 * notices are off, their rows are hidden, both switches are disabled and unchecked, and both
 * stored flags are written as false. A click does not flip a switch by itself; each listener
 * toggles its switch and then stores the new checked state.
 */
package com.selnotro.atwork.modules.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.WorkplusSwitchCompat;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送设置界面
 */
public class MessagePushSettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MessagePushSettingFragment.class.getSimpleName();

    private ImageView backButton;
    private TextView titleText;
    /**
     * Package-visible so the anonymous listeners in setup can reach them. Each listener reads
     * isChecked only after calling toggle, so the stored value matches what the user sees.
     */
    WorkplusSwitchCompat noticeSwitch, shakeSwitch, voiceSwitch;

    private RelativeLayout voiceContainer, shakeContainer;
    private View voiceLine, shakeLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_push_setting, container, false);
        bindViews(view);
        setup();
        setupValues();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) view.findViewById(R.id.title_bar_common_title);
        noticeSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.push_setting_notice_switch_btn);
        voiceSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.push_setting_voice_switch_btn);
        shakeSwitch = (WorkplusSwitchCompat) view.findViewById(R.id.push_setting_shake_switch_btn);
        shakeContainer = (RelativeLayout) view.findViewById(R.id.activity_push_setting_shake_container);
        voiceContainer = (RelativeLayout) view.findViewById(R.id.activity_push_setting_voice_container);
        shakeLine = view.findViewById(R.id.line_shake);
        voiceLine = view.findViewById(R.id.line_voice);
    }

    private void setup() {
        backButton.setOnClickListener(this);

        // With setOnClickNotPerformToggle, the click does not flip the switch. toggle must run
        // before isChecked, or the old state would be stored.
        noticeSwitch.setOnClickNotPerformToggle(new WorkplusSwitchCompat.SwitchToggleListener() {
            @Override
            public void onClick() {
                noticeSwitch.toggle();
                // Visibility is updated before the notice flag is stored. Turning notices off
                // therefore writes false for voice and vibrate first, then false for notices.
                updateVisibility(noticeSwitch.isChecked());
                DropboxStore.getInstance().setPushNoticeEnabled(getActivity(), noticeSwitch.isChecked());
            }
        });

        voiceSwitch.setOnClickNotPerformToggle(new WorkplusSwitchCompat.SwitchToggleListener() {
            @Override
            public void onClick() {
                voiceSwitch.toggle();

                DropboxStore.getInstance().setPushVoiceEnabled(getActivity(), voiceSwitch.isChecked());
            }
        });

        shakeSwitch.setOnClickNotPerformToggle(new WorkplusSwitchCompat.SwitchToggleListener() {
            @Override
            public void onClick() {
                shakeSwitch.toggle();

                DropboxStore.getInstance().setPushVibrateEnabled(getActivity(), shakeSwitch.isChecked());
            }
        });
    }

    private void setupValues() {
        titleText.setText(getString(R.string.push_message_setting));
        // Stored values are read once for each view creation. A switch is set checked only when
        // its value is true, so a false value leaves the switch in the state the layout gives it.
        boolean emptyMsg = DropboxStore.getInstance().isPushNoticeEnabled(getActivity());
        boolean voicePlay = DropboxStore.getInstance().isPushVoiceEnabled(getActivity());
        boolean vibratePlay = DropboxStore.getInstance().isPushVibrateEnabled(getActivity());

        if (emptyMsg) {
            noticeSwitch.setChecked(true);
        }

        if (vibratePlay) {
            shakeSwitch.setChecked(true);
        }

        if (voicePlay) {
            voiceSwitch.setChecked(true);
        }

        // Called with the stored notice value. Opening the screen with notices off therefore
        // writes false for voice and vibrate again and unchecks both switches, even if their
        // stored values were true.
        updateVisibility(emptyMsg);
    }

    /**
     * With visible true, only visibility and enabled state change, and the checked states are left
     * as they are. With false, the voice line is hidden along with both containers; shakeLine is
     * not changed here.
     */
    final void updateVisibility(boolean visible) {
        if (visible) {
            shakeContainer.setVisibility(View.VISIBLE);
            voiceContainer.setVisibility(View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
            voiceSwitch.setEnabled(true);
            shakeSwitch.setEnabled(true);
        } else {
            shakeContainer.setVisibility(View.GONE);
            voiceContainer.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
            voiceSwitch.setEnabled(false);
            voiceSwitch.setChecked(false);
            shakeSwitch.setEnabled(false);
            shakeSwitch.setChecked(false);

            DropboxStore.getInstance().setPushVibrateEnabled(getActivity(), false);
            DropboxStore.getInstance().setPushVoiceEnabled(getActivity(), false);
        }
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/setting/fragment/MessagePushSettingFragment", "onClick",
                "onClick(Landroid/view/View;)V");
        // Only the back button uses this listener. Any other id falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.title_bar_common_back:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Unlike the language and text size screens, back always finishes here, because this
        // screen has no pending save.
        finish();
        return false;
    }
}
