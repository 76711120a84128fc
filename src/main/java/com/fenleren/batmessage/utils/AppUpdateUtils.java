/*
 * Static helpers for updating the app. They read the version code, check a downloaded APK's
 * version, clear a download folder, start the system installer and open the app's store page. The
 * version check reads the APK with getPackageArchiveInfo. On API 26 and above, checkIsAndroidO
 * asks for the install-unknown-apps permission before it calls installApk.
 */
package com.fenleren.batmessage.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;

import java.io.File;

public class AppUpdateUtils {


  private static final String TAG = "AppUpdateUtils";


  public static int getVersionCode(Context ctx) {
    int versionCode = 0;
    PackageManager packageManager = ctx.getPackageManager();

    try {
      PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
      versionCode = packInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // The result is the installed version code plus one, so an installed code of 4 returns 5. If
    // the package lookup fails, the result is 1.
    ++versionCode;
    return versionCode;
  }


  public static void installApk(Context context, String newFileName) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    if (TextUtils.isEmpty(newFileName)) {
      LogUtil.d(TAG, "installApk::install error by package is null");
      return;
    }
    File file = new File(newFileName);
    // 兼容7.0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Uri uriForFile = FileProvider.getUriForFile(context, "com.fenleren.batmessage.fileprovider", file);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    }
    // On API 24 and above no new-task flag is added, so the context passed in should be able to
    // start an activity without one.
    AppManager.getAppManager().simpleStartActivity(context, intent);
  }

  /**
   * Deletes only the direct children of the folder. File.delete fails quietly on a subfolder that
   * still has content, and a null or unreadable folder is ignored.
   */
  public static void deleteAllFile(File parentFile) {
    try {
      if (null == parentFile) {
        return;
      }
      File[] files = parentFile.listFiles();
      if (null == files) {
        return;
      }
      for (int j = 0; j < files.length; j++) {
        if (null == files[j] || !files[j].exists()) {
          continue;
        }
        files[j].delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取未安装apk信息
   *
   * @param context 应用上下文
   * @param apkPath apk文件路径
   * @return 能否解析出apk包的信息
   */
  public static boolean getUninatllApkInfo(Context context, String apkPath) {
    boolean result = false;
    try {
      PackageManager pm = context.getPackageManager();
      // True only when the package manager can parse the file as an APK. Any exception counts as
      // false.
      PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
      if (info != null) {
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns true, after clearing the given folder, when versionCode is at least the APK's code. If
   * versionCode is 5, an APK with code 5 returns true and a code of 6 returns false. An unreadable
   * archive also returns false.
   */
  public static boolean getIsNeedUpdate(Context context, String newFile, int versionCode, File file) {
    int nativeversionCode;
    PackageManager pm = context.getPackageManager();
    PackageInfo info = pm.getPackageArchiveInfo(newFile, PackageManager.GET_ACTIVITIES);
    if (info != null) {
      nativeversionCode = info.versionCode;
      LogUtil.i(TAG, "get native versionCode:" + nativeversionCode);
      if (versionCode >= nativeversionCode) {
        deleteAllFile(file);
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /***
   * 检查当前是否是android o adk以上   兼容处理
   */
  public static void checkIsAndroidO(Activity context, String newFile) {
    LogUtil.d(TAG, "request install apk in");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      LogUtil.d(TAG, "request install apk sdk ini > 26");
      // On API 26 and above, without the permission, only a request with code 10001 is made. The
      // install is not started here, so the Activity has to handle the result and call again.
      boolean b = context.getPackageManager().canRequestPackageInstalls();
      if (b) {
        LogUtil.d(TAG, "request install apk sdk ini > 26 and b is true");
        installApk(context, newFile);
      } else {
        LogUtil.d(TAG, "request install apk sdk ini > 26 and b is false need request");
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10001);
      }
    } else {
      installApk(context, newFile);
    }
  }


  /**
   * 启动应用商店
   */
  public static int launchAppDetail(Activity activity, boolean isForceUpgrade) {
    // Every path returns 0 except the "force_update" match, which returns 1. Exceptions are caught
    // and also give 0.
    int returnResult = 0;
    try {
      String appPkg = getAppMarketUrl(activity, isForceUpgrade);
      if (TextUtils.isEmpty(appPkg)) {
        LogUtil.d(TAG, "launchAppDetail::no app market");
        return 0;
      } else {
        if (appPkg.equalsIgnoreCase("force_update")) {
          return 1;
        }
      }
      if (null == activity) {
        LogUtil.d(TAG, "launchAppDetail::activity is null");
        return 0;
      }
      String packageName = activity.getPackageName();
      if (TextUtils.isEmpty(packageName)) {
        LogUtil.d(TAG, "launchAppDetail::app package name is null");
        return 0;
      }
      // The market URI is limited by setPackage to the store app, so only that app can open it.
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setPackage(appPkg);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AppManager.getAppManager().simpleStartActivity(activity, intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return returnResult;
  }

  private static String getAppMarketUrl(Activity activity, boolean isForceUpgrade) {
    // Always returns the Google Play package name, whatever the arguments are.
    return "com.android.vending";
  }

}
