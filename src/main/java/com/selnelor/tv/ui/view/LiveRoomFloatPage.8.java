package com.selnelor.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RoomFocus;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SSLHandShakes;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.EventBus;

/**
 * Floating overlay for the live room. It handles the room's network responses, the gift pager,
 * follow, banners, the game web view, the UFO entrance animation and the rider queue.
 */
public class LiveRoomFloatPage implements VolleyListener {
    private DianjingApp myapp;
    private WVJBWebViewClient webViewClient;
    Context ctx;
    private ExecutorService executorService;
    private PayDialog payDialog;
    private String roomid;
    private int anim2Num = 0;
    private boolean n2jexitRoomisFinish = false;
    private GetLevelResBean getLevelResBean;
    private final List<GiftListBean.ResultDataBean> giftList;
    private LiveRoomActivity activity;
    private GiftListBean liveRoomGiftListBean;
    private boolean hasroomFocused = false;
    private boolean H5GameIsOpen = false;
    private String duserPhoto;
    private String suserPhoto;
    private String selfid;
    private final RoomAnimationHelper roomAnimationHelper;
    private RoomBanner acBanner;
    private CountDownTimer activetimer;
    private int aimmid;
    private Button btFocus;
    private int btFocusWidth;
    private CountDownTimer getMoneyTimer;
    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;
    private CountDownTimer redtimer;
    private RoomFocusLIstBean.ResultDataBean resultDataBean;
    private RelativeLayout rlTopview;
    private RelativeLayout rlTopviewParent;
    private RelativeLayout rl_ufo;
    private RoomRedBagDialog roomRedBagDialog;
    private int screenwidth;
    private SimpleDraweeView sdvActiveEnter;
    private int topViewWidth;
    private int viewUFOWidth;
    private ViewPager vpGift;
    private WebpAnimate webpActiveAnimate;
    private int giftPagenum = 0;
    private boolean activityHadDestory = false;
    private Client client;
    private String strlevel;
    private void initFistChongzhi(HongBaoConfigResp.ResultDataBean resultDataBean) {

        payDialog = new PayDialog(activity, resultDataBean.getRechargeAmount());
        payDialog.show();

    }

    public Bitmap myShot(Activity activity) {
// 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();

// 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

// 获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();

// 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);

// 去掉状态栏
        Bitmap bmp = null;
        try {
            // Rows above the visible frame's top (the status bar) are cropped off. For example,
            // with a height of 1920 and a 72 px bar, the bitmap is 1848 rows tall.
            bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                    statusBarHeights, widths, heights - statusBarHeights);
        } catch (Exception e) {
            bmp = null;

        }

// 销毁缓存信息
        view.destroyDrawingCache();
        return bmp;
    }



    /**
     * The exit code is passed on as its decimal string, for example 2 becomes "2".
     */
    public void operateWebExit(int s) {

        EnterExitApp(s + "");
    }


    public void blankFinishReq() {
        // The exit request is used only when an H5 game is open and the native-to-JS exit has
        // finished. Otherwise the activity finishes and timers stop.
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            LogUtils.loge("noanoo  ");
            EnterExitLiveRoom("0");
        } else {
            LogUtils.loge("else  amfopam");
            finishAndCancle();
        }
        // MainActivity is started on both paths.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public void destoryWebview() {

        wvGame.removeAllViews();
        // A blank page is loaded before destroy so the game stops running. wvGame is null
        // afterwards, so it must be recreated before reuse.
        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvGame.clearHistory();
        wvGame.destroy();
        wvGame = null;

    }

    private Map<String, String> gifimap;
    private Map<String, String> isLuckygifimap;
    private Map<String, String> isActionGift;
    private Map<String, String> ActionGiftUrl;
    private Map<String, String> giftNameMap;

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {

            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list":
                if (baseResp.isSuccess()) {
                    try {
                        liveRoomGiftListBean = JsonUtil.getObj(baseResp.getS(), GiftListBean.class);
                        if (liveRoomGiftListBean != null) {
                            // Server gifts are inserted at the front of any gifts already in the
                            // list, so the server order comes first on the pager.
                            giftList.addAll(0, liveRoomGiftListBean.getResultData());
                            // Gift pages hold 8 gifts each, so the page count rounds up. For
                            // example, 17 gifts give 3 pages and 16 give exactly 2.
                            if (giftList.size() % 8 == 0) {
                                giftPagenum = giftList.size() / 8;
                            } else {
                                giftPagenum = giftList.size() / 8 + 1;
                            }
                            vpGift.setAdapter(pageAdapter);
                            // The lookup maps are rebuilt from the whole list on every response.
                            // If two entries share an id, the later entry's values replace the
                            // earlier ones.
                            gifimap = new HashMap<String, String>();
                            isLuckygifimap = new HashMap<String, String>();
                            isActionGift = new HashMap<>();
                            ActionGiftUrl = new HashMap<>();
                            giftNameMap = new HashMap<>();
                            for (int i = 0; i < giftList.size(); i++) {
                                gifimap.put(giftList.get(i).getId(), giftList.get(i).getPic());
                                isLuckygifimap.put(giftList.get(i).getId(), giftList.get(i).getLucky_gift());
                                isActionGift.put(giftList.get(i).getId(), giftList.get(i).getIs_act_state());
                                giftNameMap.put(giftList.get(i).getId(), giftList.get(i).getName());
                                ActionGiftUrl.put(giftList.get(i).getId(), giftList.get(i).getAct_pic());
                            }

                            // The socket connection and video listener start only after the gift
                            // maps exist, so incoming gift messages can be resolved by id.
                            clientConnection();
                            setvideoListener();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case IpAddressContant.baseUrl + "/api/room/index.php?action=activity":
                List<String> imgUrlList = new ArrayList<String>();
                if (baseResp.isSuccess()) {

                    final ActivityApiBean activityApiBean = JsonUtil.getObj(baseResp.getS(), ActivityApiBean.class);
                    if (activityApiBean != null) {

                        acBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                //点击跳转链接
                                if (activityApiBean.getResultData().get(position).getType().equals("1")) {
                                    // Type "1" links get an appended code query parameter that
                                    // getCode completes before opening.
                                    getCode(activityApiBean.getResultData().get(position).getHref()+"?code=",activityApiBean.getResultData().get(position).getTitle());

                                } else if (activityApiBean.getResultData().get(position).getType().equals("2")) {
                                    roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                    roomRedBagDialog.show();

                                } else if (activityApiBean.getResultData().get(position).getType().equals("3")) {
                                    // Type "3" sends a pay-config request. Its response arrives in
                                    // okResp under the second, shorter action key.
                                    VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4", IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=");
                                    volleyRequest.setVolleyListener(LiveRoomFloatPage.this);
                                }
                            }
                        });


                        // The banner opens at position 1 unless an entry of type "2" exists. When
                        // several exist, the last one found wins.
                        int showposition = 1;
                        for (int i = 0; i < activityApiBean.getResultData().size(); i++) {
                            if (activityApiBean.getResultData().get(i) != null) {
                                // Each image is inserted at the same index as its entry, so a
                                // banner click position maps straight back to getResultData().
                                imgUrlList.add(i, activityApiBean.getResultData().get(i).getImg_url());

                            }
                            if (activityApiBean.getResultData().get(i).getType().equals("2")) {
                                showposition = i;
                            }
                        }
                        if (imgUrlList.size() > 0) {
                            acBanner.setImages(imgUrlList, showposition)
                                    .setMoney("¥" + myapp.getRedbagNum())
                                    .setImageLoader(new GlideImageLoader())
                                    .start();
                        } else {
                            acBanner.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/room/index.php?action=follow":
                if (!baseResp.isSuccess()) {
                    ToastUtils.showTaost(ctx, baseResp.getResultMsg());
                } else {
                    LiveRoomFocusApiBean liveRoomFocusApiBean = new Gson().fromJson(baseResp.getS(), LiveRoomFocusApiBean.class);
                    if (liveRoomFocusApiBean != null) {
                        // The follow notice is sent through the socket on the executor, keeping
                        // network work off the UI thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                client.AuthorityOpera(300, aimmid, 8);
                            }
                        });
                        executorService.execute(thread);
                        hasroomFocused = true;
                        // The button turns edge-on over 600 ms and keeps its final state, so it
                        // looks gone before it is set to GONE.
                        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2, btFocusWidth / 2, 0, true);
                        animation.setFillAfter(true);
                        animation.setDuration(600);
                        btFocus.startAnimation(animation);
                        animation.setAnimationListener(new MyAnimationListener() {
                                                           @Override
                                                           public void onAnimationEnd(Animation animation) {
                                                               btFocus.setVisibility(View.GONE);

                                                               // 关注按钮隐藏后收窄顶部栏
                                                               LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                                                               // The parent narrows by half the button width and
                                                               // the inner bar by the full width. For example, with
                                                               // topViewWidth 300 and btFocusWidth 80, they become
                                                               // 260 and 220.
                                                               linearParams.width = topViewWidth - btFocusWidth / 2;
                                                               rlTopviewParent.setLayoutParams(linearParams);
                                                               LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                                                               linearParams1.width = topViewWidth - btFocusWidth;
                                                               rlTopview.setLayoutParams(linearParams1);
                                                           }
                                                       }
                        );
                        // This is posted as sticky so that subscribers registering later still
                        // receive the focus change for this room.
                        EventBus.getDefault().postSticky(new RoomFocus(roomid));
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=":
                if (baseResp.isSuccess()) {
                    HongBaoConfigResp hongBaoConfigResp = JsonUtil.getObj(baseResp.getS(), HongBaoConfigResp.class);
                    if (hongBaoConfigResp != null) {
                        if (baseResp.isSuccess()) {
                            // Only the first config entry is used to build the recharge dialog.
                            HongBaoConfigResp.ResultDataBean resultDataBean = hongBaoConfigResp.getResultData().get(0);
                            initFistChongzhi(resultDataBean);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onErrorResp(BaseResp baseResp) {

    }

    private WebView wvGame;
    private ImageView ivWvgameClose;

    private void loadWebviewGame(String gameurl, String gameid) {

        ivWvgameClose.setVisibility(View.VISIBLE);

        // Games "21" and "31" get their own close icon. Other ids keep whatever image the view
        // already has.
        if ("21".equals(gameid)) {
            ivWvgameClose.setImageResource(R.drawable.ddsclose);
        } else if ("31".equals(gameid)) {
            ivWvgameClose.setImageResource(R.drawable.byclose);
        }
        wvGame.setVisibility(View.VISIBLE);
        WebSettings webSettings = wvGame.getSettings();

        webSettings.setJavaScriptEnabled(true);

        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wvGame.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wvGame.getSettings().setUseWideViewPort(true);
        wvGame.setWebChromeClient(new WebChromeClient());
        wvGame.requestFocus();

        try {
            // The game's secure socket host is registered for handshake handling before the page
            // loads.
            SSLHandShakes.handleWebSSLHandshake(wvGame, new URI("wss://gamefish.streamhost.example:60001"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        webViewClient = new MyWebViewClient(wvGame);
        wvGame.loadUrl(gameurl);
        LogUtils.loge("gameurl     " + gameurl);
        // The client is attached right after loadUrl is called.
        wvGame.setWebViewClient(webViewClient);
        wvGame.setBackgroundColor(Color.TRANSPARENT);
        // The background is cleared so the room video shows through the game page.
        wvGame.getBackground().setAlpha(0);

    }

    public void showUFO() {
        // anim2Num counts pending UFO shows. Only a call that finds the queue empty (count 1), or
        // the very first call, starts playback. Later calls just queue up.
        anim2Num += 1;

        if (anim2Num == 1 || anmi2first) {
            startUFOAnimators();
            anmi2first = false;
        }
    }

    private boolean anmi2first = true;

    public void startUFOAnimators() {

        rl_ufo.clearAnimation();
        try {

            // Image load failures are swallowed so that the animation still runs, falling back to
            // the default icon.
            Glide.with(ctx).load(suserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead1);
            Glide.with(ctx).load(duserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead2);

        } catch (Exception e) {

        }
        rl_ufo.setVisibility(View.VISIBLE);
        RoomAnimationHelper.UFOAnimationEndListener animationEnd = new RoomAnimationHelper.UFOAnimationEndListener() {
            @Override
            public void animationEnd() {
                // 200 ms after the fly-in ends, the view is moved out and hidden, and one pending
                // show is consumed. If more remain, the next play starts 1200 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        roomAnimationHelper.runTranslateAnimation(rl_ufo, 0, 0, 0, -1, 1000);
                        rl_ufo.setVisibility(View.GONE);
                        anim2Num -= 1;
                        // 还有排队的动画时稍后再播放一次
                        if (anim2Num > 0) {
                            new Handler().postDelayed(new Runnable() {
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
        // The UFO travels to screenwidth minus its own width, so it stops fully on screen.
        roomAnimationHelper.startUFOAnimation(rl_ufo, screenwidth - viewUFOWidth);
    }

    private void goToChongZhi() {
        // The recharge code is "selfid|unix seconds", for example "1234|1700000000", encrypted and
        // then URL-encoded.
        String orignStr = selfid + "|" + System.currentTimeMillis() / 1000;
        String afterDesStr = null;
        // If encryption throws, afterDesStr stays null and is passed as-is to the encoder.
        try {
            afterDesStr = MD5Util.encryptDES(orignStr).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String afterUrlEncodeStr = UrlEncodeUtils.toURLEncoded(afterDesStr);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        String sURL = "http://m.streamhost.example/download/recharge-h5.html?code=" + afterUrlEncodeStr + "&channel=103";
        String sTitle = "我的云豆";
        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        intent.putExtra("redpagnum", myapp.getRedbagNum());
        intent.putExtra("selfid", selfid);
        ctx.startActivity(intent);
    }

    public void runTranslateAnimation1(View v, int fromx, int tox, int duration) {

        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                webpActiveAnimate.stopWebpAnmi();
                sdvActiveEnter.clearAnimation();
                sdvActiveEnter.setVisibility(View.GONE);
                userRiderLevelList.remove(0);
                showRiderRun = false;
                if (userRiderLevelList.size() > 0) {
                    showRiderImage();
                }
            }
        });
    }

    public void setActivityHadDestory(boolean activityHadDestory) {
        this.activityHadDestory = activityHadDestory;
    }

    /**
     * This finishes the activity first, then stops the same timers as cancleTimer. Each timer may
     * be null if it was never started.
     */
    public void finishAndCancle() {
        activity.finish();
        if (timerForMsg22 != null) {
            timerForMsg22.cancel();
        }
        if (getMoneyTimer != null) {
            getMoneyTimer.cancel();
        }
        if (leftRoomTimer != null) {
            leftRoomTimer.cancel();
        }
        if (redtimer != null) {
            redtimer.cancel();
        }
        if (activetimer != null) {
            activetimer.cancel();
        }
    }

    /**
     * Stops every room timer without closing the activity. Null timers are skipped.
     */
    public void cancleTimer() {
        if (timerForMsg22 != null) {
            timerForMsg22.cancel();
        }
        if (getMoneyTimer != null) {
            getMoneyTimer.cancel();
        }
        if (leftRoomTimer != null) {
            leftRoomTimer.cancel();
        }
        if (redtimer != null) {
            redtimer.cancel();
        }
        if (activetimer != null) {
            activetimer.cancel();
        }
    }


    private List<Integer> userRiderLevelList = new ArrayList<>();

    private boolean showRiderRun = false;

    public void eventMessage(String riderLevel) {
        waitDown = true;
        startActionAnim1();

    }

    private boolean waitDown = false;
    /**
     * This is a daemon timer, so it never keeps the process alive on its own.
     */
    private Timer timerForMsg22 = new Timer(true);

    /**
     * Returns the first user whose id matches, or null when none does or the list is empty.
     */
    private LiveRoomUserListBean.UserListBean getUserFromList(int user_id, List<LiveRoomUserListBean.UserListBean> list_all) {
        LiveRoomUserListBean.UserListBean bb = null;
        for (int a = 0; a < list_all.size(); a++) {
            if (list_all.get(a).getUserId() == user_id) {
                bb = list_all.get(a);
                return bb;
            }
        }
        return bb;
    }

}
