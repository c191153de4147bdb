/*
 * Runs the room's animations. startUFOAnimation chains three stages: two 1000 ms property-animator
 * sets, then the rocket1 view animation. After the last stage it calls the
 * UFOAnimationEndListener, if one is set. runTranslateAnimation slides a view by multiples of its
 * parent's size and then hides it, and redBagTranslateAnimation moves a view up and left by
 * screen-relative pixels while it scales.
 */
package com.selnelor.tv.ui.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.selnelor.tv.R;
import com.selnelor.tv.ui.animation.MyAnimationListener;
import com.selnelor.tv.ui.animation.MyAnimatorListener;

public class RoomAnimationHelper {

    private Context context;

    /**
     * Optional; checked for null before it is called at the end of the UFO sequence.
     */
    private UFOAnimationEndListener ufoAnimationEndListner;

    public RoomAnimationHelper(Context context) {
        this.context = context;
    }


    public void setUfoAnimationEndListner(UFOAnimationEndListener ufoAnimationEndListner) {
        this.ufoAnimationEndListner = ufoAnimationEndListner;
    }


    /* 开始UFO动画 */
    public void startUFOAnimation(final View rl_ufo, final int translationx) {


        // Stage one moves the view 500 px down and translationx px left while it grows from 0.8 to
        // 1.0 scale.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rl_ufo, "translationY", 0, 500),
                ObjectAnimator.ofFloat(rl_ufo, "translationX", 0, -translationx),
                ObjectAnimator.ofFloat(rl_ufo, "scaleX", 0.8f, 1.0f),
                ObjectAnimator.ofFloat(rl_ufo, "scaleY", 0.8f, 1.0f)

        );
        // The end listener is added after start(), but it still receives the end event because
        // that event comes on a later animation frame.
        set.setDuration(1000).start();

        MyAnimatorListener listener = new MyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet set = new AnimatorSet();
                // Stage two continues from where stage one stopped. Y goes from 500 to 1000, X
                // moves back to half the offset using integer division (translationx 301 gives
                // -150), and the scale doubles.
                set.playTogether(
                        ObjectAnimator.ofFloat(rl_ufo, "translationY", 500, 1000),
                        ObjectAnimator.ofFloat(rl_ufo, "translationX", -translationx, -translationx / 2),
                        ObjectAnimator.ofFloat(rl_ufo, "scaleX", 1.0f, 2.0f),
                        ObjectAnimator.ofFloat(rl_ufo, "scaleY", 1.0f, 2.0f)

                );
                set.setDuration(1000).start();
                set.addListener(new MyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Stage three is a view animation applied on top of the translation and
                        // scale values that the property animators left on the view.
                        Animation animatio1 = AnimationUtils.loadAnimation(context, R.anim.rocket1);
                        rl_ufo.startAnimation(animatio1);

                        animatio1.setAnimationListener(new MyAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (ufoAnimationEndListner != null) {

                                    ufoAnimationEndListner.animationEnd();
                                }
                            }
                        });

                    }
                });
            }
        };
        set.addListener(listener);

    }


    public void runTranslateAnimation(final View v, int fromx, int tox, int fromy, int toy, int duration) {
        // With RELATIVE_TO_PARENT these ints are fractions of the parent's size, so only whole
        // multiples are possible; fromx 0 and tox 1 slide the view across one full parent width.
        TranslateAnimation myAnimation_Translate =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, fromx, Animation.RELATIVE_TO_PARENT, tox,
                        Animation.RELATIVE_TO_PARENT, fromy, Animation.RELATIVE_TO_PARENT, toy);
        myAnimation_Translate.setDuration(duration);
        myAnimation_Translate.setInterpolator(AnimationUtils.loadInterpolator(context,
                android.R.anim.accelerate_decelerate_interpolator));

        v.startAnimation(myAnimation_Translate);
        // The listener is attached right after startAnimation; the view is hidden with GONE once
        // the slide ends.
        myAnimation_Translate.setAnimationListener(new MyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });

    }


    public void redBagTranslateAnimation(View rlRoomBagParent, int screenwidth, int screenheight) {
        // ABSOLUTE pixel offsets scaled to the screen. On a 1080x1920 screen the view moves about
        // 385.7 px left and 600 px up.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -(screenwidth / 2.8f),
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -(screenheight / 3.2f));

        Animation scalesmallAnim = AnimationUtils.loadAnimation(context, R.anim.scalesmall);

        // Only the translate gets this 400 ms duration; the scalesmall animation keeps the timing
        // defined in its resource.
        translate.setDuration(400);
        // false means each child animation keeps its own interpolator instead of sharing the set's
        // interpolator.
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(scalesmallAnim);
        mAnimationSet.addAnimation(translate);
        mAnimationSet.setFillAfter(false);//不停留在最后
        rlRoomBagParent.startAnimation(mAnimationSet);

    }


    public interface UFOAnimationEndListener {
        void animationEnd();
    }


}
