/*
 * Shows the user's friends in a sorted, searchable list and returns the tapped friend to the
 * calling screen. onCreate builds the views and adapter first, then the title bar listener, then
 * loads the friend list. The friend list is kept in mOriginalSourceDateList, and every search
 * rebuilds SourceDateList from it through initContactData before handing it to the adapter. A side
 * letter bar scrolls the list to the first entry for a touched letter.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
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

public class ShareContactAtivity extends MvpActivity {
    public static final String TAG = "ShowContactForFunctionAtivity";

    @BindView(R.id.country_lvcountry)
    RecyclerView sortListView;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    private ShareContactCallAdapter adapter;
    private List<UserFriendsInfoBean> mOriginalSourceDateList;//加载所有好友
    /**
     * Entries currently displayed, as produced by initContactData; each search refills or replaces
     * this list, and filtering never changes mOriginalSourceDateList.
     */
    private List<UserFriendsInfoBean> SourceDateList;
    private TransferGroupDialog transferDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_business_card);
        initViews();
        initListener();
        // Must follow initViews, since initDate calls adapter.setNewData and the adapter is
        // created there.
        initDate(getIntent());
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(titleView -> {
            //返回按钮
            if (titleView == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the MsgService listener keyed by TAG and removes the dialog timeout listener;
        // transferDialog is dismissed only if one was created.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (null != transferDialog) {
            transferDialog.dismissDialog();
            transferDialog = null;
        }
    }


    private void initDate(Intent intent) {
        mOriginalSourceDateList = new ArrayList<>();
        SourceDateList = new ArrayList<>();
        // With a null intent both lists stay empty and no data is given to the adapter.
        if (intent != null) {
            titleBar.setTitle(getResources().getString(R.string.Contact));
            List<UserFriendsInfoBean> friendList = UserFriendsHelper.getSingleton().getAllFriendList(false);
            LogUtil.d(TAG, "request frind list loadData");
            mOriginalSourceDateList = friendList;
            // The raw friend list passes through initContactData, with both extra arguments null,
            // before display; the unprocessed list stays in mOriginalSourceDateList for later
            // filtering.
            SourceDateList.addAll(Utils.getInstance().initContactData(friendList, null, null));
            adapter.setNewData(SourceDateList);
        }
    }

    private void initViews() {
        TextView mDialogText = findViewById(R.id.dialog);
        FontUtils.getInstance().setFont(this, mDialogText, "fonts/TypoPRO-Muli-SemiBold.TTF");
        ClearEditText mClearEditText = findViewById(R.id.filter_edit);
        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");
        // Search text is capped at 10 characters.
        mClearEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, deletions included, so clearing the box restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        sortListView.setLayoutManager(manager);

        SideBar sideBar = findViewById(R.id.sidrbar);
        sideBar.setTextView(mDialogText);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            try {
                // getPositionForSection gives -1 when no entry matches the letter, and the list
                // then stays where it is. Any exception, for example from an empty letter string,
                // is caught and only printed.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (sortListView != null) {
                        sortListView.scrollToPosition(position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        adapter = new ShareContactCallAdapter(this);
        adapter.setShowCheck(false);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Rows of view type 1 ignore clicks. Any other row is cast to UserFriendsInfoBean,
            // returned under the extra "UserInfoBean" with RESULT_OK, and the activity then
            // closes.
            if (1 == adapter.getItemViewType(position)) {
                return;
            }
            UserFriendsInfoBean userFriendsInfoBean = (UserFriendsInfoBean) adapter.getItem(position);
            Intent it = new Intent();
            it.putExtra("UserInfoBean", userFriendsInfoBean);
            setResult(RESULT_OK, it);
            AppManager.getAppManager().simpleFinishActivity(ShareContactAtivity.this);
        });

        // The divider drawable comes from the theme's DividerLineDrawable attribute, so it follows
        // the current theme.
        FrontWhiteItemDivider dividerLineItemDecoration = new FrontWhiteItemDivider(this, LinearLayoutManager.VERTICAL, ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable).resourceId,50,1);
        sortListView.addItemDecoration(dividerLineItemDecoration);
        sortListView.setAdapter(adapter);
    }


    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private synchronized void filterData(String filterStr) {
        // Synchronized so that two filter runs cannot interleave while the list is being rebuilt.
        SourceDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            SourceDateList.addAll(Utils.getInstance().initContactData(mOriginalSourceDateList, null, null));
        } else {
            List<UserFriendsInfoBean> filterDateList = new ArrayList<>();

            for (UserFriendsInfoBean sortModel : mOriginalSourceDateList) {
                String remark = sortModel.getRemark();
                // A friend matches when its remark contains the text as typed, or when the
                // upper-cased pinyin of the remark starts with the upper-cased text. For example,
                // typing "ab" keeps a remark whose pinyin starts with "AB". Friends with a null
                // remark never match.
                if (null != remark && (remark.contains(filterStr)
                        || CharacterParser.getPingYin(remark).toUpperCase().startsWith(filterStr.toUpperCase()))) {
                    filterDateList.add(sortModel);
                }
            }
            // In this branch SourceDateList is replaced by a new list rather than refilled, so the
            // adapter gets a different list object than in the empty-text branch.
            SourceDateList = Utils.getInstance().initContactData(filterDateList, null, null);
        }
        adapter.setNewData(SourceDateList);

    }

}
