// Stand-in for the GuideView library's GuideBuilder (com.blog.www.guideview is not served by a registry):
// collects the target view, the dimming alpha, the components and the visibility listener; the highlight
// styling setters are accepted and not drawn.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        return this;
    }

    /**
     * The animation id is dropped here, so the guide leaves with no animation; GuideView plays
     * this animation when the guide is dismissed.
     */
    public GuideBuilder setExitAnimationId(int animationId) {
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
