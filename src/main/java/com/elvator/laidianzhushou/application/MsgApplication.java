package com.elvator.laidianzhushou.application;

import android.app.Application;
import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;

/**
 * The app's Application: keeps its context for GreenDaoContext and sets up the backend SDK.
 */
public class MsgApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getContext() returns null until the Application's onCreate has run.
        context = getApplicationContext();
        Utils.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
