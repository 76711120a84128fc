/*
 * Hosts a tabbed feed screen: a radio group of tabs (recommend, friend and an optional all tab)
 * drives a ViewPager of FeedsFragment pages, and a floating action menu opens FeedsEditActivity to
 * post a feed. Whether the all tab exists comes from SPCommonUtils' stored flag. That flag is read
 * in initViews and checked again on each onResume, which rebuilds the page list when it has
 * changed. Tab taps, checked tabs and page swipes keep each other in step. A posted feed returns
 * through onActivityResult and is inserted into the pages that should show it, while MsgService
 * replies are handled on the UI thread.
 */
package com.fenleren.batmessage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import batprotobuf.Web;

import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.fab.FloatingActionMenu;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.inter.FeedChangeListener;
import com.fenleren.batlibrary.utils.inter.FeedPageListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.feeds.FeedsEditActivity;
import com.fenleren.batmessage.adapter.FeedsVpAdapter;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.data.utils.FeedUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedsMainFragment extends BaseFragment implements MsgService.ResDataListener, View.OnClickListener {

    /**
     * Key under which this fragment registers with MsgService in onResume and unregisters in
     * onDestroy; ResWithData also looks for it in the reply's extra text.
     */
    public static final String TAG = "FeedsMainFragment";
    private View view;

    private RelativeLayout rlRoot;

    /**
     * Host callback that receives onWebVisible when a matching MsgService reply arrives; null
     * until setOnWebVisibleListener is called and again after removeListener.
     */
    private OnWebVisibleListener listener = null;


    private RadioGroup rg; //TAB的分组
    private ViewPager vp;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabFeed;
    private FloatingActionButton fabCamera;
    private FloatingActionButton fabPicture;
    private RadioButton allBtn;
    private RadioButton recommendBtn;
    private RadioButton friendBtn;
    /**
     * Pages handed to the ViewPager adapter, in page order: recommend at 0, friend at 1 and, only
     * when the all tab is enabled, all at 2. The three FeedsFragment fields below keep their
     * instances while this list is rebuilt.
     */
    private List<Fragment> fragments;
    private FeedsFragment allFragment;
    private FeedsFragment recommendFragment;
    private FeedsFragment friendFragment;

    private FeedChangeListener feedListener;
    private FeedPageListener pageListener;

    /**
     * Time in ms of the last tab tap that did not count as a repeat; shared by all three tabs, see
     * doubleCheck.
     */
    private long mLastBackTime = 0;

    // 第一次直接设置，以后在onResume里面更换
    private boolean isEnableFeedAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web_layout, null);

        // Order matters: initViews reads the stored flag and finds the views, initListener needs
        // those views, and initDatas builds the page list from the flag and sets the adapter on
        // vp.
        initViews();
        initListener();
        initDatas();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for MsgService replies every time the fragment resumes; onDestroy removes the
        // registration under the same TAG.
        MsgService.setDataListener(this, TAG);

        boolean isEnableFeedAllRes = SPCommonUtils.getInstance().getIsEnableFeedAll();
        LogUtil.d(TAG, "flag:" + isEnableFeedAllRes + " isEnableFeedAll:" + isEnableFeedAll);
        // Only a change in the stored flag rebuilds the pages; if it equals the value in use, the
        // method returns before touching the adapter, so the current page is kept.
        if (isEnableFeedAllRes != isEnableFeedAll) {
            isEnableFeedAll = isEnableFeedAllRes;
        } else {
            return;
        }
        // Enabling: the list is cleared and refilled as recommend, friend, all so that page
        // indexes match the mapping in onCheckedChangeListener (all at 2); fragments already
        // created are reused rather than recreated.
        if (isEnableFeedAll) {
            rg.setWeightSum(3);
            allBtn.setVisibility(View.VISIBLE);

            fragments.clear();
            if (allFragment == null) {
                allFragment = FeedsFragment.Companion.getInstance(0);
            }
            if (friendFragment == null) {
                friendFragment = FeedsFragment.Companion.getInstance(1);
            }
            if (recommendFragment == null) {
                recommendFragment = FeedsFragment.Companion.getInstance(2);
            }
            fragments.add(recommendFragment);
            fragments.add(friendFragment);
            fragments.add(allFragment);
            setAdapter();
        } else {
            // Disabling: the all tab is hidden and its page removed, leaving recommend at 0 and
            // friend at 1; the adapter set below also moves the pager back to page 0.
            rg.setWeightSum(2);
            allBtn.setVisibility(View.GONE);

            fragments.remove(allFragment);
        }
        setAdapter();
    }

    // 如果添加了当前布局含有自定义动态切换的UI控件,就可以改变这个方法,添加自定义的UI控件处理
    @Override
    protected void initViewWithTheme() {
        TypedValue rbTextColor = new TypedValue();
        TypedValue pageBg = new TypedValue();
        TypedValue normalTextColor = new TypedValue();
        TypedValue checkedTextColor = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.FeedsRbTextColor, rbTextColor, true);
        theme.resolveAttribute(R.attr.backgroundWhite_202123, pageBg, true);
        theme.resolveAttribute(R.attr.RbNormalTextColor, normalTextColor, true);
        theme.resolveAttribute(R.attr.RbCheckedTextColor, checkedTextColor, true);
        TypedValue colorPageBg = ThemeUtils.INSTANCE.getTypedValue(theme, R.attr.FloatingButtonBg);
        TypedValue textColor000000_A6A6A6 = ThemeUtils.INSTANCE.getTypedValue(theme, R.attr.textColor000000_A6A6A6);

        // A state spec with a negated attribute matches when that state is absent, so the first
        // entry covers unchecked tabs and the second checked ones; colors pairs with states by
        // index.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                getResources().getColor(normalTextColor.resourceId),
                getResources().getColor(checkedTextColor.resourceId)
        };

        ColorStateList listColorStateList = new ColorStateList(states, colors);

        // Applies the resolved theme resources so the page background, tab text and floating menu
        // colors follow the current theme.
        rlRoot.setBackgroundResource(pageBg.resourceId);
        allBtn.setTextColor(listColorStateList);
        friendBtn.setTextColor(listColorStateList);
        recommendBtn.setTextColor(listColorStateList);
        fabMenu.setBgColor(getResources().getColor(colorPageBg.resourceId));
        fabMenu.setMenuLabelsColors(getResources().getColor(colorPageBg.resourceId), getResources().getColor(colorPageBg.resourceId),
                getResources().getColor(textColor000000_A6A6A6.resourceId));
    }


    private void initViews() {
        // Sets the starting value that onResume compares against, so the first resume rebuilds
        // nothing unless the stored value changed in between.
        isEnableFeedAll = SPCommonUtils.getInstance().getIsEnableFeedAll();

        rlRoot = view.findViewById(R.id.rl_root);
        rg = view.findViewById(R.id.rg);
        // Weight sum 2 matches the two tabs left visible when the all tab is off; onResume
        // switches it between 2 and 3 later.
        if (!isEnableFeedAll) {
            rg.setWeightSum(2);
        }
        vp = view.findViewById(R.id.vp);
        fabMenu = view.findViewById(R.id.fab_menu);
        fabFeed = view.findViewById(R.id.fab_feed);
        fabCamera = view.findViewById(R.id.fab_camera);
        fabPicture = view.findViewById(R.id.fab_picture);

        allBtn = view.findViewById(R.id.rb_all);
        if (!isEnableFeedAll) {
            allBtn.setVisibility(View.GONE);
        }
        recommendBtn = view.findViewById(R.id.rb_recommend);
        friendBtn = view.findViewById(R.id.rb_friend);
        // A touch outside the open floating menu closes it.
        fabMenu.setClosedOnTouchOutside(true);


    }

    private void initListener() {
        // The floating buttons go to this fragment's onClick, which opens the editor; the tab
        // buttons go to onClickListener, which notifies listeners and handles repeat taps; page
        // switching itself is done by the checked-change and page listeners.
        fabFeed.setOnClickListener(this);
        fabCamera.setOnClickListener(this);
        fabPicture.setOnClickListener(this);

        allBtn.setOnClickListener(onClickListener);
        friendBtn.setOnClickListener(onClickListener);
        recommendBtn.setOnClickListener(onClickListener);

        rg.setOnCheckedChangeListener(onCheckedChangeListener);
        vp.addOnPageChangeListener(onPageChangeListener);

    }

    /**
     * Runs on every tab tap, also on the tab already checked. It fetches the feed and page
     * listeners from UiChangeControlUtils at tap time and reports the tab: change is true for all
     * and recommend, false for friend; pageStatus is 0 for all, 1 for friend, 2 for recommend. If
     * doubleCheck sees a repeat tap, that tab's list scrolls.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //切换到相关页面，双击时滚动列表
                case R.id.rb_all:
                    feedListener = UiChangeControlUtils.Companion.getFeedListener();
                    if (feedListener != null) {
                        feedListener.change(true);
                    }
                    pageListener = UiChangeControlUtils.Companion.getPageListener();
                    if (pageListener != null) {
                        pageListener.pageStatus(0);
                    }
                    if (doubleCheck()) {
                        allFragment.smoothScrollToPosition();
                    }
                    break;
                case R.id.rb_friend:
                    feedListener = UiChangeControlUtils.Companion.getFeedListener();
                    if (feedListener != null) {
                        feedListener.change(false);
                    }
                    pageListener = UiChangeControlUtils.Companion.getPageListener();
                    if (pageListener != null) {
                        pageListener.pageStatus(1);
                    }
                    if (doubleCheck()) {
                        friendFragment.smoothScrollToPosition();
                    }
                    break;
                case R.id.rb_recommend:
                    feedListener = UiChangeControlUtils.Companion.getFeedListener();
                    if (feedListener != null) {
                        feedListener.change(true);
                    }
                    pageListener = UiChangeControlUtils.Companion.getPageListener();
                    if (pageListener != null) {
                        pageListener.pageStatus(2);
                    }
                    if (doubleCheck()) {
                        recommendFragment.smoothScrollToPosition();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a checked tab to its page: recommend 0, friend 1, all 2; these indexes match the order
     * in which initDatas and onResume fill fragments.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all:
                    vp.setCurrentItem(2);
                    break;
                case R.id.rb_friend:
                    vp.setCurrentItem(1);
                    break;
                case R.id.rb_recommend:
                    vp.setCurrentItem(0);
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
// 当滑动状态改变时调用
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
// 当前页面被滑动时调用
        }

        // Keeps the tabs in step with swipes by checking the radio group child at the page's
        // index, which relies on the group's children being in page order.
        @Override
        public void onPageSelected(int position) {
// 当新的页面被选中时调用
            RadioButton childAt = (RadioButton) rg.getChildAt(position);
            childAt.setChecked(true);
        }
    };


    /**
     * Returns true when less than 1000 ms have passed since mLastBackTime and leaves that time
     * unchanged, otherwise records now and returns false. Example: taps at 5000 and 5600 ms give
     * false then true; one at 5900 is still within 1000 ms of 5000 and gives true; one at 6100
     * gives false and resets the time. Since the time is shared, tapping one tab and then another
     * within a second counts as a repeat on the second.
     */
    private boolean doubleCheck() {
        long mNowBackTime = new Date().getTime();
        long instance = mNowBackTime - mLastBackTime;
        if (instance < 1000) {
            return true;
        } else {
            mLastBackTime = mNowBackTime;
            return false;
        }
    }

    /**
     * Creates each FeedsFragment once and fills fragments in page order; the all page is added
     * only when the flag is on.
     */
    private void initDatas() {
        fragments = new ArrayList<>();
        if (allFragment == null) {
            allFragment = FeedsFragment.Companion.getInstance(0);
        }
        if (friendFragment == null) {
            friendFragment = FeedsFragment.Companion.getInstance(1);
        }
        if (recommendFragment == null) {
            recommendFragment = FeedsFragment.Companion.getInstance(2);
        }
        fragments.add(recommendFragment);
        fragments.add(friendFragment);
        if (isEnableFeedAll) {
            fragments.add(allFragment);
        }

        setAdapter();
    }

    /**
     * Builds a new adapter over the current list on the child fragment manager each time and
     * always returns the pager to page 0.
     */
    private void setAdapter() {
        FeedsVpAdapter adapter = new FeedsVpAdapter(getChildFragmentManager(), fragments);
        vp.setAdapter(adapter);

        vp.setCurrentItem(0);
    }

    /**
     * Returns null; this fragment builds its view in onCreateView.
     */
    @Override
    public View initView() {
        return null;
    }

    /**
     * Returns null; page setup happens in initDatas, called from onCreateView.
     */
    @Override
    public View initData() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG, this);
    }

    /**
     * 发布动态返回后，把新动态插入到对应的列表中
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult::requestCode is: " + requestCode);
        if (data == null) {
            return;
        }
        // Code 10 is the request code gotoFeed uses for FeedsEditActivity; other codes and a null
        // intent are ignored.
        if (requestCode == 10) {
            List feedsdatas = (List) data.getSerializableExtra("feedsdata");
            String content = data.getStringExtra("content");
            String id = data.getStringExtra("id");
            // Missing extras fall back to the current time and visibility 1.
            long time = data.getLongExtra("time", TimeUtils.getCurrentTime());
            int visibleStatus = data.getIntExtra("visibleStatus", 1);
            // Empty or missing content skips the insert and only logs an error.
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(TAG, "onActivityResult::feedsdata size: " + feedsdatas.size() + " and content is: " + content + " and time is: " + time + " and id is: " + id + " and visibleStatus is: " + visibleStatus);
                // Visibility 1 inserts the feed into the all and recommend pages, 2 into the
                // friend page only; any other value inserts nothing. The null checks matter
                // because these fragments exist only once initDatas or onResume has created them.
                if (visibleStatus == 1) {
                    if (allFragment != null) {
                        allFragment.insertSendFeedsData(feedsdatas, content, id, time);
                    }

                    if (recommendFragment != null) {
                        recommendFragment.insertSendFeedsData(feedsdatas, content, id, time);
                    }
                } else if (visibleStatus == 2) {
                    if (friendFragment != null) {
                        friendFragment.insertSendFeedsData(feedsdatas, content, id, time);
                    }
                }
            } else {
                LogUtil.e(TAG, "onActivityResult::feedsdata is null");
            }
        }
    }


    @Override
    public void ResNoData(String TAG, boolean isEnd, Object extra) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
            });
        }
    }

    @Override
    public void ResWithData(String TAG, Object extra, Object extra1) {
        Activity activity = getActivity();
        // The work is posted to the activity's UI thread; with no activity attached the reply is
        // dropped.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (extra1.toString().contains(FeedsMainFragment.TAG) && "a7778c17".equals(TAG)) {
                    Web.res_web_login res_web_login = (Web.res_web_login) extra;
                    res_web_login.getAvatar();
                    res_web_login.getBatId();
                    res_web_login.getNickname();
                    res_web_login.getUid();

                    if (FeedsMainFragment.this.listener != null) {
                        FeedsMainFragment.this.listener.onWebVisible(true);
                    }
                }
            });
        }
    }

    @Override
    public void Error(int i, String errorMsg, Object extra) {
        // Logs errorMsg and shows it as a toast on the UI thread; skipped when no activity is
        // attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                LogUtil.d(TAG, "request error: " + errorMsg);
                toastShow(errorMsg);
            });
        }
    }

    public void setOnWebVisibleListener(OnWebVisibleListener listener) {
        this.listener = listener;
    }

    public interface OnWebVisibleListener {
        void onWebVisible(boolean isVisible);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Clears the host callback so later replies notify nobody.
     */
    public void removeListener() {
        this.listener = null;
    }

    /**
     * Each floating button opens the editor with its own FeedUtils source value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_feed:
                gotoFeed(FeedUtils.getInstance().FEED_NULL);
                break;
            case R.id.fab_camera:
                gotoFeed(FeedUtils.getInstance().FEED_CAMERA);
                break;
            case R.id.fab_picture:
                gotoFeed(FeedUtils.getInstance().FEED_PICTURE);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the menu with animation, passes the source as the feed_from extra and starts
     * FeedsEditActivity for a result with code 10, which onActivityResult checks.
     */
    private void gotoFeed(int from) {
        fabMenu.close(true);
        Intent intent = new Intent(getActivity(), FeedsEditActivity.class);
        intent.putExtra("feed_from", from);
        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 10);
    }
}
