/*
 * Guide component that shows two image resources stacked vertically. The top picture sits above
 * the bottom one. The anchor and fit position passed to the constructor are handed back unchanged
 * to the guide library.
 */
package com.selnelor.tv.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;

/**
 * Guide component of two pictures stacked: the first above the second.
 */
public class MutiComponentTop implements Component {

    private final int topRes;
    private final int bottomRes;
    private final int anchor;
    private final int fitPosition;

    public MutiComponentTop(int topRes, int bottomRes, int anchor, int fitPosition) {
        this.topRes = topRes;
        this.bottomRes = bottomRes;
        this.anchor = anchor;
        this.fitPosition = fitPosition;
    }

    /**
     * A new layout is built on every call. The first addView puts topRes above bottomRes, so
     * swapping the calls would flip the pictures.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView top = new ImageView(inflater.getContext());
        top.setImageResource(topRes);
        layout.addView(top);
        ImageView bottom = new ImageView(inflater.getContext());
        bottom.setImageResource(bottomRes);
        layout.addView(bottom);
        return layout;
    }

    /**
     * The anchor value is returned exactly as passed to the constructor.
     */
    @Override
    public int getAnchor() {
        return anchor;
    }

    /**
     * The fit position is returned exactly as passed to the constructor.
     */
    @Override
    public int getFitPosition() {
        return fitPosition;
    }
}
