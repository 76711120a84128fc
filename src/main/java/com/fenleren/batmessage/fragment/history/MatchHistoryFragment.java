/*
 * Shows the user's match history as a list with pull-to-refresh and load-more, and lets the user
 * call back a listed person. Requests go out through TcpRequestHelper, and replies arrive later
 * through the MsgService listener callbacks, which this fragment registers under TAG. Each reply
 * is ignored unless its targetImpl text contains TAG. The fields page, isMore and mDownRefrsh are
 * shared between the refresh listener and the reply handlers: they decide whether a reply clears
 * or appends rows and which spinner stops. Tapping call stores the row and requests that user's
 * cover; the cover reply then resolves a cover path and starts a video call.
 */
package com.fenleren.batmessage.fragment.history;

import android.os.Bundle;
import android.util.Log;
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
 * Receives server replies as a MsgService.ResDataListener and loading-dialog timeouts as a
 * DialogUtils.IDialogTimeOut, so every callback here may come from outside the normal lifecycle
 * calls.
 */
public class MatchHistoryFragment extends BaseFragment implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "MatchHistoryFragment";

    private RecyclerArrayAdapter<ModelHistoryBean> adapter;
    private ModelHistoryAdapter mHolder;

    private SmartRefreshLayout smartRefresh;
    private RecyclerView mRecyclerView;
    /**
     * True while the pending request came from a pull-down refresh, so completeRefreshOrLoadMore
     * finishes the refresh spinner instead of the load-more one.
     */
    private boolean mDownRefrsh = false;
    /**
     * Index of the next page to request; reset to 0 by onRefresh and advanced once per list reply
     * in loadData.
     */
    private int page = 0;
    private View view;
    /**
     * True for a load-more request, which makes loadData append rows instead of clearing the
     * adapter first.
     */
    private boolean isMore = false;
    /**
     * Row whose call button was tapped last; null until the first tap, and read when the cover
     * reply arrives.
     */
    private ModelHistoryBean modelHistoryBean;
    /**
     * Cover kind sent with the call: 0 none, 1 picture, 2 video, set on each cover reply.
     */
    private int cCover_type=0;
    private String cCover_url="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // UI layout
        view = inflater.inflate(R.layout.fragment_item_match_history, container, false);
        LogUtil.d(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs the view inflated in onCreateView and the attached activity.
        mInitView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // Registers for replies on every resume so list and cover responses reach this fragment.
        MsgService.setDataListener(this,TAG);

        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data");
            // autoRefresh shows the refresh header and fires onRefresh, which requests page 0.
            startLoading();
        }else {
            toastShow(getResources().getString(R.string.no_network));
        }
    }

    private void mInitView(View view) {

        // DialogUtils is a shared instance, so this replaces any timeout listener set earlier by
        // another screen.
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        mRecyclerView = view.findViewById(R.id.match_history_rv_list);
        smartRefresh = view.findViewById(R.id.match_history_smart_refresh);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        adapter = new RecyclerArrayAdapter<ModelHistoryBean>(getContext()) {
            @Override
            public BaseViewHolder<ModelHistoryBean> OnCreateViewHolder(ViewGroup parent,
                    int viewType) {
                // Each created view holder gets its own call listener; the field keeps only the
                // latest holder.
                mHolder = new ModelHistoryAdapter(parent,getActivity());
                //回调点击监听
                mHolder.setOnCallItemClick(new ModelHistoryAdapter.OnCallItemClick() {
                    @Override
                    public void onCall(ModelHistoryBean modelHistoryBeans) {
                        modelHistoryBean=modelHistoryBeans;
                        // The call itself starts in ResWithData when the a8000023 cover reply
                        // comes back, using the bean stored on the line above.
                        TcpRequestHelper.getInstance().getCover(modelHistoryBeans.getUid());

                    }
                });
                return mHolder;
            }

        };
        mRecyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mDownRefrsh = false;
                isMore = true;
                // Requests the current page value, which loadData already moved past the last
                // received page; after refresh receives page 0, page is 1, so this asks for page
                // 1.
                TcpRequestHelper.getInstance().getMatchHistoryList(page, 0, 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mDownRefrsh = true;
                isMore = false;
                // Resets paging so the refresh asks for the first page and loadData's increment
                // starts again from 0.
                page = 0;
                TcpRequestHelper.getInstance()
                        .getMatchHistoryList(page, 0, 1);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void startLoading() {

        if (smartRefresh != null) {
            smartRefresh.autoRefresh();
        }
    }

    private void completeRefreshOrLoadMore() {
        // Called after every matching reply or error so the spinner that started the request
        // stops, even when no rows arrive.
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$" + mDownRefrsh);
        if (smartRefresh != null) {
            if (mDownRefrsh) {
                smartRefresh.finishRefresh();
            } else {
                smartRefresh.finishLoadMore();
            }
        }
    }

    /**
     * Turns each server entry into a ModelHistoryBean and adds it to the adapter; on refresh the
     * old rows are cleared first, on load-more they are kept.
     */
    public void loadData(List<StrangerFinder.match_history> list) {
        LogUtil.d(TAG, "get request list loadData list:" + list);
        if (!isMore) {
            adapter.clear();
        }
        for (StrangerFinder.match_history history : list) {
            final ModelHistoryBean modelHistoryBean = new ModelHistoryBean();
            modelHistoryBean.setName(history.getNickName());
            modelHistoryBean.setAge(history.getAge());
            modelHistoryBean.setAvatar(history.getAvatar());
            // Only a value of 1 counts as a best number; 0 or any other value gives false.
            boolean isBestnum = history.getIsBestNum() == 1;
            modelHistoryBean.setBestNum(isBestnum);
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

        // Advances even when the list is empty, so a later load-more asks for the page after it.
        page += 1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
        // Releases the reply listener under TAG when the fragment stops.
        MsgService.closeListener(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void ResNoData(String errorCode, boolean toastNo, Object targetImpl) {
        // The loading dialog is dismissed before the TAG check, so replies meant for other
        // listeners still close it.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();

            if (!targetImpl.toString().contains(TAG)){
                return;
            }

            // For this no-data code the list is emptied and the spinner stopped; other codes
            // change nothing here.
            if ("a7778ca4".equals(errorCode)) {
                completeRefreshOrLoadMore();
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void ResWithData(String code, Object data, Object targetImpl) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: " + targetImpl.toString());
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            try {
                // targetImpl is matched by substring of its text, so any listener whose text
                // contains TAG passes.
                if (!targetImpl.toString().contains(TAG)) {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity");
                    return;
                }
                // Runs for both reply kinds, so a cover reply also finishes whichever spinner
                // mDownRefrsh selects.
                completeRefreshOrLoadMore();

                if ("a7778ca2".equals(code)) {
                    // A reply of another type throws here and is caught and printed by the catch
                    // below.
                    StrangerFinder.match_history_list_ack ack = (StrangerFinder.match_history_list_ack) data;
                    loadData(ack.getListList());
                } else if ("a8000023".equals(code)) {
                    //获取用户封面
                    UsersMid.GetCoverRes res=(UsersMid.GetCoverRes)data;
                    List<UsersMid.UserCover> pictures=res.getPicturesList();//图片
                    List<UsersMid.UserCover> stores=res.getStoresList();//视频

                    // A video cover takes priority over a picture cover: type 2 is video and type
                    // 1 is picture. If both lists are empty, cCover_type is set to 0 (none) and
                    // cCover_url to an empty string.
                    if(stores!=null&&stores.size()!=0){
                        cCover_type=2;
                        // Gives a cached local path, the remote OSS path while a download starts,
                        // or an empty string when no OSS path exists.
                        cCover_url=downloadVideoFile(stores.get(0).getUrl());
                    }else if(pictures!=null&&pictures.size()!=0){
                        cCover_type=1;
                        cCover_url=downloadPictureFile(pictures.get(0).getUrl());
                    }else{
                        cCover_type=0;
                        cCover_url="";
                    }

                    LogUtil.d(TAG, "startCall uid:");
                    // Null when no call button has been tapped yet; the cover fields are still
                    // updated but no call starts.
                    if (modelHistoryBean != null) {
                        RtcEngineManager.getRtcEngineManager().setContext(getActivity());
                        RtcEngineManager.getRtcEngineManager()
                                .startCallVideo(modelHistoryBean.getUid(),
                                        modelHistoryBean.getName(),
                                        modelHistoryBean.getAvatar(),
                                        3, 0, null, true,cCover_type,cCover_url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void Error(int resultCode, String error, Object targetImpl) {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            LogUtil.d(TAG, "request error: " + error);
            completeRefreshOrLoadMore();
            toastShow(error);
        });
    }

    @Override
    public void dialogTimeOut() {
        // Called when the shared loading dialog times out; only shows the no-network message and
        // leaves the spinner as it is.
        LogUtil.d(TAG, "dialogTimeOut::reqeust time out");
        toastShow(getResources().getString(R.string.no_network));
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
        // Registers the listener again on pause; onStop then releases it.
        MsgService.setDataListener(this,TAG);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * The layout is built in onCreateView and mInitView instead, so these base hooks return null.
     */
    @Override
    public View initData() {
        return null;
    }

    @Override
    public View initView() {
        return null;
    }
    /**
     * Maps the cover key to an OSS URL in the bat-cover bucket; if the helper answers "default",
     * the result is an empty string. Otherwise it looks for a local copy of the URL plus ".png".
     * If one exists, its path is returned. If not, a download starts unless that URL is already a
     * key in the shared download map, and the bare OSS URL is returned. With OSS URL X, the lookup
     * uses X.png and the uncached result is X.
     */
    private String downloadPictureFile(String url) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + url);
        File file = null;
        String downPath = url;

        //下载在oss的路径
        String ossPath = S3OSSHelper.getInstance()
                .getOssUrl(Iapplication.getInstance().getOssClient(), url, "bat-cover");
        //获取不到oss路径时返回空
        if (ossPath.equals("default")) {
            downPath="";
        }else{
            downPath = ossPath + ".png";

            //存储在本地的路径
            file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(downPath, 0, TAG);

            if (file.exists()) {
                //如果本地存在直接返回
                downPath = file.getPath();
            } else {

                LogUtil.d(TAG, "downloadPictureFile::showView::to download");

                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                // The shared map keyed by URL stops a second download of the same file while one
                // is running.
                if (!downLoadList.containsKey(downPath)) {
                    //封装的OSS下载接口
                    S3OSSHelper.getInstance()
                            .downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), downPath, downLoadList, 0,
                                    "bat-cover");
                } else {

                    LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");

                }
                //本地不存在时返回oss路径
                downPath = ossPath;
            }
        }
        return downPath;
    }
    /**
     * Works the same way as downloadPictureFile, but uses the ".mp4" suffix and media type 1
     * instead of ".png" and 0, both for the local lookup and for the download.
     */
    private String downloadVideoFile(String url) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + url);
        String downPath = url;
        //下载在oss的路径
        String ossPath = S3OSSHelper.getInstance()
                .getOssUrl(Iapplication.getInstance().getOssClient(), url, "bat-cover");
        //获取不到oss路径时返回空
        if (ossPath.equals("default")) {
            downPath="";
        }else{
            downPath = ossPath + ".mp4";
            //存储在本地的路径
            File file = S3CommonHelper.getInstance().findLocalMediaFileByUrl(downPath, 1, TAG);
            if (file.exists()) {
                //如果本地存在直接返回
                downPath = file.getPath();

            } else {

                // Shares the download map with picture downloads, keyed by the full suffixed URL.
                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                if (!downLoadList.containsKey(downPath)) {
                    //封装的OSS下载接口
                    S3OSSHelper.getInstance()
                            .downloadWithTransferUtility(Iapplication.getInstance().getOssClient(), downPath, downLoadList, 1,
                                    "bat-cover");
                } else {
                    LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
                }
                //本地不存在时返回oss路径
                downPath = ossPath;
            }
        }
        return downPath;
    }

}
