/*
 * Shows the screen that follows a live session: its length, its audience count, the host's profile
 * over a blurred background, and a horizontal row of recommended rooms. onCreate reads the intent
 * extras, registers this activity with MsgService under TAG and asks for the model detail over
 * TCP. That reply reaches ResWithData, which passes it to loadData on the UI thread. Tapping a
 * recommendation stores the bean and sends a join request, and the reply opens either the room
 * chat or the model detail screen. The follow button hides once a follow list check finds the host
 * or a follow request succeeds.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Modstage
import batprotobuf.Pubroom
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.bean.requestbean.FansListBaseBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.RecommendAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.OtherUserBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.msgutils.TranslateUtils
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_live_finish.*

class LiveFinishActivity: MvpActivity(),
    MsgService.ResDataListener {

    // Uid of the host from the "modelUid" extra, or 0 if that extra is absent; it is used for the
    // detail request, the follow request and the follow list match.
    private var modelId = 0
    private var recommendAdapter: RecommendAdapter? = null
    private var recommendList: ArrayList<OtherUserBean> = ArrayList()
    // The recommendation tapped most recently, set before joinLiveRoom is sent so that the join
    // reply in ResWithData can fill the next screen's extras from it; it stays null until a tap.
    private var otherDataBean: OtherUserBean? = null
    companion object {
        const val TAG = "LiveFinishActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_finish)
        immersive()
        // Registered under TAG, the same key that onDestroy passes to closeListener, so the two
        // calls must stay paired.
        MsgService.setDataListener(this, TAG)
        modelId = intent.getIntExtra("modelUid", 0)
        val role = intent.getIntExtra("role", 0)
        val createTime = intent.getLongExtra("createTime", 0)
        val userNum = intent.getStringExtra("userNum")
        audience_num.text = userNum
        val currentTimeMillis = System.currentTimeMillis()
        LogUtil.d(TAG, "currentTimeMillis:$currentTimeMillis create:$createTime")
        // Elapsed milliseconds become whole seconds; for example, 90,500 ms elapsed gives 90.
        val time = (currentTimeMillis - createTime).toInt() / 1000
        live_time.text = RtcEngineManager.convertToTime(time)
        TcpRequestHelper.getInstance()
            .getModelDetail(modelId)
        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        // Role 1 hides both the follow button and the recommendation row; every other role shows
        // them.
        if (role == 1) {
            follow_iv.visibility = View.GONE
            recommend_rv.visibility = View.GONE
        } else {
            follow_iv.visibility = View.VISIBLE
            recommend_rv.visibility = View.VISIBLE
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recommend_rv.layoutManager = layoutManager
        recommendAdapter = RecommendAdapter(this)
        recommend_rv.adapter = recommendAdapter
        recommendAdapter?.setOnRecommendItemClickListener(object :
            RecommendAdapter.OnRecommendItemClickListener {
            override fun onClick(bean: OtherUserBean) {
                otherDataBean = bean
                // The payment flag is true only when the card type equals PAYMENT_LIVE; price,
                // room id and secret are passed through unchanged.
                TcpRequestHelper.getInstance().joinLiveRoom(bean.uid, bean.cardType == BatCardViewBean.PAYMENT_LIVE,bean.price, bean.roomId, bean.secret)
            }
        })
        // The list is taken from ThemeUtils and handed to the adapter, followed by a full refresh
        // because it is set in one step.
        recommendList = ThemeUtils.recommendList
        recommendAdapter?.addData(recommendList)
        recommendAdapter?.notifyDataSetChanged()
        follow_iv.setOnClickListener {
            toFollow(modelId)
        }
        // Runs on every creation, so the follow button starts visible and is hidden only once the
        // follow list reply finds modelId.
        checkIsFollowModel()
    }
    fun toFollow(uid: Int) {
        LogUtil.d(TAG, "toFollow is start")
        // The button is hidden in the result callback, so it stays visible until the request
        // returns a result.
        TranslateUtils.toFollow(
            this,
            uid.toString(),
            object : TranslateUtils.RequestResultListener {
                override fun onResult(result: Any) {
                    follow_iv.visibility = View.GONE
                }
            })
    }
    /**
     * 全透明状态栏
     */
    private fun immersive() {
        // Below KitKat the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4以下的版本不支持透明状态栏
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // The layout flags are ORed into the existing flags so that earlier settings stay, and
            // the content then draws under the transparent status bar.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            //4.4-5.0之间的版本不支持更改状态栏颜色,因此只是设置全透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
    private fun loadData(modelDetail: Modstage.mod_detail) {
        LogUtil.d("ModelDetailActivity","loadData is start modelDetail:$modelDetail")
        val model = modelDetail.m
        // The host's model is saved through UserFriendsHelper before any view is filled.
        UserFriendsHelper.getSingleton().InsertData(UserFriendsInfoBean(model))
        val level = model.rating
        ThemeUtils.setLevelNumber(medal_iv,level)
        name_tv.text = model.name
        //  主播等级
        if (level == 0) {
            // INVISIBLE rather than GONE, so the frame's space stays in the layout when level is
            // 0.
            frame_iv.visibility = View.INVISIBLE
        } else {
            frame_iv.visibility = View.VISIBLE
            Glide.with(this).load(model.avatarFrame).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(frame_iv)
        }
        val avatar = model.avatar
        // Avatars whose path contains "bat-cover" are turned into a full URL by S3OSSHelper first,
        // and the same URL feeds both the avatar and the blurred background.
        if (avatar.contains("bat-cover")) {
            val avatarUrl = downLoadAvatar(model.avatar)
            UserNameUtils.getInstance()
                .showAvatar(base_avatar, avatarUrl, model.name, this)
            showBgView(avatarUrl!!)
        } else {
            UserNameUtils.getInstance()
                .showAvatar(base_avatar, model.avatar, model.name, this)
            showBgView(model.avatar)
        }
    }
    private fun downLoadAvatar(url: String): String? {
        // Uses the application's shared OSS client with the "bat-cover" bucket name; the result
        // may be null.
        return S3OSSHelper.getInstance().getOssUrl(
            Iapplication.getInstance().ossClient,
            url,
            "bat-cover"
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    // MsgService can deliver replies from any thread, so the work moves to the UI thread, and
    // replies whose target does not contain TAG are ignored.
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778d19" -> {
                        // This state's data is cast to mod_detail; a different type would throw
                        // ClassCastException.
                        loadData(data as Modstage.mod_detail)
                    }
                    "a800005b" -> {
                        val joinPubRoomAck = data as Pubroom.joinPubRoomAck
                        val roomInfo = joinPubRoomAck.roomInfo
                        // Code 200 opens the room chat with role 2. Room state, id, host, price
                        // and secret come from the reply's room info, while name, avatar, level,
                        // frame, price and createTime come from the tapped bean.
                        if (joinPubRoomAck.code == 200) {
                            val intent = Intent(this, LiveRoomChatActivity::class.java)
                            intent.putExtra("roomState", roomInfo.roomState)
                            intent.putExtra("roomId", roomInfo.roomId)
                            intent.putExtra("modId", roomInfo.moderator)
                            intent.putExtra("token", joinPubRoomAck.token)
                            intent.putExtra("role", 2)
                            intent.putExtra("name", otherDataBean?.name)
                            intent.putExtra("avatar", otherDataBean?.avatar)
                            // A room counts as free when its price is zero or below, and isWarning
                            // is set only for room state 3.
                            intent.putExtra("isFree", roomInfo.price <= 0)
                            intent.putExtra("level", otherDataBean?.level)
                            intent.putExtra("plusCircle", otherDataBean?.frame)
                            intent.putExtra("price", otherDataBean?.price)
                            intent.putExtra("secret", roomInfo.privateSecret)
                            intent.putExtra("createTime", otherDataBean?.createTime)
                            intent.putExtra("isWarning", roomInfo.roomState == 3)
                            AppManager.getAppManager().simpleStartActivity(this, intent)
                        } else {
                            // Any code other than 200 opens the detail screen of the tapped host
                            // instead.
                            val intent = Intent(this, ModelDetailActivity::class.java)
                            intent.putExtra("modelUid", otherDataBean?.uid)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }
    private fun checkIsFollowModel() {
        // Requests the follow list with the arguments 500 and 0 and scans the reply for modelId.
        TranslateUtils.getFollowList(
            this,
            500,
            0,
            object : TranslateUtils.RequestResultListener {
                override fun onResult(result: Any) {
                    LogUtil.d(TAG, "result:$result")
                    val followListBaseBean = result as FansListBaseBean
                    LogUtil.d("LiveRoomChatActivity", "followListBaseBean:$followListBaseBean")
                    val followBeanList = followListBaseBean.data
                    // A null list leaves the button as it is.
                    if (followBeanList != null) {
                        for (fansFollowBean in followBeanList) {
                            if (fansFollowBean.uid == modelId) {
                                follow_iv.visibility = View.GONE
                                // Stops the scan at the first matching uid, since the button only
                                // needs hiding once.
                                return
                            }
                        }
                    }
                }
            })
    }
    // Disk caching is off and memory caching is on. The cover is center cropped, blurred with
    // radius 25 at sampling 2, then given 20 px rounded corners with no margin on all four
    // corners.
    private fun showBgView(cover: String) {
        Glide.with(this)
            .load(cover)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //关闭disk缓存
                    .skipMemoryCache(false) //打开内存缓存
                    .transform(
                        CenterCrop(),
                        BlurTransformation(25, 2), RoundedCornersTransformation
                            (20, 0, RoundedCornersTransformation.CornerType.ALL)
                    )
            )
            .into(live_bg)
    }

}
