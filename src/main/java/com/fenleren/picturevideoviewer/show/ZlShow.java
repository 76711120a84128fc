/*
 * Holds one process-wide HttpProxyCacheServer that caches streamed media on disk. Init must run
 * first, otherwise getProxy returns null.
 */
package com.fenleren.picturevideoviewer.show;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.fenleren.picturevideoviewer.show.ui.utils.Utils;

import java.io.File;
import java.util.Objects;

public class ZlShow {
    private static HttpProxyCacheServer proxy;


    public static void Init(Context con){

        File file = null;
        try {
            file = Utils.getSDPath();
            // Falls back to the app's external cache directory; requireNonNull throws when it is
            // unavailable, which the catch absorbs and leaves proxy unset.
            if (file == null || !file.exists()){
                file = Objects.requireNonNull(con.getExternalCacheDir());
            }

            // 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB) still fits in an int.
            proxy = new HttpProxyCacheServer.Builder(con)
                    .maxCacheSize(1024 * 1024 * 1024)// 缓存空间最大大小
                    .maxCacheFilesCount(20) // 最大缓存文件个数
                    .cacheDirectory(file) // 缓存文件保存路径
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpProxyCacheServer getProxy(){
        return proxy;
    }
}
