/*
 * Runs the broadcaster's overlay in a live room. It inflates the overlay layout and wires the
 * camera, beauty, share and game controls to the streaming manager and tracker. It turns room
 * socket messages into chat rows, the online-user strip, gold and ranking labels, and entrance,
 * gift and game animations. The constructor builds and measures the views, then asks the server
 * for the gift list; only when that list arrives does okResp fill the gift lookup maps and call
 * clientConnection, which logs into the room socket on the executor and keeps reconnecting. Socket
 * traffic comes back as broadcasts that broadCast's receiver dispatches by msgid on the main
 * thread, while every socket call is pushed onto executorService. The playback queues (giftQue,
 * shenList, userRiderLevelList and the banner lists) and flags such as H5GameIsOpen,
 * n2jexitRoomisFinish and isGameRunning are shared between these handlers, the HTTP callbacks and
 * the H5 game bridge in MyWebViewClient.
 */
package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.draviria.ui.KwControlView;
import com.draviria.ui.bean.KwData;
import com.selnelor.tv.Manifest;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.track.KwTrackerWrapper;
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
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuChannel;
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
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import org.dync.giftlibrary.widget.GiftFrameLayout;
import org.greenrobot.eventbus.EventBus;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.WindowManager;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnStreamClose;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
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
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.util.DisplayMetrics;
import com.bumptech.glide.Glide;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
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
import com.selnelor.tv.ui.helper.ShowLeftRoomQiniuWindow;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import android.view.ViewStub;
import android.view.animation.Animation;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.dialog.ShareBottomDialog;
import com.selnelor.tv.ui.widget.Rotate3dAnimation;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.UrlEncodeUtils;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.selnelor.tv.ui.widget.SoftKeyBoardListener;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import java.io.File;
import com.selnelor.tv.bean.ActivityApiBean;
import com.selnelor.tv.bean.CheckInfoBean;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.ui.adapter.GameListGVAdapter;
import com.selnelor.tv.ui.banner.loader.GlideImageLoader;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import com.blog.www.guideview.GuideBuilder;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetUserMoneyBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.component.SimpleComponent;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.selnelor.tv.bean.DaDiShuGameBean;

/**
 * Acts as its own VolleyListener, so every request created with setVolleyListener(this) lands in
 * okResp. okResp picks the branch from the action key given as the request's third argument, not
 * from the full URL.
 */
public class LiveMasterQiNiuFloatPage implements VolleyListener {

    /**
     * The face tracker and the streaming manager are handed in by the activity and are not created
     * here. The camera toggle must switch both, so the tracker processes frames from the same lens
     * the stream encodes.
     */
    private KwTrackerWrapper qiniuLiveTrackerWrapper;
    private MediaStreamingManager mMediaStreamingManager;

    /**
     * The effects manager draws heart and falling-item effects into vgEffects_Container.
     * effects_size, read from a dimension resource, is the square side every gift bitmap is scaled
     * to before it is handed to the manager.
     */
    private EffectsManager effectsManager;
    private WebpAnimate webpGiftAnimate;
    private ViewGroup vgEffects_Container;
    private Bitmap test_effects_bitmap;
    private int effects_size;

    private int nowActivityState;

    Context ctx;

    private RelativeLayout rlContent1;
    private RelativeLayout rlSumContent;
    /**
     * Natural height of rlSumContent, measured once in onMeasure. Each panel opener passes it to
     * llMenuSetLayout, so the bottom menu is pushed up exactly above the open panel, and 0 puts
     * the menu back at the bottom.
     */
    private int rlsumHeight;
    private LinearLayout llChooseGame;
    private RecyclerView rvGamelist;

    /**
     * Response from starting the live session. getRoomMsg reads the socket ip and port and the
     * anchor's name, id, avatar and level from it, and the exit paths serialize it whole with Gson
     * into the LiveOverActivity intent.
     */
    private StartLivingResp roomMsgFromListBean;
    private String socketip;
    private int socketport;
    private String selfid;
    private String strlevel;

    private TextView tvBeanNum;
    private ImageView ivClose;
    private ImageView iv_flash;
    private ImageView iv_camera;
    private ImageView iv_mute;
    private ImageView iv_mirror;
    private ImageView iv_setting;
    private ImageView iv_meiyan;

    private GiftListBean liveRoomGiftListBean;
    /**
     * True while the front camera is active. It is flipped together with mCurrentCameraId, which
     * holds the tracker's numbering (1 front, 0 back).
     */
    boolean isFront = true;

    private LinearLayout ll_master_setting;
    private RelativeLayout rel_meiyan_setting;
    private LinearLayout ll_share_weiXin;
    private LinearLayout ll_circle;
    private LinearLayout ll_weiBo;
    private LinearLayout ll_flash;
    private LinearLayout ll_camera;
    private LinearLayout ll_mute;
    private LinearLayout ll_mirror;
    private LinearLayout ll_meiyan;
    private LinearLayout ll_lvjing;
    private LinearLayout ll_zuoqi;
    private LinearLayout ll_zuoqi_shen;

    private RelativeLayout llWvGameParent;
    private WVJBWebViewClient webViewClient;
    /**
     * Game server address, current game id and game room id, all taken from socket message 666.
     * They stay unused until the H5 page fires j2n_LoadReady, which packs them into the start-game
     * payload.
     */
    private String dadishugameip;
    private String dadishugameport;
    private String gameId6661;
    private String gameroomid666;

    private SimpleDraweeView sdvNanshen;
    private SimpleDraweeView sdvPlaywebpShip;//座驾的webp
    private SimpleDraweeView sdvPlaywebpShipShenjiangling;
    private ImageView ivWvgameClose;
    private KwControlView kwControlView;
    private ImageView iv_meiYanClose;

    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;
    private String roomZhuboName;
    private int roomZhuboId;
    private String alldmtitle;
    private String roomdmtitle;
    private String chatText;
    private String nowZhuboId;
    private TextView tvZhuboname;
    private RoomBanner acBanner;
    private LinearLayout llDadishu;
    private LinearLayout llBuyu;

    private SimpleDraweeView sdvActiveEnter;
    /**
     * Gift id to picture URL. Built together with the other gift maps in okResp before
     * clientConnection runs, so gift and game messages from the socket find it filled.
     */
    private Map<String, String> gifimap;
    private TextView tvWactchnum;
    /**
     * Target user id for chat. getRoomMsg starts it at the anchor id, an @ click on a user card
     * replaces it, and roomChat sends it as the addressee.
     */
    private int aimmid;
    private Map<String, String> isLuckygifimap;
    private LinearLayout lltv_gift_red_num_content;
    private TextView tvGiftRedNum;

    private Map<String, String> giftNameMap;
    private Map<String, String> isActionGift;
    /**
     * Recipient of gifts sent from the gift panel. It starts as the anchor id and is replaced when
     * a gift is started from a user card.
     */
    private int aimmid1;
    private ListView lvChat;
    private String suserPhoto;
    private String duserPhoto;

    private EditText etChat;
    private ImageView ivChat;
    private RelativeLayout rlBagivContent;
    private View giftGuideView;
    private Guide guide;
    private RelativeLayout rlRoomBagParent;
    private ViewPager vpGift;
    private NumView nvNumPans;
    private TextView tvSend;
    private RelativeLayout rlpan;
    private LuckyPanView luckyPanView;
    private TextView tvBeingsend;
    private ImageView ivPangameClose;

    /**
     * danA and danB share danmakuActionManager, so normal barrage lines are spread over two rows.
     * danC carries gift, game and award banners through giftAnmiDanManager, and danD is registered
     * with the rider manager.
     */
    private DanmakuChannel danA;
    private DanmakuChannel danB;
    private ActionGiftDanmakuChannel danC;
    private RiderDanmakuChannel danD;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private RiderDanmakuActionManager riderDanmakuActionManager;

    private MyGetMoneyView myGetMoneyView;
    /**
     * When the countdown ends, its onFinish writes moneyViewGivingmmoney into tvGetmoneyTime. The
     * claim button treats the label equal to that amount as the sign that claiming is allowed.
     */
    private CountDownTimer getMoneyTimer;
    private String moneyViewGivingmmoney;

    private Button bt_send;
    private Button btQuanzhanBarrage;
    private Button btRoomBarrage;
    private CheckBox cbDanmu;
    private Button btFocus;
    private Button btPay;
    private ImageView ivGift;

    private String roomid;
    /**
     * Set by the first room-entry message or by a follow. While it is false, the 30-second timer
     * keeps appending follow prompts to the chat list.
     */
    private boolean hasroomFocused = false;
    /**
     * Set as soon as the gift panel opens, not when a gift is actually sent. It stops the periodic
     * send-gift prompts.
     */
    private boolean isHasSendGift = false;
    private boolean isHasShare = false;
    /**
     * Exactly one of panGameIsOpen and H5GameIsOpen is set by message 666. The game button and
     * ShowIvGift use them to decide which game panel to reopen or to leave.
     */
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private boolean roomSendSystemMsg = false;
    /**
     * Set from outside through setActivityHadDestory. The 30-second prompt task, the viewer-count
     * poll, the reconnect loop and closeHander all check it so they stop after the activity is
     * gone.
     */
    private boolean activityHadDestory = false;

    private ViewGroup rel_out;
    private SPSurfaceView spSurfaceView;
    private int screenheight;
    private int screenwidth;

    private HorizontalListView horizontalListView;
    private HorizontalListViewAdapter horAdapter;
    private RecyclerView horizontalRecyclerView;

    private FirstPayGiftDialog firstPayGiftDialog;
    private PayDialog payDialog;
    private RoomRedBagDialog roomRedBagDialog;

    private RelativeLayout rlGiftAndChat;
    private LinearLayout llRoomActiveRed;
    private ImageView ivRedBagLight;
    private ImageView ivRoomRedBagOpen;
    private ImageView ivRoomBagClose;
    private CountDownTimer redtimer;

    private TextView tvCardID;
    private RelativeLayout rlTopviewParent;
    private RelativeLayout rlTopFireBg;
    private SimpleDraweeView sdvTopBg;
    private CustomRoundView zhuboHead;//直播主头像
    private RelativeLayout rlTopview;
    private ImageView ivpointer;
    private TextView tvZhuboRank;
    private TextView tvGetmoneyTime;
    private TextView tvGetmoneyMount;
    private ImageView ivYwplay;
    private ImageView ivGetMoneyBottom;
    private LinearLayout llMenu;
    private LinearLayout llShowGiftView;
    private ImageView ivGame;
    private int bgfireWidth;
    private ViewGroup huoliGroup;
    private TextView tvHuoliNum;
    private int topViewWidth;
    private int viewUFOWidth;
    private int btFocusWidth;
    private ImageView ivFire;
    private ImageView ivRoomActivity;
    private ImageView ivJp;
    private LinearLayout ll91y;
    private String actispname;
    private CountDownTimer activetimer;
    private RelativeLayout rl_rich;
    private RelativeLayout rl_ufo;

    private LinearLayout llRicher;

    private WebpAnimate webpTopAnimate;

    private LinearLayout llVideoGift;
    private VideoViewGiftPage videoViewGiftPage;

    private WebpAnimate webpActiveAnimate;

    private View vTop;
    private View vTopR;
    private View vTop1;

    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;
    private Map<String, String> ActionGiftUrl;

    private TextView tv_zuoqiSnickname;

    private TextView tv_zuoqiSnicknameShen;

    private List<RiderDanmakuEntity> riderDanmakuEntityList = new ArrayList<RiderDanmakuEntity>();
    /**
     * Chooses the barrage scope. When true, sendBarrage gets scope 0 (this room); when false, it
     * gets scope 1 (site wide). The two barrage buttons flip it.
     */
    private boolean isRoomBarrage = true;
    /**
     * Number of 30-second ticks handled so far. The handler uses it to pick which prompt rows to
     * add; after the eighth tick no branch matches, so prompts stop.
     */
    int listActionCount = 0;
    /**
     * 0 sends a public chat line, 1 sends it to aimmid. It is set to 1 by an @ click or by a
     * message starting with "@" + strnickname, and reset on send, on an outside touch and when the
     * keyboard hides.
     */
    private int chatType = 0;

    /**
     * Index of the gift page currently shown. The send button multiplies it by 8 to find the
     * giftList entries on that page.
     */
    private int selectPage = 0;
    private ViewGroup llChat;

    /**
     * Number of 8-gift pages, computed in okResp by rounding the gift count up.
     * pageAdapter.getCount returns it.
     */
    private int giftPagenum = 0;

    private int giftAnimLianjiNum = 1;
    private GetLevelResBean getLevelResBean;
    private ImageView zhuboLevelIcon;
    private String strJsonUserList;
    private String strnickname = "";
    private String ispname;

    private ExecutorService executorService;
    private Client client;
    private LinearLayout lvNumPansLayout;

    /**
     * Cleared when the server reports the same account logged in elsewhere (isLogin -4), which
     * ends the reconnect loop. reconnectTimes counts successful reconnects and caps the loop at 5.
     */
    private boolean allowconnect = true;
    private int reconnectTimes = 0;

    private ImageView ivWvClose;

    private WebpAnimate webpShenAniate;

    /**
     * Bound to the looper of the thread that builds this object. The screenshot path uses it to
     * delay the frame capture and to return the captured bitmap to that thread.
     */
    private Handler mhandler = new Handler(Looper.myLooper());
    /**
     * Tracker camera number kept in step with isFront: 1 front, 0 back.
     */
    private int mCurrentCameraId = 1;
    private boolean hasMeiYan = true;
    private boolean isFlash = false;
    /**
     * gameFirstShow, isMsg6FirstReq and isMsg3FirstReq make their blocks run only once.
     * isMsg3FirstReq guards the balance, follow state and red-pack setup taken from the first
     * room-entry message, and isMsg6FirstReq guards the top-bar decoration taken from the first
     * user list.
     */
    private boolean gameFirstShow = true;
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    /**
     * isGameRunning is true while a pan or H5 game is active, so the game button reopens that game
     * instead of showing the game list. isGameing and isGifing record which bottom panel the user
     * opened last.
     */
    private boolean isGameRunning = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean anmi1first = true;
    private boolean anmi2first = true;
    private int anim1Num = 0;
    private int anim2Num = 0;

    /**
     * One listener shared by the settings-panel items and dispatched by view id. Each panel switch
     * does the same steps: lift the menu by rlsumHeight, show rlSumContent, hide the sibling
     * panels and show the wanted one.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_weiXin:
                    showShare("Wechat", true);
                    break;
                case R.id.ll_meiyan:
                    // Beauty and filter share rel_meiyan_setting. The KwData posted on EventBus (0
                    // here, 1 for the filter item) tells the control view which page to show.
                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new KwData(0));
                    break;
                case R.id.ll_flash:
                    // The flag and the icon follow the light state; the light is switched through
                    // the streaming manager on the active camera.
                    if (isFlash) {
                        mMediaStreamingManager.turnLightOff();
                        isFlash = false;
                        iv_flash.setImageResource(R.mipmap.close_flash);
                        break;
                    }
                    mMediaStreamingManager.turnLightOn();
                    iv_flash.setImageResource(R.mipmap.open_flash);
                    isFlash = true;
                    break;
                case R.id.ll_camera:
                    // Switches the encoded stream and the face tracker together. The tracker takes
                    // 0 for back and 1 for front, and mCurrentCameraId keeps the same number.
                    if (isFront) {
                        isFront = false;
                        mMediaStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
                        qiniuLiveTrackerWrapper.getmTrackerManager().switchCamera(0);
                        iv_camera.setImageResource(R.mipmap.open_camera);
                        mCurrentCameraId = 0;
                        break;
                    }
                    isFront = true;
                    mMediaStreamingManager.switchCamera(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
                    qiniuLiveTrackerWrapper.getmTrackerManager().switchCamera(1);
                    iv_camera.setImageResource(R.mipmap.close_camera);
                    mCurrentCameraId = 1;
                    break;
                case R.id.ll_mute:
                    // Mute acts on the outgoing stream only. The toast text differs for muting and
                    // unmuting.
                    if (hadMute) {
                        mMediaStreamingManager.mute(false);
                        hadMute = false;
                        iv_mute.setImageResource(R.mipmap.mute1);
                        ToastUtils.showTaost(ctx, "\u58f0\u97f3\u5df2\u7ecf\u6062\u590d");
                        break;
                    }
                    mMediaStreamingManager.mute(true);
                    iv_mute.setImageResource(R.mipmap.mute);
                    hadMute = true;
                    ToastUtils.showTaost(ctx, "\u58f0\u97f3\u88ab\u7981\u7528");
                    break;
                case R.id.ll_mirror:
                    // Both preview and encoding mirror are set to the same value, so the anchor's
                    // preview and the viewers' picture always flip together.
                    if (hadMirror) {
                        hadMirror = false;
                        mMediaStreamingManager.setPreviewMirror(hadMirror);
                        mMediaStreamingManager.setEncodingMirror(hadMirror);
                        iv_mirror.setImageResource(R.mipmap.mirror);
                        break;
                    }
                    hadMirror = true;
                    mMediaStreamingManager.setPreviewMirror(hadMirror);
                    mMediaStreamingManager.setEncodingMirror(hadMirror);
                    iv_mirror.setImageResource(R.mipmap.mirror1);
                    break;
                case R.id.ll_circle:
                    showShare("WechatMoments", true);
                    break;
                case R.id.ll_weiBo:
                    showShare("SinaWeibo", true);
                    break;
                case R.id.ll_lvjing:
                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new KwData(1));
                    break;
                case R.id.ll_dadishu:
                    // Socket calls run on the executor, never on the UI thread. Command 666 with
                    // game id 21 here and 31 for the next item asks the server to start that game;
                    // the answer returns as message 666.
                    executorService.execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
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
                // Closing the beauty panel goes back to the settings panel rather than hiding
                // everything, so the menu stays lifted by rlsumHeight.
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

    /**
     * hadMute and hadMirror hold the current toggle state; the icons and stream calls in the click
     * listener follow them.
     */
    private boolean hadMute = false;
    private boolean hadMirror = false;
    /**
     * Non-null while a surface shot is in progress. takeSurfaceShotAsync starts a new one only
     * when this is null, and the runnable that shows the result clears it.
     */
    private Thread mSurfaceShotThread = null;
    /**
     * Set by the H5 page's j2n_LoginSuccess. When it and H5GameIsOpen are both true, the exit
     * paths first tell the page the anchor is leaving the live room.
     */
    private boolean n2jexitRoomisFinish = false;
    /**
     * The pan-game ViewStub may be inflated only once. This flag makes showIvPanGame inflate it
     * and look up its views on the first call only.
     */
    private boolean isFirst = true;
    private String nowGiftId = "";
    private boolean nowGiftAnimIsover = true;
    private Map<String, Integer> mapgift = new HashMap<>();
    /**
     * FIFO of action-gift ids waiting for their full-screen animation; the head is the one
     * playing. shenList, userRiderLevelList and riderShenList are the same kind of queue for
     * level-10 entrances, rider images and entrance banners.
     */
    private ArrayList giftQue = new ArrayList<>();
    private List<Integer> shenList = new ArrayList<>();
    private List<Integer> userRiderLevelList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    /**
     * Each flag is true while the head of its queue is on screen, so a new entry is only queued
     * and waits for the running animation to finish.
     */
    private boolean showRiderRun = false;
    private boolean showShenDanmu = false;
    private boolean showRideZuoQi = false;
    private boolean showShen = false;

    /**
     * Main-looper handler used by videoNotify, so chat rows added from worker threads change the
     * list on the UI thread. It also holds the delayed closeHander.
     */
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // Opens the live-over page and closes this room
    private Runnable closeHander = new Runnable() {
        @Override
        public void run() {
            LogUtils.loge("  closeHander   " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
            // Message 999 with content 6 posts this runnable one second ahead, and content 5
            // removes it; the runnable therefore only runs if the anchor did not reconnect in that
            // second.
            if (!activityHadDestory) {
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


    private WebView wvGame;
    private GiftControl giftControl;

    private LiveMasterQiNiuActivity activity;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private List<RoomInfoBean> blist;
    private VideoChatAdapter videoChatAdapter;
    private DianjingApp myapp;
    private View rootView;
    private String avatar;
    /**
     * The same list objects are given to the adapters, so they are always changed in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final List<GiftListBean.ResultDataBean> giftList;
    private TextView tv_speed;
    /**
     * True when the system config value for mobile-network streaming is 1; 1 is also the default.
     */
    private final boolean bUse_3G_4G;
    private final String token;
    private final long time;
    private RecyclerViewAdapter recyclerViewAdapter;
    private String getroomid;
    private final LiveMasterSettingDialog liveMasterSettingDialog;
    private final RoomAnimationHelper roomAnimationHelper;
    /**
     * User ids already in userList, used to skip duplicates from entry messages and list pages. It
     * is seeded with the anchor's own id, so the anchor never shows up in the strip.
     */
    private List<String> roomUsersIds;

    /**
     * Only onPageSelected matters: it records the page so the send button knows which 8 gifts are
     * on screen.
     */
    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPage = position;
        }
    }

    private boolean isActionGiftPlaying = false;
    private boolean waitDown = false;

    /**
     * Each page is a new VideoViewGiftPage over the shared giftList. videoViewGiftPage keeps the
     * last page created, which the second guide step later uses.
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
        //创建每个页面

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            videoViewGiftPage = new VideoViewGiftPage(container.getContext(), position, llShowGiftView, activity, client, giftList);
            container.addView(videoViewGiftPage.getView());
            return videoViewGiftPage.getView();
        }
        //销毁每个页面

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Sends what=1 to handler every 30 seconds, starting 30 seconds after the call. The runnable
     * re-posts itself until activityHadDestory is set.
     */
    private void setTimeTask() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                Log.e("lyf", "setTimeTask  666");
                if (!activityHadDestory) {
                    handler.postDelayed(this, 1000 * 30);//30秒后再次执行此runnable
                }

            }
        }, 1000 * 30);
    }

    /**
     * Main-thread handler. what 1 adds the periodic prompt rows, what 2 polls the viewer count on
     * the executor, and what 3 shows the not-enough-gold dialog that the send-gift worker cannot
     * show itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Prompt schedule by tick: 1 follow; 2 and 3 follow and gift; 4 gift; 5
                    // nothing; 6 to 8 share. Each prompt is added only while its flag is still
                    // false. For example, if the anchor has followed but opened no gift panel,
                    // tick 3 adds only the gift prompt.
                    listActionCount = listActionCount + 1;
                    if (listActionCount == 1) {
                        if (!hasroomFocused) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 2) {
                        if (!hasroomFocused) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 3) {
                        if (!hasroomFocused) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "关注", 0, 235, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }

                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 4) {
                        if (!isHasSendGift) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean("", "", "送礼", 0, 236, 99);
                            blist.add(blist.size(), roomInfoBean1);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 5) {

                    } else if (listActionCount == 6) {
                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 7) {
                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    } else if (listActionCount == 8) {
                        if (!isHasShare) {
                            RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "分享", 0, 237, 99);
                            blist.add(blist.size(), roomInfoBean);
                            videoChatAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    // The viewer-count request goes through the socket on the executor. It is
                    // skipped once the executor is shut down and while the client is not
                    // connected.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                if (client.isConnected()) {
                                    client.getroomrenshu(22);
                                }
                            }

                        }
                    });
                    if (!executorService.isShutdown()) {
                        executorService.execute(thread);
                    }
                    break;
                case 3:
                    new NoMoneyDialog(ctx, selfid, strlevel).show();
                    break;

            }
        }
    };

    /**
     * Callbacks from the user profile cards: start an @ chat, open the gift panel aimed at a user,
     * or send the end-of-game gift.
     */
    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {
        @Override
        public void onAtClick(int aimid, String strNickname) {
            if (strNickname != null) {
                LiveMasterQiNiuFloatPage.this.aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                etChat.setText("@" + strNickname);
                try {
                    // The cursor goes right after "@name". For the name "Tom" the field holds
                    // "@Tom" and the selection index is 3 + 1 = 4.
                    etChat.setSelection(strNickname.length() + 1);
                } catch (Exception e) {

                }
                chatType = 1;
            }
        }

        @Override
        public void OnSendGiftClick(int aimid1, String strNickname) {
            isGifing = true;
            isGameing = false;
            ShowIvGift();
            // The card's user becomes the gift recipient, and the panel label shows that name.
            LiveMasterQiNiuFloatPage.this.aimmid1 = aimid1;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends gift type "type" to the anchor, count 1, with the same command 2 the
                    // send button uses.
                    client.sendGift(2, roomZhuboId, type, 1);
                }
            });
            executorService.execute(thread);

        }
    };
    ChatListActionCLick actionCLick = new ChatListActionCLick() {


        @Override
        public void onFocusCLick(String tag) {
            // The "fromcard" tag only runs the hide animation; any other tag calls the follow API,
            // whose success also hides the button.
            if ("fromcard".equals(tag)) {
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
     * A popup can fire streamClose more than once. hadClick lets the close run only the first
     * time, and the H5 page is told to leave first when a logged-in game is open.
     */
    private boolean hadClick = false;
    private OnStreamClose onStreamClose = new OnStreamClose() {
        @Override
        public void streamClose() {
            if (H5GameIsOpen && n2jexitRoomisFinish) {
                if (!hadClick) {
                    EnterExitLiveRoom("0");
                    activity.setClient(client);
                    activity.closeLiving();
                    hadClick = true;
                }
            } else if (!hadClick) {
                activity.setClient(client);
                activity.closeLiving();
                hadClick = true;
            }
        }
    };

    /**
     * Order matters: the stored prefs are read first, views are inflated and found (initView)
     * before they are measured (onMeasure), and the gift list is requested before the socket
     * starts. The saved gold pref must be a number, because Long.parseLong throws on anything
     * else, including the empty default.
     */
    public LiveMasterQiNiuFloatPage(ExecutorService executorService, Context ctx, LiveMasterQiNiuActivity liveRoomActivity, Client client, OnVideoUnresisgerListener
            onVideoUnresisgerListener, StartLivingResp roomMsgFromListBean, Timer listActionTimer, WebView wvGame, TextView tv_speed, MediaStreamingManager mMediaStreamingManager, KwTrackerWrapper qiniuLiveTrackerWrapper) {
        this.qiniuLiveTrackerWrapper = qiniuLiveTrackerWrapper;
        this.mMediaStreamingManager = mMediaStreamingManager;
        this.executorService = executorService;
        this.tv_speed = tv_speed;
        this.ctx = ctx;
        this.wvGame = wvGame;

        this.getroomid = (String) SPUtils.getParam(ctx, "roomid", "");
        this.activity = liveRoomActivity;
        this.client = client;
        this.selfid = (String) SPUtils.getParam(ctx, "id", "");
        this.avatar = (String) SPUtils.getParam(ctx, "avatar", "");
        this.strlevel = (String) SPUtils.getParam((Context) ctx, "strlevel", "");

        this.onVideoUnresisgerListener = onVideoUnresisgerListener;
        this.roomMsgFromListBean = roomMsgFromListBean;
        // Registers this object for the @Subscribe methods below; cancelHandler unregisters it.
        EventBus.getDefault().register(this);
        rootView = View.inflate(ctx, com.selnelor.tv.R.layout.liveroom_floatview_master_qiniu, null);

        blist = new ArrayList<RoomInfoBean>();
        userList = new ArrayList<LiveRoomUserListBean.UserListBean>();
        giftList = new ArrayList<GiftListBean.ResultDataBean>();
        myapp = DianjingApp.getInstance();
        giftControl = new GiftControl(ctx);
        SystemConfig.instance().init(ctx);
        bUse_3G_4G = (1 == SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.TURN_ON_3G_OR_4G
                .toString(), 1));
        token = (String) SPUtils.getParam(ctx, "token", "");
        String usergold = (String) SPUtils.getParam(ctx, "gold", "");
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // initView must run before onMeasure and onCLick, which read the views it finds.
        initView();
        onMeasure();
        tvBeanNum.setText(usergold);
        myapp.setGoldnum(Long.parseLong(usergold));

        broadCast();
        // Asynchronous; its response in okResp builds the gift maps and only then calls
        // clientConnection.
        getGiftList();
        onCLick();
        softKeyboardListnenr();
        time = System.currentTimeMillis();
        videoChatAdapter = new VideoChatAdapter(ctx, blist, activity, client, selfid, onRoomCardClick, strlevel, roomid, actionCLick);
        lvChat.setAdapter(videoChatAdapter);

        vpGift.setOnPageChangeListener(new MyOnPagerChangeListener());

        getRoomMsg();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        RecyclerViewAdapter.OnItemClickListener onItemClickListener = new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                {
                    // Opens the profile card for the tapped user, passing whether that user is a
                    // robot.
                    int aimid = userList.get(position).getUserId();
                    int idRobot = userList.get(position).getIsRobot();
                    ShowRoomMsgCard showRoomMsgCard = new ShowRoomMsgCard(ctx, selfid, aimid, activity, view, client,
                            onRoomCardClick, strlevel, roomid, idRobot, null);
                    showRoomMsgCard.showPop();
                }
            }
        };
        recyclerViewAdapter = new RecyclerViewAdapter(ctx, userList, strlevel, onItemClickListener);

        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(recyclerViewAdapter);
        // Paging for the online strip: when scrolling stops with the last item fully visible and
        // the last move was toward the end (dx > 0), the next 20 users are requested from offset
        // userList.size().
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();

                    int totalItemCount = manager.getItemCount();

                    // 滑到最后一项时加载下一页用户列表
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.getUserList(6, 20, userList.size());

                            }
                        }));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });


        // Starts the 30-second prompt timer once, here; it keeps running until the activity is
        // marked destroyed.
        setTimeTask();
        int llMeasuredHeight = llMenu.getMeasuredHeight();
        // Uses llMenu's height measured in onMeasure; this runs after that measure call.
        liveMasterSettingDialog = new LiveMasterSettingDialog(activity, activity,llMeasuredHeight);
        roomAnimationHelper = new RoomAnimationHelper(ctx);
        roomUsersIds = new ArrayList<String>();
        roomUsersIds.add(selfid);
    }


    /**
     * Starts two executor tasks. The first logs into the room once and asks for the user list and
     * viewer count. The second checks every second and reconnects while the client is in the room
     * but disconnected. roomid comes from the stored "roomid" pref, and selfid and roomid must be
     * numeric for login.
     */
    private void clientConnection() {
        final String ip = socketip;
        final int port = socketport;
        roomid = getroomid;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }

                // After login, the user list is asked for from offset userList.size(), the viewer
                // count with command 22, and getRenshu starts the 30-second viewer poll on the
                // main handler.
                if (client.isConnected()) {
                    client.inroom(true);
                    // 登录房间
                    int type = 3;
                    client.login(type, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    // 获取在线列表
                    client.getUserList(6, 20, userList.size());
                    // 获取在线观众人数
                    client.getroomrenshu(22);

                    getRenshu();
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 0xe9, 0x63);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 0xe9, 0x63);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                client.inroom(true);
                // Runs until a duplicate-login message clears allowconnect, the activity is marked
                // destroyed, or 5 reconnects have succeeded. A failed attempt does not count, so
                // it is retried every second.
                while (allowconnect && !activityHadDestory && reconnectTimes < 5) {
                    try {
                        if (client.isInroom() && !client.isConnected() && client.isInroom()) {
                            // A fresh client is fetched before connecting; after a successful
                            // reconnect the room login and the list and count requests are
                            // repeated.
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            if (client.isConnected()) {
                                reconnectTimes += 1;
                                // 登录房间
                                int type = 3;
                                client.login(type, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                                // 获取在线列表
                                client.getUserList(6, 20, userList.size());
                                // 获取直播间人数
                                client.getroomrenshu(22);
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 0xe9, 0x63);
                                videoNotify(roomInfoBean);
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 0xe9, 0x63);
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
        executorService.execute(thread2);
    }

    // 测量各控件尺寸并记录屏幕宽高
    private void onMeasure() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btFocus.measure(w, h);
        rlTopview.measure(w, h);
        rlSumContent.measure(w, h);
        llMenu.measure(w, h);
        topViewWidth = rlTopview.getMeasuredWidth();
        btFocusWidth = btFocus.getMeasuredWidth();
        bgfireWidth = rlTopFireBg.getMeasuredWidth();
        rlsumHeight = rlSumContent.getMeasuredHeight();

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenwidth = metric.widthPixels;
        screenheight = metric.heightPixels;

        // The UFO container's width is only known after layout, so it is read in a posted
        // runnable; startUFOAnimators later uses it for the travel distance.
        rl_ufo.post(new Runnable() {
            @Override
            public void run() {
                viewUFOWidth = rl_ufo.getWidth();
            }
        });
    }

    /**
     * Copies the session response into fields and labels. The anchor level picture is looked up by
     * using anchor_level as a list index in the level JSON; any failure there is ignored and just
     * leaves the icon empty.
     */
    private void getRoomMsg() {
        socketip = roomMsgFromListBean.getIp();
        socketport = Integer.parseInt(roomMsgFromListBean.getPort());
        tvWactchnum.setText("0");
        try {
            Glide.with(ctx).load(roomMsgFromListBean.getAvatar()).asBitmap().into(
                    zhuboHead);

            getLevelResBean = new Gson().fromJson(strlevel,
                    GetLevelResBean.class);
            Glide.with(ctx).load(getLevelResBean
                    .getAnchorLevelData().get(Integer.parseInt(roomMsgFromListBean.getAnchor_level().toString())).getPic()).asBitmap()
                    .into(zhuboLevelIcon);
        } catch (Exception e) {

        }
        roomZhuboName = roomMsgFromListBean.getNickname();
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        // Chat target and gift recipient both default to the anchor.
        aimmid = Integer.valueOf(roomZhuboId);
        aimmid1 = Integer.valueOf(roomZhuboId);
        tvZhuboname.setText(roomZhuboName);
        tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);
        roomdmtitle = (String) SPUtils.getParam(ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(ctx, "alldmtitle", "");
    }

    /**
     * 需要第一次进来后看看是否关注主播
     */
    private void isFellowBeforeRoom(String str) {
        if (str == null || str.equals("")) {
            hasroomFocused = false;
        } else if (str.equals("1")) {
            hasroomFocused = true;
        } else {
            hasroomFocused = false;
        }
        if (str == null || str.equals("")) {
            hasroomFocused = false;
        } else if (str.equals("1")) {
            // 隐藏关注按钮，并相应缩小顶部布局宽度
            btFocus.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopview
                    .getLayoutParams();
            linearParams.width = topViewWidth - btFocusWidth;
            rlTopview.setLayoutParams(linearParams);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopviewParent
                    .getLayoutParams();
            linearParams1.width = topViewWidth - btFocusWidth / 2;
            rlTopviewParent.setLayoutParams(linearParams1);
        }

    }

    /**
     * Shows only the head of riderDanmakuEntityList, and only when no banner is running. The
     * banner background is chosen from the entry's VIP level.
     */
    private void showRiderDanmu() {
        if (riderDanmakuEntityList.size() != 0 && !showRideZuoQi) {
            ll_zuoqi.setVisibility(View.VISIBLE);
            RiderDanmakuEntity riderDanmakuEntity = riderDanmakuEntityList.get(0);
            int bgResId = getvipLevel(riderDanmakuEntity.vipLevel);
            ll_zuoqi.setBackground(ctx.getResources().getDrawable(bgResId));
            tv_zuoqiSnickname.setText(riderDanmakuEntity.gamecontent);
            runZuoqiDanMu(ll_zuoqi,
                    ScreenUtils.getScreenW(ctx),
                    -ScreenUtils.getScreenW(ctx), 3000);
            showRideZuoQi = true;
        }
    }

    /**
     * Slides the banner from one screen width right of its place to one width left of it. When the
     * animation ends, the head is removed and the next queued banner, if any, is shown.
     */
    public void runZuoqiDanMu(final View v, int fromx, int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v,
                fromx, tox);


        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi.clearAnimation();
                ll_zuoqi.setVisibility(View.GONE);
                riderDanmakuEntityList.remove(0);
                showRideZuoQi = false;
                //如果list大于0，意味着队列尚有其他动画需要执行
                if (riderDanmakuEntityList.size() > 0) {
                    showRiderDanmu();
                }

            }
        });
    }

        /**
         * Adds the rider level to the image queue and, for levels 0 to 8, an entrance banner with
         * the matching text. Room entry calls it with userLevel - 1 for levels 1 to 9, so every
         * case is reached. Both queues are then started.
         */
        private void showTheRider2(int userRiderLevel, String snickname, int vip) {
        userRiderLevelList.add(userRiderLevel);
        switch (userRiderLevel) {
            case 0:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName",
                        "rider", "",
                        "三眼乌鸦 " + snickname + " 进来了", vip));
                break;
            case 1:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        "二师兄 " + snickname + " 进来了", vip));
                break;
            case 2:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        "猴哥 " + snickname + " 踩着筋斗云进来了", vip));
                break;
            case 3:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着大众进来了", vip));
                break;
            case 4:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着迈凯伦进来了", vip));
                break;
            case 5:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着豪华游轮进来了", vip));
                break;
            case 6:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着豪华飞机进来了", vip));
                break;
            case 7:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着坦克进来了", vip));
                break;
            case 8:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着核潜艇进来了", vip));
                break;

            default:
                break;
        }
        showRiderImage();
        showRiderDanmu();
    }

    /**
     * The request URL carries userid and richlevel, but the listener key is the bare list action,
     * which is the case label okResp matches.
     */
    private void getGiftList() {
        StringBuffer stringBuffer = new StringBuffer();
        String url = IpAddressContant.baseUrl + "/api/gift/index.php?action=list&version=0";
        stringBuffer.append(url)
                .append("&userid=")
                .append(SPUtils.getParam(activity,"id",""))
                .append("&richlevel=")
                .append(SPUtils.getParam(activity,"richlevel",""));
        url = stringBuffer.toString();
        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        volleyRequest.setVolleyListener(this);
    }



	/**
	 * Looks up every view from rootView and wires the barrage channels to their managers. Barrage
	 * starts off, so both scope buttons begin hidden.
	 */
	private void initView() {
			rel_out = (ViewGroup) rootView.findViewById(R.id.rel_out);
			horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
			vTop = rootView.findViewById(R.id.v_top);
			vTop1 = rootView.findViewById(R.id.v_top1);
			vTopR = rootView.findViewById(R.id.v_top_r);


			rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
			rlSumContent.setGravity(Gravity.LEFT);

			lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
			// Mode 2 is ListView's always-scroll transcript mode, so new chat rows keep the list
			// scrolled to the bottom.
			lvChat.setTranscriptMode(2); //设置ListView根据显示情况自动往上滚动

			llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
			vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
			llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
			ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
			ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
			ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);
			zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);
            ivGame.setClickable(false);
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
            danD = (RiderDanmakuChannel) rootView.findViewById(R.id.danD);

            btPay = (Button) rootView.findViewById(R.id.video_room_pay);
            tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
            tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);
            rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
            rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);

            ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
            ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);


            giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
            giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
            giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);
            vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);
            myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
            llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);
            myGetMoneyView.setVisibility(View.GONE);
            ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
            tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
            tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);
            sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);
            sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);
            sdvNanshen = (SimpleDraweeView)rootView.findViewById(R.id.sdv_nanshen);
            ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);
            sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);
            sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);
            giftGuideView = rootView.findViewById(R.id.v_guide_gift_position);
            acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);


            // giftControl shows combo gifts in these three slots.
            giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);
            danmakuActionManager = new DanmakuActionManager();
            giftAnmiDanManager = new ActionGiftDanmakuActionManager();
            riderDanmakuActionManager = new RiderDanmakuActionManager();
            danA.setDanAction(danmakuActionManager);
            danB.setDanAction(danmakuActionManager);
            danC.setDanAction(giftAnmiDanManager);
            danmakuActionManager.addChannel(danA);
            danmakuActionManager.addChannel(danB);
            giftAnmiDanManager.addChannel(danC);
            riderDanmakuActionManager.addChannel(danD);
            cbDanmu.setChecked(false);
            if (!cbDanmu.isChecked()) {
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.GONE);
            }

            Resources res = ctx.getResources();
            effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
            // Decoded and scaled once to the effect size.
            test_effects_bitmap = BitmapFactory.decodeResource(res, R.drawable.mg);
            test_effects_bitmap = Bitmap.createScaledBitmap(test_effects_bitmap, effects_size, effects_size, false);
            effectsManager = new EffectsManager(ctx, vgEffects_Container);

            String testNum = "0";
            // Counter shown in the pan game until a server message gives the real turn count.
            nvNumPans = new NumView(ctx, testNum);

            iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
            ll_master_setting = (LinearLayout) rootView.findViewById(R.id.ll_master_setting);
            rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);
            ll_meiyan = (LinearLayout) rootView.findViewById(R.id.ll_meiyan);
            ll_flash = (LinearLayout) rootView.findViewById(R.id.ll_flash);
            llDadishu = (LinearLayout) rootView.findViewById(R.id.ll_dadishu);
            llBuyu = (LinearLayout) rootView.findViewById(R.id.ll_buyu);
            ll_camera = (LinearLayout) rootView.findViewById(R.id.ll_camera);
            iv_meiyan = (ImageView) rootView.findViewById(R.id.iv_meiyan);
            iv_flash = (ImageView) rootView.findViewById(R.id.iv_flash);
            iv_camera = (ImageView) rootView.findViewById(R.id.iv_camera);
            ll_share_weiXin = (LinearLayout) rootView.findViewById(R.id.ll_share_weiXin);
            ll_weiBo = (LinearLayout) rootView.findViewById(R.id.ll_weiBo);
            ll_circle = (LinearLayout) rootView.findViewById(R.id.ll_circle);
            ll_mute = (LinearLayout) rootView.findViewById(R.id.ll_mute);
            iv_mute = (ImageView) rootView.findViewById(R.id.iv_mute);
            ll_mirror = (LinearLayout) rootView.findViewById(R.id.ll_mirror);
            iv_mirror = (ImageView) rootView.findViewById(R.id.iv_mirror);
            rel_meiyan_setting = (RelativeLayout) rootView.findViewById(R.id.rel_meiyan_setting);
            iv_meiYanClose = (ImageView) rootView.findViewById(R.id.iv_MeiYanClose);
            ll_zuoqi = (LinearLayout) rootView.findViewById(R.id.gift_border_parent);
            tv_zuoqiSnickname = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname);
            ll_zuoqi_shen = (LinearLayout) rootView.findViewById(R.id.gift_border_parent_shen);
            tv_zuoqiSnicknameShen = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname_shen);
            rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);
            ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
            rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);
            ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
            ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
            tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);
            llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
            lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);

            kwControlView = (KwControlView) rootView.findViewById(R.id.camera_control_view);
            // The tracker wrapper supplies the listener for the beauty controls; the callbacks
            // only log here.
            kwControlView.setOnEventListener( qiniuLiveTrackerWrapper.initUIEventListener(new KwTrackerWrapper.OnViewClickListener() {
                @Override
                public void onFaced(boolean isFacedPressed) {

                }

                @Override
                public void onSwitchBeauty2(boolean isBeaty) {
                    LogUtils.loge("isBeaty  " + isBeaty);
                }
            }));
            ll_lvjing = (LinearLayout) rootView.findViewById(R.id.ll_lvjing);
	}

	/**
	 * Only the bottom margin changes: 0 puts the menu at the bottom, and rlsumHeight lifts it
	 * above an open panel. The menu's parent must be a RelativeLayout for this cast.
	 */
	private void llMenuSetLayout(int bottomMargin){
		RelativeLayout.LayoutParams layoutParams ;
		layoutParams = (RelativeLayout.LayoutParams)llMenu.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = bottomMargin;
		llMenu.setLayoutParams(layoutParams);
	}


    /**
     * Attaches all listeners; it relies on initView having filled the fields.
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
        ll_lvjing.setOnClickListener(onClickListener);

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llMenuSetLayout(rlsumHeight);
                rlSumContent.setVisibility(View.VISIBLE);
                ll_master_setting.setVisibility(View.VISIBLE);
                rel_meiyan_setting.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llVideoGift.setVisibility(View.GONE);
                if (rlpan != null) {
                    rlpan.setVisibility(View.GONE);
                }

            }
        });



        /**
         * 弹幕图标
         */
        cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning barrage on always starts in room scope, with the room hint from prefs.
                // Turning it off goes back to plain chat.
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
        // The two scope buttons replace each other: tapping the visible one switches scope, shows
        // the other, and changes the hint to match.
        btRoomBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRoomBarrage = false;
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.VISIBLE);
                etChat.setHint(alldmtitle);
            }
        });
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
                // A message starting with "@" + strnickname is a directed chat. For strnickname
                // "Tom" and input "@Tom hi", chatType becomes 1 and substring(4) leaves " hi".
                // With strnickname empty, any input starting with "@" loses just its first
                // character.
                chatText = etChat.getText().toString().trim();
                if (chatText.startsWith("@" + strnickname)) {
                    chatType = 1;
                } else {
                    chatType = 0;
                }
                if (chatType == 1) // 对单个人说话
                {
                    chatText = chatText.substring(strnickname.length() + 1, chatText.length());
                }
                if (TextUtils.isEmpty(chatText)) {
                    ToastUtils.showTaost(ctx, "发言不能为空");
                } else {
                    // With barrage on, the raw field text is sent as barrage and the @ handling
                    // above is not used; otherwise it is a room chat line.
                    if (cbDanmu.isChecked()) {
                        // 输入框在发送前会被清空，先取出弹幕内容
                        final String barrageText = etChat.getText().toString().trim();
                        if (isRoomBarrage) {

                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 0, barrageText);// 发送弹幕信息
                                }
                            }));
                            etChat.setText("");
                            // 发送房间弹幕
                        } else {
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 1, barrageText);
                                }
                            }));
                            etChat.setText("");
                        }
                    } else {
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // roomChat runs on the executor; the @ target and chatType are
                                // reset there after sending.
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
        // Opens the anchor's own card, using the anchor id from the session response.
        zhuboHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int aimid = Integer.parseInt(getroomid);
                int zhuboid = Integer.parseInt(nowZhuboId);
                ShowZhuboMsgCard showZhuboMsgCard = new ShowZhuboMsgCard(ctx, selfid, zhuboid, activity, v, client,
                        onRoomCardClick, strlevel, roomid, actionCLick);
                showZhuboMsgCard.showPop();

            }
        });
        /** 切换 礼物 游戏 聊天等框显示 隐藏 功能 */
        rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatType = 0;
                isGameing = false;
                isGifing = false;

                llChat.setVisibility(View.GONE);
                rlSumContent.setVisibility(View.GONE);

                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }

                llWvGameParent.setVisibility(View.GONE);

                llMenuSetLayout(0);

                hideKeyboard();

                return false;
            }
        });

        /**
         * 拦截触摸，防止传到下面的 rlGiftAndChat
         */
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
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // 送出当前页中选中的礼物，金币不足时按可买数量送出
                        for (int i = 0; i < 8; i++) {
                            if ((selectPage * 8 + i) < giftList.size() && giftList.get(selectPage * 8 + i).getIsSelected()) {
                                int giftid = Integer.parseInt(giftList.get(selectPage * 8 + i).getId());
                                int intGiftNum = giftList.get(selectPage * 8 + i).getGiftnum();
                                int giftPrice = Integer.parseInt(giftList.get(selectPage * 8 + i).getPrice());// 礼物单价
                                long nowgold = myapp.getGoldnum();
                                if (nowgold > (giftPrice * intGiftNum)) {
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
                });

                executorService.execute(thread);
            }
        });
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

        // Shows the leave popup and then goes back at once. If a logged-in H5 game is open, the
        // page is told to leave the live room first.
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowLeftRoomQiniuWindow showLeftRoomWindow = new ShowLeftRoomQiniuWindow(ctx, activity, v,onStreamClose);
                showLeftRoomWindow.showPop();

                if (H5GameIsOpen && n2jexitRoomisFinish) {
                    EnterExitLiveRoom("0");
                    activity.setClient(client);
                    activity.onBackPressed();

                } else {
                    activity.onBackPressed();
                    activity.setClient(client);
                }

            }
        });
        // If a game is running, its panel is reopened; with no game running, the game list panel
        // is shown and reloaded.
        ivGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

                    llMenuSetLayout(rlsumHeight);
                    llVideoGift.setVisibility(View.GONE);
                    rlSumContent.setVisibility(View.VISIBLE);
                    llWvGameParent.setVisibility(View.VISIBLE);

                    // 获取游戏列表
                    getRoomGameList();
                }

            }
        });

        ivGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isGifing = true;
                isGameing = false;

                ShowIvGift();

            }
        });
        // After 200 ms a frame is taken from the stream, then on mhandler an overlay screenshot is
        // made with myShot. Both bitmaps go to the screenshot popup only if the overlay shot
        // worked.
        ivJp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMediaStreamingManager.captureFrame(0, 0, new FrameCapturedCallback() {
                            @Override
                            public void onFrameCaptured(final Bitmap bitmap) {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSurfaceShotThread = null;
                                        Bitmap floatbitmap = myShot(activity);

                                        if (floatbitmap != null) {
                                            ShowScreenshotPopwindow showScreenshotPopwindow = new ShowScreenshotPopwindow(ctx, bitmap, floatbitmap, v, nowZhuboId, roomid, selfid);
                                            showScreenshotPopwindow.showPop();

                                        }
                                    }
                                });
                            }
                        });
                    }
                }, 200);

            }
        });
        // The dialog's dim is 0 so the stream stays visible. The speed label is shown only while
        // the dialog is open and hidden again when it is dismissed.
        ll91y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetInfoDialog netInfoDialog = new NetInfoDialog(ctx, roomid, ispname, actispname, null, null, selfid, socketport);
                netInfoDialog.getWindow().setDimAmount(0);
                netInfoDialog.show();

                tv_speed.setVisibility(View.VISIBLE);


                netInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tv_speed.setVisibility(View.GONE);
                    }
                });
            }
        });

        /**
         * 关注主播
         */
        btFocus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roomFocusAction();

            }
        });

        huoliGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, RankListActivity.class);
                intent.putExtra("aimmid", aimmid + "");
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                ctx.startActivity(intent);

            }
        });
        // Claiming works only when the time label equals the giving amount; the countdown's
        // onFinish writes that amount there. Otherwise a toast says it is too early.
        myGetMoneyView.hideAllBeans();
        ivGetMoneyBottom.setClickable(false);
        ivGetMoneyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tvGetmoneyTime.getText().toString().equals(moneyViewGivingmmoney)) {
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
        // The client, card callback, activity and user list are posted as sticky events before the
        // activity starts, so the user-list page can pick them up after it registers.
        rlTopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LiveRoomUserListActivity.class);
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                EventBus.getDefault().postSticky(new ClientPoint(client));
                EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
                EventBus.getDefault().postSticky(new TransActivity(activity));
                EventBus.getDefault().postSticky(new UserList(userList));
                ctx.startActivity(intent);

            }
        });


    }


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
                        // An empty load followed by clearHistory keeps the old game from staying
                        // on screen or in the back stack.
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
     * Stops the claim countdown and the combo slots' handlers and unregisters from EventBus. It is
     * the counterpart of the register in the constructor.
     */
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

    /**
     * Only one shot runs at a time: the thread field is the lock, and it is cleared on mhandler
     * once the result is ready.
     */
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

    /**
     * The code is "selfid|unix seconds", DES-encrypted, trimmed and URL-encoded, then appended to
     * the given URL. For id 42 at second 1000 the plain text is "42|1000". goToChongZhi builds the
     * same code.
     */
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

    /**
     * The first call inflates the pan layout and finds its views. Every call puts the current turn
     * counter back, shows the pan and lifts the menu. Close returns to the game list, and the
     * pointer asks the server for a spin (668 with game 11).
     */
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

    /**
     * Opening the H5 panel always re-enters the page's game room with the current gold, so the
     * page sees the balance up to date.
     */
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

    /**
     * Marks the share done, so the 30-second timer adds no more share prompts.
     */
    private void ShowIvShare() {
        ShareBottomDialog dialog = new ShareBottomDialog(ctx, roomid, roomMsgFromListBean.getAvatar(), selfid, activity);
        dialog.show();
        tvBeanNum.setText(myapp.getGoldnum() + "");
        isHasShare = true;
    }

    /**
     * Opening the gift panel hides the settings, beauty and game panels. A running H5 game is told
     * the anchor left its game room; a pan game is just hidden. luckyPanView and rlpan are always
     * set together, so rlpan alone is checked.
     */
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

    /**
     * Signed follow request: sign = md5("add" + selfid + roomid + time + publicKey), where time is
     * the constructor's timestamp. For example, id 7 and room 9 hash "add79" + time + key.
     */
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



    /**
     * 个人列表排序
     */
    public class UserListSortHighToLowComparator
            implements Comparator<LiveRoomUserListBean.UserListBean> {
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
     * All room socket messages come in as this broadcast, keyed by the msgid extra. Registering
     * with the CHAT permission means only senders holding it can deliver. The receiver is handed
     * to onVideoUnresisgerListener so the activity can unregister it.
     */
    private void broadCast() {
        //广播接收器
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getExtras().getInt("msgid")) {

                    /**
                     * 聊天消息
                     */
                    case 1:

                        String json = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case1   " + json);
                        JSONObject jsonMsg = null;
                        try {
                            jsonMsg = new JSONObject(json);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String dnickname = jsonMsg.getString("dNickName");
                            int userId = jsonMsg.getInt("sUserID");
                            int richlevel = jsonMsg.getInt("sRichLevel");
                            int vip = jsonMsg.getInt("svip");
                            int type = jsonMsg.getInt("chatType");
                            // chatType 0 is public, so no addressee is shown. A directed line gets
                            // "@" + dNickName put in front unless the text already contains it.
                            if (type == 0) {
                                dnickname = "";
                            } else if (!content.contains("@" + dnickname)) {
                                content = "@" + dnickname + content;
                            }
                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 礼物消息
                     */
                    case 2:
                        String json2 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonMsg2;
                        Log.e("msg", "case2   " + json2);
                        try {
                            jsonMsg2 = new JSONObject(json2);
                            String msg2giftid = jsonMsg2.getString("giftId");


                            int sUserID = jsonMsg2.getInt("sUserID");
                            String strsuserid = String.valueOf(sUserID);
                            String dUserID = jsonMsg2.getString("dUserID");

                            int msg2type = jsonMsg2.getInt("giftType");//礼物类型
                            String msg2giftName = jsonMsg2.getString("giftName");//礼物name
                            String dNickName = jsonMsg2.getString("dNickName");//接受者昵称
                            int sVip = jsonMsg2.getInt("sVip");
                            int sRichlevel = jsonMsg2.getInt("sRichLevel");
                            final int giftCount = jsonMsg2.getInt("giftCount");//礼物数量
                            String msg2sNickName = jsonMsg2.getString("sNickName");//送礼者昵称
                            int lianji = jsonMsg2.getInt("lianji");
                            int lianjinum = jsonMsg2.getInt("lianjinum");
                            long target_after_IncomeGold = jsonMsg2.getLong("target_after_IncomeGold"); //活力
                            boolean disAnchor = jsonMsg2.getBoolean("disAnchor");
                            int hotid = jsonMsg2.getInt("HotID");

                            // The heat badge spins only when the number changes; the same number
                            // is written without animation, and 0 leaves the badge alone.
                            if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                                threeDRotateAnmi(hotid);
                            } else {
                                if (hotid != 0) {
                                    tvZhuboRank.setText("热" + hotid);
                                }
                            }

                            if (disAnchor) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }

                            // Whoever is involved gets their balance refreshed: as receiver from
                            // dUserGold, as sender from usergold. The sender's turnnum also resets
                            // the pan counter.
                            if (selfid.equals(dUserID)) {
                                String dUserGold = jsonMsg2.getString("dUserGold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                            } else if (selfid.equals(strsuserid)) {
                                String dUserGold = jsonMsg2.getString("usergold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                                NumView numView = new NumView(ctx, jsonMsg2.getString("turnnum"));
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }

                            duserPhoto = jsonMsg2.getString("dPhoto");
                            suserPhoto = jsonMsg2.getString("sPhoto");
                            if (msg2giftid.equals("807")) { //UFO礼物
                                showUFO();
                            }

                            //礼物动画效果控制发送必须的参数
                            if (gifimap.containsKey(msg2giftid)) {
                                // The combo key is gift id plus sender id, so repeated sends of
                                // one gift by one user add to the same combo.
                                giftControl.loadGift(new GiftModel(msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                // Action gifts ("1") with an animation URL join giftQue; playback
                                // starts only if nothing is playing, and otherwise stopWebpAnmi
                                // picks them up in turn.
                                if (("1").equals(isActionGift.get(msg2giftid))) {
                                    if (ActionGiftUrl.get(msg2giftid) != null) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), msg2giftid);
                                        if (!isActionGiftPlaying) {
                                            try {
                                                startActionAnim1();
                                            } catch (Exception | OutOfMemoryError e) {
                                            }
                                        }
                                    }
                                }
                            }

                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);
                            String strGiftURL = gifimap.get(msg2giftid);
                            Glide.with(ctx).load(strGiftURL).asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);
                                            // Screen effects apply only to non-lucky gifts ("0"):
                                            // 1314 to 3343 gives one heart effect, and 3344 or
                                            // more gives a falling effect sized by the count. For
                                            // example, 2000 roses give the heart.
                                            if (giftCount >= 1314 && giftCount < 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);
                                            } else if (giftCount >= 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            // A gift message that fails the normal parse is read again for an
                            // error code; Re 4 means not enough gold and opens the recharge
                            // dialog.
                            try {
                                jsonMsg2 = new JSONObject(json2);
                                int result2 = jsonMsg2.getInt("Re");

                                if (result2 == 4) {
                                    NoMoneyDialog noMoneyDialog = new NoMoneyDialog(context, selfid, strlevel);
                                    noMoneyDialog.show();
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }
                        break;

                    /**
                     * 进入房间消息
                     */
                    case 3:

                        String json3 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case3   " + json3);
                        Gson gson3 = new Gson();
                        RoomInfoBean roomInfoBean;
                        roomInfoBean = gson3.fromJson(json3, RoomInfoBean.class);
                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int hotid = roomInfoBean.getHotID();
                        int level = roomInfoBean.getUserLevel();
                        int islogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortnum = roomInfoBean.getSortnum();

                        if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                            threeDRotateAnmi(hotid);
                        } else {
                            if (hotid != 0) {
                                tvZhuboRank.setText("热" + hotid);
                            }
                        }

                        // User levels 1 to 9 get a rider entrance at index level-1; level 10 gets
                        // the level-10 entrance with its own animation.
                        if (level < 10 && level > 0) {
                            try {
                                showTheRider2(level - 1, nickname, viplevel);
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        } else if (level == 10) {
                            webpShenAniate = new WebpAnimate(ctx);
                            try {
                                showShen(level - 1, nickname, viplevel);
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }

                        String first_login = roomInfoBean.getFirst_login();
                        // first_login "1" starts the four-step guide and the new-player award;
                        // when the award closes, the gold label is refreshed.
                        if ("1".equals(first_login)) {
                            try {
                                showGuideView();
                                NewPlayerAwardMasterDialog newPlayerAwardDialog = new NewPlayerAwardMasterDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        tvBeanNum.setText(myapp.getGoldnum() + "");
                                    }
                                });
                            } catch (Exception e) {
                                LogUtils.loge(e.getMessage());
                            }
                        }

                        // Only the first entry message sets up state from the server: the anchor's
                        // own gold, follow state and ISP, the activity banner and the red-pack
                        // amount.
                        if (isMsg3FirstReq) {
                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                long gold = roomInfoBean.get_gold();
                                tvBeanNum.setText(gold + "");
                                myapp.setGoldnum(gold);

                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);
                            }

                            if (selfid.equals(roomInfoBean.getUserId() + "") && roomInfoBean.getIspname() != null) {
                                ispname = roomInfoBean.getIspname();
                            }

                            if (roomInfoBean.getActispname() != null) {
                                actispname = roomInfoBean.getActispname();
                            } else {
                                actispname = "未知";
                            }

                            if (1 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            } else if (2 == roomInfoBean.getNowActive()) {
                                enterNowActive(2);
                                llRoomActiveRed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                        roomRedBagDialog.show();
                                    }
                                });
                            } else if (3 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            }

                            // The red pack arrives in cents and is shown with two decimals: 1234
                            // becomes "12.34".
                            acBanner.setMoney("\u00a5 " + CommonUtil.format2(roomInfoBean.getRedPack() / 100.00));
                            myapp.setRedbagNum(CommonUtil.format2(roomInfoBean.getRedPack() / 100.00));

                            isMsg3FirstReq = false;
                        }


                        // isLogin 1 updates the vitality label. -4 means the same account logged
                        // in elsewhere; clearing allowconnect ends the reconnect loop.
                        if (1 == islogin) {
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                        } else if (-4 == islogin) { //重名登录
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2;
                            roomInfoBean2 = new RoomInfoBean("系统提示：", "",
                                    "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }


                        nickname = roomInfoBean.getNickname();
                        int userId3 = roomInfoBean.getUserId();
                        if (!"".equals(nickname) && nickname != null) {
                            final RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, nickname + "  进入房间", userId3, richlevel, 99, roomInfoBean.getIsRobot());
                            // A VIP entering without a rider level still gets an entrance banner.
                            if (level == 0 && viplevel > 0) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName", "rider", "", nickname + " 进入房间", viplevel));
                            }

                            if (1 == roomInfoBean.getIsNanShen()) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));
                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                } catch (Exception | OutOfMemoryError e) {
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                        Fresco.getImagePipeline().clearCaches();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx, sdvActiveEnter, R.drawable.qixienter);
                                } catch (Exception | OutOfMemoryError e) {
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
                            } else {
                                if (1 == roomInfoBean.getIsNvActive()) {

                                }
                            }
                            videoNotify(roomInfoBean1);
                        }

                        try {
                            String oplay = roomInfoBean.getOPlayer();
                            oplay.equals("0");
                        } catch (Exception e) {
                        }

                        //列表中没有这个用户时才添加,避免重复添加
                        if (!roomUsersIds.contains(roomInfoBean.getUserId() + "")) {
                            LiveRoomUserListBean.UserListBean item = new LiveRoomUserListBean.UserListBean();

                            item.setUserId(roomInfoBean.getUserId());
                            item.setNickname(roomInfoBean.getNickname());
                            item.setPhoto(roomInfoBean.getPhoto());
                            item.setActorLevel(roomInfoBean.getActorLevel());
                            item.setRichLevel(roomInfoBean.getRichLevel());
                            item.setVip(roomInfoBean.getVip());
                            item.setStar(roomInfoBean.getStar());

                            item.setUserNum(roomInfoBean.getUserNum());
                            item.setDeviceType(roomInfoBean.getDeviceType());
                            item.setIsGuard(roomInfoBean.getIsGuard());
                            item.setIsNanShen(roomInfoBean.getIsNanShen());
                            item.setIsNvShen(roomInfoBean.getIsNvShen());
                            item.setIsNanActive(roomInfoBean.getIsNanActive());
                            item.setIsNvActive(roomInfoBean.getIsNvActive());
                            item.setIsRobot(roomInfoBean.getIsRobot());
                            item.setSortnum(roomInfoBean.getSortnum());

                            // The id is recorded before the insert. An entry with sortnum below 1
                            // is therefore marked as seen but not added, and a sortnum past the
                            // list end throws, which is caught and logged.
                            roomUsersIds.add(roomInfoBean.getUserId() + ""); //除重用的
                            try {
                                if(sortnum>=1){
                                    userList.add(sortnum - 1, item);
                                }

                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                LogUtils.loge("Exception   " + e.getMessage());
                            }

                        }


                        // isLogin -3 means kicked. With a logged-in H5 game open, only the page is
                        // told; otherwise the room closes.
                        if (-3 == islogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }
                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        // The welcome text is posted once per session.
                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null && !roomSendSystemMsg) {
                            RoomInfoBean roomInfoBean2;
                            roomInfoBean2 = new RoomInfoBean("系统提示：", "",
                                    "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 10);
                            videoNotify(roomInfoBean2);
                            roomSendSystemMsg = true;
                        }
                        break;

                    /**
                     * 用户离开房间消息
                     */
                    case 5:
                        String msgString1 = intent.getStringExtra("jsonmsg");
                        Msg5Bean msg5Bean = JsonUtil.getObj(msgString1, Msg5Bean.class);
                        if (msg5Bean != null) {
                            // Removes the first entry with that id and its id from the seen set.
                            // If fewer than 10 remain, the next 10 are requested from the current
                            // size.
                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    roomUsersIds.remove(msg5Bean.getUserId() + "");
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
                        String strList = intent.getExtras().getString("jsonmsg");
                        Log.e("msg", "case5   " + strList);

                        strJsonUserList = strList;
                        LiveRoomUserListBean liveRoomUserListBean = new Gson().fromJson(strList, LiveRoomUserListBean.class);
                        List<LiveRoomUserListBean.UserListBean> userListBeanList = liveRoomUserListBean.getUserList();
                        // Users already seen are skipped, and the list is then sorted by sortnum.
                        for (int i = 0; i < userListBeanList.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = userListBeanList.get(i);
                            if (!roomUsersIds.contains(userListBean.getUserId() + "")) {
                                roomUsersIds.add(userListBean.getUserId() + "");
                                userList.add(userListBean);
                            }
                        }

                        // The first page, when it starts with the anchor's own entry, decides the
                        // top-bar decoration once: female then male activity status (entry 2),
                        // then female then male god status (entry 4).
                        if (userListBeanList.size() > 0 && userListBeanList.get(0).getUserId() == Integer.parseInt(selfid)) {
                            if (isMsg6FirstReq) {
                                if (1 == userListBeanList.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 2);
                                } else if (1 == userListBeanList.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 2);
                                } else if (1 == userListBeanList.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == userListBeanList.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                }
                                isMsg6FirstReq = false;
                            }
                        }

                        Collections.sort(userList, new UserListSortHighToLowComparator());

                        recyclerViewAdapter.notifyDataSetChanged();
                        break;

                    /**
                     * 限时领取福利
                     */
                    case 8:
                        String json8 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case8  " + json8);
                        LogUtils.loge("megid==8 " + json8);
                        JSONObject jsonmsg;
                        try {
                            jsonmsg = new JSONObject(json8);
                            int result = jsonmsg.getInt("result");
                            int type = jsonmsg.getInt("type");
                            // For result 0, type 0 starts a countdown to the next claim; type 1 is
                            // a claim. A claim shows the coin animation, restarts the countdown
                            // and updates gold, and when givingnum is "0" the view hides after 2.5
                            // s. Result 2 hides the view, and result 8 means claiming is too
                            // early.
                            if (result == 0) {
                                if (type == 0) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    int time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    // Any running countdown is cancelled and its beans cleared
                                    // before a new one starts.
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }

                                    startCountDown(time);
                                } else if (1 == type) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    String givingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    int time = jsonmsg.getInt("time");    //距离下次领取的时间
                                    long gold = jsonmsg.getLong("_gold");    //余额
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");    //领取到的钱数
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);

                                    myapp.setGoldnum(gold);
                                    tvBeanNum.setText(gold + "");

                                    if ("0".equals(givingnum)) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);
                                            }
                                        }, 2500);
                                    }
                                } else if (2 == type) {
                                    myGetMoneyView.setVisibility(View.GONE);
                                }else{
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

                    /**
                     * 特殊礼物动画
                     */
                    case 11: //特殊礼物
                        String json11 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case11  " + json11);
                        try {
                            jsonMsg = new JSONObject(json11);


                            String snickname = jsonMsg.getString("sNickName");
                            String dNickName = jsonMsg.getString("dNickName");
                            String giftname = jsonMsg.getString("giftName");
                            String giftcount = jsonMsg.getString("giftCount");
                            String giftid = jsonMsg.getString("giftId");
                            String dPhoto = jsonMsg.getString("dPhoto");
                            String sPhoto = jsonMsg.getString("sPhoto");

                            // Only gift ids 822 to 825 get a full-width banner.
                            if (giftid.equals("822") || giftid.equals("823") || giftid.equals("824") || giftid.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto, snickname, dNickName, giftid, giftname, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 中大奖消息
                     */
                    case 12:
                        String json12 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case12  " + json12);
                        try {
                            jsonMsg = new JSONObject(json12);
                            String multiplemoney = jsonMsg.getString("multiplemoney");
                            String snickname = jsonMsg.getString("sNickName");
                            String giftName = jsonMsg.getString("giftName");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            String usergold = jsonMsg.getString("usergold");
                            int multiple = jsonMsg.getInt("multiple");
                            // multiple 0 means no win, so only the sender's balance is updated;
                            // otherwise a congratulation row is added. screen 1 also runs the
                            // award banner.
                            if (multiple == 0) {
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean3;
                                roomInfoBean3 = new RoomInfoBean("", "",
                                        "恭喜 " + snickname + " 送出" + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean3);
                            }

                            int isScreen = jsonMsg.getInt("screen");    //判断是否需要跑马灯动画
                            if (1 == isScreen) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", snickname, multiplemoney, "awardscreen", giftName, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 14: //送礼物爆出礼物的通知
                        String json14 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case14  " + json14);

                        Gson gson14 = new Gson();
                        RoomMsg14Bean roomMsg14Bean = gson14.fromJson(json14, RoomMsg14Bean.class);

                        String givingGift = roomMsg14Bean.getGiveGift();

                        String outarray[];
                        String[] innerarray;
                        // giveGift has the form "id|count;id|count". For "801|2;823|3" the text
                        // lists each gift name with its count. Only the last pair is checked for
                        // id 823; its count, here 3, puts that many entries into giftQue, and only
                        // for this room.
                        outarray = givingGift.split(";");
                        StringBuilder gaveGiftresult = new StringBuilder();
                        innerarray = new String[0];
                        int carNUm;
                        for (int i = 0; i < outarray.length; i++) {
                            innerarray = outarray[i].split("\\|");
                            gaveGiftresult.append(giftNameMap.get(innerarray[0])).append(" ").append(innerarray[1]).append("个").append(" ");
                        }

                        if ("823".equals(innerarray[0])) {
                            carNUm = Integer.parseInt(innerarray[1]);
                            for (int i = 0; i < carNUm; i++) {
                                if (("1").equals(isActionGift.get(innerarray[0]))) {
                                    if (ActionGiftUrl.get(innerarray[0]) != null && roomid.equals(roomMsg14Bean.getRoomid())) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), innerarray[0]);
                                        if (!isActionGiftPlaying) {
                                            if (roomid.equals(roomMsg14Bean.getRoomid())) { //只在本房间播放动画
                                                try {
                                                    startActionAnim1();
                                                } catch (Exception | OutOfMemoryError e) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        String gaveGiftResult = gaveGiftresult.toString();
                        String roomNotice = "";
                        if (roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomNotice = "";
                        }
                        RoomInfoBean roomInfoBean14;
                        roomInfoBean14 = new RoomInfoBean("", "",
                                "恭喜 " + roomMsg14Bean.getSNickName() + roomNotice + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + gaveGiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean14);
                        break;

                    /**
                     *限时红包中奖消息

                     */
                    case 15:
                        String json15 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case15  " + json15);
                        try {
                            jsonMsg = new JSONObject(json15);
                            int userid = jsonMsg.getInt("userid");
                            int giftcount15 = jsonMsg.getInt("giftCount");
                            String roomid15 = jsonMsg.getString("roomid");

                            String dnickneme = jsonMsg.getString("dNickName");
                            String sNickName = jsonMsg.getString("sNickName");
                            String giftName = jsonMsg.getString("giftName");

                            double multiple = jsonMsg.getDouble("multiple");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            double multiplemoney = jsonMsg.getDouble("multiplemoney");
                            double AfterRedPack = jsonMsg.getDouble("AfterRedPack");

                            int screen = jsonMsg.getInt("screen");

                            // A loss (multiple 0) for the anchor updates the red-pack banner,
                            // posts the new amount as a RedPack event and plays the red-bag
                            // animation. Any other case adds a row, naming the room when it is not
                            // this one. Amounts are in cents.
                            if (selfid.equals(userid + "") && multiple == 0) {
                                acBanner.setTextMoney("¥ " + CommonUtil.format2(AfterRedPack / 100.00));
                                myapp.setRedbagNum(CommonUtil.format2(AfterRedPack / 100.00));
                                EventBus.getDefault().post(new RedPack(CommonUtil.format2(AfterRedPack / 100.00)));

                                startRedBagAnim(multiplemoney);
                            } else {
                                String roomNotice15 = "";
                                if (roomid.equals(roomid15)) {
                                } else {
                                    roomNotice15 = " 在 " + roomid15 + "房间";
                                }
                                RoomInfoBean roomInfoBean15;
                                roomInfoBean15 = new RoomInfoBean("", "",
                                        "恭喜 " + sNickName + roomNotice15 + " 送给 " + dnickneme + " " + giftName + "，中了" + CommonUtil.format2((multiple / 100.00)) + "元" + multiplenum + "次，共获得" + CommonUtil.format2(multiplemoney / 100.00) + "元 红包券", 0, 233, 99);
                                videoNotify(roomInfoBean15);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 限时红包消息

                     */
                    case 16:
                        String json16 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case16  " + json16);
                        try {
                            jsonMsg = new JSONObject(json16);
                            // The new pool amount is pushed to the banner, the app, EventBus and
                            // an open red-bag dialog.
                            acBanner.setTextMoney("¥ " + CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00));
                            myapp.setRedbagNum(CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00));
                            EventBus.getDefault().post(new RedPack(CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00)));
                            if (roomRedBagDialog != null) {
                                roomRedBagDialog.refreshFromClient(json16);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;


                    //观众人数
                    case 22:
                        String json22 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case22  " + json22);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json22);
                            long num = jsonObject.getLong("people_num");
                            tvWactchnum.setText(num + "人");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    /**
                     * 弹幕消息
                     */
                    case 28:
                        String json28 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case22  " + json28);
                        try {
                            jsonMsg = new JSONObject(json28);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String sUserId = jsonMsg.getString("sUserID");
                            // When the barrage is the anchor's own, the new balance after the
                            // barrage cost is applied.
                            if (sUserId.equals(selfid)) {
                                tvBeanNum.setText(jsonMsg.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonMsg.getString("usergold")));
                            }
                            String photo = jsonMsg.getString("photo");
                            int richlevel28 = jsonMsg.getInt("richLevel");
                            int vip = jsonMsg.getInt("vip");
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, content, sNickName, photo, richlevel28, vip, strlevel, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 贴纸弹幕消息
                     */
                    case 29:
                        String json29 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case29  " + json29);
                        try {
                            jsonMsg = new JSONObject(json29);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String photo = jsonMsg.getString("photo");
                            int barrage_type = jsonMsg.getInt("barrageType");
                            long gold = jsonMsg.getLong("usergold");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case 66:
                        String json66 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case66   " + json66);
                        try {
                            jsonMsg = new JSONObject(json66);
                            int sUserID = jsonMsg.getInt("sUserID");
                            // Server positions are 1-based. A move from oldsortnum 5 to sortnum 2
                            // takes the user out and puts them back at index 1; equal or
                            // out-of-range values change nothing.
                            int sort_num = jsonMsg.getInt("sortnum")-1;
                            int oldsortnum = jsonMsg.getInt("oldsortnum")-1;
                            LiveRoomUserListBean.UserListBean userListItemBean = getUserFromList(sUserID, userList);

                            if (sort_num != oldsortnum && userListItemBean != null && sort_num >= 0 && oldsortnum >= 0) {
                                userListItemBean.setSortnum(sort_num);

                                userList.remove(userListItemBean);
                                userList.add(sort_num, userListItemBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                        }

                        break;

                    /**
                     * 禁言踢人关注消息
                     */
                    case 300:
                        String json300 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case300  " + json300);
                        try {
                            JSONObject jsonMsg300 = new JSONObject(json300);
                            String dnickname = jsonMsg300.getString("dNickName");
                            String snickName = jsonMsg300.getString("sNickName");
                            String state = jsonMsg300.getString("state");
                            // State 3 is mute, 5 is kick (both added as chat rows), and 8 is a
                            // follow, shown as a toast.
                            if (state.equals("3")) {
                                RoomInfoBean roomInfoBean300;
                                roomInfoBean300 = new RoomInfoBean(dnickname + " ", "", dnickname + " 被 " + snickName + " 禁言", 0, 233, 99);
                                videoNotify(roomInfoBean300);
                            } else if (state.equals("5")) {
                                RoomInfoBean roomInfoBean300;
                                roomInfoBean300 = new RoomInfoBean(dnickname + " ", "", dnickname + " 被 " + snickName + " 踢出房间", 0, 233, 99);
                                videoNotify(roomInfoBean300);
                            } else if (state.equals("8")) {
                                ToastUtils.showTaost(ctx, snickName + " 悄悄关注了 " + dnickname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 系统提示消息
                     */
                    case 410:
                        String json410 = intent.getStringExtra("jsonmsg");

                        Log.e("msg", "case410  " + json410);
                        try {
                            JSONObject jsonObject410 = new JSONObject(json410);
                            String content = jsonObject410.getString("content");
                            RoomInfoBean roomInfoBean410;
                            roomInfoBean410 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean410);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 411:
                        String json411 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case411  " + json411);
                        try {
                            JSONObject jsonObject411 = new JSONObject(json411);
                            String content = jsonObject411.getString("content");
                            RoomInfoBean roomInfoBean411;
                            roomInfoBean411 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 11);
                            videoNotify(roomInfoBean411);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    //游戏动画提示
                    case 412:
                        String json412 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case412  " + json412);
                        try {
                            JSONObject jsonObject4 = new JSONObject(json412);
                            String numericalValue = jsonObject4.getString("numericalValue");
                            String sname = jsonObject4.getString("sNickName");
                            int gameid = jsonObject4.getInt("gameid");
                            String gamecontent = jsonObject4.getString("content");
                            // Game 21 uses the banner style keyed "dadishu"; every other game uses
                            // "elsegame".
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "dadishu", numericalValue, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "elsegame", numericalValue, gamecontent, 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("msg412", json412);
                        break;

                    /**
                     * 主播关闭直播间消息
                     */
                    case 502:
                        LogUtils.loge("msg502  主播关直播");
                        // The anchor's close opens the end page; the room then closes, unless a
                        // logged-in H5 game is open, in which case only the page is told.
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        intentShare.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                        intentShare.putExtra("selfid", selfid);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;

                    /**
                     * 游戏消息
                     */
                    case 666:
                        String json666 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case666  " + json666);
                        JSONObject jsonObject666;
                        try {
                            jsonObject666 = new JSONObject(json666);
                            String gameAuth = jsonObject666.getString("game_authority");
                            gameId6661 = jsonObject666.getString("nowgameid");
                            String gameurl = jsonObject666.getString("gameurl");
                            dadishugameip = jsonObject666.getString("gameip");
                            dadishugameport = jsonObject666.getString("gameport");
                            gameroomid666 = jsonObject666.getString("gameroomid");
                            String userid = jsonObject666.getString("userId");
                            // Reads as (game not 0 and the user is me) or user is "1". Game 11
                            // opens the pan; otherwise authority "1" or user "1" opens the H5
                            // game. For example, a message with my id, game 21 and authority "1"
                            // loads the H5 game.
                            if (!"0".equals(gameId6661) && userid.equals(selfid) || "1".equals(userid)) {
                                if (("1".equals(userid) && "11".equals(gameId6661)) || ("1".equals(gameAuth) && "11".equals(gameId6661))) {
                                    // Switching to the pan tells the H5 page to leave its game
                                    // room when H5 is not marked open, and hides the WebView
                                    // panel.
                                    if (H5GameIsOpen == false) {
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                    }
                                    showIvPanGame();
                                    panGameIsOpen = true;
                                    H5GameIsOpen = false;
                                    isGameRunning = true;
                                } else if (("1".equals(gameAuth)) || "1".equals(userid)) {
                                    H5GameIsOpen = true;
                                    panGameIsOpen = false;
                                    isGameRunning = true;
                                    ivYwplay.setVisibility(View.GONE);
                                    loadWebviewGame(gameurl, gameId6661); //加载H5游戏
                                    showIvH5Game();
                                }
                            } else {
                                Log.i("msg666", "不执行游戏");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 667: //转盘游戏信息
                        try {
                            // The pan config shows the play icon and fills the six segment labels.
                            // Tapping the gift image sends the configured gift and count to the
                            // anchor; the turn counter comes from the message.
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
                            Log.e("msg", "case667  " + json667);
                            Gson gson667 = new Gson();
                            final LiveRoomPanGameBean panGameBean = gson667.fromJson(json667, LiveRoomPanGameBean.class);

                            String[] RandomgoldStr = new String[]{panGameBean.getContent1(), panGameBean.getContent2(), panGameBean.getContent3(), panGameBean.getContent4(), panGameBean.getContent5(), panGameBean.getContent6()};

                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(RandomgoldStr);
                            }

                            ivGame.setClickable(true);
                            String picurl = gifimap.get(panGameBean.getGiftid() + "");

                            TextView tvPangiftNum;
                            CustomRoundView ivPanGiftimage;
                            tvPangiftNum = (TextView) rootView.findViewById(R.id.pan_gift_num);
                            ivPanGiftimage = (CustomRoundView) rootView.findViewById(R.id.pan_game_gift_image);

                            Glide.with(ctx).load(picurl).asBitmap().error(R.drawable.no_icon_tip2x).into(ivPanGiftimage);

                            ivPanGiftimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());
                                        }
                                    });
                                    executorService.execute(thread);
                                }
                            });

                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());

                            NumView numView = new NumView(ctx, panGameBean.getTurnnum() + "");
                            if (lvNumPansLayout != null) {
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 668:
                        String json668 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case668  " + json668);
                        Gson gson668 = new Gson();
                        PanGameResultBean panGameResultBean = gson668.fromJson(json668, PanGameResultBean.class);
                        // Re 0 starts a spin that stops on segment goalnum-1, so goal 3 gives
                        // index 2. The pointer stays disabled until luckyEnd runs 1 s later. Re 1
                        // means no turns left; any other value means the pan is closed.
                        if (panGameResultBean.getRe() == 0) {
                            if (luckyPanView != null) {
                                if (!luckyPanView.isStart()) {
                                    ivpointer.setClickable(false);
                                    if (panGameResultBean.getGoalnum() - 1 >= 0) {
                                        luckyPanView.luckyStart(panGameResultBean.getGoalnum() - 1);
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

                                    NumView numView2 = new NumView(ctx, panGameResultBean.getTurnnum() + "");

                                    if (lvNumPansLayout != null) {
                                        lvNumPansLayout.removeAllViews();
                                        lvNumPansLayout.addView(numView2);

                                    }
                                }
                            }
                        } else if (1 == panGameResultBean.getRe()) {
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }
                        break;

                    case 669:
                        String json669 = intent.getStringExtra("jsonmsg");
                        Gson gson669 = new Gson();
                        final PanGameResultBean panresultBean = gson669.fromJson(json669, PanGameResultBean.class);
                        // The win row waits 3.5 s so it appears after the spin has stopped.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean5;
                                roomInfoBean5 = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(), "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 12);
                                videoNotify(roomInfoBean5);
                            }
                        }, 3500);

                        break;

                    /**
                     * 消息格式： content==7 关播
                     * content==5 主播重连
                     */
                    case 999:
                        String json999 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case999  " + json999);
                        LogUtils.loge("msgid999  " + json999);
                        JSONObject ji;
                        try {
                            ji = new JSONObject(json999);
                            String content = ji.getString("content");
                            // content 7 and any value other than 5 or 6 end the live session at
                            // once. 6 schedules closeHander in 1 s, and 5 (anchor reconnected)
                            // cancels that pending close.
                            if (content.equals("7")) {
                                Intent intentShare1 = new Intent(ctx, LiveOverActivity.class);
                                intentShare1.putExtra("strlevel", strlevel);
                                intentShare1.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                                intentShare1.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare1);
                                if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            } else if (ji.getString("content").equals("5")) {
                                RoomInfoBean roomInfoBean5;
                                roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 11);
                                videoNotify(roomInfoBean5);
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));

                            } else if (ji.getString("content").equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));

                            } else {
                                Intent intentShare2 = new Intent(ctx, LiveOverActivity.class);
                                intentShare2.putExtra("strlevel", strlevel);
                                intentShare2.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                                intentShare2.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare2);
                                if (H5GameIsOpen && n2jexitRoomisFinish == true) {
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
        ctx.registerReceiver(broadcastReceiver, filter, Manifest.permission.CHAT, null);
        onVideoUnresisgerListener.onUnresger(broadcastReceiver);

    }


    /**
     * Same queue pattern as the rider banner, for level-10 entrances.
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
     * Plays the head of userRiderLevelList with that level's picture and size from the level data.
     * Width and height are dp strings; for "120" by "80" the view becomes 120 dp by 80 dp,
     * anchored right and centred vertically, then slides off to the left.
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
     * Can be called from worker threads, because the list is only changed inside the runnable on
     * the main looper.
     */
    private void videoNotify(final RoomInfoBean roomInfoBean) {
        uiHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    blist.add(blist.size(), roomInfoBean);
                    videoChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The level list is 0-based while position is 1-based, so 2 and 4 pick entries 1 and 3. Only
     * the female branch loads an animation; the three top views are shown either way.
     */
    private void letTopViewColorful(boolean isnv, final GetLevelResBean getLevelResBean, int position) {
        vTop.setVisibility(View.VISIBLE);
        vTop1.setVisibility(View.VISIBLE);
        vTopR.setVisibility(View.VISIBLE);
        if (isnv) {
            if (getLevelResBean != null) {
                webpTopAnimate = new WebpAnimate(ctx);
                webpTopAnimate.webpAnimateStartWithUrl(ctx, sdvTopBg, getLevelResBean.getLeadLevelData().get(position - 1).getPic());
                rlTopview.setBackground(ContextCompat.getDrawable(ctx, com.selnelor.tv.R.drawable.video_float_view_top_bg_transparent));
            }
        }
    }

    /**
     * Returns the app's external files directory plus the given name, or null when that directory
     * is not available. For name "v2" it is ".../files/v2".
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

    /**
     * When playback really starts, the pan hides. After handTime the view hides, the pan comes
     * back if its container is still visible, and the next queued entry starts.
     */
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
     * Removes the finished head of shenList and starts the next, if any.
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
     * Plays the head of giftQue from a file under the gift-list version folder. The file must
     * exist and be flagged in prefs as fully downloaded. If it is not ready, the head moves to the
     * back, so [A,B] becomes [B,A], and waitDown waits for eventMessage to retry.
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
                // An id missing from the gift list uses the level-10 animation from prefs with a
                // fixed 3940 ms; an empty pref drops out without playing.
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

            if (downloadFile.exists() && isRight) {
                if (giftUrl != null) {
                    try {
                        // The batter_exptime value sets how long the gift stays on screen, in ms.
                        // A non-numeric value throws NumberFormatException. It is caught, and the
                        // gift is dropped from the queue so the next one can start.
                        downloadFileIsExists2(giftUrl, sdvPlaywebpShip, downloadFile, Integer.parseInt(nowResultDataBean.getBatter_exptime()));
                    } catch (OutOfMemoryError e) {
                        sdvPlaywebpShip.setVisibility(View.GONE);
                    } catch (Exception e) {
                        giftQue.remove(0);
                        startActionAnim1();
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
     * isActionGiftPlaying becomes true only when playback really starts. After handTime, the
     * cleanup hides the view, brings the pan back if visible, clears the image cache and calls
     * stopWebpAnmi to move on.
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
     * Removes the finished head and starts the next gift, so the queue plays strictly one at a
     * time.
     */
    private void stopWebpAnmi() {
        webpGiftAnimate.stopWebpAnmi();
        isActionGiftPlaying = false;
        if (giftQue.size() > 0) {
            giftQue.remove(0);
            if (giftQue.size() > 0) {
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
     * divisor of 0, and then no little bean is shown during the countdown.
     */
    private void startCountDown(int sumTime) {
        final long addBeansPerTime = sumTime / 10;
        final int[] beantime = {0};
        myGetMoneyView.hideTopBean();
        // Ticks every second for sumTime seconds. beantime counts the beans shown so far and gives
        // each one its position.
        getMoneyTimer = new CountDownTimer(sumTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long nownum = millisUntilFinished / 1000;
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvGetmoneyTime.setText(showtime);
                Log.i("timertest", "" + nownum);
                if (addBeansPerTime > 0 && 0 == nownum % addBeansPerTime) {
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

    /**
     * Finds the anchor's own entry by comparing each user id with selfid; returns null when
     * absent.
     */
    public LiveRoomUserListBean.UserListBean findUserBeen(List<LiveRoomUserListBean.UserListBean> listBean) {
        LiveRoomUserListBean.UserListBean userListBean = null;
        for (LiveRoomUserListBean.UserListBean bean : listBean) {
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

    /**
     * When the keyboard closes, everything goes back to the idle state: menu shown at the bottom,
     * chat and panels hidden, chat mode reset.
     */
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
     * Copies the window's drawing cache without the status bar. With rect.top 60 and a 1920
     * display height, the bitmap is 1860 tall. Returns null if there is no cache.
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


    /**
     * Same exit as the close button, without the popup.
     */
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
        // The case labels are the listener keys given when the requests were created; each branch
        // handles one request type.
        switch (baseResp.getAction()) {
            //活动banner图 和 红包
            case IpAddressContant.baseUrl + "/api/room/index.php?action=activity":
                List<String> imgUrlList = new ArrayList<>();
                if (baseResp.isSuccess()) {
                    final ActivityApiBean activityApiBean = JsonUtil.getObj(baseResp.getS(), ActivityApiBean.class);
                    if (activityApiBean != null) {
                        // Banner types: "1" opens a web page with a login code, "2" opens the
                        // red-bag dialog, "3" fetches the pay config (type 4) for the
                        // first-recharge dialog.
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
                        // The banner starts on the last type "2" item, or at 1 when there is none.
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
                            // Page count rounds up at 8 per page: 16 gifts give 2 pages, 17 give
                            // 3.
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

                            // The socket starts only now, so every gift or game message can look
                            // up names, pictures and action flags.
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
                                // Tells the room about the follow; it comes back to viewers as
                                // message 300 state 8.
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
                        // Uses the first config entry's recharge amount for the dialog.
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
        String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html" + "?code=" + code + "&channel=103";
        String sTitle = "我的云豆";
        intent.putExtra("url", sURL);
        intent.putExtra("title", sTitle);
        intent.putExtra("redpagnum", myapp.getRedbagNum());
        intent.putExtra("selfid", selfid);
        ctx.startActivity(intent);
    }

    //加载游戏
    private void loadWebviewGame(String gameurl, String gameid) {

        // The shared WebView is taken out and added back at full size, with a close icon on top
        // whose picture depends on the game id. Closing asks a logged-in page to leave its game
        // room (the reset happens in the callback); otherwise everything resets here.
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
        // JavaScript and DOM storage are needed by the game page; no cache means each load fetches
        // the page fresh.
        WebSettings webSettings = wvGame.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        wvGame.setWebChromeClient(new WebChromeClient());
        wvGame.requestFocus();
        // The bridge client registers the j2n_* handlers; EnterExit* calls go through it.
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


    /**
     * The heads come from the shared photo fields, so a queued run shows the latest sender and
     * receiver. When the run ends, the UFO slides out 200 ms later and hides.
     */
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
        // Travel distance is screen width minus the UFO's own width, measured in onMeasure.
        roomAnimationHelper.startUFOAnimation(rl_ufo, screenwidth - viewUFOWidth);
    }

    /**
     * Besides stopping the claim countdown, this flag ends the self-rescheduling tasks and the
     * reconnect loop the next time they check it.
     */
    public void setActivityHadDestory(boolean activityHadDestory) {
        this.activityHadDestory = activityHadDestory;
        if (getMoneyTimer!=null){
            getMoneyTimer.cancel();
        }
    }



    /**
     * The share link is the live login page with this room and the anchor as sharer, used for the
     * title, link and site. Silent mode is on when the content editor is not wanted.
     */
    private void showShare(String platformToShare,boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        if ("WechatMoments".equals(platformToShare)){
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        }else {
            oks.setTitle("Demo直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }

        oks.setImageUrl(avatar);
        oks.setUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        oks.setSite(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        oks.setSiteUrl(IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid="+roomid+"&psid="+selfid);
        LogUtils.loge("avatar   "+avatar+"  roomid  "+roomid);
        oks.show(ctx,roomid);
    }

    /**
     * Asks for the activity banner data, which okResp handles in its activity branch.
     */
    private void enterNowActive(int state) {
        VolleyRequest volleyRequest = new VolleyRequest(ctx, IpAddressContant.baseUrl + "/api/room/index.php?action=activity&userid=" +selfid + "&version=164&platfrom=103",
                IpAddressContant.baseUrl + "/api/room/index.php?action=activity");
        volleyRequest.setVolleyListener(this);
    }


    private void switchBagAndActive(){
        showred();
    }
    /**
     * showred and showactive call each other, switching the red-pack entry and the activity icon
     * every 10 s until finishAndCancle cancels both timers.
     */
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

    /**
     * Finishes the activity first, then drops every pending handler message and cancels the three
     * timers so none fires afterwards.
     */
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
    /**
     * Retries the head of giftQue, for example once a download has finished; errors and
     * out-of-memory are ignored.
     */
    public void eventMessage(String savePath){
        waitDown = true;
        try {
            startActionAnim1();
        } catch (Exception | OutOfMemoryError e) {
        }
    }
    /**
     * Returns the first user with that id, or null.
     */
    private LiveRoomUserListBean.UserListBean getUserFromList(int user_id, List<LiveRoomUserListBean.UserListBean> destList){
        int destSize = destList.size();
        for (int i = 0; i < destSize; i++){
            if(destList.get(i).getUserId()==user_id){
                return destList.get(i);
            }
        }
        return null;
    }

    /**
     * Same end handling as runZuoqiDanMu, for the level-10 banner queue.
     */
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
    /**
     * VIP 3 to 9 each have their own banner background; any other value, including 0, gets the
     * blank one.
     */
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
    /**
     * Releases the control view and drops every pending message on the main handler.
     */
    public void onDestroy(){
        kwControlView.onDestroy();
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    /**
     * The shown amount is cents/100. The light spins while the closed bag scales in; then the
     * opened bag shows, the spin stops after 500 ms, the bag flies off, and after 400 ms more
     * everything hides.
     */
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
    /**
     * Shows the same leave popup as the close button, for callers outside this class.
     */
    public void ShowCLoseDialog() {
        ShowLeftRoomQiniuWindow showLeftRoomWindow = new ShowLeftRoomQiniuWindow(ctx,activity,ivClose,onStreamClose);
        showLeftRoomWindow.showPop();
    }

    /**
     * Receives RedPack events, including those the receiver posts for messages 15 and 16; the
     * sticky subscription also gets the last one on register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack){
        acBanner.setTextMoney("¥ "+redPack.getRedPack());
        myapp.setRedbagNum(redPack.getRedPack());

    }
    /**
     * Both payment-success events close the pay dialog and reload the balance from the server.
     */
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
    /**
     * Signed balance request: sign = md5(selfid + millis + publicKey). The returned gold is
     * DES-encrypted and is decrypted before being shown and stored.
     */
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
    /**
     * First of four chained guide steps. Closing each opens the next: gift icon (opens the panel),
     * gift grid, send button (sends gift 835 once to the anchor), and red-pack entry (opens the
     * red-bag dialog).
     */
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
                roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, true, strlevel);
                roomRedBagDialog.show();
            }
        });
        builder1.addComponent(new SimpleComponent(R.drawable.guidearror3, R.drawable.guide2, 4, 16, R.layout.layer_guide2));
        final Guide guide = builder1.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }


    /**
     * JavaScript bridge for the H5 game. The page calls the j2n_* handlers registered here, and
     * the n2j_* calls go back to it.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                }
            });

            /**
             * 准备
             */

            registerHandler("j2n_LoadReady", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Answers the page's ready signal with the game, room, server, device,
                    // channel, user and token data as JSON through n2j_StartGame.
                    DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();
                    daDiShuGameBean.setGameId(gameId6661);
                    daDiShuGameBean.setChatRoomID(roomid);//房间ID
                    daDiShuGameBean.setIp(dadishugameip);
                    daDiShuGameBean.setPort(dadishugameport);
                    daDiShuGameBean.setDeviceType("1");
                    daDiShuGameBean.setSub_channel(myapp.getSubid());
                    daDiShuGameBean.setMobileCode(GetPhoneNoticeCode.getPhoneCode(activity));
                    daDiShuGameBean.setGameRoomID(gameroomid666);
                    daDiShuGameBean.setUserId(selfid);
                    daDiShuGameBean.setToken(token);
                    Gson gson = new Gson();
                    String goodsData = gson.toJson(daDiShuGameBean);
                    webViewClient.callHandler("n2j_StartGame", goodsData, new WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            Log.i("callback,", "cb");
                        }
                    });
                }
            });

            /**
             * 登录成功
             */

            registerHandler("j2n_LoginSuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // From now on the exit paths notify the page before leaving.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            /**
             * 充值
             */

            registerHandler("j2n_PayButton", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    goToChongZhi();
                    callback.callback("Response from j2n_Pay!");
                }
            });

            /**
             * 更新金币
             */

            registerHandler("j2n_UpdateMoney", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // The page reports the new balance; it becomes the shared gold figure.
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        tvBeanNum.setText(jsonObject.getString("money"));
                        myapp.setGoldnum(Long.parseLong(jsonObject.getString("money")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**
             * 更新活力
             */

            registerHandler("j2n_UpdateScore", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        String target_after_IncomeGold = jsonObject.getLong("target_after_IncomeGold") + "";
                        tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 退出游戏
             */

            registerHandler("j2n_EndGame", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Ending the game closes the whole live activity.
                    activity.finish();
                }
            });

            /**
             * 中奖的分数
             */
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(ctx, "j2n_UpdateSocre" + data);
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }
    }
}
