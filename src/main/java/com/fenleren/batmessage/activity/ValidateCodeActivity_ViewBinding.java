/*
 * Attaches ValidateCodeActivity's `OnClick` method to the back button found in the layout.
 * `unbind` detaches that listener and drops both references.
 */
package com.fenleren.batmessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenleren.batmessage.R;

public class ValidateCodeActivity_ViewBinding implements Unbinder {
    private ValidateCodeActivity target;

    private View view2131362027;

    public ValidateCodeActivity_ViewBinding(ValidateCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ValidateCodeActivity_ViewBinding(final ValidateCodeActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup: a layout without `img_back` throws, naming the `OnClick` method.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'OnClick'");
        view2131362027 = view;
        // Clicks pass through Butter Knife's debouncing listener, which filters rapid repeats
        // before calling the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second `unbind` throws here because `target` was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131362027.setOnClickListener(null);
        view2131362027 = null;
    }
}
