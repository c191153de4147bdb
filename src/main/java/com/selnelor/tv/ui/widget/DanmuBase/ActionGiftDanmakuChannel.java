/*
 * Shows one banner per entity as a child view. mStartAnimation inflates item_live_danmu_gift, uses
 * giftid to pick which section of that layout is made visible and how it is filled, then slides
 * the banner across the screen. When the slide ends, the view is removed on a posted Handler
 * callback and danAction.pollDanmu() asks for the next entry. isRunning is set true at the start
 * of mStartAnimation and false when the slide ends. The backgrounds are read once in init and
 * shared by every banner.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.ui.widget.CustomRoundView;

public class ActionGiftDanmakuChannel extends RelativeLayout {
	/**
	 * Entity of the banner most recently started; each mStartAnimation call replaces it before
	 * anything else is checked.
	 */
	public ActionGiftDanmakuEntity mEntity;
	/**
	 * Set true on entry to mStartAnimation, and set false when the slide animation ends or when
	 * inflating the banner throws.
	 */
	public boolean isRunning = false;
	/**
	 * Receives pollDanmu after each finished banner is removed; when null, no next entry is
	 * requested.
	 */
	private ActionGiftDanmakuActionInter danAction;

	public ActionGiftDanmakuActionInter getDanAction() {
		return danAction;
	}

	public void setDanAction(ActionGiftDanmakuActionInter danAction) {
		this.danAction = danAction;
	}

	/**
	 * Backgrounds for gift ids "822" to "825", applied in the default gift branch of
	 * mStartAnimation.
	 */
	private Drawable drawable822;
	private Drawable drawable823;
	private Drawable drawable824;
	private Drawable drawable825;
	/**
	 * Backgrounds for VIP levels 3 to 9, selected by getvipLevelDrawable; drawableBlank is the
	 * fallback for every other level.
	 */
	private Drawable drawable3;
	private Drawable drawable4;
	private Drawable drawable5;
	private Drawable drawable6;
	private Drawable drawable7;
	private Drawable drawable8;
	private Drawable drawable9;
	private Drawable drawableBlank;
	/**
	 * drawableNanShen is the background for "nanshen" banners, and drawableElseGame for "elsegame"
	 * banners.
	 */
	private Drawable drawableNanShen;

	private Drawable drawableElseGame;
	public ActionGiftDanmakuChannel(Context context) {
		super(context);
		init();
	}

	public ActionGiftDanmakuChannel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActionGiftDanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ActionGiftDanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
		// All drawables are loaded here once, so building a banner does not read resources again.
		drawableElseGame = getResources().getDrawable(R.drawable.buyu_border_bg);
		drawableNanShen = getResources().getDrawable(R.drawable.nanshgen_enter_bg);
		drawable822 = getResources().getDrawable(R.drawable.sendname_border_lan);
		drawable823 = getResources().getDrawable(R.drawable.sendname_border_che);
		drawable824 = getResources().getDrawable(R.drawable.sendname_border_520);
		drawable825 = getResources().getDrawable(R.drawable.sendname_border_you);
		drawable3 = getResources().getDrawable(R.drawable.entervip3);
		drawable4 = getResources().getDrawable(R.drawable.entervip4);
		drawable5 = getResources().getDrawable(R.drawable.entervip5);
		drawable6 = getResources().getDrawable(R.drawable.entervip6);
		drawable7 = getResources().getDrawable(R.drawable.entervip7);
		drawable8 = getResources().getDrawable(R.drawable.entervip8);
		drawable9 = getResources().getDrawable(R.drawable.entervip9);
		drawableBlank = getResources().getDrawable(R.drawable.bg_video_rider_blank_vip);
		// setClipToOutline exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setClipToOutline(false);
		}
	}
	/**
	 * 设置内容
	 * @param entity 内容实体
	 */
	public void setDanmakuEntity(ActionGiftDanmakuEntity entity) {
		this.mEntity = entity;
	}
	/**
	 * 启动动画
	 * @param entity 内容实体
	 */
	public void mStartAnimation(ActionGiftDanmakuEntity entity){
		isRunning = true;
		setDanmakuEntity(entity);
		// A null entity returns before any view is inflated or added.
		if(mEntity == null){
			return ;
		}
		final View view ;
		try {
			// Every call inflates a fresh banner view; if inflation throws, isRunning is cleared
			// and nothing is shown.
			view = View.inflate(getContext(), R.layout.item_live_danmu_gift, null);
			if(view == null) return;
		} catch (Exception e) {
			isRunning = false;
			return;
		}

		// giftid picks the branch: "dadishu" and "elsegame" use the h5 game row, "nanshen" and
		// "rider" use the gift border row with only the sender line, "awardscreen" uses its own
		// row, and any other id is drawn as a sender-to-receiver gift.
		if(entity.giftid.equals("dadishu")) {
			LinearLayout llParentd = (LinearLayout) view.findViewById(R.id.gift_border_parent_h5game);
			llParentd.setVisibility(View.VISIBLE);
			TextView tvdadishunick = (TextView) view.findViewById(R.id.tv_gift_dadishu_nickname);
			TextView tvdadishugold = (TextView) view.findViewById(R.id.tv_gift_dadishu_gold);
			tvdadishunick.setText(entity.sNickName);
			// The gold line is gamecontent, then "打中 ", then giftName, then " 云豆".
			tvdadishugold.setText(entity.gamecontent+"打中 "+entity.giftName+" 云豆");
		}else if(entity.giftid.equals("elsegame")) {
			// Same row and text as "dadishu", plus its own background and #003e6e text colour on
			// the congratulation and gold lines.
			LinearLayout llParentd = (LinearLayout) view.findViewById(R.id.gift_border_parent_h5game);
			llParentd.setVisibility(View.VISIBLE);
			llParentd.setBackground(drawableElseGame);
			TextView tvelsegamenick = (TextView) view.findViewById(R.id.tv_gift_dadishu_nickname);
			TextView tvcon = (TextView) view.findViewById(R.id.tv_congration);
			TextView tvdelsegamegold = (TextView) view.findViewById(R.id.tv_gift_dadishu_gold);
			tvcon.setTextColor(Color.parseColor("#003e6e"));
			tvdelsegamegold.setTextColor(Color.parseColor("#003e6e"));
			tvelsegamenick.setText(entity.sNickName);
			tvdelsegamegold.setText(entity.gamecontent+"打中 "+entity.giftName+" 云豆");
		}else if(entity.giftid.equals("nanshen")) {
			LinearLayout llParent = (LinearLayout) view.findViewById(R.id.gift_border_parent);
			llParent.setVisibility(View.VISIBLE);
			llParent.setBackground(drawableNanShen);
			TextView tvSnickname = (TextView) view.findViewById(R.id.tv_giftborder_snickname);
			TextView tvDnickname = (TextView) view.findViewById(R.id.tv_giftborder_dnickname);
			// The receiver line is hidden, so the whole sentence, including the sender nickname,
			// goes into the sender text view.
			tvDnickname.setVisibility(View.GONE);
			tvSnickname.setText("最强男神   "+entity.sNickName+"     进入了房间");
		}else if(entity.giftid.equals("awardscreen")) {
			ViewGroup llParent = (ViewGroup) view.findViewById(R.id.ll_gift_award_screen);
			llParent.setVisibility(View.VISIBLE);
			TextView tvSnickname = (TextView) view.findViewById(R.id.tv_screen_nick);
			TextView tvgift = (TextView) view.findViewById(R.id.iv_screen_gift);
			TextView tvbeannum = (TextView) view.findViewById(R.id.tv_screen_beannum);
			// In this branch, giftName fills the gift field and dNickName fills the bean-number
			// field.
			tvSnickname.setText(entity.sNickName);
			tvgift.setText(entity.giftName);
			tvbeannum.setText(entity.dNickName);
		}else if(entity.giftid.equals("rider")){
			getvipLevel(entity.vipLevel);
			// The background follows the VIP level: level 5 gives drawable5, while level 0 or 12
			// gives drawableBlank.
			Drawable drawable = getvipLevelDrawable(entity.vipLevel);
			LinearLayout llParent = (LinearLayout) view.findViewById(R.id.gift_border_parent);
			llParent.setVisibility(View.VISIBLE);
			llParent.setBackground(drawable);
			TextView tvSnickname = (TextView) view.findViewById(R.id.tv_giftborder_snickname);
			TextView tvDnickname = (TextView) view.findViewById(R.id.tv_giftborder_dnickname);
			tvDnickname.setVisibility(View.GONE);
			// For riders, the displayed line is gamecontent alone, not the nickname.
			tvSnickname.setText(entity.gamecontent);
		}else {
			LinearLayout llParent = (LinearLayout) view.findViewById(R.id.gift_border_parent);
			CustomRoundView suserHead = (CustomRoundView) view.findViewById(R.id.crv_suser);
			CustomRoundView duserHead = (CustomRoundView) view.findViewById(R.id.crv_duser);
			TextView tvSnickname = (TextView) view.findViewById(R.id.tv_giftborder_snickname);
			TextView tvDnickname = (TextView) view.findViewById(R.id.tv_giftborder_dnickname);

			llParent.setVisibility(View.VISIBLE);
			// Glide loads both avatars through entity.ctx. Any exception in this block is printed,
			// and the banner still animates with whatever was set before the failure.
			try {
				Glide.with(entity.ctx).load(entity.suserPhoto).asBitmap().into(suserHead);
				Glide.with(entity.ctx).load(entity.duserPhoto).asBitmap().into(duserHead);
				tvSnickname.setText(entity.sNickName + " 送给 ");
				tvDnickname.setText(entity.dNickName + "的" + entity.giftName);

				// Only ids 822 to 825 change the background; other ids keep the layout's own. Id
				// 825 also recolours both nickname lines to #97440c.
				if ("822".equals(entity.giftid)) {
					llParent.setBackground(drawable822);
				} else if ("823".equals(entity.giftid)) {
					llParent.setBackground(drawable823);
				} else if ("824".equals(entity.giftid)) {
					llParent.setBackground(drawable824);
				} else if ("825".equals(entity.giftid)) {
					llParent.setBackground(drawable825);
					tvSnickname.setTextColor(Color.parseColor("#97440c"));
					tvDnickname.setTextColor(Color.parseColor("#97440c"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// The view is measured before it is attached because its width is needed to compute
			// where the slide ends.
			view.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
		}

		// get自定义view的宽高
		int width = view.getMeasuredWidth();
		view.getMeasuredHeight();
		// 从屏幕右侧平移到完全移出左侧
		int screenWidth = ScreenUtils.getScreenW(getContext());
		// The arguments are the start and end x positions. With a 1080 px screen and a 400 px
		// banner, the call receives 1080 and -400.
		Animation ani = AnimationHelper.createTranslateAnim(getContext(), screenWidth, -width);
		final View finalView = view;
		final View finalView1 = view;
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}

			@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				// Below API 17, Activity.isDestroyed is unavailable, so removal is always posted.
				// From API 17 on, it is skipped when the Activity is destroyed, which requires
				// getContext() to be an Activity or the cast throws.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Removal and pollDanmu run in a posted Runnable, after the animation callback
					// returns, rather than inside it.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							finalView.clearAnimation();
							removeView(finalView);
							// The next entry is requested only after this banner's view has been
							// removed.
							if(danAction != null)
								danAction.pollDanmu();
						}
					});
				}else{
					if(!((Activity) getContext()).isDestroyed()) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								finalView1.clearAnimation();
								removeView(finalView1);
								if(danAction != null)
									danAction.pollDanmu();
							}
						});
					}
				}
				// Cleared right away, before the posted removal and pollDanmu have run.
				isRunning = false;
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}
		});

		view.startAnimation(ani);
		// Each banner is a separate child, so a second mStartAnimation call before the first slide
		// ends puts two banners on screen.
		addView(view);
	}

	/**
	 * 按VIP等级返回进场背景资源id
	 */
	private int getvipLevel(int vip) {
		// Returns a resource id rather than a Drawable; it mirrors the mapping in
		// getvipLevelDrawable.
		int img = 0;
		switch (vip){
			case 3:
				img = R.drawable.entervip3;
				break;
			case 4:
				img = R.drawable.entervip4;
				break;
			case 5:
				img = R.drawable.entervip5;
				break;
			case 6:
				img = R.drawable.entervip6;
				break;
			case 7:
				img = R.drawable.entervip7;
				break;
			case 8:
				img = R.drawable.entervip8;
				break;
			case 9:
				img = R.drawable.entervip9;
				break;
			// Any level outside 3 to 9, such as 0, negative values or 10, maps to the blank
			// background id.
			default:
				img = R.drawable.bg_video_rider_blank_vip;
				break;
		}
		return  img;
	}

	/**
	 * 按VIP等级返回进场背景
	 */
	private Drawable getvipLevelDrawable(int vip) {
		Drawable drawable=null;
		switch (vip){
			case 3:
				drawable = drawable3;
				break;
			case 4:
				drawable = drawable4;
				break;
			case 5:
				drawable = drawable5;
				break;
			case 6:
				drawable = drawable6;
				break;
			case 7:
				drawable = drawable7;
				break;
			case 8:
				drawable = drawable8;
				break;
			case 9:
				drawable = drawable9;
				break;
			// Levels outside 3 to 9 get drawableBlank, so this method's result is never null.
			default:
				drawable = drawableBlank;
				break;
		}
		return  drawable;
	}
}
