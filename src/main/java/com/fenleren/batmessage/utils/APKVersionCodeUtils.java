/*
 * Reads the version code and version name of the context's own package through PackageManager,
 * returning 0 or an empty string when the package lookup fails, from one lazily created shared
 * instance.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 当前应用的版本号与版本名
 */
public class APKVersionCodeUtils {
    private static volatile APKVersionCodeUtils apkVersionCodeUtils;

    /**
     * Double-checked locking; it depends on the field being volatile.
     */
    public static APKVersionCodeUtils getInstance() {
        if (apkVersionCodeUtils == null) {
            synchronized (APKVersionCodeUtils.class) {
                if (apkVersionCodeUtils == null) {
                    apkVersionCodeUtils = new APKVersionCodeUtils();
                }
            }
        }
        return apkVersionCodeUtils;
    }

    private APKVersionCodeUtils() {
    }

    /**
     * 版本号 (versionCode); 0 when it cannot be read
     */
    public int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (null == info) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the long version code is read. The int cast keeps only its low 32
            // bits, which are the versionCode.
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * 版本名 (versionName); "" when it cannot be read
     */
    public String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return null == info || null == info.versionName ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags of 0 request only the basic package info, which already includes versionCode
            // and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
