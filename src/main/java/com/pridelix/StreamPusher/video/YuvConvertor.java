/*
 * Converts camera and render frames into the I420 layout and converts I420 back into semi-planar
 * NV21 or NV12. Outputs must be preallocated at width*height*3/2 bytes: the U plane follows luma,
 * and V follows after another quarter of the luma size. Chroma is one sample per 2x2 block, taken
 * from the block's top-left pixel rather than averaged.
 */
package com.pridelix.StreamPusher.video;

import java.nio.ByteBuffer;

/**
 * Pixel format conversion between NV21, NV12, I420 and RGBA (bytes R,G,B,A in memory).
 */
public class YuvConvertor {

    /** NV21 (Y plane + interleaved VU) to I420 planes, scaling by nearest pixel and rotating by rot. */
    public static void convertNV21ToI420(ByteBuffer y, ByteBuffer vu, ByteBuffer yOut, ByteBuffer uOut,
                                         ByteBuffer vOut, int srcWidth, int srcHeight, int dstWidth,
                                         int dstHeight, int rotation) {
        // For 90 and 270 the output axes swap, so dx walks source rows and dy walks source
        // columns; any angle other than 90, 180 or 270 is treated as 0.
        boolean swap = rotation == 90 || rotation == 270;
        for (int dy = 0; dy < dstHeight; dy++) {
            for (int dx = 0; dx < dstWidth; dx++) {
                int sx = (swap ? dy * srcWidth / dstHeight : dx * srcWidth / dstWidth);
                int sy = (swap ? dx * srcHeight / dstWidth : dy * srcHeight / dstHeight);
                // Mirroring after the swap gives the rotation: for 640x480 to 480x640 at 90,
                // output 0,0 reads source 0,479, the bottom-left pixel, as a clockwise turn needs.
                if (rotation == 90) {
                    sy = srcHeight - 1 - sy;
                } else if (rotation == 180) {
                    sx = srcWidth - 1 - sx;
                    sy = srcHeight - 1 - sy;
                } else if (rotation == 270) {
                    sx = srcWidth - 1 - sx;
                }
                yOut.put(dy * dstWidth + dx, y.get(sy * srcWidth + sx));
                if ((dx & 1) == 0 && (dy & 1) == 0) {
                    // Chroma rows hold srcWidth bytes of VU pairs, one row per two luma rows; for
                    // example, sx 5 and sy 3 read V at srcWidth+4 and U at srcWidth+5.
                    int c = (sy / 2) * srcWidth + (sx & ~1);
                    int o = (dy / 2) * (dstWidth / 2) + dx / 2;
                    vOut.put(o, vu.get(c));
                    uOut.put(o, vu.get(c + 1));
                }
            }
        }
    }

    public static byte[] createFrameBuffer(int pixels) {
        return new byte[pixels * 4];
    }

    /** Packed RGBA frame to I420. */
    public static void convertFrame(byte[] rgba, byte[] i420, int width, int height) {
        rgbaToI420(rgba, 0, width * 4, i420, width, height);
    }

    public static void convertI420ToNV21(byte[] i420, byte[] nv21, int width, int height) {
        interleave(i420, nv21, width, height, true);
    }

    public static void convertI420ToNV12(byte[] i420, byte[] nv12, int width, int height) {
        interleave(i420, nv12, width, height, false);
    }

    private static void interleave(byte[] i420, byte[] out, int width, int height, boolean vFirst) {
        int ySize = width * height;
        // Luma is copied unchanged; the U and V planes, each a quarter of the luma size, are woven
        // into pairs, V first for NV21 and U first for NV12. For a 4x4 frame, U bytes 16 to 19 and
        // V bytes 20 to 23 fill bytes 16 to 23.
        int q = ySize / 4;
        System.arraycopy(i420, 0, out, 0, ySize);
        for (int i = 0; i < q; i++) {
            byte u = i420[ySize + i];
            byte v = i420[ySize + q + i];
            out[ySize + 2 * i] = vFirst ? v : u;
            out[ySize + 2 * i + 1] = vFirst ? u : v;
        }
    }

    /** A grey test frame with a luma ramp, length bytes of luma. */
    public static byte[] generateTestYuv(int length) {
        byte[] data = new byte[length * 3 / 2];
        for (int i = 0; i < data.length; i++) {
            // Luma wraps every 256 bytes; chroma of 128 is neutral, which gives grey.
            data[i] = (byte) (i < length ? i & 0xff : 128);
        }
        return data;
    }

    /** Copies an I420 frame (already planar) into the output frame. */
    public static void convertToI420(byte[] src, byte[] i420, int width, int height) {
        // Copies the shortest of the source, the output and one frame, so a short source leaves
        // the rest of the output as it was.
        System.arraycopy(src, 0, i420, 0, Math.min(src.length, Math.min(i420.length, width * height * 3 / 2)));
    }

    /** RGBA rows with rowStride bytes each to I420. */
    public void convertABGRToYUVI420(ByteBuffer rgba, byte[] i420, int rowStride, int width, int height) {
        // The buffer is read from its start into a temporary array; a buffer shorter than
        // rowStride*height leaves the tail of the array zero.
        byte[] src = new byte[rowStride * height];
        rgba.rewind();
        rgba.get(src, 0, Math.min(src.length, rgba.remaining()));
        rgbaToI420(src, 0, rowStride, i420, width, height);
    }

    /** Packed RGBA of size bytes to I420 of dstWidth x dstHeight, scaling by nearest pixel. */
    public void convertABGRToI420(byte[] rgba, byte[] i420, int size, int width, int height, int dstWidth,
                                  int dstHeight) {
        if (width == dstWidth && height == dstHeight) {
            rgbaToI420(rgba, 0, width * 4, i420, width, height);
            return;
        }
        byte[] scaled = new byte[dstWidth * dstHeight * 4];
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                // Nearest pixel: when halving 1280 to 640, output x 3 reads source column 6, and
                // output row y reads source row y*height/dstHeight.
                System.arraycopy(rgba, ((y * height / dstHeight) * width + x * width / dstWidth) * 4, scaled,
                        (y * dstWidth + x) * 4, 4);
            }
        }
        rgbaToI420(scaled, 0, dstWidth * 4, i420, dstWidth, dstHeight);
    }

    private static void rgbaToI420(byte[] rgba, int offset, int rowStride, byte[] i420, int width, int height) {
        int ySize = width * height;
        int uBase = ySize;
        int vBase = ySize + ySize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = offset + y * rowStride + x * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                // Integer BT.601 limited-range formulas, with alpha ignored. White 255,255,255
                // gives Y (56100+128)>>8 = 219, plus 16 = 235, with U and V at 128; black gives Y
                // 16.
                i420[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int o = (y / 2) * (width / 2) + x / 2;
                    i420[uBase + o] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    i420[vBase + o] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
