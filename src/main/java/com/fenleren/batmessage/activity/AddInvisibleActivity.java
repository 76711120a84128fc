/*
 * Shows a searchable, letter-indexed list of friends, lets the user pick some, and sends the
 * picked fids with TcpRequestHelper.invisibleForSomeBody. onCreate reads the preselected users
 * ("users") and an id list ("add_id") from the intent. It then builds views and listeners and
 * loads data through Success, which reads friends from UserFriendsHelper, drops those whose fid is
 * in all_id, groups the rest with initContactData and checks the preselected ones. Each pick is
 * mirrored in a horizontal top list, which the title-bar toggle and the done click read. When
 * MsgService reports the expected event for this TAG, local friend records are updated and the top
 * list is returned as the activity result.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.NewGroupCallAdapter;
import com.fenleren.batmessage.adapter.NewGroupCallListAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.AutoCompleteRecyclerView;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.List;

public class AddInvisibleActivity extends MvpActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MsgService.ResDataListener,DialogUtils.IDialogTimeOut {

    //列表界面
    @BindView(R.id.country_lvcountry)
    RecyclerView recyclerView;
    //头部点击层
    @BindView(R.id.done_rl)
    RelativeLayout done_rl;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.seacher)
    ImageView seacher;
    private ClearEditText mClearEditText;
    private NewGroupCallAdapter adapter;
    private TextView title, dialog;
    private SideBar sideBar;
    /**
     * Grouped list the main adapter shows; filterData replaces it and Success appends to it.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    /**
     * Friend list after the all_id exclusion, before grouping; filterData searches this list, so a
     * search never brings back excluded friends.
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList;
    public static final String TAG = "AddFriendActivity";
    //顶部邀请列表
    private AutoCompleteRecyclerView addItemRecyclerView;
    public NewGroupCallListAdapter mTopAddedUserListAdapter;

    /**
     * Users preselected by the caller; checkAll grows or empties it, and Success checks every list
     * entry whose fid appears here.
     */
    private ArrayList<UserFriendsInfoBean> mUidList;
    /**
     * Top-list contents taken when done is clicked, and returned under "datalist" once the request
     * succeeds.
     */
    private ArrayList<UserFriendsInfoBean> topList;
    /**
     * Time applied to the records updated on success; records from the invisible list with an
     * earlier time are reset.
     */
    private long countTime;//当前时间戳

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinvisible);
        // Registered under TAG so ResNoData can match targetImpl against it; onDestroy unregisters
        // with the same TAG.
        MsgService.setDataListener(this, TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mUidList = getIntent().getParcelableArrayListExtra("users");
        LogUtil.d(TAG, "mUidList length:" + String.valueOf(mUidList.size()));
        // Any id already among the preselected users is dropped from all_id, so those friends stay
        // listed; the remaining ids are hidden. Example: add_id ["3","5"] with a preselected fid 5
        // leaves all_id ["3"], so only friend 3 is hidden.
        all_id = getIntent().getStringArrayListExtra("add_id");
        for (int i = 0; i < mUidList.size(); i++) {
            String temp = String.valueOf(mUidList.get(i).getFid());
            if (all_id != null)
                all_id.remove(temp);
        }
        // initViews must run before initDate, because Success calls adapter.setNewData and the
        // adapter is created in initViews.
        initViews();
        initListener();
        initDate();
    }

    //存储所有好友的列表
    private void initDate() {
        mOriginalSourceDateList = new ArrayList<>();
        SourceDateList = new ArrayList<>();
        Success();
    }

    private void initViews() {

        done_rl = findViewById(R.id.done_rl);
        done_rl.setOnClickListener(this);

        dialog = findViewById(R.id.dialog);
        titleBar.setTitle(getResources().getString(R.string.Contact));
        titleBar.setRightText(getResources().getString(R.string.Done));
        title = findViewById(R.id.title);
        mClearEditText = findViewById(R.id.filter_edit);
        addItemRecyclerView = findViewById(R.id.add_user_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addItemRecyclerView.setLayoutManager(manager);
        //添加间距
        addItemRecyclerView.addItemDecoration(new SpaceDecoration(10));
        mTopAddedUserListAdapter = new NewGroupCallListAdapter(this);
        mTopAddedUserListAdapter.setOnItemClickListener(this);
        addItemRecyclerView.setAdapter(mTopAddedUserListAdapter);
        // Full friend list whose size the title toggle compares against, both here and in the
        // check listener below.
        List<UserFriendsInfoBean> userInfoBeans = UserFriendsHelper.getSingleton().getAllFriendList(false);
        if (userInfoBeans.size() != 0) {
            // The title offers "cancel all" only when the preselected count equals the friend
            // count, e.g. 5 of 5; 3 of 5 shows "check all".
            if (mUidList.size() == userInfoBeans.size()) {
                LogUtil.d(TAG, "mUidList size == userInfoBeans size:true");
                titleBar.setRightText(getResources().getString(R.string.cancel_all_check));
            } else {
                LogUtil.d(TAG, "mUidList size == userInfoBeans size:false");
                titleBar.setRightText(getResources().getString(R.string.all_check));
            }
        }
        mTopAddedUserListAdapter.setNewData(mUidList);


        //根据输入框输入值的改变来过滤搜索
        mClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//第一个参数是输入框最大字数
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
        // Keeps the top list in step with row checks, matching by fid. A bean already present is
        // removed unless isUncheck is set, in which case the method returns at once and nothing
        // else changes. A bean not present is appended and scrolled into view.
        adapter = new NewGroupCallAdapter(new NewGroupCallAdapter.CheckListener() {
            @Override
            public void check(UserFriendsInfoBean bean, boolean isUncheck) {
                List<UserFriendsInfoBean> lists = mTopAddedUserListAdapter.getData();
                boolean temp = true;
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i).getFid() == bean.getFid()) {
                        if (isUncheck)
                            return;
                        mTopAddedUserListAdapter.remove(i);
                        temp = false;
                        break;
                    }
                }
                if (temp) {
                    mTopAddedUserListAdapter.addData(bean);
                    addItemRecyclerView.scrollToPosition(mTopAddedUserListAdapter.getItemCount() - 1);
                }
                // The search icon is hidden while at least one friend is picked.
                if (mTopAddedUserListAdapter.getData().size() > 0) {
                    seacher.setVisibility(View.GONE);
                } else {
                    seacher.setVisibility(View.VISIBLE);
                }

                // The title text follows the pick count compared with the full friend count.
                if (mTopAddedUserListAdapter.getData().size() != userInfoBeans.size()) {
                    titleBar.setRightText(getResources().getString(R.string.all_check));
                } else {
                    titleBar.setRightText(getResources().getString(R.string.cancel_all_check));
                }
            }
        }, AddInvisibleActivity.this);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        // The back image finishes with RESULT_OK but no data. The right text acts on its current
        // label, so the label doubles as the select-all state.
        titleBar.setOnTitleBarListener(action -> {
            switch (action) {
                case LEFT_IMG:
                    setResult(RESULT_OK);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case RIGHT_TEXT:
                    if (String.valueOf(titleBar.getRightText()).equals(getResources().getString(R.string.cancel_all_check))) {
                        checkAll(false);
                        titleBar.setRightText(getResources().getString(R.string.all_check));
                    } else if (String.valueOf(titleBar.getRightText()).equals(getResources().getString(R.string.all_check))) {
                        checkAll(true);
                        titleBar.setRightText(getResources().getString(R.string.cancel_all_check));
                    }
                    break;
                default:
                    break;

            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private synchronized void filterData(String filterStr) {
        List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
        SourceDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            SourceDateList = Utils.getInstance().initContactData(mOriginalSourceDateList, null, null);
        } else {
            for (UserFriendsInfoBean ffb : mOriginalSourceDateList) {
                String nameStr = ffb.getNickname();
                String fid = String.valueOf(ffb.getFid());
                String bat_id = ffb.getBat_id();
                if (nameStr == null)
                    nameStr = "";
                if (fid == null)
                    fid = "";
                if (bat_id == null)
                    bat_id = "";
                if (nameStr != null && (nameStr.indexOf(filterStr.toString()) != -1 || CharacterParser.getPingYin(nameStr).toUpperCase().startsWith(filterStr.toString().toUpperCase())) ||
                        fid.contains(filterStr) || bat_id.contains(filterStr)) {
                    filterDateList.add(ffb);
                }
            }
            SourceDateList = Utils.getInstance().initContactData(filterDateList, null, null);
        }
        adapter.setNewData(SourceDateList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_rl:
                if (mTopAddedUserListAdapter != null) {
                    topList = (ArrayList<UserFriendsInfoBean>) mTopAddedUserListAdapter.getData();
                    fids = new ArrayList<>();
                    for (UserFriendsInfoBean ufb : topList) {
                        fids.add(ufb.getFid());
                    }
                    DialogUtils.getInstence().showDialog(this, null);
                    TcpRequestHelper.getInstance().invisibleForSomeBody(fids);
                }
                break;
        }
    }

    private ArrayList<String> all_id;
    private List<Integer> fids = new ArrayList<>();

    /**
     * Appends to SourceDateList instead of replacing it, so callers start from an empty list:
     * initDate makes a new one and checkAll clears it. Header rows, which have item type 1, are
     * skipped when marking checks. With no preselected users, every row is unchecked.
     */
    public void Success() {
        List<UserFriendsInfoBean> userInfoBeans = UserFriendsHelper.getSingleton().getInvisibleAndFriendList(false);
        List<UserFriendsInfoBean> needRemoveList = new ArrayList<>();
        if (all_id != null) {
            for (int i = 0; i < userInfoBeans.size(); i++) {
                UserFriendsInfoBean userFriendsInfoBean = userInfoBeans.get(i);
                String fidStr = String.valueOf(userFriendsInfoBean.getFid());
                if (all_id.contains(fidStr)) {
                    needRemoveList.add(userFriendsInfoBean);
                }
            }
        }
        // removeAll matches by equals, so it removes the same bean objects collected above.
        userInfoBeans.removeAll(needRemoveList);
        mOriginalSourceDateList = userInfoBeans;
        List<UserFriendsInfoBean> temp = Utils.getInstance().initContactData(userInfoBeans, null, null);
        SourceDateList.addAll(temp);
        if (mUidList.size() != 0) {
            for (int i = 0; i < SourceDateList.size(); i++) {
                UserFriendsInfoBean sourcetUserFriendInfoBean = SourceDateList.get(i);
                if (sourcetUserFriendInfoBean.getItemType() == 1) {
                    continue;
                }
                for (int j = 0; j < mUidList.size(); j++) {
                    UserFriendsInfoBean userFriendInfoBean = mUidList.get(j);
                    if (userFriendInfoBean.getItemType() == 1) {
                        continue;
                    }
                    if (sourcetUserFriendInfoBean.getFid() == userFriendInfoBean.getFid()) {
                        sourcetUserFriendInfoBean.setCheck(true);
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < SourceDateList.size(); i++) {
                SourceDateList.get(i).setCheck(false);
            }
        }
        adapter.setNewData(SourceDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserFriendsInfoBean clickList = mTopAddedUserListAdapter.getItem(position);
        int indexOf = SourceDateList.indexOf(clickList);//找到选择的那个item在Source中的位置
        LogUtil.d(TAG, "click item is: " + indexOf);
        if (indexOf > 0 && indexOf < SourceDateList.size()) {//不是第一个且未越界
            SourceDateList.get(indexOf).setCheck(false);//选择的那个item
            mTopAddedUserListAdapter.remove(position);//将选中的那个item从用户添加的那个结合中移除
            this.adapter.notifyItemChanged(indexOf);
        }
        if (mTopAddedUserListAdapter.getData().size() > 0) {
            seacher.setVisibility(View.GONE);
        } else {
            seacher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, picks every friend except the first one with status 7 and those in all_id; with
     * false, picks no one. The top list is replaced, mUidList is updated, and Success rebuilds the
     * main list so its checks follow mUidList.
     */
    public void checkAll(boolean ischecked) {
        List<UserFriendsInfoBean> mdata = new ArrayList<>();
        if (ischecked) {
            mdata = UserFriendsHelper.getSingleton().getAllFriendList(false);
            for (UserFriendsInfoBean b : mdata) {
                // Only the first status-7 entry is removed, and the break ends the for-each right
                // after the removal, so the iterator never steps on the changed list.
                if (b.getStatus() == 7) {
                    mdata.remove(b);
                    break;
                }
            }
            // Friends excluded from the shown list are not picked either.
            if (all_id != null) {
                List<UserFriendsInfoBean> excluded = new ArrayList<>();
                for (UserFriendsInfoBean b : mdata) {
                    if (all_id.contains(String.valueOf(b.getFid()))) {
                        excluded.add(b);
                    }
                }
                mdata.removeAll(excluded);
            }
        }
        if (mTopAddedUserListAdapter != null) {
            mTopAddedUserListAdapter.getData().clear();
        }
        mTopAddedUserListAdapter.setNewData(mdata);


        // When unchecking, mUidList is emptied after the append, so Success then unchecks every
        // row.
        mUidList.addAll(mdata);
        if (!ischecked) {
            mUidList.clear();
        }
        if (SourceDateList.size() != 0) {
            SourceDateList.clear();
        }
        Success();
    }

    /**
     * Data-carrying responses are ignored here.
     */
    @Override
    public void ResWithData(String event, Object data, Object targetImpl) {

    }

    @Override
    public void ResNoData(String event, boolean isTargetSide, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (targetImpl.toString().contains(TAG)) {
                    switch (event) {
                        case "a7778c19":
                            countTime = TimeUtils.getCurrentTime();
                            for (Integer i : fids) {
                                UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i);
                                userFriendsInfoBean.setTime(countTime);
                                userFriendsInfoBean.setStatus(4);
                                UserFriendsHelper.getSingleton().insertOrUpdateContactList(userFriendsInfoBean);
                            }

                            List<UserFriendsInfoBean> Invisibles = UserFriendsHelper.getSingleton().getInvisibleList();
                            for (UserFriendsInfoBean b : Invisibles) {
                                if (b.getTime() < countTime) {
                                    b.setStatus(1);
                                    UserFriendsHelper.getSingleton().insertOrUpdateContactList(b);
                                }
                            }

                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("datalist", topList);

                            setResult(RESULT_OK, intent);
                            AppManager.getAppManager().simpleFinishActivity(AddInvisibleActivity.this);
                            break;
                        default:
                            break;
                    }
                }
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    public void Error(int code, String error, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + error);
                ToastShow(error);
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        ToastShow(getResources().getString(R.string.no_network));
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
