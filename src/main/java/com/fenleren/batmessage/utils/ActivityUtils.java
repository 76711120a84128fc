/*
 * Gives two Activity-level helpers through one lazily created instance. One checks whether the top
 * activity of the first running task has a given class name. The other reads the status bar
 * height.
 */
package com.fenleren.batmessage.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    private static ActivityUtils activityUtils;

    public static ActivityUtils getInstance() {
        if (activityUtils == null) {
            synchronized (ActivityUtils.class) {
                if (activityUtils == null) {
                    activityUtils = new ActivityUtils();
                }
            }
        }
        return activityUtils;
    }


    /**
     * 判断指定类名的界面是否位于栈顶
     */
    public boolean isTopActivy(String msgClassName, Context context) {
        String cmpNameTemp = null;
        if (null == context) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return false;
        }
        // The first entry in the returned list is taken as the foreground task. A null context, a
        // null service, an empty list or no class name all give false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
        if (null != runningTaskInfo && !runningTaskInfo.isEmpty()) {
            cmpNameTemp = (runningTaskInfo.get(0).topActivity).getClassName();
        }
        if (null == cmpNameTemp) {
            return false;
        }
        return cmpNameTemp.equals(msgClassName);
    }

    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the internal status_bar_height resource id by reflection on
            // com.android.internal.R$dimen and then converts it to pixels. Any failure is caught
            // and the method returns -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
