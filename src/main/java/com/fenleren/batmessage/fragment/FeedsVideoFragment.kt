/*
 * Shows one media item, an image (type 1) in a zoomable PhotoView or a video (type 2) in a player
 * with a thumbnail, read from the "data" fragment argument. onResume copies that argument into
 * fields, picks local or remote sources and calls showView, which loads pictures with Glide. For a
 * remote video, showView plays the stream and may start a background download through S3AwsHelper
 * or S3OSSHelper, chosen by URL prefix and kept from repeating by the application's shared
 * downLoadList. A long press on the video opens ChoosePhotoActivity, and a result code of 500
 * starts a user download whose outcome the aws_/oss_ callbacks report through the
 * needShowVideoPath flag. The download button registers an image file with MediaStore, and onStop
 * and onDestroy release the player, the Glide targets and the helper listeners.
 */
package com.fenleren.batmessage.fragment

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.GlideCacheUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3AwsHelper
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ChoosePhotoActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.Utils
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo
import com.fenleren.picturevideoviewer.show.jzvd.JZVideoPlayer
import com.fenleren.picturevideoviewer.show.library.PhotoView
import com.fenleren.picturevideoviewer.show.ui.BackHandledFragment
import com.fenleren.picturevideoviewer.show.ui.MyJZVideoPlayerStandard
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork
import java.io.File

/**
 * Acts as its own listener for three kinds of callback: GlideCacheUtils image downloads
 * (downloadState), S3AwsHelper transfers (aws_*) and S3OSSHelper transfers (oss_*).
 */
class FeedsVideoFragment : BackHandledFragment(),
    GlideCacheUtils.IDownloadState,
    S3AwsHelper.IAWSFileRquest, S3OSSHelper.IOSSFileRquest {
    /**
     * The view fields stay null until onCreateView runs, and later methods dereference them with
     * !!, so they depend on the view existing.
     */
    private var downloadImg: ImageView? = null
    private var backImg: ImageView? = null
    private var videoplayer: MyJZVideoPlayerStandard? = null
    private var photoView: PhotoView? = null
    private var mLoading: ProgressBar? = null
    private var data: ZlFullMeidoInfo? = null
    /**
     * Set to true only in onActivityResult and reset by the next aws_/oss_ success or download
     * error. While it is false, background downloads started from showView finish without any
     * toast.
     */
    private var needShowVideoPath: Boolean = false
    /**
     * downLoadPath and localPath are checked by the download button before it starts a new
     * download, and an empty string means no file is known.
     */
    private var downLoadPath = ""
    private var localPath = ""
    private var mGson: Gson? = null

    /**
     * Mirrors data.type, where 1 is an image and 2 is a video; any other value loads nothing and
     * leaves visibility as the layout sets it.
     */
    private var type: Int = 0

    private var fp: String? = null
    private var mDownLoadUrlHash = ""
    private var thumbnailUrl = ""
    /**
     * Main media location, either a file path or an http URL; it is also the URL that the download
     * button and onActivityResult fetch.
     */
    private var fileLocalPath = ""
    /**
     * Video thumbnail location, in the same two forms as fileLocalPath.
     */
    private var thumbnailLocal = ""
    /**
     * Passed only to S3OSSHelper downloads; S3AwsHelper calls don't take it.
     */
    private var bucket = ""

    /**
     * Inflates without a parent and caches every child view used later. The long-click handlers
     * set here need the player's surface and thumbnail views to exist as soon as it is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView: View = inflater.inflate(R.layout.fragment_browse, null)
        photoView = mView.findViewById<PhotoView>(R.id.picture)
        videoplayer = mView.findViewById<MyJZVideoPlayerStandard>(R.id.videoplayer)
        downloadImg = mView.findViewById<ImageView>(R.id.downloadImg)
        backImg = mView.findViewById<ImageView>(R.id.backImg)
        mLoading = mView.findViewById<ProgressBar>(R.id.ploading)

        // Both the video surface and its thumbnail open the save chooser on a long press.
        // Returning true consumes the long press.
        videoplayer!!.mSurfaceContainer.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                LogUtil.d(TAG, "onCreateView::video onLongClick")
                showSavePage()
                return true
            }
        })
        videoplayer!!.thumbImageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                LogUtil.d(TAG, "onCreateView::thumb onLongClick")
                showSavePage()
                return true
            }
        })
        LogUtil.d(TAG, "onCreateView::init view")
        return mView
    }

    /**
     * Runs on every resume, so the argument is reread and the media reloaded each time the
     * fragment comes back. A missing "data" argument throws at the !!.
     */
    override fun onResume() {
        super.onResume()
        mGson = Iapplication.getInstance().getmGson()
        data = arguments!!.getParcelable<ZlFullMeidoInfo>("data")
        type = data!!.type
        fp = data!!.fp
        mDownLoadUrlHash = data!!.urlHash
        thumbnailUrl = data!!.thumbnailUrl
        bucket = data!!.bucket
        fileLocalPath = data!!.fileLocalPath
        thumbnailLocal = data!!.thumbnailLocal
        LogUtil.d(
            TAG, "fileLocalPath:" + fileLocalPath + " thumbnailLocal:" + thumbnailLocal
                    + " type:" + type + " and bucket is: " + bucket
        )
        // An image loads when it is an existing file or an http URL. For example, a path to a
        // deleted file matches neither case, so nothing is loaded, although initView still shows
        // the empty photoView.
        if (type == 1) {
            val fileImg = File(fileLocalPath)
            if (fileImg.exists()) {
                showView(fileLocalPath, null)
            } else if (fileLocalPath.startsWith("http")) {
                showView(fileLocalPath, null)
            }
        } else if (type == 2) {
            // A video loads only when both the thumbnail and the media are local files that exist,
            // or both are http URLs. A mixed pair, such as a local thumbnail with a remote video,
            // loads nothing.
            val fileMedia = File(fileLocalPath)
            if (File(thumbnailLocal).exists() && fileMedia.exists()) {
                showView(thumbnailLocal, fileLocalPath)
            } else if (fileLocalPath.startsWith("http") && thumbnailLocal.startsWith("http")) {
                showView(thumbnailLocal, fileLocalPath)
            }
        }
        // Visibility and click handlers are set by type whether or not showView loaded anything.
        initView()
    }

    override fun onBackPressed(): Boolean {
        TODO("not implemented")
    }

    /**
     * The click listeners are set on each start and replace those from the previous start.
     */
    override fun onStart() {
        super.onStart()
        downloadImg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    var file: File
                    var values: ContentValues
                    // Tries localPath first, then downLoadPath. In either case an existing file is
                    // inserted into MediaStore as a JPEG image and broadcast to the media scanner
                    // so that galleries list it. A file that is missing only shows the toast.
                    if (!TextUtils.isEmpty(localPath)) {
                        ToastUtil.showShort(localPath)
                        file = File(localPath)
                        if (file.exists()) {
                            values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                            context!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                            context!!.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(File(file.getPath()))
                                )
                            )
                        }
                    } else if (!TextUtils.isEmpty(downLoadPath)) {
                        ToastUtil.showShort(downLoadPath)
                        file = File(downLoadPath)
                        if (file.exists()) {
                            values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                            context!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                            context!!.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(File(file.getPath()))
                                )
                            )
                        }
                    } else {
                        // With no known file, fetches fileLocalPath through GlideCacheUtils; the
                        // saved path comes back in downloadState.
                        ToastUtil.showShort(getString(R.string.downloading))
                        GlideCacheUtils(activity).execute(fileLocalPath, this@FeedsVideoFragment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Back closes the whole hosting activity through AppManager with a fade, not just this
        // fragment.
        backImg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    if (activity != null) {
                        AppManager.getAppManager().simpleFinishActivity(activity)
                        activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * goOnPlayOnPause and releaseAllVideos are static JZVideoPlayer calls, not bound to this
     * fragment's player. Clearing the Glide target afterwards frees the loaded bitmap. All of this
     * sits in a try, so a null data before onResume is printed and ignored.
     */
    override fun onStop() {
        super.onStop()
        LogUtil.d(TAG, "===onStop===")
        try {
            if (videoplayer != null) {
                JZVideoPlayer.goOnPlayOnPause()
            }
            JZVideoPlayer.releaseAllVideos()
            if (data!!.type == 1) {
                if (photoView != null) {
                    LogUtil.d(TAG, "onPause::release img")
                    Glide.with(this).clear(photoView!!)
                }
            } else {
                if (videoplayer != null && videoplayer!!.thumbImageView != null) {
                    LogUtil.d(TAG, "onPause::release video")
                    Glide.with(this).clear(videoplayer!!.thumbImageView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the player and nulls it so the dead view isn't reused. It then calls removeLisener
     * on both helper singletons, whose listener was set to this fragment in showView or
     * onActivityResult.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (videoplayer != null) {
            videoplayer!!.release()
            videoplayer = null
        }
        S3AwsHelper.getInstance().removeLisener()
        S3OSSHelper.getInstance().removeLisener()
    }

    /**
     * When the page becomes hidden, an image has its zoom and rotation reset through
     * RestoreArtwork and a video is paused.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (photoView != null && data!!.type == 1) {
                photoView!!.RestoreArtwork()
            } else if (videoplayer != null && data!!.type == 2) {
                videoplayer!!.onStatePause()
            }
        }
    }

    /**
     * Only the image type shows the download button and takes taps to close the activity. The
     * video type shows the player and back button, and leaves the download button as the layout
     * sets it.
     */
    private fun initView() {
        if (type == 1) {
            downloadImg!!.visibility = View.VISIBLE
            videoplayer!!.visibility = View.GONE
            photoView!!.visibility = View.VISIBLE
            photoView!!.enable()
            photoView!!.enableRotate()
            photoView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        if (activity != null) {
                            AppManager.getAppManager().simpleFinishActivity(activity)
                            activity!!.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
            // Returning false leaves the long press unconsumed, so images never open the save
            // chooser the way videos do.
            photoView!!.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    return false
                }
            })
        } else if (type == 2) {
            videoplayer!!.visibility = View.VISIBLE
            photoView!!.visibility = View.GONE
            backImg!!.visibility = View.VISIBLE
        }
    }

    /**
     * setimageIn is the image for type 1 or the video thumbnail for type 2, and videoPath is used
     * only for type 2. Branching uses data.type, which equals the type field once onResume has
     * run. OutOfMemoryError and other exceptions are caught and printed, which leaves the view
     * empty.
     */
    private fun showView(setimageIn: String, videoPath: String?) {
        var setimage = setimageIn
        try {
            val context: FragmentActivity? = activity
            if (data!!.type == 1) {
                val imageWidth = photoView!!.width
                LogUtil.d(
                    TAG, "showView::load image in and imagePath is: "
                            + setimage + " and videoPath is: " + videoPath + " and photoView width is " + imageWidth
                            + " and photoView height is: " + photoView!!.height
                )
                if (context != null) {
                    // The Glide model is the plain path when checkLocalFile is true, and an
                    // OssGlideUrl wrapper otherwise. thumbnail(0.5f) shows a half-size version
                    // first, and DiskCacheStrategy.ALL caches both the source data and the decoded
                    // result.
                    Glide.with(context).asBitmap()
                        .load(if (!checkLocalFile(setimage)) OssGlideUrl(setimage) else setimage)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any?, target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap, model: Any,
                                target: Target<Bitmap>?, dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {

                                // Bitmaps over 20 MB are not shown
                                if (isFirstResource) {
                                    // The limit is 20 * 1024 * 1024 = 20,971,520, and returning
                                    // true tells Glide the listener handled the result, so the
                                    // target is not set. Only the first resource is measured;
                                    // later ones always return false and are displayed.
                                    val imageSize = RingHeadNetWork.getInstence().getBitmapSize(resource)
                                    LogUtil.d(TAG, "showView::img size is: " + imageSize)
                                    if (imageSize > 20 * 1024 * 1024) {
                                        return true
                                    }
                                }
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(photoView!!)
                }
            } else if (data!!.type == 2) {
                LogUtil.d(
                    TAG, "showView::load video in and imagePath is: " + setimage
                            + " and videoPath is: " + videoPath
                )
                if (context != null) {
                    if (videoplayer != null) {
                        var videoUrl: String? = ""
                        // A remote URL is first checked against a previously downloaded copy found
                        // by S3CommonHelper. If that copy exists, it plays from disk and is
                        // rescanned into the media store. Otherwise the URL is streamed and a
                        // background download is started.
                        if (!videoPath!!.startsWith("/storage/") && videoPath.startsWith("http")) {
                            val findFileResult = S3CommonHelper.getInstance()
                                .findLoaclMediaFileByUrl(videoPath, TAG + "")
                            LogUtil.d(TAG, "findLoaclMediaFileByUrl:" + findFileResult)
                            if (findFileResult.exists()) {
                                LogUtil.d(TAG, "showView::local file is exist")
                                videoUrl = findFileResult.path
                                if (findFileResult.exists()) {
                                    LogUtil.d(TAG, "showView findLoaclMediaFileByUrl:" + videoUrl)
                                    if (activity != null) {
                                        activity!!.sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.parse("file://$findFileResult")
                                            )
                                        )
                                    }
                                }
                                videoplayer!!.setUp(videoUrl, 0)
                            } else {
                                videoUrl = videoPath
                                videoplayer!!.setUp(videoUrl, 0)
                                if (videoPath.startsWith("http")) {
                                    val downLoadList = Iapplication.getInstance().downLoadList
                                    // downLoadList is shared through the application and keyed by
                                    // URL, so a URL already in it starts no second transfer; the
                                    // map is also handed to the helper.
                                    if (!downLoadList.containsKey(videoPath)) {
                                        // URLs under this one fixed prefix go to S3AwsHelper with
                                        // the application's transferUtility, and every other http
                                        // URL goes to S3OSSHelper with ossClient and bucket. The
                                        // listener is set before the transfer starts, and because
                                        // needShowVideoPath is false here, the results show no
                                        // toast.
                                        if (videoPath.startsWith("https://media-bucket.example/")) {
                                            S3AwsHelper.getInstance().setFileRquestLisener(this)
                                            S3AwsHelper.getInstance().downloadWithTransferUtility(
                                                Iapplication.getInstance().transferUtility,
                                                videoPath, downLoadList, false
                                            )
                                        } else {
                                            S3OSSHelper.getInstance().setFileRquestLisener(this)
                                            S3OSSHelper.getInstance().downloadWithTransferUtility(
                                                Iapplication.getInstance().ossClient,
                                                videoPath, downLoadList, false, bucket
                                            )
                                        }
                                    } else {
                                        LogUtil.d(TAG, "showView::load video download cancel by task is exist")
                                    }
                                }
                            }
                        } else {
                            // Paths under "/storage/" or without an http prefix are handed to the
                            // player as they are.
                            videoUrl = videoPath
                            videoplayer!!.setUp(videoUrl, 0)
                        }
                    }
                    // The thumbnail goes into the player's thumbImageView with the same model
                    // choice, caching and half-size preview as the image branch.
                    Glide.with(context).asBitmap().load(
                        if (!checkLocalFile(setimage)) OssGlideUrl(
                            setimage
                        ) else setimage
                    )
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap, model: Any,
                                target: Target<Bitmap>?, dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Only the first resource is measured against the 20,971,520
                                // limit, and returning true keeps an oversized first bitmap out of
                                // the view.
                                if (isFirstResource) {
                                    val imageSize = RingHeadNetWork.getInstence().getBitmapSize(resource)
                                    if (imageSize > 20 * 1024 * 1024) {
                                        return true
                                    }
                                    return false
                                }
                                // Returning false for any later resource lets Glide set it, so
                                // the full-size bitmap replaces the half-size thumbnail in the
                                // thumb view.
                                return false
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.5f)
                        .into(videoplayer!!.thumbImageView)
                }
            }
        } catch (outOfMemoryError: OutOfMemoryError) {
            outOfMemoryError.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun checkLocalFile(filePath: String): Boolean {
        try {
            val appDataDir = Environment.getExternalStorageDirectory()
            val externalStorage = appDataDir.absolutePath
            if (filePath.startsWith(externalStorage)) {
                return true
            } else if (!filePath.startsWith("http")) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Starts the chooser for a result through AppManager with this fragment, so the answer reaches
     * onActivityResult; request code 102 is sent, but the result handler checks only the result
     * code.
     */
    private fun showSavePage() {
        val intent = Intent(activity, ChoosePhotoActivity::class.java)
        intent.putExtra("name", "from_normal_choose")
        intent.putExtra("type", Utils.UserType.USER.toString())
        AppManager.getAppManager().simpleStartActivityForResult(this@FeedsVideoFragment, intent, 102)
    }

    /**
     * Callback from GlideCacheUtils: a null or empty path is ignored, and otherwise the path is
     * shown and the file registered like the download button does. It uses resources and
     * context!!, so it needs the fragment to be attached.
     */
    override fun downloadState(filePath: String?) {
        LogUtil.d(TAG, "downloadState::filePath is: $filePath")
        var file: File
        var values: ContentValues
        if (!TextUtils.isEmpty(filePath)) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + filePath)
            file = File(filePath)
            if (file.exists()) {
                LogUtil.d(TAG, "downloadState file:" + file.path)
                values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                context!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                context!!.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(file.getPath()))
                    )
                )
            }
        }
    }

    /**
     * The toast needs a non-empty key and a user-started download, and `and` evaluates both sides.
     * The flag is reset on every success, so a later success from the same download shows nothing.
     */
    override fun aws_success(doubleImage: Boolean, key: String?) {
        LogUtil.d(TAG, "success::key is: $key")
        if (!TextUtils.isEmpty(key) and needShowVideoPath) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + key)
        }
        needShowVideoPath = false
    }

    /**
     * Upload errors and downloads not started by the user are ignored. Codes 1 to 3 map to
     * messages (3 shows the network error text), and any other code still clears the flag without
     * a toast.
     */
    override fun aws_error(upload: Boolean, error_code: Int, error_msg: String) {
        if (!upload && needShowVideoPath) {
            needShowVideoPath = false
            when (error_code) {
                1 -> ToastUtil.showLong(resources.getString(R.string.init_download_error))

                2 -> ToastUtil.showLong(error_msg)

                3 -> ToastUtil.showLong(resources.getString(R.string.download_network_error))
            }
        }
    }

    /**
     * Same rule as aws_success; needShowVideoPath is shared by both helpers, so whichever result
     * arrives first clears it.
     */
    override fun oss_success(doubleImage: Boolean, key: String?, type: Int) {
        LogUtil.d(TAG, "success::key is: $key")
        if (!TextUtils.isEmpty(key) and needShowVideoPath) {
            ToastUtil.showLong(resources.getString(R.string.download_local_path) + ":" + key)
        }
        needShowVideoPath = false
    }

    /**
     * Same mapping as aws_error, except that error_msg may be null for code 2.
     */
    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        if (!upload && needShowVideoPath) {
            needShowVideoPath = false
            when (error_code) {
                1 -> ToastUtil.showLong(resources.getString(R.string.init_download_error))

                2 -> ToastUtil.showLong(error_msg)

                3 -> ToastUtil.showLong(resources.getString(R.string.download_network_error))
            }
        }
    }

    /**
     * Acts on result code 500 from any request. Setting needShowVideoPath first makes the helper
     * callbacks report this download. A non-http fileLocalPath, or a URL already in downLoadList,
     * starts nothing, and the flag stays true until a success or download error callback arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult::requestCode is： " + requestCode + " and result code is: " + resultCode)
        if (resultCode == 500) {
            val url = fileLocalPath
            LogUtil.d(TAG, "onActivityResult::url is: $url")
            needShowVideoPath = true
            if (url.startsWith("http")) {
                ToastUtil.showLong(activity!!, resources.getString(R.string.download_start))
                val downLoadList = Iapplication.getInstance().downLoadList
                if (!downLoadList.containsKey(url)) {
                    // Routing is the same as in showView: the fixed prefix goes to S3AwsHelper,
                    // and everything else goes to S3OSSHelper with bucket.
                    if (url.startsWith("https://media-bucket.example/")) {
                        S3AwsHelper.getInstance().setFileRquestLisener(this)
                        S3AwsHelper.getInstance().downloadWithTransferUtility(
                            Iapplication.getInstance().transferUtility,
                            url, downLoadList, false
                        )
                    } else {
                        S3OSSHelper.getInstance().setFileRquestLisener(this)
                        S3OSSHelper.getInstance().downloadWithTransferUtility(
                            Iapplication.getInstance().ossClient,
                            url, downLoadList, false, bucket
                        )
                    }
                } else {
                    LogUtil.d(TAG, "onActivityResult::download cancel by task is exist")
                }
            }
        }
    }

    companion object {

        /**
         * Used as the log tag, and also passed as the tag argument to findLoaclMediaFileByUrl.
         */
        const val TAG = "FeedsVideoFragment"
    }
}
