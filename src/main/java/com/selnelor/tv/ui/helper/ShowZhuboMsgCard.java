/*
 * Shows a centered popup card with another user's profile inside a live room, and lets the viewer
 * follow or unfollow that user, mention them, send a gift, report them or open an operator list
 * for them. showPop inflates the layout, looks up the views, wires the click handlers, starts the
 * profile request and then shows the popup over the dimmed activity. The profile request fills the
 * views and the shared resultDataBean and strNickname when its response arrives, so handlers that
 * read them see null until then. Follow and unfollow requests are signed with an MD5 over the
 * action, both ids, the card's creation time and a key, and they swap which of the two follow
 * buttons is visible.
 */
package com.selnelor.tv.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.selnelor.tv.Interface.ChatListActionCLick;
import com.selnelor.tv.Interface.OnRoomCardClick;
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
 * One instance serves one card; the timestamp field is taken once at construction and reused by
 * every follow or unfollow request made from this card.
 */
public class ShowZhuboMsgCard {
    long time = System.currentTimeMillis();
    private PopupWindow popupWindow;
    private View popView;
    Context ctx;
    private TextView id, nickname, local, focusnum, fansnum, receivednum, sendnum;
    private TextView report, operator_anchor;
    private TextView atother, sendgift;
    private TextView focus, fans, received, send;
    private TextView gagother, outother;
    private String strNickname;
    private RelativeLayout popClose;
    private CustomRoundView ivheadview;
    private String userid;
    private Button btFocusother;
    private Button btCancelother;
    private int btwidth;
    private ImageView ivSex;
    int aimid;
    Activity activity;
    View v;
    Client client;
    private OnRoomCardClick onRoomCardClick;
    private String strlevle;
    private String roomid;
    private ChatListActionCLick actionCLick;

    /**
     * Only stores the collaborators; nothing is inflated or requested until showPop is called, so
     * a card can be built without touching the UI.
     */
    public ShowZhuboMsgCard(Context ctx, String userid, int aimid, Activity activity, View v, Client client, OnRoomCardClick onRoomCardClick, String strlevle, String roomid, ChatListActionCLick actionCLick) {
        this.ctx = ctx;
        this.aimid = aimid;
        this.activity = activity;
        this.v = v;
        this.client = client;
        this.strlevle = strlevle;
        this.userid = userid;
        this.onRoomCardClick = onRoomCardClick;
        this.roomid = roomid;
        this.actionCLick = actionCLick;
    }

    private UserPopCardMsgBean.ResultDataBean resultDataBean;

    private String smallPicUrl;

    /**
     * Order matters: the views must be looked up before the handlers and the data callback use
     * them, so intitView runs first, then onclickEvent, then initData.
     */
    public void showPop() {
        popView = LayoutInflater.from(ctx).inflate(R.layout.pop_liveroom_zhubo_msg_card, null);
        // The last argument makes the popup focusable from creation, which lets it take key events
        // and close on an outside touch or the back key.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //初始化控件
        intitView();
        //添加事件
        onclickEvent();

        // The id is known locally, so it is shown at once, before the network response fills the
        // remaining fields.
        id.setText("91Y号: " + aimid);
        //请求数据
        initData();

        // Input method and resize modes let a soft keyboard opened from the card resize the window
        // instead of covering it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimPopwin);

        //设置是否可以获取焦点
        popupWindow.setFocusable(true);
        // 设置是否可触摸
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 设置背景半透明
        backgroundAlpha(0.5f);
        // The activity is dimmed to half opacity while the card is open; the listener below
        // restores full opacity on dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ToastUtils.showTaost(ctx, "dissmiss");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);

            }
        });

    }

    /**
     * Asks the member API for the target's profile as seen by the current user, passing selfid and
     * otherid in the query; the URL is used both as the request URL and as its tag.
     */
    private void initData() {
        final String url = IpAddressContant.getmembermsgApi + "&selfid=" + userid + "&otherid=" + aimid;
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<UserPopCardMsgBean>(ctx, UserPopCardMsgBean.class) {
            @Override
            public void dataOk(UserPopCardMsgBean obj) {
                // Expects the result list to hold at least one entry and uses only the first; it
                // is also kept for the head-view click, which forwards it to the profile screen.
                resultDataBean = obj.getResultData().get(0);
                // A null avatar or a failing image load is swallowed here, so the text fields
                // below are still filled.
                try {
                    // Derives a thumbnail URL: URLs already marked _thum, _middle or _small are
                    // kept as they are; otherwise, if an image extension appears, _small is
                    // inserted before the last dot, so "a/pic.jpg" becomes "a/pic_small.jpg".
                    // Anything else is used unchanged.
                    String bigPicUrl = resultDataBean.getAvatar();

                    if (bigPicUrl.contains("_thum") || bigPicUrl.contains("_middle") || bigPicUrl.contains("_small")) {
                        smallPicUrl = bigPicUrl;
                    } else if (bigPicUrl.contains(".jpg") || bigPicUrl.contains(".png") || bigPicUrl.contains(".gif") || bigPicUrl.contains(".jpeg")) {
                        smallPicUrl = bigPicUrl.substring(0, bigPicUrl.lastIndexOf(".")) + "_small" + bigPicUrl.substring(bigPicUrl.lastIndexOf("."), bigPicUrl.length());
                    } else {
                        smallPicUrl = bigPicUrl;
                    }
                    Glide.with(ctx).load(smallPicUrl).asBitmap().error(R.drawable.no_icon_tip2x).into(ivheadview);
                } catch (Exception e) {

                }
                // VIP levels 1, 2 and 3 each get their own border color; any other level keeps the
                // border set in onclickEvent.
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
                    default:
                        break;
                }


                strNickname = resultDataBean.getNickname();
                nickname.setText(strNickname);
                local.setText(resultDataBean.getLocation());
                focusnum.setText("关注： " + resultDataBean.getFollow_total());
                fansnum.setText("粉丝： " + resultDataBean.getFans_total());
                receivednum.setText("收到： " + resultDataBean.getGold_income_total());
                sendnum.setText("消耗： " + resultDataBean.getGold_consume_total());
                // An isfollow value of "0" means the viewer does not follow the target, so only
                // the follow button is shown; any other value shows only the cancel button.
                if (resultDataBean.getIsfollow().equals("0")) {
                    btFocusother.setVisibility(View.VISIBLE);
                    btCancelother.setVisibility(View.GONE);
                } else {
                    btFocusother.setVisibility(View.GONE);
                    btCancelother.setVisibility(View.VISIBLE);
                }
                // Only "0" selects the girl icon; any other gender value, including null, shows
                // the boy icon.
                if ("0".equals(resultDataBean.getGender())) {
                    ivSex.setImageResource(R.drawable.girl);
                } else {
                    ivSex.setImageResource(R.drawable.boy);
                }
            }
        });
    }

    /**
     * Looks up every view in the inflated popup, so popView must already be inflated before this
     * runs.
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

        //获取宽度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        btFocusother.measure(w, h);

        btwidth = btFocusother.getMeasuredWidth();
    }

    /**
     * Registers all click handlers; several read strNickname or resultDataBean, which stay null
     * until the profile response arrives.
     */
    private void onclickEvent() {
        ivheadview.setBorderWidth(2);
        ivheadview.setBorderColor(R.color.red);
        //点击跳转到他人信息
        ivheadview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, OtherMessageActivity.class);
                if (resultDataBean != null) {
                    intent.putExtra("roommsgFromList", JsonUtil.toString(resultDataBean));
                    ctx.startActivity(intent);

                }
            }
        });
        // Passes the socket client and the target id so the dialog can act on this user.
        operator_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出主播操作列表dialog
                OperatorListDialog operatorListDialog = new OperatorListDialog(ctx, client, aimid);
                operatorListDialog.show();
            }
        });
        //举报
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到举报页面
                Intent intent = new Intent(ctx, FeedBackActivity.class);
                // The target id is sent as a string extra, together with the room id, to the
                // report screen.
                intent.putExtra("aimid", aimid + "");
                intent.putExtra("roomid", roomid);
                ctx.startActivity(intent);
            }
        });
        //@她
        atother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the id and nickname to the room, which may receive a null nickname if
                // clicked before the profile loads, and then closes the card.
                onRoomCardClick.onAtClick(aimid, strNickname);
                popupWindow.dismiss();
            }
        });
        //礼物
        sendgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift callback runs only while the socket is connected; otherwise a
                // disconnect toast is shown. In both cases the card is closed.
                if (client.isConnected()) {
                    onRoomCardClick.OnSendGiftClick(aimid, strNickname);
                } else {
                    ToastUtils.showTaost(ctx, "服务器已断开");
                }
                popupWindow.dismiss();
            }
        });
        //关闭
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //关注用户
        btFocusother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is the MD5 of "add", the user id, the target id, the card's
                // timestamp and the public key, and the same timestamp is sent as the time
                // parameter.
                String type = "add";
                String signnew = MD5Util.md5Hex(type + userid + aimid + time + IpAddressContant.publicKey);
                final String url = IpAddressContant.memberFocusApi + "action=follow&type=add&selfid=" + userid + "&otherid=" + aimid + "&time=" + time + "&sign=" + signnew;
                VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
                    @Override
                    public void dataOk(LiveRoomFocusApiBean obj) {
                        // Tells the chat list the follow came from the card, then sends a socket
                        // operation for the target on a separate thread so the UI callback is not
                        // blocked by the client call.
                        actionCLick.onFocusCLick("fromcard");

                        //通知服务器刷新关注列表
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                client.AuthorityOpera(300, aimid, 8);
                            }
                        }).start();
                        // The buttons are swapped only after a successful response, so a failed
                        // request leaves the card showing the old state.
                        btFocusother.setVisibility(View.GONE);
                        btCancelother.setVisibility(View.VISIBLE);
                        ToastUtils.showTaost(ctx, obj.getResultMsg());
                    }
                });
            }
        });
        // Unfollowing signs "cancel" the same way as following, but on success it only swaps the
        // buttons and shows the server message; no list callback or socket message is sent.
        btCancelother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "cancel";
                String signnew = MD5Util.md5Hex(type + userid + aimid + time + "SIGN_SECRET_PLACEHOLDER");
                String url = IpAddressContant.memberFocusApi + "action=follow&type=cancel&selfid=" + userid + "&otherid=" + aimid + "&time=" + time + "&sign=" + signnew;
                VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
                volleyRequest.setVolleyListener(new VolleyListenerImp<LiveRoomFocusApiBean>(ctx, LiveRoomFocusApiBean.class) {
                    @Override
                    public void dataOk(LiveRoomFocusApiBean obj) {

                        btCancelother.setVisibility(View.GONE);
                        btFocusother.setVisibility(View.VISIBLE);
                        ToastUtils.showTaost(ctx, obj.getResultMsg());

                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation before removing the user from the room; the socket call is made only
     * after the positive button is pressed.
     */
    private void showDialog() {
        // 先得到构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog));
        LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = null;
        dialog_view = mInflater.inflate(R.layout.custom_dialog, null);
        TextView textMsg = (TextView) dialog_view.findViewById(R.id.dialog_message);
        TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("提示");
        textMsg.setText("你确定要踢出该用户吗?");
        textMsg.setTextColor(Color.parseColor("#666666"));
        builder.setView(dialog_view);//设置自定义的xml布局
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The client call runs on a new thread; when the socket is not connected, the
                // failure toast is posted through a view so it is shown on the UI thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (client.isConnected()) {
                            client.AuthorityOpera(300, aimid, 5);
                        } else {

                            try {
                                ivSex.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastUtils.showTaost(ctx, "操作失败！");
                                    }
                                });
                            } catch (Exception e) {

                            }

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
        Dialog noticeDialog = builder.create();//创建alert对象
        noticeDialog.show();
    }

    /**
     * Changes the alpha of the whole activity window, not only its background: 0.5 dims everything
     * behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


}
