package com.selnotro.atwork.utils;

import android.media.AudioManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.FileDirUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (null != focus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (null != activity) {
            hideKeyboard(activity);
        }
    }

    /**
     * Whether the soft keyboard covers part of the activity's window.
     */
    public static boolean isKeyboardShown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    private static long sLastClickTime;

    private static long sLastFastClickTime;

    /**
     * True when this click comes within interval ms after the last one that passed, so that a
     * double tap acts once.
     */
    public static synchronized boolean isDoubleClick(int interval) {
        long last = sLastClickTime;
        sLastClickTime = SystemClock.elapsedRealtime();
        if (isWithin(last, sLastClickTime, interval)) {
            sLastClickTime = last;
            return true;
        }
        return false;
    }

    /** The same for taps that open something, tracked on their own. */
    public static synchronized boolean isFastClick(int interval) {
        long last = sLastFastClickTime;
        sLastFastClickTime = SystemClock.elapsedRealtime();
        if (isWithin(last, sLastFastClickTime, interval)) {
            sLastFastClickTime = last;
            return true;
        }
        return false;
    }

    private static boolean isWithin(long last, long now, int interval) {
        return 0 != last && now >= last && now - last < interval;
    }

    private static String sLastClickId;

    private static long sLastIdClickTime;

    /** A second tap of the same view (by id) within the interval. */
    public static synchronized boolean isFastClick(String id, int interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id.equals(sLastClickId) && now - sLastIdClickTime < interval;
        sLastClickId = fast ? null : id;
        sLastIdClickTime = now;
        return fast;
    }

    /** A phone call is going on. */
    public static boolean isInSystemCall() {
        AudioManager audioManager = (AudioManager) AtworkApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        return null != audioManager && AudioManager.MODE_IN_CALL == audioManager.getMode();
    }

    /** The text without the blanks around it. */
    public static String trimText(String text) {
        return null == text ? null : text.trim();
    }

    /** Hides the keyboard of the focused view; force is kept for the callers that pass it. */
    public static void hideKeyboard(Activity activity, boolean force) {
        if (null != activity) {
            hideKeyboard(activity);
        }
    }

    /** Tells the user why a permission is needed; confirming goes on anyway. */
    public static AtworkAlertDialog createPermissionDialog(Activity activity, String message) {
        return new AtworkAlertDialog(activity).setContent(message).hideCancelButton().setConfirmText(R.string.ok);
    }

    /** A title as a title bar shows it, without surrounding blanks. */
    public static String formatTitle(String title) {
        return null == title ? "" : title.trim();
    }

    /** The file names in the login user's package folder. */
    public static String[] getDownloadedApkNames(Activity activity) {
        return new File(FileDirUtil.getInstance().getApkDir(LoginUserInfo.getInstance().getLoginUserId(activity))).list();
    }

    /** Tells the user that the app can't go on without the permission he refused. */
    public static void showPermissionDeniedDialog(Context context, String permission) {
        new AlertDialogBuilder(context, AlertDialogBuilder.DialogStyle.SIMPLE)
                .setContent(context.getString(R.string.permission_denied, permission))
                .setOkOnly()
                .show();
    }

    /** Takes the view out of the layout. */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Tells the user why the permission is asked; the caller reads confirmed once it closes. */
    public static AlertDialogBuilder createPermissionAlertDialog(Activity activity, String permission) {
        return new AlertDialogBuilder(activity).setTitleText(R.string.permission_needed)
                .setContent(activity.getString(R.string.permission_rationale, permission));
    }

    /** A mention's text drawn as a picture, which the input box shows as one unit. */
    public static android.graphics.Bitmap getTextBitmap(Context context, String text) {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(android.graphics.Color.rgb(0x1E, 0x6F, 0xD9));
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    /** The text with its shown "@All" mention in the form the server takes ("@all"). */
    public static String convertAtAllText(String text) {
        return text.replace("@" + com.selnotro.atwork.AtworkApplication.getResourceString(com.selnotro.atwork.R.string.at_all_group), "@all");
    }
}
