package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenleren.batlibrary.MyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 类介绍:文件工具. Deleting, copying and writing files of the app.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static volatile FileUtil instance;

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        if (instance == null) {
            synchronized (FileUtil.class) {
                if (instance == null) {
                    instance = new FileUtil();
                }
            }
        }
        return instance;
    }

    /** Deletes a file, or a folder with everything in it. Returns whether nothing is left. */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        boolean ok = file.delete();
        if (!ok) {
            LogUtil.e(TAG, "deleteFile::cannot delete " + file.getPath());
        }
        return ok;
    }

    /**
     * Deletes the file or folder at this path. A null or empty path deletes every file the app
     * keeps: its message folders (cache, documents, downloads) and its own cache and files
     * folders, internal and external. Used when the account and all its data are removed.
     */
    public void deleteFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
            return;
        }
        LogUtil.d(TAG, "deleteFile::delete all files of the app");
        deleteContent(MyConfig.BAT_CACHE_DIR);
        deleteContent(MyConfig.BAT_DOCUMENTS_DIR);
        deleteContent(MyConfig.BAT_DOWNLOAD_DIR);
        if (context != null) {
            deleteContent(context.getCacheDir());
            deleteContent(context.getFilesDir());
            deleteContent(context.getExternalCacheDir());
            deleteContent(context.getExternalFilesDir(null));
        }
    }

    /**
     * Deletes the files that chats left on the device (cached and downloaded media and files),
     * keeping the folders themselves.
     */
    public void deleteAllFile(Context context) {
        LogUtil.d(TAG, "deleteAllFile::clear chat files");
        deleteContent(MyConfig.BAT_CACHE_DIR);
        deleteContent(MyConfig.BAT_DOWNLOAD_DIR);
        if (context != null) {
            deleteContent(context.getExternalCacheDir());
            File burn = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (burn != null) {
                deleteFile(new File(burn, "burn"));
            }
        }
    }

    /** Copies a file with a file channel, replacing the target. Returns whether it worked. */
    public boolean fileCopy_channel(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            LogUtil.e(TAG, "fileCopy_channel::no source file " + srcPath);
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.e(TAG, "fileCopy_channel::cannot make " + parent.getPath());
            return false;
        }
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dest);
             FileChannel inChannel = in.getChannel();
             FileChannel outChannel = out.getChannel()) {
            long size = inChannel.size();
            long done = 0;
            while (done < size) {
                done += inChannel.transferTo(done, size - done, outChannel);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "fileCopy_channel error: " + e.getMessage());
            return false;
        }
    }

    /** Writes the text (UTF-8) to folder/fileName, making the folder and replacing the file. */
    public boolean writeFile(String folder, String fileName, String content) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "writeFile::cannot make " + folder);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), false)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "writeFile error: " + e.getMessage());
            return false;
        }
    }

    private void deleteContent(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            deleteContent(new File(folder));
        }
    }

    private void deleteContent(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
