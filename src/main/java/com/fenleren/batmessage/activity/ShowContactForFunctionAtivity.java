/*
 * Shows a group's members in a list that loads more on pull-up, so the user can pick one member,
 * either to hand over group ownership (mode 7) or to choose a member to mention (mode 9). onCreate
 * builds the list and registers the screen with MsgService, then initDate sends the first member
 * request through TcpRequestHelper. Replies come back through ResWithData, which turns each page
 * into beans and passes them to handleData for display. Further pages are requested from the
 * running offset in groupUserOffset. For ownership, a confirmed choice sends a change request; its
 * reply without data arrives in ResNoData, which saves the new owner to the local group record and
 * closes the screen.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.User;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.GroupMemberHolder;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.msgutils.GroupDataEncapsulationUtil;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.dialog.TransferGroupDialog;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员选择页面：转让群主或选择@的群成员
 */
public class ShowContactForFunctionAtivity extends MvpActivity implements MsgService.ResDataListener
        , DialogUtils.IDialogTimeOut {

    /**
     * TAG is the key this screen registers under in MsgService. It is also the marker that
     * ResWithData looks for in the response's tag.
     */
    public static final String TAG = "ShowContactForFunctionAtivity";

    @BindView(R.id.country_lvcountry)
    RecyclerView sortListView;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshLayout;

    /**
     * from type
     */
    private int fromType;
    /**
     * Starts as the owner stored locally for the group and is overwritten with the chosen member's
     * id when a transfer is confirmed. ResNoData saves this value, and handleData uses it to hide
     * the current owner from the transfer list.
     */
    private int ownerId = 0;
    /**
     * Holds only the most recent page, because ResWithData clears it before filling it, while the
     * adapter keeps every page shown so far. It stays null for modes other than 7 and 9, and
     * ResWithData then ignores member replies.
     */
    private ArrayList<UserGroupFriendMembersBean> mGroupMenberList;
    private int mGroupID;
    /**
     * Passed to every member request and local lookup; mode 9 fixes it at 2.
     */
    private int mChatType;
    private boolean mIsAnonymous;

    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    /**
     * Only the most recently created holder is kept here.
     */
    private GroupMemberHolder mGroupMemberHolder;
    private TransferGroupDialog transferDialog;
    /**
     * Taken once, when the activity object is built, and stored with the first page saved locally.
     */
    private long last_update_time = TimeUtils.getCurrentTime();
    /**
     * Cleared after the first page is handled, so the adapter is emptied and the local store
     * written only once.
     */
    private boolean isFrist = true;

    // 分页加载群成员的偏移量
    private int groupUserOffset = 0;

    private int now_num;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * initViews runs before initDate because initDate sends the first request. The data listener,
     * the timeout listener and the adapter must already exist when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_transf);
        initViews();
        initListener();
        initDate(getIntent());
    }


    private void initListener() {
        titleBar.setOnTitleBarListener(titleBarType -> {
            if (titleBarType == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        // Undoes what initViews and showTransDialog set up: the MsgService entry under TAG, the
        // dialog timeout listener, and any open transfer dialog.
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (transferDialog != null) {
            transferDialog.dismissDialog();
            transferDialog = null;
        }
    }


    /**
     * The extras differ by mode: mode 7 reads mGroupId and mChatType, and mode 9 reads gid and
     * fixes the chat type at 2. Only mode 9 shows a loading dialog first. Both modes ask for the
     * first page with offset 0. For any other mode no request is sent and mGroupID stays 0.
     */
    private void initDate(Intent intent) {
        if (intent != null) {
            fromType = intent.getIntExtra("addFromType", 0);
            // 7: 转让群主
            if (fromType == 7){
                mGroupMenberList = new ArrayList<>();
                titleBar.setTitle(getResources().getString(R.string.transfer_master));
                mGroupID = intent.getIntExtra("mGroupId", -1);
                mChatType = intent.getIntExtra("mChatType", -1);
                mIsAnonymous = intent.getBooleanExtra("is_anonymous", false);
                LogUtil.d(TAG, "ADDACTIVITY_FROM_TRANSFER_GROUP_GOD:: groupId" + mGroupID + " chatType:" + mChatType);
                TcpRequestHelper.getInstance().getGroupUsers(mGroupID, mChatType, false, 0);
            // 9: 选择@的群成员
            }else if (fromType == 9){
                mGroupMenberList = new ArrayList<>();
                titleBar.setTitle(getResources().getString(R.string.group_god_clean_head_1));
                mGroupID = intent.getIntExtra("gid", 0);
                mIsAnonymous = intent.getBooleanExtra("is_anonymous", false);
                mChatType = 2;
                now_num = intent.getIntExtra("now_num",0);
                LogUtil.d(TAG, "intent in ADDACTIVITY_FROM_AT_GROUPMENBER and gid is: "
                        +mGroupID+" and mIsAnonymous is: "+mIsAnonymous + " and now num is： "+now_num);
                DialogUtils.getInstence().showDialog(ShowContactForFunctionAtivity.this
                        , getResources().getString(R.string.loading));
                TcpRequestHelper.getInstance().getGroupUsers(mGroupID, 2, false, 0);

            }
            // Runs for every mode, so ownerId holds the locally stored owner before any member
            // list arrives; if no record is found it stays 0.
            UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID,mChatType,false);
            if (userGroupInfoBean!=null){
                ownerId = userGroupInfoBean.getOwner_id();
            }
        } else {
            LogUtil.e(TAG, "get intent error");
        }
    }

    private void initViews() {
        MsgService.setDataListener(this, TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        sortListView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<UserGroupFriendMembersBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

                // Holders are built only when rows are laid out, which is after initDate has set
                // mGroupID and mChatType.
                mGroupMemberHolder = new GroupMemberHolder(parent, mGroupID, ShowContactForFunctionAtivity.this,mChatType);
                return mGroupMemberHolder;
            }
        };

        sortListView.setAdapter(mRecyclerArrayAdapter);

       refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtil.d(TAG, "onScrolled is down groupUserOffset:" + groupUserOffset);
                //botton of scrolled
                if (groupUserOffset != 0) {
                    TcpRequestHelper.getInstance().getGroupUsers(mGroupID, mChatType, false, groupUserOffset);
                } else {
                    refreshLayout.finishLoadMore(500);
                }
            }
        });

        /*
         *点击列表事件回调
         *转让群主时弹出确认框，选择@成员时返回所选成员
         */
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            UserGroupFriendMembersBean item = (UserGroupFriendMembersBean) mRecyclerArrayAdapter.getItem(position);

            if (fromType == 7){
                LogUtil.d(TAG,"click transfer group god");
                showTransDialog(item);
            }else if (fromType == 9){
                LogUtil.d(TAG,"click at groupmenber and name is: "+item.getRemark());
                Intent intent = new Intent();
                // The caller receives the member's fid under at_result, with RESULT_OK.
                intent.putExtra("at_result",item.getFid());
                setResult(RESULT_OK,intent);
                AppManager.getAppManager().simpleFinishActivity(ShowContactForFunctionAtivity.this);
            }
        });
    }

    /**
     * Each call creates a new dialog and replaces transferDialog. onEnsure stores the chosen
     * member in ownerId before sending the change request, so that ResNoData can save it when the
     * reply comes.
     */
    private void showTransDialog(UserGroupFriendMembersBean item) {
        transferDialog = new TransferGroupDialog(this);
        transferDialog.showDialog();
        transferDialog.setOnDialogListener(new TransferGroupDialog.OnDialogListener() {
            @Override
            public void onEnsure() {
                ownerId = item.getFid();
                // This loading dialog is dismissed by ResNoData on success or by Error on failure.
                DialogUtils.getInstence().showDialog(ShowContactForFunctionAtivity.this,"");
                TcpRequestHelper.getInstance().changeGroupOwner(mGroupID,ownerId);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void ResNoData(String reqCmd, boolean timeOut, Object o) {
        runOnUiThread(() -> {
            switch (reqCmd){
                case "a7778c07":
                    LogUtil.d(TAG,"handleSettingButtonRequest::CRC_REQ_CHANGE_GROUP_OWNER_ID_ACK");
                    DialogUtils.getInstence().dismiss();
                    // If no local record exists, nothing is saved but the screen still closes.
                    UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatType, false);
                    if (userGroupInfoBean!=null){
                        userGroupInfoBean.setOwner_id(ownerId);
                        UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(userGroupInfoBean,true);
                    }
                    AppManager.getAppManager().simpleFinishActivity(ShowContactForFunctionAtivity.this);
                    break;
            }
        });

    }

    @Override
    public void ResWithData(String reqCmd, Object result, Object tag) {
        runOnUiThread(() -> {
            // Responses whose tag does not contain TAG belong to other screens and are ignored.
            if (tag.toString().contains(TAG)) {
                // Any reply tagged for this screen closes the loading dialog, whatever its
                // command.
                DialogUtils.getInstence().dismiss();
                switch (reqCmd) {
                    case "a7678b04":
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                        }
                        if (result instanceof SrpBean) {

                            // This return leaves only the lambda, so no page is processed.
                            if (mGroupMenberList == null)
                                return;
                            mGroupMenberList.clear();
                            SrpBean srpBean = (SrpBean) result;
                            // 群主id
                            int with_id = srpBean.getWith_id();
                            Object mObject = srpBean.getObject();
                            int endSeq = srpBean.getEndSeq();

                            LogUtil.d(TAG, "CRC_RES_GROUP_USERS in activity");
                            // Each page's endSeq is added to the running offset. For example,
                            // pages with endSeq 30 and 30 give 30, then 60. If the first page
                            // reports 0, the offset stays 0 and the load-more listener stops
                            // requesting.
                            if (groupUserOffset == 0) {
                                groupUserOffset = endSeq;
                            } else {
                                groupUserOffset = groupUserOffset + endSeq;
                            }

                            List<User.Im_user_summary> userList = (List<User.Im_user_summary>) mObject;
                            for (User.Im_user_summary mUser : userList) {
                                int uid = mUser.getUid();
                                // The current user is left out of the list so they cannot pick
                                // themselves.
                                if (uid == SPUserUtils.getInstance().getUid()){
                                    continue;
                                }
                                int batId = mUser.getBatId();

                                UserGroupFriendMembersBean auser = new UserGroupFriendMembersBean();
                                String head = mUser.getAvatar();
                                String groupAnonymousAvatar = mUser.getGroupAnonyAvatar();
                                String anonymousNick = mUser.getAnonyNick();
                                LogUtil.d(TAG, "CRC_RES_GROUP_USERS::anonyNick is: " + anonymousNick);
                                int friends = mUser.getFriendStatus();
                                // uid holds the current user's id, and fid below holds the
                                // member's id.
                                auser.setUid(SPUserUtils.getInstance().getUid());
                                long lastTime = mUser.getLastTime();
                                // A lastTime of -1 gives login state 1; any other value, 0
                                // included, gives 0.
                                if (lastTime == -1) {
                                    auser.setLogin_state(1);
                                } else {
                                    auser.setLogin_state(0);
                                }
                                auser.setLastTime(lastTime);
                                auser.setFid(uid);
                                auser.setIsAnonymous(mIsAnonymous);
                                auser.setAnonymousName(anonymousNick);
                                auser.setAnonymousAvatar(groupAnonymousAvatar);
                                auser.setRemark(GroupDataEncapsulationUtil.getInstance().getGroupUsername(mUser));
                                auser.setAvatar(head);
                                auser.setAt_name_in_group(GroupDataEncapsulationUtil.getInstance().getGroupAtName(mUser));
                                auser.setBat_id(String.valueOf(batId));
                                // Identify is 0 for the member matching with_id and 1 for everyone
                                // else.
                                if (with_id == uid) {
                                    auser.setIdentify(0);
                                } else {
                                    auser.setIdentify(1);
                                }
                                // Any non-zero friend status counts as a friend.
                                if (friends == 0) {
                                    auser.setIs_friend(false);
                                } else {
                                    auser.setIs_friend(true);
                                }
                                auser.setFriendType(2);

                                auser.setIsBestNum(mUser.getIsBestNum() == 1);

                                mGroupMenberList.add(auser);
                            }
                            handleData();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Not filtered by tag: every error delivered to this listener stops the load-more spinner,
     * closes the loading dialog and shows msg.
     */
    @Override
    public void Error(int errorCode, String msg, Object obj) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }

            DialogUtils.getInstence().dismiss();
            ToastShow(msg);
        });
    }

    /**
     * 超时回调
     */
    @Override
    public void dialogTimeOut() {
        // Reached through the listener set in initViews; it only shows the toast and leaves the
        // list as it is.
        ToastShow(getResources().getString(R.string.no_network));
    }

    /**
     * Adds the page held in mGroupMenberList to the adapter after applying local friend remarks
     * and, in mode 7, removing the current owner.
     */
    private void handleData() {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "handleData::list size is: " + mGroupMenberList.size());
            if (isFrist) {
                // The local insert happens before the remark loop and the owner removal below run
                // over the list.
                mRecyclerArrayAdapter.clear();
                isFrist = false;
                LogUtil.d(TAG, "handleData::reload the local group menber data");
                UserGroupFriendMembersHelper.getInstence().insertManyData((mIsAnonymous ? 1 : 0), mGroupID, mGroupMenberList, mChatType, last_update_time);
            }
            for (int i = 0; i < mGroupMenberList.size(); i++) {
                // A non-empty remark from the local friend record replaces the group name set in
                // ResWithData.
                UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(mGroupMenberList.get(i).getFid());
                if (userFriendsInfoBean != null) {
                    String remark = userFriendsInfoBean.getRemark();
                    if (!TextUtils.isEmpty(remark)) {
                        mGroupMenberList.get(i).setRemark(remark);
                    }
                    LogUtil.d(TAG, "handleData::check remark-->query friend info and remark is: " + remark);
                }
            }

            // 转让群主时不显示当前群主
            if (fromType == 7){
                for (UserGroupFriendMembersBean user :
                        mGroupMenberList) {
                    // Removing and then breaking at once stops the enhanced for loop from moving
                    // on over the changed list; only the first match is removed.
                    if (user.getFid() == ownerId){
                        mGroupMenberList.remove(user);
                        break;
                    }
                }
            }
            // addAll appends, so each later page is shown below the earlier ones.
            mRecyclerArrayAdapter.addAll(mGroupMenberList);
        });
    }
}
