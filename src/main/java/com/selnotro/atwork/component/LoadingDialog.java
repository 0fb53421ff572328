/*
 * Shows a progress dialog with a spinning image and an optional message, without dimming the
 * screen behind it. setMessage only stores the text, and onStart copies it into the text view. The
 * spin animation starts each time the dialog is shown.
 */
package com.selnotro.atwork.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

public class LoadingDialog extends ProgressDialog {

    private String mMessage;

    TextView messageText;

    ImageView loadingImage;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        messageText = (TextView) findViewById(R.id.dialog_txt);
        // Called after setContentView, once the window and its attributes exist.
        setupWindow();

        setOnShowListener(dialog -> {
            ImageView img = (ImageView) findViewById(R.id.loading_img);
            // One full turn around the image's center, repeated without end (-1). Each turn takes
            // 1000 ms and runs at constant speed because of the linear interpolator.
            Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(-1);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            img.startAnimation(animation);
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing or empty message leaves the layout's own text in place.
        if(!StringUtils.isEmpty(mMessage)) {
            messageText.setText(mMessage);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Only stores the text; it reaches the view at the next onStart. A call made after the
        // dialog has started shows no change until it starts again, and the base ProgressDialog
        // message is left untouched.
        mMessage = message.toString();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }
}
