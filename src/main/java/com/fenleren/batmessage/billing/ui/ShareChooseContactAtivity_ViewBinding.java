/*
 * ButterKnife binding that finds the RecyclerView and title bar by id in a root view and assigns
 * them to the activity's package-visible fields. unbind nulls those fields and may succeed only
 * once.
 */
package com.fenleren.batmessage.billing.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class ShareChooseContactAtivity_ViewBinding implements Unbinder {
    private ShareChooseContactAtivity target;

    public ShareChooseContactAtivity_ViewBinding(ShareChooseContactAtivity target) {
        // When no root view is given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public ShareChooseContactAtivity_ViewBinding(ShareChooseContactAtivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout must contain both ids.
        target.sortListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'sortListView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        ShareChooseContactAtivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sortListView = null;
        target.titleBar = null;
    }
}
