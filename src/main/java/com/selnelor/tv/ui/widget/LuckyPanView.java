/*
 * Keeps one rotation angle, startAngle, which onDraw uses to paint six pie slices in alternating
 * colours, each with its label. luckyStart records the target and runs an endless 0 to 360
 * animation, one turn every 600 ms. luckyEnd replaces it with a single decelerating run that ends
 * at the angle placing the target slice's centre under the pointer at the top. isStart stays true
 * from luckyStart until that final run reaches its end, and detaching cancels the animator.
 */
package com.selnelor.tv.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Prize wheel of the wheel game: six segments with their texts. luckyStart(index) spins it,
 * luckyEnd() slows it down to stop with segment index under the pointer (top).
 */
public class LuckyPanView extends View {
    private static final int COUNT = 6;
    private static final int[] COLORS = {0xFFFFC300, 0xFFF17E01};
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF range = new RectF();
    private String[] luckyStrs = new String[COUNT];
    private float startAngle = 0;
    /**
     * -1 until luckyStart stores an index; luckyEnd uses whatever value is stored.
     */
    private int targetIndex = -1;
    private boolean isStart;
    private ValueAnimator spin;

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLuckyStrs(String[] strs) {
        luckyStrs = strs;
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    /** Starts spinning; the wheel will stop on segment index. */
    public void luckyStart(int index) {
        targetIndex = index;
        isStart = true;
        // Cancelling first stops two animators from writing startAngle at once when luckyStart is
        // called again.
        if (spin != null) {
            spin.cancel();
        }
        spin = ValueAnimator.ofFloat(0, 360);
        spin.setDuration(600);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spin.start();
    }

    /** Slows down and stops with the chosen segment at the top. */
    public void luckyEnd() {
        if (spin != null) {
            spin.cancel();
        }
        float sweep = 360f / COUNT;
        // segment i spans startAngle + i*sweep; the pointer is at 270 degrees
        float stop = 270 - (targetIndex * sweep + sweep / 2);
        // Example: target 2 with sweep 60 gives stop 270 - 150 = 120; from 35, the loop adds 360
        // until the end value is at least 755, here 840, so the wheel turns just over two more
        // times before stopping.
        float from = startAngle;
        float to = stop;
        while (to < from + 720) {
            to += 360;
        }
        spin = ValueAnimator.ofFloat(from, to);
        spin.setDuration(1500);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Modulo 360 keeps startAngle within 0..360, so the next luckyEnd starts from a
                // small value; 840 ends as 120.
                startAngle = ((Float) animation.getAnimatedValue()) % 360;
                invalidate();
                // isStart is cleared only when an update arrives at the full fraction, so a run
                // that is cancelled early leaves it true.
                if (animation.getAnimatedFraction() >= 1f) {
                    isStart = false;
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach, an animator still marked as running is started again from its first value.
        if (isStart && spin != null && !spin.isStarted()) {
            spin.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spin != null) {
            spin.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wheel fills a square with the smaller side as its edge, anchored at the top-left.
        int size = Math.min(getWidth(), getHeight());
        range.set(0, 0, size, size);
        float sweep = 360f / COUNT;
        float radius = size / 2f;
        for (int i = 0; i < COUNT; i++) {
            // Canvas angles start at 3 o'clock and grow clockwise, so 270 degrees is the top.
            float angle = startAngle + i * sweep;
            arcPaint.setColor(COLORS[i % 2]);
            canvas.drawArc(range, angle, sweep, true, arcPaint);
            if (luckyStrs != null && i < luckyStrs.length && luckyStrs[i] != null) {
                // Labels sit at 60% of the radius along the slice's middle angle; slices beyond
                // the array's length or with null entries get no label.
                double mid = Math.toRadians(angle + sweep / 2);
                canvas.drawText(luckyStrs[i], (float) (radius + radius * 0.6 * Math.cos(mid)),
                        (float) (radius + radius * 0.6 * Math.sin(mid)), textPaint);
            }
        }
    }
}
