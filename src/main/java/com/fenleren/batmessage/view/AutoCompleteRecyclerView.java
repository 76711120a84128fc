/*
 * Sizes a RecyclerView's width to fit its children, capped at the screen width minus 300 pixels,
 * and takes the height straight from the parent's spec. The cap is computed once in the
 * constructors from the Activity's display; onMeasure then replaces the width that RecyclerView
 * measured.
 */
package com.fenleren.batmessage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.utils.LogUtil;

public class AutoCompleteRecyclerView extends RecyclerView {
    private static final String TAG = "AutoCompleteRecyclerView";
    private int mChildLen;
    private int mMaxLen;
    private int mVildLen;
    public AutoCompleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-Activity context, mVildLen stays 0 and the
        // measured width is always 0.
        if(context instanceof Activity){
            Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            mMaxLen = point.x;
            mVildLen = mMaxLen - 300;
        }
    }

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(context instanceof Activity){
            Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            mMaxLen = point.x;
            mVildLen = mMaxLen - 300;
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mChildLen = 0;
        for(int i=0;i<getChildCount();i++){
            // getWidth is the width from the last layout pass; each child adds 10 pixels of
            // spacing.
            mChildLen += getChildAt(i).getWidth()+10;
        }
        LogUtil.d(TAG, "child le is: " + mChildLen);
        // The height ignores the spec mode and uses the spec size as given.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }
    // width of all children, capped at the screen width minus 300
    private int measureWidth(int widthMeasureSpec){
        // Example: a 1080-pixel screen gives a cap of 780; three 200-pixel children sum to 630 and
        // stay, while five sum to 1050 and are cut to 780.
        return mChildLen <= mVildLen ? mChildLen : mVildLen;
    }
}
