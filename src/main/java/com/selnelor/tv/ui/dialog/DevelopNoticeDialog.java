/*
 * Shows a fixed notice popup whose content comes entirely from the develop_notice_dialog layout,
 * with no data or click handling of its own.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

public class DevelopNoticeDialog extends BaseAlertDialog<DevelopNoticeDialog> {

    public DevelopNoticeDialog(Context context) {
        super(context);
        this.mIsPopupStyle = true;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.develop_notice_dialog, null);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }
}
