/*
 * Feeds a ViewPager with views built beforehand. Each page's key object is the view itself, so
 * isViewFromObject is an identity check and destroyItem only detaches it. The list keeps the
 * views, so a page that is re-created later gets the same view object back.
 */
package com.fenleren.batmessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of ready-made page views (the pages of the chat's "more" panel).
 */
public class CustomVpAdapter extends PagerAdapter {

    private final List<? extends View> views;

    public CustomVpAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier one before being
        // added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
