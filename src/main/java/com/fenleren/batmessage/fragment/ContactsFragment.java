/*
 * Shows the signed-in user's friends as a RecyclerView grouped under letter headers, with a header
 * block of shortcuts to the online, invitation, group, blacklist and broadcast screens, a footer
 * holding the contact total, and a red badge counting pending invitations. requestContactsList
 * only sends a request; the list is rebuilt when MsgService calls back into ResNoData, which runs
 * loadUserData to read the stored friends and hand a sorted list to the SortAdapter. Friend-state
 * callbacks from UserFriendsHelper (hideFriend, showFriend, modifyFriendNotify) and EventBus
 * updates then edit that list in place, with positionMap used to find rows by sort letter or
 * friend id. The badge has no counter field: the text in newMsgTv is parsed back each time a count
 * is changed or read.
 */
package com.fenleren.batmessage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.responsebean.CipherInfoBean;
import com.fenleren.batlibrary.fab.FloatingActionButton;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.AddContactActivity;
import com.fenleren.batmessage.activity.BroadcastListActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.GroupListActivity;
import com.fenleren.batmessage.activity.OnlineActivity;
import com.fenleren.batmessage.activity.ReceiveInvitationActivity;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.activity.contact.SortAdapter;
import com.fenleren.batmessage.activity.setting.BlacklistActivity;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CaluTextViewSize;
import com.fenleren.batmessage.utils.CipherUtils;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyLeftView;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.batmessage.view.dialog.WaitDialog;
import com.fenleren.batmessage.view.pop.GeneralPop;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聯系人界面
 */
public class ContactsFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener, UserFriendsHelper.IFriendStateChangeListener, MsgService.ResDataListener, UploadGAvatarPresenter.uploadGroupAvatarView {
    /**
     * Callback that lets the host react to loading state; this class only ever calls showLoad with
     * false, after a load finishes or a request fails.
     */
    public interface OnContactLoadListener {
        void showLoad(boolean show);
    }

    /**
     * Stays null until setOnContactLoadListener is called, and every use checks for null first.
     */
    private OnContactLoadListener onContactLoadListener = null;
    @BindView(R.id.contact_list)
    RecyclerView sortListView;
    @BindView(R.id.fm_contacts_add_people)
    FloatingActionButton fm_contacts_add_people;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.RefreshView)
    SmartRefreshLayout RefreshView;
    /**
     * Built once in initViews; later loads swap its data through setNewData instead of creating a
     * new adapter.
     */
    private SortAdapter adapter;
    /**
     * Invitation badge in the list header. Its visibility and text are the only record of the
     * pending count, which addNewMsgCount, subNewMsgCount and getRedNum read back from it.
     */
    private TextView newMsgTv;
    /**
     * Footer label filled from the contacts_total format string, starting at "0" and updated
     * whenever the friend list is reloaded or a friend is deleted.
     */
    private TextView tvShowNum;
    public static final String TAG = "ContactsFragment";
    /**
     * The adapter's rows: friends mixed with letter header items (type 1) and other item types, as
     * built by Utils.initContactData.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    /**
     * Plain friend list from UserFriendsHelper without header rows; deleteSuccess removes from it
     * and rebuilds SourceDateList from it.
     */
    private List<UserFriendsInfoBean> friendDataList;
    private WaitDialog waitDialog;
    /**
     * Maps a header's sort letter, or a friend's fid as a string, to its index in the adapter
     * data. hideFriend and showFriend rely on it, so every insert or removal must be followed by
     * resetPositionMap from the changed index.
     */
    private Map<String, Integer> positionMap;
    /**
     * Created on the first long click and reused for later ones.
     */
    private GeneralPop generalPop;
    /**
     * Kept across onCreateView calls so the list, adapter and header are built only once per
     * fragment instance.
     */
    private View rootView;

    @Override
    public View initView() {
        // Clearing the window background removes the activity-level drawable under this screen;
        // getActivity may be null if the fragment is not attached, hence the check.
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        return null;
    }

    @Override
    protected void initViewWithTheme() {
        // Each TypedValue receives a theme attribute so the colours follow the current light or
        // dark theme without recreating the fragment.
        TypedValue backgroundF5F5F5_252628 = new TypedValue();
        TypedValue backgroundWhite_202123 = new TypedValue();
        TypedValue textColor000000_A6A6A6 = new TypedValue();
        TypedValue subTitleTextColor_808080_7a868c = new TypedValue();
        TypedValue contactItemBg = new TypedValue();

        // requireNonNull makes a detached fragment fail here with NullPointerException instead of
        // later inside resolveAttribute.
        Resources.Theme theme = Objects.requireNonNull(getActivity()).getTheme();
        theme.resolveAttribute(R.attr.background_F5F5F5_252628, backgroundF5F5F5_252628, true);
        theme.resolveAttribute(R.attr.backgroundWhite_202123, backgroundWhite_202123, true);
        theme.resolveAttribute(R.attr.textColor000000_A6A6A6, textColor000000_A6A6A6, true);
        theme.resolveAttribute(R.attr.subTitleTextColor_808080_7a868c, subTitleTextColor_808080_7a868c, true);
        theme.resolveAttribute(R.attr.ContactItemBg, contactItemBg, true);

        // resolveAttribute with resolveRefs true puts the referenced resource id in resourceId,
        // which is what setBackgroundResource needs.
        RefreshView.setBackgroundResource(backgroundF5F5F5_252628.resourceId);

        //改变联系人item颜色
        int count = sortListView.getChildCount();
        // Only children attached to the list at this moment are reached by this loop; recycled
        // holders are not among them, which is why the reusable holders are cleared right after.
        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) sortListView.getChildAt(i);
            int type = sortListView.getChildViewHolder(view).getItemViewType();
            // View type 1 is a letter header row and type 2 a contact row, matching the types
            // registered in addItemTypes.
            if (type == 1) {
                view.findViewById(R.id.rl_root).setBackgroundResource(backgroundWhite_202123.resourceId);
            } else if (type == 2) {
                View root = view.findViewById(R.id.contact_main);
                TMRTextView nameView = view.findViewById(R.id.contact_name);
                TMRTextView timeView = view.findViewById(R.id.last_time);
                root.setBackgroundResource(contactItemBg.resourceId);
                nameView.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));
                timeView.setTextColor(getResources().getColor(subTitleTextColor_808080_7a868c.resourceId));
            }
        }
        //清除可复用的holder
        Utils.getInstance().clearHolders(sortListView);

        //改变header颜色
        View contact_header = adapter.getHeaderLayout().getRootView();
        // The header and footer views sit outside the adapter's typed rows, so they are recoloured
        // one by one here.
        contact_header.findViewById(R.id.root).setBackgroundResource(backgroundWhite_202123.resourceId);
        View online_ll = contact_header.findViewById(R.id.online_ll);
        TextView online_people_num = contact_header.findViewById(R.id.online_people_num);
        online_ll.setBackgroundResource(backgroundWhite_202123.resourceId);
        View notification_Rl = contact_header.findViewById(R.id.notification_Rl);
        TextView tv_notify = contact_header.findViewById(R.id.tv_notify);
        notification_Rl.setBackgroundResource(backgroundWhite_202123.resourceId);
        tv_notify.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));
        View BroadcastRl = contact_header.findViewById(R.id.moblie_contact_iv);
        TextView tv_broadcast = contact_header.findViewById(R.id.tv_mobile_contact);
        BroadcastRl.setBackgroundResource(backgroundWhite_202123.resourceId);
        tv_broadcast.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));
        View moblie_group_iv_ll = contact_header.findViewById(R.id.moblie_group_iv);
        TextView tv_mobile_group = contact_header.findViewById(R.id.tv_mobile_group);
        moblie_group_iv_ll.setBackgroundResource(backgroundWhite_202123.resourceId);
        tv_mobile_group.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));
        View rl_Broadcast = contact_header.findViewById(R.id.BroadcastRl);
        TextView tvBroadcast = contact_header.findViewById(R.id.tv_broadcast);
        rl_Broadcast.setBackgroundResource(backgroundWhite_202123.resourceId);
        tvBroadcast.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));
        View rl_blacklist = contact_header.findViewById(R.id.BlacklistRl);
        TextView tvBlacklist = contact_header.findViewById(R.id.tv_blacklist);
        rl_blacklist.setBackgroundResource(backgroundWhite_202123.resourceId);
        tvBlacklist.setTextColor(getResources().getColor(textColor000000_A6A6A6.resourceId));

        //改变footer颜色
        View contact_footer = adapter.getFooterLayout().getRootView();
        // The footer only holds the total label, recoloured with the secondary text colour.
        TextView tv_show_num = contact_footer.findViewById(R.id.tv_show_num);
        tv_show_num.setBackgroundResource(backgroundWhite_202123.resourceId);
        tv_show_num.setTextColor(getResources().getColor(subTitleTextColor_808080_7a868c.resourceId));
    }


    @Override
    public View initData() {
        // The collections are replaced with empty ones before the first request, so the listener
        // callbacks never find them null after this point.
        SourceDateList = new ArrayList<>();
        friendDataList = new ArrayList<>();
        positionMap = new HashMap<>();
        // First load asks for the stored contact data (fromDataBase true); the list appears once
        // ResNoData runs loadUserData.
        requestContactsList(true, "true");
        return null;
    }

    /**
     * ButterKnife routes the floating add button's click here; it opens the add-contact screen.
     */
    @OnClick({R.id.fm_contacts_add_people})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fm_contacts_add_people:
                intent = new Intent(context, AddContactActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
        }
    }

    //新功能出现显示箭头
    private void setNewShow() {
        // The guide is built only when the button is bound and SPUserKeyUtils reports that this
        // target has not been shown yet; showOnce is also set on the builder.
        if (fm_contacts_add_people != null) {
            if (!SPUserKeyUtils.getInstance().isShow(fm_contacts_add_people)) {
                myLeftView = new MyLeftView(getActivity(), "conatact");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                myLeftView.setLayoutParams(params);
                // Tapping the custom arrow view hides the guide and empties myLeftView; guideView
                // is assigned below before any tap can happen.
                myLeftView.setListener((view -> {
                    guideView.hide();
                    if (myLeftView != null) {
                        myLeftView.removeAllViews();
                    }
                }));
                // Points a circular highlight at the add button with the arrow view placed to its
                // left on a shadow backdrop, and lets a tap anywhere close it.
                guideView = new GuideView.Builder(getContext())
                        .setTargetView(fm_contacts_add_people)
                        .setCustomGuideView(myLeftView)
                        .setDirction(GuideView.Direction.LEFT)
                        .setShape(GuideView.MyShape.CIRCULAR)
                        .setBgColor(getResources().getColor(R.color.shadow))
                        .setOnclickExit(true)
                        .showOnce()
                        .build();
                guideView.show();
            }
        }

    }

    private MyLeftView myLeftView;
    private GuideView guideView;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener is set on every onCreateView call and EventBus registration is made only
        // once, and the layout is inflated and bound only once and then reused.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is checked first because EventBus throws if the same subscriber is
            // registered twice.
            EventBus.getDefault().register(this);
        }
        // Results are routed to this fragment under TAG; ResWithData later checks the target
        // against TAG.
        MsgService.setDataListener(this, TAG);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contact, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        // A view that still has a parent cannot be added to a new container, so the reused
        // rootView is detached from its old parent before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both listeners are set again on every resume as well as in onCreateView; onDestroy is
        // where they are removed.
        MsgService.setDataListener(this, TAG);
        UserFriendsHelper.getSingleton().setmIFriendStateChangeListener(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpData(BaseBean<UserFriendsInfoBean> bean) {
        // Only beans with code 2222 are handled; any other code is ignored.
        if (bean.getCode() == 2222) {
            UserFriendsInfoBean new_data = bean.getData();
            // The search runs over the adapter's current rows, so a friend that is not shown, such
            // as a hidden one, is not updated here.
            List<UserFriendsInfoBean> datas = adapter.getData();
            for (int i = 0; i < datas.size(); i++) {
                UserFriendsInfoBean data = datas.get(i);
                // The first row with a matching fid is updated field by field in place, keeping
                // its position, sort letter and item type.
                if (data.getFid() == new_data.getFid()) {
                    //更新头像
                    data.setAvatar(new_data.getAvatar());
                    data.setNickname(new_data.getNickname());
                    data.setStatus(new_data.getStatus());
                    data.setRemark(new_data.getRemark());
                    data.setIsInvisble(new_data.getIsInvisble());
                    data.setIsBestNum(new_data.getIsBestNum());
                    data.setPlus(new_data.getPlus());
                    // The friend's secret is mirrored into CipherUtils: a non-empty value
                    // registers or refreshes the entry for this fid, an empty one removes it.
                    String cipherContent = new_data.getSecret();
                    data.setSecret(cipherContent);
                    if (!TextUtils.isEmpty(cipherContent)) {
                        CipherInfoBean cipherInfoBean = new CipherInfoBean();
                        cipherInfoBean.setCipherUid(new_data.getFid());
                        cipherInfoBean.setCipherContent(cipherContent);
                        CipherUtils.getSingleton().addCipher_users(cipherInfoBean);
                    } else {
                        CipherUtils.getSingleton().removeCipher_users(new_data.getFid());
                    }
                    // A full refresh is used because the row index is not tracked through
                    // positionMap here.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    private void initViews() {
        // Kept final because the side-bar listener below scrolls with it.
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        sortListView.setLayoutManager(manager);
        // The adapter starts on whatever list SourceDateList holds at this moment; later loads
        // pass new lists through setNewData.
        adapter = new SortAdapter(SourceDateList) {

            @Override
            protected void addItemTypes() {
                // Type 1 rows show a letter header, type 2 rows a contact, type 3 rows a layout
                // with no data bound in convert.
                addItemType(1, R.layout.header_item);
                addItemType(2, R.layout.item_contact);
                addItemType(3, R.layout.header_item_1);
            }

            @Override
            protected void convert(final BaseViewHolder holder, final UserFriendsInfoBean item) {
                // Holders are recycled, so every branch must set every view it touches, or old
                // values from another friend would stay visible.
                switch (holder.getItemViewType()) {
                    case 2:
                        // Both click kinds on the row root are routed to onItemChildClick and
                        // onItemChildLongClick of this fragment.
                        holder.addOnLongClickListener(R.id.contact_main);
                        holder.addOnClickListener(R.id.contact_main);
                        // The remark wins, and the nickname is used only when the remark is
                        // empty.
                        String shownName = item.getRemark();
                        // Example: remark empty and nickname "Ann" shows "Ann"; remark "Boss"
                        // shows "Boss" whatever the nickname.
                        String nickname = item.getNickname();
                        String avatarUrl = item.getAvatar();
                        ImageView view = holder.getView(R.id.circleImageView);
                        TextView name = holder.getView(R.id.contact_name);
                        TextView lastLoginTime = holder.getView(R.id.last_time);
                        ImageView plus_iv = holder.getView(R.id.plus_iv);
                        // time is the last online moment and login_state the presence flag;
                        // setLastLoginTime picks the label from both.
                        long time = item.getTime();
                        int loginState = item.getLogin_state();
                        LogUtil.d(TAG, "convert::lastOnlineTime is: " + time + " and login_state is: " + loginState + " item:" + item);
                        setLastLoginTime(time, loginState, lastLoginTime);
                        View view_transparent = holder.getView(R.id.transparent);
                        int status = item.getStatus();
                        // For status 6 the stored avatar is replaced by "-1" so the checks below
                        // decide with that value instead of the stored link.
                        if (status == 6) {//已注銷
                            avatarUrl = "-1";
                        }
                        //判断备注是否为空
                        if (TextUtils.isEmpty(shownName)) {
                            shownName = nickname;
                        }
                        // Text that passes either URL check is loaded by Glide as a circle-cropped
                        // image with both data and resized results cached on disk; anything else
                        // gets a generated ring avatar.
                        if (Patterns.WEB_URL.matcher(avatarUrl).matches() || URLUtil.isValidUrl(avatarUrl)) {
                            //有头像
                            view.setTag(null);
                            // Clearing the tag before this line means late ring-avatar callbacks
                            // from an earlier bind of this view find a tag that no longer matches
                            // their id.
                            Glide.with(Objects.requireNonNull(ContactsFragment.this.getContext())).load(avatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
                        } else {
                            // Type 1 and the display name are passed so RingHeadNetWork can draw
                            // an avatar from the name when no image link is present.
                            RingBean bean = new RingBean();
                            bean.setName(shownName);
                            bean.setAvater(avatarUrl);
                            bean.setType(1);
                            // The tag is the key for this request. Holders are recycled, so the
                            // async callbacks below apply their result only if the view's tag
                            // still equals the id they return, compared case-insensitively. The
                            // tag is set before the written-off suffix is added to shownName.
                            view.setImageResource(R.mipmap.logo1);
                            // Example: avatar "-1" and name "Ann" give the tag "-1Ann"; a callback
                            // reporting any other id leaves the image alone.
                            view.setTag(avatarUrl + shownName);
                            // The requested size is the view's current height, which is read at
                            // bind time.
                            RingHeadNetWork.getInstence().getBitmap(bean, view.getHeight(), new RingHeadNetWork.BitmapListener() {
                                @Override
                                public void onListenerOk(String id, Bitmap bitmap) {
                                    // The callback may arrive off the main thread, so the image is
                                    // set through runOnUiThread, and nothing happens once the
                                    // fragment has no context.
                                    Activity activity = (Activity) ContactsFragment.this.context;
                                    if (activity != null) {
                                        activity.runOnUiThread(() -> {
                                            // String.valueOf turns a null tag into the text
                                            // "null", so the comparison never throws.
                                            if (id.equalsIgnoreCase(String.valueOf(view.getTag()))) {
                                                if (bitmap != null) {
                                                    view.setImageBitmap(bitmap);
                                                } else {
                                                    view.setImageResource(R.mipmap.logo1);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String id) {
                                    Activity activity = (Activity) ContactsFragment.this.context;
                                    if (activity != null) {
                                        activity.runOnUiThread(() -> {
                                            if (id.equalsIgnoreCase(String.valueOf(view.getTag()))) {
                                                view.setImageResource(R.mipmap.logo1);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        // The suffix is built for every row but appended only for status 6, after
                        // the tag above was already set.
                        String stringWriteOff = " (" + ContactsFragment.this.getString(R.string.already_written_off) + ")";
                        // Written-off rows get grey text, the suffix and the transparent overlay;
                        // every other row must hide the overlay because a recycled holder may
                        // still show it.
                        if (status == 6) {
                            //设置灰色
                            name.setTextColor(0xff999999);
                            shownName += stringWriteOff;
                            view_transparent.setVisibility(View.VISIBLE);
                        } else {
                            view_transparent.setVisibility(View.GONE);
                        }
                        name.setText(shownName);
                        // Text colour is chosen in priority order: written off grey, then
                        // best-number styling, then the normal colour from UserNameUtils.
                        if (status == 6) {
                            name.setTextColor(0xff999999);
                        } else if (item.getIsBestNum()) {
                            UserNameUtils.getInstance().setTextColorStyles(name);
                        } else {
                            UserNameUtils.getInstance().setTextColorBlack(name, ContactsFragment.this.context);
                        }
                        // plus is treated as a flag: 0 hides the icon and any other value shows
                        // it.
                        if (item.getPlus() == 0) {
                            plus_iv.setVisibility(View.GONE);
                        } else {
                            plus_iv.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // Header rows show their sort letter, which is also the key the side bar
                        // and positionMap use.
                        holder.setText(R.id.item_header, item.getSortLetter());
                        break;
                    case 3:
                    default:
                        break;
                }
            }
        };
        // Lets SwipeItemLayout rows handle swipe gestures inside the list.
        sortListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        // Pull to refresh asks the network (fromDataBase false); finishRefresh is called later in
        // loadUserData or Error.
        RefreshView.setOnRefreshListener(refreshLayout -> requestContactsList(false, "ContactsFragment_refresh"));
        sortListView.setAdapter(adapter);

        // Inflated with a null parent because the adapter attaches it as a header view.
        View contact_header = LayoutInflater.from(getActivity()).inflate(R.layout.heard_contacts_item, null);
        View online_ll = contact_header.findViewById(R.id.online_ll);
        TextView online_people_num = contact_header.findViewById(R.id.online_people_num);
        // Only user type 3 sees the online-users row; others have it hidden.
        if (SPUserUtils.getInstance().getUserType() == 3) {
            online_ll.setVisibility(View.VISIBLE);
            // nextInt(5000) returns 0 to 4999, so the figure is between 40000 and 44999, drawn
            // once when the header is built.
            int num = new Random().nextInt(5000) + 40000;
            online_people_num.setText(String.valueOf(num));
        } else {
            online_ll.setVisibility(View.GONE);
        }

        View notification_Rl = contact_header.findViewById(R.id.notification_Rl);
        View BroadcastRl = contact_header.findViewById(R.id.moblie_contact_iv);
        View moblie_group_iv_ll = contact_header.findViewById(R.id.moblie_group_iv);
        View blackListRl = contact_header.findViewById(R.id.BlacklistRl);
        View rl_Broadcast = contact_header.findViewById(R.id.BroadcastRl);
        // The badge lives in the header, so it exists only after initViews has run; the count
        // methods use it without a null check.
        newMsgTv = contact_header.findViewById(R.id.contacts_red);

        View contact_foot_layout = LayoutInflater.from(getActivity()).inflate(R.layout.contact_foot_layout, null);
        tvShowNum = contact_foot_layout.findViewById(R.id.tv_show_num);
        // The footer starts at zero until the first load fills in the real total.
        tvShowNum.setText(String.format(context.getString(R.string.contacts_total), "0"));

        online_ll.setOnClickListener(view -> AppManager.getAppManager().simpleStartActivity(getContext(), new Intent(getContext(), OnlineActivity.class)));

        notification_Rl.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ReceiveInvitationActivity.class);
            // Request code 2224 brings the result back to onActivityResult, which then recounts
            // pending invitations.
            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 2224);
        });

        BroadcastRl.setOnClickListener(v -> {
        });

        // Opens the group list screen from the header row.
        moblie_group_iv_ll.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, GroupListActivity.class);
            AppManager.getAppManager().simpleStartActivity(mActivity, intent);
        });

        // Blacklist and broadcast-list rows just start their screens.
        blackListRl.setOnClickListener(v -> AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, BlacklistActivity.class)));

        rl_Broadcast.setOnClickListener(view -> AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, BroadcastListActivity.class)));

        // Header and footer are added after setAdapter; the adapter keeps them outside the typed
        // data rows.
        adapter.addHeaderView(contact_header);
        adapter.addFooterView(contact_foot_layout);

        // The side bar shows the touched letter in this overlay text view.
        sideBar.setTextView(dialog);
        // These two listeners receive the clicks registered with addOnClickListener and
        // addOnLongClickListener in convert.
        adapter.setOnItemChildLongClickListener(this);
        adapter.setOnItemChildClickListener(this);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // Any exception, such as charAt(0) on an empty string or a null sort letter, is caught
            // and printed so a touch on the side bar cannot crash the screen.
            try {
                LogUtil.d(TAG, "choose item is: " + s + " after char at is: " + s.charAt(0));
                // The field is read at touch time, so the scroll target always comes from the
                // latest list handed over by loadUserData or deleteSuccess.
                if (null == SourceDateList) {
                    return;
                }
                // Linear search for the first header row whose letter equals the touched letter,
                // ignoring case; a letter with no header does nothing.
                int size = SourceDateList.size();
                for (int i = 0; i < size; i++) {
                    if (SourceDateList.get(i).getItemType() == 1 && SourceDateList.get(i).getSortLetter().equalsIgnoreCase(s.charAt(0) + "")) {
                        LogUtil.d(TAG, "choose i is: " + i);
                        // Offset 0 puts the header at the top edge of the list.
                        manager.scrollToPositionWithOffset(i, 0);
                        manager.setStackFromEnd(true);
                        break;
                    }
                }
            } catch (Exception e) {
                // Errors are only printed; the list stays where it was.
                e.printStackTrace();
            }
        });

    }

    //展示最后在线时间
    private void setLastLoginTime(long lastOnlineTime, int login_state, TextView lastLoginTime) {
        // The label is made visible first because a recycled row may have had it hidden for an
        // invisible friend.
        lastLoginTime.setVisibility(View.VISIBLE);
        // Offline with a known time shows the formatted time, offline with time 0 shows the
        // recently-online text, 1 shows online and -1 hides the label; any other value leaves
        // whatever text the view already had.
        if (login_state == 0) {//离线，展示离线时间
            if (lastOnlineTime != 0) {
                lastLoginTime.setText(Utils.getInstance().formatTime(mActivity, lastOnlineTime));
            } else {
                lastLoginTime.setText(getString(R.string.recently_online));
            }
        } else if (login_state == 1) {//在线
            lastLoginTime.setText(getString(R.string.online));
        } else if (login_state == -1) {//隐身
            lastLoginTime.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the stored friend list into the on-screen list; it is called from ResNoData after the
     * contact request completes.
     */
    private void loadUserData() {
        try {
            if (getActivity() != null) {
                // All work, including the database read, runs on the UI thread because it changes
                // views and the adapter.
                getActivity().runOnUiThread(() -> {
                    // Ends any pull-to-refresh animation before the list is rebuilt.
                    if (null != RefreshView) {
                        RefreshView.finishRefresh();
                    }
                    //联系人列表
                    List<UserFriendsInfoBean> dataCList = UserFriendsHelper.getSingleton().getContactList();
                    // The count is taken from the plain friend list, so header rows are not
                    // included in the total.
                    int size = dataCList.size();
                    String len = String.valueOf(size);
                    LogUtil.d(TAG, "loadUserData::size is: " + size + " and len is: " + len);
                    tvShowNum.setText(String.format(context.getString(R.string.contacts_total), len));

                    // The cipher registry is rebuilt in full from every friend with a non-empty
                    // secret, unlike onEventUpData, which updates one entry at a time.
                    List<CipherInfoBean> cipherInfoBeanList = new ArrayList<>();
                    for (UserFriendsInfoBean bean : dataCList) {
                        if (!TextUtils.isEmpty(bean.getSecret())) {
                            CipherInfoBean cipherInfoBean = new CipherInfoBean();
                            cipherInfoBean.setCipherUid(bean.getFid());
                            cipherInfoBean.setCipherContent(bean.getSecret());
                            cipherInfoBeanList.add(cipherInfoBean);
                        }
                    }
                    // Example: three friends of which one has a secret give a list with one entry,
                    // replacing whatever CipherUtils held before.
                    CipherUtils.getSingleton().setCipher_users(cipherInfoBeanList);

                    // friendDataList keeps the raw list so deleteSuccess can rebuild rows later
                    // without another read.
                    friendDataList = dataCList;
                    // positionMap is passed in together with the friend list when the sorted rows
                    // with letter headers are built.
                    SourceDateList = Utils.getInstance().initContactData(friendDataList, null, positionMap);
                    // The new rows reach the adapter only when ServerMessageUtils.getOffset
                    // returns 0; otherwise SourceDateList is replaced but the adapter keeps
                    // showing its current data.
                    if (adapter != null && ServerMessageUtils.getOffset() == 0) {
                        adapter.setNewData(SourceDateList);
                    }
                    // Tells the host that loading is over, whether or not the adapter was updated.
                    if (onContactLoadListener != null) {
                        onContactLoadListener.showLoad(false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新联系人数量
     */
    private int addNewMsgCount(int num, boolean isReplace) {
        // Returns the count now shown by the badge, or 0 when nothing is shown, and the caller
        // passes that on to the activity.
        int count;
        // When the badge is visible its text is the running total; the number_max text counts as
        // 100.
        if (newMsgTv.getVisibility() == View.VISIBLE) {
            String number = String.valueOf(newMsgTv.getText());
            if (TextUtils.isEmpty(number)) {
                number = "0";
            }
            // Example: badge "5", num 3 and isReplace false give 8; with isReplace true the result
            // is 3.
            int shownCount = number.equals(getResources().getString(R.string.number_max)) ? 100 : Integer.parseInt(number);
            // A replace with num 0 drops to the hidden branch below, clearing the badge.
            count = isReplace ? num : shownCount + num;
            // Above 99 the badge shows number_max while the returned count is the real value, such
            // as 120.
            if (count > 99) {
                newMsgTv.setText(getResources().getString(R.string.number_max));
            } else if (count <= 0) {
                newMsgTv.setVisibility(View.GONE);
            } else {
                newMsgTv.setVisibility(View.VISIBLE);
                newMsgTv.setText(String.valueOf(count));
            }
            newMsgTv.setBackgroundResource(R.drawable.new_msg_show);
        } else if (View.GONE == newMsgTv.getVisibility()) {
            // A hidden badge is shown only for a positive num; num 0 or below leaves it hidden and
            // returns 0.
            if (num > 0) {
                newMsgTv.setVisibility(View.VISIBLE);
                newMsgTv.setText(num > 99 ? getResources().getString(R.string.number_max) : String.valueOf(num));
                newMsgTv.setBackgroundResource(R.drawable.new_msg_show);
                count = num;
            } else {
                count = 0;
            }
        } else {
            // A badge in the INVISIBLE state is neither changed nor counted.
            count = 0;
        }
        return count;
    }

    /**
     * Sets the badge straight from a count with no cap at 99, so 150 is shown as "150".
     */
    public void setMsgCount(int msgCount) {
        if (msgCount > 0) {
            newMsgTv.setText(String.valueOf(msgCount));
            newMsgTv.setVisibility(View.VISIBLE);
        } else {
            newMsgTv.setVisibility(View.GONE);
        }
        newMsgTv.setBackgroundResource(R.drawable.new_msg_show);
    }

    /**
     * Updates the header badge, then passes the resulting count to the host activity and the
     * stored unread-request count.
     */
    private void addFriendOrGroupCount(int num, boolean isReplace) {
        // num now holds the badge total, not the change that was passed in.
        num = addNewMsgCount(num, isReplace);
        try {
            // If the host is not a ChatMainActivity the cast throws and the catch keeps the badge
            // change but skips the updates below.
            ChatMainActivity activity = (ChatMainActivity) getActivity();
            if (activity != null) {
                // Type 1 is passed with the count so the activity knows which of its counters to
                // update.
                activity.updateMsgCount(1, num);
                //更新需要处理的邀请消息
                UserRequestAddHelper.getInstence().updateUnreadRequestCount(num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新联系人显示数量
     */
    private void subNewMsgCount() {
        // Lowers the badge by exactly one and reports the new count to the host; a hidden badge is
        // left alone and nothing is reported.
        int num = 0;
        // Only a visible badge is decremented, so a hidden one never goes below zero.
        if (newMsgTv.getVisibility() == View.VISIBLE) {
            String number = String.valueOf(newMsgTv.getText());
            if (TextUtils.isEmpty(number)) number = "0";
            // The number_max text is read as 100, so the first decrement shows "99".
            number = number.equals(getResources().getString(R.string.number_max)) ? "100" : number;
            num = Integer.parseInt(number);
            // A badge showing 0 or less is hidden and the method returns without telling the
            // activity.
            if (num <= 0) {
                newMsgTv.setVisibility(View.GONE);
                return;
            } else {
                // Example: "1" becomes 0 and the badge is hidden in the branch below; "7" becomes
                // "6".
                num--;
            }
            // This branch is reached only when the badge held a plain number above 100, for
            // example set through setMsgCount; the width is widened by 10 pixels beyond the
            // measured text before number_max is shown.
            if (num > 99) {
                newMsgTv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newMsgTv.getLayoutParams();
                int width = CaluTextViewSize.getInstance().caluSize(newMsgTv.getTextSize(), getResources().getString(R.string.number_max)) + 10;
                params.width = width;
                newMsgTv.setLayoutParams(params);
                newMsgTv.setText(getResources().getString(R.string.number_max));
            } else if (num <= 0) {
                newMsgTv.setVisibility(View.GONE);
            } else {
                newMsgTv.setVisibility(View.VISIBLE);
                newMsgTv.setText(String.valueOf(num));
            }
            newMsgTv.setBackgroundResource(R.drawable.new_msg_show);
            try {
                // Same cast guard as in addFriendOrGroupCount; a different host only prints the
                // exception.
                ChatMainActivity activity = (ChatMainActivity) getActivity();
                if (activity != null) {
                    // The decremented count is reported, which is 0 when the badge was just
                    // hidden.
                    activity.updateMsgCount(1, num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the badge back as a number: hidden or empty gives 0 and the literal "99+" gives 100.
     */
    public int getRedNum() {
        String number;
        if (newMsgTv.getVisibility() == View.VISIBLE) {
            number = String.valueOf(newMsgTv.getText());
        } else {
            number = "0";
        }
        if (TextUtils.isEmpty(number)) number = "0";
        // Any other non-numeric text would make parseInt throw NumberFormatException.
        return Integer.parseInt(number.equals("99+") ? "100" : number);
    }

    /**
     * Handles the results of screens started from this fragment; data may be null when a screen
     * returns without an intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult::request code is: " + requestCode);
        // Request code 2111 is passed to CreateQRcodeUtils to handle a scan result.
        if (requestCode == 2111) {
            CreateQRcodeUtils.getInstance().dealScanResult(getActivity(), data, TAG);
        } else if (requestCode == 2224) {
            // After the invitation screen closes, the badge is reset to the number of requests
            // still not agreed to.
            int num = UserRequestAddHelper.getInstence().queryNotAgreeRequest();
            LogUtil.d(TAG, "onActivityResult::update request num is: " + num);
            // A negative count leaves the badge unchanged; 0 or more replaces the shown value.
            if (num >= 0) {
                addFriendOrGroupCount(num, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, matching the once-per-instance
        // registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes every listener set in onCreateView and onResume so no callback reaches this
        // fragment after it is destroyed.
        UserFriendsHelper.getSingleton().removeFriendStateChangeListener();
        MsgService.closeListener(TAG, this);
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Any wait dialog is dismissed and dropped on pause so it is not left showing over another
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Runs after the server confirms a deletion; fid must be a decimal integer or parseInt throws
     * NumberFormatException.
     */
    public void deleteSuccess(String fid) {
        // The stored record is deleted first, then the in-memory copy.
        UserFriendsHelper.getSingleton().deleteFriend(Integer.parseInt(fid));
        // Only the first entry with this fid is removed.
        for (UserFriendsInfoBean datum : friendDataList) {//删除列表中好友数据
            if (fid.equals(String.valueOf(datum.getFid()))) {
                friendDataList.remove(datum);
                // Leaving the loop right after remove means the iterator is never advanced past a
                // changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        //调整好友数量显示
        String len = String.valueOf(friendDataList.size());
        // Example: 12 friends before the delete show a total of 11.
        tvShowNum.setText(String.format(context.getString(R.string.contacts_total), len));
        // Rows and positionMap are rebuilt from the shortened list, so headers left with no
        // friends can disappear.
        SourceDateList = Utils.getInstance().initContactData(friendDataList, null, positionMap);
        // Unlike loadUserData, this always pushes the new rows to the adapter, whatever the server
        // offset.
        adapter.setNewData(SourceDateList);
    }

    /**
     * Only sends the request; the screen updates when ResNoData later calls loadUserData.
     */
    private void requestContactsList(boolean fromDataBase, String tag) {
        LogUtil.d(TAG, "requestContactsList fromDataBase:" + fromDataBase + " tag:" + tag);
        // fromDataBase true is used for the first load and for re-syncs from showFriend, false for
        // pull to refresh.
        TcpRequestHelper.getInstance().getAllContactInfoList(fromDataBase, tag);
    }

    /**
     * Rewrites positionMap entries for every row from startPosition to the end so indexes match
     * the adapter again after an insert or removal.
     */
    private void resetPositionMap(List<UserFriendsInfoBean> dataList, int startPosition) {
        if (dataList != null) {
            int len = dataList.size();
            LogUtil.d(TAG, "resetPositionMap::len is: " + len + " and start index is: " + startPosition);
            // A start at or past the end, or an empty list, changes nothing.
            if (len > 0 && startPosition < len) {
                for (int i = startPosition; i < len; i++) {
                    UserFriendsInfoBean bean = dataList.get(i);
                    // Header rows are keyed by sort letter, all other rows by fid; keys of rows no
                    // longer in the list are not removed here.
                    if (bean.getItemType() == 1) {
                        positionMap.put(bean.getSortLetter(), i);
                    } else {
                        positionMap.put(String.valueOf(bean.getFid()), i);
                    }
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so the row's click handler is not also triggered.
     */
    @Override
    public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        LogUtil.d(TAG, "on long click item: " + position);
        // Only the contact row root has a long-click listener registered in convert.
        if (view.getId() == R.id.contact_main) {
            if (generalPop == null) {
                generalPop = new GeneralPop(Objects.requireNonNull(getActivity()));
            }
            // The popup shows a single Delete item placed 500 pixels across and 60 pixels up from
            // the row, aligned to the start.
            generalPop.setItemOneText(getString(R.string.Delete));
            generalPop.show(view, 500, -60, Gravity.START);
            // A new listener replaces the previous one on every long press, so the popup always
            // acts on the row just pressed.
            generalPop.setOnPopListener((mode -> {
                if (mode == GeneralPop.PopMode.ITEM_ONE)//删除好友
                {
                    LogUtil.d(TAG, "prepare delete friend and position is :" + position);
                    // position is captured when the popup opens, so the row at that index when
                    // Delete is picked is the one removed.
                    UserFriendsInfoBean data = (UserFriendsInfoBean) adapter.getItem(position);
                    if (data != null) {
                        // The chat-list entry of type 1 and the WebRTC peer for this fid are
                        // cleared locally before the server is asked to delete the friend.
                        UserChatListHelper.getSingleton().delete(1, data.getFid());
                        // The list row itself is removed later in deleteSuccess, once ResWithData
                        // reports the server's answer.
                        WebRtcManager.DeleteMsgPeer(String.valueOf(data.getFid()));
                        //请求服务器删除好友数据
                        TcpRequestHelper.getInstance().deleteFriend(data.getFid());
                    } else {
                        LogUtil.d(TAG, "delete friend error of fid is null");
                    }
                }
            }));
        }
        // true is returned for every child view, including ones without a long-click action.
        return true;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        LogUtil.d(TAG, "friend position is :" + position);
        if (view.getId() == R.id.contact_main) {
            LogUtil.d(TAG, "goto friend detail and position is :" + position);
            // getItem returns null for an index outside the data, which is logged instead of
            // opening a screen.
            UserFriendsInfoBean info = (UserFriendsInfoBean) adapter.getItem(position);
            if (info != null) {
                // A fid of -1 is skipped, so such rows open nothing.
                if (info.getFid() != -1) {
                    Intent intent = new Intent(mActivity, ContactInfoActivity.class);
                    // The screen receives both the id and the full bean.
                    intent.putExtra("fid", info.getFid());
                    intent.putExtra("obj", info);
                    AppManager.getAppManager().simpleStartActivity(getContext(), intent);
                }
            } else {
                LogUtil.d(TAG, "search friend error of fid is null");
            }
        }
    }

    /**
     * Called by UserFriendsHelper, possibly off the main thread, to take a friend's row out of the
     * list without reloading everything.
     */
    @Override
    public void hideFriend(final int fid) {
        LogUtil.d(TAG, "hideFriend::fid is: " + fid);
        if (getActivity() != null) {
            // The lookup and removal run on the UI thread because they change the adapter.
            getActivity().runOnUiThread(() -> {
                try {
                    if (adapter != null) {
                        // A fid with no position entry is not in the list, so there is nothing to
                        // remove.
                        if (!positionMap.containsKey(String.valueOf(fid))) {
                            LogUtil.d(TAG, "hideFriend::list has no this item");
                            return;
                        }
                        // The stored index is an adapter data index, not a RecyclerView position
                        // that counts the header view.
                        int pos = positionMap.get(String.valueOf(fid));
                        int len = adapter.getData().size();
                        LogUtil.d(TAG, "hideFriend::find position is: " + pos + " and list size is: " + len);
                        // A stale index at or beyond the current size is logged and skipped
                        // instead of throwing.
                        if (len > 0 && pos < len) {
                            // Example: removing row 5 of 10 shifts rows 6 to 9 down to 5 to 8,
                            // which resetPositionMap then records from index 5.
                            adapter.remove(pos);
                            positionMap.remove(String.valueOf(fid));
                            // Rows before pos keep their indexes, so reindexing starts at the
                            // removed position.
                            resetPositionMap(adapter.getData(), pos);
                        } else {
                            LogUtil.d(TAG, "hideFriend::remove item fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Called by UserFriendsHelper to put a friend's row back, inserting it under its letter header
     * when one exists or reloading the whole list when none does.
     */
    @Override
    public void showFriend(final int fid) {
        LogUtil.d(TAG, "showFriend::fid is: " + fid);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (adapter != null) {
                    try {
                        // A fid already in positionMap is treated as shown, so the row is not
                        // added twice.
                        if (positionMap.containsKey(String.valueOf(fid))) {
                            LogUtil.d(TAG, "showFriend::list has this item");
                            return;
                        }
                        boolean find = false;
                        //是否有该朋友
                        UserFriendsInfoBean item = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        // A friend missing from local storage is ignored.
                        if (item != null) {
                            String nickName = item.getNickname();
                            String noteName = item.getRemark();
                            String createName;
                            // The sort letter comes from the same remark-over-nickname choice that
                            // convert uses for the shown name.
                            if (!TextUtils.isEmpty(noteName)) {
                                createName = noteName;
                            } else {
                                createName = nickName;
                            }
                            // The bean is made into a contact row of type 2 and chat type 1 so it
                            // renders like the rows built by initContactData.
                            String sortLetter = Utils.getInstance().createSortLetter(createName);
                            LogUtil.d(TAG, "showFriend::new item sortletter is: " + sortLetter);
                            item.setSortLetter(sortLetter);
                            // Rows with a status other than 1 are never inserted and never cause a
                            // reload.
                            item.setItemType(2);
                            item.setChatType(1);
                            // The row is inserted only when a header for its letter already
                            // exists.
                            if (positionMap.containsKey(sortLetter) && item.getStatus() == 1) {
                                int position = positionMap.get(sortLetter);
                                LogUtil.d(TAG, "showFriend::find head and postion is: " + position);
                                // Example: header "B" at index 7 gives the new row index 8, and
                                // every later row moves down one.
                                adapter.addData(position + 1, item);
                                positionMap.put(String.valueOf(fid), position + 1);
                                // Reindexing from the header's index also rewrites the new row's
                                // entry, so the map ends up consistent.
                                resetPositionMap(adapter.getData(), position);
                                find = true;
                            }
                            // With no matching header there is no place to insert, so the list is
                            // reloaded from stored data instead.
                            if (find == false && item.getStatus() == 1) {
                                requestContactsList(true, "true");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Called by UserFriendsHelper when the number of pending requests changes.
     */
    @Override
    public void modifyFriendNotify(boolean add, int num) {
        LogUtil.d(TAG, "modifyFriendNotify::in");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                LogUtil.d(TAG, "modifyFriendNotify::add value is :" + add + " and add num is: " + num);
                // add true raises the badge by num; add false lowers it by exactly one and ignores
                // num.
                if (add) {
                    addFriendOrGroupCount(num, false);
                } else {
                    subNewMsgCount();
                }
            });
        }
    }

    /**
     * Handles MsgService replies that carry no payload; only the event in the switch is acted on
     * and any other is ignored.
     */
    @Override
    public void ResNoData(String networkEvent, boolean data, Object target) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // This event closes the global progress dialog and reloads the list from stored
                // data.
                switch (networkEvent) {
                    case "a6789a55":
                        DialogUtils.getInstence().dismiss();
                        loadUserData();
                        break;
                }
            });
        }
    }

    /**
     * Handles MsgService replies with a payload. The work is posted to mActivity's UI thread, so
     * mActivity must be set before any reply arrives.
     */
    @Override
    public void ResWithData(String networkEvent, Object data, Object target) {
        mActivity.runOnUiThread(() -> {
            LogUtil.d(TAG, "ResWithData::target name is:" + target.toString());
            // Only replies whose target text contains TAG are handled; any other is logged as an
            // error.
            if (target.toString().contains(TAG)) {
                switch (networkEvent) {
                    case "a7778b53":
                        // For this event the payload is an int friend id; a different type would
                        // throw ClassCastException on the cast.
                        final int fid = (int) data;
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> deleteSuccess(String.valueOf(fid)));
                        }
                        break;
                    // Both of these events pass their payload to CreateQRcodeUtils.resultQrCode.
                    case "a56780a0":
                    case "a7678b06":
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> CreateQRcodeUtils.getInstance().resultQrCode(context, data));
                        break;
                    case "a7678b02":
                        // For this event the payload is a protobuf group; it is turned into a
                        // local group record and handed to handleCreateSuccess with
                        // GroupChatActivity as the screen to open.
                        Group.Im_group im_group = (Group.Im_group) data;
                        UserGroupInfoBean groupInfoBean = UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer(im_group, null);
                        UserGroupInfoBeanHelper.getInstence().handleCreateSuccess(mActivity, groupInfoBean, GroupChatActivity.class, false);
                        break;
                    default:
                        break;
                }
            } else {
                LogUtil.e(TAG, "impl ResWithData listener error in ContactsFragment");
            }
        });
    }

    @Override
    public void Error(int errorType, String message, Object target) {
        // Errors of type 503, 504 and 505 cause no UI change; any other type ends the loading
        // state, finishes refresh and shows the message as a toast.
        if (errorType != 503 && errorType != 504 && errorType != 505) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    LogUtil.d(TAG, "request error: " + message);
                    if (onContactLoadListener != null) {
                        onContactLoadListener.showLoad(false);
                    }
                    if (null != RefreshView) {
                        RefreshView.finishRefresh();
                    }
                    toastShow(message);
                });
            }
        }
    }

    /**
     * Called once the group avatar upload succeeds; the returned url becomes the avatar of a new
     * group request.
     */
    @Override
    public void setUploadGroupAvatarSuccess(String url) {
        try {
            // The member list holds only the signed-in user's uid, read from SPUserUtils and
            // parsed, which throws if it is not numeric; the catch below then only prints it.
            ArrayList<Integer> fids = new ArrayList<>();
            fids.add(Integer.valueOf(SPUserUtils.getInstance().getUid()));//获取当前登录的uid
            GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
            groupChatMessageBean.setGroup_name(getResources().getString(R.string.Temporary_chat_title));
            groupChatMessageBean.setGroup_avatar(url);
            groupChatMessageBean.setIs_anonymous(0);
            // The group is not anonymous, uses chat type 7 and takes the temporary-chat title from
            // resources.
            groupChatMessageBean.setChat_type(7);
            SrpBean srpBean = new SrpBean();
            srpBean.setFids(fids);
            srpBean.setGroupBean(groupChatMessageBean);
            // Only the request is sent here; the reply comes back through ResWithData.
            TcpRequestHelper.getInstance().createGroup(srpBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed upload is logged with its message and shown to the user as a generic network error.
     */
    @Override
    public void setUploadGroupAvatarError(String msg) {
        LogUtil.d(TAG, "upload temp avater error: " + msg);
        toastShow(getResources().getString(R.string.network_error_info));
    }

    @Override
    protected void injectIn(AppComponent component) {

    }

    /**
     * Passing null stops the loading callbacks, since each use checks for null.
     */
    public void setOnContactLoadListener(OnContactLoadListener listener) {
        onContactLoadListener = listener;
    }

}
