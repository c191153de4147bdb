package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebView;
import java.util.concurrent.ExecutorService;
import org.dync.giftlibrary.widget.GiftFrameLayout;
import org.greenrobot.eventbus.EventBus;

/**
 * 类名: LiveMasterQiNiuFloatPage
 * 描述: 直播的悬浮框
 */

public class LiveMasterQiNiuFloatPage implements VolleyListener {
    /**
     * 视图上下文
     */
    Context ctx;
    /**
     * 视图
     */
    private View rootView;
    /**
     * 直播控制
     */
    private Client client;
    private int rlsumHeight;
    /**
     * 当前登录用户ID
     */
    private String selfid;
    /**
     * 直播间ID
     */
    private String roomid;
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;

    private boolean isHasSendGift = false;
    private boolean isHasShare = false;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private WVJBWebViewClient webViewClient;
    private WebView wvGame;
    private CountDownTimer getMoneyTimer;

    private Handler mhandler = new Handler(Looper.myLooper());
    private boolean isGameRunning = false;
    private SPSurfaceView spSurfaceView;
    private Thread mSurfaceShotThread = null;
    private ExecutorService executorService;
    private LiveMasterQiNiuActivity activity;
    private boolean n2jexitRoomisFinish = false;
    private StartLivingResp roomMsgFromListBean;
    private DianjingApp myapp;
    private RelativeLayout llWvGameParent;
    private boolean isFirst = true;
    private LuckyPanView luckyPanView;
    private NumView nvNumPans;
    private RelativeLayout rlpan;
    private ImageView ivpointer;
    private ImageView ivPangameClose;
    private ImageView ivGame;
    private ImageView ivGift;
    private LinearLayout lvNumPansLayout;
    private LinearLayout llChooseGame;
    private RelativeLayout rlSumContent;
    private LinearLayout ll_master_setting;
    private RelativeLayout rel_meiyan_setting;
    private LinearLayout llVideoGift;
    private String nowZhuboId;
    private ImageView ivWvClose;
    private TextView tvBeanNum;
    private final long time; //访问接口的时间
    private RelativeLayout rlTopFireBg;
    private TextView tvZhuboRank;
    private int bgfireWidth;

    public Client getClient() {
        return client;
    }

    /**
     * n2j退出游戏房间并重置游戏界面
     */
    private void EnterExitGameRoomChange(String state) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                    ivWvClose.setVisibility(View.GONE);
                    getRoomGameList();
                    llChooseGame.setVisibility(View.VISIBLE);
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
            });
        }
    }

    public void cancelHandler() {
        if (getMoneyTimer != null) {
            getMoneyTimer.cancel();
        }
        if (giftFrameLayout1 != null) {
            giftFrameLayout1.clearHandler();
        }
        if (giftFrameLayout2 != null) {
            giftFrameLayout2.clearHandler();
        }
        EventBus.getDefault().unregister(this);
    }

    public void takeSurfaceShotAsync(final View v) {
        if (mSurfaceShotThread == null) {
            mSurfaceShotThread = new Thread() {

                @Override
                public void run() {
                    if (spSurfaceView != null) {
                        Bitmap bitmapCaptured = spSurfaceView.takeSurfaceShot();
                        final Bitmap finalBitmapCaptured = bitmapCaptured;
                        mhandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mSurfaceShotThread = null;
                                Bitmap floatbitmap = myShot(activity);
                                if (floatbitmap != null) {
                                    ShowScreenshotPopwindow showScreenshotPopwindow = new ShowScreenshotPopwindow(ctx, finalBitmapCaptured, floatbitmap, v, nowZhuboId, roomid, selfid);
                                    showScreenshotPopwindow.showPop();
                                }

                            }
                        });
                    }
                }
            };
            executorService.execute(mSurfaceShotThread);
        }
    }

    private void getCode(String url, String title) {
        String mix = selfid + "|" + System.currentTimeMillis() / 1000L;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent_webbrow = new Intent(ctx, WebBrowserActivity.class);
        intent_webbrow.putExtra("url", url + code);
        intent_webbrow.putExtra("title", title);
        intent_webbrow.putExtra("selfid", selfid);
        intent_webbrow.putExtra("roomid", roomid);
        ctx.startActivity(intent_webbrow);
    }


    /***
     * n2j进入或退出游戏房间
     */
    private void EnterExitGameRoom(String state) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    if ("0".equals(data.toString())) {
                        ToastUtils.showTaost(ctx, "离开游戏");
                    } else if ("1".equals(data.toString())) {
                        ToastUtils.showTaost(ctx, "进入游戏");
                    }
                    Log.i("callback,", "cb");
                }
            });
        }
    }

    /**
     * n2j进入或退出直播间
     */
    private void EnterExitLiveRoom(String roomId) {
        webViewClient.callHandler("n2j_EnterExitLiveRoom", roomId, new WVJBWebViewClient.WVJBResponseCallback() {

            @Override
            public void callback(Object data) {
                Log.i("callback,", "cb");
            }
        });
    }

    /***
     * n2j进入或退出应用
     */
    private void EnterExitApp(String state) {
        webViewClient.callHandler("n2j_EnterExitApp", state, new WVJBWebViewClient.WVJBResponseCallback() {

            @Override
            public void callback(Object data) {
                ToastUtils.showTaost(ctx, "testJavascriptHandler responded: " + data);
                Log.i("callback,", "cb");
            }
        });
    }

    private void showIvPanGame() {
        ivGame.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        if (isFirst) {
            isFirst = false;
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.view_Stub);
            viewStub.inflate();
            rlpan = (RelativeLayout) rootView.findViewById(R.id.rl_pan);
            luckyPanView = (LuckyPanView) rootView.findViewById(R.id.luckypan);
            ivpointer = (ImageView) rootView.findViewById(R.id.iv_panpointer);
            ivPangameClose = (ImageView) rootView.findViewById(R.id.iv_pangame_close);
            lvNumPansLayout = (LinearLayout) rootView.findViewById(R.id.num_pans_view_group);
        }
        lvNumPansLayout.removeAllViews();
        lvNumPansLayout.addView(nvNumPans);
        luckyPanView.setVisibility(View.VISIBLE);
        rlpan.setVisibility(View.VISIBLE);
        ivPangameClose.setVisibility(View.VISIBLE);
        ivPangameClose.setImageResource(R.drawable.ddsclose);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);

        ivPangameClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isGameRunning = false;
                ivPangameClose.setVisibility(View.GONE);
                llChooseGame.setVisibility(View.VISIBLE);
                rlSumContent.setVisibility(View.VISIBLE);
                llWvGameParent.setVisibility(View.VISIBLE);

                getRoomGameList();
                if (luckyPanView != null && rlpan != null) {
                    luckyPanView.setVisibility(View.GONE);
                    rlpan.setVisibility(View.GONE);
                }
            }
        });

        ivpointer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.openRoomGame(668, 11);
                    }
                }));

            }
        });
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.VISIBLE);
            rlpan.setVisibility(View.VISIBLE);
        }
        llMenuSetLayout(rlsumHeight);
    }

    private void showIvH5Game() {
        llWvGameParent.setVisibility(View.VISIBLE);
        rlSumContent.setVisibility(View.VISIBLE);
        if (rlpan != null) {
            rlpan.setVisibility(View.GONE);
        }
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.GONE);
        }
        llMenuSetLayout(rlsumHeight);
        EnterExitGameRoom("1#" + myapp.getGoldnum());
    }

    private void ShowIvShare() {
        ShareBottomDialog dialog = new ShareBottomDialog(ctx, roomid, roomMsgFromListBean.getAvatar(), selfid, activity);
        dialog.show();
        tvBeanNum.setText(myapp.getGoldnum() + "");
        isHasShare = true;
    }

    private void ShowIvGift() {
        llMenuSetLayout(rlsumHeight);
        isHasSendGift = true;
        rlSumContent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.VISIBLE);
        tvBeanNum.setText(myapp.getGoldnum() + "");
        ll_master_setting.setVisibility(View.GONE);
        rel_meiyan_setting.setVisibility(View.GONE);
        llWvGameParent.setVisibility(View.GONE);
        if (panGameIsOpen) {
            if (rlpan != null) {
                luckyPanView.setVisibility(View.GONE);
                rlpan.setVisibility(View.GONE);
            }
            tvBeanNum.setText(myapp.getGoldnum() + "");
        } else {
            if (H5GameIsOpen) {
                llWvGameParent.setVisibility(View.GONE);
                EnterExitGameRoom("0");
            }
        }
    }

    private void roomFocusAction() {
        String code = MD5Util.md5Hex("add" + selfid + roomid + time + IpAddressContant.publicKey);
        String url = IpAddressContant.baseUrl + "/api/room/index.php" + "?action=follow&type=add&userid=" + selfid + "&roomid=" + roomid + "&time=" + time + "&sign=" + code;
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, IpAddressContant.baseUrl + "/api/room/index.php" + "?action=follow");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * 热度部分的3Dtopic旋转
     *
     * @param hotid
     */
    private void threeDRotateAnmi(final int hotid) {
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, bgfireWidth / 2, bgfireWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        rlTopFireBg.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvZhuboRank.setText("热" + hotid);
            }
        });
    }

    public View getView() {
        return rootView;
    }
}
