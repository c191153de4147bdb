/*
 * Fixes the code and amount at construction and writes them into the body in onCreateView.
 * fromHistory only switches the title, and the first constructor leaves it false, so that path
 * always shows the success title.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.StringUtil;

/**
 * 红包兑换码: the code of an exchange and its amount (fen). Right after the exchange the code comes
 * DES-encrypted from the server; from the exchange history it is passed already decrypted.
 */
public class RedBagExChangeDialog extends BaseAlertDialog<RedBagExChangeDialog> {
    private String code;
    private String money;
    private boolean fromHistory;

    public RedBagExChangeDialog(Context context, String smsCode, String money) {
        super(context);
        // If decryption throws, the raw string is shown as it is, so the dialog still opens with
        // something readable.
        try {
            this.code = MD5Util.decryptDES(smsCode);
        } catch (Exception e) {
            this.code = smsCode;
        }
        this.money = money;
    }

    public RedBagExChangeDialog(Context context, String code, String redPack, boolean fromHistory) {
        super(context);
        this.code = code;
        this.money = redPack;
        this.fromHistory = fromHistory;
    }

    @Override
    public View onCreateView() {
        // The amount text is the converted money value with the yuan sign appended; the content
        // line is fixed.
        View rootView = View.inflate(mContext, R.layout.dialog_red_bag_exchange, null);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(fromHistory ? "兑换码" : "兑换成功");
        ((TextView) rootView.findViewById(R.id.tv_money)).setText(StringUtil.getMoneyFenToYuan(money) + "元");
        ((TextView) rootView.findViewById(R.id.tv_code)).setText(code);
        ((TextView) rootView.findViewById(R.id.tv_content)).setText("请凭兑换码领取红包，兑换码可在兑换历史中查看");
        // This button is the only close control inside the body.
        rootView.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
