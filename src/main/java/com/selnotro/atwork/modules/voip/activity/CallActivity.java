/*
 * Keeps a call going outside its screen. While a call screen is resumed, sShowing is true and any
 * floating window is removed. showFloatWindow puts a single tappable window over other apps, built
 * on the application context so it outlives the activity. A tap on the window removes it and
 * starts the given screen again, which removes the window once more on resume. Only one window is
 * kept, in sFloatWindow.
 */
package com.selnotro.atwork.modules.voip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * A call screen. While the call goes on without it, a small floating window over every app brings
 * the screen back when tapped.
 */
public abstract class CallActivity extends SingleFragmentActivity {

    /** A call screen is in front. */
    public static boolean sShowing = false;

    /**
     * The window currently shown, or null. showFloatWindow sets it, and removeFloatWindow clears
     * it.
     */
    private static View sFloatWindow;

    @Override
    protected void onResume() {
        super.onResume();
        sShowing = true;
        // The window is removed whenever a call screen comes back, however the user returned to
        // it.
        removeFloatWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the flag is cleared; the window is not shown automatically when the screen pauses.
        sShowing = false;
    }

    /** Shows the floating window, which opens the screen of that intent again. */
    public static void showFloatWindow(Context context, Intent screen) {
        // Removing first ensures a second call never leaves an earlier window on screen without a
        // reference.
        removeFloatWindow();
        Context app = context.getApplicationContext();
        TextView window = new TextView(app);
        window.setText(R.string.voip_float_window_back);
        window.setTextColor(Color.WHITE);
        window.setBackgroundColor(app.getResources().getColor(R.color.voip_agora_selected_blue));
        window.setPadding(24, 24, 24, 24);
        window.setOnClickListener(v -> {
            removeFloatWindow();
            // The activity is started from the application context, outside an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            app.startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // leaves key input to whatever app is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the window to the top end corner of the screen.
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        sFloatWindow = window;
    }

    public static void removeFloatWindow() {
        // The null check makes extra calls harmless, for example from onResume when no window
        // exists.
        if (null != sFloatWindow) {
            ((WindowManager) AtworkApplication.appContext.getSystemService(Context.WINDOW_SERVICE)).removeView(sFloatWindow);
            sFloatWindow = null;
        }
    }
}
