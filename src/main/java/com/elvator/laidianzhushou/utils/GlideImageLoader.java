package com.elvator.laidianzhushou.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Adapter for the banner library. path is cast to String, so a non-String path throws
 * ClassCastException.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, final ImageView imageView) {
        Glide.with(context)
                .load((String)path)
                .into(imageView);
    }
}
