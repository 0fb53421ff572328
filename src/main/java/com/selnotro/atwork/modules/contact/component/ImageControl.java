/*
 * ImageView subclass carrying defaults for zoom and drag behaviour: a maximum scale of 3.0,
 * scaling and dragging allowed, and no bitmap, matrix or listener. The three constructors only
 * pass through to ImageView. Listener declares no methods.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageControl extends ImageView {

    Matrix matrix=null;
    private int mode = 0;
    float maxScale = 3.0f;
    Boolean fitToScreen = false;
    long lastTapTime = 0;
    Bitmap bitmap = null;
    Boolean allowScale = true;
    Boolean allowDrag = true;
    Listener listener = null;
    public ImageControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImageControl(Context context) {
        super(context);
    }

    public interface Listener {

    }

}
