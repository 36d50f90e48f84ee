// Stand-in for the banner library (not served): how a Banner puts one image path into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /**
     * No createImageView here, unlike the library.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
