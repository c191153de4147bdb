/*
 * Takes its size from the bitmap and draws it with the shared matrix. The rotation about the
 * bitmap's centre is applied first and the translation to the computed corner second, so the piece
 * spins in place.
 */
package com.selnelor.tv.ui.effects.confetto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A confetto drawn as a bitmap, rotated about its centre. A heart confetto is drawn centred on
 * its point (the point is a dot of the heart shape), other ones from their top-left corner.
 */
public class BitmapConfetto extends Confetto {
    private final Bitmap bitmap;
    /**
     * Chosen at construction; it decides only where the bitmap is anchored.
     */
    private final boolean heart;

    public BitmapConfetto(Bitmap bitmap) {
        this(bitmap, false);
    }

    public BitmapConfetto(Bitmap bitmap, boolean heart) {
        this.bitmap = bitmap;
        this.heart = heart;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation,
                                float percentageAnimated) {
        // For example, a 40×40 heart at (100, 100) is drawn from (80, 80).
        float left = heart ? x - bitmap.getWidth() / 2f : x;
        float top = heart ? y - bitmap.getHeight() / 2f : y;
        // The Matrix is reused every frame and post calls accumulate, so it must be reset first.
        matrix.reset();
        matrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
