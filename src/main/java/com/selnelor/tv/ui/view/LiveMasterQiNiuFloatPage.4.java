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
import com.draviria.ui.KwControlView;
import com.selnelor.tv.R;
import com.selnelor.tv.track.KwTrackerWrapper;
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
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;

import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftFrameLayout;

/**
 * Holds and sets up the views of the anchor's floating control layer over the live stream. It also
 * acts as a VolleyListener for network replies.
 */
public class LiveMasterQiNiuFloatPage implements VolleyListener {

	Context ctx;
	private KwTrackerWrapper qiniuLiveTrackerWrapper;
	private View rootView,vTop,vTop1,vTopR,giftGuideView;
	private ViewGroup rel_out,huoliGroup,llChat;
	private LinearLayout llVideoGift,lltv_gift_red_num_content,
    llRoomActiveRed,ll_camera,ll_share_weiXin,ll_weiBo,ll_circle;
	private LinearLayout ll_flash,llMenu,ll91y,ll_lvjing;
	private LinearLayout llDadishu,llBuyu;
	private ImageView ivChat,ivGift,ivGame,ivJp,ivClose,ivRoomActivity;
	private ImageView ivRedBagLight,ivRoomBagClose,
    ivRoomRedBagOpen,zhuboLevelIcon;

	private ImageView ivYwplay,ivGetMoneyBottom;

	private SimpleDraweeView sdvPlaywebpShip,sdvPlaywebpShipShenjiangling,
    sdvActiveEnter,sdvTopBg,sdvNanshen;

	private TextView tvSend,tvWactchnum,tvCardID,tvBeingsend,
	tvBeanNum,tvHuoliNum,tvGetmoneyTime,tvGetmoneyMount,
	tvZhuboRank,tvGiftRedNum,tv_zuoqiSnickname,tv_zuoqiSnicknameShen;

	private EditText etChat;
	private TextView tvZhuboname;
	private RelativeLayout rlTopview,rlTopviewParent,
	rl_ufo,rlTopFireBg,rlGiftAndChat,rlRoomBagParent,rlBagivContent;
	private ListView lvChat;

	private RecyclerView horizontalRecyclerView;
	private CustomRoundView ivUFOhead1;
	private CustomRoundView ivUFOhead2;
	private RelativeLayout llWvGameParent;

	private NumView nvNumPans;
	private Button bt_send;

	private Button btFocus;
	private Button btPay;
	private Button btRoomBarrage;
	private Button btQuanzhanBarrage;

	private CheckBox cbDanmu;
	private DanmakuChannel danA, danB;
	private ActionGiftDanmakuChannel danC;
	private RiderDanmakuChannel danD;
	private DanmakuActionManager danmakuActionManager;
	private ActionGiftDanmakuActionManager giftAnmiDanManager;
	private RiderDanmakuActionManager riderDanmakuActionManager;
	private CustomRoundView zhuboHead;
	private GiftFrameLayout giftFrameLayout1,giftFrameLayout2,giftFrameLayout3;

	private GiftControl giftControl;
	private LinearLayout llChooseGame;
	private MyGetMoneyView myGetMoneyView;
	private RoomBanner acBanner;

	private EffectsManager effectsManager;
    private ViewGroup vgEffects_Container;
    private Bitmap test_effects_bitmap;
    private int effects_size;

	private RelativeLayout rlSumContent;
	private ViewPager vpGift;

	private RecyclerView rvGamelist;

    private ImageView iv_setting;
    private LinearLayout ll_master_setting;
    private ImageView iv_meiyan;
    private ImageView iv_flash;
    private ImageView iv_camera;
    private ImageView iv_mute;
    private ImageView iv_mirror;
    private KwControlView kwControlView;
    private LinearLayout ll_meiyan;
    private LinearLayout ll_mirror;
    private LinearLayout ll_mute;
    private ImageView iv_meiYanClose;
    private RelativeLayout rel_meiyan_setting;
	private LinearLayout ll_zuoqi;
	private LinearLayout ll_zuoqi_shen;


	/**
	 * Caches every overlay view from rootView and wires up the gift, barrage and effects helpers.
	 * rootView, ctx, giftControl and qiniuLiveTrackerWrapper must all be set first. An ID missing
	 * from the layout gives null, which fails as soon as that view is used below.
	 */
	private void initView() {
			rel_out = (ViewGroup) rootView.findViewById(R.id.rel_out);
			horizontalRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view_horizontalList);
			vTop = rootView.findViewById(R.id.v_top);
			vTop1 = rootView.findViewById(R.id.v_top1);
			vTopR = rootView.findViewById(R.id.v_top_r);


			rlSumContent = (RelativeLayout) rootView.findViewById(R.id.rl_sum_content);
			// Content in this container is aligned to the left edge.
			rlSumContent.setGravity(Gravity.LEFT);

			lvChat = (ListView) rootView.findViewById(R.id.lv_video_chat);
			// Mode 2 is ALWAYS_SCROLL, so the chat list jumps to the newest line whenever its data
			// changes, even if the user has scrolled up.
			lvChat.setTranscriptMode(2); //设置ListView根据显示情况自动往上滚动

			llVideoGift = (LinearLayout) rootView.findViewById(R.id.ll_video_gift);
			vpGift = (ViewPager) rootView.findViewById(R.id.vp_videoView);
			llWvGameParent = (RelativeLayout) rootView.findViewById(R.id.ll_wv_game_parent);
			ivChat = (ImageView) rootView.findViewById(R.id.video_iv_chat);
			ivGift = (ImageView) rootView.findViewById(R.id.video_iv_gift);
			ivGame = (ImageView) rootView.findViewById(R.id.video_iv_game);
			zhuboLevelIcon = (ImageView) rootView.findViewById(R.id.zhubo_level_icon);
            // The game icon ignores taps at first.
            ivGame.setClickable(false);
			ivJp = (ImageView) rootView.findViewById(R.id.video_iv_jp);
            ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
            ivRoomActivity = (ImageView) rootView.findViewById(R.id.iv_room_activity);
            bt_send = (Button) rootView.findViewById(R.id.bt_room_bottom_send);
            rlGiftAndChat = (RelativeLayout) rootView.findViewById(R.id.rl_gift_and_chat_layout);
            llMenu = (LinearLayout) rootView.findViewById(R.id.video_view_menu);
            llChat = (ViewGroup) rootView.findViewById(R.id.video_chat_view);
            etChat = (EditText) rootView.findViewById(R.id.et_room_chat);
            tvZhuboname = (TextView) rootView.findViewById(R.id.videoview_zhubo_name);
            // A TextView has to be selected for marquee ellipsizing to scroll a long anchor name.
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
            danD = (RiderDanmakuChannel) rootView.findViewById(R.id.danD);

            btPay = (Button) rootView.findViewById(R.id.video_room_pay);
            tvHuoliNum = (TextView) rootView.findViewById(R.id.tv_video_huoli_num);
            tvZhuboRank = (TextView) rootView.findViewById(R.id.tv_top_zb_rank);
            rlTopFireBg = (RelativeLayout) rootView.findViewById(R.id.rl_top_fire_bg);
            rl_ufo = (RelativeLayout) rootView.findViewById(R.id.rl_ufo);

            ivUFOhead1 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head1);
            ivUFOhead2 = (CustomRoundView) rootView.findViewById(R.id.iv_ufo_head2);


            giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout1);
            giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout2);
            giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.gift_layout3);
            vgEffects_Container = (ViewGroup) rootView.findViewById(R.id.gift_effects_page);
            myGetMoneyView = (MyGetMoneyView) rootView.findViewById(R.id.getmoneyview);
            llChooseGame = (LinearLayout) rootView.findViewById(R.id.ll_choose_game);
            // The money panel stays hidden until something shows it.
            myGetMoneyView.setVisibility(View.GONE);
            ivGetMoneyBottom = (ImageView) rootView.findViewById(R.id.iv_getmoney_bottom);
            tvGetmoneyTime = (TextView) rootView.findViewById(R.id.tv_getmoneytime);
            tvGetmoneyMount = (TextView) rootView.findViewById(R.id.tv_getmoneymount);
            sdvPlaywebpShip = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship);
            sdvPlaywebpShipShenjiangling = (SimpleDraweeView) rootView.findViewById(R.id.sdv_playwebp_ship_shenjiangling);
            sdvNanshen = (SimpleDraweeView)rootView.findViewById(R.id.sdv_nanshen);
            ivYwplay = (ImageView) rootView.findViewById(R.id.iv_ywplay);
            sdvActiveEnter = (SimpleDraweeView) rootView.findViewById(R.id.sdv_activeenter);
            sdvTopBg = (SimpleDraweeView) rootView.findViewById(R.id.sdv_topview_bg);
            giftGuideView = rootView.findViewById(R.id.v_guide_gift_position);
            acBanner = (RoomBanner) rootView.findViewById(R.id.active_banner);


            // giftControl must already be assigned before initView runs, because it is used here
            // without being created. The three gift frames must be looked up first so that it gets
            // real views to animate gifts in.
            giftControl.setGiftLayout(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);
            danmakuActionManager = new DanmakuActionManager();
            giftAnmiDanManager = new ActionGiftDanmakuActionManager();
            riderDanmakuActionManager = new RiderDanmakuActionManager();
            // danA and danB share one DanmakuActionManager, so both lanes draw from the same queue
            // of barrage messages. danC has its own manager for gift barrage, and danD is
            // registered only with the rider manager.
            danA.setDanAction(danmakuActionManager);
            danB.setDanAction(danmakuActionManager);
            danC.setDanAction(giftAnmiDanManager);
            // Each channel is both given its manager and added to it. This two-way link lets the
            // manager hand messages to a free channel, and lets the channel report back to that
            // manager.
            danmakuActionManager.addChannel(danA);
            danmakuActionManager.addChannel(danB);
            giftAnmiDanManager.addChannel(danC);
            riderDanmakuActionManager.addChannel(danD);
            // The barrage switch always starts off. The check below runs straight after the switch
            // is cleared, so the room and site-wide barrage buttons always start hidden.
            cbDanmu.setChecked(false);
            if (!cbDanmu.isChecked()) {
                btRoomBarrage.setVisibility(View.GONE);
                btQuanzhanBarrage.setVisibility(View.GONE);
            }

            // The effects size is read in pixels from a dimension resource, so it already matches
            // the screen density.
            Resources res = ctx.getResources();
            effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
            // The decoded drawable is replaced by a square copy of effects_size by effects_size.
            // For example, a size of 48 gives a 48x48 bitmap whatever the source size. Passing
            // false turns off filtering, so scaling does no smoothing.
            test_effects_bitmap = BitmapFactory.decodeResource(res, R.drawable.mg);
            test_effects_bitmap = Bitmap.createScaledBitmap(test_effects_bitmap, effects_size, effects_size, false);
            // EffectsManager draws into vgEffects_Container, so that container must be looked up
            // before this line.
            effectsManager = new EffectsManager(ctx, vgEffects_Container);

            String testNum = "0";
            // The number view starts out showing "0".
            nvNumPans = new NumView(ctx, testNum);

            iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
            ll_master_setting = (LinearLayout) rootView.findViewById(R.id.ll_master_setting);
            rvGamelist = (RecyclerView) rootView.findViewById(R.id.rv_gamelist);
            ll_meiyan = (LinearLayout) rootView.findViewById(R.id.ll_meiyan);
            ll_flash = (LinearLayout) rootView.findViewById(R.id.ll_flash);
            llDadishu = (LinearLayout) rootView.findViewById(R.id.ll_dadishu);
            llBuyu = (LinearLayout) rootView.findViewById(R.id.ll_buyu);
            ll_camera = (LinearLayout) rootView.findViewById(R.id.ll_camera);
            iv_meiyan = (ImageView) rootView.findViewById(R.id.iv_meiyan);
            iv_flash = (ImageView) rootView.findViewById(R.id.iv_flash);
            iv_camera = (ImageView) rootView.findViewById(R.id.iv_camera);
            ll_share_weiXin = (LinearLayout) rootView.findViewById(R.id.ll_share_weiXin);
            ll_weiBo = (LinearLayout) rootView.findViewById(R.id.ll_weiBo);
            ll_circle = (LinearLayout) rootView.findViewById(R.id.ll_circle);
            ll_mute = (LinearLayout) rootView.findViewById(R.id.ll_mute);
            iv_mute = (ImageView) rootView.findViewById(R.id.iv_mute);
            ll_mirror = (LinearLayout) rootView.findViewById(R.id.ll_mirror);
            iv_mirror = (ImageView) rootView.findViewById(R.id.iv_mirror);
            rel_meiyan_setting = (RelativeLayout) rootView.findViewById(R.id.rel_meiyan_setting);
            iv_meiYanClose = (ImageView) rootView.findViewById(R.id.iv_MeiYanClose);
            ll_zuoqi = (LinearLayout) rootView.findViewById(R.id.gift_border_parent);
            tv_zuoqiSnickname = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname);
            ll_zuoqi_shen = (LinearLayout) rootView.findViewById(R.id.gift_border_parent_shen);
            tv_zuoqiSnicknameShen = (TextView) rootView.findViewById(R.id.tv_giftborder_snickname_shen);
            rlRoomBagParent = (RelativeLayout) rootView.findViewById(R.id.room_bag_parent);
            ivRedBagLight = (ImageView) rootView.findViewById(R.id.iv_redbag_light);
            rlBagivContent = (RelativeLayout) rootView.findViewById(R.id.rl_bagiv_content);
            ivRoomBagClose = (ImageView) rootView.findViewById(R.id.iv_room_bagclose);
            ivRoomRedBagOpen = (ImageView) rootView.findViewById(R.id.iv_room_redbagopen);
            tvGiftRedNum = (TextView) rootView.findViewById(R.id.tv_gift_red_num);
            llRoomActiveRed = (LinearLayout) rootView.findViewById(R.id.ll_room_activity_red);
            lltv_gift_red_num_content = (LinearLayout) rootView.findViewById(R.id.ll_tv_gift_red_num_content);

            kwControlView = (KwControlView) rootView.findViewById(R.id.camera_control_view);
            // The wrapper turns this click callback into the event listener for the camera control
            // view. qiniuLiveTrackerWrapper must be set before initView, or this line throws. The
            // face callback does nothing, and the beauty toggle only writes to the log.
            kwControlView.setOnEventListener( qiniuLiveTrackerWrapper.initUIEventListener(new KwTrackerWrapper.OnViewClickListener() {
                @Override
                public void onFaced(boolean isFacedPressed) {

                }

                @Override
                public void onSwitchBeauty2(boolean isBeaty) {
                    LogUtils.loge("isBeaty  " + isBeaty);
                }
            }));
            ll_lvjing = (LinearLayout) rootView.findViewById(R.id.ll_lvjing);
	}

	/**
	 * Pins the menu with only a bottom margin, in pixels, and clears the other three margins. For
	 * example, a value of 120 places the menu 120 px above its parent's bottom edge, with no left,
	 * top or right offset. llMenu's parent must be a RelativeLayout, or the cast throws
	 * ClassCastException.
	 */
	private void llMenuSetLayout(int bottomMargin){
		RelativeLayout.LayoutParams layoutParams ;
		layoutParams = (RelativeLayout.LayoutParams)llMenu.getLayoutParams();
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = bottomMargin;
		// The params are set back so that the view requests a new layout with the changed margins.
		llMenu.setLayoutParams(layoutParams);
	}

}
