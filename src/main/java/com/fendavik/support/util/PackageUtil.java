package com.fendavik.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {
    /**
     * The PackageInfo of the app itself (versionName, versionCode), or null when it can't be read.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
