package com.fenleren.batmessage.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SupportLanguageUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens.
 * <ul>
 * <li>{@link #mActivity} and {@link #mContext} hold the screen itself.</li>
 * <li>The screen is on the {@link AppManager} stack from onCreate to onDestroy.</li>
 * <li>{@link #injectIn(AppComponent)} runs in onCreate, before the subclass's own onCreate code,
 * with the application's component: screens with presenters build their Dagger component
 * there.</li>
 * <li>The ButterKnife bindings (@BindView, @OnClick) are made when the content view is set and
 * released in onDestroy.</li>
 * <li>{@link #initViewWithTheme()} runs once the subclass's onCreate is done (onPostCreate), to
 * colour views from the theme's attributes.</li>
 * </ul>
 */
public abstract class MvpActivity extends AppCompatActivity {
    /** Log tag of screens that have none of their own. */
    protected static final String TAG = "MvpActivity";

    public AppCompatActivity mActivity;
    public Context mContext;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initTheme();
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        AppComponent appComponent = findAppComponent();
        if (appComponent != null) {
            injectIn(appComponent);
        } else {
            LogUtil.e(TAG, "onCreate::no application component for " + getClass().getSimpleName());
        }
    }

    /**
     * The screen shows the language chosen in the language screen (SPUserUtils.getLanguage), or
     * the system's when none is chosen.
     */
    @Override
    protected void attachBaseContext(Context base) {
        String language = SPUserUtils.getInstance().getLanguage();
        if (TextUtils.isEmpty(language)) {
            super.attachBaseContext(base);
            return;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(SupportLanguageUtils.getSupportLanguage(language));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    /** Builds the screen's dependencies from the application component; nothing by default. */
    protected void injectIn(AppComponent appComponent) {
    }

    /** Sets the screen's theme, before any view is made; nothing by default. */
    protected void initTheme() {
    }

    /** Colours the views from the current theme's attributes; nothing by default. */
    protected void initViewWithTheme() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViewWithTheme();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    private void bindViews() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This screen is in front again: the flags that told why the previous one went away are
        // spent.
        AppManager.isStartActivity = false;
        AppManager.isPressBack = false;
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        if (mUnbinder != null) {
            try {
                mUnbinder.unbind();
            } catch (IllegalStateException e) {
                // Already released.
            }
            mUnbinder = null;
        }
        super.onDestroy();
    }

    /** Short toast. */
    public void toastShow(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /** Short toast. */
    public void ToastShow(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /** Long toast. */
    public void ToastShowLongTime(String msg) {
        ToastUtil.showLong(this, msg);
    }

    private AppComponent findAppComponent() {
        Application app = getApplication();
        if (app instanceof Iapplication) {
            return ((Iapplication) app).getAppComponent();
        }
        Iapplication instance = Iapplication.getInstance();
        return instance != null ? instance.getAppComponent() : null;
    }
}
