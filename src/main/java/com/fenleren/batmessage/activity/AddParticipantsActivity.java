/*
 * Lets the user pick contacts from a sorted friend list with a letter side bar, collects the picks
 * in a horizontal strip on top, and passes them on. onCreate reads the launch extras, builds the
 * views and listeners, then loads friends from UserFriendsHelper. Unless fromType is 5, it also
 * asks the injected presenter for recent chats, and dataSuccess puts a header row and the recent
 * rows in front of SourceDateList. Ticking a row updates the top strip and copies the check onto
 * other rows with the same fid, and tapping the strip undoes a pick. nextMethod returns the picks
 * as a result or opens NewGroupActivity with them.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.NewGroupCallAdapter;
import com.fenleren.batmessage.adapter.NewGroupCallListAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerContactsComponent;
import com.fenleren.batmessage.dagger.module.ContactsModule;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Also acts as the presenter's View, so the presenter's results come back through dataSuccess and
 * dataError, and both switch to the UI thread before touching the adapter.
 */
public class AddParticipantsActivity extends MvpActivity implements BaseQuickAdapter.OnItemClickListener, ChatListPresenter.View {

    private static final String TAG = "AddParticipantsActivity";
    /**
     * Filled by the members injector during injectIn. initDate calls requestAll on it for every
     * fromType other than 5.
     */
    @Inject
    ChatListPresenter chatListPresenter;

    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.fm_contacts_add_people)
    FloatingActionButton fm_contacts_add_people;
    /**
     * Holds the picked contacts. It is shown and hidden together with llTop, depending on whether
     * the top adapter has any data.
     */
    private RecyclerView addItemRecyclerView;

    /**
     * 从上一个页面传递进行位置
     */
    private int fromType;

//------------{1、var}
    /**
     * 主列表（源数据list）
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList = new ArrayList<>();
    /**
     * The rows given to the main adapter: header rows (itemType 1) and contact rows, with
     * recent-chat rows in front once dataSuccess runs. filterData either clears it in place or
     * replaces it with a new list, so read the field each time instead of keeping a reference.
     */
    private List<UserFriendsInfoBean> SourceDateList = new ArrayList<>();

    /**
     * 最近聊天数据
     */
    private List<UserFriendsInfoBean> mRecentChatList = new ArrayList<>();

    /**
     * 已选择的用户
     */
    public NewGroupCallListAdapter mTopAddedUserListAdapter;
    /**
     * Main contact list. Its callback receives the ticked bean and its new check state.
     */
    private NewGroupCallAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private RecyclerView sortListView;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    /**
     * The fid strings from the "datalist" extra. It is only created when fromType is 5 and is null
     * otherwise, and initDate reads it only in that case.
     */
    private HashSet<String> mUidHS;
    private ArrayList<String> mUidList;
    /*上次的过滤字符串*/
    private String mOldFilterStr;
//------------{2、Override}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group_call);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. 0 takes the same paths as any type other than 4,
        // 5 and 6.
        fromType = intent.getIntExtra("addFromType", 0);
        LogUtil.d(TAG, "fromType is: " + fromType);
        // Copies the incoming ids into a HashSet, so each lookup in initDate is a set check and
        // duplicate ids collapse into one.
        if (fromType == 5) {
            mUidHS = new HashSet<>();
            mUidList = getIntent().getStringArrayListExtra("datalist");
            LogUtil.d(TAG, "onCreate::mUidList size:" + (mUidList == null ? 0 : mUidList.size()));

            // A missing extra leaves the set empty, so no row is marked as a group member.
            if (mUidList != null) {
                int len = mUidList.size();
                for (int i = 0; i < len; i++) {
                    LogUtil.d(TAG, "onCreate::show:" + mUidList.get(i));
                    mUidHS.add(mUidList.get(i));
                }
            }
        }

        // Order matters: initViews creates the adapter that initDate fills, and dataSuccess later
        // writes to that same adapter.
        initViews();
        initListener();
        initDate();
    }

    ////////// mvp--------------

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module gets this activity as the presenter's View before the component is built, so
        // the presenter's callbacks reach dataSuccess and dataError.
        ContactsModule module = new ContactsModule();
        module.setGeenDaoChatListPresenterView(this);
        DaggerContactsComponent.builder().appComponent(appComponent).contactsModule(module).build().inject(this);
    }


    private void initViews() {
        dialog = findViewById(R.id.dialog);

        // Only type 5 overrides the title and right-hand text. Other types keep what the layout
        // sets.
        if (fromType == 5) {
            titleBar.setTitle(getResources().getString(R.string.Contact));
            titleBar.setRightText(getResources().getString(R.string.Done));
        }

        //item新增数据
        addItemRecyclerView = findViewById(R.id.add_user_rv);
        // Horizontal strip with 10dp between picked avatars.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addItemRecyclerView.setLayoutManager(layoutManager);
        addItemRecyclerView.addItemDecoration(new SpaceDecoration(SizeUtils.dp2px(10)));
        mTopAddedUserListAdapter = new NewGroupCallListAdapter(this);
        mTopAddedUserListAdapter.setOnItemClickListener(this);
        addItemRecyclerView.setAdapter(mTopAddedUserListAdapter);

        // Search input is capped at 10 characters.
        titleBar.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleBar.setOnEditListener(new CustomTitleBar.OnEditListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the search text re-runs filterData.
                String filterStr = s.toString();
                filterData(filterStr);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sortListView = findViewById(R.id.country_lvcountry);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(mLayoutManager);

        sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            try {
                // Looks up the first row for the touched letter. -1 means no row has that letter,
                // so nothing scrolls. The catch absorbs failures such as charAt(0) on an empty
                // string.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.scrollToPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //--------------------------------------------------------
        // 我的联系人
        adapter = new NewGroupCallAdapter((bean, check) -> {
            // The top strip is updated first, then other rows with the same fid are synced to the
            // same check state.
            LogUtil.d(TAG, "list item check::item is: " + bean.toString() + " check state is: " + check);
            //1、更新顶部
            modifyTopListCheckedStatus(check, bean);
            //2、同步数据
            synchronizationData(bean, check);
        }, this);

        /*设置不能选择*/
        adapter.setNoCheck(true);
        sortListView.setAdapter(adapter);
    }

    private void initListener() {
        //标题栏
        titleBar.setOnTitleBarListener(state -> {
            switch (state) {
                case LEFT_IMG:
                    // The first back press only hides the search box and restores the title and
                    // icon. A second press finishes the screen.
                    if (titleBar.isEdShow()) {
                        KeyboardUtils.hideSoftInput(this);
                        titleBar.showEt(false);
                        titleBar.showTitle(true);
                        titleBar.showRightImg(true);
                    } else {
                        AppManager.getAppManager().simpleFinishActivity(mActivity);
                    }
                    break;
                case RIGHT_IMG:
                    titleBar.showEt(true);
                    titleBar.showTitle(false);
                    titleBar.showRightImg(false);
                    KeyboardUtils.showSoftInput(this);
                    break;
                case RIGHT_TEXT:
                    nextMethod();
                    break;
            }
        });

        // The floating button confirms the picks the same way as the title bar's right text.
        fm_contacts_add_people.setOnClickListener(v -> nextMethod());
    }

    /**
     * Needs at least one picked contact, otherwise it shows a toast and stays on this screen.
     */
    private void nextMethod() {
        int addnum = mTopAddedUserListAdapter.getItemCount();
        if (mTopAddedUserListAdapter != null && addnum > 0) {
            List<UserFriendsInfoBean> mFilterList = mTopAddedUserListAdapter.getData();
            // Types 4, 5 and 6 hand the picks back under "datalist" with RESULT_OK and close this
            // screen.
            if (fromType == 4 || fromType == 5 || fromType == 6) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("datalist", (ArrayList<? extends Parcelable>) mFilterList);
                setResult(RESULT_OK, intent);

                AppManager.getAppManager().simpleFinishActivity(this);
            } else {
                // allnum counts the non-header rows with a non-zero fid in SourceDateList, minus
                // those in mRecentChatList, because the recent rows were copies put in front of
                // the friend rows. Example: 3 recent rows plus 10 friend rows gives 13 - 3 = 10.
                // It reflects whatever filter is currently applied to SourceDateList.
                int allnum = 0;
                for (UserFriendsInfoBean userInfo : SourceDateList) {
                    if (userInfo.getItemType() != 1) {
                        int fid = userInfo.getFid();
                        if (fid != 0) {
                            allnum++;
                        }
                    }
                }
                for (UserFriendsInfoBean userInfo : mRecentChatList) {
                    if (userInfo.getItemType() != 1) {
                        int fid = userInfo.getFid();
                        if (fid != 0) {
                            allnum--;
                        }
                    }
                }

                Intent intent = new Intent(this, NewGroupActivity.class);
                intent.putParcelableArrayListExtra("datalist", (ArrayList<? extends Parcelable>) mFilterList);
                intent.putExtra("allnum", allnum);
                intent.putExtra("addnum", addnum);
                intent.putExtra("newGroupType", fromType);
                LogUtil.d(TAG, "addnum:" + addnum + "==>allNum" + allnum);
                // Starts the next screen, then finishes this one.
                AppManager.getAppManager().simpleStartActivity(this,intent);
                AppManager.getAppManager().simpleFinishActivity(this);
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.group_menber_invaild), Toast.LENGTH_SHORT).show();
        }
    }

    private void initDate() {

        mOriginalSourceDateList = UserFriendsHelper.getSingleton().getAllFriendList(false);
        LogUtil.d(TAG, "initDate::mOriginalSourceDateList size is: " + mOriginalSourceDateList.size());
        // Converts the friends with Utils.initContactData, the same helper filterData uses, so the
        // first load and later refilters build rows the same way.
        SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, null, null));
        LogUtil.d(TAG, "initDate::SourceDateList size is: " + SourceDateList.size());

        // Type 5 marks the friends whose fid was passed in. It sends no presenter request, so no
        // recent section appears.
        if (fromType == 5) {
            for (UserFriendsInfoBean userInfo : SourceDateList) {
                if (userInfo.getItemType() != 1) {
                    int fid = userInfo.getFid();
                    // The incoming ids are strings, so the fid is compared by its decimal form.
                    // For example, fid 1024 matches "1024".
                    if (mUidHS.contains(String.valueOf(fid))) {
                        userInfo.setGroupMenber(true);
                    }
                }
            }
            adapter.setNewData(SourceDateList);
        } else {

            // The list is shown only when dataSuccess or dataError calls back.
            chatListPresenter.requestAll(true, 1);
        }
    }

    /**
     * Matches the filter in two ways. Nicknames and remarks match if the text appears in them or
     * if their pinyin starts with it, ignoring case. Fid and bat_id match if they contain the
     * text, with case. For example, "zh" matches a nickname whose pinyin starts with "ZH", and
     * "234" matches fid 12345.
     */
    private synchronized void filterData(String filterStr) {
        // Skips the rebuild when the text was and still is empty, for example when clearEt runs on
        // an already empty box.
        if (TextUtils.isEmpty(mOldFilterStr) && TextUtils.isEmpty(filterStr)) {
            return;
        }

        SourceDateList.clear();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter rebuilds the full list in place and passes the recent rows along.
            SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, mRecentChatList, null));
        } else {//输入过滤字段
            ArrayList<UserFriendsInfoBean> cacheList = new ArrayList<>();
            for (UserFriendsInfoBean userListBean : mOriginalSourceDateList) {//匹配
                String nickname = userListBean.getNickname();
                String fid = String.valueOf(userListBean.getFid());

                String bat_id = userListBean.getBat_id();
                String remark = userListBean.getRemark();
                // Null fields become "" so contains and getPingYin always receive a string.
                if (nickname == null) nickname = "";
                if (remark == null) remark = "";
                if (bat_id == null) bat_id = "";
                if (nickname.contains(filterStr)
                        || CharacterParser.getPingYin(nickname).toUpperCase().startsWith(filterStr.toUpperCase())
                        || remark.contains(filterStr)
                        || CharacterParser.getPingYin(remark).toUpperCase().startsWith(filterStr.toUpperCase())


                        || nickname.contains(filterStr)
                        || remark.contains(filterStr)
                        || fid.contains(filterStr)
                        || bat_id.contains(filterStr)) {
                    cacheList.add(userListBean);
                }
            }
            // Replaces the field with the new list instead of filling the old one.
            SourceDateList = Utils.getInstance().initContactData(cacheList, mRecentChatList, null);
        }

        LogUtil.d(TAG, "filterData::filterStr is: " + filterStr);
        //更新适配器
        adapter.setNewData(SourceDateList);
        // Remembered so the next call can skip an empty-to-empty change.
        mOldFilterStr = filterStr;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the top strip adapter has this listener. The parameter hides the field, hence
        // this.adapter below.
        UserFriendsInfoBean bean = mTopAddedUserListAdapter.getItem(position);
        if (bean == null) {
            LogUtil.d(TAG, "top list click::item is null!!!");
            return;
        }
        int fid = bean.getFid();
        // A contact can appear both in the recent section and in the friend section, so every row
        // with that fid is unticked.
        List<Integer> index_contacts = findItemIndex(fid, SourceDateList);

        int len_contacts = index_contacts.size();
        for (int j = 0; j < len_contacts; j++) {
            int index_contact = index_contacts.get(j);
            LogUtil.d(TAG, "list click::item is index_contact is: " + index_contact);
            // Bounds check before touching the row.
            if (0 <= index_contact && index_contact < SourceDateList.size()) {
                SourceDateList.get(index_contact).setCheck(false);
                this.adapter.notifyItemChanged(index_contact);
            }
        }

        // The pick is removed only after its rows are unticked.
        mTopAddedUserListAdapter.remove(position);
        if (mTopAddedUserListAdapter.getData().size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            addItemRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llTop.setVisibility(View.GONE);
            addItemRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dataSuccess(boolean isChats, List<MChatListBean> chatsData, List<MChatListBean> noChatsData) {
        // Posted to the UI thread because it updates the adapter and scrolls the list.
        runOnUiThread(() -> {
            List<MChatListBean> uplist = chatsData;
            // Appends noChatsData to the chatsData list itself, not to a copy.
            uplist.addAll(noChatsData);
            int len_up = uplist.size();
            LogUtil.d(TAG, "dataSuccess::uplist size is: " + len_up);
            if (len_up > 0) {
                //添加最近行标签
                UserFriendsInfoBean headBean = new UserFriendsInfoBean();
                headBean.setItemType(1);
                headBean.setSortLetter(getResources().getString(R.string.hat_recently));

                for (int i1 = 0; i1 < len_up; i1++) {
                    MChatListBean mccbb = uplist.get(i1);
                    // Only entries with friend state 1 become rows. Each one becomes an itemType 4
                    // row with chat type 1.
                    if (mccbb.getFriendState() == 1) {
                        UserFriendsInfoBean bean = new UserFriendsInfoBean();
                        bean.setFid(mccbb.getUserChatListBean().getQueryId());
                        bean.setAvatar(mccbb.getAvater());
                        bean.setNickname(mccbb.getName());
                        bean.setPlus(mccbb.getPlusStep());
                        bean.setIsBestNum(mccbb.isBestNum());
                        bean.setItemType(4);
                        bean.setStatus(mccbb.getFriendState());
                        bean.setChatType(1);
                        mRecentChatList.add(bean);
                    }
                }
                // The header is added only when at least one row exists, so no empty section
                // appears.
                if (!mRecentChatList.isEmpty()) {
                    mRecentChatList.add(0, headBean);
                }
            }
            // Puts the recent section in front of the friend rows. mRecentChatList is kept
            // separately because filterData and nextMethod read it.
            SourceDateList.addAll(0, mRecentChatList);
            adapter.setNewData(SourceDateList);
            sortListView.scrollToPosition(0);
        });
    }

    @Override
    public void dataError(String msg) {
        // On error the list shows the friend rows only.
        runOnUiThread(() -> adapter.setNewData(SourceDateList));
    }

    /**
     * Copies a tick onto the other copy of the same contact: the row with the same fid but a
     * different itemType. Example: ticking the recent row with fid 77 (type 4) also ticks the
     * friend row with fid 77, while the clicked row itself is skipped.
     */
    private void synchronizationData(UserFriendsInfoBean targetBean, boolean check) {
        LogUtil.d(TAG, "synchronizationData::targetBean is: " + targetBean.toString());

        List<UserFriendsInfoBean> list = adapter.getData();
        int len = list.size();
        LogUtil.d(TAG, "synchronizationData::len is: " + len);
        for (int i = 0; i < len; i++) {
            UserFriendsInfoBean temp = list.get(i);

            // Header rows carry no contact and are skipped.
            if (temp.getItemType() != 1) {
                LogUtil.d(TAG, "synchronizationData::list bean item is: " + temp.toString());

                int fid = temp.getFid();
                if (fid == targetBean.getFid() && temp.getItemType() != targetBean.getItemType()) {
                    temp.setCheck(check);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 修改“顶部已选数据”选择状态
     */
    private void modifyTopListCheckedStatus(boolean check, UserFriendsInfoBean chatListBean) {
        // Clears the search text first. Then, if the contact is already in the strip and now
        // unticked, it is removed. If it is absent, it is added whatever the check state. If it is
        // present and ticked, nothing changes.
        titleBar.clearEt();
        boolean isChecked = false;
        int index = -1;

        List<UserFriendsInfoBean> list = mTopAddedUserListAdapter.getData();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            UserFriendsInfoBean UserFriendsInfoBean = list.get(i);
            if (UserFriendsInfoBean.getFid() == chatListBean.getFid()) {
                isChecked = true;
                index = i;

                break;
            }
        }

        if (isChecked && !check && index != -1) {
            mTopAddedUserListAdapter.remove(index);
        }

        if (!isChecked) {
            mTopAddedUserListAdapter.addData(chatListBean);
            // Scrolls to the last item so the new pick is visible.
            addItemRecyclerView.scrollToPosition(mTopAddedUserListAdapter.getItemCount() - 1);
        }

        // Shows the strip and its container only while it holds at least one pick.
        if (mTopAddedUserListAdapter.getData().size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            addItemRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llTop.setVisibility(View.GONE);
            addItemRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns every index whose fid equals targetFid, reading UserFriendsInfoBean rows and
     * MChatListBean rows. A negative fid never matches, and an empty list gives an empty result.
     */
    private List<Integer> findItemIndex(int targetFid, List mList) {
        List<Integer> indexList = new ArrayList<>();
        int len = mList.size();
        int fid = -1;
        for (int i = 0; i < len; i++) {
            Object object = mList.get(i);
            if (object instanceof UserFriendsInfoBean) {
                fid = ((UserFriendsInfoBean) object).getFid();
            } else if (object instanceof MChatListBean) {
                fid = ((MChatListBean) object).getUserChatListBean().getQueryId();
            }

            if (fid >= 0 && targetFid == fid) {
                indexList.add(i);
            }
        }

        return indexList;
    }
}
