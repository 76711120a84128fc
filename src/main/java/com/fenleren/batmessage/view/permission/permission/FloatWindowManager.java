package com.fenleren.batmessage.view.permission.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenleren.batmessage.R;

/**
 * The floating window of a running call, drawn over other apps: it needs the "display over other
 * apps" permission ({@link #checkPermission}, {@link #applyPermission}). The call service gives
 * it the window's content once ({@link #setView}); {@link #showFloatWindow} puts it on the screen
 * at a position and {@link #dismissWindow} takes it away.
 */
public class FloatWindowManager {

    /** Told whether the user agreed to grant the permission (false: declined). */
    public interface OnCheckPermissionListener {
        void onCheck(boolean isCheckPermission);
    }

    private static volatile FloatWindowManager instance;

    private AVCallFloatView floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private OnCheckPermissionListener checkListener;
    private boolean showing;
    private AlertDialog permissionDialog;
    private Context askedIn;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Asks the user to allow drawing over other apps: a dialog explains why, and "Open settings"
     * opens the system page for this app. The answer goes to the listener set with
     * {@link #setChickLinenser}.
     */
    public void applyPermission(Context context) {
        if (checkPermission(context)) {
            notifyCheck(true);
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing() && askedIn == context) return;
        askedIn = context;
        permissionDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.view_float_permission_title)
                .setMessage(R.string.view_float_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.view_float_permission_open, (dialog, which) -> {
                    notifyCheck(true);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (RuntimeException e) {
                        Intent fallback = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        if (!(context instanceof Activity)) fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fallback);
                    }
                })
                .setNegativeButton(R.string.view_cancel, (dialog, which) -> notifyCheck(false))
                .create();
        permissionDialog.show();
    }

    private void notifyCheck(boolean agreed) {
        if (checkListener != null) checkListener.onCheck(agreed);
    }

    public void setChickLinenser(OnCheckPermissionListener listener) {
        checkListener = listener;
    }

    /** The content of the floating window (it is moved into the window's frame). */
    public void setView(Context context, View view) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (floatView == null) {
            floatView = new AVCallFloatView(app);
        }
        floatView.setContent(view);
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The window's frame (to listen for taps); null before setView. */
    public AVCallFloatView getAVCallFloatView() {
        return floatView;
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Shows the window with its top-left corner at (x, y), moved in as far as the window must to lie inside the
     * screen (as a drag keeps it); needs the permission and setView.
     */
    public void showFloatWindow(Context context, int x, int y) {
        if (showing || floatView == null || windowManager == null) return;
        if (!checkPermission(context)) return;
        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        android.util.DisplayMetrics screen = context.getResources().getDisplayMetrics();
        params.x = Math.max(0, Math.min(x, screen.widthPixels - floatView.getMeasuredWidth()));
        params.y = Math.max(0, Math.min(y, screen.heightPixels - floatView.getMeasuredHeight()));
        floatView.attach(windowManager, params);
        try {
            windowManager.addView(floatView, params);
            showing = true;
        } catch (RuntimeException e) {
            showing = false;
        }
    }

    public void dismissWindow() {
        if (!showing || floatView == null || windowManager == null) {
            showing = false;
            return;
        }
        try {
            windowManager.removeViewImmediate(floatView);
        } catch (RuntimeException ignored) {
            // already removed
        }
        showing = false;
    }
}
