/*
 * Holds the start values set by the manager. applyUpdate computes position, rotation, alpha and a
 * done flag from elapsed time, and draw paints that last state through the subclass's drawInternal
 * using a paint that carries the alpha. applyUpdate must run before draw. Every value comes from
 * the time since birth alone, not from earlier frames, so skipped frames cause no drift.
 */
package com.selnelor.tv.ui.effects.confetto;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

/**
 * One piece of confetti: moves from its start point with a constant velocity and a rotation,
 * and dies when its time to live runs out or it leaves the bound.
 */
public abstract class Confetto {
    private final Matrix matrix = new Matrix();
    private final Paint workPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect bound;
    private float initialX, initialY, initialVelocityX, initialVelocityY;
    private float initialRotation, initialRotationalVelocity, rotationalAcceleration;
    private Float targetRotationalVelocity;
    /**
     * A value of 0 or below means no life limit.
     */
    private long ttl = -1;
    private Interpolator fadeOutInterpolator;

    private float currentX, currentY, currentRotation;
    private int alpha = 255;
    private float percentAnimated;
    private boolean terminated;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                         float rotation, float percentageAnimated);

    public void prepare(Rect bound) {
        this.bound = bound;
    }

    public void setInitialX(float x) { initialX = x; }

    public void setInitialY(float y) { initialY = y; }

    public void setInitialVelocityX(float v) { initialVelocityX = v; }

    public void setInitialVelocityY(float v) { initialVelocityY = v; }

    public void setInitialRotation(float r) { initialRotation = r; }

    public void setInitialRotationalVelocity(float v) { initialRotationalVelocity = v; }

    public void setRotationalAcceleration(float a) { rotationalAcceleration = a; }

    public void setTargetRotationalVelocity(Float v) { targetRotationalVelocity = v; }

    public void setTTL(long ttl) { this.ttl = ttl; }

    public void setFadeOut(Interpolator interpolator) { fadeOutInterpolator = interpolator; }

    /** Moves to the state passedTime ms after start; returns false once the confetto is gone. */
    public boolean applyUpdate(long passedTime) {
        // Converts to seconds, so velocities are per second: vx 200 after 1500 ms moves the piece
        // 300 px.
        float t = passedTime / 1000f;
        currentX = initialX + initialVelocityX * t;
        currentY = initialY + initialVelocityY * t;
        float rv = initialRotationalVelocity + rotationalAcceleration * t;
        // When the magnitude exceeds the target, the target is used with its own sign.
        if (targetRotationalVelocity != null && Math.abs(rv) > Math.abs(targetRotationalVelocity)) {
            rv = targetRotationalVelocity;
        }
        // The current rotational speed is treated as if it had held since start.
        currentRotation = initialRotation + rv * t;
        // The fraction of life used: ttl 2000 after 1500 ms gives 0.75; it is always 0 without a
        // ttl.
        percentAnimated = ttl > 0 ? Math.min(1f, (float) passedTime / ttl) : 0f;
        // With the default curve, 0.75 gives (int)(255 × 0.625) = 159.
        alpha = fadeOutInterpolator == null ? 255 : (int) (255 * fadeOutInterpolator.getInterpolation(percentAnimated));
        // The piece dies of age, or when its box from (x, y) to (x + width, y + height) no longer
        // overlaps the bound; without a bound, only ttl applies.
        terminated = (ttl > 0 && passedTime >= ttl)
                || (bound != null && !bound.intersects((int) currentX, (int) currentY,
                (int) currentX + getWidth(), (int) currentY + getHeight()));
        return !terminated;
    }

    public void draw(Canvas canvas) {
        if (terminated) {
            return;
        }
        workPaint.setAlpha(alpha);
        drawInternal(canvas, matrix, workPaint, currentX, currentY, currentRotation, percentAnimated);
    }
}
