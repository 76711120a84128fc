/*
 * Shows a summary screen after a call with a peer: their name, avatar, a call-time text and, for a
 * model, a pay line, all read from intent extras in initView. One shared click listener serves
 * three buttons. Report opens a report screen for either the model or the user and leaves this
 * screen open underneath. Close notifies the call-page listener when isMatch is set, and the match
 * button starts MatchActivity. Both close and match finish this activity through AppManager.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork
import kotlinx.android.synthetic.main.activity_cut_down_video.*

class CutDownVideoActivity : MvpActivity() {
    // isModel decides both the report target and whether the pay line is shown.
    private var isModel = false
    // When the peer is a model, roomId is sent to the report screen as modelId.
    private var roomId: String? = ""
    private var peerId = 0
    // Defaults to true when the extra is absent, so close notifies the call-page listener unless
    // the caller passes false.
    private var isMatch:Boolean = true

    companion object {
        const val TAG = "CutDownVideoActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen flag hides the status bar while this screen is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_cut_down_video)
        initView()
        setListener()

    }

    val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The clicked view is compared with the synthetic view references, which lets one
            // listener serve all three buttons.
            if (v == report_model_iv) {
                if (isModel) {
                    val intent = Intent(this@CutDownVideoActivity, ReportUserActivity::class.java)
                    intent.putExtra("modelId", roomId)
                    AppManager.getAppManager().simpleStartActivity(this@CutDownVideoActivity, intent)
                } else {
                    val intent  = Intent(this@CutDownVideoActivity, ReportGroupActivity::class.java)
                    // peerId is read as an Int extra with 0 as its default, and it is sent as guid
                    // with fromType set to user.
                    intent.putExtra("guid", peerId)
                    intent.putExtra("fromType", "user")
                    AppManager.getAppManager().simpleStartActivity(this@CutDownVideoActivity, intent)
                }
            } else if (v == close_model_iv) {
                // getCallPageListener may return null, and in that case nothing is notified before
                // the activity finishes.
                if(isMatch) UiChangeControlUtils.getCallPageListener()?.jump(false)
                AppManager.getAppManager().finishActivity(this@CutDownVideoActivity)
            }else if (v == bt_match){
                val intent = Intent(this@CutDownVideoActivity, MatchActivity::class.java)
                // isNeedMatch is passed as true to MatchActivity, which is started before this
                // activity finishes.
                intent.putExtra("isNeedMatch",true)
                startActivity(intent)
                AppManager.getAppManager().finishActivity(this@CutDownVideoActivity)
            }
        }
    }

    fun initView() {
        val nickName = intent.getStringExtra("name")
        val avatar = intent.getStringExtra("avatar")
        roomId = intent.getStringExtra("roomId")
        peerId = intent.getIntExtra("peerId",0)
        isMatch = intent.getBooleanExtra("isMatch",true)
        val callOutTime = intent.getStringExtra("call_time")
        isModel = intent.getBooleanExtra("isModel",false)
        val isBestNum = intent.getBooleanExtra("isBestNum",false)
        // INVISIBLE, unlike GONE, hides the ll_cut_down section for friends but keeps its space,
        // so the rest of the layout does not shift.
        if(intent.getBooleanExtra("isFriend",false) ){
            findViewById<LinearLayout>(R.id.ll_cut_down)?.visibility = View.INVISIBLE

        }else{
            findViewById<LinearLayout>(R.id.ll_cut_down)?.visibility = View.VISIBLE
        }
        // isBestNum only restyles the name, and other names keep the layout's default style.
        if (isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(name_tv)
        }
        name_tv.text = nickName
        if(isModel){
            // pay is read only for models. It is inserted into the match_pay_msg format string,
            // and the text is then coloured gold.
            val pay = intent.getIntExtra("pay",0)
            pay_tv.visibility = View.VISIBLE
            pay_tv.text = String.format(resources.getString(R.string.match_pay_msg),pay )
            UserNameUtils.getInstance().setTextGoldColor(pay_tv)
        }
        call_time_tv.text = callOutTime
        setAvatar(avatar,nickName)
    }
    fun setListener() {
        report_model_iv.setOnClickListener(onClickListener)
        close_model_iv.setOnClickListener(onClickListener)
        bt_match.setOnClickListener(onClickListener)
    }

    private fun setAvatar(avatar: String?, nickName: String?) {
        // An avatar that passes either the web URL pattern or URLUtil's check is loaded directly
        // by Glide. Any other string goes through RingHeadNetWork together with the nickname.
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
            // Glide crops the image to a circle, shows a half-size thumbnail first, and caches
            // both the source and the transformed result on disk.
            Glide.with(this)
                    .load(avatar)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatar_iv)
        } else {
            val ring = RingBean()
            ring.name = nickName
            ring.setAvater(avatar)
            ring.type = 1
            // The tag lets late callbacks check that the view still shows this avatar
            avatar_iv.tag = avatar + ring.name
            RingHeadNetWork.getInstence().getBitmap(ring, avatar_iv.height, object : RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bitmap: Bitmap) {
                    if (avatar_iv != null) {
                        // The result is posted to the view so the image is set on its UI thread.
                        // It is applied only if the returned tag still equals the tag set above,
                        // ignoring case, so a view reused for another avatar keeps its newer
                        // image.
                        avatar_iv.post {
                            if (tag.equals(avatar_iv.tag.toString(), ignoreCase = true)) {
                                avatar_iv.setImageBitmap(bitmap)
                            }
                        }
                    }
                }

                override fun onError(tag: String) {
                    if (avatar_iv != null) {
                        avatar_iv.post {
                            if (tag.equals(avatar_iv.tag.toString(), ignoreCase = true)) {
                                // On error the app logo is shown instead, under the same tag
                                // check.
                                avatar_iv.setImageResource(R.mipmap.logo1)
                            }
                        }
                    }
                }
            })
        }
    }
}
