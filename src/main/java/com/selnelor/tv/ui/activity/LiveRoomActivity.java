/*
 * Plays a live room's video stream under a two-page pager whose second page is an interactive
 * overlay, once the room's chat server is connected. onCreate reads the stored user id, the room
 * JSON extra and a cached background bitmap, then runs a setup task on a two-thread pool. That
 * task wires the player, a screen-state listener and a full-height layout, then parses the room in
 * getRoomMsg, whose checkLog connects the chat client on the same pool. Only a connected client
 * makes videohandler message 1 install the pager adapter and set the video path, so the overlay
 * page is built holding the live client. onDestroy tears down the client, player, receivers,
 * timers, pool, bus registration and image caches.
 */
package com.selnelor.tv.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnBlankPageFinish;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.event.BusProvider;
import com.selnelor.tv.event.DownFile;
import com.selnelor.tv.event.ScreenListener;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.okhttpbean.response.UserInfoResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.view.LiveRoomBlankPage;
import com.selnelor.tv.ui.view.LiveRoomFloatPage;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.cpp.AppActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveRoomActivity extends SwipeBackActivity  {

    /**
     * Same instance as LiveRoomActivity.this; both forms are handed to the page constructors.
     */
    private  LiveRoomActivity liveRoomActivity = this;
    /**
     * Touch coordinates: x1/y1 are set on ACTION_DOWN and x2/y2 on ACTION_UP, written by both the
     * pager's touch listener and onTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Pull URL read from the room JSON in getRoomMsg; stays null until that runs.
     */
    private String mUri;
    private TableLayout hudview;
    private IjkVideoView mVideoView;
    private ViewPager vpLiveroom;
    /**
     * Created on a pool thread in checkLog and passed to the overlay page; onDestroy disconnects
     * it and sets it back to null.
     */
    private Client client;
    private Thread clientThread;
    private boolean isInroom = true;

    private ExecutorService executorService;
    private DianjingApp dianjingApp;
    private ImageView rlbase;
    private LiveRoomFloatPage liveRoomFloatPage;
    private RoomMsgFromListBean roomMsgFromListBean;
    private String strlevel;
    private Bitmap bitmapfrom;
    private LinearLayout llLoadStatus;
    /**
     * Screen-state flags written only by the ScreenListener callbacks; onuserpresent starts true,
     * drops to false on screen off and returns to true on user present.
     */
    private boolean onuserpresent = true;
    /**
     * Set to true each time the pager instantiates a page of either kind.
     */
    private boolean isEnterFloatPagel = false;
    private int roomposition;
    /**
     * Receivers handed back by the overlay page through onVideoUnresisgerListener, so onDestroy
     * can unregister the ones that were set.
     */
    private BroadcastReceiver broadcastReceiver1;
    private BroadcastReceiver broadcastReceiver2;
    private BroadcastReceiver broadcastReceiver3;
    private WebView wvGame;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, used as the bitmap cache size limit in
     * getConfigureCaches.
     */
    private static int MAX_MEM = 30 * 1024 * 1024;
    private String strRoommsgFromList;
    private String selfid;
    /**
     * Broadcast action names; the Intent fields below are built from them.
     */
    public  final static String  leftliveroomaction="leftliveroomaction";
    public final static String closegameaction="closegameaction";
    /**
     * Created with no looper argument while the activity is constructed, so it binds to the main
     * thread; the setup task uses it only to post Runnables there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            }
        };
    };
    /**
     * Main-thread dispatcher for player work requested from pool threads: 0 sets the path, 1
     * installs the pager and sets the path, 2 makes the bars transparent and attaches the HUD, 3
     * sets the path and starts playback. Of these, this class sends only 2 (setup task) and 1
     * (checkLog).
     */
    private Handler videohandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Player errors are caught and logged so a bad URL or state cannot crash the
                    // main thread.
                    try{
                    mVideoView.setVideoPath(mUri);
                }catch (Exception e){
                        Log.i("mVideoViewexception",""+e);
                    }
                    break;
                case 1:
                    try{
                    // Installing the adapter here builds the overlay page with the client that has
                    // just connected; item 1 is the overlay, so the blank page sits one swipe
                    // back.
                    vpLiveroom.setAdapter(pageAdapter);
                    vpLiveroom.setCurrentItem(1);
                    mVideoView.setVideoPath(mUri);
                    }catch (Exception e){
                        Log.i("mVideoViewexception3",""+e);
                    }
                    break;
                case 2:
                    setTitleBarTransparent();
                    if (mVideoView != null)
                        mVideoView.setHudView(hudview);
                    break;
                case 3:
                    try {
                        mVideoView.setVideoPath(mUri);
                        mVideoView.start();
                    }catch (Exception e){
                        Log.i("mVideoViewexception3",""+e);
                    }
                    break;

            }
        };
    };
    /**
     * Shared with the overlay page and cancelled in onDestroy.
     */
    private Timer listActionTimer = new Timer();
    /**
     * Always two pages: position 0 is a blank page, position 1 is the overlay; each
     * instantiateItem call builds a fresh page object.
     */
    PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewpsger;
            isEnterFloatPagel = true;
            if (position == 1) {
                // roomMsgFromListBean is already parsed here, because getRoomMsg parses it before
                // calling checkLog, which is what posts message 1.
                liveRoomFloatPage = new LiveRoomFloatPage(executorService, LiveRoomActivity.this,roomMsgFromListBean.getRoomid(),
                        roomposition,
                        liveRoomActivity,
                        client, selfid, mVideoView, strlevel, mUri, onVideoUnresisgerListener, llLoadStatus, hudview, roomMsgFromListBean, listActionTimer);
                container.addView(liveRoomFloatPage.getView());
                viewpsger = liveRoomFloatPage.getView();
            }else{
                LiveRoomBlankPage liveRoomBlankPage=new LiveRoomBlankPage(LiveRoomActivity.this,position,liveRoomActivity,onBlankPageFinish);
                container.addView(liveRoomBlankPage.getView());
                viewpsger = liveRoomBlankPage.getView();
            }
            return viewpsger;
        }
    };
    private ScreenListener screenListener;
    private boolean onscreenon;
    private boolean onscreenoff;
    /**
     * onFinish dereferences liveRoomFloatPage, so it relies on page 1 having been instantiated
     * first.
     */
    private OnBlankPageFinish onBlankPageFinish=new OnBlankPageFinish() {
        @Override
        public void onFinish() {
            liveRoomFloatPage.blankFinishReq();
        }
    };
    private Intent refreshintent=new Intent(leftliveroomaction);
    private Intent closegameIntent=new Intent(closegameaction);
    private Intent cancelTimerintent=new Intent(leftliveroomaction);
    /**
     * The order matters: views are looked up first, the setup task is queued on the pool next, and
     * the bus and image pipeline are initialised last on the main thread.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_liveromm);
        }catch (Exception e){

        }
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dianjingApp = (DianjingApp) getApplication();
        vpLiveroom = (ViewPager) findViewById(R.id.vp_liveroom);
        rlbase = (ImageView) findViewById(R.id.iv_room_base);
        llLoadStatus = (LinearLayout) findViewById(R.id.liveroomload_status);
        hudview = (TableLayout) findViewById(R.id.hud_view);
        if (llLoadStatus != null)
            llLoadStatus.setVisibility(LinearLayout.VISIBLE);
        mVideoView = (IjkVideoView) findViewById(R.id.u_player);
        // An empty stored id counts as logged out: the login flag is cleared and the app entry
        // activity started. finish() does not return from onCreate, so the rest of setup still
        // runs.
        selfid = (String) SPUtils.getParam(this, "id", "");
        if ("".equals(selfid)) {
            DianjingApp DianjingApp = (DianjingApp) this.getApplication();
            Context appcontext = DianjingApp.getAppContext();

            SharedPreferences sp = getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isLogin", false);
            editor.commit();
            Intent intent = new Intent(appcontext, AppActivity.class);
            startActivity(intent);
            finish();
            SPUtils.removeObject(this, UserInfoResp.class);
        }
        strlevel = (String) SPUtils.getParam(this, "strlevel", "");
        strRoommsgFromList = getIntent().getStringExtra("roommsgFromList");
        LogUtils.loge("roomFromList   "+strRoommsgFromList);
        bitmapfrom = dianjingApp.getBitmap();
        // This Thread is never started itself; it is submitted as a plain Runnable to
        // executorService at the end of onCreate and runs on a pool thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The codec and player options are applied when the player reports it is prepared.
                IMediaPlayer.OnPreparedListener mediaPlayListener=new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) iMediaPlayer;
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 16);
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_idct", 16);
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                    }
                };
                // A null player view means the layout has no player; the message and finish are
                // posted to the main thread because this code runs on a pool thread.
                if (mVideoView == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTaost(LiveRoomActivity.this, "暂不支持该类型手机播放(x86)");
                            finish();
                        }
                    });
                }else {
                    mVideoView.setOnPreparedListener(mediaPlayListener);
                    // Window flags and the HUD must be touched on the main thread, so that work
                    // goes through videohandler as message 2.
                    android.os.Message msg = new android.os.Message();
                    msg.what = 2;
                    videohandler.sendMessage(msg);
                    screenListener=new ScreenListener(LiveRoomActivity.this);
                    screenListener.begin(new ScreenListener.ScreenStateListener() {
                        @Override
                        public void onScreenOn() {
                            Log.i("screenlistener","onScreenOn");
                            onscreenon=true;
                            onscreenoff=false;
                        }

                        @Override
                        public void onScreenOff() {
                            Log.i("screenlistener","onScreenOff");
                           onscreenoff=true;
                            onuserpresent=false;
                            onscreenon=false;
                        }

                        @Override
                        public void onUserPresent() {
                            Log.i("screenlistener", "onUserPresent");
                            onuserpresent = true;
                        }
                    });
                    // Loads the native player libraries before any stream is opened.
                    IjkMediaPlayer.loadLibrariesOnce(null);
                    IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                    // The player height becomes the visible frame height; for a frame with top 72
                    // and bottom 1920, params.height = 1848.
                    Rect outRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    LinearLayout.LayoutParams params;
                    try {
                        // A ClassCastException (parent is not a LinearLayout) shows a failure
                        // toast and finishes; null params return quietly, so getRoomMsg never runs
                        // and no chat connection is made.
                        params = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
                        if (params==null){
                            return;
                        }
                    }catch (Exception e){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTaost(LiveRoomActivity.this, "视频打开失败，请重试");
                            }
                        });
                        finish();
                        return;
                    }
                    params.height = outRect.bottom - outRect.top;
                    // Runs on this pool thread, so getRoomMsg and the checkLog it starts begin off
                    // the main thread.
                    getRoomMsg();
                }
            }
        });

        // Records the gesture, then hands the event to onTouchEvent, which records the same
        // coordinates again before the default handling.
        vpLiveroom.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    x1 = event.getX();
                    y1 = event.getY();

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    // swipe direction is detected but not acted on
                    if (y1 - y2 > 50 && (y1 - y2) > (Math.abs(x1 - x2))) {
                    } else if (y2 - y1 > 50 && (y2 - y1) > (Math.abs(x1 - x2))) {
                    } else if (x1 - x2 > 50 && (x1 - x2) > (Math.abs(y2 - y1))) {
                    } else if (x2 - x1 > 50 && (x2 - x1) > (Math.abs(y2 - y1))) {
                    }
                }
                return LiveRoomActivity.this.onTouchEvent(event);
            }
        });
        // Two threads: one for the setup task and one for checkLog's connection task; shutdownNow
        // in onDestroy interrupts whichever is still running.
        executorService = Executors.newFixedThreadPool(2);
        executorService.execute(thread);
        BusProvider.getInstance().register(this);
        initFrsco();
    }

    /**
     * Fresco is initialised each time a room opens, and onDestroy clears its caches.
     */
    private void initFrsco() {
        Fresco.initialize(this,getConfigureCaches(this));
    }
/**
 * Enables downsampling and caps the bitmap memory cache.
 */
private ImagePipelineConfig getConfigureCaches(Context context){
    // Cache size and eviction-queue size are both MAX_MEM; entry counts and the largest single
    // entry size are left at Integer.MAX_VALUE.
    MemoryCacheParams bimapcacheParams=new MemoryCacheParams(MAX_MEM, Integer.MAX_VALUE, MAX_MEM, Integer.MAX_VALUE, Integer.MAX_VALUE);
    Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {

        @Override public MemoryCacheParams get() {
            return bimapcacheParams;
        }
    };
    ImagePipelineConfig.Builder builder=ImagePipelineConfig.newBuilder(this)
            .setDownsampleEnabled(true);

    builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);

    return builder.build();

}





    /**
     * Parses the room JSON, shows the background bitmap, picks the pull URL and then starts the
     * chat connection; a null URL shows a toast, finishes and opens MainActivity instead.
     */
    private void getRoomMsg() {
        Gson gson=new Gson();
        roomMsgFromListBean=gson.fromJson(strRoommsgFromList, RoomMsgFromListBean.class);
        try {
            // Failures while showing the background bitmap are swallowed so they cannot stop room
            // setup.
            rlbase.setImageBitmap(bitmapfrom);
        }catch (Exception e){
        }
            // The URL is only read from the JSON when isopen is "1"; otherwise mUri keeps whatever
            // it held before, null on first entry, and the null branch ends setup.
            if (roomMsgFromListBean.getIsopen().equals("1")) {
                mUri = roomMsgFromListBean.getPullurl();
                if (mUri == null) {
                    LiveRoomActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showTaost(LiveRoomActivity.this, "拉流地址为空，请刷新列表重试~");
                            finish();
                            startActivity(new Intent(LiveRoomActivity.this, MainActivity.class));
                        }
                    });
                    return;
                }
            } else {
                if (mUri == null) {
                    LiveRoomActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showTaost(LiveRoomActivity.this, "拉流地址为空，请刷新列表重试~");
                            finish();
                            startActivity(new Intent(LiveRoomActivity.this, MainActivity.class));
                        }
                    });
                    return;
                }
            }
        // chat_server is split at its first colon: "host:9000" gives ip "host" and port 9000. With
        // no colon, substring(0, -1) throws StringIndexOutOfBoundsException; a non-numeric port
        // makes parseInt throw NumberFormatException.
        String chat_server = roomMsgFromListBean.getChat_server();
        String ip=chat_server.substring(0,chat_server.indexOf(":"));
        String port = chat_server.substring(chat_server.indexOf(":") + 1, chat_server.length());
        checkLog(ip,Integer.parseInt(port));
        LogUtils.loge("拉流mVideoViewUrl     "+mUri);
    }

    /**
     * On API 21 and above, content is laid out behind the status and navigation bars and both bars
     * are made transparent; older versions are left unchanged.
     */
    private void setTitleBarTransparent() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * The chat client is disconnected before the player is stopped, and receivers are unregistered
     * only if the overlay page reported them.
     */
    @Override
    protected void onDestroy() {
        isInroom = false;

        if (client != null) {
            client.disconnect();
            client.inroom(false);
            client = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.onDestory(true);
            mVideoView.setHudView(null);
            hudview = null;
        }
        mVideoView=null;
        if (liveRoomFloatPage != null){
            liveRoomFloatPage.cancelHandler();
        }
        if (broadcastReceiver1 != null)
            unregisterReceiver(broadcastReceiver1);
        if (broadcastReceiver2 != null)
            unregisterReceiver(broadcastReceiver2);
        if (broadcastReceiver3 != null)
            unregisterReceiver(broadcastReceiver3);
        if (screenListener!=null){
            screenListener.unregisterListener();
        }
        if (liveRoomFloatPage != null){
            liveRoomFloatPage.destoryWebview();
            liveRoomFloatPage.setActivityHadDestory(true);
        }

        if (listActionTimer!=null){
            listActionTimer.cancel();
        }
        super.onDestroy();
        if (executorService != null) {
            // Called after super.onDestroy; interrupts pool tasks still running, such as a pending
            // connect.
            executorService.shutdownNow();
        }
        if (liveRoomFloatPage != null)
            liveRoomFloatPage.cancleTimer();
        BusProvider.getInstance().unregister(this);
        Fresco.getImagePipeline().clearCaches();


    }


    /**
     * Records the same coordinates as the pager listener, then falls through to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            x1 = event.getX();
            y1 = event.getY();

        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // swipe direction is detected but not acted on
            if (y1 - y2 > 50 && (y1 - y2) > (Math.abs(x1 - x2))) {
            } else if (y2 - y1 > 50 && (y2 - y1) > (Math.abs(x1 - x2))) {
            } else if (x1 - x2 > 50 && (x1 - x2) > (Math.abs(y2 - y1))) {
            } else if (x2 - x1 > 50 && (x2 - x1) > (Math.abs(y2 - y1))) {
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Skips connecting when the port is 0 or the ip is the literal text "null". Otherwise it
     * disconnects any earlier client, connects on a pool thread and posts message 1 only if the
     * client reports connected; a failed connect leaves the pager without an adapter.
     */
    private void checkLog(final String ip, final int port) {

        clientThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (port == 0 || ip.equals("null")) {
                } else {
                    if (client != null) {
                        client.disconnect();
                    }
                    client = Client.getClient(
                            getApplicationContext(), ip,
                            port);
                    client.connect();
                    if (client != null) {
                        if (client.isConnected()) {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 1;
                            videohandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        // Once the pool is shut down, the task is dropped rather than letting execute throw
        // RejectedExecutionException.
        if (!executorService.isShutdown())
        executorService.execute(clientThread);
    }

    /**
     * Stops and releases the player when the activity is hidden; operateWebExit(0) here and
     * operateWebExit(1) in onRestart tell the overlay page about leaving and returning.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            mVideoView.release(true);
        }
        if (liveRoomFloatPage != null)
        liveRoomFloatPage.operateWebExit(0);
    }

    @Override
    protected void onRestart() {
         super.onRestart();
        if (mVideoView != null)
            mVideoView.start();
             if (liveRoomFloatPage!=null)
        liveRoomFloatPage.operateWebExit(1);


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null)
            mVideoView.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Once the overlay page exists it decides what back does; before that, back simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.onBackPress();
        }else {
            finish();
        }
    }

    /**
     * The overlay page hands its receivers to these three callbacks, one field each, for onDestroy
     * to unregister.
     */
    OnVideoUnresisgerListener onVideoUnresisgerListener = new OnVideoUnresisgerListener() {
        @Override
        public void onUnresger(BroadcastReceiver broadcastReceiver) {
            broadcastReceiver1 = broadcastReceiver;

        }

        @Override
        public void onUnresger1(BroadcastReceiver broadcastReceiver) {
            broadcastReceiver2 = broadcastReceiver;
        }
        @Override
        public void onUnresger2(BroadcastReceiver broadcastReceiver2) {
            broadcastReceiver3 = broadcastReceiver2;
        }
    };


    /**
     * Otto delivers DownFile events here while the activity is registered on the bus (from
     * onCreate to onDestroy); the save path is forwarded to the overlay page.
     */
    @Subscribe
    public void downFileChange(DownFile date) {
       LogUtils.loge("date   "+ date.getSavePath());
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.eventMessage(date.getSavePath());
        }
    }
}
