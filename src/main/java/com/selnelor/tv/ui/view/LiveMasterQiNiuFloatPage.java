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

/**
 * Floating control layer over the streamer's own room, pushed through MediaStreamingManager. It
 * holds the panel, gift, barrage and game view state, and implements VolleyListener to receive
 * network replies.
 */
public class LiveMasterQiNiuFloatPage implements VolleyListener {

    private KwTrackerWrapper qiniuLiveTrackerWrapper;
    private MediaStreamingManager mMediaStreamingManager;

    private EffectsManager effectsManager;
    private WebpAnimate webpGiftAnimate;
    private ViewGroup vgEffects_Container;
    private Bitmap test_effects_bitmap;
    private int effects_size;

    private int nowActivityState;

    Context ctx;

    private RelativeLayout rlContent1;
    private RelativeLayout rlSumContent;
    private int rlsumHeight;
    private LinearLayout llChooseGame;
    private RecyclerView rvGamelist;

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
    private Map<String, String> gifimap;
    private TextView tvWactchnum;
    private int aimmid;
    private Map<String, String> isLuckygifimap;
    private LinearLayout lltv_gift_red_num_content;
    private TextView tvGiftRedNum;

    private Map<String, String> giftNameMap;
    private Map<String, String> isActionGift;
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

    private DanmakuChannel danA;
    private DanmakuChannel danB;
    private ActionGiftDanmakuChannel danC;
    private RiderDanmakuChannel danD;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private RiderDanmakuActionManager riderDanmakuActionManager;

    private MyGetMoneyView myGetMoneyView;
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
     * Per-room flags. They start false and are switched as the streamer acts. activityHadDestory
     * stops closeHander from opening the result page once set.
     */
    private boolean hasroomFocused = false;
    private boolean isHasSendGift = false;
    private boolean isHasShare = false;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private boolean roomSendSystemMsg = false;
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
    private boolean isRoomBarrage = true;
    int listActionCount = 0;
    private int chatType = 0;

    private int selectPage = 0;
    private ViewGroup llChat;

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
     * allowconnect and reconnectTimes are socket reconnect state, kept per page and starting at
     * true and 0.
     */
    private boolean allowconnect = true;
    private int reconnectTimes = 0;

    private ImageView ivWvClose;

    private WebpAnimate webpShenAniate;

    /**
     * Bound to the looper of the constructing thread. A Handler built on a thread without a looper
     * fails, so this page must be constructed on a looper thread such as the main thread.
     */
    private Handler mhandler = new Handler(Looper.myLooper());
    private int mCurrentCameraId = 1;
    private boolean hasMeiYan = true;
    private boolean isFlash = false;
    private boolean gameFirstShow = true;
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    private boolean isGameRunning = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean anmi1first = true;
    private boolean anmi2first = true;
    private int anim1Num = 0;
    private int anim2Num = 0;

    /**
     * Single click handler shared by the streamer's settings entries, dispatched on the view id.
     * Ids not listed here are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_weiXin:
                    showShare("Wechat", true);
                    break;
                // The beauty and filter entries build the same layout. They show the summary area
                // and the beauty panel, and hide the settings, the H5 game and the video gift.
                // They differ only in the KwData value posted on EventBus: 0 here and 1 for
                // ll_lvjing. Subscribers rely on that value to choose the tab.
                case R.id.ll_meiyan:
                    llMenuSetLayout(rlsumHeight);
                    rlSumContent.setVisibility(View.VISIBLE);
                    ll_master_setting.setVisibility(View.GONE);
                    llWvGameParent.setVisibility(View.GONE);
                    llVideoGift.setVisibility(View.GONE);
                    // rlpan may not have been created when this runs, so it is hidden only if it
                    // exists.
                    if (rlpan != null) {
                        rlpan.setVisibility(View.GONE);
                    }
                    rel_meiyan_setting.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new KwData(0));
                    break;
                case R.id.ll_flash:
                    // isFlash records the last light command sent to the streaming manager. The
                    // icon is chosen from it, so the flag and the icon are updated in the same
                    // branch as the turnLightOn/turnLightOff call.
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
                    // isFront, mCurrentCameraId and the tracker's camera must stay in step. Front
                    // is 1 and back is 0 for both the tracker call and mCurrentCameraId. The
                    // defaults are isFront true and mCurrentCameraId 1, so the first tap always
                    // switches to the back camera.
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
                    // hadMute is declared further down, but the listener reads it only when a
                    // click happens. By then its initializer has run, so the first tap always
                    // mutes. The toast text and the icon must follow the flag, which is flipped in
                    // the same branch as the mute(...) call.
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
                    // The preview mirror and the encoding mirror are set to the same value. This
                    // keeps what the streamer sees equal to what is pushed to the stream. Setting
                    // only one of them would make the local and remote images differ.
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
                    // The game request goes through the socket client, so it runs on
                    // executorService and not on the click's thread. The Thread object is only
                    // used as a Runnable by the executor; it is never started on its own. The same
                    // call with the last argument 31 is sent from ll_buyu.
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
                // Closing the beauty panel returns to the master settings panel and keeps the
                // other overlays hidden.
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
    /**
     * mapgift and giftQue hold the gifts waiting for their animation. nowGiftId and
     * nowGiftAnimIsover describe the gift currently playing, which starts as none and finished.
     */
    private Map<String, Integer> mapgift = new HashMap<>();
    private ArrayList giftQue = new ArrayList<>();
    private List<Integer> shenList = new ArrayList<>();
    private List<Integer> userRiderLevelList = new ArrayList<>();
    private List<RiderDanmakuEntity> riderShenList = new ArrayList<>();
    private boolean showRiderRun = false;
    private boolean showShenDanmu = false;
    private boolean showRideZuoQi = false;
    private boolean showShen = false;

    /**
     * Always bound to the main looper, whichever thread builds the page. It adds nothing beyond
     * the default message handling.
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

}
