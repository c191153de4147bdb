/*
 * Shows a dialog with a live room's three red-pack slots, a scrolling list of recent withdrawals,
 * the user's red-pack balance and a two-page pager with a bag view and a friend view. On creation
 * it fetches a server timestamp and encrypts it together with selfid into a code. It then loads
 * RoomRedPackBean with that code, and each task status puts its slot into one of four visual
 * states, with one CountDownTimer per waiting slot. Tapping a slot sends a claim through the
 * socket Client on the executor, and refreshFromClient applies the reply. EventBus events refresh
 * the balance or open a bag item, and onStop cancels the timers and unregisters.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomRedPackBean;
import com.selnelor.tv.component.MutiComponentTop;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.event.RedPack1;
import com.selnelor.tv.event.ShareSucess;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.activity.MyRedBagActivity;
import com.selnelor.tv.ui.adapter.RedBagFriendAdapter;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.view.RedDialogBagView;
import com.selnelor.tv.ui.view.RedDialogFriendView;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.WebpAnimate;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The slot views bound in onCreateView are read by nearly every method below, so those methods
 * assume onCreateView has already run.
 */
public class RoomRedBagDialog extends BaseAlertDialog<RoomRedBagDialog> {

    /**
     * Loading bar shown while a server or socket request is pending; every response path,
     * including the error and exception paths, hides it again.
     */
    private LinearLayout llBar;
    private TextView tvTips;
    private RelativeLayout rlRedpack1;
    private RelativeLayout rlRedpack2;
    private RelativeLayout rlRedpack3;
    private ImageView ivRedpack1;
    private ImageView ivRedpack2;
    private ImageView ivRedpack3;
    private ImageView ivRedpack1black;
    private ImageView ivRedpack2black;
    private ImageView ivRedpack3black;
    private SimpleDraweeView sdvRedpack1;
    private SimpleDraweeView sdvRedpack2;
    private SimpleDraweeView sdvRedpack3;
    private TextView tvRedpack1cdown;
    private TextView tvRedpack1get;
    private TextView tvRedpack1invite;
    private TextView tvRedpack2cdown;
    private TextView tvRedpack2get;
    private TextView tvRedpack2invite;
    private TextView tvRedpack3cdown;
    private TextView tvRedpack3get;
    private TextView tvRedpack3invite;
    private Context ctx;
    /**
     * A single animator serves all three slots: canGetRedpack starts it on that slot's drawee, and
     * the other state methods call stopWebpAnmi on this same instance.
     */
    private final WebpAnimate webpAnimate;
    private TextView tvpacknum;
    /**
     * Timer for slot 1; slots 2 and 3 use countDownTimer2 and countDownTimer3. Each field is
     * replaced when a new countdown starts for its slot and is cancelled in onStop.
     */
    private CountDownTimer countDownTimer1;
    private RecyclerView rvMyFriendsList = null;
    /**
     * Last parsed room red-pack response; null until the first response arrives. refreshFromClient
     * reads task expire times from it for Re 5 replies.
     */
    private RoomRedPackBean roomRedPackBean;
    private final List<RoomRedPackBean.ResultDataBean.TaskDetailBean> friendList;
    /**
     * Withdrawal records behind the marquee text, cleared and refilled on every setScrollContent
     * call.
     */
    private final List<RoomRedPackBean.ResultDataBean.ExchangeRecordsBean> scrollList;
    /**
     * Next claim time for slot 1, taken from the socket's NextCountDownTime in the same
     * epoch-second units that startCountDown1 expects. It stays 0 until refreshFromClient sets it,
     * and while it is 0 the task's expiretime is used instead.
     */
    private long nextgettime1;
    private long nextgettime2;
    private long nextgettime3;
    private String selfid;
    private Client client;
    private ExecutorService executorService;
    private TextView tvScroll;
    private RelativeLayout rlMyRedPack;
    private RedDialogBagView redDialogBagView;
    private TextView tvTabFriend;
    private TextView tvTabBag;
    private ViewPager viewpager;
    private String strlevel;
    private GetLevelResBean getLevelResBean;
    private RedBagFriendAdapter redBagFriendAdapter = null;
    /**
     * Set only by the seven-argument constructor. When true, initData shows the two-step guide;
     * refreshFromClient clears it so that a later refetch does not show the guide again.
     */
    private boolean needGuide = false;
    private Guide guide;
    private CountDownTimer countDownTimer2;
    private CountDownTimer countDownTimer3;
    /**
     * Page view cache for the pager, keyed by page position. instantiateItem fills it lazily and
     * nothing clears it.
     */
    private Map<Integer, View> map = new HashMap<>();
    /**
     * Two fixed pages: 0 is the red-pack bag view and 1 is the friend view. Each page view is
     * built once from the fields current at that moment and then reused from map. Setting the
     * adapter again after a refetch therefore shows views built from the earlier roomRedPackBean.
     */
    PagerAdapter pageAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is built only on its first request. With setOffscreenPageLimit(2) both pages
            // stay attached, and destroyItem only detaches a view, so the cached instance is added
            // back later.
            if (map.get(position) == null) {
                switch (position) {
                    case 0://红包券
                        // Kept in a field so the RedPack1 event handler and onDetachedFromWindow
                        // can reach the bag view.
                        redDialogBagView = new RedDialogBagView(ctx, roomRedPackBean, selfid, strlevel);
                        map.put(position, redDialogBagView.getView());
                        break;
                    case 1://我的好友
                        RedDialogFriendView redDialogFriendView = new RedDialogFriendView(ctx, roomRedPackBean, getLevelResBean);
                        map.put(position, redDialogFriendView.getView());
                        break;
                }
            }

            container.addView(map.get(position));
            return map.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but leaves it in map, so instantiateItem adds
            // the same instance back.
            container.removeView((View) object);
        }
    };

    /**
     * Registers with EventBus at construction, paired with the unregister in onStop. This variant
     * leaves needGuide false.
     */
    public RoomRedBagDialog(Context context, Client client, String selfid, GetLevelResBean getLevelResBean, ExecutorService executorService, String strlevel) {
        super(context);
        this.ctx = context;
        this.selfid = selfid;
        this.client = client;
        this.executorService = executorService;
        this.getLevelResBean = getLevelResBean;
        this.strlevel = strlevel;
        webpAnimate = new WebpAnimate(context);
        friendList = new ArrayList<>();
        scrollList = new ArrayList<>();
        EventBus.getDefault().register(this);

    }

    /**
     * Same setup as the other constructor, but b becomes needGuide, which makes initData show the
     * guide.
     */
    public RoomRedBagDialog(Context ctx, Client client, String selfid, GetLevelResBean getLevelResBean, ExecutorService executorService, boolean b, String strlevel) {
        super(ctx);
        this.ctx = ctx;
        this.selfid = selfid;
        this.client = client;
        this.needGuide = b;
        this.strlevel = strlevel;
        this.executorService = executorService;
        this.getLevelResBean = getLevelResBean;
        webpAnimate = new WebpAnimate(ctx);
        friendList = new ArrayList<>();
        scrollList = new ArrayList<>();
        EventBus.getDefault().register(this);

    }


    @Override
    public View onCreateView() {
        // Binds every view first and only then starts the asynchronous fetch chain at
        // getcodeforredpack, because the response handlers write to these fields.
        View inflate = View.inflate(mContext, R.layout.my_red_bag_dialog, null);
        tvScroll = ((TextView) inflate.findViewById(R.id.tv_scroll));
        tvTips = ((TextView) inflate.findViewById(R.id.tv_redbagtips));
        rlRedpack1 = ((RelativeLayout) inflate.findViewById(R.id.rl_redpack1));
        ivRedpack1 = ((ImageView) inflate.findViewById(R.id.iv_redpack1));
        ivRedpack1black = ((ImageView) inflate.findViewById(R.id.iv_redpack1_black));
        sdvRedpack1 = ((SimpleDraweeView) inflate.findViewById(R.id.sdv_redpack1));
        tvRedpack1cdown = ((TextView) inflate.findViewById(R.id.tv_redpack1_cdown));
        tvRedpack1get = ((TextView) inflate.findViewById(R.id.tv_redpack1_get));
        tvRedpack1invite = ((TextView) inflate.findViewById(R.id.tv_redpack1_invite));
        rlRedpack2 = ((RelativeLayout) inflate.findViewById(R.id.rl_redpack2));
        ivRedpack2 = ((ImageView) inflate.findViewById(R.id.iv_redpack2));
        ivRedpack2black = ((ImageView) inflate.findViewById(R.id.iv_redpack2_black));
        sdvRedpack2 = ((SimpleDraweeView) inflate.findViewById(R.id.sdv_redpack2));
        tvRedpack2cdown = ((TextView) inflate.findViewById(R.id.tv_redpack2_cdown));
        tvRedpack2get = ((TextView) inflate.findViewById(R.id.tv_redpack2_get));
        tvRedpack2invite = ((TextView) inflate.findViewById(R.id.tv_redpack2_invite));
        rlRedpack3 = ((RelativeLayout) inflate.findViewById(R.id.rl_redpack3));
        ivRedpack3 = ((ImageView) inflate.findViewById(R.id.iv_redpack3));
        ivRedpack3black = ((ImageView) inflate.findViewById(R.id.iv_redpack3_black));
        sdvRedpack3 = ((SimpleDraweeView) inflate.findViewById(R.id.sdv_redpack3));
        tvRedpack3cdown = ((TextView) inflate.findViewById(R.id.tv_redpack3_cdown));
        tvRedpack3get = ((TextView) inflate.findViewById(R.id.tv_redpack3_get));
        tvRedpack3invite = ((TextView) inflate.findViewById(R.id.tv_redpack3_invite));
        tvpacknum = ((TextView) inflate.findViewById(R.id.tv_myredpack_num));
        rlMyRedPack = ((RelativeLayout) inflate.findViewById(R.id.rl_my_rendpack_ticket));
        viewpager = ((ViewPager) inflate.findViewById(R.id.red_view_pager));
        // Whatever the trailing notes say, the pager shows the friend page at position 1 and the
        // bag page at position 0.
        tvTabFriend = ((TextView) inflate.findViewById(R.id.tv_red_dialog_friend));//tab1
        tvTabBag = ((TextView) inflate.findViewById(R.id.tv_red_dialog_bag));//tab2
        ImageView close = ((ImageView) inflate.findViewById(R.id.ivclose));


        llBar = ((LinearLayout) inflate.findViewById(R.id.socket_bar));
        // Consumes every touch on the loading bar so the touch does not reach views beneath it
        // while a request runs.
        llBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tab clicks set the page and the tab colours directly; swipes reach the same colours
        // through initViewPagerEvent.
        tvTabBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(0);
                setBag();
            }
        });
        tvTabFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
                setFriend();
            }
        });
        // Starts the timestamp request; initData runs only from its success callback.
        getcodeforredpack();
        return inflate;
    }

    /**
     * Loads room red-pack state with the encrypted code and applies it. On a response the pager is
     * set up first. Then, only for ResultCode "Success", each task status picks its slot's state:
     * 0 shows the invite view, 1 waits with a countdown to expiretime, 2 shows the claim
     * animation, and any other value leaves the slot as laid out. The balance, marquee and click
     * handlers follow in that order, so an exception in an earlier step skips the later ones.
     */
    private void initData(String code) {
        llBar.setVisibility(View.VISIBLE);
        // code is already URL-encoded by getcodeforredpack, so it is appended as is.
        String url = IpAddressContant.roomredpack + code;
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp resp) {
                Log.i("roomredpack", resp.getS());
                LogUtils.logUrl("房间红包url   " + url);
                LogUtils.logResp("房间红包 --  " + resp.getS());
                llBar.setVisibility(View.GONE);
                try {
                    roomRedPackBean = new Gson().fromJson(resp.getS(), RoomRedPackBean.class);
                    // The adapter is set on every successful HTTP response, even when ResultCode
                    // is not Success.
                    viewpager.setAdapter(pageAdapter);
                    viewpager.setOffscreenPageLimit(2);
                    viewpager.setCurrentItem(0);
                    setBag();
                    initViewPagerEvent();

                    // Only the exact string "Success" counts; anything else goes to the ErrorBean
                    // branch.
                    if ("Success".equals(roomRedPackBean.getResultCode())) {
                        // A null anywhere along this chain throws into the catch below. The slots
                        // are then left as laid out and no click handlers are installed.
                        int status1 = roomRedPackBean.getResultData().getTaskList().getTask_1().getStatus();
                        int status2 = roomRedPackBean.getResultData().getTaskList().getTask_2().getStatus();
                        int status3 = roomRedPackBean.getResultData().getTaskList().getTask_3().getStatus();
                        //未完成
                        if (status1 == 0) {
                            notFinishMission(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
                        } else if (status1 == 1) {//倒计时
                            // Task 1's expiretime is a long; tasks 2 and 3 return an int, which
                            // widens to long when passed to startCountDown.
                            long exptime = roomRedPackBean.getResultData().getTaskList().getTask_1().getExpiretime();
                            canNotGetRedpack(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
                            startCountDown1(exptime, tvRedpack1cdown);
                        } else if (status1 == 2) {//可领取
                            canGetRedpack(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
                        }

                        // Slots 2 and 3 test the same three states in a different order, with the
                        // same outcome.
                        if (status2 == 1) {//倒计时
                            int exptime = roomRedPackBean.getResultData().getTaskList().getTask_2().getExpiretime();
                            canNotGetRedpack(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
                            startCountDown2(exptime, tvRedpack2cdown);

                        } else if (status2 == 2) {//可领取
                            canGetRedpack(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
                        } else if (status2 == 0) {//未完成
                            notFinishMission(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
                        }

                        if (status3 == 1) {//倒计时
                            int exptime = roomRedPackBean.getResultData().getTaskList().getTask_3().getExpiretime();
                            canNotGetRedpack(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
                            startCountDown3(exptime, tvRedpack3cdown);

                        } else if (status3 == 2) {//可领取
                            canGetRedpack(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
                        } else if (status3 == 0) {//未完成
                            notFinishMission(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
                        }

                        // myRedpack arrives encoded, and after decryptDES it must parse as a
                        // double in cents. For example, 1505 becomes 15.05 after the divide by 100
                        // and format2.
                        double mon = Double.parseDouble(MD5Util.decryptDES(roomRedPackBean.getResultData().getMyRedpack()));
                        tvpacknum.setText("我的红包券" + format2(mon / 100) + "元");
                        //设置滚动内容
                        setScrollContent();
                        //红包按钮事件
                        initOnClick(roomRedPackBean);
                    } else {
                        // Non-Success bodies are parsed again as ErrorBean so the server's message
                        // can be shown.
                        ErrorBean errorBean = new Gson().fromJson(resp.getS(), ErrorBean.class);
                        ToastUtils.showTaost(ctx, errorBean.getResultMsg());
                        llBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils.loge("exception  " + e.getMessage());
                    e.printStackTrace();
                    llBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onErrorResp(BaseResp resp) {
                // A connection failure only shows a toast and hides the bar; the slots and pager
                // stay as they were.
                ToastUtils.showTaost(ctx, "连接超时！");
                llBar.setVisibility(View.GONE);
            }
        });

        // Runs right after the request is set up and does not wait for the response, so the guide
        // highlights slot 1 before that slot's state is applied.
        if (needGuide) {
            showGuideView();
        }
    }


    /**
     * Joins all exchange records into one HTML line, each with the nickname and the amount in
     * cents divided by 100; for example "1000" shows as 10.00. An empty list gives empty text. A
     * non-numeric amount throws into initData's catch, which skips initOnClick.
     */
    private void setScrollContent() {
        scrollList.clear();
        // The list is replaced rather than appended to, so repeated loads do not duplicate
        // records.
        scrollList.addAll(roomRedPackBean.getResultData().getExchangeRecords());
        String recordContent = "";
        for (int i = 0; i < scrollList.size(); i++) {
            recordContent = recordContent + "        恭喜  <font color='#414141'>" + scrollList.get(i).getNickname() + "</font>  成功提现 <font color='#fca102'>" + format2(Double.parseDouble(scrollList.get(i).getRedPack()) / 100) + "</font> 元";

        }
        // A marquee scrolls only with MARQUEE ellipsizing, horizontal scrolling and focus, which
        // is why these three calls follow setText.
        tvScroll.setText(Html.fromHtml(recordContent));
        tvScroll.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        tvScroll.setHorizontallyScrolling(true);
        tvScroll.requestFocus();
    }

    //可抢
    private void canGetRedpack(ImageView ivRedpackblack, SimpleDraweeView sdvRedpack, TextView tvRedpackcdown, TextView tvRedpackget, TextView tvRedpackinvite) {
        // Claimable state: only the animated drawee and the get label show, and the animation
        // plays R.drawable.hb_bg on this slot's drawee.
        ivRedpackblack.setVisibility(View.GONE);
        sdvRedpack.setVisibility(View.VISIBLE);
        tvRedpackcdown.setVisibility(View.GONE);
        tvRedpackget.setVisibility(View.VISIBLE);
        tvRedpackinvite.setVisibility(View.GONE);
        webpAnimate.webpAnimateStartWithRes(ctx, sdvRedpack, R.drawable.hb_bg);
    }

    //倒计时
    private void canNotGetRedpack(ImageView ivRedpackblack, SimpleDraweeView sdvRedpack, TextView tvRedpackcdown, TextView tvRedpackget, TextView tvRedpackinvite) {
        // Waiting state: the dimmed image plus the countdown label; the caller starts the timer
        // that fills the label.
        ivRedpackblack.setVisibility(View.VISIBLE);
        sdvRedpack.setVisibility(View.GONE);
        tvRedpackcdown.setVisibility(View.VISIBLE);
        tvRedpackget.setVisibility(View.GONE);
        tvRedpackinvite.setVisibility(View.GONE);
        webpAnimate.stopWebpAnmi();
    }

    //没有红包
    private void NoRedpack(ImageView ivRedpackblack, SimpleDraweeView sdvRedpack, TextView tvRedpackcdown, TextView tvRedpackget, TextView tvRedpackinvite) {
        // Used after a claim when the socket reports no further countdown: the dimmed image with
        // no labels at all.
        ivRedpackblack.setVisibility(View.VISIBLE);
        sdvRedpack.setVisibility(View.GONE);
        tvRedpackcdown.setVisibility(View.GONE);
        tvRedpackget.setVisibility(View.GONE);
        tvRedpackinvite.setVisibility(View.GONE);
        webpAnimate.stopWebpAnmi();
    }


    /**
     * exptime is an absolute time in epoch seconds. The seconds still remaining become the timer
     * length in milliseconds, with one tick per second. For example, an exptime 90 seconds ahead
     * gives a 90000 ms timer whose onTick receives roughly 90000, 89000 and so on. A past exptime
     * gives a non-positive length, for which CountDownTimer calls onFinish at once, making slot 1
     * claimable.
     */
    private void startCountDown1(long exptime, final TextView tvRedpackcdown) {
        long sumTime = exptime - (System.currentTimeMillis() / 1000);
        countDownTimer1 = new CountDownTimer(sumTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvRedpackcdown.setText(showtime);
            }

            public void onFinish() {
                // onFinish always switches slot 1's views, whichever label was passed in.
                canGetRedpack(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
            }
        }.start();
    }

    /**
     * Same as startCountDown1, for slot 2.
     */
    private void startCountDown2(long exptime, final TextView tvRedpackcdown) {
        long sumTime = exptime - (System.currentTimeMillis() / 1000);
        countDownTimer2 = new CountDownTimer(sumTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvRedpackcdown.setText(showtime);
            }

            public void onFinish() {
                canGetRedpack(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
            }
        }.start();
    }

    /**
     * Same as startCountDown1, for slot 3.
     */
    private void startCountDown3(long exptime, final TextView tvRedpackcdown) {
        long sumTime = exptime - (System.currentTimeMillis() / 1000);
        countDownTimer3 = new CountDownTimer(sumTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                tvRedpackcdown.setText(showtime);
            }

            public void onFinish() {
                canGetRedpack(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
            }
        }.start();
    }

    //未完成
    private void notFinishMission(ImageView ivRedpackblack, SimpleDraweeView sdvRedpack, TextView tvRedpackcdown, TextView tvRedpackget, TextView tvRedpackinvite) {
        // Not-finished state: the dimmed image and the invite label only.
        ivRedpackblack.setVisibility(View.VISIBLE);
        sdvRedpack.setVisibility(View.GONE);
        tvRedpackcdown.setVisibility(View.GONE);
        tvRedpackget.setVisibility(View.GONE);
        tvRedpackinvite.setVisibility(View.VISIBLE);
        webpAnimate.stopWebpAnmi();
    }


    /**
     * Builds the request code in several steps. It fetches the server timestamp and joins it as
     * selfid|timestamp. It encrypts that with MD5Util.encryptDES, trims the result, URL-encodes it
     * and passes it to initData. The time used is the server's, not the device clock's.
     */
    private void getcodeforredpack() {
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp resp) {

                try {
                    // The body must be JSON with a timestamp field readable as a string. Otherwise
                    // the exception is only printed and initData never runs.
                    String systime = new JSONObject(resp.getS()).getString("timestamp");
                    String mix = selfid + "|" + systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = UrlEncodeUtils.toURLEncoded(beforecode);
                    initData(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored: no toast, no retry, and the dialog stays without data.
            @Override
            public void onErrorResp(BaseResp resp) {

            }
        });
    }

    /**
     * Installs click handlers only once data has loaded, so until then the slots and links do
     * nothing. Each slot click shows the loading bar and sends the claim over the socket off the
     * main thread. refreshFromClient hides the bar when it handles the reply.
     */
    public void initOnClick(final RoomRedPackBean roomRedPackBean) {
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedBagGonglueDialog redBagGonglueDialog = new RedBagGonglueDialog(ctx);
                redBagGonglueDialog.show();
            }
        });
        rlMyRedPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, MyRedBagActivity.class);
                ctx.startActivity(intent);
            }
        });
        rlRedpack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBar.setVisibility(View.VISIBLE);
                // The Thread is used only as a Runnable: the executor calls its run on a pool
                // thread, which keeps socket I/O off the main thread.
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument is the slot number, matching redType in
                        // refreshFromClient; the first argument is the same for all three slots.
                        client.getRedPack(16, 1);
                    }
                }));
            }
        });

        rlRedpack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBar.setVisibility(View.VISIBLE);
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.getRedPack(16, 2);
                    }
                }));
            }
        });
        rlRedpack3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBar.setVisibility(View.VISIBLE);
                executorService.execute(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.getRedPack(16, 3);
                    }
                }));
            }
        });
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // All three timers are cancelled so their callbacks stop writing to the dialog's views
        // after it stops.
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        if (countDownTimer3 != null) {
            countDownTimer3.cancel();
        }

        // Pairs with the register call in the constructor.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Formats to exactly two decimals, rounding halves up: 0.125, which is exact in binary, gives
     * 0.13, 5 gives 5.00 and 3.1 gives 3.10.
     */
    private static String format2(double d) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(d);
    }

    /**
     * Applies the socket's reply to a slot click, and since it changes views it has to be called
     * on the main thread. AfterRedPack in cents, redType (slot 1 to 3) and Re are required; a
     * missing one throws into the catch, which only hides the bar. Re 0 shows CanGetRedBagDialog
     * and moves the slot on. Re 7 shows NotFinishMissionRedDialog and refetches when it closes. Re
     * 5 shows CanNotGetRedDialog with the slot's next time, and any other Re only updates the
     * balance.
     */
    public void refreshFromClient(String json) {
        try {
            // Cleared so that a refetch triggered from here does not show the guide again.
            needGuide = false;
            llBar.setVisibility(View.GONE);
            JSONObject jsonmsg = new JSONObject(json);
            double AfterRedPack = jsonmsg.getDouble("AfterRedPack");
            int redType = jsonmsg.getInt("redType");
            int Re = jsonmsg.getInt("Re");
            // For example, an AfterRedPack of 2550 shows as 25.50.
            tvpacknum.setText("我的红包券" + format2((AfterRedPack / 100)) + "元");
            if (Re == 0) {
                // These three fields are read only for Re 0, so other replies may omit them.
                int winType = jsonmsg.getInt("winType");
                long NextCountDownTime = jsonmsg.getLong("NextCountDownTime");
                String getRedPack = jsonmsg.getString("getRedPack");
                // The result dialog is shown before the slot itself is updated.
                CanGetRedBagDialog canGetRedBagDialog = new CanGetRedBagDialog(ctx, getRedPack, winType,getLevelResBean);
                canGetRedBagDialog.show();

                // A value of 0 means no further countdown for this slot, so it goes dimmed with no
                // labels. Otherwise NextCountDownTime is an epoch-second time: it is handed to the
                // slot's countdown and stored for later Re 5 replies.
                if (NextCountDownTime == 0) {
                    switch (redType) {
                        case 1:
                            NoRedpack(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
                            break;
                        case 2:
                            NoRedpack(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
                            break;
                        case 3:
                            NoRedpack(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
                            break;
                    }
                } else {
                    switch (redType) {
                        case 1:
                            canNotGetRedpack(ivRedpack1black, sdvRedpack1, tvRedpack1cdown, tvRedpack1get, tvRedpack1invite);
                            startCountDown1(NextCountDownTime, tvRedpack1cdown);
                            nextgettime1 = NextCountDownTime;
                            break;
                        case 2:
                            canNotGetRedpack(ivRedpack2black, sdvRedpack2, tvRedpack2cdown, tvRedpack2get, tvRedpack2invite);
                            startCountDown2(NextCountDownTime, tvRedpack2cdown);
                            nextgettime2 = NextCountDownTime;
                            break;
                        case 3:
                            canNotGetRedpack(ivRedpack3black, sdvRedpack3, tvRedpack3cdown, tvRedpack3get, tvRedpack3invite);
                            startCountDown3(NextCountDownTime, tvRedpack3cdown);
                            nextgettime3 = NextCountDownTime;
                            break;
                    }
                }


            } else if (Re == 7) {//未完成
                // redType values outside 1 to 3 show no dialog for Re 7 or Re 5.
                switch (redType) {
                    case 1:
                        NotFinishMissionRedDialog dialog1 = new NotFinishMissionRedDialog(ctx, 1, selfid,getLevelResBean);
                        dialog1.show();
                        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Reloads the whole state through the timestamp and code chain
                                // once the dialog closes.
                                getcodeforredpack();
                            }
                        });

                        break;
                    case 2:
                        NotFinishMissionRedDialog dialog2 = new NotFinishMissionRedDialog(ctx, 2, selfid,getLevelResBean);
                        dialog2.show();
                        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getcodeforredpack();
                            }
                        });

                        break;
                    case 3:
                        NotFinishMissionRedDialog dialog3 = new NotFinishMissionRedDialog(ctx, 3, selfid,getLevelResBean);
                        dialog3.show();
                        dialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getcodeforredpack();
                            }
                        });

                        break;
                }
            } else if (Re == 5) {
                switch (redType) {
                    case 1:
                        // Falls back to the task's expiretime from the last load while no
                        // countdown time has come over the socket; this reads roomRedPackBean,
                        // which has to be loaded by then.
                        if (nextgettime1 == 0) {
                            nextgettime1 = roomRedPackBean.getResultData().getTaskList().getTask_1().getExpiretime();
                        }
                        CanNotGetRedDialog dialog = new CanNotGetRedDialog(ctx, nextgettime1, 1, selfid,getLevelResBean);
                        dialog.show();
                        break;
                    case 2:
                        if (nextgettime2 == 0) {
                            nextgettime2 = roomRedPackBean.getResultData().getTaskList().getTask_2().getExpiretime();
                        }
                        CanNotGetRedDialog dialog1 = new CanNotGetRedDialog(ctx, nextgettime2, 2, selfid,getLevelResBean);
                        dialog1.show();
                        break;
                    case 3:
                        if (nextgettime3 == 0) {
                            nextgettime3 = roomRedPackBean.getResultData().getTaskList().getTask_3().getExpiretime();
                        }
                        CanNotGetRedDialog dialog2 = new CanNotGetRedDialog(ctx, nextgettime3, 3, selfid,getLevelResBean);
                        dialog2.show();
                        break;

                }
            }
        } catch (Exception e) {
            llBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    //eventbus

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void shareSuccess(ShareSucess shareSucess) {

    }

    /**
     * Sticky main-thread subscription. It shows the event's value as given, without the divide by
     * 100 and format2 used elsewhere.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack) {
        tvpacknum.setText("我的红包券" + redPack.getRedPack() + "元");

    }

    /**
     * Opens the given bag item only if the bag page has been built; any exception from openBag is
     * dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack1 redPack1) {
        if (redDialogBagView != null) {
            try {
                redDialogBagView.openBag(redPack1.getRedPackId());
            } catch (Exception e) {
            }

        }
    }

    //代码设置 tablayout指示器宽度
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the private mTabStrip field of the TabLayout class by reflection, so this depends
        // on that internal field name. The strip's children are the individual tab views.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to px with the system display metrics and truncates to int; at density 3, 8
        // dip gives 24 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, and the margins
            // then narrow each tab view from both sides.
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * First of two guide steps. It dims the dialog at alpha 150 and highlights slot 1's image with
     * rounded corners and padding. Closing it starts showGuideView2.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(ivRedpack1)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10).
                setOverlayTarget(false).setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        builder.addComponent(new MutiComponentTop(R.drawable.guide5, R.drawable.guidearror12, 4, 16));
        // The guide is shown over this dialog rather than over the activity, without checking the
        // target's position in the window.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.showOnDialog(this);
    }

    /**
     * Second guide step: highlights the balance row, and closing it opens MyRedBagActivity with
     * the needguide extra set to true.
     */
    public void showGuideView2() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(rlMyRedPack)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10).
                setOverlayTarget(false).setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                Intent intent = new Intent(ctx, MyRedBagActivity.class);
                intent.putExtra("needguide", true);
                ctx.startActivity(intent);
            }
        });
        builder.addComponent(new MutiComponentTop(R.drawable.guide6, R.drawable.guidearror12, 4, 16));
        // Overwrites guide, so the field holds only the step currently shown.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.showOnDialog(this);
    }

    /**
     * 改为我的好友
     */
    public void setFriend() {
        // Highlights the friend tab and greys the bag tab; setBag does the reverse.
        tvTabFriend.setTextColor(Color.parseColor("#ff386f"));
        tvTabBag.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 改为红包券
     */
    public void setBag() {
        tvTabFriend.setTextColor(Color.parseColor("#666666"));
        tvTabBag.setTextColor(Color.parseColor("#ff386f"));
    }

    //设置viewpagerlistener
    private void initViewPagerEvent() {

        // Keeps the tab colours in step with swipes: page 0 is the bag page and page 1 is the
        // friend page.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                if (position == 0) {//tab2
                    setBag();

                } else if (position == 1) {//tab1
                    setFriend();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(redDialogBagView!=null){
            redDialogBagView.destroyTextView();
        }

    }
}
