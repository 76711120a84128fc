/*
 * Shows the user's groups, broadcast lists (chat type 4) and temporary chats (chat type 7) in a
 * swipeable list. Tapping a row either opens it as a chat or forwards the messages passed in the
 * launching intent into it. Loading is asynchronous: initDateFromServer or initDateFromDataBase
 * asks TcpRequestHelper for the list, and MsgService answers through ResWithData, which hands the
 * rows to success. success stores server rows locally and then rebuilds the shown list from the
 * local store. Deleting a row sends a dissolve or quit request, and ResNoData or a result of 302
 * from an opened chat then removes the row and its local records. Callbacks are acted on only when
 * targetImpl's string contains TAG, so the listener must stay registered under TAG.
 */
package com.fenleren.batmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batmessage.R;
import com.fenleren.batlibrary.bean.chatbean.chat.ForwardBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.GroupChatSenderManagement;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.utils.ShowTimeUtils;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends MvpActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "GroupListActivity";

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;
    /**
     * greenDAO access to the local group table; deleteGroup uses it to remove the row of a group
     * the user left or dissolved.
     */
    private UserGroupInfoBeanDao userGroupInfoBeanDao;

    private GroupListAdapter adapter;
    private List<UserGroupInfoBean> lists;

    /**
     * Messages to forward, read from the "data" extra; null when the extra is absent, and then
     * tapping a row opens the chat instead of forwarding.
     */
    private ArrayList<ForwardBean> forwardBeans;
    /**
     * True when the pending request reads the local store, so success does not write the same rows
     * back into it.
     */
    private boolean isDataBase;

    /**
     * Gid that deleteGroup acts on, set by showDialog or from the result of an opened chat; it
     * must be set together with chat_type before each deleteGroup call.
     */
    private int mGroupID;
    private int chat_type;

    /**
     * When true, broadcast lists (chat type 4) are left out of the list, and leaving by back key
     * or left title image returns CANCEL_FORWARD.
     */
    private boolean ignore_broadcast;

    /**
     * Result code sent back to the caller when the user leaves while ignore_broadcast is set.
     */
    public static final int CANCEL_FORWARD = -99;

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_group__list);
        userGroupInfoBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
        forwardBeans = getIntent().getParcelableArrayListExtra("data");
        ignore_broadcast = getIntent().getBooleanExtra("ignore_broadcast", false);
        LogUtil.d(TAG, "ignore_broadcast is: " + ignore_broadcast);
        // Listens before initView requests the list: the answer can come before onResume.
        MsgService.setDataListener(this, TAG);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, under the same TAG that onDestroy closes.
        MsgService.setDataListener(this, TAG);
        super.onResume();
    }

    private void initView() {

        // The shared dialog helper calls dialogTimeOut on this activity until onDestroy removes
        // the listener.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        TypedValue typedValue = ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable);
        //左侧白色分割线
        mRecyclerView.addItemDecoration(new FrontWhiteItemDivider(this, DividerItemDecoration.VERTICAL, typedValue.resourceId, 40, 0));
        adapter = new GroupListAdapter(this);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached, because success adds its rows
        // to that adapter.
        initDateFromServer();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(title -> {
            if (title == CustomTitleBar.TitleBar.LEFT_IMG) {
                if (ignore_broadcast){
                    setResult(CANCEL_FORWARD);
                }
                AppManager.getAppManager().simpleFinishActivity(this);
            }else if (title == CustomTitleBar.TitleBar.RIGHT_IMG){
                Intent intent = new Intent(this, AddParticipantsActivity.class);
                intent.putExtra("addFromType", 2);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        });
    }

    /**
     * Picks the source. When connected, it shows the loading dialog and sends a server request
     * (first argument false). Offline, it asks for the locally stored list instead. Either reply
     * arrives in ResWithData and ends in success, which dismisses the dialog.
     */
    private void initDateFromServer() {
        if (NetworkUtils.isConnected()) {
            DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
            LogUtil.d(TAG, "network is ok");
            isDataBase = false;
            TcpRequestHelper.getInstance().getAllGroupList(false, 0);
        } else {
            LogUtil.d(TAG, "network is not ok");
            initDateFromDataBase();
        }
    }

    /**
     * Offline path: it sets isDataBase so success skips the write-back, then asks for the local
     * list (first argument true).
     */
    private void initDateFromDataBase() {
        DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
        isDataBase = true;
        if (lists != null) {
            lists.clear();
        } else {
            lists = new ArrayList<>();
        }

        TcpRequestHelper.getInstance().getAllGroupList(true, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        // Closes the listener under the same TAG used to register it.
        MsgService.closeListener(TAG);
    }

    /**
     * Builds the shown rows in three steps. First it filters the received rows, writing them to
     * the local store when they came from the server. Then it reads back every stored group and
     * keeps broadcast lists only when the current user owns them and ignore_broadcast is false.
     * Example: stored types 2, 4 owned by me and 4 owned by another user show the type 2 row and
     * my broadcast list, or only the type 2 row when ignore_broadcast is set.
     */
    public void success(List<UserGroupInfoBean> list) {

        List<UserGroupInfoBean> tempList = new ArrayList<>();
        if (ignore_broadcast){
            for (UserGroupInfoBean bean : list) {
                int chattype = bean.getChat_type();
                LogUtil.d(TAG, "chat_type is: " + chattype);
                switch (chattype) {
                    case 4:
                        // continue inside the switch skips to the next loop pass, so the broadcast
                        // row is never added.
                        continue;
                    default:
                        tempList.add(bean);
                        break;
                }
            }
        }else {
            tempList.addAll(list);
        }

        LogUtil.d(TAG, "get group broadcast list loadData and list size is: " + tempList.size() + " and isdatabse is: " + isDataBase);

        // This field keeps the fetched list; the delete handlers remove rows from the adapter's
        // own data instead.
        this.lists = tempList;
        if (!isDataBase) {
            for (UserGroupInfoBean bean : tempList) {
                UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(bean);
            }
        }

        // This local list shadows the field; it holds every stored group, not only the rows just
        // received.
        List<UserGroupInfoBean> lists = UserGroupInfoBeanHelper.getInstence().getAllGroupList();
        List<UserGroupInfoBean> lastList = new ArrayList<>();
        for (UserGroupInfoBean bean : lists) {
            int uid = SPUserUtils.getInstance().getUid();
            int chatType = bean.getChat_type();
            int owner_id = bean.getOwner_id();

            if (chatType == 4) {
                if (uid == owner_id) {
                    if (!ignore_broadcast){
                        lastList.add(bean);
                    }
                }
            } else {
                lastList.add(bean);
            }
        }
        // addData appends to the rows the adapter already holds rather than replacing them.
        adapter.addData(lastList);

        DialogUtils.getInstence().dismiss();
    }

    /**
     * Closes the loading dialog and shows the server's message as a toast.
     */
    public void error(int error_id, String error_message) {
        DialogUtils.getInstence().dismiss();
        LogUtil.d(TAG, "get group broadcast list error from server and error is: " + error_message);
        ToastShow(error_message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the left title image: it sets the cancel result when
        // ignore_broadcast is set, then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ignore_broadcast){
                setResult(CANCEL_FORWARD);
            }
            AppManager.getAppManager().simpleFinishActivity(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the same network-or-local choice as the first load.
        initDateFromServer();
    }

    /**
     * Binds each group row to item_getgroupbroadcast and registers the main area and delete button
     * as child clicks, which reach onItemChildClick.
     */
    public class GroupListAdapter extends BaseQuickAdapter<UserGroupInfoBean, BaseViewHolder> {

        private BaseViewHolder holder;
        private Context context;

        public GroupListAdapter(Context context) {
            super(R.layout.item_getgroupbroadcast);
            this.context = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The font is set once per created holder, not on every bind; the field keeps only the
            // most recent holder.
            holder = super.onCreateViewHolder(parent, viewType);
            View delete = holder.getView(R.id.delete);
            View group_name = holder.getView(R.id.group_name);
            FontUtils.getInstance().setFont(context, "fonts/TypoPRO-Muli-Light.TTF", group_name, delete);
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserGroupInfoBean item) {

            helper.addOnClickListener(R.id.main);
            helper.addOnClickListener(R.id.delete);
            helper.setText(R.id.group_name, item.getGroup_name());

            ImageView tag_icon = helper.getView(R.id.icon);
            ImageView mUserIcon = helper.getView(R.id.user_view);
            // The small tag icon is shown only for broadcast lists (type 4) and temporary chats
            // (type 7); other types hide it.
            if (item.getChat_type() == 4) {
                tag_icon.setVisibility(View.VISIBLE);
                tag_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.broadcast));
            } else if (item.getChat_type() == 7) {
                tag_icon.setVisibility(View.VISIBLE);
                tag_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.temporary_chat));
            } else {
                tag_icon.setVisibility(View.GONE);
                tag_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.group_head));
            }
            String avatarUrl = item.getAvatar();
            String bitmapUrl = "";
            if (!TextUtils.isEmpty(avatarUrl)) {
                // Strips double quotes from the avatar string; a null or empty avatar leaves the
                // URL as "".
                bitmapUrl = avatarUrl.replaceAll("\"", "");
            }
            final int chat_type = item.getChat_type();
            RingBean bean = new RingBean();
            bean.setAvater(bitmapUrl);
            bean.setName(item.getGroup_name());
            bean.setType(chat_type);
            // The view's tag is URL plus name. Both callbacks change the image only when their key
            // matches this tag, so a recycled view now showing another row keeps its own image.
            mUserIcon.setTag(bitmapUrl + bean.getName());
            // Placeholder shown until the avatar lookup answers.
            mUserIcon.setImageResource(R.mipmap.logo1);
            RingHeadNetWork.getInstence().getBitmap(bean, mUserIcon.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String key, Bitmap bitmap) {
                    GroupListActivity.this.runOnUiThread(() -> {
                        if (key.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))) {
                            // With no bitmap, types 7 and 4 get their default avatars, and other
                            // types keep the logo placeholder.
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
                    });
                }

                @Override
                public void onError(String key) {
                    GroupListActivity.this.runOnUiThread(() -> {
                        if (key.equalsIgnoreCase((String) mUserIcon.getTag())){
                            // On failure the view falls back to the placeholder, again only if it
                            // still shows this row.
                            mUserIcon.setImageResource(R.mipmap.logo1);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        UserGroupInfoBean item = (UserGroupInfoBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.main:
                // Forward mode: every message from the intent goes to the tapped group, then
                // RESULT_OK is returned and the screen closes.
                if (forwardBeans != null) {
                    // The sends run on a pool thread in list order; the finish happens only after
                    // the last send call returns.
                    ThreadPoolUtil.execute(new Runnable() {
                                               @Override
                                               public void run() {
                                                   DialogUtils.getInstence().showDialog(GroupListActivity.this, getResources().getString(R.string.much_forward_wait));
                                                   for (ForwardBean bean : forwardBeans) {
                                                       boolean isCheckTime = false;
                                                       long listenTime = ShowTimeUtils.getLastTime(item.getGid(), item.getChat_type());
                                                       // The check flag is set when more than 86400000 ms
                                                       // (24 hours) have passed since the group's last
                                                       // time; for example, a last time 25 hours ago sets
                                                       // it, and one 23 hours ago does not.
                                                       if (TimeUtils.getCurrentTime() - listenTime > 86400000L) {//此处用listenTime
                                                           isCheckTime = true;
                                                       }
                                                       int status = bean.getStatus();
                                                       String content = bean.getContent();
                                                       GroupChatSenderManagement.getInstance().retransmissionMessag(item, content, status, isCheckTime);//群聊
                                                       LogUtil.d(TAG, "retransmission msg content is: " + content + " and chat type is: " + item.getChat_type());
                                                   }
                                                   DialogUtils.getInstence().dismiss();
                                                   Intent intent = new Intent();
                                                   GroupListActivity.this.setResult(RESULT_OK, intent);
                                                   AppManager.getAppManager().finishActivity();
                                               }
                                           }
                    );
                } else {
                    if (item == null) return;
                    int group_chat_type = item.getChat_type();
                    // Saves the chat type so onActivityResult can match the gid that the chat
                    // returns.
                    chat_type = group_chat_type;
                    Intent intent = new Intent(this, GroupChatActivity.class);
                    intent.putExtra("ChatType", group_chat_type);
                    intent.putExtra("QueryId", String.valueOf(item.getGid()));
                    // Request code 302; a result code of 302 from the chat removes the group in
                    // onActivityResult.
                    AppManager.getAppManager().simpleStartActivityForResult(this, intent, 302);
                }
                break;
            case R.id.delete:
                showDialog(item);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms a delete. The owner dissolves the group and any other member quits with their own
     * uid. BindTv only closes the dialog. It saves mGroupID and chat_type first, because the
     * server's reply reaches ResNoData later and deleteGroup reads them there.
     */
    private void showDialog(UserGroupInfoBean item) {
        mGroupID = item.getGid();
        chat_type = item.getChat_type();
        int owner_id = item.getOwner_id();
        int uid = SPUserUtils.getInstance().getUid();
        AlertDialog.Builder builder = new AlertDialog.Builder(GroupListActivity.this, R.style.MyDialog);
        View view = LayoutInflater.from(GroupListActivity.this).inflate(R.layout.dialog_delete, null);
        TextView exitTv = view.findViewById(R.id.exitTv);
        TextView bindTv = view.findViewById(R.id.BindTv);
        TextView infoTv = view.findViewById(R.id.infoTv);
        if (uid == owner_id) {
            infoTv.setText(getResources().getString(R.string.dismiss_group_title));
        } else {
            infoTv.setText(getResources().getString(R.string.delete_group_title));
        }
        builder.setView(view);
        AlertDialog dialog = builder.show();
        bindTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        exitTv.setOnClickListener(v -> {
            if (uid == owner_id) {
                TcpRequestHelper.getInstance().dissmissGroup(mGroupID);
            } else {
                TcpRequestHelper.getInstance().kickOrQuitGroup(mGroupID, uid);
            }
            dialog.dismiss();
        });
    }


    /**
     * 有标识的请求数据（对应ResDataListener回调）
     */
    @Override
    public void ResNoData(String commandId, boolean isRowData, Object targetImpl) {
        LogUtil.d(TAG, "ResNoData state:" + commandId);
        runOnUiThread(() -> {
            if (!targetImpl.toString().contains(TAG)) return;
            DialogUtils.getInstence().dismiss();
            switch (commandId) {
                case "a7678b10":
                case "a7678b16":
                    List<UserGroupInfoBean> shown = adapter.getData();
                    for (int i = 0; i < shown.size(); i++) {
                        if (shown.get(i).getGid() == mGroupID) {
                            // Only the shown row is removed; the loop stops after the first match.
                            adapter.remove(i);
                            break;
                        }
                    }
                    deleteGroup();
                    break;
            }
        });
    }

    /**
     * Removes the group's chat-list entry if one exists, then the stored group row matching the
     * gid, the current uid and the chat type. unique() gives null when no row matches, so nothing
     * is deleted then. forCurrentThread ties the query to the calling thread.
     */
    private void deleteGroup() {
        if (UserChatListHelper.getSingleton().checkChatExistInChatList(chat_type, mGroupID)) {
            UserChatListHelper.getSingleton().delete(chat_type, mGroupID);
        }
        UserGroupInfoBean deleteInfoBean = userGroupInfoBeanDao
                .queryBuilder()
                .where(UserGroupInfoBeanDao.Properties.Gid.eq(mGroupID),
                        UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()),
                        UserGroupInfoBeanDao.Properties.Chat_type.eq(chat_type))
                .build().forCurrentThread().unique();
        if (deleteInfoBean != null) {
            userGroupInfoBeanDao.delete(deleteInfoBean);
        }
    }

    /**
     * 有标识的请求数据（对应ResDataListener回调）
     */
    @Override
    public void ResWithData(String commandId, Object rowData, Object targetImpl) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!targetImpl.toString().contains(TAG)) return;
                switch (commandId) {
                    case "a7678b08":
                        List<UserGroupInfoBean> list = (List<UserGroupInfoBean>) rowData;
                        success(list);
                        break;
                }
            }
        });
    }

    /**
     * 异常回调（错误码及异常描述）
     *
     * @param errorCode
     * @param errorStr
     */
    @Override
    public void Error(int errorCode, String errorStr, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + errorStr);
                GroupListActivity.this.ToastShow(errorStr);
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "request code is: " + requestCode + " and resulte code is: " + resultCode);
        switch (requestCode) {
            case 302:
                switch (resultCode) {
                    case 302:
                        int gid = data.getIntExtra("gid", -1);
                        List<UserGroupInfoBean> shown = adapter.getData();
                        for (int i = 0; i < shown.size(); i++) {
                            if (shown.get(i).getGid() == gid && shown.get(i).getChat_type() == chat_type) {
                                // Only the shown row is removed, as in ResNoData.
                                adapter.remove(i);
                                break;
                            }
                        }
                        // Acts on the returned gid and the chat type of the opened chat.
                        mGroupID = gid;
                        deleteGroup();
                        break;
                }
                break;
        }
    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut");
        ToastShow(getResources().getString(R.string.no_network));
    }
}
