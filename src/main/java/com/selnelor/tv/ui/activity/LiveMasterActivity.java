/*
 * Starts pushing from the StartLivingResp in the intent, then connects the room's chat Client on a
 * pool thread. Only after connecting does it attach the two-page ViewPager, whose page 1 is the
 * float page that receives the client. Closing goes through the float page's dialog or through
 * closeLiving, whose reply opens the summary page and finishes. onDestroy tears everything down
 * behind the hadDestroy flag, which late callbacks check.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridelix.StreamPusher.sdk.OnErrorListener;
import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnBlankPageFinish;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.CloseLivingResp;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.view.LiveMasterFloatPage;
import com.selnelor.tv.ui.view.LiveRoomBlankPage;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebView;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Broadcasts a push url that is not Qiniu's with the app's own push library (SPManager), the
 * preview on an SPSurfaceView and LiveMasterFloatPage over it. LiveMasterQiNiuActivity hands over
 * here after the live has been opened on the server.
 */
public class LiveMasterActivity extends Activity implements VolleyListener {
    private ViewPager vpLiveroom;
    private SPSurfaceView spSurfaceView;
    private TextView tv_speed;

    private PagerAdapter pageAdapter; //viewPager的adapter
    private LiveMasterFloatPage liveRoomFloatPage;
    private StartLivingResp startLivingResp;  //开始直播的resp
    private int quality; //1普通 2标清 3高清
    private ExecutorService executorService; //线程池
    private WebView wvGame;
    private Client client;
    /**
     * Passed to the float page and cancelled in onDestroy.
     */
    private Timer listActionTimer = new Timer();
    private int mCurrentCameraId = 1;// 0后置 1前置
    /**
     * Read by the error toast and by videohandler, so work that arrives after destruction is
     * skipped.
     */
    private boolean hadDestroy = false;

    /**
     * Both pages come from the same adapter, which sets liveRoomFloatPage when it builds page 1.
     */
    private OnBlankPageFinish onBlankPageFinish = new OnBlankPageFinish() {
        @Override
        public void onFinish() {
            liveRoomFloatPage.blankFinishReq();
        }
    };

    /***
     * 直播入口
     *
     * @param quality 1普通 2标清 3高清
     */
    public static void start(Context context, StartLivingResp startLivingResp, int quality) {
        Intent intent = new Intent();
        intent.setClass(context, LiveMasterActivity.class);
        intent.putExtra("startLivingResp", startLivingResp);
        intent.putExtra("quality", quality);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pool is shared with the float page, and connect also runs on it.
        executorService = Executors.newFixedThreadPool(3); //新建三个线程
        // requestFeature must be called before setContentView, or it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_livemaster);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Keeps the screen awake while pushing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vpLiveroom = (ViewPager) findViewById(R.id.vp_liveroom);
        spSurfaceView = (SPSurfaceView) findViewById(R.id.sp_surfaceView);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        startLivingResp = getIntent().getParcelableExtra("startLivingResp");
        // A missing extra falls back to 1, the lowest resolution.
        quality = getIntent().getIntExtra("quality", 1);

        // Created with the application context, handed to the float page, and destroyed in
        // onDestroy.
        wvGame = new WebView(getApplication());
        // Pushing starts first. The adapter is built here but attached only after connect
        // succeeds.
        initStreaming();
        initViewPager();
        connect();
    }

    /**
     * 初始化推流并开始推流；库的错误（含授权失败）从OnErrorListener报上来
     */
    private void initStreaming() {
        // Set before init, so errors raised during init are reported too. The toast runs on the UI
        // thread and is skipped after destroy.
        SPManager.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(final int code, final String message) {
                LogUtils.loge("推流错误 " + code + " " + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!hadDestroy) {
                            ToastUtils.showTaost(LiveMasterActivity.this, message);
                        }
                    }
                });
            }
        });
        SPConfig config = new SPConfig();
        config.setRtmpUrl(startLivingResp.getPushurl());
        config.setSurfaceView(spSurfaceView);
        config.setCameraId(mCurrentCameraId);
        // Quality 3 maps to 720P and 2 to 540P, while 1 or any other value maps to 360P, all at
        // 16:9.
        if (quality == 3) {
            config.setVideoResolution(SPManager.VideoResolution.VIDEO_RESOLUTION_720P, SPManager.VideoRatio.RATIO_16_9, false);
        } else if (quality == 2) {
            config.setVideoResolution(SPManager.VideoResolution.VIDEO_RESOLUTION_540P, SPManager.VideoRatio.RATIO_16_9, false);
        } else {
            config.setVideoResolution(SPManager.VideoResolution.VIDEO_RESOLUTION_360P, SPManager.VideoRatio.RATIO_16_9, false);
        }
        SPManager.init(this, config);
        SPManager.startPushStream();
    }

    private void initViewPager() {
        pageAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Page 0 is a blank page and page 1 is the float page.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (position == 1) {
                    // The connect thread sets client before it sends message 1, so the float page
                    // receives a connected client.
                    liveRoomFloatPage = new LiveMasterFloatPage(executorService, LiveMasterActivity.this, LiveMasterActivity.this,
                            client, onVideoUnresisgerListener, startLivingResp, listActionTimer, wvGame, tv_speed, spSurfaceView);
                    container.addView(liveRoomFloatPage.getView());
                    view = liveRoomFloatPage.getView();
                } else {
                    LiveRoomBlankPage liveRoomBlankPage = new LiveRoomBlankPage(LiveMasterActivity.this, position, LiveMasterActivity.this, onBlankPageFinish);
                    container.addView(liveRoomBlankPage.getView());
                    view = liveRoomBlankPage.getView();
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object view) {
                container.removeView((View) view);
            }
        };
    }

    /**
     * Built on the main thread when the activity is created, so handleMessage runs on the main
     * thread.
     */
    private Handler videohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter is set only once, and not at all if the activity was destroyed
                    // while connecting.
                    if (vpLiveroom.getAdapter() == null && !hadDestroy) {
                        vpLiveroom.setAdapter(pageAdapter);
                        vpLiveroom.setCurrentItem(1);
                    }
                    break;
            }
        }
    };

    public void connect() {
        Thread clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Connects only when the port is not 0 and the ip is not the text "null".
                // Otherwise no client is made and the pager never gets its adapter.
                if (Integer.parseInt(startLivingResp.getPort()) != 0 && !startLivingResp.getIp().equals("null")) {
                    client = Client.getClient(getApplicationContext(), startLivingResp.getIp(), Integer.parseInt(startLivingResp.getPort()));
                    client.connect();
                    Message msg = new Message();
                    msg.what = 1;
                    videohandler.sendMessage(msg);
                }
            }
        });
        // The pool runs it as a Runnable, so this Thread object is never started itself.
        executorService.execute(clientThread);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push pauses and resumes together with the activity.
        SPManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SPManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so posted toasts and pending handler messages see it.
        hadDestroy = true;
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.setActivityHadDestory(true);
            liveRoomFloatPage.cancelHandler();
            pageAdapter = null;
            vpLiveroom.setAdapter(null);
            // The float page's client, when it has one, takes the place of the field, so that
            // client is the one disconnected.
            Client client = liveRoomFloatPage.getClient();
            if (client != null) {
                this.client = client;
            }
            liveRoomFloatPage = null;
        }
        if (this.client != null) {
            this.client.disconnect();
            this.client.inroom(false);
            this.client = null;
        }
        // These receivers were reported by the float page through onVideoUnresisgerListener, and
        // the activity unregisters them here.
        if (broadcastReceiver1 != null) {
            unregisterReceiver(broadcastReceiver1);
        }
        if (broadcastReceiver2 != null) {
            unregisterReceiver(broadcastReceiver2);
        }
        if (broadcastReceiver3 != null) {
            unregisterReceiver(broadcastReceiver3);
        }
        if (wvGame != null) {
            // Child views are removed before the WebView is destroyed.
            wvGame.removeAllViews();
            wvGame.destroy();
            wvGame = null;
        }
        if (listActionTimer != null) {
            listActionTimer.cancel();
        }
        if (executorService != null) {
            // shutdownNow interrupts pool threads that are still running.
            executorService.shutdownNow();
        }
        SPManager.stopPushStream();
        SPManager.releaseResources();
        // Clearing the static listener leaves SPManager with no reference to this activity.
        SPManager.setOnErrorListener(null);
    }

    @Override
    public void onBackPressed() {
        // Without a float page, which is the case before the connection succeeds, back closes the
        // activity at once.
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.ShowCLoseDialog();
        } else {
            finish();
        }
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * mCurrentCameraId is read only when initStreaming builds the config in onCreate.
     */
    public void setmCurrentCameraId(int mCurrentCameraId) {
        this.mCurrentCameraId = mCurrentCameraId;
    }

    private BroadcastReceiver broadcastReceiver1;
    private BroadcastReceiver broadcastReceiver2;
    private BroadcastReceiver broadcastReceiver3;

    /**
     * Each of the three callbacks stores its receiver in its own field, for onDestroy to
     * unregister.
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
     * 关闭直播
     */
    public void closeLiving() {
        String mobilelabel = GetPhoneNoticeCode.getPhoneCode(this);
        String userid = startLivingResp.getId();
        long time = System.currentTimeMillis();
        // The sign hashes "off", the user id, the class value "1", the time and the key, while
        // gameid, id and sub_id are sent unsigned.
        String sign = MD5Util.md5Hex("off" + userid + "1" + time + IpAddressContant.publicKey);
        String url = IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off&userid=" + userid + "&class=" + 1 + "&gameid=" + 0 + "&time=" + time + "&sign=" + sign + "&id=103&sub_id=" + DianjingApp.getInstance().getSubid() + "&mobilelabel=" + mobilelabel + "&stream_code=" + startLivingResp.getStream_code();
        // The tag is the url without parameters, and both reply handlers switch on it.
        VolleyRequest volleyRequest = new VolleyRequest(this, url, IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off");
        volleyRequest.setVolleyListener(this);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // getAction returns the tag given to VolleyRequest.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off":
                LogUtils.loge("关闭直播  ----  " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    // ResultData holds a JSON array, and its first element is shown. An empty list
                    // skips the summary page.
                    List<CloseLivingResp> listObj = JsonUtil.getListObj(baseResp.getResultData(), CloseLivingResp.class);
                    if (listObj.size() != 0) {
                        LiveOverMasterActivity.start(this, listObj.get(0));
                    }
                }
                // The activity finishes whether or not the server reported success.
                finish();
                break;
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off":
                // A failed close request also finishes the activity.
                finish();
                break;
        }
    }
}
