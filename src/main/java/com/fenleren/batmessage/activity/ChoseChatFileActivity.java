/*
 * Lets the user pick chat files from four tabbed fragments, collects every picked item into one
 * shared list, and returns that list to the caller. onCreate first builds the tab items and
 * fragments, then creates the empty selection list, and then registers one selection callback on
 * each fragment. Each callback adds or removes an item and refreshes both on-screen counters.
 * Pressing send returns the list tagged with from_type 2. An OK result arriving for request code
 * 209 is passed on tagged with from_type 1.
 */
package com.fenleren.batmessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.fragment.FilesFragment;
import com.fenleren.batmessage.fragment.ImageVodieFragment;
import com.fenleren.batmessage.fragment.MusicFragment;
import com.fenleren.batmessage.fragment.OtherFileFragment;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FileTabItem;

import java.util.ArrayList;
import java.util.List;

public class ChoseChatFileActivity extends MvpActivity {
    private final static String TAG = "ChoseChatFileActivity";

    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.addTab)
    LinearLayout addTab;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.local_file_rl)
    LinearLayout local_file_rl;
    @BindView(R.id.rl_send)
    RelativeLayout rl_send;

    /**
     * Tab items in display order. A position in this list is both the tag on its tab view and the
     * index that switchContent takes.
     */
    private List<FileTabItem> mFragmentList;
    /**
     * -1 means no tab has been shown yet. switchContent uses this to choose between showing the
     * first tab and the hide-then-show branch.
     */
    private int oldIndex = -1;
    private FilesFragment filesFragment;
    private MusicFragment musicFragment;
    private OtherFileFragment otherFileFragment;
    private ImageVodieFragment imageVodieFragment;
    /**
     * Shared by all four fragment callbacks. Its size drives both counters, and it is the payload
     * of the send result.
     */
    private ArrayList<FileInfoBean> totalList;
    /**
     * Read from the launching intent and handed unchanged to each fragment's getInstance.
     */
    private boolean encry, isSetting;


    @Override
    protected void injectIn(AppComponent buildNewAppComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView creates the fragments that initListener registers on.
        // initData creates totalList and zeroes the counters before any callback can add to the
        // list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK is handled. Any other result leaves the
        // activity open.
        if (requestCode == 209 && resultCode == Activity.RESULT_OK) {
            // from_type 1 marks a result passed through here, whereas the send button sets 2.
            data.putExtra("from_type", 1);
            ChoseChatFileActivity.this.setResult(resultCode, data);
            AppManager.getAppManager().simpleFinishActivity(ChoseChatFileActivity.this);
        }
    }

    private void initView() {
        titleBar.setOnTitleBarListener(title -> AppManager.getAppManager().simpleFinishActivity(this));
        // Both flags default to false when the intent carries no such extra.
        encry = getIntent().getBooleanExtra("isEncry", false);
        isSetting = getIntent().getBooleanExtra("isSetting", false);
        if (isSetting) {
            //设置状态下隐藏文件管理区域和发送栏
            local_file_rl.setVisibility(View.GONE);
            rl_send.setVisibility(View.GONE);
        } else {
            local_file_rl.setVisibility(View.VISIBLE);
            rl_send.setVisibility(View.VISIBLE);
        }
        initTabItemData();

    }

    private void initTabItemData() {
        mFragmentList = new ArrayList<>();
        filesFragment = FilesFragment.getInstance(encry, isSetting);//Files
        imageVodieFragment = ImageVodieFragment.getInstance(encry, isSetting);//Image and vodie
        musicFragment = MusicFragment.getInstance(encry, isSetting); //music
        otherFileFragment = OtherFileFragment.getInstance(encry, isSetting); //other
        mFragmentList.add(new FileTabItem(1f, true, getResources().getString(R.string.show_file), filesFragment));
        mFragmentList.add(new FileTabItem(1.5f, true, getResources().getString(R.string.show_image_vodie), imageVodieFragment));
        mFragmentList.add(new FileTabItem(1f, true, getResources().getString(R.string.show_music), musicFragment));
        mFragmentList.add(new FileTabItem(1f, false, getResources().getString(R.string.show_other), otherFileFragment));

        for (int i = 0; i < mFragmentList.size(); i++) {
            // Each fragment gets its own transaction. The isAdded check keeps a fragment that is
            // already attached from being added again. Because every newly added fragment starts
            // hidden, the first switchContent call decides which one is visible.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!mFragmentList.get(i).getFragment().isAdded()) {
                //如果当前fragment没有被添加，则进行添加操作
                fragmentTransaction.add(R.id.tabcontent, mFragmentList.get(i).getFragment()); //将当前fragment添加到当前显示的容器中
                //刚进来时默认将所有fragment都隐藏
                fragmentTransaction.hide(mFragmentList.get(i).getFragment());
            }
            fragmentTransaction.commit(); //提交数据
            // The loop variable i is not effectively final, so the lambda cannot capture it. The
            // index travels in the view tag instead and is read back on click.
            View tabView = mFragmentList.get(i).getTabView(this);
            tabView.setTag(i);
            addTab.addView(tabView);
            tabView.setOnClickListener(view -> {
                int selectIndex = (int) view.getTag(); //获取当前点击选项卡的下标
                try {
                    switchContent(selectIndex); //切换选项卡
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        try {
            // oldIndex is still -1 here, so switchContent takes its show-only branch for tab 0.
            switchContent(0); //设置默认为第一页
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //实现fragment间切换
    public void switchContent(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); //开启事务
        // Example: after the start, oldIndex is 0. Clicking tab 2 hides fragment 0, shows fragment
        // 2 and unchecks item 0, and oldIndex then becomes 2.
        if (index != oldIndex && oldIndex != -1) {  //如果不是当前选择的条目 并且 之前已有选中的条目
            fragmentTransaction.hide(mFragmentList.get(oldIndex).getFragment()); //先隐藏前一个界面
            fragmentTransaction.show(mFragmentList.get(index).getFragment()); //显示当前需要展示的界面
            mFragmentList.get(oldIndex).setChecked(false);   //将前一个条目设置为未选择状态
        } else {
            if (oldIndex == -1) {    //第一次进入界面时 ，选中第一个条目
                fragmentTransaction.show(mFragmentList.get(index).getFragment());   //显示当前需要展示的界面
            }
        }
        mFragmentList.get(index).setChecked(true); //将当前条目设置为选择状态
        fragmentTransaction.commit();  //提交事务
        oldIndex = index; //更新老下标，下次进行更新
        LogUtil.d(TAG, "index is:" + index);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        totalList = new ArrayList<>();
        formatData(0, 0);
    }


    /**
     * 监听事件
     */
    private void initListener() {
        filesFragment.setOnFileFragmentListener(onFileFragmentListener);
        musicFragment.setOnMusicFragmentListener(onMusicFragmentListener);
        otherFileFragment.setOnOhterFileFragmentListener(onOtherFileFragmentListener);
        imageVodieFragment.setOnImageFragmentListener(onImageFragmentListener);
    }

    private void formatData(int nums, int send_num) {
        // Each count is turned into a String before it is formatted. Every callback passes
        // totalList.size() for both, so the two counters always show the same number.
        tvSelect.setText(String.format(getString(R.string.already_selected_file_num), +nums + ""));
        tvSend.setText(String.format(getString(R.string.send_num), send_num + ""));
    }

    /**
     * isChoose true appends selectpic. false removes the first element equal to it, by
     * List.remove(Object), and removing an item that is not in the list changes nothing. The
     * fragment's own list is only logged.
     */
    private FilesFragment.OnFileFragmentListener onFileFragmentListener = (filePathList, selectpic, isChoose) -> {
        LogUtil.d(TAG, "list size:" + filePathList.size());
        if (isChoose) {
            totalList.add(selectpic);
        } else {
            totalList.remove(selectpic);
        }
        formatData(totalList.size(), totalList.size());
    };

    /**
     * Same add-or-remove rule as the files callback, applied to the same shared totalList.
     */
    private MusicFragment.OnMusicFragmentListener onMusicFragmentListener = (musicPathList, selectpic, isChoose) -> {
        if (isChoose) {
            totalList.add(selectpic);
        } else {
            totalList.remove(selectpic);
        }
        formatData(totalList.size(), totalList.size());
    };


    /**
     * Same add-or-remove rule, so picks from every tab accumulate in one list.
     */
    private OtherFileFragment.OnOtherFileFragmentListener onOtherFileFragmentListener = (otherPathList, selectpic, isChoose) -> {
        if (isChoose) {
            totalList.add(selectpic);
        } else {
            totalList.remove(selectpic);
        }
        formatData(totalList.size(), totalList.size());
    };

    /**
     * Same add-or-remove rule for image and video picks.
     */
    private ImageVodieFragment.OnImageFragmentListener onImageFragmentListener = (imagePathList, selectpic, isChoose) -> {
        if (isChoose) {
            totalList.add(selectpic);
        } else {
            totalList.remove(selectpic);
        }
        formatData(totalList.size(), totalList.size());
    };


    @OnClick({R.id.local_file_rl, R.id.tv_send})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.local_file_rl:
                Utils.getInstance().startFileViewer(mActivity);
                break;
            case R.id.tv_send:
                // With nothing selected, no result is set. Finishing then returns the default
                // RESULT_CANCELED with no data.
                if (totalList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("datalist", totalList);
                    intent.putExtra("from_type", 2);
                    ChoseChatFileActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                AppManager.getAppManager().simpleFinishActivity(ChoseChatFileActivity.this);
                break;
        }
    }


    /**
     * Current number of picked items across all tabs.
     */
    public int selectNum() {
        return totalList.size();
    }

}
