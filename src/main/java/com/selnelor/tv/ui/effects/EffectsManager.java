/*
 * Builds and starts two confetti animations inside a container view: a drop from the top and a
 * centred heart burst. Sizes and speeds come from dimension resources read once in the
 * constructor, while the container's width and height are read each time an effect is built, so
 * effects should be started after the container is laid out (before layout they read as 0). Each
 * public method calls a private builder that wires a ConfettoGenerator returning one
 * BitmapConfetto per particle, a ConfettiSource and motion settings, then adds emission settings
 * and starts the animation. The most recently built manager is kept in a field and also returned.
 */
package com.selnelor.tv.ui.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.effects.confetto.BitmapConfetto;
import com.selnelor.tv.ui.effects.confetto.Confetto;

import java.util.Random;

/**
 * 动画效果统一管理
 */

public class EffectsManager {
    private final Context context;
    private ViewGroup vgContainer;
    private int effects_size;
    private int velocitySlow;
    private int velocityNormal;
    private ConfettiManager confettiManager = null;

    public EffectsManager(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.vgContainer = viewGroup;
        Resources res = context.getResources();
        // Pixel size of one confetto; the drop source is placed this far above the top edge.
        effects_size = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        velocitySlow = res.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        velocityNormal = res.getDimensionPixelOffset(R.dimen.default_velocity_normal);
    }

    /**
     * 只会执行一次 由天而降的特效
     *
     * @param nCount 个数 int
     * @param bitmap 特效资源 Bitmap
     * @param rate   出现时间间隔
     * @return ConfettiManager
     */
    public ConfettiManager generateOnceDropFromTopEffect(int nCount, final Bitmap bitmap, int rate) {
        // Nothing is emitted at start, and emission lasts rate × nCount, so nCount 20 and rate 50
        // give a duration of 1000.
        return getConfettiManagerDropFromTop(context, bitmap, vgContainer)
                .setNumInitialCount(0)
                .setEmissionDuration(rate * nCount)
                .setEmissionRate(rate)
                .animate();
    }

    /*
    * 私有方法 由天而降
    * */
    private ConfettiManager getConfettiManagerDropFromTop(Context ctx, final Bitmap bitmap, ViewGroup vgContainer) {
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                return new BitmapConfetto(bitmap);
            }
        };
        // The source is a horizontal line across the full container width, offset one confetto
        // size above the top, so items start out of view.
        ConfettiSource source = new ConfettiSource(0, -effects_size, vgContainer.getWidth(), -effects_size);

        confettiManager = null;
        confettiManager = new ConfettiManager(ctx, confettoGenerator, source, vgContainer)
                .setVelocityX(0, velocitySlow)
                .setVelocityY(velocityNormal, velocitySlow)
                .setRotationalVelocity(180, 90)
                .setTouchEnabled(false);
        return confettiManager;
    }

    /**
     * 只会执行一次 爱心的特效
     *
     * @param bitmap 特效资源 Bitmap
     * @return ConfettiManager
     */
    public ConfettiManager generateOnceLoveHeartEffect(final Bitmap bitmap) {
        // 100 confetti appear at once, and an emission duration of 0 adds no more after that
        // initial burst.
        return getConfettiManagerLoveHeart(context, bitmap, vgContainer)
                .setNumInitialCount(100)
                .setEmissionDuration(0L)
                .animateHeart();
    }

    /**
     * 爱心的特效 封装 工厂模式
     * @param ctx 上下文
     * @param bitmap 特效资源 Bitmap
     * @param vgContainer 显示的容器
     * @return ConfettiManager
     */
    private ConfettiManager getConfettiManagerLoveHeart(Context ctx, final Bitmap bitmap, ViewGroup vgContainer) {
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                return new BitmapConfetto(bitmap,true);
            }
        };
        final int w = vgContainer.getWidth();
        final int h = vgContainer.getHeight();
        final int x = vgContainer.getWidth() / 2;
        final int y = vgContainer.getHeight() / 2;
        // Every particle starts at the container centre, e.g. (960, 540) for a 1920×1080
        // container; w and h bound them to the container, and they live 5000 ms while fading out.
        ConfettiSource confettiSource = new ConfettiSource(x, y);
        confettiManager = null;
        confettiManager = new ConfettiManager(ctx, confettoGenerator, confettiSource, vgContainer)
                .setTTL(5000)
                .setBound(new Rect(0, 0, w, h))
                .setVelocityX(0, 300)
                .setVelocityY(0, 300)
                .enableFadeOut(Utils.getDefaultAlphaInterpolator())
                .setInitialRotation(180, 180)
                .setRotationalAcceleration(360, 180)
                .setTargetRotationalVelocity(360)
                .setTouchEnabled(false);
        return confettiManager;
    }
}
