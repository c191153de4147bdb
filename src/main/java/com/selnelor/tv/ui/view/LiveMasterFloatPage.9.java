package com.selnelor.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LiveMasterFloatPage implements VolleyListener {


    private int aimmid;//被关注的用户ID

    private RelativeLayout rlpan;//转盘背景
    private LuckyPanView luckyPanView;//转盘控件

    private EditText etChat;//输入框
    private GetLevelResBean getLevelResBean;//用户等级列表

    private Button btFocus;//关注按钮

    private CountDownTimer getMoneyTimer;//领红包倒计时
    private MyGetMoneyView myGetMoneyView;//领红包控件
    private ImageView ivGetMoneyBottom;
    private TextView tvGetmoneyTime;
    private String moneyViewGivingmmoney;


    private RoomFocusLIstBean.ResultDataBean resultDataBean;//关注信息

    private boolean activityHadDestory = false;
    private ExecutorService executorService;

    private RelativeLayout rlSumContent;

    private LinearLayout llMenu;

    private int topViewWidth, btFocusWidth;
    private RelativeLayout rlTopviewParent;
    private RelativeLayout rlTopview;
    private boolean isActionGiftPlaying = false;


    private boolean waitDown = false;
    private Map<String, String> gifimap;//礼物列表
    private Map<String, String> isLuckygifimap;//是否幸运礼物列表
    private Map<String, String> isActionGift;//是否动画礼物列表
    private Map<String, String> ActionGiftUrl;//动画礼物列表
    private Map<String, String> giftNameMap;//礼物名称列表

    private DianjingApp myapp;

    private RoomRedBagDialog roomRedBagDialog;

    private RoomBanner acBanner;
    private ImageView ivGame;
    private ImageView ivGift;
    private GiftListBean liveRoomGiftListBean;
    private ViewGroup llChat;
    private LinearLayout llVideoGift;
    private ViewPager vpGift;
    private WebpAnimate webpGiftAnimate;
    private int chatType = 0;
    private int giftPagenum = 0;
    private boolean hasroomFocused = false;
    private boolean H5GameIsOpen = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean n2jexitRoomisFinish = false;
    private ArrayList giftQue = new ArrayList<>();
    private Context ctx;
    private LiveMasterActivity activity;
    private Client client;
    private String selfid;
    private String strlevel;
    private final List<GiftListBean.ResultDataBean> giftList;

    /**
     * 下载并显示礼物动画
     *
     * @param url url
     * @param sdv SimpleDraweeView
     * @param file webp文件
     * @param handTime gif停留时长
     */
    private void downloadFileIsExists2(String url, final SimpleDraweeView sdv, File file, final int handTime) {
        // The view is shown before the file starts, and playing flags are set only once the
        // animation has really started.
        sdv.setVisibility(View.VISIBLE);
        webpGiftAnimate.webpAnimateStartWithFile(ctx, sdv, url, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }
                isActionGiftPlaying = true;
                // After handTime ms the view hides, the wheel returns only if its background is
                // still shown, and Fresco caches are cleared to free the decoded frames.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdv.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE) {
                            luckyPanView.setVisibility(View.VISIBLE);
                        }
                        stopWebpAnmi();
                        Fresco.getImagePipeline().clearCaches();
                        // waitDown goes back to false only after the gift animation is done.
                        waitDown = false;
                    }
                }, handTime);
            }
        });
    }

    //飘神
    private WebpAnimate webpShenAniate;
    private boolean showShen = false;
    private List<Integer> shenList = new ArrayList<>();

    /**
     * 下载并显示飘神动画
     *
     * @param url url
     * @param sdv SimpleDraweeView
     * @param file webp文件
     * @param handTime gif停留时长
     */
    private void downloadFileShen(String url, final SimpleDraweeView sdv, File file, final int handTime) {
        sdv.setVisibility(View.VISIBLE);
        webpShenAniate.webpAnimateStartWithFile(ctx, sdv, url, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }
                showShen = true;
                // Same timing rule as the gift animation, but showShen is reset in
                // stopWebpAnmiShen and waitDown is left alone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdv.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE) {
                            luckyPanView.setVisibility(View.VISIBLE);
                        }
                        stopWebpAnmiShen();
                        Fresco.getImagePipeline().clearCaches();
                    }
                }, handTime);
            }
        });
    }

    /**
     * The head of giftQue is the gift now playing. It is dropped when playback stops, and the next
     * one starts only if more remain.
     */
    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (isActionGiftPlaying == false) {
            if (giftQue.size() > 0) {
                giftQue.remove(0);
                if (giftQue.size() > 0) {
                    // A failing or out-of-memory animation is swallowed, so the queue stops at
                    // that entry until the next stop call.
                    try {
                        startActionAnim1();
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }

            }
        }
    }

    /**
     * Same queue rule as for gifts: the head of shenList is the one playing.
     */
    private void stopWebpAnmiShen() {
        webpShenAniate.stopWebpAnmi();
        showShen = false;
        if (shenList.size() > 0) {
            shenList.remove(0);
            if (shenList.size() > 0) {
                startActionAnimShen();
            }
        }
    }

    /**
     * 开始倒计时
     *
     * @param sumTime 计总时长
     */
    private void startCountDown(int sumTime) {
        // Beans are shown every sumTime / 10 seconds; for sumTime 60 that is every 6 s, so about
        // ten beans over the countdown. sumTime must be at least 10, or this is 0 and the modulo
        // in onTick throws ArithmeticException.
        final long addBeansPerTime = sumTime / 10;
        // A one-element array so the anonymous timer can change the bean index; a plain local
        // would have to be final.
        final int[] beantime = {0};

        //隐藏领红包时的金币
        myGetMoneyView.hideTopBean();


        // Ticks once per second for sumTime seconds; onTick takes whole seconds left from
        // millisUntilFinished.
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;

                //毫秒转分秒
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);

                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", nownum + "");
                // Only when the seconds left are a multiple of the interval; with interval 6 that
                // is at 54, 48, 42 and so on.
                if (0 == nownum % addBeansPerTime) {
                    myGetMoneyView.showLittleBean(beantime[0]);
                    beantime[0]++;
                }
            }

            @Override
            public void onFinish() {
                // When the count reaches zero, the time text becomes the giving-money text and the
                // button can be tapped again.
                tvGetmoneyTime.setText(moneyViewGivingmmoney);
                ivGetMoneyBottom.setClickable(true);//可再次点击按钮
                //设置上面飞的金币背景可显示
                myGetMoneyView.showTopBean();
            }
        };
        getMoneyTimer.start();
    }

    /**
     * Returns null when no entry has the own user id. A non-numeric selfid throws
     * NumberFormatException, and it is parsed again on every pass.
     */
    public LiveRoomUserListBean.UserListBean findUserBeen(List<LiveRoomUserListBean.UserListBean> listBean) {
        LiveRoomUserListBean.UserListBean userBeen = null;
        for (LiveRoomUserListBean.UserListBean bean : listBean) {
            if (bean.getUserId() == Integer.parseInt(selfid)) {
                userBeen = bean;
                break;
            }
        }
        return userBeen;
    }

    private void showKeyboard() {
        // Waits 100 ms so the input box can take focus before the keyboard is forced open.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etChat, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    //隐藏输入键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    private void softKeyboardListnenr() {
        SoftKeyBoardListener.setListener(activity,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        // When the keyboard closes, the page goes back to the plain menu: chat
                        // type 0, game and gift icons shown again, chat, gift and wheel panels
                        // hidden.
                        llMenu.setVisibility(View.VISIBLE);

                        chatType = 0;
                        if (isGameing) {
                            ivGame.setVisibility(View.VISIBLE);
                            ivGift.setVisibility(View.VISIBLE);
                        } else if (isGifing) {
                            ivGame.setVisibility(View.VISIBLE);
                            ivGift.setVisibility(View.VISIBLE);
                        }
                        isGameing = false;
                        isGifing = false;
                        llChat.setVisibility(View.GONE);
                        rlSumContent.setVisibility(View.GONE);
                        llVideoGift.setVisibility(View.GONE);
                        if (luckyPanView != null) {
                            luckyPanView.setVisibility(View.GONE);
                        }
                        llMenuSetLayout(0);
                    }
                });
    }

    private void hideFocusActionAnmi() {
        //停留0.6秒的翻转
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2,
                btFocusWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(600);
        btFocus.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                btFocus.setVisibility(View.GONE);
                //设置标题宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                // Same width rule as after a follow: the outer box loses half the button width and
                // the inner box the whole width.
                linearParams.width = topViewWidth - btFocusWidth / 2;
                rlTopviewParent.setLayoutParams(linearParams);

                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                linearParams1.width = topViewWidth - btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);
            }
        });
    }



    /**
     * 每隔30s刷新人气值
     */
    private void getRenshu() {
        // Sends message 2 now and again every 30 s. It stops being rescheduled once
        // activityHadDestory is true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                if (activityHadDestory == false) {
                    handler.postDelayed(this, 1000 * 30);
                }
            }
        });
    }

    //获取手机屏幕截图
    public Bitmap myShot(Activity activity) {
        // 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        // The drawing cache may be null on large or unlaid-out windows; then null is returned.
        view.buildDrawingCache();

        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

        // 获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();

        // 去掉状态栏
        view.setDrawingCacheEnabled(true);
        if (view.getDrawingCache() == null) {
            return null;
        } else {
            // Cuts off the status bar at the top; with height 1920 and rect.top 72 the bitmap is
            // 1848 high.
            Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                    statusBarHeights, widths, heights - statusBarHeights);
            view.destroyDrawingCache();
            return bmp;
        }
    }

    public void blankFinishReq() {

        // Only when the H5 game is open and the exit has finished is the room exit sent first.
        // Here the client is handed over before going back; the other path hands it over after.
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            EnterExitLiveRoom("0");
            //将client对象传递到主播端
            activity.setClient(client);
            activity.onBackPressed();
        }else {
            activity.onBackPressed();
            activity.setClient(client);
        }
    }

    /*
   监听转发web端手机返回键退出应用
    */
    public void operateWebExit(int action) {
        // The web side's back action code is passed on as a string.
        EnterExitApp(String.valueOf(action));
    }



    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list"://主播礼物接口
                if (baseResp.isSuccess()) {
                    try {
                        liveRoomGiftListBean = JsonUtil.getObj(baseResp.getS(), GiftListBean.class);
                        if (liveRoomGiftListBean != null) {
                            // The fetched gifts go in at the front, so any entries already in
                            // giftList come after them.
                            giftList.addAll(0, liveRoomGiftListBean.getResultData());
                            // Eight gifts per ViewPager page, rounded up; 16 gifts give 2 pages
                            // and 17 give 3.
                            if (giftList.size() % 8 == 0) {
                                giftPagenum = giftList.size() / 8;
                            } else {
                                giftPagenum = giftList.size() / 8 + 1;
                            }
                            vpGift.setAdapter(pageAdapter);

                            // The maps are rebuilt from the whole giftList on every successful
                            // reply. All are keyed by gift id, so with a duplicate id the later
                            // entry wins.
                            gifimap = new HashMap<>();
                            isLuckygifimap = new HashMap<>();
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

                            // The client connects only after the gift maps exist, so incoming gift
                            // messages can be looked up by id.
                            clientConnection();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case IpAddressContant.baseUrl + "/api/room/index.php?action=follow":// 关注API
                if (baseResp.isSuccess()) {

                    // Gson returns null for empty input; in that case nothing below runs and the
                    // button stays.
                    LiveRoomFocusApiBean liveRoomFocusApiBean = new Gson().fromJson(baseResp.getS(), LiveRoomFocusApiBean.class);

                    if (liveRoomFocusApiBean != null) {
                        // AuthorityOpera runs on the executor, not the UI thread that handles this
                        // reply.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.AuthorityOpera(300, aimmid, 8);
                            }
                        });
                        executorService.execute(thread);
                        hasroomFocused = true;

                        //停留0.6秒的翻转
                        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2,
                                btFocusWidth / 2, 0, true);
                        animation.setFillAfter(true);
                        animation.setDuration(600);
                        btFocus.startAnimation(animation);
                        animation.setAnimationListener(new MyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                btFocus.setVisibility(View.GONE);
                                //设置标题宽度
                                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                                // With the button gone the title grows: the outer box is
                                // topViewWidth minus half the button and the inner box is
                                // topViewWidth minus the whole button. For 300 and 80 that gives
                                // 260 and 220.
                                linearParams.width = topViewWidth - btFocusWidth / 2;
                                rlTopviewParent.setLayoutParams(linearParams);

                                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                                linearParams1.width = topViewWidth - btFocusWidth;
                                rlTopview.setLayoutParams(linearParams1);
                            }
                        });

                    }
                } else {
                    ToastUtils.showTaost(ctx, baseResp.getResultMsg());
                }
                break;

            case IpAddressContant.baseUrl + "/api/room/index.php?action=activity":
                final List<String> imgUrlList = new ArrayList<String>();

                if (baseResp.isSuccess()) {
                    final ActivityApiBean activityApiBean = JsonUtil.getObj(baseResp.getS(), ActivityApiBean.class);
                    if (activityApiBean != null) {
                        acBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // The banner type picks the action: "1" opens a coded link, "2"
                                // the red-bag dialog, "3" asks for pay config type 4. Its reply
                                // comes back to okResp under the payconfig case.
                                if (activityApiBean.getResultData().get(position).getType().equals("1")) {
                                    getCode(activityApiBean.getResultData().get(position).getHref() + "?code=", activityApiBean.getResultData().get(position).getTitle());
                                } else if (activityApiBean.getResultData().get(position).getType().equals("2")) {
                                    roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                    roomRedBagDialog.show();
                                }else if (activityApiBean.getResultData().get(position).getType().equals("3")){
                                    VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4", IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=");
                                    volleyRequest.setVolleyListener(LiveMasterFloatPage.this);
                                }
                            }
                        });
                        //返回的红包活动的位置
                        int showposition = 1;
                        for (int i = 0; i < activityApiBean.getResultData().size(); i++) {
                            if (activityApiBean.getResultData().get(i) != null) {
                                imgUrlList.add(i, activityApiBean.getResultData().get(i).getImg_url());
                            }
                            // Entries are read without a null check here, unlike the image step
                            // above.
                            if (activityApiBean.getResultData().get(i).getType().equals("2")) {
                                showposition = i;
                            }
                        }

                        // This break leaves the whole switch, so setVisibility below runs only
                        // when no image was added.
                        if (imgUrlList.size() > 0) {
                            acBanner.setImages(imgUrlList, showposition).setMoney("¥" + myapp.getRedbagNum()).setImageLoader(new GlideImageLoader()).start();
                            break;
                        }

                        acBanner.setVisibility(View.VISIBLE);
                    }


                }
                break;
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=":
                if (baseResp.isSuccess()) {
                    HongBaoConfigResp hongBaoConfigResp = JsonUtil.getObj(baseResp.getS(), HongBaoConfigResp.class);
                    if (hongBaoConfigResp != null) {
                        if (baseResp.isSuccess()) {
                            // Only the first config entry is used; an empty result list throws
                            // IndexOutOfBoundsException.
                            HongBaoConfigResp.ResultDataBean resultDataBean = hongBaoConfigResp.getResultData().get(0);


                            initFistChongzhi(resultDataBean);

                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
