package cn.jarlen.photoedit.operate;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Stand-in for the jarlen photo-edit library's item base class (cn.jarlen.photoedit, not served by
 * any registry): an item laid on the picture in a MultiInputTextView, around a centre point, that a
 * finger can hit and move.
 */
public abstract class ImageObject {

    float centerX;
    float centerY;
    /** Where the item lies; set by its commit. */
    final RectF bounds = new RectF();

    abstract void draw(Canvas canvas);

    void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        bounds.offset(dx, dy);
    }
}
