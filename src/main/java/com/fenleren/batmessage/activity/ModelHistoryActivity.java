/*
 * Shows three history lists in a LazyViewPager: all, missed and matches, each a separate fragment
 * at pages 0, 1 and 2. Taps on the tab rows, and checks in the RadioGroup, move the pager to the
 * matching page. Every page selection calls changeTop, which restyles the three tab headers. The
 * header of the selected page is drawn larger and darker with its underline shown, while the other
 * two are smaller, grey and have no underline. The title bar's left image closes the activity.
 */
package com.fenleren.batmessage.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.FeedsVpAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.fragment.history.HistoryAllFragment;
import com.fenleren.batmessage.fragment.history.HistoryMissFragment;
import com.fenleren.batmessage.fragment.history.MatchHistoryFragment;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ModelHistoryActivity extends MvpActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LazyViewPager.OnPageChangeListener {
    public static final String TAG = "ModelHistoryActivity";

    private CustomTitleBar titleBar;
    TextView tvAll;
    LinearLayout llAll;
    TextView tvMissed;
    LinearLayout llMissed;
    TextView tvMatches;
    LinearLayout llMatches;
    RadioGroup rg;
    LazyViewPager vp;
    View allLine;
    View missedLine;
    View matchesLine;

    /**
     * Holds the three fragments in page order; a fragment's index is the page number used by
     * onClick, onCheckedChanged and changeTop.
     */
    private List<Fragment> fragments;
    private HistoryAllFragment matchHistoryFragmentAll;
    private HistoryMissFragment matchHistoryFragmentMiss;
    private MatchHistoryFragment matchHistoryFragmentMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_modle_nomal_history);
        // initView looks up the pager and installs its listeners first, because initDate then
        // attaches the adapter to the same vp.
        initView();
        initDate();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * init view
     */
    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        tvAll = findViewById(R.id.tvAll);
        llAll = findViewById(R.id.llAll);
        tvMissed = findViewById(R.id.tvMissed);
        llMissed = findViewById(R.id.llMissed);
        tvMatches = findViewById(R.id.tvMatches);
        llMatches = findViewById(R.id.llMatches);
        rg = findViewById(R.id.rg);
        vp = findViewById(R.id.vp);
        allLine = findViewById(R.id.all_line);
        missedLine = findViewById(R.id.missed_line);
        matchesLine = findViewById(R.id.matches_line);
        initListener();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(titlePos -> {
            switch (titlePos) {
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;

            }
        });
        llAll.setOnClickListener(this);
        llMissed.setOnClickListener(this);
        llMatches.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
        LogUtil.d(TAG, "initListener");
        vp.setOffscreenPageLimit(0);
        vp.setOnPageChangeListener(this);
    }

    private void initDate() {
        fragments = new ArrayList<>();
        // The null checks create each fragment only once per activity instance; calling initDate
        // again would put the same three objects into a new list.
        if (matchHistoryFragmentAll == null) {
            matchHistoryFragmentAll = new HistoryAllFragment();
        }
        if (matchHistoryFragmentMiss == null) {
            matchHistoryFragmentMiss = new HistoryMissFragment();
        }
        if (matchHistoryFragmentMatch == null) {
            matchHistoryFragmentMatch = new MatchHistoryFragment();
        }

        // The order of these calls fixes the page numbers: all is 0, missed is 1, matches is 2.
        fragments.add(matchHistoryFragmentAll);
        fragments.add(matchHistoryFragmentMiss);
        fragments.add(matchHistoryFragmentMatch);
        setAdapter();
    }


    private void setAdapter() {
        // The adapter gets the activity's support FragmentManager and the fragment list in page
        // order.
        vp.setAdapter(new FeedsVpAdapter(getSupportFragmentManager(), fragments));
        vp.setCurrentItem(0);

    }

    /**
     * Restyles the three headers for the selected page. The selected header gets text size 24, the
     * darker color and a visible underline, and the other two get size 16, the grey color and a
     * hidden (GONE) underline. All three stay bold in every case. Example: position 1 enlarges and
     * underlines Missed and shrinks the other two. Any position other than 0, 1 or 2 changes
     * nothing.
     */
    private void changeTop(int position) {
        switch (position) {
            case 0:
                tvAll.setTextSize(24);
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.color_0B0C10));
                allLine.setVisibility(View.VISIBLE);

                tvMissed.setTextSize(16);
                tvMissed.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMissed.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                missedLine.setVisibility(View.GONE);

                tvMatches.setTextSize(16);
                tvMatches.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMatches.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                matchesLine.setVisibility(View.GONE);
                break;
            case 1:
                tvAll.setTextSize(16);
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                allLine.setVisibility(View.GONE);

                tvMissed.setTextSize(24);
                tvMissed.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMissed.setTextColor(ContextCompat.getColor(this, R.color.color_0B0C10));
                missedLine.setVisibility(View.VISIBLE);

                tvMatches.setTextSize(16);
                tvMatches.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMatches.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                matchesLine.setVisibility(View.GONE);
                break;
            case 2:
                tvAll.setTextSize(16);
                tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvAll.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                allLine.setVisibility(View.GONE);

                tvMissed.setTextSize(16);
                tvMissed.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMissed.setTextColor(ContextCompat.getColor(this, R.color.color_A3A3A3));
                missedLine.setVisibility(View.GONE);

                tvMatches.setTextSize(24);
                tvMatches.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvMatches.setTextColor(ContextCompat.getColor(this, R.color.color_0B0C10));
                matchesLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any MsgService listener registered under this TAG and clears the shared dialog
        // timeout listener.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    protected void injectIn(AppComponent mAppComponent) {

    }


    @Override
    public void onClick(View v) {
        // Each tab accepts the id of its text view or of its row, and both ids select the same
        // page.
        switch (v.getId()) {
            case R.id.tvAll:
            case R.id.llAll:
                vp.setCurrentItem(0);
                break;
            case R.id.tvMissed:
            case R.id.llMissed:
                vp.setCurrentItem(1);
                break;
            case R.id.tvMatches:
            case R.id.llMatches:
                vp.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id to a page, using the same row ids as onClick.
        switch (checkedId) {
            case R.id.llAll:
                vp.setCurrentItem(0);
                break;
            case R.id.llMissed:
                vp.setCurrentItem(1);
                break;
            case R.id.llMatches:
                vp.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Header styling changes only here, in response to the pager's page selection.
        changeTop(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
