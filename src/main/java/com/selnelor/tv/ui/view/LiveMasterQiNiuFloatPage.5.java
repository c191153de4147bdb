package com.selnelor.tv.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.bean.GiftListBean;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.event.ClientPoint;
import com.selnelor.tv.event.OnroomclickPoint;
import com.selnelor.tv.event.TransActivity;
import com.selnelor.tv.event.UserList;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;
import com.selnelor.tv.ui.activity.LiveRoomUserListActivity;
import com.selnelor.tv.ui.activity.RankListActivity;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.helper.ShowLeftRoomQiniuWindow;
import com.selnelor.tv.ui.helper.ShowScreenshotPopwindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.qiniu.pili.droid.streaming.FrameCapturedCallback;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.EventBus;

public class LiveMasterQiNiuFloatPage implements VolleyListener {

    private MediaStreamingManager mMediaStreamingManager;
    private ViewGroup llChat;
    private ImageView iv_setting;
    private RelativeLayout rlTopview;
    private RelativeLayout rel_meiyan_setting;
    private String roomid;
    private String strlevel;
    Context ctx;// 上下文
    private String alldmtitle, roomdmtitle;
    private int chatType = 0;// 0表示对全体说话，1表示对指定人说话
    private int selectPage = 0;
    private int aimmid, aimmid1;
    private String chatText;
    private String strnickname = "";
    private String selfid;
    private Client client;// 客户端
    private DianjingApp myapp;
    private String nowZhuboId;
    private LiveMasterQiNiuActivity activity;
    private String getroomid;
    private String ispname;
    private String actispname;
    private int socketport;
    private LinearLayout llBuyu;
    private MyGetMoneyView myGetMoneyView;

    private boolean panGameIsOpen = false;// 大转盘默认关闭
    private boolean H5GameIsOpen = false;// H5默认关闭
    private TextView tv_speed;

    private Handler mhandler = new Handler(Looper.myLooper());
    private boolean isGameRunning = false;
    private boolean isGameing = false;
    private boolean isGifing = false;
    private boolean isRoomBarrage = true;
    private Thread mSurfaceShotThread = null;
    private boolean n2jexitRoomisFinish = false;
    private ExecutorService executorService;

    private Button btFocus;
    private Button btPay;
    private Button btQuanzhanBarrage;
    private Button btRoomBarrage;
    private Button bt_send;
    private CheckBox cbDanmu;
    private EditText etChat;
    private ViewGroup huoliGroup;
    private ImageView ivChat;
    private ImageView ivClose;
    private ImageView ivGame;
    private ImageView ivGetMoneyBottom;
    private ImageView ivGift;
    private ImageView ivJp;
    private ImageView iv_meiYanClose;
    private LinearLayout ll91y;
    private LinearLayout llDadishu;
    private LinearLayout llMenu;
    private LinearLayout llVideoGift;
    private RelativeLayout llWvGameParent;
    private LinearLayout ll_camera;
    private LinearLayout ll_circle;
    private LinearLayout ll_flash;
    private LinearLayout ll_lvjing;
    private LinearLayout ll_master_setting;
    private LinearLayout ll_meiyan;
    private LinearLayout ll_mirror;
    private LinearLayout ll_mute;
    private LinearLayout ll_share_weiXin;
    private LinearLayout ll_weiBo;
    private LuckyPanView luckyPanView;
    private String moneyViewGivingmmoney;
    private RelativeLayout rlGiftAndChat;
    private RelativeLayout rlSumContent;
    private RelativeLayout rlpan;
    private int rlsumHeight;
    private TextView tvGetmoneyTime;
    private TextView tvSend;
    private CustomRoundView zhuboHead;
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final List<GiftListBean.ResultDataBean> giftList;

    private void onCLick() {

        ll_meiyan.setOnClickListener(onClickListener);
        ll_flash.setOnClickListener(onClickListener);
        ll_camera.setOnClickListener(onClickListener);
        ll_share_weiXin.setOnClickListener(onClickListener);
        ll_weiBo.setOnClickListener(onClickListener);
        ll_circle.setOnClickListener(onClickListener);
        ll_mute.setOnClickListener(onClickListener);
        ll_mirror.setOnClickListener(onClickListener);
        llDadishu.setOnClickListener(onClickListener);
        llBuyu.setOnClickListener(onClickListener);
        iv_meiYanClose.setOnClickListener(onClickListener);
        ll_lvjing.setOnClickListener(onClickListener);

        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is laid out at the content panel height before the settings panel is
                // shown; the other panels are hidden so only settings stays visible.
                llMenuSetLayout(rlsumHeight);
                rlSumContent.setVisibility(View.VISIBLE);
                ll_master_setting.setVisibility(View.VISIBLE);
                rel_meiyan_setting.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llVideoGift.setVisibility(View.GONE);
                // rlpan may not exist yet, so it is checked for null before it is hidden.
                if (rlpan != null) {
                    rlpan.setVisibility(View.GONE);
                }

            }
        });



        /**
         * 弹幕图标
         */
        cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box always starts in room-barrage mode; unchecking hides both mode
                // buttons and puts back the plain chat hint.
                if (isChecked) {
                    btRoomBarrage.setVisibility(View.VISIBLE);
                    btQuanzhanBarrage.setVisibility(View.GONE);
                    etChat.setHint(roomdmtitle);
                } else {
                    btRoomBarrage.setVisibility(View.GONE);
                    btQuanzhanBarrage.setVisibility(View.GONE);
                    etChat.setHint("和大家说点什么");
                }
            }
        });
        btRoomBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRoomBarrage is what picks the send type; the two buttons only swap which one
                // is visible, showing the mode that is active now.
                isRoomBarrage = false;
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.VISIBLE);
                etChat.setHint(alldmtitle);
            }
        });
        btQuanzhanBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRoomBarrage = true;
                btRoomBarrage.setVisibility(View.VISIBLE);
                btQuanzhanBarrage.setVisibility(View.GONE);
                etChat.setHint(roomdmtitle);
            }
        });
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToChongZhi();

            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatText = etChat.getText().toString().trim();
                // A message that starts with "@" plus the picked nickname is a private message to
                // aimmid; anything else goes to the whole room.
                if (chatText.startsWith("@" + strnickname)) {
                    chatType = 1;
                } else {
                    chatType = 0;
                }
                if (chatType == 1) // 对单个人说话
                {
                    // Drops the leading "@" and the nickname, so only the message body is sent.
                    chatText = chatText.substring(strnickname.length() + 1, chatText.length());
                }
                // The check comes after the prefix is removed, so a message holding only
                // "@nickname" is also refused as empty.
                if (TextUtils.isEmpty(chatText)) {
                    ToastUtils.showTaost(ctx, "发言不能为空");
                } else {
                    // With the barrage box checked, the text goes out as a barrage instead of room
                    // chat; the second argument is 0 for a room barrage and 1 for a site-wide one.
                    if (cbDanmu.isChecked()) {
                        // 输入框在发送前会被清空，先取出弹幕内容
                        final String barrageText = etChat.getText().toString().trim();
                        if (isRoomBarrage) {

                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 0, barrageText);// 发送弹幕信息
                                }
                            }));
                            // The input is cleared on the UI thread right after the send is
                            // queued; the worker already holds its own copy of the text.
                            etChat.setText("");
                            // 发送房间弹幕
                        } else {
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 1, barrageText);
                                }
                            }));
                            etChat.setText("");
                        }
                    } else {
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.roomChat(1, chatType, aimmid, chatText, strnickname);
                                // The private-chat target is reset after each send, so the next
                                // message goes to everyone unless a nickname is picked again.
                                strnickname = "";
                                chatType = 0;

                            }
                        }));
                        etChat.setText("");

                    }
                }
            }
        });
        zhuboHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both ids are stored as strings and parsed here; a value that is not a number
                // throws NumberFormatException.
                int aimid = Integer.parseInt(getroomid);
                int zhuboid = Integer.parseInt(nowZhuboId);
                ShowZhuboMsgCard showZhuboMsgCard = new ShowZhuboMsgCard(ctx, selfid, zhuboid, activity, v, client,
                        onRoomCardClick, strlevel, roomid, actionCLick);
                showZhuboMsgCard.showPop();

            }
        });
        /** 切换 礼物 游戏 聊天等框显示 隐藏 功能 */
        rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {

            // Any touch on the content area closes chat, the gift/game panels and the keyboard,
            // and resets the chat target. Returning false lets the touch go on to the views below.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatType = 0;
                isGameing = false;
                isGifing = false;

                llChat.setVisibility(View.GONE);
                rlSumContent.setVisibility(View.GONE);

                if (luckyPanView != null) {
                    luckyPanView.setVisibility(View.GONE);
                }

                llWvGameParent.setVisibility(View.GONE);

                llMenuSetLayout(0);

                hideKeyboard();

                return false;
            }
        });

        /**
         * 拦截触摸，防止传到下面的 rlGiftAndChat
         */
        llVideoGift.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Eating touches here keeps a tap inside the chat bar from reaching rlGiftAndChat and
        // closing the bar.
        llChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gift sending runs off the UI thread through the executor, because the client
                // call goes over the socket.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // 送出当前页中选中的礼物，金币不足时按可买数量送出
                        for (int i = 0; i < 8; i++) {
                            // Gifts are shown eight to a page, so index selectPage * 8 + i picks
                            // slot i of the current page; on page 2, slot 3 is index 19. The size
                            // check keeps a short last page from reading past the list.
                            if ((selectPage * 8 + i) < giftList.size() && giftList.get(selectPage * 8 + i).getIsSelected()) {
                                int giftid = Integer.parseInt(giftList.get(selectPage * 8 + i).getId());
                                int intGiftNum = giftList.get(selectPage * 8 + i).getGiftnum();
                                int giftPrice = Integer.parseInt(giftList.get(selectPage * 8 + i).getPrice());// 礼物单价
                                long nowgold = myapp.getGoldnum();
                                // When the gold covers the full price * count, the chosen count is
                                // sent as is; otherwise the count is cut down to what the gold can
                                // buy.
                                if (nowgold > (giftPrice * intGiftNum)) {
                                    client.sendGift(2, aimmid1, giftid, intGiftNum);
                                } else {
                                    // Integer division gives the largest affordable count: 250
                                    // gold at price 100 sends 2 gifts.
                                    long seconenum = nowgold / giftPrice;
                                    if (seconenum > 0) {
                                        client.sendGift(2, aimmid1, giftid, (int) seconenum);
                                    } else {
                                        // Message 3 goes to the handler when not even one gift is
                                        // affordable, so the user is told on the UI side rather
                                        // than from this worker thread.
                                        Message msg = new Message();
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    }

                                }
                                Log.i("selectgift", giftList.get(i).getName() + giftList.get(i).getIsSelected());
                            }
                        }
                    }
                });

                executorService.execute(thread);
            }
        });
        ivChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llChat.setVisibility(View.VISIBLE);

                llMenu.setVisibility(View.GONE);
                rlSumContent.setVisibility(View.GONE);

                llChat.requestFocus();

                showKeyboard();

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowLeftRoomQiniuWindow showLeftRoomWindow = new ShowLeftRoomQiniuWindow(ctx, activity, v,onStreamClose);
                showLeftRoomWindow.showPop();

                // When the H5 game is open and its exit has finished, the room is left with
                // EnterExitLiveRoom("0") first; in both branches the client is handed back to the
                // activity.
                if (H5GameIsOpen && n2jexitRoomisFinish) {
                    EnterExitLiveRoom("0");
                    activity.setClient(client);
                    activity.onBackPressed();

                } else {
                    activity.onBackPressed();
                    activity.setClient(client);
                }

            }
        });
        ivGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isGameing = true;
                isGifing = false;

                ll_master_setting.setVisibility(View.GONE);

                // When a game is already running, the tap reopens that game's view; pan and H5 are
                // treated as exclusive, and nothing happens if both or neither flag is set.
                if (isGameRunning) {

                    if (panGameIsOpen && !H5GameIsOpen) {
                        showIvPanGame();
                    } else if (!panGameIsOpen && H5GameIsOpen) {
                        showIvH5Game();
                    }
                } else {

                    // With no game running, the game list panel opens and the list is loaded from
                    // the server.
                    llMenuSetLayout(rlsumHeight);
                    llVideoGift.setVisibility(View.GONE);
                    rlSumContent.setVisibility(View.VISIBLE);
                    llWvGameParent.setVisibility(View.VISIBLE);

                    // 获取游戏列表
                    getRoomGameList();
                }

            }
        });

        ivGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isGifing = true;
                isGameing = false;

                ShowIvGift();

            }
        });
        ivJp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The frame is captured after a 200 ms delay; the captured stream frame and a shot
                // of the floating layer are then passed together to the screenshot popup.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMediaStreamingManager.captureFrame(0, 0, new FrameCapturedCallback() {
                            @Override
                            public void onFrameCaptured(final Bitmap bitmap) {
                                // The capture callback is posted back to mhandler so the popup is
                                // built on the thread that owns the views.
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSurfaceShotThread = null;
                                        Bitmap floatbitmap = myShot(activity);

                                        // The popup is shown only when the float layer shot
                                        // worked.
                                        if (floatbitmap != null) {
                                            ShowScreenshotPopwindow showScreenshotPopwindow = new ShowScreenshotPopwindow(ctx, bitmap, floatbitmap, v, nowZhuboId, roomid, selfid);
                                            showScreenshotPopwindow.showPop();

                                        }
                                    }
                                });
                            }
                        });
                    }
                }, 200);

            }
        });
        ll91y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetInfoDialog netInfoDialog = new NetInfoDialog(ctx, roomid, ispname, actispname, null, null, selfid, socketport);
                // A dim amount of 0 keeps the live view visible behind the net info dialog;
                // tv_speed shows only while the dialog is open.
                netInfoDialog.getWindow().setDimAmount(0);
                netInfoDialog.show();

                tv_speed.setVisibility(View.VISIBLE);


                netInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tv_speed.setVisibility(View.GONE);
                    }
                });
            }
        });

        /**
         * 关注主播
         */
        btFocus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                roomFocusAction();

            }
        });

        huoliGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, RankListActivity.class);
                intent.putExtra("aimmid", aimmid + "");
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                ctx.startActivity(intent);

            }
        });
        // The reward button starts out not clickable and with every bean hidden.
        myGetMoneyView.hideAllBeans();
        ivGetMoneyBottom.setClickable(false);
        ivGetMoneyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A claim is sent only when the countdown text equals the "ready" text kept in
                // moneyViewGivingmmoney.
                if (tvGetmoneyTime.getText().toString().equals(moneyViewGivingmmoney)) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            client.getroommoney(8, 1);
                        }
                    });
                    executorService.execute(thread);
                } else {
                    ToastUtils.showTaost(ctx, "未到领取时间！");
                }

            }
        });
        rlTopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LiveRoomUserListActivity.class);
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                // The client, card callback, activity and user list go as sticky EventBus events,
                // so the user list activity can read them once it registers after it starts.
                EventBus.getDefault().postSticky(new ClientPoint(client));
                EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
                EventBus.getDefault().postSticky(new TransActivity(activity));
                EventBus.getDefault().postSticky(new UserList(userList));
                ctx.startActivity(intent);

            }
        });


    }

}
