/*
 * Adapts ImageOptionsDialog.ChatImageCallback to WorkPlusImagesPlugin. The Activity, Bitmap and
 * zxing Result are captured at creation. When onImageSaved reports a path, they are passed
 * together with it to the four-argument save overload. The path itself is not stored.
 */
package com.selnotro.atwork.cordova.plugin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.selnotro.atwork.modules.chat.component.ImageOptionsDialog;
import com.google.zxing.Result;

final class ImageSaveCallback
    implements ImageOptionsDialog.ChatImageCallback {

    private final WorkPlusImagesPlugin  plugin;
    private final Activity              activity;
    private final Bitmap                bitmap;
    /**
     * A zxing decode result that is passed through untouched; nothing here checks it, so a null
     * given to create reaches save.
     */
    private final Result                result;

    private ImageSaveCallback (
        WorkPlusImagesPlugin    plugin,
        Activity                activity,
        Bitmap                  bitmap,
        Result                  result
    ) {
        this.plugin = plugin;
        this.activity = activity;
        this.bitmap = bitmap;
        this.result = result;
    }

    public static ImageOptionsDialog.ChatImageCallback create (
        WorkPlusImagesPlugin    plugin,
        Activity                activity,
        Bitmap                  bitmap,
        Result                  result
    ) {
        return new ImageSaveCallback(plugin, activity, bitmap, result);
    }

    @Override
    public void onImageSaved (
        String  path
    ) {
        // The captured values come first and the reported path last, matching save(Activity,
        // Bitmap, Result, String).
        plugin.save(activity, bitmap, result, path);
    }

}
