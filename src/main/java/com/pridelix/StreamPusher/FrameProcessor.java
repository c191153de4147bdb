package com.pridelix.StreamPusher;

import android.graphics.Rect;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;

import java.util.List;

/**
 * Base class for audio/video processors.
 * <p>
 * Handlers can be attached via "setFrameHandler" and "setSecondaryHandler".
 */
public class FrameProcessor {

    // 滤镜索引
    protected int filterIndex;

    protected boolean enabled;

    protected boolean frameAvailable;

    // secondary callback for audio/video processor
    protected FrameHandler secondaryHandler;

    /**
     * Guards frameHandler, secondaryHandler and frameAvailable when handlers are attached or
     * replaced from other threads.
     */
    protected final Object lock;

    protected ProcessorState preprocessor;

    // callback for audio/video processor
    protected FrameHandler frameHandler;

    protected FrameSink outputSink;

    public FrameProcessor() {
        this.filterIndex = 0;
        this.enabled = false;
        this.frameAvailable = false;
        this.lock = new Object();
        this.preprocessor = null;
        this.frameHandler = null;
        this.outputSink = null;
        this.secondaryHandler = null;
    }

    public abstract static class ProcessorState {
    }

    public abstract static class FrameSink {
    }

    /**
     * Callback for viewport and state changes.
     */
    public interface ViewportListener {

        void onViewportChanged(Rect destRect);

        void onStateChanged(boolean hasTexture);
    }

    /**
     * Handler for processed frames. dropFrames is copied into frameAvailable when the handler is
     * attached through setFrameHandler.
     */
    public abstract static class FrameHandler {
        public boolean dropFrames;
        public abstract void onFrame(AudioBuffer buffer);

        public FrameHandler() {
            this.dropFrames = false;
        }
    }


    public int getFilterIndex() {
        return filterIndex;
    }

    public FrameProcessor setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
        return this;
    }

    /**
     * Enables or disables audio/video processor. This method is safe to call in any thread.
     *
     * @param enabled true to enable processor, false to disable processor
     * @return audio/video processor itself
     */
    public FrameProcessor setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * @return true if this audio/video processor is enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Attached an secondary output callback to the audio/video processor. This method is safe
     * to call in any thread.
     *
     * @param listener a callback to be invoked for each audio/video frame, can be
     *                 null to detach callback from audio/video processor
     */
    public void setSecondaryHandler(FrameHandler listener) {
        synchronized (lock) {
            secondaryHandler = listener;
        }
    }

    /**
     * Attach an output callback to the audio/video processor. This method is safe to call in
     * any thread.
     *
     * @param listener a callback to be invoked for each audio/video frame, can be
     *                 null to detach callback from audio/video processor
     */
    public void setFrameHandler(FrameHandler listener) {
        synchronized (lock) {
            // frameAvailable is set to the handler's dropFrames flag at attach time, and to false
            // on detach. Changing dropFrames later has no effect until the handler is attached
            // again.
            frameAvailable = (listener != null) ? listener.dropFrames : false;
            frameHandler = listener;
        }
    }

    /**
     * Set video output handler.
     *
     * @param sink sink for video frames
     */
    public void setOutputSink(FrameSink sink) {
        // Not guarded by the lock, unlike the two handler setters.
        outputSink = sink;
    }


    /**
     * The default accepts every frame; subclasses may filter.
     */
    public boolean acceptFrame(AudioBuffer buffer) {
        return true;
    }

    public void setSurfaceView(SPSurfaceView spSurfaceView) {
    }

    public synchronized void flush() {
    }

    public synchronized void initialize() {
    }

    public synchronized void destroy() {
    }

    public synchronized void adjustColor(float brightness, float contrast, float saturation,
                    int sharpen, float sepia) {
    }

    public synchronized void pause() {
    }

    public synchronized void resume() {
    }

    /**
     * Update parameters of this audio/video processor.
     */
    public synchronized void setParameterFloat(String keyName, float value0,
                    float value1, float value2, float value3, float value4) {
    }

    /**
     * Update parameters of this audio/video processor.
     */
    public synchronized void setParameterInt(String keyName, int value) {
    }

    /**
     * release resource
     */
    public synchronized void release() {
    }

    public synchronized void setRotation(int rotation) {

    }

    public synchronized void reset() {

    }

    public synchronized void setFilter(VideoFilterBase filter) {

    }

    public synchronized void setFilterType(SPManager.FilterType filterType) {

    }

    public synchronized void setFilters(List<VideoFilterBase> filters) {

    }

    public synchronized void setQuality(int level) {

    }

    public void setPreProcessHandler(SPManager.PreProcessHandler handler) {

    }

}
