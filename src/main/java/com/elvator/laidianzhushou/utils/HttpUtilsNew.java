package com.elvator.laidianzhushou.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gtdev5.geetolsdk.mylibrary.beans.LoginInfoBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GsonUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilsNew {
    private static volatile HttpUtilsNew mHttpUtils;
    private OkHttpClient mOkHttpClient;
    private Gson gson;
    private Handler mHandler;
    private Map<String, String> resultMap;

    private HttpUtilsNew() {
        try {
            mOkHttpClient = new OkHttpClient();

            mOkHttpClient.newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                    .build();
            gson = new Gson();
            mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy init. The field is volatile, so another thread sees the instance only
     * once it is fully built.
     */
    public static HttpUtilsNew getInstance() {
        if (mHttpUtils == null) {
            synchronized (HttpUtilsNew.class) {
                if (mHttpUtils == null) {
                    mHttpUtils = new HttpUtilsNew();
                }
            }
        }
        return mHttpUtils;
    }
    /**
     * Every request is a POST with a JSON body built from params.
     */
    private Request getRequest(String url,Map<String, String> params) {
        Log.e("请求参数：", "url:" + url);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(getRequestBody(params))
                .addHeader("Client-AppId","YOUR_CLIENT_APP_ID")
                .addHeader("Client-Debug","1");
        return builder.build();
    }

    /**
     * Returns null, not an empty map, for null or empty input. The TreeMap orders keys by natural
     * String order.
     */
    private static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>((a, b) -> a.compareTo(b));
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Only "username", "password" and "app" are copied into the body. Any other keys in params are
     * ignored. params must not be null.
     */
    private RequestBody getRequestBody(Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            if (params.get("username")!=null){
                json.put("username",params.get("username"));
            }
            if (params.get("password")!=null){
                json.put("password",params.get("password"));
            }
            if (params.get("app")!=null){
                json.put("app",params.get("app"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /**
     * post请求
     */
    public void post(String url, Map<String, String> params, BaseCallback callback,String requestType) {
        // Runs on the calling thread before the call is queued. The outcome callbacks below are
        // posted to the main looper.
        callback.onRequestBefore();
        mOkHttpClient.newCall(getRequest(url,params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callbackFailure(call.request(), callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the same string feeds both the login
                        // and config handling and the final parse.
                        String result =response.body().string();
                        //如果为登录接口，保存登录信息
                        if (requestType.equals("pub_user_login")||requestType.equals("sms.userlogin")){
                            LoginInfoBean loginInfo = GsonUtils.getFromClass(result, LoginInfoBean.class);
                            if (loginInfo!=null){
                                if (loginInfo.isIssucc()){
                                    Utils.setLoginInfo(loginInfo.getData().getUser_id(),loginInfo.getData().getUkey(),loginInfo.getData().getHeadimg());
                                }
                            }
                        }else if (requestType.equals("get_ali_oss")){
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (obj.getBoolean("issucc")){
                                    String data = obj.getString("data");
                                    if (!TextUtils.isEmpty(data)){
                                        Utils.setAliOssParam(data);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(requestType.equals("update")){//如果为更新接口
                            UpdateBean updateBean = GsonUtils.getFromClass(result, UpdateBean.class);
                            if (updateBean!=null){
                                DataSaveUtils.getInstance().saveAppData(updateBean);
                            }
                        }else if (requestType.equals("sms.statelogin")) {
                            ResultBean resultBean = GsonUtils.getFromClass(result, ResultBean.class);
                            if (resultBean!=null){
                                if (!resultBean.isIssucc()) {
                                    // A failed state check clears the stored login info with empty
                                    // strings.
                                    Utils.setLoginInfo("", "", "");
                                }
                            }
                        }
                        //如果需要返回字符串结果，则直接执行
                        if (callback.mType == String.class) {
                            callbackSuccess(response, result, callback);
                        } else {
                            try {
                                Object object = gson.fromJson(result,callback.mType);
                                callbackSuccess(response, object, callback);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                callbackError(response, callback, e);
                            }

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        // Any other exception during handling is reported as an error with a null
                        // exception.
                        callbackError(response, callback,null);
                    }
                } else {
                    response.close();
                    callbackError(response, callback,null);
                }
            }
        });
    }



    /**
     * The three helpers post to the main thread so callbacks can touch views.
     */
    private void callbackFailure(final Request request, final BaseCallback callback, final Exception e) {
        mHandler.post(() -> callback.onFailure(request, e));
    }

    private void callbackSuccess(Response response, Object t, final BaseCallback<Object> callback) {
        mHandler.post(() -> callback.onSuccess(response, t));
    }


    /**
     * 错误回调
     */
    private void callbackError(Response response, final BaseCallback callback, Exception e) {
        mHandler.post(() ->
                callback.onError(response, response.code(), e)
        );
    }

    class MyInterceptor implements Interceptor
    {
        public MyInterceptor() {
        }
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request().newBuilder()
                    .addHeader("Client-AppId", "123456")
                    .build();
            return chain.proceed(request);
        }
    }


}
