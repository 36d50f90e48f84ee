// Stand-in for the app's backend SDK (not served): key/value storage in the app's SharedPreferences,
// always on the context last given to Utils.init.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String FILE = "sdk_prefs";
    private static SpUtils instance;

    private final Context context;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance() {
        Context current = Utils.appContext();
        if (instance == null || instance.context != current) {
            instance = new SpUtils(current);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
