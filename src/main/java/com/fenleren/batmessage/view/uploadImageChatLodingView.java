/*
 * Draws an overlay for an uploading chat tile with rounded corners. While uploading it shows a
 * spinning icon, a percentage label and a dark cover ring that opens as progress grows; when
 * suspended it shows a pause icon, and when complete a finished icon. In UPLOAD, onDraw calls
 * invalidate() every frame and steps the displayed progress one unit per frame toward the value
 * from setCurrentProgress(). When that value reaches totalProgress, it switches to COMPLETE and
 * notifies the listener. A click pauses an upload, or, once complete or cleared, is passed to
 * OnStateClickListener; setState(UPLOAD) resumes.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.fenleren.batmessage.R;

public class uploadImageChatLodingView extends View {

    /**
     * View states, changed by setState() and the click handler. CLEAR draws no content.
     */
    public  static final int UPLOAD = 1;
    public  static final int SUSPEND = 2;
    public  static final int COMPLETE = 3;
    public  static final int CLEAR = 4;

    // 画笔
    private Paint mPaint;
    // 颜色
    private int circularColor;
    private int coverColor;
    // 总进度
    private int totalProgress;
    // 当前进度
    private int currentProgress;
    /**
     * Spinner icon, decoded on the first UPLOAD frame and reused across frames. It is recycled and
     * set to null on completion, so a later upload decodes it again.
     */
    private Bitmap bitmap;

    // 圆角宽高
    private int roundWidth = 20;
    private int roundHeight = 20;
    // 字体大小
    private int progressSize = 30;
    // 遮罩圆环内半径
    float mBgStrokeCircleRadius = 72;
    // 对角线长度的一半
    float mDiagonalDist;
    // 遮罩的宽高
    private float Width;
    private float Height;
    // 当前状态 1-正在上传，2-暂停状态，3-上传完成
    private int state = UPLOAD;
    // 加载图标旋转角度
    private int angleOfGun;
    private OnStateClickListener mListener;
    // 虚假进度条
    private int temporaryProgress = 0;

    public uploadImageChatLodingView(Context context) {
        this(context,null);
    }

    public uploadImageChatLodingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public uploadImageChatLodingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finished or cleared tiles pass the click to the listener and never change state
                // here.
                if (state == COMPLETE || state == CLEAR){
                    if (mListener != null){
                        mListener.viewclick();
                    }
                    return;
                }
                // Clicking while suspended does nothing, and only setState() resumes the upload.
                if (state == UPLOAD) {
                    state = SUSPEND;
                    if (mListener != null){
                        mListener.suspend();
                    }
                    invalidate();
                }
            }
        });
    }

    /**
     * 设置当前进度
     */
    public void setCurrentProgress(int currentProgress) {
        // Does not call invalidate(). In UPLOAD the draw loop picks the new value up on the next
        // frame; in other states it waits for the next redraw.
        this.currentProgress = currentProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void setTemporaryProgress(int temporaryProgress) {
        // Sets the ring's animated value directly, skipping the per-frame catch-up.
        this.temporaryProgress = temporaryProgress;
    }

    public void setState(int state){
        this.state = state;
        this.invalidate();
    }

    private void init(Context context, AttributeSet attrs){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.uploadImageChatLodingView);
        circularColor = typedArray.getColor(R.styleable.uploadImageChatLodingView_uicl2_circularColor, Color.WHITE);
        // Attribute defaults are a white circular colour, a semi-transparent black cover, a total
        // of 100, 20 px corner radii and 30 px text.
        coverColor  = typedArray.getColor(R.styleable.uploadImageChatLodingView_uicl3_coverColor, 0x99000000);
        totalProgress = typedArray.getInt(R.styleable.uploadImageChatLodingView_uicl5_totalProgress, 100);
        roundWidth = typedArray.getDimensionPixelSize(R.styleable.uploadImageChatLodingView_uicl1_roundWidth, 20);
        roundHeight = typedArray.getDimensionPixelSize(R.styleable.uploadImageChatLodingView_uicl0_roundHeight, 20);
        progressSize = typedArray.getDimensionPixelSize(R.styleable.uploadImageChatLodingView_uicl4_progressSize, 30);
        // Must come after every attribute has been read, because a recycled TypedArray may not be
        // used again.
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // getWidth() and getHeight() report the last layout, so this is where the new size first
        // appears. Half the diagonal is the distance from the centre to a corner: a 300 by 400
        // view gives sqrt(90000 + 160000) / 2 = 250.
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取遮罩宽度
        Width = getWidth();
        // 获取遮罩高度
        Height = getHeight();
        // 遮罩对角线长度的一半
        mDiagonalDist = (float) (Math.sqrt(Width * Width + Height * Height) / 2d);
    }

    /**
     * Here getWidth() still reports the previous layout, which is 0 before the first one, so these
     * values are provisional until onSizeChanged runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取遮罩宽度
        Width = getWidth();
        // 获取遮罩高度
        Height = getHeight();
        // 遮罩对角线长度的一半
        mDiagonalDist = (float) (Math.sqrt(Width * Width + Height * Height) / 2d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each corner helper clips with Region.Op.DIFFERENCE, and the clip is never restored. The
        // four cuts therefore apply to everything drawn later in this frame and round the view's
        // corners.
        drawLiftDown(canvas);
        drawLiftUp(canvas);
        drawRightDown(canvas);
        drawRightUp(canvas);
        if (state == UPLOAD){
            // Decoded lazily and set to null after completion, so a repeated upload decodes it
            // again.
            if (bitmap == null){
                bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.chat_loading);
            }
            // The ring's inner radius starts at half the icon width, so at zero progress it hugs
            // the spinner without covering it.
            drawBackground(canvas,bitmap.getWidth()/2, (float) temporaryProgress /totalProgress);
            // save and restore confine the rotation to the spinner, so the text below is drawn
            // upright.
            canvas.save();
            canvas.rotate(angleOfGun,Width/2,Height/2);
            angleOfGun += 5;
            mPaint.setColor(Color.WHITE);
            canvas.drawBitmap(bitmap,Width/2- bitmap.getWidth() /2,Height/2- bitmap.getHeight() /2,mPaint);
            canvas.restore();
            // Steps of 5 from 0 reach exactly 360 after 72 frames, so the equality test resets the
            // angle. The angle survives state changes and carries on in the next upload.
            if (angleOfGun == 360){
                angleOfGun = 0;
            }

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(progressSize);
            // The label shows the reported progress, not the animated value, truncated toward
            // zero: 37 of 120 gives 0.3083 * 100, which becomes 30%.
            int percent = (int) (((float) currentProgress / (float) totalProgress) * 100);
            String percentString = percent + "%";
            Rect bounds = new Rect();
            mPaint.getTextBounds(percentString,0,percentString.length(),bounds);
            int width = bounds.width();
            float textHeight = mPaint.getFontMetrics().descent+mPaint.getFontMetrics().ascent;
            // Centred horizontally, with the baseline progressSize pixels above the bottom edge.
            canvas.drawText(percentString,Width/2-width/2,Height-progressSize,mPaint);
            // One unit per frame, so at 60 frames per second a jump from 0 to 100 takes about 1.7
            // seconds to animate.
            if (currentProgress > temporaryProgress){
                temporaryProgress++;
            }
            // Completion depends on the animated value, so Complete() fires only after the ring
            // has caught up, and only if it lands exactly on totalProgress.
            if (temporaryProgress == totalProgress){
                state = COMPLETE;
                bitmap.recycle();
                bitmap = null;
                if (mListener != null){
                    mListener.Complete();
                }
            }
            // Keeps the animation loop running as long as the state stays UPLOAD.
            invalidate();
        }else if (state == SUSPEND){
            // The pause icon is decoded and recycled on every draw. SUSPEND does not call
            // invalidate(), so this branch draws only when something else triggers a redraw, such
            // as setState().
            Bitmap imageResource = BitmapFactory.decodeResource(getResources(), R.mipmap.pause);
            canvas.drawBitmap(imageResource,Width/2- imageResource.getWidth() /2,Height/2- imageResource.getHeight() /2,mPaint);
            // The ring is drawn after the icon but starts at half the icon's width, so it frames
            // the icon rather than covering it.
            drawBackground(canvas,imageResource.getWidth()/2, (float) temporaryProgress /totalProgress);
            imageResource.recycle();
        }else if (state == COMPLETE){
            // Resets the animated progress so the next UPLOAD ring starts fully closed.
            temporaryProgress = 0;
            Bitmap imageResource = BitmapFactory.decodeResource(getResources(), R.mipmap.video_display);
            canvas.drawBitmap(imageResource,Width/2- imageResource.getWidth() /2,Height/2- imageResource.getHeight() /2,mPaint);
            imageResource.recycle();
        }
    }

    /**
     * 绘制遮罩圆环，随进度向外扩展
     */
    private void drawBackground(Canvas canvas,int r, float angle){
        // angle is a progress fraction from 0 to 1, and the stroke is centred between the inner
        // radius and the half diagonal so the ring covers exactly that band. For r 40, half
        // diagonal 100 and fraction 0.5, the inner radius is 70 and the stroke 30, drawn at radius
        // 85 to cover 70 to 100. At fraction 1 the stroke width reaches 0.
        mPaint.setStyle(Paint.Style.STROKE);
        float circleDia = r + ((mDiagonalDist - r) * angle);
        mBgStrokeCircleRadius = circleDia;
        mPaint.setStrokeWidth(mDiagonalDist - circleDia);
        mPaint.setColor(coverColor);
        canvas.drawCircle(Width / 2, Height / 2, (circleDia + (mDiagonalDist - circleDia) / 2), mPaint);
    }

    /**
     * 左上角
     */
    private void drawLiftUp(Canvas canvas){
        // Traces down the left edge to the corner, along the top edge, then back along a quarter
        // arc of the ellipse in the roundWidth*2 by roundHeight*2 box. This encloses only the
        // sliver outside the arc, and cutting it away leaves a rounded corner.
        Path leftUpPath = new Path();
        leftUpPath.moveTo(0,roundHeight);
        leftUpPath.lineTo(0,0);
        leftUpPath.lineTo(roundWidth,0);
        RectF rect = new RectF(0, 0,roundWidth*2, roundHeight * 2);
        leftUpPath.arcTo(rect, -90.0F, -90.0F);
        leftUpPath.close();
        canvas.clipPath(leftUpPath, Region.Op.DIFFERENCE);
    }

    /**
     * 左下角
     */
    private void drawLiftDown(Canvas canvas){
        // The same shape at the bottom-left corner: the arc from 90 to 180 degrees runs from the
        // ellipse's bottom point to its left point.
        Path leftUpPath = new Path();
        leftUpPath.moveTo(0,getHeight()-roundHeight);
        leftUpPath.lineTo(0,getHeight());
        leftUpPath.lineTo(roundWidth,getHeight());
        RectF rect = new RectF(0, getHeight()-roundHeight*2,roundWidth*2, getHeight());
        leftUpPath.arcTo(rect, 90.0F, 90.0F);
        leftUpPath.close();
        canvas.clipPath(leftUpPath, Region.Op.DIFFERENCE);
    }

    /**
     * 右下角
     */
    private void drawRightDown(Canvas canvas){
        // Here the arc from 0 to 90 degrees runs from the ellipse's right point to its bottom
        // point.
        Path leftUpPath = new Path();
        leftUpPath.moveTo(getWidth()-roundWidth,getHeight());
        leftUpPath.lineTo(getWidth(),getHeight());
        leftUpPath.lineTo(getWidth(),getHeight()-roundHeight);
        RectF rect = new RectF(getWidth()-roundWidth*2, getHeight()-roundHeight*2,getWidth(), getHeight());
        leftUpPath.arcTo(rect, 0.0F, 90.0F);
        leftUpPath.close();
        canvas.clipPath(leftUpPath, Region.Op.DIFFERENCE);
    }

    /**
     * 右上角
     */
    private void drawRightUp(Canvas canvas){
        // Here the arc from -90 to 0 degrees runs from the ellipse's top point to its right point.
        Path leftUpPath = new Path();
        leftUpPath.moveTo(getWidth(),roundHeight);
        leftUpPath.lineTo(getWidth(),0);
        leftUpPath.lineTo(getWidth()-roundWidth,0);
        RectF rect = new RectF(getWidth()-roundWidth*2, 0,getWidth(), roundHeight * 2 + 0);
        leftUpPath.arcTo(rect, -90.0F, 90.0F);
        leftUpPath.close();
        canvas.clipPath(leftUpPath, Region.Op.DIFFERENCE);
    }

    /**
     * 设置遮罩点击状态监听
     */
    public void setOnStateClickListener(OnStateClickListener listener){
        mListener = listener;
    }

    /**
     * 控件点击监听
     */
    public interface OnStateClickListener{
        /**
         * suspend() follows a click during an upload, and viewclick() follows a click when the
         * view is complete or cleared. Complete() follows the frame in which the animated progress
         * reaches the total. All three run on the UI thread, inside click handling or onDraw.
         */
        public void suspend();
        public void viewclick();
        public void Complete();
    }
}
