/*
 * Shows a full-screen, swipeable gallery of the cover paths from CoverUtils.getPreviewList(), with
 * a row of indicator dots under it. It opens on the index in the "selectPosition" extra. onCreate
 * wires the ViewPager to MyAdapter, which inflates one page per path and loads it with Glide. The
 * activity is also the pager's page-change listener: onPageSelected records the index and restyles
 * the dots through changeTab. selectPosition and imageSize must be set before initPoints runs,
 * because the dot count and the initially wide dot both come from them.
 */
package com.fenleren.batmessage.activity.setting

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.utils.CoverUtils
import kotlinx.android.synthetic.main.activity_cover_info.*
import java.io.File
import java.util.ArrayList

class CoverInfoActivity : MvpActivity(), ViewPager.OnPageChangeListener {

    /**
     * Index of the page on screen, seeded from the intent (default 0) and updated on every page
     * selection.
     */
    private var selectPosition = 0
    private var coverList = ArrayList<String>()
    /**
     * List size captured once in onCreate; initPoints builds exactly this many dots, so later
     * changes to coverList are not reflected.
     */
    private var imageSize = 0
    private lateinit var myAdapter: MyAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cover_info)
        immersive()
        this.coverList = CoverUtils.getPreviewList()
        this.selectPosition = intent.getIntExtra("selectPosition",0)
        this.imageSize = coverList.size
        LogUtil.d(TAG,"selectPosition:$selectPosition imageSize:$imageSize")
        myAdapter = MyAdapter(this,coverList)
        // The adapter is set before currentItem so the pager has pages to jump to. The listener is
        // added afterwards, so this first jump does not reach onPageSelected; initPoints reads
        // selectPosition directly instead.
        browser_vp.adapter = myAdapter
        browser_vp.currentItem = selectPosition
        browser_vp.addOnPageChangeListener(this)

        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        initPoints()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The pager holds the activity itself as a listener, so it is detached here.
        browser_vp.removeOnPageChangeListener(this)
    }

    /**
     * 开启沉浸式
     */
    private fun immersive() {
        // On API 21 and above the status bar becomes transparent and content is laid out beneath
        // it; older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // OR-ing keeps whatever visibility flags the decor view already had.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Builds each page on demand from a path. The page's key object is the inflated view itself,
     * which destroyItem and isViewFromObject rely on.
     */
    private class MyAdapter : PagerAdapter {
        var images = ArrayList<String>()
        var mContext: Context

        constructor(context: Context 
                    ,coverList:ArrayList<String>) : super() {
            this.mContext = context
            // Keeps the caller's list reference, so getCount and instantiateItem read the same
            // list the activity holds.
            this.images = coverList
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_cover_page, container, false)
            val imageView: ImageView = inflate.findViewById(R.id.apv_photo)
            val coverPath = images[position]
            LogUtil.d(TAG,"instantiateItem coverPath:$coverPath")
            // A string with an http scheme matches and is passed to Glide as-is. A plain path such
            // as /sdcard/x.jpg fails both checks and is wrapped in a File. Both branches share the
            // same placeholder, error image and caching.
            if (Patterns.WEB_URL.matcher(coverPath).matches() || URLUtil.isValidUrl(coverPath)) {
                Glide.with(mContext)
                        .load(coverPath)
                        .centerCrop()
                        .error(R.mipmap.logo1)
                        .placeholder(R.mipmap.logo1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView)
            } else {
                val localPath: File = File(coverPath)
                Glide.with(mContext)
                        .load(localPath)
                        .centerCrop()
                        .error(R.mipmap.logo1)
                        .placeholder(R.mipmap.logo1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView)
            }
            // The view must be attached before it is returned, because the pager matches this
            // returned object against its children in isViewFromObject.
            container.addView(inflate)
            return inflate
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

            // obj is the view that instantiateItem returned, so the cast holds.
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {

            // After notifyDataSetChanged, every page is treated as gone and rebuilt rather than
            // kept.
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }


    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        this.selectPosition = position

        changeTab(position)
    }

    /**
     * The selected dot is 28×14 px and the others are 14×14 px. Each params object is shared by
     * every dot that uses it, so a size or margin change applies to all of them at once.
     */
    private val lineLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(28, 14)
    private val circleLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(14, 14)


    /**
     * 初始化点
     */
    private fun initPoints() {
        browser_position_ll.removeAllViews()
        for (i in 0 until imageSize) {
            val view = View(this)
            // Because the objects are shared, setting the same margins on each pass leaves them
            // unchanged.
            lineLayoutParams.setMargins(20, 20, 20, 20)
            circleLayoutParams.setMargins(20, 20, 20, 20)
            if (i == selectPosition) {
                view.layoutParams = lineLayoutParams
            } else {
                view.layoutParams = circleLayoutParams
            }
            // Every dot uses the same drawable; its width and the selected flag set below are what
            // mark the current page.
            view.setBackgroundResource(R.drawable.start_selsect)
            browser_position_ll.addView(view)
        }
        // With an empty list, or an out-of-range selectPosition, getChildAt returns null and the
        // ?. skips the call.
        val childAt = browser_position_ll.getChildAt(selectPosition)
        childAt?.isSelected = true
    }

    /**
     * 改变tap
     */
    private fun changeTab(position: Int) {
        // Example: moving to page 2 of 3 gives dot 2 the 28×14 params and selected=true, while
        // dots 0 and 1 get 14×14 and selected=false.
        val childCount = browser_position_ll.childCount

        for (i in 0 until childCount) {

            val childAt = browser_position_ll.getChildAt(i)
            if (i == position) {
                childAt.layoutParams = lineLayoutParams
                childAt.isSelected = true
            } else {
                childAt.layoutParams = circleLayoutParams
                childAt.isSelected = false
            }
        }
    }

    companion object{
        const val TAG = "CoverInfoActivity"
    }
}
