/*
 * Shows the covers from CoverUtils in a full-screen pager, starting at the index passed in the
 * intent, with a row of indicator dots under it. onPageSelected keeps selectPosition in step with
 * the pager and calls changeTab to restyle the dots. The bottom menu reads selectPosition to
 * choose which cover to delete or make the avatar. A delete removes the cover from the list,
 * writes the list back through CoverUtils and notifies the UiChangeControlUtils listener; it then
 * rebuilds the pager and dots, or closes the screen when no cover is left. With isOnlyShow set,
 * the menu button is hidden and only browsing is possible.
 */
package com.fenleren.batmessage.activity.setting

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.CoverBean
import com.fenleren.batmessage.utils.CoverUtils
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.dialog.BatGeneralTipsDialog

import kotlinx.android.synthetic.main.activity_cover_browser.*

import java.io.File

class CoverBrowserActivity : MvpActivity(), ViewPager.OnPageChangeListener {
    /**
     * onCreate passes this same list object to MyAdapter, so removals made here are what the
     * adapter shows after notifyDataSetChanged.
     */
    private var coverList: ArrayList<CoverBean> = ArrayList()

    /**
     * Number of indicator dots initPoints builds; it is copied from coverList.size and must be
     * refreshed after each removal.
     */
    private var imageSize = 0
    /**
     * Index of the shown cover: first taken from the intent, then updated on every page change,
     * and used by the menu actions.
     */
    private var selectPosition = 0

    private var myAdapter: MyAdapter? = null

    /**
     * Both params objects are shared by all dots, which gives the selected dot 28 by 14 pixels and
     * the others 14 by 14.
     */
    private val lineLayoutParams = LinearLayout.LayoutParams(7 * 4, 7 * 2)
    private val circleLayoutParams = LinearLayout.LayoutParams(7 * 2, 7 * 2)
    //是否仅仅展示封面
    private var isOnlyShow=false

    /**
     * The list is loaded before the adapter is built, and currentItem is set before the listener
     * is added, so the start page fires no onPageSelected and initPoints marks the first selection
     * itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cover_browser)
        immersive()
        coverList = CoverUtils.getCoverList()
        selectPosition = intent.getIntExtra("selectPosition", 0)
        isOnlyShow=intent.getBooleanExtra("isOnlyShow",false)
        imageSize = coverList.size
        LogUtil.d(TAG, "selectPosition:" + selectPosition + " imageSize:" + imageSize)
        myAdapter = MyAdapter(this, coverList)
        browser_vp.adapter = myAdapter
        browser_vp.currentItem = selectPosition
        browser_vp.addOnPageChangeListener(this)
        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity(this)
        }
        browser_more.setOnClickListener {
            showBottomDialog()
        }

        if(isOnlyShow){
            browser_more.visibility=View.GONE
            cover_title.text=resources.getString(R.string.Show_previews)
        }else{
            browser_more.visibility=View.VISIBLE
            cover_title.text=resources.getString(R.string.pony_edit_profile)
        }
        initPoints()
    }

    override fun onDestroy() {
        super.onDestroy()
        browser_vp.removeOnPageChangeListener(this)
    }

    companion object {
        const val TAG = "CoverBrowserActivity"
    }

    /**
     * From Lollipop on, content is laid out behind a transparent status bar; older versions fall
     * back to a translucent status bar.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT

            val decorView = window.decorView
            val option = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option

        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Builds one freshly inflated page per cover and keeps no cache of views.
     */
    private class MyAdapter(var mContext: Context, var images: ArrayList<CoverBean>) : PagerAdapter() {

        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view === (obj)
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_cover_page, container, false)
            val imageView = view.findViewById<ImageView>(R.id.cover_iv)
            val coverPath = images[position].imagePath
            LogUtil.d(TAG, "instantiateItem coverPath:$coverPath")
            if (Patterns.WEB_URL.matcher(coverPath).matches() || URLUtil.isValidUrl(coverPath)) {
                //是一个网络url
                Glide.with(mContext).load(coverPath).centerCrop().error(R.mipmap.logo1).placeholder(R.mipmap.logo1).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
            } else {
                val file = File(coverPath)
                Glide.with(mContext).load(file).centerCrop().error(R.mipmap.logo1).placeholder(R.mipmap.logo1).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
            // after a removal the pages show the shifted items instead of stale views.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        selectPosition = position
        changeTab(selectPosition)
    }

    /**
     * Rebuilds every dot from scratch. For example, with 3 covers and selectPosition 1, the dots
     * are circle, line, circle, each with 20-pixel margins set on the shared params.
     */
    private fun initPoints() {
        browser_position_ll.removeAllViews()
        for (i in 0  until imageSize) {
            val view = View(this)
            lineLayoutParams.setMargins(5 * 4, 5 * 4, 5 * 4, 5 * 4)
            circleLayoutParams.setMargins(5 * 4, 5 * 4, 5 * 4, 5 * 4)
            if (i == selectPosition) {
                view.layoutParams = lineLayoutParams
            } else
                view.layoutParams = circleLayoutParams
            view.setBackgroundResource(R.drawable.start_selsect)
            browser_position_ll.addView(view)
        }
        // The dot at selectPosition also gets the selected state, matching what changeTab sets
        // when the page changes; with no cover there is no dot.
        browser_position_ll.getChildAt(selectPosition)?.isSelected = true

    }

    /**
     * Restyles the existing dots in place: only the one at position gets the wide params and the
     * selected state.
     */
    private fun changeTab(position: Int) {
        val childCount = browser_position_ll.childCount
        for (i in 0  until childCount) {
            val view = browser_position_ll.getChildAt(i)
            if (i == position) {
                view.layoutParams = lineLayoutParams
                view.isSelected = true
            } else {
                view.layoutParams = circleLayoutParams
                view.isSelected = false
            }
        }
    }

    /**
     * The first item refuses to delete the avatar cover. The second offers to make a cover the
     * avatar only when its status is 2. Every branch closes the sheet.
     */
    private fun showBottomDialog() {
        val bottomDialog = Dialog(mActivity, R.style.BottomDialog)
        val bottomDialogContent = LayoutInflater.from(mActivity).inflate(R.layout.bottom_cover_dialog, null) as LinearLayout
        val listener = object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.id_1 -> {
                        if (coverList[selectPosition].isAvatar) {
                            ToastShow(resources.getString(R.string.no_delete_avatar))
                        } else {
                            showDeleteTips()
                        }
                        bottomDialog.dismiss()
                    }
                    R.id.id_2 -> {
                        val status = coverList[selectPosition].status
                        if (status == 2) {
                            showMakeAvatarTips()
                        } else {
                            ToastShow(resources.getString(R.string.can_not_make_avatar))
                        }
                        bottomDialog.dismiss()
                    }
                    R.id.id_3 -> {
                        bottomDialog.dismiss()
                    }
                    else -> {
                        bottomDialog.dismiss()
                    }
                }
            }
        }
        bottomDialogContent.findViewById<View>(R.id.id_1).setOnClickListener(listener)
        bottomDialogContent.findViewById<View>(R.id.id_2).setOnClickListener(listener)
        bottomDialogContent.findViewById<View>(R.id.id_3).setOnClickListener(listener)
        bottomDialog.setContentView(bottomDialogContent)
        val dialogWindow = bottomDialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)

        dialogWindow.setWindowAnimations(R.style.DialogAnimation)
        val lp = dialogWindow.attributes // 获取对话框当前的参数值
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        // The sheet spans the full screen width and sits at the bottom with no offset.
        lp.width = mActivity.resources.displayMetrics.widthPixels // 宽度
        // A measure spec of 0 is UNSPECIFIED, so the content reports its natural height, which
        // then becomes the window height.
        bottomDialogContent.measure(0, 0)
        lp.height = bottomDialogContent.measuredHeight
        lp.alpha = 9f // 透明度
        dialogWindow.attributes = lp
        bottomDialog.show()
    }


    /**
     * The confirmation does nothing without a network except show a toast, and the tips dialog
     * stays open.
     */
    private fun showDeleteTips() {
        val batGeneralTipsDialog = BatGeneralTipsDialog(this)
        batGeneralTipsDialog.isCancelShow(true)
        batGeneralTipsDialog.setContent(resources.getString(R.string.delete_cover_messenger))
        batGeneralTipsDialog.setTitle(resources.getString(R.string.delete_cover_title))
        batGeneralTipsDialog.show()
        batGeneralTipsDialog.setChoosesListener(object : BatGeneralTipsDialog.OnChoosesSurClickListener {
            override fun choosesSure() {
                if (NetworkUtils.isConnected()) {
                    batGeneralTipsDialog.dismiss()
                    DialogUtils.getInstence().showDialog(this@CoverBrowserActivity, null)
                    val listener = UiChangeControlUtils.getCoverChangeListener()
                    // The listener gets code 0 and the index before the removal, so the index
                    // still points at the cover being deleted.
                    listener?.dataChange(0, selectPosition)
                    // Removing the only cover leaves nothing to browse, so the list is saved empty
                    // and the screen is closed.
                    if (coverList.size == 1) {
                        coverList.removeAt(selectPosition)
                        CoverUtils.setCoverList(coverList)
                        AppManager.getAppManager().finishActivity()
                    } else {
                        coverList.removeAt(selectPosition)
                        CoverUtils.setCoverList(coverList)
                        myAdapter?.notifyDataSetChanged()
                        // imageSize must be updated before initPoints, which loops up to it to
                        // build the dots.
                        imageSize = coverList.size
                        initPoints()
                    }
                } else {
                    toastShow(resources.getString(R.string.no_network))
                }
            }
        })
    }

    /**
     * The cancel button is hidden here, unlike the delete confirmation.
     */
    private fun showMakeAvatarTips() {
        val batGeneralTipsDialog = BatGeneralTipsDialog(this)
        batGeneralTipsDialog.isCancelShow(false)
        batGeneralTipsDialog.setContent(resources.getString(R.string.make_avatar_messenger))
        batGeneralTipsDialog.setTitle(resources.getString(R.string.make_avatar_title))
        batGeneralTipsDialog.show()
        batGeneralTipsDialog.setChoosesListener(object : BatGeneralTipsDialog.OnChoosesSurClickListener {
            override fun choosesSure() {
                if (NetworkUtils.isConnected()) {
                    batGeneralTipsDialog.dismiss()
                    DialogUtils.getInstence().showDialog(this@CoverBrowserActivity, null)
                    val listener = UiChangeControlUtils.getCoverChangeListener()
                    // The flag is set on the bean in memory before the listener is told with code
                    // 1. A later delete on this cover then gets the no-delete toast.
                    coverList[selectPosition].isAvatar = true
                    listener?.dataChange(1, selectPosition)
                } else {
                    toastShow(resources.getString(R.string.no_network))
                }
            }
        })
    }

}
