package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.LiveOverActivity;
import com.selnelor.tv.ui.adapter.HorizontalListViewAdapter;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.FirstPayGiftDialog;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.effects.EffectsManager;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.HorizontalListView;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.TimerUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import org.dync.giftlibrary.widget.GiftFrameLayout;

/**
 * Floating control layer shown over the host's live-push screen: chat, gifts, games, camera
 * controls, banners and effects. Network results arrive through the VolleyListener callbacks this
 * class implements.
 */
public class LiveMasterFloatPage implements VolleyListener {

    private LiveMasterActivity activity;

    private String selfid;
    private String roomid;
    private String strlevel;// 等级
    private Client client;

    private final List<GiftListBean.ResultDataBean> giftList;
    private GiftListBean liveRoomGiftListBean;
    private Map<String, String> ActionGiftUrl;// 动效礼物的路径

    private int roomZhuboId;

    /**
     * Bound to the looper of the constructing thread, which must have one. Unlike uiHander below,
     * it is not pinned to the main thread.
     */
    private Handler mhandler = new Handler(Looper.myLooper());

    private SPManager.FilterType mCurrentFilter;
    /**
     * Starts at 1, which is Camera.CameraInfo.CAMERA_FACING_FRONT, so the flash toggle refuses to
     * work until the camera has been switched to the back one.
     */
    private int mCurrentCameraId = 1;

    SPManager.FilterType filterType = SPManager.FilterType.BEAUTYB;

    private boolean hasMeiYan = true;// 美颜是否支持的
    private boolean isFlash = false;// 记录闪光灯打开更关闭

    private CountDownTimer activetimer;// 活动入口的timer

    private WebpAnimate webpTopAnimate;
    private WebpAnimate webpShenAniate;
    private WebpAnimate webpGiftAnimate;
    private WebpAnimate webpActiveAnimate;

    /**
     * Starts at 0 and only counts; nothing here reads or resets it.
     */
    int listActionCount = 0;

    private boolean hasroomFocused = false;

    private ExecutorService executorService;

    private PayDialog payDialog;

    private FirstPayGiftDialog firstPayGiftDialog;

    private RoomRedBagDialog roomRedBagDialog;

    private View giftGuideView;

    private LinearLayout llVideoGift;
    private String strnickname = "";

    private String nowZhuboId;
    private String roomZhuboName;
    private StartLivingResp roomMsgFromListBean;
    private GetLevelResBean getLevelResBean;

    private WVJBWebViewClient webViewClient;

    /**
     * The four flags below start false. Here they are only read through H5GameIsOpen in
     * closeHander.
     */
    private boolean isHasSendGift = false;/* 是否送过礼物 */
    private boolean isHasShare = false;/* 是否分享过 */
    private boolean panGameIsOpen = false;/* 占卜游戏是否开启 */
    private boolean H5GameIsOpen = false;/* h5游戏是否开启 */

    private boolean roomSendSystemMsg = false;/* 是否发送过系统 开播 消息 */
    /**
     * Once true, closeHander does nothing, so a close that fires after teardown cannot start
     * LiveOverActivity a second time.
     */
    private boolean activityHadDestory = false;/* 本视图销毁标识 */

    private int chatType = 0;
    private int selectPage = 0;
    private int giftPagenum = 0;
    private int giftAnimLianjiNum = 1;
    private Context ctx;

    /**
     * Paging for the audience list: page numbers start at 1 and each page asks for 20 users.
     */
    private int userListPageNum = 1;
    private int userListUserNum = 20;

    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;
    private RelativeLayout rl_ufo;
    private int viewUFOWidth;
    private ImageView ivJp;
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;

    private LinearLayout llRoomActiveRed;
    private ImageView iv_setting;

    private LinearLayout llRicher;
    private RelativeLayout rl_rich;

    private LinearLayout llDadishu;// 大地鼠
    private LinearLayout llBuyu;// 捕鱼
    private ListView lvChat;// 聊天显示
    private ImageView iv_flash;// 闪光灯
    private ImageView iv_mirror;// 镜像
    private ImageView iv_mute; // 静音
    private LinearLayout ll_meiyan;// 美颜
    private ImageView iv_meiyan;
    private LinearLayout ll_flash;
    private LinearLayout ll_mirror;
    private LinearLayout ll_mute;
    private LinearLayout ll_camera;

    private LinearLayout ll_share_weiXin;// 分享微信
    private LinearLayout ll_circle;// 分享微信朋友圈
    private LinearLayout ll_weiBo;// 分享微博

    private ImageView iv_camera; // 摄像头

    private ViewPager vpGift;

    private EditText etChat;
    private String chatText;
    private LinearLayout ll91y;// 占位布局
    private ImageView ivChat;
    private ImageView ivGift;
    private TextView tvSend;
    private Button bt_send;
    private Button btQuanzhanBarrage;
    private Button btRoomBarrage;

    private LinearLayout llChooseGame;
    private ImageView ivpointer;
    private RecyclerView rvGamelist;
    private ImageView ivPangameClose;

    private Button btFocus; // 加关注
    private int btFocusWidth;

    private CheckBox cbDanmu;// 是否显示弹幕的点击

    private View vTop;
    private View vTop1;
    private View vTopR;

    private ImageView ivGame;
    private RelativeLayout llWvGameParent;
    private ImageView ivWvClose;
    private LinearLayout llMenu;

    private RoomFocusLIstBean.ResultDataBean resultDataBean;

    private ImageView ivClose;/* 关闭房间 */

    private ImageView ivYwplay;

    private Button btPay;
    private LinearLayout llShowGiftView;

    private RelativeLayout rlRoomBagParent;
    private ImageView ivRoomBagClose;
    private RelativeLayout rlBagivContent;
    private ImageView ivRoomRedBagOpen;

    private ViewGroup llChat;

    private RelativeLayout rlGiftAndChat;
    private RelativeLayout rlSumContent;
    private int rlsumHeight;

    /* 礼物上方礼物红包 */
    private LinearLayout lltv_gift_red_num_content;
    private TextView tvGiftRedNum;
    private SimpleDraweeView sdvTopBg;

    private RelativeLayout rlTopviewParent;
    private RelativeLayout rlTopview;
    private int topViewWidth;
    private ImageView ivFire;
    private RelativeLayout rlTopFireBg;
    private ViewGroup huoliGroup;
    private CustomRoundView zhuboHead;
    private ImageView zhuboLevelIcon;
    private TextView tvZhuboname;
    private TextView tvZhuboRank;
    private TextView tvWactchnum;

    private String moneyViewGivingmmoney;

    private EffectsManager effectsManager;
    private ViewGroup vgEffects_Container;
    private int effects_size;
    private Bitmap test_effects_bitmap;

    private HorizontalListViewAdapter horAdapter;
    private HorizontalListView horizontalListView;
    private RecyclerView horizontalRecyclerView;

    private int screenwidth;
    private int screenheight;
    private RelativeLayout rlpan;
    private LuckyPanView luckyPanView;
    private LinearLayout lvNumPansLayout;
    private NumView nvNumPans;
    private CountDownTimer redtimer;
    private int bgfireWidth;
    private ImageView ivRedBagLight;

    /**
     * True until the game close control has been shown once, so first-time behaviour runs a single
     * time.
     */
    private boolean gameFirstShow = true;// 游戏的关闭框是第一次显示

    private ImageView ivRoomActivity;
    private RoomBanner acBanner;
    private SimpleDraweeView sdvActiveEnter;
    private int nowActivityState;
    private String actispname;
    private String ispname;

    private CountDownTimer getMoneyTimer;
    private MyGetMoneyView myGetMoneyView;
    private ImageView ivGetMoneyBottom;
    private TextView tvGetmoneyTime;
    private TextView tvGetmoneyMount;

    private TextView tvCardID;
    private TextView tvBeanNum;
    private TextView tvHuoliNum;
    private TextView tvBeingsend;

    /* 调节美颜 */
    private RelativeLayout rel_meiyan_setting;
    private ImageView iv_meiYanClose;
    private LinearLayout ll_master_setting;
    private SeekBar beautySeekBar;

    /* 坐骑 */
    private LinearLayout ll_zuoqi;
    private LinearLayout ll_zuoqi_shen;
    private TextView tv_zuoqiSnickname;
    private TextView tv_zuoqiSnicknameShen;
    private SimpleDraweeView sdvNanshen;
    private SimpleDraweeView sdvPlaywebpShip;
    private SimpleDraweeView sdvPlaywebpShipShenjiangling;

    /* 弹幕 */
    private DanmakuChannel danA;
    private DanmakuChannel danB;
    private ActionGiftDanmakuChannel danC;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private String alldmtitle;
    private String roomdmtitle;
    private String duserPhoto;
    private String suserPhoto;

    private String msg2giftName;
    private String msg2giftid;
    private String msg2sNickName;

    private Map<String, String> giftNameMap;
    private Map<String, String> isLuckygifimap;

    private String gameId666;
    private String gameroomid666;

    /**
     * Both start true so the first reply to each of these message types can be handled apart from
     * later repeats.
     */
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean allowconnect = true;
    /**
     * Counts socket reconnect attempts. allowconnect gates whether another attempt may start.
     */
    private int reconnectTimes = 0;
    private boolean anmi1first = true;
    private boolean anmi2first = true;
    private int anim1Num = 0;
    private int anim2Num = 0;
    private boolean isRoomBarrage = true;

    /* 可能后台的消息处理主线程 */
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    /**
     * Ends the broadcast. It opens LiveOverActivity with the level, the room data as JSON and the
     * user id, and then tears this page down.
     */
    private Runnable closeHander = new Runnable() {
        @Override
        public void run() {
            LogUtils.loge("  closeHander   " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
            if (!activityHadDestory) {// 销毁窗口
                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                intentShare.putExtra("strlevel", strlevel);
                // The room data goes through Gson because the extra is a String. LiveOverActivity
                // has to parse the same bean type back.
                intentShare.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                intentShare.putExtra("selfid", selfid);
                ctx.startActivity(intentShare);

                // finishAndCancle runs here and may run again in the else branch below, so it must
                // tolerate a second call.
                finishAndCancle();

                // Only when an H5 game is open and n2jexitRoomisFinish is set is the room-exit
                // notice "0" sent.
                if (H5GameIsOpen && n2jexitRoomisFinish) {
                    EnterExitLiveRoom("0");
                } else {
                    finishAndCancle();
                }
            }
        }
    };

    private String socketip;
    private int socketport;
    private String strJsonUserList;
    private VideoViewGiftPage videoViewGiftPage;
    private Map<String, String> isActionGift;
    private Map<String, String> gifimap;//礼物map
    private int aimmid1;
    private int aimmid;
    private String dadishugameip;
    private String dadishugameport;

    private boolean isGameRunning=false;

    private Guide guide;

    /* onclicklistener */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_weiXin:

                    showShare("Wechat", true);
                    break;
                case R.id.ll_meiyan:

                    // Reads the filter currently used by the pusher, so the seek bar opens at the
                    // level that is really applied and not at filterType.
                    mCurrentFilter = SPManager.getPushState().filter;
                    // Panels here share one area. Opening beauty settings first hides the settings
                    // menu, game web view, gift panel and lucky pan.
                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    // rlpan can be null, which suggests it is created on demand, so it is checked
                    // before use.
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.VISIBLE);

                    beautySeekBar.setProgress(mCurrentFilter.getLevel());

                    break;
                case R.id.ll_flash:

                    // The front camera has no flash. The toast is shown and the toggle is skipped,
                    // leaving isFlash unchanged.
                    if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        ToastUtils.showTaost(activity, "前置摄像头不能开闪光灯");
                        break;
                    }

                    if (isFlash) {
                        SPManager.flashCamera(0);
                        isFlash = false;
                        iv_flash.setImageResource(R.mipmap.close_flash);
                    } else {
                        SPManager.flashCamera(1);
                        iv_flash.setImageResource(R.mipmap.open_flash);
                        isFlash = true;
                    }

                    break;
                case R.id.ll_camera:

                    // Local state changes only if the SDK reports the switch worked. Otherwise the
                    // id and icons stay in line with the real camera.
                    if (SPManager.switchCamera()) {

                        // Flips between 0 (back) and 1 (front). A value other than 0 also becomes
                        // 0.
                        mCurrentCameraId = mCurrentCameraId != 0 ? 0 : 1;
                        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            iv_camera.setImageResource(R.mipmap.open_camera);
                        } else {
                            iv_camera.setImageResource(R.mipmap.close_camera);
                            // Moving to the front camera turns the flash off, so isFlash and its
                            // icon are reset to match.
                            isFlash = false;
                            iv_flash.setImageResource(R.mipmap.close_flash);

                        }
                        // The activity keeps its own copy of the camera id, so it has to be
                        // updated on every successful switch.
                        activity.setmCurrentCameraId(mCurrentCameraId);
                        iv_mirror.setImageResource(R.mipmap.mirror);
                        // The mirror flag and icon go back to the unmirrored state after a switch,
                        // because what "mirrored" means depends on which camera is active.
                        hadMirror = false;
                    }

                    break;
                case R.id.ll_mute:

                    // Mute is a local toggle. The SDK gets 1 to mute and 0 to restore, and the
                    // icon and toast follow.
                    if (hadMute) {
                        SPManager.muteMic(0);
                        hadMute = false;
                        iv_mute.setImageResource(R.mipmap.mute1);
                        ToastUtils.showTaost(ctx, "声音已经恢复");
                    } else {
                        SPManager.muteMic(1);
                        iv_mute.setImageResource(R.mipmap.mute);
                        hadMute = true;
                        ToastUtils.showTaost(ctx, "声音被禁用");
                    }
                    break;
                case R.id.ll_mirror:

                    // Mirror flags are set the opposite way for each camera. Turning mirror off
                    // sets (false,false) on the back camera and (true,true) on the front, and
                    // turning it on does the reverse. This keeps what viewers see consistent
                    // between cameras.
                    if (hadMirror) {
                        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            SPManager.setMirror(false, false);
                        } else {
                            SPManager.setMirror(true, true);
                        }
                        iv_mirror.setImageResource(R.mipmap.mirror);
                        hadMirror = false;
                    } else {
                        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            SPManager.setMirror(true, true);
                        } else {
                            SPManager.setMirror(false, false);
                        }
                        iv_mirror.setImageResource(R.mipmap.mirror1);
                        hadMirror = true;
                    }
                    break;
                case R.id.ll_circle:

                    showShare("WechatMoments", true);
                    break;
                case R.id.ll_weiBo:

                    showShare("SinaWeibo", true);
                    break;
                case R.id.ll_dadishu:

                    // The game socket call runs on the executor, off the click thread. Wrapping it
                    // in a Thread only uses it as a Runnable and never starts it.
                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same game command as the fishing case below; only the last argument
                            // differs, 21 here and 31 there.
                            client.startOrChangeGame(666, 0, 21);
                        }
                    }));
                    break;
                case R.id.ll_buyu:

                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            client.startOrChangeGame(666, 0, 31);
                        }
                    }));
                    break;
                // Closing beauty settings brings the settings menu back, with the same
                // panel-hiding rules as opening it.
                case R.id.iv_MeiYanClose:

                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.VISIBLE);
                    rel_meiyan_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    private boolean hadMute = false;
    private boolean hadMirror = false;
    private Thread mSurfaceShotThread = null;
    private boolean n2jexitRoomisFinish = false;
    private boolean isFirst = true;
    private String nowGiftId = "";
    private boolean nowGiftAnimIsover = true;
    private Map<String, Integer> mapgift = new HashMap<>();
    /**
     * A raw list, so element types are not checked.
     */
    private ArrayList giftQue = new ArrayList<>();
    private List<Integer> userRiderLevelList = new ArrayList<>();
    private boolean showRiderRun = false;
    private boolean showRideZuoQi = false;
    private boolean showShenDanmu = false;
    private boolean showShen = false;
    private List<Integer> shenList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderDanmakuEntityList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    private boolean isActionGiftPlaying = false;
    private boolean waitDown = false;

    /* 礼物分页，每页一个 VideoViewGiftPage */
    PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return giftPagenum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new VideoViewGiftPage and overwrites the field, so
            // videoViewGiftPage only points to the page instantiated most recently, which is not
            // always the one on screen.
            videoViewGiftPage = new VideoViewGiftPage(container.getContext(), position, llShowGiftView, activity,
                    client, giftList);
            container.addView(videoViewGiftPage.getView());
            // The page's view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return videoViewGiftPage.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
