/*
 * onCreate wraps the subclass body, sizes the window and then calls setUiBeforShow. onStart runs
 * on every show: it pins the window to the bottom, applies the padding and starts the show
 * animations. All closing goes through the overridden dismiss(), which restores the animateView
 * scale, plays the dismiss animation at most once and only then closes the window. The builder
 * setters return T, so calls chain on the subclass type.
 */
package com.selnelor.tv.ui.dialog.widget.base;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.selnelor.tv.ui.animation.BaseAnimatorSet;
import com.selnelor.tv.ui.animation.MyAnimatorListener;

/**
 * Dialog sitting at the bottom of the screen, full screen width. The body from onCreateView()
 * is put into mLlTop (padded with mLeft/mTop/mRight); tapping mLlTop outside the body closes the
 * dialog. showAnim/dismissAnim animate the body (null = none). If an animateView is given it is
 * shrunk a little while the dialog is up.
 */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected LinearLayout mLlTop;
    /**
     * Set by subclasses and read in onStart, so a change takes effect the next time the dialog is
     * shown.
     */
    protected int mLeft, mTop, mRight;
    private View mAnimateView;
    private View mContentView;
    private BaseAnimatorSet mShowAnim, mDismissAnim;
    /**
     * True while the dismiss animation runs.
     */
    private boolean mIsDismissing;

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        this.mContext = context;
        this.mAnimateView = animateView;
        // Requested before any content is set, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's body; called once, when the dialog is first shown. */
    public abstract View onCreateView();

    /** Called right after onCreateView() to wire up the body. */
    public abstract void setUiBeforShow();

    /**
     * The unchecked cast holds only when T is the subclass itself, as in X extends
     * BottomBaseDialog<X>.
     */
    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.mDismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        // A clickable body consumes its own taps, so they do not fall through to mLlTop's
        // dismissing listener.
        mContentView.setClickable(true);
        mLlTop = new LinearLayout(mContext);
        mLlTop.setOrientation(LinearLayout.VERTICAL);
        mLlTop.addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mLlTop);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removing the decor padding and using MATCH_PARENT width lets the sheet reach both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.BOTTOM);
        mLlTop.setGravity(Gravity.BOTTOM);
        mLlTop.setPadding(mLeft, mTop, mRight, 0);
        if (mShowAnim != null) {
            mShowAnim.playOn(mContentView);
        }
        if (mAnimateView != null) {
            // Shrinks to 0.9 over 300 ms; dismiss() scales it back to 1 over the same time.
            mAnimateView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(300);
        }
    }

    @Override
    public void dismiss() {
        if (mAnimateView != null) {
            mAnimateView.animate().scaleX(1f).scaleY(1f).setDuration(300);
        }
        // Closes at once when there is no dismiss animation, when the body was never built
        // (dismiss before the first show), or when the dialog is not showing.
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // A second call while the animation runs is ignored, so the animation is not restarted.
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        mDismissAnim.playOn(mContentView, new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDismissing = false;
                // Calls Dialog's own dismiss; calling dismiss() here would re-enter this override
                // with the flag cleared and start the animation again.
                BottomBaseDialog.super.dismiss();
            }
        });
    }
}
