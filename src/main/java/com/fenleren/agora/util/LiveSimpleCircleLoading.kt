/*
 * Draws a loading spinner: a filled background disc with a gradient arc on top that turns without
 * stopping. Styled attributes are read first, then init builds the two paints and a looping
 * ValueAnimator. onMeasure works out the radius and centre that onDraw later uses. Each animator
 * tick stores an angle in mCanvasRotate and asks for a redraw, and onDraw rotates the canvas by
 * that angle. With AutoStart on, the first draw starts the animation, and hiding or detaching the
 * view cancels it.
 */
package com.fenleren.agora.util

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.fenleren.agora.R

import kotlin.math.ceil
import kotlin.math.min

class LiveSimpleCircleLoading : View {

    /**
     * Current spin angle in degrees, from 0 to 360, written by the animator listener and read by
     * onDraw.
     */
    private var mCanvasRotate = 0f

    // 中心坐标
    private var mCenterX = 0.0f
    private var mCenterY = 0.0f

    // 是否自动开始动画
    private var mAutoStart = true

    /**
     * Radius in pixels used for any side not given an exact size; 76 gives a 152-pixel content
     * box.
     */
    private var mDefaultRadius = 76
    /**
     * Actual radius, replaced in every onMeasure by half the smaller padded side.
     */
    private var mRadius = mDefaultRadius

    // 起始角度
    private var mStartAngle = 10.0f

    // 扫过角度
    private var mSweepAngle = 340.0f

    // 起始颜色
    private var mStartColor = Color.WHITE

    // 中间颜色
    private var mMiddleColor = Color.parseColor("#1957A4")

    // 结束颜色
    private var mEndColor = Color.parseColor("#1957A4")

    /**
     * Fill colour of the background disc, which the BgColor attribute can override.
     */
    private var mBgColor = Color.parseColor("#1957A4")

    /**
     * Arc stroke width in pixels; no attribute sets it, and onDraw insets the arc by half of it.
     */
    private var mStrokeWidth = 10.0F

    private val mBgPaint = Paint()

    private val mStrokePaint = Paint()

    // 默认动画
    private val mAnimator = ValueAnimator()

    // 动画时长
    private var mDuration = 4000

    /**
     * Every shorter constructor ends here, so attributes are always read before init uses the
     * colours and duration.
     */
    constructor(content: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        content,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initAttr(content, attrs)
        init()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    /**
     * Copies styled attributes over the defaults, and a null context keeps every default. Angles
     * are reduced modulo 360, so 370 becomes 10, while Kotlin keeps the sign of a negative value,
     * so -30 stays -30.
     */
    private fun initAttr(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.LiveSimpleCircleLoading)
        if (array != null) {
            mAutoStart = array.getBoolean(R.styleable.LiveSimpleCircleLoading_AutoStart, true)
            mStartColor = array.getColor(R.styleable.LiveSimpleCircleLoading_StartColor, mStartColor)
            mMiddleColor =
                array.getColor(R.styleable.LiveSimpleCircleLoading_MiddleColor, mMiddleColor)
            mEndColor = array.getColor(R.styleable.LiveSimpleCircleLoading_EndColor, mEndColor)
            mBgColor = array.getColor(R.styleable.LiveSimpleCircleLoading_BgColor, mBgColor)
            mDuration = array.getInteger(R.styleable.LiveSimpleCircleLoading_Duration, mDuration)
            mSweepAngle =
                array.getFloat(R.styleable.LiveSimpleCircleLoading_SweepAngle, mSweepAngle) % 360
            mStartAngle =
                array.getFloat(R.styleable.LiveSimpleCircleLoading_StartAngle, mStartAngle) % 360
            // 释放
            array.recycle()
        }
    }

    /**
     * Must run after initAttr, because the paints and animator take the colour and duration values
     * at this point and later field changes do not reach them.
     */
    fun init() {
        mBgPaint.apply {
            isAntiAlias = true
            color = mBgColor
            style = Paint.Style.FILL
        }
        // The gradient is centred at 0,0 because onDraw first moves the canvas to the circle's
        // centre. The canvas rotation also turns the shader, so the colours stay fixed along the
        // arc as it spins, running from the end colour near 0 degrees to the start colour at 360.
        mStrokePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = mStrokeWidth
            // 设置笔的线帽
            strokeCap = Paint.Cap.ROUND
            // 渐变扫过
            shader = SweepGradient(
                0.0F, 0.0F,
                intArrayOf(mEndColor, mMiddleColor, mStartColor),
                floatArrayOf(0.1F, 0.5F, 1.0F)
            )
        }

        // Runs linearly from 0 to 360 over mDuration milliseconds and restarts forever, so with
        // 4000 ms the spinner turns at a steady 90 degrees per second.
        mAnimator.apply {
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = mDuration.toLong()
            interpolator = LinearInterpolator()
            setFloatValues(0F, 360f)
            addUpdateListener { animator ->
                val animatedValue = animator.animatedValue as Float
                // The stored angle takes effect in the next onDraw, which postInvalidate
                // schedules.
                mCanvasRotate = animatedValue
                postInvalidate() // 强制刷新
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 算笔宽
        val strokePaintWidth = ceil(mStrokeWidth.toDouble())
        // Any side without an exact size falls back to the default diameter plus padding.
        // Wrap_content with no padding gives 152 by 152, radius 76 and centre (76, 76). An exact
        // 200 by 100 with 10 padding on each side gives min(180, 80) = 80, radius 40 and centre
        // (50, 50).
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = 2 * mDefaultRadius + paddingLeft + paddingRight
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = 2 * mDefaultRadius + paddingTop + paddingBottom
        }
        val min =
            min(widthSize - paddingLeft - paddingRight, heightSize - paddingTop - paddingBottom)
        mRadius = min / 2
        // The centre is offset only by the left and top padding, so in a non-square view the
        // circle sits at the top-left of the padded area.
        mCenterX = mRadius.toFloat() + paddingLeft
        mCenterY = mRadius.toFloat() + paddingTop
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     *  绘制过程
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.translate(mCenterX, mCenterY) // 将坐标系移到圆心坐标
        canvas?.drawCircle(0f, 0f, mRadius.toFloat(), mBgPaint) // 绘制背景
        // Inset by half the stroke so the stroke's outer edge falls on mRadius: radius 76 with
        // stroke 10 gives bounds of plus or minus 71.
        val oval = RectF(
            -(mRadius.toFloat() - mStrokeWidth / 2), // left
            -(mRadius.toFloat() - mStrokeWidth / 2), // top
            mRadius.toFloat() - mStrokeWidth / 2, // right
            mRadius.toFloat() - mStrokeWidth / 2 // bottom
        )
        // The rotation comes after the background is drawn, so only the arc turns; 0 degrees
        // points right and angles grow clockwise.
        canvas?.rotate(mCanvasRotate)
        canvas?.drawArc(oval, mStartAngle, mSweepAngle, false, mStrokePaint)
        // startLoading ignores an animator that has already started, so repeated draws do not
        // restart it, while a draw after a cancel starts it again.
        if (mAutoStart) {
            startLoading()
        }
    }

    fun startLoading() {
        if (!mAnimator.isStarted && !mAnimator.isRunning) {
            mAnimator.start()
        }
    }

    /**
     * Cancel leaves mCanvasRotate at its last value, so the arc stays drawn at that angle.
     */
    fun stopLoading() {
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // 0 is View.VISIBLE, so both INVISIBLE and GONE stop the animator; after the view is shown
        // again, the next draw restarts it only under AutoStart.
        if (visibility != 0) {
            stopLoading()
        }
    }

    override fun onDetachedFromWindow() {
        // Drawing after reattachment starts the spin again when mAutoStart is set.
        stopLoading()
        super.onDetachedFromWindow()
    }

    /**
     * Also removes the listener added in init, so any later start runs the animator without
     * updating mCanvasRotate and the arc no longer turns.
     */
    fun clearAll() {
        if (mAnimator.isRunning)
            mAnimator.cancel()
        mAnimator.removeAllUpdateListeners()
        mAnimator.removeAllListeners()
    }
}
