package com.elvator.laidianzhushou.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * MIUI detection and its permission editor.
 */
public class MiuiUtils {

    public static boolean isMIUI() {
        try {
            // SystemProperties is a hidden class, reached through reflection; any failure counts
            // as not MIUI.
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens MIUI's permission editor for this app, or the system's app details screen where there
     * is none.
     */
    public static void goPermissionSettings(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // The MIUI editor is started only on MIUI and only when an activity handles its action;
        // otherwise the system's app details screen opens.
        if (!isMIUI() || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
