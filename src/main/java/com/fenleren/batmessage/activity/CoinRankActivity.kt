/*
 * Shows two coin rank lists, spent and received, as pages 0 and 1 of a ViewPager, and turns a rank
 * entry the user picks into a live room entry. Header tabs and a RadioGroup switch pages, and each
 * page selection restyles the headers through changeTop. The activity registers with MsgService
 * under TAG and with UiChangeControlUtils, and drops both registrations in onDestroy. A rank click
 * stores its RankBean, and the later join answer in ResWithData uses that bean. Depending on the
 * answer code, it opens the chat room, shows a pay dialog, or shows a toast.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import batprotobuf.Pubroom
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.RankClickListener
import com.fenleren.batmessage.adapter.FeedsVpAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.RankBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.fragment.GetRankFragment
import com.fenleren.batmessage.fragment.SpentRankFragment
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.PayLiveRoomDialog

/**
 * Acts as the rank screen, as a receiver of server answers from MsgService, and as the target of
 * rank clicks raised inside the fragments.
 */
class CoinRankActivity : MvpActivity(),MsgService.ResDataListener, RankClickListener{

    companion object {
        const val TAG = "CoinRankActivity"
    }

    /**
     * Both fragments are created in initData, which reuses an instance that already exists.
     */
    private var getRankFragment: GetRankFragment? = null
    private var spentRankFragment: SpentRankFragment? = null

    /**
     * Holds the last rank entry clicked in either list and stays null until click runs. The join
     * answer reads its name, avatar, price and card type.
     */
    private var otherDataBean: RankBean? = null


    /**
     * List order decides the page index: page 0 is the spent list and page 1 is the received list.
     */
    private var fragments: MutableList<Fragment>? = null
    /**
     * Both listeners are registered here and released in onDestroy, so callbacks only reach the
     * activity while it is alive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin_rank)
        MsgService.setDataListener(this, TAG)
        UiChangeControlUtils.setRankClickListener(this)

        immersive()

        initView()

        initListener()

        initData()
    }


    /**
     * On API 21 and above, content is drawn under a transparent status bar. Older versions fall
     * back to the translucent status flag.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21表示5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar and LAYOUT_STABLE
            // keeps the insets fixed, so the layout must leave room for the bar itself.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * Setting weightSum to 2 means child layout weights are counted as shares of 2.
     */
    fun initView(){
        val rg = findViewById<RadioGroup>(R.id.rg)
        rg.weightSum = 2f
    }

    fun initListener(){
        findViewById<LinearLayout>(R.id.spent_coin_ll).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.get_coin_ll).setOnClickListener(onClickListener)


        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener(onCheckedChangeListener)
        findViewById<ViewPager>(R.id.rank_vp).addOnPageChangeListener(onPageChangeListener)

        findViewById<TextView>(R.id.more_tv).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)
    }


    /**
     * The two header containers map to page indices that match the fragment order: spent is 0 and
     * received is 1. Back closes the screen through AppManager, and "more" opens
     * LevelRankActivity.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.spent_coin_ll ->
                findViewById<ViewPager>(R.id.rank_vp)!!.setCurrentItem(0)
            R.id.get_coin_ll -> findViewById<ViewPager>(R.id.rank_vp)!!.setCurrentItem(1)
            R.id.iv_back -> {
                AppManager.getAppManager().finishActivity()
            }
            R.id.more_tv -> AppManager.getAppManager().simpleStartActivity(this, Intent(this, LevelRankActivity::class.java))

        }

    }

    /**
     * Maps the checked id to a page index, the same way the click listener does.
     */
    private val onCheckedChangeListener: RadioGroup.OnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        when (checkedId) {
            R.id.spent_coin_ll -> findViewById<ViewPager>(R.id.rank_vp).setCurrentItem(0)

            R.id.get_coin_ll -> findViewById<ViewPager>(R.id.rank_vp).setCurrentItem(1)

        }
    }

    /**
     * The list is rebuilt on every call, while the null checks keep any fragment instances that
     * already exist.
     */
    fun initData() {

        fragments = ArrayList()
        if (getRankFragment == null) {
            getRankFragment = GetRankFragment()
        }
        if (spentRankFragment == null) {
            spentRankFragment = SpentRankFragment()
        }


        fragments?.add(spentRankFragment!!)
        fragments?.add(getRankFragment!!)
        setAdapter()
    }

    /**
     * The adapter draws its pages from supportFragmentManager and the pager is reset to the first
     * page.
     */
    private fun setAdapter() {
        val feedsVpAdapter = FeedsVpAdapter(supportFragmentManager, fragments!!)
        findViewById<ViewPager>(R.id.rank_vp)!!.adapter = feedsVpAdapter

        findViewById<ViewPager>(R.id.rank_vp)!!.currentItem = 0

    }



    private val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Headers are restyled only when a page is selected; scroll progress is ignored.
        override fun onPageSelected(position: Int) {
            changeTop(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Marks the selected header at 17sp, bold and white, with its underline visible. The other
     * header drops to 15sp, normal weight and the dimmer color, and its underline is hidden but
     * keeps its space. For example, position 1 enlarges and bolds get_coin_text and shows
     * get_line. Any other position leaves the headers unchanged.
     */
    private fun changeTop(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.spent_coin_text).textSize = 17f
                findViewById<TextView>(R.id.get_coin_text).textSize = 15f
                findViewById<TextView>(R.id.spent_coin_text).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.get_coin_text).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<TextView>(R.id.spent_coin_text).setTextColor(
                        ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.get_coin_text).setTextColor(
                        ContextCompat.getColor(this, R.color.color_A6FFFFFF))
                findViewById<View>(R.id.spent_line).visibility = View.VISIBLE
                findViewById<View>(R.id.get_line).visibility = View.INVISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.spent_coin_text).textSize = 15f
                findViewById<TextView>(R.id.get_coin_text).textSize = 17f
                findViewById<TextView>(R.id.get_coin_text).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.spent_coin_text).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                findViewById<TextView>(R.id.get_coin_text).setTextColor(
                        ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.spent_coin_text).setTextColor(
                        ContextCompat.getColor(this, R.color.color_A6FFFFFF))
                findViewById<View>(R.id.spent_line).visibility = View.INVISIBLE
                findViewById<View>(R.id.get_line).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }



    /**
     * Unregisters under the same TAG used in onCreate, so the service stops calling into this
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        MsgService.closeListener(TAG)
        UiChangeControlUtils.closeRankClickListener()
    }

    /**
     * Answers can arrive off the main thread, so all view and activity work is posted to the UI
     * thread.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        ThreadUtils.runOnUiThread {
            if (state != "a800005b") return@runOnUiThread // every answer reaches the listeners; only the join is for here
            // The cast relies on this state always carrying a join answer.
            val room = data as Pubroom.joinPubRoomAck
            val roomInfo = room.roomInfo
            // On success, the room's private secret is saved under its roomId before the chat
            // screen starts. The extras mix room data from the answer with the clicked rank entry,
            // and role is fixed at 2. isFree comes from the room price, so a price of 0 gives
            // true, and isWarning is true only when roomState is 3.
            if (room.code == 200) {
                val instance = SPCommonUtils.getInstance()
                instance.putLiveRoomSecret(roomInfo.roomId,roomInfo.privateSecret)

                val intent = Intent(this, LiveRoomChatActivity::class.java)
                intent.putExtra("roomState", roomInfo.roomState)
                intent.putExtra("roomId", roomInfo.roomId)
                intent.putExtra("modId", roomInfo.moderator)
                intent.putExtra("token", room.token)
                intent.putExtra("role", 2)
                intent.putExtra("name", otherDataBean?.name)
                intent.putExtra("avatar", otherDataBean?.avatar)
                intent.putExtra("isFree", roomInfo.price <= 0)
                intent.putExtra("level",otherDataBean?.level)
                intent.putExtra("plusCircle",otherDataBean?.frame)
                intent.putExtra("price", otherDataBean?.price)
                intent.putExtra("secret", roomInfo.privateSecret)
                intent.putExtra("createTime", otherDataBean?.createTime)
                intent.putExtra("isWarning", roomInfo.roomState == 3)

                AppManager.getAppManager().simpleStartActivity(this, intent)
            } else if (room.code == 801) {
                // Code 801 with a room id leads to the pay dialog. With an empty room id, the room
                // is treated as closed. Both paths rely on click having set otherDataBean.
                if (!TextUtils.isEmpty(roomInfo.roomId)) {
                    val bean = BatCardViewBean()
                    bean.uid = roomInfo.moderator
                    bean.price = otherDataBean!!.price
                    bean.roomId = roomInfo.roomId
                    bean.name = otherDataBean!!.name
                    bean.price = otherDataBean!!.price
                    bean.avatar = otherDataBean!!.avatar
                    bean.cardType = otherDataBean!!.cardType
                    startPayTips(bean)
                } else {
                    ToastUtil.showLong(resources.getString(R.string.live_is_closed))
                }
            } else if (room.code == 224) {

                // Code 224 builds the same pay bean as 801, but without checking the room id.
                val bean = BatCardViewBean()
                bean.uid = roomInfo.moderator
                bean.price = otherDataBean!!.price
                bean.roomId = roomInfo.roomId
                bean.name = otherDataBean!!.name
                bean.price = otherDataBean!!.price
                bean.avatar = otherDataBean!!.avatar
                bean.cardType = otherDataBean!!.cardType
                startPayTips(bean)
            } else {
                // Any other code is shown to the user as its bare number.
                ToastUtil.showLong(room.code.toString())
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    /**
     * Caches the entry so the join answer that follows can fill the chat screen extras or the pay
     * dialog.
     */
    override fun click(bean: RankBean) {
        otherDataBean = bean
    }

    /**
     * Shows the pay dialog first and then attaches its listener. Both buttons dismiss the dialog.
     * When a join request is sent, its answer comes back through ResWithData.
     */
    private fun startPayTips(item: BatCardViewBean) {
        LogUtil.d("SpentRankFragment", "startPayTips is start")
        val dialog = PayLiveRoomDialog(mActivity, false, item)
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                val currentUserCoin = SPUserUtils.getInstance().coin
                // The stored coin balance is compared as a double with the price. With 50 coins
                // and a price of 30, the join request is sent. With 20 coins, the billing screen
                // opens instead.
                if (currentUserCoin.toDouble() >= item.price) {
                    TcpRequestHelper.getInstance().joinLiveRoom(item.uid, item.cardType == BatCardViewBean.PAYMENT_LIVE, item.price, item.roomId, item.secret)
                } else {
                    AppManager.getAppManager().simpleStartActivity(this@CoinRankActivity, Intent(this@CoinRankActivity, GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }
}
