/*
 * Drives the overlay an anchor sees on top of their own live stream. One inflated layout holds the
 * camera and beauty controls for SPManager, plus chat, gift pages, danmaku, rider and gift
 * animations, games, red-bag activities and the first-login guide. The constructor reads saved
 * user fields, registers with EventBus and a socket broadcast receiver, then requests the gift
 * list. okResp builds the gift lookup maps and only then calls clientConnection, which logs in and
 * keeps reconnecting. Socket traffic returns as broadcasts that update blist, userList and the
 * animation queues, and every socket send runs on executorService.
 */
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
import com.selnelor.tv.Manifest;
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
import android.support.v7.widget.LinearLayoutManager;
import android.view.WindowManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnStreamClose;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.dialog.LiveMasterSettingDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.utils.SPUtils;
import com.tencent.smtt.sdk.WebView;
import java.util.Timer;
import org.dync.giftlibrary.widget.GiftControl;
import org.greenrobot.eventbus.EventBus;
import android.util.DisplayMetrics;
import android.util.Log;
import com.bumptech.glide.Glide;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import com.selnelor.tv.event.ClientPoint;
import com.selnelor.tv.event.OnroomclickPoint;
import com.selnelor.tv.event.TransActivity;
import com.selnelor.tv.event.UserList;
import com.selnelor.tv.ui.activity.LiveRoomUserListActivity;
import com.selnelor.tv.ui.activity.RankListActivity;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.helper.ShowLeftRoomWindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import android.view.ViewStub;
import android.view.animation.Animation;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.UrlEncodeUtils;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.bean.LiveRoomPanGameBean;
import com.selnelor.tv.bean.Msg5Bean;
import com.selnelor.tv.bean.PanGameResultBean;
import com.selnelor.tv.bean.RoomMsg14Bean;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.ui.dialog.NewPlayerAwardMasterDialog;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuEntity;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import java.util.Collections;
import java.util.Comparator;
import org.dync.giftlibrary.widget.GiftModel;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import java.io.File;
import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import java.util.Iterator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetUserMoneyBean;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.blog.www.guideview.GuideBuilder;
import com.selnelor.tv.bean.DaDiShuGameBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.component.SimpleComponent;

/**
 * Acts as the VolleyListener for its own gift-list, follow, activity and pay-config requests.
 * okResp tells these replies apart by the action key each VolleyRequest was built with. The
 * game-list and balance requests attach their own anonymous listeners instead.
 */
public class LiveMasterFloatPage implements VolleyListener {

    /**
     * Host activity. It supplies the window used for measuring and screenshots, receives the
     * client through setClient before the stream closes, and is finished by finishAndCancle or by
     * the web game's j2n_EndGame handler.
     */
    private LiveMasterActivity activity;

    /**
     * Saved user id kept as text. It is compared as a string with ids taken from socket JSON and
     * parsed with Integer.parseInt for login and list checks, so it must hold a decimal number.
     */
    private String selfid;
    /**
     * Null until clientConnection copies getroomid into it. The chat adapter and any cards built
     * in the constructor receive whatever it holds at that moment.
     */
    private String roomid;
    /**
     * JSON level configuration read from saved preferences. getRoomMsg parses it into
     * getLevelResBean, and the raw text is also handed to dialogs, cards and adapters.
     */
    private String strlevel;// 等级
    /**
     * Socket client shared with the activity. Every send goes through executorService, and the
     * reconnect loop in clientConnection may swap in a new instance, so getClient and the queued
     * runnables read the field when they run.
     */
    private Client client;

    /**
     * Filled once in okResp by inserting the server list at the front. The pager splits it into
     * pages of eight, and bt_send indexes it as selectPage * 8 + slot.
     */
    private final List<GiftListBean.ResultDataBean> giftList;
    /**
     * Full gift-list reply. startActionAnim1 uses its version as the folder name for downloaded
     * animation files and its result data for each gift's on-screen time.
     */
    private GiftListBean liveRoomGiftListBean;
    /**
     * Maps a gift id to its full-screen animation URL. It stays null until the gift-list reply,
     * which is why startActionAnim1 checks it before the lookup.
     */
    private Map<String, String> ActionGiftUrl;// 动效礼物的路径

    /**
     * Anchor id parsed from the start-living response. Gifts sent from the pan game, the game-over
     * callback and the guide's automatic gift all go to it.
     */
    private int roomZhuboId;

    /**
     * Handler bound to the looper of the thread that builds this page. The screenshot button and
     * the capture thread post their steps to it.
     */
    private Handler mhandler = new Handler(Looper.myLooper());

    /**
     * Filter state read from SPManager when the beauty panel opens. The seek bar edits its level
     * in place and hands it back with switchFilter. Opening that panel is also the only way the
     * seek bar becomes visible.
     */
    private SPManager.FilterType mCurrentFilter;
    /**
     * Starts at 1, the value of Camera.CameraInfo.CAMERA_FACING_FRONT. It flips between 0 and 1
     * after each camera switch that SPManager reports as successful, and the flash and mirror
     * handling read it.
     */
    private int mCurrentCameraId = 1;

    SPManager.FilterType filterType = SPManager.FilterType.BEAUTYB;

    private boolean hasMeiYan = true;// 美颜是否支持的
    private boolean isFlash = false;// 记录闪光灯打开更关闭

    /**
     * Ten-second timer that swaps back to the red-bag entry. showactive and showred create a new
     * one of these timers on every round.
     */
    private CountDownTimer activetimer;// 活动入口的timer

    private WebpAnimate webpTopAnimate;
    private WebpAnimate webpShenAniate;
    private WebpAnimate webpGiftAnimate;
    private WebpAnimate webpActiveAnimate;

    /**
     * Counts the 30-second ticks from setTimeTask. Its value picks which prompt rows, if any,
     * handler appends to the chat.
     */
    int listActionCount = 0;

    /**
     * True once the user follows this room, from either the first room-info message or a
     * successful follow request. While it is true, the follow prompts in the tick schedule are
     * skipped.
     */
    private boolean hasroomFocused = false;

    private ExecutorService executorService;

    /**
     * Kept so the payment-success events can dismiss it while it is showing.
     */
    private PayDialog payDialog;

    private FirstPayGiftDialog firstPayGiftDialog;

    /**
     * Latest red-bag dialog opened from a banner, the red entry or the guide. Message 16 refreshes
     * it when one exists.
     */
    private RoomRedBagDialog roomRedBagDialog;

    /**
     * View that the second guide step highlights over the gift grid.
     */
    private View giftGuideView;

    private LinearLayout llVideoGift;
    private String strnickname = "";

    /**
     * Anchor id as text. It is shown in the card id field and parsed when the anchor head is
     * tapped.
     */
    private String nowZhuboId;
    private String roomZhuboName;
    /**
     * Start-living response passed in. It supplies the socket address and the anchor profile, and
     * it is serialized into the live-over screen when the stream ends.
     */
    private StartLivingResp roomMsgFromListBean;
    private GetLevelResBean getLevelResBean;

    /**
     * Bridge client of the game WebView. It stays null until loadWebviewGame runs, and each n2j_
     * call checks it first, so those calls do nothing before a web game is loaded.
     */
    private WVJBWebViewClient webViewClient;

    /**
     * Set when the gift panel opens (isHasSendGift) or when the share dialog opens (isHasShare).
     * Each flag stops its own prompt rows in the 30-second schedule.
     */
    private boolean isHasSendGift = false;/* 是否送过礼物 */
    private boolean isHasShare = false;/* 是否分享过 */
    /**
     * Which kind of game message 666 last started. These flags decide whether the game button
     * reopens the pan or the web panel, and whether exits must notify the web page.
     */
    private boolean panGameIsOpen = false;/* 占卜游戏是否开启 */
    private boolean H5GameIsOpen = false;/* h5游戏是否开启 */

    /**
     * Makes the server welcome text appear once, even though every room-info message may carry it.
     */
    private boolean roomSendSystemMsg = false;/* 是否发送过系统 开播 消息 */
    /**
     * Set through setActivityHadDestory. Once it is true, the 30-second loops stop re-posting, the
     * reconnect loop ends and closeHander skips its work.
     */
    private boolean activityHadDestory = false;/* 本视图销毁标识 */

    /**
     * 0 for plain chat and 1 for an @ reply to strnickname. tvSend recomputes it from the field
     * text before sending.
     */
    private int chatType = 0;
    /**
     * Gift page currently shown by the ViewPager, kept by MyOnPagerChangeListener for the send
     * button.
     */
    private int selectPage = 0;
    /**
     * Page count that the pager adapter reports: the gift count divided by eight, rounded up.
     */
    private int giftPagenum = 0;
    private int giftAnimLianjiNum = 1;
    private Context ctx;

    private int userListPageNum = 1;
    private int userListUserNum = 20;

    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;
    private RelativeLayout rl_ufo;
    /**
     * Width of the UFO container, read after layout because onMeasure posts the read.
     * startUFOAnimation flies the view to screenwidth minus this width.
     */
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
    /**
     * Natural width of the follow button, measured in onMeasure. The top bar shrinks by this
     * amount when the button is hidden.
     */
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
    /**
     * Measured height of the bottom content panel. It becomes the menu's bottom margin so the menu
     * sits above an open panel, and the margin goes back to 0 when the panels close.
     */
    private int rlsumHeight;

    /* 礼物上方礼物红包 */
    private LinearLayout lltv_gift_red_num_content;
    private TextView tvGiftRedNum;
    private SimpleDraweeView sdvTopBg;

    private RelativeLayout rlTopviewParent;
    private RelativeLayout rlTopview;
    /**
     * Natural width of the top bar before the follow button is removed.
     */
    private int topViewWidth;
    private ImageView ivFire;
    private RelativeLayout rlTopFireBg;
    private ViewGroup huoliGroup;
    private CustomRoundView zhuboHead;
    private ImageView zhuboLevelIcon;
    private TextView tvZhuboname;
    private TextView tvZhuboRank;
    private TextView tvWactchnum;

    /**
     * Coin amount from message 8. When the countdown ends, the time text is set to this same
     * string, and the claim button compares the two to decide whether claiming is allowed yet.
     */
    private String moneyViewGivingmmoney;

    /**
     * Draws particle effects for large gift counts inside vgEffects_Container.
     */
    private EffectsManager effectsManager;
    private ViewGroup vgEffects_Container;
    /**
     * Pixel size that gift bitmaps are scaled to before they become effect particles.
     */
    private int effects_size;
    private Bitmap test_effects_bitmap;

    private HorizontalListViewAdapter horAdapter;
    private HorizontalListView horizontalListView;
    private RecyclerView horizontalRecyclerView;

    /**
     * Display size in pixels from onMeasure. The UFO flight and the red-bag flight use it.
     */
    private int screenwidth;
    private int screenheight;
    private RelativeLayout rlpan;
    private LuckyPanView luckyPanView;
    private LinearLayout lvNumPansLayout;
    private NumView nvNumPans;
    /**
     * Ten-second timer that shows the red-bag entry before showactive swaps in the activity icon.
     */
    private CountDownTimer redtimer;
    /**
     * Measured width of the fire background. The 3D spin uses half of it as its pivot on both
     * axes.
     */
    private int bgfireWidth;
    private ImageView ivRedBagLight;

    private boolean gameFirstShow = true;// 游戏的关闭框是第一次显示

    private ImageView ivRoomActivity;
    private RoomBanner acBanner;
    private SimpleDraweeView sdvActiveEnter;
    private int nowActivityState;
    /**
     * Line names from the first room-info message, shown by the network-line dialog. actispname
     * falls back to the text 未知 when the message has none.
     */
    private String actispname;
    private String ispname;

    /**
     * Countdown to the next coin claim. It is cancelled before a new one starts and whenever the
     * page is torn down.
     */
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
    /**
     * danA and danB share danmakuActionManager for barrage messages. danC alone belongs to
     * giftAnmiDanManager, which shows the gift, game, VIP, prize and arrival banners.
     */
    private DanmakuChannel danB;
    private ActionGiftDanmakuChannel danC;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    /**
     * Input hints for site-wide and room barrage mode, read from saved preferences in getRoomMsg.
     */
    private String alldmtitle;
    private String roomdmtitle;
    /**
     * Photos of the receiver and sender from the latest gift message. A UFO flight reads them when
     * it starts, so a queued flight shows the newest pair.
     */
    private String duserPhoto;
    private String suserPhoto;

    /**
     * Fields of the latest gift message. The asynchronous Glide callback reads msg2giftid at the
     * time it runs.
     */
    private String msg2giftName;
    private String msg2giftid;
    private String msg2sNickName;

    /**
     * Map gift id to name and to lucky flag, built in okResp with the other maps. Only gifts whose
     * lucky flag is "0" can trigger the count-based particle effects.
     */
    private Map<String, String> giftNameMap;
    private Map<String, String> isLuckygifimap;

    /**
     * Game id and game-room id from message 666. j2n_LoadReady forwards them to the web game.
     */
    private String gameId666;
    private String gameroomid666;

    /**
     * One-shot guards. The first user-list reply may restyle the top bar, and the first room-info
     * message sets gold, follow state, line names, the activity entry and the red-pack total.
     */
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    /**
     * Which bottom panel the user last opened. A touch on the empty area and the keyboard-hide
     * callback both read these flags, then clear them.
     */
    private boolean isGameing = false;
    private boolean isGifing = false;
    /**
     * Cleared when message 3 reports isLogin -4. The reconnect loop stops once it is false.
     */
    private boolean allowconnect = true;
    /**
     * Counts successful reconnections only. The loop in clientConnection ends after five of them,
     * while failed attempts keep retrying without counting.
     */
    private int reconnectTimes = 0;
    private boolean anmi1first = true;
    /**
     * anmi2first lets the first UFO request start a flight even if anim2Num is already above 1.
     * anim2Num counts the UFO flights requested and not yet finished.
     */
    private boolean anmi2first = true;
    private int anim1Num = 0;
    private int anim2Num = 0;
    /**
     * True for room-only barrage and false for site-wide. The barrage button that is visible
     * always names the current mode.
     */
    private boolean isRoomBarrage = true;

    /* 可能后台的消息处理主线程 */
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };

    /**
     * uiHander runs this one second after message 999 content "6", unless content "5" removed it
     * first. It opens the live-over screen with the room JSON and finishes the page, and it does
     * nothing once the page is marked destroyed.
     */
    private Runnable closeHander = new Runnable() {
        @Override
        public void run() {
            LogUtils.loge("  closeHander   " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
            if (!activityHadDestory) {// 销毁窗口
                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                intentShare.putExtra("strlevel", strlevel);
                intentShare.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                intentShare.putExtra("selfid", selfid);
                ctx.startActivity(intentShare);

                finishAndCancle();

                if (H5GameIsOpen && n2jexitRoomisFinish) {
                    EnterExitLiveRoom("0");
                } else {
                    finishAndCancle();
                }
            }
        }
    };

    /**
     * Socket address set in getRoomMsg from the start-living response and read by
     * clientConnection.
     */
    private String socketip;
    private int socketport;
    /**
     * Raw JSON of the latest user-list message.
     */
    private String strJsonUserList;
    /**
     * Page the pager instantiated most recently. The second guide step positions its gift grid
     * through it.
     */
    private VideoViewGiftPage videoViewGiftPage;
    /**
     * Map gift id to its action-animation flag ("1" means animate) and to its icon URL. Both are
     * null until the gift-list reply.
     */
    private Map<String, String> isActionGift;
    private Map<String, String> gifimap;//礼物map
    /**
     * aimmid1 is the gift target. aimmid is the target for chat @ replies, the rank list and the
     * follow notice. getRoomMsg points both at the anchor; an @ click changes aimmid, and a card's
     * send-gift click changes aimmid1.
     */
    private int aimmid1;
    private int aimmid;
    /**
     * Game server address from message 666, passed to the web game on j2n_LoadReady.
     */
    private String dadishugameip;
    private String dadishugameport;

    /**
     * True while a pan or web game is on. The game button then reopens that game instead of the
     * list, and both game close buttons clear it.
     */
    private boolean isGameRunning=false;

    private Guide guide;

    /* onclicklistener */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the settings and share buttons, switching on the clicked view
            // id.
            switch (v.getId()) {
                case R.id.ll_share_weiXin:

                    // The string is the platform key passed to OnekeyShare, and true lets the user
                    // edit the content.
                    showShare("Wechat", true);
                    break;
                case R.id.ll_meiyan:

                    // Reads the live filter first so the seek bar opens at the stream's actual
                    // level.
                    mCurrentFilter = SPManager.getPushState().filter;
                    // Lifts the menu by the panel height. The handlers that close the panels set
                    // this margin back to 0.
                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.VISIBLE);

                    // Setting the progress fires onProgressChanged, but the value equals
                    // mCurrentFilter's level, so no filter switch is sent.
                    beautySeekBar.setProgress(mCurrentFilter.getLevel());

                    break;
                case R.id.ll_flash:

                    // Flash is refused while mCurrentCameraId holds the front-camera value, and
                    // the flash state is left as it was.
                    if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        ToastUtils.showTaost(activity, "前置摄像头不能开闪光灯");
                        break;
                    }

                    // isFlash follows the last flashCamera argument: 1 turns the light on and 0
                    // turns it off.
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

                    // Only a successful switch flips the id, so a failed switch leaves the icons
                    // and state unchanged.
                    if (SPManager.switchCamera()) {

                        // Toggles between 0 and 1. For example, 1 becomes 0, the back camera, and
                        // only that branch keeps the current flash state.
                        mCurrentCameraId = mCurrentCameraId != 0 ? 0 : 1;
                        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            iv_camera.setImageResource(R.mipmap.open_camera);
                        } else {
                            iv_camera.setImageResource(R.mipmap.close_camera);
                            // Switching to the front camera also resets the flash state and icon,
                            // because flash is refused on that camera.
                            isFlash = false;
                            iv_flash.setImageResource(R.mipmap.close_flash);

                        }
                        activity.setmCurrentCameraId(mCurrentCameraId);
                        // Mirror state resets on every camera switch, so the icon and hadMirror
                        // agree again.
                        iv_mirror.setImageResource(R.mipmap.mirror);
                        hadMirror = false;
                    }

                    break;
                case R.id.ll_mute:

                    // hadMute follows the last muteMic argument: 1 mutes the microphone and 0
                    // restores it.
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

                    // The mirror arguments for a given state are swapped between the two cameras.
                    // When hadMirror becomes true, the back camera gets (true, true) and the front
                    // camera gets (false, false); turning it off reverses this.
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

                    // Asks the server to start game 21 through startOrChangeGame. The Thread
                    // object only serves as a Runnable, so a pool thread runs it and the socket
                    // write stays off the UI thread. The server's answer arrives as message 666.
                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            client.startOrChangeGame(666, 0, 21);
                        }
                    }));
                    break;
                case R.id.ll_buyu:

                    // Same request as above with game id 31.
                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            client.startOrChangeGame(666, 0, 31);
                        }
                    }));
                    break;
                case R.id.iv_MeiYanClose:

                    // Closing the beauty panel returns to the settings menu instead of closing
                    // every panel.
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
    /**
     * Current microphone mute and mirror state, toggled by their buttons. A camera switch clears
     * hadMirror.
     */
    private boolean hadMute = false;
    private boolean hadMirror = false;
    /**
     * Non-null while a screenshot capture is pending. takeSurfaceShotAsync ignores new requests
     * until the main-thread step clears it.
     */
    private Thread mSurfaceShotThread = null;
    /**
     * Set by the web game's j2n_LoginSuccess call. Together with H5GameIsOpen, it routes exits
     * through the page's n2j_ handlers instead of closing at once.
     */
    private boolean n2jexitRoomisFinish = false;
    /**
     * True until the pan ViewStub is inflated. A stub can be inflated only once, so later calls
     * reuse the views it produced.
     */
    private boolean isFirst = true;
    private String nowGiftId = "";
    private boolean nowGiftAnimIsover = true;
    private Map<String, Integer> mapgift = new HashMap<>();
    /**
     * FIFO of gift ids waiting for full-screen animation. The head is the gift playing or about to
     * play, and stopWebpAnmi removes it when it ends.
     */
    private ArrayList giftQue = new ArrayList<>();
    /**
     * Queue of rider level indexes waiting for the rider image. showRiderRun is true while the
     * head is on screen.
     */
    private List<Integer> userRiderLevelList = new ArrayList<>();
    private boolean showRiderRun = false;
    /**
     * In-progress flags for the rider banner, the god banner and the god animation queues. Each
     * queue starts its next entry only when its flag is false.
     */
    private boolean showRideZuoQi = false;
    private boolean showShenDanmu = false;
    private boolean showShen = false;
    /**
     * Queues for the god animation, the rider banners and the god banners. The matching
     * animation-end callback consumes each queue from index 0.
     */
    private List<Integer> shenList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderDanmakuEntityList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    /**
     * True from the moment a gift animation starts until stopWebpAnmi runs. A newly queued gift
     * starts playback only when it is false.
     */
    private boolean isActionGiftPlaying = false;
    /**
     * Set when the head gift's file is not ready and when eventMessage retries; cleared after an
     * animation finishes.
     */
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
            // Each call builds a fresh VideoViewGiftPage for its position over the whole giftList
            // and keeps it in videoViewGiftPage. The page count is giftPagenum, which is fixed by
            // the time okResp sets the adapter.
            videoViewGiftPage = new VideoViewGiftPage(container.getContext(), position, llShowGiftView, activity,
                    client, giftList);
            container.addView(videoViewGiftPage.getView());
            return videoViewGiftPage.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Root of the inflated overlay. getView hands it to the activity.
     */
    private View rootView;

    /**
     * Game WebView owned by the activity. loadWebviewGame moves it into the game panel.
     */
    private WebView wvGame;

    private SPSurfaceView spSurfaceView;
    /**
     * Speed text, shown only while the network-line dialog is open.
     */
    private TextView tv_speed;

    /**
     * Shows combo gift banners in the three GiftFrameLayouts set in initView.
     */
    private GiftControl giftControl;

    private DianjingApp myapp;
    private VideoChatAdapter videoChatAdapter;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Built with the menu height that onMeasure measured.
     */
    private final LiveMasterSettingDialog liveMasterSettingDialog;

    /**
     * Receives the broadcast receiver so the activity can unregister it.
     */
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private String getroomid;
    private String avatar;
    private final String token;

    /**
     * Chat rows for videoChatAdapter, always appended at the end. videoNotify posts to the main
     * thread so that other threads can add rows.
     */
    private List<RoomInfoBean> blist;

    /**
     * Users shown in the avatar strip, ordered by sortnum. roomUsersIds holds the same ids as
     * strings so no user is listed twice.
     */
    private final List<LiveRoomUserListBean.UserListBean> userList;  //房间内的用户数
    /**
     * Construction time in milliseconds. The follow request uses it both as its time value and
     * inside its sign.
     */
    private final long time;
    private final RoomAnimationHelper roomAnimationHelper;

    //定时器
    private Timer listActionTimer;
    /**
     * Seeded with selfid, so this user's own entry in user-list or room-info messages is not added
     * to the strip.
     */
    private List<String> roomUsersIds;//本房间用的所有用户id

    /**
     * True when config TURN_ON_3G_OR_4G is 1, which is also its default.
     */
    private final boolean bUse_3G_4G;

    /**
     * The order of steps matters. The view fields must exist before onMeasure, getRoomMsg must set
     * the socket address before clientConnection reads it, and the adapters are built before the
     * strip and chat are used. The saved gold must parse with Long.parseLong, or the constructor
     * throws.
     */
    public LiveMasterFloatPage(ExecutorService executorService, Context ctx, LiveMasterActivity LiveMasterActivity,
                               Client client, OnVideoUnresisgerListener onVideoUnresisgerListener, StartLivingResp roomMsgFromListBean,
                               Timer listActionTimer, WebView wvGame, TextView tv_speed, SPSurfaceView spSurfaceView) {
        this.executorService = executorService;
        this.spSurfaceView = spSurfaceView;
        this.tv_speed = tv_speed;
        this.ctx = ctx;
        this.wvGame = wvGame;
        this.getroomid = (String) SPUtils.getParam(ctx, "roomid", "");
        this.activity = LiveMasterActivity;
        this.client = client;
        this.selfid = (String) SPUtils.getParam(ctx, "id", "");
        this.avatar = (String) SPUtils.getParam(ctx, "avatar", "");
        this.strlevel = (String) SPUtils.getParam(ctx, "strlevel", "");
        this.onVideoUnresisgerListener = onVideoUnresisgerListener;
        this.roomMsgFromListBean = roomMsgFromListBean;
        this.listActionTimer = listActionTimer;
        // Inflated with no parent. The activity adds getView to its own layout.
        rootView = View.inflate(ctx, R.layout.liveroom_floatview_master, null);
        blist = new ArrayList<RoomInfoBean>();//聊天列表
        userList = new ArrayList<LiveRoomUserListBean.UserListBean>();
        giftList = new ArrayList<GiftListBean.ResultDataBean>();//礼物列表
        myapp = DianjingApp.getInstance();
        giftControl = new org.dync.giftlibrary.widget.GiftControl(ctx);
        SystemConfig.instance().init(ctx);
        this.bUse_3G_4G = SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 1) == 1 ? true : false;
        // Registers for the sticky red-pack and payment events. cancelHandler unregisters.
        EventBus.getDefault().register(this);
        token = (String) SPUtils.getParam(ctx, "token", "");
        String usergold = (String) SPUtils.getParam(ctx, "gold", "");
        // Requests a hardware-accelerated window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initView();
        onMeasure();
        tvBeanNum.setText(usergold);
        // Also keeps the gold count in the app object. The send checks, the web game and later
        // panels read it from there.
        myapp.setGoldnum(Long.parseLong(usergold));  //本地存储豆子数量
        // A failure while registering the receiver is swallowed, and in that case no socket
        // message reaches this page.
        try {
            broadCast();
        } catch (Exception e) {
        }
        // The reply builds the gift maps and then calls clientConnection, which runs from nowhere
        // else.
        getGiftList();
        onCLick();
        softKeyboardListnenr();
        time = System.currentTimeMillis();
        videoChatAdapter = new VideoChatAdapter(ctx, blist, activity, client, selfid, onRoomCardClick, strlevel, roomid,
                actionCLick);
        lvChat.setAdapter(videoChatAdapter);

        vpGift.setOnPageChangeListener(new MyOnPagerChangeListener());
        //获取房间信息
        getRoomMsg();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//列表横向
        RecyclerViewAdapter.OnItemClickListener onItemClickListener = new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the user card for the tapped strip entry, passing along its robot flag.
                int aimmid = userList.get(position).getUserId();
                int idRobot = userList.get(position).getIsRobot();
                ShowRoomMsgCard showRoomMsgCard = new ShowRoomMsgCard(ctx, selfid, aimmid, activity, view, client, onRoomCardClick,
                        strlevel, roomid, idRobot, null);
                showRoomMsgCard.showPop();
            }
        };
        recyclerViewAdapter = new RecyclerViewAdapter(ctx, userList, strlevel, onItemClickListener);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(recyclerViewAdapter);

        // Requests the next page of users when a rightward scroll stops on the last item.
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 users loaded, stopping with index 19 fully visible after a
                    // rightward drag requests getUserList(6, 20, 21).
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向右滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.getUserList(6, 20, userList.size() + 1);
                            }
                        }));
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the last onScrolled delta counts, so a final leftward movement cancels
                // loading.
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }
        });

        // Starts the prompt schedule, which sends what=1 every 30 seconds.
        setTimeTask();
        // Available here because onMeasure measured llMenu earlier in this constructor.
        int llMeasuredHeight = llMenu.getMeasuredHeight();

        liveMasterSettingDialog = new LiveMasterSettingDialog(activity, activity, llMeasuredHeight);

        roomAnimationHelper = new RoomAnimationHelper(ctx);


        roomUsersIds = new ArrayList<>();
        roomUsersIds.add(selfid);//先把自己的id加进去
    }

    /**
     * Only page selection matters here: it keeps selectPage up to date for the send button.
     */
    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            selectPage = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Sends what=1 and re-posts itself every 30 seconds, with the first run after 30 seconds. It
     * stops re-posting once the page is marked destroyed, and setActivityHadDestory also removes
     * the pending post.
     */
    private void setTimeTask() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //铺助消息
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                if (!activityHadDestory) {
                    handler.postDelayed(this, 30000);
                }
            }
        }, 30000);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the page. what=1 appends prompt rows, what=2 refreshes the online count and what=3 shows the
     * no-money dialog; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Schedule by tick: 1 follow; 2 and 3 follow and gift; 4 gift; 5 nothing; 6 to
                    // 8 share. Each prompt is skipped once its flag shows the action was taken.
                    listActionCount++;
                    if (listActionCount == 1) {
                        if (!hasroomFocused) {//还没被关注
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 2) {
                        if (!hasroomFocused) {//还没被关注
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 3) {
                        if (!hasroomFocused) {//还没被关注
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }

                    } else if (listActionCount == 4) {
                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 5) {
                        // 第五次不插入提示
                    } else if (listActionCount == 6) {
                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 7) {

                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }

                    } else if (listActionCount == 8) {
                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);//消息流连接列表适配
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // From the ninth tick on, each tick cancels listActionTimer. The 30-second
                        // runnable itself keeps running until the page is destroyed.
                        listActionTimer.cancel();
                    }

                    break;
                case 2:

                    // Asks the server for the online count, which returns as message 22. The
                    // request is skipped when the client is disconnected, and the task is not
                    // queued when the pool is shut down.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null && client.isConnected()) {
                                client.getroomrenshu(22);
                            }
                        }
                    });

                    if (!executorService.isShutdown()) {
                        executorService.execute(thread);
                    }
                    break;
                case 3:

                    // Posted by the gift-send thread when the gold cannot buy even one unit, so
                    // the dialog is built on this handler's thread.
                    NoMoneyDialog noMoneyDialog = new NoMoneyDialog(ctx, selfid,
                            strlevel);
                    noMoneyDialog.show();
                    break;
                default:
                    break;

            }
        }
    };

    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {
        @Override
        public void onAtClick(int aimid, String strNickname) {

            // A null nickname does nothing. Otherwise the chat opens with "@name" and the cursor
            // after it; for example "Amy" gives "@Amy" with the cursor at 4.
            if (strNickname != null) {
                aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                etChat.setText("@" + strNickname);
                // setSelection throws if the position is beyond the text, and that failure is
                // ignored.
                try {
                    etChat.setSelection(strNickname.length() + 1);
                } catch (Exception e) {

                }
                chatType = 1;
            }

        }

        @Override
        public void OnSendGiftClick(int aimid, String strNickname) {

            // Opens the gift panel aimed at this user: aimmid1 becomes their id, and the send
            // label shows their name.
            isGifing = true;
            isGameing = false;
            ShowIvGift();
            aimmid1 = aimid;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {

            // Sends one unit of the gift whose id is the given type to the anchor, on a pool
            // thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    client.sendGift(2, roomZhuboId, type, 1);

                }
            });

            executorService.execute(thread);

        }
    };
    ChatListActionCLick actionCLick = new ChatListActionCLick() {
        @Override
        public void onFocusCLick(String str) {
            // From a card the follow has already been made, so only the button animation runs.
            // Otherwise this sends the follow request.
            if ("fromcard".equals(str)) {
                hideFocusActionAnmi();
            } else {
                roomFocusAction();
            }
        }

        @Override
        public void onSendgiftClick() {
            isGifing = true;
            isGameing = false;
            ShowIvGift();
        }

        @Override
        public void onSHareClick() {
            ShowIvShare();
        }
    };

    /**
     * Makes the close flow run at most once per page.
     */
    private boolean hadClick = false;

    private OnStreamClose onStreamClose = new OnStreamClose() {
        @Override
        public void streamClose() {

            // With a logged-in web game open, the page is told the user left the live room before
            // the activity closes the stream.
            if (H5GameIsOpen && n2jexitRoomisFinish) {
                // 游戏页面已打开时先退出直播间
                if (!hadClick) {
                    EnterExitLiveRoom("0");//退出直播间
                    activity.setClient(client);
                    activity.closeLiving();//关闭直播
                    hadClick = true;
                }
            } else {
                if (!hadClick) {
                    activity.setClient(client);
                    activity.closeLiving();//关闭直播
                    hadClick = true;
                }
            }
        }
    };

    /**
     * Submits two tasks. The first creates the client if needed and logs in once. The second polls
     * every second and rebuilds the connection while the client is in a room but disconnected.
     * Both capture socketip and socketport at call time.
     */
    private void clientConnection() {
        final int port = socketport;
        final String ip = socketip;
        // roomid gets its value here, so anything that ran earlier saw null.
        roomid = getroomid;
        // 使用线程池
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates and connects a client only when the activity did not pass one in.
                if (client == null) {
                    // 连接服务器并返回 client对象
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                if (client.isConnected()) {
                    client.inroom(true);
                    // Login parses selfid and roomid, so both must be decimal strings.
                    client.login(3, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "",
                            myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    // On a fresh page the user list starts at offset 0. The replies come back as
                    // message 6.
                    client.getUserList(6, 20, LiveMasterFloatPage.this.userList.size());
                    client.getroomrenshu(22); // 得到在线人数
                    // Starts the 30-second online-count loop. A failure here is ignored.
                    try {
                        getRenshu();
                    } catch (Exception e) {
                    }
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功",
                            0, 233, 99);
                    Message msg = new Message();
                    // what=0 has no case in handler, so this message has no effect.
                    msg.what = 0;
                    LiveMasterFloatPage.this.handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连",
                            0, 233, 99);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);
        // 使用线程池
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    // 连接服务器并返回 client对象
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                // Besides the retry limit, a duplicate login clearing allowconnect and the page
                // being destroyed also end the loop below.
                client.inroom(true);
                // 断线后每秒检查一次并重连，最多成功重连 5 次
                while (allowconnect&&!activityHadDestory  && reconnectTimes <5) {
                    try {

                        // Rebuilds the connection only when the client still reports being in the
                        // room but the socket has dropped.
                        if ( client.isInroom() && !client.isConnected()
                                && client.isInroom() ) {
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            if (client.isConnected()) {
                                // Only successful reconnects count toward the limit of five.
                                reconnectTimes++;
                                client.login(3, Integer.parseInt(selfid),
                                        Integer.parseInt(roomid), token, "",
                                        myapp.getSubid(),
                                        GetPhoneNoticeCode.getPhoneCode(activity));
                                client.getUserList(6, 20, LiveMasterFloatPage.this.userList.size());
                                client.getroomrenshu(22);// 得到在线人数
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }
                        } else {
                            Log.i("isconnect", "服务器连接正常");
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        executorService.execute(thread1);
    }

    /**
     * Measures with UNSPECIFIED specs to get each view's natural size before the first layout. The
     * follow-button collapse, the menu margin and the fire spin use these sizes.
     */
    private void onMeasure() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        btFocus.measure(w, h);
        rlTopview.measure(w, h);
        rlSumContent.measure(w, h);
        llMenu.measure(w, h);
        topViewWidth = rlTopview.getMeasuredWidth();
        btFocusWidth = btFocus.getMeasuredWidth();
        bgfireWidth = rlTopFireBg.getMeasuredWidth();
        rlsumHeight = rlSumContent.getMeasuredHeight();

        // Screen size in pixels for the UFO flight and the red-bag flight.
        DisplayMetrics metric = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenheight = metric.heightPixels; // 屏幕高度（像素）
        screenwidth = metric.widthPixels; // 屏幕宽度（像素）

        // The UFO view is not measured above, so its width is read after layout by posting to the
        // view.
        rl_ufo.post(new Runnable() {
            @Override
            public void run() {
                viewUFOWidth = rl_ufo.getWidth();
            }
        });
    }

    /**
     * Fills the top bar from the start-living response and points the chat and gift targets at the
     * anchor. The port must parse as an int; image loading failures are ignored.
     */
    private void getRoomMsg() {
        // 设置头像

        socketip = roomMsgFromListBean.getIp();
        socketport = Integer.parseInt(roomMsgFromListBean.getPort());
        tvWactchnum.setText("0");
        try {
            Glide.with(this.ctx).load(roomMsgFromListBean.getAvatar())
                    .asBitmap().into(zhuboHead);
            // The level icon is the AnchorLevelData entry indexed by anchor_level. A missing index
            // or bad JSON lands in the empty catch and leaves the icon blank.
            getLevelResBean = new Gson().fromJson(this.strlevel,
                    GetLevelResBean.class);
            Glide.with(this.ctx).load(
                    getLevelResBean.getAnchorLevelData()
                            .get(Integer.parseInt(roomMsgFromListBean.getAnchor_level()))
                            .getPic()).asBitmap().into(zhuboLevelIcon);
        } catch (Exception e) {
        }

        roomZhuboName = roomMsgFromListBean.getNickname();
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        // Both targets start at the anchor. @ replies and a card's send-gift click change them
        // later.
        aimmid = roomZhuboId;
        aimmid1 = roomZhuboId;
        this.tvZhuboname.setText(roomZhuboName);
        this.tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);

        roomdmtitle = (String) SPUtils.getParam(this.ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(this.ctx, "alldmtitle", "");
    }

    /**
     * Sets the follow flag from the room-info value. Only "1" counts as followed; null, empty or
     * any other text leaves the flag false. When the room is followed, the button is hidden and
     * the top bar narrowed.
     */
    private void isFellowBeforeRoom(String isFellow) {
        if (isFellow != null && !isFellow.equals("")) {
            if (isFellow.equals("1")) {
                hasroomFocused = true;
            } else {
                hasroomFocused = false;
            }
        } else {
            hasroomFocused = false;
        }

        // fellow 状态
        if (isFellow != null && !isFellow.equals("")) {
            if (isFellow.equals("1")) {
                btFocus.setVisibility(View.GONE);
                // The inner bar loses the whole button width and its parent loses half of it. For
                // example, top width 300 and button 80 give 220 and 260.
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview
                        .getLayoutParams();
                linearParams1.width = topViewWidth - btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent
                        .getLayoutParams();
                linearParams.width = topViewWidth - btFocusWidth / 2;
                rlTopviewParent.setLayoutParams(linearParams);

            }
        } else {
            hasroomFocused = false;
        }
    }

    /**
     * The third VolleyRequest argument is the action key, the URL without its query. okResp
     * matches the reply on that key.
     */
    private void getGiftList() {

        StringBuffer stringBuffer = new StringBuffer();
        String url =IpAddressContant.baseUrl + "/api/gift/index.php?action=list" + "&version=0";
        stringBuffer.append(url).append("&userid=").append(SPUtils.getParam(activity,"id","")).append("&richlevel=").append(SPUtils.getParam(activity,"richlevel",""));
        url = stringBuffer.toString();
        VolleyRequest volleyRequest = new VolleyRequest(ctx,
                url, IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Looks up every view in rootView and sets the starting state. The chat always scrolls to the
     * newest row, barrage starts off with its mode buttons hidden, the two text danmaku channels
     * share one manager while the gift channel has its own, and the beauty seek bar spans 0 to 10.
     */
    private void initView() {
        horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
        vTop = rootView.findViewById(R.id.v_top);
        vTop1 = rootView.findViewById(R.id.v_top1);
        vTopR = rootView.findViewById(R.id.v_top_r);

        rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
        rlSumContent.setGravity(Gravity.LEFT);

        lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
        lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
        vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
        llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
        ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
        ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
        ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);

        zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);

        ivGame.setClickable(false);

        rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);
        llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);

        ivJp = (ImageView) rootView.findViewById(R.id.video_iv_jp);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivRoomActivity = (ImageView) rootView.findViewById(R.id.iv_room_activity);
        bt_send = (Button) rootView.findViewById(R.id.bt_room_bottom_send);
        rlGiftAndChat = (RelativeLayout) rootView.findViewById(R.id.rl_gift_and_chat_layout);
        llMenu = (LinearLayout) rootView.findViewById(R.id.video_view_menu);
        llChat = (ViewGroup) rootView.findViewById(R.id.video_chat_view);
        etChat = (EditText) rootView.findViewById(R.id.et_room_chat);
        tvZhuboname = (TextView) rootView.findViewById(R.id.videoview_zhubo_name);
        tvZhuboname.setSelected(true);
        tvWactchnum = (TextView) rootView.findViewById(R.id.videoView_watchnum);
        tvCardID = (TextView) rootView.findViewById(R.id.card_id_at_91y);

        huoliGroup = (ViewGroup) rootView.findViewById(R.id.huoli_group);

        btFocus = (Button) rootView.findViewById(R.id.bt_video_room_focus);
        zhuboHead = (CustomRoundView) rootView.findViewById(R.id.iv_videofloat_headview);

        rlTopview = (RelativeLayout) rootView.findViewById(R.id.rl_video_float_view_top);

        rlTopviewParent = (RelativeLayout) rootView.findViewById(R.id.iv_videofloat_headview_parent);
        tvSend = (TextView) rootView.findViewById(R.id.tv_room_chat_send);
        tvBeingsend = (TextView) rootView.findViewById(R.id.tv_room_being_send_nickname);

        cbDanmu = (CheckBox) rootView.findViewById(R.id.chat_live_dan_mu_on_off);

        btRoomBarrage = (Button) rootView.findViewById(R.id.bt_room_barrage);
        btQuanzhanBarrage = (Button) rootView.findViewById(R.id.bt_quanzhan_barrage);


        ll91y = (LinearLayout) rootView.findViewById(R.id.ll_91y);
        tvBeanNum = (TextView) rootView.findViewById(R.id.tv_room_bean_num);
        danA = (DanmakuChannel) rootView.findViewById(R.id.danA);
        danB = (DanmakuChannel) rootView.findViewById(R.id.danB);
        danC = (ActionGiftDanmakuChannel) rootView.findViewById(R.id.danC);

        btPay = (Button) rootView.findViewById(R.id.video_room_pay);

        tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
        tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);


        rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
        rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);
        ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
        ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);

        //礼物道具的动画frameLayout
        giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);


        vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);


        //摇奖view
        myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
        myGetMoneyView.setVisibility(View.GONE);
        ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
        tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
        tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);

        //ShipPlay
        sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);

        //神将灵ShipPlay
        sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);

        //南神
        sdvNanshen = (SimpleDraweeView) rootView.findViewById(R.id.sdv_nanshen);


        //员外
        ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);

        sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);

        sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);


        // Combo banners rotate through these three frames.
        giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);

        danmakuActionManager = new DanmakuActionManager();
        giftAnmiDanManager = new ActionGiftDanmakuActionManager();

        giftGuideView = rootView.findViewById(R.id.v_guide_gift_position);

        acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);

        danA.setDanAction(danmakuActionManager);
        danB.setDanAction(danmakuActionManager);
        danC.setDanAction(giftAnmiDanManager);
        danmakuActionManager.addChannel(danA);
        danmakuActionManager.addChannel(danB);
        giftAnmiDanManager.addChannel(danC);
        cbDanmu.setChecked(false);
        if (!cbDanmu.isChecked()) {
            btRoomBarrage.setVisibility(View.GONE);
            btQuanzhanBarrage.setVisibility(View.GONE);
        }

        Resources res = ctx.getResources();
        effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        // A fixed bitmap scaled to the effect size. The gift effects later scale their own icons
        // to the same size.
        test_effects_bitmap = BitmapFactory.decodeResource(res, R.drawable.mg);
        test_effects_bitmap = Bitmap.
                createScaledBitmap(test_effects_bitmap, effects_size,
                        effects_size, false);

        effectsManager = new EffectsManager(ctx, vgEffects_Container);


        String testNum = "0";
        // Initial pan turn count, shown when the pan first opens.
        nvNumPans = new NumView(ctx,testNum);

        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        ll_master_setting = (LinearLayout) rootView.findViewById(R.id.ll_master_setting);
        ll_meiyan = (LinearLayout) rootView.findViewById(R.id.ll_meiyan);
        iv_meiyan = (ImageView) rootView.findViewById(R.id.iv_meiyan);
        ll_flash = (LinearLayout) rootView.findViewById(R.id.ll_flash);
        llDadishu = (LinearLayout) rootView.findViewById(R.id.ll_dadishu);
        llBuyu = (LinearLayout) rootView.findViewById(R.id.ll_buyu);

        ll_camera = (LinearLayout) rootView.findViewById(R.id.ll_camera);
        iv_flash = (ImageView) rootView.findViewById(R.id.iv_flash);
        iv_camera = (ImageView) rootView.findViewById(R.id.iv_camera);
        ll_share_weiXin = (LinearLayout) rootView.findViewById(R.id.ll_share_weiXin);
        ll_weiBo = (LinearLayout) rootView.findViewById(R.id.ll_weiBo);
        ll_circle = (LinearLayout) rootView.findViewById(R.id.ll_circle);
        ll_mute = (LinearLayout) rootView.findViewById(R.id.ll_mute);
        iv_mute = (ImageView) rootView.findViewById(R.id.iv_mute);
        ll_mirror = (LinearLayout) rootView.findViewById(R.id.ll_mirror);
        iv_mirror = (ImageView) rootView.findViewById(R.id.iv_mirror);
        iv_meiYanClose = (ImageView) rootView.findViewById(R.id.iv_MeiYanClose);
        rel_meiyan_setting = (RelativeLayout) rootView.findViewById(R.id.rel_meiyan_setting);
        ll_zuoqi = (LinearLayout) rootView.findViewById(R.id.gift_border_parent);
        tv_zuoqiSnickname = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname);
        ll_zuoqi_shen = (LinearLayout) rootView.findViewById(R.id.gift_border_parent_shen);
        tv_zuoqiSnicknameShen = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname_shen);
        beautySeekBar = (SeekBar) rootView.findViewById(R.id.beauty_level);
        rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);

        ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
        rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);

        ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
        ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
        tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);
        llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
        lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);


        // Ten steps match the range of filter levels the seek bar edits.
        beautySeekBar.setMax(10);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // apply the new beauty level to the stream filter only when it changed
                if (progress != mCurrentFilter.getLevel()) {
                    mCurrentFilter.setLevel(progress);
                    SPManager.switchFilter(mCurrentFilter);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Only the bottom margin changes state. rlsumHeight keeps the menu above an open panel, and 0
     * returns it to the bottom when the panels close.
     */
    private void llMenuSetLayout(int bottomMargin) {
        RelativeLayout.LayoutParams menuLp = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
        menuLp.leftMargin = 0;
        menuLp.topMargin = 0;
        menuLp.rightMargin = 0;
        menuLp.bottomMargin = bottomMargin;
        llMenu.setLayoutParams(menuLp);
    }

    /**
     * Wires every click, check and touch handler. The constructor calls it once, after initView.
     */
    private void onCLick() {
        ll_meiyan.setOnClickListener(onClickListener);
        ll_flash.setOnClickListener(onClickListener);
        ll_camera.setOnClickListener(onClickListener);
        ll_share_weiXin.setOnClickListener(onClickListener);
        ll_weiBo.setOnClickListener(onClickListener);
        ll_circle.setOnClickListener(onClickListener);
        ll_mute.setOnClickListener(onClickListener);
        ll_mirror.setOnClickListener(onClickListener);
        llDadishu.setOnClickListener(onClickListener);
        llBuyu.setOnClickListener(onClickListener);
        iv_meiYanClose.setOnClickListener(onClickListener);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenuSetLayout(rlsumHeight);//恢复menu到可见区域
                rlSumContent.setVisibility(View.VISIBLE);
                ll_master_setting.setVisibility(View.VISIBLE);
                rel_meiyan_setting.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llVideoGift.setVisibility(View.GONE);
                if (rlpan != null)
                    rlpan.setVisibility(View.GONE);
            }
        });
        // Turning barrage on starts in room mode. Turning it off hides both mode buttons and
        // restores the plain hint.
        cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRoomBarrage = true;
                    btRoomBarrage.setVisibility(View.VISIBLE);
                    btQuanzhanBarrage.setVisibility(View.GONE);
                    etChat.setHint(roomdmtitle);
                } else {
                    btRoomBarrage.setVisibility(View.GONE);
                    btQuanzhanBarrage.setVisibility(View.GONE);
                    etChat.setHint("和大家说点什么");
                }
            }
        });
        /*房间弹幕*/
        btRoomBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the room-mode button switches to site-wide mode and swaps in the other
                // button, so the visible button always shows the mode in use.
                isRoomBarrage = false;
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.VISIBLE);
                etChat.setHint(alldmtitle);
            }
        });
        //全站弹幕
        btQuanzhanBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRoomBarrage = true;
                btRoomBarrage.setVisibility(View.VISIBLE);
                btQuanzhanBarrage.setVisibility(View.GONE);
                etChat.setHint(roomdmtitle);
            }
        });

        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChongZhi();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips an @ prefix when chatType is 1. For example, strnickname "Amy" and text
                // "@Amy hi" give chatType 1 and chatText " hi", while "@Amy" alone becomes empty
                // and is refused. With no nickname set, "@" plus an empty name matches any text
                // that starts with "@".
                chatText = etChat.getText().toString().trim();
                if (chatText.startsWith("@" + strnickname)) {
                    chatType = 1;
                } else {
                    chatType = 0;
                }


                if (chatType == 1) {
                    chatText = chatText.substring(strnickname.length() + 1, chatText.length());
                }

                if (TextUtils.isEmpty(chatText)) {
                    ToastUtils.showTaost(ctx, "发言不能为空");
                } else {
                    // Barrage sends the whole field text, @ prefix included. The second argument
                    // is 0 for room barrage and 1 for site-wide.
                    if (cbDanmu.isChecked()) {
                        // 在清空输入框前取出弹幕内容
                        final String barrageText = etChat.getText().toString().trim();
                        if (isRoomBarrage) {
                            /*房间弹幕*/
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 0, barrageText);
                                }
                            }));

                            etChat.setText("");
                        } else {
                            /*全站弹幕*/
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 1, barrageText);
                                }
                            }));
                            etChat.setText("");
                        }
                    } else {
                        /*普通消息*/
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The worker reads chatText, aimmid and strnickname when it runs,
                                // then clears the @ target on that same thread.
                                client.roomChat(1, chatType, aimmid, chatText, strnickname);
                                strnickname = "";
                                chatType = 0;
                            }
                        }));
                        etChat.setText("");
                    }
                }
            }
        });

        // Opens the anchor card for nowZhuboId.
        zhuboHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int yourMid = Integer.parseInt(getroomid);
                int aimMid = Integer.parseInt(nowZhuboId);
                ShowZhuboMsgCard showCard = new ShowZhuboMsgCard(ctx, selfid, aimMid, activity, v, client,
                        onRoomCardClick, strlevel, roomid, actionCLick);
                showCard.showPop();
            }
        });
        // Touching the empty area closes every panel, hides the keyboard and drops the menu back
        // to the bottom. Returning false lets the touch continue to other handlers.
        rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                if (luckyPanView != null)
                    luckyPanView.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llMenuSetLayout(0);
                hideKeyboard();
                return false;
            }
        });

        // The gift and chat panels consume their own touches, so tapping inside them does not
        // reach the views underneath.
        llVideoGift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        llChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //发送礼物
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on a pool thread and checks the eight slots of the current page, skipping
                // indexes beyond the list. Every selected gift is sent to aimmid1.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 8; i++) {
                            if (selectPage * 8 + i < giftList.size()) {
                                if (giftList.get(selectPage * 8 + i).getIsSelected()) {
                                    int giftid = Integer.parseInt(giftList.get(selectPage * 8 + i).getId());
                                    int intGiftNum = giftList.get(selectPage * 8 + i).getGiftnum();
                                    int giftPrice = Integer.parseInt(giftList.get(selectPage * 8 + i).getPrice());
                                    long nowgold = myapp.getGoldnum();

                                    // If the gold exceeds the total price, the full count is sent;
                                    // otherwise as many units as the gold buys. Example: gold 100,
                                    // price 30, count 5 gives 150 > 100 false, so 100 / 30 = 3
                                    // units are sent. With gold 20 the result is 0 and the
                                    // no-money dialog appears.
                                    if (nowgold > giftPrice * intGiftNum) {
                                        client.sendGift(2, aimmid1, giftid, intGiftNum);
                                    } else {
                                        long seconenum = nowgold / giftPrice;

                                        if (seconenum > 0) {
                                            client.sendGift(2, aimmid1, giftid, (int) seconenum);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 3;
                                            handler.sendMessage(msg);
                                        }
                                    }

                                    Log.i("selectgift", giftList.get(i).getName() + giftList.get(i).getIsSelected());
                                }
                            }
                        }
                    }
                });
                executorService.execute(thread);
            }
        });
        // 聊天

        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                rlSumContent.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭按钮
                ShowLeftRoomWindow showLeftRoomWindow = new ShowLeftRoomWindow(ctx, activity, v, onStreamClose);
                showLeftRoomWindow.showPop();
            }
        });
        // 游戏
        ivGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a game already running, the button reopens it. Otherwise it opens the game
                // panel and fetches the game list.
                isGameing = true;
                isGifing = false;
                ll_master_setting.setVisibility(View.GONE);
                if (isGameRunning) {
                    if (panGameIsOpen && !H5GameIsOpen) {
                        showIvPanGame();
                    } else if (!panGameIsOpen && H5GameIsOpen) {
                        showIvH5Game();
                    }
                } else {
                    llMenuSetLayout(rlsumHeight);//恢复menu到可见区域
                    llVideoGift.setVisibility(View.GONE);
                    rlSumContent.setVisibility(View.VISIBLE);
                    llWvGameParent.setVisibility(View.VISIBLE);//设置游戏界面可见
                    getRoomGameList();//拉取游戏列表
                }

            }
        });
        // 礼物
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGifing = true;
                isGameing = false;
                ShowIvGift();
            }
        });
        // 截屏
        ivJp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 200 ms before capturing.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeSurfaceShotAsync(v);
                    }
                }, 200);
            }
        });
        // 网络线路
        ll91y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the line dialog without dimming. The speed text is visible only until the
                // dialog is dismissed.
                NetInfoDialog netInfo = new NetInfoDialog(ctx, roomid, ispname, actispname, null, null, selfid, socketport);
                netInfo.getWindow().setDimAmount(0f);
                netInfo.show();
                tv_speed.setVisibility(View.VISIBLE);
                netInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tv_speed.setVisibility(View.GONE);
                    }
                });
            }
        });

        btFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomFocusAction();
            }
        });

        // 排行榜
        huoliGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rankings for aimmid, which is the anchor unless an @ reply changed it.
                Intent intent = new Intent(ctx, RankListActivity.class);
                intent.putExtra("aimmid", aimmid + "");
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                ctx.startActivity(intent);
            }
        });
        // Coin claiming starts hidden and disabled. startCountDown's onFinish enables the button.
        myGetMoneyView.hideAllBeans();
        ivGetMoneyBottom.setClickable(false);//未准备好的时候是不可以点击的
        ivGetMoneyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming is allowed only after the countdown has replaced the time text with the
                // coin amount. The server answers with message 8.
                if (tvGetmoneyTime.getText()
                        .toString().equals(moneyViewGivingmmoney)) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            client.getroommoney(8, 1);
                        }
                    });
                    executorService.execute(thread);
                } else {
                    ToastUtils.showTaost(ctx, "未到领取时间！");
                }
            }
        });
        /**
         * 房间人数
         */
        rlTopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LiveRoomUserListActivity.class);
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                // Passes the client, card listener, activity and user list as sticky events, which
                // stay available to subscribers that register after the post.
                EventBus.getDefault().postSticky(new ClientPoint(client));
                EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
                EventBus.getDefault().postSticky(new TransActivity(activity));
                EventBus.getDefault().postSticky(new UserList(userList));
                ctx.startActivity(intent);
            }
        });


    }


    /**
     * Returns whichever client the field holds at call time; the reconnect loop may have replaced
     * it.
     */
    public Client getClient() {
        return client;
    }

    /**
     * Stops the coin countdown, clears the handlers of the first two gift frames and unregisters
     * from EventBus.
     */
    public void cancelHandler(){

        if(getMoneyTimer!=null){
            getMoneyTimer.cancel();
        }
        if(giftFrameLayout1!=null){
            giftFrameLayout1.clearHandler();
        }
        if(giftFrameLayout2!=null){
            giftFrameLayout2.clearHandler();
        }
        EventBus.getDefault().unregister(this);
    }
    //截屏
    public void takeSurfaceShotAsync(final View v ) {
        if(mSurfaceShotThread==null){
            mSurfaceShotThread = new Thread(){
                public void run() {
                    if(spSurfaceView!=null){
                        final Bitmap bitmapCaptured = spSurfaceView.takeSurfaceShot();
                        final Bitmap finalBitmapCaptured = bitmapCaptured;
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the field here, in the main-thread step, allows the
                                // next capture.
                                mSurfaceShotThread = null;
                                Bitmap floatbitmap = myShot(activity);

                                if(floatbitmap!=null){
                                    final ShowScreenshotPopwindow showScreenshotPopwindow =
                                            new ShowScreenshotPopwindow(ctx,finalBitmapCaptured,floatbitmap,v,nowZhuboId,roomid,selfid);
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
    /**
     * 获取加密str
     * @param webUrl
     */
    private void getCode(String webUrl,String title){
        // Builds "selfid|unix seconds", encrypts it with MD5Util.encryptDES and URL-encodes it,
        // then opens the given URL with that code appended in the in-app browser. For example, id
        // 42 at 5000 ms gives "42|5" before encryption.
        String mix  = selfid+"|"+System.currentTimeMillis()/1000;
        String beforecode  = null;
        try {
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String  code = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        intent.putExtra("url", webUrl+code);
        intent.putExtra("title", title);
        intent.putExtra("selfid", selfid);
        intent.putExtra("roomid", roomid);
        ctx.startActivity(intent);

    }

    /**
     * 观众进入、退出游戏
     @param s 进入：1#剩余金币数，退出：0
     */
    private void EnterExitGameRoom(String s){

        // Sends the bridge call and shows a toast when the page replies "0" or "1". Nothing
        // happens before a web game has created webViewClient.
        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitGameRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    if ("0".equals(data.toString())){
                        ToastUtils.showTaost(ctx,"离开游戏");
                    }else if("1".equals(data.toString())){
                        ToastUtils.showTaost(ctx,"进入游戏");
                    }
                    Log.i("callback,","cb");
                }
            });
        }
    }
    /**
     * Makes the same bridge call, but teardown waits for the page's reply. Only then are the close
     * button hidden, the list reloaded, the WebView emptied and hidden, and the game flags
     * cleared.
     */
    private void EnterExitGameRoomChange(String s){

        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitGameRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                    ivWvClose.setVisibility(View.GONE);
                    getRoomGameList();
                    llChooseGame.setVisibility(View.VISIBLE);
                    if(wvGame!=null) {
                        // Empties the WebView and its history before hiding it.
                        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        // 清除历史记录
                        wvGame.clearHistory();
                        wvGame.loadUrl(null);
                        wvGame.setVisibility(View.GONE);
                    }
                    H5GameIsOpen=false;
                    isGameRunning=false;
                    n2jexitRoomisFinish = false;
                }
            });
        }
    }
    /**
     * 观众进入、退出直播间
     */
    private void EnterExitLiveRoom(String s){
        // Only notifies the page. Callers that use this instead of finishAndCancle leave the
        // closing to the page, whose j2n_EndGame call reaches activity.finish through the bridge.
        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitLiveRoom",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                }
            });
        }
    }
    /**
     * 进入、退出app
     */
    private void EnterExitApp(String s){
        // Forwards the app exit action to the page; operateWebExit passes the action as text.
        if(webViewClient!=null){
            webViewClient.callHandler("n2j_EnterExitApp",s,new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,","cb");
                }
            });
        }
    }
    /**
     * Shows the pan game and rewires its close and pointer buttons each time. The stub inflates
     * only on the first call; after that its views are found directly.
     */
    private void showIvPanGame() {
        ivGame.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        if(isFirst){
            isFirst = false;
            ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.view_Stub);
            viewStub.inflate();
            rlpan = (RelativeLayout) rootView.findViewById(R.id.rl_pan);
            luckyPanView= (LuckyPanView)rootView.findViewById(R.id.luckypan);
            ivpointer = (ImageView) rootView.findViewById(R.id.iv_panpointer);
            ivPangameClose= (ImageView)rootView.findViewById(R.id.iv_pangame_close);

            lvNumPansLayout= (LinearLayout) rootView.findViewById(R.id.num_pans_view_group);

        }
        // Shows nvNumPans, the count view made in initView. Spin results and gift messages later
        // put a fresh count view here.
        lvNumPansLayout.removeAllViews();
        lvNumPansLayout.addView(nvNumPans);
        luckyPanView.setVisibility(View.VISIBLE);
        rlpan.setVisibility(View.VISIBLE);
        ivPangameClose.setVisibility(View.VISIBLE);
        ivPangameClose.setImageResource(R.drawable.ddsclose);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        // Closing the pan returns to the game list and stops counting the game as running.
        ivPangameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameRunning = false;
                ivPangameClose.setVisibility(View.GONE);
                llChooseGame.setVisibility(View.VISIBLE);
                rlSumContent.setVisibility(View.VISIBLE);
                llWvGameParent.setVisibility(View.VISIBLE);
                getRoomGameList();

                if(luckyPanView!=null&&rlpan!=null) {
                    luckyPanView.setVisibility(View.GONE);
                    rlpan.setVisibility(View.GONE);
                }
            }
        });
        // A spin request goes out on the pool, and its result comes back as message 668.
        ivpointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.openRoomGame(668,11);
                    }
                }));
            }
        });
        if(luckyPanView!=null){
            luckyPanView.setVisibility(View.VISIBLE);
            rlpan.setVisibility(View.VISIBLE);
        }

        llMenuSetLayout(rlsumHeight);
    }


    /**
     * Shows the web game panel and tells the page the user entered, sending "1#" plus the current
     * gold; gold 500 sends "1#500".
     */
    private void showIvH5Game() {
        ivGame.setVisibility(View.VISIBLE);
        ivGift.setVisibility(View.VISIBLE);
        llWvGameParent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        if(rlpan!=null){
            rlpan.setVisibility(View.GONE);
        }
        if(luckyPanView!=null){
            luckyPanView.setVisibility(View.GONE);
        }
        llMenuSetLayout(rlsumHeight);
        EnterExitGameRoom("1#"+myapp.getGoldnum());
    }
    /**
     * Opening the share dialog counts as sharing, which stops the share prompts.
     */
    private void ShowIvShare() {
        ShareBottomDialog dialog = new ShareBottomDialog(this.ctx,this.roomid,roomMsgFromListBean.getAvatar(),selfid,activity);
        dialog.show();
        tvBeanNum.setText(myapp.getGoldnum()+"");
        isHasShare = true;
    }

    /**
     * Opening the panel marks a gift as sent for the prompt schedule. The game panels are hidden,
     * and if a web game is open the page is told the user left it.
     */
    private void ShowIvGift() {

        llMenuSetLayout(rlsumHeight);
        isHasSendGift = true;
        rlSumContent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.VISIBLE);
        llWvGameParent.setVisibility(View.GONE);
        tvBeanNum.setText(myapp.getGoldnum()+"");
        ll_master_setting.setVisibility(View.GONE);
        if(panGameIsOpen){
            ivGame.setVisibility(View.VISIBLE);
            ivGift.setVisibility(View.VISIBLE);
            if(rlpan!=null) {
                luckyPanView.setVisibility(View.GONE);
                rlpan.setVisibility(View.GONE);
            }
            tvBeanNum.setText(myapp.getGoldnum()+"");
        }else if(H5GameIsOpen){
            ivGame.setVisibility(View.VISIBLE);
            ivGift.setVisibility(View.VISIBLE);
            EnterExitGameRoom("0");
        }

    }
    /**
     * Signs with md5Hex over "add", selfid, roomid, the construction time and the public key, then
     * sends the same values in the URL. The reply reaches okResp under the follow key.
     */
    private void roomFocusAction() {
        String sign = MD5Util.md5Hex("add" + selfid + roomid +time+IpAddressContant.publicKey);
        String url =IpAddressContant.baseUrl + "/api/room/index.php?action=follow&type=add&userid=" +
                selfid + "&roomid=" + roomid + "&time=" + time+ "&sign=" +sign;
        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/room/index.php?action=follow");
        volleyRequest.setVolleyListener(this);


    }


    /**
     * Spins the fire badge once around its centre over one second. The rank text changes to "热"
     * plus the id only when the spin ends.
     */
    private void threeDRotateAnmi(final int  hotid){
        //通过这个语句就让图片转起来了
        final Rotate3dAnimation rotations_add = new Rotate3dAnimation(0, 360, bgfireWidth / 2, bgfireWidth / 2, 0.0f, true);//height 和width设置为自己的图片的宽高,这样才能将他的中心点定为图片的中心

        //fillAfter为---- 设置为真的话就是保持动画结束的图像（这里是最后结束的图像）,如果为假的话就保持动画开始的图像
        rotations_add.setFillAfter(true);
        //RotateAnimation setDuration不设置，就不会转了，设置个time,让他转的慢一点

        rotations_add.setDuration(1000);
        rlTopFireBg.startAnimation(rotations_add);
        rotations_add.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvZhuboRank.setText("热"+hotid);
            }
        });
    }

    public View getView() {
        return rootView;
    }

    /**
     * Registers the receiver for the room socket messages and hands it to the unregister listener.
     */
    private void broadCast() {
        // Each intent carries an int msgid and a JSON string jsonmsg, and the receiver dispatches
        // on msgid. A receiver registered without a Handler runs on the main thread, so it updates
        // views directly.
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundleReceive = intent.getExtras();
                int msgid = bundleReceive.getInt("msgid");
                switch (msgid) {
                    case 1:
                        //解析json数据，可用gson也可以用jsonobject
                        String json1 = intent.getStringExtra("jsonmsg");
                        Log.i("socketmsg1", json1);
                        try {
                            JSONObject jsonobject = new JSONObject(json1);
                            String content = jsonobject.getString("content");
                            String sNickName = jsonobject.getString("sNickName");
                            String dnickname = jsonobject.getString("dNickName");
                            int userId = jsonobject.getInt("sUserID");
                            int richlevel = jsonobject.getInt("sRichLevel");
                            int vip = jsonobject.getInt("svip");
                            int chatType = jsonobject.getInt("chatType");

                            // chatType 0 drops the target name. Otherwise the content gets an
                            // "@target" prefix if it lacks one; for example, sender "Ann", target
                            // "Bob" and content "hi" become "Ann:@Bobhi".
                            if (chatType == 0) {
                                dnickname = "";
                            } else {
                                if (!content.contains("@" + dnickname)) {
                                    content = "@" + dnickname + content;
                                }
                            }

                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", "" + sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Gift message: updates the rank, vitality and this user's gold, then starts
                    // the combo banner, the full-screen animation and the count-based particle
                    // effect.
                    case 2:
                        //礼物消息，礼物动画的处理，还有回馈更新自己的金豆数量
                        String json = intent.getStringExtra("jsonmsg");

                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            msg2giftid = jsonobject.getString("giftId");
                            int sUserID = jsonobject.getInt("sUserID");
                            String strsuserid = String.valueOf(sUserID);
                            String dUserID = jsonobject.getString("dUserID");
                            jsonobject.getInt("giftType");
                            msg2giftName = jsonobject.getString("giftName");
                            String dNickName = jsonobject.getString("dNickName");
                            int sVip = jsonobject.getInt("sVip");
                            int sRichlevel = jsonobject.getInt("sRichLevel");
                            int giftCount = jsonobject.getInt("giftCount");
                            msg2sNickName = jsonobject.getString("sNickName");
                            jsonobject.getInt("lianji");
                            jsonobject.getInt("lianjinum");

                            long target_after_IncomeGold = jsonobject.getLong("target_after_IncomeGold");
                            boolean disAnchor = jsonobject.getBoolean("disAnchor");

                            int mhot = jsonobject.getInt("HotID");

                            // A changed non-zero hot id spins the badge before showing the new
                            // text. The same id just rewrites the text, and 0 leaves it unchanged.
                            if (mhot != 0 && !tvZhuboRank.getText().toString().equals("热" + mhot)) {

                                threeDRotateAnmi(mhot);
                            } else if (mhot != 0) {
                                tvZhuboRank.setText("热" + mhot);
                            }
                            if (disAnchor == true) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }

                            // When this user is the receiver, dUserGold is their new balance. When
                            // this user is the sender, usergold is the balance and turnnum
                            // refreshes the pan counter.
                            if (selfid.equals(dUserID)) {
                                String dusergold = jsonobject.getString("dUserGold");
                                tvBeanNum.setText(dusergold);
                                myapp.setGoldnum(Long.parseLong(dusergold));

                            } else if (selfid.equals(strsuserid)) {
                                String sUserGold = jsonobject.getString("usergold");
                                tvBeanNum.setText(sUserGold);
                                myapp.setGoldnum(Long.parseLong(sUserGold));
                                String turnnum = jsonobject.getString("turnnum");
                                NumView numView = new NumView(ctx, turnnum);
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }
                            duserPhoto = jsonobject.getString("dPhoto");
                            suserPhoto = jsonobject.getString("sPhoto");
                            // Gift 807 also starts the UFO flight.
                            if (msg2giftid.equals("807")) {
                                showUFO();
                            }

                            // Only gifts known from the gift list get a combo banner. The banner
                            // model id joins the gift id and the sender id.
                            if (gifimap.containsKey(msg2giftid)) {
                                giftControl.loadGift(new GiftModel("" + msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                // Gifts flagged "1" that have an animation URL join giftQue.
                                // Playback starts only if nothing is playing.
                                if ("1".equals(isActionGift.get(msg2giftid)) && ActionGiftUrl.get(msg2giftid) != null) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), msg2giftid);
                                    if (!isActionGiftPlaying) {
                                        try {
                                            startActionAnim1();
                                        } catch (Exception e) {

                                        } catch (OutOfMemoryError e) {

                                        }

                                    }
                                }

                            }

                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);


                            String strGiftURL = gifimap.get(msg2giftid);

                            Glide
                                    .with(ctx)
                                    .load(strGiftURL)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);

                                            // Particle effects apply only to non-lucky gifts
                                            // ("0"). Counts from 1314 to 3343 draw one heart
                                            // burst, and 3344 or more a drop from the top sized by
                                            // the count; 2000 gives a heart and 5000 a drop.
                                            if (giftCount >= 1314 && giftCount < 3344 && (isLuckygifimap.get(msg2giftid).equals("0"))) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);
                                            } else if (giftCount >= 3344 && (isLuckygifimap.get(msg2giftid).equals("0"))) {
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {

                            // A reply without the gift fields may be an error result. Re 4 opens
                            // the no-money dialog.
                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                int re = jsonobject.getInt("Re");
                                if (re == 4) {//用户余额不足
                                    new NoMoneyDialog(context, selfid, strlevel).show();

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }

                        break;
                    case 3:
                        //直播间的房间信息
                        String msgString = intent.getStringExtra("jsonmsg");
                        // Room-info message: drives the entrance effects, the first-login guide,
                        // the one-time setup and the avatar strip.
                        Gson gson = new Gson();
                        RoomInfoBean roomInfoBean = gson.fromJson(msgString, RoomInfoBean.class);

                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int HotID = roomInfoBean.getHotID();
                        int UserLevel = roomInfoBean.getUserLevel();
                        int isLogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortNum = roomInfoBean.getSortnum();

                        if (HotID != 0 && !tvZhuboRank.getText().toString().equals("热" + HotID)) {

                            threeDRotateAnmi(HotID);
                        } else if (HotID != 0) {
                            tvZhuboRank.setText("热" + HotID);
                        }

                        // UserLevel 1 to 9 becomes rider index 0 to 8, so 3 gives index 2. Level
                        // 10 plays the god animation and banner instead.
                        if (UserLevel < 10 && UserLevel > 0) {

                            try {
                                showTheRider2(UserLevel - 1, nickname, viplevel);
                            } catch (Exception e) {

                            } catch (OutOfMemoryError e) {

                            }
                        } else if (UserLevel == 10) {
                            webpShenAniate = new WebpAnimate(ctx);
                            try {
                                showShen(UserLevel - 1, nickname, viplevel);
                            } catch (Exception e) {

                            } catch (OutOfMemoryError e) {

                            }
                        }

                        String first_login = roomInfoBean.getFirst_login();

                        // first_login "1" starts the four-step guide and the new-player award. The
                        // gold text refreshes when the award dialog closes.
                        if ("1".equals(first_login)) {
                            try {
                                showGuideView();

                                final NewPlayerAwardMasterDialog newPlayerAwardDialog = new NewPlayerAwardMasterDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        tvBeanNum.setText("" + myapp.getGoldnum());
                                    }
                                });

                            } catch (Exception e) {
                                LogUtils.loge(e.getMessage());
                            }

                        }
                        // Only the first room-info message sets this user's gold and follow state,
                        // the line names, the activity entry and the red-pack total.
                        if (isMsg3FirstReq == true) {

                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                long Gold = roomInfoBean.get_gold();
                                tvBeanNum.setText(Gold + "");
                                myapp.setGoldnum(Gold);
                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);

                            }
                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                if (roomInfoBean.getIspname() != null) {
                                    ispname = roomInfoBean.getIspname();
                                }
                            }

                            if (roomInfoBean.getActispname() != null) {
                                actispname = roomInfoBean.getActispname();
                            } else {
                                actispname = "未知";
                            }

                            {
                                // nowActive 1 and 3 both request the activity list. Value 2 also
                                // makes the red entry open a red-bag dialog.
                                if (1 == roomInfoBean.getNowActive()) {//等待开启活动
                                    enterNowActive(1);
                                } else if (2 == roomInfoBean.getNowActive()) {//进行中
                                    enterNowActive(2);
                                    llRoomActiveRed.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                            roomRedBagDialog.show();
                                        }
                                    });
                                } else if (3 == roomInfoBean.getNowActive()) {//等待开启活动
                                    enterNowActive(1);
                                }
                            }
                            // The red pack arrives in hundredths; 12345 becomes 123.45 before
                            // formatting.
                            acBanner.setTextMoney("¥ " + CommonUtil.format2((double) roomInfoBean.getRedPack() / 100));//设置自己进来时 房间红包的总额
                            myapp.setRedbagNum(CommonUtil.format2((double) roomInfoBean.getRedPack() / 100));
                            isMsg3FirstReq = false;
                        }

                        // isLogin 1 refreshes vitality. -4 means the account logged in elsewhere,
                        // which stops reconnecting and posts a notice.
                        if (1 == isLogin) {
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                        } else if (-4 == isLogin) {//后进行重名登陆
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }

                        nickname = roomInfoBean.getNickname();
                        int richlvevel = roomInfoBean.getRichLevel();
                        int userId3 = roomInfoBean.getUserId();

                        // Named arrivals get an entrance row. VIP users with no rider level also
                        // get a banner, and IsNanShen or IsNanActive add a 2.4-second or 5-second
                        // entrance animation.
                        if (!"".equals(nickname) && nickname != null) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, nickname + "  进入房间", userId3, richlvevel, 99, roomInfoBean.getIsRobot());

                            if (UserLevel == 0 && viplevel > 0) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName", "rider", "", "" + nickname + " 进入房间", viplevel));
                            }
                            if (1 == roomInfoBean.getIsNanShen()) {//进房显示男神
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));
                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                if (getLevelResBean.getLeadLevelData().size() > 0) {
                                    webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                }

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {//进房显示入场动画
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx, sdvActiveEnter, R.drawable.qixienter);
                                } catch (Exception e) {
                                    sdvActiveEnter.setVisibility(View.GONE);
                                } catch (OutOfMemoryError e) {
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }
                                roomAnimationHelper.runTranslateAnimation(sdvActiveEnter, 0, -1, 0, 0, 5000);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webpActiveAnimate.stopWebpAnmi();
                                        sdvActiveEnter.setVisibility(View.GONE);
                                    }
                                }, 5000);

                            } else if (1 == roomInfoBean.getIsNvActive()) {
                            }
                            videoNotify(roomInfoBean1);

                        }

                        try {
                            String open_player = roomInfoBean.getOPlayer();
                            if (open_player.equals("0")) {

                            }
                        } catch (Exception e) {

                        }

                        // New ids go into roomUsersIds even when the user is not inserted. sortnum
                        // is 1-based, so 3 inserts at index 2; a sortnum below 1 inserts nothing,
                        // and an index beyond the list ends in the catch.
                        if (!roomUsersIds.contains("" + roomInfoBean.getUserId())) {
                            LiveRoomUserListBean.UserListBean userListBean = new LiveRoomUserListBean.UserListBean();
                            userListBean.setUserId(roomInfoBean.getUserId());
                            userListBean.setNickname(roomInfoBean.getNickname());
                            userListBean.setPhoto(roomInfoBean.getPhoto());
                            userListBean.setActorLevel(roomInfoBean.getActorLevel());
                            userListBean.setRichLevel(roomInfoBean.getRichLevel());
                            userListBean.setVip(roomInfoBean.getVip());
                            userListBean.setStar(roomInfoBean.getStar());
                            userListBean.setUserNum(roomInfoBean.getUserNum());
                            userListBean.setDeviceType(roomInfoBean.getDeviceType());
                            userListBean.setIsGuard(roomInfoBean.getIsGuard());
                            userListBean.setIsNanShen(roomInfoBean.getIsNanShen());
                            userListBean.setIsNvShen(roomInfoBean.getIsNvShen());
                            userListBean.setIsNanActive(roomInfoBean.getIsNanActive());
                            userListBean.setIsNvActive(roomInfoBean.getIsNvActive());
                            userListBean.setIsRobot(roomInfoBean.getIsRobot());
                            userListBean.setSortnum(roomInfoBean.getSortnum());

                            roomUsersIds.add("" + roomInfoBean.getUserId());

                            try {
                                LogUtils.loge(userListBean.getNickname() + "  进入房间    sortNum  " + sortNum);
                                if (sortNum >= 1) {
                                    userList.add(sortNum - 1, userListBean);
                                }
                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                LogUtils.loge("Exception   " + e.getMessage());
                            }

                        } else {
                            LogUtils.loge("登录已包含   " + roomInfoBean.getNickname() + " sortnum  " + sortNum);
                        }

                        // isLogin -3 closes the page, going through the web game first when one is
                        // logged in.
                        if (-3 == isLogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }
                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null && !roomSendSystemMsg) {
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 10);
                            videoNotify(roomInfoBean2);
                            roomSendSystemMsg = true;
                        }
                        break;

                    case 5:
                        //退出房间消息

                        String msgString2 = intent.getStringExtra("jsonmsg");
                        // Removes the leaving user from the strip and the id set. When fewer than
                        // ten users remain, it asks for up to ten more starting at the current
                        // size.
                        Msg5Bean msg5Bean = JsonUtil.getObj(msgString2, Msg5Bean.class);
                        if (msg5Bean != null) {
                            LogUtils.loge("退出房间  " + msg5Bean.getNickname());
                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    roomUsersIds.remove("" + msg5Bean.getUserId());
                                    userList.remove(i);
                                    break;
                                }
                            }
                            recyclerViewAdapter.notifyDataSetChanged();
                            if (userList.size() < 10) {
                                executorService.execute(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        client.getUserList(6, 10, userList.size());
                                    }
                                }));
                            }
                        }
                        break;
                    case 6:
                        //列表消息
                        Bundle b = intent.getExtras();
                        // User-list reply: users not seen before are appended, and the first reply
                        // whose first entry is this user restyles the top bar. The list is then
                        // sorted by sortnum.
                        String strList = b.getString("jsonmsg");
                        strJsonUserList = strList;

                        Gson gson2 = new Gson();
                        LiveRoomUserListBean mSystemMessage = gson2.fromJson(strList, LiveRoomUserListBean.class);
                        List<LiveRoomUserListBean.UserListBean> list = mSystemMessage.getUserList();
                        for (int i = 0; i < list.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = list.get(i);

                            if (!roomUsersIds.contains("" + userListBean.getUserId())) {
                                roomUsersIds.add("" + userListBean.getUserId());
                                userList.add(userListBean);
                            }
                        }

                        if (list.size() > 0 && list.get(0).getUserId() == Integer.parseInt(selfid)) {
                            if (isMsg6FirstReq) {

                                // Checks IsNvActive, IsNanActive, IsNvShen and IsNanShen in that
                                // order. The first two pass level 2 and the last two pass 4, and
                                // only the Nv checks pass true so the WebP plays.
                                if (1 == list.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 2);
                                } else if (1 == list.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 2);
                                } else if (1 == list.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == list.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                }

                                isMsg6FirstReq = false;
                            }
                        }
                        Collections.sort(userList, new UserListSortHighToLowComparator());

                        recyclerViewAdapter.notifyDataSetChanged();

                        break;
                    case 8:
                        //领取喜语币消息（随机喜语币）
                        String json8 = intent.getStringExtra("jsonmsg");
                        Log.i("msgid8", json8);
                        LogUtils.loge("megid==8 " + json8);
                        try {
                            // result 0 with type 0 starts the countdown. Type 1 is a claim: it
                            // also sets the new gold and hides the view 2.5 s after givingnum
                            // reaches "0". Type 2, other types and result 2 hide the view, and
                            // result 8 reports that it is too early.
                            JSONObject jsonmsg = new JSONObject(json8);
                            int result = jsonmsg.getInt("result");
                            int type = jsonmsg.getInt("type");
                            if (result == 0) {
                                if (type == 0) {//可开始领取喜语币
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    int time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                } else if (1 == type) {//领取了喜语币
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    String givingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    int time = jsonmsg.getInt("time");
                                    long goldnum = jsonmsg.getLong("_gold");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");

                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                    myapp.setGoldnum(goldnum);
                                    tvBeanNum.setText("" + goldnum);
                                    if ("0".equals(givingnum)) {//喜语币领取完毕
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);
                                            }
                                        }, 2500);

                                    }
                                } else if (2 == type) {//结束
                                    myGetMoneyView.setVisibility(View.GONE);
                                } else {
                                    myGetMoneyView.setVisibility(View.GONE);
                                }
                            } else if (2 == result) {
                                myGetMoneyView.setVisibility(View.GONE);
                            } else if (8 == result) {
                                ToastUtils.showTaost(ctx, "未到领取时间！");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11:
                        String json11 = intent.getStringExtra("jsonmsg");

                        try {
                            JSONObject jsonobject = new JSONObject(json11);
                            String sNickName2 = jsonobject.getString("sNickName");
                            String dNickName2 = jsonobject.getString("dNickName");
                            String giftName = jsonobject.getString("giftName");
                            jsonobject.getString("giftCount");
                            String giftId = jsonobject.getString("giftId");
                            String dPhoto = jsonobject.getString("dPhoto");
                            String sPhoto = jsonobject.getString("sPhoto");
                            // Only these four gift ids produce a banner.
                            if (giftId.equals("822") || giftId.equals("823") || giftId.equals("824") || giftId.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto, sNickName2, dNickName2, giftId, giftName, "", 0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 12:
                        // A multiple of 0 only updates the gold. Otherwise a prize row is posted,
                        // and screen 1 also adds a banner.
                        String json12 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonobject = new JSONObject(json12);
                            String multiplemoney = jsonobject.getString("multiplemoney");
                            String sNickName2 = jsonobject.getString("sNickName");
                            String giftName = jsonobject.getString("giftName");
                            String multiplenum = jsonobject.getString("multiplenum");
                            String usergold = jsonobject.getString("usergold");
                            int multiple = jsonobject.getInt("multiple");

                            if (multiple == 0) {
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean3 = new RoomInfoBean("", "", "恭喜 " + sNickName2 + " 送出" + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean3);

                            }
                            int screen = jsonobject.getInt("screen");
                            if (1 == screen) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sNickName2, multiplemoney, "awardscreen", giftName, "", 0));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        break;
                    //礼物爆出的礼物列表，弹幕及动画效果
                    case 14:
                        // giveGift lists "id|count" pairs separated by ";", each rendered as name,
                        // count and 个. After the loop, givegift holds the last pair, so only that
                        // pair is checked for gift 823. It queues one animation per unit when the
                        // message is for this room; "900|1;823|2" queues two.
                        String msg14 = intent.getStringExtra("jsonmsg");
                        Gson gsonPs = new Gson();
                        RoomMsg14Bean roomMsg14Bean = gsonPs.fromJson(msg14, RoomMsg14Bean.class);

                        String giveGift = roomMsg14Bean.getGiveGift();
                        String give[] = giveGift.split(";");
                        StringBuilder sBuilder = new StringBuilder();
                        String[] givegift = {};
                        for (int i = 0; i < give.length; i++) {
                            givegift = give[i].split("\\|");
                            sBuilder.append(giftNameMap.get(givegift[0])).append(" ").append(givegift[1]).append("个").append(" ");

                        }
                        if ("823".equals(givegift[0])) {
                            int giftNum = Integer.parseInt(givegift[1]);
                            for (int i = 0; i < giftNum; i++) {
                                if ("1".equals(isActionGift.get(givegift[0])) && ActionGiftUrl.get(givegift[0]) != null && roomid.equals(roomMsg14Bean.getRoomid())) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), givegift[0]);
                                    if (!isActionGiftPlaying) {
                                        try {
                                            startActionAnim1();
                                        } catch (Exception e) {

                                        } catch (OutOfMemoryError e) {

                                        }

                                    }
                                }
                            }

                        }
                        String GiftResult = sBuilder.toString();
                        String roomId = "";
                        if (!roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomId = "";
                        } else {
                            roomId = "";
                        }
                        RoomInfoBean roomInfoBean3 = new RoomInfoBean("", "", "恭喜 " + roomMsg14Bean.getSNickName() + roomId + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + GiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean3);

                        break;
                    case 15:
                        // Red-pack win. When this user won with multiple 0, the totals and the
                        // red-bag animation update and the switch exits. Otherwise a row announces
                        // the win, naming the room when it is a different one.
                        String msg15 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonObject2;
                        try {
                            jsonObject2 = new JSONObject(msg15);
                            int userid = jsonObject2.getInt("userid");
                            jsonObject2.getInt("giftCount");
                            String roomid15 = jsonObject2.getString("roomid");

                            String dnickneme = jsonObject2.getString("dNickName");

                            String snickneme = jsonObject2.getString("sNickName");
                            String giftname = jsonObject2.getString("giftName");
                            double multiple = jsonObject2.getDouble("multiple");//礼物中奖的倍率
                            String multiplenum = jsonObject2.getString("multiplenum");//中了多少次
                            double multiplemoney = jsonObject2.getDouble("multiplemoney");//彩金红包的总额
                            double afterredpack = jsonObject2.getDouble("AfterRedPack");//自己进房间后  红包总额的变化
                            jsonObject2.getInt("screen");
                            // Money values are in hundredths and are divided by 100 before
                            // display.
                            if (selfid.equals(userid + "") && multiple == 0) {
                                acBanner.setTextMoney("¥ " + CommonUtil.format2(afterredpack / 100));
                                myapp.setRedbagNum(CommonUtil.format2(afterredpack / 100));
                                EventBus.getDefault().post(new RedPack(CommonUtil.format2(afterredpack / 100)));
                                startRedBagAnim(multiplemoney);
                                break;
                            }
                            String notice = "";
                            if (!roomid.equals(roomid15)) {
                                notice = " 在 " + roomid15 + "房间";
                            } else {
                                notice = "";
                            }
                            RoomInfoBean roomInfoBean15 = new RoomInfoBean("", "", "恭喜 " + snickneme + notice + " 送给 " + dnickneme + " " + giftname + "，中了" + CommonUtil.format2(multiple / 100) + "元" + multiplenum + "次，共获得" + CommonUtil.format2(multiplemoney / 100) + "元 红包券", 0, 233, 99);
                            videoNotify(roomInfoBean15);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 16:
                        // Updates the red-pack total in the banner, the app object and EventBus,
                        // and refreshes an open dialog.
                        String msg16 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject3 = new JSONObject(msg16);
                            acBanner.setTextMoney("¥ " + CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100));
                            myapp.setRedbagNum(CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100));
                            EventBus.getDefault().post(new RedPack(CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100)));
                            if (null != roomRedBagDialog) {
                                roomRedBagDialog.refreshFromClient(msg16);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 22:
                        // Reply to getroomrenshu carrying the online count.
                        String msg221 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject(msg221);
                            long people_note = jsonObject1.getLong("people_num");
                            tvWactchnum.setText(people_note + "人");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 28:
                        // Barrage: a message from this user refreshes the gold, then every barrage
                        // runs in the text danmaku channels.
                        String json28 = intent.getStringExtra("jsonmsg");
                        try {

                            JSONObject jsonObject = new JSONObject(json28);
                            String content = jsonObject.getString("content");
                            String sNickName2 = jsonObject.getString("sNickName");
                            String sUserId=jsonObject.getString("sUserID");
                            if (sUserId.equals(selfid)){
                                tvBeanNum.setText(jsonObject.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonObject.getString("usergold")));
                            }
                            String photo = jsonObject.getString("photo");
                            int richLevel = jsonObject.getInt("richLevel");
                            int vip = jsonObject.getInt("vip");
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, content, sNickName2, photo, richLevel, vip, strlevel, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 29:
                        // The fields are read with no effect, so a malformed message is only
                        // logged.
                        String json29 = intent.getStringExtra("jsonmsg");
                        try {

                            JSONObject jsonObject = new JSONObject(json29);
                            jsonObject.getString("content");
                            jsonObject.getString("sNickName");
                            jsonObject.getString("photo");
                            jsonObject.getInt("barrageType");
                            jsonObject.getLong("usergold");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 66: {
                        try {

                            // Rank change. Both sortnum values are 1-based; sortnum 2 with
                            // oldsortnum 5 moves the user to index 1. Equal or non-positive
                            // values, or an unknown user, change nothing.
                            String gson66 = intent.getStringExtra("jsonmsg");
                            JSONObject jsonObject = new JSONObject(gson66);
                            int userId = jsonObject.getInt("sUserID");

                            int sn = jsonObject.getInt("sortnum") - 1;
                            int oldsn = jsonObject.getInt("oldsortnum") - 1;
                            LiveRoomUserListBean.UserListBean userListBean = getUserFromList(userId, userList);
                            if (sn != oldsn && userListBean != null && sn >= 0 && oldsn >= 0) {
                                userListBean.setSortnum(sn);
                                userList.remove(userListBean);
                                userList.add(sn, userListBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                        break;
                    }
                    case 300:
                        // Admin notices: state "3" and "5" post rows, and "8" shows a toast. The
                        // follow handling in okResp sends 8 through AuthorityOpera.
                        String json300 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json300);
                            String dNickName2 = jsonObject.getString("dNickName");
                            String sNickName2 = jsonObject.getString("sNickName");
                            String state = jsonObject.getString("state");
                            if (state.equals("3")) {//禁言
                                RoomInfoBean roomInfoBean4 = new RoomInfoBean(dNickName2 + " ", sNickName2, dNickName2 + " 被 " + sNickName2 + " 禁言", 0, 233, 99);
                                videoNotify(roomInfoBean4);
                            } else if (state.equals("5")) {
                                RoomInfoBean roomInfoBean4 = new RoomInfoBean(dNickName2 + " ", sNickName2, dNickName2 + " 被 " + sNickName2 + " 踢出房间", 0, 233, 99);
                                videoNotify(roomInfoBean4);
                            } else if (state.equals("8")) {
                                ToastUtils.showTaost(ctx, "" + sNickName2 + " 悄悄关注了 " + dNickName2);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 410:
                        String json410 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json410);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 411:
                        String json411 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json411);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean4 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 11);
                            videoNotify(roomInfoBean4);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 412:
                        // Game win banner: game id 21 uses one style and any other id the second.
                        String json412 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json412);
                            String nicknameid = jsonObject.getString("numericalValue");
                            String sname = jsonObject.getString("sNickName");
                            int gameid = jsonObject.getInt("gameid");//游戏类型ID
                            String gamecontent = jsonObject.getString("content");
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "dadishu", nicknameid, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "elsegame", nicknameid, gamecontent, 0));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("msg412", json412);
                        break;
                    case 502: {
                        //自己的直播关播
                        LogUtils.loge("msg502  主播关直播");
                        // Stream ended by the server: the live-over screen opens with the room
                        // JSON.
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        String strroomMsgFromServerBean = new Gson().toJson(roomMsgFromListBean);
                        intentShare.putExtra("roommsgjson", strroomMsgFromServerBean);
                        intentShare.putExtra("selfid", selfid);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;
                    }
                    case 666: {
                        // Game start. The outer condition reads as (nowgameid not "0" and userId
                        // is this user) or userId "1". Game 11 with userId "1" or authority "1"
                        // opens the pan; otherwise authority "1" or userId "1" loads the web game.
                        String json666 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonobject1 = new JSONObject(json666);
                            String game_authority = jsonobject1.getString("game_authority");
                            gameId666 = jsonobject1.getString("nowgameid");

                            String url1 = jsonobject1.getString("gameurl");
                            gameroomid666 = jsonobject1.getString("gameroomid");
                            dadishugameip = jsonobject1.getString("gameip");
                            dadishugameport = jsonobject1.getString("gameport");

                            String userId = jsonobject1.getString("userId");
                            if (!"0".equals(gameId666) && userId.equals(selfid) || "1".equals(userId)) {
                                if ("1".equals(userId) && "11".equals(gameId666) || "1".equals(game_authority) && "11".equals(gameId666)) {//转盘游戏
                                    if (!H5GameIsOpen) {
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                    }
                                    showIvPanGame();
                                    panGameIsOpen = true;
                                    H5GameIsOpen = false;
                                    isGameRunning = true;
                                } else if ("1".equals(game_authority) || "1".equals(userId)) {//H5游戏
                                    H5GameIsOpen = true;
                                    panGameIsOpen = false;
                                    isGameRunning = true;
                                    ivYwplay.setVisibility(View.GONE);
                                    loadWebviewGame(url1, gameId666);
                                    showIvH5Game();

                                }
                            } else {
                                Log.i("msg666", "不执行游戏");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 667:
                        try {
                            // Pan configuration: shows the start button, fills the six pan labels
                            // if the pan exists, and wires the gift icon to send the configured
                            // gift to the anchor.
                            ivYwplay.setVisibility(View.VISIBLE);
                            ivYwplay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIvPanGame();
                                    ivYwplay.setVisibility(View.GONE);
                                    isGameRunning = true;
                                }
                            });

                            String json667 = intent.getStringExtra("jsonmsg");
                            Gson gsonpan = new Gson();
                            final LiveRoomPanGameBean panGameBean = gsonpan.fromJson(json667, LiveRoomPanGameBean.class);
                            String[] str = new String[6];
                            str[0] = panGameBean.getContent1();
                            str[1] = panGameBean.getContent2();
                            str[2] = panGameBean.getContent3();
                            str[3] = panGameBean.getContent4();
                            str[4] = panGameBean.getContent5();
                            str[5] = panGameBean.getContent6();
                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(str);
                            }
                            ivGame.setClickable(true);


                            // The icon URL comes from gifimap by gift id.
                            String picurl = gifimap.get("" + panGameBean.getGiftid());

                            TextView tvPangiftNum = (TextView) rootView.findViewById(R.id.pan_gift_num);
                            CustomRoundView ivPanGiftimage = (CustomRoundView) rootView.findViewById(R.id.pan_game_gift_image);
                            Glide.with(ctx)
                                    .load(picurl)
                                    .asBitmap()
                                    .error(R.drawable.no_icon_tip2x)
                                    .into(ivPanGiftimage);
                            ivPanGiftimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Thread thread2 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());

                                        }
                                    });
                                    executorService.execute(thread2);
                                }
                            });
                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());
                            NumView numView = new NumView(ctx, "" + panGameBean.getTurnnum());
                            if (lvNumPansLayout != null) {
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 668:
                    {
                        // Spin result. Re 0 spins to goalnum - 1 because goalnum is 1-based, so 3
                        // stops on label index 2, and the pointer stays disabled until the spin
                        // ends one second later. Re 1 means no turns are left; any other value
                        // means the pan is closed.
                        String json668 = intent.getStringExtra("jsonmsg");
                        Gson gsonpanresult = new Gson();
                        final PanGameResultBean resultBean = gsonpanresult.fromJson(json668, PanGameResultBean.class);

                        if (resultBean.getRe() == 0) {
                            // A result that arrives mid-spin, or before the pan exists, is
                            // dropped.
                            if (luckyPanView != null && !luckyPanView.isStart()) {
                                ivpointer.setClickable(false);
                                if (resultBean.getGoalnum() - 1 >= 0) {
                                    luckyPanView.luckyStart(resultBean.getGoalnum() - 1);
                                } else {
                                    ToastUtils.showTaost(ctx, "游戏错误");
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        luckyPanView.luckyEnd();
                                        ivpointer.setClickable(true);
                                    }
                                }, 1000);
                                NumView numView = new NumView(ctx, resultBean.getTurnnum() + "");
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }


                        } else if (1 == resultBean.getRe()) {
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }
                    }
                    break;
                    case 669:
                        // Pan winner notice, posted 3.5 seconds later.
                        String json669 = intent.getStringExtra("jsonmsg");
                        Gson gsonpanresult1 = new Gson();
                        final PanGameResultBean panresultBean = gsonpanresult1.fromJson(json669, PanGameResultBean.class);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean3 = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(), "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 12);
                                videoNotify(roomInfoBean3);
                            }
                        }, 3500);
                        break;
                    case 999://禁播之类的消息
                        String json999 = intent.getStringExtra("jsonmsg");

                        LogUtils.loge("msgid999  " + json999);

                        try {
                            // content "5" cancels a pending close, and "6" schedules one for a
                            // second later. "7" and any other value close at once through the
                            // live-over screen.
                            JSONObject jsonObject9971 = new JSONObject(json999);
                            String content9971 = jsonObject9971.getString("content");
                            if (content9971.equals("7")) {
                                Intent intentShare7 = new Intent(ctx, LiveOverActivity.class);
                                intentShare7.putExtra("strlevel", strlevel);
                                String strroomMsgFromServerBean7 = new Gson().toJson(roomMsgFromListBean);
                                intentShare7.putExtra("roommsgjson", strroomMsgFromServerBean7);
                                intentShare7.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare7);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            } else if (jsonObject9971.getString("content").equals("5")) {

                                RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 11);
                                videoNotify(roomInfoBean5);
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else if (jsonObject9971.getString("content").equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else {
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String strroomMsgFromServerBean = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", strroomMsgFromServerBean);
                                intentShare.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // Only senders that hold Manifest.permission.CHAT can deliver to this receiver.
        ctx.registerReceiver(mReceiver, filter, Manifest.permission.CHAT, null);
        onVideoUnresisgerListener.onUnresger(mReceiver);

    }


    /**
     * Orders users by sortnum ascending; a null entry counts as 0.
     */
    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {

        @Override
        public int compare(LiveRoomUserListBean.UserListBean itemBean1, LiveRoomUserListBean.UserListBean itemBean2) {

            int sort_num1 = 0;
            int sort_num2 = 0;

            if (itemBean1 != null) {
                sort_num1 = itemBean1.getSortnum();
            }

            if (itemBean2 != null) {
                sort_num2 = itemBean2.getSortnum();
            }

            return (sort_num1 - sort_num2);

        }

    }


    /**
     * Queues the level for the god animation along with a banner text, then starts both queues;
     * each one starts only if it is idle.
     */
    private void showShen(int userRiderLevel, String snickname, int vip){
        shenList.add(userRiderLevel);
        riderShenList.add(new RiderDanmakuEntity(ctx,
                "sPhoto",
                "dPhoto", "sname",
                "dNickName",
                "rider",
                "","神 "+snickname+" 降临了，大家赶紧膜拜！",
                vip));

        startActionAnimShen();
        showShenDanmu();
    }

    /**
     * Queues the level for the rider image and, for indexes 0 to 8, a banner text. Other indexes
     * queue only the image. Both queues then start if idle.
     */
    private void showTheRider2(int userRiderLevel, String snickname, int vip){
        userRiderLevelList.add(userRiderLevel);
        switch (userRiderLevel){
            case 0:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","三眼乌鸦 "+snickname+" 进来了",
                        vip));
                break;
            case 1:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","二师兄 "+snickname+" 进来了",
                        vip));
                break;
            case 2:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "","猴哥 "+snickname+" 踩着筋斗云进来了",
                        vip));
                break;
            case 3:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着大众进来了",
                        vip));
                break;
            case 4:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着迈凯伦进来了",
                        vip));
                break;
            case 5:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着豪华游轮进来了",
                        vip));
                break;
            case 6:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着豪华飞机进来了",
                        vip));
                break;
            case 7:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着坦克进来了",
                        vip));
                break;
            case 8:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto",
                        "dPhoto", "sname",
                        "dNickName",
                        "rider",
                        "",""+snickname+" 开着核潜艇进来了",
                        vip));
                break;
            default:
                break;
        }

        showRiderImage();
        showRiderDanmu();
    }

    /**
     * Two chained requests: the check-info reply gives audit_status, then the game list is
     * fetched. With status "1", sub-channel "3-3" drops games with id "1", and any other
     * sub-channel shows no games. Any exception in the first reply is ignored.
     */
    private void getRoomGameList(){
        String url = IpAddressContant.getcheckinfo + "&id=" + DianjingApp.getInstance().getSubid()
                + "&version_id=164&platform=103";

        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    Gson gson = new Gson();
                    CheckInfoBean checkInfoBean = gson.fromJson(baseResp.getS(),CheckInfoBean.class);
                    String checkstate = checkInfoBean.getResultData().getAudit_status();
                    //审核是否通过//1开启审核模式，0关闭审核模式

                    String url = IpAddressContant.roomGameList
                            + "&type=1"
                            + "&platform=1"
                            + "&level=" + SPUtils.getParam(ctx, "userlevel", "")
                            + "&userid=" + SPUtils.getParam(ctx, "id", "");

                    VolleyRequest volleyRequest = new VolleyRequest(ctx,url,url);
                    volleyRequest.setVolleyListener(new VolleyListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                            Log.i("roomgamelist",baseResp.getS());
                            Gson gson = new Gson();
                            RoomGameListBean gameListBean = gson.fromJson(baseResp.getS(),
                                    RoomGameListBean.class);


                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            List<RoomGameListBean.ResultDataBean>roomgamelist = new ArrayList<>();
                            roomgamelist.addAll(gameListBean.getResultData());
                            if (checkstate.equals("1")) {
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int i = 0; i < roomgamelist.size(); i++) {
                                        if (roomgamelist.get(i).getGameid().equals("1")) {
                                            if (roomgamelist.size() >= i) {
                                                roomgamelist.remove(i);
                                            }
                                        }
                                    }
                                } else {
                                    roomgamelist.clear();
                                }
                            }

                            // Tapping a game hides the list and asks the server to start it; the
                            // answer returns as message 666.
                            GameListGVAdapter.OnItemClickListener onItemClickListener = new GameListGVAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    llChooseGame.setVisibility(View.GONE);
                                    executorService.execute(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int gameid = Integer.parseInt(roomgamelist.get(position).getGameid());
                                            client.startOrChangeGame(666, 0, gameid);
                                        }
                                    }));
                                }
                            };

                            rvGamelist.setLayoutManager(linearLayoutManager);
                            GameListGVAdapter ladapter = new GameListGVAdapter(ctx,roomgamelist,client,onItemClickListener);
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




    /**
     * Plays the head rider. Its picture and dp size come from RideLevelData at that index, it is
     * aligned right and centred vertically, and it slides from its own width to minus the screen
     * width.
     */
    private void showRiderImage(){
        if(userRiderLevelList.size() != 0){
            if(!showRiderRun){
                Integer integer = userRiderLevelList.get(0);
                GetLevelResBean.RideLevelDataBean rideLevelDataBean = getLevelResBean.getRideLevelData().get(integer);
                String riderUrl = rideLevelDataBean.getPic();
                webpActiveAnimate = new WebpAnimate(ctx);
                sdvActiveEnter.setVisibility(View.VISIBLE);
                Float width = Float.parseFloat(rideLevelDataBean.getWidth());
                Float height = Float.parseFloat(rideLevelDataBean.getHeight());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(ctx,width),ScreenUtils.dp2px(ctx,height));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                sdvActiveEnter.setLayoutParams(params);
                try {
                    webpActiveAnimate.webpAnimateStartWithUrl(ctx,sdvActiveEnter,riderUrl);
                }catch (OutOfMemoryError e){
                    sdvActiveEnter.setVisibility(View.GONE);
                }
                runTranslateAnimation1(sdvActiveEnter,ScreenUtils.dp2px(ctx,width),-ScreenUtils.getScreenW(ctx),3000);
                // 坐骑进场

                showRiderRun = true;
            }
        }
    }


    /**
     * Shows the head god banner over the background for its VIP level and slides it across the
     * screen. The end callback pops it and shows the next one.
     */
    private void showShenDanmu(){
        if(riderShenList.size() != 0){
            if(!showShenDanmu){
                ll_zuoqi_shen.setVisibility(View.VISIBLE);
                RiderDanmakuEntity riderDanmakuEntity = riderShenList.get(0);
                int bgResId = this.getvipLevel(riderDanmakuEntity.vipLevel);
                ll_zuoqi_shen.setBackground(ctx.getResources().getDrawable(bgResId));
                tv_zuoqiSnicknameShen.setText(riderDanmakuEntity.gamecontent);
                runShenDanMu(ll_zuoqi_shen, ScreenUtils.getScreenW(ctx), -ScreenUtils.getScreenW(ctx),3000);
                showShenDanmu = true;
            }
        }
    }

    /**
     * Same flow as the god banner for the rider banner queue.
     */
    private void showRiderDanmu(){
        if(riderDanmakuEntityList.size() != 0){
            if(!showRideZuoQi){
                ll_zuoqi.setVisibility(View.VISIBLE);
                RiderDanmakuEntity riderDanmakuEntity = riderDanmakuEntityList.get(0);
                int bgResId = this.getvipLevel(riderDanmakuEntity.vipLevel);
                ll_zuoqi.setBackground(ctx.getResources().getDrawable(bgResId));
                tv_zuoqiSnickname.setText(riderDanmakuEntity.gamecontent);
                runZuoqiDanMu(ll_zuoqi, ScreenUtils.getScreenW(ctx), -ScreenUtils.getScreenW(ctx),3000);
                showRideZuoQi = true;
            }
        }
    }



    /**
     * On end, the rider view is stopped and hidden, the head is removed and the next rider plays.
     */
    public void runTranslateAnimation1(View v, int fromx, int tox,int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                webpActiveAnimate.stopWebpAnmi();
                sdvActiveEnter.clearAnimation();
                sdvActiveEnter.setVisibility(View.GONE);
                userRiderLevelList.remove(0);//将第一个坐骑信息删除
                showRiderRun = false;
                if(userRiderLevelList.size() > 0){
                    showRiderImage();
                }
            }
        });
    }

    /**
     * On end, the rider banner hides, the head is removed and the next banner shows.
     */
    public void runZuoqiDanMu(View v, final int fromx, final int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi.clearAnimation();
                ll_zuoqi.setVisibility(View.GONE);
                riderDanmakuEntityList.remove(0);//将第一个坐骑信息删除
                showRideZuoQi = false;
                if(riderDanmakuEntityList.size() > 0){
                    showRiderDanmu();
                }
            }
        });
    }

    public void runShenDanMu(View v, final int fromx, final int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v, fromx, tox);
        translateAnim.addListener(new MyAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi_shen.clearAnimation();
                ll_zuoqi_shen.setVisibility(View.GONE);
                riderShenList.remove(0);//将第一个神信息删除
                showShenDanmu = false;
                if(riderShenList.size() > 0){
                    showShenDanmu();
                }
            }
        });
    }

    /**
     * Any thread can call this. The add and the refresh run on the main thread, and errors are
     * ignored.
     */
    private void videoNotify(final RoomInfoBean roomInfoBean){
        uiHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    blist.add(blist.size(),roomInfoBean);
                    videoChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the three top decorations. With canPlayAnime and a level config, it plays
     * LeadLevelData[vip - 1] (4 gives index 3) and makes the bar background transparent.
     */
    private void letTopViewColorful(boolean canPlayAnime, GetLevelResBean getLevelResBean,int vip) {
        vTop.setVisibility(View.VISIBLE);
        vTop1.setVisibility(View.VISIBLE);
        vTopR.setVisibility(View.VISIBLE);

        if(canPlayAnime && getLevelResBean != null) {
            webpTopAnimate = new WebpAnimate(ctx);
            webpTopAnimate.webpAnimateStartWithUrl(ctx,sdvTopBg,getLevelResBean.getLeadLevelData().get(vip -1).getPic());
            rlTopview.setBackground(ContextCompat.getDrawable(ctx,R.drawable.video_float_view_top_bg_transparent));
        }
    }


    /**
     * Returns null when external storage is unavailable. Callers pass the gift-list version as the
     * folder name.
     */
    public static String getModelPath(Context context, String contnet) {
        String path = null;
        File dataDir;

        dataDir = context.getApplicationContext().getExternalFilesDir("");

        if (null != dataDir) {
            path = dataDir.getAbsolutePath() + File.separator + contnet;
        }
        return path;
    }

    /**
     * Plays only when the ridelevel10 URL is saved, its file exists in the app folder on external
     * storage, and the preference keyed by that file's path is true. Otherwise nothing happens and
     * the entry stays queued.
     */
    private void startActionAnimShen(){
        if(shenList.size() != 0) {
            if(!showShen) {
                String giftUrl = (String) SPUtils.getParam(ctx, "ridelevel10", "");
                if (!"".equals(giftUrl)) {
                    File downloadFile = new File(Environment.getExternalStorageDirectory() + "/91yzhibo/", DownloadUtil.get().getNameFromUrl(giftUrl));
                    boolean isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
                    if (downloadFile.exists() && isRight) {
                        if (giftUrl != null) {
                            try {
                                downloadFileShen(giftUrl, sdvPlaywebpShipShenjiangling,  downloadFile,4560);
                            }catch (OutOfMemoryError e){
                                sdvPlaywebpShipShenjiangling.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Plays the head of giftQue when its file exists and is marked complete in preferences under
     * its path. Otherwise the head moves to the tail and waitDown is set; [A, B] with A missing
     * becomes [B, A] until eventMessage retries.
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
            if (giftUrl != null) {
                downloadFile = new File(getModelPath(ctx,liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(giftUrl));
                isRight = (boolean) SPUtils.getParam(ctx, downloadFile.getAbsolutePath(), false);
            }
            List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
            GiftListBean.ResultDataBean nowResultDataBean = null;


            for (int i = 0; i < resultData.size(); i++) {
                if (resultData.get(i).getId().equals(giftId)) {
                    nowResultDataBean = resultData.get(i);
                    break;
                }
            }

            if (downloadFile != null && downloadFile.exists() && isRight) {
                if (giftUrl != null) {
                    try {
                        // nowResultDataBean stays null when no gift in resultData has this id, and
                        // this line would then throw a NullPointerException. It is caught, and the
                        // gift is dropped from the queue so the next one can start.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, downloadFile, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    }catch (OutOfMemoryError e){
                        sdvPlaywebpShip.setVisibility(View.GONE);
                    }catch (Exception e){
                        giftQue.remove(0);
                        startActionAnim1();
                    }
                }
            } else {
                // 文件未就绪，将该礼物移到队尾
                waitDown = true;
                giftQue.add(giftQue.size(), giftQue.get(0));
                giftQue.remove(0);
            }

        }

    }

    /**
     * 下载并显示礼物动画
     *
     * @param url url
     * @param sdv SimpleDraweeView
     * @param file webp文件
     * @param handTime gif停留时长
     */
    private void downloadFileIsExists2(String url, final SimpleDraweeView sdv, File file, final int handTime) {
        // On start, the pan hides and the gift counts as playing. After handTime ms the view
        // hides, the pan returns if its panel is showing, the queue advances and the Fresco caches
        // are cleared.
        sdv.setVisibility(View.VISIBLE);
        webpGiftAnimate.webpAnimateStartWithFile(ctx, sdv, url, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }
                isActionGiftPlaying = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdv.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE) {
                            luckyPanView.setVisibility(View.VISIBLE);
                        }
                        stopWebpAnmi();
                        Fresco.getImagePipeline().clearCaches();
                        waitDown = false;
                    }
                }, handTime);
            }
        });
    }

    /**
     * 下载并显示飘神动画
     *
     * @param url url
     * @param sdv SimpleDraweeView
     * @param file webp文件
     * @param handTime gif停留时长
     */
    private void downloadFileShen(String url, final SimpleDraweeView sdv, File file, final int handTime) {
        // Same flow as the gift animation, but for the god animation with its own flag and queue.
        sdv.setVisibility(View.VISIBLE);
        webpShenAniate.webpAnimateStartWithFile(ctx, sdv, url, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }
                showShen = true;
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
     * Stops the current gift, pops the head and starts the next gift if there is one; failures
     * there are ignored.
     */
    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (isActionGiftPlaying == false) {
            if (giftQue.size() > 0) {
                giftQue.remove(0);
                if (giftQue.size() > 0) {
                    try {
                        startActionAnim1();
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }

            }
        }
    }

    /**
     * Stops the god animation, pops the god queue and plays the next entry.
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
        // ten beans over the countdown. When sumTime is under 10 this is 0 and onTick shows no
        // beans.
        final long addBeansPerTime = sumTime / 10;
        // Array so the anonymous timer can advance the bean index.
        final int[] beantime = {0};

        //隐藏领红包时的金币
        myGetMoneyView.hideTopBean();


        // Ticks every second. The time text shows what remains, and onFinish shows the coin amount
        // and enables claiming.
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;

                //毫秒转分秒
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);

                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", nownum + "");
                // A bean appears whenever the remaining whole seconds are a multiple of
                // addBeansPerTime, each at the next bean index.
                if (addBeansPerTime > 0 && 0 == nownum % addBeansPerTime) {
                    myGetMoneyView.showLittleBean(beantime[0]);
                    beantime[0]++;
                }
            }

            @Override
            public void onFinish() {
                tvGetmoneyTime.setText(moneyViewGivingmmoney);
                ivGetMoneyBottom.setClickable(true);//可再次点击按钮
                //设置上面飞的金币背景可显示
                myGetMoneyView.showTopBean();
            }
        };
        getMoneyTimer.start();
    }

    /**
     * Returns this user's entry, or null if it is absent. selfid must parse as an int.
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

    /**
     * Requests the forced keyboard 100 ms after the chat opens.
     */
    private void showKeyboard() {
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

    /**
     * When the keyboard hides, every panel closes and the menu returns, the same state as tapping
     * the empty area.
     */
    private void softKeyboardListnenr() {
        SoftKeyBoardListener.setListener(activity,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                    }

                    @Override
                    public void keyBoardHide(int height) {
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

    /**
     * Flips the follow button 90 degrees over 600 ms, then hides it and narrows the top bar the
     * same way isFellowBeforeRoom does.
     */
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
        // The first run is immediate, and each run sends what=2 to handler. It re-posts only while
        // the page is live.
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
        // Grabs the window's drawing cache and cuts off the status bar. Display height 1920 with
        // frame top 72 gives a bitmap 1848 pixels high starting at row 72. Returns null when the
        // cache is unavailable.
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
            Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                    statusBarHeights, widths, heights - statusBarHeights);
            view.destroyDrawingCache();
            return bmp;
        }
    }

    /**
     * Both paths pass the client to the activity and go back. With a logged-in web game, the page
     * is told first.
     */
    public void blankFinishReq() {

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
        EnterExitApp(String.valueOf(action));
    }



    /**
     * Dispatches on the action key that each request was built with.
     */
    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list"://主播礼物接口
                if (baseResp.isSuccess()) {
                    try {
                        liveRoomGiftListBean = JsonUtil.getObj(baseResp.getS(), GiftListBean.class);
                        if (liveRoomGiftListBean != null) {
                            giftList.addAll(0, liveRoomGiftListBean.getResultData());
                            // Pages of eight, rounded up: 17 gifts give 2 + 1 = 3 pages, and 16
                            // give 2.
                            if (giftList.size() % 8 == 0) {
                                giftPagenum = giftList.size() / 8;
                            } else {
                                giftPagenum = giftList.size() / 8 + 1;
                            }
                            vpGift.setAdapter(pageAdapter);

                            // Builds the lookups by gift id. clientConnection is called only after
                            // they exist.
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

                            clientConnection();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case IpAddressContant.baseUrl + "/api/room/index.php?action=follow":// 关注API
                if (baseResp.isSuccess()) {

                    LiveRoomFocusApiBean liveRoomFocusApiBean = new Gson().fromJson(baseResp.getS(), LiveRoomFocusApiBean.class);

                    if (liveRoomFocusApiBean != null) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The 8 matches the state value that message 300 shows as a follow
                                // notice.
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
                                // Banner types: "1" opens the web page with a code, "2" opens the
                                // red-bag dialog, and "3" requests the pay config.
                                if (activityApiBean.getResultData().get(position).getType().equals("1")) {
                                    getCode(activityApiBean.getResultData().get(position).getHref() + "?code=", activityApiBean.getResultData().get(position).getTitle());
                                } else if (activityApiBean.getResultData().get(position).getType().equals("2")) {
                                    roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                    roomRedBagDialog.show();
                                }else if (activityApiBean.getResultData().get(position).getType().equals("3")){
                                    // The action key ends at "type=", so the reply reaches the
                                    // payconfig case below even though the URL asks for type 4.
                                    VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4", IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=");
                                    volleyRequest.setVolleyListener(LiveMasterFloatPage.this);
                                }
                            }
                        });
                        //返回的红包活动的位置
                        int showposition = 1;
                        // showposition starts at 1 and becomes the last index whose type is "2".
                        for (int i = 0; i < activityApiBean.getResultData().size(); i++) {
                            if (activityApiBean.getResultData().get(i) != null) {
                                imgUrlList.add(i, activityApiBean.getResultData().get(i).getImg_url());
                            }
                            if (activityApiBean.getResultData().get(i).getType().equals("2")) {
                                showposition = i;
                            }
                        }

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
                            // Uses the first config entry for the pay dialog.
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

    /**
     * Shows the pay dialog with the configured recharge amount. It is kept in payDialog so the
     * payment events can dismiss it.
     */
    private void initFistChongzhi(HongBaoConfigResp.ResultDataBean bean) {
        payDialog = new PayDialog(activity, bean.getRechargeAmount());

        payDialog.show();
    }

    /**
     * 去充值
     */
    private void goToChongZhi() {
        // Builds the same code as getCode and opens the recharge page with the red-pack total as
        // an extra.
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
        String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html?code=" + UrlEncodeUtilsCode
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
        // Moves the WebView into the game panel to fill it and adds a new close button at the top
        // right. Game id 21 or 31 picks the icon.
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
                // With a logged-in game, the page is asked to exit first and teardown waits for
                // its reply. Otherwise teardown happens at once.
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

        // JavaScript and DOM storage are on for the game page, and caching is off.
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

        // The bridge client registers the j2n_ handlers that the page calls.
        webViewClient = new MyWebViewClient(wvGame);
        wvGame.setWebViewClient(webViewClient);

        wvGame.loadUrl(url);

        //设置webview透明
        wvGame.setBackgroundColor(0);
        // Clears the background alpha so the stream shows through the page.
        wvGame.getBackground().setAlpha(0);


    }


    /**
     * Counts the UFO flights requested. A new flight starts only on the first request, or while
     * the first-flag is still set; each finished flight starts the next while the count stays
     * positive. Three gifts during one flight give counts 1, 2, 3, and the flight then runs three
     * times.
     */
    public void showUFO() {
        anim2Num++;
        if (anim2Num == 1 || anmi2first) {
            startUFOAnimators();
            anmi2first = false;
        }

    }


    /**
     * Loads the latest sender and receiver photos and flies the view to screenwidth minus its
     * width. 200 ms after the end, it slides the view up, hides it and decrements the count, and
     * if flights remain it starts again 1.2 s later.
     */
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


    /**
     * Marks the page destroyed and drops every pending handler post, which ends the prompt and
     * online-count loops. It also stops the coin countdown.
     */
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
        // Silent when showContentEdit is false. The link carries roomid, plus selfid as psid, and
        // the moments platform key gets a different title and text.
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        if ("WechatMoments".equals(platform)) {
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        } else {
            oks.setTitle("星河直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }

        oks.setImageUrl(avatar);

        oks.setUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        oks.setSite("星河直播");
        oks.setSiteUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=" + roomid + "&psid=" + selfid);
        LogUtils.loge("avatar   " + avatar + "  roomid  " + roomid);
        oks.show(ctx, roomid);
    }

    /**
     * Requests the activity list for the banner. The state value does not change the request.
     */
    private void enterNowActive(int state) {
        VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/room/index.php?action=activity" + "&userid=" + selfid + "&version=164&platfrom=103", IpAddressContant.baseUrl + "/api/room/index.php?action=activity");
        volleyRequest.setVolleyListener(this);
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {

    }

    /**
     * Starts the alternation between the red entry and the activity icon.
     */
    private void switchBagAndActive() {

        showred();
    }

    /**
     * showred and showactive alternate every ten seconds, each creating the other's timer when it
     * ends, until finishAndCancle cancels them.
     */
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


    /**
     * Finishes the activity and stops the coin, red and activity timers.
     */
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

    /**
     * Retries playback of the queue head. The path argument is not read.
     */
    public void eventMessage(String savePath) {
        waitDown = true;
        try {
            startActionAnim1();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {

        }
    }


    /**
     * Linear search by user id; returns null when no entry matches.
     */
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
        // VIP levels 3 to 9 get their own banner background; any other level gets the blank one.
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

        // money is in hundredths. The light spins while the closed bag scales. When that ends, the
        // open bag shows the amount; 500 ms later the light stops and the bag flies off, and 400
        // ms after that everything hides.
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

        // Same close flow as the close button, anchored on that button.
        ShowLeftRoomWindow showLeftRoomWindow = new ShowLeftRoomWindow(ctx, activity, ivClose, onStreamClose);

        showLeftRoomWindow.showPop();

    }

    /**
     * Sticky subscriptions also receive the last posted event at registration. This one updates
     * the banner and the stored red-pack total.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack) {
        acBanner.setTextMoney("¥ " + redPack.getRedPack());
        myapp.setRedbagNum(redPack.getRedPack());
    }

    /**
     * A payment-success event closes the pay dialog and refetches the balance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou yunDou) {
        LogUtils.loge("liveMasterFloatPage  收到支付宝支付成功  getYunDou");
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        getYunDouNum();
    }

    /**
     * Same handling for the second payment-success event type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou1 yunDou) {
        LogUtils.loge("liveMasterFloatPage  微信支付成功  getYunDou");
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        getYunDouNum();
    }


    /**
     * Signs userid plus time with the public key. The reply's gold is decrypted with decryptDES
     * and stored; a failed reply shows the server message.
     */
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



    /**
     * First of four chained guide steps: gift button, gift grid, send button, red-bag entry.
     * Dismissing each step starts the next.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(ivGift)
                .setAlpha(150)
                .setHighTargetCorner(20)

                .setHighTargetPadding(10)

                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Opens the gift panel so the next step's target is on screen.
                ShowIvGift();
                showGuideView2();
            }
        });
        builder.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2, Gravity.TOP, R.layout.layer_guide));


        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);


    }

    public void showGuideView2() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(giftGuideView)
                .setAlpha(150)

                .setHighTargetGraphStyle(1)
                .setOverlayTarget(false)

                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Positions the grid of the most recently built gift page.
                videoViewGiftPage.setGvPosition();
                showGuideView3();
            }
        });
        builder1.addComponent(new MutiComponentTop(R.drawable.guidearror1, R.drawable.guide2, 2, 16));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }

    public void showGuideView3() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(bt_send)
                .setAlpha(150)

                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)

                .setOutsideTouchable(false);
        // Dismissing this step sends one unit of gift 835 to the anchor, then starts the last
        // step.
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {

                //点击发送按钮自动发送一次鲜花
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.sendGift(2, roomZhuboId, 835, 1);

                    }
                }));
                showGuideView4();
            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 2, Gravity.TOP, R.layout.layer_guide));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);

    }


    public void showGuideView4() {
        GuideBuilder builder1 = new GuideBuilder();
        builder1.setTargetView(llRoomActiveRed)
                .setAlpha(150)

                .setHighTargetPadding(5)
                .setHighTargetGraphStyle(0)
                .setOverlayTarget(false)

                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder1.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // The last step opens the red-bag dialog with the extra true argument.
                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, true, strlevel);
                roomRedBagDialog.show();

            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 4, 16, R.layout.layer_guide2));

        Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);

    }

    /**
     * Bridge between the game page and this page: j2n_ names are calls from the page, and n2j_
     * calls go to it. The handler passed to super ignores what it receives.
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(final WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });
            registerHandler("j2n_LoadReady", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {

                    // Builds the start JSON from message 666's game fields, the room, the user and
                    // the token, then sends it with n2j_StartGame.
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

                    String json = new Gson().toJson(daDiShuGameBean);
                    Log.i("dadishujson", "gameId " + gameId666);
                    webViewClient.callHandler("n2j_StartGame", json, new WVJBWebViewClient.WVJBResponseCallback() {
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

                    // Marks the page as logged in, which switches the exits to notify the page
                    // first.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            registerHandler("j2n_PayButton", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    //跳转充值界面
                    goToChongZhi();
                    callback.callback("Response from j2n_Pay!");
                }
            });

            // Sets the gold from the page's money field; a field that is not numeric is only
            // logged.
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

            // Shows the vitality value the page reports.
            registerHandler("j2n_UpdateScore", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        long target_after_IncomeGold = jsonObject.getLong("target_after_IncomeGold");
                        tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The page ends the game by finishing the activity.
            registerHandler("j2n_EndGame", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    activity.finish();

                }
            });
            // Shows the page's data as a toast and answers the callback.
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
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }
}
