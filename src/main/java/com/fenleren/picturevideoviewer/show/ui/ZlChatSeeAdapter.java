package com.fenleren.picturevideoviewer.show.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the media viewer, one fragment per picture or video. Pages that leave the screen are
 * destroyed and re-created (their state kept), so long media lists do not keep every player alive.
 */
public class ZlChatSeeAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> fragments;

    public ZlChatSeeAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
