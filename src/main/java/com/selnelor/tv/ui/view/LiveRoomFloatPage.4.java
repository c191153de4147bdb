package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.event.ClientPoint;
import com.selnelor.tv.event.OnroomclickPoint;
import com.selnelor.tv.event.TransActivity;
import com.selnelor.tv.event.UserList;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.activity.LiveRoomUserListActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.RankListActivity;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.tencent.smtt.sdk.WebView;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.EventBus;

public class LiveRoomFloatPage implements VolleyListener {
	private String actispname;
	private int aimmid;
	private int aimmid1;
	private String alldmtitle;
	private Button btFocus;
	private Button btPay;
	private Button btQuanzhanBarrage;
	private Button btRoomBarrage;
	private Button bt_send;
	private CheckBox cbDanmu;
	private String chatText;
	private EditText etChat;
	private ViewGroup huoliGroup;
	private String ispname;
	private ImageView ivChat;
	private ImageView ivClose;
	private ImageView ivGame;
	private ImageView ivGetMoneyBottom;
	private ImageView ivGift;
	private ImageView ivJp;
	private ImageView ivShare;
	private ImageView ivWvgameClose;
	private LinearLayout ll91y;
	private ViewGroup llChat;
	private LinearLayout llChooseGame;
	private LinearLayout llMenu;
	private LinearLayout llVideoGift;
	private RelativeLayout llWvGameParent;
	private LuckyPanView luckyPanView;
	private String moneyViewGivingmmoney;
	private MyGetMoneyView myGetMoneyView;
	private String nowZhuboId;
	private RelativeLayout rlGiftAndChat;
	private RelativeLayout rlSumContent;
	private RelativeLayout rlTopview;
	private int rlsumHeight;
	private String roomdmtitle;
	private String roomid;
	private int socketport;
	private TextView tvGetmoneyMount;
	private TextView tvSend;
	private WebView wvGame;
	private CustomRoundView zhuboHead;
	private int chatType=0;
	private int selectPage=0;
	private String strnickname="";
	private boolean panGameIsOpen=false;
	private boolean H5GameIsOpen=false;
	private boolean isGameRunning=false;
	private boolean isRoomBarrage=true;//true表示当前是房间弹幕
	private boolean n2jexitRoomisFinish=false;
	private ExecutorService executorService;
	Context ctx;
	private String getroomid;
	private LiveRoomActivity activity;
	private Client client;
	private TableLayout hudview;
	private String selfid;
	private IjkVideoView mVideoView;
	private String strlevel;
	private final List<LiveRoomUserListBean.UserListBean> userList;
	private final List<GiftListBean.ResultDataBean> giftList;
	private DianjingApp myapp;

	private void onCLick() {
		//弹幕
		cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the barrage box shows only the room barrage button and hint. Unticking
				// hides both barrage buttons and restores the plain chat hint.
				if(isChecked){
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

				// The two barrage buttons toggle each other. Exactly one is visible while the box
				// is ticked, and isRoomBarrage records which mode is active.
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
				chatText=etChat.getText().toString().trim();
				// A message beginning with "@" plus the stored nickname is sent as chat type 1;
				// any other text is type 0.
				if(chatText.startsWith("@"+strnickname)){
					chatType=1;
				}else{
					chatType=0;
				}
				if(chatType==1){
				}
				// The text is trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				if(TextUtils.isEmpty(chatText)){
					ToastUtils.showTaost(ctx, "发言不能为空");
				}else{
					// With the barrage box ticked the text goes out as a barrage: second argument
					// 0 when isRoomBarrage is true, 1 when it is false. With the box unticked it
					// goes out as room chat addressed to aimmid.
					if(cbDanmu.isChecked()){
						if(isRoomBarrage){
							executorService.execute(new Thread(new Runnable(){
								@Override
								public void run() {
									client.sendBarrage(28,0,etChat.getText().toString().trim());
								}
							}));
							etChat.setText("");
						}else{
							executorService.execute(new Thread(new Runnable(){
								@Override
								public void run() {
									client.sendBarrage(28,1,etChat.getText().toString().trim());
								}
							}));
							etChat.setText("");
						}
					}else{
						executorService.execute(new Thread(new Runnable(){
							@Override
							public void run() {
								// strnickname and chatType are reset after the send, so an
								// @-mention applies to this one message only.
								client.roomChat(1,chatType,aimmid,chatText,strnickname);
								strnickname="";
								chatType=0;
							}
						}));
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
				// nowZhuboId must hold a decimal integer; Integer.parseInt throws
				// NumberFormatException on null or non-numeric text.
				int zhuboid=Integer.parseInt(nowZhuboId);
				ShowZhuboMsgCard showZhuboMsgCard=new ShowZhuboMsgCard(ctx,selfid,zhuboid,activity,v,client,onRoomCardClick,strlevel,roomid,actionCLick);
				showZhuboMsgCard.showPop();

			}
		});
		//触摸整个屏幕，取消聊天布局，或者弹窗，或者luckyWin，或者显示菜单
		rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch carry on to the views underneath after every
				// overlay is closed and the menu is restored.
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
				// Consuming the touch here stops it from reaching the parent's listener, which
				// would otherwise close this panel.
				return true;
			}
		});
		//点击其他地方不让其动作
		llChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same as the gift panel: taps inside the chat box must not trigger the
				// close-everything handler on the parent.
				return true;
			}
		});

		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executorService.execute(new Thread(new Runnable() {
					@Override
					public void run() {
						for(int i=0;i<8;i++){
							// Gifts are shown eight per page, so slot i on the current page maps
							// to list index selectPage*8+i; for selectPage 2 and i 3 that is index
							// 19. The size check skips slots past the end of the list on a short
							// last page.
							if(selectPage*8+i<giftList.size()){
								if(giftList.get(selectPage*8+i).getIsSelected()){
									int giftid=Integer.parseInt(giftList.get(selectPage*8+i).getId());
									int intGiftNum=giftList.get(selectPage*8+i).getGiftnum();
									int giftPrice=Integer.parseInt(giftList.get(selectPage*8+i).getPrice());
									long nowgold=myapp.getGoldnum();
									// The full count is sent only when the balance is strictly
									// greater than the total price, so a balance exactly equal to
									// price times count takes the reduced path below.
									if(nowgold>giftPrice*intGiftNum){
										client.sendGift(2,aimmid1,giftid,intGiftNum);
									}else{
										// Integer division gives how many gifts the balance
										// covers: 250 gold at a price of 100 sends 2. A result of
										// 0 means not even one gift is affordable.
										long seconenum=nowgold/giftPrice;
										if(seconenum>0){
											client.sendGift(2,aimmid1,giftid, (int) seconenum);
										}else{
											// Message 3 goes through the handler because this code
											// runs on an executor thread and cannot touch views
											// directly.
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
				// When an H5 game is open and its room exit has been flagged, leaving goes through
				// the exit-room request; otherwise the page is finished directly. MainActivity is
				// started in both cases.
				if(H5GameIsOpen&&n2jexitRoomisFinish){
					LogUtils.loge("noanoo  ");
					EnterExitLiveRoom("0");
				}else{
					LogUtils.loge("else  amfopam");
					finishAndCancle();
				}
				activity.startActivity(new Intent(activity,MainActivity.class));

			}
		});
		//点击游戏图标
		ivGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//已经开启游戏后，再点击显示正在运行的游戏
				if(isGameRunning){
					// A running game is shown again according to which single game flag is set. If
					// both flags are set, or neither, nothing happens.
					if(panGameIsOpen&&!H5GameIsOpen){
						showIvPanGame();
					}else if(!panGameIsOpen&&H5GameIsOpen){
						showIvH5Game();
					}
				}else{//开始没有游戏时点击游戏
					// With no game running, the menu is raised by the content height so the game
					// list panel fits below it.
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
				// With the H5 game open and its exit flagged, closing goes through the game-room
				// change request instead of resetting here.
				if(H5GameIsOpen&&n2jexitRoomisFinish){
					EnterExitGameRoomChange("0");
				}else{
					ivWvgameClose.setVisibility(View.GONE);
					//加载游戏列表
					getRoomGameList();
					llChooseGame.setVisibility(View.VISIBLE);
					//wvgame 隐藏
					if(wvGame!=null){
						// Loading blank HTML and clearing history empties the WebView before it is
						// hidden, so the previous game page does not stay loaded.
						wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
						wvGame.clearHistory();
						wvGame.loadUrl(null);
						wvGame.setVisibility(View.GONE);
					}
					//记录游戏未开始
					H5GameIsOpen = false;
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
				// The screenshot needs both the video frame and the overlay capture. If either
				// fails, or memory runs out, the popup is not shown.
				Bitmap floatbitmap=null;
				Bitmap videobitmap=null;
				try{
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
				NetInfoDialog netInfoDialog=new NetInfoDialog(ctx,roomid,ispname,actispname,mVideoView,hudview,selfid,socketport);
				// A dim amount of 0 keeps the video visible behind the dialog, while hudview is
				// shown and hidden in step with it.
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
				// The reward is claimed only when the displayed amount text exactly equals
				// moneyViewGivingmmoney; any other text shows the not-yet-time toast.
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
				Intent intent=new Intent(ctx,LiveRoomUserListActivity.class);
				intent.putExtra("strlevel",strlevel);
				intent.putExtra("selfid",selfid);
				intent.putExtra("roomid",roomid);
				// The sticky events must be posted before the activity starts so the user list
				// screen can receive the client, the click callback, this activity and the user
				// list when it registers.
				EventBus.getDefault().postSticky(new ClientPoint(client));
				EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
				EventBus.getDefault().postSticky(new TransActivity(activity));
				EventBus.getDefault().postSticky(new UserList(userList));
				ctx.startActivity(intent);
			}
		});

	}
}
