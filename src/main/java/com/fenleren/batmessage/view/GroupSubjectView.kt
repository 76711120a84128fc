/*
 * Inflates a layout into this RelativeLayout, picks a hint image for its ImageView from the
 * language stored in SPUserUtils, and forwards taps on that image to an OnRemoveListener. Each
 * constructor stores the context and runs init, so the image and click handler are set once at
 * construction. The listener can be registered later because the click lambda reads the field only
 * when tapped.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.SupportLanguageUtils
import com.fenleren.batmessage.R

/**
 * 创建群主题标签view
 */
class GroupSubjectView : RelativeLayout {

    private lateinit var mContext: Context
    /**
     * Null until setOnRemoveListener is called, so taps before that do nothing.
     */
    private var listener: OnRemoveListener? = null
    private lateinit var ivImg: ImageView

    interface OnRemoveListener {
        fun onRemove(view: View)
    }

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

        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById searches them.
        ivImg = LayoutInflater.from(mContext).inflate(R.layout.group_subject_view_layout, this, true)
                .findViewById(R.id.iv_img)
        // Default used when no language is stored or no case below matches.
        var hint_img:Int = R.mipmap.group_hint_en
        var language = SPUserUtils.getInstance().language
        if(TextUtils.isEmpty(language)) {
            ivImg.setImageResource(hint_img)
        } else {
            var supportLanguage = SupportLanguageUtils.getSupportLanguage(language)
            // Example: language "zh" with country "TW" gives "zh-TW", lowercased to "zh-tw", which
            // selects the tw image.
            var dLanguage = "${supportLanguage.language}-${supportLanguage.country}"
            when(dLanguage.toLowerCase()) {
                "zh-cn" -> {
                    hint_img = R.mipmap.group_hint_cn
                }
                "zh-hk","zh-tw" -> {
                    hint_img = R.mipmap.group_hint_tw
                }
                else -> {
                    // Both branches yield the English image, so every unmatched tag shows it.
                    hint_img = when {
                        dLanguage.toLowerCase().startsWith("en") -> R.mipmap.group_hint_en
                        else -> R.mipmap.group_hint_en
                    }
                }
            }
            ivImg.setImageResource(hint_img)
        }

        ivImg.setOnClickListener {
            // The listener receives the image view, not this view.
            listener?.onRemove(ivImg)
        }

    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnRemoveListener(listener: OnRemoveListener) {
        this.listener = listener
    }



}
