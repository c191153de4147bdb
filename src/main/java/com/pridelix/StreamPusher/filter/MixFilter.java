/*
 * Two-input filter that blends its inputs using a mixturePercent uniform, defaulting to 1.0.
 */
package com.pridelix.StreamPusher.filter;

import android.opengl.GLES20;

public class MixFilter extends TwoInputFilter
{
    private int mixturePercentLocation;
    private float mixturePercent;
    
    public MixFilter(final String s) {
        this(s, 1.0f);
    }
    
    public MixFilter(final String s, final float n) {
        super(s);
        this.mixturePercent = n;
    }
    
    /**
     * Stores the value as well as writing it, so a percent set before initialization can be
     * re-applied.
     */
    public void setMixturePercent(final float mixturePercent) {
        this.mixturePercent = mixturePercent;
        this.setFloat(this.mixturePercentLocation, this.mixturePercent);
    }
    
    @Override
    public void onInit() {
        super.onInit();
        this.mixturePercentLocation = GLES20.glGetUniformLocation(this.getProgram(), "mixturePercent");
    }
    
    /**
     * Re-applies the stored percent once the filter is initialized, so the value given to the
     * constructor reaches the shader.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        this.setMixturePercent(this.mixturePercent);
    }
}
