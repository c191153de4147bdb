/*
 * Chains a list of filters so they act as one filter. init, destroy, size changes and level are
 * forwarded to every member, and onDrawFrame feeds the texture returned by each stage into the
 * next and returns the last one. The group compiles no program of its own. Its initialized flag is
 * kept separately and is set only by its own init and destroy. Replacing the list while the group
 * is initialized destroys the old members and initializes the new ones.
 */
package com.pridelix.StreamPusher.filter.base;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another, each drawing the previous one's output.
 */
public class FilterGroup extends VideoFilterBase {
    protected List<VideoFilterBase> filters;
    private boolean groupInitialized = false;

    public FilterGroup(List<VideoFilterBase> filters) {
        // A null list becomes an empty one, so the loops never see null. The list passed in is
        // kept as the same object, not copied.
        this.filters = filters != null ? filters : new ArrayList<VideoFilterBase>();
    }

    public void setFilters(List<VideoFilterBase> filters) {
        boolean wasInitialized = groupInitialized;
        if (wasInitialized) {
            // The old members are released before the swap, so the group owns its filters. An
            // initialized group therefore needs its GL context current when setFilters is called.
            destroy();
        }
        this.filters = filters != null ? filters : new ArrayList<VideoFilterBase>();
        if (wasInitialized) {
            init();
        }
    }

    @Override
    public void init() {
        for (VideoFilterBase filter : filters) {
            filter.init();
            // Sizes are pushed right after each member's init, so every member can size its
            // framebuffer before the first draw.
            filter.onOutputSizeChanged(outputWidth, outputHeight);
            filter.onDisplaySizeChanged(displayWidth, displayHeight);
        }
        groupInitialized = true;
    }

    @Override
    public void destroy() {
        for (VideoFilterBase filter : filters) {
            filter.destroy();
        }
        groupInitialized = false;
    }

    @Override
    public boolean isInitialized() {
        return groupInitialized;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        for (VideoFilterBase filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        for (VideoFilterBase filter : filters) {
            filter.onDisplaySizeChanged(width, height);
        }
    }

    @Override
    public void setLevel(int level) {
        super.setLevel(level);
        for (VideoFilterBase filter : filters) {
            filter.setLevel(level);
        }
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        int texture = textureId;
        for (VideoFilterBase filter : filters) {
            // An empty list returns textureId unchanged. A member that is not initialized or has
            // no output size passes its input through. Every stage receives the same cube and
            // coordinates.
            texture = filter.onDrawFrame(texture, cube, textureCoords);
        }
        return texture;
    }
}
