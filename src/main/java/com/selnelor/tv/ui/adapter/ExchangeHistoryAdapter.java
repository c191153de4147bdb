/*
 * Binds each red bag exchange record to a row: the time on two lines, the amount followed by 元,
 * and a code field whose content depends on status. Status 0 or 1 shows the decrypted code
 * underlined and opens RedBagExChangeDialog on tap. Status 2 shows 兑换成功 (exchange succeeded), 3
 * shows 兑换失败 (failed), and any other value shows 兑换过期 (expired), all without underline. Rows
 * alternate background colours by position.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.selnelor.tv.R;
import com.selnelor.tv.okhttpbean.response.RedBagExchangeHistoryResp;
import com.selnelor.tv.ui.dialog.RedBagExChangeDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.StringUtil;

import java.util.List;

public class ExchangeHistoryAdapter extends CommRecycleAdapter<RedBagExchangeHistoryResp.MyexchangeRecordsBean> {

    public ExchangeHistoryAdapter(Context context, List<RedBagExchangeHistoryResp.MyexchangeRecordsBean> list, int resLayout) {
        super(list, context, resLayout);
    }

    @Override
    public void convert(CommRecycleViewHolder holder, final RedBagExchangeHistoryResp.MyexchangeRecordsBean myexchangeRecordsBean) {

        // Add_Time needs at least one space, because both the part before it and the part after it
        // are shown, on separate lines.
        String[] split = myexchangeRecordsBean.getAdd_Time().split(" ");

        holder.setText(R.id.tv_time, split[0] + "\n" + split[1]);
        holder.setText(R.id.tv_money, StringUtil.getMoneyFenToYuan(myexchangeRecordsBean.getRedPack()) + "元");

        String smsCode = myexchangeRecordsBean.getSmsCode();

        String mySmsCode = null;
        try {
            // If decryption fails, the exception is logged and mySmsCode stays null, which is what
            // the row then shows.
            mySmsCode = MD5Util.decryptDES(smsCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (myexchangeRecordsBean.getStatus() == 0 || myexchangeRecordsBean.getStatus() == 1) {
            holder.setText(R.id.tv_code, mySmsCode);


            // setFlags replaces the paint's flags with underline alone. The other branches reset
            // them to 0 because a recycled row may still carry the underline.
            holder.getTextView(R.id.tv_code).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // A final copy is needed so the anonymous listener can capture the code.
            final String finalMySmsCode = mySmsCode;
            holder.getView(R.id.tv_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RedBagExChangeDialog dialog = new RedBagExChangeDialog(context, finalMySmsCode, myexchangeRecordsBean.getRedPack(), true);
                    dialog.show();
                }
            });

        } else if (myexchangeRecordsBean.getStatus() == 2) {
            holder.setText(R.id.tv_code, "兑换成功");

            holder.getTextView(R.id.tv_code).getPaint().setFlags(0);
        } else if (myexchangeRecordsBean.getStatus() == 3) {
            holder.setText(R.id.tv_code, "兑换失败");

            holder.getTextView(R.id.tv_code).getPaint().setFlags(0);
        } else {
            holder.setText(R.id.tv_code, "兑换过期");

            holder.getTextView(R.id.tv_code).getPaint().setFlags(0);
        }

        // Uses the position stored by CommRecycleAdapter before convert. Even positions get white
        // and odd ones _f3f7f8; for example, position 3 gives 1 and so _f3f7f8.
        int pos = holder.getPos() % 2;
        if (pos == 0) {
            holder.getView(R.id.ll).setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.getView(R.id.ll).setBackgroundColor(context.getResources().getColor(R.color._f3f7f8));
        }
    }

}
