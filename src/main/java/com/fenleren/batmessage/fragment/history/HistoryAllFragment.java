/*
 * Shows a paged list of match history entries and lets the user call one of them back. Pages are
 * requested through TcpRequestHelper when the pull-to-refresh layout refreshes or loads more.
 * Replies arrive asynchronously through the MsgService listener callbacks, which move to the UI
 * thread, keep only replies whose extra contains TAG, and either fill the adapter through loadData
 * or handle a cover reply. Tapping an item stores the chosen bean, shows a dialog and requests
 * that user's cover. The cover reply then resolves a local path or a remote url and starts a video
 * call with the stored bean.
 */
package com.fenleren.batmessage.fragment.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.StrangerFinder;
import batprotobuf.UsersMid;

import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.ModelHistoryAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.ModelHistoryBean;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stranger allFragment
 */
public class HistoryAllFragment extends BaseFragment implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "HistoryAllFragment";
    private View view;
    private RecyclerView mRecyclerView;
    private RecyclerArrayAdapter<ModelHistoryBean> adapter;
    private SmartRefreshLayout smartRefresh;
    /**
     * Holds only the most recently created view holder, because it is replaced each time
     * OnCreateViewHolder runs.
     */
    private ModelHistoryAdapter mHolder;
    /**
     * Set when an item is tapped and read later when the cover reply arrives, so it links the tap
     * to the asynchronous response; it is null until the first tap.
     */
    private ModelHistoryBean modelHistoryBean;
    /**
     * True when the pending request came from a pull-down refresh and false for load-more;
     * completeRefreshOrLoadMore uses it to choose which spinner to stop.
     */
    private boolean mDownRefrsh = false;
    /**
     * Index of the next page to request. A refresh resets it to 0 and loadData increments it after
     * each page, so a refresh followed by one load-more requests page 0 and then page 1.
     */
    private int page = 0;
    /**
     * While false, loadData clears the adapter before adding, so a refresh replaces the list;
     * load-more sets it true so the new page is appended.
     */
    private boolean isMore = false;
    private int cCover_type = 0;
    private String cCover_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because mInitView only runs later, in
        // onActivityCreated.
        view = inflater.inflate(R.layout.fragment_item_match_history, container, false);
        LogUtil.d(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInitView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // 注册接收通知
        MsgService.setDataListener(this, TAG);
        // When offline, nothing is requested and the refresh spinner is not started.
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data");
            startLoading();
        } else {
            toastShow(getResources().getString(R.string.no_network));
        }

    }

    private void mInitView(View view) {
        // initial the dialog
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mRecyclerView = view.findViewById(R.id.match_history_rv_list);
        smartRefresh = view.findViewById(R.id.match_history_smart_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerArrayAdapter<ModelHistoryBean>(getContext()) {
            @Override
            public BaseViewHolder<ModelHistoryBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Each new holder gets a click callback that stores the bean, opens the waiting
                // dialog and asks for the cover; the call itself is placed only in ResWithData.
                mHolder = new ModelHistoryAdapter(parent, getActivity());
                mHolder.setOnCallItemClick(bean -> {
                    DialogUtils.getInstence().showDialog(getActivity(), "");
                    modelHistoryBean = bean;
                    TcpRequestHelper.getInstance().getCover(bean.getUid());
                });
                return mHolder;
            }
        };
        mRecyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more leaves page unchanged, so it requests the page after the last one that
                // was loaded.
                mDownRefrsh = false;
                isMore = true;
                // req history list
                TcpRequestHelper.getInstance().getMatchHistoryList(page, 2, 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // user pull down refresh
                mDownRefrsh = true;
                isMore = false;
                // Resetting page fetches the first page again, and isMore set to false makes
                // loadData replace the list rather than append to it.
                page = 0;
                // req history list
                TcpRequestHelper.getInstance().getMatchHistoryList(page, 2, 1);
            }
        });
    }

    private void startLoading() {
        if (smartRefresh != null) {
            // autoRefresh fires the listener's onRefresh, so loading on resume takes the same path
            // as a manual pull-down; the null check covers a call made before mInitView has bound
            // the view.
            smartRefresh.autoRefresh();
        }
    }

    private void completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$" + mDownRefrsh);
        if (smartRefresh != null) {
            // Only one of the two spinners is stopped, chosen by where the last request came from.
            if (mDownRefrsh) {
                smartRefresh.finishRefresh();
            } else {
                smartRefresh.finishLoadMore();
            }
        }
    }

    public void loadData(List<StrangerFinder.match_history> list) {
        LogUtil.d(TAG, "get request list loadData list:" + list);
        if (!isMore)
            adapter.clear();
        for (StrangerFinder.match_history bean : list) {
            ModelHistoryBean modelHistoryBean = new ModelHistoryBean();
            modelHistoryBean.setName(bean.getNickName());
            modelHistoryBean.setAge(bean.getAge());
            modelHistoryBean.setAvatar(bean.getAvatar());
            boolean isBestNum;
            // Only a flag value of exactly 1 counts as best number; any other value maps to false.
            isBestNum = bean.getIsBestNum() == 1;
            modelHistoryBean.setBestNum(isBestNum);
            modelHistoryBean.setPlusStep(bean.getVipGrade());
            modelHistoryBean.setGender(bean.getGender());
            modelHistoryBean.setUid(bean.getUid());
            modelHistoryBean.setRegin(bean.getCountryCode());
            modelHistoryBean.setUserType(bean.getUserType());
            modelHistoryBean.setMainApp(bean.getMainApp());
            modelHistoryBean.setOut(bean.getOut());
            modelHistoryBean.setDuration(bean.getDuration());
            modelHistoryBean.setMedia_type(bean.getMediaType());
            modelHistoryBean.setCall_status(bean.getCallStatus());
            modelHistoryBean.setHistory_type(bean.getHistoryType());
            adapter.add(modelHistoryBean);
        }
        // The page index advances once per delivered list, even an empty one, so a load-more that
        // returns zero entries still moves it forward.
        page++;
        LogUtil.d(TAG, "---adapter-size---" + adapter.getCount());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed on stop so that replies no longer reach this fragment; onResume
        // registers it again.
        MsgService.closeListener(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public View initView() {
        // Returns null here, because the layout is inflated in onCreateView instead.
        return null;
    }

    @Override
    public void ResNoData(String targetImpl, boolean isFailed, Object extra) {
        // The work is posted to the UI thread because it touches views; Objects.requireNonNull
        // throws NullPointerException when the fragment has no activity.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            // Only this fragment's empty-list reply empties the list and stops the spinner; any
            // other empty reply just dismisses the dialog.
            if (extra.toString().contains(TAG) && "a7778ca4".equals(targetImpl)) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                completeRefreshOrLoadMore();
            }
        });
    }

    @Override
    public void ResWithData(String targetImpl, Object res, Object extra) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: " + extra.toString());
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {
                // The extra identifies the requester, so replies meant for other listeners are
                // ignored apart from a log line.
                if (extra.toString().contains(TAG)) {
                    // The spinner is stopped for every reply addressed here, cover replies
                    // included.
                    completeRefreshOrLoadMore();
                    if ("a7778ca2".equals(targetImpl)) {
                        StrangerFinder.match_history_list_ack data = (StrangerFinder.match_history_list_ack) res;
                        List<StrangerFinder.match_history> list = data.getListList();
                        loadData(list);
                    } else if ("a8000023".equals(targetImpl)) {
                        // get user's cover url response
                        DialogUtils.getInstence().dismiss();
                        UsersMid.GetCoverRes coverRes = (UsersMid.GetCoverRes) res;
                        List<UsersMid.UserCover> coverList = coverRes.getPicturesList();
                        List<UsersMid.UserCover> videolist = coverRes.getStoresList();
                        // A video cover wins over a picture, and only the first entry of either
                        // list is used. If both lists are empty, cCover_type and cCover_url stay
                        // 0 and empty.
                        cCover_type = 0;
                        cCover_url = "";
                        if ((videolist != null) && videolist.size() != 0) {
                            cCover_type = 2;
                            cCover_url = downloadVideoFile(videolist.get(0).getUrl());
                        } else if (coverList != null && coverList.size() != 0) {
                            cCover_type = 1;
                            cCover_url = downloadPictureFile(coverList.get(0).getUrl());
                        }
                        LogUtil.d(TAG, "startCall uid:");
                        // Without an earlier tap, modelHistoryBean is null and no call is placed.
                        if (modelHistoryBean != null) {
                            // make a call to the user
                            RtcEngineManager.getRtcEngineManager().setContext(getActivity());
                            // cCover_type is 2 for a video cover, 1 for a picture, and 0 if no
                            // cover was found. cCover_url is either a local path or the
                            // remote url still being downloaded.
                            RtcEngineManager.getRtcEngineManager().startCallVideo(modelHistoryBean.getUid(),
                                    modelHistoryBean.getName(), modelHistoryBean.getAvatar(), 3, 0, null, true, cCover_type, cCover_url);
                        }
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
    public void Error(int errCode, String result, Object extra) {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            // Any error closes the waiting dialog, stops the spinner chosen by mDownRefrsh and
            // shows the error text as a toast.
            DialogUtils.getInstence().dismiss();
            LogUtil.d(TAG, "request error: " + result);
            completeRefreshOrLoadMore();
            toastShow(result);
        });
    }

    @Override
    protected void injectIn(AppComponent mAppComponent) {

    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");
        // A timed-out dialog shows the same no-network text as an offline resume.
        toastShow(getResources().getString(R.string.no_network));
    }

    @Override
    public void onPause() {
        super.onPause();
        // 注册接收通知
        MsgService.setDataListener(this, TAG);
    }

    private String downloadPictureFile(String urlPath) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + urlPath);
        // A result of "default" from getOssUrl ends the method with an empty string, which the
        // caller then passes on as the cover url.
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, "bat-cover");
        if (url.equals("default")) return "";
        // The ".png" suffix is part of the key used both for the local lookup and for the
        // download, which are both called with media type 0.
        url = url + ".png";

        // find the lcoal file
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, 0, TAG);
        // A cached file returns its local path; otherwise a download is started and the remote url
        // is returned at once, so the caller may receive a url that is not yet local.
        if (file.exists()) {
            return file.getPath();
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            // 根据路径下载
            ConcurrentHashMap<String, Long> downList = Iapplication.getInstance().getDownLoadList();
            // downList is the application-wide map of downloads keyed by url; when the key is
            // already present, no second download is started for the same url.
            if (!downList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(),
                        url, downList, 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        return url;
    }

    private String downloadVideoFile(String urlPath) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + urlPath);
        // Follows the same steps as downloadPictureFile, but with the ".mp4" suffix and media type
        // 1 for both the lookup and the download.
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), urlPath, "bat-cover");
        if (url.equals("default")) return "";
        url = url + ".mp4";

        // find the lcoal file
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(url, 1, TAG);
        if (file.exists()) {
            return file.getPath();
        } else {
            ConcurrentHashMap<String, Long> downList = Iapplication.getInstance().getDownLoadList();
            if (!downList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(),
                        url, downList, 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
        return url;
    }

    @Override
    public View initData() {
        // Returns null, like initView; the data for this list arrives through the refresh listener
        // and ResWithData instead.
        return null;
    }


}
