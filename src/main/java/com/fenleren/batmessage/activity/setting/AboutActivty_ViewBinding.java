/*
 * Butter Knife view binding for AboutActivty. The constructor looks up each required view in the
 * source view, casts it to its field type and assigns it to the activity. It also gives upload_Btn
 * and copy_Bt debouncing click listeners that forward to target.onClick. unbind clears the fields
 * and both listeners, and the target reference is nulled so that a second unbind throws.
 */
package com.fenleren.batmessage.activity.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.widget.GifTextView;

public class AboutActivty_ViewBinding implements Unbinder {

    private AboutActivty target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View viewSource;
    private View view2;

    public AboutActivty_ViewBinding(AboutActivty target) {
        // Binds against the window's decor view, so it has to run after the layout is set.
        // Otherwise the required lookups fail with an exception that names the missing field.
        this(target,target.getWindow().getDecorView());
    }

    public AboutActivty_ViewBinding(final AboutActivty target, View source){
        this.target = target;
        View view;
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", SettingItemThree.class);
        view = Utils.findRequiredView(source, R.id.upload_Btn, "field 'upload_Btn' and method 'onClick'");
        target.upload_Btn = Utils.castView(view, R.id.upload_Btn, "field 'upload_Btn'", SettingItemThree.class);
        viewSource = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-thread pass, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // bat_tv and webTv get no listener; copying is triggered only by copy_Bt.
        target.bat_tv = Utils.findRequiredViewAsType(source, R.id.bat_tv, "field 'bat_tv'", TextView.class);
        target.webTv = Utils.findRequiredViewAsType(source, R.id.webTv, "field 'webTv'", GifTextView.class);
        view = Utils.findRequiredView(source, R.id.copy_Bt, "field 'copy_Bt' and method 'onClick'");
        target.copy_Bt = Utils.castView(view, R.id.copy_Bt, "field 'copy_Bt'", RelativeLayout.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    public void unbind() {
        AboutActivty target = this.target;
        // target is nulled below, so calling unbind twice fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_version = null;
        target.upload_Btn = null;
        target.bat_tv = null;
        target.webTv = null;
        target.copy_Bt = null;
        target.titleBar = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        viewSource.setOnClickListener(null);
        viewSource = null;
        view2.setOnClickListener(null);
        view2 = null;
    }
}
