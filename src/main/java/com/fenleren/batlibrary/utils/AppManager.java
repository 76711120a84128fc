package com.fenleren.batlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 类介绍:Activity 栈管理. The base activity adds itself on create and removes itself on destroy,
 * so the stack holds the live screens of the app in start order, the newest on top.
 * <p>
 * The "simple" start and finish methods also record why the current screen goes away:
 * {@link #isStartActivity} is raised when another screen of the app is started and
 * {@link #isPressBack} when a screen is closed. The "NotSetFlag" variants leave the flags alone
 * (used e.g. when the user goes to the launcher, which is leaving the app).
 */
public class AppManager {
    private static final String TAG = "AppManager";

    /** Raised when a screen is closed by back or by a finish through this manager. */
    public static boolean isPressBack = false;
    /** Raised while the photo chooser is showing. */
    public static boolean isShowChoosePhoto = false;
    /** Raised when a screen of the app starts another one through this manager. */
    public static boolean isStartActivity = false;

    private static final Stack<Activity> activityStack = new Stack<>();
    private static volatile AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /** Puts an activity on top of the stack; an activity already held is not added twice. */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /** Takes an activity out of the stack without finishing it (it is being destroyed). */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /** The activity on top of the stack, or null when none is held. */
    public Activity currentActivity() {
        synchronized (activityStack) {
            if (activityStack.isEmpty()) {
                return null;
            }
            return activityStack.lastElement();
        }
    }

    /** The newest held activity of the given class, or null. */
    public Activity getActivity(Class<?> cls) {
        synchronized (activityStack) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Finishes the activity on top of the stack. */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    /** Takes the activity out of the stack and finishes it. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every held activity of the given class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            finishActivity(activity);
        }
    }

    /** Finishes every held activity and empties the stack. */
    public void finishAllActivity() {
        List<Activity> all;
        synchronized (activityStack) {
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : all) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Closes every screen and ends the process. */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            LogUtil.e(TAG, "AppExit error: " + e.getMessage());
        }
    }

    /** Starts a screen of the app and raises {@link #isStartActivity}. */
    public void simpleStartActivity(Context context, Intent intent) {
        isStartActivity = true;
        start(context, intent);
    }

    /** Starts a screen without touching the flags. */
    public void simpleStartActivityNotSetFlag(Context context, Intent intent) {
        start(context, intent);
    }

    /** Starts a screen for a result and raises {@link #isStartActivity}. */
    public void simpleStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        isStartActivity = true;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts a screen for a result delivered to the fragment, and raises {@link #isStartActivity}. */
    public void simpleStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) {
            return;
        }
        isStartActivity = true;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Closes a screen and raises {@link #isPressBack}. */
    public void simpleFinishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        isPressBack = true;
        finishActivity(activity);
    }

    /** Closes a screen without touching the flags. */
    public void simpleFinishActivityNotSetFlag(Activity activity) {
        finishActivity(activity);
    }

    private void start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Outside an activity there is no task to start in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
