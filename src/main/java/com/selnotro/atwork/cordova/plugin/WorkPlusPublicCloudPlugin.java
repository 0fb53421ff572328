/*
 * Lets the page pick files from the login user's dropbox. For "select", execute queues a task on
 * the UI thread. show stores the callback context, builds a user-owned Dropbox for the configured
 * domain, hands the plugin to the hosting WebViewBaseActivity and starts SaveToDropboxActivity for
 * a result. onActivityResult matches the request code and turns the returned FileChatMessage list
 * into JSON. It then clears the shared selection before answering.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.app.activity.WebViewBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's cloud files (the dropbox) for the page. Action "select" has the user pick files of
 * the dropbox and answers them [{file_id, name, size, media_id}], or an error when none is picked.
 */
public class WorkPlusPublicCloudPlugin extends CordovaPlugin implements WebViewPlugin.PluginCallback {

    /**
     * Request code matched in onActivityResult; results that carry other codes are left alone.
     */
    private static final int REQUEST_SELECT = 0x9c1;

    /**
     * show sets it and onActivityResult reads it, so a second select before the first returns
     * replaces the waiting context.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"select".equals(action)) {
            return false;
        }
        cordova.getActivity().runOnUiThread(PublicCloudTask.create(this, callbackContext));
        return true;
    }

    void show(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
        Activity activity = cordova.getActivity();
        Dropbox dropbox = new Dropbox();
        // The dropbox opened is the login user's own, keyed by the configured domain and the
        // user's id.
        dropbox.mDomainId = AtworkConfig.DOMAIN_ID;
        dropbox.mSourceId = UserManager.getInstance().getLoginUserId(activity);
        dropbox.ownerType = Dropbox.DropboxOwnerType.User;
        ((WebViewBaseActivity) activity).handlePlugin(activity, this);
        activity.startActivityForResult(SaveToDropboxActivity.newIntent(activity, dropbox, DropboxBaseActivity.Mode.Send, false), REQUEST_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_SELECT != requestCode) {
            return;
        }
        Activity activity = cordova.getActivity();
        ((WebViewBaseActivity) activity).handleActivityPlugin(activity, this);
        // A cancelled pick and a result without data both answer an error.
        if (Activity.RESULT_OK != resultCode || null == data) {
            mCallbackContext.error("No file was chosen");
            return;
        }
        JSONArray files = new JSONArray();
        try {
            // The extra is cast to a list of FileChatMessage without a check, and each file
            // becomes {file_id, name, size, media_id}.
            for (FileChatMessage file : (List<FileChatMessage>) data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND")) {
                files.put(new JSONObject().put("file_id", file.dropboxFileId).put("name", file.name).put("size", file.size).put("media_id", file.mediaId));
            }
        } catch (JSONException e) {
            // On a JSON failure the method returns before the shared selection is cleared.
            mCallbackContext.error(e.getMessage());
            return;
        }
        // The pick is handed on: the shared selection is emptied, as the chat's and bing's do.
        DropboxBaseActivity.selectedFiles.clear();
        mCallbackContext.success(files);
    }
}
