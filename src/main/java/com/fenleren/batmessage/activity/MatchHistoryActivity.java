/*
 * Shows the user's match history as a paged list with pull-to-refresh and load-more, and lets the
 * user clear it from the title bar. The activity registers itself with MsgService as the response
 * listener. Requests go out through TcpRequestHelper, and answers come back to ResWithData,
 * ResNoData or Error, which move their work to the UI thread. A pull resets the page to 1, while
 * load-more reuses the current page. Each matching list response stops the spinner, updates isMore
 * and hands the rows to loadData. The refresh flag, page counter and isMore are shared between the
 * refresh listener and the response callbacks.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.StrangerFinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.MatchHistoryAdapter;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.FrontWhiteItemDivider;
import com.fenleren.batmessage.view.dialog.NewGeneralDialog;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.MatchHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class MatchHistoryActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "MatchHistoryActivity";
    private ArrayList<MatchHistoryBean> mReqLists;
    private RecyclerView mRecyclerView;
    private RecyclerArrayAdapter adapter;
    private MatchHistoryAdapter mHolder;
    private CustomTitleBar titleBar;

    private SmartRefreshLayout smartRefresh;
    /**
     * True during a pull-to-refresh and false during load-more; completeRefreshOrLoadMore reads it
     * to decide which spinner to stop.
     */
    private boolean mDownRefrsh = false;
    /**
     * Page number sent with the next list request: reset to 1 on refresh and advanced by one after
     * every loaded list.
     */
    private int page = 1;
    /**
     * Set from the last list response: true when it held 20 or more rows. Only then does load-more
     * send another request.
     */
    private boolean isMore = false;

    @Override
    protected void injectIn(AppComponent mAppComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_match_history);
        // initView must run before initDate, because initDate's autoRefresh fires the refresh
        // listener that initView installs, and that listener sends the first page request.
        initView();
        initDate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity under TAG on every resume, in addition to the registration in
        // initView.
        MsgService.setDataListener(this, TAG);
    }

    /**
     * init view
     */
    private void initView() {
        MsgService.setDataListener(this, TAG);
        mRecyclerView = findViewById(R.id.match_history_rv_list);
        smartRefresh = findViewById(R.id.match_history_smart_refresh);
        titleBar = findViewById(R.id.title_bar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        TypedValue tv = ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.DividerLineDrawable);
        mRecyclerView.addItemDecoration(new FrontWhiteItemDivider(this, 1, tv.resourceId, 40, 2));

        // Every new view holder is a MatchHistoryAdapter; mHolder keeps only the most recently
        // created one.
        adapter = new RecyclerArrayAdapter<MatchHistoryBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                mHolder = new MatchHistoryAdapter(parent, MatchHistoryActivity.this);
                return mHolder;
            }
        };
        mRecyclerView.setAdapter(adapter);

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mDownRefrsh = false;
                // Example: the first response had 20 rows, so isMore is true and page is already
                // 2, and this requests page 2. If that answer has 7 rows, isMore turns false and
                // the next load-more only stops the spinner.
                if (isMore) {
                    TcpRequestHelper.getInstance().getMatchHistoryList(page, 0, 0);
                } else {
                    completeRefreshOrLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mDownRefrsh = true;
                // Resetting isMore and page makes the refresh start over from page 1; isMore is
                // set again when the response arrives.
                isMore = false;
                page = 1;
                TcpRequestHelper.getInstance().getMatchHistoryList(page, 0, 0);
            }
        });

        initListener();
    }

    private void startLoading() {
        if (smartRefresh != null) {
            // Fires the refresh listener above, so the initial load goes through the same
            // onRefresh path as a user pull.
            smartRefresh.autoRefresh();
        }
    }

    private void completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefrsh");
        if (smartRefresh != null) {
            if (mDownRefrsh) {
                smartRefresh.finishRefresh();
            } else {
                smartRefresh.finishLoadMore();
            }
        }
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(titlePos -> {
            switch (titlePos) {
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case RIGHT_TEXT:
                    if (NetworkUtils.isConnected()) {
                        NewGeneralDialog dialog = new NewGeneralDialog(this, true);
                        dialog.show();
                        dialog.hideContent(true);
                        dialog.setTitle(getString(R.string.clear_match_history_tips));
                        dialog.setCancelTxt(getString(R.string.Cancel));
                        dialog.setOkTxt(getString(R.string.ok));
                        dialog.setOnGeneralDialogListener(new NewGeneralDialog.OnGeneralDialogListener() {
                            @Override
                            public void onEnsure() {
                                // The progress dialog shown here is closed by ResNoData or Error,
                                // and its timeout reaches dialogTimeOut.
                                DialogUtils.getInstence().showDialog(MatchHistoryActivity.this, null);
                                TcpRequestHelper.getInstance().clearMatchHistory();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        ToastShow(getResources().getString(R.string.no_network));
                    }
                    break;
            }

        });
    }

    private void initDate() {
        // The timeout listener registered here is removed again in onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mReqLists = new ArrayList<>();
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data");
            // Without a connection no request is sent, and the list stays empty until the user
            // pulls to refresh.
            startLoading();
        } else {
            ToastShow(getResources().getString(R.string.no_network));
        }
    }

    public void loadData(List<StrangerFinder.match_history> list) {
        LogUtil.d(TAG, "get request list loadData list:" + list);
        // The shown list is replaced, not appended: both mReqLists and the adapter are emptied
        // before the new rows are added.
        mReqLists.clear();
        adapter.clear();
        for (StrangerFinder.match_history match_history : list) {
            MatchHistoryBean matchHistoryBean = new MatchHistoryBean();
            matchHistoryBean.setName(match_history.getNickName());
            matchHistoryBean.setAge(match_history.getAge());
            matchHistoryBean.setAvatar(match_history.getAvatar());
            // The server's integer flag becomes a boolean, and only the value 1 counts as true.
            matchHistoryBean.setBestNum(match_history.getIsBestNum() == 1);
            matchHistoryBean.setPlusStep(match_history.getVipGrade());
            matchHistoryBean.setGender(match_history.getGender());
            matchHistoryBean.setUid(match_history.getUid());
            matchHistoryBean.setRegin(match_history.getCountryCode());
            matchHistoryBean.setMainApp(match_history.getMainApp());
            mReqLists.add(matchHistoryBean);
        }
        // Advanced once per loaded list, whatever its size, so the next load-more asks for the
        // following page.
        page++;

        adapter.addAll(mReqLists);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void ResNoData(String reqid, boolean ISupdate, Object notifyTarget) {
        // Dialog and adapter changes are posted with runOnUiThread, so they run on the UI thread
        // whichever thread delivers the callback.
        runOnUiThread(() -> {
            // The dialog is dismissed before the target check, so it closes even for a response
            // addressed to another listener.
            DialogUtils.getInstence().dismiss();
            if (notifyTarget.toString().contains(TAG)) {
                switch (reqid) {
                    // For this request id the list is emptied, both on screen and in mReqLists.
                    case "a7778ca4":
                        mReqLists.clear();
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        break;
                }

            }
        });

    }

    @Override
    public void ResWithData(String reqid, Object ack, Object notifyTarget) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: " + notifyTarget.toString());
        runOnUiThread(() -> {
            try {
                // Only responses whose target string contains this activity's TAG are handled; the
                // rest are logged.
                if (notifyTarget.toString().contains(TAG)) {
                    // Every matching response stops the active spinner, including one whose
                    // request id falls to the default branch.
                    completeRefreshOrLoadMore();
                    switch (reqid) {
                        case "a7778ca2":
                            List<StrangerFinder.match_history> listList = ((StrangerFinder.match_history_list_ack) ack).getListList();
                            // Fewer than 20 rows means no further page is requested; 20 or more
                            // lets load-more ask again.
                            isMore = listList.size() >= 20;
                            loadData(listList);
                            break;
                        default:
                            break;

                    }
                } else {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void Error(int code, String errmsg, Object notifyTarget) {
        // Errors are not filtered by target: any error closes the dialog, stops the spinner and
        // shows the server's message as a toast.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            LogUtil.d(TAG, "request error: " + errmsg);
            completeRefreshOrLoadMore();
            ToastShow(errmsg);

        });
    }


    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");
        ToastShow(getResources().getString(R.string.no_network));
    }
}
