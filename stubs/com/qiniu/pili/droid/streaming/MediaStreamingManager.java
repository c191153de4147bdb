// Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry; a device SDK). There
// is no camera, GL or encoder here: it keeps the camera/light/mute/mirror/streaming state the
// calls set and reports the preview surface and the states to the callbacks on the main thread, as
// the SDK does once the camera runs. Nothing is sent, so it reports no stream status (bitrate, fps).
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class MediaStreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private StreamingPreviewCallback previewCallback;
    private SurfaceTextureCallback surfaceCallback;
    private CameraStreamingSetting.CAMERA_FACING_ID facing;
    private boolean prepared;
    private boolean ready;
    private boolean streaming;
    private boolean lightOn;
    private boolean muted;
    private boolean previewMirror;
    private boolean encodingMirror;

    public MediaStreamingManager(Context context, GLSurfaceView view, AVCodecType codecType) {
    }

    /**
     * The microphone and watermark settings are ignored here; the SDK uses them for audio capture
     * and the overlaid picture.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, WatermarkSetting watermark, StreamingProfile profile) {
        cameraSetting = camera;
        this.profile = profile;
        facing = camera.getCameraFacingId();
        prepared = true;
        report(StreamingState.PREPARING, null);
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    /**
     * The listener is dropped, so onRestartStreamingHandled is never asked; with no connection,
     * nothing breaks.
     */
    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceCallback = callback;
    }

    /** Opens the camera: the preview surface comes up, one frame is drawn, then READY. */
    public boolean resume() {
        if (!prepared) {
            return false;
        }
        main.post(new Runnable() {
            public void run() {
                int w = cameraSetting.getCameraPreviewWidth();
                int h = cameraSetting.getCameraPreviewHeight();
                if (surfaceCallback != null) {
                    surfaceCallback.onSurfaceCreated();
                    surfaceCallback.onSurfaceChanged(w, h);
                    // The SDK calls this for every camera frame and pushes the texture it returns;
                    // here it runs once, with texture 1 and an all-zero matrix, and its result is
                    // dropped.
                    surfaceCallback.onDrawFrame(1, w, h, new float[16]);
                }
                if (previewCallback != null) {
                    // One zeroed buffer of w*h*3/2 bytes, e.g. 853*480*3/2 = 614160, comes in
                    // place of the SDK's stream of camera frames.
                    previewCallback.onPreviewFrame(new byte[w * h * 3 / 2], w, h, 0, 0, System.nanoTime());
                }
                ready = true;
                report(StreamingState.READY, null);
            }
        });
        return true;
    }

    /** Closes the camera; a running stream stops. */
    public void pause() {
        ready = false;
        if (streaming) {
            streaming = false;
            report(StreamingState.SHUTDOWN, null);
        }
        if (surfaceCallback != null) {
            final SurfaceTextureCallback callback = surfaceCallback;
            main.post(new Runnable() {
                public void run() {
                    callback.onSurfaceDestroyed();
                }
            });
        }
    }

    public void destroy() {
        pause();
        prepared = false;
    }

    /** Starts pushing to the profile's rtmp address; false before READY or without an address. */
    public boolean startStreaming() {
        if (!ready || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        streaming = true;
        report(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        facing = id;
        if (id == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            lightOn = false;
        }
        report(StreamingState.CAMERA_SWITCHED, id);
        return true;
    }

    /** The front camera has no light. */
    public boolean turnLightOn() {
        lightOn = facing == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        report(StreamingState.TORCH_INFO, lightOn);
        return lightOn;
    }

    public boolean turnLightOff() {
        lightOn = false;
        report(StreamingState.TORCH_INFO, false);
        return true;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
        return true;
    }

    public boolean setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
        return true;
    }

    public void doSingleTapUp(int x, int y) {
    }

    /**
     * Always true here; the SDK answers from the camera's parameters.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public void setZoomValue(int value) {
    }

    /** A blank frame of the preview size. */
    public void captureFrame(int width, int height, final FrameCapturedCallback callback) {
        // The requested width and height are ignored, unlike the SDK, which captures the frame at
        // that size.
        main.post(new Runnable() {
            public void run() {
                callback.onFrameCaptured(Bitmap.createBitmap(cameraSetting.getCameraPreviewWidth(),
                        cameraSetting.getCameraPreviewHeight(), Bitmap.Config.ARGB_8888));
            }
        });
    }

    // ---- what the device would show (read by tests) ----

    public boolean isStreaming() {
        return streaming;
    }

    public CameraStreamingSetting.CAMERA_FACING_ID getCameraFacingId() {
        return facing;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public boolean isEncodingMirror() {
        return encodingMirror;
    }

    private void report(final StreamingState state, final Object extra) {
        main.post(new Runnable() {
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state, extra);
                }
            }
        });
    }
}
