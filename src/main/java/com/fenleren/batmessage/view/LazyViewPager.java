package com.fenleren.batmessage.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager for pages that load their data when shown. Screens implement this class's
 * {@link OnPageChangeListener} and register it with {@link #setOnPageChangeListener}; the pages
 * learn they are shown from {@code onPageSelected}. With an off-screen page limit of 0 (set before
 * the adapter) only the shown page is made: its neighbours are made when they are shown, and a page
 * is taken down once another is shown (e.g. a fragment page stops, and listens no more).
 */
public class LazyViewPager extends ViewPager {

    /** Page-change callbacks of this pager (the platform pager's interface). */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener listener;
    /** Only the shown page is made (an off-screen page limit below 1). */
    private boolean lazy;

    public LazyViewPager(Context context) {
        super(context);
        init();
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // the shown page is made, the one shown before taken down
                if (getAdapter() instanceof ShownPageOnly) {
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /** Replaces the previously set listener (listeners added with addOnPageChangeListener stay). */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (this.listener != null) removeOnPageChangeListener(this.listener);
        this.listener = listener;
        if (listener != null) addOnPageChangeListener(listener);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        // the platform pager keeps at least one page on each side: those are blanks when lazy
        super.setOffscreenPageLimit(Math.max(1, limit));
        lazy = limit < 1;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(lazy && adapter != null ? new ShownPageOnly(adapter) : adapter);
    }

    /** A page the pager keeps beside the shown one, not made. */
    private static final class Blank {
    }

    /** The adapter's pages, of which only the shown one is made; the others are blanks. */
    private final class ShownPageOnly extends PagerAdapter {
        private final PagerAdapter pages;
        private final Map<Object, Integer> positions = new HashMap<>();

        ShownPageOnly(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = position == getCurrentItem() ? pages.instantiateItem(container, position) : new Blank();
            positions.put(item, position);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            positions.remove(item);
            if (!(item instanceof Blank)) {
                pages.destroyItem(container, position, item);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object item) {
            Integer position = positions.get(item);
            boolean shown = position != null && position == getCurrentItem();
            if ((item instanceof Blank) == shown) {
                return POSITION_NONE; // made again: as the page, or as a blank
            }
            return item instanceof Blank ? POSITION_UNCHANGED : pages.getItemPosition(item);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object item) {
            if (!(item instanceof Blank)) {
                pages.setPrimaryItem(container, position, item);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            return !(item instanceof Blank) && pages.isViewFromObject(view, item);
        }

        @Override
        public Parcelable saveState() {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            pages.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.getPageTitle(position);
        }
    }
}
