package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.dync.giftlibrary.widget.GiftControl;
import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// Floating page of a live room: chat, gifts, user list, connection handling and room info.
public class LiveRoomFloatPage implements  VolleyListener{
    private ExecutorService executorService;
    private RoomMsgFromListBean roomMsgFromListBean;

    Context ctx;
    private View rootView;

    private String roomid;
    private String nowZhuboId;

    private LiveRoomActivity activity;
    //自己帐号ID
    private String selfid;
    //房间ID
    private String getroomid;
    private String strlevel;
    //网络直播播放地址
    private String mUrl;
    private IjkVideoView mVideoView;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    //socket client
    private Client client;
    private VideoChatAdapter videoChatAdapter;
    private RecyclerViewAdapter recyclerViewAdapter;
    //socketip
    private String socketip;
    //socketport
    private int socketport;
    //token
    private final String token;
    //anchor_level
    private GetLevelResBean getLevelResBean;
    private int roomposition = 0;
    //聊天室在线人数、主播昵称、主播ID
    private TextView tvWactchnum, tvZhuboname, tvCardID;
    //主播头像、主播等级
    private CustomRoundView zhuboHead;
    private ImageView zhuboLevelIcon;
    //类型： 1--@
    private int chatType = 0;

    private ListView lvChat;

    private ViewGroup llChat;


    private EditText etChat;

    private String strnickname = "";



    ChatListActionCLick actionCLick = new ChatListActionCLick() {
        @Override
        public void onFocusCLick(String tag) {
            // Taps that come from a user card only hide the follow prompt; every other tag sends
            // the follow request.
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
    private final boolean bUse_3G_4G;
    private SharedPreferences giftlistsp;
    private SharedPreferences.Editor giftEditor;
    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {

        @Override
        public void onAtClick(int aimid, String strNickname) {
            if (strNickname != null) {
                LiveRoomFloatPage.this.aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                // The caret is put after "@", the nickname and a trailing space, which is length
                // plus 2; chatType 1 marks the message as an @ to aimmid.
                etChat.setText("@" + strNickname + " ");
                try {
                    etChat.setSelection(strNickname.length() + 2);
                } catch (Exception e) {

                }
                chatType = 1;

            }
        }

        @Override
        public void OnSendGiftClick(int aimid, String strNickname) {
            ShowIvGift();
            aimmid1 = aimid;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {
            executorService.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The gift goes to the room anchor, with type as the gift kind and a count of
                    // 1.
                    client.sendGift(2, roomZhuboId, type, 1);
                }
            }));
        }
    };
    private int aimmid;
    private int aimmid1;
    private DianjingApp myapp;
    private GiftControl giftControl;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final List<GiftListBean.ResultDataBean> giftList;
    private RecyclerView horizontalRecyclerView;

    private TextView tvBeanNum;
    private TextView tvBeingsend;
    private ViewPager vpGift;
    private final RoomAnimationHelper roomAnimationHelper;

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private RelativeLayout rl_ufo;
    private int viewUFOWidth;

    private boolean allowconnect = true;
    private boolean activityHadDestory = false;
    private String alldmtitle;
    private String roomdmtitle;
    private List<RoomInfoBean> blist;
    private TableLayout hudview;
    private LinearLayout llMenu;

    private final long time;

    /**
     * 重连接
     **/
    private int reconnectTimes = 0;
    private String roomZhuboName;
    private int roomZhuboId;

    private RelativeLayout rlTopview;
    private RelativeLayout rlSumContent;
    private RelativeLayout rlTopFireBg;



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
        EventBus.getDefault().register(this);
        // The root view is inflated after the EventBus registration, so this page is already
        // registered even if inflation or a later step in the constructor throws.
        rootView = View.inflate(ctx, com.selnelor.tv.R.layout.liveroom_floatview, null);

        blist = new ArrayList<>();
        userList = new ArrayList<>();
        giftList = new ArrayList<>();
        myapp = DianjingApp.getInstance();
        myapp.setUrlInvalid(false);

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

        token = (String) SPUtils.getParam(ctx, "token", "");
        String usergold = (String) SPUtils.getParam(ctx, "gold", "");

        liveRoomActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // initView must run before onMeasure and getRoomMsg because both use the views it binds.
        initView();
        onMeasure();

        // usergold is cached as a string; parseLong throws when it is not a whole number, and this
        // call is not caught.
        if (!(usergold.equals(""))) {
            tvBeanNum.setText(usergold);
        }

        if (!(usergold.equals(""))) {
            myapp.setGoldnum(Long.parseLong(usergold));
        }

        getRoomMsg();

        try {
            // A failure in broadCast is caught, so the constructor still goes on to load the gift
            // list and set up the views.
            broadCast();
        } catch (Exception e) {

        }

        getGiftList();
        onCLick();
        softKeyboardListnenr();




        time = System.currentTimeMillis();


        // The adapter gets roomid before clientConnection assigns it, so at this point it receives
        // whatever roomid holds now, which may still be null.
        videoChatAdapter = new VideoChatAdapter(ctx, blist, activity, client, selfid, onRoomCardClick, strlevel, roomid, actionCLick);
        lvChat.setAdapter(videoChatAdapter);
        vpGift.setOnPageChangeListener(new MyOnPagerChangeListener());


        //上部RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ctx);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //recyclerview的item的点击事件
        RecyclerViewAdapter.OnItemClickListener onItemClickListener = new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int aimid = userList.get(position).getUserId();
                int idRobot = userList.get(position).getIsRobot();
                ShowRoomMsgCard showRoomMsgCard = new ShowRoomMsgCard(ctx, selfid, aimid, LiveRoomFloatPage.this.activity, view, client, onRoomCardClick, strlevel, roomid, idRobot, null);
                showRoomMsgCard.showPop();

            }
        };
        this.recyclerViewAdapter = new RecyclerViewAdapter(ctx, userList, strlevel, onItemClickListener);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(recyclerViewAdapter);
        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //用于判断已经划到最后一个条目
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向右滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The next page asks for 20 users from a 1-based offset: with 40
                                // users loaded it asks starting at 41.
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
        llLoadStatus.setVisibility(View.GONE);

        setTimeTask();

        roomAnimationHelper = new RoomAnimationHelper(ctx);

        roomUsersIds = new ArrayList<>();
        roomUsersIds.add(roomMsgFromListBean.getId());

    }

    /**
     *  播放失败处理机制
     */
    private void setvideoListener(){
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.loge("ijkvideoerror");
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.getnewpullurl(17);
                    }
                }));
                // Returning false lets the player go on with its own error handling after a new
                // pull address is asked for.
                return false;
            }
        });
    }

    private Timer listActionTimer;

    private void setTimeTask() {
        // The first tick comes after 30 seconds and then one every 30 seconds, posted to the
        // handler as what 1; the timer belongs to the caller, which decides when it is cancelled.
        listActionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 30000, 30000);
    }

    private Timer timerForMsg22 = new Timer(true);

    private void clientConnection() {
        final int port = socketport;

        final String ip = socketip;
        roomid = getroomid;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both tasks may find client null and build one each, since nothing orders them
                // against each other; the loop task reassigns client as well.
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                if (client.isConnected()) {
                    LiveRoomFloatPage.this.client.inroom(true);
                    // selfid and roomid must be decimal integer strings; otherwise parseInt throws
                    // inside the task and the login is never sent.
                    LiveRoomFloatPage.this.client.login(3, Integer.parseInt(selfid), Integer.parseInt(roomid), token
                            , "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    LiveRoomFloatPage.this.client.getroomrenshu(22);
                    try {
                        // A java.util.Timer throws IllegalStateException when the same TimerTask
                        // is scheduled twice, so the catch lets a second successful connect go
                        // through without stopping the page.
                        timerForMsg22.schedule(taskForMsg22, 0, 30000);
                    } catch (Exception e) {
                    }
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 233, 99);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    LiveRoomFloatPage.this.client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 233, 99);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);

        // This second task runs beside the first one on the same executor and keeps checking the
        // connection for the life of the page, while the first task does the initial login only
        // once.
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                client.inroom(true);

                // The loop ends after 5 successful reconnects, when the client leaves the room,
                // when allowconnect turns false or when the activity is destroyed; a failed
                // connect does not count, so failures retry every 3 seconds with no upper limit.
                while (client.isInroom() && allowconnect && activityHadDestory == false && reconnectTimes < 5) {
                    try {
                        if (!client.isConnected() && client.isInroom()) {
                            // A fresh client is fetched from Client.getClient and reassigned to
                            // the field, so every later use of client in this class goes to the
                            // reconnected instance.
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            LogUtils.loge("client.isConet   " + client.isConnected() + "  client.isInRoom  " + client.isInroom());
                            if (client.isConnected()) {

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

                        // The 3-second pause sets the pace of both the connection check and the
                        // reconnect attempts; an exception inside the try is only printed and the
                        // loop goes on.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        executorService.execute(thread1);

    }

    private int bgfireWidth, topViewWidth;

    private int btFocusWidth;
    private int rlsumHeight;
    private Button btFocus;
    /**
     * 屏幕宽度、高度
     */
    private int screenwidth, screenheight;

    private void onMeasure() {
        // UNSPECIFIED specs measure each view at its wanted size before layout; rlTopFireBg is not
        // measured here, so its width may stay 0 if nothing measured it before.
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

        /**
         * 获取屏幕的宽度和高度、即手机屏幕
         */
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenwidth = metric.widthPixels;
        screenheight = metric.heightPixels;

        // The width is read in a posted Runnable because getWidth stays 0 until the first layout
        // pass, so viewUFOWidth is 0 until then.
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
        // chat_server must have the form "host:port"; without a colon indexOf returns -1 and
        // substring throws, and a port that is not a number makes parseInt throw, both while the
        // constructor runs.
        socketip = chat_server.substring(0, chat_server.indexOf(":"));
        socketport = Integer.parseInt(chat_server.substring(chat_server.indexOf(":") + 1, chat_server.length()));
        //在线人数
        tvWactchnum.setText("0");
        //主播头像 主播等级
        try {
            Glide.with(ctx).load(roomMsgFromListBean.getAvatar()).asBitmap().into(zhuboHead);
            getLevelResBean = new Gson().fromJson(strlevel, GetLevelResBean.class);
            // The anchor level read from the room bean is used as an index into the level list
            // from strlevel; a missing level, a bad number or bad JSON falls into the catch, and
            // the level icon is simply left unset.
            Glide.with(ctx).load(getLevelResBean.getAnchorLevelData().get(Integer.parseInt(roomMsgFromListBean.getAnchor_level())).getPic()).asBitmap().into(zhuboLevelIcon);
        } catch (Exception e) {

        }

        //主播ID、主播昵称
        roomZhuboName = roomMsgFromListBean.getNickname();
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        // Both @ and gift targets start out as the anchor until the user picks someone else from a
        // card.
        aimmid = roomZhuboId;
        aimmid1 = roomZhuboId;

        tvZhuboname.setText(roomZhuboName);
        tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);


        roomdmtitle = (String) SPUtils.getParam(ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(ctx, "alldmtitle", "");
    }

    private List<String> roomUsersIds;
}
