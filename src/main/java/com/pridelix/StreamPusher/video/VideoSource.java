/*
 * Drives camera video from capture to display and to frame consumers. Each camera texture frame is
 * stored in one shared RenderFrame, thinned by a frame-rate throttle and handed to the surface
 * view. The view's render callback then runs queued tasks, lets processFrame draw the filter
 * chain, style filter, custom group, pre-process hook and overlay to the screen, and has
 * renderToDisplay route the chosen texture onward. Routing either reads the texture back through
 * an ImageReader or an off-screen renderer and converts it to I420 for the handlers, or wraps the
 * RenderFrame itself for a main handler that drops frames. Settings from other threads are either
 * plain fields that the next frame reads or Runnables queued in pendingTasks for the GL thread.
 * setSurfaceView must come first, because it creates the EGL core that startPreview needs.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.PermissionChecker;
import android.view.Surface;

import com.pridelix.StreamPusher.FrameProcessor;
import com.pridelix.StreamPusher.camera.CameraOrientation;
import com.pridelix.StreamPusher.filter.FlipFilterGroup;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.eventbus.EventReporter;
import com.pridelix.StreamPusher.eventbus.FrameStatReporter;
import com.pridelix.StreamPusher.rtc.Camera2;
import com.pridelix.StreamPusher.rtc.CameraCapture;
import com.pridelix.StreamPusher.rtc.CameraDevices;
import com.pridelix.StreamPusher.rtc.CaptureHelper;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglSurface;
import com.pridelix.StreamPusher.rtc.OesRenderer;
import com.pridelix.StreamPusher.rtc.PreviewSurface;
import com.pridelix.StreamPusher.rtc.Renderer;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.sdk.SPVideoFilter;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.BitmapUtils2;
import com.pridelix.StreamPusher.utils.FrameAbandoner;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Video frame source / processor.
 */
public class VideoSource extends FrameProcessor {
    private static final String TAG = "VideoSource";
    /**
     * Set by updateCameraRotation; until then destroy() has nothing to write to.
     */
    private SharedPreferences prefs;
    /**
     * Overlay pipelines built lazily with a fixed mode: flipFilterBack always with false,
     * flipFilterFront always with true. Each keeps the filterIntensity it was built with until it
     * is released.
     */
    private FilterPipeline flipFilterBack;
    private FilterPipeline flipFilterFront;
    /**
     * Time of the last overlay draw.
     */
    private long lastFrameTime;
    /**
     * Set by setSurfaceView; most methods dereference it without a null check, so it must be set
     * before preview starts or snapshots are prepared.
     */
    private SPSurfaceView surfaceView;
    /**
     * Callback handle render frame.
     */
    private Renderer.RenderCallback renderCallback;
    /**
     * Camera instance created.
     */
    private Camera2 camera;
    /**
     * Camera status callback listener.
     */
    private Camera2.CameraListener cameraListener;
    /**
     * Camera switch listener.
     */
    private Camera2.CameraSwitchListener switchListener;
    /**
     * Camera capture helper listener.
     */
    private CameraCapture.CaptureListener captureListener;

    /**
     * Preview helper;
     */
    private PreviewSurface previewHelper;

    /**
     * Egl manager.
     */
    private EglCore eglCore = null;
    private CaptureHelper captureHelper = null;

    /**
     * Reads the texture back as RGBA.
     */
    private OesRenderer textureRenderer = null;

    /**
     * Storage for y plane.
     */
    private ByteBuffer yPlane = null;
    /**
     * Storage for u plane.
     */
    private ByteBuffer uPlane = null;
    /**
     * Storage for v plane.
     */
    private ByteBuffer vPlane = null;
    /**
     * Storage for ABGR pixels.
     */
    private ByteBuffer rgbaBuffer = null;

    /**
     * Byte counts fixed by the constructor from the encode width and height; every buffer
     * allocated later uses them.
     */
    private int i420Size = 0;
    private int ySize = 0;
    private int uSize = 0;
    private int vSize = 0;
    private int rgbaSize = 0;
    private RandomAccessFile dumpFile = null;
    /**
     * Last orientation read from CameraOrientation; -1 until the capturer is ready, which the
     * preference key treats as landscape.
     */
    private int cameraRotation = -1;
    /**
     * Mirror flag loaded from shared preferences per orientation and camera facing; processFrame
     * passes it to the filter chain and the custom group on every frame.
     */
    private boolean flipEnabled = false;
    /**
     * Control frame rate.
     */
    private FrameAbandoner throttle = null;

    /**
     * cameraLock serialises access to camera and previewHelper between start, stop and the camera
     * setters; displayLock covers view and EGL setup and teardown.
     */
    private final Object cameraLock = new Object();
    private final Object displayLock = new Object();

    /**
     * Starts at the first FilterType constant; processFrame switches filterEngine whenever this
     * ordinal differs from the engine's current filter id.
     */
    private SPManager.FilterType filterType = SPManager.FilterType.values()[0];
    private VideoFilterChain filterEngine = null;
    private VideoMagicFilter outputFilter = null;

    private VideoFilterSwitcher styleFilter = null;
    /**
     * Empty by default; setParameterInt stores "" for null, so the equals call in processFrame
     * never sees null.
     */
    private String styleFilterModel = "";
    private int styleFilterLevel = 5;

    /**
     * Written from caller threads and read on the GL thread and in the byte-buffer capture
     * callback, hence the synchronized list; iterating it must still hold its lock.
     */
    private List<VideoFilterBase> filterList = Collections.synchronizedList(new ArrayList(5));
    private FlipFilterGroup filterGroup = null;
    /**
     * Set by setFilter, setFilters and onSurfaceDestroyed; the next processFrame rebuilds
     * filterGroup from a copy of filterList and clears the flag.
     */
    private boolean groupFilterDirty = false;

    private BeautyProcessor beautyProcessor = null;
    /**
     * Re-read from beautyProcessor on every frame; a null bitmap makes drawOverlay return its
     * texture untouched.
     */
    private Bitmap beautyBitmap = null;
    private float filterIntensity = 1.0f;
    /**
     * Time the overlay bitmap was last pushed into the pipelines; starting at 0 makes the first
     * overlay frame push it at once.
     */
    private long lastRefreshTime = 0;

    private YuvConvertor yuvConverter = null;

    /**
     * beautyRunning and effectRunning let adjustColor and setParameterFloat take effect once;
     * flush and reset clear them.
     */
    private boolean beautyRunning = false;

    private boolean effectRunning = false;

    /**
     * Cleared for good when an ImageReader listener throws; from then on dispatchFrame and
     * prepareSnapshot take the read-back path.
     */
    private boolean imageReaderEnabled = true;

    private ImageReader previewReader = null;
    private Surface previewSurface = null;
    private EglSurface previewEgl = null;
    private VideoMagicFilter readerFilter = null;

    /**
     * Mirrors secondaryHandler != null and is written under lock in setSecondaryHandler.
     */
    private boolean hasFrameListener = false;

    /**
     * Set by takeSnapshot under snapshotLock. While it is true, each processFrame also draws the
     * display texture for the snapshot.
     */
    private boolean snapshotRequested = false;
    private Object snapshotLock = new Object();
    private Bitmap snapshot = null;
    private ImageReader snapshotReader = null;
    private Surface snapshotSurface = null;
    private HandlerThread imageThread = null;
    private EglSurface snapshotEgl = null;
    private VideoMagicFilter snapshotFilter = null;
    /**
     * Non-null only when prepareSnapshot took the read-back path; drawPreviewFrame checks it
     * first.
     */
    private OesRenderer oesFallbackRenderer = null;

    /**
     * For pre-process.
     */
    private YuvPreProcessor preProcessor = null;

    private EncodeConfig videoConfig;
    /**
     * One RenderFrame reused for every frame: the capture callback overwrites it, and processFrame
     * and renderToDisplay read and rewrite its textureId and flags.
     */
    private VideoRenderer.RenderFrame renderFrame;

    /**
     * pending Runnables are run on the GL thread.
     */
    private final LinkedList<Runnable> pendingTasks;

    /**
     * Constructor to create a video source.
     *
     * @param config video configurations
     */
    public VideoSource(EncodeConfig config) {
        videoConfig = config;
        // Integer maths at the encode size; e.g. 1280x720 gives ySize 921600, uSize and vSize
        // 230400 each, i420Size 1382400 and rgbaSize 3686400.
        i420Size = config.width * config.height * 3 / 2;
        ySize = config.width * config.height;
        uSize = ySize / 4;
        vSize = ySize / 4;
        rgbaSize = config.width * config.height * 4;
        // Drops captured frames to hold config.frameRate; setFrameHandler resets the target to the
        // same rate.
        throttle = new FrameAbandoner(config.frameRate);
        renderFrame = new VideoRenderer.RenderFrame();
        preProcessor = new YuvPreProcessor(videoConfig);
        // Must exist before any callback arrives, since postTask, runPendingTasks, startPreview
        // and stopPreview lock on it.
        pendingTasks = new LinkedList<>();
    }

    /**
     * Runs once per drawn frame on the GL thread. The order is fixed: filter chain, style filter,
     * custom filter group, pre-process hook, overlay, then output to the view. Each stage takes
     * the texture id the previous stage returned. The method also leaves in renderFrame.textureId the
     * texture that renderToDisplay hands to the encoder and listeners.
     */
    private int processFrame(int viewWidth, int viewHeight, boolean mirror, boolean isPreview) {
        // renderFrame.flipped is cleared on every frame and set again only when an overlay pass has
        // drawn into the encode texture. That way a stale true from an earlier frame never reaches
        // routeFrame.
        renderFrame.flipped = false;
        // isPreview here is the value RendererCallback received as its mirror argument;
        // renderToDisplay later hands it on as the mirror flag for read-back.
        renderFrame.isPreview = isPreview;

        // GL objects are created lazily on the GL thread at the first frame, and again after
        // stopPreview has released and nulled them.
        if (filterEngine == null) {
            filterEngine = new VideoFilterChain(videoConfig);
            filterEngine.init();
        }

        // Comparing ordinals lets setFilterType only store the enum; the switch itself, with its
        // Context lookup, happens here on the GL thread.
        if (filterType.ordinal() != filterEngine.getFilterId()) {
            int ret = filterEngine.switchFilter(filterType.ordinal(), surfaceView.getContext());
            // A result of -1 reports the error, falls back to NONE and switches again; because
            // filterType is reset too, the next frame does not retry the failing filter.
            if (ret == -1) {
                ErrorReporter.of(3346)
                        .message("The current filter not support !")
                        .report();

                filterType = SPManager.FilterType.NONE;
                filterEngine.switchFilter(filterType.ordinal(), surfaceView.getContext());
            }
            filterEngine.setLevel(filterType.getLevel());
        }
        filterEngine.setSize(videoConfig.width, videoConfig.height, videoConfig.width,
                videoConfig.height);
        // The sampling matrix is rotated by renderFrame.rotation before the first pass, which is
        // the only stage that reads the raw camera texture with it.
        float[] mtx = Renderer.rotateMatrix(renderFrame.samplingMatrix, renderFrame.rotation);
        int textTure = renderFrame.textureId;
        // Each stage returns the texture it drew into, and that texture becomes the input of the
        // next stage.
        textTure = filterEngine.drawFrame(textTure, flipEnabled, mtx);

        if (styleFilter == null) {
            styleFilter = new VideoFilterSwitcher(videoConfig);
        }

        // A name change loads the new model and then applies the stored level; a change of level
        // alone is handled by the next check.
        if (!styleFilterModel.equals(styleFilter.getFilterName())) {
            styleFilter.setFilterName(styleFilterModel, surfaceView.getContext());
            styleFilter.setLevel(styleFilterLevel);
        }

        if (styleFilterLevel != styleFilter.getLevel()) {
            styleFilter.setLevel(styleFilterLevel);
        }

        styleFilter.setSize(videoConfig.width, videoConfig.height, videoConfig.width,
                videoConfig.height);
        textTure = styleFilter.applyFilter(textTure);

        // The flag is cleared before the rebuild, so a setFilters call that lands during the
        // rebuild marks it dirty again for the next frame.
        if (groupFilterDirty) {
            groupFilterDirty = false;
            boolean hasRotationOES = false;
            if (filterList.size() > 0) {
                // The copy keeps the group apart from filterList, which other threads may clear or
                // refill while the group draws.
                List<VideoFilterBase> groupFilter = new ArrayList<>();
                groupFilter.addAll(filterList);
                for (VideoFilterBase filter : groupFilter) {
                    // Preview byte buffers matter only when some filter consumes them; the result
                    // is passed to camera.setPreviewFrameEnabled below.
                    if (filter instanceof SPVideoFilter.CameraPreviewFrameListener) {
                        hasRotationOES = true;
                        break;
                    }
                }

                if (filterGroup == null) {
                    filterGroup = new FlipFilterGroup(groupFilter);
                } else {
                    // The old group is destroyed before its filter list is swapped and it is
                    // initialised again.
                    filterGroup.destroy();
                    filterGroup.setFilters(groupFilter);
                }
                filterGroup.init();
            } else {
                // An empty list tears the group down, so the group stage below is skipped.
                if (filterGroup != null) {
                    filterGroup.destroy();
                    filterGroup = null;
                }
            }

            if (camera != null) {
                camera.setPreviewFrameEnabled(hasRotationOES);
            }
        }

        if (filterGroup != null) {
            // The flip flag and sizes are applied on every frame because flipEnabled can change
            // after a camera switch.
            filterGroup.setFlip2(flipEnabled);
            filterGroup.onDisplaySizeChanged(videoConfig.width, videoConfig.height);
            filterGroup.onOutputSizeChanged(videoConfig.width, videoConfig.height);
            textTure = filterGroup.onDrawFrame(textTure);
        }

        // The handler works from renderFrame, so the current texture is stored there first; the
        // processYuv result then replaces the texture.
        if (preProcessor != null && preProcessor.hasPreProcessHandler()) {
            renderFrame.textureId = textTure;
            preProcessor.onFrame(renderFrame, surfaceView.getEglContext());
            textTure = preProcessor.processYuv();
        }

        int displayTexture;
        int encodeTextTure;

        // Example: mirror true and isPreview false. The display texture goes through
        // flipFilterFront; because the two flags differ, a second pass through flipFilterBack
        // yields a separate encode texture and sets flipped.
        if (beautyProcessor != null) {
            beautyBitmap = beautyProcessor.getOverlayBitmap();
            displayTexture = drawOverlay(mirror, textTure);
            // The second pass runs only when the flags differ, an overlay bitmap exists and some
            // frame consumer is set; otherwise consumers read the display texture.
            if (isPreview != mirror && beautyBitmap != null && (frameHandler != null || hasFrameListener)) {
                if (isPreview) {
                    if (flipFilterFront == null) {
                        flipFilterFront = new FilterPipeline(isPreview, filterIntensity);
                        flipFilterFront.setOverlayBitmap(beautyBitmap);
                    }
                    flipFilterFront.setSize(videoConfig.width, videoConfig.height,
                            videoConfig.width, videoConfig.height);
                    encodeTextTure = flipFilterFront.drawFrame(textTure);
                } else {
                    if (flipFilterBack == null) {
                        flipFilterBack = new FilterPipeline(isPreview, filterIntensity);
                        flipFilterBack.setOverlayBitmap(beautyBitmap);
                    }
                    flipFilterBack.setSize(videoConfig.width, videoConfig.height,
                            videoConfig.width, videoConfig.height);
                    encodeTextTure = flipFilterBack.drawFrame(textTure);
                }

                renderFrame.flipped = true;
            } else {
                // -1 marks that no separate encode texture was drawn.
                encodeTextTure = -1;
            }

        } else {
            displayTexture = textTure;
            encodeTextTure = -1;
        }

        // outputFilter draws at the view size into whatever surface is current, which is the
        // view's own surface during onDrawFrame.
        if (outputFilter == null) {
            outputFilter = new VideoMagicFilter(videoConfig);
            outputFilter.init();
        }

        outputFilter.onSizeChanged(viewWidth, viewHeight, videoConfig.width, videoConfig.height);
        outputFilter.setFlipped(mirror);
        outputFilter.draw(displayTexture);

        // Consumers get the encode texture when the second overlay pass ran; otherwise they get
        // the same texture as the screen.
        if (encodeTextTure == -1) {
            renderFrame.textureId = displayTexture;
        } else {
            renderFrame.textureId = encodeTextTure;
        }

        // Snapshots use the display texture, so they match the screen rather than the encode path.
        if (snapshotRequested)
            drawPreviewFrame(displayTexture, renderFrame.samplingMatrix, renderFrame.timestamp, mirror);
        return displayTexture;
    }

    /**
     * Uses flipFilterFront when isPreview is true and flipFilterBack otherwise, setting
     * renderFrame.flipped only on the back path; without a bitmap the texture comes back
     * unchanged.
     */
    private int drawOverlay(boolean isPreview, int textureID) {
        if (beautyBitmap != null) {
            if (isPreview) {
                if (flipFilterFront == null) {
                    flipFilterFront = new FilterPipeline(isPreview, filterIntensity);
                    flipFilterFront.setOverlayBitmap(beautyBitmap);
                }
                lastFrameTime = System.currentTimeMillis();
                // At most about once per second the current bitmap is pushed into both pipelines,
                // so bitmap changes reach the overlay; at 30 fps that is roughly one frame in 30.
                if (lastFrameTime - lastRefreshTime > 1000) {
                    lastRefreshTime = lastFrameTime;
                    flipFilterFront.setOverlayBitmap(beautyBitmap);
                    if (flipFilterBack != null) {
                        flipFilterBack.setOverlayBitmap(beautyBitmap);
                    }
                }
                flipFilterFront.setSize(videoConfig.width, videoConfig.height, videoConfig.width,
                        videoConfig.height);
                textureID = flipFilterFront.drawFrame(textureID);
            } else {

                if (flipFilterBack == null) {
                    flipFilterBack = new FilterPipeline(isPreview, filterIntensity);
                    flipFilterBack.setOverlayBitmap(beautyBitmap);
                }

                lastFrameTime = System.currentTimeMillis();
                if (lastFrameTime - lastRefreshTime > 1000) {
                    lastRefreshTime = lastFrameTime;
                    flipFilterBack.setOverlayBitmap(beautyBitmap);
                    if (flipFilterFront != null) {
                        flipFilterFront.setOverlayBitmap(beautyBitmap);
                    }
                }
                flipFilterBack.setSize(videoConfig.width, videoConfig.height, videoConfig.width,
                        videoConfig.height);
                textureID = flipFilterBack.drawFrame(textureID);
                renderFrame.flipped = true;
            }
        }

        return textureID;
    }

    /**
     * Used when the main handler drops frames: instead of pixels it passes the shared renderFrame,
     * by reference, as payload with type 3 and the given timestamp. The texture id travels only
     * inside renderFrame.
     */
    private void deliverFrame(int textureId, float[] mtx, long timepts) {
        AudioBuffer data = AudioBuffer.obtain(1);
        data.payload = renderFrame;
        data.timestamp = timepts;
        data.type = 3;

        if (frameHandler != null)
            frameHandler.onFrame(data);
    }

    /**
     * Bridges the view's renderer to this source: queued tasks run before each draw, the draw
     * itself is processFrame, and renderToDisplay routes the frame after the draw.
     */
    public class RendererCallback implements Renderer.RenderCallback {
        @Override
        public int onDrawFrame(int width, int height, int viewport, float[] st, boolean needFilter, boolean mirror) {
            // Argument order matters: needFilter becomes processFrame's mirror and mirror becomes
            // its isPreview.
            return processFrame(width, height, needFilter, mirror);
        }

        @Override
        public void onSurfaceCreated() {
            ALog.i(TAG, "onSurfaceCreated ..." + Thread.currentThread());
        }

        @Override
        public void onSurfaceChanged(int width, int height, int viewport) {

        }

        @Override
        public void onBeforeDrawFrame(int textureId, int format, int target, float[] mtx) {
            // Running tasks before the draw lets changes posted since the last frame apply to this
            // frame.
            runPendingTasks();
        }

        @Override
        public void onAfterDrawFrame(int textureId, int format, int target, float[] mtx) {
            renderToDisplay();
        }

        @Override
        public void onSurfaceDestroyed() {
            // The group is destroyed along with the surface; marking it dirty when filters remain
            // makes the next frame rebuild it.
            if (filterGroup != null) {
                ALog.i(TAG, "mCustomizeGroupFilter.destroy();");
                filterGroup.destroy();
                filterGroup = null;
                groupFilterDirty = !filterList.isEmpty();
            }

            ALog.i(TAG, "onSurfaceDestroyed ..." + Thread.currentThread());
        }

        @Override
        public void onFirstFrameRendered() {
            ALog.i(TAG, "onFirstFrameRendered ...");
        }

        public VideoSource getVideoSource() {
            return VideoSource.this;
        }
    }

    /**
     * Produces snapshot pixels from the display texture. The read-back path fills rgbaBuffer,
     * builds the bitmap and wakes takeSnapshot at once. The ImageReader path only draws into
     * snapshotEgl, and the reader listener builds the bitmap later on its own thread.
     */
    private void drawPreviewFrame(int textureId, float[] texture_mat, long timepts, boolean needFilter) {
        if (oesFallbackRenderer != null) {
            // rgbaBuffer is allocated by startPreview, so this path needs preview to have started.
            rgbaBuffer.rewind();
            oesFallbackRenderer.setMirrored(needFilter);
            oesFallbackRenderer.convert(rgbaBuffer, videoConfig.width, videoConfig.height,
                    videoConfig.width, textureId, texture_mat);
            synchronized (snapshotLock) {
                snapshot = BitmapUtils2.fromRgba(rgbaBuffer, videoConfig.width, videoConfig.height);
                snapshotLock.notify();
            }
            // The off-screen read-back leaves another surface current; switchCurrent restores the
            // view's surface before the frame continues.
            surfaceView.switchCurrent();
        } else if (snapshotReader != null) {
            snapshotEgl.makeCurrent();
            if (snapshotFilter == null) {
                snapshotFilter = new VideoMagicFilter(videoConfig);
                snapshotFilter.init();
            }
            try {
                snapshotFilter.onSizeChanged(videoConfig.width, videoConfig.height,
                        videoConfig.width, videoConfig.height);
                snapshotFilter.setFlipped(needFilter);
                snapshotFilter.draw(textureId);
                snapshotEgl.swapBuffers();
            } catch (RuntimeException e) {
                ALog.e(TAG, "drawByFilter failed", e);
            }
            // The surface is detached and the view's surface restored, so the rest of this frame
            // draws to the window.
            snapshotEgl.detachCurrent();
            surfaceView.switchCurrent();
        }
    }

    /**
     * Only needProcess reaches dispatchFrame, where it is used as the mirror flag for the
     * read-back.
     */
    private void routeFrame(int textureId, float[] texture_mat, long timepts, boolean needFilter, boolean needProcess) {
        dispatchFrame(textureId, texture_mat, timepts, needProcess);
    }

    /**
     * Expects previewEgl to be current. Draws at the encode size and swaps so the ImageReader
     * receives the image. Always detaches, even after a draw failure, so the caller can restore
     * the view's surface.
     */
    private void drawReaderFrame(int textureId, boolean needFilter) {
        try {
            readerFilter.setFlipped(needFilter);
            readerFilter.onSizeChanged(videoConfig.width, videoConfig.height, videoConfig.width,
                    videoConfig.height);
            readerFilter.draw(textureId);
            previewEgl.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e(TAG, "drawByFilter failed", e);
        }
        previewEgl.detachCurrent();
    }

    /**
     * Synchronous path used before API 19 or after ImageReader failed. Renders the texture to an
     * off-screen RGBA buffer and converts it to I420. The same buffer object goes to the secondary
     * handler and, unless it drops frames, the main handler, marked type 1 with the frame
     * timestamp.
     */
    private void captureRgbaFrame(int textureId, float[] texture_mat, long timepts, boolean needFilter) {
        rgbaBuffer.rewind();
        // The renderer is made once with the view's EGL context; later frames only update its
        // mirror flag.
        if (textureRenderer == null) {
            textureRenderer = new OesRenderer(surfaceView.getEglContext(), needFilter);
        }

        textureRenderer.setMirrored(needFilter);
        /** Render to an off-screen buffer, then read back the rgba data. */
        textureRenderer.convert(rgbaBuffer, videoConfig.width, videoConfig.height,
                videoConfig.width, textureId, texture_mat);
        /** Switch to window surface. */
        surfaceView.switchCurrent();

        if (yuvConverter == null) {
            yuvConverter = new YuvConvertor();
        }

        // Rewound again so the conversion starts at the first pixel, wherever convert left the
        // position.
        rgbaBuffer.rewind();
        AudioBuffer data = AudioBuffer.obtain(i420Size);
        data.setLength(i420Size);
        yuvConverter.convertABGRToI420(rgbaBuffer.array(), data.getData(), rgbaSize, videoConfig.width,
                videoConfig.height, videoConfig.width, videoConfig.height);
        data.timestamp = timepts;
        data.type = 1;

        if (secondaryHandler != null)
            secondaryHandler.onFrame(data);

        if (frameHandler != null && !frameHandler.dropFrames) {
            frameHandler.onFrame(data);
        }
    }

    /**
     * Asynchronous read-back. The first call creates a two-image RGBA reader at the encode size,
     * an EGL surface over it and a copy filter. Every call draws the texture into that surface,
     * and the reader listener turns each image into an I420 buffer. If the encode size no longer
     * matches the reader, everything is released and rebuilt by a recursive call.
     */
    private void setupImageReader(int textureId, boolean needFilter) {
        if (null == previewReader) {
            previewReader = ImageReader.newInstance(videoConfig.width, videoConfig.height,
                    PixelFormat.RGBA_8888, 2);
            previewSurface = previewReader.getSurface();
            if (yuvConverter == null) {
                yuvConverter = new YuvConvertor();
            }
            // With a null Handler, ImageReader delivers images on the Looper of the thread that
            // sets the listener.
            previewReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        Image previewImage = previewReader.acquireNextImage();
                        Image.Plane[] planes = previewImage.getPlanes();
                        ByteBuffer planeBuffer = planes[0].getBuffer();
                        // Rows may be padded, so the converter gets the row stride rather than
                        // assuming width * 4; e.g. width 720 gives 2880 pixel bytes per row,
                        // possibly followed by padding.
                        int rowStride = planes[0].getRowStride();
                        if (planeBuffer != null) {
                            // Image timestamps are in nanoseconds; dividing twice by 1000 gives
                            // milliseconds, e.g. 5000000000 becomes 5000.
                            long present_time = previewImage.getTimestamp() / 1000 / 1000;
                            AudioBuffer data = AudioBuffer.obtain(i420Size);
                            data.setLength(i420Size);
                            yuvConverter.convertABGRToYUVI420(planeBuffer, data.getData(), rowStride,
                                    videoConfig.width, videoConfig.height);
                            data.timestamp = present_time;
                            data.type = 1;

                            if (secondaryHandler != null)
                                secondaryHandler.onFrame(data);

                            if (frameHandler != null && !frameHandler.dropFrames) {
                                frameHandler.onFrame(data);
                            }
                        }
                        // Closing returns the image to the reader; with only two images, unclosed
                        // ones would stop new images from arriving.
                        previewImage.close();
                    } catch (Exception e) {
                        // Any failure sends every later frame down the synchronous path.
                        imageReaderEnabled = false;
                        e.printStackTrace();
                    }
                }
            }, null);

            // Created from the view's EGL context and made current for the first draw below.
            previewEgl = new EglSurface((EglSurface.EglContextHolder) surfaceView.getEglContext(),
                    EglCore.SURFACE_CONFIG);
            previewEgl.createSurface(previewSurface);
            previewEgl.makeCurrent();
            if (readerFilter == null) {
                readerFilter = new VideoMagicFilter(videoConfig);
                readerFilter.init();
                readerFilter.onSizeChanged(videoConfig.width, videoConfig.height,
                        videoConfig.width, videoConfig.height);
            }
        } else {
            if (videoConfig.width != previewReader.getWidth()
                    || videoConfig.height != previewReader.getHeight()) {

                if (previewEgl != null) {
                    previewEgl.release();
                    previewEgl = null;
                }

                if (previewReader != null) {
                    previewReader.close();
                    previewReader = null;
                }

                if (previewSurface != null) {
                    previewSurface.release();
                    previewSurface = null;
                }

                // The recursive call creates the new reader and draws this frame, so returning
                // here avoids drawing the frame twice.
                setupImageReader(textureId, needFilter);
                return;
            } else {
                previewEgl.makeCurrent();
            }
        }

        drawReaderFrame(textureId, needFilter);
        // Restores the view's surface after the off-screen draw.
        surfaceView.switchCurrent();
    }

    private void dispatchFrame(int textureId, float[] texture_mat, long timepts, boolean needFilter) {
        // ImageReader needs API 19 (KITKAT); on older devices, or once imageReaderEnabled is
        // false, the synchronous read-back runs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && imageReaderEnabled) {
            setupImageReader(textureId, needFilter);
        } else {
            captureRgbaFrame(textureId, texture_mat, timepts, needFilter);
        }
    }

    /**
     * Start display preview.
     */
    private void startPreview() {
        ALog.d(TAG, "startPreview ...");
        // Without camera permission it reports the error and returns before touching EGL or the
        // camera.
        if (PermissionChecker.checkCallingOrSelfPermission(surfaceView.getContext(), "android.permission.CAMERA")
                != PermissionChecker.PERMISSION_GRANTED) {
            ALog.e(TAG, "Without permission to open camera !");
            ErrorReporter.of(3341)
                    .message("Without permission to open camera !")
                    .extra(0)
                    .report();

            return;
        }

        // Direct buffers are allocated once and kept across stop and start; stopPreview only
        // clears them, which resets position and limit without freeing memory.
        if (yPlane == null) {
            yPlane = ByteBuffer.allocateDirect(ySize);
            uPlane = ByteBuffer.allocateDirect(uSize);
            vPlane = ByteBuffer.allocateDirect(vSize);
            rgbaBuffer = ByteBuffer.allocateDirect(rgbaSize);
        }

        synchronized (cameraLock) {
            // eglCore comes from setSurfaceView and is nulled by initialize, so preview cannot
            // start without a view.
            if (eglCore == null) {
                ALog.e(TAG, "Egl has already been released!");
                return;
            }

            // A second start while a camera exists is ignored.
            if (camera != null) {
                ALog.e(TAG, "Camera has already been started!");
                return;
            }

            previewHelper = PreviewSurface.create("preview helper", eglCore.getEglContext());
            // If a device name is found for the configured facing, that camera is opened;
            // otherwise Camera2 picks a camera by facing.
            String cameraID = CameraDevices.getDeviceName(videoConfig.cameraFacing);
            try {
                ALog.i(TAG, "deviceName:" + cameraID);
                if (cameraID != null) {
                    camera = Camera2.createByName(cameraID, createCameraListener(), true);
                } else {
                    camera = Camera2.createByFacing(videoConfig.cameraFacing, createCameraListener(), true);
                }

                camera.setConfig(videoConfig);
                camera.startCapture(videoConfig.previewWidth, videoConfig.previewHeight, videoConfig.frameRate,
                        previewHelper, surfaceView.getContext(), createCaptureListener());
            } catch (Exception exception) {
                ALog.e(TAG, "startCapture exception ", exception);
            }
            surfaceView.setCameraProxy(camera);
        }
        synchronized (pendingTasks) {
            // Tasks queued before the camera started are dropped; if beautyRunning is set, the
            // beauty start such a task may have held is repeated below.
            pendingTasks.clear();
        }
        if (beautyProcessor != null && beautyRunning) {
            beautyProcessor.start();
        }
    }

    /**
     * Stop preview.
     */
    private void stopPreview() {
        ALog.d(TAG, "stopPreview ...");
        // The camera and previewHelper are released under cameraLock, so the camera setters never
        // act on a half-stopped camera.
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    camera.stopCapture();
                    camera.dispose();
                    camera = null;
                } catch (Exception exception) {
                }
            }

            if (previewHelper != null) {
                previewHelper.dispose2();
                previewHelper = null;
            }

            if (surfaceView != null) {
                surfaceView.setCameraProxy(null);
            }
        }

        if (captureHelper != null) {
            captureHelper.release();
            captureHelper = null;
        }
        // The GL filters are released here and recreated lazily by the next processFrame.
        if (filterEngine != null) {
            filterEngine.release();
            filterEngine = null;
        }
        if (styleFilter != null) {
            styleFilter.release();
            styleFilter = null;
        }
        if (outputFilter != null) {
            outputFilter.release();
            outputFilter = null;
        }
        if (readerFilter != null) {
            readerFilter.release();
            readerFilter = null;
        }
        if (previewEgl != null) {
            previewEgl.release();
            previewEgl = null;
        }
        // The preview reader is closed only after its EGL surface has been released.
        if (previewReader != null) {
            previewReader.close();
            previewReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if (yPlane != null) {
            yPlane.clear();
            uPlane.clear();
            vPlane.clear();
            rgbaBuffer.clear();
        }
        if (beautyProcessor != null && beautyRunning)
            beautyProcessor.stop();
        if (flipFilterBack != null) {
            flipFilterBack.release();
            flipFilterBack = null;
        }
        if (flipFilterFront != null) {
            flipFilterFront.release();
            flipFilterFront = null;
        }
        synchronized (pendingTasks) {
            // Pending tasks are dropped, so queued beauty or effect work does not survive a stop.
            pendingTasks.clear();
        }
        ALog.d(TAG, "stopPreview done ...");
    }

    /**
     * Capture data callback listener.
     */
    private CameraCapture.CaptureListener createCaptureListener() {
        captureListener = new CameraCapture.CaptureListener() {
            @Override
            public void onTextureFrameCaptured(int width, int height, int textureId, float[] transformMatrix,
                                               int rotation, long timestamp) {
                // A change of rotation between frames is reported before the new value is stored.
                if (renderFrame.rotation != rotation) {
                    FrameStatReporter.of(5007).report();
                }

                // renderFrame is updated before the drop check, so a dropped frame still leaves
                // its size, rotation and texture in it.
                renderFrame.set(width, height, rotation, textureId, transformMatrix, previewHelper);

                // A dropped frame is never rendered, so its texture is handed straight back to
                // previewHelper.
                if (throttle.shouldDrop()) {
                    if (previewHelper != null) {
                        previewHelper.onTextureReturned();
                    }
                    return;
                }

                surfaceView.renderFrame(renderFrame);
            }

            @Override
            public void onCapturerStarted(boolean isReady) {
                ALog.d(TAG, "onCapturerStarted " + isReady);
                if (isReady) {
                    // The orientation and flip preference are loaded only once the capturer
                    // reports ready.
                    updateCameraRotation();
                }
            }

            @Override
            public void onByteBufferFrameCaptured(byte[] data, int format, int width, int height, long timp) {
                // Iterating a synchronized list needs its lock; filters that implement
                // CameraPreviewFrameListener receive the raw bytes along with the configured
                // camera facing.
                synchronized (filterList) {
                    for (Object filter : filterList) {
                        if (filter instanceof SPVideoFilter.CameraPreviewFrameListener) {
                            ((SPVideoFilter.CameraPreviewFrameListener) filter)
                                    .onCameraPreviewFrameCaptured(data, format, width, videoConfig.cameraFacing,
                                            height, timp);
                        }
                    }
                }
            }
        };
        return captureListener;
    }

    private Renderer.RenderCallback createRenderCallback() {
        // The callback is kept in renderCallback as well as returned to the view.
        renderCallback = new RendererCallback();
        return renderCallback;
    }

    /**
     * Camera open/close callback listener.
     */
    private Camera2.CameraListener createCameraListener() {
        // A new listener is made for each start; only onCameraOpened, onCameraError and
        // onCameraFreezed do more than log.
        cameraListener = new Camera2.CameraListener() {

            @Override
            public void onCameraOpening(int cameraId) {
                ALog.i(TAG, "onCameraOpening cameraId:" + cameraId);
            }

            @Override
            public void onCameraOpened(int cameraId) {
                ALog.i(TAG, "onCameraOpened cameraId:" + cameraId);
                // The flash is set to off whenever a camera reports opened.
                camera.setFlashMode("off");
                ErrorReporter.of(5306).extra(cameraId).report();
                EventReporter.of(5306).extra(cameraId).report();
            }

            @Override
            public void onCameraClosed() {
            }

            @Override
            public void onFirstFrameAvailable() {
                ALog.i(TAG, "onFirstFrameAvailable ...");
            }

            @Override
            public void onCameraError(String msg) {
                ALog.e(TAG, "onCameraError: " + msg);
                ErrorReporter.of(3342)
                        .message("Hardware error:camera-" + msg)
                        .extra(0)
                        .report();
            }

            @Override
            public void onCameraFreezed(String msg) {
                ALog.e(TAG, "onCameraFreezed: " + msg);
                ErrorReporter.of(3342)
                        .message("Hardware error:camera-" + msg)
                        .report();
            }
        };
        return cameraListener;
    }

    private Camera2.CameraSwitchListener createSwitchListener() {
        // The switch listener is made once and reused for every switch.
        if (switchListener != null) {
            return switchListener;
        }
        switchListener = new Camera2.CameraSwitchListener() {

            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                ALog.d(TAG, "onCameraSwitchDone isFrontCamera = " + isFrontCamera);
                // cameraFacing becomes 1 for front and 0 for back, and the flip flag is then
                // reloaded for the new facing.
                videoConfig.cameraFacing = isFrontCamera ? 1 : 0;
                updateCameraRotation();
            }

            @Override
            public void onCameraSwitchError(String msg) {
                ALog.e(TAG, "onCameraSwitchError: " + msg);
                ErrorReporter.of(3342)
                        .message("Hardware error:camera-" + msg)
                        .report();
            }

            @Override
            public void onCameraSwitchPending(String msg) {
                ALog.e(TAG, "onCameraSwitchPending: " + msg);
                ErrorReporter.of(3347)
                        .message(msg)
                        .report();
            }
        };
        return switchListener;
    }

    /**
     * Called after each draw. Without a main handler, only the secondary listener gets pixels and
     * the frame is released. With a frame-dropping main handler, the listener still gets pixels,
     * but the handler gets the RenderFrame itself and the frame is not released here. Otherwise
     * pixels go to both handlers, and the frame is released after routing, outside the lock.
     */
    private void renderToDisplay() {
        // lock is inherited from FrameProcessor; it keeps frameHandler, secondaryHandler and
        // hasFrameListener consistent with setFrameHandler and setSecondaryHandler.
        synchronized (lock) {
            if (frameHandler == null) {

                if (hasFrameListener) {
                    routeFrame(renderFrame.textureId, renderFrame.samplingMatrix, renderFrame.timestamp, renderFrame.flipped, renderFrame.isPreview);
                }

                VideoRenderer.renderFrameDone(renderFrame);
                return;
            }

            if (frameHandler.dropFrames) {

                if (hasFrameListener) {
                    routeFrame(renderFrame.textureId, renderFrame.samplingMatrix, renderFrame.timestamp, renderFrame.flipped, renderFrame.isPreview);
                }

                deliverFrame(renderFrame.textureId, renderFrame.samplingMatrix, renderFrame.timestamp);
                return;
            }
        }

        routeFrame(renderFrame.textureId, renderFrame.samplingMatrix, renderFrame.timestamp, renderFrame.flipped, renderFrame.isPreview);
        VideoRenderer.renderFrameDone(renderFrame);
    }

    private void updateCameraRotation() {
        cameraRotation = CameraOrientation.getOrientation();
        // Key example: orientation 90 or 270 with the front camera gives
        // camera_portrait_rotation_flip_1; orientation 0 with the back camera gives
        // camera_landscape_rotation_flip_0.
        String key = "camera_" + (cameraRotation == 90 || cameraRotation == 270 ? "portrait" : "landscape")
                + "_rotation_flip_" + videoConfig.cameraFacing;
        // prefs is kept for destroy(), which toggles the flag under the same key; a missing key
        // means no flip.
        prefs = surfaceView.getContext().getSharedPreferences("ws_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            flipEnabled = prefs.getBoolean(key, false);
        }
    }


    @Override
    public synchronized void adjustColor(final float brightness, final float saturation, final float contrast,
                                         final int skinBeautyLevel, float virtualFaceParam) {
        // Only the first call takes effect until flush clears beautyRunning; later calls are
        // ignored, along with their parameters.
        if (beautyRunning) {
            return;
        }

        beautyRunning = true;
        // The new intensity reaches only overlay pipelines built after this point.
        filterIntensity = virtualFaceParam;
        if (beautyProcessor == null) {
            beautyProcessor = new BeautyProcessor(videoConfig);
        }

        // The parameters and start run on the GL thread at the next frame, in the order tasks were
        // posted.
        postTask(new Runnable() {
            @Override
            public void run() {
                beautyProcessor.setBeautyParams(brightness, saturation, contrast, skinBeautyLevel);
                beautyProcessor.start();
            }
        });
    }

    public synchronized void setCameraOption(int option, boolean active) {
        synchronized (cameraLock) {
            // Forwarded only while a camera exists; without one the option is not kept.
            if (camera != null) {
                camera.setOption(option, active);
            }
        }
    }

    @Override
    public void setFilter(VideoFilterBase filter) {
        // Replaces any previous filters with this one, or clears them for null; the dirty flag
        // makes the next frame rebuild the group on the GL thread.
        filterList.clear();
        if (filter != null) {
            filterList.add(filter);
        }
        groupFilterDirty = true;
    }

    @Override
    public void setFrameHandler(FrameHandler frameHandler) {
        ALog.d(TAG, "setDataListener " + frameHandler);
        synchronized (lock) {
            // Each time a handler is set, the throttle target is reset to the configured rate.
            throttle.setTargetFrameRate(videoConfig.frameRate);
            this.frameHandler = frameHandler;
        }
        ALog.d(TAG, "setDataListener done ...");
    }

    @Override
    public void setFilterType(SPManager.FilterType type) {
        // For the same type, only the level is applied again, directly on the engine, because
        // processFrame applies the level only when it switches filters.
        if (filterType != type) {
            filterType = type;
        } else {
            if (filterEngine != null) {
                filterEngine.setLevel(filterType.getLevel());
            }
        }
    }

    @Override
    public void setPreProcessHandler(SPManager.PreProcessHandler preProcessHandler) {
        // Has no effect after initialize, which releases and nulls preProcessor.
        if (preProcessor != null) {
            preProcessor.setPreProcessHandler(preProcessHandler);
        }
    }

    @Override
    public synchronized void setSurfaceView(SPSurfaceView spSurfaceView) {
        synchronized (displayLock) {
            if (spSurfaceView == null) {
                ALog.e(TAG, "Invalid view!");
                return;
            }
            ALog.d(TAG, "setDisplayPreview ... " + this);
            surfaceView = spSurfaceView;
            if (preProcessor != null) {
                preProcessor.setSurfaceView(spSurfaceView);
            }

            // A new EglCore is created on every call; startPreview builds previewHelper on its
            // context.
            eglCore = EglCore.create();
            try {
                surfaceView.init(eglCore.getEglContext(), createRenderCallback());
            } catch (Exception e) {
                ALog.e(TAG, "init exception ", e);
            }
        }

        // startPreview runs outside displayLock and does nothing if a camera is already running.
        startPreview();

        ALog.d(TAG, "setDisplayPreview done ... " + this);
    }

    /**
     * Tasks run in FIFO order at the start of the next drawn frame; if no frame is drawn they
     * wait, and startPreview and stopPreview discard them.
     */
    protected void postTask(Runnable Task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(Task);
        }
    }

    @Override
    public synchronized void setParameterFloat(final String name, final float param1, final float param2,
                                               final float param3, final float param4,
                                               float virtualFaceParam) {
        // Works like adjustColor: one call takes effect until reset clears effectRunning, and the
        // effect parameters are applied on the GL thread.
        if (effectRunning) {
            return;
        }

        effectRunning = true;
        filterIntensity = virtualFaceParam;
        if (beautyProcessor == null) {
            beautyProcessor = new BeautyProcessor(videoConfig);
        }

        postTask(new Runnable() {
            @Override
            public void run() {
                beautyProcessor.setEffectParams(name, param1, param2, param3, param4);
            }
        });
    }

    @Override
    public synchronized void setParameterInt(String model, int level) {
        ALog.i(TAG, "setStyleFilterModel : " + model + ", level : " + level);
        // The values are only stored; processFrame loads the model and level on the next frame.
        styleFilterModel = model == null ? "" : model;
        styleFilterLevel = level;
    }

    @Override
    public void setFilters(List<VideoFilterBase> videoFilters) {
        // A null or empty list clears the filters, and the next frame destroys the group.
        filterList.clear();
        if (videoFilters != null && videoFilters.size() > 0) {
            filterList.addAll(videoFilters);
        }
        groupFilterDirty = true;
    }

    @Override
    public synchronized void setRotation(int mode) {
        synchronized (cameraLock) {
            if (camera != null) {
                // Mode 1 turns the torch on; any other mode turns it off.
                camera.setFlashMode(mode == 1 ? "torch" : "off");
            }
        }
    }

    @Override
    public void setSecondaryHandler(FrameHandler frameHandler) {
        synchronized (lock) {
            secondaryHandler = frameHandler;
            // hasFrameListener is updated together with the handler under the same lock, so
            // renderToDisplay sees both consistently.
            hasFrameListener = secondaryHandler != null;
        }
    }

    @Override
    public synchronized void pause() {
        ALog.i(TAG, "start ...");
        // Starts preview; startPreview ignores the call while a camera is already running.
        startPreview();
    }

    @Override
    public synchronized void setQuality(int quality) {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.setQuality(quality);
            }
        }
    }

    @Override
    public synchronized void resume() {
        ALog.i(TAG, "stop ...");
        // Stops preview; the camera and GL filters are rebuilt at the next start.
        stopPreview();
    }

    @Override
    public synchronized void release() {
        synchronized (cameraLock) {
            if (camera != null) {
                // Asks the running camera to switch; the shared switch listener updates facing and
                // flip once the switch is done.
                camera.switchCamera(createSwitchListener());
            }
        }
    }

    @Override
    public synchronized void initialize() {
        ALog.d(TAG, "close ... " + this);

        // Teardown runs in order: pre-processor, preview byte frames, camera and GL objects, then
        // EGL core and view. The pre-processor is not recreated, so pre-process handlers stay off
        // afterwards.
        if (preProcessor != null) {
            preProcessor.release();
            preProcessor = null;
        }

        if (camera != null) {
            camera.setPreviewFrameEnabled(false);
        }

        stopPreview();

        synchronized (displayLock) {
            // With eglCore null, startPreview refuses to start until setSurfaceView creates a new
            // one.
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (surfaceView != null) {
                surfaceView.release();
            }

            try {
                if (dumpFile != null) {
                    dumpFile.close();
                }
                dumpFile = null;
            } catch (Exception e) {
            }
            // Clear resource.
            filterList.clear();
            // The list is emptied and the flag cleared, so no group rebuild is pending.
            groupFilterDirty = false;
        }
        ALog.d(TAG, "close done... " + this);
    }

    @Override
    public synchronized void destroy() {
        // Toggles the stored flip flag for the current orientation and facing, writes it at once
        // with commit, and flipEnabled takes the new value; nothing happens until
        // updateCameraRotation has set prefs.
        String key = "camera_" + (cameraRotation == 90 || cameraRotation == 270 ? "portrait" : "landscape")
                + "_rotation_flip_" + videoConfig.cameraFacing;
        if (prefs != null) {
            flipEnabled = !prefs.getBoolean(key, false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, flipEnabled);
            editor.commit();
        }
    }

    @Override
    public synchronized void flush() {
        // Queues beauty teardown for the GL thread and clears beautyRunning at once, so a
        // following adjustColor is accepted; its start task is queued after this stop task and
        // runs after it.
        if (beautyRunning) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (beautyProcessor != null) {
                        beautyProcessor.stop();
                        beautyProcessor.releaseBeauty();
                    }
                    if (beautyProcessor != null) {
                        beautyBitmap = beautyProcessor.getOverlayBitmap();
                        // Once no overlay bitmap remains, the overlay pipelines are released; they
                        // are rebuilt with the current filterIntensity when a bitmap appears
                        // again.
                        if (beautyBitmap == null) {
                            if (flipFilterBack != null) {
                                flipFilterBack.release();
                                flipFilterBack = null;
                            }
                            if (flipFilterFront != null) {
                                flipFilterFront.release();
                                flipFilterFront = null;
                            }
                        }
                    }
                }
            });
            beautyRunning = false;
        }
    }

    @Override
    public synchronized void reset() {
        // Same pattern as flush, for effects; if beauty still supplies an overlay bitmap, the
        // pipelines are kept.
        if (effectRunning) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (beautyProcessor != null) {
                        beautyProcessor.releaseEffect();
                        beautyBitmap = beautyProcessor.getOverlayBitmap();
                        if (beautyBitmap == null) {
                            if (flipFilterBack != null) {
                                flipFilterBack.release();
                                flipFilterBack = null;
                            }
                            if (flipFilterFront != null) {
                                flipFilterFront.release();
                                flipFilterFront = null;
                            }
                        }
                    }
                }
            });
            effectRunning = false;
        }
    }

    /**
     * Must be called before takeSnapshot. It sets up an ImageReader at the encode size, or a
     * read-back renderer when ImageReader is unavailable. The listener runs on a new thread of
     * its own.
     */
    public void prepareSnapshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && imageReaderEnabled) {
            if (snapshotReader == null) {
                snapshotReader = ImageReader.newInstance(videoConfig.width, videoConfig.height,
                        PixelFormat.RGBA_8888, 2);
                snapshotSurface = snapshotReader.getSurface();

                Handler handler = null;
                imageThread = new HandlerThread("ImageReaderListenerThread");
                imageThread.start();
                handler = new Handler(imageThread.getLooper());

                snapshotReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        try {
                            // Images that arrive while no snapshot is requested are still acquired
                            // and closed, so the two-image reader keeps accepting new ones.
                            Image image = snapshotReader.acquireNextImage();
                            synchronized (snapshotLock) {
                                if (snapshotRequested) {
                                    snapshotRequested = false;
                                    snapshot = BitmapUtils2.fromImage(image, videoConfig.width,
                                            videoConfig.height);
                                    snapshotLock.notify();
                                }
                            }
                            image.close();
                        } catch (Exception e) {
                            imageReaderEnabled = false;
                            e.printStackTrace();
                        }
                    }
                }, handler);

                // snapshotEgl is created but not made current here; drawPreviewFrame makes it
                // current for each use.
                snapshotEgl = new EglSurface((EglSurface.EglContextHolder) surfaceView.getEglContext(),
                        EglCore.SURFACE_CONFIG);
                snapshotEgl.createSurface(snapshotSurface);
            }
        } else {
            if (oesFallbackRenderer == null) {
                oesFallbackRenderer = new OesRenderer(surfaceView.getEglContext(), true);
            }
        }
    }

    /**
     * Releases the GL objects first, restores the view's surface, then closes the reader and its
     * surface and stops the listener thread.
     */
    public void releaseSnapshot() {
        if (snapshotEgl != null) {
            snapshotEgl.release();
            snapshotEgl = null;
        }
        if (snapshotFilter != null) {
            snapshotFilter.release();
            snapshotFilter = null;
        }
        if (oesFallbackRenderer != null) {
            oesFallbackRenderer.release();
            oesFallbackRenderer = null;
        }
        if (surfaceView != null) {
            surfaceView.switchCurrent();
        }
        if (snapshotReader != null) {
            snapshotReader.close();
            snapshotReader = null;
        }
        if (snapshotSurface != null) {
            snapshotSurface.release();
            snapshotSurface = null;
        }
        if (imageThread != null) {
            imageThread.quit();
            imageThread = null;
        }
    }

    /**
     * Blocks the caller for up to 2000 ms. It sets the request flag and waits on snapshotLock,
     * which drawPreviewFrame or the reader listener notifies after building the bitmap. Returns
     * null without waiting when no camera is running, and null after a timeout.
     */
    public Bitmap takeSnapshot() {
        Bitmap result = null;
        if (camera != null) {
            try {
                synchronized (snapshotLock) {
                    snapshotRequested = true;
                    snapshotLock.wait(2 * 1000);
                    // Cleared here as well, because the read-back path in drawPreviewFrame does
                    // not clear it.
                    snapshotRequested = false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = snapshot;
            // The bitmap is taken and the field nulled, so each snapshot is returned only once.
            snapshot = null;
        }
        return result;
    }

    // executed in GL thread
    protected void runPendingTasks() {
        // The lock is held while tasks run, so postTask from other threads waits until the queue
        // is drained; a task that posts another task extends the same loop, since the lock is
        // reentrant on this thread.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }
}
