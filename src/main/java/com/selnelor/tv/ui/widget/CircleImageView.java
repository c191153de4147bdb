/*
 * Every draw renders the normal ImageView content into an offscreen layer, then paints a circle
 * that keeps only the pixels under it. Subclasses can change the circle's size by overriding
 * getRadius.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to the largest circle centred in the view
 * (round avatar).
 */
public class CircleImageView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the pixels already drawn only where the circle is opaque.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** Radius of the visible circle. */
    protected float getRadius() {
        // For example, a 120×80 view gives radius 40, and the circle is centred at (60, 40).
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the picture into a layer, then keep only the pixels inside the circle.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius(), mMaskPaint);
        // Restoring the layer composites the masked picture onto the view's canvas.
        canvas.restoreToCount(saved);
    }
}
