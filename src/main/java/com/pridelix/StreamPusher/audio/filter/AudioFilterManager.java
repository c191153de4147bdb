/*
 * Builds and wires an audio processing graph. Microphone buffers passed to process go through the
 * reverb filter into the volume control's mic input. A file parser's output is resampled and fed
 * into the volume control's background-music input. The volume control's output reaches an inner
 * sink, which can silence each buffer before handing it to the output listener and then recycles
 * it. The volume control's mix-state source also feeds the loop filter, which plays monitor audio
 * locally. initFilter must run before audio flows, and releaseFilter tears the graph down again.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.utils.ALog;

public class AudioFilterManager {

    private int bufferSize = 1024;
    private byte[] pcmBuffer = new byte[bufferSize];

    private FilterListener<AudioFormat, AudioBuffer> managerSink;

    private AudioFormat format = null;
    private AudioFileParser fileParser = null;
    private AudioReverbFilter reverbFilter = null;
    private AudioResamplerFilter resamplerFilter = null;
    private VolumeControl volumeControl = null;
    private AudioLoopFilter loopFilter = null;

    private boolean initialized = false;
    private boolean zeroOutput = false;
    /**
     * Entry point for process; it is the reverb filter, so all input passes through reverb first.
     */
    private BaseFilter activeFilter;
    private OutputListener outputListener = null;

    /**
     * The format is only stored here; initFilter later makes it the resampler's target and pushes
     * it into the graph.
     */
    public AudioFilterManager(AudioFormat format) {
        this.format = format;
        fileParser = new AudioFileParser();
        reverbFilter = new AudioReverbFilter();
        resamplerFilter = new AudioResamplerFilter(null);
        loopFilter = new AudioLoopFilter(null);
        volumeControl = new VolumeControl();
        managerSink = new ManagerSink();
        activeFilter = reverbFilter;
    }

    public void releaseFilter() {
        ALog.i("AudioFilterManager", "releaseFilter , mIsFilterInited : " + initialized);
        if (initialized) {
            stopPlayback();
            // finish(true) on the reverb sink releases the reverb, then finishes and unsubscribes
            // everything subscribed to its output.
            activeFilter.getSink().finish(true);
            fileParser.setListener(null);
            initialized = false;
        }
    }

    /**
     * Null or empty buffers are dropped. Before initFilter the reverb output has no subscribers,
     * so buffers pushed here reach nothing downstream.
     */
    public void process(AudioBuffer wbin) {
        if (wbin == null) {
            return;
        }
        if (wbin.getLength() <= 0) {
            return;
        }
        activeFilter.getSink().accept(wbin);
    }

    public void initFilter() {
        ALog.i("AudioFilterManager", "initFilter , mIsFilterInited : " + initialized);
        if (initialized) {
            return;
        }
        if (format == null) {
            throw new IllegalArgumentException("mFormat must not be null");
        }
        // 取输出格式
        resamplerFilter.setOutFormat(format);
        // Parser play, pause and stop events drive the loop filter's background-music flag, which
        // decides whether local playback runs.
        fileParser.setListener(loopFilter.getParserListener());
        loopFilter.setMixStateSource((MixStateSource) volumeControl.getMixStateSource());
        reverbFilter.getOutput().subscribe(volumeControl.getMicSink());
        fileParser.getOutput().subscribe(resamplerFilter.getSink());
        resamplerFilter.getOutput().subscribe(volumeControl.getBgmSink());
        volumeControl.getOutput().subscribe(managerSink);
        volumeControl.getMixStateSource().subscribe(loopFilter.getSink());
        // This is sent only after every subscription above is in place, so the dispatchers pass
        // the format on to each downstream stage.
        activeFilter.getSink().acceptFormat(format);
        initialized = true;
    }

    public void setOutputListener(OutputListener listener) {
        this.outputListener = listener;
    }

    /**
     * A call while the parser is running is ignored; otherwise the volume control is cleared
     * before the new file is opened and started.
     */
    public void startFileInput(String fileName) {
        if (fileParser.isRunning()) {
            return;
        }
        volumeControl.clear();
        fileParser.open(fileName);
        fileParser.start();
    }

    /**
     * The volume control is reset even when no file is playing.
     */
    public void stopPlayback() {
        volumeControl.reset();
        if (fileParser.isRunning()) {
            fileParser.stop();
        }
    }

    public void setMicVolume(float volume) {
        volumeControl.setMicVolume(volume);
    }

    public void setReverbLevel(int level) {
        reverbFilter.setReverbLevel(level);
    }

    public void setLoopEnabled(boolean enabled) {
        loopFilter.setLoopActive(enabled);
    }

    public void setZeroOutput(boolean enabled) {
        this.zeroOutput = enabled;
    }

    public void setBgmVolume(float volume) {
        volumeControl.setBgmVolume(volume);
    }

    /**
     * Terminal stage of the graph, subscribed to the volume control's output; format changes and
     * finish are accepted but do nothing.
     */
    private class ManagerSink extends FilterListener<AudioFormat, AudioBuffer> {
        @Override
        public void accept(AudioBuffer buffer) {
            forwardBuffer(buffer);
        }

        @Override
        public void acceptFormat(AudioFormat format) {
            onFormatChanged(format);
        }

        public void forwardBuffer(AudioBuffer buffer) {
            if (buffer == null) {
                return;
            }

            if (buffer.getLength() <= 0) {
                return;
            }

            // Read once into a local so the null check and the call use the same listener even if
            // setOutputListener runs in between.
            OutputListener listener = outputListener;
            if (listener == null) {
                return;
            }

            // Writes len zero bytes with writeByte from the buffer's current offset, so the
            // listener is still called but with zeroed audio.
            if (zeroOutput) {
                int savePos = buffer.getOffset();
                final int len = buffer.getLength();
                buffer.setOffset(savePos);
                for (int i = 0; i < len; ++i) {
                    buffer.writeByte((byte) 0);
                }
            }

            // The buffer is recycled as soon as onBuffer returns, so a listener must copy any data
            // it needs to keep.
            listener.onBuffer(buffer);
            buffer.recycle();
        }

        @Override
        public void finish(boolean flush) {

        }

        public void onFormatChanged(AudioFormat format) {
        }
    }

    public interface OutputListener {
        void onBuffer(AudioBuffer buffer);
    }

}
