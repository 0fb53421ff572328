/*
 * Lets the page pick images with the system picker or save a remote image to the app's pictures
 * folder. For "select", show hands the plugin to the hosting WebViewBaseActivity and starts a
 * multi-select GET_CONTENT picker. onActivityResult then matches the request code, hands the
 * plugin to handleActivityPlugin and answers the uris. For "save", the UI-thread runnable stores
 * the callback context in mCallbackContext before running the save task, and save copies that
 * field when it starts. mCallbackContext is a single slot, so a newer call replaces the context an
 * earlier one is waiting on.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selnotro.atwork.component.BlockingLoadingDialog;
import com.selnotro.atwork.infrastructure.utils.download.FileDownloader;
import com.selnotro.atwork.modules.app.activity.WebViewBaseActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.List;

/**
 * Images for the page. Actions: "select" has the user choose images in the system's picker and
 * answers their uris; "save" [url] downloads an image into the app's pictures and answers its path.
 */
public class WorkPlusImagesPlugin extends CordovaPlugin implements WebViewPlugin.PluginCallback {

    /** A list of images was loaded. */
    public interface ImageListCallback {
        /**
         * Receives a loaded image list, which is untyped.
         */
        void onListLoaded(List imageList);
    }

    /** An image was saved at the path. */
    public interface ImagePathCallback {
        /**
         * Receives the path of the saved file.
         */
        void onPathReceived(String path);
    }

    /**
     * Request code of the picker; onActivityResult ignores any result that carries another code.
     */
    private static final int REQUEST_SELECT = 0x1a6;

    /**
     * The context of the call in progress. show and the "save" runnable set it; it is read when
     * the picker returns or a save starts.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("select".equals(action)) {
            cordova.getActivity().runOnUiThread(ImageSelectTask.create(this, callbackContext));
            return true;
        }
        if ("save".equals(action)) {
            // getString throws JSONException when the url argument is missing, so execute fails
            // before any task is queued.
            String url = args.getString(0);
            // The dialog is built here and handed to the save task, which shows it.
            BlockingLoadingDialog dialog = new BlockingLoadingDialog(cordova.getActivity());
            cordova.getActivity().runOnUiThread(() -> {
                // This must be set before the task runs, because save copies the field at its
                // start.
                mCallbackContext = callbackContext;
                ImageSaveTask.create(this, url, dialog, ImagePathReporter.create(this)).run();
            });
            return true;
        }
        return false;
    }

    void show(CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
        Activity activity = cordova.getActivity();
        ((WebViewBaseActivity) activity).handlePlugin(activity, this);
        // EXTRA_ALLOW_MULTIPLE lets the picker return several images; those arrive as ClipData
        // rather than as a single data uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, REQUEST_SELECT);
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
            mCallbackContext.error("No image was chosen");
            return;
        }
        JSONArray uris = new JSONArray();
        // Several picked images come as ClipData items, two images giving a two-element array,
        // while a single pick may come only through getData.
        ClipData clipData = data.getClipData();
        if (null != clipData) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.put(String.valueOf(clipData.getItemAt(i).getUri()));
            }
        } else if (null != data.getData()) {
            // When neither ClipData nor data is present, the page receives an empty array.
            uris.put(data.getDataString());
        }
        mCallbackContext.success(uris);
    }

    /** Downloads the image at url into the app's pictures, with the dialog up meanwhile. */
    void save(String url, BlockingLoadingDialog dialog, ImagePathCallback callback) {
        // The context is copied now so the download listener answers this call even if
        // mCallbackContext is replaced later.
        CallbackContext callbackContext = mCallbackContext;
        // This is the app-specific pictures folder; mkdirs creates it when it is missing and
        // changes nothing when it exists.
        File dir = cordova.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond prefix keeps repeated saves of the same url apart: photo.jpg saved at
        // time 1234 becomes 1234_photo.jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + Uri.parse(url).getLastPathSegment());
        // The dialog stays up until the listener's onSuccess or onError dismisses it.
        dialog.show();
        FileDownloader.getInstance().download(url, file, new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                callbackContext.success(file.getPath());
            }

            @Override
            public void onError(String message) {
                dialog.dismiss();
                callbackContext.error(message);
            }
        });
    }

    /**
     * Answers the path to whichever call mCallbackContext holds at that moment.
     */
    void handleImagePath(String path) {
        mCallbackContext.success(path);
    }
}
