/*
 * Popup that offers an app update: it shows the new version number and the change text passed to
 * the constructor. A close area dismisses the dialog, and an update area opens the given address
 * through GoToMarket. onCreateView writes the texts and then calls initOnClick.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.GoToMarket;

public class NewVersionUpdate extends BaseAlertDialog<NewVersionUpdate> {

    private ViewGroup vgVersionClose = null;// 关闭当前新版本升级对话框
    private TextView tvUpdateLastVersion = null;// 立即升级
    private LinearLayout llupdate, ll_update_text;
    private TextView tvVersionId = null;// version_id
    private TextView tvVersionInfo = null;// version_info
    private Context ctx;
    private String content, updateAddress, updateTime;
    private int currentVersion;

    public NewVersionUpdate(Context context, String content, String updateAddress, String updateTime, int currentVersion) {
        super(context);
        mIsPopupStyle = true;
        this.ctx = context;
        this.content = content;
        this.updateAddress = updateAddress;
        this.updateTime = updateTime;
        this.currentVersion = currentVersion;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext,
                R.layout.new_version_update_dialog, null);
        vgVersionClose = (ViewGroup) inflate.findViewById(R.id.new_version_close);
        tvUpdateLastVersion = (TextView) inflate.findViewById(R.id.update_last_version);
        llupdate = (LinearLayout) inflate.findViewById(R.id.ll_update);
        ll_update_text = (LinearLayout) inflate.findViewById(R.id.ll_update_text);
        tvVersionId = (TextView) inflate.findViewById(R.id.version_id);
        tvVersionInfo = (TextView) inflate.findViewById(R.id.update_info);
        // Appends a fixed suffix to the passed number, so 170 is shown as "170(当前164)".
        tvVersionId.setText(currentVersion +"(当前164)");
        tvVersionInfo.setText(content);
        initOnClick();
        return inflate;
    }

    /**
     * Must run after onCreateView binds vgVersionClose and llupdate. The update click is taken by
     * the ll_update container, not by the update_last_version text view. The update listener does
     * not dismiss, so the dialog stays open while the market opens.
     */
    public void initOnClick() {
        vgVersionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        llupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoToMarket.gomarket(ctx, updateAddress);
            }
        });
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }


}
