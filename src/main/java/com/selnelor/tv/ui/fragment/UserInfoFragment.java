/*
 * Shows the logged-in user's own profile page: avatar with a blurred copy behind it, nickname,
 * signature, follow and fan counts, withdrawable balance, experience bar, level badges and a VIP
 * rider strip, plus entry points to the related screens. Everything starts from onCreateView
 * calling init, which reads the cached login and level JSON from SPUtils, builds the view tree,
 * requests the member card and registers broadcast receivers and the EventBus subscriber. Data
 * then comes back three ways into the same widgets: the member-card response in getData, the two
 * broadcasts (profile changed, avatar changed) and the sticky RedPack event. Shop, recharge and
 * back-office links all fetch a server timestamp first, turn "selfid|timestamp" into an encrypted,
 * URL-encoded code and open WebBrowserActivity with it. onDestroy undoes the receiver and EventBus
 * registrations made in init.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.bean.UserPopCardMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.event.RedPack;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.Exchange91yActivity;
import com.selnelor.tv.ui.activity.MainActivity;
import com.selnelor.tv.ui.activity.MyBagActivity;
import com.selnelor.tv.ui.activity.MyFansActivity;
import com.selnelor.tv.ui.activity.MyFollowActivity;
import com.selnelor.tv.ui.activity.MyRedBagActivity;
import com.selnelor.tv.ui.activity.PersonalDataActivity;
import com.selnelor.tv.ui.activity.SetupActivity;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.adapter.RiderRecyclerAdapter;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.HelperUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StringUtil;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class UserInfoFragment extends Fragment{
    /**
     * Holds fragment_userinfo only until initView swaps in a freshly inflated mypage layout. Every
     * widget below is looked up in that second tree, and getView returns whichever tree is
     * current.
     */
    private View rootView;
    private ViewGroup vgSetup = null;//设置界面
    private ViewGroup vgShoppingMall = null;//商城
    private ViewGroup vgMyMoney = null;//我的云豆
    private ViewGroup vgMyBackStage = null;//主播后台
    private ViewGroup vgMy91YExchange = null;//兑换91Y
    private ImageView ivHeadImageBack = null;//头像背景
    private ViewGroup vgCallService = null;//客服
    private ViewGroup vgEditPersonalData = null;//编辑个人资料
    private ViewGroup vgRedBag = null;
    private ViewGroup vgMyBag = null;
    private CustomRoundView ivMypageHead = null;//头像
    private ScrollView scrollView;
    private TextView tv_follow,tv_fans,tvId,tvMyBag,signature,nickname,tvExpNextLevel,tvNextLevel,tvExpValue;
    private ImageView grage ;//性别
    private ViewPager viewPager;
    private ImageView richLevel,anchor_level_icon;
    private ProgressBar expbar;
    private RecyclerView rlvVip;

    /**
     * Login flags read once in init from the cached login data. They are not refreshed by getData,
     * so the back-office entry and its target page follow the state at login.
     */
    private boolean bIsAnchor = false;
    private boolean isFamily = false;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver broadcastReceiver1;
    /**
     * Set in onAttach, which runs before onCreateView, so init and every click handler can use it.
     * It is also the context the avatar receiver is registered on and must be unregistered from.
     */
    private MainActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * selfid is the user's own ID and is sent as both selfid and otherid when loading the card.
     * richlevelpicurl is the rich-level badge URL taken from the cached login data and forwarded
     * to the 91Y exchange screen.
     */
    private String selfid,richlevelpicurl = null;
    private UserLoginBean userLoginBean;
    private GetLevelResBean getLevelResBean;
    /**
     * strlevelbean is the raw level JSON forwarded unchanged to other screens. isfree and
     * redpagnum start from the login data or events and are overwritten on each successful
     * getData.
     */
    private String bmpHeadUrl,mybacksURL,mybacksTitle,isfree,redpagnum,strlevelbean;
    /**
     * Passed as-is to RiderRecyclerAdapter each time a new adapter is built in getData.
     */
    private List ridervipList;
    private UserPopCardMsgBean.ResultDataBean resultDataBean;
    /**
     * Guards the pull-to-refresh so that repeated swipes during the 2-second delay do not queue
     * several getData calls.
     */
    boolean isRefresh = false ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before the return. On the logged-in path, initView replaces rootView, so the
        // returned view is the mypage layout and not this one.
        rootView =  inflater.inflate(R.layout.fragment_userinfo , null);
        init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity. init also depends on it for getViewPager.
        this.activity = (MainActivity) activity;
    }

    private void init() {
        // If nothing is stored, the empty default makes Gson return null. That is handled for the
        // login JSON below, but getLevelResBean is used on the logged-in path without a check.
        strlevelbean = (String) SPUtils.getParam(activity, "strlevel", "");
        viewPager = activity.getViewPager();
        getLevelResBean = new Gson().fromJson(strlevelbean, GetLevelResBean.class);
        String jsonfromlogin = (String) SPUtils.getParam(activity, "jsonfromlogin", "");
        userLoginBean = new Gson().fromJson(jsonfromlogin, UserLoginBean.class);
        // With no cached login the user is sent back to the app start. No views, receivers or
        // subscriber are set up, which is why onDestroy null-checks the receivers.
        if(userLoginBean==null){
            HelperUtil.toAppStart(activity);
        }else{
            // Only the first entry of the login result list is used. The flags compare the strings
            // to "1", so any other value, including "0", leaves them false.
            UserLoginBean.ResultDataBean resultDataBean = userLoginBean.getResultData().get(0);
            selfid = resultDataBean.getId();
            if(resultDataBean.getIs_family().equals("1")){
                isFamily = true;
            }
            if(resultDataBean.getIs_anchor().equals("1")){
                bIsAnchor = true;
            }
            isfree = resultDataBean.getIsfree();
            // Must come after the two flags are set, because initView uses them to show the
            // back-office entry.
            initView();
            String uri = resultDataBean.getAvatar();
            bmpHeadUrl = uri;

            // The stored rich level is parsed as a number and used directly as a list index. For
            // example, richlevel "3" takes the fourth entry's picture, so the level list must be
            // long enough.
            richlevelpicurl = getLevelResBean.getRichLevelData().get(Integer.parseInt(resultDataBean.getRichlevel())).getPic();//富豪等级图片
            tvId.setText("ID:" + selfid);
            // The order matters. getData, broadCast and listener all use widgets that initView has
            // just created.
            getData();
            broadCast();
            listener();
            // Registration happens after initView because getRedPack is a sticky subscriber. A
            // RedPack posted earlier is delivered during register and writes to tvMyBag at once.
            // The isRegistered check stops a second register call when the view is created again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Looked up in the new rootView, so it must follow initView. swipeRefreshLayout, which
            // scrollViewScroll uses, is also set there.
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
            scrollViewScroll();
        }
    }
    private void scrollViewScroll(){
        // A vertical drag inside the ScrollView would otherwise be taken by the outer ViewPager as
        // a page swipe. The ViewPager is told not to intercept while the finger moves and is
        // released on up or cancel.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //当手指松开时
                    case MotionEvent.ACTION_UP:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        break;
                    //当屏幕监听到拖动事件时
                    case MotionEvent.ACTION_MOVE:
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    //事件取消时
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //如果与顶部的距离为0，那么设置swipeRefreshLayout为可以刷新否则设置为不可刷新
                swipeRefreshLayout.setEnabled(scrollView.getScrollY()==0);
            }
        });
    }

    /**
     * Requests this user's member card and, on success, fills every profile widget, rebuilds the
     * VIP adapter and refreshes isfree and redpagnum. It is called from init, pull-to-refresh and
     * the "PersonalDate" broadcast, so it must tolerate repeated calls.
     */
    private void getData(){
        String url = IpAddressContant.getmembermsgApi + "&selfid=" + selfid + "&otherid=" + selfid;
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                Log.i("2331112",baseResp.getS());
                LogUtils.loge("获取用户信息  ----- "+baseResp.getS() );
                UserPopCardMsgBean userPopCardMsgBean = new Gson().fromJson(baseResp.getS(),UserPopCardMsgBean.class);
                //判断json数据成功返回
                if("Success".equals(userPopCardMsgBean.getResultCode())) {
                    resultDataBean = userPopCardMsgBean.getResultData().get(0);
                    /**加载图片*/
                    try {
                        // Both Glide loads use the same avatar URL. The second applies
                        // BlurTransformation for the header background. Failures here are
                        // swallowed so the text fields below still get filled.
                        Glide.with(UserInfoFragment.this.activity).load(resultDataBean.getAvatar()).asBitmap().into(ivMypageHead);
                        Glide.with(UserInfoFragment.this.activity).load(resultDataBean.getAvatar())
                                .dontAnimate()
                                .bitmapTransform(new BlurTransformation(UserInfoFragment.this.activity, 14, 3))//14是模糊程度,3是缩放倍数
                                .into(ivHeadImageBack);//大图背景
                    }catch (Exception e){}
                    String strNickname = resultDataBean.getNickname();
                    tv_follow.setText("关注(" + resultDataBean.getFollow_total() + ")");
                    tv_fans.setText("粉丝(" + resultDataBean.getFans_total() + ")");
                    nickname.setText(strNickname);
                    signature.setText(resultDataBean.getSignature());

                    isfree = resultDataBean.getIsfree();

                    // Both levels must be numeric strings. They are parsed outside any try, so a
                    // non-numeric value throws and the rest of this callback does not run.
                    int rich = Integer.parseInt(resultDataBean.getRichlevel());
                    int vip = Integer.parseInt(resultDataBean.getVip_level());

                    try {
                        // The red-pack amount arrives encrypted. It is decrypted, then converted
                        // from fen to yuan for display and for the recharge page. On failure the
                        // label keeps its previous text and redpagnum keeps its previous value.
                        String s1 = MD5Util.decryptDES(resultDataBean.getRedpack());
                        redpagnum = StringUtil.getMoneyFenToYuan(s1);//把分转为元
                        tvMyBag.setText("可提现" + redpagnum + "元");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Progress is current/next*100, truncated. For example, 2500 of 10000 gives
                    // 25. A missing value on either side sets the bar to a fixed 50 and leaves the
                    // text unchanged.
                    if(resultDataBean.getNext_level_consume()!=null
                            && resultDataBean.getCurrent_level_consume()!=null){
                        Double totalexp =  Double.parseDouble(resultDataBean.getNext_level_consume());
                        Double nowexp = Double.parseDouble(resultDataBean.getCurrent_level_consume());;

                        // This is floating-point division, so a zero next-level value does not
                        // throw. The cast to int then clamps or zeroes the result.
                        expbar.setProgress((int)(nowexp/totalexp*100));

                        String strNow = null;
                        String strTotal = null;
                        // Values above 10000 are shown in units of 万. For example, 15000/30000
                        // becomes "1.5万/3.0万经验", while 2500/10000 stays "2500.0/10000.0经验",
                        // because both are doubles and 10000 is not above the limit.
                        if(nowexp > 10000){
                            nowexp = nowexp/10000;
                            strNow = nowexp+"万";
                        }else{
                            strNow = String.valueOf(nowexp);
                        }
                        if(totalexp > 10000){
                            totalexp = totalexp/10000;
                            strTotal = totalexp+"万";
                        }else{
                            strTotal = String.valueOf(totalexp);
                        }

                        tvExpValue.setText(strNow+"/"+strTotal+"经验");

                    }else{
                        expbar.setProgress(50);
                    }

                    try {
                        /**富豪等级图片*/
                        String sLevel = getLevelResBean.getRichLevelData().get(rich).getPic();
                        Glide.with(DianjingApp.getAppContext()).load(sLevel).asBitmap().into(richLevel);
                        // The anchor badge uses the anchor level from the cached login data, not
                        // from this response. An out-of-range index is caught silently along with
                        // any Glide error.
                        if (userLoginBean.getResultData().get(0).getIs_anchor().equals("1")) {
                            String sAnchor_level_url = getLevelResBean.getAnchorLevelData().get(Integer.parseInt(userLoginBean.getResultData().get(0).getAnchor_level())).getPic();
                            Glide.with(DianjingApp.getAppContext()).load(sAnchor_level_url).asBitmap().into(anchor_level_icon);
                        }
                    }catch (Exception e){}
                    /**边框颜色*/
                    switch (vip){
                        case 1:
                            ivMypageHead.setBorderColor(Color.parseColor("#ff2a2a"));
                            break;
                        case 2:
                            ivMypageHead.setBorderColor(Color.parseColor("#1e73ff"));
                            break;
                        case 3:
                            ivMypageHead.setBorderColor(Color.parseColor("#fffd5c"));
                            break;
                    }
                    /**性别*/
                    if ("0".equals(resultDataBean.getGender())){
                        grage.setImageResource(R.drawable.girl);
                    }else{
                        grage.setImageResource(R.drawable.boy);
                    }
                    /**个人骑手列表VIP*/
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                /*riderAdapter*/
                    RiderRecyclerAdapter.OnItemClickListener onItemClickListener = new RiderRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            getCodeForShop(selfid);
                        }
                    };
                    // A new adapter and layout manager are created on every successful load and
                    // replace the previous ones.
                    RiderRecyclerAdapter recyclerAdapter = new RiderRecyclerAdapter(activity, onItemClickListener
                            ,ridervipList
                            ,resultDataBean
                            ,getLevelResBean);
                    rlvVip.setLayoutManager(linearLayoutManager);
                    rlvVip.setAdapter(recyclerAdapter);
                }else{
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(),ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(),errorBean.getResultMsg());
                }
            }

            // Network failures are ignored, so the widgets keep their last values and the user
            // sees nothing.
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * Sets up two receivers. They are registered on different contexts and must be unregistered
     * from the same ones in onDestroy.
     */
    private void broadCast(){
        //修改信息
        IntentFilter filter = new IntentFilter("PersonalDate");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A profile change elsewhere triggers a full reload of the member card.
                getData();
            }
        };
        // Registered on the application context, and unregistered there in onDestroy.
        DianjingApp.getAppContext().registerReceiver(broadcastReceiver, filter);
        /**头像更新*/
        IntentFilter filter1 = new IntentFilter("dialogaction");
        broadcastReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String avatar = intent.getStringExtra("avatarurl");
                // bmpHeadUrl is overwritten even when the extra is missing. In that case the
                // exchange screen later receives null, while the images stay unchanged.
                bmpHeadUrl = avatar;
                if(avatar != null){
                    try {
                        Glide.with(activity).load(avatar).asBitmap().into(ivMypageHead);
                        Glide.with(activity).load(avatar)
                                .dontAnimate()
                                .bitmapTransform(new BlurTransformation(activity, 14, 3))//14是模糊程度,3是缩放倍数
                                .into(ivHeadImageBack);//大图背景
                    }catch (Exception e){}
                }
            }
        };
        // Registered on the hosting activity, and unregistered from it in onDestroy.
        activity.registerReceiver(broadcastReceiver1, filter1);
    }

    private void initView(){
        /*填充出的View*/
        rootView = View.inflate(activity, R.layout.mypage_viewpage_base_activity, null);
        rlvVip = (RecyclerView) rootView.findViewById(R.id.recycle_view_viplist);
        ivMypageHead = (CustomRoundView) rootView.findViewById(R.id.iv_my_page_head);//我的头像
        vgSetup = (ViewGroup) rootView.findViewById(R.id.setup_view);//设置界面
        vgShoppingMall = (ViewGroup) rootView.findViewById(R.id.shopping_mall);//商城
        vgMyMoney = (ViewGroup) rootView.findViewById(R.id.myMoney);//我的云豆
        vgMy91YExchange = (ViewGroup) rootView.findViewById(R.id.my_91y_money_exchange);//兑换
        vgMyBackStage = (ViewGroup) rootView.findViewById(R.id.my_back_stage_view);//主播后台
        ivHeadImageBack = (ImageView) rootView.findViewById(R.id.photo_background_image);//头像背景
        tvMyBag=(TextView) rootView.findViewById(R.id.tv_mypage_redbag);//金额数量
        tvExpValue = (TextView)rootView.findViewById(R.id.exp_value);
        tv_follow = (TextView)rootView.findViewById(R.id.tv_follow);//关注
        tv_fans = (TextView) rootView.findViewById(R.id.tv_fans);
        // The back-office entry is only ever made visible here. For other users it keeps the
        // layout's default visibility.
        if(true == bIsAnchor || true == isFamily){
            vgMyBackStage.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    // The new Handler is bound to the main thread because initView runs from
                    // onCreateView. After 2 seconds getData is started and the spinner stops at
                    // once, without waiting for the response. The flag is then cleared to allow
                    // the next pull.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                            swipeRefreshLayout.setRefreshing(false);
                            isRefresh = false;
                        }
                    }, 2000);
                }
            }
        });
        vgCallService = (ViewGroup) rootView.findViewById(R.id.call_service_view);//客服服务
        vgEditPersonalData = (ViewGroup) rootView.findViewById(R.id.edit_personal_data);//编辑个人资料
        vgRedBag = (ViewGroup) rootView.findViewById(R.id.my_red_bag);//我的红包
        vgMyBag = (ViewGroup)rootView.findViewById(R.id.my_bag);//我的钱包
        grage = (ImageView)rootView.findViewById(R.id.gender);//性别
        nickname = (TextView)rootView.findViewById(R.id.name);//昵称
        tvId = (TextView)rootView.findViewById(R.id.mypage_id);//ID
        signature = (TextView)rootView.findViewById(R.id.my_label);//标签
        richLevel = (ImageView)rootView.findViewById(R.id.iv_rich_level);//用户等级icon
        expbar = (ProgressBar)rootView.findViewById(R.id.exp_progress);//经验进度条
        anchor_level_icon = (ImageView)rootView.findViewById(R.id.iv_anchor_level_icon);
    }

    /**
     * Overrides Fragment.getView so it returns the current rootView, which is the mypage tree
     * after init.
     */
    public View getView(){
        return rootView;
    }
    /**
     * 设置各种View的监听
     */

    private void listener(){
        //编辑个人资料
        vgEditPersonalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,PersonalDataActivity.class);
                intent.putExtra("selfid",selfid);/*用户ID*/
                intent.putExtra("strlevelbean",strlevelbean);
                intent.putExtra("isfree",isfree);/*是否可以免费改名0否1是*/
                intent.putExtra("modifynicknameprice",userLoginBean.getResultData().get(0).getNick_modify_price());/*改名的价格*/
                intent.putExtra("mobilephone",userLoginBean.getResultData().get(0).getMobilephone());/*手机号*/
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        //更换头像
        ivMypageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,PersonalDataActivity.class);
                intent.putExtra("selfid",selfid);
                intent.putExtra("strlevelbean",strlevelbean);
                intent.putExtra("isfree",isfree);/*是否可以免费改名0否1是*/
                intent.putExtra("modifynicknameprice",userLoginBean.getResultData().get(0).getNick_modify_price());/*改名的价格*/
                intent.putExtra("mobilephone",userLoginBean.getResultData().get(0).getMobilephone());/*手机号*/
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        //设置
        vgSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SetupActivity.class);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        //我的红包
        vgRedBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyRedBagActivity.class);
                intent.putExtra("strlevelbean",strlevelbean);
                activity.startActivity(intent);
            }
        });
        //钱包
        vgMyBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyBagActivity.class);
                intent.putExtra("selfid",selfid);
                intent.putExtra("strlevelbean", strlevelbean);
                activity.startActivity(intent);
            }
        });
        //商城
        vgShoppingMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCodeForShop(selfid);
            }
        });
        //充值界面
        vgMyMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // redpagnum may still be null if neither getData's decrypt nor a RedPack event has
                // set it yet.
                goWebActivity(redpagnum);
            }
        });
        //关注
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These two screens receive the level JSON under "levelstr". The profile, bag and
                // red-bag screens use "strlevelbean", and the exchange screen uses "strlevel", so
                // each receiver must read its own key.
                Intent intent =new Intent(activity, MyFollowActivity.class);
                intent.putExtra("selfid",selfid);
                intent.putExtra("levelstr",strlevelbean);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        //粉丝
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(activity, MyFansActivity.class);
                intent.putExtra("selfid",selfid);
                intent.putExtra("levelstr",strlevelbean);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        //主播后台
        vgMyBackStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the family or anchor back office. getCode's return value is not used,
                // because the page is opened from inside its callback.
                getCode(selfid);
            }
        });
        //兑换91Y
        vgMy91YExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar URL and rich-badge URL passed here are the last ones stored. The
                // badge never changes after init, while the avatar follows the "dialogaction"
                // broadcast.
                Intent intent = new Intent(activity, Exchange91yActivity.class);
                intent.putExtra("selfid",selfid);
                intent.putExtra("strlevel",strlevelbean);
                intent.putExtra("bmpHeadUrl",bmpHeadUrl);
                intent.putExtra("richlevelpicurl",richlevelpicurl);
                activity.startActivity(intent);
            }
        });
        //客服服务
        vgCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,WebBrowserActivity.class);
                String sURL = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID";
                String sTitle = "联系客服";
                intent.putExtra("url",sURL);
                intent.putExtra("title",sTitle);
                intent.putExtra("selfid",selfid);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
    }
    /*充值*/
    public void goWebActivity(final String redpagnum){
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    JSONObject jsonObject = new JSONObject(baseResp.getS());
                    String systime = jsonObject.getString("timestamp");
                    String mix = selfid+"|"+systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    // This flow encodes with UrlEncodeUtils, while the shop and back-office flows
                    // use MD5Util.toURLEncoded.
                    String code = UrlEncodeUtils.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity,WebBrowserActivity.class);
                    // Besides the code, the recharge URL carries a fixed channel value, and the
                    // current balance text travels as an extra.
                    String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html"+"?code="+code+"&channel=103";
                    String sTitle = "我的云豆";
                    intent.putExtra("url",sURL);
                    intent.putExtra("title",sTitle);
                    intent.putExtra("redpagnum",redpagnum);
                    intent.putExtra("selfid",selfid);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }
    /**
     * Same timestamp-code scheme as goWebActivity, but aimed at the shop URL. The parameter
     * shadows the field of the same name, and every caller passes the field's value.
     */
    private void getCodeForShop(final String selfid){
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    JSONObject jsonObject = new JSONObject(baseResp.getS());
                    String systime = jsonObject.getString("timestamp");
                    String mix = selfid+"|"+systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity,WebBrowserActivity.class);
                    String sURL = IpAddressContant.shophtmlurl;
                    String sTitle = "商城";
                    intent.putExtra("url",sURL+"?code="+code);
                    intent.putExtra("title",sTitle);
                    intent.putExtra("selfid",selfid);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * Same code scheme again. isFamily is checked first, so a user who is both family head and
     * anchor gets the family page. The result is delivered by starting the activity, and the
     * returned string is always empty.
     */
    private String getCode(final String selfid){
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(),url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    JSONObject jsonObject = new JSONObject(baseResp.getS());
                    String systime = jsonObject.getString("timestamp");
                    String mix = selfid+"|"+systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity,WebBrowserActivity.class);
                    if(isFamily){
                        // These values are stored in fields, so the URL and title of the last
                        // opened back office stay on the fragment.
                        mybacksURL = IpAddressContant.baseUrl + "/view/home_family.html";
                        mybacksTitle = "家族长后台";
                    }else{
                        mybacksURL = IpAddressContant.baseUrl + "/view/home_anchor.html";
                        mybacksTitle = "我的后台";
                    }
                    intent.putExtra("url",mybacksURL+"?code="+code);
                    intent.putExtra("title",mybacksTitle);
                    intent.putExtra("selfid",selfid);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
        return "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 未登录时接收器未注册
        if (broadcastReceiver1 != null) {
            // The activity receiver is removed from the activity and the app receiver from the
            // application context, matching where each was registered.
            activity.unregisterReceiver(broadcastReceiver1);
        }
        if (broadcastReceiver != null) {
            DianjingApp.getAppContext().unregisterReceiver(broadcastReceiver);
        }
        // Called unconditionally, including on the path where init returned early and never
        // registered.
        EventBus.getDefault().unregister(this);
    }
    /**
     * sticky means the most recent RedPack posted before registration is delivered as soon as init
     * registers. MAIN ensures the TextView update runs on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack){
        // The value is shown as is, without the fen-to-yuan conversion used in getData. It is also
        // stored in memory, in SharedPreferences under "redPack" and on the app instance, so the
        // recharge page and other screens see the same amount.
        redpagnum = redPack.getRedPack();
        tvMyBag.setText("可提现"+redPack.getRedPack()+"元");
        SPUtils.setParam(getActivity(),"redPack",redPack.getRedPack());
        DianjingApp.getInstance().setRedbagNum(redPack.getRedPack());
    }
}
