/*
 * Android screen for choosing friends as members of a broadcast group: either a new group or new
 * members for an existing group whose id arrives in the intent. Selection state lives in the
 * friends table through UserFriendsHelper. Each checkbox, the select-all toggle and the preload of
 * existing members write there, and the submit step and member counts read the selected IDs back
 * from it rather than from the adapter. The visible list is rebuilt from the cached friend list by
 * Utils.initContactData at start and on each search. nextMethod sends the request through
 * TcpRequestHelper; MsgService replies, registered under TAG in onResume, dismiss the progress
 * dialog and then finish this screen or open the group chat.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.AddBroadcastAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.batmessage.view.dialog.WaitDialog;
import com.fenleren.data.sql.sqlbean.MChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives server replies as a MsgService listener and the DialogUtils timeout callback, whose
 * body here is empty.
 */
public class AddBroadcastActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "AddBroadcastActivity";
    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_select)
    TextView tvSelect;//全选
    @BindView(R.id.fb_finish)
    FloatingActionButton fbFinish;

    private RecyclerView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private AddBroadcastAdapter adapter;

    /**
     * Full friend list loaded once in initDate; every search pass filters this list, never the
     * displayed one.
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList = new ArrayList<>();
    /**
     * List currently handed to the adapter. filterData either refills it in place or replaces it
     * with a new list, so don't keep references to it across a search.
     */
    private List<UserFriendsInfoBean> SourceDateList = new ArrayList<>();
    private List<UserFriendsInfoBean> mRecentChatList = new ArrayList<>();//最近联系人

    /**
     * Previous search text, used so that an empty query after an empty query does no work.
     */
    private String mOldFilterStr;

    private GeneralDialog generalDialog;
    private WaitDialog waitDialog;
    private boolean isSelectAll = false;
    /**
     * Copy of the selected friend IDs taken when the user submits.
     */
    private List<Integer> fids;
    /**
     * -1 means no existing group; it is replaced only by the "gid" intent extra.
     */
    private int gid = -1;
    /**
     * Read from the "obj" extra; any value other than 1 or 2 makes nextMethod send nothing.
     */
    private int addMark = 1;//1:新建广播组 2:添加广播组成员
    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_broadcast);

        // initViews must run first because it creates the adapter and listeners that initDate
        // fills and uses.
        initViews();
        initListener();
        initDate();
    }

    private void initViews() {
        dialog = findViewById(R.id.dialog);
        // Limits the search text to 10 characters.
        titleBar.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleBar.setOnEditListener(new CustomTitleBar.OnEditListener() {//查询监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the search over the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sortListView = findViewById(R.id.country_lvcountry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(linearLayoutManager);

        sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        // Maps the touched letter to the adapter position of its first row; -1 means no row has
        // that letter, and any exception, such as an empty letter string, is swallowed.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // 该字母首次出现的位置
            try {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.scrollToPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // On each checkbox change, the same friend's other rows are mirrored, the choice is
        // persisted, and the count is recomputed from the database. Example: 3 friends selected
        // shows 4, because the hint always adds one.
        adapter = new AddBroadcastAdapter((targetBean, checked) -> {
            LogUtil.d(TAG, "list item check::item is: " + targetBean.toString() +" check state is: "+checked);
            synchronizationData(targetBean,checked);
            //更新数据库
            UserFriendsHelper.getSingleton().updateOneSelectState(targetBean.getFid(), checked);
            List<Integer> fids = UserFriendsHelper.getSingleton().getAllFriendIDListForSelect(true);
            if(fids != null){
                showNum(""+(fids.size()+1));
            }
        },this);
        adapter.setNoCheck(true);
        sortListView.setAdapter(adapter);
    }

    private void initListener() {
        // Registers on the shared DialogUtils singleton; onDestroy removes it again.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        titleBar.setOnTitleBarListener(area -> {
            switch (area) {
                case LEFT_IMG:
                    // While the search field is open, back only closes search and restores the
                    // title, hint and search icon; a second press leaves the screen.
                    if (titleBar.isEdShow()) {
                        KeyboardUtils.hideSoftInput(this);
                        titleBar.showEt(false);
                        titleBar.showTitle(true);
                        titleBar.showNumHint(true);
                        titleBar.showRightImg(true);
                        titleBar.clearEt();
                        break;
                    }
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
                case LEFT_TXT:
                    if (titleBar.isEdShow()) {
                        KeyboardUtils.hideSoftInput(this);
                        titleBar.showEt(false);
                        titleBar.showTitle(true);
                        titleBar.showNumHint(true);
                        titleBar.showRightImg(true);
                        titleBar.clearEt();
                        break;
                    }
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
                case RIGHT_TEXT:
                    nextMethod();
                    break;
                // Opens the search field in place of the title, count hint and search icon.
                case RIGHT_IMG:
                    titleBar.showEt(true);
                    titleBar.showTitle(false);
                    titleBar.showNumHint(false);
                    titleBar.showRightImg(false);
                    KeyboardUtils.showSoftInput(this);
                    break;
                default:
                    break;
            }
        });
        tvSelect.setOnClickListener(v -> {
            // The flag is flipped before showMoreDialog because that method reads it to decide
            // what to do.
            isSelectAll = !isSelectAll;
            showMoreDialog();
        });
        fbFinish.setOnClickListener(v ->nextMethod());
    }

    private void showMoreDialog() {
        List<UserFriendsInfoBean> all = UserFriendsHelper.getSingleton().getAllFriendList(false);
        // Selecting all with more than 499 friends asks first. Cancel flips the flag back, clears
        // every selection and shows 1. Confirm keeps it and shows the friend count plus one, e.g.
        // 600 friends shows 601.
        if (isSelectAll &&all != null &&  all.size() > 499) {//好友数不少于500个
            generalDialog = new GeneralDialog(this, false);
            generalDialog.setTitle(getString(R.string.select_all_title));
            generalDialog.setContent(getString(R.string.select_all_content));
            generalDialog.show();
            generalDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
                @Override
                public void onCancel() {
                    isSelectAll = !isSelectAll;
                    updateSelect();
                    showNum(""+1);
                }

                @Override
                public void onEnsure() {
                    updateSelect();
                    showNum(""+(all.size()+1));
                }
            });
        } else {
            // updateSelect has already written the database, so this query sees the new state.
            updateSelect();
            List<Integer> fids = UserFriendsHelper.getSingleton().getAllFriendIDListForSelect(true);
            if(fids != null){
                showNum(""+(fids.size()+1));
            }
        }
    }

    private void updateSelect() {
        // Updates the button label, the in-memory rows and the database, then shows a short wait
        // dialog.
        showSelectView();
        updateList(isSelectAll);
        UserFriendsHelper.getSingleton().updateAllSelectState(isSelectAll);//更新数据库
        showLoading();
    }

    private void updateList(boolean mode) {
        // Touches only the rows in the list now shown; the database call in updateSelect covers
        // every friend.
        for (UserFriendsInfoBean bean : SourceDateList) {
            bean.setSelected(mode);
        }
        adapter.notifyDataSetChanged();
    }

    private void showSelectView() {
        if (isSelectAll) {
            tvSelect.setSelected(true);
            tvSelect.setText(getString(R.string.cancel_all_check));
        } else {
            tvSelect.setSelected(false);
            tvSelect.setText(getString(R.string.all_check));
        }
    }

    private void showLoading() {//模拟耗时操作
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        // The wait dialog is given a fixed total time of 1000, whatever the work took.
        waitDialog.setTotleTime(1000);
        waitDialog.show();
    }


    private void nextMethod() {
        // Submission reads the selection from the database. No friends or no selection shows an
        // invalid-members toast, and more than 500 selected shows a limit hint; neither sends
        // anything.
        List<UserFriendsInfoBean> all = UserFriendsHelper.getSingleton().getAllFriendList(false);
        List<Integer> fids = UserFriendsHelper.getSingleton().getAllFriendIDListForSelect(true);
        if (all == null || all.isEmpty() || fids == null ||  fids.isEmpty()) {
           Toast.makeText(this, getResources().getString(R.string.group_menber_invaild), Toast.LENGTH_SHORT).show();
            return;
        }
        if(fids.size() > 500){
            toastShow(getString(R.string.select_more_hint));
            return;

        }
        // Copies the IDs into a list owned by this screen before handing it to the request.
        this.fids = new ArrayList<>();
        this.fids.addAll(fids);

        if(addMark == 1) {
            // New broadcast group: default name from resources and chat type 1, sent together with
            // the selected IDs.
            GroupChatMessageBean groupInfo = new GroupChatMessageBean();
            groupInfo.setGroup_name(getString(R.string.default_broadcast));
            groupInfo.setChat_type(1);

            SrpBean srpBean = new SrpBean();
            srpBean.setFids(this.fids);
            srpBean.setGroupBean(groupInfo);
            DialogUtils.getInstence().showDialog(this, null);
            TcpRequestHelper.getInstance().createBroadcast(srpBean);
        }else if(addMark == 2){//添加广播组成员
            // Add-member mode needs a real group id; with gid -1 the tap does nothing.
            if(gid != -1) {
                LogUtil.d(TAG,"gid:"+gid);
                DialogUtils.getInstence().showDialog(this, null);
                TcpRequestHelper.getInstance().uploadBroadcastMenber(this.fids, gid);
            }
        }
    }

    private void showNum(String selNum) {//显示添加广播组的成员数量
        // Fills the hint with the given count and a fixed maximum of 500.
        titleBar.setNumHint(String.format(getString(R.string.broadcast_to_num), selNum,"500"));

    }

    private void initDate() {
        Intent intent = getIntent();
        if(intent != null){
            // Missing extras keep the defaults, gid -1 and mode 1.
            gid = intent.getIntExtra("gid",gid);
            addMark = intent.getIntExtra("obj",addMark);
        }
        titleBar.showNumHint(true);
        // Count starts at 1 before any friend is selected.
        showNum(""+1);
        // For an existing group, its members of type 3 set the starting count. If there are as
        // many members as friends, the button shows the select-all state, and each member that is
        // also a friend is marked selected in the database.
        if(gid != -1) {//初始化已有的广播组成员数量
            List<UserFriendsInfoBean> all = UserFriendsHelper.getSingleton().getAllFriendList(false);
            List<UserGroupFriendMembersBean> members = UserGroupFriendMembersHelper.getInstence().getGroupMembers(gid, 3,false);
            if (all != null && !all.isEmpty() && members != null && !members.isEmpty()) {

                showNum("" + (members.size()+1));
                if (all.size() == members.size()) {
                    isSelectAll = true;
                    showSelectView();
                }

                // Nested scan: each member is compared against every friend until a matching fid
                // is found.
                for (UserGroupFriendMembersBean targetBean : members) {
                    for (UserFriendsInfoBean bean : all) {
                        if (targetBean.getFid() == bean.getFid()) {
                            UserFriendsHelper.getSingleton().updateOneSelectState(targetBean.getFid(), true);
                            break;
                        }
                    }
                }
            }
        }
        // Loaded after the preload writes above so the list is read from the database after them.
        mOriginalSourceDateList = UserFriendsHelper.getSingleton().getAllFriendList(false);
        LogUtil.d(TAG, "initDate::mOriginalSourceDateList size is: " + mOriginalSourceDateList.size());
        // The initial list is built with no recent contacts and no third argument.
        SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, null, null));
        LogUtil.d(TAG, "initDate::SourceDateList size is: " + SourceDateList.size());
        adapter.setNewData(SourceDateList);
        // Add-member mode shows a themed Cancel text instead of the back icon.
        if(addMark == 2) {
            titleBar.showLeftImg(false);
            titleBar.showLeftTxt(true);

            // Resolves the theme attribute to a color resource id, then to the actual color.
            TypedValue typedValue = ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.textColor000000_A6A6A6);
            int colorRes = typedValue.resourceId;
            titleBar.setLeftColor(ContextCompat.getColor(this, colorRes));

            titleBar.setLeftTxt(getString(R.string.Cancel));
        }
    }

    private synchronized void filterData(String filterStr) {
        // Clearing an already empty field, as clearEt may do, returns without rebuilding the list.
        if (TextUtils.isEmpty(mOldFilterStr) && TextUtils.isEmpty(filterStr)) {
            return;
        }
        SourceDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query restores the whole list, refilling the same list object.
            SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, mRecentChatList, null));
        } else {
            ArrayList<UserFriendsInfoBean> filterList = new ArrayList<>();
            String nickname;
            String remark;
            String id;
            String bat_id;
            // A friend matches if the query is a substring of nickname, remark, fid or bat_id, or
            // a case-insensitive prefix of the pinyin of nickname or remark. Example: "zh" matches
            // a nickname whose pinyin begins "ZH".
            for (UserFriendsInfoBean sortModel : mOriginalSourceDateList) {
                nickname = sortModel.getNickname();
                id = String.valueOf(sortModel.getFid());
                bat_id = sortModel.getBat_id();
                remark = sortModel.getRemark();
                // Null fields become empty strings so that contains and getPingYin never see null.
                nickname = nickname == null ? "" : nickname;
                remark = remark == null ? "" : remark;
                bat_id = bat_id == null ? "" : bat_id;
                if ((nickname.contains(filterStr)
                        || CharacterParser.getPingYin(nickname).toUpperCase().startsWith(filterStr.toUpperCase())
                        || remark.contains(filterStr)
                        || CharacterParser.getPingYin(remark).toUpperCase().startsWith(filterStr.toUpperCase())
                        || nickname.contains(filterStr)
                        || remark.contains(filterStr)
                        || id.contains(filterStr)
                        || bat_id.contains(filterStr))) {
                    filterList.add(sortModel);
                }
            }
            // Here the list is replaced with a new object, and setNewData below hands that object
            // to the adapter.
            SourceDateList = Utils.getInstance().initContactData(filterList, mRecentChatList, null);
        }
        LogUtil.d(TAG, "filterData::filterStr is: " + filterStr);
        adapter.setNewData(SourceDateList);
        // Remembered for the empty-to-empty check on the next call.
        mOldFilterStr = filterStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses owned dialogs, unregisters this TAG from MsgService, and clears the shared
        // progress dialog and its timeout listener.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (generalDialog != null) {
            generalDialog.dismiss();
            generalDialog = null;
        }
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume; the listener is removed only in onDestroy.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    public void dialogTimeOut() {

    }

    /**
     * The same friend can appear in several adapter rows with different item types. This copies
     * the new check state to those other rows, skips letter headers, and refreshes only the rows
     * it changed.
     */
    private void synchronizationData(UserFriendsInfoBean targetBean,boolean checked){
        LogUtil.d(TAG, "synchronizationData::targetBean is: " + targetBean.toString());
        List<UserFriendsInfoBean> SourceDateList = adapter.getData();
        int len = SourceDateList.size();
        LogUtil.d(TAG, "synchronizationData::len is: " + len);
        for (int i = 0; i < len; i++) {
            UserFriendsInfoBean bean = SourceDateList.get(i);
            // 跳过侧边栏字母项
            if (bean.getItemType() == 1) {
                continue;
            }
            LogUtil.d(TAG, "synchronizationData::list bean item is: " + bean.toString());
            if (bean.getFid() == targetBean.getFid() && bean.getItemType() != targetBean.getItemType()) {
                bean.setCheck(checked);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 返回targetId相对于列表的索引
     */
    private List<Integer> findItemIndex(int targetId, List list) {
        List<Integer> indexs = new ArrayList<>();
        int len = list.size();
        int itemId = -1;
        for (int i = 0; i < len; i++) {
            Object obj = list.get(i);
            if (obj instanceof UserFriendsInfoBean) {
                itemId = ((UserFriendsInfoBean) obj).getFid();
            } else if (obj instanceof MChatListBean) {
                itemId = ((MChatListBean) obj).getUserChatListBean().getQueryId();
            }
            if (itemId < 0) {
                continue;
            }
            if (targetId == itemId) {
                indexs.add(i);
            }
        }
        return indexs;
    }


    @Override
    public void ResNoData(String cmd, boolean fromMqtt, Object tag) {
        runOnUiThread(() -> {
            String tagStr = tag.toString();
            if (tagStr.contains(TAG)) {
                if ("a7778b8e".equals(cmd)) {
                    DialogUtils.getInstence().dismiss();
                    setResult(RESULT_OK);
                    AppManager.getAppManager().simpleFinishActivity(this);
                }

            }
        });

    }

    @Override
    public void ResWithData(String cmd, Object data, Object tag) {
        runOnUiThread(() -> {
            String tagStr = tag.toString();
            if (tagStr.contains(TAG)) {
                if ("a7678b02".equals(cmd)) {
                    long lastUpdateTime = TimeUtils.getCurrentTime();
                    HashMap<String, Object> hashMap = (HashMap) data;
                    Group.Im_group group = (Group.Im_group) hashMap.get("group_info");
                    GroupChatMessageBean extra_data = (GroupChatMessageBean) hashMap.get("extra_data");
                    int gid = group.getGroupId();
                    LogUtil.d(TAG, "CRC_RES_CREATE_GROUP::anony avatar is: "+extra_data.getAvatar() + " and anony name is: "+ extra_data.getRemark()+" and groupId is: "+gid);
                    //构建群成员数据
                    List<Integer> fids = UserFriendsHelper.getSingleton().getAllFriendIDListForSelect(true);
                    List<UserGroupFriendMembersBean> friendMembersBean = new ArrayList<>();
                    int length = fids.size();
                    // Each friend is wrapped in its own try, so a failing lookup drops only that
                    // friend.
                    for (int index = 0; index < length; index++) {
                        try {
                            int queryId = fids.get(index);
                            UserFriendsInfoBean queryBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(queryId);
                            if (queryBean != null) {
                                UserGroupFriendMembersBean friendMembers = new UserGroupFriendMembersBean();
                                friendMembers.setUid(SPUserUtils.getInstance().getUid());
                                friendMembers.setFid(queryId);
                                // Remark falls back to nickname when empty.
                                if (!TextUtils.isEmpty(queryBean.getRemark())) {
                                    friendMembers.setRemark(queryBean.getRemark());
                                } else {
                                    friendMembers.setRemark(queryBean.getNickname());
                                }
                                friendMembers.setIsBestNum(queryBean.getIsBestNum());
                                friendMembers.setAvatar(queryBean.getAvatar());
                                friendMembers.setIdentify(0);
                                friendMembers.setFriendType(3);
                                int status = queryBean.getStatus();
                                friendMembers.setLast_update_time(lastUpdateTime);
                                // Status 1, 2 or 4 counts as a friend. Status 6 is marked deleted
                                // and not a friend, and any other status is just not a friend.
                                if (status != 1 && status != 2 && status != 4) {
                                    if (status == 6) {
                                        friendMembers.setIsdelete(true);
                                    }
                                    friendMembers.setIs_friend(false);
                                } else {
                                    friendMembers.setIs_friend(true);
                                }
                                friendMembersBean.add(friendMembers);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    UserGroupFriendMembersHelper.getInstence().insertManyData(0, gid, friendMembersBean, 4, lastUpdateTime);

                    DialogUtils.getInstence().dismiss();
                    UserGroupInfoBean groupInfoBean = UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer(group, extra_data);
                    UserGroupInfoBeanHelper.getInstence().handleCreateSuccess(this, groupInfoBean, GroupChatActivity.class, true);
                    setResult(RESULT_OK);
                }
            }
        });
    }

    @Override
    public void Error(int errCode, String errMsg, Object tag) {
        LogUtil.d(TAG, "create error and error is: " + errMsg);
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            toastShow(errMsg);
        });
    }
}
