/*
 * Makes ARGB_8888 Bitmaps from four-byte pixels, taken either from a packed buffer or from the
 * first plane of a media Image whose rows may carry padding.
 */
package com.pridelix.StreamPusher.utils;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Snapshot helpers: RGBA pixels to a Bitmap.
 */
public class BitmapUtils2 {
    public static Bitmap fromRgba(ByteBuffer rgba, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        rgba.rewind();
        bitmap.copyPixelsFromBuffer(rgba);
        return bitmap;
    }

    public static Bitmap fromImage(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        // Pixels per row including padding: a rowStride of 4352 over a pixelStride of 4 gives 1088
        // for a 1080-wide frame, so the wide bitmap is cropped after copying.
        int rowPixels = plane.getRowStride() / plane.getPixelStride();
        Bitmap padded = Bitmap.createBitmap(rowPixels, height, Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = plane.getBuffer();
        pixels.rewind();
        int needed = padded.getByteCount();
        // When the buffer lacks the last row's padding, it is copied into a zero-filled buffer of
        // full size, so copyPixelsFromBuffer gets enough bytes.
        if (pixels.remaining() < needed) {
            ByteBuffer full = ByteBuffer.allocate(needed);
            full.put(pixels);
            full.rewind();
            pixels = full;
        }
        padded.copyPixelsFromBuffer(pixels);
        if (rowPixels == width) {
            return padded;
        }
        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
        padded.recycle();
        return bitmap;
    }
}
