/*
 * Shows the user's blacklisted contacts from the local friends database as a swipeable list
 * grouped under letter headers, and lets the user take an entry off the list or open its details.
 * initData reads the blacklist, and blackListSuccess keeps that raw list and hands a grouped copy
 * from Utils.initContactData to the adapter; typing in the search box reruns filterData over the
 * same raw list. Tapping a row's delete button queues its fid and sends updateBlackList; the reply
 * comes back through the MsgService listener, updates the database for that fid and reloads the
 * list. A RESULT_OK return from the detail screen also reloads.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.activity.contact.SortAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SwipeItemLayout;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * des: 黑名单页
 */

public class BlacklistActivity extends MvpActivity implements MsgService.ResDataListener {


    public static final String TAG = "BlacklistActivity";
    @BindView(R.id.contact_list)
    EasyRecyclerView sortListView;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.filter_edit)
    ClearEditText editText;
    @BindView(R.id.search_iv)
    ImageView search_iv;
    @BindView(com.mopub.mobileads.R.id.title_bar)
    CustomTitleBar titleBar;
    private SortAdapter adapter;
    /**
     * Rows on screen, header rows included, as built by initContactData; blackListSuccess and the
     * non-empty branch of filterData replace it with a new list.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    /**
     * Fid of the last row whose delete button was tapped. The blacklist-update response carries no
     * fid, so ResWithData applies each result to the oldest pending fid, falling back to this value.
     */
    private int fid;
    /**
     * FIFO of fids whose update requests are sent but not yet answered; ResWithData polls one per
     * response, so replies are matched to taps in send order.
     */
    private final ArrayDeque<Integer> pendingFids = new ArrayDeque<>();
    /**
     * Unfiltered blacklist from the last reload; filterData always searches this list rather than
     * the rows on screen.
     */
    private List<UserFriendsInfoBean> friendDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        // initViews must run before initData, because blackListSuccess calls adapter.setNewData
        // and the adapter is only created in initViews.
        initViews();
        initData();
        initListener();
    }

    private void initData() {
        SourceDateList = new ArrayList<>();
        List<UserFriendsInfoBean> blackList = UserFriendsHelper.getSingleton().getBlackList();
        blackListSuccess(blackList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under TAG on every resume; only onDestroy closes it, not onPause.
        MsgService.setDataListener(this, TAG);
    }


    private void initListener() {
        titleBar.setOnTitleBarListener(titleBar -> {

            // Only the left image is handled: it calls Utils.closeJp, then finishes through
            // AppManager.
            if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                Utils.getInstance().closeJp(this);
                AppManager.getAppManager().simpleFinishActivity(this);
            }


        });

    }

    /**
     * This screen takes no injected dependencies.
     */
    @Override
    protected void injectIn(AppComponent component) {

    }

    private void initViews() {

        FontUtils.getInstance().setFont(this, editText, "fonts/TypoPRO-Muli-Bold.TTF");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the whole current text, not only the changed
                // part.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(linearLayoutManager);

        // SourceDateList is still null at this point because initData runs afterwards; the rows
        // arrive through blackListSuccess. Item type 1 is a letter header and type 2 is a contact
        // row.
        adapter = new SortAdapter(SourceDateList) {
            @Override
            protected void addItemTypes() {
                addItemType(1, R.layout.header_item);
                addItemType(2, R.layout.item_contact);
            }

            @Override
            protected void convert(BaseViewHolder holder, UserFriendsInfoBean friendInfo) {
                int itemType = holder.getItemViewType();
                switch (itemType) {
                    case 2:
                        holder.addOnClickListener(R.id.contact_main);
                        Button deleteView = holder.getView(R.id.delete);
                        FontUtils.getInstance().setFont(mContext, deleteView, "fonts/TypoPRO-Muli-Light.TTF");

                        holder.addOnClickListener(R.id.delete);
                        //联系人名称
                        TextView contactName = holder.getView(R.id.contact_name);
                        ImageView plusImg = holder.getView(R.id.circleImageView_pos);
                        // The remark is preferred; the nickname is used when the remark is null or
                        // empty.
                        String contactFriendName = friendInfo.getRemark();

                        if (friendInfo.getIsBestNum()) {
                            UserNameUtils.getInstance().setTextColorStyles(contactName);
                        }
                        // getPlus is unboxed here, so the plus badge shows for any non-zero value.
                        if (friendInfo.getPlus().intValue() == 0) {
                            plusImg.setVisibility(View.GONE);
                        } else {
                            plusImg.setVisibility(View.VISIBLE);
                        }

                        String nickName = friendInfo.getNickname();
                        if (TextUtils.isEmpty(contactFriendName)) {
                            contactFriendName = nickName;
                        }
                        contactName.setText(contactFriendName);
                        String avater = friendInfo.getAvatar();
                        ImageView head = holder.getView(R.id.circleImageView);
                        // An avatar that is neither a web-URL pattern match nor a valid URL is
                        // drawn by RingHeadNetWork from the display name and avatar value;
                        // anything else is loaded by Glide with a circular crop.
                        if (!Patterns.WEB_URL.matcher(avater).matches() && !URLUtil.isValidUrl(avater)) {
                            RingBean ringBean = new RingBean();
                            ringBean.setName(contactFriendName);
                            ringBean.setAvater(avater);
                            ringBean.setType(1);
                            // The tag records which contact this recycled view currently shows, so
                            // the asynchronous callbacks below only draw when their name still
                            // matches it (ignoring case).
                            head.setTag(avater + contactFriendName);

                            RingHeadNetWork.getInstence().getBitmap(ringBean, head.getHeight(), new RingHeadNetWork.BitmapListener() {
                                @Override
                                public void onListenerOk(String name, Bitmap bitmap) {
                                    runOnUiThread(() -> {
                                        // Callbacks run off the UI thread, so the view is touched
                                        // through runOnUiThread, and a stale result for a view
                                        // that has since been rebound is dropped.
                                        if (name.equalsIgnoreCase(String.valueOf(head.getTag()))) {
                                            if (bitmap != null) {
                                                head.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(String name) {
                                    runOnUiThread(() -> {
                                        if (name.equalsIgnoreCase(String.valueOf(head.getTag()))) {
                                            // On failure the row falls back to the app logo, again
                                            // only if the view still belongs to the same contact.
                                            head.setImageResource(R.mipmap.logo1);
                                        }
                                    });

                                }
                            });
                        } else {
                            // Resetting the tag keeps any RingHeadNetWork callback still pending
                            // for this recycled view from matching it, so that callback cannot
                            // overwrite the Glide image.
                            head.setTag("");
                            //加载头像
                            Glide.with(BlacklistActivity.this)
                                    .load(avater)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .thumbnail(0.5f)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(head);
                        }

                        break;
                    case 1:
                        holder.setText(R.id.item_header, friendInfo.getSortLetter());
                        break;
                }

            }
        };
        // The swipe touch listener lets a row slide aside to uncover its delete button.
        sortListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        sortListView.setAdapter(adapter);

        // The side bar shows the letter being touched in this TextView.
        sideBar.setTextView(dialog);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d(TAG, "friend position is :" + position);
                switch (view.getId()) {
                    case R.id.delete:
                        LogUtil.d(TAG, "perpare delele friend and position is :" + position);
                        // BaseQuickAdapter.getItem returns null for a position outside the data,
                        // which the null check covers.
                        UserFriendsInfoBean friendBean = (UserFriendsInfoBean) adapter.getItem(position);
                        if (friendBean != null) {
                            // The fid is also kept in the field as a fallback for ResWithData if
                            // the queue is empty when the reply arrives.
                            fid = friendBean.getFid();
                            pendingFids.add(fid);
                            // The list is not changed here; it only changes when the server reply
                            // is handled in ResWithData.
                            TcpRequestHelper.getInstance().updateBlackList(fid, false);
                        }

                        break;
                    case R.id.contact_main:
                        LogUtil.d(TAG, "goto friend detail and position is :" + position);
                        UserFriendsInfoBean detailFriendBean = (UserFriendsInfoBean) adapter.getItem(position);
                        // Rows whose fid is 0 or -1 do not open the detail screen.
                        if (detailFriendBean != null && detailFriendBean.getFid() != 0 && detailFriendBean.getFid() != (-1)) {
                            Intent intent = new Intent(BlacklistActivity.this, ContactInfoActivity.class);
                            intent.putExtra("fid", detailFriendBean.getFid());
                            // Request code 2226 is the one onActivityResult checks before
                            // reloading.
                            AppManager.getAppManager().simpleStartActivityForResult(BlacklistActivity.this, intent, 2226);
                        }
                        break;
                }
            }
        });
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row starts with that letter, and then the
                // list is not scrolled.
                if (position != -1) {
                    sortListView.scrollToPosition(position);
                }
            }
        });

    }

    /**
     * 获取输入框的内容, 并对数据源进行筛选过滤
     *
     * @param filterStr
     */
    private synchronized void filterData(String filterStr) {

        // The list is null until initData has run, so an early text change does nothing.
        if (SourceDateList == null) {
            return;
        }
        // The list is cleared in place first; the empty-filter branch refills that same list,
        // while the other branch replaces it with a new one.
        SourceDateList.clear();
        ArrayList<UserFriendsInfoBean> filterDateList = new ArrayList<UserFriendsInfoBean>();

        if (TextUtils.isEmpty(filterStr)) {
            search_iv.setVisibility(View.VISIBLE);
            // An empty filter shows the whole blacklist again, with headers rebuilt and the search
            // icon visible.
            SourceDateList.addAll(Utils.getInstance().initContactData(friendDataList, null, null));
        } else {
            search_iv.setVisibility(View.GONE);

            // Each entry is added at most once, from the first test it passes: the nickname
            // contains the text (case-sensitive), or its pinyin starts with the text ignoring
            // case; else the fid's decimal digits contain it, e.g. "12" matches fid 3120; else
            // bat_id contains it.
            for (UserFriendsInfoBean sortModel : friendDataList) {
                String name = sortModel.getNickname();
                String fid = "" + sortModel.getFid();
                String batId = sortModel.getBat_id();
                if (name != null) {
                    if (name.indexOf(filterStr) != -1 || CharacterParser.getPingYin(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                        filterDateList.add(sortModel);
                        continue;
                    }
                }
                if (fid.contains(filterStr)) {
                    filterDateList.add(sortModel);
                    continue;
                }
                if (batId != null && batId.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }

            // Matches are regrouped under letter headers the same way the full list is.
            SourceDateList = Utils.getInstance().initContactData(filterDateList, null, null);
        }

        adapter.setNewData(SourceDateList);
    }

    /**
     * Reloads replace both the raw list and the rows. Any text still in the search box is not
     * applied again, so the full list shows after a reload.
     */
    public void blackListSuccess(List<UserFriendsInfoBean> blackList) {

        friendDataList = blackList;
        SourceDateList = Utils.getInstance().initContactData(blackList, null, null);
        adapter.setNewData(SourceDateList);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
    }


    @Override
    public void ResNoData(String state, boolean msg, Object param) {
        if (param.toString().contains(TAG)) {

        }
    }

    @Override
    public void ResWithData(String state, Object data, Object param) {
        // Only replies whose param string contains TAG are handled here. The handling is posted to
        // the main thread because it changes the adapter's data.
        if (param.toString().contains(TAG)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        // Blacklist update response; data is the server's new blacklist state as a
                        // boolean.
                        case "a7778b31"://更新黑名单

                            // The reply data must be a Boolean; it is unboxed here.
                            boolean isBlack = (boolean) data;
                            Integer pendingFid = pendingFids.poll();
                            // The oldest queued fid is used, falling back to the last tapped fid.
                            // Example: tapping delete on fid 5 and then on fid 9 sends two
                            // requests, and the first reply updates 5, the second 9.
                            int fid = pendingFid != null ? pendingFid : BlacklistActivity.this.fid;
                            LogUtil.d(TAG, "ResWithData::isBlack is: " + isBlack);
                            //更新用户表属性和黑名单显示状态
                            if (isBlack) {
                                UserFriendsHelper.getSingleton().updateFriendUserInfo(fid, 2);
                                UserFriendsHelper.getSingleton().hideFriend(fid);
                            } else {
                                UserFriendsHelper.getSingleton().updateFriendUserInfo(fid, 1);
                                UserFriendsHelper.getSingleton().showFriend(fid);
                            }
                            List<UserFriendsInfoBean> blackList = UserFriendsHelper.getSingleton().getBlackList();
                            blackListSuccess(blackList);
                            break;
                    }

                }
            });
        }
    }

    @Override
    public void Error(int what, String error, Object param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + error);
                ToastShow(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult::requestCode is: " + requestCode + " and resultCode is: " + resultCode);
        // Only request code 2226 is handled: a RESULT_OK return from the detail screen reloads the
        // blacklist from the database.
        switch (requestCode) {
            case 2226:
                if (resultCode == RESULT_OK) {
                    List<UserFriendsInfoBean> blackList = UserFriendsHelper.getSingleton().getBlackList();
                    blackListSuccess(blackList);
                }
                break;

        }
    }
}
