/*
 * Runs the store screen: two ViewPager tabs (an avatar store and a nickname page) with a preview
 * of the user's avatar or nickname above them, the coin balance and a buy bar. StoreFragment
 * reports a picked item through toBuy, which previews it and stores productId and buyAvatarUrl.
 * The buy button sends productId through TcpRequestHelper. MsgService sends replies to ResWithData
 * and Error while the listener registered in onCreate stays open until onDestroy. A purchase reply
 * saves the bought frame and asks for the balance, and the balance reply refreshes the coin text.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import batprotobuf.Game
import batprotobuf.Shop
import com.google.android.material.tabs.TabLayout
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.base.StoreBean
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.billing.ui.GoogleSubscriptionActivity
import com.fenleren.batmessage.fragment.NickNameFragment
import com.fenleren.batmessage.fragment.StoreFragment
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.ImmersionUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.view.CustomNewTitleBar

class BatStoreActivity : MvpActivity(), MsgService.ResDataListener, StoreFragment.BatStoreBuyListener {

    companion object {
        const val TAG: String = "BatStoreActivity"
    }

    /**
     * String resources for the tab titles; their order must match the indices handled in
     * initViewpager and onPageSelected.
     */
    private val tabs = arrayOf(R.string.store_avatar, R.string.store_nickname)
    private var tabFragmentList = ArrayList<Fragment>()
    /**
     * Stays -1 until toBuy picks an item whose set is 0; the buy button sends whatever value is
     * held at that moment.
     */
    private var productId: Int = -1
    /**
     * Set on every toBuy call and written to plusCircle only when a purchase reply arrives.
     */
    private var buyAvatarUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bat_store)
        ImmersionUtils.immersive(this)
        // Registered under TAG so that closeListener(TAG) in onDestroy removes this same
        // registration.
        MsgService.setDataListener(this, TAG)
        initView()
        initViewpager()
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the preview goes back to the saved avatar and frame after
        // returning from another screen, and any toBuy preview is dropped.
        initAvatar()
    }

    private fun initViewpager() {
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)

        for (i in tabs.indices) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]))
            when (i) {
                0 -> {
                    // Passes this activity as the BatStoreBuyListener, so selections in the avatar
                    // tab call toBuy.
                    tabFragmentList.add(StoreFragment.newInstance(1, this))
                }
                1 -> {
                    tabFragmentList.add(NickNameFragment())
                }
            }
        }
        // Fragments are built once and kept in tabFragmentList, so getItem returns the same
        // instances; with this behaviour only the visible page reaches the resumed state.
        val adapter = object : FragmentPagerAdapter(
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList[position]
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getString(tabs[position])
            }
        }
        viewPager.adapter = adapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the visible titles come from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager, false)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 shows the avatar preview and page 1 shows the current nickname; any other
            // index changes nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        val avatarView = findViewById<BatAvatarView>(R.id.store_avatar)
                        avatarView.visibility = View.VISIBLE
                        val nickname = findViewById<TextView>(R.id.store_current_name)
                        nickname.visibility = View.GONE
                    }
                    1 -> {
                        val avatarView = findViewById<BatAvatarView>(R.id.store_avatar)
                        avatarView.visibility = View.GONE
                        val nickname = findViewById<TextView>(R.id.store_current_name)
                        nickname.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    fun initView() {
        findViewById<CustomNewTitleBar>(R.id.title_bar).showTitle(true)
        // Shows the coin value stored in SPUserUtils; the balance reply in ResWithData refreshes
        // it.
        findViewById<TextView>(R.id.tv_goods_price).text = SPUserUtils.getInstance().coin
        findViewById<CustomNewTitleBar>(R.id.title_bar).setOnTitleBarListener(object : CustomNewTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomNewTitleBar.TitleBar) {
                when (titlePos) {
                    CustomNewTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager().simpleFinishActivity(this@BatStoreActivity)
                    CustomNewTitleBar.TitleBar.RIGHT_TEXT -> AppManager.getAppManager().simpleStartActivity(this@BatStoreActivity, Intent(this@BatStoreActivity, BackpackActivity::class.java))
                    else -> {
                    }
                }
            }
        })
        findViewById<TextView>(R.id.tv_go_buy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Sends the product held in productId, with 0L as the second argument.
                TcpRequestHelper.getInstance().buyProducts(productId, 0L)
            }
        })
        findViewById<LinearLayout>(R.id.ll_store_jump).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens GoogleBillingActivity through AppManager.
                val intent = Intent(mActivity, GoogleBillingActivity::class.java)
                AppManager.getAppManager().simpleStartActivity(mActivity, intent)
            }

        })
    }

    private fun initAvatar() {
        var heads = SPUserUtils.getInstance().avatar
        val nickname = SPUserUtils.getInstance().nickName.toString()
        findViewById<TextView>(R.id.store_current_name).text = nickname
        // An empty avatar falls back to "5".
        if (TextUtils.isEmpty(heads)) heads = 5.toString()
        if (!TextUtils.isEmpty(heads)) {
            // Strips every double quote, so a stored value "\"12\"" becomes 12 before it is shown.
            heads = heads.replace(Regex("\""), "")
            LogUtil.d("SettingMainActivity", "the head is: $heads")
        }
        // The saved plusCircle is drawn as the frame around the avatar.
        findViewById<BatAvatarView>(R.id.store_avatar).showAvatar(heads, nickname, this, SPUserUtils.getInstance().plusCircle)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Replies can arrive off the main thread, so every view update runs through runOnUiThread.
        runOnUiThread {
            when (state) {
                "a7778d0f" -> {

                    // The cast throws if the payload is another type. After a purchase the preview
                    // frame is saved as plusCircle, avatar listeners are told, and a balance
                    // request is sent, which the next branch handles.
                    data as Shop.purchase_ack
                    ToastShow(getString(R.string.purchase_successfully))
                    SPUserUtils.getInstance().plusCircle = buyAvatarUrl
                    UiChangeControlUtils.getAvatarChangeListener()?.avatarChange()
                    TcpRequestHelper.getInstance().getBalance()

                }
                "a7778c6e" -> {
                    data as Game.get_balance_ack
                    // The diamond field of the reply is stored as the coin value and then shown.
                    SPUserUtils.getInstance().setCoin(data.diamond)
                    findViewById<TextView>(R.id.tv_goods_price).text = SPUserUtils.getInstance().coin
                }
            }
        }
    }

    /**
     * Replies without data are ignored here.
     */
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // Only error state 224 gets a response: it opens GoogleBillingDialogActivity with a
            // bottom slide-in animation. Other errors are dropped silently.
            if (state == 224) {
                AppManager.getAppManager().simpleStartActivity(this@BatStoreActivity, Intent(this@BatStoreActivity, GoogleBillingDialogActivity::class.java))
                overridePendingTransition(R.anim.bottom_dialog_in, 0)
            }
        }
    }

    override fun toBuy(bean: StoreBean) {
        runOnUiThread {
            val avatarUrl = SPUserUtils.getInstance().avatar
            val nickname = SPUserUtils.getInstance().nickName.toString()
            buyAvatarUrl = bean.url
            // Keeps the user's current avatar but draws the picked item's url as the frame, so the
            // item is previewed before it is bought.
            findViewById<BatAvatarView>(R.id.store_avatar).showAvatar(avatarUrl, nickname, this, bean.url)
            // When set is 0, the item is remembered for the buy button and the bar shows the price
            // and duration. When set is 1, the bar is hidden and the subscription screen opens if
            // plusStep is 0 or less. For any other value only the preview changes.
            when (bean.set) {
                0 -> {
                    productId = bean.id
                    findViewById<RelativeLayout>(R.id.re_store_buy).visibility = View.VISIBLE
                    val price = resources.getString(R.string.store_buy_price)
                    // The store_buy_price format gets the price first and the duration second.
                    val buyPrice = String.format(price, bean.price, bean.duration)
                    findViewById<TextView>(R.id.bat_tv_buy_price).text = buyPrice
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.re_store_buy).visibility = View.GONE
                    if (SPUserUtils.getInstance().plusStep <= 0) {
                        AppManager.getAppManager().simpleStartActivity(this@BatStoreActivity, Intent(this@BatStoreActivity, GoogleSubscriptionActivity::class.java))
                        overridePendingTransition(R.anim.bottom_dialog_in, 0)
                    }
                }
            }
        }
    }
}
