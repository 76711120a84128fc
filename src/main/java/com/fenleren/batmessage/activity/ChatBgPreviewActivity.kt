/*
 * Previews chat backgrounds before the user confirms one, in one of two modes picked by the
 * integer extra "type". With type 1 a single image from the "path" extra is shown; with any other
 * value a ViewPager shows one ChatBgFragment per ChatBgRep from the "obj" list, opened at
 * "position". onCreate must run initViews before initData, because initViews stores the type and
 * the list that initData reads. Confirming returns RESULT_OK with "type" set to the mode, plus the
 * chosen ChatBgRep under "obj" in pager mode, while cancel or the title bar closes without a
 * result.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.bean.responsebean.ChatBgRep
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.fragment.ChatBgFragment
import com.fenleren.batmessage.view.CustomTitleBar

class ChatBgPreviewActivity:MvpActivity() {
    private var list: List<ChatBgRep>? = null
    private var fragments: MutableList<Fragment>? = null
    /**
     * Page index to open first; stays 0 when the "position" extra is absent.
     */
    private var clickPos = 0
    private var chatBgFragment: ChatBgFragment? = null
    /**
     * 1 means single-image mode; any other value, including the default 0, means pager mode.
     */
    private var type = 0
    private var bgPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_bg_preview)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        // A missing "type" extra reads as 0, so the screen falls back to pager mode.
        type = intent.getIntExtra("type",0)
        if (type == 1){
            findViewById<ImageView>(R.id.select_bg).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.vp).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.top_item).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.select_bg).visibility = View.GONE
            findViewById<ViewPager>(R.id.vp).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.top_item).visibility = View.VISIBLE
            // Stays null if the "obj" extra is absent; initData then builds an empty page list.
            list = intent.getParcelableArrayListExtra("obj");
            clickPos = intent.getIntExtra("position",clickPos)
            LogUtil.d(TAG,"list size==>"+list?.size)
        }
    }

    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :
            CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }

        })
        findViewById<TMRTextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        findViewById<TMRTextView>(R.id.tv_ok).setOnClickListener(onClickListener)
    }

    private fun initData(){
        if (type == 1){
            // Single-image mode requires the "path" extra; without it the !! throws a
            // NullPointerException.
            bgPath = intent.getStringExtra("path")!!
            // Skipping both the memory and disk cache makes Glide read the file anew, so a changed
            // image at the same path is not shown stale.
            Glide.with(this).load(bgPath).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
                .into(findViewById<ImageView>(R.id.select_bg))
        }else{
            fragments = ArrayList()
            if (!list.isNullOrEmpty()){
                // Pages are added in list order, so a page index equals its list index, which the
                // tv_ok handler relies on.
                for (i in 0 until list!!.size) {
                    chatBgFragment = ChatBgFragment.getInstance(list!![i])
                    fragments?.add(chatBgFragment!!)
                }
            }
            setAdapter()
        }

    }

    private fun setAdapter() {
        supportFragmentManager.let {
            val adapter = FragmentAdapter(
                it,
                fragments!!
            )
            findViewById<ViewPager>(R.id.vp).adapter = adapter
            // false jumps without the scroll animation; ViewPager clamps the index, so position 5
            // with 3 pages opens page 2.
            findViewById<ViewPager>(R.id.vp).setCurrentItem(clickPos,false)
        }

    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tv_cancel -> AppManager.getAppManager().simpleFinishActivity(mActivity)
            R.id.tv_ok ->{
                if (type == 1){
                    val sp = SPCommonUtils.getInstance()
                    // Saves the path in shared preferences before returning the result.
                    sp.setSelectChatBgPath(bgPath)
                    val intent = Intent()
                    intent.putExtra("type",1)
                    setResult(Activity.RESULT_OK,intent)
                    AppManager.getAppManager().simpleFinishActivity(mActivity)
                }else{
                    // With no pages, currentItem is 0 and getOrNull gives null, so the click is
                    // ignored.
                    val fragment: Fragment = fragments?.getOrNull(findViewById<ViewPager>(R.id.vp).currentItem) ?: return@OnClickListener
                    val chatBg =  (fragment as ChatBgFragment).checkBg()
                    // A null from checkBg keeps the screen open and sets no result.
                    if (chatBg != null) {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putParcelable("obj",chatBg)
                        intent.putExtra("type",0)
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK,intent)
                        AppManager.getAppManager().simpleFinishActivity(mActivity)
                    }
                }
            }
        }
    }


    /*fragment*/
    private class FragmentAdapter(
        fm: FragmentManager,
        private var fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }


    companion object {
        private const val TAG = "ChatBgPreviewActivity"
    }
}
