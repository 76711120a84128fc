/*
 * Composes and publishes a feed post made of text plus up to nine images, one video, or one
 * recorded voice clip, with a chosen visibility. Media arrive from the gallery picker, the camera
 * screen (request 208) or an intent extra, and land in the horizontal RecyclerView adapter; a
 * voice recording instead hides that list and unbinds the picture and camera buttons. Submitting
 * from the title bar hashes each file, queues FeedsBean entries in requestlist and starts one
 * S3OSSHelper upload. oss_success, switching on the shared status field, chains the next upload
 * or, once the queue drains, calls sendSuccess, which builds a Dynamic.Post from imgList. isEnable
 * blocks double submits and is set back on the failure, timeout and destroy paths.
 */
package com.fenleren.batmessage.activity.feeds

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Dynamic

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.fenleren.batlibrary.FontView.CustomEditText
import com.fenleren.batlibrary.FontView.TMLTextView
import com.fenleren.batlibrary.encryption.ShaEncryUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.UUIDGenerator
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.cameara.CamearaActivity
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.ui.GoogleSubscriptionActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.fragment.ChatEmotionFragment
import com.fenleren.batmessage.holder.FeedChooseImgHolder
import com.fenleren.batmessage.utils.GlideEngine
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils
import com.fenleren.batmessage.utils.MediaManager
import com.fenleren.batmessage.utils.NettyFileUtils
import com.fenleren.batmessage.utils.TransInformation
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemOne
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.batmessage.widget.NoScrollViewPager
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.utils.FeedUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

class FeedsEditActivity : MvpActivity(), FeedChooseImgHolder.RemoveImgListener, FeedsEmotionInputDetector.VoiceListener, S3OSSHelper.IOSSFileRquest, DialogUtils.IDialogTimeOut {

    /**
     * Holds only the most recently created view holder, so onDestroy can close the remove listener
     * of that one holder alone.
     */
    private var feedChooseImgHolder: FeedChooseImgHolder?=null
    /**
     * Selected media shown in the horizontal list: image entries of type 1 or a single video of
     * type 2. loadMediaList and the pickers keep the two kinds from being mixed.
     */
    internal var mRecyclerArrayAdapter: RecyclerArrayAdapter<FeedsBean>? = null
    // 输入事件
    private var mDetector: FeedsEmotionInputDetector? = null
    /**
     * Set in initData to the screen width minus 89 dp; getImageThumbnail uses it as the target
     * side for image thumbnails.
     */
    private var oneImgSize: Int = 0
    /**
     * Fixed 98 dp in pixels, computed in initData.
     */
    private var item2Size: Int = 0
    /**
     * One third of oneImgSize, computed in initData.
     */
    private var item3Size: Int = 0
    companion object{
        const val TAG="FeedsEditActivity"
    }

    /**
     * Drives the voice playback progress bar; playVoice replaces it on each play, and it is
     * detached when playback completes.
     */
    internal var customHandler: CustomHandler? = null
    /**
     * Video length read from the first adapter entry at submit time, later sent as the video's
     * time in oss_success.
     */
    internal var duration: Long?=null
    /**
     * Voice clip length in seconds, set by voiceSuccess; oss_success status 2 unwraps it with !!,
     * so a voice upload needs voiceSuccess to have run first.
     */
    private var vTime: Long?=null
    /**
     * Key of the uploaded video image, stored after the first video upload step succeeds and
     * attached to the video's media bean after the second.
     */
    private var mVideoImgPath: String?=null
    /**
     * Tells oss_success which upload chain is running: 1 images, 2 voice, 3 video. It starts at 0
     * and is set only by the submit handler.
     */
    internal var  status=0
    /**
     * Path of the recorded voice clip; empty means no voice. When it is non-empty and the file
     * exists, submit uploads the voice and ignores any listed media.
     */
    internal var filePath="";
    //可见状态 1所有人可见 2朋友可见 3仅自己可见 4部分好友可见
    private var visibleStatus=1
    /**
     * Upload results collected by oss_success, read by buildPost and returned to the caller on
     * success. Every error path clears it so a retry does not post duplicate entries.
     */
    private var imgList:ArrayList<PostMediaBean> = ArrayList()

    /**
     * No dependencies are injected into this screen.
     */
    override fun injectIn(appComponent: AppComponent) {

    }

    /**
     * initView must run before initData, because initData's screenshot branch dereferences
     * mRecyclerArrayAdapter with !!, and initView is where it is assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //开启硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        setContentView(R.layout.activity_feed_edit)
        LogUtil.d(TAG,"onCreate is start")
        initView()
        initData()

    }
    /**
     * Offers the subscription screen only when the stored plus-step count is zero or less.
     * Submission carries on either way.
     */
    fun isShowDialog(){
        if (SPUserUtils.getInstance().getPlusStep()<=0){
            showVipBuyDialog()
        }
    }
    /**
     * 订阅弹窗
     */
    private fun showVipBuyDialog() {
        // The stored count is only incremented here, and the stored time gates how often the
        // screen can appear.
        var num = SPUserUtils.getInstance().getVipDialogNum()
        var time = SPUserUtils.getInstance().getVipDialogTime()
        // One day in seconds, 86400. Elapsed milliseconds are divided by 1000 to match: shown 23
        // hours ago gives 82800, which is less than 86400, so nothing opens.
        var delay: Long = 24 * 60 * 60
        var oldDelay: Long = (System.currentTimeMillis() - time) / 1000
        if (oldDelay >= delay) {
            //记录弹窗弹出时间戳
            SPUserUtils.getInstance().setVipDialogTime(System.currentTimeMillis())
            //记录弹窗弹出次数
            SPUserUtils.getInstance().setVipDialogNum(num + 1)
            AppManager.getAppManager().simpleStartActivity(this, Intent(
                this@FeedsEditActivity,
                GoogleSubscriptionActivity::class.java
            ))
            // Slides the subscription screen in from the bottom with no exit animation for this
            // screen.
            overridePendingTransition(R.anim.bottom_dialog_in,0)
        }
    }

    /**
     * Trimmed text captured at submit and used only for the empty check; buildPost and the success
     * callback read the untrimmed field text again.
     */
    internal var content=""
    /**
     * Submit lock, cleared when a submit attempt fails, is rejected or times out, and on destroy.
     */
    internal var isEnable=true
    val fp: String = UUIDGenerator.getUUID();
    fun initView() {

        // Each created holder gets this activity as its remove listener, so removing a thumbnail
        // calls remove(path) below.
        val adapter = object : RecyclerArrayAdapter<FeedsBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                feedChooseImgHolder=FeedChooseImgHolder(parent)
                feedChooseImgHolder!!.setRemoveImgListener(this@FeedsEditActivity)
                return feedChooseImgHolder!!
            }
        }
        mRecyclerArrayAdapter=adapter
        // Opens the preview screen with every selected item. type ends as the last item's type,
        // and since entries are never mixed it equals the kind of the whole list.
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                var type=1
                val list = ArrayList<PostMediaBean>()
               for (b in mRecyclerArrayAdapter!!.getAllData()){
                   type=b.getType()
                    val file=b.getFile()
                    var path:String?=null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                        path=file?.getAndroidQToPath()
                    }else{
                        path=file?.getPath()
                    }
                    val p = PostMediaBean()
                    // The preview prefers the compressed file, falling back to the original path
                    // and then to an empty string when the media has neither.
                    p.setImagePath(file?.getCompressPath() ?:(path?:""))
                    p.setUri(path)
                    p.setBucket("batfeeds")
                   list.add(p)
                }
                val intent=Intent(this@FeedsEditActivity,FeedsVideoActivity::class.java)
                intent.putExtra("type",type)
                intent.putExtra("data",list)
                intent.putExtra("position",position)
                AppManager.getAppManager().simpleStartActivity(this@FeedsEditActivity,intent)

            }
        })
        // Thumbnails scroll horizontally in a single row.
        var linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.default_list).layoutManager=linearLayoutManager
        findViewById<RecyclerView>(R.id.default_list).adapter=mRecyclerArrayAdapter
        // Camera and picture buttons share onClickListener, which dispatches by comparing the
        // clicked view with each looked-up view.
        findViewById<ImageView>(R.id.feed_camera)?.setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.feed_picture)?.setOnClickListener(onClickListener)
        // Left image closes the screen; right text runs the submit flow below.
        findViewById<CustomTitleBar>(R.id.custom_title)?.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener{
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when(titlePos){
                    CustomTitleBar.TitleBar.LEFT_IMG ->{
                        AppManager.getAppManager().simpleFinishActivity(this@FeedsEditActivity)
                    }
                    CustomTitleBar.TitleBar.RIGHT_TEXT ->{
                        LogUtil.d("TAG","start isEnable:"+isEnable)

                        // A submit already in flight ignores further taps.
                        if (!isEnable){
                            return
                        }
                        // Locked before validation. Every early return below that ends the attempt
                        // without starting an upload must set it back to true, or the button stays
                        // dead.
                        isEnable=false
                        content=findViewById<CustomEditText>(R.id.edit_text)?.text.toString().trim()
                        // Rejects only when all three are empty: no text, no listed media and no
                        // voice clip.
                        if (TextUtils.isEmpty(content) && mRecyclerArrayAdapter!!.getAllData().size == 0&&TextUtils.isEmpty(filePath)){
                            toastShow(resources.getString(R.string.Content_cannot_be_empty))
                            isEnable=true

                        }else{
                            // Shows the subscription prompt as a side effect; the post is still
                            // sent.
                            isShowDialog()
                            //关闭键盘
                            Utils.getInstance().closeJp(this@FeedsEditActivity,findViewById<CustomEditText>(R.id.edit_text))
                            // Registers this screen for oss_success and oss_error. sendSuccess and
                            // onDestroy unregister it, and each new submit registers it again.
                            S3OSSHelper.getInstance().setFileRquestLisener(this@FeedsEditActivity)
                            // Drops entries left over from a previous failed attempt.
                            requestlist!!.clear()
                            // Voice takes precedence over any listed media and returns before the
                            // media loop. Only the queued hash is checked later by oss_success
                            // status 2.
                            if (!TextUtils.isEmpty(filePath) and File(filePath).exists()){
                                val fileinfofile = File(filePath)
                                // Name is SHA-1 over the path text joined with the last-modified
                                // time and length, so an unchanged file maps to the same object
                                // name. The dots and underscores are then stripped, giving
                                // public/audio/<hash>.aac.
                                val fileinfoshaEncry = ShaEncryUtils.shaEncry(filePath + fileinfofile.lastModified() + fileinfofile.length(), "SHA-1")
                                //去掉sha1的.和_
                                val voiceHash = fileinfoshaEncry.replace(".", "").replace("_", "")
                                status = 2
                                val fileBean = FeedsBean()
                                fileBean.setHash(voiceHash)
                                requestlist!!.add(fileBean)
                                S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().ossClient, filePath, 2, "public/audio/${voiceHash}.aac", false);
                                return
                            }
                            // Sums original image sizes across the loop for the total-size limit
                            // checked after it.
                            var imgLength=0L
                            val mSize=mRecyclerArrayAdapter!!.getAllData().size
                            // A video entry returns inside its first iteration, so the loop goes
                            // past one item only for images.
                            for (p in 0..mSize-1){//遍历所有选择好的文件
                                val type = mRecyclerArrayAdapter?.getAllData()!!.get(p).getType()
                                    val path=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                                        mRecyclerArrayAdapter?.getAllData()!!.get(p).getFile()?.getAndroidQToPath()
                                    }else{
                                        mRecyclerArrayAdapter?.getAllData()!!.get(p).getFile()?.getPath()
                                    }
                                // Video is uploaded in two steps: first the file at filepath,
                                // stored as an image under public/img, then the original video.
                                // oss_success status 3 chains the second step.
                                if (type==2){
                                    //压缩过的视频
                                    status=3
                                    // Compressed path if present, else the original path, else an
                                    // empty string; the empty case is caught by the check below.
                                    val filepath = mRecyclerArrayAdapter?.getAllData()!!.get(p).getFile()?.getCompressPath() ?:(path?:"")
                                    // Index 0 is the same entry as p here, because a video list
                                    // holds one item.
                                    duration = mRecyclerArrayAdapter?.getAllData()!!.get(0).getFile()!!.getDuration()
                                    if (TextUtils.isEmpty(filepath) or TextUtils.isEmpty(path)){
                                        isEnable=true
                                        return
                                    }
                                    val filepathTemp = File(filepath)
                                    val filepathExistFile = File(path ?: "")
                                    // Limit is 30 * 1024 * 1000 = 30,720,000 bytes, measured on
                                    // the original video file.
                                    if (filepathExistFile.length()>30*1024*1000){
                                        ToastShow(resources.getString(R.string.file_tobig))
                                        isEnable=true
                                        return
                                    }
                                    if (!filepathTemp.exists() || !filepathExistFile.exists()) {
                                        isEnable=true
                                        return
                                    }
                                    // Waiting dialog with a 200,000 ms timeout; if it expires,
                                    // DialogUtils calls dialogTimeOut.
                                    DialogUtils.getInstence().setmDelayTime(200*1000)
                                    DialogUtils.getInstence().showDialog(this@FeedsEditActivity,null)

                                    val thumbfileinfoshaEncry = ShaEncryUtils.shaEncry(filepath + filepathTemp.lastModified() + filepathTemp.length(), "SHA-1")
                                    //去掉sha1的.和_
                                    val thumbHash = thumbfileinfoshaEncry.replace(".", "").replace("_", "")
                                    //拼接fileinfo的内容
                                    val existfileinfoshaEncry = ShaEncryUtils.shaEncry(path + filepathExistFile.lastModified() + filepathExistFile.length(), "SHA-1")
                                    //去掉sha1的.和_
                                    val videoHash = existfileinfoshaEncry.replace(".", "").replace("_", "")

                                    val thumbBean = FeedsBean()
                                    thumbBean.setHash(thumbHash)
                                    val fileBean = FeedsBean()
                                    fileBean.setHash(videoHash)
                                    fileBean.setImagePath(path?:"")
                                    fileBean.setFileExt(filepathExistFile.extension)
                                    // Queue order matters: the image bean is polled at once into
                                    // mFeedsBean, so the first oss_success is matched against its
                                    // hash, while the video bean stays queued for the second step.
                                    requestlist!!.add(thumbBean)
                                    requestlist!!.add(fileBean)
                                    mFeedsBean=requestlist!!.poll()
                                    LogUtil.d(TAG,"thumbfileinfoshaEncry is: $thumbHash and videofileinfoshaEncry is: $videoHash")
                                    // Starts the first step with type code 1, keyed
                                    // public/img/<hash>.<extension of the file at filepath>.
                                    S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().ossClient, filepath, 1, "public/img/${thumbHash}.${filepathTemp.extension}", false);
                                 return
                                }else{
                                    var imageThumbnailpath=""
                                    var imageThumbnailinfoshaEncry=""
                                    var imageThumbnailext=""
                                    // Passed to getImageThumbnail, but every branch there yields
                                    // the same size.
                                    val imgNum = mRecyclerArrayAdapter?.getAllData()!!.size
                                    status=1
                                    val path=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                                        mRecyclerArrayAdapter?.getAllData()!!.get(p).getFile()?.getAndroidQToPath()
                                    }else{
                                        mRecyclerArrayAdapter?.getAllData()!!.get(p).getFile()?.getPath()
                                    }
                                    // An item with no path or a missing file is skipped without
                                    // being queued, and the loop moves on to the next item.
                                    if (TextUtils.isEmpty(path)){
                                        isEnable=true
                                    }else{
                                        val handlefile = File(path)
                                        if (!handlefile.exists()){
                                            isEnable=true
                                        }else{

                                            val size = handlefile.length()
                                            LogUtil.d(TAG, "handle img file len is: $size")

                                            imgLength+=size
                                            // Only images larger than 20 * 1024 = 20,480 bytes get
                                            // a thumbnail; smaller ones upload alone.
                                            if (size>20*1024){
                                                val filename = handlefile.name
                                                val thumbnailSmallFile = getImageThumbnail(path, filename, imgNum)
                                                if (thumbnailSmallFile!=null){
                                                    val thumfilelength = thumbnailSmallFile.length()
                                                    LogUtil.d(TAG, "handle img file thumb len is: $thumfilelength")

                                                    imageThumbnailpath = thumbnailSmallFile.path
                                                    //拼接fileinfo的内容
                                                    imageThumbnailinfoshaEncry = ShaEncryUtils.shaEncry(imageThumbnailpath + thumbnailSmallFile.lastModified() + thumbnailSmallFile.length(), "SHA-1")
                                                    imageThumbnailinfoshaEncry = imageThumbnailinfoshaEncry.replace(".", "").replace("_", "")
                                                    imageThumbnailext = thumbnailSmallFile.extension
                                                }


                                            }

                                            LogUtil.d(TAG,"handle img imageThumbnailpath is :$imageThumbnailpath and" +
                                                    " imageThumbnailinfoshaEncry is: $imageThumbnailinfoshaEncry and imageThumbnailext is: $imageThumbnailext")

                                        //拼接fileinfo的内容
                                        val fileinfoshaEncry = ShaEncryUtils.shaEncry(path + handlefile.lastModified() + handlefile.length(), "SHA-1")
                                        //去掉sha1的.和_
                                        val imageHash = fileinfoshaEncry.replace(".", "").replace("_", "")
                                        val fileBean = FeedsBean()

                                        // With a thumbnail, key and path hold two values joined by
                                        // "@@", for example
                                        // public/img/a.jpg@@public/img/bwthumbnailw.jpg.
                                        // oss_success splits the returned key on "@@" when
                                        // doubleImage is true.
                                        if (!TextUtils.isEmpty(imageThumbnailpath) and !TextUtils.isEmpty(imageThumbnailinfoshaEncry) and !TextUtils.isEmpty(imageThumbnailext)){
                                            fileBean.key="public/img/${imageHash}.${handlefile.extension}@@public/img/${imageThumbnailinfoshaEncry}wthumbnailw.${imageThumbnailext}"
                                            fileBean.setImagePath(path+"@@"+imageThumbnailpath)
                                        }else{
                                            fileBean.key="public/img/${imageHash}.${handlefile.extension}"
                                            // path is non-empty here, by the isEmpty check above.
                                            fileBean.setImagePath(path!!)
                                        }
                                        requestlist!!.add(fileBean)
                                        }
                                    }
                                }
                               }

                            // Same 30,720,000-byte limit, applied to the summed original image
                            // sizes: nine 4,000,000-byte images total 36,000,000 and are rejected.
                            if (imgLength>30*1024*1000){
                                ToastShow(resources.getString(R.string.file_tobig))
                                isEnable=true
                                return
                            }
                            DialogUtils.getInstence().setmDelayTime(200*1000)
                            DialogUtils.getInstence().showDialog(this@FeedsEditActivity,null)
                           // Image uploads run one at a time. Only the first starts here, and each
                           // later one is polled by oss_success after the previous success.
                           if (status == 1){
                               val poll = requestlist!!.poll()
                               if (poll!=null){
                                   mFeedsBean=poll
                                   S3OSSHelper.getInstance().handleImageUploadLogic(Iapplication.getInstance().ossClient,poll.getImagePath(),1,poll.key)
                               }else{
                                   // Nothing was queued because every item was skipped, so no
                                   // upload starts.
                                   LogUtil.d(TAG, "handleImageUploadLogic poll is null")
                               }
                            }else{
                               // Reached when no image branch set status to 1, for example a
                               // text-only post on the first submit. The post is sent after one
                               // second with whatever imgList holds.
                               Iapplication.getInstance().getDelyHander().postDelayed({
                                   sendSuccess()
                               }, 1000)
                           }
                        }
                    }
                    else -> {
                    }

                }
            }

        })

        // The emotion pager holds a single page of emoji.
        val fragments = ArrayList<Fragment>()

        fragments.add(ChatEmotionFragment())

        var chatEmotionFragmentAdapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments)

        findViewById<NoScrollViewPager>(R.id.viewpager)!!.adapter = chatEmotionFragmentAdapter
        findViewById<NoScrollViewPager>(R.id.viewpager)!!.currentItem = 0


        // The detector wires the emoji panel, the voice recording views, the edit field and the
        // buttons together; finished recordings come back through voiceSuccess.
        mDetector = FeedsEmotionInputDetector().with(this)
                .setEmotionView(findViewById(R.id.show_rl))
                .setViewPager(findViewById(R.id.viewpager))
                .setVoicePager(findViewById(R.id.voice_rl), findViewById(R.id.voice_iv), findViewById(R.id.voice_time_tv), findViewById(R.id.left_slide_iv), findViewById(R.id.del_up_iv), findViewById(R.id.del_on_iv), findViewById(R.id.left_vola_iv), findViewById(R.id.right_vola_iv), findViewById(R.id.feed_voice), findViewById(R.id.feed_expression))
                .bindToEditText(findViewById(R.id.edit_text))
                .bindToEmotionButton(findViewById(R.id.feed_expression))
                .bindToVoiceButton(findViewById(R.id.feed_voice))
                .build()

        mDetector!!.setVoiceListener(this)
        // Emoji picked in the panel are inserted into this edit field.
        GlobalOnItemClickManagerUtils.getInstance().attachToEditText(findViewById(R.id.edit_text))
        findViewById<CustomEditText>(R.id.edit_text)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var len = s!!.length
                LogUtil.d(TAG,"onTextChanged::len is: $len")
                // Only warns when the length is exactly 1500; this listener does not block further
                // input.
                if (len==1500){
                    ToastShow(resources.getString(R.string.max_1500))
                }
            }
        })
        // Voice play, voice removal and the privacy row share the same dispatching listener.
        findViewById<ImageView>(R.id.iv_voice)!!.setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.remove_voice)!!.setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.feed_private)!!.setOnClickListener(onClickListener)




        // When isKF is true, an extra field is shown whose text sendSuccess passes to sendPost as
        // the user id. Otherwise the field is hidden.
        if (SPCommonUtils.getInstance().isKF()){
            findViewById<EditText>(R.id.country_tv)!!.visibility=View.VISIBLE
            findViewById<EditText>(R.id.country_tv)!!.transformationMethod = TransInformation()
        }else{
            findViewById<EditText>(R.id.country_tv)!!.visibility=View.GONE
        }

    }

    /**
     * requestlist is created here, and the submit handler relies on it with !!. The feed_from
     * extra then decides whether to open the picker, the camera, a passed-in screenshot or the
     * keyboard.
     */
    fun initData(){
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        requestlist= ConcurrentLinkedQueue()
         oneImgSize = ScreenUtils.getScreenWidth()- SizeUtils.dp2px(89f)
         item2Size = SizeUtils.dp2px(98f)
         item3Size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f))/3
        // A missing extra defaults to FEED_NULL, which falls through to the keyboard branch.
        var fromType = intent.getIntExtra("feed_from", FeedUtils.getInstance().FEED_NULL);
        if (fromType == FeedUtils.getInstance().FEED_PICTURE) {
            //显示提示框
            DialogUtils.getInstence().setmDelayTime(1000)
            DialogUtils.getInstence().showDialog(this, "");
            //关闭键盘
            Utils.getInstance().closeJp(this)

            Iapplication.getInstance().getDelyHander().postDelayed(Runnable{
                mediaSelect()
            }, 200)
        } else if (fromType == FeedUtils.getInstance().FEED_CAMERA) {
            //显示提示框
            DialogUtils.getInstence().setmDelayTime(1000)
            DialogUtils.getInstence().showDialog(this, "");
            //关闭键盘
            Utils.getInstance().closeJp(this)
            // Camera result comes back as request 208 in onActivityResult, which also dismisses
            // this dialog.
            Iapplication.getInstance().getDelyHander().postDelayed(Runnable{
                val intent = Intent(mActivity,CamearaActivity::class.java)
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent,208)
            }, 200)

        } else if (fromType == FeedUtils.getInstance().SCREEN_SHOT){
            val listt = ArrayList<FeedsBean>()
            val mediaBean: LocalMedia = intent.getParcelableExtra<LocalMedia>("albumFile")!!
            val p = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
               mediaBean.getAndroidQToPath()
            }else{
                mediaBean.getPath()
            }
            
            if (PictureMimeType.eqImage(mediaBean.getMimeType())){//如果是图片
              var  exist =File(p).exists();
                if (exist){
                    val mSize=mRecyclerArrayAdapter!!.getAllData().size
                    // The adapter is still empty at this point, so these checks mirror
                    // onActivityResult rather than limit anything.
                    if (mSize >= 9) {
                        toastShow(resources.getString(R.string.feed_max_img))
                        return
                    }else{

                        // A single existing video is replaced by the incoming image.
                        if (mSize==1){
                            if (2==mRecyclerArrayAdapter!!.getAllData().get(0).getType()){
                                mRecyclerArrayAdapter!!.clear()
                                listt.clear()
                            }
                            val bean= FeedsBean()
                            bean.setFile(mediaBean)
                            bean.setType(1)
                            listt.add(bean)

                        }else{
                            val bean= FeedsBean()
                            bean.setFile(mediaBean)
                            bean.setType(1)
                            listt.add(bean)

                        }
                    }
                }else{
                    LogUtil.d(TAG,"image file is empty.")
                }
            }

            // Overflow beyond nine is cut from the end of listt, as in mediaSelect.
            val listSize = listt.size
            val allDataNum = mRecyclerArrayAdapter!!.getAllData().size+listSize
            if ((allDataNum) > 9) {
                val overNum = allDataNum - 9
                for (i in 1..overNum) {
                    listt.removeAt(listSize - i)
                }
                toastShow(resources.getString(R.string.feed_max_img))
            }
            // Passing 2 makes loadMediaList clear any existing entries before adding, because a
            // type 1 image differs from 2 and a video is type 2.
            loadMediaList(listt,2) //更新窗口数据
        }else {

            findViewById<CustomEditText>(R.id.edit_text).requestFocus()

            //键盘直接显示出来
            Utils.getInstance().openJp(this, findViewById<CustomEditText>(R.id.edit_text))

        }

    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // when(v) compares the clicked view with each findViewById result in turn; the first
            // match wins.
            when(v){
                findViewById<ImageView>(R.id.feed_camera)->{
                    Utils.getInstance().closeJp(this@FeedsEditActivity)

                    //单独拍照
                    val intent= Intent(mActivity,CamearaActivity::class.java)
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent,208)

                }
                findViewById<ImageView>(R.id.feed_picture)->{
                    Utils.getInstance().closeJp(this@FeedsEditActivity)

                    mediaSelect()
                }
                findViewById<ImageView>(R.id.iv_voice)->{
                    // Plays only when a voice clip has been recorded.
                    if (!TextUtils.isEmpty(filePath)){
                        playVoice(filePath,findViewById<ImageView>(R.id.iv_voice),findViewById<CustomProgressBarTwo>(R.id.progress))
                    }
                }
                // Drops the voice clip from the post and restores the picture and camera buttons;
                // the recorded file itself is left on disk.
                findViewById<ImageView>(R.id.remove_voice)->{
                    filePath=""
                    findViewById<ImageView>(R.id.feed_picture)?.setOnClickListener(this)
                    findViewById<ImageView>(R.id.feed_camera)?.setOnClickListener(this)
                    findViewById<LinearLayout>(R.id.voiceLL)!!.visibility=View.GONE

                }
                findViewById<SettingItemOne>(R.id.feed_private)->{
                    // Privacy choice returns as request 2066, handled in onActivityResult.
                    AppManager.getAppManager().simpleStartActivityForResult(this@FeedsEditActivity,Intent(this@FeedsEditActivity,FeedsPrivateActivity::class.java),2066)
                }
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dismisses any dialog shown by initData's camera branch, whatever the result.
        DialogUtils.getInstence().dismiss()
        // Camera result: the mSize checks and the trim follow the same rules as the screenshot
        // branch in initData.
        if (requestCode==208 && resultCode==Activity.RESULT_OK){
            val listt = ArrayList<FeedsBean>()
            if (data!=null){
              val mediaBean=data.getParcelableExtra<LocalMedia>("albumFile")
              if (mediaBean!=null){
                  val p = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                      mediaBean?.getAndroidQToPath()
                  }else{
                      mediaBean?.getPath()
                  }

                  if (PictureMimeType.eqImage(mediaBean.getMimeType())){//如果是图片

                      if (File(p).exists()){
                          val mSize=mRecyclerArrayAdapter!!.getAllData().size
                          if (mSize >= 9) {
                              toastShow(resources.getString(R.string.feed_max_img))
                              return
                          }else{

                              // A single existing video is replaced by the new image.
                              if (mSize==1){
                                  if (2==mRecyclerArrayAdapter!!.getAllData().get(0).getType()){
                                      mRecyclerArrayAdapter!!.clear()
                                      listt.clear()
                                  }
                                  val bean=FeedsBean()
                                  bean.setFile(mediaBean)
                                  bean.setType(1)
                                  listt.add(bean)

                              }else{
                                  val bean=FeedsBean()
                                  bean.setFile(mediaBean)
                                  bean.setType(1)
                                  listt.add(bean)

                              }
                          }
                      }else{
                          LogUtil.d(TAG,"image file is empty.")
                      }
                  } else if(PictureMimeType.eqVideo(mediaBean.getMimeType())) {//如果是视频
                      if (File(p).exists()){
                          listt.clear()
                          val bean=FeedsBean()
                          bean.setFile(mediaBean)
                          bean.setType(2)
                          listt.add(bean)
                          loadMediaList(listt,2)
                          return
                      }else{
                          LogUtil.d(TAG,"video file is empty.")
                      }
                  }
              }

            }
            // With passed media listt holds at most one bean; the trim removes overflow from its
            // end.
            val listSize = listt.size
            val allDataNum=mRecyclerArrayAdapter!!.getAllData().size+listSize
            if ((allDataNum)>9){
                val overNum=  allDataNum-9
                for (i in 1..overNum){
                    listt.removeAt(listSize-i)
                }
                toastShow(resources.getString(R.string.feed_max_img))
            }
            // Status 2 here means loadMediaList clears the existing selection, so a camera photo
            // replaces the list rather than appending to it.
            loadMediaList(listt,2) //更新窗口数据
        }else if (requestCode==2066 && data!=null){
            visibleStatus=data.getIntExtra("feed_status",1)
            LogUtil.d(TAG,"visibleStatus:"+visibleStatus)
            when(visibleStatus){
                1->{//所有人可见
                    findViewById<SettingItemOne>(R.id.feed_private).setContent(resources.getString(R.string.prvate_see_everybody))
                }
                2->{//仅对朋友可见
                    findViewById<SettingItemOne>(R.id.feed_private).setContent(resources.getString(R.string.prvate_see_only_friends))
                }
                3->{//仅自己可见
                    findViewById<SettingItemOne>(R.id.feed_private).setContent(resources.getString(R.string.prvate_see_nobody))
                }
                4 ->{//部分好友可见
                    findViewById<SettingItemOne>(R.id.feed_private).setContent(resources.getString(R.string.prvate_see_permission))
                }
            }

        }
    }

    private fun mediaSelect() {
        // Gallery for images and videos: up to nine images or one video, not mixed in one
        // selection, multi-select, no camera tile, and compression for images of 100 KB or more.
        PictureSelector.create(mActivity)
            .openGallery(PictureMimeType.ofAll())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .titleRes(R.string.choose_pic_video)
            .isWithVideoImage(false)
            .maxSelectNum(9)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .selectionMode(2)
            .isCamera(false)
            .isZoomAnim(true) //图片列表点击 缩放效果
            .cutOutQuality(90) //裁剪压缩质量
            .minimumCompressSize(100) //小于100kb的图片不压缩
            .compress(true) //是否压缩
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: List<LocalMedia?>?) {
                    // A null result is ignored.
                    if (result == null) {
                        return
                    }
                    val listt = ArrayList<FeedsBean>()
                    AppManager.isPressBack = true
                    val listSize = result.size
                    for (i in 0 until listSize) {
                        val mediaBean = result[i]
                        if (mediaBean==null){
                            continue
                        }
                        val p = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                            mediaBean?.getAndroidQToPath()
                        }else{
                            mediaBean?.getPath()
                        }
                        if (PictureMimeType.eqImage(mediaBean.mimeType)){//如果是图片
                            val img = File(p)
                            val size = img.length()
                            LogUtil.d(TAG, "choose img size is: $size")

                            if (img.exists()){
                                // The nine limit checks only the adapter's current size, not what
                                // listt has gathered, so overflow within one selection is trimmed
                                // after the loop.
                                if (mRecyclerArrayAdapter!!.allData.size >= 9) {
                                    toastShow(resources.getString(R.string.feed_max_img))
                                }else{
                                    val bean=FeedsBean()
                                    bean.setFile(mediaBean)
                                    bean.setType(1)
                                    listt.add(bean)
                                }

                            }

                        }  else if(PictureMimeType.eqVideo(mediaBean.mimeType)){//如果是视频
                            // The first existing video loads at once with status 2, which clears
                            // the current list, and the rest of the result is skipped.
                            if (File(p).exists()){
                                val bean=FeedsBean()
                                bean.setFile(mediaBean)
                                bean.setType(2)
                                listt.add(bean)
                                loadMediaList(listt,2)
                                return
                            }
                        }
                    }
                    // Trim from the end: with 6 listed and 5 picked, allDataNum is 11 and overNum
                    // 2. Indices 4 then 3 are removed, keeping the first three new images.
                    val addSize = listt.size
                    val allDataNum=mRecyclerArrayAdapter!!.getAllData().size+addSize
                    if ((allDataNum)>9){
                        val overNum=  allDataNum-9
                        for (i in 1..overNum){
                            listt.removeAt(addSize-i)
                        }
                        toastShow(resources.getString(R.string.feed_max_img))
                    }
                    // Status 1 appends to existing images but clears an existing video.
                    loadMediaList(listt,1) //更新窗口数据
                }
                override fun onCancel() {
                    Log.i("FeedsEditActivity", "PictureSelector Cancel")
                }
            })
    }
    /**
     * Shared by every media source. It unbinds the voice button and restores picture and camera,
     * so media and voice exclude each other.
     */
    private fun loadMediaList(fileList: ArrayList<FeedsBean>,status: Int) {
        //关闭语音
        findViewById<ImageView>(R.id.feed_voice)?.setOnClickListener(null)
        findViewById<ImageView>(R.id.feed_picture)?.setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.feed_camera)?.setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.voiceLL)!!.visibility=View.GONE
        // Visibility follows only the incoming list, so an empty fileList hides the view even if
        // the adapter keeps its entries.
        if(fileList.size>0){
            findViewById<RecyclerView>(R.id.default_list)!!.visibility=View.VISIBLE
        }else{
            findViewById<RecyclerView>(R.id.default_list)!!.visibility=View.GONE
        }
        if (mRecyclerArrayAdapter!!.getAllData().size!=0){
            val type = mRecyclerArrayAdapter!!.getAllData().get(0).getType()

            // Existing entries are cleared when the first is a video or its type differs from
            // status: images plus status 1 append; images plus status 2 are replaced.
            if (type==2 || type!=status){
                mRecyclerArrayAdapter!!.clear()
            }
        }
        mRecyclerArrayAdapter!!.addAll(fileList)

    }

    /**
     * Called by the detector when a recording finishes. A missing or empty file is ignored.
     */
    override fun voiceSuccess(filePath: String, time: Long) {

        if (!TextUtils.isEmpty(filePath) && File(filePath).exists()){
            this.filePath=filePath
            findViewById<ImageView>(R.id.feed_voice)?.setOnClickListener(onClickListener)
            // Picture and camera are unbound while a voice clip is attached; remove_voice restores
            // them.
            findViewById<ImageView>(R.id.feed_picture)?.setOnClickListener(null)
            findViewById<ImageView>(R.id.feed_camera)?.setOnClickListener(null)
            findViewById<LinearLayout>(R.id.voiceLL)!!.visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.default_list)!!.visibility=View.GONE
            // Milliseconds to whole seconds: a 5,400 ms recording shows and posts as 5.
            vTime=time/1000
            findViewById<TMLTextView>(R.id.voiceTime).setText(vTime.toString()+"\u301E")
        }

    }

    /**
     * Entry whose upload is in flight; oss_success matches the returned key against its key or
     * hash.
     */
    internal var mFeedsBean:FeedsBean?=null
    /**
     * Pending uploads in order. poll returns null when the queue is empty.
     */
    internal var requestlist:ConcurrentLinkedQueue<FeedsBean>?=null

    /**
     * Releases the singleton DialogUtils and S3OSSHelper listeners before super, so their
     * callbacks stop reaching this screen once it is destroyed.
     */
    override fun onDestroy() {
        isEnable=true
        DialogUtils.getInstence().removeDialogTimeOutListener()
        DialogUtils.getInstence().dismiss()
        S3OSSHelper.getInstance().removeLisener()

        if (null != feedChooseImgHolder) {
            feedChooseImgHolder?.closeRemoveImgListener();
        }
        if (null != mDetector) {
            mDetector?.closeVoiceListener()
        }
        super.onDestroy()
    }

    /**
     * Called by a holder when a thumbnail is removed. Each entry's path is rebuilt the same way as
     * in the preview, and only the first match is removed.
     */
    override fun remove(path: String) {
        if (null != mRecyclerArrayAdapter) {
            var  items= mRecyclerArrayAdapter!!.getAllData()
            val allDataNum=items.size
            for (i in 0 until allDataNum) {
                val type = items!!.get(i).getType()
                val itemPath=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//判读是否是AndroidQ版本
                    items!!.get(i).getFile()?.getAndroidQToPath()
                }else{
                    items!!.get(i).getFile()?.getPath()
                }
                val itemFilePath:String=if (type==2){
                    items.get(i).getFile()?.getCompressPath() ?: (itemPath ?: "")
                }else{
                    // An image with no path falls back to the voice filePath field for comparison.
                    itemPath ?:filePath
                }
                if (itemFilePath == path) {
                    mRecyclerArrayAdapter!!.remove(i)
                    break
                }

            }
            // Voice recording is rebound only once the list is empty, keeping voice and media
            // exclusive.
            if (mRecyclerArrayAdapter!!.getAllData().size==0){//没有选择才能选择语音
                mDetector?.bindToVoiceButton(findViewById(R.id.feed_voice))
            }

        }
    }

    /**
     * A tap while something is already playing is ignored. Progress is polled every 100 ms through
     * CustomHandler until playback completes.
     */
    private fun playVoice(path : String, voice_im : ImageView?, progress : CustomProgressBarTwo?){
        if (MediaManager.getInstance().isPlaying){
            return
        }
        if (null != voice_im && null != progress) {
            voice_im.setSelected(true)
            MediaManager.getInstance().playSound(path, object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(p0: MediaPlayer?) {
                    // On completion the bar is shown full, polling is detached, then the icon and
                    // bar are reset.
                    progress?.setProgress(progress.getMaxProgress())
                    if (null != customHandler) {
                        customHandler!!.detachHandler()
                    }
                    voice_im.setSelected(false)
                    progress.setProgress(0)
                }
            })

            progress.setMaxProgress(100)
            progress.setProgress(0)
            // A new handler per play; the old one was detached by its own completion callback.
            customHandler = CustomHandler(this@FeedsEditActivity, progress)
            customHandler!!.postDelayed(Runnable{
                customHandler!!.sendEmptyMessage(0)
            }, 100)
        }
    }

    /**
     * Handler holding weak references, so queued messages do not keep the screen or the progress
     * bar alive. Each message updates the bar and re-posts itself 100 ms later while both
     * references resolve.
     */
    internal class CustomHandler : Handler {

        private var weakReference: WeakReference<FeedsEditActivity>? = null
        private var progressReference: WeakReference<CustomProgressBarTwo>? = null

        constructor(activity: FeedsEditActivity, progress: CustomProgressBarTwo) : super() {
            weakReference = WeakReference<FeedsEditActivity>(activity)
            progressReference = WeakReference<CustomProgressBarTwo>(progress)
        }

        /**
         * Clears both references, so the next handleMessage fails its null check and the polling
         * loop stops.
         */
        internal fun detachHandler() {
            if (weakReference != null) {
                weakReference!!.clear()
                weakReference = null
            }
            if (progressReference != null) {
                progressReference!!.clear()
                progressReference = null
            }
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (null != weakReference && null != weakReference!!.get() && null != progressReference && null != progressReference!!.get()) {
                val activity = weakReference!!.get()
                val progresss = progressReference!!.get()
                if (progresss != null) {
                    // Fraction played times the bar's maximum: 3,000 ms of 12,000 with a maximum
                    // of 100 gives 25.
                    progresss!!.setProgress(
                        (MediaManager.getInstance().getCurrentTime().toFloat() / MediaManager.getInstance().getTotalTime() * activity!!.findViewById<CustomProgressBarTwo>(R.id.progress).getMaxProgress()).toInt()
                    )
                }
                if (null == activity?.customHandler) {
                    return
                }
                // Re-arms the loop through the activity's current handler.
                activity!!.customHandler!!.postDelayed(Runnable{
                    activity!!.customHandler!!.sendEmptyMessage(0)
                }, 100)
            }
        }

    }
    //构建发帖实体
    private fun buildPost(): Dynamic.Post {
        // type ends as the media type of the last imgList entry and stays 0 for a text-only post;
        // it is sent as the post type.
        var  type=0
        val imgs_post = ArrayList<Dynamic.File>()
        val content = findViewById<CustomEditText>(R.id.edit_text)!!.text.toString()

        val s3Bucket = SPUserUtils.getInstance().getS3Bucket()
        LogUtil.d(TAG,"buildPost::s3Bucket is: $s3Bucket")
        for (i in 0 until imgList.size){
            val bean = imgList.get(i)
            // Media type 1 image, 2 video and 3 voice match the values set in oss_success.
            when (bean.getMediaType()) {
                1->{//图片
                    type=1
                    var img_thumb = ArrayList<String>()
                    var img_uri = ArrayList<String>()
                    // For images uri is the original key and thumb is the thumbnail key. An image
                    // without a thumbnail (20 KB or less) never gets an image path set in
                    // oss_success and goes with no thumb, as the feed lists read it.
                    img_uri.add(bean.uri)
                    if (!TextUtils.isEmpty(bean.imagePath)) {
                        img_thumb.add(bean.imagePath)
                    }
                    LogUtil.d(TAG,"buildPost::img_uri is: ${bean.uri}")
                    val imgfile = Dynamic.File.newBuilder()
                        .addAllUri(img_uri)
                        .addAllThumb(img_thumb)
                        .setWidth(bean.wight.toInt())
                        .setHeight(bean.height.toInt())
                        .setType(1)
                        .setSourceCate(1)
                        .setBucket(s3Bucket)

                    if (imgfile != null) {
                        imgs_post.add(imgfile.build())
                    }
                }
                2->{//视频
                    type=2
                    var  video_uri = ArrayList<String>()
                    var  video_thumb = ArrayList<String>()
                    video_uri.add(bean.uri)
                    // For a video the thumb is the key of the uploaded image stored in
                    // mVideoImgPath.
                    video_thumb.add(bean.imagePath)
                    LogUtil.d(TAG,"buildPost::video_uri is: ${bean.uri}")
                    val videofile = Dynamic.File.newBuilder()
                        .addAllUri(video_uri)
                        .addAllThumb(video_thumb)
                        .setWidth(bean.wight.toInt())
                        .setHeight(bean.height.toInt())
                        .setLen(bean.time.toInt())
                        .setType(2)
                        .setSourceCate(1)
                        .setBucket(s3Bucket)

                    if (videofile != null) {
                        imgs_post.add(videofile.build())
                    }

                }
                3->{//音频
                    type=3
                    val  voice_uri = ArrayList<String>()
                    voice_uri.add(bean.uri)
                    LogUtil.d(TAG,"buildPost::voice_uri is: ${bean.uri} and len is ${bean.time.toInt()}")

                    // Voice carries its length in seconds but no width or height.
                    val voicefile = Dynamic.File.newBuilder()
                        .addAllUri(voice_uri)

                        .setLen(bean.time.toInt())
                        .setType(3)
                        .setSourceCate(1)
                        .setBucket(s3Bucket)

                    if (voicefile != null) {
                        imgs_post.add(voicefile.build())
                    }
                }
            }

        }
        // Partial-friends visibility (4) is sent as 1; sendSuccess passes the partial flag to
        // sendPost separately.
        if (visibleStatus==4){
            return Dynamic.Post.newBuilder()
                .setTitle(content)
                .setVisiable(1)

                .addAllImages(imgs_post)

                .setUid(SPUserUtils.getInstance().getUid())
                .setType(1)
                .setPostType(type)
                .build()
        }else{
            return Dynamic.Post.newBuilder()
                .setTitle(content)
                .setVisiable(visibleStatus)
                .addAllImages(imgs_post)

                .setUid(SPUserUtils.getInstance().getUid())
                .setType(1)
                .setPostType(type)
                .build()
        }

    }

    /**
     * The OSS listener is removed first, so any later upload callback no longer reaches this
     * screen.
     */
    internal fun sendSuccess(){
        S3OSSHelper.getInstance().removeLisener()
         // Text of the optional user id field; it is passed to sendPost whether or not the field
         // is visible.
         val userId=findViewById<EditText>(R.id.country_tv).text.toString()
        FeedUtils.getInstance()
                .sendPost(this, buildPost(), userId,object : FeedUtils.FeedLisenter{
                    // On success the server's timestamp and id, the uploaded media, the text and
                    // the visibility are returned to the caller with RESULT_OK, and the screen
                    // closes.
                    override fun Success(value: Any?) {
                        val content = findViewById<CustomEditText>(R.id.edit_text)!!.text.toString()
                        val intent = Intent()
                        // Zero delay before dismissing, so the waiting dialog closes immediately.
                        DialogUtils.getInstence().setmDelayTime(0)
                        DialogUtils.getInstence().dismiss()
                        val postReply = value as Dynamic.PostReply
                        val msg = postReply.msg
                        val time = postReply.timestamp
                        val id = postReply.id
                        intent.putExtra("feedsdata", imgList)
                        intent.putExtra("content", content)
                        intent.putExtra("time", time)
                        intent.putExtra("id",id)
                        intent.putExtra("visibleStatus",visibleStatus)
                        setResult(Activity.RESULT_OK, intent)
                        toastShow(resources.getString(R.string.publish_success))
                        AppManager.getAppManager().simpleFinishActivity(this@FeedsEditActivity)
                    }

                    // Failure unlocks submit and clears imgList, so the next attempt rebuilds it
                    // from fresh uploads.
                    override fun Error(code: Int, error: String?) {
                        isEnable=true
                        imgList.clear()
                        toastShow(error)
                        DialogUtils.getInstence().setmDelayTime(0)
                        DialogUtils.getInstence().dismiss()
                    }

                },(visibleStatus==4))
    }

    internal fun getImageThumbnail(path: String?, fileName: String, img_num: Int): File {
        // Every branch yields oneImgSize, so img_num does not change the result: on a 1080 px wide
        // screen at density 3, 1080 - 267 = 813 px for both sides.
        var minSide: Int? = when (img_num) {
            1 ->
                oneImgSize
            2 ->
                oneImgSize
            4 ->
                oneImgSize
            else ->
                oneImgSize

        }
        return NettyFileUtils.getInstance().getImageThumbnailPath(this, path, fileName, minSide!!.toFloat(), minSide.toFloat())
    }

    /**
     * Called by S3OSSHelper after each upload and dispatched on status. A key that does not
     * contain the expected hash is ignored and nothing further starts.
     */
    override fun oss_success(doubleImage: Boolean, key: String,type:Int) {
        LogUtil.d(TAG,"request success and key is: $key")
        when(status){
            1 ->{
                // For images the expected value is the full queued key, which may be the "@@"
                // pair.
                var hash = mFeedsBean!!.getKey()
                LogUtil.d(TAG,"hash is: $hash")
                if (key.contains(hash!!)&& !TextUtils.isEmpty(hash)){
                    LogUtil.d(TAG,"list len is: ${requestlist!!.size}")
                    val bean= PostMediaBean()
                    bean.setMediaType(1)
                    // With doubleImage the returned key is split back into original and thumbnail;
                    // any other shape is stored whole as the uri.
                    if (doubleImage){
                        val oragImg: Array<String> = key.split("@@").toTypedArray()
                        if (oragImg.size==2){
                            val okey = oragImg[0]
                            val tkey = oragImg[1]
                            LogUtil.d(TAG,"image::tkey is: $tkey and okey is: $okey")
                            bean.setUri(okey)
                            bean.setImagePath(tkey)
                            bean.setSourceCate(1)
                        }else{
                            bean.setUri(key)
                            bean.setSourceCate(1)
                        }
                    }else{
                        bean.setUri(key)
                        bean.setSourceCate(1)
                    }

                    imgList.add(bean)
                    // Empty queue means this was the last image, so the post is sent; otherwise
                    // the next queued image starts.
                    if (requestlist!!.isEmpty()){
                        sendSuccess()
                    }else{
                        val poll = requestlist!!.poll()
                        mFeedsBean=poll
                        S3OSSHelper.getInstance().handleImageUploadLogic(Iapplication.getInstance().ossClient,poll.getImagePath(),1,poll.key)
                    }
                }
            }
            2 ->{
                // Voice queued exactly one bean at submit, which is polled here for the hash
                // check.
                val hash = requestlist!!.poll().getHash()
                if (key.contains(hash!!)&& !TextUtils.isEmpty(hash)){
                    val bean= PostMediaBean()
                    bean.setMediaType(3)
                    bean.setUri(key)
                    bean.setTime(vTime!!)
                    bean.setSourceCate(1)
                    imgList.add(bean)
                    sendSuccess()
                }
            }
            3 ->{
                // mFeedsBean holds the image bean at first and the video bean after the chain
                // step, so each success is matched against the right hash.
                var hash = mFeedsBean!!.getHash()
                if (key.contains(hash!!)&& !TextUtils.isEmpty(hash)){
                    // Video still queued means this success was the image step: its key is kept
                    // and the video upload starts; an empty queue means the video itself finished.
                    if (requestlist!!.isEmpty()){
                        val bean= PostMediaBean()
                        bean.setMediaType(2)
                        bean.setUri(key)
                        bean.setImagePath(mVideoImgPath)
                        bean.setTime(duration!!)
                        bean.setSourceCate(1)
                        imgList.add(bean)

                        sendSuccess()

                    }else{
                        mVideoImgPath=key
                        mFeedsBean=requestlist!!.poll()
                        // Second step, with type code 3, keyed public/video/<hash>.<original
                        // extension>.
                        S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().ossClient, mFeedsBean!!.getImagePath(), 3,"public/video/${mFeedsBean!!.getHash()}.${mFeedsBean!!.getFileExt()}", false);
                    
                    }
                }
            }

        }
    }

    override fun oss_error(upload: Boolean, error_code: Int, msg: String) {
        // Re-enables submit. imgList is emptied so a retry starts with an empty media list.
        isEnable=true
        imgList.clear()

        // Zero delay so the waiting dialog closes at once before the long toast shows the helper's
        // message.
        DialogUtils.getInstence().setmDelayTime(0)
        DialogUtils.getInstence().dismiss()
        ToastShowLongTime(msg)
    }

    /**
     * Called when the waiting dialog's timeout passes: unlocks submit, reports failure and empties
     * imgList.
     */
    override fun dialogTimeOut() {
        isEnable=true

        toastShow(resources.getString(R.string.publish_fail))
        imgList.clear()
    }


}
