// Stand-in for the GuideView library's Guide (com.blog.www.guideview is not served by a registry):
// shows a dimmed full-window overlay with the components placed above or below the target view;
// a tap on the overlay removes it and calls onDismiss.
package com.blog.www.guideview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class Guide {

    private final GuideBuilder builder;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void setShouldCheckLocInWindow(boolean check) {
    }

    public void show(Activity activity) {
        show(activity.getWindow());
    }

    public void showOnDialog(Dialog dialog) {
        show(dialog.getWindow());
    }

    private void show(Window window) {
        final ViewGroup decor = (ViewGroup) window.getDecorView();
        overlay = new FrameLayout(decor.getContext());
        overlay.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        int[] decorLoc = new int[2];
        decor.getLocationInWindow(decorLoc);
        int[] loc = new int[2];
        int width = 0, height = 0;
        if (builder.targetView != null) {
            builder.targetView.getLocationInWindow(loc);
            width = builder.targetView.getWidth();
            height = builder.targetView.getHeight();
        }
        LayoutInflater inflater = LayoutInflater.from(decor.getContext());
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int x = loc[0] - decorLoc[0];
            if (component.getFitPosition() == Component.FIT_END) {
                x += width - view.getMeasuredWidth();
            } else if (component.getFitPosition() == Component.FIT_CENTER) {
                x += (width - view.getMeasuredWidth()) / 2;
            }
            int y = loc[1] - decorLoc[1];
            // Every anchor but ANCHOR_TOP puts the view below the target in this stub; GuideView
            // also places component views to the left, to the right or over the target.
            y += component.getAnchor() == Component.ANCHOR_TOP ? -view.getMeasuredHeight() : height;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.max(0, x);
            params.topMargin = Math.max(0, y);
            overlay.addView(view, params);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                if (builder.listener != null) {
                    builder.listener.onDismiss();
                }
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }
}
