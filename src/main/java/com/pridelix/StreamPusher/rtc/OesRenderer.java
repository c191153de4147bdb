/*
 * Draws a source texture onto a full-screen quad in an off-screen EGL context and reads the result
 * back as RGBA bytes into a caller buffer. The constructor builds the context, compiles a
 * pass-through shader and binds the quad and texture-coordinate arrays once. convert then only
 * resizes the surface, binds the texture, draws and reads it back. Every GL step is bracketed by
 * makeCurrent and detachCurrent. setMirrored swaps the texture-coordinate array in place, and
 * after release the convert and swapBuffers calls throw.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;

import com.pridelix.StreamPusher.utils.ALog;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class OesRenderer {
    /**
     * 全屏四边形的顶点坐标
     */

    
    private static final FloatBuffer vertexCoords = GlUtil.createFloatBuffer(new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,});


    /**
     * 普通状态时的纹理坐标
     */
    private static final FloatBuffer texCoordsNormal = GlUtil.createFloatBuffer(new float[] {
            0.0f, 1.0f,   1.0f, 1.0f,
            0.0f, 0.0f,   1.0f, 0.0f});

    /**
     *
     * 镜像状态时的纹理坐标
     */
    private static final FloatBuffer texCoordsMirrored = GlUtil.createFloatBuffer(new float[] {
            1.0f, 1.0f,   0.0f, 1.0f,
            1.0f, 0.0f,   0.0f, 0.0f});
    /**
     * Set by release and never cleared; convert and swapBuffers throw once it is true, while
     * setMirrored silently returns.
     */
    private  boolean released = false;
    /**
     * Owned by this renderer and nulled by release, which makes a second release return before
     * touching GL.
     */
    private EglCore eglCore;
    private GlShaderProgram shaderProgram;
    /**
     * 是否镜像 默认是false
     */
    private boolean mirrored = false;


    /**
     * OesRenderer
     *
     * @param eglContext eglContext
     * @param mirror     mirror
     */
    public OesRenderer(EglSurface.EglContextHolder eglContext, boolean mirror) {
        // The pbuffer surface exists so the context can be made current for the shader and
        // attribute setup that follows.
        eglCore = EglCore.create(eglContext, EglCore.CONFIG_RGBA);
        //创建离屏 pbuffer 表面
        eglCore.createPbufferSurface();
        eglCore.makeCurrent();
        // Samples the bound 2D texture at the interpolated coordinate and writes it unchanged.
        String fragmentShader = "varying highp vec2 interp_tc;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "gl_FragColor = texture2D(inputImageTexture, interp_tc);\n" +
                "}";

        // Positions pass through untransformed, so the quad corners (-1,-1) to (1,1) cover the
        // whole viewport, and only the xy of the texture coordinate is forwarded.
        String vertexShader = "varying vec2 interp_tc;\n" +
                "attribute vec4 in_pos;\n" +
                "attribute vec4 in_tc;\n" +
                "\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = in_pos;\n" +
                "    interp_tc = (in_tc).xy;\n" +
                "}\n";
        shaderProgram = new GlShaderProgram(vertexShader,fragmentShader);
        shaderProgram.init();


        // Points the sampler at texture unit 0, matching glActiveTexture(GL_TEXTURE0) in convert;
        // it is set once because it never changes.
        GLES20.glUniform1i(shaderProgram.getUniformLocation("inputImageTexture"), 0);
        GlUtil.checkGlError("Initialize fragment shader uniform values.");
        shaderProgram.setVertexAttribute("in_pos", 2, vertexCoords);

        // The normal array gives the bottom-left vertex (-1,-1) the coordinate (0,1), which flips
        // the image vertically; the mirrored array gives it (1,1), which also swaps left and
        // right.
        this.mirrored = mirror;
        if (this.mirrored) {
            shaderProgram.setVertexAttribute("in_tc", 2, texCoordsMirrored);
        } else {
            shaderProgram.setVertexAttribute("in_tc", 2, texCoordsNormal);
        }
        eglCore.detachCurrent();
    }

    public void swapBuffers(){

        if (released) {   //经过relase 之后 将无法再调用
            throw new IllegalStateException(
                    "Sample2DConverterToRgb.sswapBuffers , called on released object");
        }
        eglCore.swapBuffers();
    }

    /**
     * convert
     *
     * @param rgb
     * @param width
     * @param height
     * @param stride
     * @param srcTextureId
     * @param transformMatrix 纹理矩阵
     */
    public synchronized void convert(
            ByteBuffer rgb, int width, int height, int stride, int srcTextureId, float[] transformMatrix) {

        if (released) {
            throw new IllegalStateException("YuvConverter.convert called on released object");
        }
        // rgb must hold width*height*4 bytes because glReadPixels writes packed RGBA rows, e.g.
        // 640x480 needs 1,228,800 bytes.
        if (stride < width) {
            throw new IllegalArgumentException("Invalid stride, must >= width");
        }
        Renderer.adjustMatrix(transformMatrix, Renderer.identityMatrix());
        // A size change replaces the surface, and with no surface one is created at the requested
        // size, so frames of one size reuse it.
        if (eglCore.hasSurface()) {
            if (eglCore.getSurfaceWidth() != width || eglCore.getSurfaceHeight() != height) {
                eglCore.releaseSurface();
                eglCore.createSurface(width, height);
            }
        } else {
            eglCore.createSurface(width, height);
        }



        eglCore.makeCurrent();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId);
        GLES20.glViewport(0, 0, width, height);


        // 绘制纹理并读回 RGBA 像素
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glReadPixels blocks until the draw has finished, so the buffer is filled when convert
        // returns.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgb);

        GlUtil.checkGlError("RgbConverter.convert");
        // The texture is unbound before the context is detached, so no binding carries over to the
        // next call.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        eglCore.detachCurrent();
    }
  /**
   * Synchronized with convert, so the coordinate array never changes mid-draw; a new value takes
   * effect on the next convert, and an unchanged value does nothing.
   */
  public synchronized void setMirrored(boolean mirror) {
        if (released) {
            return;
        }
        if(mirrored != mirror){
            ALog.i("Sample2DConverterToRgb","mirror change from "
                    + mirrored + " to " + mirror);
            mirrored = mirror;
            eglCore.makeCurrent();
            if (mirrored) {
                this.shaderProgram.setVertexAttribute("in_tc", 2, texCoordsMirrored);
            } else {
                this.shaderProgram.setVertexAttribute("in_tc", 2, texCoordsNormal);
            }
            eglCore.detachCurrent();
        }

    }

    /**
     * release
     */
    public synchronized void release() {
        // The flag is set before the null check, so a repeated release still marks the object and
        // returns without GL work.
        released = true;
        if (eglCore == null) {
            return;
        }
        // The program is deleted while its context is current, and only then is the context
        // released.
        eglCore.makeCurrent();
        shaderProgram.release();
        eglCore.release();
        eglCore = null;
    }


}
