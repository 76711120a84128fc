/*
 * Shows a looping, auto-advancing carousel of six subscription promotions inside a ViewPager.
 * MyAdapter serves eight pages: index 0 repeats the last promotion and index 7 repeats the first,
 * so the real content sits at 1 to 6. onPageSelected maps the two sentinel indexes to their real
 * counterparts. Once scrolling stops, onPageScrollStateChanged jumps there without animation,
 * which makes the wrap-around look seamless. While the view is attached to a window, a Handler
 * advances one page every three seconds; detaching stops it.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.billing.ui.GoogleSubscriptionActivity;

public class AdvPageView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private ViewPager vp;
    private Context mContext;

    /**
     * Number of real promotions; MyAdapter fills exactly six entries in each array, so this value
     * and those fills must change together.
     */
    private int imageSize = 6;

    /**
     * Starts at 1, the first real page.
     */
    private int prePosition = 1;// 上一个选择的索引

    /**
     * Raw index last selected, sentinels 0 and 7 included; onPageScrollStateChanged checks it to
     * decide whether to jump.
     */
    private int position;
    // 修正后的轮播图位置索引
    private int modifyPosition;


    public AdvPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // 在代码里面加载布局
        inflate(getContext(), R.layout.view_adv_page, this);
        initView();
    }

    private void initView() {
        vp = findViewById(R.id.vp);

        setData();
    }

    /**
     * Replaces the adapter and starts on item 1, the first real promotion, because item 0 is the
     * sentinel copy of the last one.
     */
    public void setData(){

        vp.setAdapter(new MyAdapter());
        // 设置轮播图要显示的位置
        vp.setCurrentItem(1);
    }

    // 整个轮播图视图显示后要做的事
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        vp.addOnPageChangeListener(this);


        // The Handler and the runnable are created once and reused across attach and detach.
        if (handler == null) {
            handler = new Handler();
        }

        if (myRunnable == null) {
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    // 切换轮播图
                    if (vp.getCurrentItem() == imageSize+1) {
                        vp.setCurrentItem(0);
                    } else {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }

                    // Reposts itself, so a single post keeps the loop running until
                    // removeCallbacks.
                    handler.postDelayed(this, 3000);
                }
            };
        }

        // isRunning stops a repeated attach from posting a second loop, which would advance two
        // pages every three seconds.
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(myRunnable,3000);
        }
    }

    private boolean isRunning  = false;

    private Handler handler;
    private Runnable myRunnable;

    // 整个轮播图视图隐藏后要做的事
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vp.removeOnPageChangeListener(this);
        if (handler != null && myRunnable != null) {
            handler.removeCallbacks(myRunnable);
        }
        // Reset so that the next attach restarts the loop.
        isRunning = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: 7 maps to 1, 0 maps to 6, and 3 stays 3.
        modifyPosition = position;

        this.position = position;
        if (position == imageSize+1) {
            // 如果是最后一张 就需要修正位置索引
            modifyPosition = 1;
        } else if (position == 0) {
            modifyPosition = imageSize;
        }

        if (prePosition != modifyPosition) {
            prePosition = modifyPosition;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 静止状态
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 当滚动到第0页或者最后一页的时候静止状态直接把位置设置回去 无动画
            if (position == 0 || position == imageSize+1) {
                // Example: autoscroll from 6 reaches 7; once idle, the pager jumps to 1, which
                // shows the same promotion.
                vp.setCurrentItem(modifyPosition, false);
                // 无动画设置 不要忽略
            }

        }
    }


    @Override
    public void onClick(View v) {
        // The clicked view needs an Integer tag holding a page index, or the cast fails.
        int position = (int) v.getTag();
        // 通过位置索引设置ViewPager要显示的位置
        vp.setCurrentItem(position);
    }

    /**
     * Builds each page on demand from three parallel arrays indexed 0 to 5.
     */
    private class MyAdapter extends PagerAdapter{

        int[] images = new int[imageSize];
        String[] titles = new String[imageSize];
        String[] messengers = new String[imageSize];

        public MyAdapter() {
            images[0] = R.mipmap.adv_exposure;
            images[1] = R.mipmap.vip_match;
            images[2] = R.mipmap.adv_vip;
            images[3] = R.mipmap.adv_frame;
            images[4] = R.mipmap.adv_diamond;
            images[5] = R.mipmap.adv_service;

            titles[0] = mContext.getResources().getString(R.string.vip_post);
            titles[1] = mContext.getResources().getString(R.string.vip_match_name);
            titles[2] = mContext.getResources().getString(R.string.vip_plus);
            titles[3] = mContext.getResources().getString(R.string.vip_name);
            titles[4] = mContext.getResources().getString(R.string.vip_diamond);
            titles[5] = mContext.getResources().getString(R.string.vip_service);

            messengers[0] = mContext.getResources().getString(R.string.vip_sub_post);
            messengers[1] = mContext.getResources().getString(R.string.vip_sub_match_name);
            messengers[2] = mContext.getResources().getString(R.string.vip_sub_plus);
            messengers[3] = mContext.getResources().getString(R.string.vip_sub_name);
            messengers[4] = mContext.getResources().getString(R.string.vip_sub_diamond);
            messengers[5] = mContext.getResources().getString(R.string.vip_sub_service);
        }

        @Override
        public int getCount() {
            // Two extra pages for the sentinels: 6 + 2 = 8.
            return imageSize+2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches them.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_adv_page, container,false);

            // Every page, sentinels included, opens the subscription screen, whatever promotion it
            // shows.
            item.setOnClickListener(v->{
                AppManager.getAppManager().simpleStartActivity(mContext,new Intent(mContext, GoogleSubscriptionActivity.class));
            });

            ImageView iv = item.findViewById(R.id.adv_iv);
            TextView title = item.findViewById(R.id.adv_title);
            TextView msg = item.findViewById(R.id.adv_messenger);

            // Example: position 0 shows index 5, position 7 shows index 0, and position 3 shows
            // index 2.
            if (position == 0){
                iv.setImageResource(images[images.length-1]);
                title.setText(titles[titles.length-1]);
                msg.setText(messengers[messengers.length-1]);
            }else if (position == images.length+1){
                iv.setImageResource(images[0]);
                title.setText(titles[0]);
                msg.setText(messengers[0]);
            }else {
                iv.setImageResource(images[position-1]);
                title.setText(titles[position-1]);
                msg.setText(messengers[position-1]);
            }



            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}
