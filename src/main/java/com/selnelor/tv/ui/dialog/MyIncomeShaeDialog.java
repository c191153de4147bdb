package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

/**
 * 分享赚红包
 */
public class MyIncomeShaeDialog extends BaseAlertDialog<MyIncomeShaeDialog> {

    public MyIncomeShaeDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_red_bag_text, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("分享赚红包");
        ((TextView) rootView.findViewById(R.id.tv_content)).setText("分享直播间给微信好友、朋友圈或微博，好友通过分享进入直播间后，你和好友都可获得红包；\n邀请的好友越多，可拆的红包越多。");
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
