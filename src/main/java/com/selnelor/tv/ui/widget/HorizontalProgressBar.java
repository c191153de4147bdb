/*
 * Paints a full-width grey rounded track and then, for progress above 0, a second rounded bar in
 * the accent colour from the left edge to progress percent of the width. The corner radius is half
 * the height, which gives pill-shaped ends.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Flat rounded progress bar, 0..100. */
public class HorizontalProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Progress in percent; values outside 0..100 are clamped. */
    public void setCurrentProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mProgress > 0) {
            // The rect is reused and only its right edge changes: width 300 at progress 40 ends
            // the fill at 120 px.
            mRect.right = getWidth() * mProgress / 100f;
            mPaint.setColor(0xFFFF4081);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
