/*
 * Starts EndCallService from a short-lived background thread whenever a broadcast reaches this
 * receiver, so call-state monitoring resumes without opening the app; the action is never checked.
 */
package com.elvator.laidianzhushou.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @对象功能: 接收广播，启动 电话状态监听服务  监听 是否 挂断电话
 */

public class BootReceriver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final Intent serviceIntent = new Intent(context, EndCallService.class);
        serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        new Thread(new Runnable() {
            @Override
            public void run() {
                context.startService(serviceIntent);
            }
        }).start();

    }
}
