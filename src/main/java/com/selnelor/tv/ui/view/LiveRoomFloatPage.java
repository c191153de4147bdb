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

/**
 * Floating overlay drawn above the live video in a room. It implements VolleyListener so it can
 * receive network responses.
 */
public class LiveRoomFloatPage implements VolleyListener {

	private WVJBWebViewClient webViewClient;
	private Guide guide;
	private Button btFocus;
	private View vTop;
	private View vTop1;
	private View vTopR;
	private RoomFocusLIstBean.ResultDataBean resultDataBean;
	private SimpleDraweeView sdvActiveEnter,sdvPlaywebpShip,sdvNanshen, sdvPlaywebpShipShenjiangling;
	private WebpAnimate webpActiveAnimate;
	private WebpAnimate webpShenAniate,webpTopAnimate;
	private Bitmap test_effects_bitmap;
	private Button btPay;
	private int roomZhuboId;
	private String roomZhuboName;
	private LuckyPanView luckyPanView;
	private RelativeLayout rlRoomBagParent;
	private ImageView ivRoomBagClose;

	Context ctx;
	private int chatType = 0;
	private EditText etChat;
	private Map<String, String> giftNameMap, gifimap;
	private Map<String, String> ActionGiftUrl, isActionGift;
	private Map<String, String> isLuckygifimap;
	private Button bt_send;
	private Client client;
	private int selectPage = 0;
	private ViewGroup vgEffects_Container, rel_out;// 动画容器
	private String ispname, actispname;
	private RelativeLayout rlGiftAndChat;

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

	int listActionCount = 0;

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
	private boolean panGameIsOpen = false;
	private boolean H5GameIsOpen = false;

	private String nowZhuboId;
	private String msg2giftid, msg2giftName, msg2sNickName;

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

	private ImageView ivRoomRedBagOpen, ivRedBagLight;
	private RoomRedBagDialog roomRedBagDialog;
	private String duserPhoto, suserPhoto;
	private String dadishugameip, dadishugameport;
	private boolean activityHadDestory = false;
	private boolean isMsg6FirstReq = true;
	private boolean isMsg3FirstReq = true;
	private String gameroomid666, gameId666;
	private boolean allowconnect = true;
	private int reconnectTimes = 0;

	private boolean anmi1first = true;
	private boolean anmi2first = true;
	private int anim1Num = 0;
	private int anim2Num = 0;
	private RelativeLayout rlBagivContent;

	private int aimmid, aimmid1;

	private boolean isRoomBarrage = true;
	private RoomMsgFromListBean roomMsgFromListBean;

	private CheckBox cbDanmu;

	private RelativeLayout llWvGameParent;

	private RelativeLayout rlTopviewParent;

	private int screenheight, screenwidth;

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
	 * Final: the reference is fixed, but the list can still change. Each gift page built by
	 * pageAdapter gets this same list.
	 */
	private final List<GiftListBean.ResultDataBean> giftList;
	private LiveRoomGetMsgBean liveRoomGetMsgBean;
	private EffectsManager effectsManager;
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
	private String socketip, alldmtitle, roomdmtitle, roomid;
	private int socketport;
	private String selfid;
	private String chatText;
	/**
	 * Starts at 1, so the first gift counts as one hit before any combo is added.
	 */
	private int giftAnimLianjiNum = 1;// 连击数
	private int effects_size;
	private PayDialog payDialog;
	private IjkVideoView mVideoView;
	private String mUrl;
	private String strJsonUserList;


	private boolean nowGiftAnimIsover = true;
	private Map<String, Integer> mapgift = new HashMap<>();
	private ArrayList giftQue = new ArrayList<>();

	private List<Integer> userRiderLevelList = new ArrayList<>();
	private boolean showRiderRun = false;

	private boolean showShen = false;
	private List<Integer> shenList = new ArrayList<>();
	private GetLevelResBean getLevelResBean;

	/**
	 * Handles nothing beyond the base class, so any message posted here is dropped.
	 */
	private Handler uiHander = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	private boolean n2jexitRoomisFinish = false;
	// Leaves the room shortly before the countdown ends, then closes the page
	private CountDownTimer leftRoomTimer = new CountDownTimer(50 * 1000, 1 * 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// The exit request goes out twice, at 4 and at 2 seconds left, in case the first one
			// fails. Only the first one shows the toast.
			if (millisUntilFinished / 1000 == 4) {
				EnterExitLiveRoom("0");
				ToastUtils.showTaost(ctx, "\u5373\u5c06\u9000\u51fa\u623f\u95f4\uff0c\u8bf7\u7a0d\u5019~~");
			} else if (millisUntilFinished / 1000 == 2) {
				EnterExitLiveRoom("0");
			}
		}

		@Override
		public void onFinish() {
			// Runs after both exit requests, so the page closes only once the room has been told
			// the user left.
			finishAndCancle();
		}
	};

	private boolean isLeftRoomTimerStart = false;

	private boolean isFirst = true;

	private String nowGiftId = "";

	/**
	 * Makes one gift page per index. giftPagenum is the page count, and while it is 0 the pager
	 * shows nothing.
	 */
	PagerAdapter pageAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return giftPagenum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page's root view is used as its key, so destroyItem can remove the object
			// directly as a View.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This field is overwritten on every call. ViewPager also builds the pages next to the
			// current one in advance, so the field holds the last page built, not always the one
			// on screen.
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
	 * Must be updated before the adapter is notified, because getCount reads it directly.
	 */
	private int giftPagenum = 0;

	private boolean isActionGiftPlaying = false;
	private boolean waitDown = false;

	private Runnable closeHander = new Runnable() {

		@Override
		public void run() {
			LogUtils.loge("  closeHander   " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
			// Stops anything from running after the activity is destroyed, such as starting a new
			// activity from a dead context.
			if (!activityHadDestory) {
				// Timers are stopped before leaving so none of them fire into the page while it
				// closes.
				cancleTimer();
				Intent intentShare = new Intent(ctx, LiveOverActivity.class);
				intentShare.putExtra("strlevel", strlevel);

				// The room data goes to LiveOverActivity as JSON. If roomMsgFromListBean is null,
				// Gson writes the string "null".
				String strJsonRoomMsg = new Gson().toJson(roomMsgFromListBean);

				intentShare.putExtra("roommsgjson", strJsonRoomMsg);
				intentShare.putExtra("selfid", selfid);
				intentShare.putExtra("zhuboid", nowZhuboId);
				ctx.startActivity(intentShare);
				// While an H5 game is open and this flag is set, only the exit request is sent and
				// the page is left open. In every other case the page is closed here.
				if (H5GameIsOpen && n2jexitRoomisFinish) {
					EnterExitLiveRoom("0");
				} else {
					finishAndCancle();
				}
			}
		}
	};
	private View giftGuideView;
	private ImageView ivGetMoneyBottom;
	private TextView tvGetmoneyTime;
	private TextView tvGetmoneyMount;

	// Restarts the stream if it stopped and requests the room's viewer count
	private Timer timerForMsg22 = new Timer(true);
	private TimerTask taskForMsg22 = new TimerTask() {
		@Override
		public void run() {
			Log.i("taskForMsg22", "taskForMsg22");
			// This task runs on the timer thread, not the UI thread. The video check is therefore
			// handed to the main-looper handler as message 0, not done here.
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			// The viewer-count request is sent only while the socket is up. A null or disconnected
			// client just skips this round.
			if (client != null &&client.isConnected()) {
				client.getroomrenshu(22);
			}
		}
	};

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Reloads the same mUrl and starts it again whenever playback is not running. This
				// runs on every timer pass, so a stalled stream is retried each time.
				if (!mVideoView.isPlaying()) {
					mVideoView.setVideoPath(mUrl);
					mVideoView.start();
				}
				break;
			case 1:
				// Appends follow / gift / share prompts to the chat list step by step
				listActionCount++;
				// A prompt is skipped once its flag shows the user has already followed, sent a
				// gift or shared.
				if (listActionCount == 1) {
					if (!hasroomFocused) {
						RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "\u5173\u6ce8", 0, 235, 99);
						// Inserting at blist.size() appends to the end of the list, so the prompt
						// shows as the newest chat line.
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
					// From step 9 on, the prompt timer is cancelled and no further messages
					// advance the schedule.
					listActionTimer.cancel();
				}
				break;
			case 3:
				// Message 3 opens the not-enough-balance dialog on the main thread, using the
				// user's id and level.
				new NoMoneyDialog(ctx, selfid,  strlevel).show();
				break;
			default:
				break;
			}

		}

	};

}
