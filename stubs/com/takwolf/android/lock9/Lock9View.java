package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the customised Lock9View gesture pattern widget (com.takwolf.android.lock9, not
 * served by any registry): a square 3x3 grid of nodes drawn on a Canvas. The finger links nodes
 * (a node passed over between two linked ones is linked too); lifting it hands the pattern, the
 * node numbers 1-9 in order, to a_2.fG when it links at least 4 nodes, else to a_2.hY.
 */
public class Lock9View extends View {

    /** The pattern callback. */
    public interface a_2 {

        /** A pattern of at least 4 nodes was drawn. */
        void fG(String code);

        /** A pattern of fewer than 4 nodes was drawn. */
        void hY(String code);
    }

    private static final int MIN_NODES = 4;
    private static final long ERROR_SHOWN_MILLIS = 1000;
    private static final int COLOR_NODE = 0xFFBDBDBD;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> linked = new ArrayList<>();
    private final Runnable clearTask = this::clear;
    private a_2 callBack;
    private int linkedColor = 0xFF1E88E5;
    private boolean drawing;
    private boolean error;
    private float fingerX;
    private float fingerY;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(a_2 callBack) {
        this.callBack = callBack;
    }

    /** The colour of linked nodes and lines. */
    public void setLinkedColor(int color) {
        linkedColor = color;
        invalidate();
    }

    /** Takes the pattern away. */
    public void clear() {
        removeCallbacks(clearTask);
        linked.clear();
        drawing = false;
        error = false;
        invalidate();
    }

    /** Takes an accepted pattern away. */
    public void akU() {
        clear();
    }

    /** Shows the pattern in the error colour for a moment, then takes it away. */
    public void akV() {
        error = true;
        invalidate();
        removeCallbacks(clearTask);
        postDelayed(clearTask, ERROR_SHOWN_MILLIS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                drawing = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                link(nodeAt(fingerX, fingerY));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    link(nodeAt(fingerX, fingerY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    report();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clear();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        int color = error ? COLOR_ERROR : linkedColor;

        paint.setColor(color);
        paint.setStrokeWidth(cell * 0.05f);
        for (int i = 1; i < linked.size(); i++) {
            canvas.drawLine(centerX(linked.get(i - 1)), centerY(linked.get(i - 1)),
                    centerX(linked.get(i)), centerY(linked.get(i)), paint);
        }
        if (drawing && !linked.isEmpty()) {
            int last = linked.get(linked.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
        for (int node = 0; node < 9; node++) {
            paint.setColor(linked.contains(node) ? color : COLOR_NODE);
            canvas.drawCircle(centerX(node), centerY(node), cell * 0.15f, paint);
        }
    }

    private void report() {
        if (linked.isEmpty() || callBack == null) {
            return;
        }
        StringBuilder code = new StringBuilder();
        for (int node : linked) {
            code.append(node + 1);
        }
        if (linked.size() >= MIN_NODES) {
            callBack.fG(code.toString());
        } else {
            callBack.hY(code.toString());
        }
    }

    /** Links the node, after the node halfway from the last linked one when there is one. */
    private void link(int node) {
        if (node < 0 || linked.contains(node)) {
            return;
        }
        if (!linked.isEmpty()) {
            int last = linked.get(linked.size() - 1);
            int rows = node / 3 + last / 3;
            int columns = node % 3 + last % 3;
            int middle = rows / 2 * 3 + columns / 2;
            if (rows % 2 == 0 && columns % 2 == 0 && !linked.contains(middle)) {
                linked.add(middle);
            }
        }
        linked.add(node);
    }

    /** The node within reach of the point, or -1. */
    private int nodeAt(float x, float y) {
        float reach = getWidth() / 3f * 0.35f;
        for (int node = 0; node < 9; node++) {
            if (Math.hypot(x - centerX(node), y - centerY(node)) <= reach) {
                return node;
            }
        }
        return -1;
    }

    private float centerX(int node) {
        return (node % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int node) {
        return (node / 3 + 0.5f) * getHeight() / 3f;
    }
}
