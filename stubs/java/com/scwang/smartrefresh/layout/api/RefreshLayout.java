// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout),
// which Maven Central does not serve. Only the members the app calls, written from its call sites.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** A layout that refreshes its list when pulled down and loads more when its list reaches the end. */
public interface RefreshLayout {

    /** Ends the refresh started by a pull or autoRefresh(). */
    RefreshLayout finishRefresh();

    /** Ends the refresh after this many milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the refresh; {@code success} only tells how it ended. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends the load-more started when the list reached its end. */
    RefreshLayout finishLoadMore();

    /** Ends the load-more after this many milliseconds. */
    RefreshLayout finishLoadMore(int delayed);

    /** Ends the load-more; {@code success} only tells how it ended. */
    RefreshLayout finishLoadMore(boolean success);

    /** Starts a refresh as if the user had pulled: shows the indicator and calls the refresh listener. */
    boolean autoRefresh();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether load-more starts by itself when the list is scrolled to its end (else only by pulling up). */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** While true, reaching the end loads nothing more (a running load-more is ended). */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);
}
