/*
 * Detects new screenshots by watching the media store's internal and external image tables and,
 * when the newest row fails the screenshot test, by watching a Screenshots directory for created
 * files. One lazily built instance holds a soft reference to the context. openListener registers
 * the two content observers on the main thread and records the start time. Each change then runs a
 * newest-first query whose first row passes through checkScreenShot and checkCallBack before
 * onScreenShot fires. The listener, dedupe list, observers and start time are shared state:
 * openListener must run before changes arrive, and closeListener tears all of it down and clears
 * the instance.
 */
package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：监听截图
 * 注意：监听结束时需调用closeListener()
 */
public class ScreenShotManager {
    private static final String TAG = "ScreenShotManager";
    /**
     * 接口回调
     */
    private OnScreenShotListener listener = null;
    /**
     * 对获取系统媒体库中的 图片进行监听
     */
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;
    /**
     * 开始监听的时间戳
     */
    private long startListenTime;
    /**
     * 获取截屏图片的目录
     */
    private String screenPath;
    /**
     * Both paths end with a separator, so a file name from the directory watcher can be appended
     * directly to form a full path.
     */
    private String screenPathOne = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "Screenshots" + File.separator;
    private String screenPathTwo = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;

    /**
     * 查询MediaStore用到的列
     */
    private static final String[] MEDIA_COLUMNS = {
            MediaStore.Images.ImageColumns.DATA,        //截屏图片路径
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,       //截屏图片的宽度
            MediaStore.Images.ImageColumns.HEIGHT,      //截屏图片的高度
    };
    /**
     * Matched as substrings of the lowercased image path, so every entry is lowercase and one hit
     * is enough; for example ".../Pictures/Screenshots/Screenshot_1.png" lowercases to a path
     * containing "screenshot".
     */
    private static final String[] KEY_WORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
    };
    /**
     * 视图显示窗口的真实尺寸
     */
    private Point screenRealSize;

    /**
     * 需要一个 Handler 来用于回调
     */
    private Handler handler;

    /**
     * 媒体库内容观察者
     */
    private class MediaContentObserver extends ContentObserver {
        /**
         * The table this observer was registered for, passed back to the query so internal and
         * external changes each read their own table.
         */
        private Uri uri;

        public MediaContentObserver(Handler handler, Uri uri) {
            super(handler);
            this.uri = uri;
        }

        /**
         * Runs on the main looper because openListener builds the observers with a main-thread
         * handler; the selfChange flag is ignored and every notification triggers a fresh query.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handMediaContentChange(uri);
        }
    }

    /**
     * 管理类唯一实例
     */
    private static volatile ScreenShotManager instance = null;
    /**
     * Soft, so the manager alone does not keep the context alive; once it is cleared or collected,
     * queries, the size lookup and observer removal are skipped.
     */
    private SoftReference<Context> softReferenceContext;
    /**
     * Paths already reported from the media store; the list is created in openListener, so
     * checkCallBack relies on openListener having run.
     */
    private List<String> callBackList;

    private ScreenShotManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }

        softReferenceContext = new SoftReference<>(context);
        // The screen size is measured once at construction; if the context gives no WindowManager
        // it stays null, and checkScreenShot then rejects every media row.
        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize();
        }
    }

    /**
     * Double-checked locking on the volatile field builds one manager; the context is used only on
     * the first call, and later arguments are ignored until closeListener resets the instance to
     * null.
     */
    public static ScreenShotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenShotManager.class) {
                if (instance == null) {
                    instance = new ScreenShotManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the context is gone or has no window service, otherwise the full default
     * display size in pixels.
     */
    private Point getScreenRealSize() {
        Point point = new Point();
        if (softReferenceContext != null && softReferenceContext.get() != null) {
            WindowManager wm = (WindowManager) softReferenceContext.get().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return null;
            }
            Display defaultDisplay = wm.getDefaultDisplay();
            // 包括导航栏
            defaultDisplay.getRealSize(point);
            return point;
        }
        return null;
    }

    /**
     * 处理媒体库内容的变化
     *
     * @param contentUri 媒体库的uri
     */
    private void handMediaContentChange(Uri contentUri) {
        LogUtil.d(TAG, "handMediaContentChange::find new img in");
        if (softReferenceContext != null && softReferenceContext.get() != null) {
            Cursor cursor = null;
            try {
                // Rows are sorted newest first by DATE_ADDED, and only the first row is read.
                cursor = softReferenceContext.get().getContentResolver().query(
                        contentUri,
                        MEDIA_COLUMNS,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
                );
                // A null cursor or an empty table ends the call without any callback.
                if (cursor == null) {
                    LogUtil.d(TAG, "handMediaContentChange::cursor is null!!!");
                    return;
                }
                if (!cursor.moveToFirst()) {
                    LogUtil.d(TAG, "handMediaContentChange::moveToFirst is null!!!");
                    return;
                }

                // Indexes follow the order of MEDIA_COLUMNS: 0 path, 1 date taken, 2 width, 3
                // height.
                int indexData = cursor.getColumnIndex(MEDIA_COLUMNS[0]);
                int indexDateTaken = cursor.getColumnIndex(MEDIA_COLUMNS[1]);
                int indexWidth = cursor.getColumnIndex(MEDIA_COLUMNS[2]);
                int indexHeight = cursor.getColumnIndex(MEDIA_COLUMNS[3]);

                String data = cursor.getString(indexData);
                long dateTaken = cursor.getLong(indexDateTaken);
                int width = cursor.getInt(indexWidth);
                int height = cursor.getInt(indexHeight);
                LogUtil.d(TAG, "截屏文件:" + data + "==>dateTaken:" + dateTaken + "==>startTime:" + startListenTime);
                handleMediaRowData(data, dateTaken, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            LogUtil.d(TAG, "handMediaContentChange::softReferenceContext is null!!!");
        }
    }

    /**
     * 处理获取到的第一行数据
     */
    private void handleMediaRowData(String data, long dateTaken, int width, int height) {
        // A row that passes checkScreenShot is reported once per path, because checkCallBack
        // records it; a second notification for the same image, for example from the other
        // observer, is dropped.
        if (checkScreenShot(data, dateTaken, width, height)) {
            if (listener != null && !checkCallBack(data)) {
                listener.onScreenShot(data);
            }
        } else {
            // 媒体库判断不是截图时，改为监听截图目录
            if (FileUtils.isFileExists(screenPathOne)) {
                // DCIM/Screenshots is preferred and Pictures/Screenshots is used only when the
                // first does not exist; if neither exists, screenPath keeps whatever it held
                // before.
                screenPath = screenPathOne;
            } else {
                if (FileUtils.isFileExists(screenPathTwo)) {
                    screenPath = screenPathTwo;
                }
            }
            // Any earlier directory watcher is stopped first, so each rejected media row leaves
            // only one active watcher.
            if (fileObserver != null) {
                fileObserver.stopWatching();
            }
            // Watches only CREATE events; the path given to onEvent is the new file's name
            // relative to the watched directory.
            fileObserver = new FileObserver(screenPath, FileObserver.CREATE) {
                @Override
                public void onEvent(int event, String path) {
                    if (path != null) {
                        // Repeated events for the same file name are skipped by comparing with
                        // lastPath; only the latest name is remembered, so a name can be reported
                        // again after a different one.
                        if (!path.equals(lastPath)) {
                            isFirst = false;
                            lastPath = path;
                            String imagePath = screenPath + path;
                            // These callbacks come from the FileObserver's own thread, not the
                            // main handler, and they bypass checkScreenShot and checkCallBack.
                            if (listener != null) {
                                listener.onScreenShot(imagePath);
                            }
                        }
                    }
                }
            };
            fileObserver.startWatching();

        }
    }

    /**
     * Replaced on every rejected media row and stopped in closeListener.
     */
    private FileObserver fileObserver;
    private boolean isFirst = true;
    /**
     * Name of the last file reported by the directory watcher.
     */
    private String lastPath;

    /**
     * Returns true for a path seen before; otherwise it records the path. When the list has
     * reached 20 entries, the five oldest are dropped first, so 20 entries become 15 and then 16
     * after the add, and the list never exceeds 20.
     */
    private boolean checkCallBack(String data) {
        if (callBackList.contains(data)) {
            return true;
        } else {
            if (callBackList.size() >= 20) {
                callBackList.subList(0, 5).clear();
            }
            callBackList.add(data);
            return false;
        }
    }

    /**
     * 判断截屏图片的条件
     */
    private boolean checkScreenShot(String data, long dateTaken, int width, int height) {
        /*
         * 1.判断打开监听的时间加10秒内的数据
         */
        if (dateTaken >= startListenTime && (System.currentTimeMillis() - dateTaken <= 10000)) {

            /*
             * 2.如果竖直时 width <= w && height <= h，反之水平时 width <= h && height <= w，认为是截图
             */
            if (null == screenRealSize) {
                // Reached only for rows taken after openListener and no more than 10000 ms before
                // now: a row stamped 3 s ago passes, while one stamped 12 s ago fails. Without a
                // measured screen size nothing can be accepted.
                return false;
            }
            // Either orientation fits: on a 1080x2340 screen, a 2340x1080 landscape image fails
            // the first test but passes the second.
            if ((width <= screenRealSize.x && height <= screenRealSize.y)
                    || (width <= screenRealSize.y && height <= screenRealSize.x)) {
                /*
                 * 3.判断路径名
                 */
                if (TextUtils.isEmpty(data)) {
                    return false;
                }
                // Lowercasing lets the lowercase KEY_WORDS match "Screenshot" or "SCREEN_SHOT" in
                // any case.
                data = data.toLowerCase();
                for (String keyWord : KEY_WORDS) {
                    if (data.contains(keyWord)) {
                        return true;
                    }
                }
            }
        }
        // Reached when the time, size or name test fails.
        return false;
    }

    /**
     * Throws IllegalStateException when called off the main looper, adding the stack element at
     * index 3 to the message when the trace is that deep; openListener and closeListener call it
     * before touching any state.
     */
    private void isMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            StackTraceElement e = null;
            String className = "";
            if (stack.length >= 4) {
                e = stack[3];
                className = e.toString();
            }
            throw new IllegalStateException("This method must be run on the main thread:" + className);
        }
    }

    /**
     * Replaced without checks; closeListener sets it back to null, so a listener does not survive
     * a close.
     */
    public void setOnScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * 开始执行监听回调
     * 注意：
     * 只需要调用一次就够了，调了之后就会自动监听截屏，不需要再次调用
     */
    public void openListener() {
        LogUtil.d(TAG, "openListener::ScreenShots path one:" + screenPathOne
                + "==>ScreenShots path two:" + screenPathTwo);
        isMainThread();
        // A fresh dedupe list and start time mean that images taken before this call are ignored
        // by checkScreenShot.
        callBackList = new ArrayList<>();
        // Observers deliver onChange through this main-looper handler.
        handler = new Handler(Looper.getMainLooper());
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaContentObserver(handler, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaContentObserver(handler, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        if (softReferenceContext != null && softReferenceContext.get() != null) {
            LogUtil.d(TAG, "openListener::regist observer");
            softReferenceContext.get().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    false,
                    internalObserver
            );
            softReferenceContext.get().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    false,
                    externalObserver
            );
        } else {
            // With the context gone nothing is registered, although the start time and list have
            // already been reset.
            LogUtil.d(TAG, "openListener::regist error");
        }
        LogUtil.d(TAG, "openListener::regist end");
    }

    /**
     * 停止监听并释放资源
     */
    public void closeListener() {
        // Each observer is unregistered and nulled only while the context is still reachable.
        isMainThread();
        if (internalObserver != null) {
            if (softReferenceContext != null && softReferenceContext.get() != null) {
                softReferenceContext.get().getContentResolver().unregisterContentObserver(internalObserver);
                internalObserver = null;
            }
        }
        if (externalObserver != null) {
            if (softReferenceContext != null && softReferenceContext.get() != null) {
                softReferenceContext.get().getContentResolver().unregisterContentObserver(externalObserver);
                externalObserver = null;
            }
        }
        if (fileObserver != null) {
            fileObserver.stopWatching();
            fileObserver = null;
            isFirst = true;
        }
        startListenTime = 0;
        if (callBackList != null) {
            callBackList.clear();
        }

        if (handler != null) {
            // Removes only callbacks and messages posted with this manager as their token.
            handler.removeCallbacksAndMessages(this);
        }
        if (softReferenceContext != null) {
            softReferenceContext.clear();
            softReferenceContext = null;
        }
        if (listener != null) {
            listener = null;
        }
        // Clearing the singleton makes the next getInstance build a new manager with the context
        // it is given, so callers should fetch it again before reopening.
        instance = null;
    }

    /**
     * 截屏监听器接口
     */
    public interface OnScreenShotListener {
        /**
         * Receives the image path: from the media store it is the DATA column, and from the
         * directory watcher it is screenPath plus the file name.
         */
        void onScreenShot(String path);
    }

}
