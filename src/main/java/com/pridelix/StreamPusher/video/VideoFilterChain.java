/*
 * Runs each camera texture through two GL passes and returns the id of the last texture drawn. The
 * first pass is an InputFilter that applies the caller's texture matrix, optionally mirrored
 * vertically. The second is an optional effect filter that a FilterFactory builds from a numeric
 * id. switchFilter and setSize both push the stored surface and frame sizes into the filters, so
 * sizes set earlier carry over to a newly chosen filter. init prepares the input pass; release
 * destroys both filters and drops the buffers and factory.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;
import android.opengl.Matrix;

import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.InputFilter;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.filter.factory.FilterFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoFilterChain
{
    private EncodeConfig owner = null;
    private VideoFilterBase filter = null;
    private InputFilter preFilter = null;
    private int filterId = 0;

    private int width = 0;
    private int height = 0;

    private int outputWidth = 0;
    private int outputHeight = 0;

    /**
     * Full-screen quad vertices and texture coordinates passed to the effect filter on every draw.
     * They are direct buffers in native byte order, sized at 4 bytes per float.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private FilterFactory wsFilter = null;

    public VideoFilterChain(EncodeConfig owner)
    {
        this.owner = owner;
        this.preFilter = new InputFilter();
        this.wsFilter = new FilterFactory("wsfilter");

        vertexBuffer = ByteBuffer
                .allocateDirect(TextureRotationUtil.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The coordinates use NORMAL rotation with the last getRotation flag set, and are rewound
        // to position 0 so reads start at the first value.
        textureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }



    /**
     * Mirrors texture y about the centre before the caller's matrix applies. Matrix
     * post-multiplies, so the translate-scale-translate sequence maps y to 1 - y: y = 0.25 becomes
     * 0.75, and x is untouched.
     */
    private void flipMatrix(float[]matrix)
    {
        //mirror y
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0);
        Matrix.scaleM(matrix, 0, 1, -1, 1);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0);
    }
    /**
     * Destroys the old filter before building the new one. An id the factory cannot build (null
     * result) falls back to id 0, and filterId is reset to match. Returns 0 when there is no
     * filter or it initialised, and -1 when the new filter failed init.
     */
    public int switchFilter(int id, Context context)
    {

        this.filterId = id;
        if (this.filter != null)
        {
            this.filter.destroy();
            this.filter = null;
        }

        // The input pass gets the output size before the new filter is created and the display
        // size after it, the same order setSize uses.
        preFilter.onOutputSizeChanged(outputWidth, outputHeight);

        this.filter = this.wsFilter.createFilterById(filterId, context);
        if (filter == null)
        {
            filterId = 0;
            this.filter = this.wsFilter.createFilterById(filterId, context);
        }

        // A fresh filter is initialised and given the stored sizes here. Before any setSize call,
        // those sizes are still 0.
        if (this.filter != null)
        {
            this.filter.init();
            this.filter.onDisplaySizeChanged(this.width, this.height);
            this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }
        preFilter.onDisplaySizeChanged(this.width, this.height);

        return filter == null || filter.isInitialized() ? 0 : -1;
    }

    public int drawFrame(int textureId, boolean flip, float[] texmatrix)
    {
        // The clone keeps mirroring from altering the caller's array.
        float[] tmpMatrix = texmatrix.clone();
        if (flip)
        {
            flipMatrix(tmpMatrix);
        }

        this.preFilter.setTextureMatrix(tmpMatrix);

        // Each pass returns the texture it drew into, and that texture feeds the next pass. With
        // no effect filter, the input pass result is returned.
        textureId = this.preFilter.drawToTexture(textureId);

        if (this.filter != null)
        {
            textureId = this.filter.onDrawFrame(textureId, this.vertexBuffer, this.textureBuffer);
        }

        return textureId;
    }

    public void init()
    {
        this.preFilter.init();
    }

    public void setLevel(int level)
    {
        if (filter != null) filter.setLevel(level);
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight)
    {
        // Unchanged sizes return at once, so the filter is only re-initialised when a dimension
        // changes.
        if (this.width == surfaceWidth && this.height == surfaceHeight && this.outputWidth == frameWidth && this.outputHeight == frameHeight) {
            return;
        }

        this.width = surfaceWidth;
        this.height = surfaceHeight;

        this.outputWidth = frameWidth;
        this.outputHeight = frameHeight;

        this.preFilter.onOutputSizeChanged(this.outputWidth, this.outputHeight);

        if (this.filter != null)
        {
            this.filter.init();
            this.filter.onDisplaySizeChanged(this.width, this.height);
            this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

        this.preFilter.onDisplaySizeChanged(this.width, this.height);
    }

    public int getFilterId()
    {
        return this.filterId;
    }

    /**
     * Each step is null-checked and its field is nulled, so a second call does nothing.
     */
    public synchronized void release()
    {
        if (preFilter != null)
        {
            preFilter.destroy();
            preFilter = null;
        }

        if (filter != null)
        {
            filter.destroy();
            filter = null;
        }

        if (vertexBuffer != null)
        {
            vertexBuffer.clear();
            vertexBuffer = null;
        }

        if (textureBuffer != null)
        {
            textureBuffer.clear();
            textureBuffer = null;
        }

        wsFilter = null;
    }
}
