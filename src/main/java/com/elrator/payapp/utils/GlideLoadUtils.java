/*
 * Loads the image at url into imageView with Glide, whose request follows the lifecycle of the
 * given context.
 */
package com.elrator.payapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideLoadUtils {

    public static void loadImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
