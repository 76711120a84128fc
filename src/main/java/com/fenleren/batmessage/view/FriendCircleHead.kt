/*
 * A compound LinearLayout that inflates one header layout for a post detail screen and exposes
 * show/set methods for its avatar, title, date, foldable content, image banner, voice row, video
 * thumbnail and counter texts. Clicks on the interactive child views are turned into ClickMode
 * values and passed to a single OnOtherClickListener. Banner item clicks go to a separate
 * OnBannerClickListener, which receives the whole banner list. The banner's layout manager,
 * adapter and scroll listener only exist after setBanner is given a non-empty list, and the page
 * counter updates each time scrolling stops. The host sets the listeners; without them, clicks do
 * nothing.
 */
package com.fenleren.batmessage.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.fenleren.batlibrary.bean.responsebean.BannerBean
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.TextVUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.FeedsDetailImgHeadAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.batmessage.widget.FoldTextView
import com.fenleren.data.sql.sqlbean.PostMediaBean

class FriendCircleHead:LinearLayout {
    /**
     * Assigned first in every constructor because init inflates the layout through it; reading it
     * earlier would throw, since it is lateinit.
     */
    private lateinit var mContext: Context
    private var ivHead: BatAvatarView? = null
    private var tvTitle: TextView? = null
    private var tvDate: TextView? = null
    private var tvContent: FoldTextView? = null
    private var plusIconIv: ImageView? = null
    private var rlBanner: RelativeLayout? = null
    private var rvBanner: RecyclerView? = null
    private var tvNum: TextView? = null
    private var llVoice: LinearLayout? = null
    private var ivVoice: ImageView? = null
    private var progressView: CustomProgressBarTwo? = null
    private var tvVoiceTime: TextView? = null
    private var rlVideo: RelativeLayout? = null
    private var ivVideo: ImageView? = null
    private var tvBrowse: TextView? = null
    private var tvLike: TextView? = null
    private var tvComment: TextView? = null
    private var tvShare: TextView? = null
    private var tvName: TextView? = null
    private var likeSuccess: ImageView? = null
    /**
     * Holds the last uri passed to setVideoImage, so getVideoThumb can return it to callers after
     * loading has started.
     */
    private var videoThumb: String? = null
    private var mediaPath: String? = null
    /**
     * Both banner fields are created only in setBannerAdapter; the scroll listener reads
     * bannerLayoutManager, which works because that listener is attached only after the adapter is
     * set up.
     */
    private lateinit var bannerAdapter: FeedsDetailImgHeadAdapter
    private lateinit var bannerLayoutManager: LinearLayoutManager
    /**
     * Stays null until setBanner runs; the scroll and item listeners dereference it with !!,
     * relying on being reachable only after that call.
     */
    private var banners: List<BannerBean>? = null
    private var onOtherClickListener: OnOtherClickListener? = null
    private var onBannerListener: OnBannerClickListener? = null
    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }
    private fun init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout, and every child lookup below runs against them.
        val view = LayoutInflater.from(mContext).inflate(R.layout.friends_cricle_detail_head_layout,this, true)
        ivHead = view.findViewById(R.id.iv_head)
        tvTitle = view.findViewById(R.id.tv_title)
        tvDate = view.findViewById(R.id.tv_date)
        tvContent = view.findViewById(R.id.tv_tv_content)
        plusIconIv = view.findViewById(R.id.plus_icon)
        // Long-pressing the content copies its whole text and shows a success toast, or a
        // different toast when the text is empty; returning true consumes the long press.
        tvContent!!.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                val text = tvContent!!.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    Utils.getInstance().copy(text)
                    ToastUtil.showShort(resources.getString(R.string.Ok_copy_ti))
                } else {
                    ToastUtil.showShort(resources.getString(R.string.No_copy_ti))
                }
                return true
            }
        })
        rlBanner = view.findViewById<RelativeLayout>(R.id.rl_banner)
        rvBanner = view.findViewById(R.id.rv_banner);
        tvNum = view.findViewById(R.id.tv_num)
        llVoice=view.findViewById(R.id.ll_voice)
        ivVoice=view.findViewById(R.id.iv_voice)
        progressView=view.findViewById(R.id.progress)
        tvVoiceTime=view.findViewById(R.id.tv_voice_time)
        rlVideo=view.findViewById(R.id.rl_video)
        ivVideo=view.findViewById(R.id.iv_video)
        tvBrowse=view.findViewById(R.id.tv_browse)
        tvLike=view.findViewById(R.id.tv_like)
        tvComment=view.findViewById(R.id.tv_comment)
        tvShare=view.findViewById(R.id.tv_share)
        tvName=view.findViewById(R.id.tv_name)
        // Must stay after all the findViewById calls, because initListener registers the shared
        // click listener on the fields assigned above, and any field still null at that point is
        // skipped by the safe calls.
        initListener()
    }
    /**
     * One listener serves every clickable child: the clicked view's id picks the ClickMode to
     * report, ids not listed are ignored, and nothing happens when no OnOtherClickListener has
     * been set.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_like -> onOtherClickListener?.onClick(ClickMode.LIKE_MODE)
                R.id.tv_comment -> onOtherClickListener?.onClick(ClickMode.COMMENT_MODE)
                R.id.tv_browse -> onOtherClickListener?.onClick(ClickMode.BROWSE_MODE)
                R.id.tv_share -> onOtherClickListener?.onClick(ClickMode.SHARE_MODE)
                R.id.tv_name -> onOtherClickListener?.onClick(ClickMode.LIKE_NAME_MODE)
                R.id.ll_voice -> onOtherClickListener?.onClick(ClickMode.VOICE_MODE)
                R.id.iv_head ->  onOtherClickListener?.onClick(ClickMode.HEAD_MODE)
                R.id.rl_video -> onOtherClickListener?.onClick(ClickMode.VIDEO_MODE)
            }
        }
    }
    /**
     * Updates the page counter only once scrolling has settled. The first visible position is
     * taken modulo the banner count and shown 1-based; for example, position 4 with 3 banners
     * gives posEnd 1, so the hint is formatted with 2 and 3.
     */
    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val pos = bannerLayoutManager.findFirstVisibleItemPosition()
                val posEnd = pos % banners!!.size
                if (tvNum != null) {
                    val s = mContext.getString(R.string.img_num_hint)
                    val format = String.format(s, posEnd + 1, banners!!.size)
                    tvNum!!.setText(format)
                }
            }
        }
    }
    /**
     * Only the plain item click is forwarded, and it passes the tapped position along with the
     * full banner list so the receiver can open any image in context.
     */
    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            if (onBannerListener != null) {
                onBannerListener!!.onBannerClick(view, position, banners!!)
            }
        }

        override fun onVoiceItemClick(
            v: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?,
        ) {

        }

        override fun onImageVideoItemClick(type: Int, medias: ArrayList<PostMediaBean>, imgPosition: Int) {

        }
    }
    private fun initListener() {
        ivHead?.setOnClickListener(onClickListener)
        llVoice?.setOnClickListener(onClickListener)
        rlVideo?.setOnClickListener(onClickListener)
        tvBrowse?.setOnClickListener(onClickListener)
        tvLike?.setOnClickListener(onClickListener)
        tvComment?.setOnClickListener(onClickListener)
        tvShare?.setOnClickListener(onClickListener)
        tvName?.setOnClickListener(onClickListener)
        likeSuccess?.setOnClickListener(onClickListener)
    }

    fun setOnOtherClickListener(onOtherClickListener: OnOtherClickListener) {
        this.onOtherClickListener = onOtherClickListener
    }
    /**
     * Uses a 15dp margin on both sides when plusCircle is empty and no margin otherwise, then lets
     * the avatar view draw the image, name and plusCircle. The cast requires ivHead to exist and
     * carry LinearLayout parameters, or it throws.
     */
    fun setAvatar(nickName: String, avatar: String, activity: Activity, plusCircle: String){
        val layoutParams = ivHead?.layoutParams as LayoutParams
        if (TextUtils.isEmpty(plusCircle)) {
            layoutParams.marginStart = Utils.getInstance().dip2px(context, 15f)
            layoutParams.marginEnd = Utils.getInstance().dip2px(context, 15f)
        } else {
            layoutParams.marginStart = Utils.getInstance().dip2px(context, 0f)
            layoutParams.marginEnd = Utils.getInstance().dip2px(context, 0f)
        }
        ivHead?.showAvatar(avatar, nickName, activity, plusCircle)
    }
    fun showTitle(isShow: Boolean){
        tvTitle?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    fun setTitle(title:String){
        tvTitle?.text = title
    }
    fun showDate(isShow: Boolean){
        tvDate?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    fun setDate(date:String){
        tvDate?.text = date
    }
    /**
     * Zero hides the plus icon; any other value, including a negative one, shows it.
     */
    fun showPlus(plusStep: Int){
        plusIconIv?.visibility = if (plusStep==0)  View.GONE else  View.VISIBLE
    }
    fun showContent(isShow: Boolean){
        tvContent?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    /**
     * An empty string hides the content view instead of showing an empty block. Non-empty text
     * makes the view visible and is set through setSpanText with the handler supplied by the
     * application instance.
     */
    fun setContent(content:String){
        if (!TextUtils.isEmpty(content)){
            tvContent?.visibility =View.VISIBLE
            tvContent?.apply {
                val delyHander = Iapplication.getInstance().getDelyHander()
                setSpanText(delyHander, content, true)
            }
        }else{
            tvContent?.visibility = View.GONE
        }
    }
    fun showBanner(isShow: Boolean){
        rlBanner?.visibility = if (isShow)  View.VISIBLE else View.GONE
    }
    fun showTvNum(isShow: Boolean){
        tvNum?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    /**
     * An empty list is stored but builds nothing: no adapter, no counter text and no scroll
     * listener. A non-empty list builds the adapter and starts the counter at 1 of the list size.
     */
    fun setBanner(banners: List<BannerBean>){
        this.banners = banners
        if (banners.isNotEmpty()) {
            setBannerAdapter()
            if (tvNum != null) {
                val s = mContext.getString(R.string.img_num_hint)
                val format = String.format(s, 1, banners.size)
                tvNum!!.text = format
            }
            rvBanner?.addOnScrollListener(onScrollListener)
        }
    }
    /**
     * Passes the adapter two sizes: bannerHade is the screen width minus 22dp, and bannerWidth is
     * a fixed 341dp, both converted to pixels.
     */
    private fun setBannerAdapter() {
        val bannerHade = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(22f).toInt()
        val bannerWidth = SizeUtils.dp2px(341f).toInt()
        bannerLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvBanner?.setLayoutManager(bannerLayoutManager)
        bannerAdapter = FeedsDetailImgHeadAdapter(mContext, banners!!, bannerHade, bannerWidth)
        rvBanner?.setAdapter(bannerAdapter)
        // A RecyclerView accepts only one fling listener, and attaching a second PagerSnapHelper
        // would throw. Checking for an existing one lets this method run again on the same
        // RecyclerView.
        if (rvBanner?.onFlingListener == null) {
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(rvBanner)
        }
        bannerAdapter.setOnItemClickListener(onItemClickListener)
    }
    fun setOnBannerClickListener(onBannerListener: OnBannerClickListener) {
        this.onBannerListener = onBannerListener
    }

    fun showVoice(isShow: Boolean){
        llVoice?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    fun setVoiceTime(time:Long){
        tvVoiceTime?.text = "$time\u301e"
    }
    fun setVoiceImgRes(resId:Int){
        ivVoice?.setImageResource(resId)
    }
    fun setVoiceSelected(isSelected: Boolean){
        ivVoice?.isSelected = isSelected
    }
    /**
     * The four progress methods pass straight through to the voice progress bar; the two getters
     * return 0 when that bar is absent from the layout.
     */
    fun setProgress(progress:Int){
        progressView?.setProgress(progress)
    }
    fun setMaxProgress(maxProgress:Int){
        progressView?.setMaxProgress(maxProgress)
    }
    fun getProgress(): Int {
        return progressView?.getProgress() ?: 0
    }
    fun getMaxProgress(): Int {
        return progressView?.getMaxProgress() ?: 0
    }
    fun showVideo(isShow: Boolean){
        rlVideo?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    /**
     * Returns null until setVideoImage has run at least once.
     */
    fun getVideoThumb():String?{
        return videoThumb
    }
    fun setMediaPath(path:String){
        this.mediaPath = path
    }
    fun getMediaPath():String?{
        return mediaPath
    }
    fun setBrowse(browseTxt:String){
        tvBrowse?.text = browseTxt
    }
    fun setBrowseSelected(isSelected: Boolean){
        tvBrowse?.isSelected = isSelected
    }
    /**
     * Each set...Img method places the drawable to the left of its counter text with a 3dp gap,
     * through TextVUtils.
     */
    fun setBrowseImg(resId:Int){
        TextVUtils.setDrawable(mContext, tvBrowse, resId, TextVUtils.Direction.LEFT_TYPE, SizeUtils.dp2px(3f).toInt())
    }
    fun setLike(likeTxt:String){
        tvLike?.text = likeTxt
    }
    fun setLikeSelected(isSelected: Boolean){
        tvLike?.isSelected = isSelected
    }
    fun setLikeImg(resId:Int){
        TextVUtils.setDrawable(mContext, tvLike, resId, TextVUtils.Direction.LEFT_TYPE, SizeUtils.dp2px(3f).toInt())
    }
    fun setComment(commentTxt:String){
        tvComment?.text = commentTxt
    }
    fun setCommentSelected(isSelected: Boolean){
        tvComment?.isSelected = isSelected
    }
    fun setCommentImg(resId:Int){
        TextVUtils.setDrawable(mContext, tvComment, resId, TextVUtils.Direction.LEFT_TYPE, SizeUtils.dp2px(3f).toInt())
    }
    fun setShare(shareTxt:String){
        tvShare?.text = shareTxt
    }
    fun setShareSelected(isSelected: Boolean){
        tvShare?.isSelected = isSelected
    }
    /**
     * Makes the title bold and paints it with a horizontal two-color gradient. Past needWidth,
     * CLAMP repeats the end color. For example, a 40px text size and 5 characters give a 200px
     * span. The title text must already be set before this runs, because its length is read here.
     */
    fun setVip(){
        tvTitle!!.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // gradient spans roughly the width of the title text
        val needWidth = (tvTitle!!.paint.textSize * tvTitle!!.text.length)
        val linearGradient = LinearGradient(
            0F,
            0F,
            needWidth,
            0F,
            Color.parseColor("#B18D5A"),
            Color.parseColor("#E3D2A4"),
            Shader.TileMode.CLAMP
        )
        tvTitle!!.paint.shader = linearGradient
        tvTitle!!.invalidate()
    }
    fun setShareImg(resId:Int){
        TextVUtils.setDrawable(mContext, tvShare, resId, TextVUtils.Direction.LEFT_TYPE, SizeUtils.dp2px(3f).toInt())
    }
    /**
     * Colors each VIP name inside the formatted "like by" string. Spans are first built on
     * likeName alone, then shifted by the position of the %1$s placeholder in the template. For
     * example, in a template "Liked by %1$s" the offset is 9, so a span at 5..8 in "Ann, Bob"
     * becomes 14..17.
     */
    fun setLikeName(likeName:String,vipList:List<String>){
        LogUtil.d(TAG, "setLikeName likeName:$likeName vipList:$vipList")
        if (vipList.size > 0) {
            val content = SpannableString(likeName)
            for (name in vipList) {
                // indexOf finds only the first occurrence of each name, so a name that appears
                // twice is colored only once.
                val indexOf = likeName.indexOf(name)
                val end = indexOf + name.length
                content.setSpan(
                    ForegroundColorSpan(Color.parseColor("#E3D2A4")),
                    indexOf, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (tvName != null) {
                val string = resources.getString(R.string.like_by)
                val format = java.lang.String.format(string, likeName)
                val spanned = SpannableString(format)
                // Passing null as the span kind copies every span in content, and the destination
                // offset is the placeholder index in the unformatted template. That index matches
                // the formatted text as long as nothing before the placeholder changes length
                // during formatting.
                TextUtils.copySpansFrom(content, 0, content.length, null, spanned, string.indexOf("%1\$s"))
                tvName!!.text = spanned
            }
        } else {
            if (tvName != null) {
                val string = resources.getString(R.string.like_by)
                val format = java.lang.String.format(string, likeName)
                tvName!!.text = format
            }
        }
    }
    fun showLikeName(isShow: Boolean){
        tvName?.visibility = if (isShow)  View.VISIBLE else  View.GONE
    }
    /**
     * Stores the uri before loading, so getVideoThumb reflects the request even if the load later
     * fails. The image is loaded with a 300ms cross-fade, full disk caching, a preview placeholder
     * and an error drawable. Any exception while building the request is printed and swallowed.
     */
    fun setVideoImage(uri: String) {
        try {
            val mFade = DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true)
                .build()
            videoThumb = uri
            if (context != null) {
                // The load target is the view returned by calculateImageView, given 200dp, 150dp,
                // the screen width minus 89dp, 139dp and ivVideo.
                Glide.with(context)
                    .load(OssGlideUrl(uri))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions().placeholder(R.mipmap.feeds_preview))
                    .transition(DrawableTransitionOptions.with(mFade))
                    .error(R.drawable.loding_error)
                    .into(com.fenleren.batmessage.utils.SizeUtils.getInstance().calculateImageView(com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, 200f),com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, 150f),
                        (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f))
                        ,com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, 139f),ivVideo))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Receives the tapped banner position together with the same list given to setBanner.
     */
    interface OnBannerClickListener {
        fun onBannerClick(view: View, position: Int, banners: List<BannerBean>)
    }
    /**
     * Reports which part of the header was tapped as a single ClickMode, so the host can handle
     * every action with one callback.
     */
    interface OnOtherClickListener {
        fun onClick(mode: ClickMode)
    }
    enum class ClickMode {
        HEAD_MODE, VOICE_MODE, VIDEO_MODE, BROWSE_MODE, LIKE_MODE, COMMENT_MODE, SHARE_MODE, LIKE_NAME_MODE
    }
    companion object {
        /**
         * Log tag used by setLikeName.
         */
        const val TAG = "FriendCircleHead"
    }
}
