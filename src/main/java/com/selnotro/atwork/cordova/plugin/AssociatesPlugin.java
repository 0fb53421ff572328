package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.app.activity.WebViewBaseActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the page have the user pick people. Action "select" opens the contact picker and answers
 * the chosen ones [{id, name, avatar}], or an error when the user leaves it without choosing.
 * With [{"single": true}] the page asks for one contact: the first one tapped is the answer.
 */
public class AssociatesPlugin extends CordovaPlugin implements WebViewPlugin.PluginCallback {

    private static final int REQUEST_SELECT = 0x5e1;

    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"select".equals(action)) {
            return false;
        }
        mCallbackContext = callbackContext;
        cordova.getActivity().runOnUiThread(AssociatesTask.create(this, args));
        return true;
    }

    void handleAssociates(JSONArray args) {
        Activity activity = cordova.getActivity();
        ((WebViewBaseActivity) activity).handlePlugin(activity, this);
        JSONObject request = args.optJSONObject(0);
        activity.startActivityForResult(UserSelectActivity.getIntent(activity, UserSelectActivity.SelectAction.DISCUSSION, false)
                .putExtra("fromcordova", true).putExtra("contact", null != request && request.optBoolean("single")), REQUEST_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_SELECT != requestCode) {
            return;
        }
        Activity activity = cordova.getActivity();
        ((WebViewBaseActivity) activity).handleActivityPlugin(activity, this);
        if (Activity.RESULT_OK != resultCode) {
            mCallbackContext.error("Nobody was chosen");
            return;
        }
        activity.runOnUiThread(AssociatesRefreshTask.create(this));
    }

    /** Answers the page with the people chosen in the picker. */
    void refresh() {
        JSONArray chosen = new JSONArray();
        try {
            for (ShowListItem item : UserSelectActivity.SelectResultHolder.getSelectedList()) {
                chosen.put(new JSONObject().put("id", item.getId()).put("name", item.getTitle()).put("avatar", item.getAvatar()));
            }
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            return;
        }
        mCallbackContext.success(chosen);
    }
}
