package com.fenleren.picturevideoviewer.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders round avatars. The work runs on a background thread and the result goes to a
 * {@link BitmapListener} on the main thread, tagged with {@code avater + name} so the caller can
 * check that its view still shows the same person.
 * <ul>
 * <li>If the avatar is a picture file on this device, or a web address (fetched by Glide into its
 * disk cache), it is decoded, centre-cropped to a circle and drawn inside a thin white ring.</li>
 * <li>Otherwise the avatar is a circle in a colour chosen from the avatar value and the name,
 * with the first letter of the name in white.</li>
 * <li>With neither a readable picture nor a name, {@link BitmapListener#onError(String)} is
 * called.</li>
 * </ul>
 * Finished bitmaps are kept in a small memory cache keyed by tag and size.
 */
public class RingHeadNetWork {

    /**
     * Receives one rendered avatar, on the main thread. A listener overrides the methods it needs:
     * on success onListenerOk, callBack and onSuccess are called (in that order); on failure
     * onError and then callBack with null.
     */
    public interface BitmapListener {
        default void onListenerOk(String tag, Bitmap bitmap) {
        }

        default void onError(String tag) {
        }

        /** The bitmap, or null when no avatar could be drawn. */
        default void callBack(Bitmap bitmap) {
        }

        default void onSuccess(Bitmap bitmap) {
        }
    }

    /** Side used when the target view has not been measured yet (height 0). */
    private static final int DEFAULT_SIZE_DP = 48;
    /** Largest side rendered, so a huge view does not allocate a huge bitmap. */
    private static final int MAX_SIZE = 1024;

    private static final int[] COLORS = {
            0xFF5C9DFF, 0xFF49C5B6, 0xFFFF8A65, 0xFFAB7DF6,
            0xFFF06292, 0xFF4DB6AC, 0xFFFFB74D, 0xFF7986CB,
    };

    private static volatile RingHeadNetWork instence;

    private Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "RingHeadNetWork");
        thread.setDaemon(true);
        return thread;
    });
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getAllocationByteCount();
        }
    };

    private RingHeadNetWork() {
    }

    public static RingHeadNetWork getInstence() {
        if (instence == null) {
            synchronized (RingHeadNetWork.class) {
                if (instence == null) {
                    instence = new RingHeadNetWork();
                }
            }
        }
        return instence;
    }

    /** Keeps the application context, used to turn the default size from dp into pixels. */
    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** Bytes the bitmap's pixels take in memory. */
    public int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) return 0;
        return bitmap.getAllocationByteCount();
    }

    /**
     * Renders the avatar of {@code bean} as a {@code size} x {@code size} bitmap and hands it to
     * the listener with the tag {@code avater + name}.
     */
    public void getBitmap(RingBean bean, int size, BitmapListener listener) {
        if (bean == null || listener == null) return;
        final String avatar = bean.getAvater() == null ? "" : bean.getAvater();
        final String name = bean.getName() == null ? "" : bean.getName();
        final String tag = avatar + name;
        final int side = clampSize(size);
        final String key = tag + "#" + side;

        Bitmap cached = mCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            deliver(listener, tag, cached);
            return;
        }
        mExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = render(avatar, name, side);
            } catch (Throwable e) {
                bitmap = null;
            }
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
            deliver(listener, tag, bitmap);
        });
    }

    /** Hands the result to the listener on the main thread (at once when already there). */
    private void deliver(BitmapListener listener, String tag, Bitmap bitmap) {
        Runnable report = () -> {
            if (bitmap == null) {
                listener.onError(tag);
                listener.callBack(null);
            } else {
                listener.onListenerOk(tag, bitmap);
                listener.callBack(bitmap);
                listener.onSuccess(bitmap);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            mMainHandler.post(report);
        }
    }

    private int clampSize(int size) {
        if (size <= 0) {
            float density = mContext != null ? mContext.getResources().getDisplayMetrics().density : 3f;
            size = Math.round(DEFAULT_SIZE_DP * density);
        }
        return Math.min(size, MAX_SIZE);
    }

    private Bitmap render(String avatar, String name, int side) {
        Bitmap picture = decodeFile(avatar, side);
        if (picture != null) {
            Bitmap round = roundPicture(picture, side);
            if (round != picture) picture.recycle();
            return round;
        }
        if (TextUtils.isEmpty(name.trim())) {
            return null;
        }
        return letterAvatar(avatar + name, name.trim(), side);
    }

    /**
     * Decodes a local picture file or a web address's picture, sub-sampled close to the wanted
     * side; null if there is none.
     */
    private Bitmap decodeFile(String path, int side) {
        if (TextUtils.isEmpty(path)) return null;
        if (URLUtil.isNetworkUrl(path)) {
            try {
                path = Glide.with(mContext).downloadOnly().load(path).submit().get().getPath();
            } catch (Exception e) {
                return null;
            }
        }
        if (path.startsWith("file://")) path = path.substring("file://".length());
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        int sample = 1;
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        while (shortSide / (sample * 2) >= side) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture centre-cropped into a circle, inside a thin white ring. */
    private Bitmap roundPicture(Bitmap source, int side) {
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float ring = Math.max(1f, side / 40f);
        float radius = side / 2f;

        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, ringPaint);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = side / (float) Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((side - source.getWidth() * scale) / 2f, (side - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius - ring, paint);
        return out;
    }

    /** A coloured circle with the first letter of the name. */
    private Bitmap letterAvatar(String seed, String name, int side) {
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        float radius = side / 2f;

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(COLORS[(seed.hashCode() & 0x7fffffff) % COLORS.length]);
        canvas.drawCircle(radius, radius, radius, circle);

        String letter = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase(Locale.getDefault());
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(side * 0.45f);
        text.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        text.getTextBounds(letter, 0, letter.length(), bounds);
        canvas.drawText(letter, radius, radius - bounds.exactCenterY(), text);
        return out;
    }
}
