package com.selnelor.tv.ui.view;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.DaDiShuGameBean;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GetUserMoneyBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.component.SimpleComponent;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveRoomFloatPage implements VolleyListener {

    private String dadishugameip;
    private String dadishugameport;
    private String gameId666;
    private String gameroomid666;

    private TextView tvBeanNum;//当前用户余额
    private Button bt_send; //发送礼物

    private String roomid;
    private GetLevelResBean getLevelResBean;

    private int selectPage = 0;

    private String strlevel;//用户 等级

    private boolean n2jexitRoomisFinish = false;
    private ExecutorService executorService;

    private Client client;

    private String selfid;//自己用户id

    private final RoomAnimationHelper roomAnimationHelper;

    private PayDialog payDialog;

    private DianjingApp myapp;

    private TextView tvGiftRedNum;
    private RelativeLayout rlBagivContent;
    private RelativeLayout rlRoomBagParent;
    Context ctx;

    private RoomBanner acBanner;

    private ImageView ivGift;
    private View giftGuideView;
    private Guide guide;

    private LinearLayout llRoomActiveRed;
    private ImageView ivRedBagLight;

    private int screenwidth;// 屏幕宽度
    private int screenheight;// 屏幕高度

    private LinearLayout lltv_gift_red_num_content;
    private ImageView ivRoomBagClose;
    private ImageView ivRoomRedBagOpen;

    private RoomRedBagDialog roomRedBagDialog;
    private LiveRoomActivity activity;
    private WVJBWebViewClient webViewClient;

    private VideoViewGiftPage videoViewGiftPage;
    private final String token;
    private int roomZhuboId;
    private TextView tvHuoliNum;

    private void startRedBagAnim(double multiplemoney) {

        tvGiftRedNum.setText(CommonUtil.format2(multiplemoney / 100));

        rlRoomBagParent.setVisibility(View.VISIBLE);
        ivRedBagLight.setVisibility(View.VISIBLE);
        rlBagivContent.setVisibility(View.VISIBLE);

        final Animation rotateAnim = AnimationUtils.loadAnimation(ctx, com.selnelor.tv.R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        if (null != rotateAnim) {
            ivRedBagLight.startAnimation(rotateAnim);
        }
        ivRoomBagClose.setVisibility(View.VISIBLE);
        final Animation scaleAnim = AnimationUtils.loadAnimation(ctx, com.selnelor.tv.R.anim.scale);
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

                        roomAnimationHelper.redBagTranslateAnimation(rlRoomBagParent, screenwidth, screenheight);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                rlBagivContent.setVisibility(View.GONE);
                                ivRoomRedBagOpen.setVisibility(View.GONE);

                                rlRoomBagParent.setVisibility(View.GONE);
                                lltv_gift_red_num_content.setVisibility(View.GONE);

                            }
                        },400);
                    }
                }, 500);

            }


        });
    }

    /**
     * 收到推送红包消息
     *
     * @param redPack
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getRedPack(RedPack redPack) {
        acBanner.setTextMoney("¥ " + redPack.getRedPack());

        myapp.setRedbagNum(redPack.getRedPack());
    }

    /**
     * 收到推送支付消息，支付宝
     *
     * @param yunDou
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getYunDou(YunDou yunDou) {
        LogUtils.loge("liveRoomFloatPage  收到支付宝支付成功  getYunDou");
        if (payDialog != null) {
            if (payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
        getYunDouNum();
    }

    /**
     * 收到推送支付消息，微信
     *
     * @param yunDou1
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getYunDou(YunDou1 yunDou1) {

        LogUtils.loge("liveRoomFloatPage  微信支付成功  getYunDou");
        if (payDialog != null) {
            if (payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
        getYunDouNum();
    }

    //获取账户余额
    public void getYunDouNum() {
        long timeString = System.currentTimeMillis();
        String selfid = (String) SPUtils.getParam(activity, "id", "");
        String signStr = selfid + timeString + IpAddressContant.publicKey;
        String sign = MD5Util.md5Hex(signStr);
        StringBuffer sb = new StringBuffer();
        sb.append(IpAddressContant.userMoney).append("action=balance").append("&userid=").append(selfid).append("&time=")
                .append(timeString).append("&sign=").append(sign);

        String url = sb.toString();
        VolleyRequest request = new VolleyRequest(activity, url, url);
        request.setVolleyListener(new VolleyListener() {

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }

            @Override
            public void okResp(BaseResp baseResp) {

                LogUtils.loge("获取账户余额 " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    GetUserMoneyBean getUserMoneyBean = new Gson().fromJson(baseResp.getS(), GetUserMoneyBean.class);
                    try {

                        String gold = MD5Util.decryptDES(getUserMoneyBean.getResultData().getGold());
                        myapp.setGoldnum(Long.parseLong(gold));
                        tvBeanNum.setText(gold);
                        LogUtils.loge("gold   " + gold);
                    } catch (Exception e) {
                        LogUtils.loge("liveRoomFloatPage  exception  " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());
                }
            }
        });

    }

    /**
     * 显示引导页
     */
    public void showGuideView() {

        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(ivGift).setAlpha(150)
                .setHighTargetCorner(20).setHighTargetPadding(10).setOverlayTarget(false).setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                ShowIvGift();
                showGuideView2();
            }
        });
        builder.addComponent(new SimpleComponent(com.selnelor.tv.R.drawable.guidearror3, com.selnelor.tv.R.drawable.guide2, 2, 48, com.selnelor.tv.R.layout.layer_guide));
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    /**
     * 显示引导页
     */
    public void showGuideView2() {
        final GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(giftGuideView).setAlpha(150).setHighTargetGraphStyle(1)
                .setOverlayTarget(false).setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                videoViewGiftPage.setGvPosition();
                showGuideView3();
            }
        });
        builder1.addComponent(new MutiComponentTop(com.selnelor.tv.R.drawable.guidearror1, com.selnelor.tv.R.drawable.guide2, 2, 16));
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }


    /**
     * 显示引导页
     */
    public void showGuideView3() {
        final GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(bt_send).setAlpha(150).setHighTargetPadding(5)
                .setHighTargetGraphStyle(0).setOverlayTarget(false).setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                executorService.execute(new Thread(new Runnable() {

                    @Override
                    public void run() {
                        client.sendGift(2, roomZhuboId, 835, 1);

                    }
                }));
                showGuideView4();
            }
        });
        builder1.addComponent(new SimpleComponent(com.selnelor.tv.R.drawable.guidearror3, com.selnelor.tv.R.drawable.guide2, 2, 48, com.selnelor.tv.R.layout.layer_guide));
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    /**
     * 显示引导页
     */
    public void showGuideView4() {
        final GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(llRoomActiveRed).setAlpha(150).setHighTargetPadding(5)
                .setHighTargetGraphStyle(0).setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out).setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, true,
                        strlevel);
                roomRedBagDialog.show();
            }
        });

        builder1.addComponent(new SimpleComponent(com.selnelor.tv.R.drawable.guidearror3, com.selnelor.tv.R.drawable.guide2, 4, 16, com.selnelor.tv.R.layout.layer_guide2));
        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {
        @Override
        public int compare(LiveRoomUserListBean.UserListBean itemBean1, LiveRoomUserListBean.UserListBean itemBean2) {

            int sort_num1 = 0;
            int sort_num2 = 0;
            if (null != itemBean1) {
                sort_num1 = itemBean1.getSortnum();
            }
            if (null != itemBean2) {
                sort_num2 = itemBean2.getSortnum();
            }
            return sort_num1 - sort_num2;
        }
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPage = position;

        }

    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });

            enableLogging();

            registerHandler("j2n_LoadReady", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();
                    daDiShuGameBean.setGameId(gameId666);
                    daDiShuGameBean.setChatRoomID(roomid);
                    daDiShuGameBean.setIp(dadishugameip.trim());
                    daDiShuGameBean.setPort(dadishugameport);
                    daDiShuGameBean.setDeviceType("1");
                    daDiShuGameBean.setSub_channel(myapp.getSubid());
                    daDiShuGameBean.setMobileCode(GetPhoneNoticeCode.getPhoneCode(activity));
                    daDiShuGameBean.setGameRoomID(gameroomid666);
                    daDiShuGameBean.setUserId(selfid);
                    daDiShuGameBean.setToken(token);

                    String str = new Gson().toJson(daDiShuGameBean);
                    webViewClient.callHandler("n2j_StartGame", str, new WVJBResponseCallback() {

                        @Override
                        public void callback(Object data) {
                            Log.i("callback,", "cb");
                        }
                    });
                }
            });
            registerHandler("j2n_LoginSuccess", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            //大地鼠点击充值或者去游戏按钮
            registerHandler("j2n_PayButton", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    goToChongZhi();
                    callback.callback("Response from j2n_Pay!");
                }
            });

            //大地鼠数据
            registerHandler("j2n_UpdateMoney", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        tvBeanNum.setText(jsonObject.getString("money"));
                        myapp.setGoldnum(Long.parseLong(jsonObject.getString("money")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //大地鼠数据
            registerHandler("j2n_UpdateScore", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        long target_after_IncomeGold = jsonObject.getLong("target_after_IncomeGold");
                        if (target_after_IncomeGold > 0) {
                            tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //大地鼠游戏结束
            registerHandler("j2n_EndGame", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    finishAndCancle();
                }
            });
            //大地鼠数据
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(ctx, "j2n_UpdateSocre" + data);
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 隐藏页面底部广告
            view.loadUrl(
                    "javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }


}
