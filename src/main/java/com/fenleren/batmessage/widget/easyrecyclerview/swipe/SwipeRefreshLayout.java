package com.fenleren.batmessage.widget.easyrecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container used by {@link com.fenleren.batmessage.widget.easyrecyclerview.EasyRecyclerView}.
 * It is the AndroidX swipe layout with a listener type of this package, so screens implement
 * {@link OnRefreshListener} from here.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    /** Told when the user pulls the list down to refresh it. */
    public interface OnRefreshListener extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
        @Override
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
