package com.elvator.laidianzhushou.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import java.util.List;

public class Utils {
    /**
     * Turns on the extra debug logging of the screens and the call receiver.
     */
    public static boolean isDebug = false;
    public static final String PHONE_NUMBER = "phone_number";
    public static final String USER_NAME = "user_name";
    /**
     * 是否开启功能
     */
    public static boolean isOpenBySwt(String swt) {
        // A null or empty code is closed.
        if (TextUtils.isEmpty(swt)) return false;
        boolean openSwt = false;
        try {
            UpdateBean updateBean = DataSaveUtils.getInstance().getUpdate();
            if (updateBean != null) {
                List<Swt> swts = updateBean.getSwt();
                if (swts != null && swts.size() != 0) {
                    // The first entry with a matching code decides: val1 of 1 opens, any other
                    // value closes, and later duplicates are ignored.
                    for (Swt s: swts) {
                        if (s.getCode().equals(swt)) {
                            if (s.getVal1() == 1) {
                                openSwt = true;
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        return openSwt;
    }
    /**
     * Masks digits 4 through 7: "13812345678" becomes "138****5678". Characters after index 11 are
     * dropped. Text shorter than 11 characters throws in substring and returns "".
     */
    public static String phoneNumber(String phoneNumber){
        // Null or empty input gives "".
        if (TextUtils.isEmpty(phoneNumber)){
            return "";
        }
        try {
            String prefix = phoneNumber.substring(0,3);
            String suffix = phoneNumber.substring(7,11);
            return prefix+"****"+suffix;

        }catch (Exception e){
            return "";
        }

    }

    /**
     * The app's versionName from the package manager.
     */
    public static String getVersionName(Context context) throws Exception {
        // Throws instead of returning a default; callers must handle the exception.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
