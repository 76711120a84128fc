/*
 * Implements a reusable title bar for the home screens as a LinearLayout. It inflates
 * home_title_bar_layout into itself and reads the HomeTitleBar XML attributes once, during
 * construction, to decide which children are shown and what they display: a back icon, a title, a
 * subtitle, six right-hand icons, a loading image and a settings area. After that, callers change
 * any child through the show/set methods. Clicks on the clickable children go to one shared click
 * handler, which turns the view id into a BarMode value and passes it to the single registered
 * OnHomeBarListener.
 */
package com.fenleren.batmessage.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.ThemeManager
import com.fenleren.batmessage.utils.Utils

class HomeTitleBar : LinearLayout {
    /**
     * Set by every constructor before initAttrs runs, because inflation and every ThemeManager
     * lookup read it.
     */
    private lateinit var mContext: Context
    /**
     * Spacer above the bar's content, toggled by API level during initAttrs.
     */
    private var viewTop: View? = null
    private var userAvatar: BatAvatarView? = null
    private var plusIconIv: ImageView? = null
    private var ivLeft: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvSubTitle: TextView? = null
    private var llRight: LinearLayout? = null
    private var ivImg1: ImageView? = null
    private var ivImg2: ImageView? = null
    private var ivImg3: ImageView? = null
    private var ivImg4: ImageView? = null
    private var ivImg5: ImageView? = null
    private var ivImg6: ImageView? = null
    /**
     * Loading indicator; loadImgStartAnim expects its drawable to be an AnimationDrawable.
     */
    private var ivLoad: ImageView? = null
    private var settingLL: LinearLayout? = null

    /**
     * One value per clickable child, so a listener can tell which icon was tapped without seeing
     * the view ids.
     */
    enum class BarMode {
        LEFT_IMG,
        RIGHT_IMG1,
        RIGHT_IMG2,
        RIGHT_IMG3,
        RIGHT_IMG4,
        RIGHT_IMG5,
        RIGHT_IMG6,
        GO_SETTING,
    }

    /**
     * Holds at most one listener; setting it again replaces the previous one, and while it is
     * null, clicks are ignored.
     */
    internal var listener: OnHomeBarListener? = null

    /**
     * This constructor skips initAttrs, so nothing is inflated and every child field stays null;
     * all show/set methods then do nothing because they use safe calls.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initAttrs(attrs)
    }

    /**
     * Must run only once per instance, because it inflates the layout into this view with
     * attachToRoot true; a second call would add the children again.
     */
    @SuppressLint("ResourceType")
    private fun initAttrs(attrs: AttributeSet) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.home_title_bar_layout, this, true)
        viewTop = view.findViewById(R.id.view_top)
        userAvatar = view.findViewById(R.id.user_avatar)
        plusIconIv = view.findViewById(R.id.plus_icon_iv)
        ivLeft = view.findViewById(R.id.iv_left)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubTitle = view.findViewById(R.id.tv_subtitle)
        llRight = view.findViewById(R.id.ll_right)
        ivImg1 = view.findViewById(R.id.iv_img_1)
        ivImg2 = view.findViewById(R.id.iv_img_2)
        ivImg3 = view.findViewById(R.id.iv_img_3)
        ivImg4 = view.findViewById(R.id.iv_img_4)
        ivImg5 = view.findViewById(R.id.iv_img_5)
        ivImg6 = view.findViewById(R.id.iv_img_6)
        ivLoad = view.findViewById(R.id.iv_load)
        settingLL = view.findViewById(R.id.setting_ll)

        //处理沉浸式状态栏（Android5.0以上)
        viewTop?.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) View.VISIBLE else View.GONE

        // Kotlin runs property initializers after the super call and before the secondary
        // constructor body, so onClickListener already exists when it is registered here.
        ivLeft?.setOnClickListener(onClickListener)
        ivImg1?.setOnClickListener(onClickListener)
        ivImg2?.setOnClickListener(onClickListener)
        ivImg3?.setOnClickListener(onClickListener)
        ivImg4?.setOnClickListener(onClickListener)
        ivImg5?.setOnClickListener(onClickListener)
        ivImg6?.setOnClickListener(onClickListener)
        settingLL?.setOnClickListener(onClickListener)
        // Every value below is read before recycle() at the end of this block; the TypedArray must
        // not be used after that call.
        val array: TypedArray? = mContext.obtainStyledAttributes(attrs, R.styleable.HomeTitleBar)
        if (array != null) {
            // If htb00_background is not set, the fallback is the white color resource, passed
            // through ThemeManager.getCurrentThemeRes before it is resolved with ContextCompat.
            val mBackgroundColor: Int = array.getColor(R.styleable.HomeTitleBar_htb00_background,
                ContextCompat.getColor(mContext, ThemeManager.getCurrentThemeRes(mContext, R.color.white))
            )
            setBackgroundColor(mBackgroundColor)
            val mLeftShow: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb03_leftShow, false) //返回是否显示，true显示，false gone
            ivLeft?.visibility = if (mLeftShow) View.VISIBLE else View.GONE
            // The drawable is set only when the icon is shown. A hidden icon keeps the layout's
            // own drawable, so a later showLeftImg(true) without setLeftImg shows that drawable
            // and not nav_back.
            if (mLeftShow) {
                val mLeftImgId: Int = array.getResourceId(R.styleable.HomeTitleBar_htb02_leftImg, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.nav_back)) //返回的对左箭头
                ivLeft?.setImageResource(mLeftImgId)
            }
            val mTitleShow: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb22_titleShow, false) //标题是否显示，true显示，false gone
            tvTitle?.visibility = if (mTitleShow) View.VISIBLE else View.GONE
            if (mTitleShow){
                val mTitleColor: Int = array.getColor(R.styleable.HomeTitleBar_htb21_titleColor,
                    ContextCompat.getColor(mContext, ThemeManager.getCurrentThemeRes(mContext, R.color.color_000000))
                )//字体颜色
                tvTitle?.setTextColor(mTitleColor)
                val mTitle: String? = array.getString(R.styleable.HomeTitleBar_htb01_title)
                // A null or whitespace-only title leaves the layout's own text unchanged.
                if (!isEmpty(mTitle))
                    tvTitle?.text = mTitle
            }
            val mSubTitleShow: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb19_subTitleShow, false) //副标题是否显示，true显示，false gone
            tvSubTitle?.visibility = if (mSubTitleShow) View.VISIBLE else View.GONE
            if (mSubTitleShow){
                val mSubTitleColor: Int = array.getColor(R.styleable.HomeTitleBar_htb18_subTitleColor,
                    ContextCompat.getColor(mContext, ThemeManager.getCurrentThemeRes(mContext, R.color.color_808080))
                )//字体颜色
                tvSubTitle?.setTextColor(mSubTitleColor)

                val mSubTitle: String? = array.getString(R.styleable.HomeTitleBar_htb20_subTitle)
                if (!isEmpty(mSubTitle))
                    tvSubTitle?.text = mSubTitle
            }

            // Each right icon follows the same pattern: the show flag defaults to false (gone),
            // and a resource is read only when the flag is true, with a theme-mapped fallback for
            // each icon.
            val mImg1Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb07_img1Show, false) //右边图片1是否显示，true显示，false gone
            ivImg1?.visibility = if (mImg1Show) View.VISIBLE else View.GONE
            if (mImg1Show) {
                val mImg1Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb06_img1, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.pin)) //图片1
                ivImg1?.setImageResource(mImg1Res)
            }
            val mImg2Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb09_img2Show, false) //右边图片2是否显示，true显示，false gone
            ivImg2?.visibility = if (mImg2Show) View.VISIBLE else View.GONE
            if (mImg2Show) {
                val mImg2Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb08_img2, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.delete_1)) //图片2
                ivImg2?.setImageResource(mImg2Res)
            }
            val mImg3Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb11_img3Show, false) //右边图片3是否显示，true显示，false gone
            ivImg3?.visibility = if (mImg3Show) View.VISIBLE else View.GONE
            if (mImg3Show) {
                val mImg3Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb10_img3, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.search_1)) //图片3
                ivImg3?.setImageResource(mImg3Res)
            }
            val mImg4Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb13_img4Show, false) //右边图片4是否显示，true显示，false gone
            ivImg4?.visibility = if (mImg4Show) View.VISIBLE else View.GONE
            if (mImg4Show) {
                val mImg4Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb12_img4, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.more)) //图片4
                ivImg4?.setImageResource(mImg4Res)
            }
            val mImg5Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb15_img5Show, false) //右边图片5是否显示，true显示，false gone
            ivImg5?.visibility = if (mImg5Show) View.VISIBLE else View.GONE
            if (mImg5Show) {
                val mImg5Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb14_img5, ThemeManager.getCurrentThemeRes(mContext, R.mipmap.proxy)) //图片5
                ivImg5?.setImageResource(mImg5Res)
            }
            // The loading image falls back to progress_drawable_white; loadImgStartAnim later
            // casts whatever drawable ends up here to AnimationDrawable.
            val mLoadShow: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb05_loadShow, false) //load图片是否显示，true显示，false gone
            ivLoad?.visibility = if (mLoadShow) View.VISIBLE else View.GONE
            if (mLoadShow) {
                val mLoadRes: Int = array.getResourceId(R.styleable.HomeTitleBar_htb04_loadImg, ThemeManager.getCurrentThemeRes(mContext, R.drawable.progress_drawable_white)) //load图片
                ivLoad?.setImageResource(mLoadRes)
            }
            val mImg6Show: Boolean = array.getBoolean(R.styleable.HomeTitleBar_htb17_img6Show, false) //右边图片6是否显示，true显示，false gone
            ivImg6?.visibility = if (mImg6Show) View.VISIBLE else View.GONE
            if (mImg6Show) {
                val mImg6Res: Int = array.getResourceId(R.styleable.HomeTitleBar_htb16_img6, ThemeManager.getCurrentThemeRes(mContext, R.drawable.home_select_all)) //图片6
                ivImg6?.setImageResource(mImg6Res)
            }

            // The array is recycled only inside the non-null branch.
            array.recycle()
        }
    }

    /**
     * Treats whitespace as empty, so both " " and null return true.
     */
    private fun isEmpty(txt: String?): Boolean {
        return txt == null || txt.isBlank()
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnHomeBarListener(listener: OnHomeBarListener) {
        this.listener = listener
    }

    fun showLeftImg(isShow: Boolean) {
        ivLeft?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Takes a drawable resource id and passes it through ThemeManager before setting it; all the
     * setRightImgN methods handle their ids the same way.
     */
    fun setLeftImg(leftImg: Int) {
        ivLeft?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, leftImg))
    }

    /**
     * Reads the nickname, the plus-circle id and the avatar from the SPUserUtils singleton. The
     * context must be an Activity, because it is cast before being passed to
     * BatAvatarView.showAvatar.
     */
    fun showAvatar(context: Context){
        val name = SPUserUtils.getInstance().getNickName()
        val userId = SPUserUtils.getInstance().getPlusCircle()
        val img = SPUserUtils.getInstance().getAvatar()
        // Chooses the avatar's start margin: 1dp when the plus-circle id is null or empty,
        // otherwise 5dp. For example, an empty id gives dip2px(context, 1f). The LayoutParams cast
        // resolves to LinearLayout.LayoutParams inside this subclass.
        if (TextUtils.isEmpty(userId)){
            (userAvatar?.getLayoutParams() as LayoutParams?)?.setMarginStart(Utils.getInstance().dip2px(context, 1f))
        } else{
            (userAvatar?.getLayoutParams() as LayoutParams?)?.setMarginStart(Utils.getInstance().dip2px(context, 5f))
        }
        userAvatar?.showAvatar(img, name, context as Activity, userId)
    }

    fun showSettingAvatar(isShow: Boolean) {
        settingLL?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Ignores null or blank input, so this method cannot clear the title; passing "" keeps the old
     * text.
     */
    fun setTitle(title: String?) {
        if (isEmpty(title))
            return
        tvTitle?.text = title
    }

    fun showSubTitle(isShow: Boolean) {
        tvSubTitle?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * True only while the subtitle is VISIBLE; INVISIBLE, GONE, or a bar built without attributes
     * all give false.
     */
    fun isShowSubTitle(): Boolean {
        return tvSubTitle != null && tvSubTitle?.visibility == View.VISIBLE
    }

    /**
     * Like setTitle, blank input is ignored rather than clearing the subtitle.
     */
    fun setSubTitle(subTitle: String) {
        if (isEmpty(subTitle))
            return
        tvSubTitle?.text = subTitle
    }

    fun showRightImg1(isShow: Boolean) {
        ivImg1?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg1(rightImg: Int) {
        ivImg1?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    /**
     * Sets the selected state, which affects only drawables that define a selected state in their
     * state list.
     */
    fun setRightImg1Select(isSelected: Boolean) {
        ivImg1?.isSelected = isSelected
    }

    fun showRightImg2(isShow: Boolean) {
        ivImg2?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg2(rightImg: Int) {
        ivImg2?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    fun showRightImg3(isShow: Boolean) {
        ivImg3?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg3(rightImg: Int) {
        ivImg3?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    fun showRightImg4(isShow: Boolean) {
        ivImg4?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg4(rightImg: Int) {
        ivImg4?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    /**
     * Exposes the fourth right icon itself, so callers can use the view directly; it is null when
     * the bar was built without attributes.
     */
    fun getRightImg4(): ImageView? {
        return ivImg4
    }

    fun showRightImg5(isShow: Boolean) {
        ivImg5?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg5(rightImg: Int) {
        ivImg5?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    fun setSelected5(isSelected: Boolean) {
        ivImg5?.isSelected = isSelected
    }

    fun showLoadImg(isShow: Boolean) {
        ivLoad?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setLoadImg(loadImg: Int) {
        ivLoad?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, loadImg))
    }

    /**
     * Precondition: the loading image must be present and hold an AnimationDrawable, for example
     * after setLoadImg with an animation-list resource. Otherwise the cast throws.
     */
    fun loadImgStartAnim() {
        (ivLoad?.drawable as AnimationDrawable).start()
    }

    fun showRightImg6(isShow: Boolean) {
        ivImg6?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightImg6(rightImg: Int) {
        ivImg6?.setImageResource(ThemeManager.getCurrentThemeRes(mContext, rightImg))
    }

    fun setSelected6(isSelected: Boolean) {
        ivImg6?.isSelected = isSelected
    }

    /**
     * Unlike the image setters, this takes a resolved color int, not a resource id, and does not
     * go through ThemeManager.
     */
    fun setTitleColor(res: Int) {
        tvTitle?.setTextColor(res)
    }

    /**
     * Called once per click on a registered child, with the BarMode matching that child.
     */
    interface OnHomeBarListener {
        fun onHomeBar(mode: BarMode)
    }

    /**
     * Maps view ids to BarMode values. The avatar, the title, the subtitle and the loading image
     * are never registered, so they never reach this handler.
     */
    private val onClickListener = OnClickListener{view ->
        when(view.id){
            // setting_ll is the only container mapped here; all the other cases are single image
            // views.
            R.id.setting_ll -> {
                listener?.onHomeBar(BarMode.GO_SETTING)
            }

            R.id.iv_left -> {
                //当点击返回按钮
                listener?.onHomeBar(BarMode.LEFT_IMG)
            }
            R.id.iv_img_1 -> {
                //标题栏最右 1个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG1)
            }
            R.id.iv_img_2 -> {
                //标题栏最右 2个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG2)
            }
            R.id.iv_img_3 -> {
                //标题栏最右 3个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG3)
            }
            R.id.iv_img_4 -> {
                //标题栏最右 4个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG4)
            }
            R.id.iv_img_5 -> {
                //标题栏最右 5个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG5)
            }
            R.id.iv_img_6 -> {
                //标题栏最右 6个图标
                listener?.onHomeBar(BarMode.RIGHT_IMG6)
            }
        }
    }
}
