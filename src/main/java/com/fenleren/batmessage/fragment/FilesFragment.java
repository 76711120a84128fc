/*
 * Shows a file list in a RecyclerView and passes each file selection to the host. getInstance
 * stores the encrypted and setting flags in the arguments. initView inflates or reuses the root
 * view and binds rvList. initData reads the flags back, loads the list from FileDataUtils for the
 * encrypted flag and attaches ChooseFileAdapter, whose selection events reach the host through
 * OnFileFragmentListener.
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
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.adapter.ChooseFileAdapter;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.FileDataUtils;

import java.util.List;

public class FilesFragment extends BaseFragment {
    private View rootview;
    private boolean isEncry;
    private boolean isSetting;
    private List<FileInfoBean> list;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private ChooseFileAdapter adapter;

    private OnFileFragmentListener listener;


    /**
     * The flags travel only in the arguments bundle, so they are kept when the system recreates
     * the fragment; initData reads them back.
     */
    public static FilesFragment getInstance(boolean isEncry, boolean isSetting) {
        FilesFragment fragment = new FilesFragment();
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
        // The root view is inflated once and reused on later calls; it is first removed from any
        // old parent because a view already in a parent cannot be added to another.
        if (rootview == null) {
            rootview = View.inflate(context, R.layout.fragment_file, null);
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
        if (bundle != null) {
            // Both flags default to false when the arguments are missing or lack a key.
            isEncry = bundle.getBoolean("isEncry", false);
            isSetting = bundle.getBoolean("isSetting", false);
        }

        list = FileDataUtils.getInstance().getFileList(isEncry);
        setAdapter();
        return null;
    }

    /**
     * Uses rvList, so the binding done in initView must already have run.
     */
    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        adapter = new ChooseFileAdapter(mActivity, list, isEncry, isSetting);
        rvList.setAdapter(adapter);
        adapter.setOnCheckFileListener(checkFileListener);
    }

    /**
     * Forwards adapter selections to the host; with no host listener set they are dropped.
     */
    private ChooseFileAdapter.OnCheckFileListener checkFileListener = (list, bean, boo) -> {
        if (listener != null) {
            listener.onCheck(list, bean, boo);
        }
    };


    public void setOnFileFragmentListener(OnFileFragmentListener listener) {
        this.listener = listener;
    }


    public interface OnFileFragmentListener {
        void onCheck(List<FileInfoBean> list, FileInfoBean bean, boolean isLongPress);
    }
}
