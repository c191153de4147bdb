/*
 * An endless ValueAnimator calls update on every frame with the milliseconds since start. update
 * emits new confetti from the source while elapsed is below emissionDuration, advances and prunes
 * the rest, redraws the overlay, and calls terminate once nothing is left and emission is over.
 * Each new confetto copies the configured values in addConfetto, so setters must be called before
 * animate() or animateHeart() to affect the initial batch. terminate cancels the animator, removes
 * the overlay and clears all state lists.
 */
package com.selnelor.tv.ui.effects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.selnelor.tv.ui.effects.confetto.Confetto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Runs one confetti effect in a view added over the container: an initial batch, then emission at
 * a rate for a duration; every frame moves each confetto and the view is removed when all are gone.
 * animateHeart() starts the initial batch on the dots of a heart (HeartSource) instead of the
 * source.
 */
public class ConfettiManager {
    private final Random random = new Random();
    private final ConfettoGenerator confettoGenerator;
    private final ConfettiSource confettiSource;
    private final ViewGroup parentView;
    private final ConfettiView confettiView;
    /**
     * Parallel to startTimes: entry i of one list belongs to entry i of the other, so they are
     * always added and removed together.
     */
    private final List<Confetto> confetti = new ArrayList<>();
    private final List<Long> startTimes = new ArrayList<>();

    private Rect bound;
    private int numInitialCount;
    private long emissionDuration;
    private float emissionRate;
    /**
     * -1 means no time limit; Confetto applies a ttl only when it is above 0.
     */
    private long ttl = -1;
    private Interpolator fadeOutInterpolator;
    private float velocityX, velocityDeviationX, velocityY, velocityDeviationY;
    private float initialRotation, initialRotationDeviation;
    private float rotationalVelocity, rotationalVelocityDeviation;
    private float rotationalAcceleration, rotationalAccelerationDeviation;
    /**
     * null means rotational speed is not capped.
     */
    private Float targetRotationalVelocity;
    private boolean touchEnabled;
    private ValueAnimator animator;
    private long startTime;
    private int emitted;

    public ConfettiManager(Context context, ConfettoGenerator confettoGenerator, ConfettiSource confettiSource,
                           ViewGroup parentView) {
        this.confettoGenerator = confettoGenerator;
        this.confettiSource = confettiSource;
        this.parentView = parentView;
        this.confettiView = new ConfettiView(context);
        // Uses the parent's size at this moment, so the parent should already be laid out, or
        // setBound should be called instead.
        this.bound = new Rect(0, 0, parentView.getWidth(), parentView.getHeight());
    }

    public ConfettiManager setVelocityX(int velocityX, int deviation) {
        this.velocityX = velocityX;
        this.velocityDeviationX = deviation;
        return this;
    }

    public ConfettiManager setVelocityY(int velocityY, int deviation) {
        this.velocityY = velocityY;
        this.velocityDeviationY = deviation;
        return this;
    }

    public ConfettiManager setRotationalVelocity(int velocity, int deviation) {
        this.rotationalVelocity = velocity;
        this.rotationalVelocityDeviation = deviation;
        return this;
    }

    public ConfettiManager setInitialRotation(int rotation, int deviation) {
        this.initialRotation = rotation;
        this.initialRotationDeviation = deviation;
        return this;
    }

    public ConfettiManager setRotationalAcceleration(int acceleration, int deviation) {
        this.rotationalAcceleration = acceleration;
        this.rotationalAccelerationDeviation = deviation;
        return this;
    }

    public ConfettiManager setTargetRotationalVelocity(int velocity) {
        this.targetRotationalVelocity = (float) velocity;
        return this;
    }

    public ConfettiManager setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        return this;
    }

    public ConfettiManager setNumInitialCount(int count) {
        this.numInitialCount = count;
        return this;
    }

    public ConfettiManager setEmissionDuration(long duration) {
        this.emissionDuration = duration;
        return this;
    }

    /** Confetti per second. */
    public ConfettiManager setEmissionRate(int rate) {
        // Stored per millisecond: 50 per second becomes 0.05 per ms.
        this.emissionRate = rate / 1000f;
        return this;
    }

    public ConfettiManager setTTL(int ttl) {
        this.ttl = ttl;
        return this;
    }

    public ConfettiManager setBound(Rect bound) {
        this.bound = bound;
        return this;
    }

    public ConfettiManager enableFadeOut(Interpolator interpolator) {
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ConfettiManager animate() {
        start();
        // The initial batch is born at time 0 and placed at random points of the source.
        for (int i = 0; i < numInitialCount; i++) {
            addConfetto(confettiSource.getInitialX(random.nextFloat()), confettiSource.getInitialY(random.nextFloat()), 0);
        }
        return this;
    }

    /** The initial batch starts on the dots of a heart the size of the container. */
    public ConfettiManager animateHeart() {
        start();
        List<ConfettiSource> heart = new HeartSource(parentView.getWidth(), parentView.getHeight()).getHearList();
        for (int i = 0; i < numInitialCount && !heart.isEmpty(); i++) {
            // Picks dots spread evenly over the list: with 40 dots and a count of 10, the indices
            // are 0, 4, …, 36. With more confetti than dots, indices repeat; 5 dots and a count of
            // 10 give 0, 0, 1, 1, ….
            ConfettiSource dot = heart.get(i * heart.size() / numInitialCount);
            // A random value of 0 gives the dot's own start point.
            addConfetto(dot.getInitialX(0), dot.getInitialY(0), 0);
        }
        return this;
    }

    public void terminate() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        parentView.removeView(confettiView);
        confetti.clear();
        startTimes.clear();
    }

    private void start() {
        // The overlay is added only once, so calling animate again reuses it.
        if (confettiView.getParent() == null) {
            parentView.addView(confettiView);
        }
        // A clickable overlay consumes touches, so views underneath do not receive them.
        confettiView.setClickable(touchEnabled);
        startTime = System.currentTimeMillis();
        emitted = 0;
        if (animator != null) {
            // Cancelling the previous animator leaves only one animator driving update.
            animator.cancel();
        }
        // Serves only as a per-frame tick: its value is never read, and it runs until terminate
        // cancels it.
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                update(System.currentTimeMillis() - startTime);
            }
        });
        animator.start();
    }

    private void addConfetto(float x, float y, long bornAt) {
        Confetto c = confettoGenerator.generateConfetto(random);
        // The bound is handed over first, then all start values are copied from the manager's
        // current settings.
        c.prepare(bound);
        c.setInitialX(x);
        c.setInitialY(y);
        c.setInitialVelocityX(deviate(velocityX, velocityDeviationX));
        c.setInitialVelocityY(deviate(velocityY, velocityDeviationY));
        c.setInitialRotation(deviate(initialRotation, initialRotationDeviation));
        c.setInitialRotationalVelocity(deviate(rotationalVelocity, rotationalVelocityDeviation));
        c.setRotationalAcceleration(deviate(rotationalAcceleration, rotationalAccelerationDeviation));
        c.setTargetRotationalVelocity(targetRotationalVelocity);
        c.setTTL(ttl);
        c.setFadeOut(fadeOutInterpolator);
        confetti.add(c);
        startTimes.add(bornAt);
    }

    private float deviate(float value, float deviation) {
        // Uniform in [value − deviation, value + deviation), since nextFloat × 2 − 1 lies in [−1,
        // 1). For example, velocity 200 with deviation 50 gives 150 to 250.
        return value + deviation * (random.nextFloat() * 2 - 1);
    }

    private void update(long elapsed) {
        if (elapsed < emissionDuration) {
            // due is the total that should have been emitted by now: 1500 ms × 0.05 = 75. The loop
            // emits all missing ones at once, so slow frames catch up, and every one of them is
            // born at the current elapsed time.
            int due = (int) (elapsed * emissionRate);
            while (emitted < due) {
                addConfetto(confettiSource.getInitialX(random.nextFloat()), confettiSource.getInitialY(random.nextFloat()), elapsed);
                emitted++;
            }
        }
        // Both iterators advance and remove in step, which keeps the two lists aligned.
        Iterator<Long> times = startTimes.iterator();
        for (Iterator<Confetto> it = confetti.iterator(); it.hasNext(); ) {
            Confetto c = it.next();
            long born = times.next();
            if (!c.applyUpdate(elapsed - born)) {
                it.remove();
                times.remove();
            }
        }
        confettiView.invalidate();
        // Needs both an empty list and finished emission; with emissionDuration 0 and no initial
        // batch, the effect ends on the first frame.
        if (confetti.isEmpty() && elapsed >= emissionDuration) {
            terminate();
        }
    }

    /**
     * Draws straight from the manager's confetti list; each confetto skips drawing once it has
     * terminated.
     */
    private class ConfettiView extends View {
        ConfettiView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Confetto c : confetti) {
                c.draw(canvas);
            }
        }
    }
}
