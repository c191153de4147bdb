package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetUserMoneyBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowLeftRoomWindow;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * This file holds one section of the live master floating page class. It covers
 * the UFO and red bag animations, the share and recharge entry points, the
 * activity and red bag timers, the game web view setup, and the balance lookup.
 * Members used here but declared in other sections of the class:
 *   private Handler handler
 *   private OnStreamClose onStreamClose
 *   private void EnterExitGameRoomChange(String s)
 *   private void getRoomGameList()
 *   private void startActionAnim1()
 *   class MyWebViewClient extends WVJBWebViewClient
 */
public class LiveMasterFloatPage implements VolleyListener {


    private DianjingApp myapp;
    private ImageView ivRoomActivity;
    private LinearLayout llRoomActiveRed;
    private CountDownTimer redtimer;
    private CountDownTimer activetimer;

    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;
    private int screenwidth;
    private int screenheight;
    private int viewUFOWidth;
    private PayDialog payDialog;

    private LinearLayout lltv_gift_red_num_content;
    private RelativeLayout rlRoomBagParent;
    private RelativeLayout rlBagivContent;
    private ImageView ivRoomBagClose;
    private ImageView ivRedBagLight;
    private ImageView ivRoomRedBagOpen;
    private TextView tvGiftRedNum;
    private CountDownTimer getMoneyTimer;
    private TextView tvBeanNum;
    private RelativeLayout rl_ufo;
    private RelativeLayout rlSumContent;
    private final RoomAnimationHelper roomAnimationHelper;
    private boolean H5GameIsOpen = false;    // 标记游戏是否打开
    private String duserPhoto;
    private String suserPhoto;
    private boolean activityHadDestory = false;

    private boolean isGameRunning = false;
    private ImageView ivWvClose;

    private boolean anmi2first = true;    //标记2号位动画是否第一次显示
    private int anim2Num = 0;    //2号位待执行的动画个数
    private boolean n2jexitRoomisFinish = false;    //游戏房间退出完毕
    private boolean waitDown = false;
    private String selfid;
    private String roomid;
    private String avatar;

    private RoomBanner acBanner;
    private ImageView ivClose;
    private LinearLayout llChooseGame;
    private RelativeLayout llWvGameParent;
    private WVJBWebViewClient webViewClient;
    private Context ctx;
    private WebView wvGame;
    private LiveMasterActivity activity;

    private void initFistChongzhi(HongBaoConfigResp.ResultDataBean bean) {
        payDialog = new PayDialog(activity, bean.getRechargeAmount());

        payDialog.show();
    }

    /**
     * 去充值
     */
    private void goToChongZhi() {
        String tmp = selfid + "|" + System.currentTimeMillis() / 1000;
        //加密code
        String encryptCode = null;

        try {
            encryptCode = MD5Util.encryptDES(tmp).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String UrlEncodeUtilsCode = UrlEncodeUtils.toURLEncoded(encryptCode);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        String sURL = "http://m.streamhost.example/download/recharge-h5.html?code=" + UrlEncodeUtilsCode
                + "&channel=103";

        String sTitle = "我的云豆";

        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        intent.putExtra("redpagnum", myapp.getRedbagNum());
        intent.putExtra("selfid", selfid);

        ctx.startActivity(intent);
    }

    /**
     * 加载游戏
     */
    private void loadWebviewGame(String url, String gameid) {
        ivWvClose = new ImageView(ctx);
        llWvGameParent.removeView(wvGame);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wvGame.setLayoutParams(linearParams);
        llWvGameParent.addView(wvGame);
        if ("21".equals(gameid)) {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ddsclose));
        } else if ("31".equals(gameid)) {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.byclose));
        } else {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ddsclose));
        }
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(0, 30, 10, 0);
        ivWvClose.setLayoutParams(lp1);
        llWvGameParent.addView(ivWvClose);
        wvGame.setVisibility(View.VISIBLE);

        ivWvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameRunning = false;
                llWvGameParent.setVisibility(View.VISIBLE);
                if (H5GameIsOpen && n2jexitRoomisFinish) {
                    EnterExitGameRoomChange("0");
                } else {
                    ivWvClose.setVisibility(View.GONE);
                    //点击后游戏房间消失
                    getRoomGameList();
                    llChooseGame.setVisibility(View.VISIBLE);
                    rlSumContent.setVisibility(View.VISIBLE);
                    if (wvGame != null) {
                        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wvGame.clearHistory();
                        wvGame.loadUrl(null);
                        wvGame.setVisibility(View.GONE);
                    }
                    H5GameIsOpen = false;
                    isGameRunning = false;
                    n2jexitRoomisFinish = false;
                }
            }


        });


        //获取WebSettings对象
        WebSettings webSettings = wvGame.getSettings();

        webSettings.setJavaScriptEnabled(true);

        //设置是否支持屏幕缩放
        webSettings.setBuiltInZoomControls(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        final WebChromeClient wvcc = new WebChromeClient();
        wvGame.setWebChromeClient(wvcc);
        wvGame.requestFocus();

        webViewClient = new MyWebViewClient(wvGame);
        wvGame.setWebViewClient(webViewClient);

        wvGame.loadUrl(url);

        //设置webview透明
        wvGame.setBackgroundColor(0);
        wvGame.getBackground().setAlpha(0);


    }


    public void showUFO() {
        anim2Num++;
        if (anim2Num == 1 || anmi2first) {
            startUFOAnimators();
            anmi2first = false;
        }

    }


    public void startUFOAnimators() {
        rl_ufo.clearAnimation();
        //设置两个头像
        try {
            Glide.with(ctx).load(suserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead1);
            Glide.with(ctx).load(duserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead2);
        } catch (Exception e) {
        }

        rl_ufo.setVisibility(View.VISIBLE);
        //动画完监听
        RoomAnimationHelper.UFOAnimationEndListener ufoAnimationEndListener = new RoomAnimationHelper.UFOAnimationEndListener() {
            @Override
            public void animationEnd() {
                //延迟200ms。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        roomAnimationHelper.runTranslateAnimation(rl_ufo, 0, 0, 0, -1, 1000);
                        rl_ufo.setVisibility(View.GONE);
                        anim2Num--;
                        if (anim2Num > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startUFOAnimators();
                                }
                            }, 1200);
                        }
                    }
                }, 200);

            }
        };
        roomAnimationHelper.setUfoAnimationEndListner(ufoAnimationEndListener);
        roomAnimationHelper.startUFOAnimation(rl_ufo, screenwidth - viewUFOWidth);
    }


    public void setActivityHadDestory(boolean activityHadDestory) {
        this.activityHadDestory = activityHadDestory;
        handler.removeCallbacksAndMessages(null);
        if (getMoneyTimer != null) {
            getMoneyTimer.cancel();
        }
    }


    /**
     * 分享
     */
    private void showShare(String platform, boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl("http://mh5.streamhost.example/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        if ("WechatMoments".equals(platform)) {
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        } else {
            oks.setTitle("星河直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }

        oks.setImageUrl(avatar);

        oks.setUrl("http://mh5.streamhost.example/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        oks.setSite("星河直播");
        oks.setSiteUrl("http://mh5.streamhost.example/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        LogUtils.loge("avatar   " + avatar + "  roomid  " + roomid);
        oks.show(ctx, roomid);
    }

    private void enterNowActive(int state) {
        VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/room/index.php?action=activity" + "&userid=" + selfid + "&version=164&platfrom=103", IpAddressContant.baseUrl + "/api/room/index.php?action=activity");
        volleyRequest.setVolleyListener(this);
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {

    }

    private void switchBagAndActive() {

        showred();
    }

    private void showred() {
        llRoomActiveRed.setVisibility(View.VISIBLE);
        ivRoomActivity.setVisibility(View.GONE);
        redtimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                showactive();
            }
        };
        redtimer.start();

    }

    private void showactive() {
        ivRoomActivity.setVisibility(View.VISIBLE);
        llRoomActiveRed.setVisibility(View.GONE);
        activetimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showred();
            }
        };
        activetimer.start();
    }


    public void finishAndCancle() {

        activity.finish();
        if (getMoneyTimer != null) {
            getMoneyTimer.cancel();
        }
        if (redtimer != null) {
            redtimer.cancel();
        }
        if (activetimer != null) {
            activetimer.cancel();

        }
    }

    public void eventMessage(String savePath) {
        waitDown = true;
        try {
            startActionAnim1();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {

        }
    }


    private LiveRoomUserListBean.UserListBean getUserFromList(int user_id, List<LiveRoomUserListBean.UserListBean> destList) {
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++) {
            if (destList.get(i).getUserId() == user_id) {
                return destList.get(i);
            }
        }
        return null;

    }

    /**
     * 获取到ｖｉｐｌｅｖｅｌ
     */
    private int getvipLevel(int viplevel) {
        int vipResId = R.drawable.bg_video_rider_blank_vip;
        switch (viplevel) {
            case 3:
                vipResId = R.drawable.entervip3;
                break;
            case 4:
                vipResId = R.drawable.entervip4;
                break;
            case 5:
                vipResId = R.drawable.entervip5;
                break;
            case 6:
                vipResId = R.drawable.entervip6;
                break;
            case 7:
                vipResId = R.drawable.entervip7;
                break;
            case 8:
                vipResId = R.drawable.entervip8;
                break;
            case 9:
                vipResId = R.drawable.entervip9;
                break;
        }
        return vipResId;
    }

    /**
     * 开启开红包动画
     */
    private void startRedBagAnim(double money) {

        tvGiftRedNum.setText(CommonUtil.format2((double) money / 100));
        rlRoomBagParent.setVisibility(View.VISIBLE);
        ivRedBagLight.setVisibility(View.VISIBLE);
        rlBagivContent.setVisibility(View.VISIBLE);
        // 配置好动画的各个属性
        //其中要显示图片先用AnimationUtils载入anim文件，将动画设为该anim文件的内容，再使用Animation.setAnimationListener()增加监听器
        Animation rotateAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        if (rotateAnim != null) {
            ivRedBagLight.startAnimation(rotateAnim);
        }
        ivRoomBagClose.setVisibility(View.VISIBLE);
        final Animation scaleAnim = AnimationUtils.loadAnimation(ctx, R.anim.scale);
        ivRoomBagClose.setAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivRoomBagClose.setVisibility(View.GONE);
                ivRoomRedBagOpen.setVisibility(View.VISIBLE);
                lltv_gift_red_num_content.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rotateAnim.cancel();
                        ivRedBagLight.setVisibility(View.GONE);
                        //红包平移动画
                        roomAnimationHelper.redBagTranslateAnimation(rlRoomBagParent, screenwidth, screenheight);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                rlBagivContent.setVisibility(View.GONE);
                                ivRoomRedBagOpen.setVisibility(View.GONE);
                                rlRoomBagParent.setVisibility(View.GONE);
                                lltv_gift_red_num_content.setVisibility(View.GONE);
                            }
                        }, 400);

                    }
                }, 500);

            }
        });
    }

    /**
     * 显示关闭ｄｉａｌｏｇ
     */
    public void ShowCLoseDialog() {

        ShowLeftRoomWindow showLeftRoomWindow = new ShowLeftRoomWindow(ctx, activity, ivClose, onStreamClose);

        showLeftRoomWindow.showPop();

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack) {
        acBanner.setTextMoney("¥ " + redPack.getRedPack());
        myapp.setRedbagNum(redPack.getRedPack());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou yunDou) {
        LogUtils.loge("liveMasterFloatPage  收到支付宝支付成功  getYunDou");
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        getYunDouNum();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou1 yunDou) {
        LogUtils.loge("liveMasterFloatPage  微信支付成功  getYunDou");
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        getYunDouNum();
    }


    public void getYunDouNum() {
        long time = System.currentTimeMillis();
        String userid = (String) SPUtils.getParam(activity, "id", "");
        String sign = MD5Util.md5Hex(userid + time + IpAddressContant.publicKey);//签名
        StringBuffer buffer = new StringBuffer();
        buffer.append(IpAddressContant.userMoney)
                .append("action=balance").append("&userid=").append(userid).append("&time=").append(time).append("&sign=").append(sign);
        String url = buffer.toString();
        VolleyRequest request = new VolleyRequest(activity, url, url);
        request.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                LogUtils.loge("获取账户余额 " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    GetUserMoneyBean getUserMoneyBean = new Gson().fromJson(baseResp.getS(), GetUserMoneyBean.class);
                    String gold;
                    try {
                        gold = MD5Util.decryptDES(getUserMoneyBean.getResultData().getGold());
                        tvBeanNum.setText(gold);
                        myapp.setGoldnum(Long.parseLong(gold));
                        LogUtils.loge("gold   " + gold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());

                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
            }
        });
    }


}
