/*
 * Shows a confirmation screen that lets a previously registered user hand their stored account to
 * a caller, returning the data as an activity result. onCreate reads the flags isRegisted and
 * whetherToGoOut from SPCommonUtils. If the user is unregistered, or whetherToGoOut is set, it
 * forwards to ChooseLoginActivity with code 3 and finishes. Otherwise it shows the stored nickname
 * and avatar. Agreeing returns authKeyId and serverUUID under result code 2113 and kills the
 * process, and onActivityResult does the same with profile fields when it receives an intent.
 */
package com.fenleren.batmessage.activity

import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class OtherLoginActivity : MvpActivity() {

    companion object {
        private const val TAG = "OtherLoginActivity"
    }

    /**
     * Empty body, so no dependencies are injected into this screen.
     */
    override fun injectIn(appComponent: AppComponent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(TAG,TAG+" is start!")
        setContentView(R.layout.activity_other_login)
        //获取当前是否已经注册过
        val whetherToGoOut = SPCommonUtils.getInstance().whetherToGoOut
        val isRegisted = SPCommonUtils.getInstance().isRegisted
        LogUtil.d(TAG, "whetherToGoOut:" + whetherToGoOut + " isResisted:" + isRegisted)
        // The avatar is shown only when the user is registered and whetherToGoOut is false; every
        // other combination leaves for ChooseLoginActivity.
        if (isRegisted) {
            if (whetherToGoOut) {
                val intent = Intent(this@OtherLoginActivity, ChooseLoginActivity::class.java)
                intent.putExtra("code", 3)
                startActivity(intent)
                // finish() does not return, so the title bar and button listeners below are still
                // attached afterwards.
                finish()
            } else {
                val avatar = SPUserUtils.getInstance().avatar
                val nickName = SPUserUtils.getInstance().nickName
                val nicnameTv = findViewById<TextView>(R.id.nicname_tv)
                nicnameTv.text = nickName
                // Either check accepting the string sends it to Glide; any other avatar value is
                // passed to RingHeadNetWork as part of a RingBean.
                if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
                    //若为有效路径会返回true,若路径缺省或者格式非法的话返回false

                    val options = RequestOptions.bitmapTransform(CircleCrop())
                    // Circle-cropped, with a half-size thumbnail shown first, and
                    // DiskCacheStrategy.ALL caches both the source and the transformed image.
                    Glide.with(this).load(avatar)
                            .apply(options)
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(findViewById<ImageView>(R.id.avatar_iv))
                } else {


                    val bean = RingBean()
                    bean.name = nickName
                    bean.avater = avatar
                    bean.type = 1
                    // The tag is avatar followed by nickname, e.g. "a.png" and "Tom" give
                    // "a.pngTom". Callbacks compare their tag with it, ignoring case, so a reply
                    // for a different request does not touch the view.
                    findViewById<ImageView>(R.id.avatar_iv).tag = avatar+nickName
                    // The view's current height is passed as the requested size, and the listener
                    // reports back by tag.
                    RingHeadNetWork.getInstence().getBitmap(bean, findViewById<ImageView>(R.id.avatar_iv).height,object :RingHeadNetWork.BitmapListener{
                        override fun onListenerOk(tag : String, bitmap: Bitmap?) {
                            // View updates are posted to the UI thread, so the listener may be
                            // called from any thread.
                            runOnUiThread {
                                if (tag.equals(findViewById<ImageView>(R.id.avatar_iv).tag.toString(),true)) {
                                    if (findViewById<ImageView>(R.id.avatar_iv)==null) {
                                        return@runOnUiThread
                                    }
                                    // A null bitmap leaves whatever image the view already shows.
                                    if (bitmap!=null) {
                                        findViewById<ImageView>(R.id.avatar_iv).setImageBitmap(bitmap)
                                    }
                                }

                            }
                        }

                        override fun onError(tag : String) {
                            runOnUiThread {
                                if (tag.equals(findViewById<ImageView>(R.id.avatar_iv).tag.toString(),true)) {
                                    if (findViewById<ImageView>(R.id.avatar_iv)==null) {
                                        return@runOnUiThread
                                    }
                                    // On error the app logo replaces the avatar, again only when
                                    // the tag still matches.
                                    findViewById<ImageView>(R.id.avatar_iv).setImageResource(R.mipmap.logo1)
                                }
                            }
                        }
                    })
                }
            }
        } else {
            startActivity(Intent(this@OtherLoginActivity, ChooseLoginActivity::class.java).apply {
                putExtra("code", 3)
            })
            finish()
        }

        // Every title bar position is handled the same way, closing the screen through AppManager.
        findViewById<CustomTitleBar>(R.id.custom_title).setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })
        findViewById<TMRTextView>(R.id.agree_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val authKeyId =SPUserUtils.getInstance().authKeyId
                val serverUUID =SPUserUtils.getInstance().serverUUID
                val intent =Intent()
                intent.putExtra("authKeyId",authKeyId)
                intent.putExtra("serverUUID",serverUUID)
                // Uses the same result code as onActivityResult, so the caller receives both
                // results under one code.
                setResult(2113,intent)
                AppManager.getAppManager().finishActivity()
                // Killing the process ends the whole app right after the result is set, not just
                // this activity.
                android.os.Process.killProcess(android.os.Process.myPid())
            }

        })
        findViewById<TMRTextView>(R.id.disagree_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No result is set, so the caller gets the default cancelled result.
                AppManager.getAppManager().finishActivity()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //收到返回数据后回传结果并退出进程
        data?.let {
            val avatar =it.getStringExtra("avatar")
            val nickname =it.getStringExtra("nickname")
            // Phone and its head value come from stored user data, not from the returned intent.
            val phone = SPUserUtils.getInstance().mobile
            val head = SPUserUtils.getInstance().mobileHead
            val intent =Intent()
            intent.putExtra("avatar",avatar)
            intent.putExtra("nickname",nickname)
            intent.putExtra("head",head)
            intent.putExtra("phone",phone)
            setResult(2113,intent)
            AppManager.getAppManager().finishActivity()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }
}
