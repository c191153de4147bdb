/*
 * Encodes YUV frames to H.264 (config.codecType 0) or HEVC with the platform MediaCodec encoder,
 * and passes encoded frames to the output callbacks. isReady probes the device: it creates a
 * codec, feeds it one converted frame until parameter sets appear, stores them in config and
 * releases the codec. start creates the codec and installs a frame handler that fills yuvQueue.
 * Each encodeFrame call takes one frame, converts it when the colour format is semi-planar, queues
 * it, drains ready output into one buffer and forwards it once a key frame has been seen.
 * codecLock guards creating and releasing mediaCodec.
 */
package com.pridelix.StreamPusher.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.pridelix.StreamPusher.Encoder;
import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.utils.ALog;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(16)
public class VideoHwEncoder extends Encoder {

    protected final Object codecLock = new Object();

    protected MediaCodec mediaCodec = null;

    /**
     * Shared by every output dequeue. The drain loops read offset and size from it right after
     * each dequeue.
     */
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected EncodeConfig config = null;

    /**
     * Set in createCodec from the chosen colour format and cleared in releaseCodec. When either is
     * set, encodeFrame converts each I420 frame before queueing it.
     */
    protected boolean useNv12 = false;
    protected boolean useNv21 = false;
    /**
     * Cached when the codec is created. outputBuffers is refreshed in encodeFrame when the codec
     * reports INFO_OUTPUT_BUFFERS_CHANGED.
     */
    protected ByteBuffer[] inputBuffers = null;
    protected ByteBuffer[] outputBuffers = null;

    protected RandomAccessFile dumpFile = null;

    /**
     * Filled by the processor's frame handler and emptied by encodeFrame. The handler drops the
     * oldest entry to keep the backlog near two frames.
     */
    protected ConcurrentLinkedQueue<AudioBuffer> yuvQueue = null;

    public VideoHwEncoder(EncodeConfig config) {
        threadName = "VideoHwEncoder";
        this.config = config;
        yuvQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Logs an IllegalStateException instead of throwing it. Returns 0 on success and -1 on that
     * failure.
     */
    private int queueInputBuffer(int index, int offset, int size, long time, int flag) {
        int queue_ok = 0;
        try {
            mediaCodec.queueInputBuffer(index, offset, size, time, flag);
        } catch (IllegalStateException ie) {
            ALog.e("VideoHwEncoder", "queueInputBuffer Exception ", ie);
            queue_ok = -1;
        }
        return queue_ok;
    }

    /**
     * An IllegalStateException leaves -1, the value MediaCodec also returns on timeout, so callers
     * see both cases as no buffer available.
     */
    private int dequeueInputBuffer(long ms) {
        int index = -1;
        try {
            index = mediaCodec.dequeueInputBuffer(ms);
        } catch (IllegalStateException ie) {
            ALog.e("VideoHwEncoder", "dequeueInputBuffer Exception ", ie);
        }
        return index;
    }

    /**
     * Encoders are tried in MediaCodecList order, and the first match wins. The format returned is
     * the first one, in the order that encoder lists its colour formats, that appears anywhere in
     * pref_array; pref_array's own order does not rank the choice. When nothing matches,
     * pref_array's first value is returned anyway.
     */
    private int getSupportedFormat(String MIME_TYE) {
        ALog.d("VideoHwEncoder", "getSupportedFormat ...");
        int pref_array[] = {19, 21, 39, 20, 0x7F000100, 0x7FA30C00};
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] support_types = codecInfo.getSupportedTypes();
                for (int j = 0; j < support_types.length; j++) {
                    if (support_types[j].equalsIgnoreCase(MIME_TYE)) {
                        ALog.d("VideoHwEncoder", "codec name: " + codecInfo.getName());
                        MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(MIME_TYE);
                        for (int k = 0; k < caps.colorFormats.length; k++) {
                            int format_supported = caps.colorFormats[k];
                            ALog.d("VideoHwEncoder", "format "+format_supported+", 0x"+Integer.toHexString(format_supported));

                            for (int q = 0; q < pref_array.length; q++) {
                                if (format_supported == pref_array[q]) {
                                    ALog.d("VideoHwEncoder", "supported format "+format_supported+", 0x"+Integer.toHexString(format_supported));
                                    return format_supported;
                                }
                            }
                        }
                    }
                }
            }
        }
        return pref_array[0];
    }

    private void releaseOutput(int index, boolean render) {
        try {
            mediaCodec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException ie) {
            ALog.e("VideoHwEncoder", "releaseOutputBuffer Exception ", ie);
        }
    }

    /**
     * Encodes the same raw frame repeatedly, for up to 3 seconds, until both SPS and PPS are
     * known. They come either from small output buffers scanned for start codes or from the csd
     * buffers of the output format. On success they are stored in config, with the VPS when found,
     * and true is returned. It calls mediaCodec.dequeueOutputBuffer directly, so that call's
     * exceptions reach the caller.
     */
    private boolean searchSpsAndPps(byte[] data, int offset, int length) {


        ALog.d("VideoHwEncoder", "searchSPSandPPS offset: "+offset+", length: "+length);
        byte[] sps = null;
        byte[] pps = null;
        byte[] vps = null;

        long stamp = VideoHwEncoder.this.nowMicros();
        long spent_time_us = 0;
        long max_spent_time_us = 3 * 1000 * 1000; //max spent 3 seconds

        byte[] pps_sps = new byte[128];

        ByteBuffer[] inBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outBuffers = mediaCodec.getOutputBuffers();

        // Despite its name, this is one frame interval in microseconds, the unit the dequeue
        // timeouts take: 25 fps gives 1000000 / 25 = 40000.
        long ms = 1000 * 1000 / config.frameRate;

        // Skips the leading 4-byte start code of the first NAL unit. It is reset for each output
        // buffer, so every buffer is scanned from its own start.
        int begin_index = 4;

        while (spent_time_us < max_spent_time_us && (sps == null || pps == null)) {
            {
                int in_index = dequeueInputBuffer(ms);
                if (in_index >= 0) {
                    inBuffers[in_index].clear();
                    inBuffers[in_index].put(data, offset, length);

                    queueInputBuffer(in_index, offset, length, nowMicros(), 0);
                }
            }

            int out_index = mediaCodec.dequeueOutputBuffer(bufferInfo, ms);
            if (out_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outBuffers = mediaCodec.getOutputBuffers();
            } else if (out_index >= 0) {
                int out_size = bufferInfo.size;
                // Only outputs under 128 bytes are copied and scanned; larger outputs are released
                // unread.
                if (out_size < pps_sps.length) {
                    ByteBuffer buffer = outBuffers[out_index];
                    buffer.get(pps_sps, 0, out_size);

                    // The do/while(false) lets a buffer that lacks a leading start code skip the
                    // scan through break.
                    do {
                        if (out_size > 0 && pps_sps[0] == 0 && pps_sps[1] == 0 && pps_sps[2] == 0 && pps_sps[3] == 1) {
                            //nal unit must begin with 0x00000001
                        } else {
                            break;
                        }

                        begin_index = 4;
                        // Walks the NAL units in turn. end_index stops at the next start code, or
                        // at out_size when fewer than four bytes remain. Take 00 00 00 01 67 plus
                        // 9 bytes, then 00 00 00 01 68 plus 3 bytes (out_size 22). The first unit
                        // is bytes 4 to 13; after skipping the next start code, the second is
                        // bytes 18 to 21.
                        while (begin_index < out_size) {
                            int end_index = begin_index;
                            while(!(pps_sps[end_index+0] == 0 && pps_sps[end_index+1] == 0 && pps_sps[end_index+2] == 0 && pps_sps[end_index+3] == 1)
                                    && (end_index+3<out_size)) {
                                end_index += 1;
                            }

                            if ((end_index+3)>=out_size) {
                                end_index = out_size;
                            }

                            // H.264 types are the low five bits of the header byte, 7 for SPS and
                            // 8 for PPS (0x67 & 0x1F = 7). HEVC units are matched by the whole
                            // first byte: 64, 66 and 68 are types 32, 33 and 34 (VPS, SPS, PPS)
                            // shifted left by one. A later unit of the same type overwrites an
                            // earlier one.
                            if ((pps_sps[begin_index]&0x1F) == 7) {
                                sps = new byte[end_index-begin_index];
                                System.arraycopy(pps_sps, begin_index, sps, 0, end_index-begin_index);
                            } else if ((pps_sps[begin_index]&0x1F) == 8) {
                                pps = new byte[end_index-begin_index];
                                System.arraycopy(pps_sps, begin_index, pps, 0, end_index-begin_index);
                            } else if ((pps_sps[begin_index]&0xFF) == 64) {
                                vps = new byte[end_index-begin_index];
                                System.arraycopy(pps_sps, begin_index, vps, 0, end_index-begin_index);
                            } else if ((pps_sps[begin_index]&0xFF) == 66) {
                                sps = new byte[end_index-begin_index];
                                System.arraycopy(pps_sps, begin_index, sps, 0, end_index-begin_index);
                            } else if ((pps_sps[begin_index]&0xFF) == 68) {
                                pps = new byte[end_index-begin_index];
                                System.arraycopy(pps_sps, begin_index, pps, 0, end_index-begin_index);
                            }

                            begin_index = end_index+4;
                        }
                    } while (false);
                }

                // Every dequeued output is released, scanned or not, so the codec can reuse it.
                mediaCodec.releaseOutputBuffer(out_index, false);
            } else if (out_index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mediaCodec.getOutputFormat();
                if (config.codecType == 0) {
                    ByteBuffer sps_bb = format.getByteBuffer("csd-0");
                    ByteBuffer pps_bb = format.getByteBuffer("csd-1");

                    sps = new byte[(sps_bb.capacity() - 4)];
                    sps_bb.position(4);
                    sps_bb.get(sps, 0, sps.length);

                    pps = new byte[pps_bb.capacity() - 4];
                    pps_bb.position(4);
                    pps_bb.get(pps, 0, pps.length);
                } else {
                    // For HEVC, csd-0 holds VPS, SPS and PPS back to back. After the first start
                    // code is dropped, the next two start codes split it into the three parts.
                    ByteBuffer sps_bb = format.getByteBuffer("csd-0");

                    byte[] sps_pps = new byte[sps_bb.capacity() - 4];
                    sps_bb.position(4);
                    sps_bb.get(sps_pps, 0, sps_pps.length);

                    int vps_len = 0;
                    //search vps
                    while(!(sps_pps[vps_len+0] == 0 && sps_pps[vps_len+1] == 0 && sps_pps[vps_len+2] == 0 && sps_pps[vps_len+3] == 1 )) {
                        vps_len += 1;
                    }

                    vps = new byte[vps_len];
                    System.arraycopy(sps_pps, 0, vps, 0, vps_len);

                    vps_len += 4;
                    int sps_len = vps_len;

                    //search sps
                    while(!(sps_pps[sps_len+0] == 0 && sps_pps[sps_len+1] == 0 && sps_pps[sps_len+2] == 0 && sps_pps[sps_len+3] == 1 )) {
                        sps_len += 1;
                    }

                    sps = new byte[sps_len-vps_len];
                    System.arraycopy(sps_pps, vps_len, sps, 0, sps_len-vps_len);

                    sps_len += 4;
                    pps = new byte[sps_pps.length-sps_len];
                    System.arraycopy(sps_pps, sps_len, pps, 0, sps_pps.length-sps_len);
                }

                // This path fills both sps and pps, so the loop is left at once.
                break;
            }

            spent_time_us = VideoHwEncoder.this.nowMicros() - stamp;
        }

        if (sps != null && pps != null) {
            config.sps = sps;
            config.pps = pps;

            if (vps != null) {
                config.vps = vps;
                ALog.d("VideoHwEncoder", "search vps "+ Base64.encodeToString(vps, 0, vps.length, Base64.NO_WRAP));
            }

            ALog.d("VideoHwEncoder", "search sps "+ Base64.encodeToString(sps, 0, sps.length, Base64.NO_WRAP)
                    +", pps "+Base64.encodeToString(pps, 0, pps.length, Base64.NO_WRAP));

            return true;
        }

        return false;
    }

    private int dequeueOutputBuffer(long ms) {
        int index = -1;
        try {
            index = mediaCodec.dequeueOutputBuffer(bufferInfo, ms);
        } catch (IllegalStateException ie) {
            ALog.e("VideoHwEncoder", "dequeueOutputBuffer Exception ", ie);
        }
        return index;
    }

    /**
     * True when any AVC encoder carries one specific codec name, in which case createCodec picks
     * NV21 over NV12. Only AVC encoders are checked, whatever config.codecType is.
     */
    private boolean hasOmxEncoder() {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] support_types = codecInfo.getSupportedTypes();
                for (int j = 0; j < support_types.length; j++) {
                    if (support_types[j].equalsIgnoreCase("video/avc")) {
                        if (codecInfo.getName().equalsIgnoreCase("OMX.ittiam.video.encoder.avc")) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The codec is released on both the success and the exception path. An exception makes the
     * result false.
     */
    @Override
    public synchronized boolean isReady() {
        try
        {
            Class.forName("android.media.MediaCodec");
        }
        catch (ClassNotFoundException e)
        {
            ALog.i("VideoHwEncoder", "Phone does not support the MediaCodec API");
            return false;
        }

        // An I420 frame takes 1.5 bytes per pixel, so 1280x720 needs 1280 * 720 * 3 / 2 = 1382400
        // bytes.
        int i420_size = config.width * config.height * 3/2;

        byte i420[] = new byte[i420_size];
        byte rgba[] = YuvConvertor.createFrameBuffer(config.width * config.height);
        YuvConvertor.convertFrame(rgba, i420, config.width, config.height);

        boolean ret = false;
        try
        {
            createCodec();

            // A true result also means the parameter sets are now stored in config.
            ret = searchSpsAndPps(i420, 0, i420.length);

            releaseCodec();
        }
        catch (Exception e)
        {
            ALog.e("VideoHwEncoder", "Exception ", e);
            releaseCodec();
        }

        return ret;
    }

    @Override
    public synchronized void start() {
        ALog.d("VideoHwEncoder", "start ...");

        // The codec exists before the handler starts delivering frames and before the base class
        // start runs.
        createCodec();
        if (processor != null) {
            processor.setFrameHandler(new FrameProcessor.FrameHandler() {
                @Override
                public void onFrame(AudioBuffer bb) {
                    // With more than one frame waiting, the oldest is removed and released, so
                    // encoding stays on recent frames.
                    if (yuvQueue.size() > 1) {
                        ALog.e("VideoHwEncoder", "Drop yuv frame !");
                        AudioBuffer old = yuvQueue.poll();
                        old.release();
                    }

                    yuvQueue.offer(bb);
                }
            });
        }

        super.start();
    }

    @Override
    public synchronized void stop() {
        super.stop();

        if (processor != null) {
            // The handler is detached before releaseCodec, so no further frames enter yuvQueue
            // after that.
            processor.setFrameHandler(null);
        }

        releaseCodec();

        try {
            if (dumpFile != null) {
                dumpFile.close();
            }

            dumpFile = null;
        } catch (Exception e){}
    }

    @Override
    protected void encodeFrame() {
        // Sends the current config.bitrate to the running codec once while debugEnabled is set,
        // then clears the flag. setParameters needs API 19, so older devices keep the configured
        // rate.
        if (debugEnabled) {
            if (Build.VERSION.SDK_INT >= 19) {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, config.bitrate);
                mediaCodec.setParameters(params);
            } else {
                ALog.i("VideoHwEncoder", "Ignore adjust video bitrate,This functionality is only available on Android API 19+");
            }
            debugEnabled = false;
        }

        AudioBuffer yuv_bb = yuvQueue.poll();
        // An empty queue sleeps 1 ms, so repeated calls do not spin.
        if (yuv_bb == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        } else {
            AudioBuffer out = null;

            // NV21 and NV12 are the same size as I420, so the converted buffer reuses the input
            // length and the source is released at once.
            if (useNv21 || useNv12) {// 1->1 yuv convert
                out = AudioBuffer.obtain(yuv_bb.getLength());

                if (useNv21) {
                    YuvConvertor.convertI420ToNV21(yuv_bb.getData(), out.getData(), config.width, config.height);
                } else {
                    YuvConvertor.convertI420ToNV12(yuv_bb.getData(), out.getData(), config.width, config.height);
                }
                out.setLength(yuv_bb.getLength());

                yuv_bb.release();
            } else {
                out = yuv_bb;
            }

            {
                // A timeout of -1 blocks until the codec frees an input buffer.
                int in_index = dequeueInputBuffer(-1);
                if (in_index >= 0) {
                    inputBuffers[in_index].clear();
                    inputBuffers[in_index].put(out.getData(), out.getOffset(), out.getLength());

                    long now = nowMicros();
                    queueInputBuffer(in_index, out.getOffset(), out.getLength(), now, 0);
                }
            }

            out.release();
            // All output drained in this call is packed into one buffer of width * height bytes,
            // for example 921600 for 1280x720.
            int cap = (config.width * config.height);
            out = AudioBuffer.obtain(cap);
            byte bb[] = out.getData();

            // Waits up to one frame interval for the first output, then drains the rest without
            // waiting (timeout 0).
            int out_index = dequeueOutputBuffer((long) (frameRate * 1000));

            int offset = 0;
            // The loop ends on the first negative status, which the checks below handle. A changed
            // buffer array is refreshed for the next call.
            for (; out_index >= 0; out_index = dequeueOutputBuffer(0))
            {
                ByteBuffer buffer = outputBuffers[out_index];
                buffer.position(bufferInfo.offset);
                buffer.get(bb, offset , bufferInfo.size);

                offset += bufferInfo.size;
                releaseOutput(out_index, false);
            }

            if (out_index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
            {
                outputBuffers = mediaCodec.getOutputBuffers();
            }
            else if (out_index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                MediaFormat format = mediaCodec.getOutputFormat();
                ALog.e("VideoHwEncoder", format.toString());
            }

            out.setLength(offset);

            int nal;

            // Only the first NAL unit of the packed output is inspected.
            if (offset == 0) {
                ALog.e("VideoHwEncoder", "drop frame");
            } else if (bb[0] == 0 && bb[1] == 0 && bb[2] == 0 && bb[3] == 1) {
                // For H.264, 0x65 & 0x1F = 5 marks an IDR slice. For HEVC the type is bits 1 to 6,
                // so 0x26 gives 19, which maps to 5. Types 32 to 34 map to 7 and all others to 1,
                // so nal is never 8 on this path.
                nal = bb[4];
                if (config.codecType == 0) {
                    nal = nal&0x1f;
                } else {
                    // HEVC types are mapped to the H.264 values tested below.
                    nal = (nal >> 1) & 0x3f;
                    nal = (nal == 19 || nal == 20) ? 5 : ((nal >= 32 && nal <= 34) ? 7 : 1);
                }
                // Output led by parameter sets is logged and not forwarded.
                if (nal != 7 && nal != 8)
                {
                    if (nal == 5) {
                        Log.d("VideoHwEncoder", "key frame");
                        // Here running acts as a waiting-for-key-frame flag. A key frame clears
                        // it, and frames are forwarded only while it is false.
                        running = false;
                    }

                    // frames are only passed on once a key frame has been seen
                    if (!running) {
                        // Type 1 marks a key frame and 0 any other frame. Both callbacks receive
                        // the same buffer object.
                        out.type = (nal == 5 ? 1 : 0);
                        out.timestamp = elapsedMillis();
                        if (secondaryCallback != null) {
                            secondaryCallback.onFrame(out);
                        }
                        if (outputCallback != null) {
                            outputCallback.onFrame(out);
                        }
                    } else {
                        ALog.d("VideoHwEncoder", "waiting key frame");
                    }

                }
                else
                {
                    ALog.d("VideoHwEncoder", "SPS or PPS present in the stream.");
                }
            } else
            {
                ALog.e("VideoHwEncoder", "NAL units are not preceeded by 0x00000001");
                ErrorReporter.create(3345).message("Video encoding failed").report();
            }
        }
    }

    /**
     * Picks the colour format and conversion flags, builds the MediaFormat and, under codecLock,
     * creates, configures and starts the encoder if none exists.
     */
    protected void createCodec() {
        ALog.d("VideoHwEncoder", "createCodec ...");
        // Holds the frame interval in milliseconds, for example 1000.0 / 25 = 40.0. encodeFrame
        // turns this into a 40000 µs output timeout.
        frameRate = 1000.0 / config.frameRate;
        ALog.d("VideoHwEncoder", "video interval: "+frameRate);

        int format = getSupportedFormat(config.codecType == 0 ? "video/avc" : "video/hevc");
        // A semi-planar format needs interleaved chroma: NV21 when the named AVC encoder exists,
        // NV12 otherwise. Any other format leaves both flags unchanged.
        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar) {
            if (hasOmxEncoder()) {
                useNv21 = true;
            } else {
                useNv12 = true;
            }
        }

        MediaFormat mediaFormat;
        if (config.codecType == 0)
        {
            mediaFormat = MediaFormat.createVideoFormat("video/avc", config.width, config.height);
        } else
        {
            mediaFormat = MediaFormat.createVideoFormat("video/hevc", config.width, config.height);
        }

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, format);
        // Requests one key frame per second of video.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        synchronized (codecLock)
        {
            // An existing codec is kept, so a repeated call only recomputes frameRate and the
            // conversion flags.
            if (mediaCodec == null) {
                try {
                    if (config.codecType == 0) {
                        mediaCodec = MediaCodec.createEncoderByType("video/avc");
                    } else {
                        mediaCodec = MediaCodec.createEncoderByType("video/hevc");
                    }
                } catch (Exception e) {
                    ALog.e("VideoHwEncoder", "MediaCodec.createEncoderByType Exception ", e);
                    ErrorReporter.create(3343).message("create video encoder exception").report();
                }

                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();

                // These arrays serve the indexed buffer access in encodeFrame; searchSpsAndPps
                // fetches its own copies.
                inputBuffers = mediaCodec.getInputBuffers();
                outputBuffers = mediaCodec.getOutputBuffers();
            }
        }
    }

    /**
     * Stops and releases the codec under codecLock, logs any failure and nulls the field either
     * way. It then clears both conversion flags so the next createCodec chooses again.
     */
    protected void releaseCodec() {
        ALog.d("VideoHwEncoder", "releaseCodec ...");
        synchronized (codecLock)
        {
            if (mediaCodec != null)
            {
                try {
                    mediaCodec.stop();
                    mediaCodec.release();
                } catch (Exception e) {
                    ALog.e("VideoHwEncoder", "stop exception ", e);
                }
                mediaCodec = null;
            }
        }

        useNv12 = false;
        useNv21 = false;
        ALog.d("VideoHwEncoder", "releaseCodec done!");
    }

    /**
     * Stores the new rate in config.bitrate and calls enableDebug. encodeFrame sends
     * config.bitrate to the codec while debugEnabled is set.
     */
    @Override
    protected void onBitrateChange(int kbps) {
        super.onBitrateChange(kbps);
        config.bitrate = kbps;
        enableDebug();
    }
}
