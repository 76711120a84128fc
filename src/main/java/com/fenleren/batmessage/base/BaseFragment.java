package com.fenleren.batmessage.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments.
 * <ul>
 * <li>{@link #mActivity} and {@link #context} hold the activity the fragment is attached to.</li>
 * <li>{@link #injectIn(AppComponent)} runs in onCreate with the application's component.</li>
 * <li>The view is the one {@link #initView()} returns (a subclass may instead build it in its own
 * onCreateView); its ButterKnife bindings are made here and released in onDestroyView.</li>
 * <li>{@link #initData()} and then {@link #initViewWithTheme()} run once the activity is created
 * (onActivityCreated), whichever way the view was built.</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    public Activity mActivity;
    public Context context;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        Activity activity = getActivity();
        mActivity = activity != null ? activity : (context instanceof Activity ? (Activity) context : null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Iapplication app = Iapplication.getInstance();
        AppComponent appComponent = app != null ? app.getAppComponent() : null;
        if (appComponent != null) {
            injectIn(appComponent);
        } else {
            LogUtil.e(TAG, "onCreate::no application component for " + getClass().getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView();
        if (view != null) {
            mUnbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViewWithTheme();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            try {
                mUnbinder.unbind();
            } catch (IllegalStateException e) {
                // Already released.
            }
            mUnbinder = null;
        }
    }

    /** Builds the fragment's dependencies from the application component. */
    protected abstract void injectIn(AppComponent appComponent);

    /** The fragment's view, or null when the subclass builds it in its own onCreateView. */
    public abstract View initView();

    /** Loads the fragment's data once its activity is created; the result is not used. */
    public abstract View initData();

    /** Colours the views from the current theme's attributes; nothing by default. */
    protected void initViewWithTheme() {
    }

    /** Short toast. */
    public void toastShow(String msg) {
        ToastUtil.showShort(mActivity != null ? mActivity : context, msg);
    }
}
