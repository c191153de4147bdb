package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.StringUtil;

/**
 * 拆红包结果: winType 1 = red-bag money (redPack in fen); otherwise a ride, redPack being its level.
 */
public class CanGetRedBagDialog extends BaseAlertDialog<CanGetRedBagDialog> {
    private String redPack;
    private int winType;
    private GetLevelResBean getLevelResBean;

    public CanGetRedBagDialog(Context context, String redPack, int winType, GetLevelResBean getLevelResBean) {
        super(context);
        mIsPopupStyle = true;
        this.redPack = redPack;
        this.winType = winType;
        this.getLevelResBean = getLevelResBean;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_can_get_red_bag, null);
        TextView tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        ImageView ivRider = (ImageView) rootView.findViewById(R.id.iv_rider);
        if (winType == 1) {
            tvMoney.setText(StringUtil.getMoneyFenToYuan(redPack) + "元红包");
        } else {
            tvMoney.setText("坐骑");
            try {
                int riderlevel = Integer.parseInt(redPack);
                if (riderlevel > 0) {
                    riderlevel = riderlevel - 1;
                }
                ivRider.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(getLevelResBean.getRideLevelData().get(riderlevel).getPic_sta()).into(ivRider);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
