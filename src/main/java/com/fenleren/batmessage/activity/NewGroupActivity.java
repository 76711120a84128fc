/*
 * Screen that creates a group chat or a broadcast list from a set of selected friends. onCreate
 * reads the launch type, builds the views and fills both the member list and fids. Pressing the
 * finish button checks the name. It then either sends the create request at once, or first uploads
 * the picked avatar through the injected presenter, whose success callback sends the request.
 * Replies arrive through MsgService while this screen is registered under TAG, and each one is
 * handled on the UI thread. The name, picked image path, anonymity flag and fids are fields shared
 * across these steps.
 */
package com.fenleren.batmessage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Group;

import butterknife.BindView;

import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.NewPhotoAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerUpdataAvatarComponent;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.InitAvatarUtil;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemTwo;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * create group,new group activity
 */

public class NewGroupActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener, UploadGAvatarPresenter.uploadGroupAvatarView {
    /**
     * Key for registering with MsgService, and the text ResWithData looks for in a reply's target
     * before handling it.
     */
    public static final String TAG = "NewGroupActivity";

    /**
     * Launch type from the newGroupType extra, 0 when absent: 3 builds a broadcast (broadcast
     * title, no anonymity item, all friends loaded) and 2 builds a group; doRequestCreateGroup
     * sends a request only for these two values.
     */
    private int fromType;
    private int mCahtType;
    /**
     * Read from the name box when finish is pressed, then passed through replaceBlank;
     * doRequestCreateGroup puts it in the request.
     */
    private String groupname;
    /**
     * 1 only after the user confirms in the anonymity dialog, otherwise 0; sent as the request's
     * is_anonymous value.
     */
    private int enableAnonymity_flag;

    /**
     * Set in initData to a timestamped path, and replaced in onClick by the file getGroupVavtar
     * returns when that path has no file.
     */
    private File mGroupAvatarFile;

    private TextView mAddNum;
    /**
     * Path returned by the photo picker; while it is null, a finish tap skips the upload and sends
     * the request with no avatar.
     */
    private String imgPath;
    private ClearEditText mCreateNewName;
    private RecyclerArrayAdapter mRecyclerArrayAdapter;

    /**
     * Friend ids sent with the create request, added in the same order as the adapter rows in
     * initData.
     */
    private List<Integer> fids = new ArrayList<>();

    @BindView(R.id.fb_finish)
    FloatingActionButton fbFinish;
    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;

    /**
     * Built in injectIn with this activity as its view, so upload results come back to
     * setUploadGroupAvatarSuccess or setUploadGroupAvatarError.
     */
    @Inject
    UploadGAvatarPresenter uploadGAvatarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_group);

        Intent intent = getIntent();

        if (intent == null) {
            LogUtil.d(TAG,"create group error of intent is null");
            ToastShow(getResources().getString(R.string.create_group_error));
            AppManager.getAppManager().simpleFinishActivity(this);
        }

        fromType = getIntent().getIntExtra("newGroupType", 0);

        LogUtil.d(TAG,"create group in and type is: " + fromType);

        // initView must run before initData, because initData adds rows to the adapter that
        // initView creates.
        initView();
        initListener();
        initData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so replies reach this screen while it is shown; onDestroy
        // removes the registration by the same TAG.
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {

        SettingItemTwo itemAnonymous = findViewById(R.id.im_anonymous);

        // Switching on does not set the flag at once: a non-cancelable dialog asks first, BindTv
        // sets the flag to 1 and keeps the item on, and GGGTv sets it to 0 and switches the item
        // back off. Switching off clears the flag directly.
        itemAnonymous.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_FS);
                builder.setCancelable(false);
                final View viewTmp = LayoutInflater.from(this).inflate(R.layout.dialog_keeplive, null);
                TextView BindTv = viewTmp.findViewById(R.id.BindTv);
                TextView GGGTv = viewTmp.findViewById(R.id.GGGTv);
                builder.setView(viewTmp);
                final AlertDialog dialog =builder.show();
                BindTv.setOnClickListener((v) -> {
                    dialog.dismiss();
                    enableAnonymity_flag = 1;
                    itemAnonymous.setChecked(true);
                });
                GGGTv.setOnClickListener((v) -> {
                    dialog.dismiss();
                    enableAnonymity_flag = 0;
                    itemAnonymous.setChecked(false);
                });
            } else {
                enableAnonymity_flag = 0;
            }
        });

        // Broadcasts have no anonymity choice, so the item is hidden and the flag keeps its
        // default of 0.
        if (3 == fromType) {
            titleBar.setTitle(getResources().getString(R.string.new_broadcast));
            itemAnonymous.setVisibility(View.GONE);
        }

        mAddNum = findViewById(R.id.add_num);
        mCreateNewName = findViewById(R.id.create_new_name);
        final RecyclerView groupList = findViewById(R.id.group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows are UserFriendsInfoBean items, each drawn by a NewPhotoAdapter holder.
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<UserFriendsInfoBean>(this){
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new NewPhotoAdapter(parent);
            }
        };
        groupList.setAdapter(mRecyclerArrayAdapter);

        // onClick reacts only to fb_finish, so this button is the single entry to the create flow.
        fbFinish.setOnClickListener(this);
        // The group's avatar opens the photo picker, whose picture comes back as request 104.
        findViewById(R.id.group_avatar).setOnClickListener(v -> AppManager.getAppManager().simpleStartActivityForResult(this,
                new Intent(this, ChoosePhotoActivity.class).putExtra("name", ChoosePhotoActivity.FROM_AVATAR)
                        .putExtra("type", Utils.UserType.GROUP.toString()).putExtra("isAvatar", true), 104));
    }

    private void initListener() {
        // Only the left icon is handled: it calls closeJp and then finishes the screen.
        titleBar.setOnTitleBarListener((type) -> {
            switch (type) {
                case LEFT_IMG:
                    Utils.getInstance().closeJp(this);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
            }
        });
    }

    /**
     * 1. get an avatar for group
     * 2. get names of friends for the title of  members
     */
    private void initData(Intent intent) {

        // Only a timestamped path is made here; no file is created, so onClick's existence check
        // falls back to getGroupVavtar.
        mGroupAvatarFile = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");

        List<UserFriendsInfoBean> leaveAddS = new ArrayList<>();
        // Both counts only feed the counter text, for example addnum 3 and allnum 10 show " 3 /
        // 10".
        int allnum = intent.getIntExtra("allnum", 0);
        int addnum = intent.getIntExtra("addnum", 0);
        ArrayList<UserFriendsInfoBean> tempList = intent.getParcelableArrayListExtra("datalist");

        // Broadcasts ignore the passed list and take every selectable friend from the database; a
        // null or empty result leaves both the rows and fids empty.
        if (3 == fromType) {
            List<UserFriendsInfoBean> allFriendList = UserFriendsHelper.getSingleton().getAllFriendInfoListForSelect(true);
            if (null != allFriendList && !allFriendList.isEmpty()) {
                mRecyclerArrayAdapter.addAll(allFriendList);
                for(int i = 0; i < allFriendList.size(); i++){
                    fids.add(allFriendList.get(i).getFid());
                }
            }
        } else {
            // Groups use the friends passed in the datalist extra, and their ids go into fids in
            // row order.
            mRecyclerArrayAdapter.addAll(tempList);
            for(int i = 0; i < tempList.size(); i++){
                fids.add(tempList.get(i).getFid());
            }
        }

        LogUtil.d(TAG, "mAddnum:" + addnum + "==>" + "allnum" + allnum);
        mAddNum.setText(" " + addnum + " / " + allnum);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

        // The view is set on the module before the component is built, so the presenter it
        // provides reports to this activity.
        UpdateAvatarModule updateAvatarModule = new UpdateAvatarModule();
        updateAvatarModule.setUploadGroupAvatarView(this);

        DaggerUpdataAvatarComponent.builder()
                .appComponent(appComponent)
                .updateAvatarModule(updateAvatarModule)
                .build()
                .inject(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_finish:
                groupname = mCreateNewName.getText().toString();
                // An empty name stops here with a toast, before any progress dialog is shown.
                if (TextUtils.isEmpty(groupname)) {
                    toastShow(getResources().getString(R.string.name_not_null));
                    return;
                }

                try {
                    // This progress dialog is dismissed by whichever step ends the flow: the
                    // branches below, an upload error or empty result, Error, or the handled reply
                    // in ResWithData.
                    DialogUtils.getInstence().showDialog(NewGroupActivity.this, null);
                    groupname = Utils.getInstance().replaceBlank(groupname, null);
                    if (null == imgPath) {
                        LogUtil.d(TAG,"avatar is null and request create group");
                        // With no picked image the request goes out at once with a null avatar,
                        // and the return skips the fallback avatar step below.
                        doRequestCreateGroup(null);
                        return;
                    } else {
                        LogUtil.d(TAG,"avatar not null and request upload avatar");
                        File mGroupAvatarTmp = new File(imgPath);
                        if(mGroupAvatarTmp.exists()){
                            LogUtil.d(TAG,"avatar file exist and request upload avatar");
                            // The upload runs asynchronously; the create request is sent later
                            // from setUploadGroupAvatarSuccess with the returned path.
                            uploadGAvatarPresenter.request(mGroupAvatarTmp);
                        } else {
                            LogUtil.d(TAG,"avatar file exist but file is bad");
                            DialogUtils.getInstence().dismiss();
                            ToastShow(getResources().getString(R.string.create_group_error));
                        }
                    }
                } catch (Exception e) {
                    DialogUtils.getInstence().dismiss();
                    e.printStackTrace();
                }

                // Reached after an upload starts or the image file is missing; if the timestamped
                // file does not exist, it is replaced by the file getGroupVavtar returns.
                if (null == mGroupAvatarFile || !mGroupAvatarFile.exists()) {
                    try {
                        mGroupAvatarFile = InitAvatarUtil.getInstance().getGroupVavtar(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result can deliver null data, which is ignored.
        if (null == data) return;
        // Both codes must be 104, the request code that the avatar click in initView uses.
        if (requestCode == 104 && resultCode == 104) {
            imgPath = data.getStringExtra("ImgPath");
            LogUtil.d(TAG, "imgPath=" + imgPath);
            // An empty path is still stored, so a later finish tap takes the upload branch and
            // stops at the missing-file check with an error toast.
            if (TextUtils.isEmpty(imgPath)) {
                ToastShow("load image error!!!");
            } else {
                new File(imgPath).exists();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onResume registration and the dialog time-out listener when the screen is
        // destroyed.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    /**
     * update group avatar success,and send request to create group
     *
     * @param result is the new group avatar path
     */
    @Override
    public void setUploadGroupAvatarSuccess(String result) {

        LogUtil.d(TAG,"update avatar is: " + result);

        // An empty upload result ends the flow with a toast and closes the progress dialog.
        if(TextUtils.isEmpty(result)){
            LogUtil.d(TAG,"update avatar error of null");
            ToastShow(getResources().getString(R.string.create_group_error));
            DialogUtils.getInstence().dismiss();
            return;
        }

        // Double quotes are stripped from the returned path, so "a/b.jpg" in quotes becomes
        // a/b.jpg before it is sent as the group avatar.
        doRequestCreateGroup(result.replaceAll("\"",""));
    }

    private void doRequestCreateGroup(String avatar){

        // Groups send chat type 0 through createGroup and broadcasts send chat type 1 through
        // createBroadcast; both carry the same name, avatar, anonymity flag and fids.
        if (2 == fromType) {

            LogUtil.d(TAG,"get group avatar success and begin create group");

            GroupChatMessageBean msg = new GroupChatMessageBean();
            //set group name
            msg.setGroup_name(groupname);
            //set group avatar
            msg.setGroup_avatar(avatar);
            //set if open anonymous mode
            msg.setIs_anonymous(enableAnonymity_flag);

            //set group chat type
            msg.setChat_type(0);

            SrpBean bean = new SrpBean();
            bean.setFids(fids);
            bean.setGroupBean(msg);
            //send request to create group
            TcpRequestHelper.getInstance().createGroup(bean);

        }
        //create broadcast
        else if (3 == fromType) {

            GroupChatMessageBean msg = new GroupChatMessageBean();
            msg.setGroup_name(groupname);
            msg.setGroup_avatar(avatar);
            //set if open anonymous mode
            msg.setIs_anonymous(enableAnonymity_flag);

            //set group chat type
            msg.setChat_type(1);

            SrpBean bean = new SrpBean();
            bean.setFids(fids);
            bean.setGroupBean(msg);
            //send request to create broadcast
            TcpRequestHelper.getInstance().createBroadcast(bean);
        }
    }

    /**
     * upload group avatar fail
     *
     * @param errorMsg
     */
    @Override
    public void setUploadGroupAvatarError(String errorMsg) {
        LogUtil.d(TAG, "update avatar fail");
        // Ends the flow: closes the progress dialog and shows the presenter's message.
        DialogUtils.getInstence().dismiss();
        ToastShow(errorMsg);
    }

    @Override
    public void ResNoData(String state, boolean noHisMsg, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {

        // The handling is posted with runOnUiThread so that dialog and navigation calls run on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Replies meant for other listeners are ignored: the target's string form must
                // contain TAG.
                if (targetImpl.toString().contains(TAG)) {
                    switch (state) {
                        // Only this state is handled; data must be a map holding a group_info and
                        // an extra_data entry, which are cast without checks.
                        case "a7678b02":
                            DialogUtils.getInstence().dismiss();
                            Map<String, Object> resultMap = null;
                            resultMap = (HashMap<String, Object>) data;
                            Group.Im_group tempGroupInfo = (Group.Im_group) resultMap.get("group_info");
                            GroupChatMessageBean tempNeedDataBean = (GroupChatMessageBean) resultMap.get("extra_data");

                            LogUtil.d(TAG,"CRC_RES_CREATE_GROUP::anony avatar is: " + tempNeedDataBean.getAvatar() +
                                    " and anony name is: " + tempNeedDataBean.getRemark());

                            // The local group record is built from the server group and the extra
                            // bean, then handed to handleCreateSuccess with GroupChatActivity as
                            // the next screen.
                            UserGroupInfoBean bean = UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer(tempGroupInfo, tempNeedDataBean);
                            UserGroupInfoBeanHelper.getInstence().handleCreateSuccess(NewGroupActivity.this, bean, GroupChatActivity.class, true);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int state, String errMsg, Object targetImpl) {

        // Any error closes the progress dialog on the UI thread and shows the message it carries.
        LogUtil.d(TAG, "create error and error is: " + errMsg);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstence().dismiss();
                toastShow(errMsg);
            }
        });
    }
}
