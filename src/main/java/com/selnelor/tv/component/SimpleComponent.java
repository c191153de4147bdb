/*
 * Guide component that inflates a given layout and appends an arrow image and then an explanation
 * image to it. The anchor and fit position are returned unchanged to the guide library.
 */
package com.selnelor.tv.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blog.www.guideview.Component;

/**
 * Guide component: an arrow picture followed by an explanation picture, in the given guide layout.
 */
public class SimpleComponent implements Component {

    private final int arrowRes;
    private final int imageRes;
    private final int anchor;
    private final int fitPosition;
    private final int layoutRes;

    public SimpleComponent(int arrowRes, int imageRes, int anchor, int fitPosition, int layoutRes) {
        this.arrowRes = arrowRes;
        this.imageRes = imageRes;
        this.anchor = anchor;
        this.fitPosition = fitPosition;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The root of layoutRes must be a ViewGroup, or the cast throws ClassCastException.
        // Inflating with a null parent also means the root's own layout parameters from XML are
        // not applied.
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutRes, null);
        ImageView arrow = new ImageView(inflater.getContext());
        arrow.setImageResource(arrowRes);
        // The two images are appended after any children the layout already has. Where they appear
        // depends on the layout type.
        layout.addView(arrow);
        ImageView image = new ImageView(inflater.getContext());
        image.setImageResource(imageRes);
        layout.addView(image);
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
