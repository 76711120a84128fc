/*
 * Fills AddInvisibleActivity's four @BindView fields by id from a view tree, using the window's
 * decor view when no view is given. findRequiredViewAsType fails if a view is missing or of the
 * wrong type. unbind clears all four fields, and a second call throws IllegalStateException.
 */
package com.fenleren.batmessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;

public class AddInvisibleActivity_ViewBinding implements Unbinder {
    private AddInvisibleActivity target;

    public AddInvisibleActivity_ViewBinding(AddInvisibleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddInvisibleActivity_ViewBinding(AddInvisibleActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'recyclerView'", RecyclerView.class);
        target.done_rl = Utils.findRequiredViewAsType(source, R.id.done_rl, "field 'done_rl'", RelativeLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
        target.seacher = Utils.findRequiredViewAsType(source, R.id.seacher, "field 'seacher'", ImageView.class);
    }

    @Override
    public void unbind() {
        AddInvisibleActivity target = this.target;
        // Clearing target first makes any later unbind fail instead of silently nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.done_rl = null;
        target.titleBar = null;
        target.seacher = null;
    }
}
