package com.selnelor.tv.ui.view;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.dync.giftlibrary.widget.GiftFrameLayout;
import org.greenrobot.eventbus.EventBus;

public class LiveRoomFloatPage implements VolleyListener {

    private SimpleDraweeView sdvPlaywebpShip;
    private SimpleDraweeView sdvPlaywebpShipShenjiangling;
    /**
     * 顶部背景
     */
    private SimpleDraweeView sdvTopBg;
    /**
     * 等级动画
     */
    private WebpAnimate webpTopAnimate;
    /**
     * 礼物动画
     */
    private WebpAnimate webpGiftAnimate;
    private WebpAnimate webpShenAniate;

    /**
     * 是否显示礼物动画
     */
    private boolean isActionGiftPlaying = false;
    /**
     * 此标记的礼物 暂停播放
     */
    private boolean waitDown = false;
    /**
     * 礼物下载信息
     */
    private Map<String, String> ActionGiftUrl;
    /**
     * 礼物播放链表
     */
    private ArrayList giftQue = new ArrayList();
    /**
     * 骑士播放链表
     */
    private List<Integer> userRiderLevelList = new ArrayList();
    /**
     * 骑士 入场动画
     */
    private SimpleDraweeView sdvActiveEnter;
    /**
     * 骑士 入场动画
     */
    private WebpAnimate webpActiveAnimate;

    /**
     * 骑士动画和图片资源
     */
    private GetLevelResBean getLevelResBean;

    private boolean showRiderRun = false;
    private boolean showShen = false;
    private List<Integer> shenList = new ArrayList();


    private RiderDanmakuActionManager riderDanmakuActionManager;
    private RiderDanmakuActionManager riderDanmakuActionManagerShen;

    private EditText etChat;
    private ImageView ivGetMoneyBottom;
    private GiftListBean liveRoomGiftListBean;
    private LinearLayout llMenu;
    private LuckyPanView luckyPanView;
    private String moneyViewGivingmmoney;
    private MyGetMoneyView myGetMoneyView;
    private RelativeLayout rlSumContent;
    private RelativeLayout rlTopview;
    private RelativeLayout rlpan;
    private TextView tvGetmoneyMount;
    private TextView tvGetmoneyTime;
    private boolean H5GameIsOpen = false;
    private boolean n2jexitRoomisFinish = false;
    private LiveRoomActivity activity;
    private String selfid;
    private List<RoomInfoBean> blist;
    private VideoChatAdapter videoChatAdapter;

    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void onBackPress() {
        // Back leaves the room through the enter and exit call with "0" only when the H5 game is
        // open and the exit flag is set; otherwise it closes directly.
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            EnterExitLiveRoom("0");
        } else {
            finishAndCancle();
        }
    }

    /**
     * Shows the rider at the head of userRiderLevelList. showRiderRun blocks a second one while it
     * runs; nothing in this class clears that flag or removes the head.
     */
    private void showRiderImage() {
        if (userRiderLevelList.size() == 0) return;//没有需要显示的骑士
        if (showRiderRun) return;//骑士正在执行

        Integer integer = userRiderLevelList.get(0);

        // The level is used as a key into the ride level map. An unknown level yields null and a
        // NullPointerException at getPic.
        if (getLevelResBean.getRideLevelData() == null)
            return;
        GetLevelResBean.RideLevelDataBean rideLevelDataBean =
                getLevelResBean.getRideLevelData().get(integer);
        String riderUrl = rideLevelDataBean.getPic();
        webpActiveAnimate = new WebpAnimate(ctx);
        sdvActiveEnter.setVisibility(View.VISIBLE);
        // Width and height come as strings in dp; a non-numeric value throws NumberFormatException
        // here, before the view is sized.
        Float width = Float.parseFloat(rideLevelDataBean.getWidth());
        Float height = Float.parseFloat(rideLevelDataBean.getHeight());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ScreenUtils.dp2px(ctx, width),
                        ScreenUtils.dp2px(ctx, height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        sdvActiveEnter.setLayoutParams(params);

        // On OutOfMemoryError the view is hidden, but the translate animation still runs and
        // showRiderRun is still set.
        try {
            webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvActiveEnter, riderUrl);

        } catch (OutOfMemoryError e) {
            sdvActiveEnter.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // Moves from the view's own width across to minus the screen width over 3000 ms, so the
        // rider crosses the whole screen.
        runTranslateAnimation1(sdvActiveEnter, ScreenUtils.dp2px(ctx, width),
                -ScreenUtils.getScreenW(ctx), 3000);

        showRiderRun = true;

    }

    /**
     * The god entrance queues its own animation apart from the riders, so both can show at once.
     * The danmu is added even when the animation is not ready.
     */
    private void showShen(int userRiderLevel, String snickname, int vip) {
        shenList.add(userRiderLevel);

        startActionAnimShen();

        riderDanmakuActionManagerShen.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                "dPhoto", "sname", "dNickName",
                "rider", "", "神 " + snickname + " " + "降临了，大家赶紧膜拜！", vip));
    }

    private void showTheRider(int userRiderLevel, String snickname, int vip) {

        userRiderLevelList.add(userRiderLevel);

        showRiderImage();

        // Levels 0 through 8 each have their own entrance text; any other level still queues the
        // rider image but shows no danmu.
        switch (userRiderLevel) {

            case 0:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", "三眼乌鸦 " + snickname + " " + "进来了", vip));
                break;
            case 1:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", "二师兄 " + snickname + " " + "进来了", vip));
                break;
            case 2:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", "猴哥 " + snickname + " " + "踩着筋斗云进来了", vip));
                break;
            case 3:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着大众进来了", vip));
                break;
            case 4:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着迈凯伦进来了", vip));
                break;
            case 5:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着豪华游轮进来了", vip));
                break;
            case 6:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着豪华飞机进来了", vip));
                break;
            case 7:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着坦克进来了", vip));
                break;
            case 8:
                riderDanmakuActionManager.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                        "dPhoto", "sname", "dNickName",
                        "rider", "", snickname + " " + "开着核潜艇进来了", vip));
                break;
            default:
                break;
        }


    }


    /**
     * Posts to the main looper because the adapter must change on the UI thread; the item goes at
     * the end of the list.
     */
    private void videoNotify(final RoomInfoBean roomInfoBean) {

        uiHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    blist.add(blist.size(), roomInfoBean);
                    videoChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * activity或者fragment中要注销
     */
    public void cancelHandler() {
        // Unregisters from EventBus and stops the timer and gift handlers so none of them call
        // back into views after the page is gone.
        EventBus.getDefault().unregister(this);

        if (getMoneyTimer != null)
            getMoneyTimer.cancel();

        if (giftFrameLayout1 != null)
            giftFrameLayout1.clearHandler();
        if (giftFrameLayout2 != null)
            giftFrameLayout2.clearHandler();
    }




    private GiftFrameLayout giftFrameLayout1, giftFrameLayout2;
    Context ctx;

    private void enterNowActive(int state) {
        // The request is built with the user id and a listener, but this method never reads state.
        VolleyRequest volleyRequest = null;
        String ValvUrl = IpAddressContant.baseUrl + "/api/room/index.php?action=activity&userid=" +
                selfid + "&version=164&platfrom=103";
        String TagUrl = IpAddressContant.baseUrl + "/api/room/index.php?action=activity";
        volleyRequest = new VolleyRequest(ctx, ValvUrl,
                TagUrl);
        volleyRequest.setVolleyListener((VolleyListener) this);
    }


    /* 设置顶部背景动画
             */
    private void letTopViewColorful(boolean isnv, GetLevelResBean getLevelResBean, int position) {
        vTop.setVisibility(View.VISIBLE);
        vTop1.setVisibility(View.VISIBLE);
        vTopR.setVisibility(View.VISIBLE);

        if (isnv && getLevelResBean != null) {
            try {
                webpTopAnimate = new WebpAnimate(ctx);
                webpTopAnimate.webpAnimateStartWithUrl(ctx, sdvTopBg,
                        getLevelResBean.getLeadLevelData().get(position).getPic());

                rlTopview.setBackground(ContextCompat.getDrawable(ctx,
                        R.drawable.video_float_view_top_bg_transparent));
                if (hasroomFocused) {
                    // A second WebpAnimate replaces the first reference while the first may still
                    // be loading into the same view.
                    webpTopAnimate = new WebpAnimate(ctx);
                    webpTopAnimate.webpAnimateStartWithUrl(ctx, sdvTopBg,
                            getLevelResBean.getLeadLevelData().get(position - 1).getPic());

                    rlTopview.setBackground(ContextCompat.getDrawable(ctx,
                            R.drawable.video_float_view_top_bg_transparent));
                }
            } catch (Exception | OutOfMemoryError e) {

            }
        }

    }

    /**
     * Returns null when external storage is not available; new File with a null parent then
     * resolves the name against the current directory.
     */
    public static String getModelPath(Context context, String contnet) {
        String path = null;
        File dataDir = context.getApplicationContext().getExternalFilesDir("");
        if (dataDir != null) {
            path = dataDir.getAbsolutePath() + File.separator + contnet;
        }
        return path;
    }


    /**
     * 播放神降临动画
     */
    private void startActionAnimShen() {
        // Same one-at-a-time rule as gifts: showShen stays true from animation start until
        // stopWebpAnmiShen.
        if (shenList.size() == 0) return;//没有需要显示的神
        if (showShen) return;//神正在执行


        String giftId = "ridelevel10";
        String giftUrl = (String) SPUtils.getParam(ctx, giftId, "");

        // No saved URL for the god level means the file was never recorded, so nothing plays and
        // shenList keeps its entry.
        if ("".equals(giftUrl)) return;

        File files;
        // Unlike gifts, this file sits in a fixed folder on external storage, not the versioned
        // app files folder.
        files = new File(Environment.getExternalStorageDirectory() + "/91yzhibo", DownloadUtil.get().getNameFromUrl(giftUrl));
        boolean isRight = (boolean) SPUtils.getParam(ctx, files.getAbsolutePath(), false);
        if (files.exists() && isRight && giftUrl != null) {
            try {
                // 4560 is how long, in milliseconds, the god animation stays visible before it is
                // stopped.
                downloadFileShen(giftUrl, sdvPlaywebpShipShenjiangling, files, 4560);
            } catch (OutOfMemoryError e) {
                sdvPlaywebpShipShenjiangling.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }

    }

    /**
     * 显示神 小动画
     */
    private void downloadFileShen(String giftUrl, final SimpleDraweeView view, final File file, final int handTime) {
        view.setVisibility(View.VISIBLE);
        webpShenAniate.webpAnimateStartWithFile(ctx, view, giftUrl, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null)
                    luckyPanView.setVisibility(View.GONE);
                showShen = true;
                // The countdown starts when the first frame shows, not when the request is made,
                // so slow loading does not shorten playback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        // The lucky pan comes back only if its container is still visible, so a
                        // panel closed during the animation stays closed.
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE)
                            luckyPanView.setVisibility(View.VISIBLE);
                        stopWebpAnmiShen();
                        // Clears Fresco caches after each large animated WebP so repeated plays do
                        // not build up memory.
                        Fresco.getImagePipeline().clearCaches();
                    }
                }, handTime);
            }
        });
    }

    /**
     * Removes the finished god entry and starts the next one, if any.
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
     * 礼物特效播放链  选择礼物播放类型
     */
    private void startActionAnim1() {
        // The head of giftQue is the gift now playing or waiting; it stays there until
        // stopWebpAnmi removes it after the play time ends.
        if (giftQue.size() > 0) {
            // 获取播放礼物id  去下载链接表里面查找对应的动画地址
            String giftId = giftQue.get(0).toString();
            String giftUrl = null;
            if (ActionGiftUrl != null)
                giftUrl = ActionGiftUrl.get(giftId);
            File files = null;
            boolean isRight = false;
            if (giftUrl != null) {
                // Gift files are kept per gift list version, so a new version looks in a new
                // folder and downloads again.
                files = new File(getModelPath(ctx, liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(giftUrl));
                isRight = (boolean) SPUtils.getParam(ctx, files.getAbsolutePath(), false);
            }
            List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
            GiftListBean.ResultDataBean nowResultDataBean = null;
            for (int i = 0; i < resultData.size(); i++) {
                if (resultData.get(i).getId().equals(giftId)) {
                    nowResultDataBean = resultData.get(i);
                    break;
                }
            }
            // Plays only when the file exists and was saved in SPUtils under its absolute path as
            // a finished download; a file that exists without that flag counts as not ready.
            if (files != null && files.exists() && isRight) {

                if (giftUrl != null) {
                    try {
                        // Throws NullPointerException if no entry in the gift list has this id, or
                        // NumberFormatException if the batter time is not an integer. Both are
                        // caught, and the gift stays at the head of the queue.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, files, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    } catch (OutOfMemoryError e) {
                        sdvPlaywebpShip.setVisibility(View.GONE);
                        return;
                    } catch (Exception e) {

                        return;
                    }
                }
            } else {
                //去下载文件
                waitDown = true;
                // An undownloaded gift moves from head to tail so later gifts get a turn. Nothing
                // here restarts the chain, so the queue waits until something calls
                // startActionAnim1 again.
                giftQue.add(giftQue.size(), giftQue.get(0));
                giftQue.remove(0);
            }
        }

    }


    private void downloadFileIsExists2(String giftUrl, final SimpleDraweeView view, final File file, final int handTime) {
        view.setVisibility(View.VISIBLE);
        webpGiftAnimate.webpAnimateStartWithFile(ctx, view, giftUrl, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null)
                    luckyPanView.setVisibility(View.GONE);
                isActionGiftPlaying = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE)
                            luckyPanView.setVisibility(View.VISIBLE);
                        stopWebpAnmi();
                        waitDown = false;
                        Fresco.getImagePipeline().clearCaches();
                    }
                }, handTime);
            }
        });
    }

    /**
     * Frees the head of the queue and starts the next gift. Each finished animation triggers
     * exactly one next start, which keeps gifts from playing on top of each other.
     */
    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (giftQue.size() > 0) {
            giftQue.remove(0);
            if (giftQue.size() > 0) {
                startActionAnim1();
            }
        }
    }

    private CountDownTimer getMoneyTimer;

    /**
     * Divides by ten with integer math, so sumTime under 10 gives addBeansPerTime 0 and the modulo
     * in onTick throws ArithmeticException. Example: sumTime 120 gives a bean every 12 seconds
     * left.
     */
    private void startCountDown(int sumTime) {
        final long addBeansPerTime = sumTime / 10;

        final int[] beantime = {0};
        myGetMoneyView.hideTopBean();

        // Takes seconds and ticks once per second; sumTime 120 runs 120000 ms. The int product
        // overflows once sumTime passes about 2147483 seconds.
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", nownum + "");

                // Fires when the whole seconds left is a multiple of addBeansPerTime, so beans
                // appear at about 108, 96, 84 seconds left for sumTime 120. Tick timing may skip
                // or repeat a second, so the bean count is not fixed at ten.
                if (0 == nownum % addBeansPerTime) {
                    myGetMoneyView.showLittleBean(beantime[0]);
                    beantime[0] = beantime[0] + 1;
                }
            }

            @Override
            public void onFinish() {
                tvGetmoneyTime.setText("可领取");
                tvGetmoneyMount.setText(moneyViewGivingmmoney);
                ivGetMoneyBottom.setClickable(true);
                myGetMoneyView.showTopBean();
            }
        };
        getMoneyTimer.start();
    }


    public LiveRoomUserListBean.UserListBean findUserBeen(List<LiveRoomUserListBean.UserListBean> listBean) {
        Iterator<LiveRoomUserListBean.UserListBean> iterator = listBean.iterator();

        LiveRoomUserListBean.UserListBean bean = null;
        while (iterator.hasNext()) {

            bean = iterator.next();
            // selfid must be numeric or parseInt throws. Returns the first user whose id matches,
            // or null if none does.
            if (bean.getUserId() == Integer.parseInt(selfid)) {
                return bean;
            }
        }

        return null;

    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // The 100 ms delay gives the EditText time to get focus and attach its window before the
        // keyboard is asked for.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etChat, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    private ViewGroup llChat;
    private int chatType = 0;
    private LinearLayout llVideoGift;
    private View vTop, vTop1, vTopR;
    private boolean hasroomFocused = false;
    private void softKeyboardListnenr() {
        SoftKeyBoardListener.setListener(activity, new

                SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {

                    }

                    @Override
                    public void keyBoardHide(int height) {
                        llMenu.setVisibility(View.VISIBLE);
                        chatType = 0;
                        llChat.setVisibility(View.GONE);
                        rlSumContent.setVisibility(View.GONE);
                        llVideoGift.setVisibility(View.GONE);
                        if (luckyPanView != null)
                            luckyPanView.setVisibility(View.GONE);
                        llMenuSetLayout(0);
                    }
                });
    }


}
