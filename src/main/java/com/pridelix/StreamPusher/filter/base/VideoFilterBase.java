/*
 * Base for every filter stage. init compiles a shader pair. Each onDrawFrame binds the input
 * texture on unit 0, draws a four-vertex quad into an offscreen framebuffer at the output size,
 * and returns that framebuffer's texture. The framebuffer is created lazily on the first draw
 * after a positive output size is set, and it is dropped when the size changes or on destroy.
 * Subclasses look up uniforms in onInit, bind extra inputs in onDrawArraysPre, or queue uniform
 * writes with runOnDraw from any thread; queued writes run on the next draw, once the program is
 * in use.
 */
package com.pridelix.StreamPusher.filter.base;

import android.opengl.GLES20;

import com.pridelix.StreamPusher.rtc.GlUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A shader program drawing its input texture into its own framebuffer texture, which
 * onDrawFrame returns. Without a shader of its own it copies the input.
 */
public class VideoFilterBase {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * Shared by every filter that draws through onDrawFrame(int). Their positions are rewound
     * before each use.
     */
    private static final FloatBuffer DEFAULT_CUBE = GlUtil.createFloatBuffer(TextureRotationUtil.VERTICES);
    private static final FloatBuffer DEFAULT_TEXTURE = GlUtil.createFloatBuffer(TextureRotationUtil.TEXTURE_COORDS);

    /**
     * Filled from any thread and emptied in FIFO order on the drawing thread inside onDrawFrame.
     * Access is guarded by the list's own monitor.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int program = 0;
    protected int attribPosition;
    protected int attribTextureCoordinate;
    protected int uniformTexture;
    /**
     * Subclasses that take external textures change this value. onDrawFrame uses it both to bind
     * and to unbind the input.
     */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    protected int outputWidth;
    protected int outputHeight;
    protected int displayWidth;
    protected int displayHeight;
    protected int level;
    private boolean initialized = false;
    /**
     * Both arrays are null until ensureFrameBuffer runs, and null again after destroyFrameBuffer.
     * frameTexture holds the colour attachment.
     */
    private int[] frameBuffer = null;
    private int[] frameTexture = null;

    public VideoFilterBase() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public VideoFilterBase(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        onInit();
        onInitialized();
    }

    protected void onInit() {
        program = GlUtil.loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // A program id of 0 leaves the filter uninitialized, so onDrawFrame returns its input
        // unchanged instead of drawing.
        initialized = program != 0;
    }

    protected void onInitialized() {
    }

    public void destroy() {
        initialized = false;
        destroyFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // onDestroy runs after the program and framebuffer have been deleted, so subclasses should
        // release only their own objects there.
        onDestroy();
    }

    protected void onDestroy() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    public void onOutputSizeChanged(int width, int height) {
        // Only a real size change drops the framebuffer, for example going from 1280x720 to
        // 720x1280. The next draw then rebuilds it at the new size.
        if (width != outputWidth || height != outputHeight) {
            destroyFrameBuffer();
        }
        outputWidth = width;
        outputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private void ensureFrameBuffer() {
        // Without a positive output size no framebuffer is made and onDrawFrame returns its input.
        // onOutputSizeChanged must therefore come before drawing.
        if (frameBuffer != null || outputWidth <= 0 || outputHeight <= 0) {
            return;
        }
        frameBuffer = new int[1];
        frameTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        frameTexture[0] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
        // A null pixel pointer allocates RGBA storage at the output size without uploading any
        // data.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        // Unbinding leaves the default framebuffer and no 2D texture bound for the caller.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void destroyFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            frameTexture = null;
        }
    }

    /** Draws textureId into this filter's framebuffer and returns its texture. */
    public int onDrawFrame(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        if (!initialized) {
            return textureId;
        }
        ensureFrameBuffer();
        if (frameBuffer == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The viewport stays at the output size after the draw, so a caller that then draws to the
        // screen must set its own.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        // Queued uniform writes run here, after glUseProgram, so they apply to this program and
        // not to whichever was bound before.
        runPendingOnDraw();
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first. Each vertex is two floats.
        cube.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        // Runs with unit 0 active and the input bound, just before the four-vertex strip is drawn.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Callers receive this filter's own texture, which the next draw overwrites.
        return frameTexture[0];
    }

    public int onDrawFrame(int textureId) {
        return onDrawFrame(textureId, DEFAULT_CUBE, DEFAULT_TEXTURE);
    }

    /** Binds extra inputs and uniforms right before drawing. */
    protected void onDrawArraysPre() {
    }

    protected void runOnDraw(Runnable task) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(task);
        }
    }

    private void runPendingOnDraw() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                // Tasks run while the lock is held, so runOnDraw callers on other threads wait
                // until the queue is empty.
                runOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * The value is applied on the next draw, not immediately.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    /**
     * Only the array reference is captured, so any changes the caller makes to it before the next
     * draw are what gets uploaded.
     */
    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, value, 0);
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, value, 0);
            }
        });
    }
}
