/*
 * Shows a vertical, checkable list of files of the "other" kind, taken from
 * FileDataUtils.getFileOtherList for the isEncry flag, and forwards each check event to an outer
 * listener. The flags go into the arguments through getInstance and come back out in initData,
 * which then loads the list and creates the adapter. The root view is inflated once and kept in
 * rootview for later initView calls.
 */
package com.fenleren.batmessage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class OtherFileFragment extends BaseFragment {
    private View rootview;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private boolean isEncry;
    private boolean isSetting;
    private ChooseFileAdapter adapter;
    private List<FileInfoBean> list;
    private OnOtherFileFragmentListener listener;


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * The flags are passed through the arguments bundle so that initData can read them back by the
     * same keys.
     */
    public static OtherFileFragment getInstance(boolean isEncry, boolean isSetting){
        OtherFileFragment fileFragment =  new OtherFileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEncry", isEncry);
        bundle.putBoolean("isSetting", isSetting);
        fileFragment.setArguments(bundle);
        return fileFragment;
    }

    @Override
    public View initView() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        if (null == rootview)
            rootview = View.inflate(context, R.layout.fragment_other_file, null);
        // When the cached rootview is still attached to an earlier parent, it is removed there
        // first, so the caller can attach it again without Android rejecting a view that already
        // has a parent.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (null != parent) {
            parent.removeView(rootview);
        }
        ButterKnife.bind(this, rootview);
        return rootview;
    }

    @Override
    public View initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Both flags fall back to false when the bundle or a key is missing.
            isEncry = bundle.getBoolean("isEncry", false);
            isSetting = bundle.getBoolean("isSetting", false);
        }

        list = FileDataUtils.getInstance().getFileOtherList(isEncry);
        // rvList is set only by the bind in initView, so that call has to come first.
        setAdapter();

        return null;
    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity,  RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new ChooseFileAdapter(mActivity, list, isEncry, isSetting);
        rvList.setAdapter(adapter);
        adapter.setOnCheckFileListener(checkFileListener);
    }

    /**
     * Relays the adapter's list, item and checked state unchanged. Until
     * setOnOhterFileFragmentListener is called, check events are ignored.
     */
    private ChooseFileAdapter.OnCheckFileListener checkFileListener = (list, bean, isCheck) -> {
        if (null != listener) {
            listener.onCheck(list, bean, isCheck);
        }
    };

    public void setOnOhterFileFragmentListener(OnOtherFileFragmentListener listener) {
        this.listener = listener;
    }

    public interface OnOtherFileFragmentListener {
        void onCheck(List<FileInfoBean> list, FileInfoBean bean, boolean isCheck);
    }
}
