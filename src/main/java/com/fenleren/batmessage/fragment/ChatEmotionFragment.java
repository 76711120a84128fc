/*
 * Builds the emotion pager in code on every onCreateView. The keys of
 * EmotionUtils.EMOTION_STATIC_MAP are cut into slices of PER_PAGE, and each slice becomes a
 * seven-column GridView with its own EmotionGridViewAdapter. The finished pages are kept in a list
 * that the PagerAdapter adds to and removes from the pager as the user swipes. initView and
 * initData return null and injectIn does nothing, so nothing is injected or loaded outside
 * onCreateView.
 */
package com.fenleren.batmessage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenleren.batmessage.adapter.EmotionGridViewAdapter;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.EmotionUtils;
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion page of the input panels (chat, group chat, temp chat, feed comments): the emotions
 * of EmotionUtils in pages of 20 (three rows of seven cells, the last cell a delete key). A tap
 * goes through GlobalOnItemClickManagerUtils, which writes the emotion code into (or deletes from)
 * the EditText the screen attached to it.
 */
public class ChatEmotionFragment extends BaseFragment {
    private static final int COLUMNS = 7;
    private static final int PER_PAGE = COLUMNS * 3 - 1;

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    /** The view is built in onCreateView. */
    @Override
    public View initView() {
        return null;
    }

    @Override
    public View initData() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ViewPager pager = new ViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division: on a 1080 px wide screen each cell is 154 px, and the 2 px left over
        // is spread by the grid's column stretching.
        int cell = screenWidth / COLUMNS;
        // Page order follows the key iteration order of the map EmotionUtils uses.
        List<String> names = new ArrayList<>(EmotionUtils.EMOTION_STATIC_MAP.keySet());
        List<View> pages = new ArrayList<>();
        // With 45 keys the loop starts at 0, 20 and 40, giving pages of 20, 20 and 5; with no keys
        // no page is built and the pager is empty.
        for (int start = 0; start < names.size(); start += PER_PAGE) {
            List<String> pageNames = names.subList(start, Math.min(start + PER_PAGE, names.size()));
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setSelector(android.R.color.transparent);
            grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // subList is only a view of names, so the adapter gets a copy of the slice.
            grid.setAdapter(new EmotionGridViewAdapter(context, new ArrayList<>(pageNames), cell));
            // Every page shares the singleton's listener, so a tap goes to whatever EditText is
            // attached to it at that moment.
            grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener());
            pages.add(grid);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page View is itself the key that instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                // The same View objects are reused each time; destroyItem removes a page from the
                // container before it is added again, since a View can have only one parent.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }
}
