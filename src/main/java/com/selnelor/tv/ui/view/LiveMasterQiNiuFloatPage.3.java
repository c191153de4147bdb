package com.selnelor.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.animation.MyAnimatorListener;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.AnimationHelper3;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.ScreenUtils;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class LiveMasterQiNiuFloatPage implements VolleyListener {
    private final String token;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private DianjingApp myapp;
    private LiveMasterQiNiuActivity activity;
    private Client client;
    Context ctx;
    private ExecutorService executorService;
    private String roomid;
    private String socketip;
    private int socketport;

    private LinearLayout llMenu;
    private RelativeLayout rlSumContent;
    private RelativeLayout rlTopview;
    private RelativeLayout rlTopviewParent;
    private int rlsumHeight;
    private TextView tvBeingsend;
    private TextView tvCardID;
    private TextView tvWactchnum;
    private TextView tvZhuboname;
    private CustomRoundView zhuboHead;
    private ImageView zhuboLevelIcon;

    private String nowZhuboId;

    private void clientConnection() {
        final String ip = socketip;
        final int port = socketport;
        // roomid is copied from getroomid here, so getroomid must be set before connecting.
        roomid = getroomid;
        // The first task connects and logs in once. The second task keeps the connection alive.
        // Both share the client field, and both create it if it is still null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }

                if (client.isConnected()) {
                    client.inroom(true);
                    // 登录房间
                    int type = 3;
                    // selfid and roomid must be numeric strings. parseInt throws on anything else,
                    // and here nothing catches it.
                    client.login(type, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    // 获取在线列表
                    client.getUserList(6, 20, userList.size());
                    // 获取在线观众人数
                    client.getroomrenshu(22);

                    getRenshu();
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 0xe9, 0x63);
                    Message msg = new Message();
                    msg.what = 0;
                    // what = 0 tells the handler the connection succeeded. The notice after it
                    // shows the success text in the video area.
                    handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 0xe9, 0x63);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                client.inroom(true);
                // Polls once a second while reconnecting is allowed and the activity is alive.
                // reconnectTimes only grows when a reconnect succeeds, so the loop ends after five
                // successful reconnects, not five attempts.
                while (allowconnect && !activityHadDestory && reconnectTimes < 5) {
                    try {
                        // Reconnects only when the client is marked in-room but the socket has
                        // dropped. A healthy connection just logs and sleeps.
                        if (client.isInroom() && !client.isConnected() && client.isInroom()) {
                            // A fresh client is fetched for each attempt, and the field is
                            // reassigned so the other task and later calls use it.
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            if (client.isConnected()) {
                                // Counted before login, so a login that throws still uses up one
                                // of the five reconnects.
                                reconnectTimes += 1;
                                // 登录房间
                                int type = 3;
                                // After a reconnect the room login, user list and head count
                                // requests are repeated, because the server session starts empty.
                                client.login(type, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "", myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                                // 获取在线列表
                                client.getUserList(6, 20, userList.size());
                                // 获取直播间人数
                                client.getroomrenshu(22);
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 0xe9, 0x63);
                                videoNotify(roomInfoBean);
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 0xe9, 0x63);
                                videoNotify(roomInfoBean);
                            }
                        } else {
                            Log.i("isconnect", "服务器连接正常");
                        }

                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        executorService.execute(thread2);
    }
    private GetLevelResBean getLevelResBean;

    // 测量各控件尺寸并记录屏幕宽高
    private void onMeasure() {
        // UNSPECIFIED with size 0 makes each view report its natural content size, before layout
        // has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btFocus.measure(w, h);
        rlTopview.measure(w, h);
        rlSumContent.measure(w, h);
        llMenu.measure(w, h);
        // These sizes are used later by isFellowBeforeRoom, so this must run before it.
        topViewWidth = rlTopview.getMeasuredWidth();
        btFocusWidth = btFocus.getMeasuredWidth();
        bgfireWidth = rlTopFireBg.getMeasuredWidth();
        rlsumHeight = rlSumContent.getMeasuredHeight();

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenwidth = metric.widthPixels;
        screenheight = metric.heightPixels;

        // The width is read in a posted runnable because getWidth is 0 until the view has been
        // laid out.
        rl_ufo.post(new Runnable() {
            @Override
            public void run() {
                viewUFOWidth = rl_ufo.getWidth();
            }
        });
    }

    private StartLivingResp roomMsgFromListBean;

    private void getRoomMsg() {
        socketip = roomMsgFromListBean.getIp();
        // The port string must be numeric. This parse is outside the try, so a bad value stops the
        // method here.
        socketport = Integer.parseInt(roomMsgFromListBean.getPort());
        tvWactchnum.setText("0");
        try {
            Glide.with(ctx).load(roomMsgFromListBean.getAvatar()).asBitmap().into(
                    zhuboHead);

            getLevelResBean = new Gson().fromJson(strlevel,
                    GetLevelResBean.class);
            // The anchor level is used as an index into the level list. For example, level 3 loads
            // the picture of the fourth entry.
            Glide.with(ctx).load(getLevelResBean
                    .getAnchorLevelData().get(Integer.parseInt(roomMsgFromListBean.getAnchor_level().toString())).getPic()).asBitmap()
                    .into(zhuboLevelIcon);
        } catch (Exception e) {

        }
        roomZhuboName = roomMsgFromListBean.getNickname();
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        // Both targets start as the anchor's id.
        aimmid = Integer.valueOf(roomZhuboId);
        aimmid1 = Integer.valueOf(roomZhuboId);
        tvZhuboname.setText(roomZhuboName);
        tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);
        roomdmtitle = (String) SPUtils.getParam(ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(ctx, "alldmtitle", "");
    }

    /**
     * 需要第一次进来后看看是否关注主播
     */
    private void isFellowBeforeRoom(String str) {
        // Only the string "1" means the anchor is already followed. Null, empty or any other value
        // means not followed.
        if (str == null || str.equals("")) {
            hasroomFocused = false;
        } else if (str.equals("1")) {
            hasroomFocused = true;
        } else {
            hasroomFocused = false;
        }
        if (str == null || str.equals("")) {
            hasroomFocused = false;
        } else if (str.equals("1")) {
            // 隐藏关注按钮，并相应缩小顶部布局宽度
            btFocus.setVisibility(View.GONE);
            // When already followed, the follow button is hidden and the top bar shrinks by its
            // full width. The parent shrinks by half. For example, with a top view of 300 and a
            // button of 80, the view becomes 220 and the parent 260.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopview
                    .getLayoutParams();
            linearParams.width = topViewWidth - btFocusWidth;
            rlTopview.setLayoutParams(linearParams);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopviewParent
                    .getLayoutParams();
            linearParams1.width = topViewWidth - btFocusWidth / 2;
            rlTopviewParent.setLayoutParams(linearParams1);
        }

    }

    private int screenwidth, screenheight;
    private int aimmid, aimmid1;
    private boolean hasroomFocused = false;

    private boolean activityHadDestory = false;
    private boolean allowconnect = true;
    //记录重连次数，最多重连5次
    private int reconnectTimes = 0;
    private int topViewWidth, btFocusWidth, bgfireWidth;
    private String getroomid;
    private String selfid;
    private Button btFocus;


    private RelativeLayout rlTopFireBg;

    private String roomZhuboName;
    private int roomZhuboId;
    private String strlevel;
    private String roomdmtitle;
    private String alldmtitle;

    // 房间内坐骑礼物弹幕相关
    private LinearLayout ll_zuoqi;
    private TextView tv_zuoqiSnickname;
    private RelativeLayout rl_ufo;
    private List<RiderDanmakuEntity> riderDanmakuEntityList = new ArrayList<RiderDanmakuEntity>();
    private List<Integer> userRiderLevelList = new ArrayList<Integer>();
    private boolean showRideZuoQi = false;

    private int viewUFOWidth;

    /**
     * Shows only the head of the queue, and only when nothing is playing. showRideZuoQi blocks
     * overlapping banners until the current one ends.
     */
    private void showRiderDanmu() {
        if (riderDanmakuEntityList.size() != 0 && !showRideZuoQi) {
            ll_zuoqi.setVisibility(View.VISIBLE);
            RiderDanmakuEntity riderDanmakuEntity = riderDanmakuEntityList.get(0);
            int bgResId = getvipLevel(riderDanmakuEntity.vipLevel);
            ll_zuoqi.setBackground(ctx.getResources().getDrawable(bgResId));
            tv_zuoqiSnickname.setText(riderDanmakuEntity.gamecontent);
            // The banner slides from one screen width right of the origin to one screen width
            // left, so it enters and leaves fully off screen.
            runZuoqiDanMu(ll_zuoqi,
                    ScreenUtils.getScreenW(ctx),
                    -ScreenUtils.getScreenW(ctx), 3000);
            showRideZuoQi = true;
        }
    }

    public void runZuoqiDanMu(final View v, int fromx, int tox, int duration) {
        AnimatorSet translateAnim = AnimationHelper3.createTranslateAnim(v,
                fromx, tox);


        translateAnim.addListener(new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ll_zuoqi.clearAnimation();
                ll_zuoqi.setVisibility(View.GONE);
                // The shown entry is removed only when its animation ends, so the queue head is
                // always the banner on screen.
                riderDanmakuEntityList.remove(0);
                showRideZuoQi = false;
                //如果list大于0，意味着队列尚有其他动画需要执行
                if (riderDanmakuEntityList.size() > 0) {
                    showRiderDanmu();
                }

            }
        });
    }

        /**
         * Rider levels 0 to 8 each queue an entry banner with their own text. Any other level is
         * still recorded in userRiderLevelList but queues nothing.
         */
        private void showTheRider2(int userRiderLevel, String snickname, int vip) {
        userRiderLevelList.add(userRiderLevel);
        switch (userRiderLevel) {
            case 0:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName",
                        "rider", "",
                        "三眼乌鸦 " + snickname + " 进来了", vip));
                break;
            case 1:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        "二师兄 " + snickname + " 进来了", vip));
                break;
            case 2:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        "猴哥 " + snickname + " 踩着筋斗云进来了", vip));
                break;
            case 3:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着大众进来了", vip));
                break;
            case 4:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着迈凯伦进来了", vip));
                break;
            case 5:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着豪华游轮进来了", vip));
                break;
            case 6:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着豪华飞机进来了", vip));
                break;
            case 7:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着坦克进来了", vip));
                break;
            case 8:
                riderDanmakuEntityList.add(new RiderDanmakuEntity(ctx,
                        "sPhoto", "dPhoto", "sname", "dNickName", "rider", "",
                        snickname + " 开着核潜艇进来了", vip));
                break;

            default:
                break;
        }
        showRiderImage();
        // If a banner is already playing, this call returns without effect, and the new entry
        // waits for the chain in onAnimationEnd.
        showRiderDanmu();
    }

    private void getGiftList() {
        StringBuffer stringBuffer = new StringBuffer();
        String url = IpAddressContant.baseUrl + "/api/gift/index.php?action=list&version=0";
        // The user id and rich level come from saved preferences. If they are missing, an empty
        // string is appended.
        stringBuffer.append(url)
                .append("&userid=")
                .append(SPUtils.getParam(activity,"id",""))
                .append("&richlevel=")
                .append(SPUtils.getParam(activity,"richlevel",""));
        url = stringBuffer.toString();
        VolleyRequest volleyRequest = new VolleyRequest(ctx,url,IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        // Responses come back through this class's VolleyListener callbacks.
        volleyRequest.setVolleyListener(this);
    }
}
