/*
 * Runs the live section's main screen: a two-page ViewPager (a host card page, then a live card
 * page) under a header whose tabs, rank icon and start-live button either switch pages or open
 * other activities. A card click reported through click() stores the card and arms a one-shot
 * flag. MsgService replies reaching ResWithData are matched to this fragment by TAG and use that
 * stored card to open a live room, a pay dialog, a video page or a model detail page. The fragment
 * registers with MsgService in onResume and unregisters in onDestroy, and page changes restyle the
 * header through changeTop.
 */
package com.fenleren.batmessage.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import batprotobuf.Pubroom
import batprotobuf.UsersMid

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.inter.FeedChangeListener
import com.fenleren.batmessage.CardItemClickListener
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.BatCardViewActivity
import com.fenleren.batmessage.activity.CoinRankActivity
import com.fenleren.batmessage.activity.GoLiveSetActivity
import com.fenleren.batmessage.activity.LiveRoomChatActivity
import com.fenleren.batmessage.activity.ModelDetailActivity
import com.fenleren.batmessage.activity.cameara.VideoInfoShowActivity
import com.fenleren.batmessage.adapter.FeedsVpAdapter
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.PayLiveRoomDialog

import java.util.ArrayList

/**
 * 直播主页
 */
class LiveMainFragment : BaseFragment(), MsgService.ResDataListener, FeedChangeListener, CardItemClickListener {
    
    /**
     * Pager pages in display order; rebuilt as a fresh list by mInitData, while the two page
     * fragments below are kept and reused if they already exist.
     */
    private var fragments: MutableList<Fragment>? = null
    private var cardHostFragment: CardHostFragment? = null
    private var liveFragment: LiveCardFragment? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so layout params on the XML root are not resolved against the
        // container; initView and initData return null because the view is built here instead.
        return inflater.inflate(R.layout.fragment_pony_live_main, null)
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs the three setup steps in order: the views and listeners must exist before mInitData
        // attaches the adapter and selects page 0, and each step dereferences view, which is set
        // once onCreateView has returned.
        super.onActivityCreated(savedInstanceState)
        this.initViews()
        this.initListener()
        this.mInitData()
    }
    
    override fun onResume() {
        super.onResume()
        // Registration repeats on every resume and is keyed by TAG; onDestroy removes it with the
        // same key.
        MsgService.setDataListener(this, TAG)
        UiChangeControlUtils.setFeedListener(this)

        val spUserUtils = SPUserUtils.getInstance()
        // Re-checked on every resume, so a change of user type since the last visit shows or hides
        // the start-live button; only userType 3 shows it.
        if (spUserUtils.userType == 3) {
            view!!.findViewById<ImageView>(R.id.start_live).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.start_live).visibility = View.GONE
        }
    }
    
    private fun initViews() {
        view!!.findViewById<RadioGroup>(R.id.rg).weightSum = 2f
    }
    
    private fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.online_ll).setOnClickListener(onClickListener)
        view!!.findViewById<LinearLayout>(R.id.hot_ll).setOnClickListener(onClickListener)
        view!!.findViewById<LinearLayout>(R.id.live_ll).setOnClickListener(onClickListener)
        view!!.findViewById<ImageView>(R.id.start_live).setOnClickListener(onClickListener)
        view!!.findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener(onCheckedChangeListener)
        view!!.findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(onPageChangeListener)
        UiChangeControlUtils.setCardItemClickListener(this)
        view!!.findViewById<ImageView>(R.id.rank_iv).setOnClickListener(onClickListener)
    }

    /**
     * Maps a checked radio id to a pager index; an id not listed leaves the current page
     * unchanged.
     */
    private val onCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.online_ll -> view!!.findViewById<ViewPager>(R.id.vp).currentItem = 0
                R.id.hot_ll -> view!!.findViewById<ViewPager>(R.id.vp).currentItem = 1
                R.id.live_ll -> view!!.findViewById<ViewPager>(R.id.vp).currentItem = 2
            }
        }

    private fun mInitData() {
        fragments = ArrayList()
        
        // Null checks keep the existing page fragments if this runs again, so only the list is
        // new.
        if (cardHostFragment == null) {
            cardHostFragment = CardHostFragment()
        }
        if (liveFragment == null) {
            liveFragment = LiveCardFragment()
        }
        fragments!!.add(cardHostFragment!!)
        fragments!!.add(liveFragment!!)
        
        setAdapter()
    }

    private fun setAdapter() {
        // Uses childFragmentManager so the pages are nested under this fragment rather than the
        // activity.
        val feedsVpAdapter = FeedsVpAdapter(childFragmentManager, fragments!!)
        view!!.findViewById<ViewPager>(R.id.vp).adapter = feedsVpAdapter
        view!!.findViewById<ViewPager>(R.id.vp).currentItem = 0
    }

    private val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            
            override fun onPageSelected(position: Int) {
                changeTop(position)
            }
            
            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    /**
     * Index 0 gives the hot tab bold 18sp text and its underline; every other index gives the live
     * tab that style. For example, position 1 sets hot to 15sp normal with hot_line INVISIBLE, and
     * live to 18sp bold with live_line VISIBLE.
     */
    private fun changeTop(int: Int) {
        if (int == 0) { // hot
            view!!.findViewById<TextView>(R.id.hot_text).textSize = 18f
            view!!.findViewById<TextView>(R.id.live_text).textSize = 15f
            view!!.findViewById<TextView>(R.id.hot_text).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            view!!.findViewById<TextView>(R.id.live_text).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            // INVISIBLE rather than GONE keeps the hidden underline's space, so the header layout
            // does not shift between tabs.
            view!!.findViewById<View>(R.id.hot_line).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.live_line).visibility = View.INVISIBLE
        } else { // live
            view!!.findViewById<TextView>(R.id.hot_text).textSize = 15f
            view!!.findViewById<TextView>(R.id.live_text).textSize = 18f
            view!!.findViewById<TextView>(R.id.hot_text).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            view!!.findViewById<TextView>(R.id.live_text).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            view!!.findViewById<View>(R.id.hot_line).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.live_line).visibility = View.VISIBLE
        }
    }

    private val onClickListener =
        View.OnClickListener { v ->
            val id = v.id
            when (id) {
                // Pager index 0 is cardHostFragment and index 1 is liveFragment, matching the
                // order they were added in mInitData.
                R.id.hot_ll -> view!!.findViewById<ViewPager>(R.id.vp).currentItem = 0
                R.id.live_ll -> view!!.findViewById<ViewPager>(R.id.vp).currentItem = 1
                // The pager holds the hot and live pages only; the online hosts are their own grid.
                R.id.online_ll -> startActivity(Intent(activity, BatCardViewActivity::class.java))

                R.id.rank_iv -> {
                    AppManager.getAppManager().simpleStartActivity(activity, Intent(activity, CoinRankActivity::class.java))
                }
                R.id.start_live -> {
                    val intent = Intent(activity, GoLiveSetActivity::class.java)
                    startActivity(intent)
                }
            }
        }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onResume; after this the fragment stops receiving
        // MsgService callbacks under TAG.
        MsgService.closeListener(TAG, this)
    }

    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs; no request code is acted on here.
        LogUtil.d(TAG, "onActivityResult::requestCode is: $requestCode")
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding or showing the fragment is only logged; listeners and pages are left as they are.
        LogUtil.d(TAG, "PonyLiveFragment hidden: $hidden")
    }
    
    override fun injectIn(appComponent: AppComponent) {
    }

    /**
     * One-shot flag set by click(); it lets exactly one cover reply ("a8000023") through and is
     * cleared as that reply is handled.
     */
    private var isRequest:Boolean = false

    /**
     * Callbacks may arrive off the main thread, so all handling is posted to the UI thread; if the
     * fragment has no activity, the reply is dropped. Only replies whose targetImpl text contains
     * TAG are handled, so replies for other listeners are ignored.
     */
    override fun ResWithData(state: String, data: Any, targetImpl: Any) {
        val hostActivity = activity
        hostActivity?.runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a800005b" -> {
                        // Cast to a join-room acknowledgement; the branches below depend on
                        // clickBean having been set by click() before the reply arrives.
                        val joinPubRoomAck = data as Pubroom.joinPubRoomAck
                        LogUtil.d(TAG, "CRC_JOIN_PUBROOM_ACK joinPubRoomAck:" + joinPubRoomAck + " clickBean:" + clickBean.toString())
                        val roomInfo = joinPubRoomAck.roomInfo
                        if (joinPubRoomAck.code == 200) {
                            // The room's private secret is saved under its room id before the room
                            // screen starts, so it is stored for later lookup by room id.
                            SPCommonUtils.getInstance().putLiveRoomSecret(roomInfo.roomId, roomInfo.privateSecret)
                            val room = Intent(getContext(), LiveRoomChatActivity::class.java)
                            room.putExtra("roomState", roomInfo.roomState)
                            room.putExtra("roomId", roomInfo.roomId)
                            room.putExtra("modId", roomInfo.moderator)
                            room.putExtra("token", joinPubRoomAck.token)
                            room.putExtra("role", 2)
                            room.putExtra("name", clickBean?.name)
                            room.putExtra("avatar", clickBean?.avatar)
                            // A price of 0 or less marks the room free; for example, price 0 gives
                            // isFree true and price 30 gives false.
                            room.putExtra("isFree", roomInfo.price <= 0)
                            room.putExtra("level", clickBean?.level)
                            room.putExtra("plusCircle", clickBean?.avatar_frame)
                            room.putExtra("price", clickBean?.price)
                            room.putExtra("secret", roomInfo.privateSecret)
                            room.putExtra("createTime", clickBean?.createTime)
                            // room state 3 marks the room with a warning
                            room.putExtra("isWarning", roomInfo.roomState == 3)
                            AppManager.getAppManager().simpleStartActivity(getContext(), room)
                        } else if (joinPubRoomAck.code == 801) {
                            // Code 801 with an empty room id is treated as a closed live; with an
                            // id, the room id, secret and price are copied into the clicked card
                            // and the pay dialog is shown.
                            if (!TextUtils.isEmpty(roomInfo.roomId)) {
                                clickBean?.roomId = roomInfo.roomId
                                clickBean?.secret = roomInfo.privateSecret
                                clickBean?.price = roomInfo.price
                                startPayTips(clickBean!!)
                            } else {
                                ToastUtil.showLong(context!!.resources.getString(R.string.live_is_closed))
                            }
                        } else if (joinPubRoomAck.code == 224) {
                            // Code 224 copies the same three room fields without checking the room
                            // id, then shows the pay dialog.
                            clickBean?.roomId = roomInfo.roomId
                            clickBean?.secret = roomInfo.privateSecret
                            clickBean?.price = roomInfo.price
                            startPayTips(clickBean!!)
                        } else {
                            // Any other code is shown to the user as the bare number.
                            ToastUtil.showLong(joinPubRoomAck.code.toString())
                        }
                    }
                    "a8000023" -> {
                        // Ignored unless a card click armed the flag, so cover replies not caused
                        // by a click open nothing.
                        if (isRequest) {
                            isRequest = false
                            val coverRes = data as UsersMid.GetCoverRes
                            val cover_V2s = coverRes.storesList
                            if (cover_V2s.size > 0) { // 进入模特的小视频页面
                                val videoInfo = Intent(hostActivity, VideoInfoShowActivity::class.java)
                                // Only the first stored cover's url is passed to the video page.
                                videoInfo.putExtra("video_url", cover_V2s[0].url)
                                videoInfo.putExtra("uid", clickBean?.uid)
                                videoInfo.putExtra("name", clickBean?.name)
                                videoInfo.putExtra("avatar", clickBean?.avatar)
                                videoInfo.putExtra("status", clickBean?.status)
                                videoInfo.putExtra("age", clickBean?.birthday)
                                videoInfo.putExtra("userType", 3)
                                videoInfo.putExtra("region", clickBean?.country)
                                videoInfo.putExtra("level", clickBean?.level)
                                videoInfo.putExtra("plusCircle", clickBean?.avatar_frame)
                                startActivity(videoInfo)
                            } else { // 跳转 模特详情页
                                val model_detail = Intent(hostActivity, ModelDetailActivity::class.java)
                                model_detail.putExtra("modelUid", clickBean?.uid)
                                startActivity(model_detail)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the pay dialog for the given card; confirming either sends the join request or, when
     * coins fall short, opens the billing screen.
     */
    private fun startPayTips(item: BatCardViewBean) {
        LogUtil.d("LiveCardFragment", "startPayTips is start")
        // The dialog is shown before its listener is attached.
        val payLiveRoomDialog = PayLiveRoomDialog(mActivity, false, item)
        payLiveRoomDialog.show()
        payLiveRoomDialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                // Both sides are compared as doubles; for example, 50 coins against price 30 sends
                // the join request, while 20 coins against price 30 opens
                // GoogleBillingDialogActivity instead.
                if (SPUserUtils.getInstance().coin.toDouble() >= item.price.toDouble()) {
                    TcpRequestHelper.getInstance().joinLiveRoom(
                        item.uid,
                        item.cardType == BatCardViewBean.PAYMENT_LIVE,
                        item.price,
                        item.roomId,
                        item.secret
                    )
                } else {
                    AppManager.getAppManager().simpleStartActivity(
                        getContext(),
                        Intent(
                            getContext(),
                            GoogleBillingDialogActivity::class.java
                        )
                    )
                }
                // The dialog closes in both branches, whether the join was requested or billing
                // was opened.
                payLiveRoomDialog.dismiss()
            }

            override fun onCancel() {
                payLiveRoomDialog.dismiss()
            }
        })
    }

    /**
     * Replies without data are ignored.
     */
    override fun ResNoData(state: String, flag: Boolean, targetImpl: Any) { }

    override fun Error(state: Int, error: String, targetImpl: Any) {
        // Unlike ResWithData, errors are not filtered by targetImpl, so every error delivered to
        // this listener is logged and shown as a toast.
        activity?.runOnUiThread {
            LogUtil.d(TAG, "request error: $error")
            toastShow(error)
        }
    }

    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    override fun change(result: Boolean) {
    }

    override fun initViewWithTheme() {
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Card from the most recent click(); ResWithData reads it to fill the extras for the room,
     * video and detail screens.
     */
    private var clickBean: BatCardViewBean? = null

    /**
     * Called through the listener registered with UiChangeControlUtils in initListener; it only
     * records the card and arms isRequest, leaving the screen choice to the next cover reply.
     */
    override fun click(bean: BatCardViewBean) {
        isRequest = true
        clickBean = bean
    }

    companion object {
        /**
         * Serves both as the MsgService registration key and as the text that ResWithData looks
         * for in targetImpl.
         */
        const val TAG: String = "LiveMainFragment"
    }
}
