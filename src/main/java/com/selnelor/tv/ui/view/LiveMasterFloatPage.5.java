package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.selnelor.tv.ui.activity.LiveMasterActivity;
import com.selnelor.tv.ui.activity.LiveRoomUserListActivity;
import com.selnelor.tv.ui.activity.RankListActivity;
import com.selnelor.tv.ui.dialog.NetInfoDialog;
import com.selnelor.tv.ui.helper.ShowLeftRoomWindow;
import com.selnelor.tv.ui.helper.ShowZhuboMsgCard;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.LuckyPanView;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.greenrobot.eventbus.EventBus;

public class LiveMasterFloatPage implements VolleyListener {
    private String selfid;//自己的id
    private int socketport;//端口
    private String roomdmtitle;//房间弹幕发送title
    private String alldmtitle;//全站弹幕发送title
    private String moneyViewGivingmmoney;//mymoneyview倒计时结束后的文字
    private String getroomid;//需要获得的id
    // 头部设置相关
    private ImageView iv_setting;
    private ViewGroup llChat;//聊天界面跟布局
    private int chatType = 0;//0 普通消息 1@消息
    private int selectPage = 0;
    private ImageView iv_meiYanClose;
    private RelativeLayout rel_meiyan_setting;//关于美颜的视图，首页在根布局下面
    private LinearLayout llDadishu;//大地鼠
    private LinearLayout llBuyu; //捕鱼
    private ImageView ivJp;//截屏
    private ImageView ivChat;
    private String chatText;//发送的聊天
    private ImageView ivClose;
    private ImageView ivGame;//wvgame
    private ImageView ivGift;//指令送礼界面
    private EditText etChat;//聊天输入框
    private CheckBox cbDanmu;//弹幕开关
    private TextView tvSend;//发送
    private Button btRoomBarrage;//设置相关视图中的房间弹幕
    private Button btQuanzhanBarrage;//设置相关界面的全站弹幕
    private Button btPay;//设置相关界面右侧的充值
    private RelativeLayout llWvGameParent;
    private LinearLayout ll91y;
    private LinearLayout llMenu;//选项布局
    // 主播相关布局
    private RelativeLayout rlTopview;//直播间顶部布局
    private RelativeLayout rlGiftAndChat;//聊天框和礼物的根布局
    private RelativeLayout rlSumContent;//wvgame 和礼物布局的上级布局
    private RelativeLayout rlpan;//游戏转盘布局
    private LuckyPanView luckyPanView;//游戏转盘
    private CustomRoundView zhuboHead;//主播头像
    private Button btFocus;//顶部关注按钮
    private LinearLayout llVideoGift;//游戏界面+礼物界面
    private Button bt_send;//礼物界面发送按钮
    private ViewGroup huoliGroup;
    private boolean isRoomBarrage = true;//true 房间弹幕 false 全站弹幕
    private ImageView ivGetMoneyBottom;  //领取礼物的按钮
    private TextView tvGetmoneyTime;           //领取礼物的倒计时
    private MyGetMoneyView myGetMoneyView;//领取礼物的控件
    private LinearLayout ll_weiBo;//微博
    private LinearLayout ll_mirror;
    private LinearLayout ll_circle;// 朋友圈
    private LinearLayout ll_flash;// 闪光灯
    private LinearLayout ll_camera;
    private LinearLayout ll_mute;// 静音
    private LinearLayout ll_share_weiXin;//分享微信
    // 美颜开始
    private LinearLayout ll_meiyan;
    private LinearLayout ll_master_setting;
    /*礼物父布局间的开关控制*/
    private boolean isGameing = false;//点击了游戏按钮
    private boolean isGifing = false;//点击了礼物按钮
    private String nowZhuboId;//现在主播的id
    private TextView tv_speed;
    private Context ctx;//context
    private final List<LiveRoomUserListBean.UserListBean> userList;
    private final List<GiftListBean.ResultDataBean> giftList;
    private String ispname;//ISP线路编号
    private String actispname;//实际运营商线路编号
    private String roomid;//房间号
    private String strnickname = "";//被@人的昵称
    private String strlevel;//等级
    private int aimmid;
    private int aimmid1;//房间id
    private int rlsumHeight;//视图切换高度控制
    private boolean panGameIsOpen = false;
    private boolean H5GameIsOpen = false;
    private Handler mhandler = new Handler(Looper.myLooper());
    private LiveMasterActivity activity;
    private DianjingApp myapp;
    private boolean isGameRunning = false;
    private ExecutorService executorService;
    private Client client;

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
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMenuSetLayout(rlsumHeight);//恢复menu到可见区域
                rlSumContent.setVisibility(View.VISIBLE);
                ll_master_setting.setVisibility(View.VISIBLE);
                rel_meiyan_setting.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llVideoGift.setVisibility(View.GONE);
                if (rlpan != null)
                    rlpan.setVisibility(View.GONE);
            }
        });
        cbDanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        /*房间弹幕*/
        btRoomBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRoomBarrage = false;
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.VISIBLE);
                etChat.setHint(alldmtitle);
            }
        });
        //全站弹幕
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
                if (chatText.startsWith("@" + strnickname)) {
                    chatType = 1;
                } else {
                    chatType = 0;
                }


                if (chatType == 1) {
                    chatText = chatText.substring(strnickname.length() + 1, chatText.length());
                }

                if (TextUtils.isEmpty(chatText)) {
                    ToastUtils.showTaost(ctx, "发言不能为空");
                } else {
                    if (cbDanmu.isChecked()) {
                        // 在清空输入框前取出弹幕内容
                        final String barrageText = etChat.getText().toString().trim();
                        if (isRoomBarrage) {
                            /*房间弹幕*/
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 0, barrageText);
                                }
                            }));

                            etChat.setText("");
                        } else {
                            /*全站弹幕*/
                            executorService.execute(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    client.sendBarrage(28, 1, barrageText);
                                }
                            }));
                            etChat.setText("");
                        }
                    } else {
                        /*普通消息*/
                        executorService.execute(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.roomChat(1, chatType, aimmid, chatText, strnickname);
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
                int yourMid = Integer.parseInt(getroomid);
                int aimMid = Integer.parseInt(nowZhuboId);
                ShowZhuboMsgCard showCard = new ShowZhuboMsgCard(ctx, selfid, aimMid, activity, v, client,
                        onRoomCardClick, strlevel, roomid, actionCLick);
                showCard.showPop();
            }
        });
        rlGiftAndChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatType = 0;
                if (isGameing) {
                    ivGame.setVisibility(View.VISIBLE);
                    ivGift.setVisibility(View.VISIBLE);
                } else if (isGifing) {
                    ivGame.setVisibility(View.VISIBLE);
                    ivGift.setVisibility(View.VISIBLE);
                }
                isGameing = false;
                isGifing = false;
                llChat.setVisibility(View.GONE);
                rlSumContent.setVisibility(View.GONE);
                if (luckyPanView != null)
                    luckyPanView.setVisibility(View.GONE);
                llWvGameParent.setVisibility(View.GONE);
                llMenuSetLayout(0);
                hideKeyboard();
                return false;
            }
        });

        llVideoGift.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        llChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //发送礼物
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 8; i++) {
                            if (selectPage * 8 + i < giftList.size()) {
                                if (giftList.get(selectPage * 8 + i).getIsSelected()) {
                                    int giftid = Integer.parseInt(giftList.get(selectPage * 8 + i).getId());
                                    int intGiftNum = giftList.get(selectPage * 8 + i).getGiftnum();
                                    int giftPrice = Integer.parseInt(giftList.get(selectPage * 8 + i).getPrice());
                                    long nowgold = myapp.getGoldnum();

                                    if (nowgold > giftPrice * intGiftNum) {
                                        client.sendGift(2, aimmid1, giftid, intGiftNum);
                                    } else {
                                        long seconenum = nowgold / giftPrice;

                                        if (seconenum > 0) {
                                            client.sendGift(2, aimmid1, giftid, (int) seconenum);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 3;
                                            handler.sendMessage(msg);
                                        }
                                    }

                                    Log.i("selectgift", giftList.get(i).getName() + giftList.get(i).getIsSelected());
                                }
                            }
                        }
                    }
                });
                executorService.execute(thread);
            }
        });
        // 聊天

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
                // 关闭按钮
                ShowLeftRoomWindow showLeftRoomWindow = new ShowLeftRoomWindow(ctx, activity, v, onStreamClose);
                showLeftRoomWindow.showPop();
            }
        });
        // 游戏
        ivGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGameing = true;
                isGifing = false;
                ll_master_setting.setVisibility(View.GONE);
                if (isGameRunning) {
                    if (panGameIsOpen && !H5GameIsOpen) {
                        showIvPanGame();
                    } else if (!panGameIsOpen && H5GameIsOpen) {
                        showIvH5Game();
                    }
                } else {
                    llMenuSetLayout(rlsumHeight);//恢复menu到可见区域
                    llVideoGift.setVisibility(View.GONE);
                    rlSumContent.setVisibility(View.VISIBLE);
                    llWvGameParent.setVisibility(View.VISIBLE);//设置游戏界面可见
                    getRoomGameList();//拉取游戏列表
                }

            }
        });
        // 礼物
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGifing = true;
                isGameing = false;
                ShowIvGift();
            }
        });
        // 截屏
        ivJp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeSurfaceShotAsync(v);
                    }
                }, 200);
            }
        });
        // 网络线路
        ll91y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetInfoDialog netInfo = new NetInfoDialog(ctx, roomid, ispname, actispname, null, null, selfid, socketport);
                netInfo.getWindow().setDimAmount(0f);
                netInfo.show();
                tv_speed.setVisibility(View.VISIBLE);
                netInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tv_speed.setVisibility(View.GONE);
                    }
                });
            }
        });

        btFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomFocusAction();
            }
        });

        // 排行榜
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
        myGetMoneyView.hideAllBeans();
        ivGetMoneyBottom.setClickable(false);//未准备好的时候是不可以点击的
        ivGetMoneyBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvGetmoneyTime.getText()
                        .toString().equals(moneyViewGivingmmoney)) {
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
        /**
         * 房间人数
         */
        rlTopview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LiveRoomUserListActivity.class);
                intent.putExtra("strlevel", strlevel);
                intent.putExtra("selfid", selfid);
                EventBus.getDefault().postSticky(new ClientPoint(client));
                EventBus.getDefault().postSticky(new OnroomclickPoint(onRoomCardClick));
                EventBus.getDefault().postSticky(new TransActivity(activity));
                EventBus.getDefault().postSticky(new UserList(userList));
                ctx.startActivity(intent);
            }
        });


    }
}
