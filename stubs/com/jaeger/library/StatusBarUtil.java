// Stand-in for StatusBarUtil (not served): colours the window's status bar. alpha (0-255) darkens the
// colour as a black overlay of that opacity would; 0 gives the colour itself. Needs only the window,
// so it works before the activity's super.onCreate.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        float keep = 1f - Math.max(0, Math.min(255, alpha)) / 255f;
        int shown = Color.argb(255, (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
        // Unlike the library, there is no separate path for Android 4.4.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shown);
    }
}
