/*
 * Loads an image URL into an ImageView with Glide, which ties the request to the given context.
 */
package com.selnelor.tv.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading.
 */
public class GlideUtil {
    public static void disPlayByUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
