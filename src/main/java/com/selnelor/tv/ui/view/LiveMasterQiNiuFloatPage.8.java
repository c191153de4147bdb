package com.selnelor.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.facebook.imagepipeline.core.ImagePipeline;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveMasterQiNiuFloatPage implements VolleyListener {

    private LiveMasterQiNiuActivity activity;
    Context ctx;

    private VideoChatAdapter videoChatAdapter;
    private int topViewWidth;
    private int btFocusWidth;
    private String selfid;
    private List<RoomInfoBean> blist;
    private Button btFocus;
    private SimpleDraweeView sdvTopBg;
    private WebpAnimate webpTopAnimate;
    private View vTopR;
    private View vTop1;
    private View vTop;
    private LinearLayout llMenu;
    private ViewGroup llChat;
    private EditText etChat;
    private int chatType = 0;

    private boolean activityHadDestory = false;
    private boolean isGameing = false;
    private boolean isGifing = false;

    //动画列表
    private SimpleDraweeView sdvPlaywebpShip;
    private WebpAnimate webpGiftAnimate;
    private ArrayList giftQue = new ArrayList();
    private GiftListBean liveRoomGiftListBean;
    private SimpleDraweeView sdvPlaywebpShipShenjiangling;
    private LinearLayout ll_zuoqi_shen;
    private TextView tv_zuoqiSnicknameShen;
    private WebpAnimate webpShenAniate;
    private List<Integer> shenList = new ArrayList<>();
    private List<Integer> userRiderLevelList = new ArrayList<>();
    private SimpleDraweeView sdvActiveEnter;
    private WebpAnimate webpActiveAnimate;
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    private boolean showRiderRun = false;
    private boolean showShenDanmu = false;
    private boolean showShen = false;

    private GetLevelResBean getLevelResBean;
    private Handler uiHander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private LuckyPanView luckyPanView;
    private MyGetMoneyView myGetMoneyView;
    private RelativeLayout rlpan;
    private TextView tvGetmoneyTime;
    private CountDownTimer getMoneyTimer;
    private String moneyViewGivingmmoney;
    private ImageView ivGetMoneyBottom;
    private Map<String, String> ActionGiftUrl;
    private RelativeLayout rlSumContent;
    private LinearLayout llVideoGift;
    private RelativeLayout rlTopview;
    private RelativeLayout rlTopviewParent;

    /**
     * Shows only the first banner entry. The showShenDanmu flag keeps a second call from starting
     * an overlapping scroll. The banner scrolls from the right screen edge to minus one screen
     * width over 3000 ms.
     */
    private void showShenDanmu() {
        if (riderShenList.size() !=0 && !showShenDanmu) {
            ll_zuoqi_shen.setVisibility(View.VISIBLE);
            RiderDanmakuEntity riderDanmakuEntity = riderShenList.get(0);

            //设置ui
            int bgResId = getvipLevel(riderDanmakuEntity.vipLevel);
            ll_zuoqi_shen.setBackground(ctx.getResources().getDrawable(bgResId));
            tv_zuoqiSnicknameShen.setText(riderDanmakuEntity.gamecontent);

            //动画
            runShenDanMu(ll_zuoqi_shen,
                    ScreenUtils.getScreenW(ctx),
                    -ScreenUtils.getScreenW(ctx),
                    3000
            );
            showShenDanmu = true;
        }
    }

    /**
     * 显示神
     */
    private void showShen(int userRiderLevel, String snickname, int vip) {
        shenList.add(userRiderLevel);
        riderShenList.add(
                new RiderDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                "神 " + snickname + " 降临了，大家赶紧膜拜！", vip));
        startActionAnimShen();
        showShenDanmu();
    }


    /**
     * Plays the head of userRiderLevelList, which is used as an index into getRideLevelData(). An
     * out-of-range level throws. The width and height strings, in dp, must parse as floats.
     */
    private void showRiderImage() {
        if (userRiderLevelList.size() != 0 && !showRiderRun) {
            Integer integer = userRiderLevelList.get(0);
            GetLevelResBean.RideLevelDataBean rideLevelDataBean = getLevelResBean.getRideLevelData().get(integer);
            String riderUrl = rideLevelDataBean.getPic();
            //坐骑动画
            webpActiveAnimate = new WebpAnimate(ctx);
            sdvActiveEnter.setVisibility(View.VISIBLE);
            //动画宽高
            Float width = Float.parseFloat(rideLevelDataBean.getWidth());
            Float height = Float.parseFloat(rideLevelDataBean.getHeight());
            //设置布局属性，宽高
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(ctx, width), ScreenUtils.dp2px(ctx, height));
            //侧面对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            //设置中心对齐
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            //设置动画属性
            sdvActiveEnter.setLayoutParams(params);
            webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvActiveEnter, riderUrl);
            // The start x equals the animation's own width, and the end is minus one screen width.
            // For example, a 200 dp mount starts 200 dp to the right and leaves the screen on the
            // left.
            runTranslateAnimation1(sdvActiveEnter, ScreenUtils.dp2px(ctx, width), -ScreenUtils.getScreenW(ctx), 3000);
            showRiderRun = true;
        }
    }

    /**
     * 展示平移动画
     */
    public void runTranslateAnimation1(View v, int fromx, int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //坐骑动画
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

    /**
     * The list update and notify are posted to the main looper, so they can be called from network
     * threads.
     */
    private void videoNotify(final RoomInfoBean roomInfoBean) {
        uiHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adding at blist.size() appends the entry to the end of the list.
                    blist.add(blist.size(), roomInfoBean);
                    videoChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
    }

    private void letTopViewColorful(boolean isnv, final GetLevelResBean getLevelResBean, int position) {
        vTop.setVisibility(View.VISIBLE);
        vTop1.setVisibility(View.VISIBLE);
        vTopR.setVisibility(View.VISIBLE);
        if (isnv) {
            if (getLevelResBean != null) {
                webpTopAnimate = new WebpAnimate(ctx);
                // position is 1-based: position 1 reads the first entry of getLeadLevelData(). A
                // position of 0 throws.
                webpTopAnimate.webpAnimateStartWithUrl(ctx, sdvTopBg, getLevelResBean.getLeadLevelData().get(position - 1).getPic());
                rlTopview.setBackground(ContextCompat.getDrawable(ctx, com.selnelor.tv.R.drawable.video_float_view_top_bg_transparent));
            }
        }
    }

    /**
     * Returns null when external storage is unavailable. The caller then builds the File from a
     * null parent, which resolves against the working directory.
     */
    public static String getModelPath(Context context, String contnet) {
        String path = null;
        File dataDir = context.getApplicationContext().getExternalFilesDir("");
        if (dataDir != null) {
            path = dataDir.getAbsolutePath() + File.separator + contnet;
        }
        return path;
    }

    // 以下是神仙动画

    private void startActionAnimShen() {
        String giftUrl = (String) SPUtils.getParam(ctx, "ridelevel10", "");
        if (!"".equals(giftUrl)) {
            File downloadFile = new File(Environment.getExternalStorageDirectory() + "/91yzhibo/" + DownloadUtil.get().getNameFromUrl(giftUrl));
            boolean isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
            if (downloadFile.exists() && isRight && giftUrl != null) {
                try {
                    downloadFileShen(giftUrl, sdvPlaywebpShipShenjiangling, downloadFile, 3940);
                } catch (OutOfMemoryError e) {
                    sdvPlaywebpShipShenjiangling.setVisibility(View.GONE);
                }
            }
        }
    }

    private void downloadFileShen(final String giftUrl, final SimpleDraweeView view, final File file, final int handTime) {
        view.setVisibility(View.VISIBLE);
        webpShenAniate.webpAnimateStartWithFile(ctx, view, giftUrl, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                //隐藏转盘
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }

                showShen = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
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
     * Pops the finished entry and starts the next one, so queued arrivals play one after another
     * and never overlap.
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

    // 以下是门主动画引擎
    private boolean isActionGiftPlaying = false;
    private boolean waitDown = false;
    /**
     * Plays the head of giftQue once its file is on disk and marked valid; otherwise moves the
     * head to the tail and sets waitDown. With no gift list entry for the id, it falls back to the
     * "ridelevel10" file and a fixed 3940 ms run. An empty fallback URL returns with the queue
     * unchanged.
     */
    private void startActionAnim1() {
        if (giftQue.size() > 0) {
            String giftId = giftQue.get(0).toString();
            String giftUrl = null;
            if (ActionGiftUrl != null) {
                giftUrl = ActionGiftUrl.get(giftId);
            }

            File downloadFile = null;
            boolean isRight = false;
            if (giftUrl != null){
                // The file path combines the gift list version with the URL's file name. Gifts
                // saved under another version count as missing and are rotated.
                downloadFile = new File(getModelPath(ctx, liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(giftUrl));
                isRight = (boolean)  SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
            }

            List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
            GiftListBean.ResultDataBean nowResultDataBean = null;


            for (int i=0; i<resultData.size(); i++) {
                if (resultData.get(i).getId().equals(giftId)) {
                    nowResultDataBean = resultData.get(i);
                    break;
                }
            }

            //特殊处理！！！！！！！！
            if (nowResultDataBean == null){
                giftUrl = (String) SPUtils.getParam(ctx, "ridelevel10", "");
                if ("".equals(giftUrl)){
                    return;
                }
                downloadFile = new File(Environment.getExternalStorageDirectory() + "/91yzhibo/" + DownloadUtil.get().getNameFromUrl(giftUrl));
                isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
                if (downloadFile.exists() && isRight) {
                    if (giftUrl != null) {
                        try {
                            downloadFileIsExists2(giftUrl, sdvPlaywebpShip, downloadFile, 3940);
                        } catch (OutOfMemoryError e) {
                            sdvPlaywebpShip.setVisibility(View.GONE);
                        }

                    }
                } else {
                    waitDown = true;
                    //放到消息队列最后面
                    giftQue.add(giftQue.size(), giftQue.get(0));
                    giftQue.remove(0);
                }
                return;
            }

            // The file must exist and also carry a true flag in SPUtils, keyed by its absolute
            // path. A file that exists but has no flag is treated as not ready.
            if (downloadFile.exists() && isRight) {
                if (giftUrl != null) {
                    try {
                        // The batter_exptime value sets how long the gift stays on screen, in ms.
                        // A non-numeric value throws NumberFormatException, which the catch here
                        // does not handle.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, downloadFile, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    } catch (OutOfMemoryError e) {
                        sdvPlaywebpShip.setVisibility(View.GONE);
                    }
                }
            } else {
                waitDown = true;
                //放到消息队列最后面
                giftQue.add(giftQue.size(), giftQue.get(0));
                giftQue.remove(0);
            }
        }

    }

    /**
     * The view is hidden and the queue advanced handTime ms after the animation actually starts,
     * not after this call. Fresco caches are cleared afterwards to release the decoded frames.
     */
    private void downloadFileIsExists2(final String giftUrl, final SimpleDraweeView view, final File file, final int handTime) {
        view.setVisibility(View.VISIBLE);
        webpGiftAnimate.webpAnimateStartWithFile(ctx, view, giftUrl, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                //隐藏转盘
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }

                isActionGiftPlaying = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        // The wheel is shown again only if its panel is still visible, so a panel
                        // closed during the animation stays closed.
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE) {
                            luckyPanView.setVisibility(View.VISIBLE);
                        }
                        stopWebpAnmi();
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        imagePipeline.clearCaches();
                        waitDown = false;
                    }
                }, handTime);
            }
        });
    }

    /**
     * Ends the current gift and pops it from the head of the queue. The next gift starts only when
     * one remains, so an empty queue stays idle until new entries trigger playback.
     */
    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (giftQue.size() > 0) {
            giftQue.remove(0);
            if (giftQue.size() > 0) {
                // Errors from the next gift are swallowed so that one bad entry cannot crash the
                // UI thread. That entry then stays at the head until something restarts the queue.
                try {
                    startActionAnim1();
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * sumTime is in seconds. A bean is shown each time the remaining whole seconds is a multiple
     * of sumTime/10. For example, with 60 s a bean appears every 6 s. A sumTime below 10 gives a
     * divisor of 0, and the modulo then throws ArithmeticException.
     */
    private void startCountDown(int sumTime) {
        final long addBeansPerTime = sumTime / 10;
        final int[] beantime = {0};
        myGetMoneyView.hideTopBean();
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", "" + nownum);
                if (0 == nownum % addBeansPerTime) {
                    myGetMoneyView.showLittleBean(beantime[0]);
                    beantime[0]++;
                }
            }

            @Override
            public void onFinish() {
                tvGetmoneyTime.setText(moneyViewGivingmmoney);
                ivGetMoneyBottom.setClickable(true);
                myGetMoneyView.showTopBean();
            }
        };
        getMoneyTimer.start();
    }

    public LiveRoomUserListBean.UserListBean findUserBeen(List<LiveRoomUserListBean.UserListBean> listBean) {
        LiveRoomUserListBean.UserListBean userListBean = null;
        for (LiveRoomUserListBean.UserListBean bean : listBean) {
            // selfid must be numeric. Returns null when the current user is not in the list.
            if (bean.getUserId() == Integer.parseInt(selfid)) {
                userListBean = bean;
                break;
            }
        }
        return userListBean;
    }

    /**
     * 直播间操作ui更改
     */

    private void showKeyboard() {
        // The 100 ms delay gives the EditText time to gain focus before the keyboard is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etChat, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    private void softKeyboardListnenr() {
        SoftKeyBoardListener.setListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                llMenu.setVisibility(View.VISIBLE);
                chatType = 0;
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

    /**
     * 隐藏关注按钮的动画函数
     * 由于隐藏的按钮将影响topView的布局，为了topView随时更新，通过该动画来控制
     */
    private void hideFocusActionAnmi() {
        //设置更新动画，这里是关注按钮3d旋转将消失，具体效果可以更改它的参数
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2, btFocusWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(600);
        btFocus.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后将按钮隐藏，并且强制设置顶部容器容器的参数，减去关注按钮的宽度
                btFocus.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                // The parent shrinks by half the button width and the inner top view by the full
                // button width. For example, with a 400 px top view and an 80 px button, the
                // widths become 360 and 320.
                linearParams.width = topViewWidth - btFocusWidth / 2;
                rlTopviewParent.setLayoutParams(linearParams);
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                linearParams1.width = topViewWidth - btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);
            }
        });
    }


    /**
     * 定时获取人数
     */
    private void getRenshu() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                if (!activityHadDestory) {
                    handler.postDelayed(this, 30000);
                }
            }
        });
    }

    /**
     * Crops the status bar off the decor view's drawing cache. Returns null when no cache could be
     * built.
     */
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
        Bitmap bitmap = null;
        if (view.getDrawingCache() == null) {
            bitmap = null;
        } else {
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0,
                    statusBarHeights, widths, heights - statusBarHeights);
            view.destroyDrawingCache();
        }
        return bitmap;
    }
}
