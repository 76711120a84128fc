// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout),
// which Maven Central does not serve. Only the members the app calls, written from its call sites.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pull-down refresh (the gesture and spinner of SwipeRefreshLayout) plus load-more: when the list inside is
 * scrolled to its end (with auto load-more on), or the user drags up at its end, the load-more listener is
 * called once until {@link #finishLoadMore()}. The list may be the direct child or sit inside it.
 * <p>
 * Load-more is on once a load-more listener is set, unless the app turned it off with
 * {@link #setEnableLoadMore(boolean)}. No footer view is drawn while loading more.
 * <p>
 * Inside this class the simple name OnRefreshListener is SwipeRefreshLayout's own (an inherited member
 * type), so this library's listener is written with its package.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableLoadMore;
    /** The app called setEnableLoadMore itself: setting a listener no longer turns load-more on. */
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean loading;

    private final int touchSlop;
    private float downY;
    private boolean dragUpHandled;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = this::onContentScrolled;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(this::onPulledToRefresh);
        setOnChildScrollUpCallback((parent, child) -> {
            View content = findContent();
            return content != null && content.canScrollVertically(-1);
        });
    }

    // ---- refresh ----

    private void onPulledToRefresh() {
        if (loading) {
            // One operation at a time: a refresh does not start while more is loading.
            setRefreshing(false);
            return;
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!isEnabled() || isRefreshing() || loading) {
            return false;
        }
        runOnUi(() -> {
            setRefreshing(true);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }, 0);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        runOnUi(() -> setRefreshing(false), delayed);
        return this;
    }

    // ---- load more ----

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        runOnUi(() -> loading = false, delayed);
        return this;
    }

    /** Whether a load-more is running. */
    public boolean isLoading() {
        return loading;
    }

    private void loadMore() {
        if (!enableLoadMore || noMoreData || loading || isRefreshing() || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    private void onContentScrolled() {
        if (!enableAutoLoadMore) {
            return;
        }
        View content = findContent();
        // Only a list the user has scrolled (it can go back up) and that cannot go further down.
        if (content != null && content.isShown() && content.canScrollVertically(-1)
                && !content.canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragUpHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragUpHandled && downY - ev.getY() > touchSlop * 2) {
                    View content = findContent();
                    if (content == null || !content.canScrollVertically(1)) {
                        dragUpHandled = true;
                        loadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- switches and listeners ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            loading = false;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    // ---- helpers ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    /** The scrolling list inside this layout: the first list-like view found, else the first child. */
    private View findContent() {
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView && first == null && i == 0 && getChildCount() > 1) {
                continue; // SwipeRefreshLayout's own spinner
            }
            View scrollable = findScrollable(child);
            if (scrollable != null) {
                return scrollable;
            }
            if (first == null) {
                first = child;
            }
        }
        return first;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void runOnUi(Runnable action, int delayed) {
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }
}
