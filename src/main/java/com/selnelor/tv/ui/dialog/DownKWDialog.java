/*
 * Shows a download progress bar whose value the caller pushes in through setProgress.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.widget.HorizontalProgressBar;

//下载进度条弹框
public class DownKWDialog extends BaseAlertDialog<DownKWDialog> {


    /**
     * Assigned in onCreateView, so setProgress must not be called before the view is created.
     */
    private HorizontalProgressBar progressBar;

    public DownKWDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.down_kw_dialog, null);
        progressBar = (HorizontalProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    /**
     * Passes the value straight to the bar without clamping; the accepted range is whatever
     * HorizontalProgressBar allows.
     */
    public void setProgress(int progress) {
        progressBar.setCurrentProgress(progress);
    }

}
