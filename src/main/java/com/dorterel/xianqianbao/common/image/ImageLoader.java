package com.dorterel.xianqianbao.common.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Entry point for loading images with Glide.
 */
public class ImageLoader {

    /**
     * Glide's request manager bound to the lifecycle of context, for callers that add their own
     * options.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Loads url into imageView. What the view already shows stays until the image arrives, and
     * stays as well if it fails.
     */
    public static void load(Context context, ImageView imageView, String url) {
        Drawable shown = imageView.getDrawable();
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(shown).error(shown)).into(imageView);
    }
}
