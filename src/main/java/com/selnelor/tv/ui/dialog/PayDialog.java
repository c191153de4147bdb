/*
 * A dialog that tops up paymoney through Alipay or WeChat Pay. Both buttons build the same
 * ThirdpayReq, signed with an MD5 over user id, app and platform, amount, time and publicKey, and
 * post it to the thirdpay endpoint. The WeChat path turns the server's answer into a PayReq for
 * the IWXAPI created in the constructor and does not see the outcome itself. The Alipay path runs
 * PayTask on a worker thread and posts the result map to mHandler, which shows the outcome, stores
 * the first-pay flag and posts a YunDou event. selfid is read in onCreateView, so the buttons only
 * work once the view exists.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.AlipayBean;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.WXPayBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.okhttpbean.request.ThirdpayReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.helper.AuthResult;
import com.selnelor.tv.ui.helper.PayResult;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayDialog extends BaseAlertDialog<PayDialog> {
    /**
     * 微信支付
     */
    public String APP_ID = "YOUR_WX_APP_ID";
    /**
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private ViewGroup pay_zhifubao, pay_weixin;

    private IWXAPI api;
    private String selfid;
    private Button btClose;
    private Activity activity;
    private int paymoney;

    public PayDialog(Activity context, int paymoney) {
        super(context);
        this.activity = context;
        this.paymoney=paymoney;
        // The API is created and registered once per dialog, before any button can be pressed.
        api = WXAPIFactory.createWXAPI(DianjingApp.getAppContext(), APP_ID);
        api.registerApp(APP_ID);
    }

    @Override
    public View onCreateView() {

        View rootView = View.inflate(mContext, R.layout.pay_dialog,
                null);

        btClose = (Button) rootView.findViewById(R.id.pay_close);

        pay_zhifubao = (ViewGroup) rootView.findViewById(R.id.pay_zhifubao);
        pay_weixin = (ViewGroup) rootView.findViewById(R.id.pay_weixin);
        initClick();
        // The user id comes from the "id" preference, empty if unset; both payment requests sign
        // and send it.
        selfid = (String) SPUtils.getParam(activity, "id", "");
        return rootView;
    }


    private void initClick() {
        pay_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payali();
            }
        });
        pay_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payweixin();
            }
        });
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //微信支付
    private void payweixin() {
        // String concatenation, not arithmetic: paymoney 6 gives "600", so the WeChat request
        // carries the amount as a hundred times the Alipay one.
        final String paynum = paymoney+"00";
        // Milliseconds here, unlike NoMoneyDialog's seconds; the same value goes into both the
        // sign and the time field.
        long time = System.currentTimeMillis();
        String httpurl = IpAddressContant.thirdpay;
        ThirdpayReq thirdpayReq = new ThirdpayReq();
        // The signed text joins userid, "android", "wxpay", amount, time and publicKey in that
        // order, matching the app, platform, amount and time fields set below, e.g.
        // "42androidwxpay600" followed by the time and the key.
        final String sign = MD5Util.md5Hex(selfid + "androidwxpay" + paynum + time + IpAddressContant.publicKey);
        thirdpayReq.setUserid(selfid);
        thirdpayReq.setAction("firstpay");
        thirdpayReq.setApp("android");
        thirdpayReq.setPlatform("wxpay");
        thirdpayReq.setAmount(paynum);
        thirdpayReq.setTime(String.valueOf(time));
        thirdpayReq.setSign(sign);
        // Request id 103 matches the channel value NoMoneyDialog puts in its recharge URL.
        thirdpayReq.setId("103");
        thirdpayReq.setAttach("y");
        thirdpayReq.setSub_id(DianjingApp.getInstance().getSubid());
        thirdpayReq.setLivemode("1");
        thirdpayReq.setMobilelabel(GetPhoneNoticeCode.getPhoneCode(activity));
        VolleyRequest volleyRequest = new VolleyRequest(activity, httpurl, httpurl, thirdpayReq);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                WXPayBean wxPayBean = new Gson().fromJson(baseResp.getS(), WXPayBean.class);
                // Only the exact result code "Success" continues to the WeChat client; anything
                // else is read as an error body.
                if ("Success".equals(wxPayBean.getResultCode())) {
                    final PayReq req = new PayReq();
                    req.appId = wxPayBean.getResultData().getLink().getAppid();
                    req.partnerId = wxPayBean.getResultData().getLink().getPartnerid();
                    req.prepayId = wxPayBean.getResultData().getLink().getPrepayid();
                    req.nonceStr = wxPayBean.getResultData().getLink().getNoncestr();
                    req.timeStamp = wxPayBean.getResultData().getLink().getTimestamp();
                    req.packageValue = wxPayBean.getResultData().getLink().getPackageX();
                    // Every PayReq field is copied unchanged from the server's link object,
                    // including the sign the WeChat client checks.
                    req.sign = wxPayBean.getResultData().getLink().getSign();
                    req.signType = wxPayBean.getResultData().getLink().getSignType();
                    // sendReq only hands the request to the WeChat client; its result does not
                    // come back to this class.
                    api.sendReq(req);
                    // Stores 99 under the "PayDialog" key once a WeChat payment has been started;
                    // this class never reads it.
                    SPUtils.setParam(activity,"PayDialog",99);

                } else {
                    // The same body is parsed again as ErrorBean so its message can be shown.
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());
                }
            }

            // Network failures are ignored for WeChat, so the user sees no message.
            @Override
            public void onErrorResp(BaseResp baseResp) {
            }
        });
    }

    //支付宝支付
    private void payali() {

        // The Alipay amount is paymoney as a plain string, e.g. 6 gives "6".
        final String paynum = paymoney + "";
        long time = System.currentTimeMillis();
        final String httpurl = IpAddressContant.thirdpay;
        // Same sign layout as the WeChat path, with "alipay" as the platform part.
        final String sign = MD5Util.md5Hex(selfid + "androidalipay" + paynum + time + IpAddressContant.publicKey);
        ThirdpayReq thirdpayReq = new ThirdpayReq();
        thirdpayReq.setUserid(selfid);
        thirdpayReq.setAction("firstpay");
        thirdpayReq.setApp("android");
        thirdpayReq.setPlatform("alipay");
        thirdpayReq.setAmount(paynum);
        thirdpayReq.setTime(String.valueOf(time));
        thirdpayReq.setSign(sign);
        thirdpayReq.setId("103");
        thirdpayReq.setAttach("y");
        thirdpayReq.setSub_id(DianjingApp.getInstance().getSubid());
        thirdpayReq.setLivemode("1");
        thirdpayReq.setMobilelabel(GetPhoneNoticeCode.getPhoneCode(activity));

        VolleyRequest volleyRequest = new VolleyRequest(activity, httpurl, httpurl, thirdpayReq);
        volleyRequest.setVolleyListener(new VolleyListenerImp<AlipayBean>(activity, AlipayBean.class) {
            @Override
            public void dataOk(AlipayBean obj) {
                // The server's link is the order string handed straight to PayTask.payV2.
                final String link = obj.getResultData().getLink();
                Log.i("volley", link);
                Runnable payRunnable = new Runnable() {


                    @Override
                    public void run() {
                        // payV2 waits until the Alipay flow ends, so it runs on this worker thread
                        // and never on the main thread.
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(link, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The result returns through mHandler so the toasts and the event post run
                        // on the handler's thread instead of the worker.
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程中发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });

    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(DianjingApp.getAppContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Saves "2" under "firstPay" only after a 9000 status; any other status
                        // leaves it unchanged.
                        SPUtils.setParam(activity, "firstPay", "2");
                        //支付成功后
                        EventBus.getDefault().post(new YunDou());
                    } else {
                        Toast.makeText(DianjingApp.getAppContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(DianjingApp.getAppContext(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(DianjingApp.getAppContext(),
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

}
