/*
 * Maps a value in [0, 1] to a point on the segment by linear interpolation. The point constructor
 * makes a zero-length segment, so every value gives the same point.
 */
package com.selnelor.tv.ui.effects;

/**
 * Where confetti start: a point, or a line from (x0, y0) to (x1, y1) along which start points are
 * picked at random.
 */
public class ConfettiSource {
    private final int x0, y0, x1, y1;

    public ConfettiSource(int x, int y) {
        this(x, y, x, y);
    }

    public ConfettiSource(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * For example, with x0 10 and x1 30, a random value of 0.5 gives 20.
     */
    public float getInitialX(float random) {
        return x0 + (x1 - x0) * random;
    }

    public float getInitialY(float random) {
        return y0 + (y1 - y0) * random;
    }
}
