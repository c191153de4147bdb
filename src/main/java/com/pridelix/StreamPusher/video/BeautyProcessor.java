/*
 * Composes a transparent overlay the size of the encoded frame. The setters store the time style
 * and the logo, start and stop gate only the clock text, and getOverlayBitmap scales the stored
 * fractions by the current EncodeConfig size and draws into one reused bitmap. Every public member
 * locks the object, so parameter changes never interleave with a draw.
 */
package com.pridelix.StreamPusher.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws the watermark overlay: the current time (setBeautyParams: x, y, font size, colour) and a
 * logo image (setEffectParams: path, x, y, width, height). Positions and sizes are fractions of the
 * encoded frame. The overlay is redrawn on every getOverlayBitmap call while running.
 */
public class BeautyProcessor {
    private final EncodeConfig config;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap overlay;
    private boolean timeRunning = false;
    private boolean timeEnabled = false;
    private float timeX, timeY, fontSize;
    private Bitmap logo;
    private RectF logoRect;

    public BeautyProcessor(EncodeConfig config) {
        this.config = config;
    }

    public synchronized void setBeautyParams(float x, float y, float size, int color) {
        timeX = x;
        timeY = y;
        fontSize = size;
        paint.setColor(color);
        timeEnabled = true;
    }

    public synchronized void setEffectParams(String path, float x, float y, float width, float height) {
        // decodeFile gives null when the file cannot be decoded, which leaves no logo to draw.
        logo = BitmapFactory.decodeFile(path);
        logoRect = new RectF(x, y, x + width, y + height);
    }

    public synchronized void start() {
        timeRunning = true;
    }

    public synchronized void stop() {
        timeRunning = false;
    }

    public synchronized void releaseBeauty() {
        timeEnabled = false;
    }

    public synchronized void releaseEffect() {
        if (logo != null) {
            logo.recycle();
        }
        logo = null;
    }

    /** Returns the overlay, or null when neither the time nor a logo is shown. */
    public synchronized Bitmap getOverlayBitmap() {
        boolean showTime = timeRunning && timeEnabled;
        if (!showTime && logo == null) {
            return null;
        }
        int w = config.width;
        int h = config.height;
        // The bitmap is recreated only when the encode size changes; otherwise the same Bitmap is
        // returned on every call, so the next call overwrites its pixels.
        if (overlay == null || overlay.getWidth() != w || overlay.getHeight() != h) {
            overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        overlay.eraseColor(0);
        Canvas canvas = new Canvas(overlay);
        if (logo != null) {
            // Fractions become pixels: a 640x360 frame with a rect from 0.8,0.05 to 0.95,0.2 draws
            // the logo scaled into 512,18 to 608,72.
            canvas.drawBitmap(logo, null, new RectF(logoRect.left * w, logoRect.top * h,
                    logoRect.right * w, logoRect.bottom * h), null);
        }
        if (showTime) {
            paint.setTextSize(fontSize);
            // drawText takes the baseline, so adding fontSize puts the top of the text near timeY;
            // with timeY 0.05, a height of 360 and a size of 24, the baseline is at 42.
            canvas.drawText(timeFormat.format(new Date()), timeX * w, timeY * h + fontSize, paint);
        }
        return overlay;
    }
}
