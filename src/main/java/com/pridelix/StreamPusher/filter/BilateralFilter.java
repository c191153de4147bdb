/*
 * GL filter that feeds a bilateral-style fragment shader its uniforms. After the program links,
 * the distance normalization factor is set once. singleStepOffset is derived from the output size
 * and can be overwritten by setLevel.
 */
package com.pridelix.StreamPusher.filter;

import android.opengl.GLES20;

import com.pridelix.StreamPusher.filter.base.VideoFilterBase;

public class BilateralFilter extends VideoFilterBase
{
    private int singleStepOffsetLocation;
    private int distanceNormalizationLocation;
    private float distanceNormalizationFactor;
    
    /**
     * The field is set to 1.0 and then overwritten, so the argument is what reaches the shader;
     * the two-argument constructor passes 2.6.
     */
    public BilateralFilter(final float distanceNormalizationFactor, final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.distanceNormalizationFactor = 1.0f;
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }
    
    public BilateralFilter(final String vertexShader, final String fragmentShader) {
        this(2.6f, vertexShader, fragmentShader);
    }
    
    private void setTexelSize(final float n, final float n2) {
        // The offset is two texels per axis; a 720x1280 output gives about 0.00278 and 0.00156.
        this.setFloatVec2(this.singleStepOffsetLocation, new float[] { 2.0f / n, 2.0f / n2 });
    }
    
    /**
     * Must run after super.onInit, because the uniform lookups need the linked program.
     */
    protected void initUniforms() {
        this.distanceNormalizationLocation = GLES20.glGetUniformLocation(this.getProgram(), "distanceNormalizationFactor");
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(this.getProgram(), "singleStepOffset");
        this.setFloat(this.distanceNormalizationLocation, this.distanceNormalizationFactor);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onInit() {
        super.onInit();
        this.initUniforms();
    }
    
    @Override
    public void onOutputSizeChanged(final int n, final int n2) {
        super.onOutputSizeChanged(n, n2);
        this.setTexelSize((float)n, (float)n2);
    }
    
    /**
     * Writes the same uniform as setTexelSize, so whichever runs last wins. Level 5 gives 0.002 on
     * both axes; level 10 and above are held at 0.004.
     */
    @Override
    public void setLevel(final int n) {
        if (n < 10) {
            this.setFloatVec2(this.singleStepOffsetLocation, new float[] { 4.0E-4f * n, 4.0E-4f * n });
        }
        else {
            this.setFloatVec2(this.singleStepOffsetLocation, new float[] { 0.004f, 0.004f });
        }
    }
}
