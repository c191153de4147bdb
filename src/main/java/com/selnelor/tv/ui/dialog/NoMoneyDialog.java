/*
 * A popup that, when tapped, takes the user to an in-app recharge page. onCreateView inflates the
 * layout and keeps its three views in fields; setUiBeforShow then wires clicks on them, so it must
 * run after onCreateView. The close area and the message text only dismiss the dialog, while the
 * pay text calls goToChongZhi. That method builds a signed code from selfid and the device clock
 * and opens WebBrowserActivity on the recharge page with it.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.UrlEncodeUtils;

public class NoMoneyDialog extends BaseAlertDialog<NoMoneyDialog> {

    public String selfid;
    public String level;
    public TextView tvNoMoney = null;
    public TextView tvToPay = null;
    public ViewGroup vgClose= null;
    private Context ctx;

    public NoMoneyDialog(Context context,String selfid,String level) {
        super(context);
        this.mIsPopupStyle = true;
        this.selfid=selfid;
        this.level=level;
        ctx=context;
    }

    @Override
    public View onCreateView() {

        View rootView = View.inflate(mContext, R.layout.no_money_dialog,
                null);
        tvNoMoney = (TextView) rootView.findViewById(R.id.no_money);
        tvToPay= (TextView) rootView.findViewById(R.id.to_pay);
        vgClose= (ViewGroup) rootView.findViewById(R.id.no_money_close);

        return rootView;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();

        vgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChongZhi();


            }
        });

        tvNoMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    private void goToChongZhi() {
        // Dividing by 1000 turns milliseconds into whole seconds, e.g. 1700000000123 becomes
        // 1700000000.
        long systime = System.currentTimeMillis()/1000;
        // The string to sign is the user id and the seconds joined by a bar, e.g. selfid "42"
        // gives "42|1700000000".
        String mix = selfid+"|"+systime;
        String beforecode = null;
        // If encryptDES throws, the stack trace is printed, beforecode stays null and the method
        // still goes on to build the URL.
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code is URL-encoded so it can be placed in the query string below.
        final String code = UrlEncodeUtils.toURLEncoded(beforecode);

        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        // The channel value 103 is the same id that PayDialog sends as its request id.
        String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html?code="+code+"&channel=103";
        String sTitle = "我的云豆";
        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        // The browser activity receives four extras: the page URL, the title, the app's current
        // red bag count and the user id.
        intent.putExtra("redpagnum", DianjingApp.getInstance().getRedbagNum());
        intent.putExtra("selfid", selfid);
        ctx.startActivity(intent);

    }
}
