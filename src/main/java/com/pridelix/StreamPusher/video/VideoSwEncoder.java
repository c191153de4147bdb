/*
 * Creating the native codec in start also installs a FrameHandler on the processor that queues raw
 * frames. Each encodeFrame call takes one queued frame, encodes it and forwards the output to
 * secondaryCallback and outputCallback. While running is true, output is held back until a key
 * frame arrives. isReady probes the codec separately by encoding a test frame until SPS and PPS
 * come out, and leaves them in config.
 */
package com.pridelix.StreamPusher.video;

import android.util.Base64;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.utils.ALog;

import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Software H.264 path that drives a native codec through a long handle; handleLock guards every use of
 * the handle so create, probe and destroy never overlap.
 */
public class VideoSwEncoder extends Encoder {

    private EncodeConfig config = null;
    private long codecHandle = 0;

    /**
     * Filled by the native encodeVideo; here index 0 equal to 1 is treated as a key frame. isReady
     * and encodeFrame share this array.
     */
    private byte[] encodeStatus = new byte[2];
    private ConcurrentLinkedQueue<AudioBuffer> frameQueue = null;
    private RandomAccessFile outputFile = null;
    private final Object handleLock = new Object();


    public VideoSwEncoder(EncodeConfig config) {
        this.threadName = "VideoSwEncoder";
        this.config = config;
        this.frameQueue = new ConcurrentLinkedQueue<AudioBuffer>();
    }

    /**
     * Feeds the same input again and again for up to three seconds (nowMicros counts microseconds,
     * hence 3 * 1000 * 1000) until the encoder reports a key frame, then splits its SPS and PPS
     * into config. The lock is held per attempt, not across the loop, so destroyCodec can run
     * between attempts and end the search. Returns false if the handle is 0, time runs out, or
     * either size is zero.
     */
    private boolean searchSpsPps(byte[] data, int offset, int length) {
        boolean result = false;
        ALog.d("VideoSwEncoder", "searchSPSandPPS offset: " + offset + ", length: " + length);
        AudioBuffer spsBuf = AudioBuffer.allocate(128);
        AudioBuffer ppsBuf = AudioBuffer.allocate(128);
        // width * height bytes of room for one encoded frame.
        AudioBuffer dataBuf = AudioBuffer.allocate(config.width * config.height);
        int spsLen = 0;
        int ppsLen = 0;
        long now = nowMicros();
        long timePassed = 0;
        while (timePassed < 3 * 1000 * 1000) {
            synchronized (handleLock) {
                if (codecHandle == 0) {
                    break;
                }
                int length1 = encodeVideo(codecHandle, data, length, dataBuf.getData(), encodeStatus);
                if (encodeStatus[0] == 1) {
                    getSPSAndPPS(dataBuf.getData(), length1, spsBuf.getData(), ppsBuf.getData());
                    spsLen = spsBuf.getSize();
                    ppsLen = ppsBuf.getSize();
                    ALog.d("VideoSwEncoder", "spsSize:" + spsLen + ", ppsSize:" + ppsLen);
                    break;
                }
            }
            timePassed = nowMicros() - now;
        }
        if (spsLen != 0 && ppsLen != 0) {
            result = true;
            config.sps = new byte[spsLen];
            config.pps = new byte[ppsLen];
            System.arraycopy(spsBuf.getData(), spsBuf.getOffset(), config.sps, 0, spsLen);
            System.arraycopy(ppsBuf.getData(), ppsBuf.getOffset(), config.pps, 0, ppsLen);
            ALog.d("VideoSwEncoder", "search sps " + Base64.encodeToString(config.sps, 0, config.sps.length, Base64.NO_WRAP) + ", pps " + Base64.encodeToString(config.pps, 0, config.pps.length, Base64.NO_WRAP));
        }
        return result;
    }

    /**
     * Creates the codec only when the handle is 0, so repeated calls keep the first handle. gop is
     * passed as frameRate * 1, e.g. 25 at 25 fps.
     */
    private void createCodec() {
        synchronized (handleLock) {
            if (codecHandle == 0) {
                ALog.d("VideoSwEncoder", "createCodec ... " + config.width + ", " + config.height + ", " + config.frameRate);
                codecHandle = initVideo(config.width, config.height, config.frameRate, config.frameRate * 1, config.bitrate, config.profileSettings.getProfile(), config.profileSettings.getPreset(), config.quality);
            }
        }
    }

    /**
     * Sets the handle back to 0, which searchSpsPps and createCodec both test.
     */
    private void destroyCodec() {
        synchronized (handleLock) {
            if (codecHandle != 0) {
                uninitVideo(codecHandle);
                codecHandle = 0;
            }
        }
    }

    /**
     * Creates a temporary codec, searches for SPS and PPS with a generated test frame, then
     * destroys the codec; any exception is logged and reported as false.
     */
    @Override
    public boolean isReady() {
        ALog.i("VideoSwEncoder", "probe ...");
        int length = config.width * config.height;
        byte[] data = new byte[length * 3 / 2];
        byte[] dummy = YuvConvertor.generateTestYuv(length);
        YuvConvertor.convertToI420(dummy, data, config.width, config.height);
        boolean result = false;
        try {
            createCodec();
            result = searchSpsPps(dummy, 0, dummy.length);
            destroyCodec();
        } catch (Exception e) {
            ALog.e("VideoSwEncoder", "Exception ", e);
        }
        return result;
    }

    @Override
    public synchronized void start() {
        ALog.d("VideoSwEncoder", "start ...");
        // The codec is created before the handler is installed, so queued frames are only produced
        // once a handle exists.
        createCodec();
        FrameProcessor.FrameHandler frameHandler = new FrameProcessor.FrameHandler() {
            @Override
            public void onFrame(AudioBuffer obj) {
                // Keeps at most two frames queued: at size 2 the oldest is recycled before the new
                // one is added, so a slow encoder drops old frames instead of growing the queue.
                if (frameQueue.size() > 1) {
                    AudioBuffer audioBuffer = frameQueue.poll();
                    audioBuffer.recycle();
                }
                frameQueue.offer(obj);
            }
        };
        if (processor != null) {
            processor.setFrameHandler(frameHandler);
        }
        super.start();
    }

    @Override
    public synchronized void stop() {
        ALog.d("VideoSwEncoder", "stop ...");
        // The base class is stopped and the processor detached before the codec handle is
        // destroyed.
        super.stop();
        if (processor != null) {
            processor.setFrameHandler(null);
        }
        destroyCodec();
        try {
            if (outputFile != null) {
                outputFile.close();
            }
            outputFile = null;
        } catch (Exception e) {
            // nothing to do
        }
    }

    public native long initVideo(int width, int height, int frameRate,
                                 int gop, int bitrate, int profile, int preset,
                                 int crf);

    public native int resetVideo(long handle, int width, int height,
                                 int frameRate, int gop, int bitrate);

    public native int encodeVideo(long handle, byte[] data, int length, byte[] outBuffer,
                                  byte[] encodeStatus);

    public native void getSPSAndPPS(byte[] inData, int length, byte[] spsData, byte[] ppsData);

    public native void uninitVideo(long handle);

    /**
     * When debugEnabled is set, the codec is first reset with the current config, which picks up a
     * bitrate changed by onBitrateChange. With nothing queued it sleeps 1 ms and returns.
     */
    @Override
    protected void encodeFrame() {
        AudioBuffer inBuf;
        if (debugEnabled) {
            resetVideo(codecHandle, config.width, config.height, config.frameRate,
                    config.frameRate * 1, config.bitrate);
            debugEnabled = false;
        }
        inBuf = frameQueue.poll();
        if (inBuf == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // nothing to do
            }
            return;
        }
        AudioBuffer outBuf = AudioBuffer.obtain(config.width * config.height);
        int encodeResult = encodeVideo(codecHandle, inBuf.getData(), inBuf.getLength(),
                outBuf.getData(), encodeStatus);
        outBuf.setLength(encodeResult);
        inBuf.recycle();
        // A zero result means the encoder gave no output for this input, so nothing is forwarded.
        if (encodeResult == 0) {
            ALog.e("VideoSwEncoder", "drop frame");
            return;
        }
        // The first key frame clears running; from then on every non-empty result is forwarded.
        if (encodeStatus[0] == 1) {
            running = false;
        }
        if (running) {
            ALog.d("VideoSwEncoder", "waiting key frame");
            return;
        }
        // type 1 marks a key frame for downstream consumers; timestamps are taken at output time,
        // not from the input frame.
        outBuf.type = encodeStatus[0] == 1 ? 1 : 0;
        outBuf.timestamp = elapsedMillis();
        if (secondaryCallback != null) {
            secondaryCallback.onFrame(outBuf);
        }
        if (outputCallback != null) {
            outputCallback.onFrame(outBuf);
        }
    }

    /**
     * Stores the new bitrate in config and calls enableDebug; encodeFrame passes config to
     * resetVideo when debugEnabled is set.
     */
    @Override
    protected void onBitrateChange(int bitrate) {
        super.onBitrateChange(bitrate);
        config.bitrate = bitrate;
        enableDebug();
    }
}
