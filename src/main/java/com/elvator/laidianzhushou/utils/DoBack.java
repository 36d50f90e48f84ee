package com.elvator.laidianzhushou.utils;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class DoBack {
    /**
     * sendKeyDownUpSync must not run on the main thread, so it runs on a new thread. Any failure,
     * for example a missing injection permission, is swallowed.
     */
    public static void doBack() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
