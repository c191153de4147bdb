/*
 * Drives the overlay that sits over a live room's video player: it inflates the controls, chat
 * list, top user strip, gift pager, barrage channels and game panels, and owns the page's timers.
 * The constructor wires the views, registers a broadcast receiver and requests the gift list. Only
 * when that list parses does okResp build the gift lookup maps, open the socket connection with
 * its reconnect loop, and attach the player error listener. Socket replies reach the receiver
 * keyed by msgid and update shared state such as userList with roomUsersIds, blist, giftQue, the
 * rider queues and the game flags. Most client calls run on executorService, while UI work goes
 * back through handler or uiHander on the main looper. Leaving goes through finishAndCancle,
 * except that a logged-in H5 game is first told to exit over the WebView bridge and leftRoomTimer
 * closes the page afterwards.
 */
package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomGetMsgBean;
import com.selnelor.tv.bean.RoomFocusLIstBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.ui.activity.LiveOverActivity;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.FirstPayGiftDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.dialog.PayDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.effects.EffectsManager;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuChannel;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.TimerUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.dync.giftlibrary.widget.GiftFrameLayout;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TableLayout;
import com.bumptech.glide.Glide;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.SPUtils;
import java.util.concurrent.ExecutorService;
import org.dync.giftlibrary.widget.GiftControl;
import org.greenrobot.eventbus.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import com.selnelor.tv.Manifest;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import com.selnelor.tv.event.ClientPoint;
import com.selnelor.tv.event.OnroomclickPoint;
import com.selnelor.tv.event.TransActivity;
import com.selnelor.tv.event.UserList;
import com.selnelor.tv.ui.activity.LiveRoomUserListActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.RankListActivity;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import android.view.ViewStub;
import android.view.animation.Animation;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.UrlEncodeUtils;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.bean.LiveRoomPanGameBean;
import com.selnelor.tv.bean.Msg5Bean;
import com.selnelor.tv.bean.PanGameResultBean;
import com.selnelor.tv.bean.RoomMsg14Bean;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.ui.dialog.NewPlayerAwardDialog;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuEntity;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import java.util.Collections;
import java.util.Comparator;
import org.dync.giftlibrary.widget.GiftModel;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import java.io.File;
import java.util.Iterator;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Display;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.event.RoomFocus;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.banner.listener.OnBannerListener;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.utils.SSLHandShakes;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import java.net.URI;
import java.net.URISyntaxException;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import com.blog.www.guideview.GuideBuilder;
import com.selnelor.tv.bean.DaDiShuGameBean;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetUserMoneyBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.component.SimpleComponent;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomFloatPage implements VolleyListener {

	/**
	 * Bridge to the H5 game page, created in loadWebviewGame. Until a game page has loaded it
	 * stays null, and every EnterExit* method then sends nothing.
	 */
	private WVJBWebViewClient webViewClient;
	private Guide guide;
	private Button btFocus;
	private View vTop;
	private View vTop1;
	private View vTopR;
	private RoomFocusLIstBean.ResultDataBean resultDataBean;
	/**
	 * Animation targets. sdvActiveEnter shows rider and active-user entrances, sdvPlaywebpShip
	 * plays queued action gifts, sdvPlaywebpShipShenjiangling plays the level-10 rider, and
	 * sdvNanshen shows the entrance flagged by getIsNanShen.
	 */
	private SimpleDraweeView sdvActiveEnter,sdvPlaywebpShip,sdvNanshen, sdvPlaywebpShipShenjiangling;
	private WebpAnimate webpActiveAnimate;
	private WebpAnimate webpShenAniate,webpTopAnimate;
	private Bitmap test_effects_bitmap;
	private Button btPay;
	/**
	 * Parsed from the room bean's id in getRoomMsg. It is the fixed recipient for the wheel gift,
	 * game-over gifts and the guide's gift, unlike aimmid1, which the cards can change.
	 */
	private int roomZhuboId;
	private String roomZhuboName;
	private LuckyPanView luckyPanView;
	private RelativeLayout rlRoomBagParent;
	private ImageView ivRoomBagClose;

	Context ctx;
	private int chatType = 0;
	private EditText etChat;
	/**
	 * Lookups keyed by gift id, built only in okResp once the gift list parses: gifimap gives the
	 * picture URL and giftNameMap the name. Both are null before that, and the socket connection
	 * is only started after they are filled.
	 */
	private Map<String, String> giftNameMap, gifimap;
	/**
	 * ActionGiftUrl gives the full-screen animation file URL. isActionGift holds the flag, where
	 * "1" marks a gift whose animation is queued into giftQue when received.
	 */
	private Map<String, String> ActionGiftUrl, isActionGift;
	/**
	 * Per-gift lucky flag. The heart and falling effects in msgid 2 run only when it is "0".
	 */
	private Map<String, String> isLuckygifimap;
	private Button bt_send;
	private Client client;
	/**
	 * Index of the gift page shown in vpGift, kept by MyOnPagerChangeListener. bt_send reads only
	 * gifts selectPage*8 through selectPage*8+7.
	 */
	private int selectPage = 0;
	private ViewGroup vgEffects_Container, rel_out;// 动画容器
	private String ispname, actispname;
	private RelativeLayout rlGiftAndChat;

	/**
	 * Natural sizes measured in onMeasure. The focus-button width is subtracted from the top bar
	 * once the room is followed, and rlsumHeight lifts the menu above open panels.
	 */
	private int topViewWidth, rlsumHeight, viewUFOWidth, btFocusWidth;
	private int bgfireWidth;

	private FirstPayGiftDialog firstPayGiftDialog;

	private RecyclerView rvGamelist;
	private RecyclerView horizontalRecyclerView;
	private LinearLayout ll91y;
	private VideoViewGiftPage videoViewGiftPage;
	private WebpAnimate webpGiftAnimate;

	private WebView wvGame;

	private RelativeLayout rl_ufo;
	private RelativeLayout rl_rich;
	private LinearLayout lvNumPansLayout;
	private NumView nvNumPans;
	private ViewPager vpGift;
	private String strnickname = "";

	private ViewGroup llChat;
	private LinearLayout llMenu;
	private TextView tvCardID;

	/**
	 * Number of 30-second listActionTimer ticks handled so far by handler case 1; the ninth tick
	 * cancels the timer.
	 */
	int listActionCount = 0;

	/**
	 * hasroomFocused, isHasSendGift and isHasShare suppress the matching follow, gift and share
	 * prompts in the chat list once the user has done each action.
	 */
	private boolean hasroomFocused = false;
	private boolean isHasSendGift = false;
	private boolean isHasShare = false;
	private RelativeLayout rlTopFireBg;
	private RelativeLayout rlTopview;
	private RelativeLayout rlSumContent;

	private int roomposition = 0;

	private RelativeLayout rlpan;
	private ImageView ivpointer;
	private SimpleDraweeView sdvTopBg;
	/**
	 * msgid 666 and the wheel's play button set one of these true and the other false. While
	 * isGameRunning is true, ivGame reads them to pick which panel to reopen.
	 */
	private boolean panGameIsOpen = false;
	private boolean H5GameIsOpen = false;

	private String nowZhuboId;
	/**
	 * Fields of the latest msgid 2 gift. They are kept in fields because the asynchronous Glide
	 * callback reads msg2giftid after the handler has returned.
	 */
	private String msg2giftid, msg2giftName, msg2sNickName;

	/**
	 * Claimable amount text from the latest msgid 8 reply. The gold button only sends a claim
	 * while tvGetmoneyMount shows this same text.
	 */
	private String moneyViewGivingmmoney;
	private CountDownTimer getMoneyTimer;
	/**
	 * 房间有系统消息
	 */
	private boolean roomSendSystemMsg = false;
	/**
	 * 在玩游戏中
	 */
	private boolean isGameRunning = false;

	/**
	 * Views of the red bag overlay that startRedBagAnim shows, animates and hides in sequence.
	 */
	private ImageView ivRoomRedBagOpen, ivRedBagLight;
	private RoomRedBagDialog roomRedBagDialog;
	/**
	 * Sender and receiver photos of the last msgid 2 message, drawn on the two UFO heads by
	 * startUFOAnimators.
	 */
	private String duserPhoto, suserPhoto;
	/**
	 * Game server host and port from msgid 666, forwarded to the H5 page in the j2n_LoadReady
	 * payload.
	 */
	private String dadishugameip, dadishugameport;
	/**
	 * Set by the owner through setActivityHadDestory. It ends the reconnect loop on its next check
	 * and makes closeHander do nothing.
	 */
	private boolean activityHadDestory = false;
	/**
	 * Run-once flags. The first msgid 6 reply styles the top bar; the first msgid 3 reply sets
	 * balance, follow state, network names and activities.
	 */
	private boolean isMsg6FirstReq = true;
	private boolean isMsg3FirstReq = true;
	/**
	 * Current game id and game room id from msgid 666, also sent to the H5 page when it reports
	 * j2n_LoadReady.
	 */
	private String gameroomid666, gameId666;
	/**
	 * Cleared when msgid 3 reports islogin -4. The reconnect loop then exits at its next check
	 * instead of logging the account back in.
	 */
	private boolean allowconnect = true;
	/**
	 * Counts successful reconnects in the loop. At 5 the loop ends, so a page reconnects at most
	 * five times.
	 */
	private int reconnectTimes = 0;

	/**
	 * UFO queue state: anim2Num counts UFO gifts not yet finished, and anmi2first lets the very
	 * first one start even if the count is off.
	 */
	private boolean anmi1first = true;
	private boolean anmi2first = true;
	private int anim1Num = 0;
	private int anim2Num = 0;
	private RelativeLayout rlBagivContent;

	/**
	 * aimmid is the target of directed chat, the rank list and the follow socket call; aimmid1 is
	 * the gift recipient used by bt_send. Both start as roomZhuboId.
	 */
	private int aimmid, aimmid1;

	/**
	 * Barrage scope for sendBarrage. true sends mode 0 and false sends mode 1; the scope buttons
	 * toggle it, and turning barrage on resets it to true.
	 */
	private boolean isRoomBarrage = true;
	/**
	 * Room data passed in by the activity. It supplies the chat server address, the room bean's
	 * id, nickname and avatar, and the JSON forwarded to LiveOverActivity.
	 */
	private RoomMsgFromListBean roomMsgFromListBean;

	private CheckBox cbDanmu;

	private RelativeLayout llWvGameParent;

	private RelativeLayout rlTopviewParent;

	/**
	 * Full display size in pixels, read in onMeasure. It is used for the UFO flight distance and
	 * the red bag's exit path.
	 */
	private int screenheight, screenwidth;

	/**
	 * Barrage managers each own their channels. danA and danB share one manager for chat barrages,
	 * danC carries gift and notice barrages, danD rider entrance lines, and danShen the level-10
	 * entrance line.
	 */
	private DanmakuActionManager danmakuActionManager;
	private ActionGiftDanmakuActionManager giftAnmiDanManager;
	private RiderDanmakuActionManager riderDanmakuActionManager;

	private RiderDanmakuActionManager riderDanmakuActionManagerShen;
	private LinearLayout llVideoGift;
	private DanmakuChannel danA, danB;
	private ActionGiftDanmakuChannel danC;
	private RiderDanmakuChannel danD;
	private RiderDanmakuChannel danShen;
	private GiftFrameLayout giftFrameLayout1, giftFrameLayout2, giftFrameLayout3;
	private ListView lvChat;// 聊天列表

	private ImageView ivWvgameClose, ivJp;
	private TextView tvZhuboRank, tvWactchnum, tvBeanNum;// 主播排名,主播用户观看人数，乐豆数
	private CustomRoundView zhuboHead;
	private ImageView zhuboLevelIcon;
	private TextView tvZhuboname;// 主播名字
	private LinearLayout llRoomActiveRed;

	private TextView tvBeingsend;
	private TextView tvSend;
	private TextView tvGiftRedNum;
	private TextView tvHuoliNum;
	private ViewGroup huoliGroup;
	private ImageView ivShare, ivGift, ivChat, ivGame, ivPangameClose, ivClose, ivH5GameFresh, ivYwplay;
	private LinearLayout llChooseGame;// 选择游戏弹框
	private CustomRoundView ivUFOhead1, ivUFOhead2;
	private LinearLayout llShowGiftView, llRicher, lltv_gift_red_num_content;
	private GiftListBean liveRoomGiftListBean;
	private List<RoomInfoBean> blist;
	/**
	 * Gift list for the pager, filled once in okResp. It is final so every pager page, which
	 * receives this list, sees the same instance and its selection flags.
	 */
	private final List<GiftListBean.ResultDataBean> giftList;
	private LiveRoomGetMsgBean liveRoomGetMsgBean;
	private EffectsManager effectsManager;
	/**
	 * Owned by the caller. It is scheduled in setTimeTask and cancelled by handler case 1 after
	 * eight prompt ticks.
	 */
	private Timer listActionTimer;
	private VideoChatAdapter videoChatAdapter;
	private Button btQuanzhanBarrage, btRoomBarrage;
	private LiveRoomActivity activity;
	/***
	 * 互动活动
	 */
	private RoomBanner acBanner;
	private MyGetMoneyView myGetMoneyView;
	private String strlevel;
	private CountDownTimer activetimer, redtimer;
	/**
	 * socketip and socketport come from the room's chat_server string. roomid is assigned from
	 * getroomid only when clientConnection runs, which happens after the gift list loads.
	 */
	private String socketip, alldmtitle, roomdmtitle, roomid;
	private int socketport;
	private String selfid;
	private String chatText;
	private int giftAnimLianjiNum = 1;// 连击数
	private int effects_size;
	/**
	 * Kept so the two payment-success event handlers can dismiss it.
	 */
	private PayDialog payDialog;
	private IjkVideoView mVideoView;
	/**
	 * Stream URL. msgid 3 replaces it when the open record differs from the room's, and handler
	 * case 0 restarts playback with it.
	 */
	private String mUrl;
	private String strJsonUserList;


	private boolean nowGiftAnimIsover = true;
	private Map<String, Integer> mapgift = new HashMap<>();
	/**
	 * Queue of gift ids waiting for their full-screen animation. The head is the one playing or
	 * waiting for its file, and stopWebpAnmi removes it when done.
	 */
	private ArrayList giftQue = new ArrayList<>();

	/**
	 * Queue of rider level indexes for the entrance picture. showRiderRun stays true while the
	 * head is sliding across.
	 */
	private List<Integer> userRiderLevelList = new ArrayList<>();
	private boolean showRiderRun = false;

	/**
	 * Same queue scheme for the level-10 entrance: showShen is true while the head of shenList
	 * plays.
	 */
	private boolean showShen = false;
	private List<Integer> shenList = new ArrayList<>();
	/**
	 * Parsed from strlevel in getRoomMsg. It holds pictures and sizes for anchor, rider and lead
	 * levels, and stays null if that parse throws.
	 */
	private GetLevelResBean getLevelResBean;

	/**
	 * Main-looper handler used only to post work. videoNotify and the msgid 999 close delay go
	 * through it so the chat list and activity change on the UI thread.
	 */
	private Handler uiHander = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * Set when the H5 game calls j2n_LoginSuccess, and cleared when a game is closed. While it and
	 * H5GameIsOpen are both true, every leave path calls EnterExitLiveRoom instead of finishing at
	 * once, so the game can leave first.
	 */
	private boolean n2jexitRoomisFinish = false;
	// Leaves the room shortly before the countdown ends, then closes the page
	private CountDownTimer leftRoomTimer = new CountDownTimer(50 * 1000, 1 * 1000) {

		// millisUntilFinished / 1000 truncates, so the first tick below 5000 ms reads 4 and sends
		// the exit call with a toast, and the tick reading 2 sends it again. The start guard in
		// EnterExitLiveRoom keeps these calls from restarting the timer.
		@Override
		public void onTick(long millisUntilFinished) {
			if (millisUntilFinished / 1000 == 4) {
				EnterExitLiveRoom("0");
				ToastUtils.showTaost(ctx, "\u5373\u5c06\u9000\u51fa\u623f\u95f4\uff0c\u8bf7\u7a0d\u5019~~");
			} else if (millisUntilFinished / 1000 == 2) {
				EnterExitLiveRoom("0");
			}
		}

		// Fallback close 50 seconds after the first EnterExitLiveRoom, whether or not the game
		// ever answered.
		@Override
		public void onFinish() {
			finishAndCancle();
		}
	};

	/**
	 * Guard that lets EnterExitLiveRoom start leftRoomTimer only once per page.
	 */
	private boolean isLeftRoomTimerStart = false;

	/**
	 * Guards the one-time ViewStub inflation in showIvPanGame.
	 */
	private boolean isFirst = true;

	private String nowGiftId = "";

	/**
	 * One page per eight gifts, each given the shared giftList and client. videoViewGiftPage ends
	 * up pointing at the page instantiated most recently, which showGuideView2 later positions.
	 */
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
			videoViewGiftPage = new VideoViewGiftPage(container.getContext(), position, llShowGiftView, activity,
					client, giftList);
			container.addView(videoViewGiftPage.getView());
			// Returns the page view itself, so isViewFromObject's identity check matches it.
			return videoViewGiftPage.getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view; the page object is not kept apart from the latest one held
			// in videoViewGiftPage.
			container.removeView((View) object);
		}
	};

	/**
	 * Page count set in okResp as giftList.size() divided by 8, rounded up.
	 */
	private int giftPagenum = 0;

	/**
	 * isActionGiftPlaying is true from the moment a gift animation starts until stopWebpAnmi. New
	 * action gifts only call startActionAnim1 while it is false.
	 */
	private boolean isActionGiftPlaying = false;
	/**
	 * Set while the head gift's file is not ready and by eventMessage; cleared when an animation's
	 * display time ends.
	 */
	private boolean waitDown = false;

	/**
	 * Delayed close posted 1 s ahead by msgid 999 content 6. A content 5 message arriving within
	 * that second removes it, so the page stays.
	 */
	private Runnable closeHander = new Runnable() {

		@Override
		public void run() {
			LogUtils.loge("  closeHander   " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
			// Does nothing once setActivityHadDestory(true) has been called.
			if (!activityHadDestory) {
				cancleTimer();
				Intent intentShare = new Intent(ctx, LiveOverActivity.class);
				intentShare.putExtra("strlevel", strlevel);

				// LiveOverActivity receives the room data as JSON together with the level data and
				// both user ids.
				String strJsonRoomMsg = new Gson().toJson(roomMsgFromListBean);

				intentShare.putExtra("roommsgjson", strJsonRoomMsg);
				intentShare.putExtra("selfid", selfid);
				intentShare.putExtra("zhuboid", nowZhuboId);
				ctx.startActivity(intentShare);
				// Same leave rule as every other exit path: a logged-in H5 game is told to leave
				// first, otherwise the page finishes now.
				if (H5GameIsOpen && n2jexitRoomisFinish) {
					EnterExitLiveRoom("0");
				} else {
					finishAndCancle();
				}
			}
		}
	};
	/**
	 * Placeholder view that the second guide step highlights over the gift grid.
	 */
	private View giftGuideView;
	private ImageView ivGetMoneyBottom;
	private TextView tvGetmoneyTime;
	private TextView tvGetmoneyMount;

	// Restarts the stream if it stopped and requests the room's viewer count
	private Timer timerForMsg22 = new Timer(true);
	/**
	 * Runs on the timer's daemon thread, so the player check is posted to handler as what 0 rather
	 * than done here. The count request is sent directly, and its reply arrives as msgid 22.
	 */
	private TimerTask taskForMsg22 = new TimerTask() {
		@Override
		public void run() {
			Log.i("taskForMsg22", "taskForMsg22");
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			// Skips the count request while the client is missing or disconnected; the reconnect
			// loop brings it back.
			if (client != null &&client.isConnected()) {
				client.getroomrenshu(22);
			}
		}
	};

	/**
	 * Main-thread dispatcher for work posted from timers and worker threads: 0 restarts a stopped
	 * stream, 1 adds a timed prompt, and 3 opens the no-money dialog.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!mVideoView.isPlaying()) {
					mVideoView.setVideoPath(mUrl);
					mVideoView.start();
				}
				break;
			case 1:
				// Appends follow / gift / share prompts to the chat list step by step
				listActionCount++;
				// Ticks are 30 s apart. Tick 1 at 30 s adds only a follow prompt, ticks 2 and 3
				// add follow and gift prompts, tick 4 only gift, tick 5 nothing, and ticks 6 to 8
				// share prompts. Each prompt is skipped once its flag is set.
				if (listActionCount == 1) {
					if (!hasroomFocused) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5173\u6ce8", 0, 235, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 2) {
					if (!hasroomFocused) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5173\u6ce8", 0, 235, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
					if (!isHasSendGift) {
						RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "\u9001\u793c", 0, 236, 99);
						blist.add(blist.size(), roomInfoBean1);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 3) {
					if (!hasroomFocused) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5173\u6ce8", 0, 235, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
					if (!isHasSendGift) {
						RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "\u9001\u793c", 0, 236, 99);
						blist.add(blist.size(), roomInfoBean1);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 4) {
					if (!isHasSendGift) {
						RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "\u9001\u793c", 0, 236, 99);
						blist.add(blist.size(), roomInfoBean1);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 5) {

				} else if (listActionCount == 6) {
					if (!isHasShare) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5206\u4eab", 0, 237, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 7) {
					if (!isHasShare) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5206\u4eab", 0, 237, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else if (listActionCount == 8) {
					if (!isHasShare) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5206\u4eab", 0, 237, 99);
						blist.add(blist.size(), roomInfoBean);
						videoChatAdapter.notifyDataSetChanged();
					}
				} else {
					// The ninth tick, at 270 s, cancels the timer. A cancelled java.util.Timer
					// cannot be scheduled again.
					listActionTimer.cancel();
				}
				break;
			case 3:
				// Posted from bt_send's worker thread, because a dialog must be shown on the main
				// thread.
				new NoMoneyDialog(ctx, selfid,  strlevel).show();
				break;
			default:
				break;
			}

		}

	};
    /**
     * Shared pool for blocking socket calls. Work is wrapped in Thread objects, but the pool only
     * calls their run method on its own threads; those Thread objects are never started
     * themselves.
     */
    private ExecutorService executorService;
    private View rootView;
    //房间ID
    private String getroomid;
    /**
     * Receives the broadcast receiver from broadCast so the owner can unregister it.
     */
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private RecyclerViewAdapter recyclerViewAdapter;
    //token
    private final String token;



    /**
     * Handles taps on the chat-list prompts and the anchor card. The card's "fromcard" tag only
     * plays the hide animation on the follow button; any other tag sends the follow request.
     */
    ChatListActionCLick actionCLick = new ChatListActionCLick() {
        @Override
        public void onFocusCLick(String tag) {
            if ("fromcard".equals(tag)) {
                hideFocusActionAnmi();
            } else {
                roomFocusAction();

            }
        }

        @Override
        public void onSendgiftClick() {
            ShowIvGift();
        }

        @Override
        public void onSHareClick() {
            ShowIvShare();
        }
    };
    /**
     * true when the SystemConfig value is 1, which is also the default when the key is absent.
     */
    private final boolean bUse_3G_4G;
    private SharedPreferences giftlistsp;
    private SharedPreferences.Editor giftEditor;
    /**
     * Callbacks from the user and anchor cards: they retarget chat or gifts, or send a game-over
     * gift.
     */
    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {

        @Override
        public void onAtClick(int aimid, String strNickname) {
            // A null nickname leaves the chat state untouched.
            if (strNickname != null) {
                LiveRoomFloatPage.this.aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                // Prefills "@name " and places the cursor after it. For "Ann" the text is "@Ann "
                // and the selection index is 3 + 2 = 5; a failure to set the selection is ignored.
                etChat.setText("@" + strNickname + " ");
                try {
                    etChat.setSelection(strNickname.length() + 2);
                } catch (Exception e) {

                }
                // chatType 1 marks directed chat, though tvSend recomputes it from the text prefix
                // before sending.
                chatType = 1;

            }
        }

        @Override
        public void OnSendGiftClick(int aimid, String strNickname) {
            ShowIvGift();
            // Retargets bt_send to the chosen user and shows their name in the gift panel.
            aimmid1 = aimid;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {
            executorService.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The game's type value is used as the gift id and sent once to roomZhuboId on
                    // a pool thread.
                    client.sendGift(2, roomZhuboId, type, 1);
                }
            }));
        }
    };
    private DianjingApp myapp;
    private GiftControl giftControl;
    /**
     * Users in the horizontal strip, ordered by sortnum. roomUsersIds mirrors their ids as strings
     * to block duplicates; it is seeded with the room bean's id, so that user never enters the
     * strip.
     */
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final RoomAnimationHelper roomAnimationHelper;
    private TableLayout hudview;

    /**
     * Captured once at construction in milliseconds and reused in every follow request's time
     * parameter and signature.
     */
    private final long time;

    private List<String> roomUsersIds;

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Kept for bt_send, which only looks at the eight gifts of this page.
            selectPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }



    /**
     * Order matters: views must exist before onMeasure, getRoomMsg and the adapters, and the
     * receiver is registered before getGiftList, whose success starts the socket connection. With
     * the constructor on the main thread, where onReceive also runs, no socket message is handled
     * before roomUsersIds and the adapters exist.
     */
    public LiveRoomFloatPage(ExecutorService executorService, Context ctx, String getroomid, int roomposition,
                             LiveRoomActivity liveRoomActivity, Client client, String selfid, IjkVideoView mVideoView,
                             String strlevel, String mUrl, OnVideoUnresisgerListener onVideoUnresisgerListener,
                             LinearLayout llLoadStatus, TableLayout hudview, RoomMsgFromListBean roomMsgFromListBean, Timer listActionTimer) {
        this.executorService = executorService;
        this.ctx = ctx;
        this.getroomid = getroomid;
        this.activity = liveRoomActivity;
        this.roomposition = roomposition;
        this.client = client;
        this.hudview = hudview;
        this.selfid = selfid;
        this.mVideoView = mVideoView;
        this.strlevel = strlevel;
        this.mUrl = mUrl;
        this.onVideoUnresisgerListener = onVideoUnresisgerListener;
        this.roomMsgFromListBean = roomMsgFromListBean;
        this.listActionTimer=listActionTimer;
        // Registers the @Subscribe methods below; cancelHandler undoes it.
        EventBus.getDefault().register(this);
        // Root view inflated without a parent. getView hands it to the activity, and every lookup
        // in initView is relative to it.
        rootView = View.inflate(ctx, com.selnelor.tv.R.layout.liveroom_floatview, null);

        blist = new ArrayList<>();
        userList = new ArrayList<>();
        giftList = new ArrayList<>();
        // Cleared here; msgid 17 sets it after a new pull URL arrives.
        myapp = DianjingApp.getInstance();
        myapp.setUrlInvalid(false);

        // Combo gift banners, given their three layouts in initView and fed by msgid 2.
        giftControl = new GiftControl(ctx);

        /**
         * 是否wifi播放状态
         */
        SystemConfig.instance().init(ctx);
        bUse_3G_4G = SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 1) == 1;


        /**
         * 礼物包裹数量变量
         */
        giftlistsp = ctx.getSharedPreferences("giftlist", Context.MODE_PRIVATE);
        giftEditor = giftlistsp.edit();

        // Login token from preferences, empty when absent. It is sent with the socket login and in
        // the H5 start payload.
        token = (String) SPUtils.getParam(ctx, "token", "");
        String usergold = (String) SPUtils.getParam(ctx, "gold", "");

        // Turns on hardware acceleration for the whole activity window.
        liveRoomActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // initView must run first, because onMeasure and every later step read the views it looks
        // up.
        initView();
        onMeasure();

        // Shows the cached balance until the socket reports the real one. An empty preference
        // leaves both the label and the app's gold unchanged.
        if (!(usergold.equals(""))) {
            tvBeanNum.setText(usergold);
        }

        if (!(usergold.equals(""))) {
            myapp.setGoldnum(Long.parseLong(usergold));
        }

        // Reads the chat server address and fills the header; clientConnection later depends on
        // socketip and socketport set here.
        getRoomMsg();

        // A failed registration is swallowed, leaving the page without socket updates.
        try {
            broadCast();
        } catch (Exception e) {

        }

        // The reply goes to okResp, which then connects the socket.
        getGiftList();
        onCLick();
        softKeyboardListnenr();




        // Fixed timestamp for the follow signature.
        time = System.currentTimeMillis();


        // Chat list adapter over blist. videoNotify appends to blist and refreshes it.
        videoChatAdapter = new VideoChatAdapter(ctx, blist, activity, client, selfid, onRoomCardClick, strlevel, roomid, actionCLick);
        lvChat.setAdapter(videoChatAdapter);
        // Tracks the selected gift page for bt_send.
        vpGift.setOnPageChangeListener(new MyOnPagerChangeListener());


        //上部RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //recyclerview的item的点击事件
        RecyclerViewAdapter.OnItemClickListener onItemClickListener = new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes userList directly, so the list and its adapter must change
                // together on the main thread.
                int aimid = userList.get(position).getUserId();
                int idRobot = userList.get(position).getIsRobot();
                ShowRoomMsgCard showRoomMsgCard = new ShowRoomMsgCard(ctx, selfid, aimid, LiveRoomFloatPage.this.activity, view, client, onRoomCardClick, strlevel, roomid, idRobot, null);
                showRoomMsgCard.showPop();

            }
        };
        // Strip adapter over the same userList that the socket handlers edit.
        this.recyclerViewAdapter = new RecyclerViewAdapter(ctx, userList, strlevel, onItemClickListener);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(recyclerViewAdapter);
        // Loads more users when scrolling stops at the last fully visible item after a rightward
        // drag.
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //用于判断已经划到最后一个条目
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because the manager set above is a LinearLayoutManager.
                    int lastVisibleItem = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向右滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Passes size + 1 as the third argument. The reply comes back as
                                // msgid 6, which merges only ids not already in roomUsersIds.
                                client.getUserList(6, 20, userList.size() + 1);
                            }
                        }));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx>0，则表示向右滑动
                isSlidingToLast = dx > 0;
            }
        });
        // The loading indicator passed by the activity is hidden as soon as the overlay is built.
        llLoadStatus.setVisibility(View.GONE);

        // The first prompt tick comes 30 s after construction.
        setTimeTask();

        // Helper for the UFO flight, the entrance slide and the red bag exit path.
        roomAnimationHelper = new RoomAnimationHelper(ctx);

        roomUsersIds = new ArrayList<>();
        // Seeds the id set with the room bean's id so that user is never added to the strip.
        roomUsersIds.add(roomMsgFromListBean.getId());

    }

    /**
     *  播放失败处理机制
     */
    private void setvideoListener(){
        // On a player error, asks the server for a fresh pull URL. msgid 17 then restarts playback
        // with it if the player has stopped.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.loge("ijkvideoerror");
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // msgid 17 is the reply that carries the new pullurl.
                        client.getnewpullurl(17);
                    }
                }));
                return false;
            }
        });
    }

    /**
     * Schedules handler case 1 every 30 s, first run 30 s from now, on the Timer the caller passed
     * in.
     */
    private void setTimeTask() {
        listActionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 30000, 30000);
    }

    /**
     * Starts two pool tasks over the same client: one logs in once, the other polls every 3 s and
     * reconnects. Both create the client only if none was passed in.
     */
    private void clientConnection() {
        final int port = socketport;

        final String ip = socketip;
        // roomid is only assigned here, so code that needs it runs after the gift list has loaded.
        roomid = getroomid;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                // On a live connection the login is sent with the ids parsed as ints; a
                // non-numeric selfid or roomid throws on this pool thread.
                if (client.isConnected()) {
                    LiveRoomFloatPage.this.client.inroom(true);
                    LiveRoomFloatPage.this.client.login(3, Integer.parseInt(selfid), Integer.parseInt(roomid), token
                            , "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    // First viewer-count request; the timer task repeats it every 30 s.
                    LiveRoomFloatPage.this.client.getroomrenshu(22);
                    // A Timer throws IllegalStateException when the task was already scheduled or
                    // the timer was cancelled, and this catch absorbs that.
                    try {
                        timerForMsg22.schedule(taskForMsg22, 0, 30000);
                    } catch (Exception e) {
                    }
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 233, 99);
                    // Posts what 0 so handler starts the stream if it is not already playing.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    // Still marks the client as in the room, so the reconnect loop, which requires
                    // isInroom, keeps trying.
                    LiveRoomFloatPage.this.client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 233, 99);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);

        // Reconnect loop task, running alongside the login task above.
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                // Sets in-room first, because the loop below runs only while isInroom is true.
                client.inroom(true);

                // The loop ends when the client leaves the room, a duplicate login clears
                // allowconnect, the activity is destroyed, or five reconnects have succeeded.
                while (client.isInroom() && allowconnect && activityHadDestory == false && reconnectTimes < 5) {
                    try {
                        // When the connection has dropped, takes a client from Client.getClient,
                        // connects and logs in again.
                        if (!client.isConnected() && client.isInroom()) {
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            LogUtils.loge("client.isConet   " + client.isConnected() + "  client.isInRoom  " + client.isInroom());
                            if (client.isConnected()) {

                                // Counted only when a reconnect succeeds; failed attempts keep
                                // repeating every 3 s.
                                reconnectTimes++;
                                LiveRoomFloatPage.this.client.login(3, Integer.parseInt(selfid), Integer.parseInt(roomid), token,
                                        "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                                LiveRoomFloatPage.this.client.getroomrenshu(22);
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }
                        } else {
                            Log.i("isconnect", "服务器连接正常");
                        }

                        // Each pass waits 3 s, including after a caught exception, because the
                        // sleep sits inside the try.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        executorService.execute(thread1);

    }

    /**
     * Measures with UNSPECIFIED specs to get natural sizes before layout has run.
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

        // These widths are what isFellowBeforeRoom and the follow animations subtract from.
        topViewWidth = rlTopview.getMeasuredWidth();
        btFocusWidth = btFocus.getMeasuredWidth();
        bgfireWidth = rlTopFireBg.getMeasuredWidth();
        rlsumHeight = rlSumContent.getMeasuredHeight();

        /**
         * 获取屏幕的宽度和高度、即手机屏幕
         */
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenwidth = metric.widthPixels;
        screenheight = metric.heightPixels;

        // Posted so the width is read after layout; before layout getWidth returns 0.
        rl_ufo.post(new Runnable() {
            @Override
            public void run() {
                viewUFOWidth = rl_ufo.getWidth();
            }
        });

    }

    private void getRoomMsg() {
        //socketip、socketport
        String chat_server = roomMsgFromListBean.getChat_server();
        // Splits "host:port" at the first colon, e.g. "myhost:9000" gives host "myhost" and port
        // 9000. A string with no colon makes substring throw.
        socketip = chat_server.substring(0, chat_server.indexOf(":"));
        socketport = Integer.parseInt(chat_server.substring(chat_server.indexOf(":") + 1, chat_server.length()));
        //在线人数
        tvWactchnum.setText("0");
        //主播头像 主播等级
        try {
            // Exceptions in this block are swallowed, so a bad level string leaves getLevelResBean
            // null and the header icons empty.
            Glide.with(ctx).load(roomMsgFromListBean.getAvatar()).asBitmap().into(zhuboHead);
            getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
            // The anchor level picture is found by using the parsed anchor_level as a list index.
            Glide.with(ctx).load(getLevelResBean.getAnchorLevelData().get(Integer.parseInt(roomMsgFromListBean.getAnchor_level())).getPic()).asBitmap().into(zhuboLevelIcon);
        } catch (Exception e) {

        }

        //主播ID、主播昵称
        roomZhuboName = roomMsgFromListBean.getNickname();
        // A non-numeric room bean id throws here, outside the try, and aborts construction.
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        // Chat target and gift recipient default to this id until a card changes them.
        aimmid = roomZhuboId;
        aimmid1 = roomZhuboId;

        tvZhuboname.setText(roomZhuboName);
        tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);


        // Hints shown in the chat box for the room and site-wide barrage modes.
        roomdmtitle = (String) SPUtils.getParam(ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(ctx, "alldmtitle", "");
    }

    /**
     * Only "1" counts as followed; null, empty or any other value clears the flag.
     */
    private void isFellowBeforeRoom(String isFellowBeforeRoom) {
        if (isFellowBeforeRoom != null && !isFellowBeforeRoom.equals("")) {
            if (isFellowBeforeRoom.equals("1")) {
                hasroomFocused = true;
            } else {
                hasroomFocused = false;
            }
        } else {
            hasroomFocused = false;
        }

        // When followed, hides the button and narrows the header. With topViewWidth 300 and
        // btFocusWidth 80, rlTopview becomes 220 and its parent 260.
        if (isFellowBeforeRoom != null && !isFellowBeforeRoom.equals("") && isFellowBeforeRoom.equals("1")) {
            btFocus.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
            linearParams1.width = topViewWidth - btFocusWidth;
            rlTopview.setLayoutParams(linearParams1);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
            linearParams.width = topViewWidth - btFocusWidth / 2;
            rlTopviewParent.setLayoutParams(linearParams);
        }
    }

    private void getGiftList() {
        // 参数：userid=用户ID，richlevel=用户的富豪等级
        String springListString = IpAddressContant.baseUrl + "/api/gift/index.php?action=list&version=0";
        // User id and rich level come from preferences. The second VolleyRequest argument is the
        // tag that okResp switches on.
        String mAddressOne = springListString + "&userid=" + SPUtils.getParam(activity,
                "id","") + "&richlevel=" + SPUtils.getParam(activity, "richlevel","");
        VolleyRequest mVolleyOne = new VolleyRequest(ctx, mAddressOne, IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        mVolleyOne.setVolleyListener(this);
    }

    /**
     * The bottom margin lifts the menu above an open panel: rlsumHeight while a panel shows, 0
     * when it closes.
     */
    private void llMenuSetLayout(int bottom) {
        RelativeLayout.LayoutParams layouts = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
        layouts.leftMargin = 0;
        layouts.topMargin = 0;
        layouts.rightMargin = 0;
        layouts.bottomMargin = bottom;
        llMenu.setLayoutParams(layouts);
    }



    private void initView() {
        rel_out = (ViewGroup) rootView.findViewById(R.id.rel_out);
        horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
        vTop = rootView.findViewById(R.id.v_top);
        vTop1 = rootView.findViewById(R.id.v_top1);
        vTopR = rootView.findViewById(R.id.v_top_r);
        rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
        rlSumContent.setGravity(Gravity.LEFT);

        lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
        // Keeps the chat list scrolled to the newest line on every append.
        lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
        vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
        wvGame = (WebView) rootView.findViewById(R.id.wv_game);
        rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
        llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
        ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
        ivShare = (ImageView) rootView.findViewById(R.id.video_iv_share);
        ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
        ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);
        zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);
        ivGame.setClickable(false);
        tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);
        ivJp = (ImageView) rootView.findViewById(R.id.video_iv_jp);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        bt_send = (Button) rootView.findViewById(R.id.bt_room_bottom_send);
        rlGiftAndChat = (RelativeLayout) rootView.findViewById(R.id.rl_gift_and_chat_layout);
        llMenu = (LinearLayout) rootView.findViewById(R.id.video_view_menu);
        llChat = (ViewGroup) rootView.findViewById(R.id.video_chat_view);
        huoliGroup = (ViewGroup) rootView.findViewById(R.id.huoli_group);
        etChat = (EditText) rootView.findViewById(R.id.et_room_chat);
        tvZhuboname = (TextView) rootView.findViewById(R.id.videoview_zhubo_name);
        // Selected state lets a long name scroll as a marquee.
        tvZhuboname.setSelected(true);
        tvWactchnum = (TextView) rootView.findViewById(R.id.videoView_watchnum);
        tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
        tvCardID = (TextView) rootView.findViewById(R.id.card_id_at_91y);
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
        danD = (RiderDanmakuChannel) rootView.findViewById(R.id.danD);
        danShen = (RiderDanmakuChannel) rootView.findViewById(R.id.danShen);


        btPay = (Button) rootView.findViewById(R.id.video_room_pay);

        rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);
        ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
        ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);

        giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);

        vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);
        myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
        myGetMoneyView.setVisibility(View.GONE);
        ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
        tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
        tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);
        sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);
        sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);
        sdvNanshen = (SimpleDraweeView) rootView.findViewById(R.id.sdv_nanshen);

        ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);
        sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);
        sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);
        ivWvgameClose = (ImageView) rootView.findViewById(R.id.iv_wvgame_close);
        rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);

        rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);
        ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
        rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);
        ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
        ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
        tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);


        llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
        lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);
        llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);
        giftGuideView = (View) rootView.findViewById(R.id.v_guide_gift_position);

        acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);

        // Three slots for combo gift banners driven by giftControl.loadGift.
        giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3); // 礼物控件设置


        // Four managers: chat barrages, gift banners, rider lines, and a second rider manager for
        // the level-10 entrance.
        danmakuActionManager = new DanmakuActionManager();
        giftAnmiDanManager = new ActionGiftDanmakuActionManager();
        riderDanmakuActionManager = new RiderDanmakuActionManager();
        riderDanmakuActionManagerShen = new RiderDanmakuActionManager();

        // Each channel is bound to its manager and registered in it, so addDanmu on a manager
        // feeds only its own channels.
        danA.setDanAction(danmakuActionManager);
        danB.setDanAction(danmakuActionManager);
        danC.setDanAction(giftAnmiDanManager);
        danD.setDanAction(riderDanmakuActionManager);
        danShen.setDanAction(riderDanmakuActionManagerShen);


        danmakuActionManager.addChannel(danA);
        danmakuActionManager.addChannel(danB);
        giftAnmiDanManager.addChannel(danC);
        riderDanmakuActionManager.addChannel(danD);
        riderDanmakuActionManagerShen.addChannel(danShen);


        // Barrage starts off, so both scope buttons are hidden and plain chat is sent.
        cbDanmu.setChecked(false);
        if (!cbDanmu.isChecked()) {
            btRoomBarrage.setVisibility(View.GONE);
            btQuanzhanBarrage.setVisibility(View.GONE);
        }

        Resources res = ctx.getResources();
        // Pixel size for effect bitmaps; msgid 2 scales each gift picture to this square.
        effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        test_effects_bitmap = Bitmap.createScaledBitmap(
                               BitmapFactory.decodeResource(res,
                         R.drawable.mg),
                effects_size,
                effects_size,
                false);
        // Draws the heart and falling effects inside vgEffects_Container.
        effectsManager = new EffectsManager(ctx, vgEffects_Container);

        // The wheel spin counter shows "0" until msgid 2, 667 or 668 supplies a count.
        String testNum = 0 + "";
        nvNumPans = new NumView(ctx, testNum);
    }

	private void onCLick() {
		//弹幕
		cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning barrage on always resets to room scope.
				if(isChecked){
					isRoomBarrage = true;
					btRoomBarrage.setVisibility(View.VISIBLE);
					btQuanzhanBarrage.setVisibility(View.GONE);

					etChat.setHint(roomdmtitle);
				}else{
					btRoomBarrage.setVisibility(View.GONE);
					btQuanzhanBarrage.setVisibility(View.GONE);

					etChat.setHint("和大家说点什么");
				}

			}
		});
		//点击房间弹幕
		btRoomBarrage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The visible scope button is the one that switches to the other scope, so each
				// tap swaps which button shows.
				isRoomBarrage=false;
				btRoomBarrage.setVisibility(View.GONE);
				btQuanzhanBarrage.setVisibility(View.VISIBLE);
				etChat.setHint(alldmtitle);
			}
		});
		//点击全站弹幕
		btQuanzhanBarrage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRoomBarrage=true;
				btRoomBarrage.setVisibility(View.VISIBLE);
				btQuanzhanBarrage.setVisibility(View.GONE);
				etChat.setHint(roomdmtitle);
			}
		});
		//跳转到充值页面
		btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToChongZhi();
			}
		});
		//发送聊天
		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is captured into a field on the UI thread, and the worker reads that field
				// later.
				chatText=etChat.getText().toString().trim();
				// Text that still starts with "@" plus the saved name is sent as directed chat.
				// When strnickname is empty, any text starting with "@" matches.
				if(chatText.startsWith("@"+strnickname)){
					chatType=1;
				}else{
					chatType=0;
				}
				if(chatType==1){
				}
				// Blank or whitespace-only text shows a toast and sends nothing.
				if(TextUtils.isEmpty(chatText)){
					ToastUtils.showTaost(ctx, "发言不能为空");
				}else{
					// With barrage on, text goes out as a barrage in the current scope rather than
					// as chat.
					if(cbDanmu.isChecked()){
						if(isRoomBarrage){
							executorService.execute(new Thread(new Runnable(){
								@Override
								public void run() {
									// The first argument matches msgid 28, which the receiver
									// handles as a barrage; the second is scope, 0 for room and 1
									// for site-wide.
									client.sendBarrage(28,0,chatText);
								}
							}));
							etChat.setText("");
						}else{
							executorService.execute(new Thread(new Runnable(){
								@Override
								public void run() {
									client.sendBarrage(28,1,chatText);
								}
							}));
							etChat.setText("");
						}
					}else{
						executorService.execute(new Thread(new Runnable(){
							@Override
							public void run() {
								// Sends directed or public chat to aimmid. The worker resets the
								// saved name and chatType after sending.
								client.roomChat(1,chatType,aimmid,chatText,strnickname);
								strnickname="";
								chatType=0;
							}
						}));
						// Clears the box right away, before the worker has sent the text.
						etChat.setText("");
					}
				}
			}
		});
		//点击主播头像
		zhuboHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer.parseInt(getroomid);
				// A non-numeric nowZhuboId throws in this click handler.
				int zhuboid=Integer.parseInt(nowZhuboId);
				ShowZhuboMsgCard showZhuboMsgCard=new ShowZhuboMsgCard(ctx,selfid,zhuboid,activity,v,client,onRoomCardClick,strlevel,roomid,actionCLick);
				showZhuboMsgCard.showPop();

			}
		});
		//触摸整个屏幕，取消聊天布局，或者弹窗，或者luckyWin，或者显示菜单
		rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the background closes chat, the panels and the keyboard and
				// restores the menu. Returning false lets the touch continue to other views.
				chatType=0;
				llChat.setVisibility(View.GONE);
				rlSumContent.setVisibility(View.GONE);
				//隐藏礼物
				llVideoGift.setVisibility(View.GONE);
				//隐藏luckywin
				if(luckyPanView!=null){
					luckyPanView.setVisibility(View.GONE);
				}
				//隐藏webview
				llWvGameParent.setVisibility(View.GONE);
				llMenuSetLayout(0);
				llMenu.setVisibility(View.VISIBLE);

				//隐藏软键盘
				hideKeyboard();
				return false;
			}
		});
		//点击其他地方不让其动作
		llVideoGift.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes touches inside the gift panel so they do not reach the background
				// handler that closes it.
				return true;
			}
		});
		//点击其他地方不让其动作
		llChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole send loop runs on a pool thread and reads the selection flags set by
				// the gift pages.
				executorService.execute(new Thread(new Runnable() {
					@Override
					public void run() {
						// Checks the eight slots of the selected page at index selectPage * 8 + i;
						// page 1 slot 2 is gift 10.
						for(int i=0;i<8;i++){
							if(selectPage*8+i<giftList.size()){
								if(giftList.get(selectPage*8+i).getIsSelected()){
									int giftid=Integer.parseInt(giftList.get(selectPage*8+i).getId());
									int intGiftNum=giftList.get(selectPage*8+i).getGiftnum();
									int giftPrice=Integer.parseInt(giftList.get(selectPage*8+i).getPrice());
									long nowgold=myapp.getGoldnum();
									// Sends the full count only when gold exceeds the total. With
									// gold 250, price 100 and count 5, 250 > 500 is false, so 250
									// / 100 = 2 gifts are sent. Gold exactly equal to the total
									// takes the else branch and sends the same count.
									if(nowgold>giftPrice*intGiftNum){
										client.sendGift(2,aimmid1,giftid,intGiftNum);
									}else{
										long seconenum=nowgold/giftPrice;
										if(seconenum>0){
											client.sendGift(2,aimmid1,giftid, (int) seconenum);
										}else{
											// Gold below one gift's price posts the no-money
											// dialog to the main thread.
											Message msg=new Message();
											msg.what=3;
											handler.sendMessage(msg);
										}
									}
									Log.i("selectgift",giftList.get(i).getName()+giftList.get(i).getIsSelected());

								}
							}
						}
					}
				}));
			}
		});
		//点击显示聊天框并弹出软键盘
		ivChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llChat.setVisibility(View.VISIBLE);
				llMenu.setVisibility(View.GONE);
				rlSumContent.setVisibility(View.GONE);
				llChat.requestFocus();
				// The keyboard is shown after a short delay, once the chat view has taken focus.
				showKeyboard();
			}
		});
		//点击分享
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowIvShare();
			}
		});
		//点击关闭时，如果游戏正在运行则，退出游戏，再退出直播
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves by the shared exit rule, then opens MainActivity in both cases.
				if(H5GameIsOpen&&n2jexitRoomisFinish){
					LogUtils.loge("noanoo  ");
					EnterExitLiveRoom("0");
				}else{
					LogUtils.loge("else  amfopam");
					finishAndCancle();
				}
				// MainActivity is started even when the page is still waiting for the game to
				// leave.
				activity.startActivity(new Intent(activity,MainActivity.class));

			}
		});
		//点击游戏图标
		ivGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//已经开启游戏后，再点击显示正在运行的游戏
				if(isGameRunning){
					// Reopens whichever game panel is running; neither branch runs if both flags
					// are equal.
					if(panGameIsOpen&&!H5GameIsOpen){
						showIvPanGame();
					}else if(!panGameIsOpen&&H5GameIsOpen){
						showIvH5Game();
					}
				}else{//开始没有游戏时点击游戏
					// With no game running, opens the game panel above the menu and loads the list
					// to choose from.
					llMenuSetLayout(rlsumHeight);
					llVideoGift.setVisibility(View.GONE);
					rlSumContent.setVisibility(View.VISIBLE);
					llWvGameParent.setVisibility(View.VISIBLE);
					//加载游戏列表
					getRoomGameList();
				}
			}
		});
		//点击游戏关闭按钮
		ivWvgameClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in H5 game is asked to leave and the panel resets in the bridge
				// callback; otherwise it resets right away.
				if(H5GameIsOpen&&n2jexitRoomisFinish){
					EnterExitGameRoomChange("0");
				}else{
					ivWvgameClose.setVisibility(View.GONE);
					//加载游戏列表
					getRoomGameList();
					llChooseGame.setVisibility(View.VISIBLE);
					//wvgame 隐藏
					if(wvGame!=null){
						// Blanks the page and clears its history before hiding it, so the old game
						// page is not kept.
						wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
						wvGame.clearHistory();
						wvGame.loadUrl(null);
						wvGame.setVisibility(View.GONE);
					}
					//记录游戏未开始
					H5GameIsOpen = false;
					// Game flags are reset so ivGame opens the chooser next time.
					isGameRunning = false;
					n2jexitRoomisFinish = false;
				}
			}
		});
		//点击礼物
		ivGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowIvGift();
			}
		});
		//点击截屏
		ivJp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap floatbitmap=null;
				Bitmap videobitmap=null;
				try{
					// The video frame and the overlay window are captured separately. An exception
					// or OutOfMemoryError leaves a bitmap null, and then no popup is shown.
					videobitmap= mVideoView.getBitmap();
					floatbitmap=myShot(activity);
				}catch(OutOfMemoryError e){
					ToastUtils.showTaost(ctx, "截屏失败");
				}catch(Exception e){
					ToastUtils.showTaost(ctx, "截屏失败");
				}

				if(floatbitmap!=null&&videobitmap!=null){
					ShowScreenshotPopwindow showScreenshotPopwindow =new ShowScreenshotPopwindow(ctx,videobitmap,floatbitmap,v,nowZhuboId,roomid,selfid);
					showScreenshotPopwindow.showPop();
				}
			}
		});
		//点击网络状态
		ll91y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dim amount of 0 keeps the video visible behind the dialog, and hudview shows
				// only while it is open.
				NetInfoDialog netInfoDialog=new NetInfoDialog(ctx,roomid,ispname,actispname,mVideoView,hudview,selfid,socketport);
				netInfoDialog.getWindow().setDimAmount(0.0f);
				netInfoDialog.show();
				hudview.setVisibility(View.VISIBLE);
				netInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						hudview.setVisibility(View.GONE);
					}
				});
			}
		});
		//点击焦点按钮
		btFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomFocusAction();
			}
		});
		//点击排行榜
		huoliGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(ctx,RankListActivity.class);
				// aimmid is the current chat target: it starts as the room bean's id but changes
				// after an @ from a card.
				intent.putExtra("aimmid",aimmid+"");
				intent.putExtra("strlevel",strlevel);
				intent.putExtra("selfid",selfid);
				ctx.startActivity(intent);

			}
		});
		//将所有圆圈都隐藏
		myGetMoneyView.hideAllBeans();
		//把金豆结点设置为不可点击
		ivGetMoneyBottom.setClickable(false);
		//点击金豆，请求领取：
		ivGetMoneyBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Claims only while the amount label matches the last msgid 8 amount; the reply
				// comes back as msgid 8 type 1.
				if(tvGetmoneyMount.getText().toString().equals(moneyViewGivingmmoney)){
					//发送请求给后台领取金豆
					executorService.execute(new Thread(new Runnable(){
						@Override
						public void run() {
							client.getroommoney(8,1);
						}
					}));

				}else{
					ToastUtils.showTaost(ctx, "未到领取时间！");
				}
			}
		});
		//点击头部，进入房间用户列表
		rlTopview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full user list screen for this room.
				Intent intent=new Intent(ctx,LiveRoomUserListActivity.class);
				intent.putExtra("strlevel",strlevel);
				intent.putExtra("selfid",selfid);
				intent.putExtra("roomid",roomid);
				// Sticky posts let the user list activity pick up the client, callbacks, activity
				// and list when it registers, since these objects cannot travel in the Intent.
				EventBus.getDefault().postSticky(new ClientPoint(client));
				EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
				EventBus.getDefault().postSticky(new TransActivity(activity));
				EventBus.getDefault().postSticky(new UserList(userList));
				ctx.startActivity(intent);
			}
		});

	}

    private void getRoomGameList() {
        // The first request reads the audit status; the game list is fetched only inside its
        // success callback.
        String getcheckInfoUrl = IpAddressContant.getcheckinfo + "&id="
                + DianjingApp.getInstance().getSubid() + "&version_id=164&platform=103";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, getcheckInfoUrl, getcheckInfoUrl);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    // Any error in this outer step is swallowed, and no list is shown.
                    CheckInfoBean checkInfoBean = new Gson().fromJson(baseResp.getS(), CheckInfoBean.class);
                    final String checkstate = checkInfoBean.getResultData().getAudit_status();
                    // The game list URL carries the user level and id from preferences.
                    String getRoomGameListUrl = IpAddressContant.roomGameList + "&type=1&platform=1&level=" + SPUtils.getParam(ctx, "userlevel", "") + "&userid=" + SPUtils.getParam(ctx, "id", "");
                    VolleyRequest roomGameListRequest = new VolleyRequest(ctx, getRoomGameListUrl, getRoomGameListUrl);
                    roomGameListRequest.setVolleyListener(new VolleyListener() {

                        @Override
                        public void okResp(BaseResp baseResp) {
                            String result = baseResp.getS();
                            Log.i("roomgamelist", result);
                            // Parsed without a try, so a malformed list reply throws inside the
                            // callback.
                            RoomGameListBean gameListBean = new Gson().fromJson(result, RoomGameListBean.class);
                            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            final List<RoomGameListBean.ResultDataBean> roomgamelist = new ArrayList<>();
                            roomgamelist.addAll(gameListBean.getResultData());
                            // Under audit status "1", subid "3-3" keeps every game except id "1",
                            // and any other subid gets an empty list.
                            if (checkstate.equals("1")) {//审核状态
                                if (DianjingApp.getInstance().getSubid().equals("3-3")) {
                                    for (int i = 0; i < roomgamelist.size(); i++) {
                                        if (roomgamelist.get(i).getGameid().equals("1")) {//转盘游戏
                                            if (roomgamelist.size() >= i) {
                                                roomgamelist.remove(i);
                                            }
                                        }
                                    }
                                } else {
                                    roomgamelist.clear();//审核状态下其他渠道不显示游戏
                                }

                            }


                            GameListGVAdapter.OnItemClickListener onItemClickListener = new GameListGVAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    // Picking a game hides the chooser before the server answers.
                                    llChooseGame.setVisibility(View.GONE);
                                    executorService.execute(new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The reply comes back as msgid 666, which opens the
                                            // game.
                                            int gameid = Integer.parseInt(roomgamelist.get(position).getGameid()); //点击对应gameid
                                            client.startOrChangeGame(666, 0, gameid);
                                        }
                                    }));
                                }
                            };

                            // The layout manager and adapter are replaced every time the list
                            // loads.
                            rvGamelist.setLayoutManager(linearLayoutManager);
                            final GameListGVAdapter ladapter = new GameListGVAdapter(ctx, roomgamelist, client, onItemClickListener);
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

    private void getCode(String weburl, String title) {
        // The plain text is "selfid|unix seconds", e.g. "123|" followed by the current second
        // count. DES encryption and then URL encoding turn it into the code appended to the page
        // URL.
        String code = selfid + "|" + System.currentTimeMillis() / 1000;
        String beforecode = null;
        try {
            beforecode = MD5Util.encryptDES(code).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String laststring = UrlEncodeUtils.toURLEncoded(beforecode);
        Intent intent = new Intent(ctx,
                WebBrowserActivity.class);

        // The page URL is expected to end with "?code=" so the code becomes its value, which is
        // how OnBannerClick passes it.
        intent.putExtra("url", weburl + laststring);
        intent.putExtra("title", title);
        intent.putExtra("selfid", selfid);
        intent.putExtra("roomid", roomid);
        ctx.startActivity(intent);
    }

    /**
     * 进入或退出H5 遊戲房間
     */
    private void EnterExitGameRoom(String state) {
        // Callers pass "0" to leave the game room, or "1#" plus the gold balance to enter, e.g.
        // "1#5000".
        if (webViewClient != null) {
            // The page's answer is only logged; the UI has already changed before this call.
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }

            });
        }
    }
    /**
     * 退出H5游戏并返回选择游戏界面
     */
    private void EnterExitGameRoomChange(String state) {
        if (webViewClient != null) {
            // Unlike EnterExitGameRoom, the panel only resets once the page answers, so the game
            // can finish leaving first.
            webViewClient.callHandler("n2j_EnterExitGameRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                    ivWvgameClose.setVisibility(View.GONE);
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

    /**
     * 进入或退出直播间
     */
    private void EnterExitLiveRoom(String state) {
        // The fallback timer starts on the first call even when no bridge exists, so the page
        // closes within 50 s either way.
        if (!isLeftRoomTimerStart) {
            leftRoomTimer.start();
            isLeftRoomTimerStart = true;
        }

        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitLiveRoom", state, new WVJBWebViewClient.WVJBResponseCallback() {

                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");

                }
            });
        }
    }

    /**
     * 前后台切换
     */
    private void EnterExitApp(String state) {
        // Relays the app's foreground or background state to the game; operateWebExit passes the
        // state as a number.
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitApp", state, new WVJBWebViewClient.WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }
            });
        }
    }

    //进入转盘游戏
    private void showIvPanGame() {
        // A ViewStub can be inflated only once and then leaves the hierarchy, so its views are
        // looked up on the first call only.
        if (isFirst) {
            isFirst = false;
            ViewStub viewStub = (ViewStub) rootView.findViewById(com.selnelor.tv.R.id.view_Stub);
            viewStub.inflate();
            rlpan = (RelativeLayout) rootView.findViewById(com.selnelor.tv.R.id.rl_pan);
            luckyPanView = (LuckyPanView) rootView.findViewById(com.selnelor.tv.R.id.luckypan);
            ivpointer = (ImageView) rootView.findViewById(com.selnelor.tv.R.id.iv_panpointer);
            ivPangameClose = (ImageView) rootView.findViewById(com.selnelor.tv.R.id.iv_pangame_close);
            lvNumPansLayout = (LinearLayout) rootView.findViewById(com.selnelor.tv.R.id.num_pans_view_group);
        }

        // Puts the initial counter view back into the counter slot each time the panel opens.
        lvNumPansLayout.removeAllViews();
        lvNumPansLayout.addView(nvNumPans);
        luckyPanView.setVisibility(View.VISIBLE);
        rlpan.setVisibility(View.VISIBLE);
        ivPangameClose.setVisibility(View.VISIBLE);
        ivPangameClose.setImageResource(com.selnelor.tv.R.drawable.ddsclose);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        // Closing the wheel returns to the game chooser and marks no game running.
        ivPangameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameRunning = false;
                ivPangameClose.setVisibility(View.GONE);
                llChooseGame.setVisibility(View.VISIBLE);
                rlSumContent.setVisibility(View.VISIBLE);//确保sumcontent 显示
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
                        // Spin request; the result arrives as msgid 668.
                        client.openRoomGame(668, 11);
                    }
                }));
            }
        });
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.VISIBLE);
            rlpan.setVisibility(View.VISIBLE);
        }
        // Lifts the menu above the open panel.
        llMenuSetLayout(rlsumHeight);
    }

    /**
     * Shows the H5 game panel and hides the wheel if it was ever inflated.
     */
    private void showIvH5Game() {
        llChooseGame.setVisibility(View.GONE);
        llWvGameParent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        if (rlpan != null) {
            rlpan.setVisibility(View.GONE);
        }
        if (luckyPanView != null) {
            luckyPanView.setVisibility(View.GONE);
        }
        llMenuSetLayout(rlsumHeight);

        // Tells the game the user is back in its room, along with the current gold.
        EnterExitGameRoom("1#" + myapp.getGoldnum());
    }

    private void ShowIvShare() {
        // Share dialog for this room with the room bean's avatar.
        ShareBottomDialog shareDialog = new ShareBottomDialog(ctx,roomid,roomMsgFromListBean.getAvatar(),selfid,activity);
        shareDialog.show();
        tvBeanNum.setText(myapp.getGoldnum()+"");
        // Sharing stops the share prompts from handler case 1.
        isHasShare = true;
    }

    private void ShowIvGift() {
        llMenuSetLayout(rlsumHeight);
        // Opening the gift panel stops the gift prompts.
        isHasSendGift = true;
        llWvGameParent.setVisibility(View.GONE);
        rlSumContent.setVisibility(View.VISIBLE);
        llVideoGift.setVisibility(View.VISIBLE);
        tvBeanNum.setText(myapp.getGoldnum()+"");
        // The wheel is hidden behind the gift panel but stays marked as open.
        if (panGameIsOpen) {
            if (luckyPanView != null && rlpan!=null) {
                luckyPanView.setVisibility(View.GONE);
                rlpan.setVisibility(View.GONE);
            }
            tvBeanNum.setText(myapp.getGoldnum()+"");
        } else if (H5GameIsOpen) {
            llWvGameParent.setVisibility(View.GONE);
            // An H5 game is hidden behind the gift panel and told the user left its room.
            EnterExitGameRoom("0");
        }

    }


    private void roomFocusAction(){

        // The signature input is "add" + selfid + roomid + time + publicKey, e.g. selfid "12",
        // roomid "34" and time 1000 give "add12341000" before the key, then an MD5 hex digest.
        String key = "add"+selfid+roomid+time+IpAddressContant.publicKey;

        String sign = MD5Util.md5Hex(key);
        String url=IpAddressContant.baseUrl + "/api/room/index.php?action=follow&type=add&userid="+selfid+"&roomid="+roomid+"&time="+time+"&sign="+sign;
        // The reply goes to okResp's follow branch, which hides the button and notifies the
        // socket.
        VolleyRequest request = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/room/index.php?action=follow");

        request.setVolleyListener(this);
    }


    private void hideFocusActionAnmi(){
        //旋转动画
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, btFocusWidth / 2, btFocusWidth / 2, 0, true);
        // Turns the button 90 degrees over 600 ms; fillAfter holds it edge-on until it is set
        // GONE.
        animation.setFillAfter(true);
        animation.setDuration(600);
        btFocus.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                btFocus.setVisibility(View.GONE);
                //修改父布局宽度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
                // The parent shrinks by half the button width and the bar by the full width, as in
                // isFellowBeforeRoom.
                linearParams.width=topViewWidth- btFocusWidth/2;
                rlTopviewParent.setLayoutParams(linearParams);
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                linearParams1.width=topViewWidth- btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);

            }
        });
    }

    /**
     * 热度3D旋转动画
     */
    private void threeDRotateAnmi(final int hotid){
        // Spins the heat badge one full turn over 1 s and swaps in the new number only when the
        // turn ends.
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, bgfireWidth / 2, bgfireWidth / 2, 0, true);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        rlTopFireBg.startAnimation(animation);
        animation.setAnimationListener(new MyAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                //赋值热度
                tvZhuboRank.setText("热"+hotid);
            }
        });
    }

    /**
     * The activity adds this root view over the video.
     */
    public View getView() {

        return rootView;
    }

    //按 sortnum 从小到大排列用户列表
    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {
        /**
         * Orders by ascending sortnum, with a null entry counted as 0. sortnum 3 against 5 returns
         * -2, so 3 comes first.
         */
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

            return sort_num1 - sort_num2;
        }
    }

    /**
     * Handles every socket message relayed as a broadcast. msgid picks the case, and the payload
     * is the "jsonmsg" string.
     */
    private void broadCast() {
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        //监听接收
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getExtras() must be non-null. Each case parses its own JSON, and most catch
                // their own parse errors.
                switch (intent.getExtras().getInt("msgid")) {

                    case 1: {         //公屏发言
                        String json = intent.getStringExtra("jsonmsg");
                        Log.i("socketmsg1", json);
                        try {
                            JSONObject jsonMsg = new JSONObject(json);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String dnickname = jsonMsg.getString("dNickName");
                            int userId = jsonMsg.getInt("sUserID");
                            int richlevel = jsonMsg.getInt("sRichLevel");
                            int vip = jsonMsg.getInt("svip");
                            int type = jsonMsg.getInt("chatType");
                            // chatType 0 is public, so the target name is dropped. Otherwise
                            // "@name " is prefixed unless the text already mentions it, so target
                            // "Bo" and "hi" become "@Bo hi".
                            if (type == 0) {
                                dnickname = "";
                            } else {
                                if (!content.contains("@" + dnickname)) {
                                    content = "@" + dnickname + " " + content;
                                }
                            }
                            // The chat line shows "sender:content", with the target and levels
                            // kept for styling.
                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    case 2: {                         //收到礼物
                        String json2 = intent.getStringExtra("jsonmsg");
                        try {
                            final JSONObject jsonMsg = new JSONObject(json2);
                            // Gift fields go into instance fields because the Glide callback below
                            // reads them later.
                            msg2giftid = jsonMsg.getString("giftId");
                            final int sUserID = jsonMsg.getInt("sUserID");
                            final String dUserID = jsonMsg.getString("dUserID");
                            String strsuserid = String.valueOf(sUserID);
                            jsonMsg.getInt("giftType");
                            msg2giftName = jsonMsg.getString("giftName");
                            String dNickName = jsonMsg.getString("dNickName");
                            final int sVip = jsonMsg.getInt("sVip");
                            final int giftCount = jsonMsg.getInt("giftCount");
                            final int sRichlevel = jsonMsg.getInt("sRichLevel");
                            msg2sNickName = jsonMsg.getString("sNickName");
                            long target_after_IncomeGold = jsonMsg.getLong("target_after_IncomeGold");
                            int hotid = jsonMsg.getInt("HotID");
                            boolean disAnchor = jsonMsg.getBoolean("disAnchor");
                            // The heat badge spins only when the number changes; a repeated value
                            // is just set, and 0 leaves it alone.
                            if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                                threeDRotateAnmi(hotid);
                            } else if (hotid != 0) {
                                tvZhuboRank.setText("热" + hotid);
                            }
                            if (disAnchor) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }
                            // The receiver's balance comes from dUserGold and the sender's from
                            // usergold. The sender also gets a fresh spin counter when the wheel
                            // panel exists.
                            if (selfid.equals(dUserID)) {
                                String dUserGold = jsonMsg.getString("dUserGold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                            } else if (selfid.equals(strsuserid)) {
                                String dUserGold = jsonMsg.getString("usergold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                                if (lvNumPansLayout != null) {
                                    NumView numView = new NumView(ctx, jsonMsg.getString("turnnum"));
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }

                            duserPhoto = jsonMsg.getString("dPhoto");
                            suserPhoto = jsonMsg.getString("sPhoto");
                            // Gift "807" also flies the UFO with the two photos.
                            if (msg2giftid.equals("807")) {
                                showUFO();
                            }

                            // Gifts missing from the list skip the banner and animation but still
                            // reach the effects below.
                            if (gifimap.containsKey(msg2giftid)) {          //过滤无效礼物效果
                                // The banner key joins gift id and sender id, e.g. gift 801 from
                                // user 55 gives "80155".
                                giftControl.loadGift(new GiftModel(msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                // Action gifts are queued by id. Playback starts only if no action
                                // gift is playing; otherwise stopWebpAnmi plays them in order.
                                if ("1".equals(isActionGift.get(msg2giftid))) {
                                    if (ActionGiftUrl.get(msg2giftid) != null) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), msg2giftid);
                                        if (!isActionGiftPlaying) {
                                            startActionAnim1();
                                        }

                                    }
                                }
                            }
                            // Updates the sender's level and vip in the user strip.
                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);
                            String strGiftURL = gifimap.get(msg2giftid);
                            Glide.with(ctx)
                                    .load(strGiftURL)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);
                                            // Effects run only for non-lucky gifts: a count from
                                            // 1314 to 3343 gives hearts, 3344 or more the falling
                                            // effect. A count of 2000 gives hearts and 5000 falls
                                            // from the top.
                                            if (giftCount >= 1314 && giftCount < 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);

                                            } else if (giftCount >= 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {//礼物赠送数量>=3344 下雨飘动
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            // A payload without the gift fields may be an error reply, and Re 4
                            // opens the no-money dialog.
                            try {
                                JSONObject jsonMsg = new JSONObject(json2);
                                int resultref = jsonMsg.getInt("Re");
                                if (resultref == 4) {
                                    //金豆不足
                                    new NoMoneyDialog(context,selfid,strlevel).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    // Entry message for any user, including this one.
                    case 3: {     //进入房间
                        String json3 = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        // Parsed without a try, so a malformed entry message throws out of
                        // onReceive.
                        RoomInfoBean roomInfoBean = gson.fromJson(json3, RoomInfoBean.class);
                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int hotid = roomInfoBean.getHotID();
                        int userRiderLevel = roomInfoBean.getUserLevel();
                        int islogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        String openid = roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortnum = roomInfoBean.getSortnum();
                        if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                            threeDRotateAnmi(hotid);
                        } else if (hotid != 0) {
                            tvZhuboRank.setText("热" + hotid);
                        }
                        //骑士user机制表
                        if (userRiderLevel<10&&userRiderLevel>0){
                            // Levels 1 to 9 map to rider indexes 0 to 8; level 10 takes the
                            // separate entrance queue with index 9.
                            showTheRider(userRiderLevel-1, nickname, viplevel);
                        }else if (userRiderLevel==10){
                            // Each level-10 entrance gets a fresh animator, which stopWebpAnmiShen
                            // later stops.
                            webpShenAniate=new WebpAnimate(ctx);
                            showShen(userRiderLevel-1,nickname,viplevel);
                        }


                        // A first-ever login starts the four-step guide and the new-player award;
                        // the balance label refreshes when the award closes.
                        if ("1".equals(roomInfoBean.getFirst_login())) {
                            try {
                                showGuideView();
                               NewPlayerAwardDialog newPlayerAwardDialog= new NewPlayerAwardDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                       tvBeanNum.setText(""+myapp.getGoldnum());
                                    }
                                });

                            }catch (Exception e){
                                LogUtils.loge(e.getMessage());
                            }

                        }
                        // Only the first msgid 3 is used for balance, follow state, network names
                        // and activity setup.
                        if (isMsg3FirstReq) {
                            //如果是自己的进入房间消息，头部展示
                            if (selfid.equals("" + roomInfoBean.getUserId())) {
                                // For the user's own entry, balance and follow state come from
                                // this message.
                                long gold = roomInfoBean.get_gold();
                                tvBeanNum.setText("" + gold);
                                myapp.setGoldnum(gold);
                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);
                            }
                            // The network name is taken only from the user's own entry.
                            if (selfid.equals("" + roomInfoBean.getUserId()) && roomInfoBean.getIspname() != null) {
                                ispname = roomInfoBean.getIspname();
                            }
                            //活动逻辑

                            if (roomInfoBean.getActispname() != null) {
                                actispname = roomInfoBean.getActispname();
                            } else {
                                actispname = "未知";
                            }
                            // nowActive 1 and 3 load the activity banner; 2 loads it and makes the
                            // red bag area open RoomRedBagDialog.
                            if (1 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            } else if (2 == roomInfoBean.getNowActive()) {
                                enterNowActive(2);
                                llRoomActiveRed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService,strlevel);
                                        roomRedBagDialog.show();
                                    }
                                });
                            } else if (3 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            }
                            // The red bag value is divided by 100 before formatting, so 1234
                            // becomes 12.34.
                            acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(roomInfoBean.getRedPack() / 100.0));
                            myapp.setRedbagNum(CommonUtil.format2(roomInfoBean.getRedPack() / 100.0));
                            isMsg3FirstReq = false;
                        }
                        // islogin 1 is a normal join: the stream switches when the open record is
                        // neither "0" nor the room's open_id, and the first 30 users are
                        // requested.
                        if (1 == islogin) {     //正常加入房间，tvhuoli,rtmp流
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                            if (openid.equals("0")) {//openid 为0 播放主播
                                Log.i("openid", "openid==0");
                            } else if (!openid.equals(roomMsgFromListBean.getOpen_id())) {//！=当前直播的id 重新拉流
                                mUrl = roomInfoBean.getPullurl();
                                mVideoView.setVideoPath(mUrl);
                                mVideoView.start();
                                Log.i("mVideoViewUrl", mUrl);
                            }

                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.getUserList(6, 30, 0);
                                }
                            }));
                        } else if (-4 == islogin) {
                            // islogin -4 means this account logged in elsewhere, so reconnecting
                            // stops.
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }

                        int userId3 = roomInfoBean.getUserId();

                        // Users without a nickname enter silently, with no chat line, banner or
                        // entrance animation.
                        if ("".equals(nickname) || (null == nickname)) {
                            //不做通知

                        } else {
                            String info = nickname + "  进入房间";
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, info, userId3, richlevel, viplevel, roomInfoBean.getIsRobot());

                            // A vip from 1 to 899 without a rider gets an entrance barrage.
                            if (userRiderLevel == 0) {
                                if (viplevel > 0 && viplevel < 900) {
                                    giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname",
                                            "dNickName", "rider", "", nickname + " 进入房间", viplevel));
                                }
                            }
                            if (1 == roomInfoBean.getIsNanShen()) {              //男神进入房间弹出弹幕，并弹窗
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));

                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                // Plays the first lead-level picture, then hides it after 2.4 s.
                                if (getLevelResBean.getLeadLevelData().size() > 0) {
                                    try {
                                        webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                    } catch (OutOfMemoryError e) {
                                        sdvNanshen.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        sdvNanshen.setVisibility(View.GONE);
                                    }
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx,sdvActiveEnter,R.drawable.qixienter);
                                }catch (Exception e){
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }catch (OutOfMemoryError error){
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }
                                // Slides the active-user entrance across over 5 s and hides it
                                // when the delay ends.
                                roomAnimationHelper.runTranslateAnimation(sdvActiveEnter,0,-1,0,0,5000);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webpActiveAnimate.stopWebpAnmi();
                                        sdvActiveEnter.setVisibility(View.GONE);
                                    }
                                }, 5000);
                            } else if (1 == roomInfoBean.getIsNvActive()) {

                            }


                            // The entrance chat line is added after the animations start.
                            videoNotify(roomInfoBean1);
                        }
                        try {
                            String oplay = roomInfoBean.getOPlayer();
                            // oPlayer "0" ends the room as msgid 502 does. A missing value throws,
                            // and the exception is ignored.
                            if (oplay.equals("0")) {
                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
                                ctx.startActivity(intentShare);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            }
                        } catch (Exception e) {

                        }
                        // New users other than this one are inserted at sortnum - 1, so sortnum 3
                        // goes to index 2. When that index is past the end, add throws and the
                        // catch appends instead; a sortnum below 1 inserts nothing.
                        if (!roomUsersIds.contains("" + roomInfoBean.getUserId()) && roomInfoBean.getUserId() != Integer.parseInt(selfid)) {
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
                                if (sortnum >= 1) {
                                    if (userList.size() == 0) {

                                        userList.add(userListBean);
                                    } else {
                                        userList.add(sortnum - 1, userListBean);

                                    }
                                }
                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                userList.add(userListBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        // islogin -3 removes this user from the room: leave by the shared exit
                        // rule and show a toast.
                        if (-3 == islogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }

                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null) {
                            // The welcome text is shown once per page.
                            if (!roomSendSystemMsg) {
                                RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 110);
                                videoNotify(roomInfoBean2);
                                roomSendSystemMsg = true;
                            }
                        }

                        break;
                    }

                    case 5: {     //用户离开，从列表移除

                        String json5 = intent.getStringExtra("jsonmsg");
                        // Removes the first strip entry with the leaving id, along with its id in
                        // roomUsersIds.
                        Msg5Bean msg5Bean = JsonUtil.getObj(json5, Msg5Bean.class);
                        if (msg5Bean != null) {

                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    userList.remove(i);
                                    roomUsersIds.remove("" + msg5Bean.getUserId());
                                    break;
                                }
                            }
                            recyclerViewAdapter.notifyDataSetChanged();


                            // Below 10 users, requests more starting at the current size.
                            if (userList.size() < 10) {                             //补缺，维持列表数量
                                executorService.execute(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        client.getUserList(6, 10, userList.size());
                                    }
                                }));
                            }

                        }
                        break;
                    }

                    case 6: {     //用户列表

                        String json6 = intent.getExtras().getString("jsonmsg");
                        // The raw reply is kept in strJsonUserList.
                        strJsonUserList = json6;
                        Gson gson1 = new Gson();
                        List<LiveRoomUserListBean.UserListBean> userList1 = gson1.fromJson(json6, LiveRoomUserListBean.class).getUserList();
                        for (int i = 0; i < userList1.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = userList1.get(i);
                            // Only unseen ids are added, so overlapping pages do not duplicate
                            // users.
                            if (!roomUsersIds.contains("" + userListBean.getUserId())) {
                                roomUsersIds.add("" + userListBean.getUserId());
                                userList.add(userListBean);

                            }
                        }
                        String userNames = "";
                        for (int i = 0; i < userList1.size(); i++) {
                            userNames += userList1.get(i).getNickname() + "  ";
                        }
                        // When the reply's first user is the room bean's id, its flags style the
                        // top bar once. getIsNvActive and getIsNanActive pick lead picture 4,
                        // getIsNvShen and getIsNanShen picture 2, and the first match wins.
                        if (userList1.size() > 0 && userList1.get(0).getUserId() == Integer.parseInt(roomMsgFromListBean.getId())) {
                            if (isMsg6FirstReq) {
                                if (1 == userList1.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == userList1.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                } else if (1 == userList1.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 2);

                                } else if (1 == userList1.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 2);

                                }
                                isMsg6FirstReq = false;
                            }

                        }
                        // Re-sorts the whole strip by sortnum after merging.
                        Collections.sort(userList,new UserListSortHighToLowComparator());
                        recyclerViewAdapter.notifyDataSetChanged();//通知适配器刷新列表
                        break;
                    }
                    case 8: { //领金豆
                        String strjson8 = intent.getStringExtra("jsonmsg");
                        Log.i("msgid8", strjson8);
                        LogUtils.loge("megid==8 " + strjson8);
                        try {
                            JSONObject jsonmsg = new JSONObject(strjson8);
                            // result 0 with type 0 starts a countdown, and type 1 is a finished
                            // claim with a new balance and countdown. Type 2, other types and
                            // result 2 hide the widget; result 8 means it is too early.
                            int result = jsonmsg.getInt("result");
                            String selfGivingnum;
                            int time;
                            int type = jsonmsg.getInt("type");
                            //type等于0表示返回倒计时时间，等于1表示领取金豆
                            if (result == 0) {
                                if (type == 0) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    // Any running countdown and its beans are cleared before a new
                                    // one starts.
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                } else if (1 == type) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    selfGivingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    time = jsonmsg.getInt("time");
                                    long selfGold = jsonmsg.getLong("_gold");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                    myapp.setGoldnum(selfGold);
                                    tvBeanNum.setText("" + selfGold);
                                    // givingnum "0" hides the widget 2.5 s later.
                                    if ("0".equals(selfGivingnum)) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);

                                            }
                                        }, 2500);
                                    }

                                } else if (2 == type) {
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
                    }

                    case 11: {//收到礼物赠送
                        String strjson11 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(strjson11);
                            String snickname = jsonMsg.getString("sNickName");
                            String dNickName = jsonMsg.getString("dNickName");
                            String giftname = jsonMsg.getString("giftName");
                            jsonMsg.getString("giftCount");
                            String giftging11id = jsonMsg.getString("giftId");
                            String dPhoto = jsonMsg.getString("dPhoto");
                            String sPhoto = jsonMsg.getString("sPhoto");

                            // Only gift ids 822 to 825 get a gift barrage here.
                            if (giftging11id.equals("822")
                                    || giftging11id.equals("823")
                                    || giftging11id.equals("824")
                                    || giftging11id.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto
                                        , snickname, dNickName, giftging11id, giftname, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    }

                    case 12: {       //中奖通知
                        String json12 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(json12);
                            String multiplemoney = jsonMsg.getString("multiplemoney");
                            String snickname1 = jsonMsg.getString("sNickName");
                            String dNickname = jsonMsg.getString("dNickName");
                            String giftName = jsonMsg.getString("giftName");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            final String usergold = jsonMsg.getString("usergold");
                            final int multiple = jsonMsg.getInt("multiple");
                            //倍数为0，不发公屏消息
                            if (multiple == 0) {
                                // A multiple of 0 only updates the balance from usergold; any
                                // other multiple posts a congratulation line.
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + snickname1
                                        + " 送给 " + dNickname + " " + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }

                            // screen 1 also sends a full-width award barrage.
                            int value = jsonMsg.getInt("screen");
                            if (1 == value) {   //全屏弹幕
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", snickname1, multiplemoney, "awardscreen", giftName, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    }

                    case 14: {       //礼物爆出通知
                        String json14 = intent.getStringExtra("jsonmsg");
                        // Parsed without a try, so a malformed message throws out of onReceive.
                        RoomMsg14Bean roomMsg14Bean = new Gson().fromJson(json14, RoomMsg14Bean.class);
                        String givingGift = roomMsg14Bean.getGiveGift();
                        // giveGift lists "id|count" pairs split by ";", e.g. "801|2;823|3" gives
                        // two names with counts 2 and 3.
                        String[] outArray = givingGift.split(";");
                        StringBuilder sb = new StringBuilder();
                        String[] innerArray = new String[0];
                        for (int i = 0; i < outArray.length; i++) {
                            innerArray = outArray[i].split("\\|");
                            sb.append(giftNameMap.get(innerArray[0])).append(" ").append(innerArray[1]).append("个").append(" ");
                        }
                        // After the loop innerArray holds the last pair. Only a last entry of
                        // "823" queues animations, one per count, and only for this room.
                        if ("823".equals(innerArray[0])) {
                            int carNUm = Integer.parseInt(innerArray[1]);
                            for (int i = 0; i < carNUm; i++) {
                                if ("1".equals(isActionGift.get(innerArray[0])) && ActionGiftUrl.get(innerArray[0]) != null && roomid.equals(roomMsg14Bean.getRoomid())) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), innerArray[0]);
                                    if (!isActionGiftPlaying) {
                                        startActionAnim1();
                                    }
                                }
                            }
                        }
                        String gaveGiftResult = sb.toString();
                        String roomNotice = "";
                        if (roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomNotice = "";
                        }
                        RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + roomMsg14Bean.getSNickName() + roomNotice
                                + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + gaveGiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean);
                        break;
                    }

                    case 22: {   //实时在线人数

                        String strJson22 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonmsg = new JSONObject(strJson22);
                            // people_num is read as a long; a parse error leaves the last count on
                            // screen.
                            long num = jsonmsg.getLong("people_num");
                            tvWactchnum.setText(num + "人");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 66: {             //更新用户位次
                        String strMsg66 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject66 = new JSONObject(strMsg66);
                            final int userID = jsonObject66.getInt("sUserID");
                            // sortnum values are 1-based and made 0-based. Old 5 and new 2 remove
                            // the user and reinsert at index 1; unknown users and non-positive
                            // values are ignored.
                            int newSort = jsonObject66.getInt("sortnum") - 1;
                            int oldsortnum = jsonObject66.getInt("oldsortnum") - 1;

                            LiveRoomUserListBean.UserListBean userFromList = getUserFromList(userID, userList);
                            if (newSort != oldsortnum) {
                                if (userFromList != null && newSort >= 0 && oldsortnum >= 0) {
                                    userFromList.setSortnum(newSort);
                                    userList.remove(userFromList);
                                    userList.add(newSort, userFromList);
                                    recyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                        }

                        break;
                    }
                    case 15: {
                        String msg15 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg15);
                            final int userid = jsonObject.getInt("userid");
                            jsonObject.getInt("giftCount");
                            final String roomidsNum = jsonObject.getString("roomid");
                            final String dnickneme = jsonObject.getString("dNickName");
                            String sNickName = jsonObject.getString("sNickName");
                            String giftName = jsonObject.getString("giftName");
                            final double multiple = jsonObject.getDouble("multiple");
                            final String multiplenum = jsonObject.getString("multiplenum");
                            final double multiplemoney = jsonObject.getDouble("multiplemoney");
                            final double AfterRedPack = jsonObject.getDouble("AfterRedPack");
                            jsonObject.getInt("screen");
                            // A multiple of 0 for this user updates the red bag balance, posts it
                            // as RedPack and plays the bag animation. Otherwise a chat line goes
                            // out that names the room when it differs from this one.
                            if (selfid.equals("" + userid) && multiple == 0) {                  //多倍为0
                                acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(AfterRedPack / 100.0));

                                myapp.setRedbagNum(CommonUtil.format2(AfterRedPack / 100.0));
                                EventBus.getDefault().post(new RedPack((CommonUtil.format2(AfterRedPack / 100.0))));

                                startRedBagAnim(multiplemoney);
                            } else {
                                String theroom = roomid.equals(roomidsNum) ? "" : " 在 " + roomidsNum + "房间";
                                // Amounts are divided by 100 before formatting.
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + sNickName + theroom
                                        + " 送给 " + dnickneme + " " + giftName + "，中了" + CommonUtil.format2(multiple / 100.0) + "元" + multiplenum
                                        + "次，" + "共获得" + CommonUtil.format2(multiplemoney / 100.0) + "元" + " 红包券", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case 16: {    //主播红包返回

                        String msg16 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg16);
                            // Updates the room red bag value everywhere and lets an open
                            // RoomRedBagDialog refresh from the raw reply.
                            acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0));//房间红包

                            myapp.setRedbagNum(CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0));
                            EventBus.getDefault().post(new RedPack((CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0))));
                            if (roomRedBagDialog != null) {
                                roomRedBagDialog.refreshFromClient(msg16);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 17: {    //streamInfo
                        String msg17 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(msg17);
                            String pullurl = jsonMsg.getString("pullurl");
                            // pullurl "0" shows a refresh toast; any other URL plays only if the
                            // player has stopped.
                            if (pullurl.equals("0")) {
                                ToastUtils.showTaost(ctx, "请刷新列表");
                            } else {
                                if (!mVideoView.isPlaying()) {
                                    mVideoView.setVideoPath(jsonMsg.getString("pullurl"));
                                    mVideoView.start();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set whether or not the reply parsed.
                        myapp.setUrlInvalid(true);
                        break;
                    }

                    case 28: {            //弹幕消息
                        String msg28 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject2 = new JSONObject(msg28);
                            final String sContent = jsonObject2.getString("content");
                            final String sSnickName = jsonObject2.getString("sNickName");
                            final String sSuserId = jsonObject2.getString("sUserID");
                            // The sender's own barrage carries their new balance.
                            if (sSuserId.equals(selfid)) {
                                tvBeanNum.setText(jsonObject2.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonObject2.getString("usergold")));
                            }
                            final String sSuserIcon = jsonObject2.getString("photo");
                            final int sRichLevel = jsonObject2.getInt("richLevel");
                            final int sVip = jsonObject2.getInt("vip");
                            // Shown in one of the two chat barrage channels.
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, sContent, sSnickName, sSuserIcon, sRichLevel, sVip, strlevel, false));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 29: {         //弹幕消息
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
                    }

                    case 666: {       //游戏消息
                        String json666 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(json666);
                            String gameAuth = jsonMsg.getString("game_authority");
                            gameId666 = jsonMsg.getString("nowgameid");
                            String gameurl = jsonMsg.getString("gameurl");
                            gameroomid666 = jsonMsg.getString("gameroomid");
                            dadishugameip = jsonMsg.getString("gameip");
                            dadishugameport = jsonMsg.getString("gameport");
                            final String userid = jsonMsg.getString("userId");

                            // Ignored when the game id is "0" or another user sent it, unless
                            // userId is "1". Game "11" opens the wheel when userId is "1" or
                            // game_authority is "1"; any other game with either of these opens the
                            // H5 page, so userId "1" with game "21" goes to the H5 branch.
                            if (("0".equals(gameId666) || !userid.equals(selfid))&&!"1".equals(userid)) {
                                Log.i("msg666","不执行游戏");

                            } else if (("1".equals(userid)&&"11".equals(gameId666))||"1".equals(gameAuth)&&"11".equals(gameId666)) {//显示摇摆机游戏
                                // Before the wheel opens, an H5 game not marked open is told to
                                // leave and its panel is hidden.
                                if (!H5GameIsOpen){
                                    EnterExitGameRoom("0");
                                    llWvGameParent.setVisibility(View.GONE);
                                }
                                showIvPanGame();
                                panGameIsOpen = true;
                                isGameRunning = true;
                                H5GameIsOpen = false;

                            } else if ("1".equals(gameAuth) ||"1".equals(userid)) {       //切换游戏，显示webview
                                H5GameIsOpen = true;
                                isGameRunning = true;
                                panGameIsOpen = false;
                                ivYwplay.setVisibility(View.GONE);
                                // Loads the game page and shows its panel with the current gold.
                                loadWebviewGame(gameurl, gameId666);
                                showIvH5Game();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 667: {
                        try {
                            String jsonmsg = intent.getStringExtra("jsonmsg");
                            // The wheel becomes available: a play button appears and ivGame
                            // becomes clickable.
                            ivYwplay.setVisibility(View.VISIBLE);
                            ivYwplay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!H5GameIsOpen){
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                        showIvPanGame();
                                    }


                                    panGameIsOpen = true;
                                    isGameRunning = true;
                                    H5GameIsOpen = false;
                                    ivYwplay.setVisibility(View.GONE);
                                }
                            });
                            Gson gson1 = new Gson();
                            final LiveRoomPanGameBean panGameBean = gson1.fromJson(jsonmsg, LiveRoomPanGameBean.class);
                            // Six wheel labels, content1 to content6; they reach the wheel only
                            // once it has been inflated.
                            String[] strings = {panGameBean.getContent1(), panGameBean.getContent2(), panGameBean.getContent3(), panGameBean.getContent4(),
                                    panGameBean.getContent5(), panGameBean.getContent6()};
                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(strings);
                            }
                            ivGame.setClickable(true);
                            // The gift picture is looked up by the wheel's gift id; tapping it
                            // sends that gift and count to roomZhuboId.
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
                                public void onClick(View view) {
                                    executorService.execute(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());
                                        }
                                    }));
                                }
                            });
                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());

                            // Shows the remaining spins from turnnum.
                            NumView numView = new NumView(ctx, "" + panGameBean.getTurnnum());
                            lvNumPansLayout.removeAllViews();
                            lvNumPansLayout.addView(numView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 668: {
                        String jsonmsg = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        final PanGameResultBean resultBean = gson.fromJson(jsonmsg, PanGameResultBean.class);
                        // Re 0 spins only if the wheel exists and is not already spinning. The
                        // pointer stays disabled until luckyEnd runs 1 s later.
                        if (resultBean.getRe() == 0) {
                            if (luckyPanView != null && !luckyPanView.isStart()) {         //设置按钮为不可点击，防止玩家过快点击
                                ivpointer.setClickable(false);
                                int goalnum = resultBean.getGoalnum();
                                // goalnum is 1-based, so 3 lands on index 2; 0 or less shows an
                                // error toast instead of spinning.
                                if (goalnum - 1 >= 0) {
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
                                NumView numView = new NumView(ctx, "" + resultBean.getTurnnum());
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }

                        } else if (1 == resultBean.getRe()) {
                            // Re 1 means no spins are left; any other non-zero Re means the wheel
                            // is closed.
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }

                        break;
                    }
                    case 669: {
                        String jsonmsg = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        final PanGameResultBean panresultBean = gson.fromJson(jsonmsg, PanGameResultBean.class);
                        // The winner line is delayed 3.5 s so it appears after the spin.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(),
                                        "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 112);
                                videoNotify(roomInfoBean);
                            }
                        }, 3500);
                        break;
                    }
                    case 412: {
                        String jsonMsg412 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonMsg412);
                            String numericalValue = jsonObject.getString("numericalValue");
                            String sname = jsonObject.getString("sNickName");
                            int gameid = jsonObject.getInt("gameid");
                            String gamecontent = jsonObject.getString("content");
                            // Game id 21 gets its own barrage style; other games share one.
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", sname, "dNickName", "dadishu", numericalValue, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", sname, "dNickName", "elsegame", numericalValue, gamecontent, 0));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("msg412", jsonMsg412);
                        break;
                    }
                    case 300: {
                        final String msg300 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg300);
                            String dNickName300 = jsonObject.getString("dNickName");
                            String sNickName300 = jsonObject.getString("sNickName");
                            String state300 = jsonObject.getString("state");
                            // state 3 and 5 add mute and removal lines, and state 8 shows a follow
                            // toast; 8 is the state sent by the follow branch of okResp.
                            if (state300.equals("3")) {
                                RoomInfoBean roomInfoBean5 = new RoomInfoBean(dNickName300 + " ", sNickName300,
                                        dNickName300 + " 被 " + sNickName300 + " 禁言", 0, 233, 98);
                                videoNotify(roomInfoBean5);
                            } else if (state300.equals("5")) {

                                RoomInfoBean roomInfoBean5 = new RoomInfoBean(dNickName300 + " ", sNickName300,
                                        dNickName300 + " 被 " + sNickName300 + " 踢出房间", 0, 233, 98);
                                videoNotify(roomInfoBean5);
                            } else if (state300.equals("8")) {
                                ToastUtils.showTaost(ctx, sNickName300 + " 悄悄关注了 " + dNickName300);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case 410: {

                        final String msg410 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg410);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean5 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean5);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 411: {
                        final String msg411 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg411);
                            String content = jsonObject.getString("content");
                            // Shown as a system line.
                            RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 111);
                            videoNotify(roomInfoBean5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 502: {   //主播关直播
                        LogUtils.loge("msg502  主播关直播");
                        // Room closed: stop the timers, open LiveOverActivity, then leave by the
                        // shared exit rule.
                        cancleTimer();
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                        intentShare.putExtra("roommsgjson", roommsgjson);
                        intentShare.putExtra("selfid", selfid);
                        intentShare.putExtra("zhuboid", nowZhuboId);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;
                    }
                    case 999: {
                        String msg999 = intent.getStringExtra("jsonmsg");
                        LogUtils.loge("msgid999  " + msg999);
                        try {
                            JSONObject jsonObject = new JSONObject(msg999);
                            final String st = jsonObject.getString("content");
                            // content 7 and any unknown value end the room; 5 cancels a pending
                            // close; 6 schedules closeHander 1 s out.
                            if (st.equals("7")) {

                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
                                ctx.startActivity(intentShare);

                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }

                            } else if (st.equals("5")) {
                                RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 111);
                                videoNotify(roomInfoBean5);
                                // Cancels the close posted by an earlier content 6.
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else if (st.equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else {
                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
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
                    default:
                        break;
                }

            }
        };
        // Only senders holding the app's CHAT permission can deliver to this receiver.
        ctx.registerReceiver(broadcastReceiver, filter, Manifest.permission.CHAT, null);
        // The owner gets the receiver so it can unregister it.
        onVideoUnresisgerListener.onUnresger(broadcastReceiver);
    }

    public void onBackPress() {
        // Back follows the shared exit rule without opening MainActivity.
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            EnterExitLiveRoom("0");
        } else {
            finishAndCancle();
        }
    }

    private void showRiderImage() {
        // Plays the head of the rider queue unless one is already running.
        if (userRiderLevelList.size() == 0) return;//没有需要显示的骑士
        if (showRiderRun) return;//骑士正在执行

        Integer integer = userRiderLevelList.get(0);

        if (getLevelResBean.getRideLevelData() == null)
            return;
        // The level index picks the rider picture; its width and height are dp strings turned into
        // pixels.
        GetLevelResBean.RideLevelDataBean rideLevelDataBean =
                getLevelResBean.getRideLevelData().get(integer);
        String riderUrl = rideLevelDataBean.getPic();
        webpActiveAnimate = new WebpAnimate(ctx);
        sdvActiveEnter.setVisibility(View.VISIBLE);
        Float width = Float.parseFloat(rideLevelDataBean.getWidth());
        Float height = Float.parseFloat(rideLevelDataBean.getHeight());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ScreenUtils.dp2px(ctx, width),
                        ScreenUtils.dp2px(ctx, height));
        // Anchored to the right edge and centred vertically before sliding in.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        sdvActiveEnter.setLayoutParams(params);

        try {
            webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvActiveEnter, riderUrl);

        } catch (OutOfMemoryError e) {
            sdvActiveEnter.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // Slides from its own width to minus the screen width over 3 s. The end listener removes
        // the head and starts the next rider.
        runTranslateAnimation1(sdvActiveEnter, ScreenUtils.dp2px(ctx, width),
                -ScreenUtils.getScreenW(ctx), 3000);

        showRiderRun = true;

    }

    private void showShen(int userRiderLevel, String snickname, int vip) {
        // Queued first, then started; the barrage line is added whether or not the animation can
        // play.
        shenList.add(userRiderLevel);

        startActionAnimShen();

        riderDanmakuActionManagerShen.addDanmu(new RiderDanmakuEntity(ctx, "sPhoto",
                "dPhoto", "sname", "dNickName",
                "rider", "", "神 " + snickname + " " + "降临了，大家赶紧膜拜！", vip));
    }

    private void showTheRider(int userRiderLevel, String snickname, int vip) {

        // Queues the picture and adds the matching entrance line for indexes 0 to 8; any other
        // index adds no line.
        userRiderLevelList.add(userRiderLevel);

        showRiderImage();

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


    private void videoNotify(final RoomInfoBean roomInfoBean) {

        // Posted to the main thread because callers include pool threads. Appends to the end of
        // blist and refreshes the chat list.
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
        // Counterpart of the registration in the constructor. It also cancels the gold countdown
        // and clears the handlers of two gift layouts.
        EventBus.getDefault().unregister(this);

        if (getMoneyTimer != null)
            getMoneyTimer.cancel();

        if (giftFrameLayout1 != null)
            giftFrameLayout1.clearHandler();
        if (giftFrameLayout2 != null)
            giftFrameLayout2.clearHandler();
    }

    private void enterNowActive(int state) {
        VolleyRequest volleyRequest = null;
        // state is not part of the request; the reply fills the activity banner in okResp.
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

        // A picture plays only when isnv is true and level data exist. With the room followed, the
        // picture at position - 1 replaces the one at position, e.g. 3 after 4.
        if (isnv && getLevelResBean != null) {
            try {
                webpTopAnimate = new WebpAnimate(ctx);
                webpTopAnimate.webpAnimateStartWithUrl(ctx, sdvTopBg,
                        getLevelResBean.getLeadLevelData().get(position).getPic());

                // The bar's background becomes transparent so the animated picture behind it
                // shows.
                rlTopview.setBackground(ContextCompat.getDrawable(ctx,
                        R.drawable.video_float_view_top_bg_transparent));
                if (hasroomFocused) {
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

    public static String getModelPath(Context context, String contnet) {
        String path = null;
        // App-specific external directory joined with the sub-path; null when external storage is
        // unavailable.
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
        if (shenList.size() == 0) return;//没有需要显示的神
        if (showShen) return;//神正在执行


        String giftId = "ridelevel10";
        // The level-10 animation URL comes from the preference "ridelevel10"; an empty value means
        // there is nothing to play.
        String giftUrl = (String) SPUtils.getParam(ctx, giftId, "");

        if ("".equals(giftUrl)) return;

        File files;
        // The local file is named from the URL. It plays only if it exists and a preference keyed
        // by its path is true.
        files = new File(Environment.getExternalStorageDirectory() + "/91yzhibo", DownloadUtil.get().getNameFromUrl(giftUrl));
        boolean isRight = (boolean) SPUtils.getParam(ctx, files.getAbsolutePath(), false);
        if (files.exists() && isRight && giftUrl != null) {
            try {
                // The level-10 animation stays on screen for 4560 ms.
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
        // showShen is set only when the animation actually starts. After handTime ms the view
        // hides, the wheel returns if its panel is visible, and the queue advances.
        webpShenAniate.webpAnimateStartWithFile(ctx, view, giftUrl, file, new WebpAnimate.AnimateStartListener() {
            @Override
            public void animateStart() {
                if (luckyPanView != null)
                    luckyPanView.setVisibility(View.GONE);
                showShen = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE)
                            luckyPanView.setVisibility(View.VISIBLE);
                        stopWebpAnmiShen();
                        // Clears Fresco's caches after each large animation.
                        Fresco.getImagePipeline().clearCaches();
                    }
                }, handTime);
            }
        });
    }

    private void stopWebpAnmiShen() {
        webpShenAniate.stopWebpAnmi();
        showShen = false;
        if (shenList.size() > 0) {
            // Drops the finished head and starts the next if any remain.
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
        if (giftQue.size() > 0) {
            // 获取播放礼物id  去下载链接表里面查找对应的动画地址
            String giftId = giftQue.get(0).toString();
            String giftUrl = null;
            if (ActionGiftUrl != null)
                giftUrl = ActionGiftUrl.get(giftId);
            File files = null;
            boolean isRight = false;
            if (giftUrl != null) {
                // Action files live under the external directory named by the gift list version.
                files = new File(getModelPath(ctx, liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(giftUrl));
                isRight = (boolean) SPUtils.getParam(ctx, files.getAbsolutePath(), false);
            }
            List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
            GiftListBean.ResultDataBean nowResultDataBean = null;
            // Finds the list entry for this id; its batter_exptime is the play time in
            // milliseconds.
            for (int i = 0; i < resultData.size(); i++) {
                if (resultData.get(i).getId().equals(giftId)) {
                    nowResultDataBean = resultData.get(i);
                    break;
                }
            }
            // Plays only when the file exists and its preference marks it complete; otherwise the
            // head moves to the tail.
            if (files != null && files.exists() && isRight) {

                if (giftUrl != null) {
                    try {
                        // Throws NullPointerException if no entry in the gift list has this id, or
                        // NumberFormatException if the batter time is not an integer. Both are
                        // caught, and the gift is dropped from the queue so the next one can start.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, files, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    } catch (OutOfMemoryError e) {
                        // On OutOfMemoryError the gift stays at the head, and nothing restarts the
                        // queue until the next call.
                        sdvPlaywebpShip.setVisibility(View.GONE);
                        return;
                    } catch (Exception e) {
                        // Any other exception drops the head and tries the next gift right away.
                        giftQue.remove(0);
                        startActionAnim1();
                        return;
                    }
                }
            } else {
                //去下载文件
                waitDown = true;
                // Rotates the queue, so [823, 801] becomes [801, 823]. Nothing plays until
                // eventMessage or a new gift calls again.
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
                // Set only once the animation has started, so a gift still waiting for its file
                // never marks the queue as playing.
                isActionGiftPlaying = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        if (rlpan != null && rlpan.getVisibility() == View.VISIBLE)
                            luckyPanView.setVisibility(View.VISIBLE);
                        // After handTime ms the view hides, the wheel returns if its panel is
                        // open, and the queue advances.
                        stopWebpAnmi();
                        waitDown = false;
                        Fresco.getImagePipeline().clearCaches();
                    }
                }, handTime);
            }
        });
    }

    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (giftQue.size() > 0) {
            // Removes the finished head and plays the next one if present.
            giftQue.remove(0);
            if (giftQue.size() > 0) {
                startActionAnim1();
            }
        }
    }

    /**
     * Divides by ten with integer math, so sumTime under 10 gives addBeansPerTime 0 and no
     * little beans are shown. Example: sumTime 120 gives a bean every 12 seconds
     * left.
     */
    private void startCountDown(int sumTime) {
        // Whole seconds per bean; beantime counts the beans shown so far.
        final long addBeansPerTime = sumTime / 10;

        final int[] beantime = {0};
        myGetMoneyView.hideTopBean();

        // Counts sumTime seconds down with one tick per second.
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", nownum + "");

                // Beans appear on ticks whose whole seconds left are a multiple of the step.
                if (addBeansPerTime > 0 && 0 == nownum % addBeansPerTime) {
                    myGetMoneyView.showLittleBean(beantime[0]);
                    beantime[0] = beantime[0] + 1;
                }
            }

            @Override
            public void onFinish() {
                // At the end the claim button becomes clickable and shows the amount.
                tvGetmoneyTime.setText("可领取");
                tvGetmoneyMount.setText(moneyViewGivingmmoney);
                ivGetMoneyBottom.setClickable(true);
                myGetMoneyView.showTopBean();
            }
        };
        getMoneyTimer.start();
    }


    /**
     * Returns this user's entry from the list, or null if it is absent.
     */
    public LiveRoomUserListBean.UserListBean findUserBeen(List<LiveRoomUserListBean.UserListBean> listBean) {
        Iterator<LiveRoomUserListBean.UserListBean> iterator = listBean.iterator();

        LiveRoomUserListBean.UserListBean bean = null;
        while (iterator.hasNext()) {

            bean = iterator.next();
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
        // The 100 ms delay lets the chat view become visible and focused before the keyboard is
        // forced open.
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
    private void softKeyboardListnenr() {
        // When the keyboard hides, chat and panels close and the menu drops back to the bottom.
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
    private void initFistChongzhi(HongBaoConfigResp.ResultDataBean resultDataBean) {

        // Pay dialog for the configured recharge amount, kept so payment events can dismiss it.
        payDialog = new PayDialog(activity, resultDataBean.getRechargeAmount());
        payDialog.show();

    }

    public Bitmap myShot(Activity activity) {
// 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        // Draws the whole window, then crops off the status bar. On a 1080x1920 screen with a 72
        // px bar the result is 1080x1848.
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
            // Returns null if the cache is missing or the crop is out of range.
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
     * Passes the number as text to EnterExitApp.
     */
    public void operateWebExit(int s) {

        EnterExitApp(s + "");
    }


    /**
     * Same as the close button: leave by the exit rule, then open MainActivity.
     */
    public void blankFinishReq() {
        if (H5GameIsOpen && n2jexitRoomisFinish) {
            LogUtils.loge("noanoo  ");
            EnterExitLiveRoom("0");
        } else {
            LogUtils.loge("else  amfopam");
            finishAndCancle();
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public void destoryWebview() {

        wvGame.removeAllViews();
        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvGame.clearHistory();
        wvGame.destroy();
        // After this wvGame is null, which the close handler's null check allows for.
        wvGame = null;

    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Responses are routed by their action tag. Switch labels must be compile-time constants,
        // so IpAddressContant.baseUrl is a constant string.
        switch (baseResp.getAction()) {

            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list":
                if (baseResp.isSuccess()) {
                    try {
                        liveRoomGiftListBean = JsonUtil.getObj(baseResp.getS(), GiftListBean.class);
                        if (liveRoomGiftListBean != null) {
                            // Gifts are inserted at the front. The page count rounds up, so 17
                            // gifts give 3 pages and 16 give 2.
                            giftList.addAll(0, liveRoomGiftListBean.getResultData());
                            if (giftList.size() % 8 == 0) {
                                giftPagenum = giftList.size() / 8;
                            } else {
                                giftPagenum = giftList.size() / 8 + 1;
                            }
                            vpGift.setAdapter(pageAdapter);
                            // All five maps are rebuilt from the full list.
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

                            // The socket connection starts only after the gift maps exist.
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

                        // Banner types: "1" opens a web page with a login code, "2" the red bag
                        // dialog, and "3" requests pay config whose reply opens the pay dialog.
                        acBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                //点击跳转链接
                                if (activityApiBean.getResultData().get(position).getType().equals("1")) {
                                    getCode(activityApiBean.getResultData().get(position).getHref()+"?code=",activityApiBean.getResultData().get(position).getTitle());

                                } else if (activityApiBean.getResultData().get(position).getType().equals("2")) {
                                    roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                    roomRedBagDialog.show();

                                } else if (activityApiBean.getResultData().get(position).getType().equals("3")) {
                                    // The tag ends with "type=" so it matches the pay config case
                                    // below.
                                    VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4", IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=");
                                    volleyRequest.setVolleyListener(LiveRoomFloatPage.this);
                                }
                            }
                        });


                        // The banner starts at the last type "2" entry, or at 1 when there is
                        // none.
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
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Sends state 8 to aimmid over the socket, the state that msgid
                                // 300 shows as a follow toast.
                                client.AuthorityOpera(300, aimmid, 8);
                            }
                        });
                        executorService.execute(thread);
                        // Marks the room followed, plays the hide animation, and posts a sticky
                        // RoomFocus for other screens.
                        hasroomFocused = true;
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
                                                               linearParams.width = topViewWidth - btFocusWidth / 2;
                                                               rlTopviewParent.setLayoutParams(linearParams);
                                                               LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
                                                               linearParams1.width = topViewWidth - btFocusWidth;
                                                               rlTopview.setLayoutParams(linearParams1);
                                                           }
                                                       }
                        );
                        EventBus.getDefault().postSticky(new RoomFocus(roomid));
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=":
                if (baseResp.isSuccess()) {
                    HongBaoConfigResp hongBaoConfigResp = JsonUtil.getObj(baseResp.getS(), HongBaoConfigResp.class);
                    if (hongBaoConfigResp != null) {
                        if (baseResp.isSuccess()) {
                            // Uses the first config entry's recharge amount.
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

    private void loadWebviewGame(String gameurl, String gameid) {

        ivWvgameClose.setVisibility(View.VISIBLE);

        // The close icon depends on the game id: "21" and "31" have their own images.
        if ("21".equals(gameid)) {
            ivWvgameClose.setImageResource(R.drawable.ddsclose);
        } else if ("31".equals(gameid)) {
            ivWvgameClose.setImageResource(R.drawable.byclose);
        }
        wvGame.setVisibility(View.VISIBLE);
        WebSettings webSettings = wvGame.getSettings();

        // JavaScript is needed for the bridge handlers below.
        webSettings.setJavaScriptEnabled(true);

        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Loads the game without cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wvGame.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wvGame.getSettings().setUseWideViewPort(true);
        wvGame.setWebChromeClient(new WebChromeClient());
        wvGame.requestFocus();

        try {
            // Prepares the SSL helper for a fixed secure WebSocket address used by the games; a
            // malformed address is only logged.
            SSLHandShakes.handleWebSSLHandshake(wvGame, new URI("wss://gamefish.streamhost.example:60001"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Bridge client that registers the j2n_ handlers.
        webViewClient = new MyWebViewClient(wvGame);
        wvGame.loadUrl(gameurl);
        LogUtils.loge("gameurl     " + gameurl);
        wvGame.setWebViewClient(webViewClient);
        // Transparent so the video shows behind the game.
        wvGame.setBackgroundColor(Color.TRANSPARENT);
        wvGame.getBackground().setAlpha(0);

    }

    public void showUFO() {
        anim2Num += 1;

        // anim2Num counts UFOs still to play. Only the first of a burst starts here, and the rest
        // replay from the end listener: two quick gifts take the count to 1 then 2, the end drops
        // it to 1, and a replay follows 1.2 s later.
        if (anim2Num == 1 || anmi2first) {
            startUFOAnimators();
            anmi2first = false;
        }
    }

    public void startUFOAnimators() {

        rl_ufo.clearAnimation();
        try {

            // The heads come from the last msgid 2 photos.
            Glide.with(ctx).load(suserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead1);
            Glide.with(ctx).load(duserPhoto).asBitmap().error(R.drawable.no_icon_tip2x).into(ivUFOhead2);

        } catch (Exception e) {

        }
        rl_ufo.setVisibility(View.VISIBLE);
        RoomAnimationHelper.UFOAnimationEndListener animationEnd = new RoomAnimationHelper.UFOAnimationEndListener() {
            @Override
            public void animationEnd() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 200 ms after the fly-in ends, the UFO slides up and hides.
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
        // Flies to the screen width minus the UFO's own width.
        roomAnimationHelper.startUFOAnimation(rl_ufo, screenwidth - viewUFOWidth);
    }

    private void goToChongZhi() {
        // Same login code scheme as getCode, placed in the recharge page URL.
        String orignStr = selfid + "|" + System.currentTimeMillis() / 1000;
        String afterDesStr = null;
        try {
            afterDesStr = MD5Util.encryptDES(orignStr).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String afterUrlEncodeStr = UrlEncodeUtils.toURLEncoded(afterDesStr);
        Intent intent = new Intent(ctx, WebBrowserActivity.class);
        String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html?code=" + afterUrlEncodeStr + "&channel=103";
        String sTitle = "我的云豆";
        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        // The recharge page also receives the red bag value shown in the room.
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
                // Removes the finished rider and plays the next one.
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

    public void finishAndCancle() {
        // Finishes the activity first, then cancels every timer this page owns.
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
     * Cancels the same timers without finishing, for paths that open LiveOverActivity before
     * choosing how to leave.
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

    /**
     * riderLevel is not read. The method marks the head as waiting and retries playback, which
     * succeeds once its file is ready.
     */
    public void eventMessage(String riderLevel) {
        waitDown = true;
        startActionAnim1();

    }

    /**
     * Returns the first entry with the id, or null.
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

    private void startRedBagAnim(double multiplemoney) {

        // The amount is divided by 100 for display.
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
        // When the bag's scale animation ends it opens and shows the amount. 500 ms later the
        // light stops and the bag flies away, and 400 ms after that everything hides.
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
        // Sticky main-thread event, so a red pack posted before registration is applied too.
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
        // A successful payment closes the pay dialog and reloads the balance.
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
        // The signature is an MD5 of user id + time + publicKey; the local selfid comes from
        // preferences.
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

                        // Gold arrives DES-encrypted; a decrypt or number error keeps the old
                        // balance.
                        String gold = MD5Util.decryptDES(getUserMoneyBean.getResultData().getGold());
                        myapp.setGoldnum(Long.parseLong(gold));
                        tvBeanNum.setText(gold);
                        LogUtils.loge("gold   " + gold);
                    } catch (Exception e) {
                        LogUtils.loge("liveRoomFloatPage  exception  " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Failure replies are parsed as ErrorBean for the toast.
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

        // Step 1 of 4 highlights the gift button; dismissing it opens the gift panel and step 2.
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
        // Step 2 highlights the gift grid placeholder; dismissing it positions the last created
        // gift page and opens step 3.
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
        // Step 3 highlights the send button; dismissing it sends gift 835 to roomZhuboId and opens
        // step 4.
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
        // Step 4 highlights the red bag area; dismissing it opens the red bag dialog in its guide
        // mode.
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

    /**
     * Bridge client for the H5 game page. Each registered j2n_ name is a call from the page into
     * the app, while calls back go through callHandler with n2j_ names.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });

            // When the page reports ready, sends it a JSON payload with the game, room, server,
            // device, channel, user and token under n2j_StartGame.
            registerHandler("j2n_LoadReady", new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();
                    daDiShuGameBean.setGameId(gameId666);
                    daDiShuGameBean.setChatRoomID(roomid);
                    // gameip is trimmed; all values come from the last msgid 666.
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

                    // From now on, leaving the room asks the game to exit first.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            //大地鼠点击充值或者去游戏按钮
            registerHandler("j2n_PayButton", new WVJBHandler() {

                // The game's pay button opens the recharge page.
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
                    // money updates the balance label and the app's gold.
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
                        // Only positive values update tvHuoliNum.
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
                    // Closes the page; this call or the finish of leftRoomTimer closes it after
                    // EnterExitLiveRoom.
                    finishAndCancle();
                }
            });
            //大地鼠数据
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {

                // Only shows the data in a toast and answers the page.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(ctx, "j2n_UpdateSocre" + data);
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Injects script that hides the element with class ad-footer after each page load.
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
            // Any SSL error cancels the load.
            sslErrorHandler.cancel();
        }
    }

}
