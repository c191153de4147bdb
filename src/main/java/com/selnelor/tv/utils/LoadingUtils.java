/*
 * Wraps one ProgressDialog per instance; show and dismiss are guarded, so repeated calls do
 * nothing.
 */
package com.selnelor.tv.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "loading" spinner.
 */
public class LoadingUtils {
    private final ProgressDialog dialog;

    public LoadingUtils(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // A touch outside the dialog does not close it; only this flag is set, so the back key
        // still cancels it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
