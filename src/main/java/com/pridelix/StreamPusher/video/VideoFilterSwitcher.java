/*
 * Holds at most one effect filter, chosen by name, and draws a texture through it; with no filter
 * the texture id is returned unchanged. The strength level is kept separately, starting at 5, and
 * re-applied to each newly created filter. The last sizes given to setSize are handed to filters
 * created later. A name change destroys the old filter before building its replacement.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;

import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.filter.factory.FilterFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoFilterSwitcher
{
    private EncodeConfig owner = null;

    /**
     * Quad vertices and texture coordinates handed to the filter on every draw. They are direct
     * native-order buffers at 4 bytes per float, rewound to position 0.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private VideoFilterBase filter = null;
    private FilterFactory filterFactory = null;
    private String filterName = null;

    private int width = 0;
    private int height = 0;

    private int outputWidth = 0;
    private int outputHeight = 0;

    /**
     * Stored even while no filter exists, so setFilterName can apply it to the next filter.
     */
    private int level = 5;

    public VideoFilterSwitcher(EncodeConfig owner)
    {
        this.owner = owner;
        this.filterFactory = new FilterFactory("wsfilter");

        vertexBuffer = ByteBuffer
                .allocateDirect(TextureRotationUtil.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(TextureRotationUtil.VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    public int applyFilter(int textureId)
    {
        int tId = textureId;
        if (this.filter != null)
        {
            tId = this.filter.onDrawFrame(tId, vertexBuffer, textureBuffer);
        }

        return tId;
    }

    /**
     * Rebuilds only when the name differs from the current one. A null name always triggers a
     * rebuild and is passed to the factory as is. Repeating the same non-null name returns 0
     * without touching the filter. Returns -1 only when a filter was created but did not
     * initialise.
     */
    public int setFilterName(String name, Context context)
    {
        int result = 0;
        if (name == null || (!name.equals(this.filterName)))
        {

            this.filterName = name;
            if (this.filter != null)
            {
                this.filter.destroy();
                this.filter = null;
            }

            this.filter = this.filterFactory.createFilterByName(this.filterName, context);

            // The new filter is initialised, then sized with the stored values, then given the
            // stored level, in that order.
            if (filter != null)
            {
                this.filter.init();
                this.filter.onDisplaySizeChanged(this.width, this.height);
                this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
                this.filter.setLevel(this.level);
            }

            if (filter != null && !filter.isInitialized())
            {
                result = -1;
            }
        }

        return result;
    }

    public String getFilterName()
    {
        return this.filterName;
    }

    public void setSize(int surfaceWidth, int surfaceHeight, int frameWidth, int frameHeight)
    {
        // Same-size calls return early, so the filter is only re-initialised when a dimension
        // actually changes.
        if (this.width == surfaceWidth && this.height == surfaceHeight && this.outputWidth == frameWidth && this.outputHeight == frameHeight) return;

        this.width = surfaceWidth;
        this.height = surfaceHeight;

        this.outputWidth = frameWidth;
        this.outputHeight = frameHeight;

        // The existing filter is re-initialised and resized here, but the stored level is not
        // re-sent.
        if (this.filter != null)
        {
            this.filter.init();
            this.filter.onDisplaySizeChanged(this.width, this.height);
            this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
        }

    }

    /**
     * Each step is null-checked and its field is nulled, so a repeated call does nothing.
     */
    public synchronized void release()
    {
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
        filterFactory = null;
    }

    public void setLevel(int level)
    {
        this.level = level;
        if (filter != null) filter.setLevel(level);
    }

    public int getLevel()
    {
        return this.level;
    }
}
