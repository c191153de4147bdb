/*
 * Builds danmaku views and slides each across this RelativeLayout, from translationX equal to the
 * screen width to minus the view's width. mStartAnimation parses the entity's level JSON into a
 * vip-to-icon-URL map. It inflates the item view and fills it one of two ways, depending on
 * isenter, then measures the view, starts an AnimationHelper2 set and attaches the view. When the
 * set ends, isRunning is cleared. A posted task then removes the view and calls pollDanmu on the
 * registered DanmakuActionInter. isRunning is public and marks whether a banner is in flight.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.ui.widget.CustomRoundView;
import com.selnelor.tv.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DanmakuChannel extends RelativeLayout {

    /**
     * Entity of the banner most recently started; set at the top of mStartAnimation.
     */
    public DanmakuEntity mEntity;
    /**
     * True from the start of mStartAnimation until its slide set ends; it is cleared before the
     * posted removal runs, so the old view can still be attached when this reads false.
     */
    public boolean isRunning = false;
    /**
     * Receives pollDanmu after each finished banner is removed; when null, nothing is notified.
     */
    private DanmakuActionInter danAction;
    /**
     * Backgrounds for isenter banners at vip 3 to 9, loaded once in init and reused for every such
     * banner this channel shows.
     */
    private Drawable drawable3;
    private Drawable drawable4;
    private Drawable drawable5;
    private Drawable drawable6;
    private Drawable drawable7;
    private Drawable drawable8;
    private Drawable drawable9;
    public DanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(DanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    public DanmakuChannel(Context context) {
        super(context);
        init();
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuChannel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public DanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so the drawables exist before any mStartAnimation call;
     * setClipToOutline exists only from API 21, hence the guard.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_channel_layout, null);
        drawable3 = getResources().getDrawable(R.drawable.entervip3);
        drawable4 = getResources().getDrawable(R.drawable.entervip4);
        drawable5 = getResources().getDrawable(R.drawable.entervip5);
        drawable6 = getResources().getDrawable(R.drawable.entervip6);
        drawable7 = getResources().getDrawable(R.drawable.entervip7);
        drawable8 = getResources().getDrawable(R.drawable.entervip8);
        drawable9 = getResources().getDrawable(R.drawable.entervip9);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(false);
        }
    }


    public void setDanmakuEntity(DanmakuEntity danmakuEntity) {
        mEntity = danmakuEntity;
    }

    //创建弹幕 ,两种弹幕一种是带背景图片圆角矩形的(没有昵称)，一种是普通圆角矩形
    @SuppressWarnings("deprecation")
    public void mStartAnimation(DanmakuEntity entity) {
        isRunning = true;
        setDanmakuEntity(entity);
        if (mEntity != null) {
            // Precondition: entity.strlevel holds JSON for GetLevelResBean with a vip level list;
            // the parsed object and that list are dereferenced directly.
            GetLevelResBean getLevelResBean= new Gson().fromJson(entity.strlevel, GetLevelResBean.class);
            List<GetLevelResBean.VipLevelDataBean> viplist=new ArrayList<>();
            viplist.addAll(getLevelResBean.getVipLevelData());
            Map<String,String> vipmap=new HashMap<>();
            // Lookups below use String.valueOf(vip) as the key, e.g. vip 5 reads key "5"; an
            // absent key yields null.
            vipmap=MapUtils.toVipMap(viplist, getLevelResBean,vipmap);
            // Inflated with the entity's own context rather than the channel's, and attached only
            // after its animation is set up.
            final View view = View.inflate(entity.ctx, R.layout.item_live_danmu, null);//布局调用完之后需要清除动画。
            // isenter banner: only the text and enter_vip icon stay visible; nickname, ivrich,
            // avatar and ivvip are hidden, and the background follows the vip level.
            if(entity.isenter) {
                TextView tvContent=(TextView)view.findViewById(R.id.content);
                tvContent.setText(entity.text);
                int vip=entity.vip;
                //圆角背景容器
                final RelativeLayout rlcontent=(RelativeLayout)view.findViewById(R.id.content_msg);
                //富豪等级图标
                ImageView ivrich=(ImageView)view.findViewById(R.id.iv_danmu_rich);
                //贵族等级
                final ImageView enter_vip=(ImageView)view.findViewById(R.id.iv_enter_viplevel);
                //由于加载头像和颜色背景，所以隐藏主播等级图标
                final ImageView ivvip=(ImageView)view.findViewById(R.id.iv_viplevel);
                ivvip.setVisibility(View.GONE);
                // Any exception while starting the image load is ignored, so the banner still
                // animates.
                try {
                    Glide.with(entity.ctx)
                            .load(vipmap.get(String.valueOf(vip)))
                            .asBitmap()
                            .into(enter_vip);

                } catch (Exception e) {

                }
                CustomRoundView headview=(CustomRoundView) view.findViewById(R.id.avatar);
                //用户昵称
                TextView nickname=(TextView)view.findViewById(R.id.nickname);
                nickname.setVisibility(View.GONE);
                //隐藏富豪等级
                ivrich.setVisibility(View.GONE);
                //隐藏头像
                headview.setVisibility(View.GONE);
                // vip 3 to 9 swap in the matching preloaded background, e.g. 5 uses drawable5; any
                // other level keeps the layout's own background.
                switch (vip){
                    case 3:rlcontent.setBackground(drawable3);
                        break;
                    case 4:rlcontent.setBackground(drawable4);
                        break;
                    case 5:rlcontent.setBackground(drawable5);
                        break;
                    case 6:rlcontent.setBackground(drawable6);
                        break;
                    case 7:rlcontent.setBackground(drawable7);
                        break;
                    case 8:rlcontent.setBackground(drawable8);
                        break;
                    case 9:rlcontent.setBackground(drawable9);
                        break;
                    default:
                        break;
                }
            }else{
                // Other banners show nickname, avatar, text and level icons on a rounded
                // background chosen by vip.
                TextView tvContent=(TextView)view.findViewById(R.id.content);
                ImageView ivrich=(ImageView)view.findViewById(R.id.iv_danmu_rich);
                ImageView ivvip=(ImageView)view.findViewById(R.id.iv_viplevel);
                RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.rl_level_parent_dm);
                int vip=entity.vip;
                try{
                    // vip 1 to 899 loads ivvip and loads ivrich from getPic_r. Above 900, ivvip is
                    // hidden but still loaded, and ivrich is skipped. For 0, negatives and exactly
                    // 900, ivvip is hidden and ivrich loads from getPic.
                    if(vip>0&&vip<900){
                        Glide.with(entity.ctx)
                                .load(vipmap.get(String.valueOf(vip)))
                                .asBitmap()
                                .into(ivvip);
                        // entity.richlevel is a list index into getRichLevelData; an out-of-range
                        // index throws. The catch below then skips every later step of this block,
                        // leaving nickname, text, avatar and background unset.
                        Glide.with(entity.ctx)
                                .load(getLevelResBean.getRichLevelData().get(entity.richlevel).getPic_r())
                                .asBitmap()
                                .into(ivrich);

                    }else if(vip>900){
                        ivvip.setVisibility(View.GONE);
                        Glide.with(entity.ctx)
                                .load(vipmap.get(String.valueOf(vip)))
                                .asBitmap()
                                .into(ivvip);
                    }else{
                        ivvip.setVisibility(View.GONE);
                        Glide.with(entity.ctx)
                                .load(getLevelResBean.getRichLevelData().get(entity.richlevel).getPic())
                                .asBitmap()
                                .into(ivrich);
                    }
                    TextView nickname=(TextView)view.findViewById(R.id.nickname);
                    CustomRoundView headview=(CustomRoundView) view.findViewById(R.id.avatar);
                    nickname.setText(entity.nickname);
                    tvContent.setText(entity.text);
                    Glide.with(entity.ctx).load(entity.headurl)
                            .asBitmap()
                            .into(headview);
                    RelativeLayout rlcontent=(RelativeLayout)view.findViewById(R.id.content_msg);
                    // vip 3 to 9 pick dan_mu_content_shape_3 to _9; every other value, including
                    // levels above 900, gets the plain dan_mu_content_shape.
                    switch (vip){
                        case 3:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_3));
                            break;
                        case 4:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_4));
                            break;
                        case 5:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_5));
                            break;
                        case 6:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_6));
                            break;
                        case 7:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_7));
                            break;
                        case 8:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_8));
                            break;
                        case 9:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape_9));
                            break;
                        default:rlcontent.setBackground(getResources().getDrawable(R.drawable.dan_mu_content_shape));
                        break;
                    }

                }catch (Exception e){
                }
            }


            try {
                // Measured before it is attached so its width can set the off-screen end point; a
                // failed measure is ignored and leaves the width at its unmeasured value.
                view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {

            }

            int measuredWidth = view.getMeasuredWidth();//视图宽度
            view.getMeasuredHeight();
            int width = ScreenUtils.getScreenW(getContext());
            // E.g. screen 1080 and banner 400: 1080→340 in 5 s, a 1 s hold at 340, then 340→-400
            // in 5 s, ending fully past the left edge.
            AnimatorSet animatorSet = AnimationHelper2.createTranslateAnim(view, width, -measuredWidth);
            // The set is already running when this listener is attached; only the end callback has
            // a body.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onAnimationEnd(Animator animator) {//弹幕结束之后，清楚动画将弹幕移除
                    // Below API 17 the removal is always posted. From 17 on, Activity.isDestroyed
                    // is checked first, which requires the context to be an Activity. Posting runs
                    // clearAnimation, removeView and pollDanmu on a later looper pass, after this
                    // callback returns.
                    if (Build.VERSION.SDK_INT < 17) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.clearAnimation();//清楚动画
                                removeView(view);//移除弹幕
                                if (danAction != null) {
                                    danAction.pollDanmu();
                                }
                            }
                        });
                    } else {
                        // If the activity is already destroyed, the view stays attached and
                        // pollDanmu is not called, though isRunning is still reset below.
                        if (!((Activity) getContext()).isDestroyed()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.clearAnimation();//清除普通弹幕动画
                                    removeView(view);//移除普通弹幕
                                    if (danAction != null) {
                                        danAction.pollDanmu();
                                    }
                                }
                            });
                        }
                    }
                    // Reached on every branch, including the destroyed-activity case.
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Attached last; the slide set was started inside AnimationHelper2 before this point.
            addView(view);
        }
    }

}
