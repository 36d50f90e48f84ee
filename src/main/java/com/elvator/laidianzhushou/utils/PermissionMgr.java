package com.elvator.laidianzhushou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionMgr {
    /**
     * Requests only the permissions not yet granted, with request code 0. Nothing is requested
     * when all of them are already granted.
     */
    public static void grantPermission(Activity activity, String[] needPermission) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < needPermission.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, needPermission[i])
                    != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(needPermission[i]);
            }
        }
        if (list.size() > 0) {
            String[] strings = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                strings[i] = (list.get(i));
            }
            ActivityCompat.requestPermissions(activity,
                    strings,
                    0);
        }
    }

    /**
     * Returns true for an empty array.
     */
    public static boolean checkPermission(Context context, String[] needPermission) {
        for (int i = 0; i < needPermission.length; i++) {
            if (ActivityCompat.checkSelfPermission(context, needPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
