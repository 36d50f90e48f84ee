// Stand-in for SwipeMenuListView (not served): one button of a swipe menu (title, width in px,
// title size in sp, title colour, background drawable or colour resource).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {
    private final Context context;
    private String title;
    private int width;
    private int titleSize;
    private int titleColor;
    private int backgroundRes;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Only a resource id is taken here; the library also accepts a Drawable.
     */
    public void setBackground(int resId) {
        this.backgroundRes = resId;
    }

    String getTitle() {
        return title;
    }

    int getWidth() {
        return width;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    /** A new drawable for each button (one drawable cannot back several views). */
    Drawable newBackground() {
        return backgroundRes == 0 ? null : ContextCompat.getDrawable(context, backgroundRes);
    }
}
