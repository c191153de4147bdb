package com.selnelor.tv.ui.view;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.selnelor.tv.DianjingApp;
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
import com.selnelor.tv.track.KwTrackerWrapper;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.adapter.VideoChatAdapter;
import com.selnelor.tv.ui.dialog.LiveMasterSettingDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import org.dync.giftlibrary.widget.GiftControl;
import org.greenrobot.eventbus.EventBus;

public class LiveMasterQiNiuFloatPage implements VolleyListener {
    private KwTrackerWrapper qiniuLiveTrackerWrapper;
    private MediaStreamingManager mMediaStreamingManager;
    private WebView wvGame;
    Context ctx;
    private VideoViewGiftPage videoViewGiftPage;
    private LinearLayout llShowGiftView;
    private GiftControl giftControl;

    private int giftPagenum = 0;

    private TextView tvBeanNum;//金币数目
    private String strnickname = "";
    private TextView tvBeingsend;

    private LiveMasterQiNiuActivity activity;
    private StartLivingResp roomMsgFromListBean;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private Client client;
    private String selfid;
    /**
     * 聊天相关
     */
    private ListView lvChat;//列表
    private List<RoomInfoBean> blist;
    private EditText etChat;//输入框
    private VideoChatAdapter videoChatAdapter;
    private LinearLayout llMenu;
    private ViewGroup llChat;//输入框挂机
    private DianjingApp myapp;
    private View rootView;
    private String avatar;
    private int aimmid, aimmid1;
    private int chatType = 0;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final List<GiftListBean.ResultDataBean> giftList;
    private TextView tv_speed;
    private final boolean bUse_3G_4G;
    private final String token;
    private final long time;

    /**
     * 头像滑动view
     **/
    private RecyclerView horizontalRecyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private String roomid;
    int listActionCount = 0;
    private int roomZhuboId;
    private String strlevel;
    private String getroomid;
    private final LiveMasterSettingDialog liveMasterSettingDialog;
    private final RoomAnimationHelper roomAnimationHelper;
    private List<String> roomUsersIds;

    private ViewPager vpGift;
    private boolean hasroomFocused = false;
    private boolean isHasSendGift = false, isHasShare = false;
    private boolean H5GameIsOpen = false;
    private boolean activityHadDestory = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private ExecutorService executorService;
    private boolean n2jexitRoomisFinish = false;

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Remembers the visible gift page index for later gift sending.
            selectPage = position;
        }
    }

    private boolean isActionGiftPlaying = false;
    private boolean waitDown = false;

    /**
     * The page count comes from giftPagenum, which starts at 0. When giftPagenum changes,
     * notifyDataSetChanged must be called on this adapter, or ViewPager throws.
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
            // videoViewGiftPage is overwritten for every page the pager creates. Because ViewPager
            // builds neighbouring pages ahead, it holds the most recently created page, not always
            // the visible one.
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
     * Posts a runnable every 30 seconds. Each run sends message 1 and then schedules itself again.
     * Once activityHadDestory is true, the chain stops after the next run rather than right away.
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

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 moves one step along a fixed prompt schedule for each 30 s tick. Ticks 1–3
            // add a "关注" prompt unless the room is already followed. Ticks 2–4 add a "送礼" prompt
            // unless a gift was sent. Ticks 6–8 add a "分享" prompt unless the stream was shared.
            // Tick 5 and tick 9 onward add nothing, but the counter keeps rising.
            switch (msg.what) {
                case 1:
                    listActionCount = listActionCount + 1;
                    if (listActionCount == 1) {
                        if (!hasroomFocused) {
                            // The 235, 236 and 237 values set which prompt card the chat adapter
                            // draws. Each prompt uses the same trailing 99.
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
                    // Message 2 asks for the room headcount on the executor, so the socket call
                    // stays off the main thread. It is skipped when the client is null or
                    // disconnected.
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
                    // This check avoids a RejectedExecutionException once the shared executor has
                    // been shut down.
                    if (!executorService.isShutdown()) {
                        executorService.execute(thread);
                    }
                    break;
                case 3:
                    // Message 3 shows the insufficient-balance dialog on the main looper.
                    new NoMoneyDialog(ctx, selfid, strlevel).show();
                    break;

            }
        }
    };

    /**
     * Callbacks from user cards in chat and the avatar strip.
     */
    OnRoomCardClick onRoomCardClick = new OnRoomCardClick() {
        @Override
        public void onAtClick(int aimid, String strNickname) {
            // An "@" reply fills the input with "@nickname" and sets chatType 1. The caret goes
            // just past the name: for "Bob", "@Bob" has length 4, so setSelection(4).
            if (strNickname != null) {
                LiveMasterQiNiuFloatPage.this.aimmid = aimid;
                strnickname = strNickname;
                llChat.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.GONE);
                llChat.requestFocus();
                showKeyboard();
                etChat.setText("@" + strNickname);
                try {
                    // A failure to set the selection is ignored, so the input still opens even if
                    // the caret cannot be placed.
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
            LiveMasterQiNiuFloatPage.this.aimmid1 = aimid1;
            tvBeingsend.setText(strNickname);

        }

        @Override
        public void OnGameoverSendClick(final int type) {
            // Sends the game-over gift to the room host on the executor. Unlike message 2, nothing
            // here checks for a null client or a shut-down executor.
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
        public void onFocusCLick(String tag) {
            // A "fromcard" tag only hides the follow animation. Any other tag runs the follow
            // action itself.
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

    private boolean hadClick = false;
    /**
     * hadClick makes closing one-shot, so repeated close events call closeLiving only once. When
     * the H5 game is open and its exit has finished, the room-exit message "0" is sent first.
     */
    private OnStreamClose onStreamClose = new OnStreamClose() {
        @Override
        public void streamClose() {
            // If the game is open but n2jexitRoomisFinish is still false, the code falls through
            // to the plain close without sending the exit message.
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
     * Builds the streamer-side overlay on top of the activity. The order matters: the views must
     * be inflated and bound by initView() before tvBeanNum, lvChat, vpGift, horizontalRecyclerView
     * and llMenu are used below, and the handler timer starts only after the chat adapter exists.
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
        // This object registers itself with EventBus here. Whatever tears the page down has to
        // unregister it, or the bus keeps this object and its views alive.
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
        // Hardware acceleration is forced on the host window because the overlay draws gift
        // animations and a WebView over the stream.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initView();
        onMeasure();
        tvBeanNum.setText(usergold);
        // Long.parseLong throws NumberFormatException when the stored "gold" value is empty or not
        // numeric, and the default here is "". Construction then fails before the adapters and the
        // timer are set up.
        myapp.setGoldnum(Long.parseLong(usergold));

        broadCast();
        getGiftList();
        onCLick();
        softKeyboardListnenr();
        time = System.currentTimeMillis();
        // The adapter shares blist by reference. Every later blist.add must be followed by
        // notifyDataSetChanged on this adapter, as the handler does.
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
                    // position indexes userList directly, so the adapter and userList must stay in
                    // step.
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
        // Loads the next 20 users when a scroll stops with the last item fully visible. It fires
        // only if the last scroll moved right (dx > 0), so a stop at the end after scrolling left
        // does not reload.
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
                                // userList.size() is used as the offset. For example, with 40
                                // users loaded, the request asks for users 40–59.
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


        setTimeTask();
        // This reads the menu height from the measurement made by onMeasure() earlier. The setting
        // dialog uses it for sizing.
        int llMeasuredHeight = llMenu.getMeasuredHeight();
        liveMasterSettingDialog = new LiveMasterSettingDialog(activity, activity,llMeasuredHeight);
        roomAnimationHelper = new RoomAnimationHelper(ctx);
        roomUsersIds = new ArrayList<String>();
        // The streamer's own id is seeded into the list of room user ids.
        roomUsersIds.add(selfid);
    }
}
