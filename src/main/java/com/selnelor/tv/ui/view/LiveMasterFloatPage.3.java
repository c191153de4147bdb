package com.selnelor.tv.ui.view;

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
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class LiveMasterFloatPage implements VolleyListener {

    private boolean activityHadDestory = false;
    private LiveMasterActivity activity;
    private Context ctx;

    // socket
    private Client client;
    private CustomRoundView zhuboHead;
    private TextView tvZhuboname;
    private TextView tvCardID;
    private boolean hasroomFocused = false;
    private String roomdmtitle;
    private String alldmtitle;
    private int bgfireWidth;
    private int topViewWidth;
    private int screenheight;
    private int screenwidth;
    private int rlsumHeight;
    private RelativeLayout rlTopFireBg;
    private RelativeLayout rlTopview;
    private RelativeLayout rlSumContent;
    private RelativeLayout rlTopviewParent;
    private boolean allowconnect = true;
    private int reconnectTimes = 0;
    private ExecutorService executorService;
    private LinearLayout llMenu;
    private Button btFocus;
    private int btFocusWidth;
    private DianjingApp myapp;
    private String roomZhuboName;
    private String nowZhuboId;
    private int roomZhuboId;

    private TextView tvBeingsend;
    private RelativeLayout rl_ufo;
    private int viewUFOWidth;
    private GetLevelResBean getLevelResBean;
    private String strlevel;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private ImageView zhuboLevelIcon;
    private int aimmid;
    private TextView tvWactchnum;
    private String roomid;
    private int socketport;
    private String socketip;
    private String getroomid;
    private String selfid;
    private int aimmid1;
    private final String token;

    private StartLivingResp roomMsgFromListBean;

    /**
     * Submits two tasks: one connects, logs in and asks for users and the online count once; the
     * other watches the link every second and reconnects. Both may create the client if it is
     * still null, so with a multi-thread executor two clients can be created.
     */
    private void clientConnection() {
        final int port = socketport;
        final String ip = socketip;
        roomid = getroomid;
        // 使用线程池
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    // 连接服务器并返回 client对象
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                if (client.isConnected()) {
                    client.inroom(true);
                    // selfid and roomid must be numeric strings; parseInt throws otherwise, which
                    // in this task is not caught and ends the run.
                    client.login(3, Integer.parseInt(selfid), Integer.parseInt(roomid), token, "",
                            myapp.getSubid(), GetPhoneNoticeCode.getPhoneCode(activity));
                    // The current userList size is passed as the offset, so a later fetch
                    // continues after users already held.
                    client.getUserList(6, 20, LiveMasterFloatPage.this.userList.size());
                    client.getroomrenshu(22); // 得到在线人数
                    // Failures of getRenshu are swallowed so the success message and handler
                    // notice still go out.
                    try {
                        getRenshu();
                    } catch (Exception e) {
                    }
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功",
                            0, 233, 99);
                    Message msg = new Message();
                    msg.what = 0;
                    LiveMasterFloatPage.this.handler.sendMessage(msg);
                    videoNotify(roomInfoBean);
                } else {
                    client.inroom(true);
                    RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连",
                            0, 233, 99);
                    videoNotify(roomInfoBean);
                }
            }
        });
        executorService.execute(thread);
        // 使用线程池
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                if (client == null) {
                    // 连接服务器并返回 client对象
                    client = Client.getClient(ctx.getApplicationContext(), ip, port);
                    client.inroom(true);
                    client.connect();
                }
                client.inroom(true);
                // 断线后每秒检查一次并重连，最多成功重连 5 次
                while (allowconnect&&!activityHadDestory  && reconnectTimes <5) {
                    try {

                        // The second isInroom() check repeats the first; a reconnect is tried only
                        // when the client is marked in-room and no longer connected.
                        if ( client.isInroom() && !client.isConnected()
                                && client.isInroom() ) {
                            // A fresh Client replaces the field, so the first task and later reads
                            // see the new instance; the same field is shared by both pool tasks
                            // without locking.
                            client = Client.getClient(ctx.getApplicationContext(), ip, port);
                            client.inroom(true);
                            client.connect();
                            if (client.isConnected()) {
                                reconnectTimes++;
                                client.login(3, Integer.parseInt(selfid),
                                        Integer.parseInt(roomid), token, "",
                                        myapp.getSubid(),
                                        GetPhoneNoticeCode.getPhoneCode(activity));
                                client.getUserList(6, 20, LiveMasterFloatPage.this.userList.size());
                                client.getroomrenshu(22);// 得到在线人数
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接服务器成功", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "连接失败,正尝试重连", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }
                        } else {
                            Log.i("isconnect", "服务器连接正常");
                        }
                        // Sleep sits inside the try, so an exception thrown earlier skips it and
                        // the loop retries at once.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        executorService.execute(thread1);
    }

    /**
     * UNSPECIFIED specs with size 0 let each view report its natural size before layout;
     * rlTopFireBg is not measured here, so bgfireWidth is whatever its last measure left.
     */
    private void onMeasure() {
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

        DisplayMetrics metric = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenheight = metric.heightPixels; // 屏幕高度（像素）
        screenwidth = metric.widthPixels; // 屏幕宽度（像素）

        // The UFO width is read after the view is laid out, so viewUFOWidth stays 0 until that
        // runnable runs.
        rl_ufo.post(new Runnable() {
            @Override
            public void run() {
                viewUFOWidth = rl_ufo.getWidth();
            }
        });
    }

    private void getRoomMsg() {
        // 设置头像

        socketip = roomMsgFromListBean.getIp();
        // Port must parse as an int or this throws before any view is filled.
        socketport = Integer.parseInt(roomMsgFromListBean.getPort());
        tvWactchnum.setText("0");
        try {
            Glide.with(this.ctx).load(roomMsgFromListBean.getAvatar())
                    .asBitmap().into(zhuboHead);
            // Avatar, level data and level icon share one try; any failure, such as an anchor
            // level outside the list, silently leaves the remaining images unset.
            getLevelResBean = new Gson().fromJson(this.strlevel,
                    GetLevelResBean.class);
            Glide.with(this.ctx).load(
                    getLevelResBean.getAnchorLevelData()
                            .get(Integer.parseInt(roomMsgFromListBean.getAnchor_level()))
                            .getPic()).asBitmap().into(zhuboLevelIcon);
        } catch (Exception e) {
        }

        roomZhuboName = roomMsgFromListBean.getNickname();
        // The anchor id must be numeric; aimmid and aimmid1 both start as this id.
        roomZhuboId = Integer.parseInt(roomMsgFromListBean.getId());
        aimmid = roomZhuboId;
        aimmid1 = roomZhuboId;
        this.tvZhuboname.setText(roomZhuboName);
        this.tvBeingsend.setText(roomZhuboName);
        nowZhuboId = roomMsgFromListBean.getId();
        tvCardID.setText(nowZhuboId);

        roomdmtitle = (String) SPUtils.getParam(this.ctx, "roomdmtitle", "");
        alldmtitle = (String) SPUtils.getParam(this.ctx, "alldmtitle", "");
    }

    /**
     * Only the exact string "1" counts as followed; null, empty or any other value clears
     * hasroomFocused.
     */
    private void isFellowBeforeRoom(String isFellow) {
        if (isFellow != null && !isFellow.equals("")) {
            if (isFellow.equals("1")) {
                hasroomFocused = true;
            } else {
                hasroomFocused = false;
            }
        } else {
            hasroomFocused = false;
        }

        // fellow 状态
        if (isFellow != null && !isFellow.equals("")) {
            if (isFellow.equals("1")) {
                // When followed, the button is hidden and the top view shrinks by the full button
                // width while its parent shrinks by half, e.g. topViewWidth 300 and btFocusWidth
                // 80 give 220 and 260. Widths come from onMeasure, which must run first or both
                // are 0.
                btFocus.setVisibility(View.GONE);
                LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview
                        .getLayoutParams();
                linearParams1.width = topViewWidth - btFocusWidth;
                rlTopview.setLayoutParams(linearParams1);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent
                        .getLayoutParams();
                linearParams.width = topViewWidth - btFocusWidth / 2;
                rlTopviewParent.setLayoutParams(linearParams);

            }
        } else {
            hasroomFocused = false;
        }
    }

    private void getGiftList() {

        StringBuffer stringBuffer = new StringBuffer();
        String url =IpAddressContant.baseUrl + "/api/gift/index.php?action=list" + "&version=0";
        // Missing id or richlevel preferences default to "", giving empty query values.
        stringBuffer.append(url).append("&userid=").append(SPUtils.getParam(activity,"id","")).append("&richlevel=").append(SPUtils.getParam(activity,"richlevel",""));
        url = stringBuffer.toString();
        // The request is created and this page is set as its listener; results arrive through the
        // VolleyListener callbacks.
        VolleyRequest volleyRequest = new VolleyRequest(ctx,
                url, IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        volleyRequest.setVolleyListener(this);
    }
}
