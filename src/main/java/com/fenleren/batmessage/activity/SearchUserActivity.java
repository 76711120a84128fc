/*
 * Searches contacts by text and lists the users the server returns. Typing only clears old results
 * and updates a clickable row that echoes the text; the request goes out through
 * TcpRequestHelper.searchContact when Enter is pressed or that row is tapped. Replies come back
 * through MsgService.ResDataListener, which is registered under TAG in onResume and removed in
 * onDestroy. ResWithData turns the returned user list into SearchUserInfoBean rows and stops the
 * refresh spinner, while Error shows the message instead. Tapping a row opens either the user's
 * own profile editor or the contact's info screen.
 */
package com.fenleren.batmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import batprotobuf.User;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.holder.UserInfoHolder;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.widget.ClearEditText;
import com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.batmessage.widget.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索联系人
 *
 */
public class SearchUserActivity extends MvpActivity implements MsgService.ResDataListener {

    /**
     * Key under which this screen registers with MsgService; a reply is accepted only when its
     * extra contains this key.
     */
    public static final String TAG = "SearchUserActivity";

    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    @BindView(R.id.cancel)
    TextView mCancelButton;
    @BindView(R.id.big_search_head)
    RelativeLayout mBigSearchHead;
    @BindView(R.id.item_user_name)
    TextView mBigSearchText;
    /**
     * Found with findViewById in initView rather than bound, so it is null until initView runs.
     */
    private EasyRecyclerView recyclerView;

    private String mToken;
    private String mUID;

    private RecyclerArrayAdapter<SearchUserInfoBean> adapter;

    int mIsPinCode = 0;

    private String seacherInfo;

    /**
     * Guards the refresh-then-request sequence shared by the Enter key handler and the search row.
     */
    private Object lock = new Object();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //enable hardware acceleration
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // initData and initView run after setContentView because initView needs the views of this
        // layout.
        setContentView(R.layout.activity_search_user);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because registration happens in onResume, coming back to this screen attaches it again
        // as the listener for TAG.
        MsgService.setDataListener(this, TAG);
    }

    private void initData() {

        mToken = SPUserUtils.getInstance().getToken();
        mUID = String.valueOf(SPUserUtils.getInstance().getUid());

        LogUtil.d("TAG", "uid is: " + mUID);
    }

    private void initView() {

        FontUtils.getInstance().setFont(this, mClearEditText, "fonts/TypoPRO-Muli-Light.TTF");

        //回车事件监听
        mClearEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and starts a contact search for the current text. Empty
                // text clears the list and stops the spinner without sending a request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    synchronized (lock) {
                        recyclerView.setRefreshing(true);

                        String data = mClearEditText.getText().toString();
                        if (!TextUtils.isEmpty(data)) {
                            TcpRequestHelper.getInstance().searchContact(data, false);
                        }else {
                            adapter.clear();
                            recyclerView.setRefreshing(false);
                        }
                    }
                }

                // Returning false leaves the key event to the edit text's normal handling.
                return false;
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit drops the previous results, so the list never shows hits for older
                // text.
                if(adapter != null){
                    adapter.clear();
                }
                // Empty text hides the search row; otherwise the row shows the typed text and can
                // be tapped to search.
                if (TextUtils.isEmpty(s)) {
                    mBigSearchHead.setVisibility(View.GONE);
                    seacherInfo = "";
                } else {
                    seacherInfo = String.valueOf(s);
                    mBigSearchHead.setVisibility(View.VISIBLE);
                    mBigSearchText.setText(s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                 }
        });

        //初始化列表
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The divider uses the F2F3F4 color resource with 1dp and 0dp converted to pixels;
        // setDrawLastItem(false) leaves the last row without a divider.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.color_F2F3F4), Utils.getInstance().dp2px(this, 1), Utils.getInstance().dp2px(this, 0), 0);
        divider.setDrawLastItem(false);
        recyclerView.addItemDecoration(divider);

        adapter = new RecyclerArrayAdapter<SearchUserInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new UserInfoHolder(parent);
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.setEmptyView(R.layout.user_empty); // set empty view if needed

        adapter.setOnItemClickListener(position -> {

            Intent intent;
            try {
                // The bounds check ignores clicks on positions outside the current data, for
                // example after the list was cleared; other exceptions are printed and the click
                // is dropped.
                if (position >= 0 && position < adapter.getAllData().size()) {
                    SearchUserInfoBean item = adapter.getItem(position);

                    int fid = item.getmFid();
                    // The signed-in uid opens the profile editor; any other uid opens
                    // ContactInfoActivity with that uid as "fid".
                    if (fid == SPUserUtils.getInstance().getUid()) {
                        //更改个人信息
                        intent = new Intent(this, BatEditInfoActivity.class);
                        AppManager.getAppManager().simpleStartActivity(this, intent);
                    } else {
                        //更改联系人信息
                        intent = new Intent(this, ContactInfoActivity.class);
                        intent.putExtra("fid", fid);
                        AppManager.getAppManager().simpleStartActivity(this, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        });

    }

    @OnClick({R.id.cancel, R.id.big_search_head})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.big_search_head:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Same steps as the Enter key handler; the null checks skip the search if the
                    // views or adapter are not set up yet.
                    synchronized (lock) {
                        if (recyclerView != null && mClearEditText != null && adapter != null) {
                            recyclerView.setRefreshing(true);

                                String data = mClearEditText.getText().toString();
                                if (!TextUtils.isEmpty(data)) {
                                    TcpRequestHelper.getInstance().searchContact(data, false);
                                }else{
                                    adapter.clear();
                                    recyclerView.setRefreshing(false);
                                }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the TAG listener so MsgService stops calling into this destroyed screen.
        MsgService.closeListener(TAG);

    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void ResNoData(String tag, boolean status, Object extra) {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void ResWithData(String tag, Object result, Object extra) {
        runOnUiThread(() -> {
            // The dialog is dismissed for every reply, before the tag check.
            DialogUtils.getInstence().dismiss();

            // extra must contain TAG; replies meant for other screens only log an error.
            if (extra.toString().contains(TAG)) {
                if (result instanceof List) {
                    runOnUiThread(() -> {
                        List<SearchUserInfoBean> newData = new ArrayList<>();

                        // Results take the place of the search row, so the row is hidden once data
                        // arrives.
                        if (mBigSearchHead != null && mBigSearchHead.getVisibility() == View.VISIBLE) {
                            mBigSearchHead.setVisibility(View.GONE);
                        }

                        // Each protobuf user becomes a bean; IsBestNum 1 becomes true and any
                        // other value false, and BatId is stored as a string.
                        for (User.Im_user_less_info info : (List<User.Im_user_less_info>) result) {
                            SearchUserInfoBean bean = new SearchUserInfoBean();

                            bean.setmFid(info.getUid());
                            bean.setmBatMsgNum(String.valueOf(info.getBatId()));
                            bean.setmNickname(info.getNickName());
                            bean.setmAvatar(info.getAvatar());
                            bean.setUserType(info.getUserType());
                            bean.setBestNum(info.getIsBestNum() == 1);
                            bean.setPlusStep(info.getVipGrade());
                            bean.setPlusCircle(info.getAvatarFrame());

                            newData.add(bean);
                        }

                        LogUtil.d(TAG, "newList size is: " + newData.size());

                        // clear followed by addAll replaces the earlier results instead of
                        // appending to them.
                        adapter.clear();
                        adapter.addAll(newData);

                        recyclerView.setRefreshing(false);

                    });
                }
            } else {
                LogUtil.e(TAG, "impl ResWithData listener error in SearchUserActivity");
            }

        });
    }

    @Override
    public void Error(int code, String error, Object extra) {
        // On error the spinner stops and the message is shown as a toast.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + error);
            ToastShow(error);
            recyclerView.setRefreshing(false);
        });
    }


}
