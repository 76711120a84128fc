/*
 * Prepares a live broadcast: it shows the local camera preview, loads the user's cover, lets the
 * user pick a public or paid room and then asks the server to create that room. onCreate registers
 * this activity with MsgService under TAG and with UiChangeControlUtils, starts the preview, and
 * sends the cover and room-restriction requests. Answers arrive later in ResWithData, which stores
 * the restrictions, applies the cover, or, once a room exists, opens LiveRoomChatActivity and
 * finishes this screen. chooseResult, the room-type picker launch and the go-live button share
 * roomStatus and mCoin, and onDestroy removes the MsgService registration.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import batprotobuf.Pubroom
import batprotobuf.UsersMid

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.ChooseRoomListener
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.UiChangeControlUtils

import io.agora.rtc.RtcEngine

import java.io.File

/**
 *
 * description：直播间设置
 *
 */
class GoLiveSetActivity : MvpActivity(), ChooseRoomListener, MsgService.ResDataListener {
    companion object {
        const val TAG = "GoLiveSetActivity"
    }

    private var mRtcEngine: RtcEngine? = null
    /**
     * Filled from the restrictions response; until that arrives the room-type picker is told
     * false.
     */
    private var isCanPub: Boolean = false
    /**
     * Must hold a decimal integer string, since every create request passes it through
     * Integer.parseInt, which throws on anything else; it starts as "0" and is replaced by
     * chooseResult.
     */
    private var mCoin: String = "0"
    /**
     * 1 means a public room, for which chooseResult shows the public label; any other value is
     * sent as private, so 2 gives createLiveRoom(true, coin).
     */
    private var roomStatus = 1

    private var mLocalView: SurfaceView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_live_set)
        immersive()
        // Registered under TAG so replies for this screen reach ResWithData; onDestroy uses the
        // same key to remove the registration.
        MsgService.setDataListener(this, TAG)
        UiChangeControlUtils.setChooseRoomListener(this)

        findViewById<LinearLayout>(R.id.set_ll).setOnClickListener {
            val intent = Intent(this, ChooseRoomTypeActivity::class.java)
            intent.putExtra("from", 0)
            intent.putExtra("isCanPub", this.isCanPub)
            // The picker receives the current choice and whether private rooms are allowed, so it
            // can open on the existing selection.
            intent.putExtra("select", this.roomStatus)
            AppManager.getAppManager().simpleStartActivity(this, intent)
        }
        showSmallLive()
        TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().uid)
        TcpRequestHelper.getInstance().getCanPubroom()
        findViewById<TextView>(R.id.go_live).setOnClickListener {
            // Uses whatever roomStatus and mCoin hold when tapped; if no choice was made, this
            // requests a public room priced 0.
            TcpRequestHelper.getInstance().createLiveRoom(this.roomStatus != 1, Integer.parseInt(this.mCoin))
        }
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { AppManager.getAppManager().finishActivity() }
    }

    //创建自己视图
    private fun showSmallLive() {
        LogUtil.d(
            TAG, "showSmallLive is start isFinishing:" + isFinishing
        )
        // A screen that is already finishing gets no renderer view and no preview.
        if (isFinishing) {
            return
        }
        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
        // Places the preview surface in the media overlay layer, above any ordinary SurfaceView in
        // the window.
        mLocalView?.setZOrderMediaOverlay(true)
        findViewById<FrameLayout>(R.id.main_view).addView(mLocalView)
        LiveRtcEngineManager.getInstance().previewLocal(mLocalView, SPUserUtils.getInstance().uid)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the setDataListener call in onCreate, so a destroyed screen no longer
        // receives MsgService replies.
        MsgService.closeListener(TAG)
    }


    /**
     * Called from the room-type picker. It updates the labels and, unlike the go-live button,
     * sends a create request right away, so picking a type is enough to start a room.
     */
    override fun chooseResult(status: Int, coin: String) {
        mCoin = coin
        roomStatus = status
        if (status == 1) {
            findViewById<LinearLayout>(R.id.coin_ll).visibility = View.GONE
            findViewById<TextView>(R.id.room_type).text = resources.getString(R.string.public_room)
            findViewById<ImageView>(R.id.room_type_icon).setImageResource(R.mipmap.live_start_public_ic)
        } else {
            findViewById<LinearLayout>(R.id.coin_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.room_type).text = resources.getString(R.string.private_room)
            findViewById<ImageView>(R.id.room_type_icon).setImageResource(R.mipmap.live_start_pay_ic)
            // The coin string is formatted into the room_price_show text exactly as it was
            // received.
            findViewById<TextView>(R.id.coin_show_tv).text = String.format(resources.getString(R.string.room_price_show), coin)
        }
        TcpRequestHelper.getInstance().createLiveRoom(this.roomStatus != 1, Integer.parseInt(this.mCoin))
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Switches to the UI thread before touching views or starting activities.
        runOnUiThread {
            when {
                // Only responses whose targetImpl text contains this TAG are handled; all others
                // are ignored.
                targetImpl.toString().contains(TAG) -> {
                    when (state) {
                        "a8000067" -> {
                            val restrains = data as Pubroom.resPubRoomRestrains
                            LogUtil.d(
                                TAG, "CRC_QUERY_CAN_PUBROOM_ACK resPubRoomRestrains:$restrains"
                            )
                            // Kept for the next launch of the room-type picker; the price list
                            // goes to ThemeUtils, which is shared outside this screen.
                            this.isCanPub = restrains.canPrivateRoom
                            ThemeUtils.roomPriceList = restrains.roomPriceList
                        }
                        "a8000059" -> {
                            val roomAck = data as Pubroom.createPubRoomAck
                            val hasRoom = roomAck.hasRoom()
                            LogUtil.d(
                                TAG, "CRC_QUERY_CAN_PUBROOM_ACK roomAck:$roomAck"
                            )
                            // With a room, the chat screen opens as role 1 with the room id,
                            // moderator, token and secret, and isFree is the inverse of the room's
                            // private flag; this screen then finishes. Without a room, only a
                            // toast is shown.
                            if (hasRoom) {
                                val room = roomAck.room
                                val intent = Intent(this, LiveRoomChatActivity::class.java)
                                intent.putExtra("roomState", 1)
                                intent.putExtra("modId", room.moderator)
                                intent.putExtra("roomId", room.roomId)
                                intent.putExtra("name", SPUserUtils.getInstance().nickName)
                                intent.putExtra("avatar", SPUserUtils.getInstance().avatar)
                                intent.putExtra("isFree", !room.getPrivate())
                                intent.putExtra("level", SPUserUtils.getInstance().level)
                                intent.putExtra("plusStep", SPUserUtils.getInstance().plusStep)
                                intent.putExtra("role", 1)
                                intent.putExtra("plusCircle", SPUserUtils.getInstance().plusCircle)
                                intent.putExtra("price", room.price)
                                intent.putExtra("token", roomAck.token)
                                intent.putExtra("secret", room.privateSecret)
                                intent.putExtra("createTime", room.creatTime)
                                AppManager.getAppManager().simpleStartActivity(this, intent)
                                AppManager.getAppManager().finishActivity()
                            } else {
                                ToastShow("Limited permissions")
                            }
                        }
                        "a8000023" -> {
                            val users = data as UsersMid.GetCoverRes
                            // A user with no cover pictures keeps the screen's default cover.
                            val userCover = users.picturesList.firstOrNull()
                            val path = if (userCover == null) null else downloadPictureFile(userCover.url)
                            if (path != null) {
                                setCover(path)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a local file path when the cover is already cached, an empty string when the helper
     * returns "default", and otherwise the remote URL while a download starts in the background.
     */
    private fun downloadPictureFile(urlPath: String): String {
        LogUtil.d(
            TAG, "downloadPictureFile is start urlPath:$urlPath"
        )
        val url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, urlPath, "bat-cover")
        if (url == "default") {
            return ""
        }
        // The cache lookup and the download key both use the URL with ".png" appended, while the
        // remote URL that is returned lacks it.
        val path = "$url.png"
        val file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(
            path, 0, TAG
        )
        if (file.exists()) {
            return file.path
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download")
            val downLoadList = Iapplication.getInstance().downLoadList
            // downLoadList is shared through the application object, so a download already queued
            // under this key is not started a second time.
            if (!downLoadList.containsKey(path)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().ossClient, path, downLoadList, 0, "bat-cover")
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist")
            }
        }
        return url
    }

    fun setCover(coverPath: String) {
        // Either URL check is enough to load the cover over the network; anything else, including
        // a cached path, is loaded as a File.
        if (Patterns.WEB_URL.matcher(coverPath).matches() || URLUtil.isValidUrl(coverPath)) {
            // Both branches use the same default image as placeholder and error image, and they
            // center-crop the picture before rounding its corners by 40 pixels.
            Glide.with(this)
                .load(coverPath)
                .error(R.mipmap.cover_default_bg)
                .placeholder(R.mipmap.cover_default_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                    CenterCrop(), //缩放图片充满ImageView，一部分会被隐藏，对应属性为：CENTER_CROP
                    RoundedCorners(40)
                )
                .into(findViewById<ImageView>(R.id.cover_iv))
        } else {
            Glide.with(this)
                .load(File(coverPath))
                .error(R.mipmap.cover_default_bg)
                .placeholder(R.mipmap.cover_default_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                    CenterCrop(), //缩放图片充满ImageView，一部分会被隐藏，对应属性为：CENTER_CROP
                    RoundedCorners(40)
                )
                .into(findViewById<ImageView>(R.id.cover_iv))
        }
    }

    //获取到的错误信息
    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    private fun immersive() {
        // From Lollipop on, the status bar is made transparent and the layout extends under it
        // with stable insets; older versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
