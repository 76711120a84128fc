/*
 * Previews one chat background. getInstance packs a ChatBgRep parcelable under "obj", and
 * onCreateView inflates the layout, finds the image view, reads that argument and loads its resId
 * with Glide, sized to the screen width and the screen height minus 120dp. checkBg hands the
 * previewed item back to the caller. The base-class hooks initView, initData and injectIn do
 * nothing here, because the view is built in onCreateView.
 */
package com.fenleren.batmessage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.fenleren.batlibrary.bean.responsebean.ChatBgRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.dagger.component.AppComponent

/**
 *  description : 聊天背景预览
 */
class ChatBgFragment : BaseFragment() {


    private lateinit var ivImg: ImageView
    private var chatBgRep: ChatBgRep? = null

    companion object {
        fun getInstance(chatBgRep: ChatBgRep): ChatBgFragment {
            val fragment = ChatBgFragment()
            val bundle = Bundle()
            bundle.putParcelable("obj", chatBgRep)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.chat_bg_fragment_layout, container, false)
        init(view)
        return view
    }

    private fun init(view: View) {
        // Order matters: the image view and the argument must be ready before initDatas loads into
        // it.
        initViews(view)
        initListener()
        initDatas()
    }

    private fun initViews(view: View) {
        ivImg = view.findViewById(R.id.iv_img)
    }

    private fun initListener() {
        if (arguments != null) {
            chatBgRep = arguments!!.getParcelable("obj")
        }
    }

    private fun initDatas() {
        // A resId of 0 is treated as no image, and nothing is loaded.
        if (chatBgRep != null && chatBgRep!!.resId != 0) {
            val width = ScreenUtils.getScreenWidth()
            val height = ScreenUtils.getScreenHeight()
            // For example, a 1920 px tall screen at density 3 loses 360 px, which leaves 1560 px.
            val applyHeight = height - SizeUtils.dp2px(120f)
            if (width > 0 && applyHeight > 0) {
                Glide.with(this).load(chatBgRep!!.resId).override(width, applyHeight).into(ivImg)
            } else {
                Glide.with(this).load(chatBgRep!!.resId).into(ivImg)
            }
        }
    }


    /**
     * Returns null when the fragment was created without arguments.
     */
    fun checkBg(): ChatBgRep? {

        return chatBgRep

    }

    override fun initView(): View? {

        return null
    }

    override fun initData(): View? {
        return null
    }

    override fun injectIn(appComponent: AppComponent?) {
    }
}
