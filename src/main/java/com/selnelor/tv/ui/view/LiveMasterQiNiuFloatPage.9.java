package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LiveMasterQiNiuFloatPage implements VolleyListener {
    private boolean H5GameIsOpen = false;//h5游戏开关
    private boolean n2jexitRoomisFinish = false;
    private boolean hasroomFocused = false;//是否已关注
    private int aimmid;
    private int topViewWidth;
    private int btFocusWidth;
    private int giftPagenum = 0;
    private PayDialog payDialog;
    private final List<GiftListBean.ResultDataBean> giftList;
    private RecyclerView rvGamelist;
    private RelativeLayout llWvGameParent;
    private RelativeLayout rlSumContent;
    private WebView wvGame;
    private boolean isGameRunning = false;
    private boolean anmi2first = true;

    private int anim2Num = 0;
    private RoomRedBagDialog roomRedBagDialog;
    private GetLevelResBean getLevelResBean;
    private String selfid;
    private Button btFocus;
    private RelativeLayout rlTopview;
    private RelativeLayout rlTopviewParent;
    private WVJBWebViewClient webViewClient;
    private String strlevel;
    private ViewPager vpGift;
    private GiftListBean liveRoomGiftListBean;
    private LinearLayout llChooseGame;
    private DianjingApp myapp;
    Context ctx;
    private LiveMasterQiNiuActivity activity;
    private Client client;
    private ExecutorService executorService;
    private RoomBanner acBanner;
    private Map<String, String> gifimap, isLuckygifimap, isActionGift, ActionGiftUrl, giftNameMap;

    public void blankFinishReq() {
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            EnterExitLiveRoom("0");
            activity.setClient(client);
            activity.onBackPressed();
        } else {
            activity.onBackPressed();
            activity.setClient(client);
        }
    }

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {
            //活动banner图 和 红包
            case IpAddressContant.baseUrl + "/api/room/index.php?action=activity":
                List<String> imgUrlList = new ArrayList<>();
                if (baseResp.isSuccess()) {
                    final ActivityApiBean activityApiBean = JsonUtil.getObj(baseResp.getS(), ActivityApiBean.class);
                    if (activityApiBean != null) {
                        acBanner.setOnBannerListener((position) -> {
                            if (activityApiBean.getResultData().get(position).getType().equals("1")) {
                                getCode(activityApiBean.getResultData().get(position).getHref() + "?code=", activityApiBean.getResultData().get(position).getTitle());
                            } else if (activityApiBean.getResultData().get(position).getType().equals("2")) {
                                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                roomRedBagDialog.show();
                            } else if (activityApiBean.getResultData().get(position).getType().equals("3")) {
                                String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4";
                                VolleyRequest volleyRequest = new VolleyRequest(ctx, url, IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=");
                                volleyRequest.setVolleyListener(LiveMasterQiNiuFloatPage.this);
                            }
                        });
                        int showposition = 1;
                        for (int i = 0; i < activityApiBean.getResultData().size(); i++) {
                            if (activityApiBean.getResultData().get(i) != null) {
                                imgUrlList.add(i, activityApiBean.getResultData().get(i).getImg_url());
                            }
                            if (activityApiBean.getResultData().get(i).getType().equals("2")) {
                                showposition = i;
                            }
                        }
                        if (imgUrlList.size() > 0) {
                            acBanner.setImages(imgUrlList, showposition)
                                    .setMoney("¥" + myapp.getRedbagNum()).setImageLoader(new GlideImageLoader()).start();
                        } else {
                            acBanner.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            //礼物列表
            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list":
                if (baseResp.isSuccess()) {
                    try {
                        liveRoomGiftListBean = JsonUtil.getObj(baseResp.getS(), GiftListBean.class);
                        if (liveRoomGiftListBean != null) {
                            giftList.addAll(0, liveRoomGiftListBean.getResultData());
                            if (giftList.size() % 8 == 0) {
                                giftPagenum = giftList.size() / 8;
                            } else {
                                giftPagenum = giftList.size() / 8 + 1;
                            }
                            vpGift.setAdapter(pageAdapter);
                            gifimap = new HashMap<>();//礼物图片
                            isLuckygifimap = new HashMap<>();//是否幸运
                            isActionGift = new HashMap<>();//是否活动礼物
                            ActionGiftUrl = new HashMap<>();//活动礼物图片
                            giftNameMap = new HashMap<>();//礼物名
                            for (int i = 0; i < giftList.size(); i++) {
                                gifimap.put(giftList.get(i).getId(), giftList.get(i).getPic());
                                isLuckygifimap.put(giftList.get(i).getId(), giftList.get(i).getLucky_gift());
                                isActionGift.put(giftList.get(i).getId(), giftList.get(i).getIs_act_state());
                                giftNameMap.put(giftList.get(i).getId(), giftList.get(i).getName());
                                ActionGiftUrl.put(giftList.get(i).getId(), giftList.get(i).getAct_pic());
                            }

                            clientConnection();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/room/index.php?action=follow":
                if (!baseResp.isSuccess()) {
                    ToastUtils.showTaost(ctx, baseResp.getResultMsg());
                } else {
                    LiveRoomFocusApiBean liveRoomFocusApiBean = new Gson().fromJson(baseResp.getS(), LiveRoomFocusApiBean.class);
                    if (liveRoomFocusApiBean != null) {
                        //发送发送已关注消息
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int type = 8;
                                client.AuthorityOpera(300, aimmid, type);
                            }
                        });
                        executorService.execute(thread);

                        hasroomFocused = true;
                        final Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2, btFocusWidth / 2, 0, true);
                        animation.setFillAfter(true);
                        animation.setDuration(600);
                        btFocus.startAnimation(animation);

                        animation.setAnimationListener(new MyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btFocus.setVisibility(View.GONE);
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                                linearParams.width = (topViewWidth - btFocusWidth / 2);
                                rlTopviewParent.setLayoutParams(linearParams);

                                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                                linearParams1.width = (topViewWidth - btFocusWidth);
                                rlTopview.setLayoutParams(linearParams1);
                            }
                        });
                    }
                }
                break;

            case IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=":
                if (baseResp.isSuccess()) {
                    HongBaoConfigResp hongBaoConfigResp = JsonUtil.getObj(baseResp.getS(), HongBaoConfigResp.class);
                    if (hongBaoConfigResp != null && baseResp.isSuccess()) {
                        HongBaoConfigResp.ResultDataBean resultDataBean = hongBaoConfigResp.getResultData().get(0);
                        initFistChongzhi(resultDataBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {

    }

    //显示首冲
    private void initFistChongzhi(HongBaoConfigResp.ResultDataBean resultDataBean) {
        payDialog = new PayDialog(activity, resultDataBean.getRechargeAmount());
        payDialog.show();
    }


    //获取游戏列表

    private void getRoomGameList() {
        String url = IpAddressContant.getcheckinfo + "&id=" + DianjingApp.getInstance().getSubid() + "&version_id=164&platform=103";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    CheckInfoBean checkInfoBean = new Gson().fromJson(baseResp.getS(), CheckInfoBean.class);
                    final String checkstate = checkInfoBean.getResultData().getAudit_status();
                    String url = IpAddressContant.roomGameList + "&type=1&platform=1" + "&level=" + SPUtils.getParam(ctx, "userlevel", "") + "&userid=" + SPUtils.getParam(ctx, "id", "");
                    VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                    volleyRequest.setVolleyListener(new VolleyListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                            Log.i("roomgamelist", baseResp.getS());
                            RoomGameListBean gameListBean = new Gson().fromJson(baseResp.getS(), RoomGameListBean.class);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            final List<RoomGameListBean.ResultDataBean> roomgamelist = new ArrayList<RoomGameListBean.ResultDataBean>();
                            roomgamelist.addAll(gameListBean.getResultData());
                            if (checkstate.equals("1")) {
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int j = 0; j < roomgamelist.size(); j++) {
                                        if (roomgamelist.get(j).getGameid().equals("1") && roomgamelist.size() >= j) {
                                            roomgamelist.remove(j);
                                        }
                                    }
                                } else {
                                    roomgamelist.clear();
                                }
                            }

                            GameListGVAdapter.OnItemClickListener onItemClickListener = new GameListGVAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    llChooseGame.setVisibility(View.GONE);
                                    executorService.execute(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //开玩游戏
                                            int gameid = Integer.parseInt(roomgamelist.get(position).getGameid());
                                            client.startOrChangeGame(666, 0, gameid);
                                        }
                                    }));
                                }
                            };
                            rvGamelist.setLayoutManager(linearLayoutManager);
                            GameListGVAdapter ladapter = new GameListGVAdapter(ctx, roomgamelist, client, onItemClickListener);
                            rvGamelist.setAdapter(ladapter);
                        }

                        @Override
                        public void onErrorResp(BaseResp baseResp) {

                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    //充值跳转界面

    private void goToChongZhi() {
        String mix = selfid + "|" + System.currentTimeMillis() / 1000;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String code = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        String sURL = "http://m.livesite.example/download/recharge-h5.html" + "?code=" + code + "&channel=103";
        String sTitle = "我的云豆";
        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        intent.putExtra("redpagnum", myapp.getRedbagNum());
        intent.putExtra("selfid", selfid);
        ctx.startActivity(intent);
    }

    private ImageView ivWvClose;

    //加载游戏
    private void loadWebviewGame(String gameurl, String gameid) {

        ivWvClose = new ImageView(ctx);
        llWvGameParent.removeView(wvGame);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wvGame.setLayoutParams(linearParams);
        llWvGameParent.addView(wvGame);
        if ("21".equals(gameid)) {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ddsclose));
        } else if ("31".equals(gameid)) {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.byclose));
        } else {
            ivWvClose.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.ddsclose));
        }
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(0, 30, 10, 0);//顶部间距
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
        WebSettings webSettings = wvGame.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        wvGame.setWebChromeClient(new WebChromeClient());
        wvGame.requestFocus();
        webViewClient = new MyWebViewClient(wvGame);
        wvGame.setWebViewClient(webViewClient);
        wvGame.loadUrl(gameurl);
        wvGame.setBackgroundColor(0);
        wvGame.getBackground().setAlpha(0);
    }

    //飞碟动画只在首次时启动
    public void showUFO() {
        anim2Num++;
        if (anim2Num == 1 || anmi2first) {
            startUFOAnimators();
            anmi2first = false;
        }
    }

}
