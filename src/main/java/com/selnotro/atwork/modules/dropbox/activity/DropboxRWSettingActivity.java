/*
 * Shows one switch for a space's read-only setting and sends each change to
 * DropboxReadOnlyManager. The switch starts from the value in the intent. When the manager has no
 * setting for the id yet, the switch stays disabled until the server's value is loaded. Both the
 * load and a failed request set the switch in code, and each detaches the listener around that, so
 * the change is not sent again as a new request.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.manager.DropboxReadOnlyManager;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.ErrorHandler;

/**
 * Makes an org's public area or a discussion's space read-only for all but its owner, or writable.
 */
public class DropboxRWSettingActivity extends AtworkBaseActivity {

    /**
     * The read-only extra only sets the switch's starting value; what the screen shows later comes
     * from the server.
     */
    public static Intent newIntent(Context context, String id, String domainId, Dropbox.DropboxOwnerType sourceType, boolean readOnly) {
        Intent intent = new Intent(context, DropboxRWSettingActivity.class);
        intent.putExtra("KEY_INTENT_SOURCE_ID", id);
        intent.putExtra("KEY_INTENT_DOMAIN_ID", domainId);
        intent.putExtra("KEY_INTENT_SOURCE_TYPE", sourceType);
        intent.putExtra("KEY_INTENT_READ_ONLY", readOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_rw_setting);
        String id = getIntent().getStringExtra("KEY_INTENT_SOURCE_ID");
        Dropbox.DropboxOwnerType type = (Dropbox.DropboxOwnerType) getIntent().getSerializableExtra("KEY_INTENT_SOURCE_TYPE");
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(R.string.dropbox_rw_setting);
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        CompoundButton readOnlySwitch = findViewById(R.id.read_only_switch);
        readOnlySwitch.setChecked(getIntent().getBooleanExtra("KEY_INTENT_READ_ONLY", false));
        CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Captured here because inside the anonymous callback below, this would be the
                // callback, not this listener.
                CompoundButton.OnCheckedChangeListener listener = this;
                // Sends the new value; success needs no action, since the switch already shows it.
                DropboxReadOnlyManager.getInstance().setReadOnly(DropboxRWSettingActivity.this, type, id, checked, new RequestCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The switch goes back without asking the server again.
                        button.setOnCheckedChangeListener(null);
                        // Example: the user turns the switch on, the request fails, and the switch
                        // is set back to off.
                        button.setChecked(!checked);
                        button.setOnCheckedChangeListener(listener);
                        ErrorHandler.handleError(ErrorHandler.ErrorType.Dropbox, errorCode, errorMsg);
                    }
                });
            }
        };
        // Attached before the load below starts, so the load's callback has to detach it too.
        readOnlySwitch.setOnCheckedChangeListener(switchListener);
        // A group's setting, opened from its chat info, may not be known yet: the switch waits for the server's.
        if (!DropboxReadOnlyManager.getInstance().hasReadOnlyConfig(id)) {
            // Disabled so the user can't send a value before the server's value is known.
            readOnlySwitch.setEnabled(false);
            DropboxReadOnlyManager.getInstance().loadReadOnlyConfig(this, type, id, () -> {
                readOnlySwitch.setOnCheckedChangeListener(null);
                // The loaded value replaces the starting value taken from the intent.
                readOnlySwitch.setChecked(DropboxReadOnlyManager.getInstance().getReadOnlyConfig(this, id).mReadOnly);
                readOnlySwitch.setOnCheckedChangeListener(switchListener);
                readOnlySwitch.setEnabled(true);
            });
        }
    }
}
