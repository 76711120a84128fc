/*
 * Shows the photos and videos of one date group as square thumbnails, with an optional duration
 * label, a selection mark, an encryption badge and a checkbox. Each thumbnail comes from a PNG
 * cached under the app's external documents directory and named by the bean's loadHash. That PNG
 * is written from the Base64 imageThumbnail the first time it is missing. Checkbox changes are
 * wired only inside ChoseChatFileActivity; they update checkList under a limit of 10 and report
 * through OnCheckFileListener. getCheckList answers a different question: it reads each bean's
 * isSelected flag, not checkList.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ChoseChatFileActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.rv.BaseViewHolder
import java.io.File
import java.util.ArrayList

/**
 *Desciption:照片、视频管理选择列表
 */
class ChooseImgVideoNextAdapter(private var context: Context, private val list: List<FileInfoBean>, private val isEncry: Boolean,private val isSetting: Boolean) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Beans ticked through this adapter's checkboxes. The list shrinks only when a box is
     * unticked, and it is separate from each bean's isSelected flag.
     */
    private var checkList: MutableList<FileInfoBean> = ArrayList()
    private var listener : OnCheckFileListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View = inflater.inflate(R.layout.choose_img_video_next_item, parent, false)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val iv_fengmian = holder.getView(R.id.iv_fengmian) as ImageView
        val date = holder.getView(R.id.tv_date) as TextView
        val unselect_icon = holder.getView(R.id.unselect_icon) as ImageView
        val activity_choose_file_chk = holder.getView(R.id.checkbox) as CheckBox
        val encry = holder.getView(R.id.encry) as ImageView

        val chooseImgVideoBean = list[position]
        val imageThumbnail = chooseImgVideoBean.imageThumbnail
        // The cache path is the same every time for a given loadHash, so the decode and write
        // below run only when no PNG exists yet and a thumbnail string is present.
        var file = File( Iapplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path + "/" + chooseImgVideoBean.loadHash + ".png")
        if (!file.exists() && !TextUtils.isEmpty(imageThumbnail)){
            //生成文件
            val decode = Base64.decode(
                imageThumbnail,
                Base64.DEFAULT
            )
            NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                .getFileByBytes(
                    decode,
                    Iapplication.getInstance()
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        ?.path + "/",
                    chooseImgVideoBean.loadHash + ".png"
                )

        }
        // Glide loads the file object whether it was just written or already existed, and fits it
        // to 90 by 90 dp with centre cropping.
        Glide.with(context)
            .load(file)
            .override(SizeUtils.dp2px(90f), SizeUtils.dp2px(90f)).centerCrop().into(iv_fengmian)
        //视频还是图片
        if (chooseImgVideoBean.status == 3){
            date.visibility = View.VISIBLE
            //视频
            val content = chooseImgVideoBean.content
            val gson = Gson()
            val chatVideoBean = gson.fromJson(content, ChatVideoBean::class.java)
            val videotime: Int = chatVideoBean.getVideotime()
            date.text = "${videotime / 60}:${videotime % 60}"
        } else {
            date.visibility = View.GONE
        }

        // INVISIBLE rather than GONE keeps the cell layout the same whether or not the mark shows.
        unselect_icon.visibility =  if (chooseImgVideoBean.isSelected) View.VISIBLE else View.INVISIBLE
        encry.visibility = if (isEncry)  View.VISIBLE  else View.GONE
        activity_choose_file_chk.visibility = if (isSetting) View.GONE else View.VISIBLE
        // Cleared before the tick is restored, because a recycled checkbox still holds the
        // previous item's listener and setting isChecked would fire it with the wrong bean.
        activity_choose_file_chk.setOnCheckedChangeListener(null)
        activity_choose_file_chk.isChecked = checkList.contains(chooseImgVideoBean)

        if (context !is ChoseChatFileActivity)
            return
        val activity = context as ChoseChatFileActivity
        activity_choose_file_chk.setOnCheckedChangeListener{ _, b ->

            if(b){//选中时
                // At 10 or more picks counted by the activity, the box is forced back off and the
                // bean is not added; the listener then receives isChecked false.
                if(activity.selectNum() >= 10){
                    activity.toastShow(context.resources.getQuantityString(R.plurals.album_check_album_limit, 10, 10))
                    activity_choose_file_chk.isChecked = false
                }else{
                    checkList.add(chooseImgVideoBean)
                }
            }else{//取消选中时
                checkList.remove(chooseImgVideoBean)
            }
            listener?.onCheck(checkList, chooseImgVideoBean, activity_choose_file_chk.isChecked)
        }
    }

    fun setOnCheckFileListener(listener: OnCheckFileListener){
        this.listener = listener
    }

    /**
     * Builds a fresh list, in list order, of every bean in the group whose isSelected is true; the
     * list is empty when none are.
     */
    fun getCheckList():List<FileInfoBean>{
        val checkList: MutableList<FileInfoBean> = ArrayList()
        for (`object` in list) {
            if(`object`.isSelected){
                checkList.add(`object`)
            }
        }
        return checkList
    }

    interface OnCheckFileListener{
        fun onCheck(checkList:List<FileInfoBean>, fileInfoBean : FileInfoBean, isChecked : Boolean)
    }
}
