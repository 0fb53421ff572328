package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.alertdialog.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.utils.DensityUtils;

/** Small app-wide helpers. */
public class AtworkUtil {

    /** The chat's title: the given one, else the session's name. */
    public static String getSessionTitle(ChatSession session, String title) {
        return TextUtils.isEmpty(title) ? session.name : title;
    }

    /** The picture of "@name " that a mention shows as in the input. */
    public static Bitmap createAtBitmap(Activity activity, String name) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.dip2px(activity, 16));
        paint.setColor(0xFF1E88E5);
        String text = name.startsWith("@") ? name : "@" + name;
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))), Math.max(1, metrics.bottom - metrics.top), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }

    /** Tells the user that a permission the action needs was refused. */
    public static void showPermissionDeniedAlert(Context context, String permission) {
        new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(context.getString(R.string.permission_denied_tip, permission))
                .hideCancelButton()
                .show();
    }
}
