/*
 * Lets the user choose a chat background, either one of five built-in images or one photo picked
 * from the gallery, and shows the choices in a three-column grid where at most one cell is marked
 * as selected. The stored choice lives in SPCommonUtils as a resource id and a file path, and
 * initViews, then initData, read it in that order to decide which cell is marked. Tapping a cell
 * opens ChatBgPreviewActivity, and its result comes back to onActivityResult, which updates the
 * stored id and the grid. The title bar's right text starts the gallery, then cropping, then
 * compression, and the compressed file goes through the same preview.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.fenleren.batlibrary.bean.responsebean.ChatBgRep
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.ImgUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.ChatBgAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.GlideEngine
import com.fenleren.batmessage.utils.InitAvatarUtil
import com.fenleren.batmessage.utils.SizeUtils
import com.fenleren.batmessage.utils.ThemeManager
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.GridDecoration
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.ArrayList

import utils.UcropUtils

class ChatBgActivity : MvpActivity() {
    /**
     * Holds the five built-in backgrounds plus at most one picked-image cell; the adapter shares
     * this same list object, so changes here only show after a notify call.
     */
    private var list: MutableList<ChatBgRep>? = null
    private var adapter: ChatBgAdapter? = null

    companion object{
        /**
         * Request code 0x100, which is 256, is used for both kinds of preview launch, so the
         * result's "type" extra tells the two cases apart.
         */
        private const val REQ_CODE = 0X100
    }

    override fun injectIn(appComponent: AppComponent?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_bg)
        initViews()
        initListener()
        initData()
    }

    /**
     * Stores chat_bg_2 as the default resource id when there is no usable picked image (empty path
     * or a missing file) and no id has ever been stored. This ensures initData can find a built-in
     * cell to mark.
     */
    private fun initViews() {
        val pathUtils = SPCommonUtils.getInstance()
        val selectPath = pathUtils.selectChatBgPath
        if (!TextUtils.isEmpty(selectPath)) {
            val selectFile = File(selectPath)
            if (!selectFile.exists()) {
                val res: Int = pathUtils.chatBgResId
                if (res == 0) {//本地资源从未拿过
                    pathUtils.chatBgResId = R.mipmap.chat_bg_2
                }
            }
        } else {
            val res: Int = pathUtils.chatBgResId
            if (res == 0) {//本地资源从未拿过
                pathUtils.chatBgResId = R.mipmap.chat_bg_2
            }
        }
    }

    /**
     * The right text opens the gallery picker and the left image closes the screen. Other title
     * bar events are ignored.
     */
    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :CustomTitleBar.OnTitleBarListener{
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.RIGHT_TEXT -> mediaSale()
                    CustomTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager().simpleFinishActivity(
                        mActivity)
                    else -> {}
                }
            }
        })

        // The gap colour follows the day or night theme, and the gap width is 6dp converted to
        // pixels.
        val color = if (ThemeManager.ThemeMode.DAY == ThemeManager.getThemeMode()) R.color.color_F5F5F5 else R.color.color_252628
        val decoration = GridDecoration(mActivity, SizeUtils.getInstance().dip2px(mActivity, 6f), color)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(decoration)
    }

    /**
     * Cell order matters: index 0 is chat_bg_2, the default from initViews. Each built-in cell
     * starts with resId set and an empty path, while the picked-image cell is the reverse.
     */
    private fun initData() {
        list = mutableListOf<ChatBgRep>()
        list?.add(ChatBgRep(R.mipmap.chat_bg_2,false,""))
        list?.add(ChatBgRep(R.mipmap.bg_2,false,""))
        list?.add(ChatBgRep(R.mipmap.chat_bg_1,false,""))
        list?.add(ChatBgRep(R.mipmap.chat_bg_3,false,""))
        list?.add(ChatBgRep(R.mipmap.chat_bg_4,false,""))
        val pathUtils = SPCommonUtils.getInstance()
        val selectPath = pathUtils.selectChatBgPath
        // A saved path whose file exists wins over the resource id. The picked image is appended as a
        // sixth cell with resId 0, already selected, and no built-in cell is marked.
        if (!TextUtils.isEmpty(selectPath) && File(selectPath).exists()) {
            list?.add(ChatBgRep(0,true,selectPath))
        } else {
            val resId = pathUtils.chatBgResId
            // Marks only the first cell whose resId matches the stored id. If the stored id is not
            // one of the five, no cell is marked.
            for (i in 0 until list!!.size) {
                if (list?.get(i)?.resId == resId) {//已选中
                    list?.get(i)?.isSelected = true
                    break
                }
            }
        }
        setAdapter()
    }

    private fun setAdapter() {
        // A vertical grid with three columns shows the five built-ins in two rows, with the picked
        // image, when present, filling the sixth slot.
        val mLayoutManager = GridLayoutManager(mActivity,3,GridLayoutManager.VERTICAL,false)
        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = mLayoutManager
        adapter = ChatBgAdapter(mActivity,list!!)
        rvList.adapter = adapter
        adapter!!.setOnItemClickListener(onItemClickListener)
    }

    /**
     * Only onItemClick is used. The media and voice callbacks of the shared listener interface do
     * nothing here.
     */
    private val onItemClickListener = object :OnItemClickListener{
        override fun onItemClick(view: View, position: Int) {
            // A non-empty path marks the picked-image cell, so the preview gets only that path
            // with type 1.
            if (!TextUtils.isEmpty(list?.get(position)?.selectPath)) {//点击了选中的本地第三方图片
                val selectPath: String? = list?.get(position)?.selectPath
                val intent = Intent(mActivity, ChatBgPreviewActivity::class.java)
                intent.putExtra("type",1)
                intent.putExtra("path", selectPath)
                AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, REQ_CODE)

            } else {
                // Built-in cells send the whole list and the tapped index with type 0, so the
                // preview can work with every built-in background.
                val intent = Intent(mActivity, ChatBgPreviewActivity::class.java)
                intent.putExtra("type",0)
                intent.putParcelableArrayListExtra("obj", list as java.util.ArrayList<ChatBgRep>)
                intent.putExtra("position", position)
                AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, REQ_CODE)
            }
        }

        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {

        }
    }

    /**
     * Handles two result sources: the preview, under REQ_CODE, and the cropper, under
     * UCrop.REQUEST_CROP. Cancelled or empty results are ignored in both cases.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE) {
            if (data != null && resultCode == RESULT_OK) {
                val type = data.getIntExtra("type",0)
                // Type 1 means a picked image was confirmed. The path is read back from
                // SPCommonUtils, not from the intent, so the new cell shows whatever path is
                // stored when the result arrives.
                if (type == 1) {
                    val pathUtils = SPCommonUtils.getInstance()
                    val selectPath = pathUtils.selectChatBgPath
                    // Clears every mark and drops any earlier picked-image cell, so the grid never
                    // shows more than one picked image.
                    for (i in 0 until list!!.size) {
                        if (list!![i].isSelected) {//去掉所有的选中状态
                            list?.get(i)?.isSelected = false
                        }
                        if (!TextUtils.isEmpty(list!![i].selectPath)){//移除所有的第三方来源的背景（界面不能显示超过一个第三方来源的缓存背景图）
                            list!!.removeAt(i)
                        }
                    }
                    // The new picked-image cell is added at the end, already selected, with resId
                    // 0 so it never matches a built-in id.
                    val bean = ChatBgRep(0,true, selectPath)
                    list?.add(bean)
                    adapter!!.notifyDataSetChanged()
                } else {
                    val bundle = data.extras
                    if (bundle != null) {
                        val obj = bundle.getParcelable<ChatBgRep>("obj")
                        if (obj != null) {
                            // A resId of 0 means no built-in image, so nothing is stored or
                            // changed for it.
                            if (obj.resId !== 0) {//本地资源
                                val pathUtils = SPCommonUtils.getInstance()
                                pathUtils.chatBgResId = obj.resId
                                // Clears only the first marked cell, which is enough while at most
                                // one cell is marked.
                                for (i in 0 until list!!.size) {
                                    if (!list!![i].isSelected) {//未选中
                                        continue
                                    }
                                    list?.get(i)?.isSelected = false
                                    adapter!!.notifyItemChanged(i)
                                    break
                                }
                                // Marks the first cell whose id matches. Only the two changed
                                // positions are redrawn, not the whole grid.
                                for (i in 0 until list!!.size) {
                                    if (list?.get(i)?.resId == obj.resId) {
                                        list?.get(i)?.isSelected = true
                                        adapter!!.notifyItemChanged(i)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The cropped file is compressed into the chat background folder as selectchatbg.jpg,
            // so each new pick overwrites the one before it.
            LogUtil.d("MvpActivity", "REQUEST_CROP::IN")
            if (data != null && resultCode == RESULT_OK) {
                val output = UCrop.getOutput(data)
                val outputPath = UcropUtils.getRealFilePath(this, output)
                // Creates the background folder first, when it is missing, so the compressed file
                // has somewhere to go.
                if (!File(InitAvatarUtil.mChatBgPath).exists()) {
                    InitAvatarUtil.getInstance().initNativeResourceFolder()
                }
                val fileString = ImgUtils.compressionPicture(this,outputPath,File(InitAvatarUtil.mChatBgPath + File.separator + "selectchatbg.jpg"))
                val file = File(fileString)
                // The preview opens only if compression produced a file. Its confirmation then
                // returns through the type 1 branch under REQ_CODE.
                if (file.exists()) {
                    val intent = Intent(mActivity, ChatBgPreviewActivity::class.java)
                    intent.putExtra("type",1)
                    intent.putExtra("path", file.path)
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, REQ_CODE)
                }
            }
        }
    }

    /**
     * Opens a single-choice gallery of still images, with GIFs and the camera button turned off.
     * An empty result is allowed to return and is ignored in onResult.
     */
    private fun mediaSale() {
        // 进入相册
        PictureSelector.create(mActivity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .titleRes(R.string.pic_pick)
            .maxSelectNum(1)// 最大选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
            .selectionMode(PictureConfig.SINGLE)//单选
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .compress(true)// 是否压缩
            .isGif(false)
            .cutOutQuality(100)// 裁剪输出质量
            .minimumCompressSize(250)// 小于*kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // 结果回调
                    if (result != null && result.isNotEmpty()) {
                        // Single-choice mode means only the first item is used.
                        val localMedia = result[0]
                        // On Android Q and later the file is opened through realPath, and on older
                        // versions through path. The crop starts only if that file exists, so a
                        // missing file silently does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (File(localMedia.realPath).exists()) {
                                LogUtil.d("MvpActivity", "mediaSale result path:" + localMedia.path)
                                UcropUtils.startCropBgActivity(this@ChatBgActivity, localMedia.realPath)
                            }
                        } else {
                            if (File(localMedia.path).exists()) {
                                LogUtil.d("MvpActivity", "mediaSale result path:" + localMedia.path)
                                UcropUtils.startCropBgActivity(this@ChatBgActivity, localMedia.path)
                            }
                        }
                    }
                }

                // Cancelling the picker leaves the stored choice and the grid unchanged.
                override fun onCancel() {
                }// 取消
            })
    }

}
