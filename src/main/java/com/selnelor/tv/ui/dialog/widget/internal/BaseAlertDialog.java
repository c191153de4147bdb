/*
 * onCreate sets the body and clears the window background so that only the body's own shape shows.
 * It then sizes the width and calls setUiBeforShow. Subclasses only supply the view and may
 * override the hook. For example, a display 1080 pixels wide gives (int)(1080 × 0.85) = 918
 * pixels.
 */
package com.selnelor.tv.ui.dialog.widget.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Centred alert-style dialog whose body is the view returned by onCreateView(). The window is
 * 85% of the screen width, or as wide as the body when mIsPopupStyle is set.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    protected Context mContext;
    /** true: the window wraps the body's width instead of 85% of the screen */
    protected boolean mIsPopupStyle;

    public BaseAlertDialog(Context context) {
        super(context);
        this.mContext = context;
        // Requested before any content is set, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's body; called once, when the dialog is first shown. */
    public abstract View onCreateView();

    /** Called right after onCreateView() to wire up the body (listeners, texts). */
    public void setUiBeforShow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mIsPopupStyle is read only here, so it must be set before the first show.
        int width = mIsPopupStyle ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
    }
}
