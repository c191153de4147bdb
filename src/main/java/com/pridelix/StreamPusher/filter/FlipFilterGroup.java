/*
 * Filter group that draws its chain with its own vertex buffer and with texture coordinates from
 * getRotation(NORMAL, false, true) instead of the base defaults. It keeps a flip flag and copies
 * it into every member that is an SPVideoFilter, once at construction and again whenever the flag
 * changes. Other member filters never receive the flag.
 */
package com.pridelix.StreamPusher.filter;

import com.pridelix.StreamPusher.filter.base.FilterGroup;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureRotationUtil;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;
import com.pridelix.StreamPusher.sdk.SPVideoFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class FlipFilterGroup extends FilterGroup
{
    /**
     * Both buffers are direct and in native byte order at 4 bytes per float, as GL reads them;
     * position(0) rewinds them after the put.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private boolean flipped;
    
    public FlipFilterGroup(final List<VideoFilterBase> list) {
        super(list);
        this.flipped = false;
        (this.vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()).put(TextureRotationUtil.VERTICES).position(0);
        (this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()).put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
        // Pushes the initial false flag so every SPVideoFilter member starts unflipped.
        for (int i = 0; i < this.filters.size(); ++i) {
            final VideoFilterBase videoFilterBase = this.filters.get(i);
            if (videoFilterBase instanceof SPVideoFilter) {
                final SPVideoFilter spVideoFilter = (SPVideoFilter)videoFilterBase;
                spVideoFilter.setFlip(this.flipped);
            }
        }
    }
    
    /**
     * Does nothing when the value is unchanged; otherwise updates the flag and propagates it.
     */
    public void setFlip2(final boolean b) {
        if (this.flipped != b) {
            this.flipped = b;
            for (int i = 0; i < this.filters.size(); ++i) {
                final VideoFilterBase videoFilterBase = this.filters.get(i);
                if (videoFilterBase instanceof SPVideoFilter) {
                    final SPVideoFilter spVideoFilter = (SPVideoFilter)videoFilterBase;
                    spVideoFilter.setFlip(this.flipped);
                }
            }
        }
    }
    
    /**
     * Routes drawing through the group's own vertex and texture buffers.
     */
    @Override
    public int onDrawFrame(final int n) {
        return super.onDrawFrame(n, this.vertexBuffer, this.textureBuffer);
    }
}
