package com.selnelor.tv.ui.view;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.ui.activity.LiveRoomActivity;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.effects.EffectsManager;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.RiderDanmakuChannel;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;
import com.tencent.smtt.sdk.WebView;

import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftFrameLayout;

/**
 * Floating overlay drawn above the live video: top bar, chat, gifts, danmaku lanes, red packets,
 * games and effects. It implements VolleyListener so the gift list request started here reports
 * back to this object.
 */
public class LiveRoomFloatPage implements VolleyListener {
    /**
     * 活动横幅
     */
    private RoomBanner acBanner;
    //活动入口
    private SimpleDraweeView sdvActiveEnter;

    private ImageView ivClose;//关闭
    private ImageView ivChat;// 直播间聊天
    private ImageView ivShare;// 直播间分享
    private ImageView ivGift;// 直播间礼物
    private ImageView ivGame;// 直播间游戏
    private ImageView zhuboLevelIcon;//主播等级
    private ImageView ivJp;//房间jp功能
    private ImageView ivYwplay;
    private Button bt_send; // 直播间聊天发送按钮

    private ViewGroup llChat;// 发送页面父级
    private LinearLayout llMenu; // 聊天、分享、送礼、游戏界面父级
    private ViewGroup rel_out;

    private TextView tvBeingsend; // 正在发送礼物的昵称
    private TextView tvBeanNum;  // 豆的数量
    private CheckBox cbDanmu;

    private Button btQuanzhanBarrage;
    private Button btRoomBarrage;

    private EditText etChat; // 聊天
    private ListView lvChat;
    private LinearLayout llVideoGift;
    private TextView tvHuoliNum; // 火力值
    private TextView tvZhuboname; // 主播名字
    private TextView tvWactchnum; //观看人数
    private TextView tvZhuboRank; // 主播排行
    private TextView tvCardID;
    private Button btFocus; // 关注

    private ViewPager vpGift; // 礼物
    private RecyclerView rvGamelist; // 游戏列表

    private WebView wvGame; // 游戏

    private CustomRoundView zhuboHead;//主播头像
    private CustomRoundView ivUFOhead1, ivUFOhead2;//ufo头像
    private RelativeLayout rlTopview;
    private RelativeLayout rlTopviewParent;
    private ViewGroup huoliGroup;//热度
    private RelativeLayout rlGiftAndChat;//礼物，聊天，发送布局
    private RelativeLayout rlSumContent;
    private TextView tvSend;

    private GiftFrameLayout giftFrameLayout1, giftFrameLayout2, giftFrameLayout3;//礼物展示

    private RelativeLayout llWvGameParent;//游戏页面

    private DanmakuChannel danA; // 弹幕界面1
    private DanmakuChannel danB; // 弹幕2
    private ActionGiftDanmakuChannel danC; // 弹幕界面3
    private RiderDanmakuChannel danD; // 弹幕界面4
    private RiderDanmakuChannel danShen; // 神降临
    private Button btPay; // 充值按钮
    //弹幕
    private RiderDanmakuActionManager riderDanmakuActionManager, riderDanmakuActionManagerShen; // 弹幕管理器
    private ActionGiftDanmakuActionManager giftAnmiDanManager; // 礼物动画弹幕管理器

    private RelativeLayout rl_ufo; // ufo总布局
    private ImageView ivGetMoneyBottom;
    private TextView tvGetmoneyTime;//抽奖时间
    private TextView tvGetmoneyMount;//抽奖描述
    private SimpleDraweeView sdvPlaywebpShip, sdvPlaywebpShipShenjiangling;//直播间webp动画
    private SimpleDraweeView sdvNanshen;




    private ImageView ivRedBagLight;
    private RelativeLayout rlBagivContent;
    private ImageView ivRoomBagClose;//红包关闭
    private ImageView ivRoomRedBagOpen;//打开红包
    private TextView tvGiftRedNum;//礼物红包数量
    private SimpleDraweeView sdvTopBg;
    private LinearLayout llRoomActiveRed;
    private MyGetMoneyView myGetMoneyView;
    private RelativeLayout rlRoomBagParent;


    private GiftControl giftControl; // 礼物控制器
    private DanmakuActionManager danmakuActionManager; // 弹幕管理器
    Context ctx;

    private NumView nvNumPans;

    private int effects_size; // 特效的大小
    private Bitmap test_effects_bitmap; // 特效的位图
    private EffectsManager effectsManager;
    private ViewGroup vgEffects_Container;//特效容器

    private ImageView ivWvgameClose;//WebView页面关闭按钮

    private RelativeLayout rlTopFireBg;//头像显示背景

    //头像和视频vTop 的间距
    private View vTop, vTop1, vTopR;
    private LinearLayout lltv_gift_red_num_content;

    private LinearLayout ll91y;//中间布局

    private LiveRoomActivity activity;
    private View rootView;

    private RecyclerView horizontalRecyclerView;//横向列表


    private int topViewWidth;//顶部布局的宽度
    private int btFocusWidth;//关注按钮的宽度
    private boolean hasroomFocused = false;//房间是否关注过

    private LinearLayout llChooseGame; // 选择抽奖游戏界面


    private View giftGuideView;//礼物指引view

    /**
     * Only the exact string "1" counts as already followed. Null, empty or any other value leaves
     * hasroomFocused false.
     */
    private void isFellowBeforeRoom(String isFellowBeforeRoom) {
        if (isFellowBeforeRoom != null && !isFellowBeforeRoom.equals("")) {
            if (isFellowBeforeRoom.equals("1")) {
                hasroomFocused = true;
            } else {
                hasroomFocused = false;
            }
        } else {
            hasroomFocused = false;
        }

        // When followed, the focus button is hidden and the top bar shrinks to close the gap. For
        // example, topViewWidth 300 and btFocusWidth 80 give rlTopview 220 and its parent 260.
        // This relies on both widths already holding measured values. Nothing here restores the
        // button or the widths when the value is not "1".
        if (isFellowBeforeRoom != null && !isFellowBeforeRoom.equals("") && isFellowBeforeRoom.equals("1")) {
            btFocus.setVisibility(View.GONE);
            // The cast assumes rlTopview sits directly in a LinearLayout. Changing its parent type
            // in the layout would throw ClassCastException here.
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rlTopview.getLayoutParams();
            linearParams1.width = topViewWidth - btFocusWidth;
            rlTopview.setLayoutParams(linearParams1);

            // The parent loses only half the button width, so it stays wider than rlTopview by
            // btFocusWidth / 2.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTopviewParent.getLayoutParams();
            linearParams.width = topViewWidth - btFocusWidth / 2;
            rlTopviewParent.setLayoutParams(linearParams);
        }
    }

    /**
     * The user id and rich level are read from SPUtils with an empty string as default, so a
     * missing value is still sent, as an empty parameter.
     */
    private void getGiftList() {
        // 参数：userid=用户ID，richlevel=用户的富豪等级
        String springListString = IpAddressContant.baseUrl + "/api/gift/index.php?action=list&version=0";
        String mAddressOne = springListString + "&userid=" + SPUtils.getParam(activity,
                "id","") + "&richlevel=" + SPUtils.getParam(activity, "richlevel","");
        // The request reports to this object's VolleyListener callbacks. The second argument is
        // the shorter URL without the user parameters.
        VolleyRequest mVolleyOne = new VolleyRequest(ctx, mAddressOne, IpAddressContant.baseUrl + "/api/gift/index.php?action=list");
        mVolleyOne.setVolleyListener(this);
    }

    /**
     * All other margins are reset to 0 so only the given bottom offset positions the menu. llMenu
     * must live in a RelativeLayout for this cast.
     */
    private void llMenuSetLayout(int bottom) {
        RelativeLayout.LayoutParams layouts = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
        layouts.leftMargin = 0;
        layouts.topMargin = 0;
        layouts.rightMargin = 0;
        layouts.bottomMargin = bottom;
        llMenu.setLayoutParams(layouts);
    }



    /**
     * Looks up every overlay view from rootView and wires gifts, danmaku and effects. rootView,
     * ctx and giftControl must be set before this runs, otherwise the lookups or setGiftLayout
     * throw NullPointerException.
     */
    private void initView() {
        rel_out = (ViewGroup) rootView.findViewById(R.id.rel_out);
        horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
        vTop = rootView.findViewById(R.id.v_top);
        vTop1 = rootView.findViewById(R.id.v_top1);
        vTopR = rootView.findViewById(R.id.v_top_r);
        rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
        rlSumContent.setGravity(Gravity.LEFT);

        lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
        // ALWAYS_SCROLL makes the chat list jump to the newest message whenever data is added,
        // even if the user scrolled up.
        lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
        vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
        wvGame = (WebView) rootView.findViewById(R.id.wv_game);
        rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
        llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
        ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
        ivShare = (ImageView) rootView.findViewById(R.id.video_iv_share);
        ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
        ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);
        zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);
        // The game entry starts out not clickable.
        ivGame.setClickable(false);
        tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);
        ivJp = (ImageView) rootView.findViewById(R.id.video_iv_jp);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        bt_send = (Button) rootView.findViewById(R.id.bt_room_bottom_send);
        rlGiftAndChat = (RelativeLayout) rootView.findViewById(R.id.rl_gift_and_chat_layout);
        llMenu = (LinearLayout) rootView.findViewById(R.id.video_view_menu);
        llChat = (ViewGroup) rootView.findViewById(R.id.video_chat_view);
        huoliGroup = (ViewGroup) rootView.findViewById(R.id.huoli_group);
        etChat = (EditText) rootView.findViewById(R.id.et_room_chat);
        tvZhuboname = (TextView) rootView.findViewById(R.id.videoview_zhubo_name);
        // A TextView only runs a marquee while selected, so this lets a long anchor name scroll if
        // the layout sets marquee ellipsizing.
        tvZhuboname.setSelected(true);
        tvWactchnum = (TextView) rootView.findViewById(R.id.videoView_watchnum);
        tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
        tvCardID = (TextView) rootView.findViewById(R.id.card_id_at_91y);
        btFocus = (Button) rootView.findViewById(R.id.bt_video_room_focus);
        zhuboHead = (CustomRoundView) rootView.findViewById(R.id.iv_videofloat_headview);
        rlTopview = (RelativeLayout) rootView.findViewById(R.id.rl_video_float_view_top);
        rlTopviewParent = (RelativeLayout) rootView.findViewById(R.id.iv_videofloat_headview_parent);
        tvSend = (TextView) rootView.findViewById(R.id.tv_room_chat_send);
        tvBeingsend = (TextView) rootView.findViewById(R.id.tv_room_being_send_nickname);
        cbDanmu = (CheckBox) rootView.findViewById(R.id.chat_live_dan_mu_on_off);
        btRoomBarrage = (Button) rootView.findViewById(R.id.bt_room_barrage);
        btQuanzhanBarrage = (Button) rootView.findViewById(R.id.bt_quanzhan_barrage);
        ll91y = (LinearLayout) rootView.findViewById(R.id.ll_91y);


        tvBeanNum = (TextView) rootView.findViewById(R.id.tv_room_bean_num);

        danA = (DanmakuChannel) rootView.findViewById(R.id.danA);
        danB = (DanmakuChannel) rootView.findViewById(R.id.danB);
        danC = (ActionGiftDanmakuChannel) rootView.findViewById(R.id.danC);
        danD = (RiderDanmakuChannel) rootView.findViewById(R.id.danD);
        danShen = (RiderDanmakuChannel) rootView.findViewById(R.id.danShen);


        btPay = (Button) rootView.findViewById(R.id.video_room_pay);

        rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);
        ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
        ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);

        giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);

        vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);
        myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
        myGetMoneyView.setVisibility(View.GONE);
        ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
        tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
        tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);
        sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);
        sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);
        sdvNanshen = (SimpleDraweeView) rootView.findViewById(R.id.sdv_nanshen);

        ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);
        sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);
        sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);
        ivWvgameClose = (ImageView) rootView.findViewById(R.id.iv_wvgame_close);
        rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);

        rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);
        ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
        rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);
        ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
        ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
        tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);


        llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
        lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);
        llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);
        giftGuideView = (View) rootView.findViewById(R.id.v_guide_gift_position);

        acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);

        // The three frame layouts are the slots GiftControl uses to show gift animations.
        giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3); // 礼物控件设置


        // Each lane type has its own manager. The god-descent lane (danShen) gets a separate
        // RiderDanmakuActionManager, so its queue is kept apart from danD.
        danmakuActionManager = new DanmakuActionManager();
        giftAnmiDanManager = new ActionGiftDanmakuActionManager();
        riderDanmakuActionManager = new RiderDanmakuActionManager();
        riderDanmakuActionManagerShen = new RiderDanmakuActionManager();

        // The link is two-way. Each channel gets its manager here, and each manager gets its
        // channels below. Skipping either side leaves a lane unconnected.
        danA.setDanAction(danmakuActionManager);
        danB.setDanAction(danmakuActionManager);
        danC.setDanAction(giftAnmiDanManager);
        danD.setDanAction(riderDanmakuActionManager);
        danShen.setDanAction(riderDanmakuActionManagerShen);


        // danA and danB are both added to the same manager.
        danmakuActionManager.addChannel(danA);
        danmakuActionManager.addChannel(danB);
        giftAnmiDanManager.addChannel(danC);
        riderDanmakuActionManager.addChannel(danD);
        riderDanmakuActionManagerShen.addChannel(danShen);


        // Danmaku starts unchecked, so the check below always holds here. Both barrage-type
        // buttons start hidden until the checkbox is turned on.
        cbDanmu.setChecked(false);
        if (!cbDanmu.isChecked()) {
            btRoomBarrage.setVisibility(View.GONE);
            btQuanzhanBarrage.setVisibility(View.GONE);
        }

        Resources res = ctx.getResources();
        // The effect bitmap is scaled to a square of big_confetti_size pixels on each side.
        // Passing false turns off bilinear filtering when scaling.
        effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        test_effects_bitmap = Bitmap.createScaledBitmap(
                               BitmapFactory.decodeResource(res,
                         R.drawable.mg),
                effects_size,
                effects_size,
                false);
        effectsManager = new EffectsManager(ctx, vgEffects_Container);

        // The number view starts by showing "0".
        String testNum = 0 + "";
        nvNumPans = new NumView(ctx, testNum);
    }

}
