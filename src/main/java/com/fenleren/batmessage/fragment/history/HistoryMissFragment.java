/*
 * Shows a paged list of match-history entries fetched over TCP, and starts a video call with a
 * tapped entry once that user's cover has been fetched. onResume registers this fragment with
 * MsgService under TAG and triggers an auto refresh, whose refresh and load-more callbacks send
 * getMatchHistoryList requests. Responses arrive asynchronously through ResWithData, ResNoData and
 * Error, which move to the UI thread and act only when the target's string contains TAG. The
 * fields page, isMore and mDownRefrsh carry state from request to response: how many batches are
 * loaded, whether to append or replace, and which spinner to close.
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
import com.fenleren.batlibrary.utils.inter.UpdateRedListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.ModelHistoryAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.ModelHistoryBean;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryMissFragment extends BaseFragment implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    private View view;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefresh;
    /**
     * True while a pull-down refresh is pending and false while a load-more is pending;
     * completeRefreshOrLoadMore reads it to close the matching spinner.
     */
    private boolean mDownRefrsh = false;
    /**
     * Page index sent with the next request; refresh resets it to 0 and each loadData call adds
     * one.
     */
    private int page = 0;
    /**
     * When false, loadData clears the adapter before adding rows, so a refresh replaces the list
     * instead of appending.
     */
    private boolean isMore = false;
    public static final String TAG = "HistoryMissFragment";
    /**
     * Holds only the most recently created view holder, because each OnCreateViewHolder call
     * overwrites it.
     */
    private ModelHistoryAdapter mHolder;
    /**
     * Entry whose call button was tapped last; the cover response reads it to choose whom to call,
     * and it stays set afterwards.
     */
    private ModelHistoryBean modelHistoryBean;
    /**
     * Set to 0 for no cover, 1 for a picture or 2 for a video by the cover branch of ResWithData,
     * then passed to startCallVideo.
     */
    private int cCover_type = 0;
    /**
     * Either a local file path, the resolved remote URL or empty, depending on what the download
     * helpers return.
     */
    private String cCover_url = "";
    private RecyclerArrayAdapter<ModelHistoryBean> adapter;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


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

        // Registration is keyed by TAG; the response callbacks check that the target's string
        // contains TAG before acting.
        MsgService.setDataListener(this, TAG);


        // Loading starts only when a network is connected; otherwise the user sees a toast and the
        // list keeps its old rows.
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data");
            //请求服务器拿到数据显示
            startLoading();
        } else {
            toastShow(getResources().getString(R.string.no_network));
        }


    }

    private void mInitView(View view) {
        // Registers this fragment on the shared DialogUtils instance so that a dialog time-out
        // calls dialogTimeOut here.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        mRecyclerView = view.findViewById(R.id.match_history_rv_list);
        smartRefresh = view.findViewById(R.id.match_history_smart_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerArrayAdapter<ModelHistoryBean>(getContext()) {
            @Override
            public BaseViewHolder<ModelHistoryBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
                mHolder = new ModelHistoryAdapter(parent, getActivity());
                // The call does not start here: the tap only saves the bean and requests the
                // cover, and ResWithData starts the call when the cover response arrives. If a
                // second row is tapped first, the call goes to the last one tapped.
                mHolder.setOnCallItemClick(bean -> {
                    modelHistoryBean = bean;
                    TcpRequestHelper.getInstance().getCover(bean.getUid());
                });
                return mHolder;
            }
        };

        mRecyclerView.setAdapter(adapter);

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mDownRefrsh = false;
                isMore = true;
                // Uses page as loadData left it; for example, after a refresh loads page 0, page
                // is 1, so the first load-more requests page 1.
                TcpRequestHelper.getInstance().getMatchHistoryList(page, 1, 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mDownRefrsh = true;
                isMore = false;


                // Resets paging so that the refreshed list starts again from the first batch.
                page = 0;

                TcpRequestHelper.getInstance().getMatchHistoryList(page, 1, 1);
            }
        });

    }


    private void startLoading() {
        if (smartRefresh != null) {
            // autoRefresh fires onRefresh, which sends the first request; the null check skips
            // this if the view has not been bound.
            smartRefresh.autoRefresh();
        }
    }

    private void completeRefreshOrLoadMore() {
        //结束加载后的后续相关收尾工作


        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$" + mDownRefrsh);


        if (smartRefresh != null) {
            // The flag set by the last refresh or load-more decides whether finishRefresh or
            // finishLoadMore is called.
            if (mDownRefrsh) {
                //下拉刷新，关闭刷新框
                smartRefresh.finishRefresh();
            } else {
                //上拉加载，关闭加载框
                smartRefresh.finishLoadMore();
            }
        }

    }


    public void loadData(List<StrangerFinder.match_history> all) {
        //拿到加载的数据


        LogUtil.d(TAG, "get request list loadData list:" + all + " isMore:" + isMore);
        if (!isMore) {
            // A refresh response replaces the whole list, while a load-more response is appended
            // to the rows already shown.
            adapter.clear();
        }

        for (StrangerFinder.match_history history : all) {
            ModelHistoryBean modelHistoryBean = new ModelHistoryBean();
            modelHistoryBean.setName(history.getNickName());
            modelHistoryBean.setAge(history.getAge());
            modelHistoryBean.setAvatar(history.getAvatar());
            // Only a value of 1 marks the entry as best-number; any other value maps to false.
            modelHistoryBean.setBestNum(history.getIsBestNum() == 1);
            modelHistoryBean.setPlusStep(history.getVipGrade());
            modelHistoryBean.setGender(history.getGender());

            modelHistoryBean.setUid(history.getUid());

            modelHistoryBean.setRegin(history.getCountryCode());

            modelHistoryBean.setUserType(history.getUserType());
            modelHistoryBean.setMainApp(history.getMainApp());

            modelHistoryBean.setOut(history.getOut());
            modelHistoryBean.setDuration(history.getDuration());

            modelHistoryBean.setMedia_type(history.getMediaType());
            modelHistoryBean.setCall_status(history.getCallStatus());



            modelHistoryBean.setHistory_type(history.getHistoryType());


            adapter.add(modelHistoryBean);
        }
        // page advances even when the batch is empty, so the next load-more asks for the following
        // index.
        page += 1;
        // One notify after the whole batch redraws the list once instead of once per added row.
        adapter.notifyDataSetChanged();

    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public View initData() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops MsgService from delivering responses to this fragment while it is not visible.
        MsgService.closeListener(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void ResNoData(String code, boolean error, Object targetImi) {

        // Callbacks may arrive off the main thread; requireNonNull throws if the fragment is no
        // longer attached to an activity.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            if (targetImi.toString().contains(TAG)) {
                // Only this code stops the spinner and empties the list; any other code here just
                // dismisses the dialog.
                if ("a7778ca4".equals(code)) {
                    completeRefreshOrLoadMore();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void ResWithData(String code, Object data, Object mTargetImpl) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: " + mTargetImpl.toString());

        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {
                if (mTargetImpl.toString().contains(TAG)) {
                    // The spinner is closed for every response routed to this fragment, including
                    // the cover response.
                    completeRefreshOrLoadMore();
                    if ("a7778ca2".equals(code)) {

                        UpdateRedListener updateRedListener = UiChangeControlUtils.Companion.getUpdateRedListener();
                        if (null!=updateRedListener){
                            // Before the new rows are loaded, a registered red-mark listener is
                            // called with -1 and 0; when no listener is registered, this step is
                            // skipped.
                            updateRedListener.updateRed(-1,0);
                        }

                        StrangerFinder.match_history_list_ack ack = (StrangerFinder.match_history_list_ack) data;
                        List<StrangerFinder.match_history> list = ack.getListList();


                        loadData(list);

                    } else if ("a8000023".equals(code)) {
                        //加载封面信息  加载并触发呼叫
                        UsersMid.GetCoverRes res = (UsersMid.GetCoverRes) data;

                        //拿到返回list
                        List<UsersMid.UserCover> pictureList = res.getPicturesList();
                        List<UsersMid.UserCover> videoList = res.getStoresList();
                        // Resets the cover so that a cover from an earlier tap is never sent with
                        // a new call.
                        cCover_type = 0;
                        cCover_url = "";
                        //下载缓存
                        if (videoList == null || videoList.size() == 0) {
                            //加载图片
                            if (pictureList != null && pictureList.size() != 0) {
                                cCover_type = 1;
                                cCover_url = downloadPictureFile(pictureList.get(0).getUrl());
                            }
                        } else {
                            //加载视频
                            cCover_type = 2;
                            cCover_url = downloadVideoFile(videoList.get(0).getUrl());
                        }

                        LogUtil.d(TAG, "startCall uid:");
                        //开始呼叫
                        if (modelHistoryBean != null) {
                            //开始呼叫
                            RtcEngineManager.getRtcEngineManager().setContext(getActivity());
                            RtcEngineManager.getRtcEngineManager().startCallVideo(
                                    modelHistoryBean.getUid(),
                                    modelHistoryBean.getName(),
                                    modelHistoryBean.getAvatar(),
                                    3,
                                    0,
                                    null,
                                    true,
                                    cCover_type,
                                    cCover_url
                            );
                        }
                    }
                } else {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity");
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast of data, is printed and dropped so that it
                // does not crash the UI thread.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object mTargetImpl) {


        // Unlike the other callbacks, this one does not check the target, so any error delivered
        // to this listener closes the spinner and shows msg as a toast.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            LogUtil.d(TAG, "request error: " + msg);
            completeRefreshOrLoadMore();
            toastShow(msg);

        });
    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");
        toastShow(getResources().getString(R.string.no_network));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Registers again on pause, so the listener stays active until onStop closes it.
        MsgService.setDataListener(this, TAG);
    }

    /**
     * Resolves the stored path to a remote URL, returning an empty string when the helper answers
     * "default". With a ".png" suffix, a cached local file's path is returned; otherwise a
     * download starts and the remote URL is returned at once, so the first call gets the remote
     * URL and later calls get the local path.
     */
    private String downloadPictureFile(String url) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + url);
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), url, "bat-cover");
        if (ossUrl.equals("default")) {
            return "";
        }
        String picUrl = ossUrl + ".png";
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(picUrl, 0, TAG);
        if (file.exists()) {
            return file.getPath();
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> fileList = Iapplication.getInstance().getDownLoadList();
            // The application-wide download map is keyed by the full URL, so a download already
            // running for this file is not started twice.
            if (!fileList.containsKey(picUrl)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), picUrl, fileList, 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        return ossUrl;
    }

    /**
     * Works the same way as downloadPictureFile but uses the ".mp4" suffix and media type 1 for
     * both the local lookup and the download.
     */
    private String downloadVideoFile(String url) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + url);
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), url, "bat-cover");
        if (ossUrl.equals("default")) {
            return "";
        }
        String picUrl = ossUrl + ".mp4";
        File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(picUrl, 1, TAG);
        if (file.exists()) {
            return file.getPath();
        } else {
            ConcurrentHashMap<String, Long> fileList = Iapplication.getInstance().getDownLoadList();
            if (!fileList.containsKey(picUrl)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), picUrl, fileList, 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
        // Returned while the download is missing or still running, so the call receives the remote
        // URL rather than a local path.
        return ossUrl;
    }
}
