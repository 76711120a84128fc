/*
 * Shows a vertical, checkable list of music files loaded from FileDataUtils according to the
 * isEncry flag, and passes each check event from the adapter on to an outside listener.
 * getInstance stores both flags in the arguments bundle. initView inflates and binds the layout
 * once and reuses it on later calls. initData reads the flags back, loads the list and builds the
 * adapter.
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

public class MusicFragment extends BaseFragment {

    private View rootview;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private boolean isEncry;
    private boolean isSetting;
    private ChooseFileAdapter adapter;
    private OnMusicFragmentListener listener;
    private List<FileInfoBean> list;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Use this factory so the flags travel in the arguments bundle, which initData reads back
     * under the same "isEncry" and "isSetting" keys.
     */
    public static MusicFragment getInstance(boolean isEncry, boolean isSetting) {
        MusicFragment musicFragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEncry", isEncry);
        bundle.putBoolean("isSetting", isSetting);
        musicFragment.setArguments(bundle);
        return musicFragment;
    }

    @Override
    public View initView() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(null);
        }
        if (null == rootview)
            rootview = View.inflate(context, R.layout.fragment_music, null);
        // A reused rootview may still hang under the container of an earlier call. Detaching it
        // first avoids the exception Android throws when a view that already has a parent is added
        // again.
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
        // With no arguments both flags keep their default false, and a missing key also reads as
        // false.
        if (null != bundle) {
            isEncry = bundle.getBoolean("isEncry", false);
            isSetting = bundle.getBoolean("isSetting", false);
        }

        list = FileDataUtils.getInstance().getFileMusicList(isEncry);
        // setAdapter uses rvList, which only the bind in initView sets, so initView must have run
        // before this.
        setAdapter();

        return null;
    }

    private void setAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new ChooseFileAdapter(mActivity, list, isEncry, isSetting);
        rvList.setAdapter(adapter);
        adapter.setOnCheckFileListener(checkFileListener);
    }

    /**
     * Built when the fragment is constructed, so it exists before setAdapter attaches it. If no
     * outer listener is set, the event is dropped rather than queued.
     */
    private ChooseFileAdapter.OnCheckFileListener checkFileListener = (list, bean, isCheck) -> {
        if (null != listener) {
            listener.onCheck(list, bean, isCheck);
        }
    };

    public void setOnMusicFragmentListener(OnMusicFragmentListener listener) {
        this.listener = listener;
    }

    public interface OnMusicFragmentListener {
        void onCheck(List<FileInfoBean> list, FileInfoBean bean, boolean isCheck);
    }
}
