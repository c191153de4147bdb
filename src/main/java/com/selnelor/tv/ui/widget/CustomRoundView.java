/*
 * Lets CircleImageView draw the circular image, then strokes a ring on top whose colour and width
 * come from the two setters. Both setters only store their value and invalidate, and onDraw
 * applies the width to the paint on every frame.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.selnelor.tv.utils.Dp2PxUtils;

/**
 * Round avatar with a coloured ring (the VIP colour). The ring is transparent until
 * setBorderColor is called; its width is 2 dp unless setBorderWidth says otherwise.
 */
public class CustomRoundView extends CircleImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.TRANSPARENT);
        mBorderWidth = Dp2PxUtils.dp2px(context, 2);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /** Ring width in dp. */
    public void setBorderWidth(int widthDp) {
        mBorderWidth = Dp2PxUtils.dp2px(getContext(), widthDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 or less, for example from setBorderWidth(0), skips the ring entirely.
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside getRadius(): radius 50 px with width 6 px is drawn at 47 and
            // covers 44..50.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    getRadius() - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
