/*
 * Shows images and videos grouped by date in a RecyclerView and forwards selections to the host.
 * getInstance stores the encrypted and setting flags in the arguments, and initView inflates or
 * reuses the root view and binds rvList. initData reads the flags and loads items from
 * FileDataUtils. It groups them into one ChooseImgVideoBean per formatted date and hands the
 * groups to ChooseImgVideoAdapter. Selections come back through OnImageFragmentListener.
 */
package com.fenleren.batmessage.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.bean.responsebean.ChooseImgVideoBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.ChooseImgVideoAdapter;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.FileDataUtils;
import com.fenleren.batmessage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageVodieFragment extends BaseFragment {

    private View rootview;

    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * One entry per distinct date, in the order the dates first appear; dateList holds those date
     * strings.
     */
    private List<ChooseImgVideoBean> list;
    private List<String> dateList;
    private ChooseImgVideoAdapter adapter;
    private boolean isEncry;
    private boolean isSetting;

    private OnImageFragmentListener listener;

    public static ImageVodieFragment getInstance(boolean isEncry, boolean isSetting) {
        ImageVodieFragment fragment = new ImageVodieFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEncry", isEncry);
        bundle.putBoolean("isSetting", isSetting);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View initView() {
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            window.setBackgroundDrawable(null);
        }
        // Inflated once and reused; detached from any old parent before being returned, since a
        // view can have only one parent.
        if (rootview == null) {
            rootview = View.inflate(context, R.layout.fragment_image_vedio, null);
        }

        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (null != parent) {
            parent.removeView(rootview);
        }
        ButterKnife.bind(this, rootview);
        return rootview;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            isEncry = bundle.getBoolean("isEncry",false);
            isSetting = bundle.getBoolean("isSetting",false);
        }
        list = new ArrayList<>();
        dateList = new ArrayList<>();
        List<FileInfoBean> imageVedioList = FileDataUtils.getInstance().getImageVedioList(isEncry);
        // 收集所有不重复的日期
        for (int i = 0; i < imageVedioList.size(); i++) {
            // Dates compare as strings formatted with the date_format resource, so items share a
            // group whenever their formatted text matches, whatever their exact time.
            String data = Utils.getInstance().formatTime(imageVedioList.get(i).getTime(), getString(R.string.date_format));
            if (!dateList.contains(data)) {
                dateList.add(data);
            }
        }
        // 按日期分组
        for (int i = 0; i < dateList.size(); i++) {
            // Example: items formatted as D1, D2, D1 give dateList [D1, D2], a D1 group holding
            // items 0 and 2 in source order and a D2 group holding item 1. An empty source list
            // gives no groups and an empty adapter.
            String data = dateList.get(i);
            ChooseImgVideoBean bean = new ChooseImgVideoBean();
            bean.setDate(data);
            List<FileInfoBean> imgVideoBeans = new ArrayList<>();
            for(int j = 0; j < imageVedioList.size(); j++){
                boolean equals = data.equals(Utils.getInstance().formatTime(imageVedioList.get(j).getTime(), getString(R.string.date_format)));
                if(equals){
                    imgVideoBeans.add(imageVedioList.get(j));
                }
            }
            bean.setImgVideoBeans(imgVideoBeans);
            list.add(bean);
        }
        setAdapter();

        return null;
    }

    /**
     * Uses rvList, so the binding done in initView must already have run.
     */
    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        adapter = new ChooseImgVideoAdapter(mActivity, list, isEncry,isSetting);
        rvList.setAdapter(adapter);
        adapter.setOnCheckFileListener(onCheckFileListener);

    }

    /**
     * Forwards adapter selections to the host; with no host listener set they are dropped.
     */
    private ChooseImgVideoAdapter.OnCheckFileListener onCheckFileListener = (list, bean, bol) -> {
        if(listener != null){
            listener.onCheck(list,bean,bol);
        }
    };

    public void setOnImageFragmentListener(OnImageFragmentListener listener) {
        this.listener = listener;
    }



    public interface OnImageFragmentListener {
        void onCheck(List<FileInfoBean> list, FileInfoBean bean, boolean isLongPress);
    }
}
