/*
 * Keeps an EndCallReceiver registered for phone-state broadcasts for as long as the service lives:
 * registered in onCreate, unregistered in onDestroy.
 */
package com.elvator.laidianzhushou.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Phone-state listening service started at boot: an EndCallReceiver gets the phone-state
 * broadcasts while it runs.
 */
public class EndCallService extends Service {
    private EndCallReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new EndCallReceiver();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate, which registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
