/*
 * Shows a two-page backpack screen, one page for avatars and one for nicknames, under a title bar
 * whose left image closes the activity. When the avatar page reports a choice through toBuy, the
 * item's url is held and a choice request goes out through TcpRequestHelper. The reply returns
 * through the MsgService listener registered under TAG in onCreate. On the matched state, the held
 * url is saved as the user's avatar.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BackpackBean
import com.fenleren.batmessage.fragment.BackpackFragment
import com.fenleren.batmessage.fragment.NickNameFragment
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.CustomNewTitleBar

class BackpackActivity : MvpActivity() , BackpackFragment.BackPackListener ,
    MsgService.ResDataListener {
    /**
     * Tab title resources. Index 0 pairs with the avatar fragment and index 1 with the nickname
     * fragment, and getPageTitle reads this same array by position.
     */
    private val tabs  =
        arrayOf(R.string.store_avatar, R.string.store_nickname)
    private var tabFragmentList = ArrayList<Fragment>()
    /**
     * Url from the latest toBuy call, kept until the server reply so that it can be stored; it is
     * empty until toBuy runs.
     */
    private var buyAvatarUrl = ""
    companion object {
        const val TAG = "BackpackActivity"
        private const val SPAN_COUNT = 2
    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backpack)
        initView()
        initViewpager()
        MsgService.setDataListener(this, TAG)

    }


    fun initView(){
        findViewById<CustomNewTitleBar>(R.id.title_bar).showTitle(true)
        findViewById<CustomNewTitleBar>(R.id.title_bar).setOnTitleBarListener(
            object : CustomNewTitleBar.OnTitleBarListener {
                override fun onTitleBar(titlePos: CustomNewTitleBar.TitleBar) {
                    when (titlePos) {
                        CustomNewTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager()
                            .simpleFinishActivity(this@BackpackActivity)
                        else -> {}
                    }
                }
            },
        )
    }

    private fun initViewpager() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val len = tabs.size
        var i = 0
        // A new entry in tabs also needs a branch in this when, because getCount follows
        // tabFragmentList while getPageTitle indexes tabs.
        while (i < len){
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]))
            when(i){
                0 -> {
                    tabFragmentList.add(BackpackFragment.newInstance(1,this))
                }
                1 -> {
                    tabFragmentList.add(NickNameFragment())
                }
            }
            i ++
        }
        viewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList[position]
            }
            override fun getCount(): Int {
                return tabFragmentList.size
            }
            override fun getPageTitle(position: Int): CharSequence {
                return getString(tabs[position])
            }
        }
        tabLayout.setupWithViewPager(viewPager,false)

    }


    /**
     * Called by the avatar fragment. The url is stored before the request is sent so that the
     * later reply in ResWithData can save it.
     */
    override fun toBuy(bean: BackpackBean) {
        buyAvatarUrl = bean.url
        TcpRequestHelper.getInstance().choiceAvatarOrName(bean.product_id)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // The handling touches the UI, so it is posted to the UI thread; any state other than the
        // one matched is ignored.
        runOnUiThread {
            when(state){
                "a7778d11" -> {
                    ToastShow(getString(R.string.set_success))
                    // Saves the url held by toBuy, then lets a registered avatar listener refresh;
                    // ?. skips the call when none is registered.
                    SPUserUtils.getInstance().plusCircle = buyAvatarUrl
                    UiChangeControlUtils.getAvatarChangeListener()?.avatarChange()
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that onCreate registered under TAG.
        MsgService.closeListener(TAG)
    }
}
