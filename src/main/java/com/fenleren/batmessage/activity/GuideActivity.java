/*
 * Shows a full-screen welcome pager with two fragment pages and a row of dot indicators whose
 * selected state follows the current page. onCreate first builds the fragment list, then creates
 * one dot per fragment, then attaches the adapter and a page listener. changeTab is the one place
 * that updates both the dots and the pager's current item.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.FragmentAdapter;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.fragment.PageOneFragment;
import com.fenleren.batmessage.fragment.PageThreeFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends MvpActivity {

    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.welcome_viewpager)
    ViewPager welcomeViewPager;
    List<BaseFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen window flag before the content view is set, so the screen opens
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The list must be filled before initPoints, because the number of dots equals its size,
        // which is two here.
        mFragments=new ArrayList<>();
        mFragments.add(new PageOneFragment());
        mFragments.add(new PageThreeFragment());
        initPoints();
        welcomeViewPager.setOffscreenPageLimit(0);
        FragmentAdapter pageAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        welcomeViewPager.setAdapter(pageAdapter);
        welcomeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * llMain must already be bound when this runs, because dots are added to it directly.
     */
    private void initPoints(){
        for (int i = 0; i < mFragments.size(); i++) {
            View v = new View(GuideActivity.this);
            // Each dot is 30 by 30 with a margin of 20 on every side. These are raw pixel values,
            // not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            params.setMargins(20, 20, 20, 20);
            v.setBackgroundResource(R.drawable.start_selsect);
            v.setLayoutParams(params);
            llMain.addView(v);
        }
        // The first dot starts selected to match page 0, which the pager shows first.
        llMain.getChildAt(0).setSelected(true);
    }
    /**
     * Example: index 1 turns dot 0 off, turns dot 1 on and moves the pager to page 1. Any index
     * other than 0 or 1 leaves the dots as they are but still moves the pager. An exception from a
     * missing dot is printed and not rethrown.
     */
    public void changeTab(int index) {
        try {
            if(index==0){
                llMain.getChildAt(0).setSelected(true);
                llMain.getChildAt(1).setSelected(false);
            }else if(index==1){
                llMain.getChildAt(0).setSelected(false);
                llMain.getChildAt(1).setSelected(true);
            }
            // When this is called from onPageSelected, the pager is already on this index, so the
            // call just sets the same page again.
            welcomeViewPager.setCurrentItem(index);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
