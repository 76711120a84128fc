/*
 * Builds a settings row from setting_item_four_layout, made of an image, a title, optional content
 * and copy texts, and three dividers, all configured from XML attributes. The two constructors
 * that take an AttributeSet inflate the layout into this LinearLayout and apply the attributes
 * once. The Context-only constructor inflates nothing, which leaves every child reference null.
 * After that, setTitle, setContent and getContent read or change the texts, and setVip restyles
 * the content text with a bold two-colour gradient.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleren.batmessage.R

class SettingItemFour : LinearLayout {

    private lateinit var mContext: Context
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCopy: TextView? = null

    private var ivImg: ImageView? = null
    private var dividerTop: View? = null
    private var dividerBm: View? = null
    private var dividerBm1: View? = null

    /**
     * Skips initAttrs, so no children exist; setTitle and setContent then do nothing because of
     * the safe calls.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet) {
        // With attachToRoot true the inflated children are added to this layout, and the returned
        // view is this layout itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.setting_item_four_layout, this, true)

        this.dividerTop = view.findViewById(R.id.divider_top)
        this.dividerBm = view.findViewById(R.id.divider_bm)
        this.dividerBm1 = view.findViewById(R.id.divider_bm_1)

        this.ivImg = view.findViewById(R.id.iv_img)
        this.tvTitle = view.findViewById(R.id.tv_title)
        this.tvContent = view.findViewById(R.id.tv_content)
        this.tvCopy = view.findViewById(R.id.tv_copy)

        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SettingItemFour)

        typedArray?.let {
             // A resource id of 0 means the attribute is absent, so the image from the layout is
             // kept.
             var resourceId: Int = typedArray.getResourceId(R.styleable.SettingItemFour_sif6_img, 0)
            if (resourceId != 0) {
                this.ivImg?.setImageResource(resourceId)
            }
            var text: String? = typedArray.getString(R.styleable.SettingItemFour_sif7_title)
            if (!isEmpty(text)) {
                this.tvTitle?.text = text
            }

            // Content is hidden by default, and its text is read only when it is shown; for
            // example, setting sif2_content without sif3_contentShow=true has no effect.
            val showContent: Boolean =
                typedArray.getBoolean(R.styleable.SettingItemFour_sif3_contentShow, false) // 默认隐藏内容
            this.tvContent?.visibility = if (showContent) View.VISIBLE else View.GONE
            if (showContent) {
                text = typedArray.getString(R.styleable.SettingItemFour_sif2_content)
                if (!isEmpty(text)) {
                    this.tvContent?.text = text
                }
            }

            val showCopy: Boolean =
                typedArray.getBoolean(R.styleable.SettingItemFour_sif4_copyShow, false) //默认不显示copy
            // The copy text follows the same rule: its text attribute is applied only when
            // sif4_copyShow is true.
            this.tvCopy?.visibility = if (showCopy) View.VISIBLE else View.GONE
            if (showCopy) {
                text = typedArray.getString(R.styleable.SettingItemFour_sif5_copy)
                if (!isEmpty(text)) {
                    this.tvCopy?.text = text
                }
            }
            // Divider defaults are top hidden, bottom shown and second bottom hidden. Hidden means
            // GONE, so a hidden divider takes no space.
            val dividerTop: Boolean =
                typedArray.getBoolean(R.styleable.SettingItemFour_sif8_dividerTopShow, false) // 默认隐藏
            this.dividerTop?.visibility = if (dividerTop) View.VISIBLE else View.GONE

            val dividerBm: Boolean =
                typedArray.getBoolean(R.styleable.SettingItemFour_sif1_dividerBmShow, true) // 默认显示
            this.dividerBm?.visibility = if (dividerBm) View.VISIBLE else View.GONE

            val dividerBm1: Boolean =
                typedArray.getBoolean(R.styleable.SettingItemFour_sif0_dividerBm1Show, false) // 默认隐藏
            this.dividerBm1?.visibility = if (dividerBm1) View.VISIBLE else View.GONE
            typedArray.recycle()
        }
    }

    private fun isEmpty(text: String?): Boolean {
        // Null, empty and whitespace-only strings are all treated as empty; for example, "  "
        // counts as empty.
        return text == null || text.isBlank()
    }

    fun setTitle(title: String) {
        // A blank title is ignored rather than clearing the current text.
        if (isEmpty(title)) return
        tvTitle?.text = title
    }

    /**
     * Visibility is left unchanged, so content set on a row whose content is GONE stays invisible.
     */
    fun setContent(content: String) {
        if (isEmpty(content)) return
        tvContent?.text = content
    }

    fun getContent(): String {
        // A null tvContent gives the string "null" here, because the null text is converted with
        // toString().
        return tvContent?.text.toString().trim()
    }

    fun setVip() {
        // The gradient runs for textSize × character count pixels as an estimate of the text
        // width; for example, 40px text with 5 characters gives a 200px gradient, and CLAMP fills
        // anything beyond that with the end colour. The width comes from the current text, so call
        // this after setContent.
        tvContent?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // 创建一个线性渐变着色器
        val shader = LinearGradient(
            0.0f,
            0.0f,
            tvContent?.paint!!.textSize * tvContent?.text!!.length,
            0.0f,
            Color.parseColor("#B18D5A"),
            Color.parseColor("#E3D2A4"),
            Shader.TileMode.CLAMP
        )

        // 将着色器应用到 TextView 的 Paint 对象上
        tvContent?.getPaint()?.setShader(shader)

        // 重绘 TextView，使着色效果生效
        tvContent?.invalidate()
    }
}
