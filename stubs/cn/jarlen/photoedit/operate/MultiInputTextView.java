package cn.jarlen.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the jarlen photo-edit text widget (cn.jarlen.photoedit, not served by any
 * registry): shows a bitmap at its pixel size with text items on it. f(x, y) lays a new empty item,
 * drawn as a dashed frame, at a point; a tap on an item selects it and hands it to the a_2
 * listener to be edited, a drag moves it, and with multi-add a tap on the free picture lays a new
 * item there; an item without text goes once another is selected. getBitmapByView() gives the
 * picture with its texts.
 */
public class MultiInputTextView extends View {

    /** Told which text item the user wants to edit. */
    public interface a_2 {
        void a(TextObject textObject);
    }

    private final List<TextObject> texts = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int textSize;
    private Bitmap bitmap;
    private int color = Color.RED;
    private boolean multiAdd;
    private a_2 onEditTextListener;
    private TextObject selected;
    private TextObject editing;
    private TextObject touched;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public MultiInputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textSize = Math.round(24 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Whether a tap on the free picture lays a new text item there. */
    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    /** The colour of the text items laid from now on. */
    public void setColor(int color) {
        this.color = color;
    }

    public void setOnEditTextListener(a_2 onEditTextListener) {
        this.onEditTextListener = onEditTextListener;
    }

    /** Lays a new, empty and selected text item centred on the point. */
    public void f(int x, int y) {
        TextObject textObject = new TextObject(x, y, color, textSize);
        texts.add(textObject);
        select(textObject);
    }

    public ImageObject getSelected() {
        return selected;
    }

    /** Whether any text item holds text. */
    public boolean aV() {
        for (TextObject textObject : texts) {
            if (!textObject.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A new bitmap of the picture with its texts on it. */
    public Bitmap getBitmapByView() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (TextObject textObject : texts) {
            textObject.draw(canvas);
        }
        return result;
    }

    /** Takes all text items away. */
    public void aQ() {
        texts.clear();
        selected = null;
        editing = null;
        invalidate();
    }

    /** Marks the selected item as the one being edited, before the edit dialog opens. */
    public void aR() {
        editing = selected;
    }

    /** Applies what the edit dialog set on the item being edited. */
    public void aS() {
        if (editing != null) {
            editing.commit();
            editing = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (TextObject textObject : texts) {
            textObject.draw(canvas);
            if (textObject == selected || textObject.isEmpty()) {
                canvas.drawRect(textObject.bounds, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = itemAt(x, y);
                if (touched != null) {
                    select(touched);
                }
                moved = false;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (touched != null && moved) {
                    touched.moveBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (touched != null) {
                        if (onEditTextListener != null) {
                            onEditTextListener.a(touched);
                        }
                    } else if (multiAdd) {
                        f((int) x, (int) y);
                    } else {
                        select(null);
                    }
                }
                touched = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Selects the item, and takes away the other items that hold no text. */
    private void select(TextObject textObject) {
        for (int i = texts.size() - 1; i >= 0; i--) {
            TextObject other = texts.get(i);
            if (other != textObject && other != editing && other.isEmpty()) {
                texts.remove(i);
            }
        }
        selected = textObject;
        invalidate();
    }

    /** The topmost item under the point, or null. */
    private TextObject itemAt(float x, float y) {
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).bounds.contains(x, y)) {
                return texts.get(i);
            }
        }
        return null;
    }
}
