/*
 * Builds each frame's matrix with a Camera: it moves the view along z, rotates it about the y
 * axis, and then shifts the matrix so the turn happens around the given centre rather than the
 * view's origin.
 */
package com.selnelor.tv.ui.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * in 3D. depthZ pushes the view back: with reverse it recedes to depthZ as the turn goes on,
 * otherwise it comes forward from depthZ.
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees, mToDegrees, mCenterX, mCenterY, mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation relies on the framework calling
        // initialize first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        // Example: with depthZ 300, z is 150 at half time in both modes; with reverse it goes from
        // 0 to 300, otherwise from 300 to 0.
        float z = mReverse ? mDepthZ * interpolatedTime : mDepthZ * (1f - interpolatedTime);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0f, 0f, z);
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // preTranslate moves the centre to the origin before the camera transform and
        // postTranslate moves it back afterwards, which makes (centerX, centerY) the pivot.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
