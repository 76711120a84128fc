/*
 * Shows one chat image or video full screen and fetches the full file when only a thumbnail is on
 * disk. onResume reads the "data" parcelable and chat type from the arguments. It looks up the
 * message by fp in the matching chat table, or in the app's in-memory burn message map, and copies
 * the decoded media fields into data through createMediaInfo. It then picks a local file or a
 * thumbnail for showView and, when needed, starts a request through TcpRequestHelper, recorded in
 * the app-wide download list. MainFileTask delivers the result to Success or FileError, which
 * match on the same fp; onPause and onDestroy unregister that listener. Saving goes through the
 * download button (copy plus MediaStore insert) or a video long press that opens
 * ChoosePhotoActivity and saves in onActivityResult.
 */
package com.fenleren.batmessage.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.VideoUpdateUtils;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.picturevideoviewer.show.PictureLongListener;
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.fenleren.picturevideoviewer.show.jzvd.JZVideoPlayer;
import com.fenleren.picturevideoviewer.show.library.PhotoView;
import com.fenleren.picturevideoviewer.show.ui.BackHandledFragment;
import com.fenleren.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.fenleren.picturevideoviewer.show.ui.Transmission;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类说明：详情页
 */
public class MediaViewerFragment extends BackHandledFragment implements MainFileTask.FileListener {
    public static final String TAG = "MediaViewerFragment";
    private Gson mGson;

    private PhotoView photoView;
    private MyJZVideoPlayerStandard videoplayer;
    private ImageView downloadImg;
    private ImageView backImg;

    private ProgressBar mLoading;

    private int type;// 1 图片 2 视频
    /**
     * When true, onResume switches cacheFolder to the burn directory, initView hides the download
     * button and skips the long-press menu, and Success moves the downloaded file into that burn
     * folder.
     */
    private boolean is_burn;

    /**
     * Message key from data.getFp(): used to look the message up in the chat tables and the burn
     * map, as the key in the app download list, and as the listener tag that Success and FileError
     * compare case-insensitively.
     */
    private String fp;

    /**
     * Video path last given to the player, set by showView and by Success; onActivityResult saves
     * this file to the album, and an empty value there means no path is known yet.
     */
    private String mShowUserVideoPath;

    private ZlFullMeidoInfo data;
    /**
     * Paths are built by plain string concatenation (cacheFolder + urlhash + ...), so both folder
     * values must end with a separator; onResume replaces this one with the burn directory before
     * any path is built.
     */
    private String cacheFolder = MyConfig.BAT_CACHE_DIR;
    private String downloadFolder = MyConfig.BAT_DOWNLOAD_DIR;

    /**
     * Set in onResume from which files exist; when true, the loading spinner is shown and a
     * download may be requested.
     */
    private boolean needDownLoad = false;

    /**
     * Filled by Success once the download completes; the download button falls back to it only
     * when localPath is empty.
     */
    private String downLoadPath = "";
    /**
     * Set only when a full-size file already exists at resume time; the download button prefers it
     * over downLoadPath.
     */
    private String localPath = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse, null);
        photoView = view.findViewById(R.id.fragment_browse_photo_view);
        videoplayer = view.findViewById(R.id.videoplayer);
        downloadImg = view.findViewById(R.id.downloadImg);
        backImg = view.findViewById(R.id.backImg);
        mLoading =  view.findViewById(R.id.ploading);
        LogUtil.d(TAG, "onCreateView::init view");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume::init view");
        //全局唯一的gson对象
        mGson = Iapplication.getInstance().getmGson();

        Bundle bundle = getArguments();
        // The arguments must carry a "data" parcelable, since data is read without a null check
        // here and in later lifecycle methods.
        data = bundle.getParcelable("data");
        // Defaults to 1 when absent; 1 reads the single-chat table, 21 the temporary-chat table,
        // and any other value the group table.
        int mChatType = bundle.getInt("chat_type",1);
        type = data.getType();
        fp = data.getFp();
        is_burn = data.isIs_burn();
        boolean mIsSelfSend = data.isSelfSend();

        // The burn folder is set up before any cache path below is composed, so thumbnails and
        // cached copies for burn messages are read and written there.
        if(is_burn){
            cacheFolder = MyConfig.BAT_DOCUMENTS_DIR + "/burn/";
            checkBurnPath();
        }

        //解析消息实体
        if (fp.equals("timedMsg")) {
            showView(data.getFileLocalPath(), "");
        } else {
            LogUtil.d(TAG, "onActivityCreated type is: " + type+" and chat type is:"+mChatType+" and is_burn is: "+is_burn);

            // Each branch prefers the stored message and falls back to the burn map keyed by fp;
            // if both are missing, the method returns early, leaving the view empty and no
            // long-press handlers attached.
            if(mChatType == 1){
                UserSingleChatMessageBean mMsg = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
                if(null != mMsg){
                    String content = mMsg.getContent();
                    createMediaInfo(content,mChatType);
                }else{
                    ChatBaseBean chatBaseBean = Iapplication.getInstance().getBurnMsgList().get(fp);
                    if(null == chatBaseBean){
                        LogUtil.e(TAG,"onActivityCreated::get img info error");
                        return;
                    }
                    createMediaInfo(chatBaseBean);
                }
            }else if(mChatType == 21){
                TempChatMessageBean mMsg = TempChatMessageHelper.getSingleton().getOneMessage(fp);
                if(null != mMsg){
                    String content = mMsg.getContent();
                    // The temp-chat branch passes 21 so createMediaInfo parses the content as
                    // plain JSON without decrypting it.
                    createMediaInfo(content,mChatType);
                }else{
                    ChatBaseBean chatBaseBean = Iapplication.getInstance().getBurnMsgList().get(fp);
                    if(null == chatBaseBean){
                        LogUtil.e(TAG,"onActivityCreated::get img info error");
                        return;
                    }
                    createMediaInfo(chatBaseBean);
                }
                // After parsing, the temporary chat is treated as type 1, so the download request
                // below is sent with chat type 1.
                mChatType = 1;
            }else{
                UserGroupChatMessageBean mMsg = UserGroupChatMessageHelper.getSingleton().getOneMessage(fp);
                if(null != mMsg){
                    String content = mMsg.getContent();
                    createMediaInfo(content,mChatType);
                }else{
                    ChatBaseBean chatBaseBean = Iapplication.getInstance().getBurnMsgList().get(fp);
                    if(null == chatBaseBean){
                        LogUtil.e(TAG,"onActivityCreated::get video info error");
                        return;
                    }
                    createMediaInfo(chatBaseBean);
                }
            }

            LogUtil.d(TAG, "onActivityCreated media info create ok and data is: "+data.toString());

            // These values come from createMediaInfo; if parsing failed, they are whatever the
            // arguments held.
            String urlhash = data.getUrlHash();
            String extension = data.getFileextension();
            // Every file name composed from the hash and extension must resolve inside its folder.
            // For example, a hash with "../" segments resolves above the cache folder and ends
            // setup here, before the listener is registered or anything is written.
            if (!isInFolder(cacheFolder, urlhash + "thumbnail.png")
                    || !isInFolder(cacheFolder, urlhash + "." + extension)
                    || !isInFolder(downloadFolder, urlhash + "." + extension)) {
                LogUtil.e(TAG, "onActivityCreated::invalid media file name");
                return;
            }
            // Registered before any download starts so the Success or FileError callback for this
            // fp reaches this fragment.
            MainFileTask.setFileListener(this, fp);

            String thumbnail = data.getThumbnailUrl();//img type or thumb video
            String filepath = data.getFileLocalPath();//img type or video type
            // A message this user sent is looked for at its recorded local path and then in the
            // cache folder; a received message is looked for only in the download folder.
            if (mIsSelfSend) {//区分消息发送方
                if (TextUtils.isEmpty(filepath)) {
                    // An empty path is replaced by a time-stamped name that should not exist, so
                    // the existence check below marks the file for download instead of failing on
                    // an empty path.
                    filepath = cacheFolder + TimeUtils.getCurrentTime() + "nullerror.c";
                }
                File cachefile = new File(filepath);
                if(!cachefile.exists()){
                    needDownLoad = true;
                }

                if (type == 1) {
                    if (needDownLoad) {
                        // For a sent image whose recorded file is gone, the cached copy named
                        // urlhash.extension is used if present. Otherwise cachefile ends up
                        // pointing at urlhash + "thumbnail.png", decoded from the Base64 thumbnail
                        // if that file is missing, and the thumbnail is shown until Success loads
                        // the full image.
                        cachefile = new File(cacheFolder + urlhash + "." + data.getFileextension());
                        if (cachefile.exists()) {
                            needDownLoad = false;
                        } else {
                            String url = urlhash + "thumbnail.png";
                            cachefile = new File(cacheFolder + url);
                            if (!cachefile.exists() && !TextUtils.isEmpty(thumbnail)) {
                                byte[] res = Base64.decode(thumbnail, Base64.DEFAULT);
                                NettyMsgUtils.getInstance(mGson).getFileByBytes(res, cacheFolder, url);
                            }
                        }
                    } else {
                        // localPath is set only when the recorded original exists, so the download
                        // button has a full-size file to copy.
                        localPath =  cachefile.getAbsolutePath();
                    }
                    showView(cachefile.getPath(), null);

                } else if (type == 2) {
                    // A cached copy of the video replaces filepath and clears needDownLoad;
                    // otherwise needDownLoad keeps the result of the original-path check above.
                    cachefile = new File(cacheFolder + urlhash + "." + data.getFileextension());
                    if (cachefile.exists()) {
                        needDownLoad = false;
                        filepath = cachefile.getPath();
                        localPath =  filepath;
                    }
                    //add thumbnail
                    String thumbnailpath = data.getThumbnailLocal();
                    if (TextUtils.isEmpty(thumbnailpath)) {
                        // Same placeholder idea as for filepath: a missing local thumbnail path
                        // falls through to the cache-folder thumbnail, written from the Base64
                        // data if absent.
                        thumbnailpath = TimeUtils.getCurrentTime() + "nullerror.c";
                    }
                    File videothumbnailfile = new File(thumbnailpath);
                    if (!videothumbnailfile.exists()) {
                        videothumbnailfile = new File(cacheFolder + urlhash + "thumbnail.png");
                        if (!videothumbnailfile.exists() && !TextUtils.isEmpty(thumbnail)) {
                            byte[] res = Base64.decode(thumbnail, Base64.DEFAULT);
                            NettyMsgUtils.getInstance(mGson).getFileByBytes(res, cacheFolder, urlhash + "thumbnail.png");
                        }
                    }
                    // filepath may still be the non-existent placeholder here; Success calls setUp
                    // again with the real path once the download finishes.
                    showView(videothumbnailfile.getPath(), filepath);
                }
            } else {
                if (type == 1) {
                    // A received image counts as present only if a copy exists in the download
                    // folder; otherwise the cached thumbnail is shown and a download is requested.
                    File file = new File(downloadFolder + urlhash + "." + data.getFileextension());
                    if (file.exists()) {
                        needDownLoad = false;
                        localPath =  file.getAbsolutePath();
                    } else {
                        needDownLoad = true;
                        File cachefile = new File(cacheFolder + urlhash + "thumbnail.png");
                        if (!cachefile.exists() && !TextUtils.isEmpty(thumbnail)) {
                            byte[] res = Base64.decode(thumbnail, Base64.DEFAULT);
                            NettyMsgUtils.getInstance(mGson).getFileByBytes(res, cacheFolder, urlhash + "thumbnail.png");
                        }
                        file = cachefile;
                    }
                    showView(file.getPath(), null);

                } else if (type == 2) {
                    //add video path
                    File file = new File(downloadFolder + urlhash + "." + data.getFileextension());
                    LogUtil.d(TAG, "cache file name is: " + file.getPath());
                    if (file.exists()) {
                        needDownLoad = false;
                        filepath = file.getPath();
                        localPath =  filepath;
                    } else {
                        needDownLoad = true;
                    }
                    //add video thumbnail
                    File cachefile = new File(cacheFolder + urlhash + "thumbnail.png");
                    if (!cachefile.exists() && !TextUtils.isEmpty(thumbnail)) {
                        byte[] res = Base64.decode(thumbnail, Base64.DEFAULT);
                        NettyMsgUtils.getInstance(mGson).getFileByBytes(res, cacheFolder, urlhash + "thumbnail.png");
                    }
                    showView(cachefile.getPath(), filepath);
                }
            }

            // Visibility and click handlers are set after showView has started loading, and before
            // the spinner decision below.
            initView();
            if (needDownLoad) {
                //judge is download task is in
                ConcurrentHashMap<String, Long> mList = Iapplication.getInstance().getDownLoadList();
                LogUtil.d(TAG, "onActivityCreated need to download and fp is: " + fp);
                mLoading.setVisibility(View.VISIBLE);
                if (!mList.containsKey(fp)) {
                    LogUtil.d(TAG, "onActivityCreated begin download");
                    mList.put(fp, TimeUtils.getCurrentTime());
                    downloadFile(urlhash, fp, data.isEncry(), data.getFileextension(),mChatType);
                } else {
                    long downtime = mList.get(fp);
                    LogUtil.d(TAG, "onActivityCreated do not download of download task is in and down time is: " + downtime);
                    long currentTime = TimeUtils.getCurrentTime();
                    // Timeout is 1000 * 60 * 5 = 300000 ms. For example, with an entry stamped at
                    // t=0, a resume at t=200000 only shows the spinner and waits for the running
                    // request, while a resume at t=400000 restamps the entry and sends the request
                    // again.
                    if ((currentTime - downtime) > 1000 * 60 * 5) {// 5 分钟超时
                        LogUtil.d(TAG, "onActivityCreated do not download error by time out need redownload");
                        mList.put(fp, currentTime);
                        downloadFile(urlhash, fp, data.isEncry(), data.getFileextension(),mChatType);
                    }
                }
            } else {
                LogUtil.d(TAG, "onActivityCreated no need download");
                mLoading.setVisibility(View.GONE);
            }
        }

        // The long-press save page is offered only for received media; the handlers sit on the
        // video surface and thumbnail, which are hidden for images.
        if(!mIsSelfSend) {
            videoplayer.mSurfaceContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d(TAG, "onCreateView::video onLongClick");
                    showSavePage();
                    return true;
                }
            });

            videoplayer.thumbImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LogUtil.d(TAG, "onCreateView::video onLongClick");
                    showSavePage();
                    return true;
                }
            });
        }
    }

    /**
     * Opens ChoosePhotoActivity with request code 102; onActivityResult reacts only to result code
     * 500 and saves the file at mShowUserVideoPath.
     */
    private void showSavePage(){
        Intent mIntent = new Intent(getActivity(), ChoosePhotoActivity.class);
        mIntent.putExtra("name","from_normal_choose");
        mIntent.putExtra("type", Utils.UserType.USER.toString());
        AppManager.getAppManager().simpleStartActivityForResult(this,mIntent,102);
    }


    /**
     * Uses the type field read in onResume. Images get the zoom and rotate PhotoView and a
     * download button unless is_burn is set; videos show the player and back button, and the
     * download button keeps its layout visibility.
     */
    private void initView() {
        if (type == 1) {
            if (is_burn) {
                downloadImg.setVisibility(View.GONE);
            } else {
                downloadImg.setVisibility(View.VISIBLE);
            }
            videoplayer.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.enable();
            photoView.enableRotate();

            // 单击返回
            photoView.setOnClickListener(view -> {
                try{
                    if (getActivity() != null) {
                        AppManager.getAppManager().simpleFinishActivity(getActivity());
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            // 长按保存到本地
            if (!is_burn) {
                // The long-press menu is attached only to images that are not burn messages.
                photoView.setOnLongClickListener(view -> {
                    setDialog();
                    return false;
                });
            }
        } else if (type == 2) {
            videoplayer.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Branches on data.getType(), which holds the same value as type. Any OutOfMemoryError or
     * exception while loading is printed and leaves the view as it was.
     */
    private void showView(String imagepath, String videoPath) {
        try {
            FragmentActivity activity = getActivity();
            if (data.getType() == 1) {//图片
                LogUtil.d(TAG,"showView::load image in and imagepath is: "+imagepath+" and videopath is: "+videoPath);

                if(!TextUtils.isEmpty(imagepath)) {
                    // For an image path under "files/Download", the single-chat message whose
                    // stored content has no local path gets this path written into its decrypted
                    // JSON, encrypted again and saved with upDataToChangeUI; other chat tables are
                    // not touched here.
                    if(imagepath.contains("files/Download")) {
                        UserSingleChatMessageBean mMsg = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
                        if (null != mMsg) {
                            String content = mMsg.getContent();
                            String msg = SqlEncryAndDecryUtils.getInstence().decry(content);
                            ChatImageBean mCmgBean = mGson.fromJson(msg, ChatImageBean.class);
                            if(TextUtils.isEmpty(mCmgBean.getLocalPath())){
                                mCmgBean.setLocalPath(imagepath);
                                msg = mGson.toJson(mCmgBean);
                                mMsg.setContent(SqlEncryAndDecryUtils.getInstence().encry(msg));
                                UserSingleChatMessageHelper.getSingleton().upDataToChangeUI(mMsg);
                            }
                        }
                    }
                }

                // Glide is skipped when the fragment has no activity, so a detached fragment loads
                // nothing.
                if (null != activity) {
                    Glide.with(activity).load(imagepath).transition(DrawableTransitionOptions.withCrossFade()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(photoView);
                }
            } else if (data.getType() == 2) {//视频
                LogUtil.d(TAG,"showView::load video in and imagepath is: "+imagepath+" and videopath is: "+videoPath);
                // Stored even when videoPath is a placeholder that does not exist;
                // onActivityResult checks that the file exists before saving.
                mShowUserVideoPath = videoPath;
                if (null != activity) {
                    if (videoplayer != null) {
                        videoplayer.setUp(videoPath, 0);
                    }

                    Glide.with(activity)
                            .asBitmap()
                            .load(imagepath)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning true tells Glide the listener handled the result,
                                    // so the thumbnail is not put into the view. This happens only
                                    // when the first resource is larger than 1024 * 1024 * 20 =
                                    // 20971520 bytes as measured by getBitmapSize.
                                    if(isFirstResource){
                                        // 缩略图超过 20MB 时不显示
                                        return RingHeadNetWork.getInstence().getBitmapSize(resource) > 1024 * 1024 * 20;
                                    }
                                    return false;
                                }
                            })
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(videoplayer.thumbImageView);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no network or an empty hash, no request is sent and the fp entry is removed from the
     * download list, so the next resume can start again at once; the spinner stays visible.
     * Otherwise the request goes through TcpRequestHelper, and its result comes back through the
     * MainFileTask listener.
     */
    private void downloadFile(String urlhash, String fp, boolean isroll, String fileextension, int chatType) {
        //judge is has network
        if (!NetworkUtils.isConnected()||TextUtils.isEmpty(urlhash)) {
            LogUtil.d(TAG, "downloadFile::no network");
            ConcurrentHashMap<String, Long> mList = Iapplication.getInstance().getDownLoadList();
            if (mList.containsKey(fp)) {
                LogUtil.d(TAG, "FileError::clear list");
                mList.remove(fp);
            }
            return;
        }

        LogUtil.d(TAG, "downloadFile::fileextension is: " + fileextension);
        TcpRequestHelper.getInstance().findFile(urlhash, 0, fileextension, fp, isroll, chatType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 保存到本地
        downloadImg.setOnClickListener(view -> {
            try{
                // localPath takes priority over downLoadPath, and the copy into the download
                // folder keeps the source file name, e.g. cache/abc.png becomes BAT_DOWNLOAD_DIR +
                // "abc.png". An existing target is not copied again, and when the source already
                // sits in the download folder, source and target are the same file.
                if(!TextUtils.isEmpty(localPath)){
                    File file = new File(localPath);
                    if (file.exists()) {
                        checkDownLoadPath();
                        File dfile = new File(MyConfig.BAT_DOWNLOAD_DIR + file.getName());
                        if(!dfile.exists()){
                            FileUtil.getInstance().fileCopy_channel(file.getPath(),dfile.getPath());
                        }
                        LogUtil.d(TAG, "file exists localPath:"+file.getPath()+" and file name is: " + file.getName()+ " dfile path:"+dfile.getPath());

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, dfile.getAbsolutePath());
                        // The MediaStore row is inserted with MIME type image/jpeg whatever the
                        // file extension is, and the scan broadcast then asks the system to index
                        // the copied file.
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

                        // requireNonNull throws when the fragment is detached; the outer catch
                        // prints it and no toast is shown.
                        Objects.requireNonNull(getContext()).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        //SDCARD扫描更新到相册
                        getContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dfile.getPath()))));

                        ToastUtil.showShort(getString(R.string.download_local_path) + dfile.getPath());
                    }
                }else if(!TextUtils.isEmpty(downLoadPath)){
                    File file = new File(downLoadPath);
                    if (file.exists()) {
                        checkDownLoadPath();
                        File dfile = new File(MyConfig.BAT_DOWNLOAD_DIR + file.getName());
                        if(!dfile.exists()){
                            FileUtil.getInstance().fileCopy_channel(file.getPath(),dfile.getPath());
                        }
                        LogUtil.d(TAG, "file exists downLoadPath:"+file.getPath()+" and file name is: " + file.getName());

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, dfile.getAbsolutePath());
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

                        Objects.requireNonNull(getContext()).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        //SDCARD扫描更新到相册
                        getContext().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dfile.getPath()))));

                        ToastUtil.showShort(getString(R.string.download_local_path) + dfile.getPath());
                    }
                }else{
                    // Neither path is known yet, so the user is told the file is still
                    // downloading.
                    ToastUtil.showShort(getString(R.string.downloading));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // 返回
        backImg.setOnClickListener(view -> {
            try{
                if (getActivity() != null) {
                    AppManager.getAppManager().simpleFinishActivity(getActivity());
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {// 界面不可见时 (切换view)
            if (photoView != null && data.getType() == 1) {
                photoView.RestoreArtwork();
            } else if (videoplayer != null && data.getType() == 2) {
                videoplayer.onStatePause();
            }

        }

    }


    /**
     * Bottom sheet opened by a long press on the image. The id_2 entry is hidden for messages this
     * user sent, and the QR entry (id_4 with its divider view_1) is hidden when no code is found.
     */
    private void setDialog() {

        final Dialog mDialog = new Dialog(getContext(), R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_dialog_image, null);
        //自己发送的消息隐藏撤回
        if(data.isSelfSend()){
            root.findViewById(R.id.id_2).setVisibility(View.GONE);
        }

        // The QR scan runs once when the dialog is built, and the lambda captures its result for
        // the id_4 click.
        String qrcode =  onLongClickReaderImage();

        if(TextUtils.isEmpty(qrcode)){
            root.findViewById(R.id.view_1).setVisibility(View.GONE);
            root.findViewById(R.id.id_4).setVisibility(View.GONE);
        }

        View.OnClickListener listener = v -> {
            int id = v.getId();
            // Forwarding and QR handling go through the static Transmission.listener and do
            // nothing when it is unset; every button dismisses the dialog.
            if (id == R.id.id_1) {// 转发
                if (null != Transmission.listener) {
                    String msgId = data.getFp();
                    LogUtil.d(TAG, "Transmission::fp is: " + msgId);
                    Transmission.listener.Transmission(msgId);
                }
                mDialog.dismiss();
            } else if (id == R.id.id_2) {// 撤回
                mDialog.dismiss();
            } else if (id == R.id.id_3) {// 收藏
                mDialog.dismiss();
            } else if (id == R.id.id_4) {// 识别二维码
                if (null != Transmission.listener) {
                    Transmission.listener.IdentificationQRcode(qrcode);
                }
                mDialog.dismiss();
            }

        };
        root.findViewById(R.id.id_1).setOnClickListener(listener);
        root.findViewById(R.id.id_2).setOnClickListener(listener);
        root.findViewById(R.id.id_3).setOnClickListener(listener);
        root.findViewById(R.id.id_4).setOnClickListener(listener);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {

            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogAnimation);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The width is the full screen width, and measure(0, 0) measures with UNSPECIFIED
            // specs so the height is the content's natural height.
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            lp.alpha = 9f;
            dialogWindow.setAttributes(lp);
        }
        mDialog.show();
    }

    /**
     * Scans the whole current window at its on-screen size for a QR code; an exception or an empty
     * scan returns "". getActivity() must be non-null here.
     */
    private String onLongClickReaderImage() {
                int with = getActivity().getWindow().getDecorView().getRootView().getWidth();
                int heigth = getActivity().getWindow().getDecorView().getRootView().getHeight();
                View mContainer = getActivity().getWindow().getDecorView().getRootView();
                String qrcode = "";
                String result = "";
                try {
                    qrcode = PictureLongListener.getQrViewPictureContent(with, heigth, mContainer);
                    if (!TextUtils.isEmpty(qrcode))
                        result = qrcode;

                } catch (Exception e) {
                    e.printStackTrace();
                }
        return result;
    }

    /**
     * Empty content leaves data unchanged. Temporary-chat content (21) is plain JSON, while other
     * chat types are decrypted first; type then picks the image or video bean whose hash, local
     * paths, Base64 thumbnail and extension are copied into data. A decryption or parse failure is
     * printed and leaves data as it was.
     */
    private void createMediaInfo(String content, int chatType) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        //临时聊天的消息不需要解密
        if(chatType == 21) {
            if (type == 1) {
                ChatImageBean imgBean = mGson.fromJson(content, ChatImageBean.class);
                data.setFileLocalPath(imgBean.getLocalPath());
                data.setUrlHash(imgBean.getImageUrlHash());
                data.setThumbnailUrl(imgBean.getThumbnail());
                data.setFileextension(imgBean.getExtension());
                LogUtil.d(TAG,"createMediaInfo::img->content is: "+content);

            } else if (type == 2) {
                ChatVideoBean videoBean = mGson.fromJson(content, ChatVideoBean.class);
                data.setUrlHash(videoBean.getVideoUrlHash());
                data.setFileLocalPath(videoBean.getVideoLocalpath());
                data.setThumbnailUrl(videoBean.getVideoThumbnail());
                data.setThumbnailLocal(videoBean.getLocalVideoThumbnail());
                data.setFileextension(videoBean.getExtension());
                LogUtil.d(TAG,"createMediaInfo::video->content is: "+content);

            }
        } else {
            try {
                String msg = SqlEncryAndDecryUtils.getInstence().decry(content);
                if (!TextUtils.isEmpty(msg)) {
                    if (type == 1) {
                        ChatImageBean imgBean = mGson.fromJson(msg, ChatImageBean.class);
                        data.setFileLocalPath(imgBean.getLocalPath());
                        data.setUrlHash(imgBean.getImageUrlHash());
                        data.setThumbnailUrl(imgBean.getThumbnail());
                        data.setFileextension(imgBean.getExtension());
                        LogUtil.d(TAG,"createMediaInfo::img->content is: "+content);

                    } else if (type == 2) {
                        ChatVideoBean videoBean = mGson.fromJson(msg, ChatVideoBean.class);
                        data.setUrlHash(videoBean.getVideoUrlHash());
                        data.setFileLocalPath(videoBean.getVideoLocalpath());
                        data.setThumbnailUrl(videoBean.getVideoThumbnail());
                        data.setThumbnailLocal(videoBean.getLocalVideoThumbnail());
                        data.setFileextension(videoBean.getExtension());
                        LogUtil.d(TAG,"createMediaInfo::video->content is: "+content);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The in-memory bean is cast by type, so a bean that does not match type throws
     * ClassCastException, which is caught and leaves data unchanged.
     */
    private void createMediaInfo(ChatBaseBean content) {
        LogUtil.d(TAG,"createMediaInfo::content is: "+content.toString());

        try {
            if (type == 1) {
                ChatImageBean imgBean = (ChatImageBean) content;
                data.setFileLocalPath(imgBean.getLocalPath());
                data.setUrlHash(imgBean.getImageUrlHash());
                data.setThumbnailUrl(imgBean.getThumbnail());
                data.setFileextension(imgBean.getExtension());

            } else if (type == 2) {
                ChatVideoBean videoBean = (ChatVideoBean) content;
                data.setUrlHash(videoBean.getVideoUrlHash());
                data.setFileLocalPath(videoBean.getVideoLocalpath());
                data.setThumbnailUrl(videoBean.getVideoThumbnail());
                data.setThumbnailLocal(videoBean.getLocalVideoThumbnail());
                data.setFileextension(videoBean.getExtension());
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. For folder "/a/cache/", the
     * name "x.png" gives "/a/cache/x.png" and returns true; "../x.png" gives "/a/x.png" and
     * returns false. An empty name resolves to the folder itself and fails the separator check,
     * and an IOException counts as outside.
     */
    private static boolean isInFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //创建文件路径
    private void checkDownLoadPath() {
        String path = MyConfig.BAT_DOWNLOAD_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    //创建burn路径
    private void checkBurnPath() {
        String path = MyConfig.BAT_DOCUMENTS_DIR + "/burn/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "===onPause===");
        //删除消息监控
        MainFileTask.closeFileListener(fp);
        if (null != videoplayer) {
            JZVideoPlayer.goOnPlayOnPause();
        }
        JZVideoPlayer.releaseAllVideos();

        if (data.getType() == 1) {
            if (null != photoView) {
                LogUtil.d(TAG, "onPause::release img");
                Glide.with(this).clear(photoView);
            }
        } else {
            if (null != videoplayer && videoplayer.thumbImageView != null) {
                LogUtil.d(TAG, "onPause::release video");
                Glide.with(this).clear(videoplayer.thumbImageView);
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "===onDestroy===");
        mGson = null;
        MainFileTask.closeFileListener(fp);
        if (null != videoplayer) {
            videoplayer.release();
            videoplayer = null;
        }
    }


    @Override
    public void Success(String fp, Object nettyBooleanResultBeanM) {
        LogUtil.d(TAG, "Success::tag is: " + fp + " and obj is: " + nettyBooleanResultBeanM);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(this.fp) && fp.equalsIgnoreCase(this.fp)) {
                    RequestFileBean requestFileBean = (RequestFileBean) nettyBooleanResultBeanM;
                    if (requestFileBean.isDownLoadComplete()) {
                        //storge begin
                        downLoadPath = requestFileBean.getFilepath();
                        LogUtil.d(TAG,"get download urlhash is: "+fp+" and path is: "+downLoadPath);
                        if (is_burn) {
                            //阅后即焚文件移到 burn 目录
                            File dfile = new File(downLoadPath);
                            File burnFile = new File(cacheFolder + dfile.getName());
                            FileUtil.getInstance().fileCopy_channel(downLoadPath, burnFile.getPath());
                            dfile.delete();
                            downLoadPath = burnFile.getPath();
                        }
                        // Images are reloaded through showView. Videos only get a new source,
                        // because the thumbnail is already in place.
                        if (type == 1) {
                            showView(downLoadPath, null);
                        } else {
                            mShowUserVideoPath = downLoadPath;
                            if (null != videoplayer){
                                videoplayer.setUp(downLoadPath, 0);
                            }
                        }

                        if (mLoading != null) mLoading.setVisibility(View.GONE);
                        else LogUtil.d(TAG,"can not dismiss loading dialog");

                    }
                }
            });

        }
    }

    @Override
    public void FileError(String fp, Object nettyObject) {
        LogUtil.d(TAG, "FileError::tag is: " + fp + " and error is: " + nettyObject);
        FragmentActivity activity = getActivity();
        if (activity != null && this.fp.equalsIgnoreCase(fp)) {
            activity.runOnUiThread(() -> {
                if (nettyObject instanceof String) {
                    String error = (String) nettyObject;
                    ToastUtil.showLong(activity, error);
                } else if (nettyObject instanceof Integer) {
                    Integer error = (Integer) nettyObject;
                    ToastUtil.showLong(activity, Utils.getInstance().getFileErrorNotifyText(activity,error));
                    if (mLoading != null) mLoading.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG,"onActivityResult::requestCode is： $requestCode and result code is: $resultCode");
        if(resultCode == 500){
            LogUtil.d(TAG, "onActivityResult::mShowUserVideoPath is: " + mShowUserVideoPath);
            if(TextUtils.isEmpty(mShowUserVideoPath)){
                ToastUtil.showLong(getResources().getString(R.string.download_start));
            }else if(new File(mShowUserVideoPath).exists()){
                String path = VideoUpdateUtils.saveFileToAlbum(getContext(),mShowUserVideoPath);
                ToastUtil.showLong("save fail".equals(path) ? getResources().getString(R.string.download_fail) : getResources().getString(R.string.download_local_path)+path);
            }
        }
    }
}
