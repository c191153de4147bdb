package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

/**
 * 红包攻略
 */
public class RedBagGonglueDialog extends BaseAlertDialog<RedBagGonglueDialog> {

    public RedBagGonglueDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_red_bag_text, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("红包攻略");
        ((TextView) rootView.findViewById(R.id.tv_content)).setText("1. 在直播间观看、完成任务即可获得红包；\n2. 红包倒计时结束后即可拆开，拆到的金额计入我的红包；\n3. 邀请好友、提升财富等级可获得更大的红包和坐骑；\n4. 红包满对应金额后可在我的收益中兑换。");
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
