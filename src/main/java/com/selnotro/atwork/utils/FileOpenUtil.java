/*
 * Opens a local file in another app through a view intent, typed by its extension or as a package
 * archive, with the file shared as a file-provider content URI.
 */
package com.selnotro.atwork.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.selnotro.atwork.R;

import java.io.File;

/**
 * Hands a file on the device to the apps that open its kind, or to the package installer.
 */
public class FileOpenUtil {

    public static void openFile(Context context, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        view(context, path, null == type ? "*/*" : type);
    }

    public static void installApk(Context context, String path) {
        view(context, path, "application/vnd.android.package-archive");
    }

    private static void view(Context context, String path, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the receiving app open the content URI, and the new-task flag lets a
        // non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.no_app_opens_file);
        }
    }
}
