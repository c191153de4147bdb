package com.selnelor.tv.ui.view;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnStreamClose;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.SystemConfig;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.dialog.LiveMasterSettingDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import org.dync.giftlibrary.widget.GiftControl;
import org.greenrobot.eventbus.EventBus;

public class LiveMasterFloatPage implements VolleyListener {

    private Context ctx;

    private View rootView;

    private WebView wvGame;

    private LinearLayout llMenu;
    private RecyclerView horizontalRecyclerView;

    private SPSurfaceView spSurfaceView;
    private TextView tv_speed;

    private ViewGroup llChat;  //键盘布局

    private ListView lvChat;

    private ViewPager vpGift;

    private LiveMasterActivity activity;

    private Client client;

    private EditText etChat;

    private GiftControl giftControl;

    private DianjingApp myapp;

    private ExecutorService executorService;
    private VideoChatAdapter videoChatAdapter;
    private RecyclerViewAdapter recyclerViewAdapter;
    private final LiveMasterSettingDialog liveMasterSettingDialog;

    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    //其他
    private String roomid;
    private String getroomid;
    private String selfid;
    private String avatar;
    private String strlevel;
    private final String token;

    private int chatType = 0;
    private String strnickname = "";

    private List<RoomInfoBean> blist;

    private final List<LiveRoomUserListBean.UserListBean> userList;  //房间内的用户数

    private final List<GiftListBean.ResultDataBean> giftList;  //礼物列表

    private int roomZhuboId;//获取房间的主播id
    private final long time;
    private final RoomAnimationHelper roomAnimationHelper;
    private TextView tvBeingsend;
    private StartLivingResp roomMsgFromListBean;

    //定时器
    private Timer listActionTimer;
    private List<String> roomUsersIds;//本房间用的所有用户id

    private TextView tvBeanNum;

    private final boolean bUse_3G_4G;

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
        rootView = View.inflate(ctx, R.layout.liveroom_floatview_master, null);
        blist = new ArrayList<RoomInfoBean>();//聊天列表
        userList = new ArrayList<LiveRoomUserListBean.UserListBean>();
        giftList = new ArrayList<GiftListBean.ResultDataBean>();//礼物列表
        myapp = DianjingApp.getInstance();
        giftControl = new org.dync.giftlibrary.widget.GiftControl(ctx);
        SystemConfig.instance().init(ctx);
        // The config defaults to 1, so mobile-data streaming stays enabled when the key is absent;
        // any other stored value turns it off.
        this.bUse_3G_4G = SystemConfig.instance().getIntConfig(SystemConfig.SysCfgDimension.TURN_ON_3G_OR_4G.toString(), 1) == 1 ? true : false;
        EventBus.getDefault().register(this);
        token = (String) SPUtils.getParam(ctx, "token", "");
        String usergold = (String) SPUtils.getParam(ctx, "gold", "");
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // initView must run first: it fills tvBeanNum, lvChat, vpGift, llMenu and the recycler
        // view that the following lines dereference.
        initView();
        // onMeasure runs before llMenu.getMeasuredHeight is read further down, which is where the
        // settings dialog gets its height.
        onMeasure();
        tvBeanNum.setText(usergold);
        // Long.parseLong throws NumberFormatException on the empty-string default, so a missing
        // "gold" entry aborts construction here. The text view above has already been set by this
        // point.
        myapp.setGoldnum(Long.parseLong(usergold));  //本地存储豆子数量
        try {
            // Any exception from broadCast is swallowed so the rest of the page still builds.
            broadCast();
        } catch (Exception e) {
        }
        getGiftList();
        onCLick();
        softKeyboardListnenr();
        // The timestamp is taken after the views and gift list have been set up, not at the start
        // of construction.
        time = System.currentTimeMillis();
        // The adapter gets the same blist instance that the handler appends prompt rows to, so
        // notifyDataSetChanged is enough for new rows to appear.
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
                // The position comes from the adapter over userList, so it indexes the same list
                // that the load-more request extends.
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

        horizontalRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // This flag records the direction of the last scroll. Only a rightward drag that ends
            // on the last fully visible item triggers paging.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses the last completely visible item, so a partly shown final item does not
                    // count as reaching the end.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向右滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The offset is one past the current count. For example, with 20
                                // users loaded the next page is requested from 21 with a page size
                                // of 20.
                                client.getUserList(6, 20, userList.size() + 1);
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

        // Starts the 30-second prompt cycle. The handler field it uses is assigned by the field
        // initializers, which run before this constructor body.
        setTimeTask();
        int llMeasuredHeight = llMenu.getMeasuredHeight();

        liveMasterSettingDialog = new LiveMasterSettingDialog(activity, activity, llMeasuredHeight);

        roomAnimationHelper = new RoomAnimationHelper(ctx);


        // The list is created last, so any callback that runs during construction and reads
        // roomUsersIds sees null.
        roomUsersIds = new ArrayList<>();
        // The user's own id is always the first entry.
        roomUsersIds.add(selfid);//先把自己的id加进去
    }

    /**
     * Only tracks the selected gift page. The scroll callbacks are intentionally empty.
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
     * Posts a what=1 message every 30000 ms. Each tick reschedules itself until activityHadDestory
     * is set, so setting that flag stops the loop after the current tick.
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
     * Counts the 30-second ticks. Ticks 1–3 may add a follow prompt, ticks 2–4 a gift prompt, and
     * ticks 6–8 a share prompt; tick 5 adds nothing, and tick 9 or later cancels listActionTimer.
     */
    int listActionCount = 0;//弹幕背后的铺嘚数量
    private boolean hasroomFocused = false;
    private boolean isHasSendGift = false;
    private boolean isHasShare = false;
    private boolean H5GameIsOpen = false;
    private boolean activityHadDestory = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean n2jexitRoomisFinish = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listActionCount++;
                    // Each prompt is added only while its action has not yet been done, so
                    // performing the action stops further prompts of that kind.
                    if (listActionCount == 1) {
                        if (!hasroomFocused) {//还没被关注
                            // The type codes 235, 236 and 237 pick the follow, gift and share
                            // rows. Inserting at blist.size() appends to the end of the chat.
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
                        // Cancelling listActionTimer does not stop the postDelayed loop started in
                        // setTimeTask, so later ticks keep reaching this branch.
                        listActionTimer.cancel();
                    }

                    break;
                case 2:

                    // The Runnable is wrapped in a Thread only to be handed to the executor; it is
                    // never started on its own. Work is skipped once the executor is shut down, so
                    // a late message does not throw RejectedExecutionException.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The room-count request is sent only on a live connection.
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

                    NoMoneyDialog noMoneyDialog = new NoMoneyDialog(ctx, selfid,
                            strlevel);
                    noMoneyDialog.show();
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * aimmid is the target of an @-mention and aimmid1 the target of a gift. They are kept
     * separate so the two actions do not overwrite each other.
     */
    private int aimmid;
    private int aimmid1;

    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {
        @Override
        public void onAtClick(int aimid, String strNickname) {

            // A null nickname leaves the chat state unchanged.
            if (strNickname != null) {
                aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                etChat.setText("@" + strNickname);
                try {
                    // The caret goes just past "@" plus the nickname. For example, for "abc" the
                    // text is "@abc" and the selection index is 4. Any failure here is ignored.
                    etChat.setSelection(strNickname.length() + 1);
                } catch (Exception e) {

                }
                // chatType 1 marks the next message as an @-reply. It starts at 0.
                chatType = 1;
            }

        }

        @Override
        public void OnSendGiftClick(int aimid, String strNickname) {

            // Gift and game modes are mutually exclusive. Choosing a gift clears the game flag
            // before the gift panel opens.
            isGifing = true;
            isGameing = false;
            ShowIvGift();
            aimmid1 = aimid;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // This gift goes to roomZhuboId, the room's streamer, not to the card's
                    // target. It runs off the UI thread because the client performs network I/O.
                    client.sendGift(2, roomZhuboId, type, 1);

                }
            });

            executorService.execute(thread);

        }
    };
    ChatListActionCLick actionCLick = new ChatListActionCLick() {
        @Override
        public void onFocusCLick(String str) {
            // A follow started from a user card only hides the follow animation; any other source
            // performs the actual follow.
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

    private boolean hadClick = false;

    private OnStreamClose onStreamClose = new OnStreamClose() {
        @Override
        public void streamClose() {

            // When the H5 game is open and the exit flow has finished, the room exit is sent
            // before the stream is closed.
            if (H5GameIsOpen && n2jexitRoomisFinish) {
                // 游戏页面已打开时先退出直播间
                if (!hadClick) {
                    EnterExitLiveRoom("0");//退出直播间
                    // The client is handed back to the activity before closeLiving so the activity
                    // can use the same connection.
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
}
