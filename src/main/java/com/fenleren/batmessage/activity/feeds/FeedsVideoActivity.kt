/*
 * Shows a list of post media items full screen, one page per item, with an "n/total" position
 * label. onCreate reads the "type", "position" and "data" extras from the intent. It wraps each
 * PostMediaBean in a ZlFullMeidoInfo parcelable, attaches it as the argument of a
 * FeedsVideoFragment and hands all the fragments to a ZlChatSeeAdapter on the ZlViewpager. It then
 * jumps to the requested page. onPageSelected keeps the label in step as the user swipes, and the
 * back key sets a global AppManager flag before the normal key handling runs.
 */
package com.fenleren.batmessage.activity.feeds

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.fragment.FeedsVideoFragment
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo
import com.fenleren.picturevideoviewer.show.ui.BackHandledFragment
import com.fenleren.picturevideoviewer.show.ui.BackHandledInterface
import com.fenleren.picturevideoviewer.show.ui.ZlChatSeeAdapter
import com.fenleren.picturevideoviewer.show.ui.widget.ZlViewpager

/**
 * 朋友圈的详情视频查看器
 */
class FeedsVideoActivity : FragmentActivity(), BackHandledInterface,
    ViewPager.OnPageChangeListener {
    private val TAG = "FeedsVideoActivity"

    private var zlViewpager: ZlViewpager? = null
    private var fragments: MutableList<Fragment>? = null
    private var adapter: ZlChatSeeAdapter? = null
    private var tvNumIndicator: TextView? = null
    /**
     * Page shown first, read from the "position" extra with a default of 0; it holds -1 only
     * before onCreate runs.
     */
    private var nowIndex = -1
    /**
     * Media items passed in by the caller; their count is the total in the position label.
     */
    private var mDatalist: List<PostMediaBean>? = null

    /**
     * Fragment last reported through setSelectedFragment from BackHandledInterface.
     */
    private var mBackHandedFragment: BackHandledFragment? = null

    override fun setSelectedFragment(selectedFragment: BackHandledFragment) {
        this.mBackHandedFragment = selectedFragment
    }

    /**
     * The translucent status bar and fullscreen flags are set before super.onCreate, and hardware
     * acceleration is set after it; all of them come before setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )

        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setContentView(R.layout.activity_browse)
        zlViewpager = findViewById<View>(R.id.Zl_Viewpager) as ZlViewpager
        tvNumIndicator = findViewById<View>(R.id.tvNumIndicator) as TextView
        fragments = ArrayList()
        // Type 1 builds image pages and type 2 builds video pages; any other value leaves each
        // bean's type and paths unset, though the bucket is still copied.
        val type = intent.getIntExtra("type", -1)
        nowIndex = intent.getIntExtra("position", 0)

        // The caller must put a serializable list under "data", because a missing extra would make
        // this cast to a non-null List throw.
        mDatalist = intent.getSerializableExtra("data") as List<PostMediaBean>
        val len = mDatalist!!.size
        LogUtil.d(TAG, "len is: $len")
        for (postBean in mDatalist!!) {
            val fragment = FeedsVideoFragment()
            val argus = Bundle()
            val bean = ZlFullMeidoInfo()
            val uri = postBean.uri
            val bucket = postBean.bucket
            LogUtil.d(TAG, "uri is: $uri and bucket is: $bucket")
            // Image pages only need the local file; the thumbnail and remote fields are blanked.
            if (type == 1) {
                LogUtil.d(TAG, "build media data->image uri is:$uri")
                bean.type = 1
                bean.setFileLocalPath(uri)
                bean.setThumbnailLocal("")
                bean.setUrlHash("")
                bean.setThumbnailUrl("")
            } else if (type == 2) {
                val image_path = postBean.imagePath
                LogUtil.d(TAG, "build media data->video uri is:$uri and image path is: $image_path")
                bean.type = 2
                bean.setFileLocalPath(uri)
                bean.setThumbnailLocal(image_path)
                bean.setUrlHash("")
                bean.setThumbnailUrl("")
            }
            bean.bucket = bucket
            argus.putParcelable("data", bean)
            fragment.arguments = argus
            fragments!!.add(fragment)
        }
        adapter = ZlChatSeeAdapter(supportFragmentManager, fragments)
        zlViewpager!!.adapter = adapter
        // The page is set before the listener is added, so onPageSelected does not fire for it,
        // and the label is filled in by hand. For example, position 2 of 5 items shows "3/5".
        zlViewpager!!.currentItem = nowIndex
        tvNumIndicator!!.text = "" + (nowIndex + 1) + "/" + mDatalist!!.size
        zlViewpager!!.addOnPageChangeListener(this)
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        LogUtil.d(TAG, "onPageSelected position:$position")
        // Page indices start at 0, so one is added to show a 1-based count.
        tvNumIndicator!!.text = "" + (position + 1) + "/" + mDatalist!!.size
    }

    /**
     * A back press only sets the shared flag; returning the super result keeps the default back
     * behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.isPressBack = true
        }
        return super.onKeyDown(keyCode, event)
    }
}
