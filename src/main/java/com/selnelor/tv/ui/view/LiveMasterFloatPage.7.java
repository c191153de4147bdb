package com.selnelor.tv.ui.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.LiveRoomPanGameBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.bean.Msg5Bean;
import com.selnelor.tv.bean.PanGameResultBean;
import com.selnelor.tv.bean.RoomInfoBean;
import com.selnelor.tv.bean.RoomMsg14Bean;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.okhttpbean.response.StartLivingResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.LiveOverActivity;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.NewPlayerAwardMasterDialog;
import com.selnelor.tv.ui.dialog.NoMoneyDialog;
import com.selnelor.tv.ui.dialog.RoomRedBagDialog;
import com.selnelor.tv.ui.effects.EffectsManager;
import com.selnelor.tv.ui.helper.RoomAnimationHelper;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuEntity;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuEntity;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.utils.CommonUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.TimerUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftModel;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMasterFloatPage implements VolleyListener {

    private Context ctx;
    private DianjingApp myapp;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private LuckyPanView luckyPanView;
    private ImageView ivpointer, ivYwplay;
    private RelativeLayout llWvGameParent;
    private LiveMasterActivity activity;
    private String dadishugameip;
    private String dadishugameport;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private View rootView;
    private String strlevel, selfid, roomid, msg2giftName, msg2giftid, msg2sNickName, ispname, duserPhoto, suserPhoto, actispname;

    private LinearLayout lvNumPansLayout;
    private TextView tvBeanNum, tvZhuboRank, tvHuoliNum;
    private TextView tvWactchnum, tvGetmoneyMount;
    private GetLevelResBean getLevelResBean;
    private Client client;
    private String strJsonUserList;
    private boolean roomSendSystemMsg = false;
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    private StartLivingResp roomMsgFromListBean;
    private final long time;
    private RecyclerViewAdapter recyclerViewAdapter;
    private ExecutorService executorService;
    private String gameroomid666;
    private boolean isGameRunning = false;
    private boolean allowconnect = true;
    private List<String> roomUsersIds;
    private final RoomAnimationHelper roomAnimationHelper;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private boolean n2jexitRoomisFinish = false;
    private Map<String, String> giftNameMap, gifimap, isLuckygifimap;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private WebpAnimate webpShenAniate, webpGiftAnimate, webpActiveAnimate;
    private Map<String, String> ActionGiftUrl, isActionGift;
    private ArrayList giftQue = new ArrayList();
    private ImageView ivGame;
    private int roomZhuboId;
    private String moneyViewGivingmmoney;
    private CountDownTimer getMoneyTimer;
    private MyGetMoneyView myGetMoneyView;
    private boolean showShen = false;
    private String gameId666;
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private boolean isActionGiftPlaying = false;
    private SimpleDraweeView sdvNanshen, sdvActiveEnter;
    private LinearLayout llRoomActiveRed;
    private int effects_size;
    private RoomBanner acBanner;
    private EffectsManager effectsManager;
    private GiftControl giftControl;

    /**
     * Registers the receiver for the room socket messages and hands it to the unregister listener.
     */
    private void broadCast() {
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundleReceive = intent.getExtras();
                int msgid = bundleReceive.getInt("msgid");
                switch (msgid) {
                    case 1:
                        //解析json数据，可用gson也可以用jsonobject
                        String json1 = intent.getStringExtra("jsonmsg");
                        Log.i("socketmsg1", json1);
                        try {
                            JSONObject jsonobject = new JSONObject(json1);
                            String content = jsonobject.getString("content");
                            String sNickName = jsonobject.getString("sNickName");
                            String dnickname = jsonobject.getString("dNickName");
                            int userId = jsonobject.getInt("sUserID");
                            int richlevel = jsonobject.getInt("sRichLevel");
                            int vip = jsonobject.getInt("svip");
                            int chatType = jsonobject.getInt("chatType");

                            if (chatType == 0) {
                                dnickname = "";
                            } else {
                                if (!content.contains("@" + dnickname)) {
                                    content = "@" + dnickname + content;
                                }
                            }

                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", "" + sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        //礼物消息，礼物动画的处理，还有回馈更新自己的金豆数量
                        String json = intent.getStringExtra("jsonmsg");

                        try {
                            JSONObject jsonobject = new JSONObject(json);
                            msg2giftid = jsonobject.getString("giftId");
                            if (msg2giftid.equals("807")) {
                                showUFO();
                            }
                            int sUserID = jsonobject.getInt("sUserID");
                            String strsuserid = String.valueOf(sUserID);
                            String dUserID = jsonobject.getString("dUserID");
                            jsonobject.getInt("giftType");
                            msg2giftName = jsonobject.getString("giftName");
                            String dNickName = jsonobject.getString("dNickName");
                            int sVip = jsonobject.getInt("sVip");
                            int sRichlevel = jsonobject.getInt("sRichLevel");
                            int giftCount = jsonobject.getInt("giftCount");
                            msg2sNickName = jsonobject.getString("sNickName");
                            jsonobject.getInt("lianji");
                            jsonobject.getInt("lianjinum");

                            long target_after_IncomeGold = jsonobject.getLong("target_after_IncomeGold");
                            boolean disAnchor = jsonobject.getBoolean("disAnchor");

                            int mhot = jsonobject.getInt("HotID");

                            if (mhot != 0 && !tvZhuboRank.getText().toString().equals("热" + mhot)) {

                                threeDRotateAnmi(mhot);
                            } else if (mhot != 0) {
                                tvZhuboRank.setText("热" + mhot);
                            }
                            if (disAnchor == true) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }

                            if (selfid.equals(dUserID)) {
                                String dusergold = jsonobject.getString("dUserGold");
                                tvBeanNum.setText(dusergold);
                                myapp.setGoldnum(Long.parseLong(dusergold));

                            } else if (selfid.equals(strsuserid)) {
                                String sUserGold = jsonobject.getString("usergold");
                                tvBeanNum.setText(sUserGold);
                                myapp.setGoldnum(Long.parseLong(sUserGold));
                                String turnnum = jsonobject.getString("turnnum");
                                NumView numView = new NumView(ctx, turnnum);
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }
                            duserPhoto = jsonobject.getString("dPhoto");
                            suserPhoto = jsonobject.getString("sPhoto");

                            if (gifimap.containsKey(msg2giftid)) {
                                giftControl.loadGift(new GiftModel("" + msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                if ("1".equals(isActionGift.get(msg2giftid)) && ActionGiftUrl.get(msg2giftid) != null) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), msg2giftid);
                                    if (!isActionGiftPlaying) {
                                        try {
                                            startActionAnim1();
                                        } catch (Exception e) {

                                        } catch (OutOfMemoryError e) {

                                        }

                                    }
                                }

                            }

                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);


                            String strGiftURL = gifimap.get(msg2giftid);

                            Glide
                                    .with(ctx)
                                    .load(strGiftURL)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);

                                            if (giftCount >= 1314 && giftCount < 3344 && (isLuckygifimap.get(msg2giftid).equals("0"))) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);
                                            } else if (giftCount >= 3344 && (isLuckygifimap.get(msg2giftid).equals("0"))) {
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {

                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                int re = jsonobject.getInt("Re");
                                if (re == 4) {//用户余额不足
                                    new NoMoneyDialog(context, selfid, strlevel).show();

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }

                        break;
                    case 3:
                        //直播间的房间信息
                        String msgString = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        RoomInfoBean roomInfoBean = gson.fromJson(msgString, RoomInfoBean.class);

                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int HotID = roomInfoBean.getHotID();
                        int UserLevel = roomInfoBean.getUserLevel();
                        int isLogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortNum = roomInfoBean.getSortnum();

                        if (HotID != 0 && !tvZhuboRank.getText().toString().equals("热" + HotID)) {

                            threeDRotateAnmi(HotID);
                        } else if (HotID != 0) {
                            tvZhuboRank.setText("热" + HotID);
                        }

                        if (UserLevel < 10 && UserLevel > 0) {

                            try {
                                showTheRider2(UserLevel - 1, nickname, viplevel);
                            } catch (Exception e) {

                            } catch (OutOfMemoryError e) {

                            }
                        } else if (UserLevel == 10) {
                            webpShenAniate = new WebpAnimate(ctx);
                            try {
                                showShen(UserLevel - 1, nickname, viplevel);
                            } catch (Exception e) {

                            } catch (OutOfMemoryError e) {

                            }
                        }

                        String first_login = roomInfoBean.getFirst_login();

                        if ("1".equals(first_login)) {
                            try {
                                showGuideView();

                                final NewPlayerAwardMasterDialog newPlayerAwardDialog = new NewPlayerAwardMasterDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        tvBeanNum.setText("" + myapp.getGoldnum());
                                    }
                                });

                            } catch (Exception e) {
                                LogUtils.loge(e.getMessage());
                            }

                        }
                        if (isMsg3FirstReq == true) {

                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                long Gold = roomInfoBean.get_gold();
                                tvBeanNum.setText(Gold + "");
                                myapp.setGoldnum(Gold);
                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);

                            }
                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                if (roomInfoBean.getIspname() != null) {
                                    ispname = roomInfoBean.getIspname();
                                }
                            }

                            if (roomInfoBean.getActispname() != null) {
                                actispname = roomInfoBean.getActispname();
                            } else {
                                actispname = "未知";
                            }

                            {
                                if (1 == roomInfoBean.getNowActive()) {//等待开启活动
                                    enterNowActive(1);
                                } else if (2 == roomInfoBean.getNowActive()) {//进行中
                                    enterNowActive(2);
                                    llRoomActiveRed.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                            roomRedBagDialog.show();
                                        }
                                    });
                                } else if (3 == roomInfoBean.getNowActive()) {//等待开启活动
                                    enterNowActive(1);
                                }
                            }
                            acBanner.setTextMoney("¥ " + CommonUtil.format2((double) roomInfoBean.getRedPack() / 100));//设置自己进来时 房间红包的总额
                            myapp.setRedbagNum(CommonUtil.format2((double) roomInfoBean.getRedPack() / 100));
                            isMsg3FirstReq = false;
                        }

                        if (1 == isLogin) {
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                        } else if (-4 == isLogin) {//后进行重名登陆
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }

                        nickname = roomInfoBean.getNickname();
                        int richlvevel = roomInfoBean.getRichLevel();
                        int userId3 = roomInfoBean.getUserId();

                        if (!"".equals(nickname) && nickname != null) {
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, nickname + "  进入房间", userId3, richlvevel, 99, roomInfoBean.getIsRobot());

                            if (UserLevel == 0 && viplevel > 0) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName", "rider", "", "" + nickname + " 进入房间", viplevel));
                            }
                            if (1 == roomInfoBean.getIsNanShen()) {//进房显示男神
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));
                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                if (getLevelResBean.getLeadLevelData().size() > 0) {
                                    webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                }

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {//进房显示入场动画
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx, sdvActiveEnter, R.drawable.qixienter);
                                } catch (Exception e) {
                                    sdvActiveEnter.setVisibility(View.GONE);
                                } catch (OutOfMemoryError e) {
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }
                                roomAnimationHelper.runTranslateAnimation(sdvActiveEnter, 0, -1, 0, 0, 5000);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webpActiveAnimate.stopWebpAnmi();
                                        sdvActiveEnter.setVisibility(View.GONE);
                                    }
                                }, 5000);

                            } else if (1 == roomInfoBean.getIsNvActive()) {
                            }
                            videoNotify(roomInfoBean1);

                        }

                        try {
                            String open_player = roomInfoBean.getOPlayer();
                            if (open_player.equals("0")) {

                            }
                        } catch (Exception e) {

                        }

                        if (!roomUsersIds.contains("" + roomInfoBean.getUserId())) {
                            LiveRoomUserListBean.UserListBean userListBean = new LiveRoomUserListBean.UserListBean();
                            userListBean.setUserId(roomInfoBean.getUserId());
                            userListBean.setNickname(roomInfoBean.getNickname());
                            userListBean.setPhoto(roomInfoBean.getPhoto());
                            userListBean.setActorLevel(roomInfoBean.getActorLevel());
                            userListBean.setRichLevel(roomInfoBean.getRichLevel());
                            userListBean.setVip(roomInfoBean.getVip());
                            userListBean.setStar(roomInfoBean.getStar());
                            userListBean.setUserNum(roomInfoBean.getUserNum());
                            userListBean.setDeviceType(roomInfoBean.getDeviceType());
                            userListBean.setIsGuard(roomInfoBean.getIsGuard());
                            userListBean.setIsNanShen(roomInfoBean.getIsNanShen());
                            userListBean.setIsNvShen(roomInfoBean.getIsNvShen());
                            userListBean.setIsNanActive(roomInfoBean.getIsNanActive());
                            userListBean.setIsNvActive(roomInfoBean.getIsNvActive());
                            userListBean.setIsRobot(roomInfoBean.getIsRobot());
                            userListBean.setSortnum(roomInfoBean.getSortnum());

                            roomUsersIds.add("" + roomInfoBean.getUserId());

                            try {
                                LogUtils.loge(userListBean.getNickname() + "  进入房间    sortNum  " + sortNum);
                                if (sortNum >= 1) {
                                    userList.add(sortNum - 1, userListBean);
                                }
                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                LogUtils.loge("Exception   " + e.getMessage());
                            }

                        } else {
                            LogUtils.loge("登录已包含   " + roomInfoBean.getNickname() + " sortnum  " + sortNum);
                        }

                        if (-3 == isLogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }
                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null && !roomSendSystemMsg) {
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 10);
                            videoNotify(roomInfoBean2);
                            roomSendSystemMsg = true;
                        }
                        break;

                    case 5:
                        //退出房间消息

                        String msgString2 = intent.getStringExtra("jsonmsg");
                        Msg5Bean msg5Bean = JsonUtil.getObj(msgString2, Msg5Bean.class);
                        LogUtils.loge("退出房间  " + msg5Bean.getNickname());
                        if (msg5Bean != null) {
                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    roomUsersIds.remove("" + msg5Bean.getUserId());
                                    userList.remove(i);
                                    break;
                                }
                            }
                            recyclerViewAdapter.notifyDataSetChanged();
                            if (userList.size() < 10) {
                                executorService.execute(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        client.getUserList(6, 10, userList.size());
                                    }
                                }));
                            }
                        }
                        break;
                    case 6:
                        //列表消息
                        Bundle b = intent.getExtras();
                        String strList = b.getString("jsonmsg");
                        strJsonUserList = strList;

                        Gson gson2 = new Gson();
                        LiveRoomUserListBean mSystemMessage = gson2.fromJson(strList, LiveRoomUserListBean.class);
                        List<LiveRoomUserListBean.UserListBean> list = mSystemMessage.getUserList();
                        for (int i = 0; i < list.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = list.get(i);

                            if (!roomUsersIds.contains("" + userListBean.getUserId())) {
                                roomUsersIds.add("" + userListBean.getUserId());
                                userList.add(userListBean);
                            }
                        }

                        if (list.size() > 0 && list.get(0).getUserId() == Integer.parseInt(selfid)) {
                            if (isMsg6FirstReq) {

                                if (1 == list.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 2);
                                } else if (1 == list.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 2);
                                } else if (1 == list.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == list.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                }

                                isMsg6FirstReq = false;
                            }
                        }
                        Collections.sort(userList, new UserListSortHighToLowComparator());

                        recyclerViewAdapter.notifyDataSetChanged();

                        break;
                    case 8:
                        //领取喜语币消息（随机喜语币）
                        String json8 = intent.getStringExtra("jsonmsg");
                        Log.i("msgid8", json8);
                        LogUtils.loge("megid==8 " + json8);
                        try {
                            JSONObject jsonmsg = new JSONObject(json8);
                            int result = jsonmsg.getInt("result");
                            int type = jsonmsg.getInt("type");
                            if (result == 0) {
                                if (type == 0) {//可开始领取喜语币
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    int time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                } else if (1 == type) {//领取了喜语币
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    String givingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    int time = jsonmsg.getInt("time");
                                    long goldnum = jsonmsg.getLong("_gold");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");

                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                    myapp.setGoldnum(goldnum);
                                    tvBeanNum.setText("" + goldnum);
                                    if ("0".equals(givingnum)) {//喜语币领取完毕
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);
                                            }
                                        }, 2500);

                                    }
                                } else if (2 == type) {//结束
                                    myGetMoneyView.setVisibility(View.GONE);
                                } else {
                                    myGetMoneyView.setVisibility(View.GONE);
                                }
                            } else if (2 == result) {
                                myGetMoneyView.setVisibility(View.GONE);
                            } else if (8 == result) {
                                ToastUtils.showTaost(ctx, "未到领取时间！");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 11:
                        String json11 = intent.getStringExtra("jsonmsg");

                        try {
                            JSONObject jsonobject = new JSONObject(json11);
                            String sNickName2 = jsonobject.getString("sNickName");
                            String dNickName2 = jsonobject.getString("dNickName");
                            String giftName = jsonobject.getString("giftName");
                            jsonobject.getString("giftCount");
                            String giftId = jsonobject.getString("giftId");
                            String dPhoto = jsonobject.getString("dPhoto");
                            String sPhoto = jsonobject.getString("sPhoto");
                            if (giftId.equals("822") || giftId.equals("823") || giftId.equals("824") || giftId.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto, sNickName2, dNickName2, giftId, giftName, "", 0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 12:
                        String json12 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonobject = new JSONObject(json12);
                            String multiplemoney = jsonobject.getString("multiplemoney");
                            String sNickName2 = jsonobject.getString("sNickName");
                            String giftName = jsonobject.getString("giftName");
                            String multiplenum = jsonobject.getString("multiplenum");
                            String usergold = jsonobject.getString("usergold");
                            int multiple = jsonobject.getInt("multiple");

                            if (multiple == 0) {
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean3 = new RoomInfoBean("", "", "恭喜 " + sNickName2 + " 送出" + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean3);

                            }
                            int screen = jsonobject.getInt("screen");
                            if (1 == screen) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sNickName2, multiplemoney, "awardscreen", giftName, "", 0));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                        break;
                    //礼物爆出的礼物列表，弹幕及动画效果
                    case 14:
                        String msg14 = intent.getStringExtra("jsonmsg");
                        Gson gsonPs = new Gson();
                        RoomMsg14Bean roomMsg14Bean = gsonPs.fromJson(msg14, RoomMsg14Bean.class);

                        String giveGift = roomMsg14Bean.getGiveGift();
                        String give[] = giveGift.split(";");
                        StringBuilder sBuilder = new StringBuilder();
                        String[] givegift = {};
                        for (int i = 0; i < give.length; i++) {
                            givegift = give[i].split("\\|");
                            sBuilder.append(giftNameMap.get(givegift[0])).append(" ").append(givegift[1]).append("个").append(" ");

                        }
                        if ("823".equals(givegift[0])) {
                            int giftNum = Integer.parseInt(givegift[1]);
                            for (int i = 0; i < giftNum; i++) {
                                if ("1".equals(isActionGift.get(givegift[0])) && ActionGiftUrl.get(givegift[0]) != null) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), givegift[0]);
                                    if (!isActionGiftPlaying && roomid.equals(roomMsg14Bean.getRoomid())) {
                                        try {
                                            startActionAnim1();
                                        } catch (Exception e) {

                                        } catch (OutOfMemoryError e) {

                                        }

                                    }
                                }
                            }

                        }
                        String GiftResult = sBuilder.toString();
                        String roomId = "";
                        if (!roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomId = "";
                        } else {
                            roomId = "";
                        }
                        RoomInfoBean roomInfoBean3 = new RoomInfoBean("", "", "恭喜 " + roomMsg14Bean.getSNickName() + roomId + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + GiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean3);

                        break;
                    case 15:
                        String msg15 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonObject2;
                        try {
                            jsonObject2 = new JSONObject(msg15);
                            int userid = jsonObject2.getInt("userid");
                            jsonObject2.getInt("giftCount");
                            String roomid15 = jsonObject2.getString("roomid");

                            String dnickneme = jsonObject2.getString("dNickName");

                            String snickneme = jsonObject2.getString("sNickName");
                            String giftname = jsonObject2.getString("giftName");
                            double multiple = jsonObject2.getDouble("multiple");//礼物中奖的倍率
                            String multiplenum = jsonObject2.getString("multiplenum");//中了多少次
                            double multiplemoney = jsonObject2.getDouble("multiplemoney");//彩金红包的总额
                            double afterredpack = jsonObject2.getDouble("AfterRedPack");//自己进房间后  红包总额的变化
                            jsonObject2.getInt("screen");
                            if (selfid.equals(userid + "") && multiple == 0) {
                                acBanner.setTextMoney("¥ " + CommonUtil.format2(afterredpack / 100));
                                myapp.setRedbagNum(CommonUtil.format2(afterredpack / 100));
                                EventBus.getDefault().post(new RedPack(CommonUtil.format2(afterredpack / 100)));
                                startRedBagAnim(multiplemoney);
                                break;
                            }
                            String notice = "";
                            if (!roomid.equals(roomid15)) {
                                notice = " 在 " + roomid15 + "房间";
                            } else {
                                notice = "";
                            }
                            RoomInfoBean roomInfoBean15 = new RoomInfoBean("", "", "恭喜 " + snickneme + notice + " 送给 " + dnickneme + " " + giftname + "，中了" + CommonUtil.format2(multiple / 100) + "元" + multiplenum + "次，共获得" + CommonUtil.format2(multiplemoney / 100) + "元 红包券", 0, 233, 99);
                            videoNotify(roomInfoBean15);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 16:
                        String msg16 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject3 = new JSONObject(msg16);
                            acBanner.setTextMoney("¥ " + CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100));
                            myapp.setRedbagNum(CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100));
                            EventBus.getDefault().post(new RedPack(CommonUtil.format2(jsonObject3.getDouble("AfterRedPack") / 100)));
                            if (null != roomRedBagDialog) {
                                roomRedBagDialog.refreshFromClient(msg16);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 22:
                        String msg221 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject(msg221);
                            long people_note = jsonObject1.getLong("people_num");
                            tvWactchnum.setText(people_note + "人");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 28:
                        String json28 = intent.getStringExtra("jsonmsg");
                        try {

                            JSONObject jsonObject = new JSONObject(json28);
                            String content = jsonObject.getString("content");
                            String sNickName2 = jsonObject.getString("sNickName");
                            String sUserId=jsonObject.getString("sUserID");
                            if (sUserId.equals(selfid)){
                                tvBeanNum.setText(jsonObject.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonObject.getString("usergold")));
                            }
                            String photo = jsonObject.getString("photo");
                            int richLevel = jsonObject.getInt("richLevel");
                            int vip = jsonObject.getInt("vip");
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, content, sNickName2, photo, richLevel, vip, strlevel, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 29:
                        String json29 = intent.getStringExtra("jsonmsg");
                        try {

                            JSONObject jsonObject = new JSONObject(json29);
                            jsonObject.getString("content");
                            jsonObject.getString("sNickName");
                            jsonObject.getString("photo");
                            jsonObject.getInt("barrageType");
                            jsonObject.getLong("usergold");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 66: {
                        try {

                            String gson66 = intent.getStringExtra("jsonmsg");
                            JSONObject jsonObject = new JSONObject(gson66);
                            int userId = jsonObject.getInt("sUserID");

                            int sn = jsonObject.getInt("sortnum") - 1;
                            int oldsn = jsonObject.getInt("oldsortnum") - 1;
                            LiveRoomUserListBean.UserListBean userListBean = getUserFromList(userId, userList);
                            if (sn != oldsn && userListBean != null && sn >= 0 && oldsn >= 0) {
                                userListBean.setSortnum(sn);
                                userList.remove(oldsn);
                                userList.add(sn, userListBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                        break;
                    }
                    case 300:
                        String json300 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json300);
                            String dNickName2 = jsonObject.getString("dNickName");
                            String sNickName2 = jsonObject.getString("sNickName");
                            String state = jsonObject.getString("state");
                            if (state.equals("3")) {//禁言
                                RoomInfoBean roomInfoBean4 = new RoomInfoBean(dNickName2 + " ", sNickName2, dNickName2 + " 被 " + sNickName2 + " 禁言", 0, 233, 99);
                                videoNotify(roomInfoBean4);
                            } else if (state.equals("5")) {
                                RoomInfoBean roomInfoBean4 = new RoomInfoBean(dNickName2 + " ", sNickName2, dNickName2 + " 被 " + sNickName2 + " 踢出房间", 0, 233, 99);
                                videoNotify(roomInfoBean4);
                            } else if (state.equals("8")) {
                                ToastUtils.showTaost(ctx, "" + sNickName2 + " 悄悄关注了 " + dNickName2);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 410:
                        String json410 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json410);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 411:
                        String json411 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json411);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean4 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 11);
                            videoNotify(roomInfoBean4);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 412:
                        String json412 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(json412);
                            String nicknameid = jsonObject.getString("numericalValue");
                            String sname = jsonObject.getString("sNickName");
                            int gameid = jsonObject.getInt("gameid");//游戏类型ID
                            String gamecontent = jsonObject.getString("content");
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "dadishu", nicknameid, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "elsegame", nicknameid, gamecontent, 0));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("msg412", json412);
                        break;
                    case 502: {
                        //自己的直播关播
                        LogUtils.loge("msg502  主播关直播");
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        String strroomMsgFromServerBean = new Gson().toJson(roomMsgFromListBean);
                        intentShare.putExtra("roommsgjson", strroomMsgFromServerBean);
                        intentShare.putExtra("selfid", selfid);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;
                    }
                    case 666: {
                        String json666 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonobject1 = new JSONObject(json666);
                            String game_authority = jsonobject1.getString("game_authority");
                            gameId666 = jsonobject1.getString("nowgameid");

                            String url1 = jsonobject1.getString("gameurl");
                            gameroomid666 = jsonobject1.getString("gameroomid");
                            dadishugameip = jsonobject1.getString("gameip");
                            dadishugameport = jsonobject1.getString("gameport");

                            String userId = jsonobject1.getString("userId");
                            if (!"0".equals(gameId666) && userId.equals(selfid) || "1".equals(userId)) {
                                if ("1".equals(userId) && "11".equals(gameId666) || "1".equals(game_authority) && "11".equals(gameId666)) {//转盘游戏
                                    if (!H5GameIsOpen) {
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                    }
                                    showIvPanGame();
                                    panGameIsOpen = true;
                                    H5GameIsOpen = false;
                                    isGameRunning = true;
                                } else if ("1".equals(game_authority) || "1".equals(userId)) {//H5游戏
                                    H5GameIsOpen = true;
                                    panGameIsOpen = false;
                                    isGameRunning = true;
                                    ivYwplay.setVisibility(View.GONE);
                                    loadWebviewGame(url1, gameId666);
                                    showIvH5Game();

                                }
                            } else {
                                Log.i("msg666", "不执行游戏");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 667:
                        try {
                            ivYwplay.setVisibility(View.VISIBLE);
                            ivYwplay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIvPanGame();
                                    ivYwplay.setVisibility(View.GONE);
                                    isGameRunning = true;
                                }
                            });

                            String json667 = intent.getStringExtra("jsonmsg");
                            Gson gsonpan = new Gson();
                            final LiveRoomPanGameBean panGameBean = gsonpan.fromJson(json667, LiveRoomPanGameBean.class);
                            String[] str = new String[6];
                            str[0] = panGameBean.getContent1();
                            str[1] = panGameBean.getContent2();
                            str[2] = panGameBean.getContent3();
                            str[3] = panGameBean.getContent4();
                            str[4] = panGameBean.getContent5();
                            str[5] = panGameBean.getContent6();
                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(str);
                            }
                            ivGame.setClickable(true);


                            String picurl = gifimap.get("" + panGameBean.getGiftid());

                            TextView tvPangiftNum = (TextView) rootView.findViewById(R.id.pan_gift_num);
                            CustomRoundView ivPanGiftimage = (CustomRoundView) rootView.findViewById(R.id.pan_game_gift_image);
                            Glide.with(ctx)
                                    .load(picurl)
                                    .asBitmap()
                                    .error(R.drawable.no_icon_tip2x)
                                    .into(ivPanGiftimage);
                            ivPanGiftimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Thread thread2 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());

                                        }
                                    });
                                    executorService.execute(thread2);
                                }
                            });
                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());
                            NumView numView = new NumView(ctx, "" + panGameBean.getTurnnum());
                            if (lvNumPansLayout != null) {
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 668:
                    {
                        String json668 = intent.getStringExtra("jsonmsg");
                        Gson gsonpanresult = new Gson();
                        final PanGameResultBean resultBean = gsonpanresult.fromJson(json668, PanGameResultBean.class);

                        if (resultBean.getRe() == 0) {
                            if (luckyPanView != null && !luckyPanView.isStart()) {
                                ivpointer.setClickable(false);
                                if (resultBean.getGoalnum() - 1 >= 0) {
                                    luckyPanView.luckyStart(resultBean.getGoalnum() - 1);
                                } else {
                                    ToastUtils.showTaost(ctx, "游戏错误");
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        luckyPanView.luckyEnd();
                                        ivpointer.setClickable(true);
                                    }
                                }, 1000);
                                NumView numView = new NumView(ctx, resultBean.getTurnnum() + "");
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }


                        } else if (1 == resultBean.getRe()) {
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }
                    }
                    break;
                    case 669:
                        String json669 = intent.getStringExtra("jsonmsg");
                        Gson gsonpanresult1 = new Gson();
                        final PanGameResultBean panresultBean = gsonpanresult1.fromJson(json669, PanGameResultBean.class);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean3 = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(), "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 12);
                                videoNotify(roomInfoBean3);
                            }
                        }, 3500);
                        break;
                    case 999://禁播之类的消息
                        String json999 = intent.getStringExtra("jsonmsg");

                        LogUtils.loge("msgid999  " + json999);

                        try {
                            JSONObject jsonObject9971 = new JSONObject(json999);
                            String content9971 = jsonObject9971.getString("content");
                            if (content9971.equals("7")) {
                                Intent intentShare7 = new Intent(ctx, LiveOverActivity.class);
                                intentShare7.putExtra("strlevel", strlevel);
                                String strroomMsgFromServerBean7 = new Gson().toJson(roomMsgFromListBean);
                                intentShare7.putExtra("roommsgjson", strroomMsgFromServerBean7);
                                intentShare7.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare7);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            } else if (jsonObject9971.getString("content").equals("5")) {

                                RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 11);
                                videoNotify(roomInfoBean5);
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else if (jsonObject9971.getString("content").equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else {
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String strroomMsgFromServerBean = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", strroomMsgFromServerBean);
                                intentShare.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        ctx.registerReceiver(mReceiver, filter);
        onVideoUnresisgerListener.onUnresger(mReceiver);

    }


    public class UserListSortHighToLowComparator implements Comparator<LiveRoomUserListBean.UserListBean> {

        @Override
        public int compare(LiveRoomUserListBean.UserListBean itemBean1, LiveRoomUserListBean.UserListBean itemBean2) {

            int sort_num1 = 0;
            int sort_num2 = 0;

            if (itemBean1 != null) {
                sort_num1 = itemBean1.getSortnum();
            }

            if (itemBean2 != null) {
                sort_num2 = itemBean2.getSortnum();
            }

            return (sort_num1 - sort_num2);

        }

    }

    private RoomRedBagDialog roomRedBagDialog;
}
