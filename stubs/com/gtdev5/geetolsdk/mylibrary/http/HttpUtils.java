// Stand-in for the app's backend SDK (not served): its HTTP client. The SDK's own server (app data,
// ads, VIP, versions) is an ad and billing service, so this stand-in sends nothing and answers as an
// unreachable server does: onRequestBefore(), then onFailure(request, IOException) on the main thread.
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import java.io.IOException;

import okhttp3.Request;

public class HttpUtils {
    private static final String HOST = "http://sdk-server.invalid/";
    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public void postUpdate(BaseCallback callback) {
        unreachable("app/update", callback);
    }

    public void postNews(BaseCallback callback) {
        unreachable("app/news", callback);
    }

    private void unreachable(String path, final BaseCallback callback) {
        callback.onRequestBefore();
        final Request request = new Request.Builder().url(HOST + path).build();
        final IOException e = new IOException("Unable to reach " + request.url().host());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }
}
