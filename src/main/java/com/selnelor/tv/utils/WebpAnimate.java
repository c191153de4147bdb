/*
 * Plays an animated WebP in one SimpleDraweeView per call through Fresco. Every start method
 * builds a controller with auto-play on and hands over the view's old controller. When the final
 * image is set, the instance keeps its Animatable so stopWebpAnmi can halt it, and the listener,
 * if given, fires at that same moment.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * Plays an animated WebP (from a URL, a drawable resource or a downloaded file) in a
 * SimpleDraweeView through Fresco; the listener hears when the animation starts.
 */
public class WebpAnimate {
    public interface AnimateStartListener {
        void animateStart();
    }

    /**
     * Set only in onFinalImageSet, so it stays null until the first image has loaded and then
     * holds the latest one.
     */
    private Animatable animatable;

    public WebpAnimate(Context context) {
    }

    public void webpAnimateStartWithUrl(Context context, SimpleDraweeView view, String url) {
        start(view, Uri.parse(url), null);
    }

    public void webpAnimateStartWithRes(Context context, SimpleDraweeView view, int resId) {
        // A res: URI whose path is the numeric resource id is how Fresco addresses a local
        // resource.
        start(view, new Uri.Builder().scheme("res").path(String.valueOf(resId)).build(), null);
    }

    /** Plays the file when it was downloaded, else the URL. */
    public void webpAnimateStartWithFile(Context context, SimpleDraweeView view, String url, File file, AnimateStartListener listener) {
        // A downloaded file is preferred; a null or missing file falls back to loading url from
        // the network.
        start(view, file != null && file.exists() ? Uri.fromFile(file) : Uri.parse(url), listener);
    }

    public void stopWebpAnmi() {
        // The isRunning check avoids a second stop, and nothing happens before the first image has
        // loaded.
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    private void start(SimpleDraweeView view, Uri uri, final AnimateStartListener listener) {
        // setOldController lets Fresco reuse the view's current controller instead of building new
        // state on every call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // Auto-play has already started the animation at this point; a static
                        // image gives a null anim.
                        animatable = anim;
                        if (listener != null) {
                            listener.animateStart();
                        }
                    }
                })
                .build());
    }
}
