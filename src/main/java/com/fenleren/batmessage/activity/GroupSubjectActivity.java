/*
 * Shows the details screen of a group chat or broadcast: its name and size, the user's own
 * nickname in it, a mute switch and a paged member list. onCreate reads the intent extras. If the
 * group is dissolved or the user has left it, cached data comes from the local helpers; otherwise
 * group info and members are requested over TCP. Responses arrive through the MsgService callbacks
 * ResWithData, ResNoData and Error on the UI thread, are turned into UserGroupInfoBean and member
 * beans, and are passed to loadData. Membership pushes from UserGroupSubjectHelper edit the list
 * directly. Renaming, nickname, avatar and invite actions go through child activities whose
 * results send requests, and the acknowledgements update the local database.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Group;
import batprotobuf.User;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.adapter.GroupMemberHolder;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerUpdataAvatarComponent;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.msgutils.GroupDataEncapsulationUtil;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.view.SettingItemTwo;
import com.fenleren.batmessage.view.pop.GeneralPop;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupSubjectHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * 普通群聊和广播的区别：
 * 广播不能修改群昵称
 */
public class GroupSubjectActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener,
        UserGroupSubjectHelper.GouprInfoHelperListener, MsgService.ResDataListener,
        DialogUtils.IDialogTimeOut, UploadGAvatarPresenter.uploadGroupAvatarView,
        UserGroupInfoBeanHelper.UpdateDataListener {
    /**
     * Log tag. Its text matches the literal this activity registers with MsgService in onResume,
     * and the one ResNoData and ResWithData look for in a response tag.
     */
    public static final String TAG = "GroupSubjectActivity";
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_group_num)
    TextView tvGroupNum;
    @BindView(R.id.mute_notify)
    SettingItemTwo mMuteNotify;
    @BindView(R.id.group_code)
    SettingItemThree group_code;
    @BindView(R.id.group_num)
    TMRTextView groupNum;
    /**
     * Taken from the "groupid" extra, or -1 when the extra is absent; every request, query and
     * push comparison on this screen uses it.
     */
    private int mGroupID;
    /**
     * Current user's uid from SPUserUtils; comparing it with mOwnerID decides which owner-only
     * controls appear.
     */
    private int mSelfID;
    /**
     * Filled from each group info load in loadData, which must happen before setDataOfGroupChat
     * compares it with mSelfID.
     */
    private int mOwnerID;
    /**
     * 1 while notifications are muted. It is set from group info or by the switch, and written to
     * the local row only once the server acknowledges.
     */
    private int mMuteMes_flag;

    /**
     * Starts from the "is_anonymous" extra and is overwritten by every group info load. A value of
     * 1 shows anonymous names, disables the nickname row and blocks non-owners from opening member
     * profiles.
     */
    private int enableAnonymity_flag;
    /**
     * Cached add and invite switches copied from group info; updateGroupSetting writes them back
     * to the local row after a switch acknowledgement.
     */
    private int mCanAddMe_flag;
    private int mOtherInvate_flag;
    /**
     * Approval switch from group info, stored alongside the other switches by updateGroupSetting.
     */
    private int groupApproval;

    /**
     * Adapter behind the member list; loadData, loadBroadcastData, the push handlers and
     * openGroupMenbers all replace or edit its rows.
     */
    private RecyclerArrayAdapter mRecyclerArrayAdapter;
    /**
     * Holds only the holder most recently created by the adapter.
     */
    private GroupMemberHolder mGroupMemberHolder;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    private boolean isShowDelete = false;
    /**
     * Group avatar with double quotes stripped; it is passed to the QR code screen.
     */
    private String mGroupAvatar;
    private Intent getExtraIntent;
    /**
     * Paging cursor for member requests. A value of 0 means either the first page or no further
     * page, so the load-more listener only sends a request when it is non-zero.
     */
    private int groupUserOffset = 0;
    /**
     * True when the next server page of members is the first one; loadData then clears the list
     * and caches that page before appending.
     */
    private boolean isFrist = false;
    /**
     * Set by the Update callback while the screen may be in the background, and consumed in
     * onResume to reload the members.
     */
    private boolean isNeedUpdateList = false;
    /**
     * Set from the intent extra or by a dissolve push; once true, showGroupDissOrSelfOutNotify
     * blocks the guarded actions.
     */
    private boolean mIsDissGroup;
    /**
     * True when the user is no longer a member; set from the extra or by a removal push, and
     * cleared by a join push without data.
     */
    private boolean mIsSelfDiss;

    /**
     * DAO used directly by updateGroupSetting and deleteGroup to find the row for this group, this
     * user and a chat type.
     */
    private UserGroupInfoBeanDao userGroupInfoBeanDao;
    /**
     * The code treats 4 as a broadcast (broadcast title, hidden nickname row, broadcast member
     * request) and 2 as a group chat; pushes check against 7.
     */
    private int chatType;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @BindView(R.id.group_nickname_background)
    SettingItemThree mGroupNickNameClick;

    @BindView(R.id.editIv)
    ImageView editIv;

    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;

    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshLayout;

    /**
     * Filled by injectIn through the Dagger component; it uploads the picked avatar file and
     * reports back through setUploadGroupAvatarSuccess or setUploadGroupAvatarError.
     */
    @Inject
    UploadGAvatarPresenter uploadGAvatarPresenter;

    /**
     * Holds the local picked image path first, then the uploaded URL from
     * setUploadGroupAvatarSuccess, which handleChangeAvatar stores after the acknowledgement.
     */
    private String mImgPath;
    /**
     * Uid, as text, of the member the owner asked to remove; the kick acknowledgement parses it
     * back to find the broadcast row.
     */
    private String deleteFid;
    /**
     * True while the user's own quit request is pending. It tells the kick acknowledgement to
     * delete the group locally rather than a member, and is cleared on acknowledgement, error or
     * dialog timeout.
     */
    private boolean mExitGroup;
    private GeneralPop generalTopPop;
    private GeneralPop generalPop;
    private int newMasterUid;
    /**
     * Member ids from the last group info response; they go to the participant picker as already
     * selected.
     */
    private List<Integer> membersList = new ArrayList<>();

    private boolean isCancel = false;
    /**
     * Captured once when the activity is constructed and passed to insertManyData with every
     * cached member batch.
     */
    private long last_update_time = TimeUtils.getCurrentTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on hardware acceleration for this window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_group_subject);
        // Makes the first server page of members clear the list and be cached.
        isFrist = true;
        ButterKnife.bind(this);
        getExtraIntent = getIntent();
        if (getExtraIntent == null) {
            LogUtil.e(TAG, "intent is null !!!");
            AppManager.getAppManager().simpleFinishActivity(this);
        }

        // Read before initView, because initView chooses the title and the nickname row's
        // visibility from it.
        chatType = getExtraIntent.getIntExtra("chatType", 0);
        // initView must run before initData: the local loads and server responses that initData
        // triggers fill the adapter and views that initView creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Left image calls Utils.closeJp and finishes the screen. Right image opens the top menu
        // with Report and delete-and-leave, whose choices go to topPopListener.
        titleBar.setOnTitleBarListener((title_mode) -> {
            switch (title_mode) {
                case LEFT_IMG:
                    Utils.getInstance().closeJp(this);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case RIGHT_IMG:
                    // The top menu is created once and reused; its texts and listener are set
                    // again on each opening.
                    if (generalTopPop == null) {
                        generalTopPop = new GeneralPop(this);
                    }
                    generalTopPop.setItemOneText(getString(R.string.Report));
                    generalTopPop.showItemTwo(true);
                    generalTopPop.setItemTwoText(getString(R.string.delete_and_leave));
                    generalTopPop.show(titleBar, 0, 0, GravityCompat.END);
                    generalTopPop.setOnPopListener(topPopListener);
                    break;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen under its name on every resume, so responses tagged with that name
        // reach the callbacks below; onDestroy closes it.
        MsgService.setDataListener(this, "GroupSubjectActivity");
        // A change reported through Update while the user was away triggers a fresh first page:
        // the offset is reset and isFrist is set so the old rows are cleared.
        if (isNeedUpdateList) {
            isNeedUpdateList = false;
            groupUserOffset = 0;
            isFrist = true;
            TcpRequestHelper.getInstance().getGroupUsers(mGroupID, chatType, false, 0);
        }
    }

    private void initView() {
        // Subscribes to UserGroupInfoBeanHelper's Update callback; onDestroy closes it.
        UserGroupInfoBeanHelper.getInstence().setUpdateListener(this);
        // The group's avatar opens the photo picker, whose picture comes back as request 104.
        findViewById(R.id.group_avatar).setOnClickListener(v -> AppManager.getAppManager().simpleStartActivityForResult(this,
                new Intent(this, ChoosePhotoActivity.class).putExtra("name", ChoosePhotoActivity.FROM_AVATAR)
                        .putExtra("type", Utils.UserType.GROUP.toString()).putExtra("isAvatar", true), 104));
        // Fades the title bar from transparent to the theme blue over the first 170dp of
        // scrolling.
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            private int h = SizeUtils.dp2px(170);
            // Masking with 0x00FFFFFF drops the color's alpha byte and keeps its RGB, so a
            // computed alpha can be ORed into the top byte.
            private int defaultColor = ContextCompat.getColor(mActivity, R.color.color_2B8BFA) & 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The color is only recomputed while the previous position was inside the fade
                // distance; further scrolling leaves it unchanged.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;

                    // Alpha grows linearly with scroll. Example: with h = 340 px (170dp at density
                    // 2) and scrollY = 170, alpha = 255*170/340 = 127, giving a half-transparent
                    // bar; at 340 or more the bar is opaque.
                    titleBar.setBackgroundColor(((255 * mScrollY / h) << 24) | defaultColor);

                }


                lastScrollY = scrollY;
            }
        });
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        // Load-more asks for the next page from groupUserOffset. When the offset is 0 no further
        // page is known, so only the spinner is stopped after 500 ms.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                LogUtil.d(TAG, "scroll_view is down groupUserOffset:" + groupUserOffset);
                if (groupUserOffset != 0) {
                    handleLoadMore();
                } else {
                    refreshLayout.finishLoadMore(500);
                }
            }
        });

        // A broadcast gets its own title and hides the nickname row; a group chat only gets its
        // title.
        if (chatType == 4) {
            titleBar.setTitle(getString(R.string.broadcast_subject));
            mGroupNickNameClick.setVisibility(View.GONE);
        } else if (chatType == 2) {
            titleBar.setTitle(getString(R.string.group_suject));
        }


        // Nested scrolling is turned off so the list scrolls with the surrounding NestedScrollView
        // instead of on its own.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        // Each holder gets the group id, this activity and the chat type so rows can act on their
        // member.
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<UserGroupFriendMembersBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                mGroupMemberHolder = new GroupMemberHolder(parent, mGroupID,
                        GroupSubjectActivity.this, chatType);
                return mGroupMemberHolder;
            }
        };
        mRecyclerView.setAdapter(mRecyclerArrayAdapter);
        // Long press offers Delete only when the locally stored group's owner is the current user,
        // and never for the first row. The chosen row's fid is sent in a kick request and
        // remembered in deleteFid for the acknowledgement.
        mRecyclerArrayAdapter.setOnItemLongClickListener((position, view) -> {
            LogUtil.d(TAG, "on long click item: " + position);
            UserGroupInfoBean groupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, chatType, false);

            if (groupInfoBean != null) {
                if (groupInfoBean.getOwner_id() == SPUserUtils.getInstance().getUid()) {
                    if (position != 0) {
                        if (generalPop == null) generalPop = new GeneralPop(this);
                        generalPop.setItemOneText(getString(R.string.Delete));
                        generalPop.show(view, 500, -100, GravityCompat.START);
                        generalPop.setOnPopListener(mode -> {
                            if (mode == GeneralPop.PopMode.ITEM_ONE) {

                                UserGroupFriendMembersBean membersBean =
                                        (UserGroupFriendMembersBean) mRecyclerArrayAdapter.getItem(position);
                                int uid = membersBean.getFid();
                                // A fid of 0 sends no request.
                                if (uid != 0) {
                                    deleteFid = String.valueOf(uid);
                                    TcpRequestHelper.getInstance().kickOrQuitGroup(mGroupID, uid);
                                }
                            }
                        });
                    }
                }
            }

            // Returning true consumes the long press even when no menu was shown.
            return true;
        });

        // Tapping a member opens the user's own edit screen for their own row, or a contact screen
        // for anyone else. Non-owners in anonymous groups get nothing, and rows with a negative
        // fid are ignored.
        mRecyclerArrayAdapter.setOnItemClickListener((position) -> {
            LogUtil.d(TAG, "click item: " + position);
            boolean isOwner = mSelfID == mOwnerID;
            if (!isOwner) {
                if (enableAnonymity_flag == 1) {
                    return;
                }
            }
            UserGroupFriendMembersBean membersBean =
                    (UserGroupFriendMembersBean) mRecyclerArrayAdapter.getItem(position);
            int uid = membersBean.getFid();
            if (uid < 0) {
                LogUtil.d(TAG, "menber id is null");
                return;
            }
            if (uid == mSelfID) {
                Intent intent = new Intent(this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            } else {
                Intent intent = new Intent(this, ContactInfoActivity.class);
                // The contact screen receives a bean that holds only the fid, plus the member's
                // add switch from the list row.
                UserFriendsInfoBean userFriendsInfoBean = new UserFriendsInfoBean();
                userFriendsInfoBean.setFid(uid);
                intent.putExtra("fid", uid);
                intent.putExtra("UserInfoBean", userFriendsInfoBean);
                intent.putExtra("group_add_switch", membersBean.getAdd_switch());
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        });
    }

    private void initData() {
        // Resets the shared up/down flag that openGroupMenbers toggles between the full list and
        // the first 20 rows.
        Utils.setUpdownFlag(false);
        // Registers for the loading dialog's timeout; the listener is removed in onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mIsDissGroup = getExtraIntent.getBooleanExtra("mIsDissGroup", false);
        mIsSelfDiss = getExtraIntent.getBooleanExtra("mIsSelfDiss", false);
        enableAnonymity_flag = getExtraIntent.getIntExtra("is_anonymous", 0); //匿名需要
        LogUtil.d(TAG, "chatType=" + chatType + " and dissgroup is: " + mIsDissGroup + " and mIsSelfDiss " +
                "is: " + mIsSelfDiss + " and anonymous group is:" + enableAnonymity_flag);

        mSelfID = SPUserUtils.getInstance().getUid();
        userGroupInfoBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
        mGroupID = getExtraIntent.getIntExtra("groupid", -1);
        // Subscribes to join, leave and dissolve pushes for this group id; onDestroy removes the
        // subscription.
        UserGroupSubjectHelper.getInstence().setGouprSubjectHelperListener(mGroupID, this);
        boolean isDiss = mIsDissGroup || mIsSelfDiss;
        // A dissolved group or a removed user uses only local data, passing true to the helpers.
        // Otherwise a loading dialog is shown, group info is requested, and broadcast users or the
        // first page (offset 0) of group users follow.
        if (isDiss) {
            LogUtil.d(TAG, "initContactData::get local data");
            UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, chatType, true);
            UserGroupFriendMembersHelper.getInstence().getGroupMembers(mGroupID, chatType, true);
        } else {
            LogUtil.d(TAG, "initContactData::get server data");
            DialogUtils.getInstence().showDialog(GroupSubjectActivity.this, "");
            TcpRequestHelper.getInstance().getGroupInfo(mGroupID, chatType);
            if (chatType == 4) {
                TcpRequestHelper.getInstance().pullBroadcastUsers(mGroupID);
            } else {
                TcpRequestHelper.getInstance().getGroupUsers(mGroupID, chatType, false, 0);
            }
        }
    }

    /**
     * For a broadcast the nickname row shows the user's global nickname, with the VIP mark when
     * SPUserUtils reports isBestNum.
     */
    private void setDataOfBroadcast(UserGroupInfoBean groupInfoBean) {
        if (TextUtils.isEmpty(groupInfoBean.getGroup_name())) {

        }
        String nickName = SPUserUtils.getInstance().getNickName();
        LogUtil.d(TAG, "remark:" + nickName);
        mGroupNickNameClick.setContent(SPUserUtils.getInstance().getNickName());
        if (SPUserUtils.getInstance().isBestNum()) {
            mGroupNickNameClick.setVip();
        }
    }

    /**
     * Fills the group chat header and settings from the group info and copies its switches into
     * the fields that updateGroupSetting later writes back.
     */
    private void setDataOfGroupChat(UserGroupInfoBean groupInfoBean) {
        tvGroupName.setText(groupInfoBean.getGroup_name());

        int currentNum = groupInfoBean.getNow_num();
        int totalNum = groupInfoBean.getGroup_max_user();
        tvGroupNum.setText(String.valueOf(totalNum));

        // Shows current and maximum members through the group_to_num format; for example, 12 and
        // 500 are passed as "12" and "500".
        groupNum.setText(String.format(getResources().getString(R.string.group_to_num), String.valueOf(currentNum), String.valueOf(totalNum)));
        String self_remark = groupInfoBean.getSelf_remark();
        String nickName = SPUserUtils.getInstance().getNickName();
        String self_anonymous_name = groupInfoBean.getSelf_anonymous_name();
        LogUtil.d(TAG, "setDataOfGroupChat::self_remark:" + self_remark + " nickName:" + nickName + " getSelf_anonymous_name:" + self_anonymous_name + " mIsAnonymous:" + enableAnonymity_flag);
        // Nickname precedence: the anonymous name in anonymous groups; otherwise the group remark,
        // falling back to the global nickname when the remark is empty.
        if (enableAnonymity_flag == 1) {
            mGroupNickNameClick.setContent(self_anonymous_name);
        } else {
            if (TextUtils.isEmpty(self_remark)) {
                mGroupNickNameClick.setContent(SPUserUtils.getInstance().getNickName());
            } else {
                mGroupNickNameClick.setContent(self_remark); // 就是返回备注 或 昵称
            }

        }
        int msg_switch = groupInfoBean.getMsg_switch();
        int approval_switch = groupInfoBean.getApproval_switch();
        mMuteMes_flag = msg_switch;
        mCanAddMe_flag = groupInfoBean.getAdd_switch();
        mOtherInvate_flag = groupInfoBean.getOthers_invite();
        groupApproval = approval_switch;

        LogUtil.d(TAG, "approvalSwitch==>" + approval_switch);
        // The listener is detached around setChecked, so showing the stored state does not go
        // through onCheckedChanged and send a mute request; it is reattached at the end of the
        // method.
        mMuteNotify.setOnCheckedChangeListener(null);
        mMuteNotify.setChecked(msg_switch == 1);

        LogUtil.d(TAG, "是否是群主:" + (mSelfID == mOwnerID));
        // Only the owner sees the group name edit icon. For owners and members alike, the nickname
        // row is disabled in anonymous groups.
        if (mSelfID == mOwnerID) {
            editIv.setVisibility(View.VISIBLE);
            if (enableAnonymity_flag == 1) {

                mGroupNickNameClick.setEnabled(false);
            } else {
                mGroupNickNameClick.setEnabled(true);

            }

            RingBean ringBean = new RingBean();
            ringBean.setName(mGroupNickNameClick.getContent());
            ringBean.setAvater(mGroupAvatar);
            ringBean.setType(2);
        } else {
            editIv.setVisibility(View.GONE);
            if (enableAnonymity_flag == 1) {
                mGroupNickNameClick.setEnabled(false);
            } else {
                mGroupNickNameClick.setEnabled(true);
            }
        }
        mMuteNotify.setOnCheckedChangeListener(this);
    }

    /**
     * Linear scan of the adapter rows for the first fid equal to target; it returns the index or
     * -1 when none matches, and menberOut uses it to remove a row.
     */
    private int searchDataPosition(int target) {
        int position = -1;
        List list = mRecyclerArrayAdapter.getAllData();
        int size = list.size();

        for (int i = 0; i < size; i++) {
            UserGroupFriendMembersBean friendMembersBean = (UserGroupFriendMembersBean) list.get(i);
            if (friendMembersBean.getFid() == target) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Each guarded action first checks showGroupDissOrSelfOutNotify and stops when the group is
     * dissolved or the user has left. Rename results return as 103, nickname results as 106 and
     * invite results as 206 in onActivityResult.
     */
    @OnClick({R.id.group_setting, R.id.add_group_menber, R.id.group_nickname_background, R.id.editIv
            , R.id.group_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_nickname_background://修改群聊天昵称
                if (!showGroupDissOrSelfOutNotify()) {
                    return;
                }
                // The row's current text is passed as the starting name, so the editor opens with
                // the value on screen.
                String group_self_name = "";
                if (mGroupNickNameClick != null) {
                    group_self_name = mGroupNickNameClick.getContent();
                }
                Intent name_modify = new Intent(this, ModifyNickNameActivity.class);

                name_modify.putExtra("type",
                        Utils.UserType.GROUP_SELF.toString());
                name_modify.putExtra("ID", mGroupID);
                name_modify.putExtra("name", group_self_name);

                AppManager.getAppManager().simpleStartActivityForResult(this, name_modify,
                        106);
                break;
            case R.id.group_code://群二维码
                Intent intent = new Intent(this, GroupCodeActivity.class);
                String group_name = String.valueOf(tvGroupName.getText());
                // The group details are only bundled when a name is shown; otherwise the QR screen
                // starts with no extras.
                if (!TextUtils.isEmpty(group_name)) {

                    Bundle bundle = new Bundle();
                    bundle.putString("nickName", group_name);
                    bundle.putString("groupAvatar", mGroupAvatar);
                    bundle.putString("groupName", group_name);
                    bundle.putString("groupCode", String.valueOf(mGroupID));
                    intent.putExtras(bundle);
                }
                AppManager.getAppManager().simpleStartActivity(this, intent);

                break;
            case R.id.editIv://修改群聊天名称
                if (!showGroupDissOrSelfOutNotify()) {
                    return;
                }
                Intent modify = new Intent(this, ModifyNickNameActivity.class);

                LogUtil.d(TAG, "modify group name::chat type is: " + chatType);
                String name = tvGroupName != null ? tvGroupName.getText().toString() : "";
                // The GROUP type extra is added only for chat type 2; a broadcast rename sends
                // only the ID and the name.
                if (chatType == 2) {
                    modify.putExtra("type", Utils.UserType.GROUP.toString());
                }
                modify.putExtra("ID", mGroupID);
                modify.putExtra("name", name);
                AppManager.getAppManager().simpleStartActivityForResult(this, modify, 103);
                break;
            // Group settings open without the dissolved or left check.
            case R.id.group_setting:
                Intent settingIntent = new Intent(this, GroupInfoSettingActivity.class);
                settingIntent.putExtra("mGroupId", mGroupID);
                settingIntent.putExtra("mChatType", chatType);
                AppManager.getAppManager().simpleStartActivity(this, settingIntent);
                break;
            case R.id.add_group_menber:
                if (!showGroupDissOrSelfOutNotify()) {
                    return;
                }
                // A non-owner cannot invite when mOtherGroupMenberCanInvate is 1.
                if (mSelfID != mOwnerID && mOtherGroupMenberCanInvate == 1) {
                    ToastShow(getResources().getString(R.string.not_allow_invite));
                    return;
                }
                Intent addIntent = new Intent(mActivity, AddParticipantsActivity.class);
                addIntent.putExtra("addFromType", 5);
                // Current member ids from the last group info response are passed as text so the
                // picker can mark them as already in the group.
                ArrayList<String> selectedList = new ArrayList<>();
                for (int selectedId : membersList) {
                    selectedList.add(String.valueOf(selectedId));
                }
                addIntent.putStringArrayListExtra("datalist", selectedList);
                addIntent.putExtra("addFromType", 5);
                AppManager.getAppManager().simpleStartActivityForResult(this, addIntent,
                        206);
                break;
        }

    }

    /**
     * Handles the top menu. Report opens the report screen for this group. Delete-and-leave
     * dissolves the group for its owner; any other member quits by kicking themselves, with
     * mExitGroup set so the acknowledgement removes the group locally.
     */
    private GeneralPop.OnPopListener topPopListener = mode -> {
        switch (mode) {
            case ITEM_ONE:
                if (!showGroupDissOrSelfOutNotify()) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("guid", mGroupID);
                intent.putExtra("fromType", "group");
                intent.setClass(this, ReportGroupActivity.class);
                AppManager.getAppManager().simpleStartActivity(this, intent);
                break;
            case ITEM_TWO:
                if (!showGroupDissOrSelfOutNotify()) {
                    return;
                }
                LogUtil.i(TAG, "mSelfID=" + mSelfID + " mOwnerID=" + mOwnerID +
                        " mGroupID=" + mGroupID);
                if (mSelfID == mOwnerID) {
                    LogUtil.d(TAG, "action in dissolve group");
                    TcpRequestHelper.getInstance().dissmissGroup(mGroupID);
                } else {
                    LogUtil.d(TAG, "action in quit group");
                    mExitGroup = true;
                    TcpRequestHelper.getInstance().kickOrQuitGroup(mGroupID, mSelfID);
                }
                break;
        }
    };

    /**
     * Builds a list row for a member announced by a push. The current user is the uid owning the
     * row and the new member is the fid; the identify is 1, the friend type is fixed at 2 and the
     * bat id is empty.
     */
    private UserGroupFriendMembersBean createMenberBean(GroupChatMessageBean bean) {

        UserGroupFriendMembersBean membersBean = new UserGroupFriendMembersBean();
        membersBean.setIdentify(1);
        membersBean.setRemark(bean.getRemark());
        membersBean.setUid(SPUserUtils.getInstance().getUid());
        membersBean.setFid(bean.getUid());
        membersBean.setFriendType(2);
        membersBean.setAvatar(bean.getAvatar());
        membersBean.setBat_id("");

        return membersBean;

    }

    /**
     * Maps an acknowledgement code to a flag, then acts on it; codes not listed leave -1 and do
     * nothing. ResNoData passes every code to both this method and handleSettingButtonRequest, so
     * each ignores the other's codes.
     */
    private void handleSwitchButtonRequest(String code) {
        int flag = -1;
        switch (code) {
            case "a7778c0c":
                flag = 0;
                break;
            case "a7678b14":
                flag = 1;
                break;
            case "a7778c0d":
                flag = 2;
                break;
            case "a7778b05":
                flag = 3;
                break;
            case "a7778b6c":
                flag = 4;
                break;
        }
        // Most switch acknowledgements write the cached switch values to the local row. Flag 2
        // also re-enables the mute switch that onCheckedChanged disabled. Flag 3 stores the
        // anonymity flag on the chat-type-2 row and reloads group info and the first member page.
        switch (flag) {
            case 0:
                LogUtil.d(TAG, "handleSwitchButtonRequest::CRC_REQ_CHANGE_GROUP_USER_RESTRICTION_ACK");
                updateGroupSetting(mGroupID, mCanAddMe_flag, mOtherInvate_flag, mMuteMes_flag, groupApproval);
                break;
            case 1:
                LogUtil.d(TAG, "handleSwitchButtonRequest::CRC_UPDATE_SWITCH_GROUP_JOINABLE_ACK");
                updateGroupSetting(mGroupID, mCanAddMe_flag, mOtherInvate_flag, mMuteMes_flag, groupApproval);
                break;
            case 2:
                LogUtil.d(TAG, "handleSwitchButtonRequest::CRC_REQ_CHANGE_GROUP_USER_NODISTURB_ACK");
                mMuteNotify.setEnabled(true);
                updateGroupSetting(mGroupID, mCanAddMe_flag, mOtherInvate_flag, mMuteMes_flag, groupApproval);
                break;
            case 3:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_UPDATE_SWITCH_GROUP_ANONY_ACK");

                DialogUtils.getInstence().dismiss();
                UserGroupInfoBean anonyInfo =
                        UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID,
                                2, false);
                anonyInfo.setIs_anonymous(enableAnonymity_flag);
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(anonyInfo);
                TcpRequestHelper.getInstance().getGroupInfo(mGroupID, chatType);

                // Resetting the offset and isFrist makes the reloaded first page replace the old
                // rows instead of being appended.
                groupUserOffset = 0;
                isFrist = true;
                TcpRequestHelper.getInstance().getGroupUsers(mGroupID, chatType, false, 0);

                break;
            case 4:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_RES_UPDATE_SWITCH_GROUP_REVIEW_JOIN");
                updateGroupSetting(mGroupID, mCanAddMe_flag, mOtherInvate_flag, mMuteMes_flag, groupApproval);
                break;
        }

    }

    /**
     * Handles acknowledgements for kick or quit, invite, dissolve and avatar change. The loading
     * dialog is dismissed first for every code, including codes this method does not handle.
     */
    private void handleSettingButtonRequest(String code) {
        DialogUtils.getInstence().dismiss();
        int falg = -1;
        switch (code) {
            case "a7678b10":
                falg = 0;
                break;
            case "a7678b0a":
                falg = 1;
                break;
            case "a7678b16":
                falg = 2;
                break;
            case "a7778c09":
                falg = 3;
                break;
        }
        switch (falg) {
            case 0:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_INFO_KICK_QUIT_GROUP_ACK " +
                        "mExitGroup:" + mExitGroup);
                // A pending self-quit deletes the group locally and finishes. For a broadcast, the
                // row for deleteFid is removed, the adapter is rebuilt from the remaining rows and
                // the member's local row is deleted. A group chat with no pending quit changes
                // nothing here.
                if (mExitGroup) {
                    mExitGroup = false;
                    deleteGroup();
                } else if (chatType == 4) {
                    if (!TextUtils.isEmpty(deleteFid)) {
                        List list = mRecyclerArrayAdapter.getAllData();
                        // The loop breaks right after list.remove, so the iterator is never
                        // advanced after the list changes.
                        Iterator<UserGroupFriendMembersBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            UserGroupFriendMembersBean membersBean = iterator.next();
                            int fid = membersBean.getFid();
                            if (Integer.parseInt(deleteFid) == fid) {
                                list.remove(membersBean);
                                mRecyclerArrayAdapter.removeAll();
                                mRecyclerArrayAdapter.addAll(list);
                                mRecyclerArrayAdapter.notifyDataSetChanged();
                                UserGroupFriendMembersHelper.getInstence().deleteMenber(mGroupID, fid, 4);
                                mRecyclerArrayAdapter.getAllData().size();

                                break;
                            }
                        }

                    }
                }

                break;
            case 1:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_RES_INVITE_TO_GROUP");
                DialogUtils.getInstence().dismiss();
                break;
            case 2:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_UPDATE_DISSMIS_GROUP_ACK");
                // Once dissolving is acknowledged, the screen clears its local data and finishes
                // the same way as a quit.
                deleteGroup();
                break;
            case 3:
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_REQ_CHANGE_GROUP_AVATAR_ACK");
                DialogUtils.getInstence().dismiss();
                // By this point mImgPath holds the uploaded URL, which handleChangeAvatar stores
                // locally.
                handleChangeAvatar();
                break;
        }

    }

    @Override
    protected void injectIn(AppComponent applicationComponent) {
        // The module is given this activity as the upload view, so the injected presenter reports
        // its results back through the two upload callbacks.
        UpdateAvatarModule module = new UpdateAvatarModule();
        module.setUploadGroupAvatarView(this);
        DaggerUpdataAvatarComponent.builder().appComponent(applicationComponent)
                .updateAvatarModule(module).build().inject(this);
    }

    /**
     * Caches the whole broadcast member list with anonymity 0, then replaces the adapter's rows
     * with it.
     */
    public void loadBroadcastData(List<UserGroupFriendMembersBean> allList) {

        UserGroupFriendMembersHelper.getInstence().insertManyData(0, mGroupID, allList,
                chatType, last_update_time);
        mRecyclerArrayAdapter.clear();
        mRecyclerArrayAdapter.addAll(allList);
    }

    /**
     * Runs on the UI thread and accepts either group info or a list of member rows; any exception
     * is printed and the screen keeps its current state.
     */
    public void loadData(boolean isFromServer, Object object) {
        this.runOnUiThread(() -> {
            try {
                if (object instanceof UserGroupInfoBean) {
                    // Server info is also inserted into the local database. Both paths set the
                    // owner, anonymity, the avatar without quotes and the invite flag before the
                    // view setters run, because those setters read the fields.
                    if (isFromServer) {
                        LogUtil.d(TAG, "get groupinfo loadData from server");
                        DialogUtils.getInstence().dismiss();
                        UserGroupInfoBean groupInfoBean = (UserGroupInfoBean) object;
                        mOwnerID = groupInfoBean.getOwner_id();
                        enableAnonymity_flag = groupInfoBean.getIs_anonymous();
                        LogUtil.d(TAG, "get server data and anony is: " + enableAnonymity_flag);
                        mGroupAvatar = groupInfoBean.getAvatar().replace("\"", "");
                        mOtherGroupMenberCanInvate = groupInfoBean.getOthers_invite();
                        UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(groupInfoBean);
                        if (chatType == 2) {
                            setDataOfGroupChat(groupInfoBean);
                        } else {
                            setDataOfBroadcast(groupInfoBean);
                        }
                    } else {
                        LogUtil.d(TAG, "get groupinfo loadData from database");
                        DialogUtils.getInstence().dismiss();
                        UserGroupInfoBean groupInfoBean = (UserGroupInfoBean) object;
                        mOwnerID = groupInfoBean.getOwner_id();
                        enableAnonymity_flag = groupInfoBean.getIs_anonymous();
                        LogUtil.d(TAG, "get groupinfo loadData from database and anony is: " + enableAnonymity_flag);
                        mGroupAvatar = groupInfoBean.getAvatar().replace("\"", "");
                        mOtherGroupMenberCanInvate = groupInfoBean.getOthers_invite();
                        if (chatType == 2) {
                            setDataOfGroupChat(groupInfoBean);
                        } else {
                            setDataOfBroadcast(groupInfoBean);
                        }
                    }

                } else if (object instanceof List) {
                    try {
                        List allList = (List<UserGroupFriendMembersBean>) object;
                        LogUtil.d(TAG, "get grouplist loadData and size is: " + allList.size() +
                                " and enableAnonymity_flag is: " + enableAnonymity_flag + " allList:" + allList);
                        // Only the first server page clears the list and is cached. Later pages,
                        // and every local list, are appended without clearing.
                        if (isFromServer) {
                            if (isFrist) {
                                mRecyclerArrayAdapter.clear();
                                isFrist = false;
                                UserGroupFriendMembersHelper.getInstence().insertManyData(enableAnonymity_flag, mGroupID,
                                        allList, chatType, last_update_time);
                            }
                        }
                        //刷新联系人信息
                        for (int i = 0; i < allList.size(); i++) {
                            UserGroupFriendMembersBean info = (UserGroupFriendMembersBean) allList.get(i);
                            int identify = info.getIdentify();
                            UserFriendsInfoBean userFriendsInfo =
                                    UserFriendsHelper.getSingleton().getUserFriendsInfoBean(info.getFid());
                            if (userFriendsInfo != null) {
                                String remark = userFriendsInfo.getRemark();
                                if (!TextUtils.isEmpty(remark)) {
                                    info.setRemark(remark);
                                }
                            }

                            int menberId = info.getFid();
                            if (menberId == SPUserUtils.getInstance().getUid()) {
                                if (enableAnonymity_flag == 1) {
                                    mGroupNickNameClick.setContent(info.getAnonymousName());
                                } else if (enableAnonymity_flag == 0) {
                                    mGroupNickNameClick.setContent(info.getRemark());
                                }
                            }
                        }
                        mRecyclerArrayAdapter.addAll(allList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private int mScrollY = 0;
    private int mOtherGroupMenberCanInvate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LogUtil.d(TAG, "onActivityResult::the resultcode is: " + requestCode);
            if (data == null) {
                LogUtil.d(TAG, "onActivityResult::the data is null");
                return;
            }

            if (requestCode == 103) {
                String groupname = data.getStringExtra("group_nickname");
                LogUtil.d(TAG, "onActivityResult::groupname is: " + groupname);
                // The new name is shown, saved locally and returned to the caller as result 301
                // under "groupname"; the chat list entry is then refreshed.
                tvGroupName.setText(groupname);
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastName(mGroupID, groupname, chatType);
                Intent intent = new Intent();
                intent.putExtra("groupname", groupname);
                setResult(301, intent);
                UserChatListHelper.getSingleton().RefreshJM(mGroupID, chatType, false);
            } else if (requestCode == 106) {//修改群聊天昵称
                String group_self_nickname =
                        data.getStringExtra("group_self_nickname");
                // The nickname is saved on the chat-type-2 row; an empty nickname shows the global
                // nickname instead.
                UserGroupInfoBean groupInfoBean =
                        UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID,
                                2, false);
                groupInfoBean.setSelf_remark(group_self_nickname);
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(groupInfoBean);
                LogUtil.d(TAG, "onActivityResult::modify groupselfname:" + group_self_nickname);
                String shownName = "";
                if (TextUtils.isEmpty(group_self_nickname)) {
                    shownName = SPUserUtils.getInstance().getNickName();
                } else {
                    shownName = group_self_nickname;
                }
                mGroupNickNameClick.setContent(shownName);
            } else if (requestCode == 104) {  //头像 成功返回
                mImgPath = data.getStringExtra("ImgPath");
                LogUtil.d(TAG, "imgPath=" + mImgPath);
                // An existing file starts a chain: loading dialog, upload,
                // setUploadGroupAvatarSuccess, the change-avatar request, its acknowledgement and
                // finally handleChangeAvatar. A missing file is only logged.
                if (!TextUtils.isEmpty(mImgPath)) {
                    File file = new File(mImgPath);
                    if (file.exists()) {
                        DialogUtils.getInstence().showDialog(this, "");
                        uploadGAvatarPresenter.request(file);

                    } else {
                        LogUtil.d(TAG, "update group avatar error of img path is null");
                    }
                }
            } else if (requestCode == 206) {//增加群性成员
                // Only a confirmed pick sends the invitation; the picked beans' fids form the id
                // list, and the acknowledgement dismisses the dialog.
                if (resultCode == RESULT_OK) {
                    List<UserFriendsInfoBean> data_list = data.getParcelableArrayListExtra("datalist");
                    List<Integer> memberList = new ArrayList<>();
                    int len = data_list.size();
                    for (int i = 0; i < len; i++) {
                        UserFriendsInfoBean bean = data_list.get(i);
                        memberList.add(bean.getFid());
                    }
                    DialogUtils.getInstence().showDialog(this, "");
                    TcpRequestHelper.getInstance().inviteToGroup(mGroupID, memberList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the four listeners set up in initView, initData and onResume, and dismisses
        // both menus so no popup outlives the activity.
        super.onDestroy();
        UserGroupSubjectHelper.getInstence().removeGouprSubjectHelperListener();
        UserGroupInfoBeanHelper.getInstence().closeUpdateListener();
        MsgService.closeListener("GroupSubjectActivity");
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (generalPop != null) {
            generalPop.dismissPop();
            generalPop = null;
        }
        if (generalTopPop != null) {
            generalTopPop.dismissPop();
            generalTopPop = null;
        }

    }

    @Override
    public void onCheckedChanged(SettingItemTwo settingItemTwo, boolean isChecked) {
        LogUtil.d(TAG, "onCheckedChanged");
        if (!NetworkUtils.isConnected()) {
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }
        // The switch stays disabled until the mute acknowledgement re-enables it, so a second
        // toggle cannot be sent while one is pending.
        settingItemTwo.setEnabled(false);
        // In a dissolved or left group the toggle is undone with the listener detached, so the
        // revert does not call this method again.
        if (!showGroupDissOrSelfOutNotify()) {
            settingItemTwo.setOnCheckedChangeListener(null);
            settingItemTwo.setChecked(!isChecked);
            settingItemTwo.setOnCheckedChangeListener(this);
            settingItemTwo.setEnabled(true);
            return;
        }
        switch (settingItemTwo.getId()) {
            case R.id.mute_notify:
                // The flag is set before the request so the acknowledgement writes the new value
                // to the local row.
                if (isChecked) {
                    mMuteMes_flag = 1;
                    TcpRequestHelper.getInstance().changeGroupUserNodisturb(mGroupID,
                            SPUserUtils.getInstance().getUid(), true);
                } else {
                    mMuteMes_flag = 0;
                    TcpRequestHelper.getInstance().changeGroupUserNodisturb(mGroupID,
                            SPUserUtils.getInstance().getUid(), false);
                }
                break;

        }

    }

    /**
     * Finds the single row for this group, the current user and chat type 2, and overwrites its
     * mute, add, invite and approval switches; nothing happens when no row exists. The parameters
     * shadow the fields of the same names.
     */
    private void updateGroupSetting(int groupID, int mCanAddMe_flag, int othersInvate_flag,
                                    int mMuteMes_flag, int groupApproval) {
        UserGroupInfoBean uif = userGroupInfoBeanDao.queryBuilder()
                .where(UserGroupInfoBeanDao.Properties.Gid.eq(groupID),
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(2))
                .build().forCurrentThread().unique();
        if (uif != null) {
            uif.setMsg_switch(mMuteMes_flag);
            uif.setAdd_switch(mCanAddMe_flag);
            uif.setOthers_invite(othersInvate_flag);
            uif.setApproval_switch(groupApproval);
            userGroupInfoBeanDao.update(uif);
        }
    }


    /**
     * Returns true when the action may proceed. Otherwise it shows a toast and returns false,
     * checking dissolution (with separate broadcast and group texts) before the user's own
     * removal.
     */
    private boolean showGroupDissOrSelfOutNotify() {
        LogUtil.d(TAG, "showGroupDissOrSelfOutNotify::diss group is: " + mIsDissGroup +
                " and self diss is: " + mIsSelfDiss);
        if (mIsDissGroup) {
            if (chatType == 4) {
                ToastShow(getResources().getString(R.string.broast_diss));
            } else {
                ToastShow(getResources().getString(R.string.group_diss));
            }
            return false;
        } else if (mIsSelfDiss) {
            ToastShow(getResources().getString(R.string.you) + getResources().getString(R.string.delete_text));
            return false;
        }
        return true;
    }

    /**
     * Removes the chat list entry if there is one, deletes the group info row for this chat type,
     * sets result 302 for the caller and finishes.
     */
    private void deleteGroup() {
        boolean isExit =
                UserChatListHelper.getSingleton().checkChatExistInChatList(chatType, mGroupID);
        if (isExit) {
            UserChatListHelper.getSingleton().delete(chatType,
                    mGroupID);
        }
        UserGroupInfoBean uif = userGroupInfoBeanDao.queryBuilder()
                .where(UserGroupInfoBeanDao.Properties.Gid.eq(mGroupID),
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(chatType))
                .build().forCurrentThread().unique();
        if (uif != null) {
            userGroupInfoBeanDao.delete(uif);
        }

        setResult(302);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    private void handleChangeAvatar() {
        // Quotes are stripped from the URL before it is saved as the group or broadcast avatar and
        // the chat list entry is refreshed.
        String newImgPath = mImgPath.replace("\"", "");
        LogUtil.d(TAG, "handleChangeAvatar::update group avatar path is:" + newImgPath);
        try {
            RingBean ringBean = new RingBean();
            ringBean.setName(mGroupNickNameClick.getContent());
            ringBean.setAvater(newImgPath);
            ringBean.setType(chatType);

            UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastAvatar(mGroupID,
                    newImgPath, chatType);
            UserChatListHelper.getSingleton().RefreshJM(mGroupID, chatType, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the locally stored members and moves the first identify-0 row to the front. For
     * example, if it sits at index 3, it is removed there and inserted at 0, shifting indices 0 to
     * 2 down by one.
     */
    private void openGroupMenbers() {
        List getAllList = null;
        if (chatType == 2) {
            getAllList = UserGroupFriendMembersHelper.getInstence().getGroupMembers(mGroupID,
                    2, false); // 本地
        } else if (chatType == 4) {
            getAllList = UserGroupFriendMembersHelper.getInstence().getGroupMembers(mGroupID,
                    4, false);
        }
        if (getAllList == null) {
            return;
        }
        boolean isFound = false;
        int start = -1;
        for (int i = 0; i < getAllList.size(); i++) {
            UserGroupFriendMembersBean bean = (UserGroupFriendMembersBean) getAllList.get(i);
            LogUtil.d(TAG, "openGroupMenbers::匿名名称:" + bean.getAnonymousName() +
                    "openGroupMenbers::匿名头像:" + bean.getAnonymousAvatar() + "openGroupMenbers::是否匿名:" + bean.getIsAnonymous());
            if (bean.getIdentify() == 0) {
                isFound = true;
            }
            if (bean.getIdentify() == 0 && i != 0) {
                start = i;
                break;
            }
        }
        if (isFound && (start != -1)) {
            UserGroupFriendMembersBean bean = (UserGroupFriendMembersBean) getAllList.get(start);
            getAllList.remove(start);
            getAllList.add(0, bean);
        }
        // Only lists longer than 20 rows change the adapter. With the up/down flag false, the full
        // list is shown and the flag is set; with it true and more than 20 rows shown, the list is
        // cut back to the first 20 and the flag is cleared.
        if (getAllList.size() > 20) {
            if (!Utils.isUpdownFlag()) {
                List<UserGroupFriendMembersBean> newList = getAllList;
                if (mRecyclerArrayAdapter == null) {
                    return;
                }
                mRecyclerArrayAdapter.clear();
                mRecyclerArrayAdapter.addAll(newList);
                mRecyclerArrayAdapter.notifyDataSetChanged();
                Utils.setUpdownFlag(true);
            } else {
                int currentNum = mRecyclerArrayAdapter.getCount();
                if (currentNum > 20) {
                    List<UserGroupFriendMembersBean> newList = new ArrayList<>();
                    for (int i = 0; i < 20; i++) {
                        newList.add((UserGroupFriendMembersBean) getAllList.get(i));
                    }
                    if (mRecyclerArrayAdapter == null) {
                        return;
                    }
                    mRecyclerArrayAdapter.clear();
                    mRecyclerArrayAdapter.addAll(newList);
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                    Utils.setUpdownFlag(false);
                }
            }
        }

    }

    @Override
    public void newMenberIn(BaseBean result) {
        // 直接添加群成员
        Handler handler = new Handler(GroupSubjectActivity.this.getMainLooper());
        // Posted to the main looper because the push can arrive on another thread and the handler
        // touches the adapter.
        handler.post(() -> {
            // Only code 110 for this group id (parsed from the message text), outside chat type 7,
            // is handled. A push with data appends a row; a push without data clears mIsSelfDiss,
            // re-enabling the guarded actions.
            if (result.getCode() == 110) {
                LogUtil.d(TAG, "new group menber in and current chat type is: " + chatType);
                if (chatType != 7) {
                    int guid = Integer.valueOf(result.getMsg());
                    if (guid == mGroupID) {
                        if (result.getData() != null) {
                            UserGroupFriendMembersBean membersBean = createMenberBean(
                                    (GroupChatMessageBean) result.getData());
                            mRecyclerArrayAdapter.add(membersBean);
                        } else {
                            mIsSelfDiss = false;
                        }
                    }
                }
            } else {
                return;
            }
        });
    }

    @Override
    public void menberOut(BaseBean result) {
        // 直接移除群成员
        Handler handler = new Handler(GroupSubjectActivity.this.getMainLooper());
        // Code 111 for this group removes the matching row by fid. When a non-owner sees their own
        // uid removed, mIsSelfDiss is set so later actions are refused.
        handler.post(() -> {
            int code = result.getCode();
            LogUtil.d(TAG, "group menber out and current chat type is: " + chatType +
                    " and code is: " + code + " and self id is: " + mSelfID +
                    " and group owner id is: " + mOwnerID);
            if (code == 111) {
                if (chatType != 7) {
                    int uid = (int) result.getData();
                    int guid = Integer.valueOf(result.getMsg());
                    if (guid == mGroupID) {
                        if (mSelfID != mOwnerID) {
                            if (uid == mSelfID) {
                                mIsSelfDiss = true;
                            }
                        }
                        int position = searchDataPosition(uid);
                        if (position >= 0) {
                            mRecyclerArrayAdapter.remove(position);
                        }

                    }
                } else {
                    return;
                }
            }
        });
    }

    @Override
    public void dissGroup(BaseBean result) {
        // Code 112 for this group only sets the dissolved flag, so later guarded actions show the
        // dissolved notice.
        if (result.getCode() == 112) {
            LogUtil.d(TAG, "diss group and current chat type is: " + chatType);
            int guid = Integer.valueOf(result.getMsg());
            if (guid == mGroupID) {
                mIsDissGroup = true;
            }
        }
    }

    @Override
    public void updateAnonymous(BaseBean result) {
        // An anonymity change reloads group info and restarts the member list from the first page,
        // so rows are shown again with the new names.
        LogUtil.d(TAG, "updateAnonymous is: " + (boolean) result.getData());
        TcpRequestHelper.getInstance().getGroupInfo(mGroupID, chatType);
        groupUserOffset = 0;
        isFrist = true;
        TcpRequestHelper.getInstance().getGroupUsers(mGroupID, chatType, false, 0);

    }

    @Override
    public void updateAvatar(BaseBean result) {
        // 不处理
    }

    @Override
    public void reconnectGroupServerSuccess(BaseBean baseBean) {
    }

    @Override
    public void ResNoData(String code, boolean success, Object tag) {
        // Only responses whose tag contains this screen's name are handled; every code is passed
        // to both handlers on the UI thread.
        String tagData = tag.toString();
        if (tagData.contains("GroupSubjectActivity")) {
            LogUtil.d(TAG, "ResNoData::state is: " + code);
            runOnUiThread(() -> {
                handleSwitchButtonRequest(code);
                handleSettingButtonRequest(code);
            });
        }
    }

    @Override
    public void ResWithData(String code, Object object, Object tag) {
        this.runOnUiThread(() -> {
            String tagData = tag.toString();
            if (tagData.contains("GroupSubjectActivity")) {
                // Maps the response code to a flag, as the other handlers do: member page, group
                // info or broadcast member ids.
                int flag = -1;
                switch (code) {
                    case "a7678b04":
                        flag = 0;
                        break;
                    case "a7678b06":
                        flag = 1;
                        break;
                    case "a7778b8c":
                        flag = 2;
                        break;
                }
                switch (flag) {
                    case 0:
                        // Stops the load-more spinner whether the answer came from the server or
                        // the local cache.
                        if (refreshLayout != null) refreshLayout.finishLoadMore();
                        if (object instanceof SrpBean) {
                            DialogUtils.getInstence().dismiss();
                            SrpBean srpBean = (SrpBean) object;
                            int beanKey = srpBean.getWith_id();
                            Object summaries = srpBean.getObject();
                            int endSeq = srpBean.getEndSeq();
                            // A non-zero endSeq is added to the offset for the next load-more; 0
                            // resets the offset and ends paging. Example: endSeq 20 on the first
                            // page gives offset 20, and another 20 gives 40.
                            if (endSeq != 0) {
                                if (groupUserOffset == 0) {
                                    groupUserOffset = endSeq;
                                } else {
                                    groupUserOffset += endSeq;
                                }
                            } else {
                                groupUserOffset = 0;
                            }
                            List<User.Im_user_summary> allList = (List<User.Im_user_summary>) summaries;
                            List<UserGroupFriendMembersBean> newList = new ArrayList<>();
                            int len = allList.size();
                            for (int i = 0; i < len; i++) {
                                User.Im_user_summary userInfo = allList.get(i);
                                UserGroupFriendMembersBean bean = new UserGroupFriendMembersBean();
                                int uid = userInfo.getUid();
                                LogUtil.d(TAG, "ResWithData：:CRC_RES_GROUP_USERS　groupmenber is is： " + uid);
                                int bat_id = userInfo.getBatId();
                                String avatar = userInfo.getAvatar();
                                String anonyAvatar = userInfo.getGroupAnonyAvatar();
                                String anonyNick = userInfo.getAnonyNick();
                                int friendStatus = userInfo.getFriendStatus();
                                boolean friendSwitch = userInfo.getAddRestricted();
                                int addSwitch = 0;
                                if (friendSwitch == true) {
                                    addSwitch = 1;
                                }
                                bean.setUid(SPUserUtils.getInstance().getUid());
                                bean.setFid(uid);
                                bean.setAnonymousAvatar(anonyAvatar);
                                bean.setAnonymousName(anonyNick);
                                bean.setRemark(GroupDataEncapsulationUtil.getInstance().getGroupUsername(userInfo)); // 系统名字
                                bean.setAvatar(avatar);
                                bean.setAt_name_in_group(GroupDataEncapsulationUtil.getInstance().getGroupAtName(userInfo));
                                bean.setBat_id(String.valueOf(bat_id));
                                bean.setAdd_switch(addSwitch);
                                // The member whose uid equals the response's with_id gets identify
                                // 0, the marker openGroupMenbers moves to the front; all others
                                // get 1.
                                if (beanKey == uid) {
                                    bean.setIdentify(0);
                                } else {
                                    bean.setIdentify(1);
                                }
                                bean.setFriendType(chatType);
                                // Friend statuses 1, 2 and 4 mark a friend, 6 marks a deleted
                                // friend, and any other value marks a non-friend.
                                if (friendStatus == 1 || friendStatus == 2 || friendStatus == 4) {
                                    bean.setIs_friend(true);
                                } else if (friendStatus == 6) {
                                    bean.setIsdelete(true);
                                    bean.setIs_friend(false);
                                } else {
                                    bean.setIs_friend(false);
                                }
                                long lastTime = userInfo.getLastTime();
                                // A lastTime of -1 sets login state 1; any other value sets 0. The
                                // raw time is kept as well.
                                if (lastTime == -1) {
                                    bean.setLogin_state(1);
                                } else {
                                    bean.setLogin_state(0);
                                }
                                bean.setLastTime(lastTime);
                                bean.setIsBestNum(userInfo.getIsBestNum() == 1);
                                LogUtil.d(TAG, "userInfo.getVipGrade():" + userInfo.getVipGrade());
                                bean.setPlusStep(userInfo.getVipGrade());
                                newList.add(bean);
                            }
                            // Rows built from a server page go through loadData with isFromServer
                            // true, so that the first page is cached.
                            loadData(true, newList);
                        } else if (object instanceof List) {
                            // A list instead of a server page is locally cached data: broadcasts
                            // replace their rows and group chats go through loadData as local
                            // data.
                            List list = (List) object;
                            if (chatType == 4) {
                                loadBroadcastData(list);
                            } else {
                                loadData(false, list);
                            }
                        }
                        break;
                    case 1:
                        if (object instanceof Group.Res_group_info) {
                            DialogUtils.getInstence().dismiss();
                            Group.Res_group_info res_group_info = (Group.Res_group_info) object;
                            // Saves the member ids for the invite picker, then converts the server
                            // group and settings into a UserGroupInfoBean for loadData.
                            membersList = res_group_info.getMembersList();
                            LogUtil.d(TAG, "CRC_RES_GROUP_INFO:: membersList size:"
                                    + membersList.size());
                            Group.Im_group groupinfo = res_group_info.getGroup();
                            Group.User_setttings_group setttings = res_group_info.getSettings();
                            UserGroupInfoBean groupInfoBean =
                                    UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer
                                            (groupinfo, setttings);
                            loadData(true, groupInfoBean);
                        } else if (object instanceof UserGroupInfoBean) {
                            loadData(false, object);
                        }
                        break;
                    case 2:
                        if (object instanceof List) {
                            DialogUtils.getInstence().dismiss();
                            // Each broadcast member found locally gets identify 0 and its status
                            // mapped the same way as group members.
                            List<Integer> idList = (List<Integer>) object;
                            List<UserGroupFriendMembersBean> broadcastList = new ArrayList<>();
                            // 只保留本地好友表里能查到的成员
                            for (int fid : idList) {
                                UserFriendsInfoBean friendsInfoBean =
                                        UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                                if (friendsInfoBean != null) {
                                    UserGroupFriendMembersBean membersBean = new UserGroupFriendMembersBean();
                                    membersBean.setUid(SPUserUtils.getInstance().getUid());
                                    membersBean.setFid(fid);
                                    membersBean.setRemark(friendsInfoBean.getRemark());
                                    membersBean.setAvatar(friendsInfoBean.getAvatar());
                                    membersBean.setBat_id(String.valueOf(friendsInfoBean.getBat_id()));
                                    membersBean.setIdentify(0);
                                    membersBean.setFriendType(chatType);
                                    int status = friendsInfoBean.getStatus();
                                    if (status == 1 || status == 2 || status == 4) {
                                        membersBean.setIs_friend(true);
                                    } else if (status == 6) {
                                        membersBean.setIsdelete(true);
                                        membersBean.setIs_friend(false);
                                    } else {
                                        membersBean.setIs_friend(false);
                                    }
                                    broadcastList.add(membersBean);
                                }
                            }
                            loadBroadcastData(broadcastList);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void Error(int code, String msg, Object tag) {
        // On any request error the dialog is dismissed, a pending quit is cancelled and the
        // message is shown. The screen then falls back to the locally cached info and members.
        this.runOnUiThread(() -> {
            LogUtil.d(TAG, "request error and error is: " + msg);
            DialogUtils.getInstence().dismiss();
            if (mExitGroup) {
                mExitGroup = false;
            }
            toastShow(msg);
            UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, chatType, true);
            UserGroupFriendMembersHelper.getInstence().getGroupMembers(mGroupID, chatType, true);
        });
    }

    @Override
    public void setUploadGroupAvatarSuccess(String result) {
        // Replaces the local path with the returned URL and sends the change-avatar request; the
        // loading dialog stays until the acknowledgement.
        LogUtil.d(TAG, "setUploadGroupAvatarSuccess::update file url to server and url is: " +
                result);
        mImgPath = result;
        TcpRequestHelper.getInstance().changeGroupAvatar(mGroupID, result);
    }

    @Override
    public void setUploadGroupAvatarError(String error) {
        // Upload failures only close the dialog and log; the shown avatar is not changed.
        DialogUtils.getInstence().dismiss();
        LogUtil.d(TAG, "setUploadGroupAvatarError::update avatar to file server error: " +
                error);
    }

    @Override
    public void Update() {
        LogUtil.d(TAG, "Update is start");
        isNeedUpdateList = true;
    }

    @Override
    public void dialogTimeOut() {
        if (mExitGroup) {
            mExitGroup = false;
        }
        LogUtil.d(TAG, "=====dialogTimeOut=====");
        toastShow(getResources().getString(R.string.no_network));
    }

    /**
     * Requests the next page of members starting at the cursor saved from the last page's endSeq.
     */
    private void handleLoadMore() {
        TcpRequestHelper.getInstance().getGroupUsers(mGroupID, chatType, false, groupUserOffset);
    }

    @Override
    protected void onStop() {
        // Sets ServerMessageUtils' go-on flag to true whenever the screen stops.
        super.onStop();
        ServerMessageUtils.setIsGoOn(true);
    }
}
