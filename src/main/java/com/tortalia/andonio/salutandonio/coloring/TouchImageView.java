package com.tortalia.andonio.salutandonio.coloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The colouring surface: shows its bitmap fitted into the view, flood-fills the tapped area with
 * the pen colour (black outlines stay), undoes fills one at a time, and zooms with two fingers
 * and drags the zoomed picture with one.
 */
public class TouchImageView extends AppCompatImageView {
    private final ArrayList<Move> moves = new ArrayList<Move>();
    private ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int color;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;
    // True once the gesture has moved or used a second finger, so lifting it fills nothing.
    private boolean dragged;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                transform(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), 0, 0);
                return true;
            }
        });
    }

    /** Scales about (px, py), then moves by (dx, dy), starting from the fitted view if not zoomed. */
    private void transform(float scale, float px, float py, float dx, float dy) {
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(scale, scale, px, py);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public void resetZoom() {
        setScaleType(ScaleType.FIT_CENTER);
        // Fits now rather than at the next layout, so a capture right after shows the fit.
        setFrame(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragged = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries on the drag from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (event.getPointerCount() == 1 && (dragged
                        || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragged = true;
                    if (getScaleType() == ScaleType.MATRIX)
                        transform(1, 0, 0, dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged)
                    paint(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /** Fills the area under the view point (x, y) with the pen colour and keeps it as a Move. */
    private void paint(float x, float y) {
        if (bitmap == null)
            return; // no picture was loaded
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int px = (int) (point[0] * bitmap.getWidth() / getDrawable().getIntrinsicWidth());
        int py = (int) (point[1] * bitmap.getHeight() / getDrawable().getIntrinsicHeight());
        if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight())
            return;
        int old = bitmap.getPixel(px, py);
        if (old != Color.BLACK && old != color) {
            fill(px, py, old, color);
            moves.add(new Move(px, py, color, old));
        }
    }

    /** Undoes the last fill by filling its area back with the colour it had. */
    public void goBack() {
        if (!moves.isEmpty()) {
            Move move = moves.remove(moves.size() - 1);
            fill((int) move.getX(), (int) move.getY(), move.getTargetColor(), move.getSourceColor());
        }
    }

    /** Turns the pixels of colour from connected to (x, y) into colour to. */
    private void fill(int x, int y, int from, int to) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        pixels[y * w + x] = to;
        while (n > 0) {
            int i = stack[--n];
            for (int j : new int[]{i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w}) {
                if (j >= 0 && j < pixels.length && pixels[j] == from) {
                    pixels[j] = to;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    public void RecycleBitmaps() {
        setImageDrawable(null);
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }
}
