package com.tortalia.andonio.salutandonio.wordsearch.folding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A cover that folds away. The fold factor runs from 0 (flat: the cover hides what lies below it
 * and takes the touches) to 1 (folded away: what lies below shows and gets the touches). It is
 * drawn as strips squeezed toward the anchor, every other strip shaded.
 */
public class FoldingLayout extends FrameLayout {
    /**
     * True while the cover is out: from the start of Open to the start of Close.
     */
    public boolean isOpen = true;
    private int numberOfFolds = 1;
    private float anchorFactor;
    private float foldFactor;
    private boolean touchable = true;
    private boolean folding;
    private float downX;
    private OnFoldListener foldListener;
    private ValueAnimator animator;
    private final Paint shade = new Paint();

    public FoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setNumberOfFolds(int numberOfFolds) {
        this.numberOfFolds = numberOfFolds;
        invalidate();
    }

    /**
     * Where the cover folds to: 0 the left edge, 1 the right edge.
     */
    public void setAnchorFactor(float anchorFactor) {
        this.anchorFactor = anchorFactor;
        invalidate();
    }

    public void setFoldFactor(float foldFactor) {
        this.foldFactor = foldFactor;
        invalidate();
    }

    public float getFoldFactor() {
        return foldFactor;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFoldListener(OnFoldListener foldListener) {
        this.foldListener = foldListener;
    }

    /**
     * Brings the cover out, animating the fold factor from fromFactor to 0.
     */
    public void Open(float fromFactor, long ms) {
        isOpen = true;
        animateFold(fromFactor, 0, ms);
    }

    /**
     * Folds the cover away, animating the fold factor from fromFactor to 1.
     */
    public void Close(float fromFactor, long ms) {
        isOpen = false;
        animateFold(fromFactor, 1, ms);
    }

    private void animateFold(float from, float to, long ms) {
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(from, to).setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFoldFactor((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (foldFactor >= 1)
            return;
        float strip = (float) getWidth() / numberOfFolds;
        canvas.save();
        canvas.scale(1 - foldFactor, 1, anchorFactor * getWidth(), 0);
        super.draw(canvas);
        shade.setAlpha((int) (foldFactor * 128));
        for (int i = 1; i < numberOfFolds; i += 2)
            canvas.drawRect(i * strip, 0, (i + 1) * strip, getHeight(), shade);
        canvas.restore();
    }

    /**
     * While the cover is out it takes every touch; if it is touchable, a drag across it folds it
     * by hand, between onStartFold and onEndFold. Once folded away it lets the touches through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOpen)
            return false;
        float dragged = Math.abs(event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!folding && touchable && dragged > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    folding = true;
                    if (animator != null)
                        animator.cancel();
                    foldListener.onStartFold();
                }
                if (folding && touchable)
                    setFoldFactor(Math.min(1, dragged / getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (folding) {
                    folding = false;
                    foldListener.onEndFold();
                }
                break;
        }
        return true;
    }
}
