/*
 * Base launch screen that shows the subclass's layout and, once initData is called, asks the
 * server for the app's update data, stores it only when the answer reports success, and then hands
 * over to the subclass's jumpToNext. onCreate only sets the layout, so no request is sent until
 * initData runs.
 */
package com.elvator.laidianzhushou;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the launch screen: shows getLayoutID(), loads the app's data in initData and then moves
 * on through jumpToNext, whatever the server answers.
 */
public abstract class BaseLaunchActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
    }

    /**
     * All three outcome callbacks end in jumpToNext, so the launch screen moves on whether the
     * request fails, errors or succeeds. Only a non-null bean whose getIssucc is true is saved
     * first.
     */
    protected void initData() {
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                jumpToNext();
            }

            @Override
            public void onSuccess(Response response, UpdateBean updateBean) {
                if (updateBean != null && updateBean.getIssucc()) {
                    DataSaveUtils.getInstance().saveAppData(updateBean);
                }
                jumpToNext();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                jumpToNext();
            }
        });
    }

    public String[] getPermissions28() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    protected abstract int getLayoutID();

    /**
     * Called exactly once per finished request, from whichever callback fires.
     */
    protected abstract void jumpToNext();
}
