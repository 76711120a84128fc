/*
 * Runs app start-up setup on a ThreadPoolUtil thread rather than the caller's. The order is the
 * database, the avatar folder, Stetho only at the high log level, the viewer and album libraries
 * with a Glide loader, and then one NioEventLoopGroup shared by MainFileTask, FileThreadLooper and
 * UploadFileThreadLooper. LeakCanary is installed last.
 */
package com.fenleren.batmessage.netty;

import com.facebook.stetho.Stetho;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.glide.GlideAlbumLoader;
import com.fenleren.batmessage.utils.InitAvatarUtil;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.picturevideoviewer.show.ZlShow;
import com.fenleren.picturevideoviewer.show.album.Album;
import com.fenleren.picturevideoviewer.show.album.AlbumConfig;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.netty.channel.nio.NioEventLoopGroup;

/**
 * 预加载一些核心的组件
 */
public class PreInitializationComponent {

    private static final String TAG = "PreInitializationComponent";
    public static RefWatcher mRefWatcher;

    /**
     * The try only covers submitting the job. An exception thrown inside the lambda is not caught
     * here, and it ends the remaining steps.
     */
    public void initComonent(final Iapplication iapplication){
        try {
            ThreadPoolUtil.execute(()->{
                LogUtil.d(TAG, "begin InitializationService");
                GreenDaoHelper.getSingleTon().initGreenDao(iapplication);
                InitAvatarUtil.getInstance().initNativeResourceFolder();
                if(LogUtil.getLogLevel()==LogUtil.Level.Level_HIGH.ordinal()){
                    Stetho.initializeWithDefaults(iapplication);
                }
                ZlShow.Init(Iapplication.getInstance());
                Album.initialize(
                        AlbumConfig.newBuilder(Iapplication.getInstance())
                                .setAlbumLoader(new GlideAlbumLoader())
                                .build()
                );
                NettyFileUtils.getInstance();
                // One group is shared, so every file transfer runs on the same event loop threads.
                // The loopers must be initialized here before they can build workers.
                NioEventLoopGroup group=new NioEventLoopGroup();
                MainFileTask.getInstance().initEventLoopGroup(group);
                FileThreadLooper.getInstance().initTaskList(iapplication,group);
                UploadFileThreadLooper.getInstance().initTaskList(iapplication,group);
                // Set at the end of the background job, so mRefWatcher stays null until the steps
                // above have finished.
                mRefWatcher = LeakCanary.install(iapplication);
                LogUtil.d(TAG, "end InitializationService");
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
