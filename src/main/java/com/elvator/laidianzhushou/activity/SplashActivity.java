/*
 * Splash screen that colours the status bar, then checks a stored user-agreement flag. If the flag
 * is set, initData runs at once; otherwise a dialog runs initData on accept and finishes the
 * activity on cancel. jumpToNext opens MainActivity after a 2000 ms delay and finishes the splash.
 * isGetPermissions reports whether every permission in a version-dependent list is granted.
 */
package com.elvator.laidianzhushou.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.jaeger.library.StatusBarUtil;
import com.elvator.laidianzhushou.BaseLaunchActivity2;
import com.elvator.laidianzhushou.R;
import com.elvator.laidianzhushou.dialog.ServiceAgreementDialog;

public class SplashActivity extends BaseLaunchActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 沉浸式状态栏
        StatusBarUtil.setColor(SplashActivity.this, getResources().getColor(R.color.main_title), 0);

        super.onCreate(savedInstanceState);
        // The flag defaults to false, so without a stored value the agreement dialog is shown.
        boolean confirmUserAgreement = SpUtils.getInstance().getBoolean("IS_CONFIRM_USER_AGREEMENT", false);
        if (confirmUserAgreement) {
            initData();
        } else {
            ServiceAgreementDialog.showServiceAgreementDialog(SplashActivity.this, new ServiceAgreementDialog.OnCenterItemClickListener() {
                @Override
                public void onSureClick() {
                    initData();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
        }
    }



    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }


    @Override
    protected void jumpToNext() {
        jump(true);
    }

    /**
     * true posts the start of MainActivity 2000 ms later through a Handler on the current thread's
     * looper; false starts it at once. In both cases finish follows, so the splash leaves the back
     * stack.
     */
    private void jump(boolean register) {
        if (register) {
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 2000);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }


    /**
     * 检查是否获取全权限
     *
     * @return 是否获取全权限
     */
    private boolean isGetPermissions() {
        String[] permissions;
        // API 28 (P) and lower use getPermissions28(); newer versions use getPermissions(). The
        // loop returns false at the first permission not granted, and true when all pass,
        // including for an empty array.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getPermissions28();
        } else {
            permissions = getPermissions();
        }
        for (String permission : permissions) {
            boolean checkPermission = PermissionUtils.checkPermission(this, permission);
            if (!checkPermission) {
                return false;
            }
        }
        return true;
    }
}
