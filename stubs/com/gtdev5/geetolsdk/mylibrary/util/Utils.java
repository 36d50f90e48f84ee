// Stand-in for the app's backend SDK (not served): its general helpers, and the one entry point that
// gives the SDK stand-ins their context: Utils.init(context), called from the Application's onCreate.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    private static Context appContext;

    /** Keeps the application context; a later call (a new Application) replaces the earlier one. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context appContext() {
        if (appContext == null) {
            throw new IllegalStateException("Utils.init(Context) has not been called");
        }
        return appContext;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setLoginInfo(String userId, String ukey, String headimg) {
        SpUtils sp = SpUtils.getInstance();
        sp.putString("user_id", userId);
        sp.putString("ukey", ukey);
        sp.putString("headimg", headimg);
    }

    public static void setAliOssParam(String param) {
        SpUtils.getInstance().putString("ali_oss_param", param);
    }
}
