/*
 * Lets the user pick a contact as the target for a shared media item. The contact list is loaded
 * from the local friends table and shaped by Utils.initContactData. A search box and a letter
 * sidebar narrow it or scroll it. Tapping a contact opens ChatActivity with the media passed in
 * under "albumFile", then finishes. onCreate must run initViews before initDate, because initViews
 * creates the adapter that initDate fills.
 */
package com.fenleren.batmessage.billing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.contact.SideBar;
import com.fenleren.batmessage.adapter.ShareContactCallAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CharacterParser;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.dialog.TransferGroupDialog;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareChooseContactAtivity extends MvpActivity {
    @BindView(R.id.country_lvcountry)
    RecyclerView sortListView;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;


    /**
     * Used as the log tag and as the key passed to MsgService.closeListener when the screen is
     * destroyed.
     */
    public static final String TAG = "ShowContactForFunctionAtivity";
    /**
     * The list the adapter currently shows; filterData rebuilds it from mOriginalSourceDateList on
     * every search change.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    /**
     * The unfiltered friends list read from the database; every filter pass starts again from this
     * list.
     */
    private List<UserFriendsInfoBean> mOriginalSourceDateList;
    private ShareContactCallAdapter adapter;

    private TransferGroupDialog transferDialog;
    /**
     * Read from the launching intent and forwarded unchanged to ChatActivity when a contact is
     * tapped.
     */
    private LocalMedia localMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_business_card);
        // Must come before initDate: initDate calls adapter.setNewData, and the adapter is only
        // created inside initViews.
        initViews();
        initListener();
        initDate(getIntent());
    }

    private void initListener() {
        titleBar.setOnTitleBarListener((item) -> {
            if (item == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the MsgService listener keyed by TAG and the shared dialog timeout listener, so
        // these singletons keep no callback into this destroyed activity.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
        // Dismissed and dropped only if a transfer dialog exists.
        if (transferDialog != null) {
            transferDialog.dismissDialog();
            transferDialog = null;
        }
    }

    private void initDate(Intent intent) {
        mOriginalSourceDateList = new ArrayList<>();
        SourceDateList = new ArrayList<>();
        // With a null intent both lists stay empty, no title is set and the adapter keeps no data.
        if (intent != null) {
            localMedia = intent.getParcelableExtra("albumFile");
            titleBar.setTitle(getResources().getString(R.string.Contact));
            List<UserFriendsInfoBean> listBean = UserFriendsHelper.getSingleton().getAllFriendList(false);
            LogUtil.d(TAG, "request frind list loadData");
            // The empty list created above is replaced by the database list itself, which later
            // filter passes read from.
            mOriginalSourceDateList = listBean;
            // initContactData is called with the raw list and two null arguments; its result, not
            // the raw list, is what the adapter displays.
            SourceDateList.addAll(Utils.getInstance().initContactData(listBean, null, null));
            adapter.setNewData(SourceDateList);
        }
    }

    private void initViews() {
        TextView dialog = findViewById(R.id.dialog);
        FontUtils.getInstance().setFont(this, dialog, "fonts/TypoPRO-Muli-SemiBold.TTF");
        ClearEditText mClearEditText = findViewById(R.id.filter_edit);
        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");
        //搜索框最大输入10个字符
        mClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(linearLayoutManager);
        SideBar sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(dialog);
        //设置SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener((String s) -> {
            try {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1 && sortListView != null) {
                    sortListView.scrollToPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        adapter = new ShareContactCallAdapter(this);
        adapter.setShowCheck(false);

        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            int viewType = adapter.getItemViewType(position);
            // 类型 1 为字母分组头，不响应点击
            if (1 == viewType) return;

            UserFriendsInfoBean contact = (UserFriendsInfoBean) adapter.getItem(position);
            // Opens the chat with the friend's fid as QueryId, friendtype 1 and isFromGame true,
            // passing the shared media along. This screen is then closed.
            Intent intent = new Intent(ShareChooseContactAtivity.this,
                    ChatActivity.class);
            intent.putExtra("QueryId", contact.getFid());
            intent.putExtra("friendtype", 1);
            intent.putExtra("isFromGame", true);
            intent.putExtra("albumFile", localMedia);
            AppManager.getAppManager().simpleStartActivity(ShareChooseContactAtivity.this, intent);
            AppManager.getAppManager().finishActivity();
        });


        FrontWhiteItemDivider divider = new FrontWhiteItemDivider(this, LinearLayoutManager.VERTICAL, ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable).resourceId, 50, 1);
        sortListView.addItemDecoration(divider);
        // The adapter is attached last, after the layout manager and divider are in place.
        sortListView.setAdapter(adapter);

    }


    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private synchronized void filterData(String filterStr) {
        // Clears the shown list first. An empty query restores the full grouped list. Otherwise a
        // friend matches when its remark contains the query (case-sensitive) or the uppercased
        // pinyin of the remark starts with the uppercased query. For example, remark "Bob Lee"
        // matches "Lee" by substring. It matches "lee" only if the remark's uppercased pinyin
        // begins with "LEE".
        SourceDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, null, null));
        } else {
            ArrayList<UserFriendsInfoBean> filterDateList = new ArrayList<>();
            for (UserFriendsInfoBean sortModel : mOriginalSourceDateList) {
                String name = sortModel.getRemark();
                // Friends with no remark never match a non-empty query.
                if (null != name) {
                    if (name.contains(filterStr)
                            || CharacterParser.getPingYin(name).toUpperCase()
                            .startsWith(filterStr.toUpperCase())) {
                        filterDateList.add(sortModel);
                    }
                }

            }
            // This branch replaces the list reference with a new list from initContactData,
            // instead of filling the cleared one.
            SourceDateList = Utils.getInstance().initContactData(filterDateList, null, null);
        }


        adapter.setNewData(SourceDateList);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
