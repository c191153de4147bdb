/*
 * Opens an android.hardware.Camera by its index, picks the preview size and frame-rate range
 * closest to the request, and streams preview frames as textures from a PreviewSurface and,
 * optionally, as NV21 byte buffers. Every camera call goes through runOnCameraThread onto the
 * PreviewSurface's handler thread. So startCapture must supply that surface first; until then, and
 * after dispose, the other calls do nothing. Lifecycle and error news go to the CameraListener,
 * while frames and the start result go to the CaptureListener. The static index, shared by all
 * instances, records the last camera that opened successfully.
 */
package com.pridelix.StreamPusher.rtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;

import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.video.EncodeConfig;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Camera session on android.hardware.Camera. The preview goes into a PreviewSurface's
 * SurfaceTexture; each frame is reported to the capture listener. All camera calls run on the
 * PreviewSurface's thread.
 */
public class Camera2 {
    public interface CameraListener {
        void onCameraOpening(int cameraId);

        void onCameraOpened(int cameraId);

        void onCameraClosed();

        void onFirstFrameAvailable();

        void onCameraError(String message);

        void onCameraFreezed(String message);
    }

    public interface CameraSwitchListener {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String message);

        void onCameraSwitchPending(String message);
    }

    /**
     * Set only after a successful open, so it still names the previous camera if an open fails.
     */
    private static int cameraIndex = 0;

    private final CameraListener listener;
    private int cameraId;
    private Camera camera;
    private EncodeConfig config;
    private PreviewSurface previewSurface;
    private CameraCapture.CaptureListener captureListener;
    private int width, height, fps;
    private boolean varFramerate = false;
    private boolean previewFrameEnabled = false;
    private boolean firstFrame = true;
    private int sensorRotation = 0;

    private Camera2(int cameraId, CameraListener listener) {
        this.cameraId = cameraId;
        this.listener = listener;
    }

    public static Camera2 createByName(String name, CameraListener listener, boolean captureToTexture) {
        // The name must be a decimal camera index; any other text makes parseInt throw
        // NumberFormatException.
        return new Camera2(Integer.parseInt(name), listener);
    }

    public static Camera2 createByFacing(int facing, CameraListener listener, boolean captureToTexture) {
        String name = CameraDevices.getDeviceName(facing);
        // When no camera has the requested facing, camera 0 is used.
        return new Camera2(name != null ? Integer.parseInt(name) : 0, listener);
    }

    public static int getCameraIndex() {
        return cameraIndex;
    }

    public void setConfig(EncodeConfig config) {
        this.config = config;
    }

    private void runOnCameraThread(final Runnable task) {
        // Without a surface there is no camera thread, so the task is dropped silently.
        if (previewSurface == null) {
            return;
        }
        Handler handler = previewSurface.getHandler();
        // Already on the camera thread, the task runs inline; any other caller blocks until the
        // handler thread has run it.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            ThreadUtils.callOnHandlerAndWait(handler, new Callable<Void>() {
                @Override
                public Void call() {
                    task.run();
                    return null;
                }
            });
        }
    }

    public void startCapture(int width, int height, int fps, PreviewSurface surface, Context context,
                             CameraCapture.CaptureListener captureListener) {
        // Stored before opening because closestSize, applyFps and the texture frame listener all
        // read these values.
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.previewSurface = surface;
        this.captureListener = captureListener;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    private void openCamera() {
        listener.onCameraOpening(cameraId);
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Sensor orientation in degrees; it is passed with every texture frame as its
            // rotation.
            sensorRotation = info.orientation;
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = closestSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                // The chosen size is written back into the shared encode config so later stages
                // know the real preview dimensions.
                if (config != null) {
                    config.previewWidth = size.width;
                    config.previewHeight = size.height;
                }
            }
            applyFps(params);
            camera.setParameters(params);
            camera.setPreviewTexture(previewSurface.getSurfaceTexture());
            // Installs or clears the NV21 byte callback according to previewFrameEnabled, which
            // may have been set before the camera opened.
            updatePreviewCallback();
            // Reset on every open, including the reopen during a switch, so onFirstFrameAvailable
            // fires once per opened camera.
            firstFrame = true;
            previewSurface.startListening(new PreviewSurface.TextureFrameListener() {
                @Override
                public void onFrame(int textureId, float[] transformMatrix, long timestampNs) {
                    if (firstFrame) {
                        firstFrame = false;
                        listener.onFirstFrameAvailable();
                    }
                    // Size is read from the camera on every frame and falls back to the requested
                    // size once the camera is gone. The timestamp is converted from nanoseconds to
                    // milliseconds.
                    Camera.Size s = camera != null ? camera.getParameters().getPreviewSize() : null;
                    captureListener.onTextureFrameCaptured(s != null ? s.width : width, s != null ? s.height : height,
                            textureId, transformMatrix, sensorRotation, timestampNs / 1000000);
                }
            });
            camera.startPreview();
            cameraIndex = cameraId;
            listener.onCameraOpened(cameraId);
            captureListener.onCapturerStarted(true);
        } catch (Exception e) {
            ALog.e("Camera2", "open camera " + cameraId + " failed", e);
            // Closes whatever was opened before the failure, then reports the error and a failed
            // start.
            closeCamera();
            // String.valueOf turns a null exception message into the text "null" instead of
            // throwing.
            listener.onCameraError(String.valueOf(e.getMessage()));
            captureListener.onCapturerStarted(false);
        }
    }

    /**
     * Picks the supported size whose pixel count is closest to width*height; on a tie the earlier
     * entry wins, and aspect ratio is not considered. Example: a request of 1280x720 (921600
     * pixels) against 640x480 (307200) and 1920x1080 (2073600) gives differences of 614400 and
     * 1152000, so 640x480 is chosen.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width * s.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Supported ranges are in frames per second times 1000. Among ranges whose maximum reaches the
     * request, the lowest maximum wins. With varFramerate the range's own minimum is kept;
     * otherwise the rate is pinned at that maximum. Example: fps 25 with ranges [15000,30000] and
     * [30000,60000] picks the first, set as 15000-30000 or 30000-30000. If no range reaches the
     * request, nothing is set.
     */
    private void applyFps(Camera.Parameters params) {
        int[] chosen = null;
        for (int[] range : params.getSupportedPreviewFpsRange()) {
            if (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= fps * 1000
                    && (chosen == null || range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    < chosen[Camera.Parameters.PREVIEW_FPS_MAX_INDEX])) {
                chosen = range;
            }
        }
        if (chosen != null) {
            int min = varFramerate ? chosen[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                    : chosen[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            params.setPreviewFpsRange(min, chosen[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
    }

    private void updatePreviewCallback() {
        if (camera == null) {
            return;
        }
        if (!previewFrameEnabled) {
            camera.setPreviewCallbackWithBuffer(null);
            return;
        }
        Camera.Size s = camera.getParameters().getPreviewSize();
        // An NV21 buffer is width*height*3/2 bytes: a full luma plane plus interleaved chroma at
        // quarter resolution. For example, 1280x720 needs 1382400 bytes.
        camera.addCallbackBuffer(new byte[s.width * s.height * 3 / 2]);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                captureListener.onByteBufferFrameCaptured(data, ImageFormat.NV21, size.width, size.height,
                        System.currentTimeMillis());
                // Only this one buffer circulates, so handing it back after the listener returns
                // is what lets the next frame arrive; the listener must not keep data.
                cam.addCallbackBuffer(data);
            }
        });
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // Callback removal and preview stop come first, and their failures are ignored so
                // that release still runs.
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
            // Only reported when a camera was actually open.
            listener.onCameraClosed();
        }
    }

    public void stopCapture() {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // Texture listening stops before the camera closes, so no further frames reach the
                // capture listener.
                previewSurface.stopListening2();
                closeCamera();
            }
        });
    }

    public void dispose() {
        if (camera != null) {
            stopCapture();
        }
        previewSurface = null;
    }

    public void setPreviewFrameEnabled(final boolean enabled) {
        // Stored even when no camera is open; openCamera applies it later.
        previewFrameEnabled = enabled;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                updatePreviewCallback();
            }
        });
    }

    public void setFlashMode(final String mode) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                Camera.Parameters params = camera.getParameters();
                List<String> modes = params.getSupportedFlashModes();
                // If the mode is unsupported or the device lists no flash modes, the parameters
                // are left untouched.
                if (modes != null && modes.contains(mode)) {
                    params.setFlashMode(mode);
                    camera.setParameters(params);
                }
            }
        });
    }

    /** Sets the frame rate and whether it may vary. */
    public void setOption(final int fps, final boolean varFramerate) {
        // Kept for later opens too, since openCamera calls applyFps again.
        this.fps = fps;
        this.varFramerate = varFramerate;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    applyFps(params);
                    camera.setParameters(params);
                }
            }
        });
    }

    /** Focus mode: 1 = manual (auto focus on demand), otherwise continuous video focus. */
    public void setQuality(final int focusMode) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                Camera.Parameters params = camera.getParameters();
                String mode = focusMode == 1 ? Camera.Parameters.FOCUS_MODE_AUTO
                        : Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                if (params.getSupportedFocusModes().contains(mode)) {
                    params.setFocusMode(mode);
                    camera.setParameters(params);
                }
            }
        });
    }

    public void switchCamera(final CameraSwitchListener switchListener) {
        // These checks run on the caller's thread: a single camera is an error, while a closed
        // camera is only reported as pending.
        if (Camera.getNumberOfCameras() < 2) {
            switchListener.onCameraSwitchError("No camera to switch to");
            return;
        }
        if (camera == null) {
            switchListener.onCameraSwitchPending("Camera is not open");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                previewSurface.stopListening2();
                closeCamera();
                // Cycles through camera indices in order and wraps to 0 after the last; with two
                // cameras this toggles between 0 and 1.
                cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                openCamera();
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                // Facing is read for the new index.
                switchListener.onCameraSwitchDone(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        });
    }
}
