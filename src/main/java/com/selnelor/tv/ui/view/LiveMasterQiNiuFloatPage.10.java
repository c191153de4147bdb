package com.selnelor.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.draviria.ui.KwControlView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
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
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowLeftRoomQiniuWindow;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveMasterQiNiuFloatPage implements VolleyListener{

    Context ctx;
    private LiveMasterQiNiuActivity activity;
    private Client client;
    private String selfid;
    private String roomid;
    private int roomZhuboId;
    private DianjingApp myapp;
    private final RoomAnimationHelper roomAnimationHelper;
    private ExecutorService executorService;
    private KwControlView kwControlView;
    private PayDialog payDialog;
    private VideoViewGiftPage videoViewGiftPage;
    private Button bt_send;
    private TextView tvBeanNum;
    private TextView tvGiftRedNum;
    private LinearLayout lltv_gift_red_num_content;
    private String suserPhoto;
    private String duserPhoto;
    private int viewUFOWidth;
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    private boolean showShenDanmu = false;
    private CountDownTimer redtimer;
    private CountDownTimer activetimer;
    private RelativeLayout rl_ufo;
    private RelativeLayout rlRoomBagParent;
    private RelativeLayout rlBagivContent;
    private LinearLayout llRoomActiveRed;
    private CountDownTimer getMoneyTimer;
    private CustomRoundView ivUFOhead1,ivUFOhead2;
    private ImageView ivRedBagLight,ivRoomRedBagOpen,ivRoomBagClose,ivGift;
    private ImageView ivClose,ivRoomActivity;
    private boolean activityHadDestory = false;

    public void startUFOAnimators() {
        rl_ufo.clearAnimation();
        try {
            Glide.with(ctx).load(suserPhoto)
                    .asBitmap()
                    .error(R.drawable.no_icon_tip2x)
                    .into(ivUFOhead1);
            Glide.with(ctx).load(duserPhoto)
                    .asBitmap()
                    .error(R.drawable.no_icon_tip2x)
                    .into(ivUFOhead2);
        }catch (Exception e){}
        rl_ufo.setVisibility(View.VISIBLE);
        RoomAnimationHelper.UFOAnimationEndListener animationEnd = new RoomAnimationHelper.UFOAnimationEndListener() {
            @Override
            public void animationEnd() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roomAnimationHelper.runTranslateAnimation(rl_ufo, 0, 0, 0, -1, 1000);
                        rl_ufo.setVisibility(View.GONE);
                        anim2Num = anim2Num - 1;
                        if (anim2Num > 0) {
                            new android.os.Handler().postDelayed(new Runnable() {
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
        roomAnimationHelper.setUfoAnimationEndListner(animationEnd);
        roomAnimationHelper.startUFOAnimation(rl_ufo, screenwidth - viewUFOWidth);
    }

    private int anim2Num = 0;
    private View giftGuideView;

    public void setActivityHadDestory(boolean activityHadDestory) {
        this.activityHadDestory = activityHadDestory;
        if (getMoneyTimer!=null){
            getMoneyTimer.cancel();
        }
    }



    private void showShare(String platformToShare,boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl("http://mh5.streamsite.example/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        if ("WechatMoments".equals(platformToShare)){
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        }else {
            oks.setTitle("Demo直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }

        oks.setImageUrl(avatar);
        oks.setUrl("http://mh5.streamsite.example/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        oks.setSite("http://mh5.streamsite.example/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        oks.setSiteUrl("http://mh5.streamsite.example/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        LogUtils.loge("avatar   "+avatar+"  roomid  "+roomid);
        oks.show(ctx,roomid);
    }

    private void enterNowActive(int state) {
        VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/room/index.php?action=activity&userid=" +selfid + "&version=164&platfrom=103",
                IpAddressContant.baseUrl + "/api/room/index.php?action=activity");
        volleyRequest.setVolleyListener(this);
    }


    private int screenheight;
    private int screenwidth;


    private void switchBagAndActive(){
        showred();
    }
    private void showred() {
        llRoomActiveRed.setVisibility(View.VISIBLE);
        ivRoomActivity.setVisibility(View.GONE);
        redtimer = new CountDownTimer(10000,1000){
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

    private void showactive(){
        ivRoomActivity.setVisibility(View.VISIBLE);
        llRoomActiveRed.setVisibility(View.GONE);
        activetimer = new CountDownTimer(10000,1000){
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

    public void finishAndCancle(){
        activity.finish();
        handler.removeCallbacksAndMessages(null);
        if (getMoneyTimer!=null){
            getMoneyTimer.cancel();
        }
        if (redtimer!=null){
            redtimer.cancel();
        }
        if (activetimer!=null){
            activetimer.cancel();
        }

    }

    private boolean waitDown = false;
    public void eventMessage(String savePath){
        waitDown = true;
        try {
            startActionAnim1();
        } catch (Exception | OutOfMemoryError e) {
        }
    }
    private LiveRoomUserListBean.UserListBean getUserFromList(int user_id, List<LiveRoomUserListBean.UserListBean> destList){
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++){
            if(destList.get(i).getUserId()==user_id){
                return destList.get(i);
            }
        }
        return null;
    }

    public void  runShenDanMu(View v, int fromx, int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi_shen.clearAnimation();
                ll_zuoqi_shen.setVisibility(View.GONE);
                riderShenList.remove(0);
                showShenDanmu = false;
                if (riderShenList.size()>0) {
                    showShenDanmu();
                }
            }
        });
    }

    private LinearLayout ll_zuoqi_shen;
    private int getvipLevel(int vip){
        int level = R.drawable.bg_video_rider_blank_vip;
        switch (vip){
            case 3:
                level = R.drawable.entervip3;
                break;
            case 4:
                level = R.drawable.entervip4;
                break;
            case 5:
                level = R.drawable.entervip5;
                break;
            case 6:
                level = R.drawable.entervip6;
                break;
            case 7:
                level = R.drawable.entervip7;
                break;
            case 8:
                level = R.drawable.entervip8;
                break;
            case 9:
                level = R.drawable.entervip9;
                break;
        }
        return level;
    }
    public void onDestroy(){
        kwControlView.onDestroy();
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    private void startRedBagAnim(double multiplemoney) {
        tvGiftRedNum.setText(CommonUtil.format2(multiplemoney/100));
        rlRoomBagParent.setVisibility(View.VISIBLE);
        ivRedBagLight.setVisibility(View.VISIBLE);
        rlBagivContent.setVisibility(View.VISIBLE);
        final Animation rotateAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);//利用Animation的setInterpolator来设置旋转速度为匀速旋转
        if (rotateAnim != null) {
            ivRedBagLight.startAnimation(rotateAnim);
        }
        ivRoomBagClose.setVisibility(View.VISIBLE);
        final Animation scaleAnim =  AnimationUtils.loadAnimation(ctx, R.anim.scale);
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
                },500);
            }
        });
    }
    public void ShowCLoseDialog() {
        ShowLeftRoomQiniuWindow showLeftRoomWindow = new ShowLeftRoomQiniuWindow(ctx,activity,ivClose,onStreamClose);
        showLeftRoomWindow.showPop();
    }
    private String avatar;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack){
        acBanner.setTextMoney("¥ "+redPack.getRedPack());
        myapp.setRedbagNum(redPack.getRedPack());

    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou yunDou){
        LogUtils.loge("liveMasterQiNIuFloatPage"+"  收到支付宝支付成功  "+"getYunDou");
        if(payDialog!=null&&payDialog.isShowing()){
            payDialog.dismiss();
        }
        getYunDouNum();

    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou1 yunDou){
        LogUtils.loge("liveMasterQiNIuFloatPage"+"  微信支付成功  "+"getYunDou");
        if(payDialog!=null&&payDialog.isShowing()){
            payDialog.dismiss();
        }
        getYunDouNum();
    }


    private RoomBanner acBanner;
    public void getYunDouNum(){
        long time = System.currentTimeMillis();
        String selfid = (String) SPUtils.getParam(activity,"id","");
        String sign = MD5Util.md5Hex(selfid + time + IpAddressContant.publicKey);
        StringBuffer buffer = new StringBuffer();
        buffer.append(IpAddressContant.userMoney)
                .append("action=balance")
                .append("&userid=").append(selfid)
                .append("&time=").append(time)
                .append("&sign=").append(sign);
        String url = buffer.toString();
        VolleyRequest volleyRequest = new VolleyRequest(activity, url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                LogUtils.loge("获取账户余额 "+     baseResp.getS());
                if (baseResp.isSuccess()){
                    GetUserMoneyBean getUserMoneyBean = new Gson().fromJson(baseResp.getS(), GetUserMoneyBean.class);
                    try {
                        String gold=MD5Util.decryptDES(getUserMoneyBean.getResultData().getGold());
                        tvBeanNum.setText(gold);
                        myapp.setGoldnum(Long.parseLong(gold));
                        LogUtils.loge("gold   "+gold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(),errorBean.getResultMsg());
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {
            }
        });

    }
    private Guide guide;
    public  void showGuideView(){



        GuideBuilder builder= new GuideBuilder();
        builder.setTargetView(ivGift)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() { }

            @Override
            public void onDismiss() {
                ShowIvGift();
                showGuideView2();
            }
        });

        builder.addComponent( new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2,48, R.layout.layer_guide));
        guide =builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }
    public  void showGuideView2(){
        GuideBuilder builder1= new GuideBuilder();
        builder1.setTargetView(giftGuideView)
                .setAlpha(150)
                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() { }

            @Override
            public void onDismiss() {
                videoViewGiftPage.setGvPosition();
                showGuideView3();
            }
        });
        builder1.addComponent(new MutiComponentTop(R.drawable.guidearror1, R.drawable.guide2,2,16));
        Guide guide1= builder1.createGuide();
        guide1.setShouldCheckLocInWindow(false);
        guide1.show(activity);
    }
    public  void showGuideView3(){
        GuideBuilder builder1= new GuideBuilder();
        builder1.setTargetView(bt_send)
                .setAlpha(150)
                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() { }

            @Override
            public void onDismiss() {
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client. sendGift(2, roomZhuboId,835,1);
                    }
                }));
                showGuideView4();
            }
        });
        builder1.addComponent( new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2, 48, R.layout.layer_guide));

        Guide guide1= builder1.createGuide();
        guide1.setShouldCheckLocInWindow(false);
        guide1.show(activity);
    }

}
