/*
 * Draws the label normally, then, when progress covers at least one pixel, draws it again inside
 * an offscreen layer that is limited to the filled strip. It then floods that layer with the
 * highlight colour, so only the glyph pixels change colour. setDirection and setProgress only
 * store their value and invalidate, and onDraw reads both on the next frame.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab label whose text is recoloured in the highlight colour over a fraction (progress 0..1) of
 * its width: from the left edge for direction 0, from the right edge for direction 1.
 */
public class ColorTrackView extends TextView {
    private final Paint mPaint = new Paint();
    private int mDirection;
    private float mProgress;
    private int mChangeColor = 0xFFFF4081;

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_IN keeps the destination's alpha, so the rectangle drawn in onDraw colours only the
        // pixels the text already covered in the layer.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setDirection(int direction) {
        mDirection = direction;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // Truncated to whole pixels: width 200 at progress 0.3 gives fill 60, so the strip is
        // 0..60 for direction 0 and 140..200 for direction 1.
        int fill = (int) (w * mProgress);
        if (fill <= 0) {
            return;
        }
        int left = mDirection == 0 ? 0 : w - fill;
        int right = mDirection == 0 ? fill : w;
        // Redraw the text in a layer clipped to the filled part and paint over its pixels.
        int saved = canvas.saveLayer(left, 0, right, getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        mPaint.setColor(mChangeColor);
        canvas.drawRect(left, 0, right, getHeight(), mPaint);
        canvas.restoreToCount(saved);
    }
}
