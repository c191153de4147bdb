/*
 * Lets the user pick one of three VIP durations and pay for it with Alipay or WeChat Pay. onCreate
 * parses the "buymsg" intent extra into buyVipMsgBean, and onCreateView builds the grid and the
 * two payment buttons. A grid tap copies the chosen item's id and price into static fields and
 * sets isSelectTime. Either button then signs a ThirdpayReq built from those fields and posts it.
 * The Alipay reply is paid on a worker thread that reports back through mHandler, while the WeChat
 * reply is copied into a PayReq sent through api; onDestroy broadcasts mydataaction.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.AlipayBean;
import com.selnelor.tv.bean.BuyVipMsgBean;
import com.selnelor.tv.bean.WXPayBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.ThirdpayReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.helper.AuthResult;
import com.selnelor.tv.ui.helper.PayResult;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心-购买VIP
 * 
 */
public class BuyVipFragment extends TTBasedFragment {
    /**
     * WeChat API handle, created and registered with APP_ID in onCreateView and later used to send
     * the PayReq built from the server reply.
     */
    private IWXAPI api;
    /**
     * Root view kept across view recreations so onCreateView can hand back the same tree instead
     * of inflating and wiring it again.
     */
    private View curView = null;
    private GridView gvvip = null;
    private ViewGroup vgZhiFuBaoPay = null;
    private ViewGroup vgWeChat = null;
    /**
     * Action of the broadcast sent from onDestroy.
     */
    public static final String mydataaction = "PersonalDate";

    /**
     * Selection state shared by every instance because it is static: the price as the server sent
     * it, that price times 100 for WeChat, and the ids folded into the signature. All start at "0"
     * and change only on a grid tap, so a later instance starts with the previous pick.
     */
    private static String palynumzfb = "0";
    private static String palynumwx = "0";
    private static String vipid = "0";
    private static String otherid = "0";

    private String selfid;
    private DianjingApp myapp;
    private BuyVipMsgBean buyVipMsgBean;
    private ImageView ivvip;
    private TextView tv_vip_msg, tv_price, tv_msg;
    public String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Guards both pay buttons; it is set by a grid tap and never cleared afterwards.
     */
    private boolean isSelectTime = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A View can have only one parent, so the cached tree is detached from its old container
        // before it is returned for reuse.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        }
        api = WXAPIFactory.createWXAPI(DianjingApp.getAppContext(), APP_ID);
        api.registerApp(APP_ID);

        myapp = DianjingApp.getInstance();
        // With a non-null root, inflate attaches the layout to topContentView and returns that
        // root, so curView and the lookups below work on the base fragment's content area.
        curView = inflater.inflate(R.layout.fragment_buyvip, topContentView);
        gvvip = (GridView) curView.findViewById(R.id.gv_buy_vip);
        // A transparent selector hides the default press highlight, because the click listener
        // draws the selection itself.
        gvvip.setSelector(new ColorDrawable(0));
        selfid = getActivity().getIntent().getStringExtra("selfid");

        vgZhiFuBaoPay = (ViewGroup) curView.findViewById(R.id.zhi_fu_bao_pay);
        vgWeChat = (ViewGroup) curView.findViewById(R.id.weiChat_pay);
        // The list stays empty; MyPayAdapter fixes the count at three and labels each cell only by
        // its position.
        List<Object> dataList = new ArrayList<Object>();
        gvvip.setAdapter(new MyPayAdapter(getActivity(), dataList));
        gvvip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Restyles all three cells: the tapped one gets the red border and text colour
                // #ff636e, the others get the grey shape and #454545. parent.getChildAt indexes
                // the on-screen children, so this expects all three cells to be laid out.
                isSelectTime = true;
                for (int i = 0; i < 3; i++) {
                    View v = parent.getChildAt(i);
                    ViewGroup vgBackBorder = (ViewGroup) v
                            .findViewById(R.id.back_border);
                    TextView tv_mon = (TextView) v.findViewById(R.id.tv_mon);
                    if (position == i) {
                        Drawable drawable = getActivity().getResources()
                                .getDrawable(R.drawable.grid_pay_item_red_shape);
                        vgBackBorder.setBackground(drawable);
                        tv_mon.setTextColor(Color.parseColor("#ff636e"));
                    } else {
                        Drawable drawable = getActivity().getResources()
                                .getDrawable(R.drawable.grid_pay_item_shape);
                        vgBackBorder.setBackground(drawable);
                        tv_mon.setTextColor(Color.parseColor("#454545"));
                    }
                }

                // Any failure of the icon load is ignored so the texts below are still updated.
                try {
                    Glide.with(getActivity())
                            .load(buyVipMsgBean.getItem_icon()).asBitmap()
                            .into(ivvip);
                } catch (Exception e) {
                }
                tv_vip_msg.setText(buyVipMsgBean.getItem_name());
                tv_price.setText("¥"
                        + buyVipMsgBean.getItem_list().get(position)
                                .getRmb_price());
                tv_msg.setText(buyVipMsgBean.getItem_list().get(position)
                        .getItem_note());

                // The tapped position indexes the server's item list directly, so position 0 maps
                // to the first entry. For WeChat the price is parsed and scaled: a price of "10"
                // gives palynumwx "1000.0", because Double's string form keeps the decimal part. A
                // price that is not a number makes parseDouble throw.
                vipid = buyVipMsgBean.getItem_list().get(position).getId();
                palynumzfb = buyVipMsgBean.getItem_list().get(position)
                        .getRmb_price();
                palynumwx = String.valueOf(Double.parseDouble(palynumzfb) * 100);

            }
        });

        // initRes needs curView and the summary views from the layout above; initClickEvent needs
        // vgZhiFuBaoPay and vgWeChat, which are looked up earlier in this method.
        initRes();
        initClickEvent();
        return curView;
    }

    /**
     * Wires the title bar inherited from TTBasedFragment, finds the summary views and shows the
     * bundle's icon before any plan is picked.
     */
    private void initRes() {
        // 返回键监听
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("购买VIP");
        ivvip = (ImageView) curView.findViewById(R.id.vip_icon);
        tv_vip_msg = (TextView) curView.findViewById(R.id.tv_vip_msg);
        tv_price = (TextView) curView.findViewById(R.id.tv_price);
        tv_msg = (TextView) curView.findViewById(R.id.tv_msg);

        try {
            Glide.with(getActivity()).load(buyVipMsgBean.getItem_icon())
                    .asBitmap().into(ivvip);
        } catch (Exception e) {
        }
    }

    /**
     * onCreate runs before onCreateView, so buyVipMsgBean is ready when the views and the grid
     * listener read it; Gson returns null when the extra is absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getActivity().getIntent().getStringExtra("buymsg");
        Gson g = new Gson();
        buyVipMsgBean = g.fromJson(data, BuyVipMsgBean.class);
    }

    /**
     * Both handlers build the same request and differ only in the platform string. That string
     * appears both in the request and inside the signed text.
     */
    private void initClickEvent() {
        vgZhiFuBaoPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a grid tap the ids are still "0", so the handler stops here and asks the
                // user to pick a duration.
                if (!isSelectTime) {
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "请选择购买时长");
                    return;
                }

                String s = palynumzfb;
                long time = System.currentTimeMillis();
                String httpurl = IpAddressContant.thirdpay;
                // The signature is the MD5 hex of userid, "android" plus the platform, vipid,
                // otherid, the millisecond time and IpAddressContant.publicKey, concatenated in
                // that order. The same time value is also sent in the request.
                String sign = MD5Util.md5Hex(selfid + "androidalipay" + vipid + otherid
                        + time + IpAddressContant.publicKey);

                ThirdpayReq thirdpayReq = new ThirdpayReq();
                thirdpayReq.setUserid(selfid);
                thirdpayReq.setAction("buy-vip");
                thirdpayReq.setApp("android");
                thirdpayReq.setPlatform("alipay");
                thirdpayReq.setTime(String.valueOf(time));
                thirdpayReq.setSign(sign);
                thirdpayReq.setId("103");
                thirdpayReq.setVipid(vipid);
                thirdpayReq.setOtherid(otherid);
                thirdpayReq.setSub_id(DianjingApp.getInstance().getSubid());
                thirdpayReq.setLivemode("1");
                thirdpayReq.setMobilelabel(GetPhoneNoticeCode
                        .getPhoneCode(getActivity()));
                VolleyRequest volleyRequest = new VolleyRequest(getActivity(),
                        httpurl, httpurl, thirdpayReq);
                volleyRequest
                        .setVolleyListener(new VolleyListenerImp<AlipayBean>(
                                getActivity(), AlipayBean.class) {

                            // The reply is parsed into AlipayBean; its link is the order string
                            // handed to PayTask.
                            @Override
                            public void dataOk(AlipayBean obj) {
                                final String link = obj.getResultData()
                                        .getLink();
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread; true asks the SDK to show its loading view. The result
                                // map then goes to mHandler as SDK_PAY_FLAG, so the toast runs on
                                // the handler's thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(
                                                getActivity());
                                        Map<String, String> result = alipay
                                                .payV2(link, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        });
            }
        });

        vgWeChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isSelectTime) {
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "请选择购买时长");
                    return;
                }

                String s = palynumwx;
                long time = System.currentTimeMillis();
                String httpurl = IpAddressContant.thirdpay;
                // Same layout as the Alipay signature, with "androidwxpay" as the platform part.
                String sign = MD5Util.md5Hex(selfid + "androidwxpay" + vipid + otherid
                        + time + IpAddressContant.publicKey);

                ThirdpayReq thirdpayReq = new ThirdpayReq();
                thirdpayReq.setUserid(selfid);
                thirdpayReq.setAction("buy-vip");
                thirdpayReq.setApp("android");
                thirdpayReq.setPlatform("wxpay");
                thirdpayReq.setTime(String.valueOf(time));
                thirdpayReq.setSign(sign);
                thirdpayReq.setId("103");
                thirdpayReq.setVipid(vipid);
                thirdpayReq.setOtherid(otherid);
                thirdpayReq.setSub_id(DianjingApp.getInstance().getSubid());
                thirdpayReq.setLivemode("1");
                thirdpayReq.setMobilelabel(GetPhoneNoticeCode
                        .getPhoneCode(getActivity()));

                VolleyRequest volleyRequest = new VolleyRequest(getActivity(),
                        httpurl, httpurl, thirdpayReq);
                // Here the raw response is handled directly: on success the JSON in
                // baseResp.getS() is parsed into WXPayBean. Every PayReq field is copied from its
                // link object before api.sendReq hands the request to WeChat; on failure the
                // server's message is shown.
                volleyRequest.setVolleyListener(new VolleyListener() {

                    @Override
                    public void okResp(BaseResp baseResp) {

                        if (baseResp.isSuccess()) {
                            Gson gson = new Gson();
                            WXPayBean wxPayBean = gson.fromJson(
                                    baseResp.getS(), WXPayBean.class);

                            PayReq req = new PayReq();
                            req.appId = wxPayBean.getResultData().getLink()
                                    .getAppid();
                            req.partnerId = wxPayBean.getResultData().getLink()
                                    .getPartnerid();
                            req.prepayId = wxPayBean.getResultData().getLink()
                                    .getPrepayid();
                            req.nonceStr = wxPayBean.getResultData().getLink()
                                    .getNoncestr();
                            req.timeStamp = wxPayBean.getResultData().getLink()
                                    .getTimestamp();
                            req.packageValue = wxPayBean.getResultData()
                                    .getLink().getPackageX();
                            req.sign = wxPayBean.getResultData().getLink()
                                    .getSign();
                            req.signType = wxPayBean.getResultData().getLink()
                                    .getSignType();
                            api.sendReq(req);

                        } else {
                            ToastUtils
                                    .showTaost(getActivity(),
                                            baseResp.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrorResp(BaseResp baseResp) {

                    }
                });

            }
        });
    }
    
    /**
     * Sends mydataaction with no extras each time the fragment is destroyed, whether or not a
     * payment went through.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(mydataaction);
        DianjingApp.getAppContext().sendBroadcast(intent);
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created on the thread that builds the fragment, normally the main thread, so the result
     * toasts are shown there even though payV2 ran on a worker.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // A status of "9000" is shown as success and anything else as failure; either way
                // the toast only reflects the synchronous SDK result.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(DianjingApp.getAppContext(), "支付成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(DianjingApp.getAppContext(), "支付失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                // Success here needs both a "9000" status and a "200" result code; the auth code
                // is shown in either case.
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000")
                        && TextUtils.equals(authResult.getResultCode(), "200")) {
                    Toast.makeText(DianjingApp.getAppContext(),
                            "授权成功\n" + String
                                    .format("authCode:%s", authResult.getAuthCode()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(DianjingApp.getAppContext(),
                            "授权失败" + String.format("authCode:%s",
                                    authResult.getAuthCode()),
                            Toast.LENGTH_SHORT).show();

                }
                break;
            }
            default:
                break;
            }
        };
    };

    /**
     * Adapter with a fixed count of three. It inflates a new cell on every call instead of reusing
     * convertView and labels the cells one, three and six months by position; selection styling is
     * left to the grid's click listener.
     */
    private class MyPayAdapter extends BaseAdapter {
        Context ctx;
        List<Object> payItemList;

        /**
         * giftList is stored as given and read only by getItem.
         */
        public MyPayAdapter(Context ctx, List<Object> giftList) {
            this.ctx = ctx;
            payItemList = giftList;
            layoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // The count is fixed at three regardless of the size of payItemList.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return payItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater layoutInflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passing a null root returns the cell detached; the GridView attaches it itself.
            View v = layoutInflater.inflate(R.layout.grid_pay_vip_item, null);
            TextView tv_mon = (TextView) v.findViewById(R.id.tv_mon);
            if (position == 0) {
                tv_mon.setText("一个月");
            } else if (position == 1) {
                tv_mon.setText("三个月");
            } else if (position == 2) {
                tv_mon.setText("六个月");
            }
            return v;
        }
    }
}
