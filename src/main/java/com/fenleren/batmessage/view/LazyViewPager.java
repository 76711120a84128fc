package com.fenleren.batmessage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for pages that load their data when shown. Screens implement this class's
 * {@link OnPageChangeListener} and register it with {@link #setOnPageChangeListener}; the pages
 * learn they are shown from {@code onPageSelected}. An off-screen page limit below 1 keeps only the
 * neighbouring pages (the platform pager needs at least one on each side).
 */
public class LazyViewPager extends ViewPager {

    /** Page-change callbacks of this pager (the platform pager's interface). */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener listener;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the previously set listener (listeners added with addOnPageChangeListener stay). */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (this.listener != null) removeOnPageChangeListener(this.listener);
        this.listener = listener;
        if (listener != null) addOnPageChangeListener(listener);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(Math.max(1, limit));
    }
}
