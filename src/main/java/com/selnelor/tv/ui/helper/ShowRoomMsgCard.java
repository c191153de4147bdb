/*
 * Builds and shows a centred popup card for one live-room user, identified by aimid, on behalf of
 * the viewer userid. showPop inflates the layout, binds the views in intitView, wires the buttons
 * in onclickEvent, and then, for ids in range, calls initData to fetch the profile and fill the
 * card asynchronously. The buttons report @-mentions and gift requests back through
 * OnRoomCardClick. They also follow or unfollow over HTTP, with a socket notice sent through
 * Client, and open report or operator screens. While the card is open, the host activity's window
 * is dimmed through backgroundAlpha and restored on dismiss.
 */
package com.selnelor.tv.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnUserListActivityClick;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.LiveRoomFocusApiBean;
import com.selnelor.tv.bean.UserPopCardMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.FeedBackActivity;
import com.selnelor.tv.ui.activity.OtherMessageActivity;
import com.selnelor.tv.ui.dialog.OperatorListDialog;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 房间小卡片
 */
public class ShowRoomMsgCard {

    Context ctx;
    Activity activity;
    View v;
    private CustomRoundView ivheadview;
    private TextView local;
    private TextView fansnum;
    private TextView receivednum;
    private TextView sendnum;
    private TextView nickname;
    private TextView id;
    private TextView report;
    private TextView operator_anchor;
    private TextView sendgift;
    private TextView atother;
    private TextView focus;
    private TextView fans;
    private TextView send;
    private TextView received;
    private TextView focusnum;
    private ImageView ivSex;
    private String strlevle;
    private int isRobot;

    private View popView;
    private Button btFocusother;
    private Button btCancelother;
    private OnRoomCardClick onRoomCardClick;
    private PopupWindow popupWindow;
    private RelativeLayout popClose;
    private Client client;
    private String userid;
    /**
     * Captured once at construction and reused as the timestamp in every follow and unfollow
     * signature sent from this card, however late the button is pressed.
     */
    long time = System.currentTimeMillis();
    int aimid;
    private int btwidth;
    private String smallPicUrl;
    private String strNickname;
    /**
     * May be null; each click handler checks it before calling onFinish.
     */
    private OnUserListActivityClick onUserListActivityClick;
    /**
     * Holds the avatar bitmap that the head-view click passes to OtherMessageActivity alongside
     * the serialized profile.
     */
    private final DianjingApp dianjingApp;
    private String roomid;

    public ShowRoomMsgCard(Context ctx, String userid, int aimid, Activity activity, View v, Client client, OnRoomCardClick onRoomCardClick, String strlevle, String roomid, int isRobot, OnUserListActivityClick onUserListActivityClick) {
        this.ctx = ctx;
        this.aimid = aimid;
        this.roomid = roomid;
        this.activity = activity;
        this.v = v;
        this.client = client;
        this.userid = userid;
        this.onRoomCardClick = onRoomCardClick;
        this.strlevle = strlevle;
        this.isRobot = isRobot;
        this.onUserListActivityClick = onUserListActivityClick;
        // The cast requires the activity's Application to be a DianjingApp, or it throws
        // ClassCastException at construction.
        dianjingApp = (DianjingApp) activity.getApplication();
    }

    /**
     * 展示信息弹框
     */
    public void showPop() {
        // The views must be bound and listeners attached before initData runs, because its
        // callback writes straight into those fields.
        popView = LayoutInflater.from(ctx).inflate(R.layout.pop_liveroom_user_msg_card, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        intitView();
        onclickEvent();
        id.setText("91Y号: " + aimid);
        // Ids of 0 and ids at or above 400000000 skip the profile request, so the card shows only
        // the id line. strNickname then stays null when passed to the @ and gift callbacks.
        if (aimid < 400000000 && aimid != 0) {
            initData();
        }

        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//需要时弹出输入法
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimPopwin);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The card is shown centred over the window that v belongs to; the offsets are zero.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's normal handling, including
                // outside-touch dismissal for a focusable popup.
                return false;
            }
        });

        // Dims the whole activity behind the card to half opacity until the dismiss listener below
        // restores it.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                ToastUtils.showTaost(ctx, "dissmiss");

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {

                // Returns the activity window to full opacity, undoing the 0.5 set when the card
                // opened.
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 初始化数据 获取用户信息
     */
    private void initData() {
        // The request carries both the viewer and target ids, so the response can report whether
        // the viewer already follows the target.
        String url = IpAddressContant.getmembermsgApi + "&selfid=" + userid + "&otherid=" + aimid;
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<UserPopCardMsgBean>(ctx, UserPopCardMsgBean.class) {
            @Override
            public void dataOk(UserPopCardMsgBean userPopCardMsgBean) {
                // Only the first entry of the result list is used, so the response must contain at
                // least one entry.
                UserPopCardMsgBean.ResultDataBean resultDataBean = userPopCardMsgBean.getResultData().get(0);
                try {
                    String bigPicUrl = resultDataBean.getAvatar();
                    // Robot avatars are used as-is; for others a small-size variant of the image
                    // URL is derived below.
                    if (1 == isRobot) {
                        smallPicUrl = bigPicUrl;
                    } else {
                        // The checks match anywhere in the URL, so a URL already naming a sized
                        // variant is kept unchanged.
                        if (bigPicUrl.contains("_thum") || bigPicUrl.contains("_middle") || bigPicUrl.contains("_small")) {
                            smallPicUrl = bigPicUrl;
                        } else if (bigPicUrl.contains(".jpg") || bigPicUrl.contains(".png") || bigPicUrl.contains(".gif") || bigPicUrl.contains(".jpeg")) {
                            // Inserts "_small" before the last dot, for example "img/avatar.png"
                            // becomes "img/avatar_small.png" and "img/a.b.jpg" becomes
                            // "img/a.b_small.jpg".
                            smallPicUrl = bigPicUrl.substring(0, bigPicUrl.lastIndexOf(".")) + "_small" + bigPicUrl.substring(bigPicUrl.lastIndexOf("."), bigPicUrl.length());
                        } else {
                            smallPicUrl = bigPicUrl;
                        }
                    }
                    // The head view becomes clickable only after Glide reports success or failure.
                    // Until then, tapping the avatar does nothing.
                    Glide.with(ctx).load(smallPicUrl).asBitmap().error(R.drawable.no_icon_tip2x).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivheadview.setImageBitmap(bitmap);
                            ivheadview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ctx, OtherMessageActivity.class);
                                    intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
                                    // The loaded bitmap is parked on the application object so the
                                    // next screen can show it without loading it again.
                                    dianjingApp.setBitmap(bitmap);
                                    ctx.startActivity(intent);
                                }
                            });

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            ivheadview.setImageDrawable(errorDrawable);
                            ivheadview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ctx, OtherMessageActivity.class);
                                    intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
                                    // On a failed load, null is stored so the next screen does not
                                    // show a bitmap left over from an earlier card.
                                    dianjingApp.setBitmap(null);
                                    ctx.startActivity(intent);
                                }
                            });
                        }
                    });
                } catch (Exception e) {

                }

                // vip_level must be a numeric string here. Levels 1, 2 and 3 each get their own
                // border colour, and any other value keeps the border set in onclickEvent.
                int vip = Integer.parseInt(resultDataBean.getVip_level());
                switch (vip) {
                    case 1:
                        ivheadview.setBorderColor(Color.parseColor("#ff2a2a"));
                        break;
                    case 2:
                        ivheadview.setBorderColor(Color.parseColor("#1e73ff"));
                        break;
                    case 3:
                        ivheadview.setBorderColor(Color.parseColor("#fffd5c"));
                        break;
                }
                // Stored so the @ and gift callbacks can pass the display name along with aimid.
                strNickname = resultDataBean.getNickname();
                nickname.setText(strNickname);
                local.setText(resultDataBean.getLocation());
                focusnum.setText("关注： " + resultDataBean.getFollow_total());
                fansnum.setText("粉丝： " + resultDataBean.getFans_total());
                receivednum.setText("收到： " + resultDataBean.getGold_income_total());
                sendnum.setText("消耗： " + resultDataBean.getGold_consume_total());
                // Exactly one of the follow or unfollow buttons is visible: "0" means not followed
                // and shows follow, and any other value shows unfollow.
                if (resultDataBean.getIsfollow().equals("0")) {
                    btFocusother.setVisibility(View.VISIBLE);
                    btCancelother.setVisibility(View.GONE);
                } else {
                    btFocusother.setVisibility(View.GONE);
                    btCancelother.setVisibility(View.VISIBLE);
                }
                // Only "0" selects the girl icon; any other value, including null, shows the boy
                // icon.
                if ("0".equals(resultDataBean.getGender())) {
                    ivSex.setImageResource(R.drawable.girl);
                } else {
                    ivSex.setImageResource(R.drawable.boy);
                }
            }
        });
    }

    /**
     * Looks up every card view by id from the inflated popView, so popView must be inflated first.
     */
    private void intitView() {
        ivSex = (ImageView) popView.findViewById(R.id.iv_card_sex);
        popClose = (RelativeLayout) popView.findViewById(R.id.ll_room_card_pop_close);
        ivheadview = (CustomRoundView) popView.findViewById(R.id.iv_card_headview);
        report = (TextView) popView.findViewById(R.id.tv_card_report);
        id = (TextView) popView.findViewById(R.id.tv_card_id);
        nickname = (TextView) popView.findViewById(R.id.tv_card_nicekname);
        local = (TextView) popView.findViewById(R.id.tv_card_local);
        focusnum = (TextView) popView.findViewById(R.id.tv_card_focus_num);
        fansnum = (TextView) popView.findViewById(R.id.tv_card_fans_num);
        receivednum = (TextView) popView.findViewById(R.id.tv_card_received_num);
        sendnum = (TextView) popView.findViewById(R.id.tv_card_send_num);
        atother = (TextView) popView.findViewById(R.id.tv_card_atother);
        sendgift = (TextView) popView.findViewById(R.id.tv_card_sendgift);
        operator_anchor = (TextView) popView.findViewById(R.id.operator_anchor);
        btFocusother = (Button) popView.findViewById(R.id.bt_pop_user_card_focus_other);
        btCancelother = (Button) popView.findViewById(R.id.bt_pop_user_card_cancel_focus_other);
        // UNSPECIFIED specs let the follow button measure at its natural size before the popup is
        // laid out, and that width is kept in btwidth.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        btFocusother.measure(w, h);
        btwidth = btFocusother.getMeasuredWidth();
    }

    private void onclickEvent() {
        // Sets the default avatar border, which initData may recolour for VIP levels 1 to 3.
        ivheadview.setBorderWidth(2);
        ivheadview.setBorderColor(R.color.red);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, FeedBackActivity.class);
                // The target id is sent as a string extra together with the room id.
                String strainid = String.valueOf(aimid);
                intent.putExtra("aimid", strainid);
                intent.putExtra("roomid", roomid);
                ctx.startActivity(intent);
            }
        });
        atother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the hosting user list close before the room handles the @ action, then the
                // card itself is dismissed.
                if (null != onUserListActivityClick) {
                    onUserListActivityClick.onFinish();
                }
                onRoomCardClick.onAtClick(aimid,strNickname);
                popupWindow.dismiss();
            }
        });
        operator_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the operator dialog for the target user over the same socket client.
                OperatorListDialog operatorListDialog = new OperatorListDialog(ctx, client, aimid);
                operatorListDialog.show();
            }
        });
        sendgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift callback fires only while the socket is connected. The card is
                // dismissed in either case.
                if(client.isConnected()) {
                    if (null != onUserListActivityClick) {
                        onUserListActivityClick.onFinish();
                    }
                    onRoomCardClick.OnSendGiftClick(aimid,strNickname);

                } else {
                    ToastUtils.showTaost(ctx,"服务器已断开");
                }
                popupWindow.dismiss();
            }
        });
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btFocusother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is the MD5 hex of action, viewer id, target id, timestamp and
                // public key, concatenated in that order. The server must rebuild the same string
                // in the same order to validate it.
                String sign2 = MD5Util.md5Hex("add" + userid + aimid + time + IpAddressContant.publicKey);
                String url2 = IpAddressContant.memberFocusApi + "action=follow&type=add&selfid=" + userid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign2;
                VolleyRequest volleyRequest = new VolleyRequest(ctx, url2, url2);
                volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
                    @Override
                    public void dataOk(LiveRoomFocusApiBean obj) {
                        // After the follow succeeds, the socket notice is sent on a new background
                        // thread so the UI callback does not wait on the connection.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.AuthorityOpera(300, aimid, 8);
                            }
                        }).start();
                        // Swaps to the unfollow button only after the server accepts the follow,
                        // so a failed request leaves the card unchanged.
                        btFocusother.setVisibility(View.GONE);
                        btCancelother.setVisibility(View.VISIBLE);
                        ToastUtils.showTaost(ctx, obj.getResultMsg());
                    }
                });
            }
        });
        btCancelother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same signing scheme as follow, with "cancel" as the action prefix and the same
                // captured timestamp.
                String sign3 = MD5Util.md5Hex("cancel" + userid + aimid + time + IpAddressContant.publicKey);
                String url3 = IpAddressContant.memberFocusApi + "action=follow&type=cancel&selfid=" + userid + "&otherid=" + aimid + "&time=" + time + "&sign=" + sign3;
                VolleyRequest volleyRequest = new VolleyRequest(ctx, url3, url3);
                volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
                    @Override
                    public void dataOk(LiveRoomFocusApiBean obj) {
                        // The unfollow path updates only the buttons and toast; unlike follow, it
                        // sends no socket notice.
                        btCancelother.setVisibility(View.GONE);
                        btFocusother.setVisibility(View.VISIBLE);
                        ToastUtils.showTaost(ctx, obj.getResultMsg());
                    }
                });

            }
        });
    }

    /**
     * 踢人
     */
    private void showDialog() {
        // Builds a confirmation dialog for kicking the target user, using the platform Holo light
        // dialog theme rather than the app theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog));
        LayoutInflater leiInflater = (LayoutInflater) ctx.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = leiInflater.inflate(R.layout.custom_dialog, null);
        TextView textMsg = (TextView) dialog_view.findViewById(R.id.dialog_message);
        TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("提示");
        textMsg.setText("你确定要踢出该用户吗?");
        textMsg.setTextColor(Color.parseColor("#666666"));
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The kick is sent through the socket on a background thread, and only while the
                // client reports a connection.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(client.isConnected()){
                            client.AuthorityOpera(300, aimid, 5);
                        }else {
                            ToastUtils.showTaost(ctx,"操作失败！");
                        }
                    }
                }).start();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Changes the alpha of the host activity's whole window; it takes values from 0.0, fully
     * transparent, to 1.0, opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
