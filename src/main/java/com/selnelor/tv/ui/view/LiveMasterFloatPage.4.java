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
import android.widget.SeekBar;
import android.widget.TextView;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selnelor.tv.R;
import com.selnelor.tv.ui.banner.RoomBanner;
import com.selnelor.tv.ui.effects.EffectsManager;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.ActionGiftDanmakuChannel;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuActionManager;
import com.selnelor.tv.ui.widget.DanmuBase.DanmakuChannel;
import com.selnelor.tv.ui.widget.MyGetMoneyView;
import com.selnelor.tv.ui.widget.NumView;
import com.selnelor.tv.utils.okhttp.VolleyListener;

import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftFrameLayout;

/**
 * Overlay page of views laid over a live stream. It only looks views up and wires them together.
 * rootView, ctx and giftControl are set before initView runs.
 */
public class LiveMasterFloatPage implements VolleyListener {
    private Context ctx;
    private View rootView;
    private CheckBox cbDanmu;
    private DanmakuActionManager danmakuActionManager;
    private ActionGiftDanmakuActionManager giftAnmiDanManager;
    private DanmakuChannel danA;
    private DanmakuChannel danB;
    private ActionGiftDanmakuChannel danC;

    private SimpleDraweeView sdvTopBg;
    private CustomRoundView zhuboHead;

    private TextView tvZhuboname;

    private MyGetMoneyView myGetMoneyView;
    private ImageView ivGetMoneyBottom;
    private TextView tvGetmoneyTime;
    private TextView tvGetmoneyMount;

    private RecyclerView horizontalRecyclerView;
    private RecyclerView rvGamelist;
    private ImageView ivGame;
    private ImageView zhuboLevelIcon;
    private ImageView ivJp;
    private ImageView ivChat;
    private ImageView ivGift;
    private ImageView ivClose;
    private ImageView ivRoomActivity;
    private ViewGroup huoliGroup;
    private ViewGroup llChat;
    private ListView lvChat;
    private RelativeLayout rlTopview;
    private LinearLayout llMenu;
    private Button bt_send;
    private Button btFocus;
    private ViewPager vpGift;
    private EditText etChat;
    private TextView tvWactchnum;
    private TextView tvCardID;
    private TextView tvSend;
    private TextView tvBeingsend;
    private LinearLayout llVideoGift;
    private RelativeLayout llWvGameParent;
    private RelativeLayout rlTopviewParent;
    private LinearLayout llChooseGame;
    private RelativeLayout rlSumContent;

    private SeekBar beautySeekBar;
    private SPManager.FilterType mCurrentFilter;
    private LinearLayout ll91y;
    private TextView tvBeanNum;
    private Button btPay;
    private Button btRoomBarrage,btQuanzhanBarrage;

    //top user info
    private TextView tvHuoliNum;
    private TextView tvZhuboRank;

    //top fire layout
    private RelativeLayout rlTopFireBg;
    private RelativeLayout rl_ufo;
    private CustomRoundView ivUFOhead1;
    private CustomRoundView ivUFOhead2;


    //左右两队礼物礼物动画队列
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;

    private ViewGroup vgEffects_Container;
    private EffectsManager effectsManager;
    private int effects_size;
    private Bitmap test_effects_bitmap;
    private RoomBanner acBanner;
    private GiftControl giftControl;
    private View giftGuideView;//引导礼物的view

    private SimpleDraweeView sdvPlaywebpShip; //ShipPlay
    private SimpleDraweeView sdvPlaywebpShipShenjiangling; //神将灵ShipPlay
    private SimpleDraweeView sdvNanshen;
    private SimpleDraweeView sdvActiveEnter; //进场动画
    private ImageView ivYwplay; //员外

    private TextView tvGiftRedNum;    //礼物的红包数量
    private LinearLayout llRoomActiveRed;    //直播间的红包活动界面
    private LinearLayout lltv_gift_red_num_content;//礼物的红包的数量的界面

    private LinearLayout ll_master_setting;
    private LinearLayout ll_meiyan;
    private LinearLayout ll_flash;
    private LinearLayout llDadishu;
    private LinearLayout llBuyu;
    private LinearLayout ll_camera;
    private LinearLayout ll_mirror;
    private LinearLayout ll_share_weiXin;
    private LinearLayout ll_weiBo;
    private LinearLayout ll_circle;
    private LinearLayout ll_zuoqi;
    private LinearLayout ll_zuoqi_shen;
    private LinearLayout ll_mute;
    private ImageView iv_setting;
    private ImageView iv_meiyan;
    private ImageView iv_meiYanClose;
    private ImageView iv_flash;
    private ImageView iv_camera;
    private ImageView iv_mirror;
    private ImageView iv_mute;
    private RelativeLayout rel_meiyan_setting;
    private TextView tv_zuoqiSnickname;
    private TextView tv_zuoqiSnicknameShen;

    private RelativeLayout rlBagivContent;
    private RelativeLayout rlGiftAndChat;
    private RelativeLayout rlRoomBagParent;
    private NumView nvNumPans;
    private ImageView ivRedBagLight;
    private ImageView ivRoomBagClose;
    private ImageView ivRoomRedBagOpen;
    private View vTop,vTop1,vTopR;

    /**
     * Looks up every view by id in rootView and wires the widgets together. A missing id yields
     * null and fails on first use. Some of those calls run inside this method (setGravity,
     * setTranscriptMode, setSelected and others), so the layout must contain those ids.
     */
    private void initView() {
        horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
        vTop = rootView.findViewById(R.id.v_top);
        vTop1 = rootView.findViewById(R.id.v_top1);
        vTopR = rootView.findViewById(R.id.v_top_r);

        rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
        // Left gravity is set in code here, so it overrides any gravity the layout sets for this
        // container.
        rlSumContent.setGravity(Gravity.LEFT);

        lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
        // Always-scroll keeps the chat list pinned to the newest row whenever the adapter's data
        // changes, even if the user has scrolled up.
        lvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
        vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
        llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
        ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
        ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
        ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);

        zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);

        // The game button starts out not clickable and must be made clickable elsewhere before it
        // can respond.
        ivGame.setClickable(false);

        rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);
        llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);

        ivJp = (ImageView) rootView.findViewById(R.id.video_iv_jp);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivRoomActivity = (ImageView) rootView.findViewById(R.id.iv_room_activity);
        bt_send = (Button) rootView.findViewById(R.id.bt_room_bottom_send);
        rlGiftAndChat = (RelativeLayout) rootView.findViewById(R.id.rl_gift_and_chat_layout);
        llMenu = (LinearLayout) rootView.findViewById(R.id.video_view_menu);
        llChat = (ViewGroup) rootView.findViewById(R.id.video_chat_view);
        etChat = (EditText) rootView.findViewById(R.id.et_room_chat);
        tvZhuboname = (TextView) rootView.findViewById(R.id.videoview_zhubo_name);
        // A TextView only runs a marquee ellipsize while it is selected, so this is needed if the
        // layout uses one for long names.
        tvZhuboname.setSelected(true);
        tvWactchnum = (TextView) rootView.findViewById(R.id.videoView_watchnum);
        tvCardID = (TextView) rootView.findViewById(R.id.card_id_at_91y);

        huoliGroup = (ViewGroup) rootView.findViewById(R.id.huoli_group);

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

        btPay = (Button) rootView.findViewById(R.id.video_room_pay);

        tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
        tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);


        rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
        rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);
        ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
        ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);

        //礼物道具的动画frameLayout
        giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);


        vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);


        //摇奖view
        myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
        // The view starts hidden regardless of the layout's visibility attribute.
        myGetMoneyView.setVisibility(View.GONE);
        ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
        tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
        tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);

        //ShipPlay
        sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);

        //神将灵ShipPlay
        sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);

        //南神
        sdvNanshen = (SimpleDraweeView) rootView.findViewById(R.id.sdv_nanshen);


        //员外
        ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);

        sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);

        sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);


        // giftControl is not created in this method, so it must already be set or this line
        // throws. The three frame layouts are handed over in a fixed order, which is the order the
        // gift animations use them.
        giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);

        danmakuActionManager = new DanmakuActionManager();
        giftAnmiDanManager = new ActionGiftDanmakuActionManager();

        giftGuideView = rootView.findViewById(R.id.v_guide_gift_position);

        acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);

        // Each channel gets its manager before the manager registers it. danA and danB share one
        // manager, so ordinary danmaku are spread across two lanes. Gift danmaku use danC alone
        // under a separate manager.
        danA.setDanAction(danmakuActionManager);
        danB.setDanAction(danmakuActionManager);
        danC.setDanAction(giftAnmiDanManager);
        danmakuActionManager.addChannel(danA);
        danmakuActionManager.addChannel(danB);
        giftAnmiDanManager.addChannel(danC);
        // Unchecking in code overrides the layout state, so this condition is always true here.
        // Both barrage buttons therefore always start hidden until the checkbox is turned on
        // elsewhere.
        cbDanmu.setChecked(false);
        if (!cbDanmu.isChecked()) {
            btRoomBarrage.setVisibility(View.GONE);
            btQuanzhanBarrage.setVisibility(View.GONE);
        }

        Resources res = ctx.getResources();
        // The dimension is read in pixels for the current density, so the effect bitmap is sized
        // the same on every screen.
        effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        test_effects_bitmap = BitmapFactory.decodeResource(res, R.drawable.mg);
        // The decoded bitmap is replaced by a square copy of effects_size by effects_size pixels.
        // Passing false turns off filtering, so scaling uses the nearest pixel rather than
        // smoothing. For example, a 40 px dimension gives a 40x40 bitmap whatever the drawable's
        // own size.
        test_effects_bitmap = Bitmap.
                createScaledBitmap(test_effects_bitmap, effects_size,
                        effects_size, false);

        // The effects container must be looked up before this point, since the manager is built on
        // that view group.
        effectsManager = new EffectsManager(ctx, vgEffects_Container);


        String testNum = "0";
        // The number view starts with the text "0". It is created from ctx but not added to any
        // parent in this method.
        nvNumPans = new NumView(ctx,testNum);

        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        ll_master_setting = (LinearLayout) rootView.findViewById(R.id.ll_master_setting);
        ll_meiyan = (LinearLayout) rootView.findViewById(R.id.ll_meiyan);
        iv_meiyan = (ImageView) rootView.findViewById(R.id.iv_meiyan);
        ll_flash = (LinearLayout) rootView.findViewById(R.id.ll_flash);
        llDadishu = (LinearLayout) rootView.findViewById(R.id.ll_dadishu);
        llBuyu = (LinearLayout) rootView.findViewById(R.id.ll_buyu);

        ll_camera = (LinearLayout) rootView.findViewById(R.id.ll_camera);
        iv_flash = (ImageView) rootView.findViewById(R.id.iv_flash);
        iv_camera = (ImageView) rootView.findViewById(R.id.iv_camera);
        ll_share_weiXin = (LinearLayout) rootView.findViewById(R.id.ll_share_weiXin);
        ll_weiBo = (LinearLayout) rootView.findViewById(R.id.ll_weiBo);
        ll_circle = (LinearLayout) rootView.findViewById(R.id.ll_circle);
        ll_mute = (LinearLayout) rootView.findViewById(R.id.ll_mute);
        iv_mute = (ImageView) rootView.findViewById(R.id.iv_mute);
        ll_mirror = (LinearLayout) rootView.findViewById(R.id.ll_mirror);
        iv_mirror = (ImageView) rootView.findViewById(R.id.iv_mirror);
        iv_meiYanClose = (ImageView) rootView.findViewById(R.id.iv_MeiYanClose);
        rel_meiyan_setting = (RelativeLayout) rootView.findViewById(R.id.rel_meiyan_setting);
        ll_zuoqi = (LinearLayout) rootView.findViewById(R.id.gift_border_parent);
        tv_zuoqiSnickname = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname);
        ll_zuoqi_shen = (LinearLayout) rootView.findViewById(R.id.gift_border_parent_shen);
        tv_zuoqiSnicknameShen = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname_shen);
        beautySeekBar = (SeekBar) rootView.findViewById(R.id.beauty_level);
        rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);

        ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
        rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);

        ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
        ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
        tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);
        llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
        lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);


        // The seek bar range is 0 to 10, and its progress is used directly as the filter level. A
        // level outside that range can only come from elsewhere.
        beautySeekBar.setMax(10);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // apply the new beauty level to the stream filter only when it changed
                if (progress != mCurrentFilter.getLevel()) {
                    mCurrentFilter.setLevel(progress);
                    SPManager.switchFilter(mCurrentFilter);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Requires llMenu's parent to be a RelativeLayout, or the cast throws. Left, top and right
     * margins are always reset to 0, so any margins from the layout are lost and only the bottom
     * margin is kept from the argument.
     */
    private void llMenuSetLayout(int bottomMargin) {
        RelativeLayout.LayoutParams menuLp = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
        menuLp.leftMargin = 0;
        menuLp.topMargin = 0;
        menuLp.rightMargin = 0;
        menuLp.bottomMargin = bottomMargin;
        // The params object is changed in place. Setting it again asks the view to lay out again,
        // so the new margins take effect.
        llMenu.setLayoutParams(menuLp);
    }
}
