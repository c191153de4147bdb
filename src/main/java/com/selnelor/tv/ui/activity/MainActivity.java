/*
 * MainActivity is the home screen shown after login. It reads the login JSON from the launching
 * intent or from saved preferences, then starts several asynchronous requests: level resources,
 * gift list and first-pay config. All of their replies arrive in okResp, which picks a branch by
 * the action string passed as the third VolleyRequest argument. The level-resource reply decides
 * whether fresh or cached data is used, and only then is the two-page ViewPager built. Background
 * downloads report back through uiHandler messages 1 to 3. The broadcast button checks the
 * live-apply status and, on status 4, makes sure the model file is present before opening the live
 * activity.
 */
package com.selnelor.tv.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomGiftListBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.BusProvider;
import com.selnelor.tv.event.DownFile;
import com.selnelor.tv.event.MainActivityFinish;
import com.selnelor.tv.event.YunDou;
import com.selnelor.tv.event.YunDou1;
import com.selnelor.tv.okhttpbean.request.GetRoomInfoReq;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.okhttpbean.response.HongBaoConfigResp;
import com.selnelor.tv.okhttpbean.response.KwBinResp;
import com.selnelor.tv.ui.adapter.MyFragmentPagerAdapter;
import com.selnelor.tv.ui.dialog.BindingPhoneDialog;
import com.selnelor.tv.ui.dialog.DownKWDialog;
import com.selnelor.tv.ui.dialog.FirstPayGiftDialog;
import com.selnelor.tv.ui.dialog.NewVersionUpdate;
import com.selnelor.tv.ui.dialog.VipTimeEndDialog;
import com.selnelor.tv.ui.fragment.MainFragment;
import com.selnelor.tv.ui.fragment.UserInfoFragment;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.HelperUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StringUtil;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.DownloadUtil;
import com.selnelor.tv.utils.okhttp.HttpListener;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.OkHttpUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.selnelor.tv.utils.storage.AttachmentStore;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the bottom tabs and the broadcast button. Implements
 * VolleyListener so that every VolleyRequest built with this activity reports to okResp or
 * onErrorResp.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, VolleyListener {

    private final int nowVersion = 101;
    /**
     * Created only in downloadFile(KwBinResp). uiHandler messages 2 and 3 dereference it, and only
     * that download sends them, so the dialog exists before they arrive.
     */
    DownKWDialog downKWDialog;
    private String jsonFromLogin;
    private boolean isfromhall;
    private String selfid;
    private LinearLayout layouthomepage, layoutmypage;
    private ImageView ivhomepage, ivmypage, ivZb;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private GetLevelResBean getLevelResBean;
    private String strlevelbean;
    /**
     * Is 0 while the level-resource reply belongs to getData's request and must go through
     * getGiftRes. getGiftRes sets it to 1 when it re-requests with version 0, so okResp then
     * applies that reply directly without the cache fallback.
     */
    private int getlevelStr = 0;
    private ViewPager vpOne;
    private DianjingApp myapp;
    private UserLoginBean userLoginBean;
    private List<LiveRoomGiftListBean.ResultDataBean> giftList;
    private FirstPayGiftDialog firstPayGiftDialog;
    private ViewGroup vgMainTabBottomLayout;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Bound to the main looper so download callbacks from other threads can touch dialogs and post
     * events on the UI thread. what 1 carries a saved path, what 2 an Integer progress, and what 3
     * marks the model download as finished.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String savePath = (String) msg.obj;
                    BusProvider.getInstance().post(new DownFile(savePath));
                    break;
                case 2:
                    int progress = (Integer) msg.obj;
                    // A progress message can arrive while the dialog is hidden; it is shown again
                    // so the progress stays visible.
                    if (downKWDialog.isShowing()) {
                        downKWDialog.setProgress(progress);
                    } else {
                        downKWDialog.show();
                        downKWDialog.setProgress(progress);
                    }
                    break;
                case 3:
                    downKWDialog.dismiss();
                    // The model file is now on disk, so the broadcast activity opens directly, the
                    // same as getKwBin's fast path.
                    LiveMasterQiNiuActivity.start(MainActivity.this, null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static callback shared by every push registration. It only logs the device token on success,
     * or the error code and message on failure.
     */
    public static XGIOperateCallback xgiOperateCallback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            Log.e("TPush", "注册成功，设备token为：" + data);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
        }
    };
    /**
     * The last parsed gift-list reply. Its version names the subdirectory under the external files
     * dir where activity pictures are stored, and downloadFile(ResultDataBean) reads it.
     */
    GiftListBean liveRoomGiftListBean;
    /**
     * True while the model download runs. okResp's beauty-pack branch ignores replies while it is
     * set, so repeated taps cannot start parallel downloads.
     */
    private boolean startDownKw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first, so sticky events already posted, such as MainActivityFinish, are
        // delivered at once. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        giftList = new ArrayList<>();
        myapp = DianjingApp.getInstance();
        // initstatusBar calls requestWindowFeature, which must run before setContentView.
        initstatusBar();
        super.onCreate(savedInstanceState);
        // The "gift" preferences hold the cached level-resource JSON under "str" and its
        // "version". getData sends that version to the server.
        sp = getSharedPreferences("gift", MODE_PRIVATE);
        editor = sp.edit();
        setContentView(R.layout.activity_main);

        // Parsing errors in getIntentData are only logged, so onCreate still reaches the
        // isFinishing check below.
        try {
            getIntentData();
        } catch (Exception e) {
            LogUtils.loge("getIntent  " + e.getMessage());
        }
        // Stops here when getIntentData has already finished the activity; the requests and views
        // below would need the login data.
        if (isFinishing()) {
            return;
        }
        // getData must come before anything reads level resources: the pager has no adapter until
        // its reply arrives. initLayout must run before selectHomepage and initClick, which use
        // the views it finds.
        getData();
        initLayout();
        selectHomepage();
        initXinge();
        getGiftList();
        fisrtPayConfig();
        setRedPack();
        initClick();

        // The saved value defaults to "0" when absent and is only logged.
        String expireAbsTime = (String) SPUtils.getParam(MainActivity.this, "ExpireAbsTime", "0");
        LogUtils.loge("AbsTime   " + expireAbsTime);
    }

    /**
     * Reads the encrypted "redPack" preference, decrypts it with MD5Util.decryptDES and converts
     * fen to yuan with StringUtil. It writes the result back under the same key. Any exception
     * from decryption or conversion leaves the stored value unchanged and is only printed.
     */
    private void setRedPack() {
        String param = (String) SPUtils.getParam(MainActivity.this, "redPack", "");
        String s = null;
        try {
            s = MD5Util.decryptDES(param);
            SPUtils.setParam(MainActivity.this, "redPack", StringUtil.getMoneyFenToYuan(s));
            LogUtils.loge("param    " + StringUtil.getMoneyFenToYuan(s));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the pager with MainFragment at index 0 and UserInfoFragment at index 1. Each page
     * gets an empty title placeholder. It is called from each path where level resources become
     * available. The page listener swaps the tab icons, so swiping and tapping stay in step.
     */
    private void initViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MainFragment());
        fragmentList.add(new UserInfoFragment());
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("");
        titleList.add("");
        vpOne = (ViewPager) findViewById(R.id.vp_one);
        vpOne.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        vpOne.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the fragment list order above, and onClick's setCurrentItem
                // uses the same numbers.
                if (position == 0) {
                    selectHomepage();
                } else if (position == 1) {
                    selectMypage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests pay config type 4. The reply is matched by the shorter action key with an empty
     * type value, which is the payconfig case in okResp.
     */
    private void fisrtPayConfig() {
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=4";
        String url1 = IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=";
        VolleyRequest volleyRequest = new VolleyRequest(this, url, url1);
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Runs 1000 ms later on vpOne's message queue. The dialog appears only when both "firstPay"
     * and "firstLogin" equal "1"; their "-1" defaults mean missing keys never show it.
     */
    private void initFistChongzhi(final HongBaoConfigResp.ResultDataBean resultDataBean) {
        vpOne.postDelayed(new Runnable() {
            @Override
            public void run() {
                String firstpay = (String) SPUtils.getParam(MainActivity.this, "firstPay", "-1");
                String firstLogin = (String) SPUtils.getParam(MainActivity.this, "firstLogin", "-1");
                if ("1".equals(firstpay) && "1".equals(firstLogin)) {
                    firstPayGiftDialog = new FirstPayGiftDialog(MainActivity.this, resultDataBean);
                    firstPayGiftDialog.show();
                    // On dismiss, any pay dialog that the gift dialog opened is closed too, so
                    // none stays over the home screen.
                    firstPayGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            firstPayGiftDialog.myDismiss();
                            if (firstPayGiftDialog.getPayDialog() != null) {
                                firstPayGiftDialog.getPayDialog().dismiss();
                            }
                        }
                    });
                }
            }
        }, 1000);
    }

    private void initstatusBar() {
        // Must be requested before content is set. On API 21 and up, LAYOUT_STABLE with
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is made transparent.
        // Older devices keep the default bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initClick() {
        layouthomepage.setOnClickListener(this);
        layoutmypage.setOnClickListener(this);
        ivZb.setOnClickListener(this);
    }

    /**
     * Sticky subscriber for a payment success event: it closes the first-pay dialog if it is
     * showing. Being sticky, it still receives an event posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou yunDou) {
        LogUtils.loge("mainactivity  收到支付宝支付成功  getYunDou");
        if (firstPayGiftDialog != null && firstPayGiftDialog.isShowing()) {
            firstPayGiftDialog.dismiss();
        }
    }

    /**
     * Same handling for the second payment success event type. EventBus tells the two overloads
     * apart by parameter type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getYunDou(YunDou1 yunDou) {
        LogUtils.loge("mainactivity  微信支付成功  getYunDou");
        if (firstPayGiftDialog != null && firstPayGiftDialog.isShowing()) {
            firstPayGiftDialog.dismiss();
        }
    }

    /**
     * Closes this activity on a sticky MainActivityFinish, even when the event was posted before
     * this activity registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessageFinish(MainActivityFinish mainActivityFinish) {
        finish();
    }

    /**
     * Builds a signed room info request. The sign is the MD5 hex of selfid, roomid, time and
     * publicKey, joined in that order. okResp of this listener does nothing with the reply.
     */
    private void getRoomInfo() {
        GetRoomInfoReq getRoomInfoReq = new GetRoomInfoReq();
        getRoomInfoReq.setAction("info");
        getRoomInfoReq.setRoomid("11122");
        getRoomInfoReq.setSelfid("230644505");
        long time = System.currentTimeMillis();
        getRoomInfoReq.setTime(String.valueOf(time));
        String sign = MD5Util.md5Hex("230644505" + "11122" + time + IpAddressContant.publicKey);
        getRoomInfoReq.setSign(sign);
        OkHttpUtils.getInstance().get(IpAddressContant.getroomList, getRoomInfoReq, new HttpListener() {
            @Override
            public void okResp(String baseResp) {

            }
        });
    }

    /**
     * Needs userLoginBean with at least one ResultData entry. The sign is MD5 of id, time and
     * publicKey, and the URL carries userid, time and sign. The reply goes to the
     * live-apply-status branch of okResp; that branch and onErrorResp both re-enable ivZb.
     */
    private void getLivingState() {
        String id = userLoginBean.getResultData().get(0).getId();
        Long time = System.currentTimeMillis();
        String md5Hex = MD5Util.md5Hex(id + time + IpAddressContant.publicKey);
        String url = IpAddressContant.baseUrl + "/api/member/index.php?action=live-apply-status" + "&userid=" + id + "&time=" + time + "&sign=" + md5Hex;
        String action = IpAddressContant.baseUrl + "/api/member/index.php?action=live-apply-status";
        VolleyRequest volleyRequest = new VolleyRequest(this, url, action);
        volleyRequest.setVolleyListener(this);

    }

    /**
     * Sends the cached resource version, "0" when nothing is cached. The action key ends at
     * "version=", the same key as getGiftRes's re-request, so getlevelStr decides how the reply is
     * handled.
     */
    private void getData() {
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=" + sp.getString("version", "0");
        String action = IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=";
        VolleyRequest volleyRequest = new VolleyRequest(this, url, action);
        volleyRequest.setVolleyListener(this);
    }

    private void initXinge() {
        // Registers push for this device with selfid as the account. The shared callback only logs
        // the outcome.
        XGPushManager.registerPush(getApplicationContext(), selfid, xgiOperateCallback);
    }

    /**
     * Login data has two sources. An intent with action "fromLoginActivity" supplies the JSON,
     * selfid and isFromHall. Otherwise the saved "jsonfromlogin" and "id" preferences are used. An
     * empty saved JSON calls HelperUtil.toAppStart and returns with userLoginBean still null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if ("fromLoginActivity".equals(intent.getAction())) {
            jsonFromLogin = intent.getStringExtra("jsonfromlogin");
            selfid = intent.getStringExtra("selfid");
            isfromhall = intent.getBooleanExtra("isFromHall", false);
        } else {
            jsonFromLogin = (String) SPUtils.getParam(MainActivity.this, "jsonfromlogin", "");
            if (jsonFromLogin.equals("")) {
                HelperUtil.toAppStart(this);
                return;
            }
            selfid = (String) SPUtils.getParam(MainActivity.this, "id", "");
        }

        Log.e("MainActivity", "jsonFromLogin" + "   " + jsonFromLogin);


        userLoginBean = new Gson().fromJson(jsonFromLogin, UserLoginBean.class);
        // The first user entry's rich level is stored under "userlevel" for other screens.
        SPUtils.setParam(getApplication(), "userlevel", userLoginBean.getResultData().get(0).getRichlevel());

        try {
            // The red-pack amount arrives encrypted and is divided by 100 before formatting. For
            // example, a decrypted "1250" becomes 12.5 before CommonUtil.format2. On failure the
            // app's red-bag number is left as it was.
            String decryptDES = MD5Util.decryptDES(userLoginBean.getResultData().get(0).getRedPack());
            double num = Double.parseDouble(decryptDES);
            myapp.setRedbagNum(CommonUtil.format2(num / 100.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When Gson produced no bean, opens AppActivity and finishes this activity.
        if (userLoginBean == null) {
            Intent intent1 = new Intent(DianjingApp.getAppContext(), AppActivity.class);
            startActivity(intent1);
            finish();
        }
        try {
            if (userLoginBean.getHandselGoldStatus().equals("0") && userLoginBean.getHandselYundouStatus().equals("0")) {
            }
            // An empty phone number opens BindingPhoneDialog for the user's id. Any exception from
            // these checks is swallowed, so the version check below still runs.
            if (userLoginBean.getResultData().get(0).getMobilephone().equals("")) {
                BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog(this, "", userLoginBean.getResultData().get(0).getId());
                bindingPhoneDialog.show();
            }
        } catch (Exception e) {

        }

        // The update dialog appears whenever the server lists at least one version and the user
        // has data. The first version entry supplies content, address, time and current version. A
        // non-numeric version string makes parseInt throw out of this method, and onCreate's catch
        // logs it.
        if (userLoginBean.getVersions().size() > 0 && userLoginBean.getResultData().size() > 0) {
            String id1 = userLoginBean.getVersions().get(0).getId();
            String platform = userLoginBean.getVersions().get(0).getPlatform();
            Integer oldVersion = Integer.parseInt(userLoginBean.getVersions().get(0).getMinimum_version());
            int currentVersion = Integer.parseInt(userLoginBean.getVersions().get(0).getCurrent_version());
            String packName = userLoginBean.getVersions().get(0).getPack_name();
            String content = userLoginBean.getVersions().get(0).getUpdate_content();
            String updateAddress = userLoginBean.getVersions().get(0).getUpdate_address();
            String updateTime = userLoginBean.getVersions().get(0).getAdd_time();
            NewVersionUpdate newVersionUpdate = new NewVersionUpdate(this, content, updateAddress, updateTime, currentVersion);
            newVersionUpdate.show();
        }
    }

    /**
     * Chooses between fresh and cached level resources. If the fresh reply lacks any of the rich,
     * anchor or vip lists, it falls back to the cached "str". If the cache is also incomplete, it
     * re-requests with version 0 and sets getlevelStr to 1. Otherwise the fresh JSON replaces the
     * cache and its version. Each complete path builds the pager, shows the VIP-expired dialog
     * when expired is "1" and checks the ride level 10 picture.
     */
    private void getGiftRes(GetLevelResBean firststr, String s) {
        if (firststr.getRichLevelData().size() == 0 || firststr.getAnchorLevelData().size() == 0 || firststr.getVipLevelData().size() == 0) {
            // With no cache, sp returns "" and Gson yields null, so the next line throws and
            // okResp's catch shows the resource error toast.
            GetLevelResBean spbean = (GetLevelResBean) new Gson().fromJson(sp.getString("str", ""), GetLevelResBean.class);
            // Index 9 is the tenth ride level entry; the size check keeps the index in range.
            if (spbean.getRideLevelData() != null && spbean.getRideLevelData().size() > 9) {
                judgeRideLevel10(spbean.getRideLevelData().get(9).getPic());
            }
            // The cache counts as complete only when the ride list is non-null and the rich,
            // anchor, vip and lead lists are non-empty. Anything less triggers the version 0
            // re-request.
            if (spbean.getRideLevelData() == null || spbean.getRichLevelData().size() == 0 || spbean.getAnchorLevelData().size() == 0 || spbean.getVipLevelData().size() == 0 || spbean.getLeadLevelData() == null || spbean.getLeadLevelData().size() == 0) {
                String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=" + "0";
                String action = IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=";
                getlevelStr = 1;
                VolleyRequest volleyRequest = new VolleyRequest(this, url, action);
                volleyRequest.setVolleyListener(this);
            } else {
                strlevelbean = sp.getString("str", "");
                SPUtils.setParam(MainActivity.this, "strlevel", strlevelbean);
                initViewPager();
                getLevelResBean = spbean;
                if (userLoginBean.getResultData().get(0).getExpired().equals("1")) {
                    VipTimeEndDialog vipTimeEndDialog = new VipTimeEndDialog(this, userLoginBean, selfid, getLevelResBean);
                    vipTimeEndDialog.show();
                }
            }
        } else {
            LogUtils.loge("else  hahaha ");
            getLevelResBean = new Gson().fromJson(s, GetLevelResBean.class);
            strlevelbean = s;
            // Version and JSON are staged in the editor and written by commit() after the pager is
            // built.
            editor.putString("version", getLevelResBean.getVersion());
            editor.putString("str", s);
            SPUtils.setParam(MainActivity.this, "strlevel", s);
            initViewPager();
            editor.commit();
            if (userLoginBean.getResultData().get(0).getExpired().equals("1")) {
                VipTimeEndDialog vipTimeEndDialog = new VipTimeEndDialog(this, userLoginBean, selfid, getLevelResBean);
                vipTimeEndDialog.show();
            }
            if (getLevelResBean.getRideLevelData() != null && getLevelResBean.getRideLevelData().size() > 9) {
                GetLevelResBean.RideLevelDataBean rideLevelDataBean = getLevelResBean.getRideLevelData().get(9);
                judgeRideLevel10(rideLevelDataBean.getPic());
            }
        }
    }

    /**
     * Exposes the pager so other code can change pages. It has no adapter until level resources
     * have arrived.
     */
    public ViewPager getViewPager() {
        return vpOne;
    }

    /**
     * vpOne is found here as well, so initFistChongzhi's postDelayed has a view to post on before
     * initViewPager runs.
     */
    private void initLayout() {

        ivhomepage = (ImageView) findViewById(R.id.iv_homepage);
        ivmypage = (ImageView) findViewById(R.id.iv_mypage);
        layouthomepage = (LinearLayout) findViewById(R.id.layout_homepage);
        layoutmypage = (LinearLayout) findViewById(R.id.layout_mypage);
        ivZb = (ImageView) findViewById(R.id.main_activity_zb);
        vgMainTabBottomLayout = (ViewGroup) findViewById(R.id.rg_main_activity_tab_bottom);
        vpOne = (ViewPager) findViewById(R.id.vp_one);
    }

    /**
     * Exposes the bottom tab container to callers outside this activity.
     */
    public ViewGroup GetMainBottomTabLayout() {
        return vgMainTabBottomLayout;
    }

    /**
     * True only when the login intent passed isFromHall; the preference path leaves it false.
     */
    public boolean getisFromHall() {
        return isfromhall;
    }

    /**
     * Checked home icon, unchecked "my" icon; onClick and the page listener both call it.
     */
    private void selectHomepage() {
        ivhomepage.setImageResource(R.drawable.home_page_check);
        ivmypage.setImageResource(R.drawable.my_data_un_check);
    }

    private void selectMypage() {
        ivhomepage.setImageResource(R.drawable.home_page_un_check);
        ivmypage.setImageResource(R.drawable.my_data_check);
    }

    /**
     * Leaves both tab icons unchecked.
     */
    private void selectRankinglist() {

        ivhomepage.setImageResource(R.drawable.home_page_un_check);
        ivmypage.setImageResource(R.drawable.my_data_un_check);

    }


    /**
     * Same icon state as selectRankinglist: both icons unchecked.
     */
    private void selectMessagepage() {

        ivhomepage.setImageResource(R.drawable.home_page_un_check);
        ivmypage.setImageResource(R.drawable.my_data_un_check);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (myapp.isUrlInvalid()) {

        }

    }

    /**
     * Unregistering stops events reaching a destroyed activity. Glide.with must be called on the
     * main thread, and it can throw for a destroyed activity, which is why it is wrapped in a try.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (Util.isOnMainThread()) {
            try {
                Glide.with(this).pauseRequests();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back needs a double press: the first press shows a toast and records the time, and a second
     * press within 2000 ms ends the process with System.exit(0). Example: presses at t and t+1500
     * exit, while t and t+2500 only show the toast twice. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 表示按返回键 时的操作
            if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Looks for models/KW_Track.bin in the app's external files dir. The live activity opens only
     * when the file exists, the "KW_Track" flag is true and the length is exactly 15593728 bytes.
     * In every other case the file is deleted when present and a download URL is requested.
     */
    private void getKwBin() {

        File downloadFile = new File(getModelPath(getApplicationContext(), "models"), "KW_Track.bin");
        if (downloadFile.exists()) {
            long length = downloadFile.length();
            boolean isExist = (boolean) SPUtils.getParam(this, "KW_Track", false);
            if (isExist) {
                if (length == 15593728) {
                    LiveMasterQiNiuActivity.start(this, null);
                } else {
                    SPUtils.setParam(this, downloadFile.getAbsolutePath(), false);
                    AttachmentStore.delete(downloadFile.getAbsolutePath());
                    downKWBin();
                }
            } else {
                SPUtils.setParam(this, downloadFile.getAbsolutePath(), false);
                AttachmentStore.delete(downloadFile.getAbsolutePath());
                downKWBin();
            }
        } else {
            downKWBin();
        }
    }

    /**
     * URL and action key are the same string, so the reply matches okResp's beauty-pack case
     * exactly.
     */
    private void downKWBin() {
        String action = IpAddressContant.baseUrl + "/api/gift/index.php?action=beauty-pack&channel-id=" + "103";
        VolleyRequest volleyRequest = new VolleyRequest(this, action, IpAddressContant.baseUrl + "/api/gift/index.php?action=beauty-pack&channel-id=" + "103");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Always asks for version 0, adding the saved user id and rich level. The reply is matched by
     * the bare list action key.
     */
    private void getGiftList() {
        StringBuffer stringBuffer = new StringBuffer();
        String action = IpAddressContant.baseUrl + "/api/gift/index.php?action=list&version=" + "0";
        stringBuffer.append(action).append("&userid=").
                append(SPUtils.getParam(this, "id", "")).append("&richlevel=").
                append(SPUtils.getParam(this, "richlevel", ""));
        action = stringBuffer.toString();
        VolleyRequest volleyRequest = new VolleyRequest(this, action, IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        volleyRequest.setVolleyListener(this);
    }

    /**
     * Returns the app-specific external files dir plus the given subdirectory, or null when
     * external storage is unavailable. The directory is not created here.
     */
    public static String getModelPath(Context context, String contnet) {
        String modelPath = null;
        final File external = context.getApplicationContext().getExternalFilesDir("");
        if (external != null) {
            modelPath = external.getAbsolutePath() + File.separator + contnet;
        }
        return modelPath;
    }

    private void judgeRideLevel10(String url) {
        // A preference keyed by the absolute path records a finished download. An existing file
        // without a true flag is deleted and downloaded again. A missing file is marked false and
        // downloaded. An existing file flagged true is left alone.
        File file = new File(Environment.getExternalStorageDirectory() + "/91yzhibo/" + DownloadUtil.get().getNameFromUrl(url));
        if (file.exists()) {
            boolean isExist = (boolean) SPUtils.getParam(this, file.getAbsolutePath(), false);
            if (!isExist) {
                SPUtils.setParam(this, file.getAbsolutePath(), false);
                AttachmentStore.delete(file.getAbsolutePath());
                downloadFile(url);
            }
        } else {
            SPUtils.setParam(this, file.getAbsolutePath(), false);
            downloadFile(url);
        }
    }

    /**
     * On success it stores the URL under "ridelevel10" and marks the path true. It then sends
     * message 1 after 100 ms so the DownFile event is posted on the main thread. Progress and
     * failure are ignored, so the flag stays false and the next check retries.
     */
    private void downloadFile(final String url) {
        DownloadUtil.get().download(url, Environment.getExternalStorageDirectory() + "/91yzhibo/", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                LogUtils.loge("神降临  下载完成");
                SPUtils.setParam(MainActivity.this, "ridelevel10", url);
                SPUtils.setParam(MainActivity.this, savePath, true);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = savePath;
                uiHandler.sendMessageDelayed(message, 100);
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(String url) {

            }
        });
    }

    /**
     * Shows a progress dialog that touches outside do not close, and sets startDownKw for the
     * duration. Success sets "KW_Track" and sends message 3. Each progress callback sends message
     * 2. Failure clears the guard and dismisses the dialog on the main thread.
     */
    private void downloadFile(final KwBinResp kwBin) {
        downKWDialog = new DownKWDialog(this);
        downKWDialog.setCanceledOnTouchOutside(false);
        downKWDialog.show();
        downKWDialog.setProgress(0);
        startDownKw = true;
        DownloadUtil.get().download(kwBin.getResultData(), getModelPath(getApplicationContext(), "models"), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                SPUtils.setParam(MainActivity.this, "KW_Track", true);
                Message message = Message.obtain();
                message.what = 3;
                uiHandler.sendMessageDelayed(message, 100);
                startDownKw = false;
            }

            @Override
            public void onDownloading(int progress) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = progress;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onDownloadFailed(String url) {
                startDownKw = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downKWDialog.dismiss();
                    }
                });
            }
        });
    }

    private void downloadFile(final GiftListBean.ResultDataBean data) {
        // Downloads only when a gift list with a version exists and external storage is available.
        // The picture is saved into that version's directory.
        if (liveRoomGiftListBean != null && liveRoomGiftListBean.getVersion() != null && getModelPath(getApplicationContext(), liveRoomGiftListBean.getVersion()) != null) {
            DownloadUtil.get().download(data.getAct_pic(), getModelPath(getApplicationContext(), liveRoomGiftListBean.getVersion()), new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final String savePath) {
                    LogUtils.loge("mainActivity  文件下载成功  " + savePath);
                    //进行本地存储
                    SPUtils.setParam(MainActivity.this, savePath, true);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = savePath;
                    uiHandler.sendMessageDelayed(message, 100);
                }

                @Override
                public void onDownloading(int progress) {
                    Log.i("DLprogress", progress + "");
                }

                @Override
                public void onDownloadFailed(String url) {

                }
            });
        }
    }

    /**
     * Tab taps update the icons and the page. The broadcast button stays disabled until the
     * live-apply-status reply or an error re-enables it, so taps cannot stack requests.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_homepage:
                selectHomepage();
                vpOne.setCurrentItem(0);
                break;
            case R.id.layout_mypage:
                selectMypage();
                vpOne.setCurrentItem(1);
                break;
            case R.id.main_activity_zb:
                ivZb.setEnabled(false);
                getLivingState();
                break;
        }
    }

    /**
     * The switch compares against each request's action key. Java case labels must be constants,
     * so IpAddressContant.baseUrl is a compile-time constant String.
     */
    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getAction()) {
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=resource-new&class=all&version=":
                // Is 0 for the reply to getData's request; 1 means this is getGiftRes's version 0
                // re-request.
                if (getlevelStr == 0) {
                    if (baseResp.isSuccess()) {
                        LogUtils.loge("获取等级资源  ----   " + baseResp.getS());
                        try {
                            GetLevelResBean firststr = new Gson().fromJson(baseResp.getS(), GetLevelResBean.class);
                            getGiftRes(firststr, baseResp.getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showTaost(this, "获取资源异常");
                        }
                    }
                } else if (getlevelStr == 1) {
                    // The re-request reply is applied without checking its lists, using the same
                    // steps as getGiftRes's fresh branch.
                    if (baseResp.isSuccess()) {
                        LogUtils.loge("获取等级资源2  ------  " + baseResp.getS());
                        getLevelResBean = new Gson().fromJson(baseResp.getS(), GetLevelResBean.class);
                        strlevelbean = baseResp.getS();
                        editor.putString("version", getLevelResBean.getVersion());
                        editor.putString("str", baseResp.getS());
                        SPUtils.setParam(MainActivity.this, "strlevel", baseResp.getS());
                        initViewPager();
                        editor.commit();
                        if (getLevelResBean.getRideLevelData() != null && getLevelResBean.getRideLevelData().size() > 9) {
                            GetLevelResBean.RideLevelDataBean rideLevelDataBean = getLevelResBean.getRideLevelData().get(9);
                            judgeRideLevel10(rideLevelDataBean.getPic());
                        }
                        if (userLoginBean.getResultData().get(0).getExpired().equals("1")) {
                            VipTimeEndDialog vipTimeEndDialog = new VipTimeEndDialog(this, userLoginBean, selfid, getLevelResBean);
                            vipTimeEndDialog.show();
                        }
                    }
                }
                break;
            case IpAddressContant.baseUrl + "/api/gift/index.php?action=list": {
                if (baseResp.isSuccess()) {
                    LogUtils.loge("获取礼物资源   ---   " + baseResp.getS());
                    try {
                        liveRoomGiftListBean = new Gson().fromJson(baseResp.getS(), GiftListBean.class);
                        List<GiftListBean.ResultDataBean> resultData = liveRoomGiftListBean.getResultData();
                        // Only gifts whose is_act_state is "1" get a local picture. The
                        // present-and-flagged check matches judgeRideLevel10's rule.
                        for (int i = 0; i < resultData.size(); i++) {
                            GiftListBean.ResultDataBean resultDataBean = resultData.get(i);
                            if (resultDataBean.getIs_act_state().equals("1")) {
                                File file = new File(getModelPath(getApplicationContext(), liveRoomGiftListBean.getVersion()), DownloadUtil.get().getNameFromUrl(resultDataBean.getAct_pic()));
                                if (file.exists()) {
                                    boolean isExist = (boolean) SPUtils.getParam(this, file.getAbsolutePath(), false);
                                    if (!isExist) {
                                        SPUtils.setParam(this, file.getAbsolutePath(), false);
                                        AttachmentStore.delete(file.getAbsolutePath());
                                        downloadFile(resultDataBean);
                                    }
                                } else {
                                    SPUtils.setParam(this, file.getAbsolutePath(), false);
                                    downloadFile(resultDataBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case IpAddressContant.baseUrl + "/api/gift/index.php?action=beauty-pack&channel-id=103": {
                try {
                    KwBinResp obj = JsonUtil.getObj(baseResp.getS(), KwBinResp.class);
                    // Downloads only on a "Success" result code and when no model download is
                    // already running.
                    if ("Success".equals(obj.getResultCode()) && !startDownKw) {
                        downloadFile(obj);
                    }
                } catch (Exception e) {
                    LogUtils.loge("exception  " + e.getMessage());
                }
            }
            break;
            case IpAddressContant.baseUrl + "/api/sys/index.php?action=payconfig&type=": {
                LogUtils.loge("首冲配置  " + baseResp.getS());
                if (baseResp.isSuccess()) {
                    HongBaoConfigResp hongBaoConfigResp = JsonUtil.getObj(baseResp.getS(), HongBaoConfigResp.class);
                    if (hongBaoConfigResp != null && baseResp.isSuccess()) {
                        // The first ResultData entry configures the first-pay dialog.
                        HongBaoConfigResp.ResultDataBean resultDataBean = hongBaoConfigResp.getResultData().get(0);
                        initFistChongzhi(resultDataBean);
                    }
                }
            }
            break;
            case IpAddressContant.baseUrl + "/api/member/index.php?action=live-apply-status": {
                LogUtils.loge("获取开播状态 ---- " + baseResp.getS());
                // Re-enabled before parsing, so every outcome leaves the button tappable again.
                ivZb.setEnabled(true);
                try {
                    JSONObject jsonmsg = new JSONObject(baseResp.getS());

                    String resultcode = jsonmsg.getString("ResultCode");
                    if ("Success".equals(resultcode)) {
                        int resultData = jsonmsg.getInt("ResultData");
                        String resultMsg = jsonmsg.getString("ResultMsg");
                        // Status 0 and 2 open ApplyLiveKnowActivity. Status 4 goes on to the model
                        // check and then the broadcast. Status -1, 1, 3 and 5 show the server
                        // message. Any other value does nothing.
                        switch (resultData) {
                            case -1:
                                ToastUtils.showTaost(this, resultMsg);
                                break;
                            case 0:
                                ApplyLiveKnowActivity.start(this);
                                break;
                            case 1:
                                ToastUtils.showTaost(this, resultMsg);
                                break;
                            case 2:
                                ApplyLiveKnowActivity.start(this);
                                break;
                            case 3:
                                ToastUtils.showTaost(this, resultMsg);
                                break;
                            case 4:
                                getKwBin();
                                break;
                            case 5:
                                ToastUtils.showTaost(this, resultMsg);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A ResultCode other than Success shows the ResultMsg parsed as ErrorBean.
                        ToastUtils.showTaost(this, new Gson().fromJson(baseResp.getS(), ErrorBean.class).getResultMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ivZb.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ivZb.setEnabled(true);
                }
            }
            break;
        }
    }

    /**
     * Only live-apply-status failures are handled, re-enabling the button; other failed requests
     * are ignored.
     */
    @Override
    public void onErrorResp(BaseResp baseResp) {
        if ((IpAddressContant.baseUrl + "/api/member/index.php?action=live-apply-status").equals(baseResp.getAction())) {
            ivZb.setEnabled(true);
        }
    }
}
