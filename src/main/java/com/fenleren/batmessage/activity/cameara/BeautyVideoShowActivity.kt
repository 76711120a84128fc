/*
 * Plays a video in a loop with a progress bar and, when not in show-only mode, compresses it on a
 * worker thread and publishes it as a cover. The compression thread stores compressPath and posts
 * message 0 to handlerUpload, which starts uploadVideo only if the user has already tapped
 * publish; otherwise a later tap uploads at once. uploadVideo hands the file to S3OSSHelper,
 * oss_success sends an add-cover request over TCP, and ResWithData handles the reply by cleaning
 * up local files and opening a success screen. In show-only mode the owner can delete the cover
 * through a confirmation dialog that sends deleteCover.
 */
package com.fenleren.batmessage.activity.cameara

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import batprotobuf.UsersMid

import com.fenleren.batlibrary.MyConfig
import com.fenleren.batlibrary.encryption.ShaEncryUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.FileUtil
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.ThreadPoolUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.UploadCoverSuccessActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.dialog.BatGeneralTipsDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_beauty_video_show.*

import silicompressorr.FileUtils
import silicompressorr.SiliCompressor

class BeautyVideoShowActivity: MvpActivity(),
    S3OSSHelper.IOSSFileRquest,
    DialogUtils.IDialogTimeOut,
    MsgService.ResDataListener {

    companion object{
        const val TAG = "BeautyVideoShowActivity"
    }

    /**
     * Video source handed to setVideoPath; in publish mode it is also the local file deleted on
     * cancel or after a successful add-cover reply.
     */
    private var urlPath:String= ""
    private var isMy = true
    private var onlyShow = false
    private var coverId = 0
    private var type = 0
    /**
     * Empty until the worker thread finishes compressing; the click and upload code test
     * isNotEmpty before using it.
     */
    private var compressPath =""
   /**
    * Set when publish is tapped before compression has finished, so the main-thread handler knows
    * to start the upload once the compressed file exists.
    */
   private var isClickSend = false
    private val handler = Handler()
    /**
     * Reschedules itself every 100 ms whether or not the video is playing, and only updates the
     * seek bar while it plays; onDestroy removes it.
     */
    private val  runnable =
        object : Runnable {
            override fun run() {
                if (beauty_video_view.isPlaying) {
                    seekBar.max = beauty_video_view.duration
                    val currentPosition = beauty_video_view.currentPosition
                    seekBar.progress = currentPosition
                }

                // Refresh the progress every 100 ms
                handler.postDelayed(this, 100)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requests fullscreen and hardware acceleration before setContentView inflates the layout.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        setContentView(R.layout.activity_beauty_video_show)

        // Registers under TAG for TCP replies delivered to ResWithData; onDestroy closes it with
        // the same TAG.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        // In show-only mode, coverId is the stored cover id that a delete request sends.
        // Otherwise it stays 0 until an add-cover reply supplies one.
        urlPath = intent.getStringExtra("urlPath")
        onlyShow = intent.getBooleanExtra("only_show",false)
        isMy = intent.getBooleanExtra("isMy", true)
        // The delete button appears only for the owner's own video in show-only mode.
        if(onlyShow){
           coverId = intent.getIntExtra("id",0)
            publish_tv.visibility = View.GONE
            if(!isMy){
                delete_video.visibility = View.GONE
            }else{
                delete_video.visibility = View.VISIBLE
            }
            startVideo(urlPath)
        }else{
            delete_video.visibility = View.GONE
            publish_tv.visibility = View.VISIBLE
            if(!TextUtils.isEmpty(urlPath)){
                startVideo(urlPath)
                // Compression targets 720 by 1280 at bitrate 1200000 and runs on a pool thread to
                // keep it off the main thread.
                ThreadPoolUtil.execute {
                    //压缩
                    compressPath = SiliCompressor.with(Iapplication.getInstance().applicationContext)
                        .compressVideo(FileUtils.getUri(File(urlPath)), MyConfig.BAT_CACHE_DIR,720, 1280, 1200000)
                    LogUtil.d(TAG,"--compressPath---:"+compressPath)

                    // Passes the result back to the main looper, where handlerUpload decides
                    // whether to upload.
                    val message = Message()
                    message.what =0
                    message.obj = compressPath
                    handlerUpload.sendMessage(message)
                }
            }
        }


        // In publish mode, cancelling deletes the source and, if compression has finished, the
        // compressed copy.
        back_iv.setOnClickListener {
            //取消时 删除文件
            if(!onlyShow){
                FileUtil.getInstance().deleteFile(File(urlPath))
                if(compressPath.isNotEmpty()){
                    FileUtil.getInstance().deleteFile(File(compressPath))
                }
            }

            AppManager.getAppManager().finishActivity()
        }


        // If compression is done the flag is cleared and the upload starts now; otherwise the flag
        // stays set and handlerUpload uploads when message 0 arrives.
        publish_tv.setOnClickListener {
            DialogUtils.getInstence().showDialog(this,"")
            isClickSend = true
            if(compressPath.isNotEmpty()) {
                isClickSend = false
                uploadVideo()
            }
        }

        delete_video.setOnClickListener {
            showDeleteTips()
        }

    }

    private var handlerUpload: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Uploads only when the user has already asked to publish, so finishing compression
            // alone never triggers an upload.
            if(msg.what == 0 && isClickSend){
                uploadVideo()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Hardware back in publish mode deletes only the source file at urlPath.
        if (keyCode == KeyEvent.KEYCODE_BACK && !onlyShow) {
            FileUtil.getInstance().deleteFile(File(urlPath))
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun startVideo(urlPath:String){
        LogUtil.d(TAG,"startVideo urlPath:$urlPath")
        // Returning true marks the playback error as handled after the toast.
        beauty_video_view.setOnErrorListener { _, _, _ ->
            ToastShow("error")
            true
        }

        beauty_video_view.setVideoPath(urlPath)
        handler.postDelayed(runnable, 0)
        beauty_video_view.start()
        // Restarting on completion makes playback loop.
        beauty_video_view.setOnCompletionListener {
            beauty_video_view.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
        // Removes pending progress ticks and any queued upload message, and clears the flag so a
        // late callback does not start an upload.
        handler.removeCallbacks(runnable)
        handlerUpload.removeMessages(0)
        isClickSend = false
        S3OSSHelper.getInstance().removeLisener()

    }

    private fun uploadVideo() {
        LogUtil.d(TAG,"uploadVideo is start urlPath:$urlPath")
        if(compressPath.isEmpty()){
            return
        }
        // Marks the pending upload as a cover upload, which oss_success checks before sending
        // addCover.
        type = 1
        LogUtil.d(TAG,"--upload--compressPath:$urlPath")
        S3OSSHelper.getInstance().setFileRquestLisener(this)
        val file = File(compressPath)
        // The limit is 30 * 1024 * 1000 = 30,720,000 bytes; larger files close the dialog and stop
        // here.
        if(file.length()>30*1024*1000){
            DialogUtils.getInstence().dismiss()
            ToastShow(resources.getString(R.string.file_tobig))
            return
        }
        // Gives the upload dialog a longer timeout of 200000 before it is shown again.
        DialogUtils.getInstence().setmDelayTime(200000)
        DialogUtils.getInstence().showDialog(this,null)
        if (file.exists()) {
            // The object key comes from SHA-1 of path + lastModified + length, so the same
            // unchanged file gives the same key; dots and underscores are removed and it is stored
            // as "story/<hash>.<extension>".
            val shaFileTag = ShaEncryUtils.shaEncry(
                compressPath + file.lastModified()
                        + file.length(), "SHA-1"
            )
            val fileName =
                shaFileTag.replace(".", "").replace("_", "")
            S3OSSHelper.getInstance().uploadCoverWithTransferUtility(
                Iapplication.getInstance().coverOssClient,
                compressPath, 3, "story/$fileName.${file.extension}"
                , false
            )
        } else {
            DialogUtils.getInstence().dismiss()
            ToastShow("upload fail!try again")
        }
    }
    /**
     * The listener is removed first so one upload yields at most one addCover request; the reply
     * comes back through ResWithData.
     */
    override fun oss_success(doubleImage: Boolean, key: String?, type: Int) {
        LogUtil.d(TAG,"oss_success key:$key type:$type")
        S3OSSHelper.getInstance().removeLisener()
        // The type field of this class (uploadVideo sets it), not the upload helper's type (3, a video).
        if (this.type == 1) {
            TcpRequestHelper.getInstance().addCover(2,key)
        }
    }

    /**
     * The dialog and toast run through runOnUiThread, since they touch views.
     */
    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        S3OSSHelper.getInstance().removeLisener()
        LogUtil.d(TAG,"oss_error upload:$upload error_code:$error_code error_msg:$error_msg")
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            ToastShow("upload fail!try again")
        }
    }

    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1568 is the request code used to open the success screen, so returning from it closes
        // this activity.
        if(requestCode == 1568){
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * Every reply first dismisses the dialog on the main thread. The add-cover reply deletes both
     * local files, closes the camera screen, keeps the new cover id so delete works, and swaps
     * publish for delete before opening the success screen. Other states are ignored.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            when(state){
                "a8000025" ->{
                    FileUtil.getInstance().deleteFile(File(urlPath))
                    if(compressPath.isNotEmpty()){
                        FileUtil.getInstance().deleteFile(File(compressPath))
                    }
                    // Assumes the add-cover reply data is an AddCoverRes; any other type would
                    // throw here.
                    val res = data as UsersMid.AddCoverRes

                    AppManager.getAppManager().finishActivity(BeautyCameraActivity::class.java)

                    coverId = res.id
                    delete_video.visibility = View.VISIBLE
                    publish_tv.visibility = View.GONE
                    DialogUtils.getInstence().dismiss()
                    val intent = Intent(this, UploadCoverSuccessActivity::class.java)
                    intent.putExtra("type", 2)
                    AppManager.getAppManager().simpleStartActivityForResult(this, intent,1568)
                }
                "a8000021" ->{
                    AppManager.getAppManager().finishActivity()
                }
            }
        }
    }

    /**
     * Confirming sends deleteCover with the current coverId, which is 0 if neither the intent nor
     * an add-cover reply set it; the result arrives in ResWithData.
     */
    private fun showDeleteTips() {
        val dialog = BatGeneralTipsDialog(this)
        dialog.isCancelShow(true)
        dialog.setContent(resources.getString(R.string.delete_story_messenger))
        dialog.setTitle(resources.getString(R.string.delete_story_title))
        dialog.show()
        dialog.setChoosesListener {
            TcpRequestHelper.getInstance().deleteCover(coverId)
        }

    }
    /**
     * Replies without data are not handled here.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }
}
