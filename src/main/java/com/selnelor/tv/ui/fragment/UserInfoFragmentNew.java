/*
 * Shows the signed-in user's own profile page inside MainActivity's ViewPager: avatar, nickname,
 * ID, signature, gender, wealth and anchor level badges, follow and fan counts, and rows that open
 * other screens. Views are bound when the view is created. The data work in init runs only when a
 * sticky InitUserInfoFragment event arrives over EventBus, so until then the page shows only its
 * layout. init reads the cached login and level JSON from SPUtils and fills the ID, and getData
 * then fetches the member card from the server and fills the rest. Two broadcast receivers later
 * reload the card or swap the avatar. The wallet, shop and back-office rows first fetch a server
 * timestamp and use it to build a login code for a web page.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.selnelor.tv.event.InitUserInfoFragment;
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
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.GlideUtil;
import com.selnelor.tv.utils.HelperUtil;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StringUtil;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Needs onAttach to have run with a MainActivity before onCreateView, since every click handler
 * and network callback goes through the activity field.
 */
public class UserInfoFragmentNew extends Fragment {

    private ViewGroup vgSetup = null;// 设置
    private ViewGroup vgShoppingMall = null;// 商城购
    private ViewGroup vgMyMoney = null;// 我的钱包
    private ViewGroup vgMyBackStage = null;
    private ViewGroup vgMy91YExchange = null;
    private ImageView ivHeadImageBack = null;
    private ViewGroup vgCallService = null;
    private View ll_fans;
    private View ll_follow;
    private ScrollView scrollView;
    private CustomRoundView ivMypageHead;
    private TextView tvExpValue;//经验值
    private TextView tvExpNextLevel;//下一等级
    private TextView tvNextLevel;
    private TextView tv_fans;//粉丝
    private TextView tv_follow;//关注
    private ImageView iv_edit = null;
    private ImageView grage;//性别
    private TextView nickname;//昵称
    private TextView tvId;//id
    private ImageView anchor_level_icon;
    private TextView signature;//个人签名
    private ImageView richLevel; //财富等级
    /**
     * Set by getData from the decrypted redpack value and overwritten by the RedPack event, so
     * whichever arrives last wins; null until either arrives.
     */
    private String redpagnum;//跳转充值页面的红包数量
    private BroadcastReceiver broadcastReceiver, broadcastReceiver1;
    private GetLevelResBean getLevelResBean;
    private UserLoginBean userLoginBean;
    private MainActivity activity;
    private ViewGroup vgRedBag = null;//我的红包
    private ViewGroup vgMyBag = null;//我的包裹

    /**
     * Both flags only ever change from false to true, in init, and only for an is_anchor or
     * is_family value of exactly "1". They decide whether the back-office row is shown and, in
     * getCode, which page it opens.
     */
    private boolean bIsAnchor = false;
    private boolean isFamily = false;
    private View rootView;
    /**
     * Avatar URL handed to the exchange screen. It starts as the login avatar and is replaced by
     * every dialogaction broadcast; a broadcast without an avatarurl extra sets it to null.
     */
    private String bmpHeadUrl;
    /**
     * Raw level JSON from SPUtils key "strlevel", kept as a string so it can be passed unchanged
     * to the screens opened from this page.
     */
    private String strlevelbean;
    private String selfid;
    private String isfree;
    private String mybacksURL;
    private String mybacksTitle;
    /**
     * Latest member-card entry from getData; null until the first successful response.
     */
    private UserPopCardMsgBean.ResultDataBean resultDataBean;
    private List ridervipList;
    /**
     * Wealth-level badge URL looked up in getData. If the exchange row is tapped before the card
     * loads, the intent carries null.
     */
    private String richlevelpicurl = null;
    /**
     * The host's pager, needed by the scroll touch listener; set in init, so it is null before the
     * init event.
     */
    private ViewPager viewPager;
    boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in rootView, which initView, init and getView all read.
        rootView = inflater.inflate(R.layout.fragment_userinfo_new, null);
        // Must run before the click listener below, because vgSetup stays null until initView
        // finds it.
        initView();
        /**
         * 设置
         */
        vgSetup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SetupActivity.class);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        // The guard prevents a second registration when the view is recreated, which EventBus
        // would reject with an exception. Registering also delivers any sticky RedPack or
        // InitUserInfoFragment event posted earlier, and that delivery is what starts init.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws a ClassCastException for any other host activity; the fragment needs
        // MainActivity for getViewPager.
        this.activity = (MainActivity) activity;

    }

    /**
     * Reads the cached level table and login JSON, sets the user flags, then starts the network
     * load, receivers, click handlers and scroll handling. With no saved login the empty default
     * string makes Gson return null, and the user is sent to the app start instead.
     */
    private void init() {
        strlevelbean = (String) SPUtils.getParam(activity, "strlevel", "");
        getLevelResBean = JsonUtil.getObj(strlevelbean, GetLevelResBean.class);
        viewPager = activity.getViewPager();

        userLoginBean = new Gson().fromJson((String) SPUtils.getParam(activity, "jsonfromlogin", ""), UserLoginBean.class);
        if (userLoginBean == null) {
            HelperUtil.toAppStart(activity);

        } else {

            // Only the first entry of resultData is used, so the list must hold at least one
            // entry.
            UserLoginBean.ResultDataBean resultDataBean = userLoginBean.getResultData().get(0);

            selfid = resultDataBean.getId();
            // Example: is_family "1" sets isFamily, while "0" or any other string leaves it false.
            // equals is called on the value itself, so the field must be present in the login
            // JSON.
            if (resultDataBean.getIs_family().equals(String.valueOf(1))) {
                isFamily = true;
            }
            if (resultDataBean.getIs_anchor().equals(String.valueOf(1))) {
                bIsAnchor = true;
            }
            // This is only a first value; getData replaces it with the server's isfree.
            isfree = resultDataBean.getIsfree();
            String uri = resultDataBean.getAvatar();
            bmpHeadUrl = uri;
            tvId.setText("ID:" + selfid);

            // getData answers asynchronously, so resultDataBean, richlevelpicurl and redpagnum may
            // still be null when the handlers wired by listener() first read them.
            getData();
            broadCast();
            listener();
            // Looked up here because scrollViewScroll needs it together with viewPager, which is
            // set at the start of init.
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
            scrollViewScroll();

            if (true == bIsAnchor || true == isFamily) {//是主播或者家族长才显示后台
                vgMyBackStage.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * While the finger moves, the pager is kept from taking the drag; on release or cancel, the
     * pager may intercept again. Returning false lets the ScrollView still handle every event
     * itself.
     */
    private void scrollViewScroll() {

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        viewPager.requestDisallowInterceptTouchEvent(true);//禁止父容器拦截手势（此处设置禁止viewpager拦截手势事件）
                        break;

                    case MotionEvent.ACTION_CANCEL://当手指抬起到事件被拦截后进入此状态，此时需要父容器继续拦截
                    case MotionEvent.ACTION_UP:
                        viewPager.requestDisallowInterceptTouchEvent(false);//允许父容器拦截手势（此处设置允许viewpager拦截手势事件）
                        break;
                }
                return false;
            }
        });

    }

    private void getData() {
        // Example: with selfid 1001 the query gains &selfid=1001&otherid=1001, so the card is
        // requested for the user as seen by themselves.
        String url = IpAddressContant.getmembermsgApi + "&selfid=" + selfid + "&otherid=" + selfid;
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                Log.i("2331112", baseResp.getS());
                LogUtils.loge("获取用户信息  ----- " + baseResp.getS());
                // Only a ResultCode of exactly "Success" counts as success. Any other body is
                // parsed again as an ErrorBean, and its message is shown as a toast.
                UserPopCardMsgBean userPopCardMsgBean = new Gson().fromJson(baseResp.getS(), UserPopCardMsgBean.class);
                if ("Success".equals(userPopCardMsgBean.getResultCode())) {

                    resultDataBean = userPopCardMsgBean.getResultData().get(0);
                    // Richlevel is used directly as a list index: a richlevel of "3" picks
                    // getRichLevelData().get(3), so the value must be numeric and within the
                    // table.
                    richlevelpicurl = getLevelResBean.getRichLevelData().get(Integer.parseInt(resultDataBean.getRichlevel())).getPic();
                    try {
                        // Any exception from Glide is ignored so the text fields below are still
                        // filled.
                        Glide.with(activity).load(resultDataBean.getAvatar()).asBitmap().into(ivMypageHead);
                    } catch (Exception e) {

                    }

                    String strNickname = resultDataBean.getNickname();
                    tv_follow.setText(resultDataBean.getFollow_total());
                    tv_fans.setText(resultDataBean.getFans_total());
                    nickname.setText(strNickname);
                    signature.setText(resultDataBean.getSignature());
                    isfree = resultDataBean.getIsfree();
                    // Both strings must parse as ints; rich picks the wealth badge below, and vip
                    // picks the avatar border colour.
                    int rich = Integer.parseInt(resultDataBean.getRichlevel());
                    int vip = Integer.parseInt(resultDataBean.getVip_level());
                    try {
                        // The redpack value arrives encrypted. It is decrypted with
                        // MD5Util.decryptDES and then converted from fen to yuan by
                        // StringUtil.getMoneyFenToYuan. If either step throws, redpagnum keeps its
                        // previous value.
                        String decryptedRedpack = MD5Util.decryptDES(resultDataBean.getRedpack());
                        redpagnum = StringUtil.getMoneyFenToYuan(decryptedRedpack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        GlideUtil.disPlayByUrl(getActivity(), getLevelResBean.getRichLevelData().get(rich).getPic(), richLevel);
                        // The anchor badge is decided by the cached login data, not by this
                        // response, and the login anchor_level indexes getAnchorLevelData. Both
                        // badges share one try block, so an exception from the wealth badge also
                        // skips the anchor badge; either way it is only logged.
                        if (userLoginBean.getResultData().get(0).getIs_anchor().equals(String.valueOf(1))) {
                            String sAnchor_level_url = getLevelResBean.getAnchorLevelData().get(Integer.parseInt(userLoginBean.getResultData().get(0).getAnchor_level())).getPic();
                            Glide.with(DianjingApp.getAppContext()).load(sAnchor_level_url).asBitmap().into(anchor_level_icon);
                        }
                    } catch (Exception e) {
                        LogUtils.loge("exception  " + e.getMessage());
                    }
                    // vip 1, 2 and 3 give red, blue and yellow borders; for example, vip 2 sets
                    // #1e73ff. Any other level, including 0, leaves the border unchanged.
                    switch (vip) {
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
                    // Only gender "0" shows the girl icon; any other value, null included, shows
                    // the boy icon.
                    if ("0".equals(resultDataBean.getGender())) {
                        grage.setImageResource(R.drawable.girl);

                    } else {
                        grage.setImageResource(R.drawable.boy);
                    }

                } else {
                    ErrorBean errorBean = new Gson().fromJson(baseResp.getS(), ErrorBean.class);
                    ToastUtils.showTaost(DianjingApp.getAppContext(), errorBean.getResultMsg());
                }
            }

            // Network errors are ignored, and the card keeps whatever it showed before.
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * Registers two receivers that stay active until onDestroy. A PersonalDate broadcast triggers
     * a full reload through getData. That receiver is registered on the application context, so it
     * must be unregistered there too.
     */
    private void broadCast() {
        IntentFilter filter;
        filter = new IntentFilter("PersonalDate");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        DianjingApp.getAppContext().registerReceiver(broadcastReceiver, filter);
        IntentFilter filter1;
        filter1 = new IntentFilter("dialogaction");
        broadcastReceiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes only the avatar, with no network call. A missing extra sets bmpHeadUrl
                // to null and leaves the image as it was.
                String avatar = intent.getStringExtra("avatarurl");
                bmpHeadUrl = avatar;
                if (avatar != null) {
                    try {
                        Glide.with(activity).load(avatar).asBitmap().into(ivMypageHead);
                    } catch (Exception e) {

                    }

                }
            }
        };
        // Registered on the activity rather than the application context, which is why onDestroy
        // unregisters it from the activity.
        activity.registerReceiver(broadcastReceiver1, filter1);
    }

    /**
     * Only binds views and sets neither data nor listeners; scrollView is looked up later, in
     * init.
     */
    private void initView() {
        ivMypageHead = (CustomRoundView) rootView.findViewById(R.id.iv_my_page_head);
        vgSetup = (ViewGroup) rootView.findViewById(R.id.setup_view);
        vgShoppingMall = (ViewGroup) rootView.findViewById(R.id.shopping_mall);
        vgMyMoney = (ViewGroup) rootView.findViewById(R.id.myMoney);
        vgMy91YExchange = (ViewGroup) rootView.findViewById(R.id.my_91y_money_exchange);
        vgMyBackStage = (ViewGroup) rootView.findViewById(R.id.my_back_stage_view);
        ivHeadImageBack = (ImageView) rootView.findViewById(R.id.photo_background_image);
        tvExpValue = (TextView) rootView.findViewById(R.id.exp_value);
        tv_follow = (TextView) rootView.findViewById(R.id.tv_follow);
        tv_fans = (TextView) rootView.findViewById(R.id.tv_fans);
        ll_follow = rootView.findViewById(R.id.ll_follow);
        ll_fans = rootView.findViewById(R.id.ll_fans);
        vgCallService = (ViewGroup) rootView.findViewById(R.id.call_service_view);
        iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);
        vgRedBag = (ViewGroup) rootView.findViewById(R.id.my_red_bag);
        vgMyBag = (ViewGroup) rootView.findViewById(R.id.my_bag);
        grage = (ImageView) rootView.findViewById(R.id.gender);
        nickname = (TextView) rootView.findViewById(R.id.name);
        tvId = (TextView) rootView.findViewById(R.id.mypage_id);
        signature = (TextView) rootView.findViewById(R.id.my_label);
        richLevel = (ImageView) rootView.findViewById(R.id.iv_rich_level);
        anchor_level_icon = (ImageView) rootView.findViewById(R.id.iv_anchor_level_icon);
    }

    /**
     * Returns the field set in onCreateView, so it is null before that call runs.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Most intents carry selfid and the raw level JSON. The follow and fans screens receive that
     * JSON under levelstr and the exchange screen under strlevel, so each screen must read the key
     * it is sent. The shop, wallet and back-office rows make a network call first and open their
     * page only once it succeeds.
     */
    private void listener() {
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalDataActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("strlevelbean", strlevelbean);
                intent.putExtra("isfree", isfree);
                // listener() is reached only from init's branch where the login parsed, so
                // userLoginBean is non-null here.
                intent.putExtra("modifynicknameprice", userLoginBean.getResultData().get(0).getNick_modify_price());
                intent.putExtra("mobilephone", userLoginBean.getResultData().get(0).getMobilephone());
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });

        // Tapping the avatar opens the same editor, with the same extras, as the edit icon.
        ivMypageHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalDataActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("strlevelbean", strlevelbean);
                intent.putExtra("isfree", isfree);
                intent.putExtra("modifynicknameprice", userLoginBean.getResultData().get(0).getNick_modify_price());
                intent.putExtra("mobilephone", userLoginBean.getResultData().get(0).getMobilephone());
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });

        /**
         * 我的红包
         */
        vgRedBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyRedBagActivity.class);
                intent.putExtra("strlevelbean", strlevelbean);
                activity.startActivity(intent);
            }
        });
        vgMyBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyBagActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("strlevelbean", strlevelbean);
                activity.startActivity(intent);
            }
        });
        /**
         * 商城购
         */
        vgShoppingMall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCodeForShop(selfid);
            }
        });
        /**
         * 我的钱包
         */
        vgMyMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current redpagnum, which is still null if neither getData nor a
                // RedPack event has set it.
                goWebActivity(redpagnum);
            }
        });
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyFollowActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("levelstr", strlevelbean);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyFansActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("levelstr", strlevelbean);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
        vgMyBackStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens from getCode's response callback, so its return value is not
                // needed here.
                getCode(selfid);
            }
        });

        vgMy91YExchange.setOnClickListener(new View.OnClickListener() {// 点币兑换
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Exchange91yActivity.class);
                intent.putExtra("selfid", selfid);
                intent.putExtra("strlevel", strlevelbean);
                intent.putExtra("bmpHeadUrl", bmpHeadUrl);
                intent.putExtra("richlevelpicurl", richlevelpicurl);
                activity.startActivity(intent);
            }
        });
        vgCallService.setOnClickListener(new View.OnClickListener() {// 联系客服
            @Override
            public void onClick(View v) {
                // Opens a fixed customer-service chat page in the in-app browser, with no login
                // code.
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                String sURL = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID";
                String sTitle = "联系客服";
                intent.putExtra("url", sURL);
                intent.putExtra("title", sTitle);
                intent.putExtra("selfid", selfid);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Fetches the server timestamp and joins it to selfid as selfid|timestamp. The result is
     * passed through MD5Util.encryptDES, trimmed and URL-encoded into the page's code parameter.
     * Example: selfid 1001 with timestamp 1500000000 encrypts the string 1001|1500000000. Any
     * exception, such as a body without a timestamp field, is only printed, and nothing opens.
     * Network errors are ignored.
     */
    public void goWebActivity(final String redpagnum) {
        String url = IpAddressContant.baseUrl + "/base.php?module=sys&action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    // 用户id与服务器时间戳加密后作为网页的登录凭证
                    JSONObject object = new JSONObject(baseResp.getS());
                    String systime = object.getString("timestamp");
                    String mix = selfid + "|" + systime;
                    // Trimming ensures no leading or trailing whitespace from the encrypted text
                    // is encoded into the code.
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = UrlEncodeUtils.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    // channel and version are fixed query values, and sub_channel is taken from
                    // the application instance.
                    String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html?code=" + code + "&channel=103&version=168&sub_channel=" + DianjingApp.getInstance().getSubid();
                    String sTitle = "我的云豆";
                    intent.putExtra("url", sURL);
                    intent.putExtra("title", sTitle);
                    // Uses the final parameter, which shadows the field, so the amount is the one
                    // captured when the row was tapped, not read when the response arrives.
                    intent.putExtra("redpagnum", redpagnum);
                    intent.putExtra("selfid", selfid);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    /**
     * Follows the same timestamp-code steps as goWebActivity. Here the code is encoded with
     * MD5Util.toURLEncoded and appended to IpAddressContant.shophtmlurl along with the channel
     * parameters. The parameter shadows the field, so the id captured at click time is used.
     */
    private void getCodeForShop(final String selfid) {
        String url = IpAddressContant.baseUrl + "/base.php?module=sys&action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {

                try {
                    JSONObject object = new JSONObject(baseResp.getS());
                    String systime = object.getString("timestamp");
                    String mix = selfid + "|" + systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    String sURL = IpAddressContant.shophtmlurl;
                    String sTitle = "商城";
                    intent.putExtra("url", sURL + "?code=" + code   + "&channel=103&version=168&sub_channel=" + DianjingApp.getInstance().getSubid());
                    intent.putExtra("title", sTitle);
                    intent.putExtra("selfid", selfid);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });

    }

    /**
     * Builds the same timestamp code and opens the back office: the family page when isFamily is
     * set, otherwise the anchor page, so a user who is both sees the family page. Only the code is
     * appended here, with no channel parameters.
     */
    private String getCode(final String selfid) {
        String url = IpAddressContant.baseUrl + "/base.php?module=sys&action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(getActivity(), url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {

                try {
                    JSONObject object = new JSONObject(baseResp.getS());
                    String systime = object.getString("timestamp");
                    String mix = selfid + "|" + systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    if (isFamily) {
                        mybacksURL = IpAddressContant.baseUrl + "/view/home_family.html";
                        mybacksTitle = "家族长后台";
                    } else {
                        mybacksURL = IpAddressContant.baseUrl + "/view/home_anchor.html";
                        mybacksTitle = "我的后台";

                    }

                    intent.putExtra("url", mybacksURL + "?code=" + code);
                    intent.putExtra("title", mybacksTitle);
                    intent.putExtra("selfid", selfid);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    activity.startActivity(intent);
                } catch (Exception e) {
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
        // The null checks cover a fragment whose init event never came, so its receivers were
        // never registered. Each receiver is removed from the context it was registered on:
        // broadcastReceiver1 from the activity, broadcastReceiver from the application context.
        if (broadcastReceiver1 != null)
            activity.unregisterReceiver(broadcastReceiver1);
        if (broadcastReceiver != null)
            DianjingApp.getAppContext().unregisterReceiver(broadcastReceiver);
        // Undoes the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a RedPack posted before this fragment registered is still delivered when it
     * registers. The amount is kept in redpagnum for the wallet row, saved under SPUtils key
     * "redPack" and handed to the application instance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRedPack(RedPack redPack) {
        redpagnum = redPack.getRedPack();
        SPUtils.setParam(getActivity(), "redPack", redPack.getRedPack());
        DianjingApp.getInstance().setRedbagNum(redPack.getRedPack());
    }

    /**
     * Starts all data loading. It runs on the main thread because init touches views, and being
     * sticky it runs as soon as the fragment registers if the event was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void startInit(InitUserInfoFragment initUserInfoFragment) {
        init();
    }
}
