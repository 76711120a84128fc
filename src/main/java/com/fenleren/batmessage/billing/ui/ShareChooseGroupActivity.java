/*
 * Lets the user pick a group as the target for a shared media item. On creation it asks
 * TcpRequestHelper for the group list, marked as server or database depending on network state.
 * The reply arrives through MsgService.ResWithData, is moved to the UI thread and handled by
 * success. success saves server results, re-reads the local group table, drops chat_type 4 entries
 * and appends them to the adapter. Tapping a row opens GroupChatActivity with the media under
 * "albumFile" and finishes. The data listener is registered in onResume under TAG and closed in
 * onDestroy.
 */
package com.fenleren.batmessage.billing.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.List;

public class ShareChooseGroupActivity extends MvpActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,
        MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Key for MsgService.setDataListener and closeListener. ResWithData also checks that the
     * reply's target string contains it before handling anything.
     */
    public static final String TAG = "GroupListActivity";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    private GroupListAdapter adapter;
    private List<UserGroupInfoBean> lists;
    /**
     * Also passed to getAllGroupList, and decides whether success writes the received groups into
     * the database.
     */
    private boolean isDataBase;//当前缓存数据是否来自数据库
    private LocalMedia localMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_group__list);
        // Read before initView so the media is already stored when any row can be clicked.
        localMedia = getIntent().getParcelableExtra("albumFile");
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Registers this screen as the MsgService data listener every time it resumes, under the
        // same TAG key.
        MsgService.setDataListener(this, TAG);
        super.onResume();
    }

    private void initView() {

        // Hooks the shared loading dialog's timeout to dialogTimeOut, which shows a no-network
        // toast.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        TypedValue dividerLineDrawable = ThemeUtils.INSTANCE.getTypedValue(this.getTheme(), R.attr.DividerLineDrawable);

        FrontWhiteItemDivider dividerItemDecoration = new FrontWhiteItemDivider(this, LinearLayoutManager.VERTICAL, dividerLineDrawable.resourceId, 40, 0);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new GroupListAdapter(this);

        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Starts loading only after the adapter is attached, so success can append rows to it.
        initDateFromServer();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener((item) -> {
            if (item == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(ShareChooseGroupActivity.this);
            } else if (item == CustomTitleBar.TitleBar.RIGHT_IMG) {
                // The right title icon opens AddParticipantsActivity with addFromType 2.
                Intent addGroupIntent = new Intent(this, AddParticipantsActivity.class);
                addGroupIntent.putExtra("addFromType", 2);
                AppManager.getAppManager().simpleStartActivity(this, addGroupIntent);
            }
        });
    }


    /**
     * Chooses the source by connectivity. Both paths show the loading dialog and call
     * getAllGroupList with second argument 0. Only the isDataBase flag differs.
     */
    private void initDateFromServer() {
        boolean isConnected = NetworkUtils.isConnected();
        if (isConnected) {
            DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
            LogUtil.d(TAG, "network is ok");
            // False means the reply counts as server data and will be persisted in success.
            isDataBase = false;
            TcpRequestHelper.getInstance().getAllGroupList(isDataBase, 0);
        } else {
            LogUtil.d(TAG, "network is not ok");
            initDateFromDataBase();
        }
    }


    private void initDateFromDataBase() {
        DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
        isDataBase = true;

        // Reuses or creates the cached list. success replaces this reference anyway when the reply
        // arrives.
        if (lists != null) {
            lists.clear();
        } else {
            lists = new ArrayList<>();
        }
        TcpRequestHelper.getInstance().getAllGroupList(isDataBase, 0);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        MsgService.closeListener(TAG);
    }

    /**
     * list must be non-null, since the loop dereferences it directly.
     */
    public void success(List<UserGroupInfoBean> list) {

        // 过滤掉广播（chat_type 4）
        List<UserGroupInfoBean> specialList = new ArrayList<>();
        for (UserGroupInfoBean groupBean : list) {
            int chatType = groupBean.getChat_type();
            LogUtil.d(TAG, "chat_type is: " + chatType);
            if (chatType != 4) {
                specialList.add(groupBean);
            }
        }

        LogUtil.d(TAG, "get group broadcast list loadData and list size is: " + specialList.size() + " and isdatabse is: " + isDataBase);

        // Kept as the filtered reply. The adapter, however, is fed from the database re-read
        // below, not from this list.
        lists = specialList;

        // Server results are written to the database one by one. Database-sourced replies are not
        // written back.
        if (!isDataBase) {
            for (UserGroupInfoBean groupInfoBean : specialList) {
                UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(groupInfoBean);
            }
        }

        // The display comes from the stored table. For example, a server reply of 3 groups, one
        // with chat_type 4, inserts 2. Then the full table is read and its chat_type 4 rows are
        // dropped again before display.
        List<UserGroupInfoBean> cacheList = UserGroupInfoBeanHelper.getInstence().getAllGroupList();
        List<UserGroupInfoBean> cacheSpecialList = new ArrayList<>();
        for (UserGroupInfoBean groupBean : cacheList) {
            int chatType = groupBean.getChat_type();
            if (chatType != 4) {
                cacheSpecialList.add(groupBean);
            }
        }

        // addData appends to the rows already in the adapter. The loading dialog is dismissed only
        // after that.
        adapter.addData(cacheSpecialList);
        DialogUtils.getInstence().dismiss();
    }

    public void error(int errorCode, String errorMsg) {
        DialogUtils.getInstence().dismiss();
        LogUtil.d(TAG, "get group broadcast list error from server and error is: " + errorMsg);
        ToastShow(errorMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through AppManager and consumes the key, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().simpleFinishActivity(ShareChooseGroupActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onRefresh() {
        // Repeats the same network-or-database load used at startup.
        initDateFromServer();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The group is taken from the adapter row at the clicked position, before the view id is
        // checked.
        UserGroupInfoBean managerGroup = (UserGroupInfoBean) adapter.getItem(position);
        switch (view.getId()) {
            // Only the row's main area opens the chat. It passes isFromGame, the media, the
            // group's chat_type and its gid as a string, then closes this screen. Delete clicks
            // reach default and do nothing.
            case R.id.main: {

                Intent intent = new Intent(this, GroupChatActivity.class);

                intent.putExtra("isFromGame", true);
                intent.putExtra("albumFile", localMedia);

                intent.putExtra("ChatType", managerGroup.getChat_type());
                intent.putExtra("QueryId", String.valueOf(managerGroup.getGid()));
                AppManager.getAppManager().simpleStartActivity(this, intent);
                AppManager.getAppManager().finishActivity();

            }
            default:
                break;
        }

    }

    @Override
    public void ResNoData(String targetClass, boolean flag, final Object targetImpl) {

    }

    @Override
    public void ResWithData(final String op, final Object data, final Object targetImpl) {

        // Moves handling to the UI thread, because success changes the adapter and dismisses the
        // dialog.
        ShareChooseGroupActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (targetImpl.toString().contains(TAG)) {
                    switch (op) {
                        // Only this op code is handled. Its data is cast unchecked to a group
                        // list; any other op for this screen is ignored.
                        case "a7678b08": {
                            List<UserGroupInfoBean> list = (List<UserGroupInfoBean>) data;
                            ShareChooseGroupActivity.this.success(list);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void Error(final int errorCode, final String errorMsg, final Object targetImpl) {
        // Unlike ResWithData, errors are not filtered by TAG: every error delivered to this
        // listener toasts and dismisses the dialog.
        ShareChooseGroupActivity.this.runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + errorMsg);
            ToastShow(errorMsg);
            DialogUtils.getInstence().dismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dialogTimeOut() {
        // Called through the dialog timeout hook set in initView.
        LogUtil.d(TAG, "dialogTimeOut");
        ToastShow(getResources().getString(R.string.no_network));
    }

    /**
     * Row adapter for groups. Each row registers its main and delete areas for child clicks, which
     * the activity's onItemChildClick receives.
     */
    public class GroupListAdapter extends BaseQuickAdapter<UserGroupInfoBean, BaseViewHolder> {
        private Context context;
        /**
         * Holds the most recently created view holder, overwritten on each onCreateViewHolder.
         */
        private BaseViewHolder holder;

        public GroupListAdapter(Context context) {
            super(R.layout.item_getgroupbroadcast);
            this.context = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Fonts are applied once when a holder is created, not on every bind.
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            this.holder = holder;
            View deleteView = holder.getView(R.id.delete);
            View nameView = holder.getView(R.id.group_name);
            FontUtils.getInstance().setFont(context, "fonts/TypoPRO-Muli-Light.TTF", nameView, deleteView);
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserGroupInfoBean item) {
            // Without registering these ids, onItemChildClick would not be called for taps on
            // them.
            helper.addOnClickListener(R.id.main);
            helper.addOnClickListener(R.id.delete);
            UserGroupInfoBean groupBean = item;
            helper.setText(R.id.group_name, groupBean.getGroup_name());
            ImageView mRotateImageView = helper.getView(R.id.icon);
            final ImageView mUserIcon = helper.getView(R.id.user_view);

            // chat_type 4 为广播，7 为临时会话
            if (groupBean.getChat_type() == 4) {
                mRotateImageView.setVisibility(View.VISIBLE);
                mRotateImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.broadcast));
            }else if(groupBean.getChat_type() == 7){
                mRotateImageView.setVisibility(View.VISIBLE);
                mRotateImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.temporary_chat));
            } else {
                // The GONE branch still sets the group_head drawable, though the icon is hidden.
                mRotateImageView.setVisibility(View.GONE);
                mRotateImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.group_head));
            }
            String avatar = groupBean.getAvatar();


            // Double quotes are stripped from the avatar string; a null or empty avatar becomes
            // "".
            if (!TextUtils.isEmpty(avatar)) {
                avatar = avatar.replaceAll("\"", "");

            } else {
                avatar = "";
            }
            int chat_type = groupBean.getChat_type();
            RingBean ringBean = new RingBean();
            ringBean.setAvater(avatar);
            ringBean.setName(groupBean.getGroup_name());
            ringBean.setType(chat_type);
            // The avatar plus the group name tags the icon view. Holders are reused, so callbacks
            // compare this tag to drop results meant for an earlier group. For example, an empty
            // avatar and name "Team" give the tag "Team".
            String pipe = avatar + ringBean.getName();

            mUserIcon.setTag(pipe);
            // The placeholder logo stays until a bitmap or fallback replaces it.
            mUserIcon.setImageResource(R.mipmap.logo1);
            RingHeadNetWork
                    .getInstence()
                    .getBitmap(ringBean, mUserIcon.getHeight(), new RingHeadNetWork.BitmapListener() {
                        @Override
                        public void onListenerOk(String pipe, Bitmap bitmap) {
                            ShareChooseGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The comparison ignores case. If the row was rebound to
                                    // another group meanwhile, the result is dropped.
                                    if (pipe.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))) {
                                        // With no bitmap, types 7 and 4 get their own default
                                        // avatars; any other type keeps the placeholder logo.
                                        if (bitmap == null) {
                                            if (chat_type == 7) {
                                                mUserIcon.setImageResource(R.mipmap.temporary_chat_avatars);
                                            } else if (chat_type == 4) {
                                                mUserIcon.setImageResource(R.mipmap.broadcast_head);
                                            }
                                        } else {
                                            mUserIcon.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String pipe) {
                            ShareChooseGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the placeholder is restored, but only if the view
                                    // still shows the same group.
                                    String name = (String) mUserIcon.getTag();
                                    if (pipe.equalsIgnoreCase(name)) {
                                        mUserIcon.setImageResource(R.mipmap.logo1);
                                    }
                                }
                            });
                        }
                    });
        }
    }

}
