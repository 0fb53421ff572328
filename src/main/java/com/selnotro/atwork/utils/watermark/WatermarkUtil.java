package com.selnotro.atwork.utils.watermark;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.UserManager;

/**
 * Marks an org's member lists with the login user's name, repeated across them at a slant, so that
 * a screenshot tells who took it.
 */
public class WatermarkUtil {

    public static void applyWatermark(Activity activity, View view, String orgCode) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(activity);
        User user = UserManager.getInstance().queryUser(userId);
        String text = null == user ? LoginUserInfo.getInstance().getLoginUsername(activity) : user.getShowName();
        view.setBackground(new WatermarkDrawable(String.valueOf(text), activity.getResources().getDisplayMetrics().scaledDensity));
    }

    private static class WatermarkDrawable extends Drawable {

        private final String mText;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WatermarkDrawable(String text, float scaledDensity) {
            mText = text;
            mPaint.setColor(0x1F000000);
            mPaint.setTextSize(14 * scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            float step = mPaint.getTextSize() * 8;
            canvas.save();
            canvas.rotate(-20, getBounds().centerX(), getBounds().centerY());
            for (float y = -getBounds().height(); y < getBounds().height() * 2; y += step / 2) {
                for (float x = -getBounds().width(); x < getBounds().width() * 2; x += step) {
                    canvas.drawText(mText, x, y, mPaint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
