/*
 * Draws a horizontal progress bar: a background strip, a fill up to the current progress, and a
 * circle or block marking the current position. Colours, progress, maximum and indicator shape are
 * read from XML attributes during construction and can later be changed through the progress
 * setters, each of which requests a redraw. onMeasure falls back to a 100dp by 6dp default size,
 * and onDraw rebuilds every shape from the measured size and padding on each pass.
 */
package com.fenleren.batmessage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.fenleren.batmessage.R

/**
 * Every constructor ends in the three-argument one, so attributes are read and paints are built
 * once per instance.
 */
class CustomProgressBarTwo : View {

    /**
     * Values compared with indicatorShape in onDraw; any other value draws only the background
     * strip.
     */
    companion object {
        /**
         * 进行到哪里标志为圆形type
         */
        const val CIRCLE_TYPE = 1

        /**
         * 进行到哪里标志为矩形type
         */
        const val RECTANGLE_TYPE = 2
    }

    //-------Member Variable ----------------
    private var bgPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var bgColor = 0
    private var progressColor = 0
    /**
     * Denominator of the fill fraction computed in onDraw.
     */
    private var maxProgress = 100
    /**
     * Both setters keep this at or below maxProgress.
     */
    private var progress = 0
    private lateinit var mContext: Context
    /**
     * Starts as CIRCLE_TYPE and is replaced by the indicator shape attribute when it is set.
     */
    private var indicatorShape = 1

    /**
     * Fallback size in pixels for onMeasure, filled in by init from 100dp and 6dp.
     */
    private var defaultWidth = 0
    private var defaultHeight = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must be assigned before initAttrs, which reads the attributes and the default colours
        // through this lateinit field.
        mContext = context
        initAttrs(attrs)
        init()
    }

    constructor(context: Context) : this(context, null) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        mContext = context
    }

    /**
     * 设置属性
     * @param attrs
     */
    @SuppressLint("Recycle")
    private fun initAttrs(attrs: AttributeSet?) {
        // Each attribute falls back to a colour resource or to the field's current value, so when
        // unset, progress stays 0, the maximum 100 and the shape circle.
        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CustomProgressBarTwo)
        if (typedArray != null) {
            bgColor = typedArray.getColor(
                R.styleable.CustomProgressBarTwo_cpbt2_bgColor,
                ContextCompat.getColor(mContext, R.color.color_DBDBDB)
            )
            progressColor = typedArray.getColor(
                R.styleable.CustomProgressBarTwo_cpbt3_progressColor,
                ContextCompat.getColor(mContext, R.color.color_4DAEF0)
            )
            progress = typedArray.getInt(R.styleable.CustomProgressBarTwo_cpbt1_progress, progress)
            maxProgress = typedArray.getInt(R.styleable.CustomProgressBarTwo_cpbt0_maxProgress, maxProgress)
            indicatorShape = typedArray.getInt(R.styleable.CustomProgressBarTwo_cpbt4_indicatorShape, indicatorShape)

            //一定要recycle，因为在系统里面TypedArray数组是有缓存池的，如果没有recycle的话，以后的View使用的就不走TypedArray对象池了，会重新new TypedArray数组
            typedArray.recycle()
        }
    }

    /**
     * 初始化
     */
    private fun init() {
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor
        }
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressColor
        }
        defaultWidth = SizeUtils.dp2px(100f)
        defaultHeight = SizeUtils.dp2px(6f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // resolveSize keeps the default under wrap_content, takes the parent's size when it is
        // exact, and caps the default at the parent's limit when it is at most.
        setMeasuredDimension(
            View.resolveSize(defaultWidth, widthMeasureSpec),
            View.resolveSize(defaultHeight, heightMeasureSpec)
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()

        //绘制背景
        val bgRect = RectF(
            paddingStart.toFloat(),
            (paddingTop + SizeUtils.dp2px(2f)).toFloat(),
            (measuredWidth - paddingEnd).toFloat(),
            (measuredHeight - paddingBottom - SizeUtils.dp2px(2f)).toFloat()
        )
        // The background is inset 2dp from the top and bottom padding, so the indicator drawn
        // afterwards stands taller than the strip.
        canvas?.drawRect(bgRect, bgPaint!!)

        //绘制已读多少
        val progressPercentage: Float = progress.toFloat() / maxProgress.toFloat() //当前多少%
        val totalWidth = (measuredWidth - paddingStart - paddingEnd).toFloat()
        // Fill length in pixels: with progress 30, maximum 100 and 200 px between the paddings,
        // the fraction 0.3 gives 60 px.
        val progressWeightTemp: Float = progressPercentage * totalWidth //真实距离指示器

        //根据指示器类型绘制
        if (indicatorShape == CIRCLE_TYPE) {
            // The fill uses the same 2dp insets as the background and runs from the start padding
            // to the fill length.
            val progressRect = RectF(
                paddingStart.toFloat(),
                (paddingTop + SizeUtils.dp2px(2f)).toFloat(),
                (progressWeightTemp + paddingStart).toFloat(),
                (measuredHeight - paddingBottom - SizeUtils.dp2px(2f)).toFloat()
            )
            canvas?.drawRect(progressRect, progressPaint!!)

            // Integer half of the measured height; the circle's centre y is this radius from the
            // top of the view, and the branches below clamp only the x position.
            val radius = measuredHeight / 2
            // Keeps the circle centre between radius and totalWidth - radius from the start padding;
            // with width 200, no padding and radius 9, it stays within 9..191.
            if (progressWeightTemp > totalWidth - radius) { //如果真实距离过长，显示在圆的中心
                canvas?.drawCircle(
                    (totalWidth - radius + paddingStart),
                    radius.toFloat(),
                    radius.toFloat(),
                    progressPaint!!
                )
            } else if (progressWeightTemp < radius) {
                canvas?.drawCircle(
                    (radius + paddingStart).toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    progressPaint!!
                )
            } else {
                canvas?.drawCircle(
                    progressWeightTemp + paddingStart,
                    radius.toFloat(),
                    radius.toFloat(),
                    progressPaint!!
                )
            }

        } else if (indicatorShape == RECTANGLE_TYPE) {
            // Width of the block indicator: the measured height plus 2dp; vertically the block
            // spans the full space between the top and bottom padding, taller than the inset
            // strip.
            val rectHeight = measuredHeight + SizeUtils.dp2px(2f)
            // With width 200, no padding, height 18 and 2dp at 4 px, the block is 22 wide: a 100
            // px fill puts it at 100..122, while a 190 px fill exceeds 178 and pins it to
            // 178..200.
            if (progressWeightTemp > totalWidth - rectHeight) {//过长往回画
                val progressRect = RectF(
                    (totalWidth - rectHeight),
                    (paddingTop).toFloat(),
                    (measuredWidth - paddingEnd).toFloat(),
                    (measuredHeight - paddingBottom).toFloat()
                )
                canvas?.drawRect(progressRect, progressPaint!!)
            } else {
                val progressRect = RectF(
                    progressWeightTemp + paddingStart,
                    (paddingTop).toFloat(),
                    (progressWeightTemp + paddingStart + rectHeight).toFloat(),
                    (measuredHeight - paddingBottom).toFloat()
                )
                canvas?.drawRect(progressRect, progressPaint!!)
            }
        }

        // Balances the save made at the start of onDraw.
        canvas?.restore()
    }

    fun setProgress(progress: Int) {
        // Values above maxProgress are stored as maxProgress, so a value passed here never fills
        // past the end.
        this.progress = if (progress > maxProgress) maxProgress else progress
        invalidate()
    }

    fun getProgress(): Int = progress

    fun setMaxProgress(maxProgress: Int) {
        // A zero maximum is ignored and the previous one is kept, because onDraw divides by it.
        if (maxProgress == 0) {
            return
        }
        this.maxProgress = maxProgress
        // Lowering the maximum pulls the current progress down with it; for example, progress 80
        // with a new maximum of 50 becomes 50.
        if (progress > maxProgress) progress = maxProgress
        invalidate()
    }

    fun getMaxProgress(): Int = maxProgress
}
