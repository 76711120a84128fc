/*
 * Shows an eight-digit birthday entry as a YYYY/MM/DD row. The EditText keeps the real digits but
 * paints them transparent, and the view draws its own underlines, slashes and characters on top.
 * init fixes colors, sizes and input limits, then calls onTextChanged once so a placeholder is
 * ready before the first draw. onTextChanged decides which string to paint and in which color,
 * then invalidates. onDraw maps each character onto one of ten equal-width columns, and a listener
 * set through onBirthdayChangeText is told the drawn length after every change.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R

/**
 * Description: 用来输入生日的EditText，会显示为YYYY/MM/DD的样式
 * 使用方法：
 * 通过onBirthdayChangeText()设置监听处理后续功能
 */
class BirthdayEditText : AppCompatEditText {
    companion object {
        const val TAG = "BirthdayEditText"
    }

    /**
     * Held so init can resolve colors; every constructor assigns it before calling init, which is
     * why the !! lookups there hold.
     */
    private var mContext: Context? = null

    // 画EditText底部线的画笔
    private var mLinePaint: Paint? = null

    // EditText底部线的高度
    private var mLineHeight: Int = 0

    // 用户输入的字符文本画笔
    private var mChangedTextPaint: TextPaint? = null

    // 用户输入的字符文本颜色
    private var changedTextColor: Int = 0

    // 提示的字符文本颜色
    private var hitTextColor: Int = 0

    // 用户输入的字符可用长度
    private var textLength: Int = 0

    // 用户输入后，在EditText显示的字符内容
    private var changedText: String? = null

    // 一共有几条线，默认8条
    private var mLineCount = 8

    // 用户输入字符文本大小
    private var changedTextSize: Int = 0

    // 线的颜色
    private var lineColor: Int = 0

    // 线距离EditText左右的间距（默认每条线等距份划分EditText）
    private var lineMargin: Int = 0

    // 线距离EditText底部的间距
    private var linePaddingBottom: Int = 0

    // 输入完成文本变化后，是否隐藏底部线
    private var isHideLineOnChanged = false

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    private fun init() {
        if (SPCommonUtils.getInstance().themeNight){
            setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.color_202123))
            changedTextColor = ContextCompat.getColor(mContext!!, R.color.color_A6A6A6)
        }else{
            setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.white))
            changedTextColor = ContextCompat.getColor(mContext!!, R.color.color_000000)
        }
        lineColor = ContextCompat.getColor(mContext!!, R.color.color_CCCCCC)
        hitTextColor = ContextCompat.getColor(mContext!!, R.color.color_CCCCCC)

        // Ten columns, eight digit slots plus two slash columns, overriding the field default of
        // 8; onDraw divides the width by this count.
        mLineCount = 10
        changedTextSize = dp2px(23f)
        lineMargin = dp2px(5f)
        linePaddingBottom = dp2px(10f)
        mLineHeight = dp2px(1f)

        isHideLineOnChanged = true

        gravity = Gravity.CENTER_VERTICAL                   // 设置垂直居中显示
        setTextColor(ContextCompat.getColor(mContext!!, android.R.color.transparent))          // 输入的字符颜色设置成透明，由代码画出来
        isCursorVisible = false                             // 隐藏光标
        inputType = InputType.TYPE_CLASS_NUMBER             // 只允许输入数字
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8)) // 只允许输入8个数字

        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint?.color = lineColor
        mLinePaint?.style = Paint.Style.FILL
        mLinePaint?.strokeWidth = mLineHeight.toFloat()

        mChangedTextPaint = TextPaint()
        mChangedTextPaint?.color = hitTextColor
        mChangedTextPaint?.textSize = changedTextSize.toFloat()
        mChangedTextPaint?.style = Paint.Style.FILL
        // Runs the same path a real edit takes, so an empty field starts with the YYYYMMDD
        // placeholder in the hint color.
        onTextChanged(text, 0, 0, text?.length ?: 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewHeight = height
        val viewWidth = width

        canvas.save()

        // Integer division: a 1000 px wide view gives 100 px columns, and any remainder is left
        // unused at the right edge.
        val space = viewWidth / mLineCount

        for (pos in 0 until mLineCount) {
            // Each underline is inset by lineMargin on both sides of its column and drawn
            // linePaddingBottom above the bottom edge.
            val startX = lineMargin + pos * space
            val stopX = (pos + 1) * space - lineMargin
            // 分隔位置画斜线
            if (pos == 4 || pos == 7) {
                // Columns 4 and 7 get a slash rising from lower left to upper right across the
                // middle half of the height instead of an underline.
                canvas.drawLine(
                    (space * 3 / 4 + startX).toFloat(),
                    (viewHeight / 4).toFloat(),
                    (startX + space / 4).toFloat(),
                    (viewHeight * 3 / 4).toFloat(),
                    mLinePaint!!
                )
            } else {
                canvas.drawLine(
                    startX.toFloat(),
                    (viewHeight - linePaddingBottom).toFloat(),
                    stopX.toFloat(),
                    (viewHeight - linePaddingBottom).toFloat(),
                    mLinePaint!!
                )
            }
        }

        // 绘制用户输入的文字，并且不覆盖线条
        for (pos in 0 until textLength) {
            val text = changedText?.substring(pos, pos + 1)
            // Skips the slash columns: character 4 moves to column 5, and character 6 becomes 7
            // and then 8, so eight characters land in columns 0-3, 5-6 and 8-9.
            val index = if (pos >= 4) { pos + 1 } else { pos }
            val index2 = if (index >= 7) { index + 1 } else { index }
            val startX = index2 * space + lineMargin
            val stopX = (index2 + 1) * space - lineMargin
            // Centers the glyph by subtracting a third of the text size from the column middle;
            // with space 100, lineMargin 5 and size 69, character 0 is drawn at x = 50 - 23 = 27.
            val x = ((startX + stopX) / 2 - changedTextSize / 3).toInt()
            // Baseline comes from height and text size, not font metrics; a 150 px tall view with
            // size 69 gives y = 219 / 2.5 = 87.6.
            val y = (viewHeight + changedTextSize) / 2.5
            canvas.drawText(text!!, x.toFloat(), y.toFloat(), mChangedTextPaint!!)
        }

        canvas.restore()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Empty input paints the literal YYYYMMDD placeholder in the hint color; otherwise the
        // digits themselves are painted in the theme's input color.
        changedText = if (TextUtils.isEmpty(text.toString())) {
            mChangedTextPaint?.color = hitTextColor
            "YYYYMMDD"
        } else {
            mChangedTextPaint?.color = changedTextColor
            text.toString()
        }
        // Length of the painted string, so onDraw loops over it and the listener receives it;
        // while the placeholder shows, this is 8, not 0.
        textLength = changedText!!.length
        invalidate()

        if (mTextIndexChangeListener != null) {
            mTextIndexChangeListener!!.onTextIndexChange(text, textLength)
        }
    }

    private var mTextIndexChangeListener: TextIndexChangeListener? = null

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    fun onBirthdayChangeText(listener: TextIndexChangeListener?) {
        this.mTextIndexChangeListener = listener
    }

    interface TextIndexChangeListener {
        fun onTextIndexChange(text: CharSequence?, index: Int)
    }

    private fun dp2px(dp: Float): Int {
        val scale = resources.displayMetrics.density
        // Adds 0.5 before truncating to round to nearest: 5 dp at density 1.5 is 7.5, giving 8 px.
        return (dp * scale + 0.5f).toInt()
    }
}
