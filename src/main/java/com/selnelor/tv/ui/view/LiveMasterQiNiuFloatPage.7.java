package com.selnelor.tv.ui.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.Interface.OnVideoUnresisgerListener;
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
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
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

public class LiveMasterQiNiuFloatPage implements VolleyListener {

    Context ctx;
    private LiveMasterQiNiuActivity activity;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;

    private String strlevel;              //厅等级
    private String selfid;                //自己的id
    private Client client;                //socket请求类
    private String roomid;

    private List<String> roomUsersIds;

    private final List<LiveRoomUserListBean.UserListBean> userList;

    private String dadishugameip;     //游戏ip
    private String dadishugameport;     //游戏端口号
    private String gameroomid666;       //游戏房间号

    private String strJsonUserList;
    
    private LinearLayout lvNumPansLayout;

    private boolean isMsg3FirstReq = true; //是否是第一次进入房间
    private StartLivingResp roomMsgFromListBean;
    private boolean n2jexitRoomisFinish = false;

    private DianjingApp myapp;
    private int roomZhuboId;
    private DanmakuActionManager danmakuActionManager; //新消息弹幕控制类
    private GiftControl giftControl;                   //礼物动画控制类
    private boolean allowconnect = true; //重名登录时置为false
    private Map<String, String> gifimap;   //礼物url
    private Map<String, String> isLuckygifimap; //是否是纳福礼物
    private EffectsManager effectsManager;
    private int effects_size;
    //打赏动态进场
    private Map<String, String> isActionGift; //是否有动画
    private Map<String, String> ActionGiftUrl; //动画url
    private Map<String, String> giftNameMap;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private LuckyPanView luckyPanView;

    private RecyclerViewAdapter recyclerViewAdapter;
    private View rootView;

    private final RoomAnimationHelper roomAnimationHelper;

    private CountDownTimer getMoneyTimer; //定时器

    //限时领取
    private MyGetMoneyView myGetMoneyView;
    private String moneyViewGivingmmoney;


    private TextView tvZhuboRank;//主播排名
    private TextView tvHuoliNum;//活力
    private WebpAnimate webpActiveAnimate;
    private WebpAnimate webpGiftAnimate;
    private WebpAnimate webpShenAniate;
    private SimpleDraweeView sdvNanshen;
    private SimpleDraweeView sdvActiveEnter;
    private TextView tvBeanNum;
    private ImageView ivYwplay;
    private ImageView ivGame;
    private ImageView ivpointer;
    private RelativeLayout llWvGameParent;
    private TextView tvWactchnum;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private RoomBanner acBanner;
    private String duserPhoto;
    private String suserPhoto;
    private LinearLayout llRoomActiveRed;
    private boolean roomSendSystemMsg = false;  //房间欢迎消息是否已显示
    private String ispname;
    private String actispname;
    private RoomRedBagDialog roomRedBagDialog; //红包弹窗
    private GetLevelResBean getLevelResBean;
    private boolean isMsg6FirstReq = true; //是否是第一次收到6号消息
    private boolean isGameRunning = false; //游戏
    private String gameId6661;
    private TextView tvGetmoneyMount;
    private boolean showShen = false;
    private boolean isActionGiftPlaying = false;//礼物动画是否执行
    private ArrayList giftQue = new ArrayList();//礼物ID队列
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private final long time;
    private ExecutorService executorService;


    /**
     * 个人列表排序
     */
    public class UserListSortHighToLowComparator
            implements Comparator<LiveRoomUserListBean.UserListBean> {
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
            return sort_num1 - sort_num2;
        }
    }

    private void broadCast() {
        //广播接收器
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getExtras().getInt("msgid")) {

                    /**
                     * 聊天消息
                     */
                    case 1:

                        String json = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case1   " + json);
                        JSONObject jsonMsg = null;
                        try {
                            jsonMsg = new JSONObject(json);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String dnickname = jsonMsg.getString("dNickName");
                            int userId = jsonMsg.getInt("sUserID");
                            int richlevel = jsonMsg.getInt("sRichLevel");
                            int vip = jsonMsg.getInt("svip");
                            int type = jsonMsg.getInt("chatType");
                            if (type == 0) {
                                dnickname = "";
                            } else if (!content.contains("@" + dnickname)) {
                                content = "@" + dnickname + content;
                            }
                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 礼物消息
                     */
                    case 2:
                        String json2 = intent.getStringExtra("jsonmsg");
                        JSONObject jsonMsg2;
                        Log.e("msg", "case2   " + json2);
                        try {
                            jsonMsg2 = new JSONObject(json2);
                            String msg2giftid = jsonMsg2.getString("giftId");

                            if (msg2giftid.equals("807")) { //UFO礼物
                                showUFO();
                            }


                            int sUserID = jsonMsg2.getInt("sUserID");
                            String strsuserid = String.valueOf(sUserID);
                            String dUserID = jsonMsg2.getString("dUserID");

                            int msg2type = jsonMsg2.getInt("giftType");//礼物类型
                            String msg2giftName = jsonMsg2.getString("giftName");//礼物name
                            String dNickName = jsonMsg2.getString("dNickName");//接受者昵称
                            int sVip = jsonMsg2.getInt("sVip");
                            int sRichlevel = jsonMsg2.getInt("sRichLevel");
                            final int giftCount = jsonMsg2.getInt("giftCount");//礼物数量
                            String msg2sNickName = jsonMsg2.getString("sNickName");//送礼者昵称
                            int lianji = jsonMsg2.getInt("lianji");
                            int lianjinum = jsonMsg2.getInt("lianjinum");
                            long target_after_IncomeGold = jsonMsg2.getLong("target_after_IncomeGold"); //活力
                            boolean disAnchor = jsonMsg2.getBoolean("disAnchor");
                            int hotid = jsonMsg2.getInt("HotID");

                            if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                                threeDRotateAnmi(hotid);
                            } else {
                                if (hotid != 0) {
                                    tvZhuboRank.setText("热" + hotid);
                                }
                            }

                            if (disAnchor) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }

                            if (selfid.equals(dUserID)) {
                                String dUserGold = jsonMsg2.getString("dUserGold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                            } else if (selfid.equals(strsuserid)) {
                                String dUserGold = jsonMsg2.getString("usergold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                                NumView numView = new NumView(ctx, jsonMsg2.getString("turnnum"));
                                if (lvNumPansLayout != null) {
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }

                            duserPhoto = jsonMsg2.getString("dPhoto");
                            suserPhoto = jsonMsg2.getString("sPhoto");

                            //礼物动画效果控制发送必须的参数
                            if (gifimap.containsKey(msg2giftid)) {
                                giftControl.loadGift(new GiftModel(msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                if (("1").equals(isActionGift.get(msg2giftid))) {
                                    if (ActionGiftUrl.get(msg2giftid) != null) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), msg2giftid);
                                        if (!isActionGiftPlaying) {
                                            try {
                                                startActionAnim1();
                                            } catch (Exception | OutOfMemoryError e) {
                                            }
                                        }
                                    }
                                }
                            }

                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);
                            String strGiftURL = gifimap.get(msg2giftid);
                            Glide.with(ctx).load(strGiftURL).asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);
                                            if (giftCount >= 1314 && giftCount < 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);
                                            } else if (giftCount >= 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            try {
                                jsonMsg2 = new JSONObject(json2);
                                int result2 = jsonMsg2.getInt("Re");

                                if (result2 == 4) {
                                    NoMoneyDialog noMoneyDialog = new NoMoneyDialog(context, selfid, strlevel);
                                    noMoneyDialog.show();
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }
                        break;

                    /**
                     * 进入房间消息
                     */
                    case 3:

                        String json3 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case3   " + json3);
                        Gson gson3 = new Gson();
                        RoomInfoBean roomInfoBean;
                        roomInfoBean = gson3.fromJson(json3, RoomInfoBean.class);
                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int hotid = roomInfoBean.getHotID();
                        int level = roomInfoBean.getUserLevel();
                        int islogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortnum = roomInfoBean.getSortnum();

                        if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                            threeDRotateAnmi(hotid);
                        } else {
                            if (hotid != 0) {
                                tvZhuboRank.setText("热" + hotid);
                            }
                        }

                        if (level < 10 && level > 0) {
                            try {
                                showTheRider2(level - 1, nickname, viplevel);
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        } else if (level == 10) {
                            webpShenAniate = new WebpAnimate(ctx);
                            try {
                                showShen(level - 1, nickname, viplevel);
                            } catch (Exception | OutOfMemoryError e) {
                            }
                        }

                        String first_login = roomInfoBean.getFirst_login();
                        if ("1".equals(first_login)) {
                            try {
                                showGuideView();
                                NewPlayerAwardMasterDialog newPlayerAwardDialog = new NewPlayerAwardMasterDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        tvBeanNum.setText(myapp.getGoldnum() + "");
                                    }
                                });
                            } catch (Exception e) {
                                LogUtils.loge(e.getMessage());
                            }
                        }

                        if (isMsg3FirstReq) {
                            if (selfid.equals(roomInfoBean.getUserId() + "")) {
                                long gold = roomInfoBean.get_gold();
                                tvBeanNum.setText(gold + "");
                                myapp.setGoldnum(gold);

                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);
                            }

                            if (selfid.equals(roomInfoBean.getUserId() + "") && roomInfoBean.getIspname() != null) {
                                ispname = roomInfoBean.getIspname();
                            }

                            if (roomInfoBean.getActispname() != null) {
                                actispname = roomInfoBean.getActispname();
                            } else {
                                actispname = "未知";
                            }

                            if (1 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            } else if (2 == roomInfoBean.getNowActive()) {
                                enterNowActive(2);
                                llRoomActiveRed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService, strlevel);
                                        roomRedBagDialog.show();
                                    }
                                });
                            } else if (3 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            }

                            acBanner.setMoney("\u00a5 " + CommonUtil.format2(roomInfoBean.getRedPack() / 100.00));
                            myapp.setRedbagNum(CommonUtil.format2(roomInfoBean.getRedPack() / 100.00));

                            isMsg3FirstReq = false;
                        }


                        if (1 == islogin) {
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                        } else if (-4 == islogin) { //重名登录
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2;
                            roomInfoBean2 = new RoomInfoBean("系统提示：", "",
                                    "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }


                        nickname = roomInfoBean.getNickname();
                        int userId3 = roomInfoBean.getUserId();
                        if (!"".equals(nickname) && nickname != null) {
                            final RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, nickname + "  进入房间", userId3, richlevel, 99, roomInfoBean.getIsRobot());
                            if (level == 0 && viplevel > 0) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname", "dNickName", "rider", "", nickname + " 进入房间", viplevel));
                            }

                            if (1 == roomInfoBean.getIsNanShen()) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));
                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                } catch (Exception | OutOfMemoryError e) {
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                        Fresco.getImagePipeline().clearCaches();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx, sdvActiveEnter, R.drawable.qixienter);
                                } catch (Exception | OutOfMemoryError e) {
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
                            } else {
                                if (1 == roomInfoBean.getIsNvActive()) {

                                }
                            }
                            videoNotify(roomInfoBean1);
                        }

                        try {
                            String oplay = roomInfoBean.getOPlayer();
                            oplay.equals("0");
                        } catch (Exception e) {
                        }

                        //列表中没有这个用户时才添加,避免重复添加
                        if (!roomUsersIds.contains(roomInfoBean.getUserId() + "")) {
                            LiveRoomUserListBean.UserListBean item = new LiveRoomUserListBean.UserListBean();

                            item.setUserId(roomInfoBean.getUserId());
                            item.setNickname(roomInfoBean.getNickname());
                            item.setPhoto(roomInfoBean.getPhoto());
                            item.setActorLevel(roomInfoBean.getActorLevel());
                            item.setRichLevel(roomInfoBean.getRichLevel());
                            item.setVip(roomInfoBean.getVip());
                            item.setStar(roomInfoBean.getStar());

                            item.setUserNum(roomInfoBean.getUserNum());
                            item.setDeviceType(roomInfoBean.getDeviceType());
                            item.setIsGuard(roomInfoBean.getIsGuard());
                            item.setIsNanShen(roomInfoBean.getIsNanShen());
                            item.setIsNvShen(roomInfoBean.getIsNvShen());
                            item.setIsNanActive(roomInfoBean.getIsNanActive());
                            item.setIsNvActive(roomInfoBean.getIsNvActive());
                            item.setIsRobot(roomInfoBean.getIsRobot());
                            item.setSortnum(roomInfoBean.getSortnum());

                            roomUsersIds.add(roomInfoBean.getUserId() + ""); //除重用的
                            try {
                                if(sortnum>=1){
                                    userList.add(sortnum - 1, item);
                                }

                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                LogUtils.loge("Exception   " + e.getMessage());
                            }

                        }


                        if (-3 == islogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }
                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null && !roomSendSystemMsg) {
                            RoomInfoBean roomInfoBean2;
                            roomInfoBean2 = new RoomInfoBean("系统提示：", "",
                                    "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 10);
                            videoNotify(roomInfoBean2);
                            roomSendSystemMsg = true;
                        }
                        break;

                    /**
                     * 用户离开房间消息
                     */
                    case 5:
                        String msgString1 = intent.getStringExtra("jsonmsg");
                        Msg5Bean msg5Bean = JsonUtil.getObj(msgString1, Msg5Bean.class);
                        if (msg5Bean != null) {
                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    roomUsersIds.remove(msg5Bean.getUserId() + "");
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
                        String strList = intent.getExtras().getString("jsonmsg");
                        Log.e("msg", "case5   " + strList);

                        strJsonUserList = strList;
                        LiveRoomUserListBean liveRoomUserListBean = new Gson().fromJson(strList, LiveRoomUserListBean.class);
                        List<LiveRoomUserListBean.UserListBean> userListBeanList = liveRoomUserListBean.getUserList();
                        for (int i = 0; i < userListBeanList.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = userListBeanList.get(i);
                            if (!roomUsersIds.contains(userListBean.getUserId() + "")) {
                                roomUsersIds.add(userListBean.getUserId() + "");
                                userList.add(userListBean);
                            }
                        }

                        if (userListBeanList.size() > 0 && userListBeanList.get(0).getUserId() == Integer.parseInt(selfid)) {
                            if (isMsg6FirstReq) {
                                if (1 == userListBeanList.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 2);
                                } else if (1 == userListBeanList.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 2);
                                } else if (1 == userListBeanList.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == userListBeanList.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                }
                                isMsg6FirstReq = false;
                            }
                        }

                        Collections.sort(userList, new UserListSortHighToLowComparator());

                        recyclerViewAdapter.notifyDataSetChanged();
                        break;

                    /**
                     * 限时领取福利
                     */
                    case 8:
                        String json8 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case8  " + json8);
                        LogUtils.loge("megid==8 " + json8);
                        JSONObject jsonmsg;
                        try {
                            jsonmsg = new JSONObject(json8);
                            int result = jsonmsg.getInt("result");
                            int type = jsonmsg.getInt("type");
                            if (result == 0) {
                                if (type == 0) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    int time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }

                                    startCountDown(time);
                                } else if (1 == type) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    String givingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    int time = jsonmsg.getInt("time");    //距离下次领取的时间
                                    long gold = jsonmsg.getLong("_gold");    //余额
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");    //领取到的钱数
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);

                                    myapp.setGoldnum(gold);
                                    tvBeanNum.setText(gold + "");

                                    if ("0".equals(givingnum)) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);
                                            }
                                        }, 2500);
                                    }
                                } else if (2 == type) {
                                    myGetMoneyView.setVisibility(View.GONE);
                                }else{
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

                    /**
                     * 特殊礼物动画
                     */
                    case 11: //特殊礼物
                        String json11 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case11  " + json11);
                        try {
                            jsonMsg = new JSONObject(json11);


                            String snickname = jsonMsg.getString("sNickName");
                            String dNickName = jsonMsg.getString("dNickName");
                            String giftname = jsonMsg.getString("giftName");
                            String giftcount = jsonMsg.getString("giftCount");
                            String giftid = jsonMsg.getString("giftId");
                            String dPhoto = jsonMsg.getString("dPhoto");
                            String sPhoto = jsonMsg.getString("sPhoto");

                            if (giftid.equals("822") || giftid.equals("823") || giftid.equals("824") || giftid.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto, snickname, dNickName, giftid, giftname, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 中大奖消息
                     */
                    case 12:
                        String json12 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case12  " + json12);
                        try {
                            jsonMsg = new JSONObject(json12);
                            String multiplemoney = jsonMsg.getString("multiplemoney");
                            String snickname = jsonMsg.getString("sNickName");
                            String giftName = jsonMsg.getString("giftName");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            String usergold = jsonMsg.getString("usergold");
                            int multiple = jsonMsg.getInt("multiple");
                            if (multiple == 0) {
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean3;
                                roomInfoBean3 = new RoomInfoBean("", "",
                                        "恭喜 " + snickname + " 送出" + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean3);
                            }

                            int isScreen = jsonMsg.getInt("screen");    //判断是否需要跑马灯动画
                            if (1 == isScreen) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", snickname, multiplemoney, "awardscreen", giftName, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 14: //送礼物爆出礼物的通知
                        String json14 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case14  " + json14);

                        Gson gson14 = new Gson();
                        RoomMsg14Bean roomMsg14Bean = gson14.fromJson(json14, RoomMsg14Bean.class);

                        String givingGift = roomMsg14Bean.getGiveGift();

                        String outarray[];
                        String[] innerarray;
                        outarray = givingGift.split(";");
                        StringBuilder gaveGiftresult = new StringBuilder();
                        innerarray = new String[0];
                        int carNUm;
                        for (int i = 0; i < outarray.length; i++) {
                            innerarray = outarray[i].split("\\|");
                            gaveGiftresult.append(giftNameMap.get(innerarray[0])).append(" ").append(innerarray[1]).append("个").append(" ");
                        }

                        if ("823".equals(innerarray[0])) {
                            carNUm = Integer.parseInt(innerarray[1]);
                            for (int i = 0; i < carNUm; i++) {
                                if (("1").equals(isActionGift.get(innerarray[0]))) {
                                    if (ActionGiftUrl.get(innerarray[0]) != null) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), innerarray[0]);
                                        if (!isActionGiftPlaying) {
                                            if (roomid.equals(roomMsg14Bean.getRoomid())) { //只在本房间播放动画
                                                try {
                                                    startActionAnim1();
                                                } catch (Exception | OutOfMemoryError e) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        String gaveGiftResult = gaveGiftresult.toString();
                        String roomNotice = "";
                        if (roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomNotice = "";
                        }
                        RoomInfoBean roomInfoBean14;
                        roomInfoBean14 = new RoomInfoBean("", "",
                                "恭喜 " + roomMsg14Bean.getSNickName() + roomNotice + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + gaveGiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean14);
                        break;

                    /**
                     *限时红包中奖消息

                     */
                    case 15:
                        String json15 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case15  " + json15);
                        try {
                            jsonMsg = new JSONObject(json15);
                            int userid = jsonMsg.getInt("userid");
                            int giftcount15 = jsonMsg.getInt("giftCount");
                            String roomid15 = jsonMsg.getString("roomid");

                            String dnickneme = jsonMsg.getString("dNickName");
                            String sNickName = jsonMsg.getString("sNickName");
                            String giftName = jsonMsg.getString("giftName");

                            double multiple = jsonMsg.getDouble("multiple");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            double multiplemoney = jsonMsg.getDouble("multiplemoney");
                            double AfterRedPack = jsonMsg.getDouble("AfterRedPack");

                            int screen = jsonMsg.getInt("screen");

                            if (selfid.equals(userid + "") && multiple == 0) {
                                acBanner.setTextMoney("¥ " + CommonUtil.format2(AfterRedPack / 100.00));
                                myapp.setRedbagNum(CommonUtil.format2(AfterRedPack / 100.00));
                                EventBus.getDefault().post(new RedPack(CommonUtil.format2(AfterRedPack / 100.00)));

                                startRedBagAnim(multiplemoney);
                            } else {
                                String roomNotice15 = "";
                                if (roomid.equals(roomid15)) {
                                } else {
                                    roomNotice15 = " 在 " + roomid15 + "房间";
                                }
                                RoomInfoBean roomInfoBean15;
                                roomInfoBean15 = new RoomInfoBean("", "",
                                        "恭喜 " + sNickName + roomNotice15 + " 送给 " + dnickneme + " " + giftName + "，中了" + CommonUtil.format2((multiple / 100.00)) + "元" + multiplenum + "次，共获得" + CommonUtil.format2(multiplemoney / 100.00) + "元 红包券", 0, 233, 99);
                                videoNotify(roomInfoBean15);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 限时红包消息

                     */
                    case 16:
                        String json16 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case16  " + json16);
                        try {
                            jsonMsg = new JSONObject(json16);
                            acBanner.setTextMoney("¥ " + CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00));
                            myapp.setRedbagNum(CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00));
                            EventBus.getDefault().post(new RedPack(CommonUtil.format2(jsonMsg.getDouble("AfterRedPack") / 100.00)));
                            if (roomRedBagDialog != null) {
                                roomRedBagDialog.refreshFromClient(json16);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;


                    //观众人数
                    case 22:
                        String json22 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case22  " + json22);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json22);
                            long num = jsonObject.getLong("people_num");
                            tvWactchnum.setText(num + "人");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    /**
                     * 弹幕消息
                     */
                    case 28:
                        String json28 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case22  " + json28);
                        try {
                            jsonMsg = new JSONObject(json28);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String sUserId = jsonMsg.getString("sUserID");
                            if (sUserId.equals(selfid)) {
                                tvBeanNum.setText(jsonMsg.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonMsg.getString("usergold")));
                            }
                            String photo = jsonMsg.getString("photo");
                            int richlevel28 = jsonMsg.getInt("richLevel");
                            int vip = jsonMsg.getInt("vip");
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, content, sNickName, photo, richlevel28, vip, strlevel, false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 贴纸弹幕消息
                     */
                    case 29:
                        String json29 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case29  " + json29);
                        try {
                            jsonMsg = new JSONObject(json29);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String photo = jsonMsg.getString("photo");
                            int barrage_type = jsonMsg.getInt("barrageType");
                            long gold = jsonMsg.getLong("usergold");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    case 66:
                        String json66 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case66   " + json66);
                        try {
                            jsonMsg = new JSONObject(json66);
                            int sUserID = jsonMsg.getInt("sUserID");
                            int sort_num = jsonMsg.getInt("sortnum")-1;
                            int oldsortnum = jsonMsg.getInt("oldsortnum")-1;
                            LiveRoomUserListBean.UserListBean userListItemBean = getUserFromList(sUserID, userList);

                            if (sort_num != oldsortnum && userListItemBean != null && sort_num >= 0 && oldsortnum >= 0) {
                                userListItemBean.setSortnum(sort_num);

                                userList.remove(oldsortnum);
                                userList.add(sort_num, userListItemBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                        }

                        break;

                    /**
                     * 禁言踢人关注消息
                     */
                    case 300:
                        String json300 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case300  " + json300);
                        try {
                            JSONObject jsonMsg300 = new JSONObject(json300);
                            String dnickname = jsonMsg300.getString("dNickName");
                            String snickName = jsonMsg300.getString("sNickName");
                            String state = jsonMsg300.getString("state");
                            if (state.equals("3")) {
                                RoomInfoBean roomInfoBean300;
                                roomInfoBean300 = new RoomInfoBean(dnickname + " ", "", dnickname + " 被 " + snickName + " 禁言", 0, 233, 99);
                                videoNotify(roomInfoBean300);
                            } else if (state.equals("5")) {
                                RoomInfoBean roomInfoBean300;
                                roomInfoBean300 = new RoomInfoBean(dnickname + " ", "", dnickname + " 被 " + snickName + " 踢出房间", 0, 233, 99);
                                videoNotify(roomInfoBean300);
                            } else if (state.equals("8")) {
                                ToastUtils.showTaost(ctx, snickName + " 悄悄关注了 " + dnickname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    /**
                     * 系统提示消息
                     */
                    case 410:
                        String json410 = intent.getStringExtra("jsonmsg");

                        Log.e("msg", "case410  " + json410);
                        try {
                            JSONObject jsonObject410 = new JSONObject(json410);
                            String content = jsonObject410.getString("content");
                            RoomInfoBean roomInfoBean410;
                            roomInfoBean410 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean410);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 411:
                        String json411 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case411  " + json411);
                        try {
                            JSONObject jsonObject411 = new JSONObject(json411);
                            String content = jsonObject411.getString("content");
                            RoomInfoBean roomInfoBean411;
                            roomInfoBean411 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 11);
                            videoNotify(roomInfoBean411);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    //游戏动画提示
                    case 412:
                        String json412 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case412  " + json412);
                        try {
                            JSONObject jsonObject4 = new JSONObject(json412);
                            String numericalValue = jsonObject4.getString("numericalValue");
                            String sname = jsonObject4.getString("sNickName");
                            int gameid = jsonObject4.getInt("gameid");
                            String gamecontent = jsonObject4.getString("content");
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "dadishu", numericalValue, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", sname, "dNickName", "elsegame", numericalValue, gamecontent, 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("msg412", json412);
                        break;

                    /**
                     * 主播关闭直播间消息
                     */
                    case 502:
                        LogUtils.loge("msg502  主播关直播");
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        intentShare.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                        intentShare.putExtra("selfid", selfid);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;

                    /**
                     * 游戏消息
                     */
                    case 666:
                        String json666 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case666  " + json666);
                        JSONObject jsonObject666;
                        try {
                            jsonObject666 = new JSONObject(json666);
                            String gameAuth = jsonObject666.getString("game_authority");
                            gameId6661 = jsonObject666.getString("nowgameid");
                            String gameurl = jsonObject666.getString("gameurl");
                            dadishugameip = jsonObject666.getString("gameip");
                            dadishugameport = jsonObject666.getString("gameport");
                            gameroomid666 = jsonObject666.getString("gameroomid");
                            String userid = jsonObject666.getString("userId");
                            if (!"0".equals(gameId6661) && userid.equals(selfid) || "1".equals(userid)) {
                                if (("1".equals(userid) && "11".equals(gameId6661)) || ("1".equals(gameAuth) && "11".equals(gameId6661))) {
                                    if (H5GameIsOpen == false) {
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                    }
                                    showIvPanGame();
                                    panGameIsOpen = true;
                                    H5GameIsOpen = false;
                                    isGameRunning = true;
                                } else if (("1".equals(gameAuth)) || "1".equals(userid)) {
                                    H5GameIsOpen = true;
                                    panGameIsOpen = false;
                                    isGameRunning = true;
                                    ivYwplay.setVisibility(View.GONE);
                                    loadWebviewGame(gameurl, gameId6661); //加载H5游戏
                                    showIvH5Game();
                                }
                            } else {
                                Log.i("msg666", "不执行游戏");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 667: //转盘游戏信息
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
                            Log.e("msg", "case667  " + json667);
                            Gson gson667 = new Gson();
                            final LiveRoomPanGameBean panGameBean = gson667.fromJson(json667, LiveRoomPanGameBean.class);

                            String[] RandomgoldStr = new String[]{panGameBean.getContent1(), panGameBean.getContent2(), panGameBean.getContent3(), panGameBean.getContent4(), panGameBean.getContent5(), panGameBean.getContent6()};

                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(RandomgoldStr);
                            }

                            ivGame.setClickable(true);
                            String picurl = gifimap.get(panGameBean.getGiftid() + "");

                            TextView tvPangiftNum;
                            CustomRoundView ivPanGiftimage;
                            tvPangiftNum = (TextView) rootView.findViewById(R.id.pan_gift_num);
                            ivPanGiftimage = (CustomRoundView) rootView.findViewById(R.id.pan_game_gift_image);

                            Glide.with(ctx).load(picurl).asBitmap().error(R.drawable.no_icon_tip2x).into(ivPanGiftimage);

                            ivPanGiftimage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());
                                        }
                                    });
                                    executorService.execute(thread);
                                }
                            });

                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());

                            NumView numView = new NumView(ctx, panGameBean.getTurnnum() + "");
                            if (lvNumPansLayout != null) {
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 668:
                        String json668 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case668  " + json668);
                        Gson gson668 = new Gson();
                        PanGameResultBean panGameResultBean = gson668.fromJson(json668, PanGameResultBean.class);
                        if (panGameResultBean.getRe() == 0) {
                            if (luckyPanView != null) {
                                if (!luckyPanView.isStart()) {
                                    ivpointer.setClickable(false);
                                    if (panGameResultBean.getGoalnum() - 1 >= 0) {
                                        luckyPanView.luckyStart(panGameResultBean.getGoalnum() - 1);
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

                                    NumView numView2 = new NumView(ctx, panGameResultBean.getTurnnum() + "");

                                    if (lvNumPansLayout != null) {
                                        lvNumPansLayout.removeAllViews();
                                        lvNumPansLayout.addView(numView2);

                                    }
                                }
                            }
                        } else if (1 == panGameResultBean.getRe()) {
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }
                        break;

                    case 669:
                        String json669 = intent.getStringExtra("jsonmsg");
                        Gson gson669 = new Gson();
                        final PanGameResultBean panresultBean = gson669.fromJson(json669, PanGameResultBean.class);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean5;
                                roomInfoBean5 = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(), "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 12);
                                videoNotify(roomInfoBean5);
                            }
                        }, 3500);

                        break;

                    /**
                     * 消息格式： content==7 关播
                     * content==5 主播重连
                     */
                    case 999:
                        String json999 = intent.getStringExtra("jsonmsg");
                        Log.e("msg", "case999  " + json999);
                        LogUtils.loge("msgid999  " + json999);
                        JSONObject ji;
                        try {
                            ji = new JSONObject(json999);
                            String content = ji.getString("content");
                            if (content.equals("7")) {
                                Intent intentShare1 = new Intent(ctx, LiveOverActivity.class);
                                intentShare1.putExtra("strlevel", strlevel);
                                intentShare1.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                                intentShare1.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare1);
                                if (H5GameIsOpen && n2jexitRoomisFinish == true) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            } else if (ji.getString("content").equals("5")) {
                                RoomInfoBean roomInfoBean5;
                                roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 11);
                                videoNotify(roomInfoBean5);
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));

                            } else if (ji.getString("content").equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));

                            } else {
                                Intent intentShare2 = new Intent(ctx, LiveOverActivity.class);
                                intentShare2.putExtra("strlevel", strlevel);
                                intentShare2.putExtra("roommsgjson", new Gson().toJson(roomMsgFromListBean));
                                intentShare2.putExtra("selfid", selfid);
                                ctx.startActivity(intentShare2);
                                if (H5GameIsOpen && n2jexitRoomisFinish == true) {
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
        ctx.registerReceiver(broadcastReceiver, filter);
        onVideoUnresisgerListener.onUnresger(broadcastReceiver);

    }


}
