/*
 * Buffers come from a pool keyed by capacity, which the pool rounds up, and obtain resets
 * positions, timestamp, type and payload. offset is the read start and size is the write end. Both
 * are absolute indexes into data, so getLength and remaining are the difference between them.
 */
package com.pridelix.StreamPusher.buffer;

import com.pridelix.StreamPusher.frame.SparseObjectPool;

/**
 * Pooled byte buffer carrying one media unit (PCM, I420, AAC or NAL units, or a texture payload).
 * Valid data runs from the offset (read position) to the write position.
 */
public class AudioBuffer {
    private static final SparseObjectPool<AudioBuffer> pool = new SparseObjectPool<AudioBuffer>(16);

    /**
     * append may replace this with a larger array, so a reference taken before an append may be
     * stale.
     */
    private byte[] data;
    private int offset = 0;
    private int size = 0;
    /**
     * Write cursor for writeByte, moved only by setOffset and copyFrom.
     */
    private int cursor = 0;

    public long timestamp;
    // 1 = YUV frame or key frame, 0 = other video, 2 = texture frame, 3 = render frame, 10 = audio
    public int type;
    public Object payload;

    private AudioBuffer(int capacity) {
        data = new byte[capacity];
    }

    public static AudioBuffer obtain(int size) {
        int capacity = pool.roundUpSize(size);
        AudioBuffer buffer = pool.take(capacity);
        if (buffer == null) {
            buffer = new AudioBuffer(capacity);
        }
        buffer.offset = buffer.size = buffer.cursor = 0;
        buffer.timestamp = 0;
        buffer.type = 0;
        buffer.payload = null;
        return buffer;
    }

    public static AudioBuffer allocate(int size) {
        return obtain(size);
    }

    public static void clear() {
        pool.clear();
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return size - offset;
    }

    public int getSize() {
        return getLength();
    }

    public int remaining() {
        return size - offset;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return offset;
    }

    public int getWritePosition() {
        return size;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.cursor = offset;
    }

    public void setPosition(int position) {
        setOffset(position);
    }

    public void setLength(int length) {
        // The length counts from the offset. setOffset(4) followed by setLength(10) puts the write
        // end at 14, and getLength returns 10.
        size = offset + length;
    }

    public void setSize(int length) {
        setLength(length);
    }

    /**
     * Moves the write end past bytes that were written straight into data.
     */
    public void advance(int count) {
        size += count;
    }

    public void append(byte[] src, int srcOffset, int length) {
        if (size + length > data.length) {
            // Grows to the pool's rounded size and copies bytes 0..size, so the offset stays
            // valid.
            byte[] grown = new byte[pool.roundUpSize(size + length)];
            System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
        System.arraycopy(src, srcOffset, data, size, length);
        size += length;
    }

    /** Overwrites one byte at the cursor, which setOffset/setPosition place at the offset. */
    public void writeByte(byte b) {
        // Changes neither the write end nor the length.
        data[cursor++] = b;
    }

    public void copyFrom(byte[] src) {
        offset = cursor = 0;
        size = 0;
        append(src, 0, src.length);
    }

    public void recycle() {
        payload = null;
        // Filed under the current array length, which append may have grown. The buffer must not
        // be used after this call.
        pool.put(data.length, this);
    }

    public void release() {
        recycle();
    }
}
