/*
 * GL filter that pairs a built-in vertex shader with a caller-supplied fragment shader and sets
 * its uniforms. On init the params vector gets fixed values, output size changes set
 * singleStepOffset, and setLevel maps a level to the scalar param.
 */
package com.pridelix.StreamPusher.filter;

import android.opengl.GLES20;

import com.pridelix.StreamPusher.filter.base.VideoFilterBase;

public class HighlightFilter extends VideoFilterBase
{
    private int singleStepOffsetLocation;
    private int paramsLocation;
    private int paramLocation;
    
    public HighlightFilter(final String s) {
        // The vertex shader passes the position through and hands the texture coordinate's xy to
        // the fragment shader.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", s);
    }
    
    /**
     * The offset is two texels per axis; a 1280-wide output gives 2/1280, about 0.00156.
     */
    private void setTexelSize(final float n, final float n2) {
        this.setFloatVec2(this.singleStepOffsetLocation, new float[] { 2.0f / n, 2.0f / n2 });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onInit() {
        super.onInit();
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(this.getProgram(), "singleStepOffset");
        this.paramsLocation = GLES20.glGetUniformLocation(this.getProgram(), "params");
        this.paramLocation = GLES20.glGetUniformLocation(this.getProgram(), "param");
        // The params vector is written once here, after the lookups, and is never changed
        // afterward.
        this.setFloatVec4(this.paramsLocation, new float[] { 0.6f, 0.8f, 0.25f, 0.25f });
    }
    
    @Override
    public void onOutputSizeChanged(final int n, final int n2) {
        super.onOutputSizeChanged(n, n2);
        this.setTexelSize((float)n, (float)n2);
    }
    
    /**
     * The level is scaled by 0.7 and then by 0.1, and zero or negative results give 0. Level 5
     * becomes 3.5 and then 0.35. Level 20 becomes 14, which fails the under-10 test, so the fixed
     * 0.7 is used.
     */
    @Override
    public void setLevel(final int n) {
        final float n2 = n * 0.7f;
        if (n2 < 10.0f) {
            float n3;
            if (n2 * 0.1f > 0.0f) {
                n3 = 0.1f * n2;
            }
            else {
                n3 = 0.0f;
            }
            this.setFloat(this.paramLocation, n3);
        }
        else {
            this.setFloat(this.paramLocation, 0.7f);
        }
    }
}
