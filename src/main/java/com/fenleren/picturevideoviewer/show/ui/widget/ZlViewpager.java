package com.fenleren.picturevideoviewer.show.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the media viewer. Pinch gestures on a zoomable page can end with a pointer index the
 * pager no longer knows ("pointerIndex out of range"); such events are dropped instead of crashing
 * the viewer.
 */
public class ZlViewpager extends ViewPager {

    public ZlViewpager(Context context) {
        super(context);
    }

    public ZlViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
