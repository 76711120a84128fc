/*
 * ButterKnife binding that finds the group RecyclerView and the title bar by id in a root view and
 * assigns them to the activity's package-visible fields. unbind clears them and may succeed only
 * once.
 */
package com.fenleren.batmessage.billing.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ShareChooseGroupActivity_ViewBinding implements Unbinder {
    private ShareChooseGroupActivity target;

    public ShareChooseGroupActivity_ViewBinding(ShareChooseGroupActivity target) {
        // When no root view is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public ShareChooseGroupActivity_ViewBinding(ShareChooseGroupActivity target, View source) {
        this.target = target;

        // Throws if either id is missing or the view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        ShareChooseGroupActivity target = this.target;
        // target was nulled by the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.titleBar = null;
    }
}
