/*
 * Lets the user pick friends from the locally stored friend list, with picked friends shown in a
 * horizontal strip at the top and the full list below it, alongside a letter side bar and a search
 * box. It starts from the "users" and "add_id" intent extras. Friends whose id stays in add_id are
 * left out of the list, and the passed-in users are marked checked. Checking a lower row adds it
 * to the top strip and unchecking removes it. Tapping a top item unchecks it, and Done returns the
 * top strip's data as "datalist".
 */
package com.fenleren.batmessage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.NewGroupCallAdapter;
import com.fenleren.batmessage.adapter.NewGroupCallListAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.AutoCompleteRecyclerView;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends MvpActivity
        implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "AddFriendActivity";
    /**
     * List currently shown by the lower adapter; filterData replaces it on every change of the
     * search text.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    @BindView(R.id.country_lvcountry)
    RecyclerView recyclerView;
    private AutoCompleteRecyclerView addItemRecyclerView;
    private NewGroupCallAdapter adapter;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    public NewGroupCallListAdapter mTopAddedUserListAdapter;
    private ClearEditText mClearEditText;
    private SideBar sideBar;
    private TextView dialog;
    @BindView(R.id.seacher)
    ImageView seacher;
    /**
     * Users chosen before this screen opened; they fill the top strip at start and are marked
     * checked in Success.
     */
    private ArrayList<UserFriendsInfoBean> mUidList;
    /**
     * Ids sent by the caller, minus any that belong to mUidList once onCreate runs; Success hides
     * friends whose id is still in here.
     */
    private ArrayList<String> all_id;
    /**
     * Unfiltered friend list after exclusions, the source that filterData searches.
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        // The "users" extra must be supplied, because size() is called on it directly below.
        mUidList = getIntent().getParcelableArrayListExtra("users");
        all_id = getIntent().getStringArrayListExtra("add_id");
        int size = mUidList.size();
        // Preselected ids are taken out of all_id so they stay visible; e.g. add_id ["3","7"] with
        // a user of fid 7 leaves ["3"], so only friend 3 is hidden.
        for (int i = 0; i < size; i++) {
            String id = String.valueOf(mUidList.get(i).getFid());
            if(all_id!=null){
                all_id.remove(id);
            }
        }
        // initViews must run before initDate, since Success calls setNewData on the adapter that
        // initViews creates.
        initViews();
        initListener();
        initDate();
    }

    private void initDate() {
        // Fresh lists are needed first, because Success appends into SourceDateList rather than
        // replacing it.
        mOriginalSourceDateList=new ArrayList<>();
        SourceDateList = new ArrayList<>();
        Success();
    }

    private void initViews() {
        dialog = findViewById(R.id.dialog);
        titleBar.setTitle(getResources().getString(R.string.Contact));
        titleBar.setRightText(getResources().getString(R.string.Done));
        mClearEditText = findViewById(R.id.edt_clear);
        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");
        addItemRecyclerView = findViewById(R.id.add_user_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addItemRecyclerView.setLayoutManager(linearLayoutManager);
        // Space of 10 between the chips in the top strip.
        addItemRecyclerView.addItemDecoration(new SpaceDecoration(10));
        mTopAddedUserListAdapter = new NewGroupCallListAdapter(this);
        mTopAddedUserListAdapter.setOnItemClickListener(this);
        addItemRecyclerView.setAdapter(mTopAddedUserListAdapter);
        mTopAddedUserListAdapter.setNewData(mUidList);

        // Search input is capped at 10 characters.
        mClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            // Every edit refilters the whole list from mOriginalSourceDateList.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(s -> {
            // The adapter maps the touched letter to a row; -1 means no row for that letter, so
            // nothing scrolls.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        });
        // Called when a lower row's check changes. It scans the top strip for the same fid. If
        // found and checked, the friend is already there, so it returns early. If found and
        // unchecked, the chip is removed and nothing is added. If not found, the bean is appended
        // and the strip scrolls to the new last chip.
        adapter = new NewGroupCallAdapter((bean, isChecked) -> {
            //修改顶部列表
            List<UserFriendsInfoBean> data = mTopAddedUserListAdapter.getData();
            boolean isAdd = true;
            for (int i = 0; i < data.size(); i++) {
                UserFriendsInfoBean groupCallBean = data.get(i);
                if (groupCallBean.getFid() == bean.getFid()) {
                    if (isChecked) {
                        return;
                    }
                    mTopAddedUserListAdapter.remove(i);
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                mTopAddedUserListAdapter.addData(bean);
                addItemRecyclerView.scrollToPosition(mTopAddedUserListAdapter.getItemCount() - 1);
            }
            // The seacher icon shows only while the top strip is empty.
            if (mTopAddedUserListAdapter.getData().size()>0){
                seacher.setVisibility(View.GONE);
            }else{
                seacher.setVisibility(View.VISIBLE);
            }
        }, this);
        recyclerView.setAdapter(adapter);
    }

    private void initListener(){
        // 顶部返回和添加监听
        titleBar.setOnTitleBarListener(menuType -> {
            switch (menuType) {
                // Back returns RESULT_OK with no data, so the caller gets no list.
                case LEFT_IMG:
                    setResult(Activity.RESULT_OK);
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
                case RIGHT_TEXT:
                    if (mTopAddedUserListAdapter != null) {
                        // putParcelableArrayListExtra needs an ArrayList, so the strip's data list
                        // is cast before it goes back as "datalist".
                        ArrayList<UserFriendsInfoBean> uidList = (ArrayList<UserFriendsInfoBean>) mTopAddedUserListAdapter.getData();
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("datalist",uidList);
                        setResult(Activity.RESULT_OK, data);
                        AppManager.getAppManager().simpleFinishActivity(this);
                    }
                    break;
            }
        });
    }



    /**
     * 根据输入框中的值来过滤数据列表
     *
     * @param filterStr 输入框中的值
     */
    private synchronized void filterData(String filterStr) {
        SourceDateList.clear();
        if (!TextUtils.isEmpty(filterStr)) {
            List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
            for (UserFriendsInfoBean friendsInfoBean : mOriginalSourceDateList) {

                String name = friendsInfoBean.getNickname();
                String id = String.valueOf(friendsInfoBean.getFid());
                String batid = friendsInfoBean.getBat_id();
                // Null nickname or bat_id become "" so contains cannot throw; "" never contains a
                // non-empty filter.
                if (name == null) {
                    name = "";
                }
                if (batid == null) {
                    batid = "";
                }
                if (name.contains(filterStr)
                        || name.contains(filterStr)
                        || CharacterParser.getPingYin(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())
                        || id.contains(filterStr)
                        || batid.contains(filterStr)) {
                    filterDateList.add(friendsInfoBean);
                }
            }
            // Matches pass through initContactData, the same preparation Success uses, before
            // display.
            SourceDateList = Utils.getInstance().initContactData(filterDateList,null,null);
        } else {
            SourceDateList = Utils.getInstance().initContactData(mOriginalSourceDateList,null,null);
        }
        adapter.setNewData(SourceDateList);
    }
    /**
     * Loads friends via UserFriendsHelper with argument false and drops those whose fid string is
     * in all_id. The remainder becomes mOriginalSourceDateList, is prepared by initContactData and
     * appended to SourceDateList. Rows whose fid equals a preselected user's fid are then checked.
     * The nested loop costs rows times preselected users.
     */
    public void Success() {

        List<UserFriendsInfoBean> allFriendList = UserFriendsHelper.getSingleton().getAllFriendList(false);
        List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
        if (all_id!=null){
            for (int j = 0; j < allFriendList.size(); j++) {
                UserFriendsInfoBean usersBean = allFriendList.get(j);
                String uid = String.valueOf(usersBean.getFid());
                if (all_id.contains(uid)) {
                    filterDateList.add(usersBean);
                }
            }
        }
        // Removes exactly the beans collected above, so the stored original list no longer holds
        // excluded friends.
        allFriendList.removeAll(filterDateList);
        mOriginalSourceDateList=allFriendList;
        List<UserFriendsInfoBean> initContactData = Utils.getInstance().initContactData(allFriendList, null, null);
        SourceDateList.addAll(initContactData);

        if (mUidList != null) {
            //修改已经选中了
            for (int j = 0; j < SourceDateList.size(); j++) {
                UserFriendsInfoBean groupCallBean = SourceDateList.get(j);
                for (int k = 0; k < mUidList.size(); k++) {
                    UserFriendsInfoBean bean = mUidList.get(k);
                    // The inner loop breaks at the first fid match, since one match is enough to
                    // check the row.
                    if (groupCallBean.getFid() == bean.getFid()) {
                        groupCallBean.setCheck(true);
                        break;
                    }
                }
            }
        }
        adapter.setNewData(SourceDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a tap on a chip in the top strip. indexOf finds the same friend in the shown list.
     * Only when that index passes the range check is the row unchecked, the chip removed and the
     * row redrawn. When a search has filtered the friend out, indexOf gives -1 and the chip stays.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //顶部列表
        UserFriendsInfoBean MasItem = mTopAddedUserListAdapter.getItem(position);
        //得到点击的item在SourceDateList中的位置
        int index = SourceDateList.indexOf(MasItem);
        LogUtil.d(TAG, "click item is: " + index);
        if (index > 0 && index < SourceDateList.size()) {
            //将SourceDateList中的check改为false
            SourceDateList.get(index).setCheck(false);
            //将此item从顶部区域移除
            mTopAddedUserListAdapter.remove(position);
            //中间刷新已经修改的数据
            this.adapter.notifyItemChanged(index);
        }
        // Icon visibility is updated whether or not a chip was removed.
        if (mTopAddedUserListAdapter.getData().size()>0){
            seacher.setVisibility(View.GONE);
        }else{
            seacher.setVisibility(View.VISIBLE);
        }
    }
}
