/*
 * Shows the user's friends from the local database as a list grouped under letter headers, and
 * lets the user filter them by typed text or jump to a letter with the side bar. onCreate runs
 * initView, initListener and initData in that order, because initData fills the list and adapter
 * that initView creates. Tapping a friend opens either a preset-message screen or a chat. The
 * header rows open other screens or send a create-group request over TCP while a progress dialog
 * is shown. The reply comes back through the MsgService callbacks registered in onResume and
 * through the DialogUtils timeout callback, and each of these dismisses the dialog; both listeners
 * are released in onDestroy.
 */
package com.fenleren.batmessage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.activity.contact.SortAdapter;
import com.fenleren.batmessage.activity.setting.PresetMessageActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerUpdataAvatarComponent;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the view for the avatar-upload presenter, as a MsgService response listener, and as the
 * receiver of progress-dialog timeouts.
 */
public class NewConversationActivity extends MvpActivity implements UploadGAvatarPresenter.uploadGroupAvatarView, MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "NewConversationActivity";
    @BindView(R.id.contact_list)
    RecyclerView sortListView;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.hint_ll)
    LinearLayout hint_ll;
    @BindView(R.id.fix_filter_edit)
    ClearEditText editText;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    private SortAdapter mAdapter;

    /**
     * Rows the adapter shows, letter header rows included. filterData either refills this list or
     * replaces it with a new one.
     */
    private List<UserFriendsInfoBean> SourceDateList;

    /**
     * Friends left after initData drops the first status-7 entry. Every filter pass starts again
     * from this full list.
     */
    private List<UserFriendsInfoBean> friendDataList;

    /**
     * Set by injectIn. The activity is also handed to UpdateAvatarModule as this presenter's view.
     */
    @Inject
    UploadGAvatarPresenter uploadGAvatarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newconversation);
        // initView must come first: it creates SourceDateList and mAdapter, and initData would
        // dereference them while they are still null.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(type -> {
            if (type == CustomTitleBar.TitleBar.RIGHT_TEXT) {
                Utils.getInstance().closeJp(NewConversationActivity.this);
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under TAG on every resume but closed only in onDestroy, so replies still
        // arrive while another screen is on top.
        MsgService.setDataListener(this, TAG);//开启监听
    }

    private void initView() {
        // Set before any progress dialog can be shown, so that a stalled create-group request
        // reaches dialogTimeOut.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // Created before the adapter, which wraps this same list.
        SourceDateList = new ArrayList<>();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deletions that leave the box empty, which
                // restore the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(manager);

        mAdapter = new SortAdapter(SourceDateList) {


            @Override
            protected void addItemTypes() {
                // 1: letter header, 2: contact item
                addItemType(1, R.layout.header_item);
                addItemType(2, com.fenleren.batmessage.R.layout.item_contact);
            }

            @Override
            protected void convert(BaseViewHolder helper, UserFriendsInfoBean conversation) {

                // The view types declared in addItemTypes decide the binding: contact rows get
                // text, an avatar and click targets, and header rows get only their letter.
                switch (helper.getItemViewType()) {
                    case 2:
                        helper.addOnClickListener(R.id.contact_main);
                        helper.addOnClickListener(R.id.delete);
                        String name = conversation.getNickname();
                        String remark = conversation.getRemark();
                        // A non-empty remark replaces the nickname. For example, nickname "Amy"
                        // with remark "Boss" shows "Boss", and this name is also used for the
                        // generated avatar.
                        if (!TextUtils.isEmpty(remark)) {
                            name = remark;
                        }
                        helper.setText(R.id.contact_name, name);

                        String headImgUrl = conversation.getAvatar();
                        ImageView headImg = helper.getView(R.id.circleImageView);
                        // An avatar value that neither Patterns.WEB_URL nor URLUtil accepts as a
                        // URL is rendered by RingHeadNetWork from the name and value. Any value
                        // that is a URL goes to Glide instead.
                        if (!Patterns.WEB_URL.matcher(headImgUrl).matches() && !URLUtil.isValidUrl(headImgUrl)) {
                            RingBean ringBean = new RingBean();
                            ringBean.setName(name);
                            ringBean.setAvater(headImgUrl);
                            ringBean.setType(1);
                            // The tag ties the view to this contact. Because RecyclerView reuses
                            // views, the async result is applied only while the tag still equals
                            // avatar plus name, compared case-insensitively.
                            headImg.setTag(headImgUrl + name);
                            // The logo stays visible until the bitmap arrives, and it also remains
                            // if the result is null or belongs to another row.
                            headImg.setImageResource(R.mipmap.logo1);
                            RingHeadNetWork.getInstence().getBitmap(ringBean, headImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                                @Override
                                public void onListenerOk(String tag, Bitmap bitmap) {
                                    // The listener may run off the main thread, so the ImageView
                                    // is only touched inside runOnUiThread.
                                    runOnUiThread(() -> {
                                        if (tag.equalsIgnoreCase(String.valueOf(headImg.getTag()))) {
                                            if (bitmap != null) {
                                                headImg.setImageBitmap(bitmap);
                                            }
                                        }

                                    });
                                }

                                @Override
                                public void onError(String tag) {
                                    runOnUiThread(() -> {
                                        if (tag.equalsIgnoreCase(String.valueOf(headImg.getTag()))) {
                                            headImg.setImageResource(R.mipmap.logo1);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Glide circle-crops the image, shows a half-size thumbnail first, and
                            // caches both the source and the transformed image on disk.
                            Glide.with(NewConversationActivity.this).load(headImgUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(headImg);
                        }
                        break;
                    case 1:
                        // Header rows display only the sort letter of the bean that
                        // initContactData placed there.
                        helper.setText(com.fenleren.batmessage.R.id.item_header, conversation.getSortLetter());
                        break;
                    default:
                        break;
                }

            }
        };

        // The divider drawable is resolved from the current theme's DividerLineDrawable attribute,
        // so it follows the active theme.
        FrontWhiteItemDivider linearItemDecoration = new FrontWhiteItemDivider(this, 1,
                ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable).resourceId, 60, 1);
        sortListView.addItemDecoration(linearItemDecoration);

        sortListView.setAdapter(mAdapter);

        // Inflated without a parent and attached at the top of the list through addHeaderView
        // below. Its four rows are entry points rather than contacts.
        View heard = LayoutInflater.from(this).inflate(R.layout.heard_newconversation_item, null);
        View private_Rl = heard.findViewById(R.id.private_Rl);
        private_Rl.setOnClickListener(v -> {
            Intent intent = new Intent(NewConversationActivity.this, NewSecretChatActivity.class);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        });
        View group_chat_Rl = heard.findViewById(R.id.group_chat_Rl);
        group_chat_Rl.setOnClickListener(v -> {
            Intent intent = new Intent(NewConversationActivity.this, AddParticipantsActivity.class);
            intent.putExtra("addFromType", 2);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        });
        View broad_Rl = heard.findViewById(R.id.broad_Rl);
        broad_Rl.setOnClickListener(v -> {
            Intent newintent = new Intent(mActivity, BroadcastListActivity.class);
            AppManager.getAppManager().simpleStartActivity(mActivity, newintent);
        });

        View temp_chat_Rl = heard.findViewById(R.id.Temporary_chat_Rl);
        temp_chat_Rl.setOnClickListener(v -> {
            //增加断网提示
            if (NetworkUtils.isConnected()) {
                // The dialog is shown before sending. It is dismissed by ResWithData, Error or
                // dialogTimeOut.
                DialogUtils.getInstence().showDialog(NewConversationActivity.this, null);
                ArrayList<Integer> fids = new ArrayList<>();
                // The new group's only member is the current user. Integer.valueOf throws
                // NumberFormatException if the stored uid is not a decimal int.
                fids.add(Integer.valueOf(SPUserUtils.getInstance().getUid()));
                GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
                groupChatMessageBean.setGroup_name(getResources().getString(R.string.Temporary_chat_title));
                groupChatMessageBean.setGroup_avatar("1");
                groupChatMessageBean.setIs_anonymous(0);
                groupChatMessageBean.setChat_type(7);
                SrpBean data = new SrpBean();
                data.setFids(fids);
                data.setGroupBean(groupChatMessageBean);
                // Returns without a result. The outcome arrives later through ResWithData or
                // Error.
                TcpRequestHelper.getInstance().createGroup(data);
            } else {

                LogUtil.d(TAG, "create temp chat fail of no network");
                // With no connection, no dialog is shown and no request is sent; only the toast
                // appears.
                ToastShow(getResources().getString(R.string.no_network));
            }
        });

        mAdapter.addHeaderView(heard);

        // While a letter is being touched, the side bar shows it in this overlay text view.
        sideBar.setTextView(dialog);
        // Only the delete and contact_main views register click listeners in convert, so these are
        // the two ids handled here.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            LogUtil.d(TAG, "friend position is :" + position);
            switch (view.getId()) {
                case R.id.delete:
                    LogUtil.d(TAG, "perpare delele friend and position is :" + position);
                    UserFriendsInfoBean bean = (UserFriendsInfoBean) adapter.getItem(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewConversationActivity.this);
                    builder.setTitle("Notice");
                    builder.setMessage("You are deleting " + bean.getNickname() + " as your friend");
                    builder.setNegativeButton("cancel", null);
                    builder.setPositiveButton("yes", (dialog1, which) -> {
                    });
                    AlertDialog alertDialog = builder.create();
                    // show() must come before the styling below: getButton returns null and the
                    // message view does not exist until the dialog has been created.
                    alertDialog.show();
                    try {
                        // Reads AlertDialog's private mAlert controller and its mMessageView by
                        // reflection to color the message red. If either field is not found, the
                        // exception is printed and the message keeps its default color.
                        Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                        mAlert.setAccessible(true);
                        Object mAlertController = mAlert.get(alertDialog);
                        Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                        mMessage.setAccessible(true);
                        TextView mMessageView = (TextView) mMessage.get(mAlertController);
                        mMessageView.setTextColor(Color.RED);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                    break;
                case R.id.contact_main:
                    // Only the fid is taken from the row; the friend is then re-read from the
                    // database so the current secret value is used.
                    int fid = ((UserFriendsInfoBean) mAdapter.getItem(position)).getFid();
                    UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    // A friend with a non-empty secret opens PresetMessageActivity with both the
                    // secret and the fid. Any other friend, including one the lookup cannot find,
                    // opens ChatActivity.
                    if (null != userFriendsInfoBean && !TextUtils.isEmpty(userFriendsInfoBean.getSecret())) {
                        //进入私密聊天预设消息界面
                        Intent intent = new Intent(NewConversationActivity.this, PresetMessageActivity.class);
                        intent.putExtra("secret", userFriendsInfoBean.getSecret());
                        intent.putExtra("QueryId", fid);
                        AppManager.getAppManager().simpleStartActivity(NewConversationActivity.this, intent);
                    } else {
                        AppManager.getAppManager().finishActivity(ChatActivity.class);
                        Intent intent = new Intent(NewConversationActivity.this, ChatActivity.class);
                        intent.putExtra("QueryId", fid);
                        intent.putExtra("friendtype", 1);
                        AppManager.getAppManager().simpleStartActivity(NewConversationActivity.this, intent);
                    }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Returns -1 when no row has that letter, and in that case the list does not scroll.
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                sortListView.scrollToPosition(position);
            }

        });



    }

    /**
     * Loads all friends with the argument false, removes at most the first one whose status is 7,
     * converts the rest into lettered rows, and hands them to the adapter.
     */
    public void initData() {
        List<UserFriendsInfoBean> friendsInfoBeanList = UserFriendsHelper.getSingleton().getAllFriendList(false);
        LogUtil.d(TAG, "request frind list loadData");
        for (UserFriendsInfoBean bean : friendsInfoBeanList) {
            if (7 == bean.getStatus()) {
                // The break right after remove is needed: continuing the for-each over a modified
                // ArrayList would throw ConcurrentModificationException.
                friendsInfoBeanList.remove(bean);
                break;
            }
        }
        // friendDataList and the loaded list are the same object.
        friendDataList = friendsInfoBeanList;
        // initContactData with two null arguments returns the rows sorted under letter headers.
        SourceDateList.addAll(Utils.getInstance().initContactData(friendsInfoBeanList, null, null));
        mAdapter.setNewData(SourceDateList);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        UpdateAvatarModule updateAvatarModule = new UpdateAvatarModule();
        updateAvatarModule.setUploadGroupAvatarView(this);
        DaggerUpdataAvatarComponent.builder()
                .appComponent(appComponent)
                .updateAvatarModule(updateAvatarModule)
                .build()
                .inject(this);
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private synchronized void filterData(String filterStr) {
        // Guards against running before initView has created the list.
        if (SourceDateList == null) return;
        SourceDateList.clear();
        List<UserFriendsInfoBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            hint_ll.setVisibility(View.VISIBLE);
            // An empty filter shows the hint and rebuilds every row from friendDataList.
            SourceDateList.addAll(Utils.getInstance().initContactData(friendDataList, null, null));

        } else {
            hint_ll.setVisibility(View.GONE);

            for (UserFriendsInfoBean sortModel : friendDataList) {
                String name = sortModel.getNickname();
                String rark = sortModel.getRemark();
                String fid = sortModel.getFid() + "";
                String bat_id = sortModel.getBat_id();
                // Missing nickname, remark or bat_id become "", which cannot contain a non-empty
                // filter, so those fields simply never match.
                if (name == null) {
                    name = "";
                }
                if (rark == null) {
                    rark = "";
                }
                if (bat_id == null) {
                    bat_id = "";
                }
                // A friend matches if the nickname or remark contains the text, if their pinyin
                // starts with it ignoring case, or if the fid or bat_id contains it. For example,
                // "zh" matches a name whose pinyin begins with ZH, and "12" matches fid 3125.
                if (name.contains(filterStr) || CharacterParser.getPingYin(name).toUpperCase()
                        .startsWith(filterStr.toUpperCase()) || rark.contains(filterStr) || CharacterParser.getPingYin(rark).toUpperCase().startsWith(filterStr.toUpperCase()) || name.contains(filterStr)
                        || rark.contains(filterStr) || fid.contains(filterStr) || bat_id.contains(filterStr)
                ) {
                    filterDateList.add(sortModel);
                }
            }
            // Replaces SourceDateList with a new list instead of refilling the cleared one;
            // setNewData below passes the new list to the adapter.
            SourceDateList = Utils.getInstance().initContactData(filterDateList, null, null);
        }
        mAdapter.setNewData(SourceDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //添加取消listener
        MsgService.closeListener(TAG);
        // Both listeners are removed so that late replies or timeouts are not delivered to this
        // destroyed activity.
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }


    /**
     * 更新临时聊天群头像成功，触发创建群聊接口
     */
    @Override
    public void setUploadGroupAvatarSuccess(String imageName) {
        try {
            //创建聊天群到服务器
            ArrayList<Integer> fids = new ArrayList<>();
            fids.add(Integer.valueOf(SPUserUtils.getInstance().getUid()));
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            groupChatMessageBean.setGroup_name(getResources().getString(R.string.Temporary_chat_title));
            groupChatMessageBean.setGroup_avatar(imageName);
            groupChatMessageBean.setIs_anonymous(0);
            groupChatMessageBean.setChat_type(7);
            SrpBean data = new SrpBean();
            data.setFids(fids);
            data.setGroupBean(groupChatMessageBean);
            TcpRequestHelper.getInstance().createGroup(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUploadGroupAvatarError(String message) {
        LogUtil.d(TAG, "upload temp avater error: " + message);
        // The progress dialog is closed before the toast so the user can act again.
        DialogUtils.getInstence().dismiss();
        toastShow(getResources().getString(R.string.network_error_info));
    }

    @Override
    public void ResNoData(String senderId, boolean isGroup, Object tag) {
        runOnUiThread(() -> {

        });
    }

    @Override
    public void ResWithData(String path, Object result, Object tag) {
        runOnUiThread(() -> {
            // Only replies whose tag mentions this activity are handled. The single path below
            // carries the created group, and replies on any other path are ignored without closing
            // the dialog.
            if (tag.toString().contains("NewConversationActivity")) {
                switch (path) {
                    case "a7678b02": {
                        DialogUtils.getInstence().dismiss();
                        Group.Im_group im_group = (Group.Im_group) result;
                        // Builds the local group record from the server's Im_group, then passes it
                        // with GroupChatActivity as the target screen.
                        UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer(im_group, null);
                        UserGroupInfoBeanHelper.getInstence().handleCreateSuccess(NewConversationActivity.this, userGroupInfoBean, GroupChatActivity.class, true);
                    }
                    break;
                    default:
                }
            }

        });
    }

    @Override
    public void Error(int code, String errorMessage, Object tag) {
        // No tag or code check is made here, so any error delivered to this listener dismisses the
        // dialog and shows its message.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "create temp group error: " + errorMessage);
            DialogUtils.getInstence().dismiss();
            ToastShow(errorMessage);
        });
    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "create temp group time out");
        DialogUtils.getInstence().dismiss();
        toastShow(getResources().getString(R.string.error));
    }
}
