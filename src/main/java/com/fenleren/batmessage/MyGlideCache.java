/*
 * Sets Glide options for the whole app. Images decode to RGB_565 by default. The memory cache and
 * bitmap pool are sized 20% above Glide's computed defaults, and a 100 MB disk cache sits in the
 * external or internal cache directory. No extra components are registered.
 */
package com.fenleren.batmessage;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.MyConfig;

@GlideModule
public class MyGlideCache extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel. PREFER
        // means Glide may still decode some images in another format.
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565));
        //自定义内存和图片池大小
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Worked example: a default of 40,000,000 bytes becomes 48,000,000. The int cast drops any
        // fraction.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        //设置磁盘缓存，100MB
        int cacheSize100MegaBytes = 1024 * 1024 * 100;
        String directoryName = MyConfig.BAT_CACHE_DIR;
        String state = Environment.getExternalStorageState();
        // External cache is used when storage is mounted or not removable, and internal cache
        // otherwise. If the chosen directory is null, MyConfig.BAT_CACHE_DIR stays; there is no
        // switch to the other branch.
        if (Environment.MEDIA_MOUNTED.equals(state) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                directoryName = context.getExternalCacheDir().getPath();
            }
        } else {
            if (context.getCacheDir() != null) {
                directoryName = context.getCacheDir().getPath();
            }
        }

        // The size limit is 1024 * 1024 * 100 = 104,857,600 bytes.
        builder.setDiskCache(new DiskLruCacheFactory(directoryName, cacheSize100MegaBytes));
    }

    /**
     * Empty, so Glide keeps its default loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
