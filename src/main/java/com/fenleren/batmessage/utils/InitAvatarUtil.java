/*
 * Prepares the app's media folders and writes bundled avatar images out as PNG files, so they can
 * be passed around as File objects. The folder paths are computed once when the class loads, all
 * under the app's external files directories, and requireNonNull makes class loading fail if a
 * directory is unavailable. getInstance recreates the picture, download, document and movie
 * directories on every call before returning the shared instance. Each avatar method decodes one
 * mipmap, overwrites a fixed file name in its own dot-prefixed folder and returns that File. It
 * returns null when compression reports failure or the file is missing afterwards.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

public class InitAvatarUtil {

    /**
     * The user, group and temporary avatar folders all sit inside the pictures directory, each
     * with a leading dot in its name.
     */
    public final static String mVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath()
            + File.separator +".cachevavtar";
    public final static String mGroupVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath()
            + File.separator +".cachegroupvavtar";
    public final static String mTempVavtarPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath()
            + File.separator +".cachetempvavtar";

    //图片的存放处
    public static String mPotohsPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath()
            + File.separator +"picture";

    //聊天背景的存放处
    public static String mChatBgPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath()
            + File.separator +"chatBg";

    //存放文件
    private static String mFilePath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath();
    /**
     * Documents and downloads use the standard directories themselves, with no subfolder.
     */
    private static String mDownloadPath = Objects.requireNonNull(Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getPath();

    private static final String TAG = "InitAvatarUtil";

    /**
     * This type value makes getTempOrBroadCastVavtar pick the broadcast image; any other value
     * picks the temporary-chat image.
     */
    public static final int DEFAULT_AVATAR = 4;

    private static InitAvatarUtil initAvatarUtil;

    public static InitAvatarUtil getInstance(){
        synchronized (InitAvatarUtil.class){
            // This runs on every call, not only the first, and always under the class lock.
            checkBatRootPath();
            if (initAvatarUtil == null) {
                synchronized (InitAvatarUtil.class) {
                    if (initAvatarUtil == null) {
                        initAvatarUtil = new InitAvatarUtil();
                    }
                }
            }
            return initAvatarUtil;
        }
    }
    /**
     * 初始化Bat-T目录
     */
    private static void checkBatRootPath() {
        // mkdir creates only the last path level, so each parent must already exist.
        File batPicFile = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!batPicFile.exists()) {
            batPicFile.mkdir();
        }
        File download = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!download.exists()) {
            download.mkdir();
        }
        File document = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (!document.exists()) {
            document.mkdir();
        }
        File movie = Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (!movie.exists()) {
            movie.mkdir();
        }
    }


    /**
     * 目的在于设置群聊的默认通讯头像
     */
    public File getGroupVavtar(Context context) throws Exception {
        File vavtarFiles = new File(mGroupVavtarPath);
        if (!vavtarFiles.exists()) {
            vavtarFiles.mkdir();
        }
        //向SD卡中创建一个头像
        Drawable drawable = context.getResources().getDrawable(R.mipmap.group_chat_default);
        // The cast requires the mipmap to decode as a BitmapDrawable. Otherwise a
        // ClassCastException leaves the method.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

        // Because the file name is fixed, each call overwrites the previous group avatar file.
        String path = vavtarFiles +File.separator +"group_avatar_temp";      //头像存放的位置
        OutputStream outputStream = new FileOutputStream(path);
        LogUtil.d(TAG,"group avatar path is: "+path);
        //以流的形式进行存放
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);     //头像进行储存到SD卡上面
        // The stream is closed before the result is checked. PNG is lossless, so the quality
        // argument does not change the output.
        outputStream.close();
        // The returned File points at the same path every time, so callers see whatever the latest
        // call wrote.
        if(saved){
            File file = new File(path);
            if(file.exists()){
                LogUtil.d(TAG,"get group avatar loadData");
                return file ;
            }else{
                LogUtil.d(TAG,"get group avatar error---1");
                return null;
            }
        }else{
            LogUtil.d(TAG,"get group avatar error---2");
            return null;
        }
    }

    public File getTempOrBroadCastVavtar(Context context,int type) throws Exception {
        File vavtarFiles = new File(mTempVavtarPath);
        if (!vavtarFiles.exists()) {
            vavtarFiles.mkdir();
        }
        //向SD卡中创建一个头像
        Drawable drawable;
        // Broadcast and temporary avatars share one file name, so a call of either type replaces
        // the image written by the other.
        if(type == DEFAULT_AVATAR){
            drawable = context.getResources().getDrawable(R.mipmap.broadcast_head);
        }else{
            drawable = context.getResources().getDrawable(R.mipmap.temporary_chat_avatars);
        }
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();


        String path = vavtarFiles +File.separator +"temp_avatar_temp";      //头像存放的位置
        OutputStream outputStream = new FileOutputStream(path);

        //以流的形式进行存放
        LogUtil.d(TAG,"temp avatar path is: "+path);
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);     //头像进行储存到SD卡上面
        outputStream.close();
        // This only requests a garbage collection after the bitmap is written; the runtime may
        // ignore it.
        System.gc();
        if(saved){
            File file = new File(path);
            if(file.exists()){
                LogUtil.d(TAG,"get temp avatar loadData");
                return file ;
            }else{
                LogUtil.d(TAG,"get temp avatar error---1");
                return null;
            }
        }else{
            LogUtil.d(TAG,"get temp avatar error---2");
            return null;
        }
    }

    public File getUserAvater(Context context) throws Exception {
        File vavtarFiles = new File(mVavtarPath);
        if (!vavtarFiles.exists()) {
            vavtarFiles.mkdir();
        }
        //向SD卡中创建一个头像
        //随机取到一个图片,创建时，默认使用
        Random random = new Random();
        // nextInt(6) yields 0 to 5, matching the six array entries. For example, i = 3 reads the
        // fourth entry and writes to avatar3.
        int i = random.nextInt(6);

        int[] images = new int[]{
                R.mipmap.header_1,R.mipmap.header_2,R.mipmap.header_3,R.mipmap.header_4,
                R.mipmap.header_4,R.mipmap.header_5,
        };
        Drawable drawable = context.getResources().getDrawable(images[i]);
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();


        // The index is part of the file name, so up to six avatar files can accumulate, and
        // repeated picks of the same index overwrite one another.
        String path = vavtarFiles +File.separator +"avatar"+i;      //头像存放的位置
        OutputStream outputStream = new FileOutputStream(path);

        //以流的形式进行存放
        LogUtil.d(TAG,"avatar path is: "+path);
        // As above, the lossless PNG format ignores this quality value.
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG,50,outputStream);     //头像进行储存到SD卡上面
        outputStream.close();
        if(saved){
            File file = new File(path);
            if(file.exists()){
                LogUtil.d(TAG,"get temp avatar loadData");
                return file ;
            }else{
                LogUtil.d(TAG,"get temp avatar error---1");
                return null;
            }
        }else{
            LogUtil.d(TAG,"get temp avatar error---2");
            return null;
        }
    }

    /**
     * Unlike the avatar methods, mkdirs here also creates any missing parent folders, and folders
     * that already exist are left untouched.
     */
    public void initNativeResourceFolder(){
        File potohsPath = new File(mPotohsPath);
        File filePath = new File(mFilePath);
        File downloadPath = new File(mDownloadPath);
        File bgPath = new File(mChatBgPath);

        if(!potohsPath.exists()){
            potohsPath.mkdirs();      //如果文件不存在，则创建文件夹。包括到父文件夹。
        }
        if(!filePath.exists()){
            filePath.mkdirs();      //如果文件不存在，则创建文件夹。包括到父文件夹。
        }
        if(!downloadPath.exists()){
            downloadPath.mkdirs();      //如果文件不存在，则创建文件夹。包括到父文件夹。
        }
        if(!bgPath.exists()){
            bgPath.mkdirs();      //如果文件不存在，则创建文件夹。包括到父文件夹。
        }
    }
}
