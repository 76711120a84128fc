/*
 * Lets the user forward one or more stored chat messages to chosen friends and recent
 * conversations. onCreate reads a chat type and a list of message keys from the launching intent
 * and loads each key into a ForwardBean from the single-chat or group message store. It then
 * builds the contact list and a horizontal strip of chosen targets, and asks the presenter for
 * recent conversations, which dataSuccess puts in front of the friends under a header row. Ticking
 * a row keeps the strip and any other row with the same fid in step. Sending runs on a pool
 * thread, sends every ForwardBean to every checked target, and finishes the activity.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.bean.chatbean.chat.ForwardBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.NewGroupCallAdapter;
import com.fenleren.batmessage.adapter.NewGroupCallListAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerForWardComponent;
import com.fenleren.batmessage.dagger.module.ForWardModule;
import com.fenleren.batmessage.netty.GroupChatSenderManagement;
import com.fenleren.batmessage.netty.SingleChatSenderManagement;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.SpaceDecoration;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * <p/>
 * 消息转发
 **/
public class ForwardActivity extends MvpActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ChatListPresenter.View,DialogUtils.IDialogTimeOut {

    private static final String TAG = "ForwardActivity";
    /**
     * Set by injectIn through the Dagger component; initDate calls requestAll on it, so injection
     * must happen before initDate.
     */
    @Inject
    ChatListPresenter chatListPresenter;

    /**
     * Main contact list; its adapter shows SourceDateList.
     */
    @BindView(R.id.country_lvcountry)
    RecyclerView sortListView;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @BindView(R.id.fb_next)
    FloatingActionButton fbNext;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    //  顶部添加的人
    public NewGroupCallListAdapter mTopAddedUserListAdapter;
    /**
     * Horizontal strip of chosen targets, found by findViewById rather than bound; it is shown and
     * hidden together with llTop.
     */
    private RecyclerView addItemRecyclerView;
    private NewGroupCallAdapter adapter;
    /**
     * Messages to forward, one ForwardBean per key that resolved; also handed to GroupListActivity
     * so it can forward the same messages.
     */
    private ArrayList<ForwardBean> lists;
    /**
     * Rows currently given to the contact adapter: the recent block, when present, followed by the
     * processed friend rows; filterData replaces it with a new list.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    /**
     * Friend list as fetched, kept apart so every search starts again from the full set.
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList;
    /**
     * Header row plus recent-conversation rows built in dataSuccess; it is put back in front
     * whenever the search text becomes empty.
     */
    private List<UserFriendsInfoBean> mRecentChatList;
    /**
     * Taken from the intent, -1 when absent; 1 reads the single-chat store, 2, 4 and 7 read the
     * group store, and any other value leaves lists empty.
     */
    private int chatType;
    /**
     * Guard for sendInit: only the first call swaps it from false to true, so a second tap on the
     * title text or the floating button returns at once.
     */
    private final AtomicBoolean mSending = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is created with hardware
        // acceleration.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);


        lists = new ArrayList<>();

        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType", -1);
        // Message keys used as lookup keys by getOneMessage; when the extra is missing this is
        // null and nothing is loaded.
        ArrayList<String> datas = intent.getStringArrayListExtra("data");
        LogUtil.d(TAG, "chatType is: " + chatType + " and data is: " + (datas != null ? datas.size() : 0));
        if (datas != null)
            initForwardBean(datas);

        // Order matters: initViews creates the adapter that initDate fills, and initDate also
        // starts the presenter request whose callback uses that adapter.
        initViews();
        initListener();
        initDate();
    }

    /**
     * Turns each key into a ForwardBean from the store that matches chatType; keys with no stored
     * message are dropped, so three keys with one missing give two beans.
     */
    private void initForwardBean(ArrayList<String> datas) {
        switch (chatType) {
            //  单聊转发
            case 1:
                for (String data : datas) {
                    ForwardBean singleForwardBean = getSingleForwardBean(data);
                    if (singleForwardBean != null)
                        lists.add(singleForwardBean);
                }
                break;

            //  群聊、广播转发
            case 2:
            case 4:
            case 7:
                for (String data : datas) {
                    ForwardBean groupOrForwardBean = getGroupOrForwardBean(data);
                    if (groupOrForwardBean != null)
                        lists.add(groupOrForwardBean);
                }
                break;
        }
    }

    /**
     * Looks the key up in the single-chat store. The content is decrypted, falling back to the raw
     * text when decryption yields an empty result; the status is kept because sendData chooses the
     * send method from it, and the key is stored as fp.
     */
    private ForwardBean getSingleForwardBean(String forwardTimeStamp) {
        UserSingleChatMessageBean bean = UserSingleChatMessageHelper.getSingleton().getOneMessage(forwardTimeStamp);
        if (bean != null) {
            String content = bean.getContent();
            String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(decry))
                decry = content;
            ForwardBean forwardBean = new ForwardBean();
            forwardBean.setContent(decry);
            forwardBean.setChatType(chatType);
            forwardBean.setStatus(bean.getStatus());
            forwardBean.setFp(forwardTimeStamp);
            return forwardBean;
        }
        return null;
    }

    /**
     * Same as getSingleForwardBean, but reads the group message store.
     */
    private ForwardBean getGroupOrForwardBean(String forwardTimeStamp) {
        UserGroupChatMessageBean bean = UserGroupChatMessageHelper.getSingleton().getOneMessage(forwardTimeStamp);
        if (bean != null) {
            String content = bean.getContent();
            String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(decry))
                decry = content;
            ForwardBean forwardBean = new ForwardBean();
            forwardBean.setContent(decry);
            forwardBean.setChatType(chatType);
            forwardBean.setStatus(bean.getStatus());
            forwardBean.setFp(forwardTimeStamp);
            return forwardBean;
        }
        return null;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module receives this activity as the presenter's view, so dataSuccess and dataError
        // are delivered here.
        ForWardModule forWardModule = new ForWardModule();
        forWardModule.setGeenDaoChatListPresenterView(this);
        DaggerForWardComponent.builder()
                .appComponent(appComponent)
                .forWardModule(forWardModule)
                .build()
                .inject(this);
    }

    private void initDate() {
        mOriginalSourceDateList = new ArrayList<>();
        SourceDateList = new ArrayList<>();

        mRecentChatList = new ArrayList<>();

        //  获取自己没有删除、拉黑的有效好友列表
        List<UserFriendsInfoBean> list = UserFriendsHelper.getSingleton().getAllFriendList(false);
        if (list != null) {
            //  搜索过滤时使用的原始好友列表
            mOriginalSourceDateList.addAll(list);
            // The processed result of initContactData is what gets shown and indexed by the
            // sidebar; the raw list stays in mOriginalSourceDateList for searching.
            List<UserFriendsInfoBean> dateList = Utils.getInstance().initContactData(list, null, null);

            SourceDateList.addAll(dateList);
            // If the friend query returns null, the adapter stays empty until dataSuccess adds the
            // recent rows.
            adapter.setNewData(SourceDateList);
        }


        //  获取最近会话记录
        chatListPresenter.requestAll(true);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Dialog timeouts are reported to dialogTimeOut; onDestroy removes this listener.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        addItemRecyclerView = findViewById(R.id.add_user_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addItemRecyclerView.setLayoutManager(linearLayoutManager);
        addItemRecyclerView.addItemDecoration(new SpaceDecoration(SizeUtils.dp2px(10)));
        // Taps on strip items go to onItemClick, which removes the target and unticks its rows.
        mTopAddedUserListAdapter = new NewGroupCallListAdapter(this);
        addItemRecyclerView.setAdapter(mTopAddedUserListAdapter);
        mTopAddedUserListAdapter.setOnItemClickListener(this);

        // On each tick change the strip is updated first, then any other row for the same fid is
        // given the same state.
        adapter = new NewGroupCallAdapter(new NewGroupCallAdapter.CheckListener() {
            @Override
            public void check(UserFriendsInfoBean bean, boolean isCheck) {
                modifyTopListCheckedStatus(isCheck, bean);
                synchronizationData(bean, isCheck);
            }
        }, this);

        //  设置限制输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        // Search input is limited to 10 characters.
        titleBar.setFilters(filters);

        //输入框监听
        titleBar.setOnEditListener(new CustomTitleBar.OnEditListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rebuilds the whole list from the original friends.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        //  快速检索控件
        TextView dialog = findViewById(R.id.dialog);
        TextView TVTitle = findViewById(R.id.title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(layoutManager);
        SideBar sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    sortListView.scrollToPosition(position);
                }
            }
        });

        //设置数据适配器
        sortListView.setAdapter(adapter);

    }

    /**
     * 添加监听，控件点击事件
     */
    private void initListener() {
        // LEFT_IMG closes the search field if it is open and otherwise leaves the screen;
        // RIGHT_TEXT sends; RIGHT_IMG opens the search field and keyboard.
        titleBar.setOnTitleBarListener(type -> {
            switch (type) {
                case LEFT_IMG:
                    if (titleBar.isEdShow()) {
                        KeyboardUtils.hideSoftInput(ForwardActivity.this);
                        titleBar.showEt(false);
                        titleBar.showTitle(true);
                        titleBar.showRightImg(true);
                    } else {
                        AppManager.getAppManager().simpleFinishActivity(mActivity);
                    }
                    break;
                case RIGHT_TEXT:
                    // sendInit is run off the UI thread through the shared pool.
                    ThreadPoolUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            sendInit();
                        }
                    });
                    break;
                case RIGHT_IMG:
                    titleBar.showEt(true);
                    titleBar.showTitle(false);
                    titleBar.showRightImg(false);
                    KeyboardUtils.showSoftInput(ForwardActivity.this);
                    break;
            }
        });
        // The floating button runs the same send path; mSending turns any second trigger into a
        // no-op.
        fbNext.setOnClickListener(view -> {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    sendInit();
                }
            });
        });
    }

    /**
     * An empty filter shows all original friends with the recent block in front. Otherwise a
     * friend is kept when the text occurs in the nickname or remark, when the pinyin of either
     * starts with it ignoring case, or when it occurs in the fid digits or bat_id. For example,
     * "zh" keeps a friend whose nickname's pinyin begins with "ZH". Recent rows appear only while
     * the filter is empty. The method is synchronized so that two rebuilds do not run at once.
     */
    private synchronized void filterData(String filterStr) {
        if (SourceDateList == null) {
            return;
        }

        List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
        // Empties the list object the adapter still holds; a new list replaces it at the end of
        // the method.
        SourceDateList.clear();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mOriginalSourceDateList;
        } else {
            for (UserFriendsInfoBean sortModel : mOriginalSourceDateList) {
                String nickname = sortModel.getNickname();
                // The fid is turned into its decimal text so that typed digits can match it.
                String fidStr = sortModel.getFid() + "";
                String bat_id = sortModel.getBat_id();
                String remark = sortModel.getRemark();

                if (nickname == null)
                    nickname = "";
                if (fidStr == null)
                    fidStr = "";
                if (bat_id == null)
                    bat_id = "";
                if (remark == null)
                    remark = "";

                if (nickname.indexOf(filterStr.toString()) != -1
                        || CharacterParser.getPingYin(nickname).toUpperCase().startsWith(filterStr.toString().toUpperCase())
                        || remark.indexOf(filterStr.toString()) != -1
                        || CharacterParser.getPingYin(remark).toUpperCase().startsWith(filterStr.toString().toUpperCase())
                        || nickname.contains(filterStr.toString())
                        || remark.contains(filterStr.toString())
                        || fidStr.contains(filterStr)
                        || bat_id.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // Filtered rows go through the same processing as in initDate before they are shown.
        List<UserFriendsInfoBean> list = Utils.getInstance().initContactData(filterDateList, null, null);
        if (TextUtils.isEmpty(filterStr))
            list.addAll(0, mRecentChatList);

        SourceDateList = list;
        adapter.setNewData(SourceDateList);
    }

    @OnClick({R.id.moblie_group_iv})
    @Override
    public void onClick(View view) {
        // Opens GroupListActivity with the same messages and ignore_broadcast set; its result
        // comes back to onActivityResult under request code 100.
        switch (view.getId()) {
            case R.id.moblie_group_iv:
                Intent intent = new Intent(this, GroupListActivity.class);
                intent.putParcelableArrayListExtra("data", lists);
                intent.putExtra("ignore_broadcast", true);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 100);
                break;
        }
    }

    /**
     * After passing the guard, shows a wait dialog and sends every ForwardBean to every checked
     * strip item. Type 1 targets go through sendData; any other type is looked up as a group or
     * broadcast by fid and type and sent with retransmissionMessag. For example, two targets and
     * three messages give six sends. The dialog is then dismissed, RESULT_OK is set and the
     * activity finishes; the send calls return nothing, so their outcome does not affect this.
     */
    final void sendInit() {
        if (!mSending.compareAndSet(false, true))
            return;
        //  群发消息
        DialogUtils.getInstence().showDialog(this,getResources().getString(R.string.much_forward_wait));

        List<UserFriendsInfoBean> beans = mTopAddedUserListAdapter.getData();
        for (UserFriendsInfoBean listBean : beans) {
            boolean isChecked = listBean.isCheck();

            int fid = listBean.getFid();
            // Chat type 1 marks a single-chat friend; every other value takes the group path.
            int friendType = listBean.getChatType();
            if (isChecked) {
                for (ForwardBean gk : lists) {
                    if (friendType == 1) {
                        sendData(gk, fid);
                    } else {
                        final UserGroupInfoBean infoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(fid, friendType, false);
                        long lastTime = ShowTimeUtils.getLastTime(fid, friendType);
                        long thisTime = TimeUtils.getCurrentTime();
                        boolean isOverTime = false;
                        // 24*60*60*1000 = 86,400,000 ms; if the conversation's last time was 25
                        // hours before now, the difference exceeds this and isOverTime is true.
                        if ((thisTime - lastTime) > 24 * 60 * 60 * 1000) {
                            //  距最后一次群聊消息发送已超过24小时
                            isOverTime = true;
                        }
                        String content = gk.getContent();
                        //转发群聊
                        GroupChatSenderManagement.getInstance().retransmissionMessag(infoBean, content, gk.getStatus(), isOverTime);
                        LogUtil.d(TAG, "retransmission msg content is: " + content);
                    }
                }
            }
        }
        DialogUtils.getInstence().dismiss();

        setResult(RESULT_OK);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    /**
     * Chooses the single-chat sender from the message status: 0 sendMessage, 1 sendImageStepThree,
     * 2 sendVoiceStepThree, 3 sendVideoThree, 4 sendAddrss, 5 sendBcard, 6 sendFileThree. The
     * content is passed as stored, and a status outside 0 to 6 sends nothing.
     */
    private void sendData(ForwardBean forwardBean, int id) {
        int status = forwardBean.getStatus();
        String content = forwardBean.getContent();
        switch (status) {
            case 0:
                SingleChatSenderManagement.getInstance().sendMessage(id, content, null, true, 0);
                break;
            case 1:
                SingleChatSenderManagement.getInstance().sendImageStepThree(id, 2, null, content);
                break;
            case 2:
                SingleChatSenderManagement.getInstance().sendVoiceStepThree(id, 2, null, content);
                break;
            case 3:
                SingleChatSenderManagement.getInstance().sendVideoThree(id, 2, null, content);
                break;
            case 4:
                SingleChatSenderManagement.getInstance().sendAddrss(id, true, content);
                break;
            case 5:
                SingleChatSenderManagement.getInstance().sendBcard(id, true, content);
                break;
            case 6:  //文件转发
                SingleChatSenderManagement.getInstance().sendFileThree(id, "", true, content);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A -99 result from the opened screen is passed up unchanged; any other code, including a
        // cancel, is reported as RESULT_OK.
        if (resultCode == -99) {
            setResult(-99);
        } else {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timeout listener registered in initViews.
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    /*** 对话获取成功之后回调 */
    @Override
    public void dataSuccess(boolean isFirst, List<MChatListBean> uplist, List<MChatListBean> originList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The second list is appended onto uplist, so both are scanned as one.
                uplist.addAll(originList);

                int uplistSize = uplist.size();
                LogUtil.d(TAG, "dataSuccess::uplist size is: " + uplistSize);
                if (uplistSize > 0) {
                    UserFriendsInfoBean bean = new UserFriendsInfoBean();
                    bean.setItemType(1);
                    bean.setSortLetter(getResources().getString(R.string.hat_recently));

                    for (int i = 0; i < uplistSize; i++) {
                        MChatListBean mChatListBean = uplist.get(i);
                        final int under = mChatListBean.getFriendState();
                        final int chat_type = mChatListBean.getUserChatListBean().getType();
                        if (under == 1 || chat_type == 2) {
                            UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();

                            userFriendsInfoBean.setFid(mChatListBean.getUserChatListBean().getQueryId());
                            userFriendsInfoBean.setAvatar(mChatListBean.getAvater());
                            LogUtil.d(TAG, "dataSuccess::avatar is: " + userFriendsInfoBean.getAvatar());
                            userFriendsInfoBean.setNickname(mChatListBean.getName());
                            userFriendsInfoBean.setItemType(4);
                            userFriendsInfoBean.setIsBestNum(mChatListBean.isBestNum());
                            userFriendsInfoBean.setPlus(mChatListBean.getPlusStep());
                            userFriendsInfoBean.setStatus(mChatListBean.getFriendState());
                            if (under == 1) {
                                userFriendsInfoBean.setChatType(1);
                            } else {
                                //群聊
                                userFriendsInfoBean.setChatType(2);
                            }
                            mRecentChatList.add(userFriendsInfoBean);
                        }
                    }
                    if (!mRecentChatList.isEmpty()) {
                        mRecentChatList.add(0, bean);
                    }
                }
                // Puts the recent block ahead of the friend rows in the list the adapter shows.
                SourceDateList.addAll(0, mRecentChatList);
                adapter.setNewData(SourceDateList);
                // Scrolls to the top so the recent block is visible.
                sortListView.scrollToPosition(0);
            }
        });
    }

    @Override
    public void dataError(String errorMsg) {

    }

    //  顶部成员移除处理
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //  清除列表数据选中状态
        UserFriendsInfoBean bean = mTopAddedUserListAdapter.getItem(position);
        if (bean == null) {
            LogUtil.d(TAG, "top list click::item is null!!!");
            return;
        }
        // Every row in SourceDateList with the tapped item's fid, such as a friend row and its
        // recent-chat copy, is unticked and redrawn before the item leaves the strip.
        List<Integer> index_list = findItemIndex(bean.getFid(), SourceDateList);
        int size = index_list.size();
        for (int i = 0; i < size; i++) {
            int index_contact = index_list.get(i);
            LogUtil.d(TAG, "list click::item is index_contact is: " + index_contact);
            // Indexes outside the current list are skipped.
            if (index_contact < 0 || index_contact >= SourceDateList.size())
                continue;
            SourceDateList.get(index_contact).setCheck(false);
            this.adapter.notifyItemChanged(index_contact);
        }
        mTopAddedUserListAdapter.remove(position);
        List list = mTopAddedUserListAdapter.getData();  //  根据集合长度确定是否显示

        // The strip and its container are shown only while at least one target remains.
        if (list.size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            addItemRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llTop.setVisibility(View.GONE);
            addItemRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 数据同步处理，同步列表中相同成员的选中状态
     */
    private void synchronizationData(UserFriendsInfoBean targetBean, boolean isChecked) {
        LogUtil.d(TAG, "synchronizationData::targetBean is: " + targetBean.toString());
        // The new check state is copied to rows with the same fid but a different item type,
        // meaning the other copy of the same contact; header rows of type 1 are skipped, and the
        // tapped row keeps its own state because its type matches. For example, ticking the recent
        // row (type 4) for fid 42 also ticks the friend row for fid 42.
        List<UserFriendsInfoBean> listBeans = adapter.getData();
        int len = listBeans.size();
        LogUtil.d(TAG, "synchronizationData::len is: " + len);
        int itemType;
        for (int i = 0; i < len; i++) {
            UserFriendsInfoBean userFriendsInfoBean = listBeans.get(i);
            itemType = userFriendsInfoBean.getItemType();
            if (itemType == 1)  //  如果是标题，不参与同步
                continue;
            LogUtil.d(TAG, "synchronizationData::list bean item is: " + userFriendsInfoBean.toString());
            if (userFriendsInfoBean.getFid() == targetBean.getFid()) {
                if (userFriendsInfoBean.getItemType() != targetBean.getItemType()) { //  参与同步数据
                    userFriendsInfoBean.setCheck(isChecked);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Finds the first strip item with the bean's fid. If it is absent, the bean is appended and
     * the strip scrolls to show it. If it is present and being unticked, it is removed. A present
     * item being ticked is left alone, so the strip holds each fid only once even when two rows
     * for the same contact are ticked.
     */
    private void modifyTopListCheckedStatus(boolean isChecked, UserFriendsInfoBean bean) {
        List<UserFriendsInfoBean> list = mTopAddedUserListAdapter.getData();
        boolean findFlag = false;
        int dealIndex = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            UserFriendsInfoBean item = list.get(i);
            if (item.getFid() == bean.getFid()) {
                findFlag = true;
                dealIndex = i;
                break;
            }
        }

        if (findFlag && !isChecked && dealIndex != -1)
            mTopAddedUserListAdapter.remove(dealIndex);
        if (!findFlag) {
            mTopAddedUserListAdapter.addData(bean);
            addItemRecyclerView.scrollToPosition(mTopAddedUserListAdapter.getItemCount() - 1);
        }
        if (mTopAddedUserListAdapter.getData().size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            addItemRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llTop.setVisibility(View.GONE);
            addItemRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the positions of rows whose id equals itemId, reading fid from friend rows and
     * queryId from chat list rows; ids below zero are not matched.
     */
    private List<Integer> findItemIndex(int itemId, List listBeans) {
        List<Integer> resultList = new ArrayList<>();

        int size = listBeans.size();
        int id = -1;
        for (int i = 0; i < size; i++) {
            Object obj = listBeans.get(i);
            if (obj instanceof UserFriendsInfoBean)
                id = ((UserFriendsInfoBean) obj).getFid();
            else if (obj instanceof MChatListBean)
                id = ((MChatListBean) obj).getUserChatListBean().getQueryId();
            if (id < 0)
                continue;
            if (itemId == id) {
                resultList.add(i);
            }
        }
        return resultList;
    }

    /**
     * Called through the listener registered in initViews; it shows the no_network message.
     */
    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG,"====dialogTimeOut====");
        //  提示网络异常
        ToastShow(getResources().getString(R.string.no_network));
    }
}
