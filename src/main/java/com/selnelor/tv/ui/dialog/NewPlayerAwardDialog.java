/*
 * Newcomer gift popup that asks the gift endpoint for the current user's first-time reward and
 * reveals one of two award groups based on the reply. onCreateView inflates the layout, binds the
 * views and starts the request through getMessage, then sets up the dismiss button. The reply is
 * handled in dataOk, which writes into the bound views and may update the app-wide gold count on
 * the DianjingApp instance. dataOk only ever makes a group visible and never hides one.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.FirstGetGoldBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 新人礼
 */

public class NewPlayerAwardDialog extends BaseAlertDialog<NewPlayerAwardDialog> {
    private ViewGroup vgAwardGroup_01 = null;
    private TextView tvYunDouCount_01 = null;
    private ViewGroup vgAwardGroup_02 = null;
    private TextView tvJinBi_Count_02 = null;
    private TextView tvYunDouCount_02 = null;
    private RelativeLayout rlGold, rlYundou;
    private Context ctx;
    private String guid;
    private DianjingApp app;
    private Activity activity;
    private ImageView newplayerDissmiss;


    public NewPlayerAwardDialog(Context context, Activity activity) {
        super(context);
        mIsPopupStyle = true;
        this.ctx = context;
        this.activity = activity;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext,
                R.layout.new_player_award_dialog, null);
        // app must be set before getMessage runs, because dataOk writes the balance through it.
        app = DianjingApp.getInstance();
        vgAwardGroup_01 = (ViewGroup) inflate.findViewById(R.id.award_group_01);
        tvYunDouCount_01 = (TextView) inflate.findViewById(R.id.yun_dou_count_01);
        vgAwardGroup_02 = (ViewGroup) inflate.findViewById(R.id.award_group_02);
        tvJinBi_Count_02 = (TextView) inflate.findViewById(R.id.jinbi_count_02);
        tvYunDouCount_02 = (TextView) inflate.findViewById(R.id.yundou_count_02);
        newplayerDissmiss = (ImageView) inflate.findViewById(R.id.newplayer_dissmiss);
        rlGold = (RelativeLayout) inflate.findViewById(R.id.group_gold);
        rlYundou = (RelativeLayout) inflate.findViewById(R.id.group_yundou);
        // Called only after every view is bound, so dataOk can write into them whenever the reply
        // arrives.
        getMessage();

        newplayerDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return inflate;
    }

    /**
     * Builds a signed GET url from the stored user id, a device code and the current time. The
     * sign is the MD5 hex of those three values concatenated with IpAddressContant.publicKey; for
     * example, userid "42", guid "abc" and time 1000 give the input "42abc1000" followed by the
     * key. The same three values appear in the query, with attach left empty.
     */
    private void getMessage() {
        // Falls back to an empty id when no "id" preference is stored.
        String userid = (String) SPUtils.getParam(ctx, "id", "");
        try {
            guid = GetPhoneNoticeCode.getPhoneCode(activity);
        } catch (Exception e) {
            // If reading the device code throws, the url and the signature are both built with
            // this empty guid.
            guid = "";
        }
        // Milliseconds since the epoch; this one value goes into both the signature and the time
        // parameter, so the two always match.
        long time = System.currentTimeMillis();
        String sign = MD5Util.md5Hex(userid + guid
                + time + IpAddressContant.publicKey);
        String url = IpAddressContant.getfirstgift
                + "action=gift-91y-gold&" + "userid=" + userid + "&" +
                "guid=" + guid + "&" +
                "attach=" + "&" + "time=" + time + "&" + "sign=" + sign;

        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<FirstGetGoldBean>(ctx, FirstGetGoldBean.class) {
            @Override
            public void dataOk(FirstGetGoldBean obj) {
                // A yundou status of "1" with any other gold status shows group 01 with the yundou
                // amount. Both statuses "1" show group 02 with both amounts. A yundou status other
                // than "1" shows neither group.
                if (obj.getHandselYundouStatus().equals("1") && !obj.getHandselGoldStatus().equals("1")) {
                    vgAwardGroup_01.setVisibility(View.VISIBLE);
                    tvYunDouCount_01.setText(obj.getHandselYundouAmount());
                } else if (obj.getHandselYundouStatus().equals("1") && obj.getHandselGoldStatus().equals("1")) {
                    // 金币礼包 设置个人金币数
                    vgAwardGroup_02.setVisibility(View.VISIBLE);
                    tvYunDouCount_02.setText(obj.getHandselYundouAmount());
                    tvJinBi_Count_02.setText(obj.getHandselGoldAmount());
                }
                // The gold count changes only when realBalance is "1"; Long.parseLong throws
                // NumberFormatException if balance is not a plain integer.
                if ("1".equals(obj.getRealBalance())){
                    app.setGoldnum(Long.parseLong(obj.getBalance()));
                }
            }
        });

    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }
}
