/*
 * Shows one chat file attachment and downloads it if it is not yet in the app's downloads folder.
 * initData reads the ChatFileBean from the intent and fills in the name, size and icon. If a local
 * copy exists, it offers to open it and records its path on the stored chat message. Otherwise it
 * restores progress from saved completed blocks and asks TcpRequestHelper to fetch the file. The
 * activity registers with MainFileTask under the file's fp key, so Success and FileError handle
 * only that key, and onDestroy removes the registration; an application-wide map keyed by fp keeps
 * a second download of the same file from starting.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.FontView.CustomButton
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.netty.MainFileTask
import com.fenleren.batmessage.utils.OpenFileUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean
import com.fenleren.data.sql.sqlbean.UserSplitFileBean
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper
import java.io.File

/**
 * Implements MainFileTask.FileListener so that download callbacks tagged with this file's fp reach
 * the screen.
 */
class FileDownloadActivity : MvpActivity(), MainFileTask.FileListener {

    internal val TAG = "FileDownloadActivity"
    /**
     * Bytes received so far. It starts at the sum of saved completed blocks and grows by each
     * chunk's perLength in Success.
     */
    internal var downloadSize: Long = 0
    /**
     * Advanced only inside the log message in Success, so it counts received chunks as a side
     * effect of building that string.
     */
    internal var index = 0
    /**
     * Expected file size in bytes, copied from ChatFileBean.fileSize; a chunk sum exactly equal to
     * it counts as complete.
     */
    internal var total: Long = 0
    private var chatFileBean: ChatFileBean? = null
    /**
     * Key for this file: the MainFileTask listener tag, the key in downLoadList and the lookup key
     * for the stored chat message. Stays empty when no bean arrives.
     */
    private var fp = ""
    /**
     * 1 selects the single chat message table; any other value, including the default 0, selects
     * the group chat table.
     */
    private var chatType: Int = 0

    /**
     * Base folder for finished files, ending with a slash so a name can be appended directly.
     */
    internal val cacheFolder = Iapplication.getInstance().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)?.path + "/"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_download)
        init()
    }


    private fun init() {
        initListener()
        initData()
    }

    private fun initListener() {
        // Any title bar event closes the screen; titlePos is not checked.
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }

        })
    }


    /**
     * Empty body, so nothing is injected for this screen.
     */
    override fun injectIn(appComponent: AppComponent?) {

    }

    internal var fileName = ""
    internal var extension = ""

    private fun initData() {

        var menuProgress: ProgressBar = findViewById<ProgressBar>(R.id.progress_bar)
        menuProgress.max = 100
        // Both extras are read only when an intent is present. Without a bean, the rest of
        // initData does nothing and only the progress bar max is set.
        if (intent != null) {
            chatFileBean = intent.getSerializableExtra("obj") as ChatFileBean?
            chatType = intent.getIntExtra("chatType", 0)
            LogUtil.d(TAG, "chatType is: " + chatType)
        }

        if (chatFileBean != null) {
            var ivLock: ImageView = findViewById<ImageView>(R.id.iv_lock)
            ivLock.visibility = if (chatFileBean!!.isEncry) View.VISIBLE else View.GONE
            extension = chatFileBean!!.extension
            fileName = chatFileBean!!.fileName


            findViewById<CustomTitleBar>(R.id.title_bar).setTitle(String.format(getString(R.string.file_stitch), fileName, extension))
            var ivImg: ImageView = findViewById<ImageView>(R.id.iv_img)
            ivImg.setImageResource(Utils.getInstance().getFileIcon(chatFileBean!!.extension))
            var tvFileName: TMRTextView = findViewById<com.fenleren.batlibrary.FontView.TMRTextView>(R.id.tv_file_name)
            tvFileName.text = String.format(getString(R.string.file_stitch), fileName, extension)
            var formetFileSize: String = Utils.getInstance().formetFileSize(chatFileBean!!.fileSize)
            var tvFileSize: TMRTextView = findViewById<TMRTextView>(R.id.tv_file_size)
            tvFileSize.text = String.format(getString(R.string.file_size), formetFileSize)

            total = chatFileBean!!.fileSize
            fp = chatFileBean!!.fp

            // Shows 0 of total before any saved progress is counted.
            setProgressHint(downloadSize, total)

            // Sets the field used below to query saved blocks; startDownload reads its own copy
            // from the bean instead.
            loadHash = chatFileBean!!.fileUrlHash
            val filePath = cachedFilePath()
            // A null path means the name would resolve outside the downloads folder, so only a
            // failure message is shown and no listener or download is started.
            if (filePath == null) {
                findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_fail))
                return
            }
            var file: File = File(filePath)
            // Registered before the existence check and before startDownload, so callbacks for fp
            // that follow the findFile request reach this activity.
            MainFileTask.setFileListener(this, fp)
            if (file.exists()) {
                LogUtil.d(TAG, "initData::file exist no need donwload")
                findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_complete))
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                findViewById<CustomButton>(R.id.submit_btn).visibility = View.VISIBLE
                findViewById<CustomButton>(R.id.submit_btn).setOnClickListener(View.OnClickListener {
                    OpenFileUtils
                            .getInstance()
                            .init(mActivity)
                            .openFile(file)
                })


                // Writes the path only when the stored message has none, so an existing local path
                // is kept; a message not found is skipped.
                if (chatType == 1) {
                    var userSingleChatMessageBean: UserSingleChatMessageBean? = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp)

                    if (userSingleChatMessageBean != null && TextUtils.isEmpty(userSingleChatMessageBean.localpath)) {
                        userSingleChatMessageBean.localpath = filePath
                        UserSingleChatMessageHelper.getSingleton().upData(userSingleChatMessageBean)
                    }
                } else {
                    var userGroupMessage: UserGroupChatMessageBean? = UserGroupChatMessageHelper.getSingleton().getOneMessage(fp)
                    if (userGroupMessage != null && TextUtils.isEmpty(userGroupMessage.loaclPath)) {
                        userGroupMessage.loaclPath = filePath
                        UserGroupChatMessageHelper.getSingleton().update(userGroupMessage)
                    }
                }


            } else {

                //                查询数据库中下载进度


                var completeBlocks: MutableList<UserSplitFileBean>? = UserSplitFileHelper.getInstence().qureyAllCompletePerFile(loadHash, 0)
                // Sums the data lengths of saved completed blocks so a resumed download shows its
                // real progress, e.g. blocks of 1024 and 512 bytes give 1536 before any new chunk.
                if (completeBlocks != null) {
                    for (bean in completeBlocks) {
                        if (bean.data != null) {
                            downloadSize += bean.data.size.toLong()
                        }
                    }
                }
                setProgressHint(downloadSize, total)


                // Without a network, the restored progress stays on screen and no request is sent.
                if (!NetworkUtils.isConnected()) {
                    ToastShow(resources.getString(R.string.no_network))
                    return
                }


                // The map lives in the application and outlives this activity. Reopening the
                // screen while fp is recorded only re-attaches the listener via setFileListener
                // and waits for callbacks.
                var map: MutableMap<String, Long> = Iapplication.getInstance().downLoadList
                if (!map.containsKey(fp)) {
                    LogUtil.d(TAG, "initData::begin start download")
                    map.put(fp, TimeUtils.getCurrentTime())
                    startDownload(chatFileBean!!)

                } else {
                    LogUtil.d(TAG, "initData::download is working no need down")
                }
            }
        }
    }

    /**
     * Sends the file request, or fails at once when the bean carries no url hash.
     */
    private fun startDownload(chatFileBean: ChatFileBean) {
        var loadHash: String = chatFileBean.fileUrlHash
        var fp: String = chatFileBean.fp
        var isEncry: Boolean = chatFileBean.isEncry
        var fileextension = chatFileBean.extension


        LogUtil.d(TAG, "loadHash:" + loadHash + " fp:" + fp + " isEncry:" + isEncry + " fileextension:" + fileextension)
        // An empty hash cannot be requested. The fp entry is removed from downLoadList so a later
        // attempt can start again, and a failure is shown.
        if (TextUtils.isEmpty(loadHash)) {
            var map: MutableMap<String, Long> = Iapplication.getInstance().downLoadList
            if (map.containsKey(fp)) {
                map.remove(fp)
            }
            findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_fail))
            ToastShow(resources.getString(R.string.file_not_exit))
            return
        }

        // Results arrive later through Success and FileError, matched by fp.
        TcpRequestHelper.getInstance().findFile(loadHash, 0, fileextension, fp, isEncry, chatType)
    }


    private var loadHash = ""

    /**
     * Joins folder, name, a dot and the extension, then compares canonical paths. For name report
     * and extension pdf the path stays inside the folder and is returned; a name such as ../../x
     * resolves outside and gives null.
     */
    private fun cachedFilePath(): String? {
        val file = File(cacheFolder + fileName + "." + extension)
        val base = File(cacheFolder).canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(base)) file.path else null
    }


    /**
     * May be called off the main thread, so all view work goes through runOnUiThread. Callbacks
     * whose tag differs from fp are ignored.
     */
    override fun Success(tag: String?, obj: Any?) {

        LogUtil.d(TAG, "download success and obj is:" + obj)
        if (tag == fp) {
            runOnUiThread(Runnable {
                if (obj != null) {
                    if (obj is RequestFileBean) {
                        var count: RequestFileBean? = obj
                        var downLoadComplete = false
                        if (count != null) {
                            downLoadComplete = count.isDownLoadComplete
                            LogUtil.d(TAG, "Loading" + "downloadSize" + downloadSize + " total" + total + " count" + (count!!.toString()) + ".perLength " + index++ + " download complete is " + downLoadComplete)
                            // Each chunk adds its perLength, e.g. a total of 3000 reached by
                            // chunks of 1024, 1024 and 952 ends with downloadSize equal to total.
                            downloadSize += count.perLength
                            setProgressHint(downloadSize, total)
                        }


                        // Equality is exact, so a chunk sum that passes total ends the download
                        // only through the flag.
                        if (downLoadComplete || downloadSize == total) {


                            findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_complete))
                            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            findViewById<CustomButton>(R.id.submit_btn).visibility = View.VISIBLE
                            // This path comes from the chunk object, not from cachedFilePath. An
                            // empty file is created there if none exists, so the open button
                            // points at an existing file.
                            val filepath = count!!.filepath

                            val file = File(filepath)
                            if (!file.exists()) {
                                file.createNewFile()
                            }
                            findViewById<CustomButton>(R.id.submit_btn).setOnClickListener(View.OnClickListener {
                                OpenFileUtils
                                        .getInstance()
                                        .init(mActivity)
                                        .openFile(filepath)
                            })
                        }
                    } else {
                        // Any other non-null object is treated as a finished download, with the
                        // path rebuilt from the file name.
                        findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_complete))

                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        findViewById<CustomButton>(R.id.submit_btn).visibility = View.VISIBLE


                        // The views already show completion, so if the path check fails the open
                        // button stays visible but gets no click handler.
                        val filepath = cachedFilePath() ?: return@Runnable
                        val file = File(filepath)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        findViewById<CustomButton>(R.id.submit_btn).setOnClickListener(View.OnClickListener {
                            OpenFileUtils
                                    .getInstance()
                                    .init(mActivity)
                                    .openFile(filepath)
                        })
                    }


                }
            })
        }
    }

    override fun FileError(tag: String?, error: Any?) {

        LogUtil.d(TAG, "FileError::tag is: " + tag + " and error is: " + error)
        // Unlike Success, the tag here is matched ignoring case.
        if ((fp).equals(tag, true)) {
            runOnUiThread(Runnable {
                if (findViewById<TMRTextView>(R.id.tv_progress) != null && findViewById<ProgressBar>(R.id.progress_bar) != null) {
                    findViewById<TMRTextView>(R.id.tv_progress).setText(resources.getString(R.string.download_fail))
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

                }

                // A String error is shown as it is, and an Int is turned into text by
                // getFileErrorNotifyText; other types only update the views.
                if (error is String) {
                    ToastUtil.showLong(this, error.toString())
                } else if (error is Int) {
                    val message = Utils.getInstance().getFileErrorNotifyText(this, error)
                    ToastUtil.showLong(this, message)
                }
            })
        }

    }


    /**
     * Writes the current and total sizes into the progress text and sets the bar to a whole
     * percent, e.g. 512 of 2048 gives 0.25 times 100 = 25. With both sizes 0, the float division
     * yields NaN, which toInt turns into 0.
     */
    internal fun setProgressHint(currentSize: Long, totleSize: Long) {
        var currentSizeString: String = Utils.getInstance().formetFileSize(currentSize)
        var totleSizeString: String = Utils.getInstance().formetFileSize(totleSize)
        findViewById<TMRTextView>(R.id.tv_progress).setText(String.format(getString(R.string.file_download_hint), currentSizeString, totleSizeString))
        var length: Int = currentSize.toFloat().div(totleSize).times(100).toInt()
        LogUtil.d(TAG, "length" + length)


        findViewById<ProgressBar>(R.id.progress_bar).progress = length
    }

    override fun onDestroy() {
        super.onDestroy()


        // Removes the listener registered for fp; fp is still empty here if no bean was received.
        MainFileTask.closeFileListener(fp)
    }

}
