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
import com.selnelor.tv.bean.RoomMsgFromListBean;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveOverActivity;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.adapter.RecyclerViewAdapter;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.dialog.NewPlayerAwardDialog;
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

public class LiveRoomFloatPage implements
        VolleyListener {
    private final RoomAnimationHelper roomAnimationHelper;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final long time;
    Context ctx;
    private View rootView;
    private GiftControl giftControl;
    private RecyclerViewAdapter recyclerViewAdapter;
    private EffectsManager effectsManager;
    private int effects_size;
    private WebpAnimate webpActiveAnimate;
    private WebpAnimate webpShenAniate;
    private WebpAnimate webpGiftAnimate;
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private int roomZhuboId;
    private String gameroomid666;
    private String dadishugameip;
    private String dadishugameport;
    private String nowZhuboId;
    private String roomid;
    private String gameId666;
    private boolean roomSendSystemMsg = false;
    private boolean isGameRunning = false;
    private boolean isMsg6FirstReq = true;
    private boolean isMsg3FirstReq = true;
    private boolean allowconnect = true;
    private boolean n2jexitRoomisFinish = false;
    private GetLevelResBean getLevelResBean;
    private ArrayList giftQue = new ArrayList<>();
    private ImageView ivGame;
    private ImageView ivpointer;
    private boolean showShen = false;
    private TextView tvBeanNum, tvWactchnum, tvHuoliNum, tvZhuboRank;
    private TextView tvGetmoneyMount;
    private RelativeLayout llWvGameParent;
    private LinearLayout llRoomActiveRed;
    private ImageView ivYwplay;
    private String strlevel;
    private String msg2giftName;
    private String msg2giftid;
    private String msg2sNickName;
    private RoomRedBagDialog roomRedBagDialog;
    private String selfid;
    private Client client;
    private RoomMsgFromListBean roomMsgFromListBean;
    private String strJsonUserList;
    private String ispname;
    private String actispname;
    private String moneyViewGivingmmoney;
    private ExecutorService executorService;
    private Handler uiHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private MyGetMoneyView myGetMoneyView;
    private CountDownTimer getMoneyTimer;
    private RoomBanner acBanner;
    private boolean isActionGiftPlaying = false;
    private IjkVideoView mVideoView;
    private String mUrl;
    private SimpleDraweeView sdvActiveEnter;
    private SimpleDraweeView sdvNanshen;

    private LuckyPanView luckyPanView;
    private LinearLayout lvNumPansLayout;
    private String suserPhoto;
    private String duserPhoto;
    private Map<String, String> gifimap;
    private Map<String, String> ActionGiftUrl;
    private Map<String, String> isActionGift;
    private Map<String, String> giftNameMap;
    private Map<String, String> isLuckygifimap;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private DanmakuActionManager danmakuActionManager;
    private LiveRoomActivity activity;
    private DianjingApp myapp;
    private OnVideoUnresisgerListener onVideoUnresisgerListener;
    private List<String> roomUsersIds;

    //按 sortnum 从小到大排列用户列表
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

            return sort_num1 - sort_num2;
        }
    }

    private void broadCast() {
        IntentFilter filter = new IntentFilter("jason.broadcast.action");
        //监听接收
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getExtras().getInt("msgid")) {

                    case 1: {         //公屏发言
                        String json = intent.getStringExtra("jsonmsg");
                        Log.i("socketmsg1", json);
                        try {
                            JSONObject jsonMsg = new JSONObject(json);
                            String content = jsonMsg.getString("content");
                            String sNickName = jsonMsg.getString("sNickName");
                            String dnickname = jsonMsg.getString("dNickName");
                            int userId = jsonMsg.getInt("sUserID");
                            int richlevel = jsonMsg.getInt("sRichLevel");
                            int vip = jsonMsg.getInt("svip");
                            int type = jsonMsg.getInt("chatType");
                            if (type == 0) {
                                dnickname = "";
                            } else {
                                if (!content.contains("@" + dnickname)) {
                                    content = "@" + dnickname + " " + content;
                                }
                            }
                            RoomInfoBean roomInfoBean = new RoomInfoBean(sNickName + ":", dnickname, sNickName + ":" + content, userId, richlevel, vip);
                            videoNotify(roomInfoBean);
                            Log.i("qqq", sNickName + content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }

                    case 2: {                         //收到礼物
                        String json2 = intent.getStringExtra("jsonmsg");
                        try {
                            final JSONObject jsonMsg = new JSONObject(json2);
                            msg2giftid = jsonMsg.getString("giftId");
                            if (msg2giftid.equals("807")) {
                                showUFO();
                            }
                            final int sUserID = jsonMsg.getInt("sUserID");
                            final String dUserID = jsonMsg.getString("dUserID");
                            String strsuserid = String.valueOf(sUserID);
                            jsonMsg.getInt("giftType");
                            msg2giftName = jsonMsg.getString("giftName");
                            String dNickName = jsonMsg.getString("dNickName");
                            final int sVip = jsonMsg.getInt("sVip");
                            final int giftCount = jsonMsg.getInt("giftCount");
                            final int sRichlevel = jsonMsg.getInt("sRichLevel");
                            msg2sNickName = jsonMsg.getString("sNickName");
                            long target_after_IncomeGold = jsonMsg.getLong("target_after_IncomeGold");
                            int hotid = jsonMsg.getInt("HotID");
                            boolean disAnchor = jsonMsg.getBoolean("disAnchor");
                            if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                                threeDRotateAnmi(hotid);
                            } else if (hotid != 0) {
                                tvZhuboRank.setText("热" + hotid);
                            }
                            if (disAnchor) {
                                tvHuoliNum.setText("活力：" + target_after_IncomeGold);
                            }
                            if (selfid.equals(dUserID)) {
                                String dUserGold = jsonMsg.getString("dUserGold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                            } else if (selfid.equals(strsuserid)) {
                                String dUserGold = jsonMsg.getString("usergold");
                                tvBeanNum.setText(dUserGold);
                                myapp.setGoldnum(Long.parseLong(dUserGold));
                                if (lvNumPansLayout != null) {
                                    NumView numView = new NumView(ctx, jsonMsg.getString("turnnum"));
                                    lvNumPansLayout.removeAllViews();
                                    lvNumPansLayout.addView(numView);
                                }
                            }

                            duserPhoto = jsonMsg.getString("dPhoto");
                            suserPhoto = jsonMsg.getString("sPhoto");

                            if (gifimap.containsKey(msg2giftid)) {          //过滤无效礼物效果
                                giftControl.loadGift(new GiftModel(msg2giftid + sUserID, msg2giftName, giftCount, gifimap.get(msg2giftid), "1234", msg2sNickName, suserPhoto, System.currentTimeMillis(), dNickName, sVip));
                                if ("1".equals(isActionGift.get(msg2giftid))) {
                                    if (ActionGiftUrl.get(msg2giftid) != null) {
                                        webpGiftAnimate = new WebpAnimate(ctx);
                                        giftQue.add(giftQue.size(), msg2giftid);
                                        if (!isActionGiftPlaying) {
                                            startActionAnim1();
                                        }

                                    }
                                }
                            }
                            recyclerViewAdapter.changeSoneLevel(sUserID, sRichlevel, sVip);
                            String strGiftURL = gifimap.get(msg2giftid);
                            Glide.with(ctx)
                                    .load(strGiftURL)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap effects_bitmap = Bitmap.createScaledBitmap(resource, effects_size, effects_size, false);
                                            if (giftCount >= 1314 && giftCount < 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {
                                                effectsManager.generateOnceLoveHeartEffect(effects_bitmap);

                                            } else if (giftCount >= 3344 && isLuckygifimap.get(msg2giftid).equals("0")) {//礼物赠送数量>=3344 下雨飘动
                                                effectsManager.generateOnceDropFromTopEffect(giftCount, effects_bitmap, 10);
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            try {
                                JSONObject jsonMsg = new JSONObject(json2);
                                int resultref = jsonMsg.getInt("Re");
                                if (resultref == 4) {
                                    //金豆不足
                                    new NoMoneyDialog(context,selfid,strlevel).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 3: {     //进入房间
                        String json3 = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        RoomInfoBean roomInfoBean = gson.fromJson(json3, RoomInfoBean.class);
                        String nickname = roomInfoBean.getNickname();
                        int richlevel = roomInfoBean.getRichLevel();
                        int hotid = roomInfoBean.getHotID();
                        int userRiderLevel = roomInfoBean.getUserLevel();
                        int islogin = roomInfoBean.getIsLogin();
                        roomInfoBean.getOPlayer();
                        String openid = roomInfoBean.getOpen_records_id();
                        int viplevel = roomInfoBean.getVip();
                        int sortnum = roomInfoBean.getSortnum();
                        if (hotid != 0 && !tvZhuboRank.getText().toString().equals("热" + hotid)) {
                            threeDRotateAnmi(hotid);
                        } else if (hotid != 0) {
                            tvZhuboRank.setText("热" + hotid);
                        }
                        //骑士user机制表
                        if (userRiderLevel<10&&userRiderLevel>0){
                            showTheRider(userRiderLevel-1, nickname, viplevel);
                        }else if (userRiderLevel==10){
                            webpShenAniate=new WebpAnimate(ctx);
                            showShen(userRiderLevel-1,nickname,viplevel);
                        }


                        if ("1".equals(roomInfoBean.getFirst_login())) {
                            try {
                                showGuideView();
                               NewPlayerAwardDialog newPlayerAwardDialog= new NewPlayerAwardDialog(ctx, activity);
                                newPlayerAwardDialog.show();
                                newPlayerAwardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                       tvBeanNum.setText(""+myapp.getGoldnum());
                                    }
                                });

                            }catch (Exception e){
                                LogUtils.loge(e.getMessage());
                            }

                        }
                        if (isMsg3FirstReq) {
                            //如果是自己的进入房间消息，头部展示
                            if (selfid.equals("" + roomInfoBean.getUserId())) {
                                long gold = roomInfoBean.get_gold();
                                tvBeanNum.setText("" + gold);
                                myapp.setGoldnum(gold);
                                String isFellow = roomInfoBean.getIsfollow();
                                isFellowBeforeRoom(isFellow);
                            }
                            if (selfid.equals("" + roomInfoBean.getUserId()) && roomInfoBean.getIspname() != null) {
                                ispname = roomInfoBean.getIspname();
                            }
                            //活动逻辑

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
                                    public void onClick(View view) {
                                        roomRedBagDialog = new RoomRedBagDialog(ctx, client, selfid, getLevelResBean, executorService,strlevel);
                                        roomRedBagDialog.show();
                                    }
                                });
                            } else if (3 == roomInfoBean.getNowActive()) {
                                enterNowActive(1);
                            }
                            acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(roomInfoBean.getRedPack() / 100.0));
                            myapp.setRedbagNum(CommonUtil.format2(roomInfoBean.getRedPack() / 100.0));
                            isMsg3FirstReq = false;
                        }
                        if (1 == islogin) {     //正常加入房间，tvhuoli,rtmp流
                            tvHuoliNum.setText("活力：" + roomInfoBean.getTarget_after_IncomeGold());
                            if (openid.equals("0")) {//openid 为0 播放主播
                                Log.i("openid", "openid==0");
                            } else if (!openid.equals(roomMsgFromListBean.getOpen_id())) {//！=当前直播的id 重新拉流
                                mUrl = roomInfoBean.getPullurl();
                                mVideoView.setVideoPath(mUrl);
                                mVideoView.start();
                                Log.i("mVideoViewUrl", mUrl);
                            }

                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.getUserList(6, 30, 0);
                                }
                            }));
                        } else if (-4 == islogin) {
                            LogUtils.loge("isLogin  -4   " + allowconnect + "   重名登录");
                            allowconnect = false;
                            RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：您的账号在另一个地方登录，您已被下线", 0, 233, 110);
                            videoNotify(roomInfoBean2);
                        }

                        int userId3 = roomInfoBean.getUserId();

                        if ("".equals(nickname) || (null == nickname)) {
                            //不做通知

                        } else {
                            String info = nickname + "  进入房间";
                            RoomInfoBean roomInfoBean1 = new RoomInfoBean(nickname, info, userId3, richlevel, viplevel, roomInfoBean.getIsRobot());

                            if (userRiderLevel == 0) {
                                if (viplevel > 0 && viplevel < 900) {
                                    giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", "sname",
                                            "dNickName", "rider", "", nickname + " 进入房间", viplevel));
                                }
                            }
                            if (1 == roomInfoBean.getIsNanShen()) {              //男神进入房间弹出弹幕，并弹窗
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", roomInfoBean.getNickname(), "dNickName", "nanshen", "", "", 0));

                                sdvNanshen.setVisibility(View.VISIBLE);
                                webpActiveAnimate = new WebpAnimate(ctx);
                                if (getLevelResBean.getLeadLevelData().size() > 0) {
                                    try {
                                        webpActiveAnimate.webpAnimateStartWithUrl(ctx, sdvNanshen, getLevelResBean.getLeadLevelData().get(0).getPic());
                                    } catch (OutOfMemoryError e) {
                                        sdvNanshen.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        sdvNanshen.setVisibility(View.GONE);
                                    }
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdvNanshen.setVisibility(View.GONE);
                                        webpActiveAnimate.stopWebpAnmi();
                                    }
                                }, 2400);
                            }
                            if (1 == roomInfoBean.getIsNanActive()) {
                                webpActiveAnimate = new WebpAnimate(ctx);
                                sdvActiveEnter.setVisibility(View.VISIBLE);
                                try {
                                    webpActiveAnimate.webpAnimateStartWithRes(ctx,sdvActiveEnter,R.drawable.qixienter);
                                }catch (Exception e){
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }catch (OutOfMemoryError error){
                                    sdvActiveEnter.setVisibility(View.GONE);
                                }
                                roomAnimationHelper.runTranslateAnimation(sdvActiveEnter,0,-1,0,0,5000);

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
                            String oplay = roomInfoBean.getOPlayer();
                            if (oplay.equals("0")) {
                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
                                ctx.startActivity(intentShare);
                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }
                            }
                        } catch (Exception e) {

                        }
                        if (!roomUsersIds.contains("" + roomInfoBean.getUserId()) && roomInfoBean.getUserId() != Integer.parseInt(selfid)) {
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
                                if (sortnum >= 1) {
                                    if (userList.size() == 0) {

                                        userList.add(userListBean);
                                    } else {
                                        userList.add(sortnum - 1, userListBean);

                                    }
                                }
                                recyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                userList.add(userListBean);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        if (-3 == islogin) {
                            if (H5GameIsOpen && n2jexitRoomisFinish) {
                                EnterExitLiveRoom("0");
                            } else {
                                finishAndCancle();
                            }

                            ToastUtils.showTaost(ctx, "你被踢出房间");
                        }

                        if (!"".equals(roomInfoBean.getWelcome_tolanguage()) && roomInfoBean.getWelcome_tolanguage() != null) {
                            if (!roomSendSystemMsg) {
                                RoomInfoBean roomInfoBean2 = new RoomInfoBean("系统提示：", "", "系统提示：" + roomInfoBean.getWelcome_tolanguage(), 0, 233, 110);
                                videoNotify(roomInfoBean2);
                                roomSendSystemMsg = true;
                            }
                        }

                        break;
                    }

                    case 5: {     //用户离开，从列表移除

                        String json5 = intent.getStringExtra("jsonmsg");
                        Msg5Bean msg5Bean = JsonUtil.getObj(json5, Msg5Bean.class);
                        if (msg5Bean != null) {

                            for (int i = 0; i < userList.size(); i++) {
                                if (userList.get(i).getUserId() == msg5Bean.getUserId()) {
                                    userList.remove(i);
                                    roomUsersIds.remove("" + msg5Bean.getUserId());
                                    break;
                                }
                            }
                            recyclerViewAdapter.notifyDataSetChanged();


                            if (userList.size() < 10) {                             //补缺，维持列表数量
                                executorService.execute(new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        client.getUserList(6, 10, userList.size());
                                    }
                                }));
                            }

                        }
                        break;
                    }

                    case 6: {     //用户列表

                        String json6 = intent.getExtras().getString("jsonmsg");
                        strJsonUserList = json6;
                        Gson gson1 = new Gson();
                        List<LiveRoomUserListBean.UserListBean> userList1 = gson1.fromJson(json6, LiveRoomUserListBean.class).getUserList();
                        for (int i = 0; i < userList1.size(); i++) {
                            LiveRoomUserListBean.UserListBean userListBean = userList1.get(i);
                            if (!roomUsersIds.contains("" + userListBean.getUserId())) {
                                roomUsersIds.add("" + userListBean.getUserId());
                                userList.add(userListBean);

                            }
                        }
                        String userNames = "";
                        for (int i = 0; i < userList1.size(); i++) {
                            userNames += userList1.get(i).getNickname() + "  ";
                        }
                        if (userList1.size() > 0 && userList1.get(0).getUserId() == Integer.parseInt(roomMsgFromListBean.getId())) {
                            if (isMsg6FirstReq) {
                                if (1 == userList1.get(0).getIsNvActive()) {
                                    letTopViewColorful(true, getLevelResBean, 4);
                                } else if (1 == userList1.get(0).getIsNanActive()) {
                                    letTopViewColorful(false, getLevelResBean, 4);
                                } else if (1 == userList1.get(0).getIsNvShen()) {
                                    letTopViewColorful(true, getLevelResBean, 2);

                                } else if (1 == userList1.get(0).getIsNanShen()) {
                                    letTopViewColorful(false, getLevelResBean, 2);

                                }
                                isMsg6FirstReq = false;
                            }

                        }
                        Collections.sort(userList,new UserListSortHighToLowComparator());
                        recyclerViewAdapter.notifyDataSetChanged();//通知适配器刷新列表
                        break;
                    }
                    case 8: { //领金豆
                        String strjson8 = intent.getStringExtra("jsonmsg");
                        Log.i("msgid8", strjson8);
                        LogUtils.loge("megid==8 " + strjson8);
                        try {
                            JSONObject jsonmsg = new JSONObject(strjson8);
                            int result = jsonmsg.getInt("result");
                            String selfGivingnum;
                            int time;
                            int type = jsonmsg.getInt("type");
                            //type等于0表示返回倒计时时间，等于1表示领取金豆
                            if (result == 0) {
                                if (type == 0) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    time = jsonmsg.getInt("time");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);

                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                } else if (1 == type) {
                                    myGetMoneyView.setVisibility(View.VISIBLE);
                                    selfGivingnum = jsonmsg.getString("givingnum");
                                    myGetMoneyView.startGetMoney();
                                    time = jsonmsg.getInt("time");
                                    long selfGold = jsonmsg.getLong("_gold");
                                    moneyViewGivingmmoney = jsonmsg.getString("givingmoney");
                                    tvGetmoneyMount.setText(moneyViewGivingmmoney);
                                    if (getMoneyTimer != null) {
                                        getMoneyTimer.cancel();
                                        myGetMoneyView.hideAllBeans();
                                    }
                                    startCountDown(time);
                                    myapp.setGoldnum(selfGold);
                                    tvBeanNum.setText("" + selfGold);
                                    if ("0".equals(selfGivingnum)) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                myGetMoneyView.setVisibility(View.GONE);

                                            }
                                        }, 2500);
                                    }

                                } else if (2 == type) {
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
                    }

                    case 11: {//收到礼物赠送
                        String strjson11 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(strjson11);
                            String snickname = jsonMsg.getString("sNickName");
                            String dNickName = jsonMsg.getString("dNickName");
                            String giftname = jsonMsg.getString("giftName");
                            jsonMsg.getString("giftCount");
                            String giftging11id = jsonMsg.getString("giftId");
                            String dPhoto = jsonMsg.getString("dPhoto");
                            String sPhoto = jsonMsg.getString("sPhoto");

                            if (giftging11id.equals("822")
                                    || giftging11id.equals("823")
                                    || giftging11id.equals("824")
                                    || giftging11id.equals("825")) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, sPhoto, dPhoto
                                        , snickname, dNickName, giftging11id, giftname, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    }

                    case 12: {       //中奖通知
                        String json12 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(json12);
                            String multiplemoney = jsonMsg.getString("multiplemoney");
                            String snickname1 = jsonMsg.getString("sNickName");
                            String dNickname = jsonMsg.getString("dNickName");
                            String giftName = jsonMsg.getString("giftName");
                            String multiplenum = jsonMsg.getString("multiplenum");
                            final String usergold = jsonMsg.getString("usergold");
                            final int multiple = jsonMsg.getInt("multiple");
                            //倍数为0，不发公屏消息
                            if (multiple == 0) {
                                tvBeanNum.setText(usergold);
                                myapp.setGoldnum(Long.parseLong(usergold));
                            } else {
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + snickname1
                                        + " 送给 " + dNickname + " " + giftName + "中了" + multiple + "倍大奖" + multiplenum + "次，获得" + multiplemoney + "云豆", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }

                            int value = jsonMsg.getInt("screen");
                            if (1 == value) {   //全屏弹幕
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx, "sPhoto", "dPhoto", snickname1, multiplemoney, "awardscreen", giftName, "", 0));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    }

                    case 14: {       //礼物爆出通知
                        String json14 = intent.getStringExtra("jsonmsg");
                        RoomMsg14Bean roomMsg14Bean = new Gson().fromJson(json14, RoomMsg14Bean.class);
                        String givingGift = roomMsg14Bean.getGiveGift();
                        String[] outArray = givingGift.split(";");
                        StringBuilder sb = new StringBuilder();
                        String[] innerArray = new String[0];
                        for (int i = 0; i < outArray.length; i++) {
                            innerArray = outArray[i].split("\\|");
                            sb.append(giftNameMap.get(innerArray[0])).append(" ").append(innerArray[1]).append("个").append(" ");
                        }
                        if ("823".equals(innerArray[0])) {
                            int carNUm = Integer.parseInt(innerArray[1]);
                            for (int i = 0; i < carNUm; i++) {
                                if ("1".equals(isActionGift.get(innerArray[0])) && ActionGiftUrl.get(innerArray[0]) != null) {
                                    webpGiftAnimate = new WebpAnimate(ctx);
                                    giftQue.add(giftQue.size(), innerArray[0]);
                                    if (!isActionGiftPlaying && roomid.equals(roomMsg14Bean.getRoomid())) {
                                        startActionAnim1();
                                    }
                                }
                            }
                        }
                        String gaveGiftResult = sb.toString();
                        String roomNotice = "";
                        if (roomid.equals(roomMsg14Bean.getRoomid())) {
                            roomNotice = "";
                        }
                        RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + roomMsg14Bean.getSNickName() + roomNotice
                                + " 送给 " + roomMsg14Bean.getDNickName() + " " + roomMsg14Bean.getGiftName() + " 爆出 " + gaveGiftResult, 0, 233, 99);
                        videoNotify(roomInfoBean);
                        break;
                    }

                    case 22: {   //实时在线人数

                        String strJson22 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonmsg = new JSONObject(strJson22);
                            long num = jsonmsg.getLong("people_num");
                            tvWactchnum.setText(num + "人");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 66: {             //更新用户位次
                        String strMsg66 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject66 = new JSONObject(strMsg66);
                            final int userID = jsonObject66.getInt("sUserID");
                            int newSort = jsonObject66.getInt("sortnum") - 1;
                            int oldsortnum = jsonObject66.getInt("oldsortnum") - 1;

                            LiveRoomUserListBean.UserListBean userFromList = getUserFromList(userID, userList);
                            if (newSort != oldsortnum) {
                                if (userFromList != null && newSort >= 0 && oldsortnum >= 0) {
                                    userFromList.setSortnum(newSort);
                                    userList.remove(oldsortnum);
                                    userList.add(newSort, userFromList);
                                    recyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                        }

                        break;
                    }
                    case 15: {
                        String msg15 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg15);
                            final int userid = jsonObject.getInt("userid");
                            jsonObject.getInt("giftCount");
                            final String roomidsNum = jsonObject.getString("roomid");
                            final String dnickneme = jsonObject.getString("dNickName");
                            String sNickName = jsonObject.getString("sNickName");
                            String giftName = jsonObject.getString("giftName");
                            final double multiple = jsonObject.getDouble("multiple");
                            final String multiplenum = jsonObject.getString("multiplenum");
                            final double multiplemoney = jsonObject.getDouble("multiplemoney");
                            final double AfterRedPack = jsonObject.getDouble("AfterRedPack");
                            jsonObject.getInt("screen");
                            if (selfid.equals("" + userid) && multiple == 0) {                  //多倍为0
                                acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(AfterRedPack / 100.0));

                                myapp.setRedbagNum(CommonUtil.format2(AfterRedPack / 100.0));
                                EventBus.getDefault().post(new RedPack((CommonUtil.format2(AfterRedPack / 100.0))));

                                startRedBagAnim(multiplemoney);
                            } else {
                                String theroom = roomid.equals(roomidsNum) ? "" : " 在 " + roomidsNum + "房间";
                                RoomInfoBean roomInfoBean = new RoomInfoBean("", "", "恭喜 " + sNickName + theroom
                                        + " 送给 " + dnickneme + " " + giftName + "，中了" + CommonUtil.format2(multiple / 100.0) + "元" + multiplenum
                                        + "次，" + "共获得" + CommonUtil.format2(multiplemoney / 100.0) + "元" + " 红包券", 0, 233, 99);
                                videoNotify(roomInfoBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case 16: {    //主播红包返回

                        String msg16 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg16);
                            acBanner.setTextMoney("\u00a5 " + CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0));//房间红包

                            myapp.setRedbagNum(CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0));
                            EventBus.getDefault().post(new RedPack((CommonUtil.format2(jsonObject.getDouble("AfterRedPack") / 100.0))));
                            if (roomRedBagDialog != null) {
                                roomRedBagDialog.refreshFromClient(msg16);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 17: {    //streamInfo
                        String msg17 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(msg17);
                            String pullurl = jsonMsg.getString("pullurl");
                            if (pullurl.equals("0")) {
                                ToastUtils.showTaost(ctx, "请刷新列表");
                            } else {
                                if (!mVideoView.isPlaying()) {
                                    mVideoView.setVideoPath(jsonMsg.getString("pullurl"));
                                    mVideoView.start();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        myapp.setUrlInvalid(true);
                        break;
                    }

                    case 28: {            //弹幕消息
                        String msg28 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject2 = new JSONObject(msg28);
                            final String sContent = jsonObject2.getString("content");
                            final String sSnickName = jsonObject2.getString("sNickName");
                            final String sSuserId = jsonObject2.getString("sUserID");
                            if (sSuserId.equals(selfid)) {
                                tvBeanNum.setText(jsonObject2.getString("usergold"));
                                myapp.setGoldnum(Long.parseLong(jsonObject2.getString("usergold")));
                            }
                            final String sSuserIcon = jsonObject2.getString("photo");
                            final int sRichLevel = jsonObject2.getInt("richLevel");
                            final int sVip = jsonObject2.getInt("vip");
                            danmakuActionManager.addDanmu(new DanmakuEntity(ctx, sContent, sSnickName, sSuserIcon, sRichLevel, sVip, strlevel, false));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 29: {         //弹幕消息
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
                    }

                    case 666: {       //游戏消息
                        String json666 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonMsg = new JSONObject(json666);
                            String gameAuth = jsonMsg.getString("game_authority");
                            gameId666 = jsonMsg.getString("nowgameid");
                            String gameurl = jsonMsg.getString("gameurl");
                            gameroomid666 = jsonMsg.getString("gameroomid");
                            dadishugameip = jsonMsg.getString("gameip");
                            dadishugameport = jsonMsg.getString("gameport");
                            final String userid = jsonMsg.getString("userId");

                            if (("0".equals(gameId666) || !userid.equals(selfid))&&!"1".equals(userid)) {
                                Log.i("msg666","不执行游戏");

                            } else if (("1".equals(userid)&&"11".equals(gameId666))||"1".equals(gameAuth)&&"11".equals(gameId666)) {//显示摇摆机游戏
                                if (!H5GameIsOpen){
                                    EnterExitGameRoom("0");
                                    llWvGameParent.setVisibility(View.GONE);
                                }
                                showIvPanGame();
                                panGameIsOpen = true;
                                isGameRunning = true;
                                H5GameIsOpen = false;

                            } else if ("1".equals(gameAuth) ||"1".equals(userid)) {       //切换游戏，显示webview
                                H5GameIsOpen = true;
                                isGameRunning = true;
                                panGameIsOpen = false;
                                ivYwplay.setVisibility(View.GONE);
                                loadWebviewGame(gameurl, gameId666);
                                showIvH5Game();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 667: {
                        try {
                            String jsonmsg = intent.getStringExtra("jsonmsg");
                            ivYwplay.setVisibility(View.VISIBLE);
                            ivYwplay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!H5GameIsOpen){
                                        EnterExitGameRoom("0");
                                        llWvGameParent.setVisibility(View.GONE);
                                        showIvPanGame();
                                    }


                                    panGameIsOpen = true;
                                    isGameRunning = true;
                                    H5GameIsOpen = false;
                                    ivYwplay.setVisibility(View.GONE);
                                }
                            });
                            Gson gson1 = new Gson();
                            final LiveRoomPanGameBean panGameBean = gson1.fromJson(jsonmsg, LiveRoomPanGameBean.class);
                            String[] strings = {panGameBean.getContent1(), panGameBean.getContent2(), panGameBean.getContent3(), panGameBean.getContent4(),
                                    panGameBean.getContent5(), panGameBean.getContent6()};
                            if (luckyPanView != null) {
                                luckyPanView.setLuckyStrs(strings);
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
                                public void onClick(View view) {
                                    executorService.execute(new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            client.sendGift(2, roomZhuboId, panGameBean.getGiftid(), panGameBean.getGiftnum());
                                        }
                                    }));
                                }
                            });
                            tvPangiftNum.setText("x" + panGameBean.getGiftnum());

                            NumView numView = new NumView(ctx, "" + panGameBean.getTurnnum());
                            lvNumPansLayout.removeAllViews();
                            lvNumPansLayout.addView(numView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 668: {
                        String jsonmsg = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        final PanGameResultBean resultBean = gson.fromJson(jsonmsg, PanGameResultBean.class);
                        if (resultBean.getRe() == 0) {
                            if (luckyPanView != null && !luckyPanView.isStart()) {         //设置按钮为不可点击，防止玩家过快点击
                                ivpointer.setClickable(false);
                                int goalnum = resultBean.getGoalnum();
                                if (goalnum - 1 >= 0) {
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
                                NumView numView = new NumView(ctx, "" + resultBean.getTurnnum());
                                lvNumPansLayout.removeAllViews();
                                lvNumPansLayout.addView(numView);
                            }

                        } else if (1 == resultBean.getRe()) {
                            ToastUtils.showTaost(ctx, "剩余次数不足");
                        } else {
                            ToastUtils.showTaost(ctx, "逍遥转已经关闭");
                        }

                        break;
                    }
                    case 669: {
                        String jsonmsg = intent.getStringExtra("jsonmsg");
                        Gson gson = new Gson();
                        final PanGameResultBean panresultBean = gson.fromJson(jsonmsg, PanGameResultBean.class);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RoomInfoBean roomInfoBean = new RoomInfoBean(panresultBean.getNickname(), panresultBean.getContent(),
                                        "恭喜 " + panresultBean.getNickname() + " 在逍遥转中抽中" + panresultBean.getContent(), 0, panresultBean.getRichLevel(), 112);
                                videoNotify(roomInfoBean);
                            }
                        }, 3500);
                        break;
                    }
                    case 412: {
                        String jsonMsg412 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonMsg412);
                            String numericalValue = jsonObject.getString("numericalValue");
                            String sname = jsonObject.getString("sNickName");
                            int gameid = jsonObject.getInt("gameid");
                            String gamecontent = jsonObject.getString("content");
                            if (21 == gameid) {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", sname, "dNickName", "dadishu", numericalValue, gamecontent, 0));
                            } else {
                                giftAnmiDanManager.addDanmu(new ActionGiftDanmakuEntity(ctx,
                                        "sPhoto", "dPhoto", sname, "dNickName", "elsegame", numericalValue, gamecontent, 0));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("msg412", jsonMsg412);
                        break;
                    }
                    case 300: {
                        final String msg300 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg300);
                            String dNickName300 = jsonObject.getString("dNickName");
                            String sNickName300 = jsonObject.getString("sNickName");
                            String state300 = jsonObject.getString("state");
                            if (state300.equals("3")) {
                                RoomInfoBean roomInfoBean5 = new RoomInfoBean(dNickName300 + " ", sNickName300,
                                        dNickName300 + " 被 " + sNickName300 + " 禁言", 0, 233, 98);
                                videoNotify(roomInfoBean5);
                            } else if (state300.equals("5")) {

                                RoomInfoBean roomInfoBean5 = new RoomInfoBean(dNickName300 + " ", sNickName300,
                                        dNickName300 + " 被 " + sNickName300 + " 踢出房间", 0, 233, 98);
                                videoNotify(roomInfoBean5);
                            } else if (state300.equals("8")) {
                                ToastUtils.showTaost(ctx, sNickName300 + " 悄悄关注了 " + dNickName300);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case 410: {

                        final String msg410 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg410);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean5 = new RoomInfoBean("", "", content, 0, 233, 99);
                            videoNotify(roomInfoBean5);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 411: {
                        final String msg411 = intent.getStringExtra("jsonmsg");
                        try {
                            JSONObject jsonObject = new JSONObject(msg411);
                            String content = jsonObject.getString("content");
                            RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：" + content, 0, 233, 111);
                            videoNotify(roomInfoBean5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 502: {   //主播关直播
                        LogUtils.loge("msg502  主播关直播");
                        cancleTimer();
                        Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                        intentShare.putExtra("strlevel", strlevel);
                        String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                        intentShare.putExtra("roommsgjson", roommsgjson);
                        intentShare.putExtra("selfid", selfid);
                        intentShare.putExtra("zhuboid", nowZhuboId);
                        ctx.startActivity(intentShare);
                        if (H5GameIsOpen && n2jexitRoomisFinish) {
                            EnterExitLiveRoom("0");
                        } else {
                            finishAndCancle();
                        }
                        break;
                    }
                    case 999: {
                        String msg999 = intent.getStringExtra("jsonmsg");
                        LogUtils.loge("msgid999  " + msg999);
                        try {
                            JSONObject jsonObject = new JSONObject(msg999);
                            final String st = jsonObject.getString("content");
                            if (st.equals("7")) {

                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
                                ctx.startActivity(intentShare);

                                if (H5GameIsOpen && n2jexitRoomisFinish) {
                                    EnterExitLiveRoom("0");
                                } else {
                                    finishAndCancle();
                                }

                            } else if (st.equals("5")) {
                                RoomInfoBean roomInfoBean5 = new RoomInfoBean("系统提示：", "", "系统提示：主播已重连", 0, 233, 111);
                                videoNotify(roomInfoBean5);
                                uiHander.removeCallbacks(closeHander);
                                LogUtils.loge("message999  type5  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else if (st.equals("6")) {
                                uiHander.postDelayed(closeHander, 1000);
                                LogUtils.loge("message999  type6  " + TimerUtils.transferLongToDate(System.currentTimeMillis()));
                            } else {
                                cancleTimer();
                                Intent intentShare = new Intent(ctx, LiveOverActivity.class);
                                intentShare.putExtra("strlevel", strlevel);
                                String roommsgjson = new Gson().toJson(roomMsgFromListBean);
                                intentShare.putExtra("roommsgjson", roommsgjson);
                                intentShare.putExtra("selfid", selfid);
                                intentShare.putExtra("zhuboid", nowZhuboId);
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
                    default:
                        break;
                }

            }
        };
        ctx.registerReceiver(broadcastReceiver, filter);
        onVideoUnresisgerListener.onUnresger(broadcastReceiver);
    }
}
