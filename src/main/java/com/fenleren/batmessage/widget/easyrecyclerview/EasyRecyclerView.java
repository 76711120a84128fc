/*
 * Wraps a RecyclerView in a pull-to-refresh layout and lays an empty-view container over it inside
 * this FrameLayout, with both children filling the parent. setAdapter registers one data observer
 * on the current adapter. That observer, setAdapter and setEmptyView all end in updateEmpty, which
 * shows the container only while an empty view and an adapter are both set and the adapter holds
 * no data. The other public methods hand their work straight to the inner RecyclerView or the
 * swipe layout.
 */
package com.fenleren.batmessage.widget.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.batmessage.widget.easyrecyclerview.swipe.SwipeRefreshLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout, with an optional empty view that shows while
 * the adapter has no data (headers and footers of a {@link RecyclerArrayAdapter} do not count).
 * Pulling to refresh is only possible once a refresh listener is set.
 */
public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mSwipeLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmptyContainer;
    private View mEmptyView;
    private RecyclerView.Adapter<?> mAdapter;

    /**
     * Only the callbacks that can change the item count re-check the empty state, because
     * range-changed and moved notifications leave the count as it was.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmpty();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSwipeLayout = new SwipeRefreshLayout(context);
        // The swipe layout stays disabled, so a pull does nothing, until setRefreshListener is
        // given a non-null listener.
        mSwipeLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        // With clipping off, rows still draw inside the RecyclerView's padding while they scroll
        // through it.
        mRecycler.setClipToPadding(false);
        mSwipeLayout.addView(mRecycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        // The empty container is added after the swipe layout, so it is drawn on top of the list
        // while visible.
        addView(mEmptyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mSwipeLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (mAdapter != null) {
            // Unregistering the old adapter stops it from driving updateEmpty once it has been
            // replaced.
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Recomputes at once, because the new adapter may already be empty or may be null.
        updateEmpty();
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.removeItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecycler.addOnItemTouchListener(listener);
    }

    public void removeOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        mRecycler.removeOnItemTouchListener(listener);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    /** Enables pull-to-refresh and reports each pull to the listener. */
    public void setRefreshListener(androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeLayout.setEnabled(listener != null);
        mSwipeLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(final boolean refreshing) {
        // The call is posted to the view's message queue, so the state change runs on the UI
        // thread after pending work, even when this is called before the view is attached.
        mSwipeLayout.post(() -> mSwipeLayout.setRefreshing(refreshing));
    }

    public void setRefreshingColor(int... colors) {
        mSwipeLayout.setColorSchemeColors(colors);
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        // Inflating with the container as parent but not attached keeps the layout params of the
        // XML root; the overload below then adds the view.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, mEmptyContainer, false));
    }

    public void setEmptyView(View emptyView) {
        // Clearing first keeps at most one empty view in the container, and passing null leaves it
        // empty and hidden.
        mEmptyContainer.removeAllViews();
        mEmptyView = emptyView;
        if (emptyView != null) {
            mEmptyContainer.addView(emptyView);
        }
        updateEmpty();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    private void updateEmpty() {
        if (mEmptyView == null || mAdapter == null) {
            mEmptyContainer.setVisibility(GONE);
            return;
        }
        // For a RecyclerArrayAdapter only data items count. For example, 1 header and 0 items give
        // getItemCount 1 but getCount 0, so the empty view shows.
        int count = mAdapter instanceof RecyclerArrayAdapter
                ? ((RecyclerArrayAdapter<?>) mAdapter).getCount()
                : mAdapter.getItemCount();
        mEmptyContainer.setVisibility(count == 0 ? VISIBLE : GONE);
    }
}
