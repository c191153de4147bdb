package com.selnelor.tv.ui.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a banner image (URL) into its page with Glide. */
public class GlideImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(String.valueOf(path)).into(imageView);
    }
}
