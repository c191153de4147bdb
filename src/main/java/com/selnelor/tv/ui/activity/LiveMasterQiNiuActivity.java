/*
 * Runs the host side of a camera live broadcast through the Qiniu MediaStreamingManager. onCreate
 * builds the streaming manager, the KwTrackerWrapper that reworks each camera texture in
 * onDrawFrame, a two-page ViewPager adapter, Fresco caches and the address wheel; the host then
 * sets a title, location, share target and quality on the front panel. Tapping start sends a
 * signed on request, and okResp either streams from this screen, connecting the room socket whose
 * completion attaches the pager, or hands the response to LiveMasterActivity. Closing sends a
 * signed off request whose reply leads to LiveOverMasterActivity. onDestroy tears down the socket,
 * receivers, timer, executor, web view and streaming manager.
 */
package com.selnelor.tv.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.blankj.utilcode.utils.Utils;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnBlankPageFinish;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.AddressDtailsEntity;
import com.selnelor.tv.bean.AddressModel;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.CloseLivingResp;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.stream.CameraPreviewFrameView;
import com.selnelor.tv.track.KwTrackerWrapper;
import com.selnelor.tv.ui.dialog.CustomDialog;
import com.selnelor.tv.ui.view.LiveMasterQiNiuFloatPage;
import com.selnelor.tv.ui.view.LiveRoomBlankPage;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.MyUtils;
import com.selnelor.tv.utils.PermissionUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.selnelor.tv.wheelview.ChooseAddressWheel;
import com.selnelor.tv.wheelview.listener.OnAddressChangeListener;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveMasterQiNiuActivity extends StreamingBaseActivity implements StreamingPreviewCallback,
        CameraPreviewFrameView.Listener, SurfaceTextureCallback, VolleyListener,OnAddressChangeListener {
    private static final String TAG = "AVStreamingActivity";
    protected String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH
    };
    @Bind(R.id.btn_switch)
    Button btnSwitch;
    @Bind(R.id.btn_setting)
    Button btn_setting;
    @Bind(R.id.surface_group)
    RelativeLayout surfaceGroup;
    @Bind(R.id.tv_location)
    TextView tvLocation;
    @Bind(R.id.et_title)
    EditText etTitle;
    @Bind(R.id.tv_ensure_notify)
    TextView tvEnsureNotify;
    @Bind(R.id.ll_notify)
    LinearLayout llNotify;
    @Bind(R.id.tv_startLive)
    TextView tvStartLive;
    @Bind(R.id.iv_circle)
    ImageView ivCircle;
    @Bind(R.id.iv_weixin)
    ImageView ivWeixin;
    @Bind(R.id.iv_weiBo)
    ImageView ivWeiBo;
    @Bind(R.id.function_btn_group)
    LinearLayout functionBtnGroup;
    @Bind(R.id.btn_close)
    Button btnClose;
    @Bind(R.id.view_group)
    RelativeLayout viewGroup;
    @Bind(R.id.rel_front)
    RelativeLayout rel_front;
    @Bind(R.id.iv_frontClose)
    ImageView iv_frontClose;
    @Bind(R.id.vp_liveroom)
    ViewPager vpLiveroom;

    @Bind(R.id.tv_speed)
    TextView tv_speed;
    @Bind(R.id.rb_putong)
    RadioButton rb_putong;
    @Bind(R.id.rb_biaoqing)
    RadioButton rb_biaoqing;
    @Bind(R.id.rb_gaoqing)
    RadioButton rb_gaoqing;
    @Bind(R.id.showll)
    LinearLayout showll;
    @Bind(R.id.iv_address)
    ImageView iv_address;

    private PagerAdapter pageAdapter; //viewPager的adapter
    private LiveMasterQiNiuFloatPage liveRoomFloatPage;
    /**
     * 1, 2 and 3 select the three share icons and the platforms that onClick passes to showShare;
     * 0 means no sharing. The screen starts with the first icon chosen.
     */
    private int sharePosition = 1; //分享的位置信息
    private String userid, roomid, avatar;  //用户的id,房间号，头像
    private String title; //直播标题
    private StartLivingResp startLivingResp;  //开始直播的resp
    private CameraPreviewFrameView cameraPreviewFrameView;
    private MediaStreamingManager mMediaStreamingManager;
    private CameraStreamingSetting mCameraStreamingSetting;
    /**
     * Shared with the float page. connect() also runs its task here, and onDestroy calls
     * shutdownNow on it.
     */
    private ExecutorService executorService; //线程池
    private WebView wvGame;
    /**
     * Set by connect() on an executor thread or through setClient. It is read when the float page
     * is built and disconnected in onDestroy.
     */
    private Client client;
    /**
     * Allocated once by onDrawFrame from the first texture size.
     */
    private byte[] data;
    /**
     * Only permission results carrying this code can set bPermission.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;
    /**
     * Handed to the float page and cancelled in onDestroy.
     */
    private Timer listActionTimer = new Timer();
    private int mCurrentZoom = 0; //当前缩放
    /**
     * Upper bound that onZoomValueChanged clamps the zoom to.
     */
    private int mMaxZoom = 0; //最大缩放
    private KwTrackerWrapper  qiniuLiveTrackerWrapper;
    /**
     * Kept in province|city|district form. onAddressChange overwrites it, and both the on and off
     * requests send it URL-encoded.
     */
    private String location = "太阳|太阳|太阳"; //位置
    private ChooseAddressWheel chooseAddressWheel = null;

    /**
     * Given to the blank page at pager position 0. It dereferences liveRoomFloatPage without a
     * null check, so it must only fire after position 1 has been instantiated.
     */
    private OnBlankPageFinish onBlankPageFinish = new OnBlankPageFinish() {
        @Override
        public void onFinish() {
            liveRoomFloatPage.blankFinishReq();
        }
    };


    /**
     * Set from the publish-permission check in onCreate and rechecked on start taps. It is also
     * forced true when every result for WRITE_PERMISSION_REQ_CODE is granted.
     */
    private boolean bPermission = false;

    /**
     * Becomes true the first time onSurfaceChanged runs. Until the preview surface exists, a start
     * tap shows the permission dialog instead of starting.
     */
    private boolean bPermission1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(getApplicationContext()) ;
        executorService = Executors.newFixedThreadPool(3); //新建三个线程
        requestFullScreen();
        setContentView(R.layout.activity_livemaster_qiniu);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The setup panel shows first. The live view group appears only once a start tap passes
        // every check.
        rel_front.setVisibility(View.VISIBLE);
        viewGroup.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        parseIntent();
        //检测开播所需权限
        bPermission = PermissionUtils.checkPublishPermission(LiveMasterQiNiuActivity.this);

        // Created from the application context and handed to the float page; onDestroy destroys
        // it.
        wvGame = new WebView(getApplication());
        initStreamingManager();
        initKiwi(); //初始化kw
        // Registered only after initStreamingManager, because the manager does not exist before
        // that call.
        mMediaStreamingManager.setStreamingPreviewCallback(this);
        initViewPager();
        initFrsco();
        initWheel();
        initData();
    }

    private void initWheel() {
        chooseAddressWheel = new ChooseAddressWheel(LiveMasterQiNiuActivity.this);
        chooseAddressWheel.setOnAddressChangeListener(this);
    }

    private void initData() {
        // Reads a JSON asset. If it cannot be parsed, or lacks Result or its province list, the
        // wheel is left with no data and no default selection.
        String address = MyUtils.readAssert(this, "address.txt"); //得到省市区数据
        AddressModel model = JsonUtil.parseJson(address, AddressModel.class);
        if (model != null) {
            AddressDtailsEntity data = model.Result;
            if (data != null) {
                LogUtils.loge(data.Province + " " + data.City + " " + data.Area);
                if (data.ProvinceItems != null && data.ProvinceItems.Province != null) {
                    chooseAddressWheel.setProvince(data.ProvinceItems.Province);
                    chooseAddressWheel.defaultValue(data.Province, data.City, data.Area);//选中默认市
                }
            }
        }

    }

    /***
     * 直播入口
     *
     * @param context
     */
    public static void start(Context context, StartLivingResp startLivingResp) {
        Intent intent = new Intent();
        intent.setClass(context, LiveMasterQiNiuActivity.class);
        // The parcelable response supplies the push URL, and later the id and stream code that
        // closeLiving sends.
        intent.putExtra("startLivingResp", startLivingResp);
        context.startActivity(intent);
    }


    /**
     * activity intent传值
     */
    public void parseIntent() {
        // Read from shared preferences with empty-string defaults, so a missing value becomes an
        // empty id in requests and share links.
        userid = (String) SPUtils.getParam(this, "id", "");
        roomid = (String) SPUtils.getParam(this, "roomid", "");
        avatar = (String) SPUtils.getParam(this, "avatar", "");
        // Null when the screen was opened through start(Activity), which puts no response extra.
        startLivingResp = getIntent().getParcelableExtra("startLivingResp");
    }

    private void initFrsco() {
        Fresco.initialize(this, getConfigureCaches(this));
    }

    private ImagePipelineConfig getConfigureCaches(Context context) {
        // 30 * 1024 * 1024 = 31,457,280 bytes. This value caps both the bitmap cache and its
        // eviction queue, while entry counts and single-image size are left at Integer.MAX_VALUE.
        int MAX_MEM = 30 * 1024 * 1024;//30MB
        // Set the heap size available to the image pipeline.
        final MemoryCacheParams bimapcacheParams = new MemoryCacheParams(
                //---内存配置，包括正在使用的图片及备用的
                MAX_MEM, // 总可用大小
                Integer.MAX_VALUE,                           // 内存缓存中图片的最大数量
                MAX_MEM, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,
                Integer.MAX_VALUE,                           // 内存缓存中准备清除的图片的最大数量
                Integer.MAX_VALUE);                          // 内存缓存中单个图片的最大大小

        // The supplier hands back the same fixed params object on every call.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bimapcacheParams;
            }
        };

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true);
        builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);

        return builder.build();
    }


    @Override
    protected void initView() {
        // Built here and later read by initKiwi, initStreamingManager and onSurfaceChanged.
        mCameraStreamingSetting = buildCameraStreamingSetting();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // support ActionBar
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            // don't need ActionBar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void initStreamingManager() {
        cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        // The camera image travels as a surface texture, and it reaches onDrawFrame through the
        // SurfaceTextureCallback registered below.
        mMediaStreamingManager = new MediaStreamingManager(this, cameraPreviewFrameView,
                AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC); // hw codec
        try {
            // Without a launch response the profile gets no publish URL here. okResp sets the URL
            // before streaming starts.
            if (startLivingResp!=null){
                mProfile.setPublishUrl(startLivingResp.getPushurl());
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mMediaStreamingManager.prepare(mCameraStreamingSetting, null, null, mProfile);
        cameraPreviewFrameView.setListener(this);
        mMediaStreamingManager.setSurfaceTextureCallback(this);

        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setStreamStatusCallback(this);
        mMediaStreamingManager.setStreamingStateListener(this);
    }

    @Override
    protected boolean startStreaming() {
        return mMediaStreamingManager.startStreaming();
    }

    @Override
    protected boolean stopStreaming() {
        return mMediaStreamingManager.stopStreaming();
    }


    /**
     * 初始化KW追踪
     */
    private void initKiwi() {
        // Passes the ordinal of the configured camera facing, which buildCameraStreamingSetting
        // sets to the front camera.
        qiniuLiveTrackerWrapper = new KwTrackerWrapper(LiveMasterQiNiuActivity.this, mCameraStreamingSetting.getCameraFacingId().ordinal());
        qiniuLiveTrackerWrapper.onCreate(LiveMasterQiNiuActivity.this);
    }

    private void initViewPager() {
        pageAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Two fixed pages: position 0 is a LiveRoomBlankPage and position 1 is the
                // LiveMasterQiNiuFloatPage.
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
                    // A new float page is built each time position 1 is instantiated, and it
                    // captures client as it stands at that moment. The pager only receives this
                    // adapter after connect() has assigned client.
                    liveRoomFloatPage = new LiveMasterQiNiuFloatPage(executorService, LiveMasterQiNiuActivity.this, LiveMasterQiNiuActivity.this,
                            client, onVideoUnresisgerListener, startLivingResp, listActionTimer, wvGame, tv_speed, mMediaStreamingManager,qiniuLiveTrackerWrapper);
                    container.addView(liveRoomFloatPage.getView());
                    view=liveRoomFloatPage.getView();
                } else {
                    LiveRoomBlankPage liveRoomBlankPage = new LiveRoomBlankPage(LiveMasterQiNiuActivity.this, position, LiveMasterQiNiuActivity.this, onBlankPageFinish);
                    container.addView(liveRoomBlankPage.getView());
                    view=liveRoomBlankPage.getView();
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object view) {
                // The page view leaves the container, but liveRoomFloatPage still refers to the
                // last float page built.
                container.removeView((View) view);
            }
        };
    }

    //运行时权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                // Any denied entry returns early and leaves bPermission unchanged. An empty result
                // array skips the loop and counts as granted.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
                break;
            default:
                break;
        }
    }

    /**
     * Puts no start response in the intent, so startLivingResp stays null and closeLiving simply
     * finishes.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.putExtra("test", "test");
        intent.setClass(context, LiveMasterQiNiuActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns all three share icons to their unselected images before one of them is highlighted.
     */
    private void iv_reset() {
        ivCircle.setImageResource(R.mipmap.circle2);
        ivWeixin.setImageResource(R.mipmap.weixin2);
        ivWeiBo.setImageResource(R.mipmap.weibo2);
    }


    @OnClick({R.id.btn_setting, R.id.btn_close, R.id.showll, R.id.et_title, R.id.tv_ensure_notify, R.id.iv_frontClose, R.id.tv_startLive, R.id.iv_circle, R.id.iv_weixin, R.id.iv_weiBo,R.id.btn_switch,R.id.btn_flash,R.id.bt_getRoomInfo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                closeLiving();
                break;
            case R.id.showll:
                // The arrow icon shows the up image while the wheel is open, and the dismiss
                // listener restores the down image.
                chooseAddressWheel.show(showll);
                iv_address.setImageResource(R.mipmap.adddressup);
                chooseAddressWheel.setDisMissListener(new ChooseAddressWheel.DisMissListener() {
                    @Override
                    public void windowDismiss() {
                        iv_address.setImageResource(R.mipmap.addressdown);
                    }
                });
                MyUtils.hideKeyBoard(this);
                break;
            case R.id.et_title:
                etTitle.setHint("");
                break;
            case R.id.tv_ensure_notify:
                llNotify.setVisibility(View.GONE);
                break;
            case R.id.iv_frontClose:
                finish();
                break;
            case R.id.tv_startLive:  //开始直播
                // The title is trimmed first, so surrounding spaces do not count toward the limit.
                // A 21-character title is rejected with a toast, while 20 characters pass.
                title = etTitle.getText().toString().trim();
                if (title.length() > 20) {
                    llNotify.setVisibility(View.GONE);
                    ToastUtils.showTaost(LiveMasterQiNiuActivity.this, "标题字数超出限制");
                } else {
                    // The share sheet opens before any permission check, so it appears even when
                    // the live does not start. A sharePosition of 0 skips sharing.
                    if (sharePosition == 1) {
                        showShare("WechatMoments", true);
                    } else if (sharePosition == 2) {
                        showShare("Wechat", true);
                    } else if (sharePosition == 3) {
                        showShare("SinaWeibo", true);
                    }

                    // If this recheck succeeds, the tap does nothing further. The next tap reaches
                    // the else branch and starts the live.
                    if (bPermission == false) {
                        bPermission = PermissionUtils.checkPublishPermission(this);
                        if (bPermission == false){

                            CustomDialog customDialog = new CustomDialog(this,"系统提示","为了您的正常使用请开启 相机 存储 录音权限");
                            customDialog.setClickListener(new CustomDialog.ClickListenerLeft() {
                                @Override
                                public void clickLeft() {
                                    PermissionUtils.gotoMiuiPermission(getApplicationContext());
                                }
                            });
                            customDialog.show();

                    }}else {
                        if (bPermission == true) {
                            // Both the permission flag and a ready preview surface are required.
                            // The panels swap before the on request is sent.
                            if (bPermission1 == true) {
                                rel_front.setVisibility(View.GONE);
                                viewGroup.setVisibility(View.VISIBLE);

                                startLiving();
                            }else{
                                CustomDialog customDialog = new CustomDialog(this,"系统提示","为了您的正常使用请开启 相机 存储 录音权限");
                                customDialog.setClickListener(new CustomDialog.ClickListenerLeft() {
                                    @Override
                                    public void clickLeft() {
                                        PermissionUtils.gotoMiuiPermission(getApplicationContext());
                                    }
                                });
                                customDialog.show();
                            }
                        }
                    }
                }
                break;
            case R.id.iv_circle:
                iv_reset();
                // Tapping the selected icon clears the choice to 0, and tapping another icon
                // selects it. For example, with 1 selected, tapping iv_weixin resets the icons,
                // highlights the Wechat icon and sets 2.
                if (sharePosition == 1) {
                    sharePosition = 0;
                } else {
                    ivCircle.setImageResource(R.mipmap.circle1);
                    sharePosition = 1;
                }
                break;

            case R.id.iv_weixin:
                iv_reset();
                if (sharePosition == 2) {
                    sharePosition = 0;
                } else {
                    ivWeixin.setImageResource(R.mipmap.weixin1);
                    sharePosition = 2;
                }
                break;
            case R.id.iv_weiBo:
                iv_reset();
                if (sharePosition == 3) {
                    sharePosition = 0;
                } else {
                    ivWeiBo.setImageResource(R.mipmap.weibo1);
                    sharePosition = 3;
                }
                break;
            default:
                break;
        }
    }

    protected void requestFullScreen() {
        Window window = getWindow();
        // Must run before setContentView, because Android rejects feature requests once content
        // has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        //for android 5.0+
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // On API 21 and above the layout extends under a transparent status bar while keeping
            // stable insets.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setTextColor(TextView tv, int speed) {
        // Colours only the number. For example, speed 80 shows the label followed by 80KB/s in
        // red.
        Spanned span = Html.fromHtml("<font>上行网速  </font><font color='#ff0000'>" + speed + "KB/s</font>");
        tv.setText(span);
    }

    @Override
    protected void notifyKbs(final int kbs) {
        // Posted to the UI thread because it updates the tv_speed view. At 100 KB/s or more the
        // whole text is white; below 100, setTextColor puts the number in red.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (kbs >= 100) {
                    tv_speed.setTextColor(Color.WHITE);
                    tv_speed.setText("上行网速   " + kbs + " KB/s");
                } else {
                    setTextColor(tv_speed, kbs);
                }
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the manager that normalPause paused.
        mMediaStreamingManager.resume();

        qiniuLiveTrackerWrapper.onResume(LiveMasterQiNiuActivity.this);
    }

    private void normalPause() {

        // Clearing mIsReady makes onSingleTapUp and onZoomValueChanged ignore input until the
        // streaming side is ready again.
        mIsReady = false;
        mShutterButtonPressed = false;
        mMediaStreamingManager.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        normalPause();
        qiniuLiveTrackerWrapper.onPause(LiveMasterQiNiuActivity.this);
    }

    @Override
    protected void onStop() {
        Log.e(TAG,"onStop()...");
        super.onStop();
    }

    private boolean hadDestroy = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.setActivityHadDestory(true);
            liveRoomFloatPage.onDestroy();
            liveRoomFloatPage.cancelHandler();
            pageAdapter = null;
            vpLiveroom.setAdapter(null);
            // The float page may hold a newer client than this field, so its client is taken over
            // before the disconnect below.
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
        // The float page handed these receivers over through onVideoUnresisgerListener. Each is
        // unregistered only if it was actually set.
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
            wvGame.removeAllViews();
            wvGame.destroy();
            wvGame = null;
        }
        if (listActionTimer != null) {
            listActionTimer.cancel();
        }
        if (executorService != null) {
            // shutdownNow attempts to interrupt a connect task that is still running.
            executorService.shutdownNow();
        }
        // okResp checks this flag, so a start reply that arrives after destruction neither
        // connects nor streams.
        hadDestroy = true;
        mMediaStreamingManager.destroy();

        qiniuLiveTrackerWrapper.onDestroy(LiveMasterQiNiuActivity.this);
        Fresco.getImagePipeline().clearCaches();  //清除Fresco缓存
    }

    private boolean hadPressed = false;
    private String mobilelabel;

    public void startLiving() {
        try {
            // If reading the phone code fails, the request goes out with an empty mobilelabel
            // instead of aborting.
            mobilelabel = GetPhoneNoticeCode.getPhoneCode(this);
        } catch (Exception e) {
            mobilelabel = "";
        }
        long time = System.currentTimeMillis();
        // The signature is the MD5 of "on", userid, the class value 1, the millisecond time and
        // publicKey, and the same time and class also go into the query. The reply reaches okResp,
        // routed by the action string given as the third VolleyRequest argument.
        String sign = MD5Util.md5Hex("on" + userid + "1" + time + IpAddressContant.publicKey);
        String url = IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=on" + "&userid=" + userid + "&class=" + 1 + "&gameid=" + 0 + "&time=" + time + "&sign=" + sign + "&title=" + encodeParam(title) + "&location=" + encodeParam(location) + "&id=103&sub_id=" + DianjingApp.getInstance().getSubid()+"&mobilelabel="+mobilelabel;
        VolleyRequest volleyRequest = new VolleyRequest(this, url, IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=on");
        volleyRequest.setVolleyListener(this);
    }

    public void connect() {
        Thread clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Connects only when the response has a nonzero port and an ip other than the text
                // "null". Otherwise no message is posted and the pager never receives its adapter.
                if (Integer.parseInt(startLivingResp.getPort()) != 0 && !startLivingResp.getIp().equals("null")) {
                    client = Client.getClient(getApplicationContext(), startLivingResp.getIp(), Integer.parseInt(startLivingResp.getPort()));
                    client.connect();
                    Message msg = new Message();
                    msg.what = 1;
                    // videohandler was created on the main thread, so the adapter is attached
                    // there rather than on this executor thread.
                    videohandler.sendMessage(msg);
                }
            }
        });
        executorService.execute(clientThread);
    }

    @Override
    public void onBackPressed() {
        // While the float page exists, back opens its close dialog instead of finishing.
        if (liveRoomFloatPage != null) {
            liveRoomFloatPage.ShowCLoseDialog();
        } else {
            finish();
        }
    }

    public void setClient(Client client) {
        this.client = client;
    }

    private BroadcastReceiver broadcastReceiver1;
    private BroadcastReceiver broadcastReceiver2;
    private BroadcastReceiver broadcastReceiver3;

    /**
     * The float page reports each receiver it registers through these callbacks so that onDestroy
     * can unregister it. A later call replaces the receiver stored earlier in the same slot.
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

    public void closeLiving() {
        try {
            mobilelabel = GetPhoneNoticeCode.getPhoneCode(this);
        } catch (Exception e) {
            mobilelabel = "";
        }
        // Without a start response there is no stream to close, so the screen just finishes.
        if (startLivingResp == null) {
            finish();
            return;
        }
        // Uses the id from the start response, not the preference userid that startLiving sends.
        String userid = startLivingResp.getId();
        long time = System.currentTimeMillis();
        String sign = MD5Util.md5Hex("off" + userid + "1" + time + IpAddressContant.publicKey);
        // Follows the same signing scheme as startLiving, using "off" and adding the stream code.
        // A title that was never set is sent as the encoded text "null".
        String url = IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off&userid=" + userid + "&class=" + 1 + "&gameid=" + 0 + "&time=" + time + "&sign=" + sign + "&title=" + encodeParam(title) + "&location=" + encodeParam(location) + "&id=103&sub_id=" + DianjingApp.getInstance().getSubid()+ "&mobilelabel="+mobilelabel+"&stream_code="+startLivingResp.getStream_code();
        VolleyRequest volleyRequest = new VolleyRequest(this, url, IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off");
        volleyRequest.setVolleyListener(this);
    }

    private static String encodeParam(String value) {
        // String.valueOf turns a null value into "null". Every Java platform must support UTF-8,
        // so the catch branch returning the raw text is not expected to run.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /***
     * 调用分享SDK的方法
     *
     * @param platformToShare 分享的平台
     * @param showContentEdit 是否显示编辑页
     */
    private void showShare(String platformToShare, boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode is the inverse of showContentEdit. onClick always passes true, so the edit
        // page is shown.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题的链接
        oks.setTitleUrl(shareUrl + roomid+"&psid="+userid);

        // Moments gets its own title and text, and every other platform gets a second pair.
        if (platformToShare.equals("WechatMoments")) {
            // 标题和分享文本
            oks.setTitle("你看直播我买单，现金红包免费送！钱多就是任性！");
            oks.setText("你看直播我买单，现金红包免费送！钱多就是任性！");
        }else{
            // 标题和分享文本
            oks.setTitle("LiveHost直播-颜值和红包的部落！");
            oks.setText("红包免费送，钱多就是任性");
        }
        // 分享图片的网络地址
        oks.setImageUrl(avatar);
        // 分享链接
        oks.setUrl(shareUrl + roomid+"&psid="+userid);
        // 对这条分享的评论
        oks.setComment("你看直播我买单，现金红包免费送！钱多就是任性！");
        // 分享此内容的网站名称
        oks.setSite("ShareSDK");
        // 分享此内容的网站地址
        oks.setSiteUrl(shareUrl + roomid+"&psid="+userid);
        LogUtils.loge("avatar   " + avatar + "  roomid  " + roomid);
        oks.show(LiveMasterQiNiuActivity.this, roomid);
    }

    private Handler videohandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter is attached only once, after which the pager shows position 1,
                    // the float page. Further what=1 messages are ignored while an adapter is set;
                    // onDestroy clears it.
                    if (vpLiveroom.getAdapter() == null) {
                        vpLiveroom.setAdapter(pageAdapter);
                        vpLiveroom.setCurrentItem(1);
                    }
                    break;
            }
        }
    };

    /**
     * Although declared below showShare, this field is initialised when the instance is created,
     * so it is set before any click can reach showShare.
     */
    private String shareUrl = IpAddressContant.baseUrl + "/view/login-h5.html?type=live&roomid=";

    private CameraStreamingSetting buildCameraStreamingSetting() {
        CameraStreamingSetting cameraStreamingSetting = new CameraStreamingSetting();
        // Uses the front camera with mirroring off for both preview and stream, and a medium 16:9
        // preview. The built-in face beauty is disabled, but the beauty video filter is selected
        // with the given FaceBeautySetting.
        cameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFocusMode("continuous-video")
                .setContinuousFocusModeEnabled(true)
                .setFrontCameraPreviewMirror(false)
                .setFrontCameraMirror(false)
                .setResetTouchFocusDelayInMs(3000)
                .setBuiltInFaceBeautyEnabled(false) // Set use builtin face beauty or not
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f));
        cameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        return cameraStreamingSetting;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Touch focus works only once the manager is ready. Returning true consumes the tap.
        if (mIsReady) {
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {


        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            // Maps the factor onto 0..mMaxZoom. With mMaxZoom 30, factor 0.5 gives 15, factor 1.2
            // gives 36 clamped to 30, and a negative factor clamps to 0.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);

            mMediaStreamingManager.setZoomValue(mCurrentZoom);
        }
        return false;
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        if (data != null) {
            System.arraycopy(data, 0, bytes, 0, bytes.length);
        }
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        qiniuLiveTrackerWrapper.onSurfaceCreated(LiveMasterQiNiuActivity.this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Any surface change, including the first, marks the preview as ready for starting a live.
        bPermission1 =true;
        qiniuLiveTrackerWrapper.onSurfaceChanged(width, height, mCameraStreamingSetting.getCameraPreviewWidth(), mCameraStreamingSetting.getCameraPreviewHeight());

    }

    @Override
    public void onSurfaceDestroyed() {
        qiniuLiveTrackerWrapper.onSurfaceDestroyed();
    }

    /**
     * 纹理id 宽、高 变换矩阵
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {

        // The tracker works on the camera texture and returns the texture id that goes back to the
        // streaming manager.
        int newTexId = qiniuLiveTrackerWrapper.onDrawFrame(texId, texWidth, texHeight);
        if (data == null) {
            // Sized from the first frame only, at texWidth*texHeight*3/2 bytes; for example,
            // 1280x720 gives 1,382,400. Later size changes keep this first buffer.
            data = new byte[texWidth * texHeight * 3 / 2];
        }

        return newTexId;
    }


    @Override
    public void okResp(BaseResp baseResp) {
        // Routed by the action string passed as the third VolleyRequest argument. Because case
        // labels must be constant expressions, IpAddressContant.baseUrl has to be a compile-time
        // constant.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=on":
                LogUtils.logUrl("开播直播url   " + baseResp.getUrl());
                LogUtils.loge("开始直播 ----  " + baseResp.getS());
                if (baseResp != null) {
                    if (baseResp.isSuccess()) {
                        String resultData = baseResp.getResultData();
                        List<StartLivingResp> startLivingResps = JsonUtil.getListObj(resultData, StartLivingResp.class);
                        // An empty result list is treated as bad data: the screen shows a toast
                        // and finishes.
                        if (startLivingResps.size() == 0) {
                            ToastUtils.showTaost(LiveMasterQiNiuActivity.this, "数据错误");
                            finish();
                        } else {
                            startLivingResp = startLivingResps.get(0);
                            LogUtils.loge("推流pushurl  " + startLivingResp.getPushurl());
                            // Any earlier socket is dropped before connect() creates a new one.
                            if (client != null) {
                                client.disconnect();
                            }
                            //七牛推流地址在本页推流，否则交给LiveMasterActivity
                            if (startLivingResp.getPushurl().startsWith("rtmp://pili-publish")) {
                                // Skipped if the activity was destroyed while the request was in
                                // flight.
                                if (!hadDestroy) {
                                    connect();

                                    try {
                                        mProfile.setPublishUrl(startLivingResp.getPushurl());

                                        // Quality is 10 for rb_putong, 21 for rb_gaoqing and 12
                                        // otherwise. The updated profile is applied through
                                        // setStreamingProfile before streaming starts.
                                        if (rb_putong.isChecked()) {
                                            LogUtils.loge("普通");
                                            mProfile.setVideoQuality(10);
                                        } else if (rb_gaoqing.isChecked()) {
                                            LogUtils.loge("高清");
                                            mProfile.setVideoQuality(21);
                                        } else {
                                            LogUtils.loge("标清");
                                            mProfile.setVideoQuality(12);
                                        }
                                        mMediaStreamingManager.setStreamingProfile(mProfile);

                                        startStreamingInternal();

                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                        LogUtils.loge("推流url异常  " + e.getMessage());
                                    }
                                }
                            }else{
                                finish();
                                if (rb_putong.isChecked()) {
                                    LiveMasterActivity.start(this, startLivingResp,1);
                                }else if(rb_gaoqing.isChecked()) {

                                    LiveMasterActivity.start(this, startLivingResp, 3);
                                }else{
                                    LiveMasterActivity.start(this, startLivingResp,2);

                                }
                            }
                        }
                    } else {
                        // A server-side failure only shows its message. The setup panel was
                        // already hidden when the request was sent, so it stays hidden.
                        ToastUtils.showTaost(this, baseResp.getResultMsg());
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off":
                LogUtils.logUrl("关闭直播url  " + baseResp.getUrl());
                LogUtils.loge("关闭直播  ----  " + baseResp.getS());
                // Every off outcome ends in finish, and only a non-empty success result first
                // opens LiveOverMasterActivity with its first entry.
                if (baseResp == null) {
                    finish();
                } else {
                    if (baseResp.isSuccess()) {
                        List<CloseLivingResp> listObj = JsonUtil.getListObj(baseResp.getResultData(), CloseLivingResp.class);
                        if (listObj.size() == 0) {
                            finish();
                        } else {
                            CloseLivingResp closeLivingResp = listObj.get(0);
                            LiveOverMasterActivity.start(this, closeLivingResp);
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onErrorResp(BaseResp baseResp) {
        // Only a failed off request is handled, by finishing the screen. A failed on request
        // leaves the screen as it is.
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/room/index.php?action=live&type=off":
                finish();
                break;
        }
    }

    @Override
    public void onAddressChange(String province, String city, String district) {
        // The full province|city|district string goes into the requests, but only the city is
        // shown.
        location=province+"|"+city+"|"+district;
        tvLocation.setText(city);
    }
}
