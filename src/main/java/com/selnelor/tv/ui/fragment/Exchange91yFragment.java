/*
 * Shows the user's 91Y gold balance and exchanges an entered amount. onCreateView reads the user
 * id and image URLs from the activity's intent, builds the views and then requests the balance.
 * The confirm button sends an exchange request for the typed amount. Both requests are GET URLs
 * carrying a millisecond time and an MD5 signature, and both replies hold balances that pass
 * through MD5Util.decryptDES before display.
 */
package com.selnelor.tv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.Exchange91yBean;
import com.selnelor.tv.bean.Get91ygoldBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.widget.CircleImageView;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 我的-兑换91Y金币
 * 
 */
public class Exchange91yFragment extends TTBasedFragment {

    /**
     * Root view cached so a recreated view reuses the same tree and does not repeat the balance
     * request.
     */
    private View curView = null;
    private CircleImageView exHeadImage = null;
    private TextView tvMoneyNum = null;
    private ImageView ivLevel = null;
    private EditText etInput = null;
    private TextView tvExchangeOK = null;
    private TextView tvchange = null;

    private String headuri;
    private String richuri;
    private String selfid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cached tree is removed from its old parent before being returned, since a View can
        // have only one parent.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }
        String strLevel = getActivity().getIntent().getStringExtra("strlevel");
        selfid = getActivity().getIntent().getStringExtra("selfid");
        headuri = getActivity().getIntent().getStringExtra("bmpHeadUrl");
        richuri = getActivity().getIntent().getStringExtra("richlevelpicurl");

        curView = inflater.inflate(R.layout.fragment_exchange_91y, topContentView);
        exHeadImage = (CircleImageView) curView.findViewById(R.id.exchange_head);
        tvMoneyNum = (TextView) curView.findViewById(R.id.money_num);
        ivLevel = (ImageView) curView.findViewById(R.id.exchange_level);
        etInput = (EditText) curView.findViewById(R.id.exchange_input_num);
        tvExchangeOK = (TextView) curView.findViewById(R.id.exchange_ok);
        tvchange = (TextView) curView.findViewById(R.id.gold_bean_change);
        // Failures of either image load are ignored, so the balance request below still runs.
        try {
            Glide.with(getActivity()).load(headuri).asBitmap()
                    .into(exHeadImage);
            Glide.with(getActivity()).load(richuri).asBitmap()
                    .into(ivLevel);
        } catch (Exception e) {
        }

        // getGold runs after the views are found, because its callback writes into tvchange and
        // tvMoneyNum.
        initRes();
        getGold();

        initClickEvent();
        return curView;
    }

    private void getGold() {
        String userid = selfid;
        long reqtime = System.currentTimeMillis();
        // Signs userid, then time, then publicKey: userid "5" at time 1000 gives the MD5 hex of
        // "51000" followed by the key.
        String signature = MD5Util.md5Hex(userid + reqtime + IpAddressContant.publicKey);
        StringBuilder stringBuilder = new StringBuilder();
        // The query starts right after the base URL, so get91ygold must already end where
        // parameters can follow.
        stringBuilder.append(IpAddressContant.get91ygold)
                .append("action=gold-balance&userid=").append(userid)
                .append("&time=").append(reqtime).append("&sign=")
                .append(signature);
        String url = stringBuilder.toString();

        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<Get91ygoldBean>(getActivity(), Get91ygoldBean.class) {
            @Override
            public void dataOk(Get91ygoldBean get91ygoldBean) {

                // Any failure, decryption included, is logged and shown as a generic data-error
                // toast, leaving the old texts in place.
                try {
                    String goldBalance = get91ygoldBean.getGoldBalance();
                    String num = MD5Util.decryptDES(goldBalance);
                    String ratio = get91ygoldBean.getRatio();
                    // The ratio is shown as "ratio:1", so a ratio of "100" reads "91Y金币( 100:1 )".
                    tvchange.setText("91Y金币( " + ratio + ":1 )");

                    tvMoneyNum.setText(num);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "数据异常");
                }

            }
        });

    }

    private void initRes() {
        // 返回键监听
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE); // 顶部右边的按钮,在此页面不需要
        tvTopCenter.setText("我的金币");
    }

    private void initClickEvent() {
        tvExchangeOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed input is sent unchecked; an empty field still produces a signed
                // request with an empty amount. In the signed text the amount sits between userid
                // and time, matching its place in the query.
                String amount = etInput.getText().toString().trim();
                String userid = selfid;
                long reqtime = System.currentTimeMillis();
                String signature = MD5Util.md5Hex(userid + amount + reqtime + IpAddressContant.publicKey);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(IpAddressContant.exchange91ygold)
                        .append("action=gold-exchange&userid=").append(userid)
                        .append("&amount=").append(amount).append("&time=").append(reqtime).append("&sign=")
                        .append(signature);
                String url = stringBuilder.toString();

                VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
                volleyRequest.setVolleyListener(new VolleyListenerImp<Exchange91yBean>(getActivity(), Exchange91yBean.class) {
                    @Override
                    public void dataOk(Exchange91yBean exchange91YBean) {

                        // On success the new gold balance replaces the shown one, the decrypted
                        // yundou balance appears in a toast and the input is cleared. If
                        // decryption throws, the input stays as typed and the error is only
                        // logged.
                        try {
                            String decryptDES1 = exchange91YBean.getGoldBalance();
                            String num = MD5Util.decryptDES(decryptDES1);
                            tvMoneyNum.setText(num);
                            String decryptDES2 = exchange91YBean.getYundouBalance();
                            String yundou = MD5Util.decryptDES(decryptDES2);
                            ToastUtils.showTaost(DianjingApp.getAppContext(), "兑换成功，云豆余额:" + yundou);
                            etInput.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        });
    }

}
