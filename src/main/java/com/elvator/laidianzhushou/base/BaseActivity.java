/*
 * Base for the app's activities that fixes the start-up order. onCreate sets the layout from
 * getContentId, then calls initView, bindListener and initData, and finally tints the status bar
 * with the main_title colour unless a subclass overrides isOpenStatus to return false.
 * openActionView hands a URL to whichever app handles ACTION_VIEW, such as a browser.
 */
package com.elvator.laidianzhushou.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.jaeger.library.StatusBarUtil;
import com.elvator.laidianzhushou.R;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that initView and the later steps can look up its views.
        setContentView(getContentId());
        initView();
        bindListener();
        initData();
        //设置状态栏颜色
        if (isOpenStatus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_title), 0);
        }
    }

    /**
     * 开启意图打开浏览器
     *
     * @param url
     */
    public void openActionView(String url) {
        Intent intent = new Intent();//实例化Intent
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        // An empty url returns here without starting anything.
        if (content_url == null || Utils.isEmpty(url)) {
            return;
        }
        intent.setData(content_url);//设置路径
        startActivity(intent);//启动Intent
    }

    /**
     * 当前页面状态栏是否开启 true为开启
     *
     * @return boolean
     */
    protected boolean isOpenStatus() {
        return true;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bindListener();

    protected abstract int getContentId();
}
