/*
 * Builds rider banners and slides each across this RelativeLayout. mStartAnimation inflates a
 * fresh item view into the shared view field and attaches it. When giftid is "rider", it fills the
 * view, choosing a framed or plain container by vip level. It then starts an AnimationHelper3 set
 * from the screen width to minus the screen width. When the set ends, isRunning is cleared and a
 * posted task removes the view and calls pollDanmu on the registered RiderDanmakuActionInter.
 * getvipLevel and getvipLevelDrawable share one vip mapping, so their results agree.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.tv.R;

public class RiderDanmakuChannel extends RelativeLayout {

    public RiderDanmakuEntity mEntity;
    /**
     * Set true at the start of mStartAnimation and cleared first thing in the end callback, before
     * the posted removal.
     */
    public boolean isRunning = false;
    private RiderDanmakuActionInter danAction;
    /**
     * Framed backgrounds for vip 3 to 9; drawableBlank covers every other level. All are loaded
     * once in init.
     */
    private Drawable drawable3;
    private Drawable drawable4;
    private Drawable drawable5;
    private Drawable drawable6;
    private Drawable drawable7;
    private Drawable drawable8;
    private Drawable drawable9;
    private Drawable drawableBlank;
    public RiderDanmakuActionInter getDanAction() {
        return danAction;
    }

    public void setDanAction(RiderDanmakuActionInter danAction) {
        this.danAction = danAction;
    }

    public RiderDanmakuChannel(Context context) {
        super(context);
        init();
    }

    public RiderDanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RiderDanmakuChannel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public RiderDanmakuChannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Holds only the newest banner. The posted end task reads this field when it runs, so a new
     * mStartAnimation must not begin before the previous task has removed its banner, or that task
     * acts on the newer view.
     */
    private View view;
    /**
     * Runs from every constructor, so the drawables are ready before getvipLevelDrawable is used.
     */
    private void init() {
        drawable3 = getResources().getDrawable(R.drawable.entervip3);
        drawable4 = getResources().getDrawable(R.drawable.entervip4);
        drawable5 = getResources().getDrawable(R.drawable.entervip5);
        drawable6 = getResources().getDrawable(R.drawable.entervip6);
        drawable7 = getResources().getDrawable(R.drawable.entervip7);
        drawable8 = getResources().getDrawable(R.drawable.entervip8);
        drawable9 = getResources().getDrawable(R.drawable.entervip9);
        drawableBlank=getResources().getDrawable(R.drawable.bg_video_rider_blank_vip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(false);
        }
    }


    public void setDanmakuEntity(RiderDanmakuEntity danmakuEntity) {
        mEntity = danmakuEntity;
    }

    //创建弹幕
    private LinearLayout llnorParent;
    @SuppressWarnings("deprecation")
    public void mStartAnimation(RiderDanmakuEntity entity) {
        isRunning = true;
        setDanmakuEntity(entity);
            // A new view is inflated and attached on every call, before the entity is checked.
            view = View.inflate(getContext(), R.layout.item_live_danmu_rider, null);//布局调用完之后需要清除动画。
            addView(view);
            view.setVisibility(View.VISIBLE);
        llnorParent = (LinearLayout)view.findViewById(R.id.gift_border_parent_nor);
        // Entities whose giftid is not "rider" still animate but keep the layout's default
        // content; giftid must be non-null for the equals call.
        if (mEntity != null&&view!=null) {
            //座驾弹幕
            if(entity.giftid.equals("rider")){
                //贵族等级
                int imgId=getvipLevel(entity.vipLevel);
                // The resource id only picks the container, and the Drawable comes from the
                // preloaded fields; e.g. vip 4 gives entervip4 and drawable4, while vip 2 gives
                // the blank pair.
                Drawable drawable = getvipLevelDrawable(entity.vipLevel);
                // Blank level: the plain container shows the blank background; the second nickname
                // is hidden and the first shows gamecontent.
                if(imgId==R.drawable.bg_video_rider_blank_vip){
                    llnorParent.setVisibility(VISIBLE);
                    llnorParent.setBackground(drawable);
                    TextView tvSnickname = (TextView) view.findViewById(R.id.tv_giftborder_snickname_nor);
                    TextView tvDnickname = (TextView) view.findViewById(R.id.tv_giftborder_dnickname_nor);
                    tvDnickname.setVisibility(GONE);
                    tvSnickname.setText(entity.gamecontent);
                }else{
                    // vip 3 to 9: the framed container gets the level's background, with the same
                    // text handling as the plain path.
                    LinearLayout llParent = (LinearLayout)view.findViewById(R.id.gift_border_parent);
                    llParent.setVisibility(VISIBLE);
                    llParent.setBackground(drawable);
                    TextView tvSnickname = (TextView) view.findViewById(R.id.tv_giftborder_snickname);
                    TextView tvDnickname = (TextView) view.findViewById(R.id.tv_giftborder_dnickname);
                    tvDnickname.setVisibility(GONE);
                    tvSnickname.setText(entity.gamecontent);
                }
            }


            try {
                // A failed measure is ignored; the measured size does not feed the slide positions
                // here.
                view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {

            }

            view.getMeasuredWidth();
            view.getMeasuredHeight();
            int width = ScreenUtils.getScreenW(getContext());
            // Goes through midpoint 0, e.g. 1080: 1080→0 in 500 ms, a 2 s hold at 0, then 0→-1080
            // in 500 ms.
            AnimatorSet animatorSet = AnimationHelper3.createTranslateAnim(view, width, -width);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onAnimationEnd(Animator animator) {//弹幕结束之后，清楚动画将弹幕移除
                    isRunning = false;
                    // Below API 17 removal is always posted. From 17 on, it is skipped when the
                    // Activity is destroyed, which requires the context to be an Activity, and
                    // pollDanmu is then not called either.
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
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }
    /**
     * Maps vip 3 to 9 onto the preloaded framed drawables and any other value, including 0 or
     * negatives, onto drawableBlank.
     */
    private Drawable getvipLevelDrawable(int vip) {
        Drawable reimg=null;
        switch (vip){
            case 3:
                reimg=drawable3;
                break;
            case 4:
                reimg=drawable4;
                break;
            case 5:
                reimg=drawable5;
                break;
            case 6:
                reimg=drawable6;
                break;
            case 7:
                reimg=drawable7;
                break;
            case 8:
                reimg=drawable8;
                break;
            case 9:
                reimg=drawable9;
                break;
            default:
                reimg=drawableBlank;
                break;
        }
        return reimg;
    }
    /**
     * Same mapping as getvipLevelDrawable but as resource ids; mStartAnimation compares the result
     * with the blank id to pick the container.
     */
    private int getvipLevel(int vip) {
        int reimg;
        switch (vip){
            case 3:
                reimg=R.drawable.entervip3;
                break;
            case 4:
                reimg=R.drawable.entervip4;
                break;
            case 5:
                reimg=R.drawable.entervip5;
                break;
            case 6:
                reimg=R.drawable.entervip6;
                break;
            case 7:
                reimg=R.drawable.entervip7;
                break;
            case 8:
                reimg=R.drawable.entervip8;
                break;
            case 9:
                reimg=R.drawable.entervip9;
                break;
            default:
                reimg=R.drawable.bg_video_rider_blank_vip;
                break;
        }
        return reimg;
    }

}
